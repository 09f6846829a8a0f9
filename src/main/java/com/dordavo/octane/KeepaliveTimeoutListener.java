/*
 * Callback that the task of KeepaliveTimer calls when its delay expires, provided the timer is
 * still running.
 */
package com.dordavo.octane;

public interface KeepaliveTimeoutListener {
    void onTimeout();
}
