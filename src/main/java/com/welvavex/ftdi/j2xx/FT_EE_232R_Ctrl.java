package com.welvavex.ftdi.j2xx;

/** Special methods for the FT232R chips
 */
class FT_EE_232R_Ctrl extends FT_EE_Ctrl {

	/** Constructor
	 * @param ftDevice The device to which the methods will act
	 */
	FT_EE_232R_Ctrl(FT_Device ftDevice){
		// The base class provides the word access.
		super(ftDevice);	// call the constructor of the parent class
		// Each instance keeps its own device, which the latency calls below use.
		device3 = ftDevice;
	}

	/** Write the data contained in the structure to the EEPROM
	 * @param eedata The data that will be written to the EEPROM
	 * @return 0: All OK, 1: Invalid object or the write failed (also returned after an exception), 2: VID or PID is 0
	 */
	@Override
	short writeEeprom(FT_EEPROM eedata){
		// Only an exact FT_EEPROM_232R is accepted; others return 1.
		if (eedata.getClass() != FT_EEPROM_232R.class){
			return 1;
		}

		int[] ReadBuffer = new int[80];	// 80 words of the eeprom which are readable
		int x, address;
		FT_EEPROM_232R fdata = (FT_EEPROM_232R)eedata;

		try{// to write the eeprom
			// Reading all 80 words first keeps any word this method does not set.
			for (x = 0; x < 80; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x);	// read one word at a time
			}

			// read and write the USBVersion
			x = ReadBuffer[0];	// descriptor, set some flags
			// Keeps the high byte as read and rebuilds only the low-byte flags.
			x &= 0xFF00;	// remove all low byte flags, to set all of them
			if (fdata.HighIO == true) {
				x |= 0x0004;	// 0000 0100
			}
			if (fdata.LoadVCP == true) {
				x |= 0x0008;	// 0000 1000
			}
			if (fdata.ExternalOscillator == true) {
				x |= 0x0002;	// 0000 0010
			}
			else {
				// Has no effect, because the low byte was already cleared above.
				x &= ~0x0002;	// 0000 0010, set the inverse mask, to remove this bit
			}
			ReadBuffer[0] = x;

			ReadBuffer[1] = fdata.VendorId;
			ReadBuffer[2] = fdata.ProductId;
			ReadBuffer[3] = 0x0600;	// release number 6.0 - BCD Device
			ReadBuffer[4] = buildPowerWord(fdata);	// fill in the power stuff
			//build the flags
			x = buildFlags((Object) fdata);	// gather all flags
			if (fdata.InvertTXD == true) {
				x |= 0x0100;
			}
			if (fdata.InvertRXD == true) {
				x |= 0x0200;
			}
			if (fdata.InvertRTS == true) {
				x |= 0x0400;
			}
			if (fdata.InvertCTS == true) {
				x |= 0x0800;
			}
			if (fdata.InvertDTR == true) {
				x |= 0x1000;
			}
			if (fdata.InvertDSR == true) {
				x |= 0x2000;
			}
			if (fdata.InvertDCD == true) {
				x |= 0x4000;
			}
			if (fdata.InvertRI == true) {
				x |= 0x8000;
			}
			ReadBuffer[5] = x;	// Store the flags

			// CBUS
			x = 0;	// reset the data
			// The & 0x00FF does not limit each CBUS value to a nibble, so values above 15 overlap
			// the next field.
			x |= fdata.CBus0 & 0x00FF;
			x |= (fdata.CBus1 & 0x00FF) << 4;
			x |= (fdata.CBus2 & 0x00FF) << 8;
			x |= (fdata.CBus3 & 0x00FF) << 12;
			ReadBuffer[10] = x;	// Store the flags

			// CBus4 is stored whole in word 11.
			ReadBuffer[11] = fdata.CBus4;
			// CBUS - end

			// find the manufacturer name
			address = 12;	// 12 is the first address of the descriptor
			// Descriptors start at word 12 on this chip, after the CBUS words 10 and 11.
			address = writeStringDescriptor(fdata.Manufacturer, ReadBuffer, address, 7, true);
			address = writeStringDescriptor(fdata.Product, ReadBuffer, address, 8, true);
			if (fdata.SerNumEnable) {
				address = writeStringDescriptor(fdata.SerialNumber, ReadBuffer, address, 9, true);
			}

			// An ID of zero aborts with 2 before the latency timer is touched.
			if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
				return 2;	// that EEPROM isn't programmed
			}

			// raise the latency timer while writing, then restore it
			int latency = device3.getLatencyTimer();
			device3.setLatencyTimer(0x77);
			int val = 0;
			// Word 79 holds the checksum.
			if (writeWithChecksum(ReadBuffer, 79) == true) {// write the data to the device, the last word is reserved for the checksum
				val = 1;
			}
			// Restored before returning on either result; an exception skips this restore.
			device3.setLatencyTimer(latency);
			if(val == 1)
				return 0;
			return 1;	//checksum invalid
		} catch (Exception e) {	// something has gone wrong
			e.printStackTrace();
			// Exceptions return 1, the same code as a failed write.
			return 1;
		}
	}

	/** Return the size of the userdata
	 * @return The size of the userarea
	 */
	@Override
	int getUserAreaSize() {
		int wordBlock;	// int containing the sizes
		int manufacturerSize, productDescriptionSize, serialNumberSize;	// amount of blocks containing those descriptions
		// Word 79 is the checksum slot and the top of the user area.
		int eepromSize = 79;

		wordBlock = readWord(7);
		manufacturerSize = (wordBlock & 0xFF00) >> 8;
		manufacturerSize /= 2;	// devide by two because the size is counted in bytes
		// Adds the fixed start word so this value marks where the manufacturer text ends.
		manufacturerSize += 12;	// the first descriptor starts at address 12

		wordBlock = readWord(8);
		productDescriptionSize = (wordBlock & 0xFF00) >> 8;
		productDescriptionSize /= 2;	// devide by two because the size is counted in bytes for productDescriptionSize
		wordBlock = readWord(9);
		serialNumberSize = (wordBlock & 0xFF00) >> 8;
		serialNumberSize /= 2;	// devide by two because the size is counted in bytes for serialNumberSize

		// Example: size bytes 20, 16 and 12 give (79-22-1-8-6-1)*2 = 82 bytes.
		return ((eepromSize-manufacturerSize-1-productDescriptionSize-serialNumberSize-1)*2);	// reserve one block for the USBversion and one for the amount of blocks in the descriptors
																		// everything is multiplied with two because everything is counted in bytes instead of words
	}

	/** Read the EEPROM and store the data in the FT_EEPROM structure
	 * @return The EEPROM data
	 */
	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_232R eedata = new FT_EEPROM_232R();
		// All 80 words, including checksum word 79, are read.
		int[] ReadBuffer = new int[80];	// 80 words of the eeprom which are readable
		int x;

		try {	// to read the eeprom
			for (x = 0; x < 80; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x);	// read one word at a time
			}

			// load the data in the data structure
			eedata.HighIO = (ReadBuffer[0] & 0x0004) == 0x0004;	// 0000 0100
			eedata.LoadVCP = (ReadBuffer[0] & 0x0008) == 0x0008;	// 0000 1000
			eedata.ExternalOscillator = (ReadBuffer[0] & 0x0002) == 0x0002;	// 0000 0010
			eedata.VendorId = (short)ReadBuffer[1];
			eedata.ProductId = (short)ReadBuffer[2];

			parsePowerWord(eedata, ReadBuffer[4]);

			// parseFlags handles the low byte; the invert bits in the high byte are decoded below.
			parseFlags((Object)eedata, ReadBuffer[5]);

			//here are all the different flags
			eedata.InvertTXD = (ReadBuffer[5] & 0x0100) == 0x0100;
			eedata.InvertRXD = (ReadBuffer[5] & 0x0200) == 0x0200;
			eedata.InvertRTS = (ReadBuffer[5] & 0x0400) == 0x0400;
			eedata.InvertCTS = (ReadBuffer[5] & 0x0800) == 0x0800;
			eedata.InvertDTR = (ReadBuffer[5] & 0x1000) == 0x1000;
			eedata.InvertDSR = (ReadBuffer[5] & 0x2000) == 0x2000;
			eedata.InvertDCD = (ReadBuffer[5] & 0x4000) == 0x4000;
			eedata.InvertRI = (ReadBuffer[5] & 0x8000) == 0x8000;

			x = ReadBuffer[10];
			eedata.CBus0 = (byte)(x & 0x000F);
			eedata.CBus1 = (byte)((x & 0x00F0) >> 4);
			eedata.CBus2 = (byte)((x & 0x0F00) >> 8);
			eedata.CBus3 = (byte)((x & 0xF000) >> 12);
			// CBus4 takes the whole low byte of word 11.
			eedata.CBus4 = (byte)(ReadBuffer[11] & 0x00FF);

			// The pointer's low byte carries a 0x80 offset. Example: 0x98 gives (152-128)/2 = 12,
			// the first descriptor word.
			eedata.Manufacturer = readStringDescriptor(((ReadBuffer[7] & 0x00FF) - 128) / 2, ReadBuffer);
			eedata.Product = readStringDescriptor(((ReadBuffer[8] & 0x00FF) - 128) / 2, ReadBuffer);
			eedata.SerialNumber = readStringDescriptor(((ReadBuffer[9] & 0x00FF) - 128) / 2, ReadBuffer);
			return eedata;	// a ojbect with the correct data
		}
		catch (Exception e) {	// something has gone wrong, or the FTDI device didn't respond correctly
			// Any failure returns null.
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
		// Allocated before the check, so a negative count throws.
		byte[] ByteData = new byte[nrOfBytes];	// the data which needs to be read
		int Address, ReadData;

		if (nrOfBytes == 0 || nrOfBytes >	getUserAreaSize()) {		// verify if it's possible to store all the data
			return null;
		}

		// configure the start-location for the data
		Address = 79-(getUserAreaSize()/2)-1;	// the first address used by user data may have white spaces
		Address = Address & 0xFFFF;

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
	 * @return The amount of written characters
	 */
	@Override
	int writeBytes(byte[] data) {
		int x, Address; // general int
		int[] ReadBuffer = new int[80];

		// Zero-length data still rewrites the image.
		if (data.length > getUserAreaSize()) {
			return 0;	// trying to store too much data
		}

		for (x = 0; x < 80; x++) {	// read all eeprom words
			ReadBuffer[x] = readWord(x);	// read one word at a time
		}

		Address = 79-(getUserAreaSize()/2)-1;	// the first address used by user data may have white spaces
		Address = Address & 0xFFFF;

		for (x = 0; x < data.length; ) {	// fill the buffer
			// data[x] goes into the low byte and data[x+1] into the high byte.
			ReadBuffer[Address] = (int)( ((x+1 < data.length ? data[x+1]&0xFF : 0)<<8) | (data[x]&0xFF));	// an odd last byte gets a zero high byte
			x = x + 2;	// expand to two bytes at a time
			Address++;
		}

		// Returns 0 before touching the latency timer when an ID is zero.
		if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
			return 0;	// that EEPROM isn't programmed
		}

		// raise the latency timer while writing, then restore it
		int latency = device3.getLatencyTimer();
		device3.setLatencyTimer(0x77);
		// Word 79 receives the checksum.
		boolean noError = writeWithChecksum(ReadBuffer, 79);	// write the data to the device, the last word is reserved for the checksum
		device3.setLatencyTimer(latency);
		if(noError != true)
		{
			return 0;
		}
		return data.length;	// return all the data
	}

	/**
	 * This field is held separately by each instance of this class.
	 */
	private FT_Device device3;
}
