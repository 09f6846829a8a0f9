/*
 * Converts an FT_EEPROM_4232H configuration to and from a 64- or 128-word EEPROM image, and keeps
 * extra user bytes after the serial number descriptor. The constructor runs detectChipType on word
 * 12, which sets chipType, wordCount and blank. Every later method sizes its buffer or user area
 * by wordCount, and the two image methods choose the string layout by whether chipType is 70. Both
 * write paths build a full image in a local int array and send it through writeWithChecksum, so
 * the checksum lands in the last word. Reads go word by word through readWord.
 */
package com.welvavex.ftdi.j2xx;

class FT_EE_4232H_Ctrl extends FT_EE_Ctrl {
	@Override
	short writeEeprom(FT_EEPROM eeprom) {
		// Unlike the 245R path, the image is not read back first. Words this method does not set,
		// such as word 10 and the space around the descriptors, are written as 0.
		int[] buffer = new int[this.wordCount];
		if (eeprom.getClass() != FT_EEPROM_4232H.class) {
			return 1;
		}
		FT_EEPROM_4232H e = (FT_EEPROM_4232H) eeprom;
		try {
			// Bits 3, 7, 11 and 15 of word 0 select the VCP driver for channels AL, BL, AH and BH;
			// readEeprom decodes a clear bit as D2XX.
			buffer[0] = 0;
			if (e.AL_LoadVCP) {
				buffer[0] |= 0x8;
			}
			if (e.BL_LoadVCP) {
				buffer[0] |= 0x80;
			}
			if (e.AH_LoadVCP) {
				buffer[0] |= 0x800;
			}
			if (e.BH_LoadVCP) {
				buffer[0] |= 0x8000;
			}
			buffer[1] = e.VendorId;
			buffer[2] = e.ProductId;
			buffer[3] = 2048;
			buffer[4] = buildPowerWord(eeprom);
			buffer[5] = buildFlags(eeprom);
			// Bits 12 to 15 of word 5 hold the RS485 flags for AL, AH, BL and BH. The short cast
			// makes bit 15 a negative int, which is harmless because writeWord and the checksum
			// both mask each word to 16 bits.
			if (e.AL_LoadRI_RS485) {
				buffer[5] = ((short) (buffer[5] | 0x1000));
			}
			if (e.AH_LoadRI_RS485) {
				buffer[5] = ((short) (buffer[5] | 0x2000));
			}
			if (e.BL_LoadRI_RS485) {
				buffer[5] = ((short) (buffer[5] | 0x4000));
			}
			if (e.BH_LoadRI_RS485) {
				buffer[5] = ((short) (buffer[5] | 0x8000));
			}
			// Word 6 holds one nibble per channel, with AL lowest, then AH, BL and BH. In each
			// nibble, bits 0-1 are the drive current, bit 2 is slow slew and bit 3 is Schmitt
			// input. For example, AL current 2 with slow slew gives a low nibble of 2 | 4 = 6.
			buffer[6] = 0;
			// A drive current of -1 means unset and is stored as 0.
			buffer[6] = ((e.AL_DriveCurrent == -1 ? 0
					: e.AL_DriveCurrent) | buffer[6]);
			if (e.AL_SlowSlew) {
				buffer[6] |= 4;
			}
			if (e.AL_SchmittInput) {
				buffer[6] |= 8;
			}
			buffer[6] = ((short) ((e.AH_DriveCurrent == -1 ? 0
					: e.AH_DriveCurrent) << 4) | buffer[6]);
			if (e.AH_SlowSlew) {
				buffer[6] |= 0x40;
			}
			if (e.AH_SchmittInput) {
				buffer[6] |= 0x80;
			}
			buffer[6] = ((short) ((e.BL_DriveCurrent == -1 ? 0
					: e.BL_DriveCurrent) << 8) | buffer[6]);
			if (e.BL_SlowSlew) {
				buffer[6] |= 0x400;
			}
			if (e.BL_SchmittInput) {
				buffer[6] |= 0x800;
			}
			// A -1 here is stored as 0, as for the other groups.
			buffer[6] = ((short) ((e.BH_DriveCurrent == -1 ? 0
					: e.BH_DriveCurrent) << 12) | buffer[6]);
			if (e.BH_SlowSlew) {
				buffer[6] |= 0x4000;
			}
			if (e.BH_SchmittInput) {
				buffer[6] |= 0x8000;
			}
			// A chip type of 70 means a 64-word part: its strings start at word 13 and its pointer
			// words get 128 added. Any other type places the strings from word 77 without that
			// offset.
			boolean a70 = false;
			int address = 77;
			if (this.chipType == 70) {
				a70 = true;
				address = 13;
			}
			int end_of_string = writeStringDescriptor(e.Manufacturer, buffer,
					address, 7, a70);
			end_of_string = writeStringDescriptor(e.Product, buffer,
					end_of_string, 8, a70);
			if (e.SerNumEnable) {
				end_of_string = writeStringDescriptor(e.SerialNumber, buffer,
						end_of_string, 9, a70);
			}
			// TPRDRV values 0 to 3 go into bits 3 and 4 of word 11 as TPRDRV * 8; any other value
			// is stored as 0.
			switch (e.TPRDRV) {
			case 0:
				buffer[11] = 0;
				break;
			case 1:
				buffer[11] = 8;
				break;
			case 2:
				buffer[11] = 16;
				break;
			case 3:
				buffer[11] = 24;
				break;
			default:
				buffer[11] = 0;
			}

			// Word 12 receives the chip type, the same word the constructor samples through
			// detectChipType.
			buffer[12] = this.chipType;
			// The method returns 2 before any write when either id is zero. It returns 1 for a
			// wrong subclass, a failed write or an exception, such as a descriptor running past
			// the buffer end, and 0 for success.
			if ((buffer[1] == 0) || (buffer[2] == 0))
				return 2;
			boolean i = writeWithChecksum(buffer, this.wordCount - 1);
			return (short) (i ? 0 : 1);
		} catch (Exception error) {
			error.printStackTrace();
		}
		return 1;
	}

	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_4232H eep = new FT_EEPROM_4232H();
		int[] buffer = new int[this.wordCount];
		// A part found unprogrammed by detectChipType yields a fresh object with its default field
		// values, and nothing is read.
		if (this.blank) {
			return eep;
		}
		try {
			for (int i = 0; i < this.wordCount; i++) {
				buffer[i] = readWord(i);
			}
			// Each channel's VCP bit picks VCP when set and D2XX otherwise, so exactly one of the
			// pair is true.
			short type = (short) ((buffer[0] & 0x8) >> 3);
			if (type == 1) {
				eep.AL_LoadVCP = true;
				eep.AL_LoadD2XX = false;
			} else {
				eep.AL_LoadVCP = false;
				eep.AL_LoadD2XX = true;
			}
			type = (short) ((buffer[0] & 0x80) >> 7);
			if (type == 1) {
				eep.BL_LoadVCP = true;
				eep.BL_LoadD2XX = false;
			} else {
				eep.BL_LoadVCP = false;
				eep.BL_LoadD2XX = true;
			}
			type = (short) ((buffer[0] & 0x800) >> 11);
			if (type == 1) {
				eep.AH_LoadVCP = true;
				eep.AH_LoadD2XX = false;
			} else {
				eep.AH_LoadVCP = false;
				eep.AH_LoadD2XX = true;
			}
			type = (short) ((buffer[0] & 0x8000) >> 15);
			if (type == 1) {
				eep.BH_LoadVCP = true;
				eep.BH_LoadD2XX = false;
			} else {
				eep.BH_LoadVCP = false;
				eep.BH_LoadD2XX = true;
			}
			eep.VendorId = (short) buffer[1];
			eep.ProductId = (short) buffer[2];
			parsePowerWord(eep, buffer[4]);
			parseFlags(eep, buffer[5]);

			// The RS485 flags are only ever set here, so a clear bit leaves the field at the value
			// a new object starts with.
			if ((buffer[5] & 0x1000) == 4096) {
				eep.AL_LoadRI_RS485 = true;
			}
			if ((buffer[5] & 0x2000) == 8192) {
				eep.AH_LoadRI_RS485 = true;
			}
			if ((buffer[5] & 0x4000) == 16384) {
				eep.BL_LoadRI_RS485 = true;
			}
			if ((buffer[5] & 0x8000) == 32768) {
				eep.BH_LoadRI_RS485 = true;
			}
			// The two-bit current field always matches one of the four cases, so every drive
			// current read back lies in 0 to 3. The -1 that writeEeprom accepts as unset comes
			// back as 0.
			type = (short) (buffer[6] & 0x3);
			switch (type) {
			case 0:
				eep.AL_DriveCurrent = 0;
				break;
			case 1:
				eep.AL_DriveCurrent = 1;
				break;
			case 2:
				eep.AL_DriveCurrent = 2;
				break;
			case 3:
				eep.AL_DriveCurrent = 3;
			}
			eep.AL_SlowSlew = ((short) (buffer[6] & 0x4) == 4);
			eep.AL_SchmittInput = ((short) (buffer[6] & 0x8) == 8);
			type = (short) ((buffer[6] & 0x30) >> 4);
			switch (type) {
			case 0:
				eep.AH_DriveCurrent = 0;
				break;
			case 1:
				eep.AH_DriveCurrent = 1;
				break;
			case 2:
				eep.AH_DriveCurrent = 2;
				break;
			case 3:
				eep.AH_DriveCurrent = 3;
			}
			eep.AH_SlowSlew = ((short) (buffer[6] & 0x40) == 64);
			eep.AH_SchmittInput = ((short) (buffer[6] & 0x80) == 128);
			type = (short) ((buffer[6] & 0x300) >> 8);
			switch (type) {
			case 0:
				eep.BL_DriveCurrent = 0;
				break;
			case 1:
				eep.BL_DriveCurrent = 1;
				break;
			case 2:
				eep.BL_DriveCurrent = 2;
				break;
			case 3:
				eep.BL_DriveCurrent = 3;
			}
			eep.BL_SlowSlew = ((short) (buffer[6] & 0x400) == 1024);
			eep.BL_SchmittInput = ((short) (buffer[6] & 0x800) == 2048);

			type = (short) ((buffer[6] & 0x3000) >> 12);
			switch (type) {
			case 0:
				eep.BH_DriveCurrent = 0;
				break;
			case 1:
				eep.BH_DriveCurrent = 1;
				break;
			case 2:
				eep.BH_DriveCurrent = 2;
				break;
			case 3:
				eep.BH_DriveCurrent = 3;
			}
			eep.BH_SlowSlew = ((short) (buffer[6] & 0x4000) == 16384);
			eep.BH_SchmittInput = ((buffer[6] & 0x8000) == 32768);

			// Bits 3 and 4 of word 11 give TPRDRV, undoing the multiply by 8 in writeEeprom.
			type = (short) ((buffer[11] & 0x18) >> 3);
			if (type < 4) {
				eep.TPRDRV = type;
			} else {
				eep.TPRDRV = 0;
			}
			// The pointer word's low byte is the descriptor's byte address. Halving it, after
			// removing the 128 added on a type 70 part, gives the word index readStringDescriptor
			// takes. For example, a non-70 manufacturer pointer of 0x0A9A gives 154 / 2 = 77.
			int num_chars = buffer[7] & 0xFF;
			if (this.chipType == 70) {
				num_chars -= 128;

				eep.Manufacturer = readStringDescriptor(num_chars / 2, buffer);
				num_chars = (buffer[8] & 255) - 128;
				eep.Product = readStringDescriptor(num_chars / 2, buffer);
				num_chars = (buffer[9] & 255) - 128;
				eep.SerialNumber = readStringDescriptor(num_chars / 2, buffer);
			} else {
				eep.Manufacturer = readStringDescriptor(num_chars / 2, buffer);
				num_chars = buffer[8] & 0xFF;
				eep.Product = readStringDescriptor(num_chars / 2, buffer);
				num_chars = buffer[9] & 0xFF;
				eep.SerialNumber = readStringDescriptor(num_chars / 2, buffer);
			}
			return eep;
		} catch (Exception localException) {
		}
		return null;
	}

	@Override
	int getUserAreaSize() {
		int value;
		int i;
		// Only word 9 is used: its low byte halved is the serial descriptor's word address, and
		// its high byte halved is its length in words. For a 128-word part with word 9 = 0x0EC0,
		// the size is 96 + 7 + 1 = 104, leaving 128 - 106 = 22 words, or 44 bytes.
		value = readWord(9);
		int high = value & 0xFF;
		int size = (high) / 2;
		high = (value & 0xFF00) >> 8;
		size += (high) / 2;
		size += 1;
		i = this.wordCount - (1 + size + 1);
		return i * 2;
	}

	@Override
	int writeBytes(byte[] data) {
		// Data longer than the free area is refused with 0, which is also the result of a failed
		// write.
		if (data.length > getUserAreaSize())
			return 0;
		int[] buffer = new int[this.wordCount];
		// The whole image is read, so the configuration words are rewritten unchanged around the
		// new data. In the 22-word example the data fills words from 104 upward, low byte first,
		// with a zero high byte after an odd final byte.
		for (int i = 0; i < this.wordCount; i++)
			buffer[i] = readWord(i);
		int addr = (this.wordCount - (getUserAreaSize() / 2) - 1 - 1);

		int idx = 0;
		while (idx < data.length) {
			int low = data[idx] & 0xFF;
			int high = (idx + 1 < data.length) ? (data[idx + 1] & 0xFF) : 0;
			int value = high << 8 | low;
			buffer[addr] = value;
			addr++;
			idx += 2;
		}
		// A zero vendor or product id in the stored image stops the write and returns 0.
		if ((buffer[1] == 0) || (buffer[2] == 0))
			return 0;

		boolean  ok = writeWithChecksum(buffer, this.wordCount - 1);
		return ok ? data.length : 0;
	}

	@Override
	byte[] readBytes(int len) {
		byte[] data = new byte[len];
		// Null is returned for a zero or too-large length. Bytes are unpacked low byte first from
		// the same start word writeBytes uses, and an odd length drops the last high byte.
		if ((len == 0) || (len > getUserAreaSize())) {
			return null;
		}
		int addr = this.wordCount - getUserAreaSize() / 2 - 1 - 1;
		int idx = 0;
		while (idx < len) {
			int value = readWord(addr++);
			int low = value & 0xFF;
			int high = (value & 0xFF00) >> 8;
			if (idx + 1 < len) {
				data[(idx + 1)] = ((byte) high);
			}
			data[idx] = ((byte) low);
			idx += 2;
		}
		return data;
	}

	/**
	 * Word 12 is where writeEeprom stores the chip type, so detectChipType can read the type back
	 * from a programmed part.
	 */
	FT_EE_4232H_Ctrl(FT_Device dev) {
		super(dev);
		detectChipType(12);
	}
}
