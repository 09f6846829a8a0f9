package com.welvavex.ftdi.j2xx;

/** Special methods for the FT232A chips
 */
class FT_EE_232A_Ctrl extends FT_EE_Ctrl {

	/** Constructor
	 * @param d The device to which the methods will act
	 */
	FT_EE_232A_Ctrl(FT_Device d){
		// Hands the device to the shared EEPROM base class, which does the word reads and writes
		// for this chip.
		super(d);	// call the constructor of the parent class
	}


	/** Return the size of the userdata
	 * @return Size of userdata
	 */
	@Override
	int getUserAreaSize() {
		// The size byte of each string descriptor is the high byte of words 7, 8 and 9.
		int manufacturerSize, productDescriptionSize, serialNumberSize;	// amount of blocks containing those descriptions
		int wordBlock;	// int containing the sizes
		wordBlock = readWord(7);
		manufacturerSize = (wordBlock & 0xFF00) >> 8;
		manufacturerSize /= 2;	// devide by two because the size is counted in bytes
		// Adds the fixed word where the first descriptor starts, so manufacturerSize marks where
		// the manufacturer text ends.
		manufacturerSize += 10;	// the first is 10
		wordBlock = readWord(8);
		productDescriptionSize = (wordBlock & 0xFF00) >> 8;
		productDescriptionSize /= 2;	// devide by two because the size is counted in bytes
		wordBlock = readWord(9);
		serialNumberSize = (wordBlock & 0xFF00) >> 8;
		serialNumberSize /= 2;	// devide by two because the size is counted in bytes

		// Example: size bytes 20, 16 and 12 give 20, 8 and 6 words, so (63-20-1-8-1-6)*2 = 54
		// bytes. A negative result means the descriptors fill the space.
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
		// Only words 0 to 63 are read; word 63 holds the checksum written by writeEeprom.
		int[] ReadBuffer = new int[64];	// 64 words of the eeprom which are readable
		int x;

		try {	// to read the eeprom
			for (x = 0; x < 64; x++) {	// read all eeprom words
				ReadBuffer[x] = readWord(x);	// read one word at a time
			}

			// load the data in the data structure
			eedata.VendorId = (short)ReadBuffer[1];
			// The cast keeps the low 16 bits, so IDs above 0x7FFF come out negative.
			eedata.ProductId = (short)ReadBuffer[2];

			parsePowerWord(eedata, ReadBuffer[4]);

			// find the manufacturer name
			x = 10;	// the first letter descriptor starts at address 10
			// Descriptors are packed one after another, so each start depends on the length of the
			// string before it.
			eedata.Manufacturer = readStringDescriptor(x, ReadBuffer);
			// Steps past the text plus one word, which must match the layout writeStringDescriptor
			// produced.
			x = x + eedata.Manufacturer.length()+1;	// set the address to the end of the descriptor
			eedata.Product = readStringDescriptor(x, ReadBuffer);
			x = x + eedata.Product.length()+1;
			eedata.SerialNumber = readStringDescriptor(x, ReadBuffer);

			return eedata;	// a eprom ojbect with the correct data
		}
		catch (Exception e) {	// something has gone wrong, or the FTDI device didn't respond correctly
			// Any failure during the reads, including a device that does not answer, gives null
			// rather than a partial object.
			return null;
		}
	}

	/** Write the data contained in the structure to the EEPROM
	 * @param eedata The data that will be written to the EEPROM
	 * @return 0: All OK, 1: Invalid object, the write failed or an exception occurred, 2: VID or PID is 0
	 */
	@Override
	short writeEeprom(FT_EEPROM eedata) {
		// Words this method does not set stay zero, because the chip is not read back first.
		int[] ReadBuffer = new int[64];	// 64 words of the eeprom which are readable
		int address;

		// Only the plain FT_EEPROM class is accepted; subclasses are rejected with 1.
		if (eedata.getClass() != FT_EEPROM.class){
			return 1;
		}

		try {// to write the eeprom
			ReadBuffer[1] = eedata.VendorId;
			ReadBuffer[2] = eedata.ProductId;
			// The release number is always written as 2.00, whatever the device reports.
			ReadBuffer[3] = 0x0200;	//release number -> 2.00
			ReadBuffer[4] = buildPowerWord(eedata);	// fill in the power stuff

			// find the manufacturer name
			address = 10;	// 10 is the first address of the descriptor
			// The last argument is the pointer word (7, 8 or 9) that records where this descriptor
			// sits and how long it is.
			address = writeStringDescriptor(eedata.Manufacturer, ReadBuffer, address, 7, true);
			address = writeStringDescriptor(eedata.Product, ReadBuffer, address, 8, true);
			if (eedata.SerNumEnable) {
			// With SerNumEnable false, no serial descriptor is written and word 9 keeps its
			// earlier value, which is zero here.
			address = writeStringDescriptor(eedata.SerialNumber, ReadBuffer, address, 9, true);
			}

			// The check runs after the buffer is built, so an ID of zero stops the write before
			// the device is touched.
			if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
				return 2;	// that EEPROM isn't programmed
			}

			// The checksum goes into word 63, so the buffer passed in must cover words 0 to 63.
			if (writeWithChecksum(ReadBuffer, 63) != true) {// write the data to the device, 63 is reserved for the checksum
				return 1;	//checksum invalid
			}
			return 0;	// all is written
		}
		catch (Exception e) {	// something has gone wrong
			e.printStackTrace();
			// An exception returns 1, the same code as a failed write.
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
		// Allocated before the size check, so a negative count throws here instead of returning
		// null.
		byte[] ByteData = new byte[nrOfBytes];	// the data which needs to be read
		int Address, ReadData;

		// Accepts at most one byte less than getUserAreaSize reports; zero bytes returns null.
		if (nrOfBytes == 0 || nrOfBytes > getUserAreaSize()-1){		// verify if it's possible to store all the data
			return null;
		}

		//configure the start-location for the data
		Address = 63-(getUserAreaSize()/2)-1;	// it's possible that there are blank locations in the eeprom
		Address = Address & 0xFFFF;

		for (x = 0; x < nrOfBytes; ) {	// fill the buffer
			ReadData = readWord(Address);
			Address++;
			if (x+1 < nrOfBytes) {	// skip the last character if it's needed
				// The low byte of each word is the earlier byte and the high byte the later
				// one; with an odd count the last high byte is dropped.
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

		// Empty data passes this check and still rewrites the EEPROM with the current contents.
		if (data.length > getUserAreaSize()) {
			return 0;	// trying to store too much data
		}

		// The whole image is read first, so rewriting it with a new checksum keeps the descriptors
		// unchanged.
		for (x = 0; x < 64; x++) {	// read all words
			ReadBuffer[x] = readWord(x);	// read one word at a time
		}

		Address = 63-(getUserAreaSize()/2)-1;	// the first address used by user data may have white spaces
		Address = Address & 0xFFFF;

		for (x = 0; x < data.length; ) {	// all data has to be added
			// Packs data[x] into the low byte and data[x+1] into the high byte. Example: {0x41,
			// 0x42} becomes 0x4241.
			ReadBuffer[Address] = (int)( ((x+1 < data.length ? data[x+1]&0xFF : 0)<<8) | (data[x]&0xFF));	// an odd last byte gets a zero high byte
			x = x + 2;	// expand to two bytes at a time
			Address++;
		}

		// Refuses to write when word 1 or 2 is zero, returning 0 just as a failed write does.
		if (ReadBuffer[1] == 0 || ReadBuffer[2] == 0) {
			return 0;	// that EEPROM isn't programmed
		}

		if (writeWithChecksum(ReadBuffer, 63) == false) {// write the data to the device
			return 0;
		}
		// The return value is the requested length; nothing on this path writes less.
		return data.length;	// return all the data
	}
}
