package com.welvavex.ftdi.j2xx;

/**
 * Takes the bulk IN buffers filled by BulkInWorker, strips the two FTDI status bytes from the head
 * of each USB packet and keeps the data bytes in a queue that FT_Device.read drains.
 */
class ProcessInCtrl {
	private final D2xxManager.DriverParameters mParameters;
	private final InBuffer[] mBuffers;
	private final int mPacketSize;
	private final Object mLock = new Object();
	private final byte[] mQueue;
	private int mHead;
	private int mCount;
	private boolean mStopped;

	ProcessInCtrl(FT_Device device, int packetSize) {
		mParameters = device.getDriverParameters();
		mPacketSize = packetSize;
		mBuffers = new InBuffer[mParameters.getBufferNumber()];
		for (int i = 0; i < mBuffers.length; i++) {
			mBuffers[i] = new InBuffer(mParameters.getMaxTransferSize());
		}
		// Ring buffer of stripped data bytes. For example, 16 buffers of 16384 bytes give 262144
		// queue bytes.
		mQueue = new byte[mParameters.getBufferNumber() * mParameters.getMaxBufferSize()];
	}

	D2xxManager.DriverParameters getParameters() {
		return mParameters;
	}

	/**
	 * Waits until the queue has room for a whole transfer, then gives buffer index; a buffer
	 * whose last transfer brought nothing is freed first.
	 */
	InBuffer acquireWritableBuffer(int index) throws InterruptedException {
		synchronized (mLock) {
			// Waits until a whole transfer fits. Stripping only removes bytes, so a transfer's
			// data never needs more room than this. Example: queue 65536, count 60000, transfer
			// 16384 leaves 5536 free, so it waits.
			while (mQueue.length - mCount < mParameters.getMaxTransferSize()) {
				mLock.wait();
			}
		}
		InBuffer buffer = mBuffers[index];
		// Status 1 means markInUse ran but setLength never did, so the buffer brought no data and
		// is freed before reuse.
		if (buffer.getStatus() == 1) {
			buffer.release();
		}
		return buffer;
	}

	void bufferFilled(int index) {
		InBuffer buffer = mBuffers[index];
		byte[] data = buffer.getByteBuffer().array();
		int length = buffer.getLength();
		synchronized (mLock) {
			// Each mPacketSize chunk starts with two status bytes that are skipped. Example:
			// length 130, packet 64 gives 62 + 62 + 0 data bytes, 124 in all. A last packet of two
			// bytes or fewer adds nothing.
			for (int packet = 0; packet < length; packet += mPacketSize) {
				int end = Math.min(packet + mPacketSize, length);
				for (int i = packet + 2; i < end; i++) {
					// Writing at head + count modulo the length wraps around the ring without
					// moving queued bytes.
					mQueue[(mHead + mCount) % mQueue.length] = data[i];
					mCount++;
				}
			}
			// Wakes readers in readBulkInData that are waiting for more bytes.
			mLock.notifyAll();
		}
		// Released only after the copy, so the reader thread cannot refill the array while it is
		// still being read.
		buffer.release();
	}

	int getBytesAvailable() {
		synchronized (mLock) {
			return mCount;
		}
	}

	/** Copies up to length queued bytes into data, waiting up to timeout ms for length bytes. */
	int readBulkInData(byte[] data, int length, long timeout) throws InterruptedException {
		// The deadline is taken before the lock, so time spent waiting for the lock counts against
		// the timeout.
		long deadline = System.currentTimeMillis() + timeout;
		synchronized (mLock) {
			long left = timeout;
			// Stops waiting when length bytes are queued, the time runs out, or flushPending has
			// run. A timeout of 0 never waits.
			while (mCount < length && left > 0 && !mStopped) {
				mLock.wait(left);
				left = deadline - System.currentTimeMillis();
			}
			// May return fewer than length bytes, and returns 0 if the queue stays empty.
			int n = Math.min(length, mCount);
			for (int i = 0; i < n; i++) {
				data[i] = mQueue[mHead];
				mHead = (mHead + 1) % mQueue.length;
			}
			mCount -= n;
			// Wakes acquireWritableBuffer, which may now have room for a transfer.
			mLock.notifyAll();
			return n;
		}
	}

	/** The reader has stopped: readers waiting for data return what the queue holds. */
	void flushPending() {
		synchronized (mLock) {
			// Never cleared in this class, so later reads never wait after this.
			mStopped = true;
			mLock.notifyAll();
		}
	}

	void purgeINData() throws D2xxManager.D2xxException {
		synchronized (mLock) {
			// Drops every queued byte and wakes writers that were waiting for room.
			mHead = 0;
			mCount = 0;
			mLock.notifyAll();
		}
	}
}
