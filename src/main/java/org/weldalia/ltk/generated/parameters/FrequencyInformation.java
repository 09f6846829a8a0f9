package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP FrequencyInformation.
 */
public class FrequencyInformation extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(146);

	public FrequencyInformation() {
		// The Hopping bit plus 7 reserved bits fill one byte. The reserved run holds slot 1, which
		// pushes the hop table list to slot 2 and the fixed table to slot 3.
		layout.f("Hopping", Bit.class).r(7).p("FrequencyHopTable", FrequencyHopTable.class, LLRPLayout.LIST).p("FixedFrequencyTable", FixedFrequencyTable.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Hopping. */
	public Bit g() {
		return layout.get(0);
	}

	/** Sets Hopping. */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/** FrequencyHopTable. */
	public List<FrequencyHopTable> f() {
		// Zero or more hop tables are allowed, while FixedFrequencyTable is optional and at most
		// one.
		return layout.list(2);
	}

	/** FixedFrequencyTable. */
	public FixedFrequencyTable e() {
		return layout.get(3);
	}

	/** Sets FixedFrequencyTable. */
	public void a(FixedFrequencyTable value) {
		layout.set(3, value);
	}
}
