package com.welvavex.ftdi.j2xx;

/** Special methods for the FT232B chips
 */
class FT_EE_232B_Ctrl extends FT_EE_Ctrl {

	/** Constructor
	 * @param ftDevice The device to which the methods will act
	 */
	FT_EE_232B_Ctrl(FT_Device ftDevice){
		// Lets the base class do the raw word reads and writes for this chip.
		super(ftDevice);	// call the constructor of the parent class
		// Each instance keeps the device passed to its own constructor.
		device2 = ftDevice;
	}

	/** Return the size of the userdata
	 * @return Size of userdata
	 */
	@Override
	int getUserAreaSize() {
		// The sizes are the high bytes of words 7, 8 and 9, counted in bytes.
		int manufacturerSize, productDescriptionSize, serialNumberSize;	// amount of blocks containing those descriptions
		int wordBlock;	// int containing the sizes

		wordBlock = readWord(7);
		manufacturerSize = (wordBlock & 0xFF00) >> 8;
		manufacturerSize /= 2;	// devide by two because the size is counted in bytes
		// Adds the fixed start word of the first descriptor, so this value marks where the
		// manufacturer text ends.
		manufacturerSize += 10;	// the first manufacturer-block letter location is 10

		wordBlock = readWord(8);
		productDescriptionSize = (wordBlock & 0xFF00) >> 8;
		productDescriptionSize /= 2;	// devide by two because the size is counted in bytes

		wordBlock = readWord(9);
		serialNumberSize = (wordBlock & 0xFF00) >> 8;
		serialNumberSize /= 2;	// devide by two because the size is counted in bytes

		// Example: size bytes 20, 16 and 12 give (63-20-1-8-1-6)*2 = 54 free bytes below the
		// checksum word.
		return ((63-manufacturerSize-1-productDescriptionSize-1-serialNumberSize)*2);	// reserve one block for the USBversion and one for the amount of blocks in the descriptors
		// 63 is the last letter descriptor
		// everything is multiplied with two because everything is counted in bytes instead of words
	}

	/** Read the EEPROM and store the data in the FT_EEPROM structure
	 * @return The EEPROM data
	 */
	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM eedata = new FT_EEPROM();
		// Words 0 to 63 are read; word 63 is the checksum slot.
		int[] ReadBuffer = new int[64];	// 64 words of the eeprom which are readable
		int x;

		try {// to read the eeprom
			for (x = 0; x < 64; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x);	// read one word at a time
			}

			// load the data in the data structure
			eedata.VendorId = (short)ReadBuffer[1];
			// The short cast keeps the low 16 bits, so large IDs come out negative.
			eedata.ProductId = (short)ReadBuffer[2];

			parsePowerWord(eedata, ReadBuffer[4]);

			// find the manufacturer name
			x = 10;	// the first letter descriptor starts at address 10
			// The descriptors are assumed to be packed from word 10, each one directly after the
			// previous string.
			eedata.Manufacturer = readStringDescriptor(x, ReadBuffer);
			// The extra word is the one writeStringDescriptor places in front of each text.
			x = x + eedata.Manufacturer.length()+1;	// set the address to the end of the descriptor
			eedata.Product = readStringDescriptor(x, ReadBuffer);
			x = x + eedata.Product.length()+1;
			eedata.SerialNumber = readStringDescriptor(x, ReadBuffer);

			return eedata;	// an ojbect with the correct data
		}
		catch (Exception e) {	// something has gone wrong, or the FTDI device didn't respond correctly
			// Any exception while reading or parsing gives null.
			return null;
		}
	}

	/** Write the data contained in the structure to the EEPROM
	 * @param fdata The data that will be written to the EEPROM
	 * @return 0: All OK, 1: Invalid object or the write failed, 2: VID or PID is 0
	 */
	@Override
	short writeEeprom(FT_EEPROM fdata) {
		int[] ReadBuffer = new int[64];	// 64 words of the eeprom which are readable
		int x, address;

		// Only an exact FT_EEPROM instance is accepted; subclasses return 1.
		if (fdata.getClass() != FT_EEPROM.class){
			return 1;
		}

		try{// to write the eeprom
			// The current image is read first, so words this method does not set keep their values
			// on the chip.
			for (x = 0; x < 64; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x);	// read one word at a time
			}

			ReadBuffer[1] = fdata.VendorId;
			ReadBuffer[2] = fdata.ProductId;
			// Copies the release number the device reported when it was enumerated, through
			// device2.
			ReadBuffer[3] = device2.mDeviceInfoNode.bcdDevice;	// release number of the connected device
			ReadBuffer[4] = buildPowerWord(fdata);	// fill in the power stuff

			// find the manufacturer name
			address = 10;	// 10 is the first address of the descriptor
			// writeStringDescriptor returns the next free word, which the following descriptor
			// uses as its start.
			address = writeStringDescriptor(fdata.Manufacturer, ReadBuffer, address, 7, true);
			address = writeStringDescriptor(fdata.Product, ReadBuffer, address, 8, true);
			if (fdata.SerNumEnable) {
				// Without SerNumEnable, the serial descriptor and word 9 keep whatever was read
				// from the chip.
				address = writeStringDescriptor(fdata.SerialNumber, ReadBuffer, address, 9, true);
			}

			// An ID of zero aborts before anything is written to the chip.
			if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
				return 2;	// that EEPROM isn't programmed
			}

			// Word 63 receives the checksum, so data placed there is overwritten.
			if (writeWithChecksum(ReadBuffer, 63) != true) {// write the data to the device, 63 is reserved for the checksum
				return 1;	//checksum invalid
			}

			return 0;	// all is written
		}
		catch (Exception e) {	// something has gone wrong
			e.printStackTrace();
			// Exceptions return 1, the same code as a failed write.
			return 1;
		}
	}

	/** Read the data from the user-part of the EEPROM
	 * @param nrOfBytes The amount of characters to be read, limited to the amount of free space
	 * @return The data which has been read
	 */
	@Override
	byte[] readBytes(int nrOfBytes) {
		int x; // general ints
		// Allocated before the check, so a negative count throws instead of returning null.
		byte[] ByteData = new byte[nrOfBytes];	// the data which needs to be read
		int Address, ReadData;

		// Unlike the 232A, the full user area may be read here.
		if (nrOfBytes == 0 || nrOfBytes >	getUserAreaSize()) {		// verify if it's possible to store all the data
			return null;
		}

		//configure the start-location for the data
		Address = 63-(getUserAreaSize()/2)-1;
		Address = Address & 0xFFFF;

		for (x = 0; x < nrOfBytes; ) {	// fill the buffer
			ReadData = readWord(Address);
			Address++;
			if (x+1 < nrOfBytes) {	// skip the last character if it's needed
				// The low byte of each word is the earlier byte; with an odd count the last high
				// byte is not stored.
				ByteData[x+1] = (byte)((ReadData & 0xFF00)>>8);	// extract the second byte
			}
			ByteData[x] = (byte)(ReadData & 0xFF);	// extract the first byte
			x = x + 2;
		}
		return ByteData;	// return all the data
	}

	/** Write the data to the user-part of the EEPROM
	 * @param data The data which needs to be written
	 * @return The amount of characters written
	 */
	@Override
	int writeBytes(byte[] data) {
		int x, Address; // general int
		int[] ReadBuffer = new int[64];

		// Zero-length data still rewrites the whole image with a fresh checksum.
		if (data.length > getUserAreaSize()) {
			return 0;	// trying to store too much data
		}

		for (x = 0; x < 64; x++) {	// read all eeprom words
			ReadBuffer[x] = readWord(x);	// read one word at a time
		}

		Address = 63-(getUserAreaSize()/2)-1;	// the first address used by user data may have white spaces
		// The short cast has no effect here because the address always stays below 64.
		Address = (short)(Address & 0xFFFF);

		for (x = 0; x < data.length; ) {	// fill the buffer
			// The low byte takes data[x] and the high byte data[x+1]; an odd tail gets a zero high
			// byte.
			ReadBuffer[Address] = (int)( ((x+1 < data.length ? data[x+1]&0xFF : 0)<<8) | (data[x]&0xFF));	// an odd last byte gets a zero high byte
			x = x + 2;	// expand to two bytes at a time
			Address++;
		}

		// Returns 0 without writing when word 1 or 2 is zero.
		if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
			return 0;	// that EEPROM isn't programmed
		}

		if (writeWithChecksum(ReadBuffer, 63) == false) {// write the data to the device
			return 0;
		}
		return data.length;	// return all the data
	}

	/**
	 * The device this instance acts on.
	 */
	private FT_Device device2;
}
