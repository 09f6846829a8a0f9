package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP reader event type.
 */
public class NotificationEventType extends UnsignedShort implements LLRPEnumeration {
	public NotificationEventType() {
	}

	public NotificationEventType(int code) {
		super(code);
	}

	public NotificationEventType(LLRPBitList list) {
		super(list);
	}

	/**
	 * The type is an UnsignedShort, but only codes 0 to 8 are named. Any other code maps to an
	 * empty string, so an unrecognised event prints blank.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Upon_Hopping_To_Next_Channel";
		case 1:
			return "GPI_Event";
		case 2:
			return "ROSpec_Event";
		case 3:
			return "Report_Buffer_Fill_Warning";
		case 4:
			return "Reader_Exception_Event";
		case 5:
			return "RFSurvey_Event";
		case 6:
			return "AISpec_Event";
		case 7:
			return "AISpec_Event_With_Details";
		case 8:
			return "Antenna_Event";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
