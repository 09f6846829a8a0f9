package com.ellevio.lib.dev.rfid.type;

/**
 * What the module is doing; Stop when no command runs.
 */
public enum ActionState {
	Stop,
	Inventory6cSingle,
	Inventory6cMulti,
	ReadMemory6c,
	WriteMemory6c,
	Lock,
	Kill,
	BlockWrite,
	BlockErase
}
