package com.ellevio.lib.dev.rfid.type;

/**
 * Outcome of a reader operation or a tag access.
 */
public enum ResultCode {
	/**
	 * The constants carry no codes, so values are identified only by their names and declaration
	 * order.
	 */
	NoError,
	Busy,
	InvalidResponse,
	OperationFailed,
	// Tag errors
	MemoryOverrun,
	MemoryLocked,
	InsufficientPower,
	NonSpecificError,
	// Protocol errors
	HandleMismatch,
	CRCError,
	NoTagReply,
	InvalidPassword,
	ZeroKillPassword,
	TagLost,
	CommandFormatError,
	ReadCountInvalid,
	OutOfRetries
}
