package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GeneralDeviceCapabilities.
 */
public class GeneralDeviceCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(137);

	public GeneralDeviceCapabilities() {
		// Two flag bits plus 14 reserved bits fill 16 bits, and the reserved run is slot 3. Slots
		// 4 to 8 then follow declaration order, which also fixes the field order.
		layout.f("MaxNumberOfAntennaSupported", UnsignedShort.class).f("CanSetAntennaProperties", Bit.class).f("HasUTCClockCapability", Bit.class).r(14).f("DeviceManufacturerName", UnsignedInteger.class).f("ModelName", UnsignedInteger.class).f("ReaderFirmwareVersion", UTF8String.class).p("ReceiveSensitivityTableEntry", ReceiveSensitivityTableEntry.class, LLRPLayout.LIST).p("GPIOCapabilities", GPIOCapabilities.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** MaxNumberOfAntennaSupported. */
	public UnsignedShort g() {
		return layout.get(0);
	}

	/** Sets MaxNumberOfAntennaSupported. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** DeviceManufacturerName. */
	public UnsignedInteger e() {
		return layout.get(4);
	}

	/** Sets DeviceManufacturerName. */
	public void a(UnsignedInteger value) {
		layout.set(4, value);
	}

	/** ModelName. */
	public UnsignedInteger h() {
		return layout.get(5);
	}

	/** Sets ModelName. */
	public void b(UnsignedInteger value) {
		layout.set(5, value);
	}

	/** ReaderFirmwareVersion. */
	public UTF8String i() {
		return layout.get(6);
	}

	/** Sets ReaderFirmwareVersion. */
	public void a(UTF8String value) {
		layout.set(6, value);
	}

	/** ReceiveSensitivityTableEntry. */
	public List<ReceiveSensitivityTableEntry> j() {
		return layout.list(7);
	}

	/** Adds to ReceiveSensitivityTableEntry. */
	public void a(ReceiveSensitivityTableEntry value) {
		// This append takes effect only if list(7) returns the stored list rather than a copy.
		layout.<ReceiveSensitivityTableEntry>list(7).add(value);
	}

	/** GPIOCapabilities. */
	public GPIOCapabilities f() {
		// GPIOCapabilities is declared ONE, so it holds exactly one instance.
		return layout.get(8);
	}

	/** Sets GPIOCapabilities. */
	public void a(GPIOCapabilities value) {
		layout.set(8, value);
	}
}
