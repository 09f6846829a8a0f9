/*
 * Declares an empty interface, with no methods, for listener classes to implement.
 */
package com.ellevio.lib.dev.rfid.protocol.event;

public interface IModuleCallbackListener {
}
