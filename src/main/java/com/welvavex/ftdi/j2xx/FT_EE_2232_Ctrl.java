/*
 * Converts between an FT_EEPROM_2232D object and the EEPROM word image, and reads and writes a
 * user area that follows the strings. writeEeprom builds the port A and B mode bits in word 0,
 * VID, PID, release, power and flags in words 1-5, then the strings and the chip type in word 10,
 * and stores the image with writeWithChecksum. readEeprom reads all wordCount words and decodes
 * the same fields. readBytes and writeBytes find the user area through getUserAreaSize, which
 * reads word 9 from the device on each call.
 */
package com.welvavex.ftdi.j2xx;

class FT_EE_2232_Ctrl extends FT_EE_Ctrl {

    /**
     * Passes 10 to detectChipType, where the 2232H controller passes 12.
     */
    FT_EE_2232_Ctrl(FT_Device ftDevice) {
        super(ftDevice);
        detectChipType(10);

    }

    /**
     * Returns 0 on a successful write. It returns 1 for an object whose class is not exactly
     * FT_EEPROM_2232D, for a failed write or for an exception. It returns 2 without writing when
     * the VID or PID word is zero.
     */
    @Override
    short writeEeprom(FT_EEPROM ft_EEPROM) {
        int[] wBuffer = new int[wordCount];
        if (ft_EEPROM.getClass() != FT_EEPROM_2232D.class) {
            // Not a FT2232D type
            return 1;
        }
        FT_EEPROM_2232D ft_EEPROM_2232D = (FT_EEPROM_2232D) ft_EEPROM;

        try {
            wBuffer[0] = 0;

            // With no FIFO, FIFO target or UART flag set, the mode falls
            // through to fast serial.
            if (ft_EEPROM_2232D.A_FIFO) // We run in FIFO mode
            {
                wBuffer[0] |= 0x0001;
            } else if (ft_EEPROM_2232D.A_FIFOTarget) {
                wBuffer[0] |= 0x0002;
            } else if (!ft_EEPROM_2232D.A_UART) {
                wBuffer[0] |= 0x0004;   // Fast serial
            }

            // High current drive is bit 4 for port A and bit 12 for port B, so A_HighIO together
            // with B_FIFO gives 0x0010 | 0x0100 = 0x0110.
            if (ft_EEPROM_2232D.A_HighIO) {
                wBuffer[0] |= 0x0010;   // A high current drive enable
            }

            if (ft_EEPROM_2232D.A_LoadVCP) {
                wBuffer[0] |= 0x0008;   // Load VCP Driver
            }

            if (ft_EEPROM_2232D.B_FIFO) // We run in FIFO mode
            {
                wBuffer[0] |= 0x0100;
            } else if (ft_EEPROM_2232D.B_FIFOTarget) {
                wBuffer[0] |= 0x0200;
            } else if (!ft_EEPROM_2232D.B_UART) {
                wBuffer[0] |= 0x0400;   // Fast serial
            }

            if (ft_EEPROM_2232D.B_HighIO) {
                wBuffer[0] |= 0x1000;   // B high current drive enable
            }
            if (ft_EEPROM_2232D.B_LoadVCP) {
                wBuffer[0] |= 0x0800;   // Load VCP Driver
            }

            wBuffer[1] = (int) ft_EEPROM_2232D.VendorId;
            wBuffer[2] = (int) ft_EEPROM_2232D.ProductId;
            // The release number is fixed at 0x0500, and readEeprom never reads it back.
            wBuffer[3] = (int) 0x0500;   // Device release Number
            wBuffer[4] = (buildPowerWord((FT_EEPROM) ft_EEPROM_2232D));
            wBuffer[5] = (buildFlags((FT_EEPROM) ft_EEPROM_2232D));

            // Write descriptor strings and get offsets
            int k = 0x4b;
            // Strings start at word 0x4B by default. When chipType is 70 they start at word 0xB
            // and writeStringDescriptor gets a true flag. Each returned value becomes the start
            // word of the next string.
            boolean isD2xxMode = false;
            if (chipType == 70) {
                k = 0xb;
                isD2xxMode = true;
            }

            k = writeStringDescriptor(ft_EEPROM_2232D.Manufacturer, wBuffer, k, 0x7, isD2xxMode);
            k = writeStringDescriptor(ft_EEPROM_2232D.Product, wBuffer, k, 0x8, isD2xxMode);
            if (ft_EEPROM_2232D.SerNumEnable) {
                writeStringDescriptor(ft_EEPROM_2232D.SerialNumber, wBuffer, k, 0x9, isD2xxMode);
            }

            // Write the EEPROM type
            wBuffer[0xa] = chipType;

            if ((wBuffer[0x1] != 0) && (wBuffer[0x2] != 0)) {
                return (short) (writeWithChecksum(wBuffer, wBuffer.length - 1) ? 0 : 1);
            } else {
                return 2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception returns 1, the same value as a failed write.
            return 1;   // EEPROM error
        }
    }

    /**
     * For example, with word 9 = 0x1296 strCount is 75 + 9 = 84, and with wordCount 128 the area
     * is (128 - 2 - 84) * 2 = 84 bytes.
     */
    @Override
    int getUserAreaSize() {

        int dBuffer = readWord(9);
        // Both bytes of word 9 count bytes and are halved to words; unlike the 2232H version, no
        // extra word is reserved.
        int strCount = (dBuffer & 0x00ff) / 2 + ((dBuffer & 0xff00) >> 8) / 2;
        return (wordCount - 1 - 1 - strCount) * 2;
    }

    /**
     * Reads all wordCount words with no blank check first, and returns null if any read or decode
     * step throws.
     */
    @Override
    FT_EEPROM readEeprom() {
        FT_EEPROM_2232D ft_EEPROM_2232D = new FT_EEPROM_2232D();
        int[] buffer = new int[wordCount];
        try {
            for (int i = 0; i < wordCount; i++) {
                buffer[i] = readWord(i);
            }

            short _AVAL = 0;
            // Mode 3 and values 5 to 7 set none of the four mode flags for port A.
            switch (_AVAL = (short) (buffer[0] & 0x0007)) {
                case 0:
                    ft_EEPROM_2232D.A_UART = true;
                    break;

                case 1:
                    ft_EEPROM_2232D.A_FIFO = true;
                    break;

                case 2:
                    ft_EEPROM_2232D.A_FIFOTarget = true;
                    break;

                case 4:
                    ft_EEPROM_2232D.A_FastSerial = true;
                    break;
            }
            short _AloadVCP = 0;
            _AloadVCP = (short) ((buffer[0] & 0x0008) >> 3);
            if (_AloadVCP == 1) {
                ft_EEPROM_2232D.A_LoadVCP = true;
            } else {
                ft_EEPROM_2232D.A_HighIO = true;
            }

            _AloadVCP = (short) ((buffer[0] & 0x0010) >> 4);
            if (_AloadVCP == 1) {
                ft_EEPROM_2232D.A_HighIO = true;
            }

            short _BVAL = 0;
            // Port B decodes bits 8-10 with the same mapping as port A.
            switch (_BVAL = (short) ((buffer[0] & 0x0700) >> 8)) {
                case 0:
                    ft_EEPROM_2232D.B_UART = true;
                    break;

                case 1:
                    ft_EEPROM_2232D.B_FIFO = true;
                    break;

                case 2:
                    ft_EEPROM_2232D.B_FIFOTarget = true;
                    break;

                case 4:
                    ft_EEPROM_2232D.B_FastSerial = true;
                    break;
            }

            short _BloadVCP = 0;
            _BloadVCP = (short) ((buffer[0] & 0x0800) >> 11);
            if (_BloadVCP == 1) {
                ft_EEPROM_2232D.B_LoadVCP = true;
            } else {
                ft_EEPROM_2232D.B_LoadD2XX = true;
            }

            // Bit 12 is the B high-current bit that writeEeprom sets from B_HighIO.
            _BloadVCP = (short) ((buffer[0] & 0x1000) >> 12);
            if (_BloadVCP == 1) {
                ft_EEPROM_2232D.B_HighIO = true;
            }

            ft_EEPROM_2232D.VendorId = (short) buffer[1];
            ft_EEPROM_2232D.ProductId = (short) buffer[2];

            parsePowerWord((FT_EEPROM) ft_EEPROM_2232D, buffer[4]);

            // Read strings from EEPROM

            int manInd = buffer[7] & 0x00ff;
            // When chipType is 70, 0x80 is taken from the low byte of each string word before
            // halving. For example, 0x96 gives (0x96 - 0x80) / 2 = 11 = 0xB, the start that
            // writeEeprom uses. Otherwise 0x96 / 2 = 75 = 0x4B.
            if (chipType == 70) {
                manInd = manInd - 0x0080;
                ft_EEPROM_2232D.Manufacturer = readStringDescriptor(manInd / 2, buffer);
                ft_EEPROM_2232D.Product = readStringDescriptor(((buffer[8] & 0x00ff) - 0x0080) / 2, buffer);
                ft_EEPROM_2232D.SerialNumber = readStringDescriptor(((buffer[9] & 0x00ff) - 0x0080) / 2, buffer);

            } else {

                ft_EEPROM_2232D.Manufacturer = readStringDescriptor(manInd / 2, buffer);
                ft_EEPROM_2232D.Product = readStringDescriptor((buffer[8] & 0x00ff) / 2, buffer);
                ft_EEPROM_2232D.SerialNumber = readStringDescriptor((buffer[9] & 0x00ff) / 2, buffer);
            }
        } catch (Exception ex) {
            return null;
        }

        return ft_EEPROM_2232D;
    }

    /**
     * Returns null for 0 bytes or more than the area size, and packs each word low byte first.
     * Since this getUserAreaSize keeps only two extra words, the start works out to word strCount:
     * 84 in the example above, as 128 - 42 - 2.
     */
    @Override
    byte[] readBytes(int amount) {
        int k;
        int w;
        byte[] data = new byte[amount];

        if (amount == 0 || amount > getUserAreaSize()) {
            return null;
        }

        k = wordCount - (getUserAreaSize() / 2) - 1 - 1;
        for (int i = 0; i < data.length; k++) {
            w = readWord(k);
            if ((i + 1) < data.length) {
                data[i + 1] = (byte) ((w & 0xff00) >> 8);
            }
            data[i] = (byte) (w & 0xff);
            i += 2;
        }

        return data;
    }

    /**
     * Returns the byte count on success. It returns 0 if the data is longer than the area, if the
     * device's VID or PID word is zero, or if the checksummed write fails. Every word outside the
     * user area is written back as it was read.
     */
    @Override
    int writeBytes(byte[] BytesToWrite) {

        int k = 0;
        short wordCoords = 0;

        // First check for a suitable area size
        if (BytesToWrite.length > getUserAreaSize()) {
            return 0;
        } else {
            k = wordCount;
        }

        int[] userBuffer = new int[k];

        // 1st read all the EEPROM content
        for (int i = 0; i < userBuffer.length; i++) {
            userBuffer[i] = readWord(i);
        }

        wordCoords = (short) (k - getUserAreaSize() / 2 - 1 - 1);
        // Bytes go in low byte first per word, as readBytes expects.
        for (int i = 0; i < BytesToWrite.length; wordCoords++) {
            int w = 0;
            // For an odd length the final word gets a high byte of 0.
            if ((i + 1) < BytesToWrite.length) {
                w = (BytesToWrite[i + 1] & 0x00ff);
            }
            w = w << 8;
            w = w | ((int) BytesToWrite[i] & 0x00ff);
            userBuffer[wordCoords] = w;
            i += 2;
        }

        if ((userBuffer[0x1] != 0) && (userBuffer[0x2] != 0)) {
            if (!writeWithChecksum(userBuffer, wordCount - 1)) {
                return 0;
            }
        } else {
            return 0;
        }

        return BytesToWrite.length;

    }

}
