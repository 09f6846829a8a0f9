package com.welvavex.ftdi.j2xx;

import java.nio.ByteBuffer;

/**
 * One bulk IN transfer buffer. Status 0 means free for the reader thread, 1 means a transfer is
 * in progress into it, 2 means it holds data not yet handed to the read queue.
 */
class InBuffer {
	private final ByteBuffer mBuffer;
	private int mStatus;
	private int mIndex = -1;
	private int mLength;

	InBuffer(int size) {
		mBuffer = ByteBuffer.allocate(size);
	}

	ByteBuffer getByteBuffer() {
		return mBuffer;
	}

	synchronized int getStatus() {
		return mStatus;
	}

	/**
	 * Status goes 0 to 1 here, 1 to 2 in setLength and back to 0 in release. Synchronized so both
	 * threads see the same status.
	 */
	synchronized void markInUse(int index) {
		mIndex = index;
		mStatus = 1;
	}

	synchronized void setLength(int length) {
		mLength = length;
		mStatus = 2;
	}

	synchronized int getLength() {
		return mLength;
	}

	/**
	 * Resets all three fields together so the buffer can be reused for the next transfer.
	 */
	synchronized void release() {
		mLength = 0;
		mIndex = -1;
		mStatus = 0;
	}
}
