/*
 * Abstract base that implements the module-control interface and adds no members.
 */
package com.ellevio.lib.dev.rfid.module;

import com.ellevio.lib.system.IModuleControl;

public abstract class Module implements IModuleControl {
	
	public Module() {
	}	
}
