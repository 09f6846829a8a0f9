/*
 * Maps an FT_EEPROM_245R configuration to and from an 80-word EEPROM image, and stores extra bytes
 * in the words left free after the string descriptors. Each operation reads the image word by word
 * with readWord and edits it in a local int array. Writes then send every word back through
 * writeWithChecksum, which puts the checksum at word 79. Power, flag and string descriptor layouts
 * come from the base class. The strings start at word 12, and getUserAreaSize derives the free
 * space from the descriptor lengths held in words 7 to 9.
 */
package com.welvavex.ftdi.j2xx;

class FT_EE_245R_Ctrl extends FT_EE_Ctrl {
	private FT_Device device;

	FT_EE_245R_Ctrl(FT_Device dev) {
		super(dev);
		device = dev;
	}

	@Override
	short writeEeprom(FT_EEPROM eeprom) {
		// The current image is read first, so words this method does not set, such as 6, 78 and
		// the user area, are written back with their existing values.
		int[] buffer = new int[80];
		if (eeprom.getClass() != FT_EEPROM_245R.class)
			return 1;

		FT_EEPROM_245R eep = (FT_EEPROM_245R) eeprom;
		try {
			for (int i = 0; i < 80; i++)
				buffer[i] = this.readWord((i & 0xFF));

			// Only the high byte of word 0 is kept. In the low byte, bits 2 and 3 come from HighIO
			// and LoadVCP, bit 1 from ExternalOscillator, and every other low bit is cleared.
			int mask = buffer[0x0] & 0xFF00;

			if (eep.HighIO)
				mask |= 4;
			if (eep.LoadVCP)
				mask |= 8;
			if (eep.ExternalOscillator)
				mask |= 2;
			else
				mask &= 0xFFFD;

			buffer[0] = mask;
			buffer[1] = eep.VendorId;
			buffer[2] = eep.ProductId;
			buffer[3] = 0x600;
			mask = buildPowerWord(eeprom);
			buffer[4] = mask;
			mask = buildFlags(eeprom);

			if (eep.InvertTXD)
				mask |= 256;
			if (eep.InvertRXD)
				mask |= 512;
			if (eep.InvertRTS)
				mask |= 1024;
			if (eep.InvertCTS)
				mask |= 2048;
			if (eep.InvertDTR)
				mask |= 4096;
			if (eep.InvertDSR)
				mask |= 8192;
			if (eep.InvertDCD)
				mask |= 16384;
			if (eep.InvertRI)
				mask |= 32768;

			buffer[5] = mask;
			// CBus0 to CBus3 go into four nibbles from low to high, which readEeprom recovers with
			// the masks 15, 240, 3840 and 61440.
			buffer[10] = (eep.CBus0 & 0xFF) | (eep.CBus1 & 0xFF) << 4 | (eep.CBus2 & 0xFF) << 8
					| (eep.CBus3 & 0xFF) << 12;
			buffer[11] = eep.CBus4;
			// The manufacturer descriptor starts at word 12, right after the fixed fields. Each
			// call returns the word after its descriptor, so the strings lie back to back. A
			// string too long for 80 words throws, and the catch returns 1.
			int end_of_string = writeStringDescriptor(eep.Manufacturer, buffer, 12, 7, true);
			end_of_string = writeStringDescriptor(eep.Product, buffer, end_of_string, 8, true);

			if (eep.SerNumEnable)
				end_of_string = writeStringDescriptor(eep.SerialNumber, buffer, end_of_string, 9, true);

			// The method returns 2 before anything is written when the vendor or product id is
			// zero, so such an image never reaches the device.
			if (buffer[1] == 0 || buffer[2] == 0)
				return 2;

			// The latency timer is set to 119 only for the duration of the write, and the earlier
			// value is put back afterwards.
			int  cycles = device.getLatencyTimer();
			device.setLatencyTimer(119);

			// Writes words 0..78 and puts the checksum at word 79.
			boolean  ok = writeWithChecksum(buffer, 79);
			device.setLatencyTimer(cycles);
			// Result codes are 0 for success; 1 for a wrong subclass, a failed word write or an
			// exception; and 2 for a zero vendor or product id.
			return (short) (ok ? 0 : 1);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_245R eep = new FT_EEPROM_245R();
		int[] buffer = new int[80];
		try {
			for (int i = 0; i < 80; i++)
				buffer[i] = this.readWord(i & 0xFF);
			int mask = buffer[0];
			eep.HighIO = (mask & 4) == 4;
			eep.LoadVCP = (mask & 8) == 8;
			eep.ExternalOscillator = (mask & 2) == 2;
			eep.VendorId = (short) buffer[1];
			eep.ProductId = (short) buffer[2];
			parsePowerWord(eep, buffer[4]);
			parseFlags(eep, buffer[5]);
			eep.InvertTXD = (buffer[5] & 256) == 256;
			eep.InvertRXD = (buffer[5] & 512) == 512;
			eep.InvertRTS = (buffer[5] & 1024) == 1024;
			eep.InvertCTS = (buffer[5] & 2048) == 2048;
			eep.InvertDTR = (buffer[5] & 4096) == 4096;
			eep.InvertDSR = (buffer[5] & 8192) == 8192;
			eep.InvertDCD = (buffer[5] & 16384) == 16384;
			eep.InvertRI = (buffer[5] & 32768) == 32768;
			mask = buffer[10];
			eep.CBus0 = (byte) (mask & 15);
			eep.CBus1 = (byte) ((mask & 240) >> 4);
			eep.CBus2 = (byte) ((mask & 3840) >> 8);
			eep.CBus3 = (byte) ((mask & 61440) >> 12);
			eep.CBus4 = (byte) (buffer[11] & 255);
			// The low byte of each pointer word holds the descriptor's byte address plus 128.
			// Subtracting 128 and halving gives the word index readStringDescriptor expects; for
			// example, 0x98 gives (152 - 128) / 2 = 12.
			int num_chars = ((buffer[7] & 255) - 128) / 2;

			eep.Manufacturer = readStringDescriptor(num_chars, buffer);
			num_chars = ((buffer[8] & 255) - 128) / 2;
			eep.Product = readStringDescriptor(num_chars, buffer);
			num_chars = ((buffer[9] & 255) - 128) / 2;
			eep.SerialNumber = readStringDescriptor(num_chars, buffer);
			return eep;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	int getUserAreaSize() {
		int value;
		int i;
		int size = 0;

		// The descriptor byte lengths in the high bytes of words 7 to 9 are halved to words and
		// added to 12 header words, plus one for each of the last two descriptors. Lengths of 10,
		// 20 and 18 bytes give 12 + 5 + 10 + 1 + 9 + 1 = 38, leaving 79 - 38 = 41 words, or 82
		// bytes.
		value = readWord(7);
		int high = (value & 0xFF00) >> 8;
		size += ((int) high / 2);
		size += 12;

		value = readWord(8);
		high = (value & 0xFF00) >> 8;
		size += ((int) high / 2);
		size += 1;
		value = readWord(9);
		high = (value & 0xFF00) >> 8;
		size += ((int) high / 2);
		size += 1;
		i = 79 - size;
		return i * 2;
	}

	@Override
	int writeBytes(byte[] data) {
		int[] buffer = new int[80];
		// Data larger than the free area is refused with 0, the same value a failed write returns.
		if (data.length > getUserAreaSize())
			return 0;
		for (int i = 0; i < 80; i++)
			buffer[i] = this.readWord(i & 0xFF);
		// user area ends just below the checksum word
		int addr = (short) (79 - getUserAreaSize() / 2 - 1) & 0xFFFF;
		int idx = 0;
		// With 82 free bytes the data starts at word 79 - 41 - 1 = 37. Each byte pair becomes one
		// word, low byte first, and an odd final byte gets a zero high byte.
		while (idx < data.length) {
			int low = data[idx] & 0xFF;
			int high = (idx + 1 < data.length) ? (data[idx + 1] & 0xFF) : 0;
			int value = high << 8 | low;
			buffer[addr] = value;
			addr++;
			idx += 2;
		}
		if (buffer[1] == 0 || buffer[2] == 0)
			return 0;

		int  cycles = device.getLatencyTimer();
		device.setLatencyTimer(119);

		// The length here is 79, as in writeEeprom, so the checksum lands at the last word.
		boolean  ok = writeWithChecksum(buffer, 79);
		device.setLatencyTimer(cycles);
		// The result is the number of bytes given on success and 0 otherwise.
		return (ok ? data.length : 0);
	}

	@Override
	byte[] readBytes(int len) {
		byte[] data = new byte[len];
		// Null is returned for a zero length or one beyond the free area. For an odd length, the
		// high byte of the last word read is dropped.
		if (len == 0 || len > getUserAreaSize())
			return null;
		int addr = 79 - getUserAreaSize() / 2 - 1;
		int idx = 0;
		while (idx < len) {
			// Low byte first, the order writeBytes packs.
			int value = readWord(addr++);
			int low = value & 0xFF;
			int high = (value & 0xFF00) >> 8;
			if (idx + 1 < len)
				data[idx + 1] = (byte) high;
			data[idx] = (byte) low;
			idx += 2;
		}
		return data;
	}
}
