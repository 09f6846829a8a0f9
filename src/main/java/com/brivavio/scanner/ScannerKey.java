/*
 * Exposes static calls for a scan trigger whose states are KEY_DOWN (1) and KEY_UP (0); every
 * method body here throws RuntimeException when called.
 */
package com.brivavio.scanner;

@SuppressWarnings("unused")
public class ScannerKey {
    //表示扫码触发按下的状态
    public static final int KEY_DOWN = 1;

    //表示扫码触发释放的状态
    public static final int KEY_UP = 0;

    public static void close() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 获取触发扫码的状态
     */
    public static int getKeyEvent() {
        throw new RuntimeException("Stub!");
    }

    public static int open() {
        throw new RuntimeException("Stub!");
    }
}
