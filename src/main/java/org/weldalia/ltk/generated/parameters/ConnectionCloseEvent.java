package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP ConnectionCloseEvent.
 */
public class ConnectionCloseEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(257);

	public ConnectionCloseEvent() {
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}
}
