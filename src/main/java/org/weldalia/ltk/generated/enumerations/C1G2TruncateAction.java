package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.TwoBitField;

/**
 * LLRP C1G2 filter truncate action (2 bits): 0 Unspecified, 1 Do_Not_Truncate, 2 Truncate.
 */
public class C1G2TruncateAction extends TwoBitField implements LLRPEnumeration {
	public C1G2TruncateAction(int code) {
		// Keeps only the low two bits, high bit first: 2 gives bits 1,0 and 5 gives 0,1.
		super(new Bit[] {new Bit((code >> 1) & 1), new Bit(code & 1)});
	}

	public C1G2TruncateAction(LLRPBitList list) {
		super(list);
	}
}
