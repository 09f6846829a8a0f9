/*
 * Declares a singleton-style registry of key-event callbacks, each tied to a string tag, but every
 * constructor and method body here throws RuntimeException, so any call fails in this build.
 */
package com.brivavio.scankey;

@SuppressWarnings("unused")
public class ScanKeyService {

    private ScanKeyService() {
        throw new RuntimeException("Stub!");
    }

    //单例模式生成实例
    public static ScanKeyService getInstance() {
        throw new RuntimeException("Stub!");
    }

    /**
     * 注册监听器
     * @param locx         监听器回调
     * @param specialcode  监听器tag
     */
    public void registerCallback(IKeyEventCallback locx, String specialcode) {
        throw new RuntimeException("Stub!");
    }

    /**
     * 注销
     *
     * @param locx         注册的监听器
     */
    public void unregisterCallback(IKeyEventCallback locx) {
        throw new RuntimeException("Stub!");
    }
}
