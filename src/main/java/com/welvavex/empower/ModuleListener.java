/*
 * Receives status and property changes for a module identified by an int index.
 */
package com.welvavex.empower;

import java.util.HashMap;

public interface ModuleListener {

    void statusChanged(int module, ModuleStatus status);

    void propertiesChanged(int module, HashMap<String, String> properties);
}
