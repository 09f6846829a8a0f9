package com.dordavo.octane;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot keepalive timeout timer.
 */
public class KeepaliveTimer {
    /**
     * The delay before the single firing, in milliseconds.
     */
    private long periodMs;
    private Timer timer;
    private KeepaliveTimeoutListener timeoutListener;
    private boolean running = false;
    private TimerTask timerTask;

    /**
     * Sets the timer period
     * @param ms Delay before the timer callback fires
     */
    public void setPeriod(long ms) {
        this.periodMs = ms;
    }

    /**
     * Stops the timer
     */
    public void stop() {
        this.running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * Sets the timer callback
     * @param handler Callback to execute
     */
    protected void setTimeoutListener(KeepaliveTimeoutListener handler) {
        timeoutListener = handler;
    }

    /**
     * Starts the timer
     */
    public void start() {
        timerTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        // Checking running lets a task that races with stop() skip the callback.
                        if (timeoutListener != null && running) {
                            timeoutListener.onTimeout();
                        }
                    }
                };
        timer = new Timer();
        // Fires once after periodMs; a negative period makes schedule throw.
        timer.schedule(timerTask, periodMs);
        // running is set after scheduling, so a zero delay could fire before this and skip the
        // callback.
        this.running = true;
    }
}
