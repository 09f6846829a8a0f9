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
 * LLRP KEEPALIVE_ACK.
 */
public class KEEPALIVE_ACK extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(72);

	public KEEPALIVE_ACK() {
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}
}
