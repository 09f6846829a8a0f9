package org.weldalia.ltk.generated.messages;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP KEEPALIVE.
 */
public class KEEPALIVE extends LLRPMessage {
	public static final SignedShort i = new SignedShort(62);

	public KEEPALIVE() {
	}

	@Override
	public SignedShort g() {
		return i;
	}
}
