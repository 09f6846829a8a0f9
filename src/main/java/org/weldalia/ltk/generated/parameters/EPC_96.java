package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.EPCParameter;
import org.weldalia.ltk.types.Integer96_HEX;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP EPC_96 (TV): a 96-bit EPC.
 */
public class EPC_96 extends LLRPParameter implements EPCParameter {
	/**
	 * Parameter type 13 shares its number with a message type, which is fine because the two
	 * numbering spaces are separate.
	 */
	public static final SignedShort TYPENUM = new SignedShort(13);

	public EPC_96() {
		layout.f("EPC", Integer96_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** EPC. */
	public Integer96_HEX e() {
		return layout.get(0);
	}

	/** Sets EPC. */
	public void a(Integer96_HEX value) {
		layout.set(0, value);
	}
}
