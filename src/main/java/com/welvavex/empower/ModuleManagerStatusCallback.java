/*
 * Reports when a ModuleManager becomes available, passing it in, and when it is lost.
 */
package com.welvavex.empower;

public interface ModuleManagerStatusCallback {
    void onModuleManagerConnected(ModuleManager module);

    void onModuleManagerDisconnected();
}
