package com.welvavex.ftdi.j2xx;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads bulk IN transfers in a loop, cycling through the controller's buffers in index order until
 * interrupted or paused.
 */
class BulkInWorker implements Runnable {
    // Private synchronization object.
    private final Object lock = new Object();
    // Endpoint used during USB communications.
    private final UsbEndpoint endpoint;
    // Intance of USB device connection.
    private final UsbDeviceConnection connection;
    // External process IN data controller.
    private final ProcessInCtrl controller;
    // Number of available buffers.
    private final int bufferCount;
    // Buffer size.
    private final int transferSize;
    // Bulk transfer timeout.
    private final int readTimeout;
    // Flag indicating that worker has been put on hold.
    private boolean paused;

    BulkInWorker(FT_Device device, ProcessInCtrl controller, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        // Store endpoint.
        this.endpoint = endpoint;
        // Store device connection.
        this.connection = connection;
        // Store controller.
        this.controller = controller;
        // Calculate buffer count.
        this.bufferCount = controller.getParameters().getBufferNumber();
        // Calculate buffer size.
        this.transferSize = controller.getParameters().getMaxTransferSize();
        // Save read timeout.
        this.readTimeout = device.getDriverParameters().getReadTimeout();
        // Clear the paused flag.
        this.paused = false;
    }

    void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    /**
     * Wakes the reader only on a real paused-to-running change.
     */
    void resume() {
        synchronized (lock) {
            if (paused) {
                paused = false;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        // Index wraps with modulo bufferCount, e.g. 4 buffers gives 0,1,2,3,0.
        int bufferIndex = 0;

        try {
            while (!Thread.interrupted()) {
                // Wait until we're actually needed.
                synchronized (lock) {
                    // Loop rather than if so a spurious wakeup cannot resume reading while still
                    // paused.
                    while (paused) {
                        lock.wait();
                    }
                }

                // Acquire destination buffer.
                final InBuffer buffer = controller.acquireWritableBuffer(bufferIndex);
                // A missing buffer ends the worker by setting the interrupt flag, checked at the
                // top of the loop.
                if (buffer != null) {
                    // Check if it can be filled with the data.
                    if (buffer.getStatus() == 0) {
                        // Acquire lower level buffer.
                        final ByteBuffer byteBuffer = buffer.getByteBuffer();
                        ((Buffer) byteBuffer).clear();

                        // Mark beffer reception as in process.
                        buffer.markInUse(bufferIndex);

                        // Execute the bulk transfer.
                        int len = connection.bulkTransfer(endpoint, byteBuffer.array(), transferSize, readTimeout);
                        // Zero or negative length (timeout or error) leaves the buffer unfilled
                        // and moves on to the next index.
                        if (len > 0) {
                            ((Buffer) byteBuffer).position(len);
                            ((Buffer) byteBuffer).flip();

                            // Mark buffer as used only if we actually read smthing.
                            buffer.setLength(len);
                            // Hand the filled buffer over to the process.
                            controller.bufferFilled(bufferIndex);
                        }
                    }
                } else {
                    Log.e("BulkInWorker", "Failed to acquire writable buffer!");
                    Thread.currentThread().interrupt();
                }
                // The index advances even when the buffer was busy or nothing was read.
                bufferIndex = (bufferIndex + 1) % bufferCount;
            }
        } catch (InterruptedException e) {
            Log.v("BulkInWorker", "Interrupted");
        } finally {
            // Runs on every exit path, including the interrupted wait, so pending data is flushed
            // before queued IN data is purged.
            if (controller != null) {
                // Flush pending data.
                controller.flushPending();

                // Purge all queued data.
                try {
                    controller.purgeINData();
                } catch (IOException purgeExc) {
                    // Purge failure is only logged so the thread can still end normally.
                    Log.d("BulkInWorker", "Error while purging IN data", purgeExc);
                }
            }
        }
    }
}
