package com.welvavex.ftdi.j2xx;

/** Special methods for the FT232H chips
 */
class FT_EE_232H_Ctrl extends FT_EE_Ctrl {

	/** Constructor
	 * @param d The device to which the methods will act
	 */
	FT_EE_232H_Ctrl(FT_Device d){
		// The base class sets up word access for this device.
		super(d);	// call the constructor of the parent class
		// Sets chipType, wordCount and blank, which all the other methods here depend on.
		detectChipType(0xF);
	}

	/** Write the data contained in the structure to the EEPROM
	 * @param fdata The data that will be written to the EEPROM
	 * @return 0: All OK, 1: Invalid object, chip type 70, the write failed or an exception occurred, 2: VID or PID is 0
	 */
	@Override
	short writeEeprom(FT_EEPROM fdata) {
		// Starts from all zeros; this chip's image is built fresh, not read back first.
		int[] ReadBuffer = new int[wordCount];	// all words of the eeprom which are readable
		int address;

		// Only an exact FT_EEPROM_232H is accepted; anything else returns 1.
		if (fdata.getClass() != FT_EEPROM_232H.class){
			return 1;
		}

		FT_EEPROM_232H eedata = (FT_EEPROM_232H)fdata;
		try {// to write the eeprom
			// for this chipset, all data is overwritten each time

			if (eedata.FIFO == true) {
				// The three modes exclude one another, checked in this order; if none is set the
				// mode bits stay 0, which readEeprom treats as UART.
				ReadBuffer[0] = 0x0001; // 0001
			}
			else if (eedata.FIFOTarget == true) {
				ReadBuffer[0] = 0x0002; // 0010
			}
			else if (eedata.FastSerial == true){
				ReadBuffer[0] = 0x0004; // 0100
			}

			// FT1248 is ORed in, so combined with another mode it gives a value readEeprom's
			// switch maps to UART.
			if (eedata.FT1248 == true)	ReadBuffer[0] |= 0x0008; // 1000
			if (eedata.LoadVCP == true)	ReadBuffer[0] |= 0x0010; // 1 0000, load VCP
			// else 0: load D2XX

			if (eedata.FT1248ClockPolarity == true)	ReadBuffer[0] |= 0x0100; // 0001 0000 0000
			if (eedata.FT1248LSB == true)	ReadBuffer[0] |= 0x0200; // 0010 0000 0000
			if (eedata.FT1248FlowControl == true)	ReadBuffer[0] |= 0x0400; // 0100 0000 0000
			if (eedata.PowerSaveEnable == true)	ReadBuffer[0] |= 0x8000; // 1000 0000 0000 0000

			ReadBuffer[1] = eedata.VendorId;
			ReadBuffer[2] = eedata.ProductId;
			ReadBuffer[3] = 0x0900;	//release number -> 9.00
			ReadBuffer[4] = buildPowerWord(eedata);	// fill in the power stuff
			ReadBuffer[5] = buildFlags((Object) eedata);	// Set some flags
			ReadBuffer[6] = 0x0000;

			// A drive current of -1 means leave it unset; other values are ORed in unmasked, so
			// they should stay within 0 to 3.
			if (eedata.AL_DriveCurrent != -1) {
				ReadBuffer[6] |= (short)eedata.AL_DriveCurrent;
			}

			if (eedata.AL_SlowSlew == true)	ReadBuffer[6] |= 0x0004;	// 0000 0000 0100
			if (eedata.AL_SchmittInput == true)	ReadBuffer[6] |= 0x0008;	// 0000 0000 1000
			if (eedata.BL_DriveCurrent != -1) {
				// The B-side drive current goes in bits 8 and 9, mirroring the A side in bits 0
				// and 1.
				ReadBuffer[6] |= (short)eedata.BL_DriveCurrent << 8;
			}

			if (eedata.BL_SlowSlew == true)	ReadBuffer[6] |= 0x0400;	// 0100 0000 0000
			if (eedata.BL_SchmittInput == true)	ReadBuffer[6] |= 0x0800;	// 1000 0000 0000

			// find the manufacturer name
			address = 80;	// the first address used by a descriptor
			// On this chip descriptors start at word 80, and false selects the layout without the
			// 0x80 offset used on the other chips.
			address = writeStringDescriptor(eedata.Manufacturer, ReadBuffer, address, 7, false);
			address = writeStringDescriptor(eedata.Product, ReadBuffer, address, 8, false);
			if (eedata.SerNumEnable) {
				address = writeStringDescriptor(eedata.SerialNumber, ReadBuffer, address, 9, false);
			}

			ReadBuffer[10] = 0;
			ReadBuffer[11] = 0;
			ReadBuffer[12] = 0;
			// Each CBUS value takes one nibble; a value above 15 spills into the next field.
			ReadBuffer[12] |= eedata.CBus0;
			ReadBuffer[12] |= eedata.CBus1 << 4;
			ReadBuffer[12] |= eedata.CBus2 << 8;
			ReadBuffer[12] |= eedata.CBus3 << 12;
			ReadBuffer[13] = 0;
			ReadBuffer[13] |= eedata.CBus4;
			ReadBuffer[13] |= eedata.CBus5 << 4;
			ReadBuffer[13] |= eedata.CBus6 << 8;
			ReadBuffer[13] |= eedata.CBus7 << 12;
			ReadBuffer[14] = 0;
			ReadBuffer[14] |= eedata.CBus8;
			ReadBuffer[14] |= eedata.CBus9 << 4;
			// chipType was set in the constructor by detectChipType.
			ReadBuffer[15] = chipType;	// the chip type
			// Word 69 is always set to 0x0048.
			ReadBuffer[69] = 0x0048;

			// A chip type of 70 is refused with 1 before anything is written.
			if (ReadBuffer[15] == 70) {	// this chip type is not written
				return 1;
			}

			// An ID of zero aborts the write with 2.
			if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
				return 2;	// that EEPROM isn't programmed
			}

			// The last word of the image, wordCount-1, holds the checksum.
			if (writeWithChecksum(ReadBuffer, wordCount-1) != true) {	// write the data to the device, the last word is reserved for the checksum
				return 1;	//checksum invalid
			}

			return 0;	// all is written
		} catch (Exception e) {	// something has gone wrong
			e.printStackTrace();
			// Exceptions return 1, the same code as a failed write.
			return 1;
		}
	}

	/** Return the size of the userdata
	 * @return Size of userdata
	 */
	@Override
	int getUserAreaSize() {
		int wordBlock;	// int containing the sizes
		int manufacturerSize, productDescriptionSize;	// amount of blocks containing those descriptions
		wordBlock = readWord(9);
		manufacturerSize = wordBlock & 0x00FF;
		manufacturerSize /= 2;	// divide by two because the size is counted in bytes
		// Adds one word for the descriptor header.
		manufacturerSize += 1;
		// On this chip both sizes come from word 9, in its low and high bytes.
		productDescriptionSize = (wordBlock & 0xFF00) >> 8;
		productDescriptionSize /= 2;	// divide by two because the size is counted in bytes
		productDescriptionSize += 1;	// reserve one space for the description location

		// Example: with wordCount 128 and byte sizes 20 and 16, (128-11-1-9)*2 = 214 bytes.
		return ((wordCount-manufacturerSize-1-productDescriptionSize)*2);
	}

	/** Read the EEPROM and store the data in the FT_EEPROM structure
	 * @return The EEPROM data
	 */
	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_232H eedata = new FT_EEPROM_232H();
		// wordCount comes from detectChipType in the constructor.
		int[] ReadBuffer = new int[wordCount];	// x words of the eeprom which are readable
		int x;

		// A chip detected as blank returns defaults without reading anything.
		if (blank == true) {
			return eedata;
		}

		try{// to read the eeprom
			for (x = 0; x < wordCount; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x); // read one word at a time
			}

			// Get the interface type
			eedata.UART = false;
			// Only the low four bits select the mode; combined or unknown values fall back to
			// UART.
			switch (ReadBuffer[0] & 0xF) {
				case 0: // UART, 0000
					eedata.UART = true;
					break;
				case 1: // FIFO, 0001
					eedata.FIFO = true;
					break;
				case 2: // FIFO target
					eedata.FIFOTarget = true;
					break;
				case 4: // Fast Serial, 0100
					eedata.FastSerial = true;
				break;
				case 8: // FT1248, 1000
					eedata.FT1248 = true;
					break;
				default: // any other value is treated as UART
					eedata.UART = true;
					break;
			}
			if ((ReadBuffer[0] & 0x0010) > 0) {	// if the device loads VCP, it's 1. If D2XX, it's 0
				eedata.LoadVCP = true;
				eedata.LoadD2XX = false;
			} else {
				eedata.LoadVCP = false;
				eedata.LoadD2XX = true;
			}

			// These bits are read regardless of the selected mode.
			eedata.FT1248ClockPolarity = ((ReadBuffer[0] & 0x0100)> 0);
			eedata.FT1248LSB = ((ReadBuffer[0] & 0x0200)> 0);
			eedata.FT1248FlowControl = ((ReadBuffer[0] & 0x0400)> 0);
			// PowerSaveEnable is only ever set to true here, never cleared, so it keeps the
			// default for a fresh object.
			if ((ReadBuffer[0] & 0x8000)> 0)	//1000 0000 0000 0000
			{
				eedata.PowerSaveEnable = true;
			}
			// load the data in the data structure
			eedata.VendorId = (short)ReadBuffer[1];
			eedata.ProductId = (short)ReadBuffer[2];

			parsePowerWord(eedata, ReadBuffer[4]);

			parseFlags((Object)eedata, ReadBuffer[5]);

			// All four values of the two bits are covered, so the switch always assigns.
			switch (ReadBuffer[6] & 0x0003) {	//0x0003 contains the drive current
				case 0: eedata.AL_DriveCurrent = (byte)0;	break;
				case 1: eedata.AL_DriveCurrent = (byte)1;	break;
				case 2: eedata.AL_DriveCurrent = (byte)2;	break;
				case 3: eedata.AL_DriveCurrent = (byte)3;	break;
			}

			eedata.AL_SlowSlew = (ReadBuffer[6] & 0x0004) > 0;	// 2
			eedata.AL_SchmittInput = (ReadBuffer[6] & 0x0008) > 0;	// 3

			switch ((ReadBuffer[6] & 0x0300) >> 8) {	// 0x0300 contains the drive current
				case 0: eedata.BL_DriveCurrent = (byte)0;	break;
				case 1: eedata.BL_DriveCurrent = (byte)1;	break;
				case 2: eedata.BL_DriveCurrent = (byte)2;	break;
				case 3: eedata.BL_DriveCurrent = (byte)3;	break;
			}
			eedata.BL_SlowSlew = (ReadBuffer[6] & 0x0400) > 0;	// 10
			eedata.BL_SchmittInput = (ReadBuffer[6] & 0x0800) > 0;	// 11

			// CBUS
			eedata.CBus0 = (byte)(ReadBuffer[12] & 0xF);
			eedata.CBus1 = (byte)((ReadBuffer[12] >> 4) & 0xF);
			eedata.CBus2 = (byte)((ReadBuffer[12] >> 8) & 0xF);
			eedata.CBus3 = (byte)((ReadBuffer[12] >> 12)& 0xF);

			eedata.CBus4 = (byte)(ReadBuffer[13] & 0xF);
			eedata.CBus5 = (byte)((ReadBuffer[13] >> 4) & 0xF);
			eedata.CBus6 = (byte)((ReadBuffer[13] >> 8) & 0xF);
			eedata.CBus7 = (byte)((ReadBuffer[13] >> 12)& 0xF);

			eedata.CBus8 = (byte)(ReadBuffer[14] & 0xF);
			eedata.CBus9 = (byte)((ReadBuffer[14] >> 4) & 0xF);
			// CBus ends

			eedata.Manufacturer = readStringDescriptor((ReadBuffer[7] & 0xFF) / 2, ReadBuffer);
			eedata.Product = readStringDescriptor((ReadBuffer[8] & 0xFF) / 2, ReadBuffer);
			eedata.SerialNumber = readStringDescriptor((ReadBuffer[9] & 0xFF) / 2, ReadBuffer);
			return eedata;
		}
		catch (Exception e) {	// something has gone wrong, or the FTDI device didn't respond correctly
			// Any failure gives null rather than a partly filled object.
			return null;
		}
	}

	/** Read the data from the user-part of the EEPROM
	 * @param nrOfBytes The amount of characters to be read, limited to the amount of free space
	 * @return The data which has been read
	 */
	@Override
	byte[] readBytes(int nrOfBytes) {
		int x; // general ints
		// Allocated before the size check, so a negative count throws.
		byte[] ByteData = new byte[nrOfBytes];	// the data which needs to be read
		int Address, ReadData;

		if (nrOfBytes == 0 || nrOfBytes > getUserAreaSize())		// verify if it's possible to store all the data
			return null;

		//configure the start-location for the data
		Address = (wordCount-(getUserAreaSize()/2)-1-1);	// it's possible that there are blank locations in the eeprom

		for (x = 0; x < nrOfBytes; ) {	// fill the buffer
			ReadData = readWord(Address);
			Address++;
			if (x+1 < nrOfBytes) {	// skip the last character if it's needed
				// The low byte is the earlier byte; with an odd count the last high byte is
				// dropped.
				ByteData[x+1] = (byte)((ReadData & 0xFF00)>>8);	// extract the second byte
			}
			ByteData[x] = (byte)(ReadData & 0xFF);	// extract the first byte
			x = x + 2;
		}
		return ByteData;	// return all the data
	}

	/** Write the data to the user-part of the EEPROM
	 * @param data The data which needs to be written
	 * @return The number of written characters
	 */
	@Override
	int writeBytes(byte[] data) {
		int x, Address; // general int
		int[] ReadBuffer = new int[wordCount];

		// Zero-length data still rewrites the full image.
		if (data.length > getUserAreaSize())
			return 0;	// trying to store too much data

		// Reads the whole image so descriptors and settings are written back unchanged.
		for (x = 0; x < wordCount; x++) {	// read all words
			ReadBuffer[x] = readWord(x);	// read one word at a time
		}

		Address = (wordCount-(getUserAreaSize()/2)-1-1);	// the first address used by user data may have white spaces
		Address = (short)(Address & 0xFFFF);

		for (x = 0; x < data.length; ) {	// all data has to be store
			// data[x] goes into the low byte and data[x+1] into the high byte.
			ReadBuffer[Address] = (int)( ((x+1 < data.length ? data[x+1]&0xFF : 0)<<8) | (data[x]&0xFF));	// an odd last byte gets a zero high byte
			x = x + 2;	// expand to two bytes at a time
			Address++;
		}

		// Words 1 and 2 are the IDs; if either is zero, nothing is written.
		if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0)
			return 0;	// that EEPROM isn't programmed

		// The checksum goes into word wordCount-1.
		if (writeWithChecksum(ReadBuffer, wordCount-1) == false)// write the data to the device
			return 0;
		return data.length;	// return all the data
	}
}
