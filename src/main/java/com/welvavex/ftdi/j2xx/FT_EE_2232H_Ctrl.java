/*
 * Translates between an FT_EEPROM_2232H object and the word image of the device EEPROM, and gives
 * byte access to a user area that follows the descriptor strings. writeEeprom packs the port
 * modes, VID and PID, power, flags, drive settings, strings and TPRDRV into a wordCount-long array
 * and stores it through writeWithChecksum. readEeprom reads every word with readWord and unpacks
 * the same layout. readBytes and writeBytes find the user area through getUserAreaSize, which
 * reads word 9 from the device on each call, so the string entries must already be stored before
 * byte access works. writeBytes reads the whole image and writes it all back, changing only the
 * user-area words.
 */
package com.welvavex.ftdi.j2xx;

class FT_EE_2232H_Ctrl extends FT_EE_Ctrl
{

    /**
     * detectChipType is called with 12 here, where the 2232D controller passes 10; the chipType
     * field read later in this class decides where strings start and is stored in word 12.
     */
    FT_EE_2232H_Ctrl(FT_Device ftDevice)
    {
        super(ftDevice);
        detectChipType(12);

    }

    /**
     * Returns 0 after a successful checksummed write. It returns 1 for an object that is not
     * exactly FT_EEPROM_2232H (a subclass is refused too), for a failed write or for any
     * exception. It returns 2 without writing when the VID or PID word is zero.
     */
    @Override
    short writeEeprom(FT_EEPROM ft_EEPROM)
    {
        // Words that no step below sets stay 0 in the image that is written.
        int[] wBuffer = new int[wordCount];
        if (ft_EEPROM.getClass() != FT_EEPROM_2232H.class)
        {
            // Not a FT2232H type
            return 1;
        }
        FT_EEPROM_2232H ft_EEPROM_2232H = (FT_EEPROM_2232H) ft_EEPROM;

        try
        {
            // Initialize Word0
            wBuffer[0] = 0;
            // A UART port leaves its three mode bits at 0. Otherwise FIFO wins over FIFO target,
            // and with neither set the port is marked fast serial. For example, A_UART false,
            // A_FIFO false and A_FIFOTarget true give 0x0002.
            if (!ft_EEPROM_2232H.A_UART)
            {
                // We run in FIFO mode
                if (ft_EEPROM_2232H.A_FIFO)
                    wBuffer[0] |= 0x0001;
                else if (ft_EEPROM_2232H.A_FIFOTarget)
                    wBuffer[0] |= 0x0002;
                else
                    wBuffer[0] |= 0x0004;   // Fast serial
            }
            if (ft_EEPROM_2232H.A_LoadVCP)
                wBuffer[0] |= 0x0008;   // Load VCP Driver            

            // Port B uses the same scheme shifted up 8 bits, so B in FIFO mode with VCP loaded
            // adds 0x0100 | 0x0800 = 0x0900 to word 0.
            if (!ft_EEPROM_2232H.B_UART)
            {
                // We run in FIFO mode
                if (ft_EEPROM_2232H.B_FIFO)
                    wBuffer[0] |= 0x0100;
                else if (ft_EEPROM_2232H.B_FIFOTarget)
                    wBuffer[0] |= 0x0200;
                else
                    wBuffer[0] |= 0x0400;   // Fast serial
            }
            if (ft_EEPROM_2232H.B_LoadVCP)
                wBuffer[0] |= 0x0800;   // Load VCP Driver

            // Bit 15 of word 0 is the bit that readEeprom reads back as PowerSaveEnable.
            if (ft_EEPROM_2232H.PowerSaveEnable)
                wBuffer[0] |= 0x8000;

            // These two words must both be nonzero, or the method returns 2 before anything is
            // written.
            wBuffer[1] = (int) ft_EEPROM_2232H.VendorId;         // VID
            wBuffer[2] = (int) ft_EEPROM_2232H.ProductId;        // PID
            // The release number is fixed at 0x0700, while the 2232D controller writes 0x0500;
            // readEeprom does not read it back.
            wBuffer[3] = (int) 0x0700;   // Device release Number
            wBuffer[4] = (buildPowerWord((FT_EEPROM) ft_EEPROM));// Power value
            wBuffer[5] = buildFlags(ft_EEPROM);           // Flags

            // Drive currents, slew and schmitt input settings
            wBuffer[6] = 0;   
            // Word 6 holds four 4-bit groups: AL in bits 0-3, AH in 4-7, BL in 8-11 and BH in
            // 12-15. In each group, bits 0-1 are the drive current, bit 2 is slow slew and bit 3
            // is Schmitt input. For example, AL_DriveCurrent 2 with slow slew gives 0x0006.
            // readEeprom gives back only 0 to 3 from each 2-bit field.
            wBuffer[6] |= (ft_EEPROM_2232H.AL_DriveCurrent != -1) ? ft_EEPROM_2232H.AL_DriveCurrent : 0;
            if (ft_EEPROM_2232H.AL_SlowSlew)
                wBuffer[6] |= 0x0004;           
            if (ft_EEPROM_2232H.AL_SchmittInput)
                wBuffer[6] |= 0x0008;
            // The -1 check gives 0 for an unset drive current on every port.
            wBuffer[6] |= (short) (((ft_EEPROM_2232H.AH_DriveCurrent != -1) ? ft_EEPROM_2232H.AH_DriveCurrent : 0) << 4);
            if (ft_EEPROM_2232H.AH_SlowSlew)
                wBuffer[6] |= 0x0040;
            if (ft_EEPROM_2232H.AH_SchmittInput)
                wBuffer[6] |= 0x0080;
            wBuffer[6] |= (short) (((ft_EEPROM_2232H.BL_DriveCurrent != -1) ? ft_EEPROM_2232H.BL_DriveCurrent : 0) << 8);
            if (ft_EEPROM_2232H.BL_SlowSlew)
                wBuffer[6] |= 0x0400;
            if (ft_EEPROM_2232H.BL_SchmittInput)
                wBuffer[6] |= 0x0800;
            wBuffer[6] |= (short) (((ft_EEPROM_2232H.BH_DriveCurrent != -1) ? ft_EEPROM_2232H.BH_DriveCurrent : 0) << 12);
            if (ft_EEPROM_2232H.BH_SlowSlew)
                wBuffer[6] |= 0x4000;
            if (ft_EEPROM_2232H.BH_SchmittInput)
                wBuffer[6] |= 0x8000;

            // Write descriptor strings and get offsets
            int k = 0x4D;
            // Strings start at word 0x4D by default. When chipType is 70 they start at word 13 and
            // writeStringDescriptor gets a true flag. Each call's return value is passed as the
            // start word of the next string, which chains the strings one after another.
            boolean isD2xxMode = false;
            if (chipType == 70)
            {
                k = 13;
                isD2xxMode = true;
            }

            k = writeStringDescriptor(ft_EEPROM_2232H.Manufacturer, wBuffer, k, 0x7, isD2xxMode);
            k = writeStringDescriptor(ft_EEPROM_2232H.Product, wBuffer, k, 0x8, isD2xxMode);
            // With SerNumEnable false the serial-number call, whose word argument is 9, is
            // skipped. The return value is dropped because no string follows.
            if (ft_EEPROM_2232H.SerNumEnable)
                writeStringDescriptor(ft_EEPROM_2232H.SerialNumber, wBuffer, k, 0x9, isD2xxMode);

            // TPRDRV values 0 to 3 go into bits 3-4 of word 11, so 2 gives 0x0010. Any other value
            // writes 0. readEeprom reads the same two bits back.
            switch (ft_EEPROM_2232H.TPRDRV)
            {
                case 3:
                    wBuffer[11] = 0x0018;
                    break;
                case 2:
                    wBuffer[11] = 0x0010;
                    break;
                case 1:
                    wBuffer[11] = 0x0008;
                    break;
                case 0:
                default:
                    wBuffer[11] = 0x0000;
                    break;
            }

            // Write the EEPROM type
            wBuffer[12] = chipType;

            // wordCount - 1 is passed to writeWithChecksum, the same bound that writeBytes uses.
            if ((wBuffer[1] != 0) && (wBuffer[2] != 0))
            {
                return (short) (writeWithChecksum(wBuffer, wBuffer.length - 1) ? 0 : 1);
            }
            else
            {
                return 2;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // An exception returns 1, the same value as a failed write.
            return 1;
        }
    }

    /**
     * The low and high bytes of word 9 are each halved and summed as strCount. The result takes
     * that plus three words from wordCount and converts words to bytes. For example, with
     * wordCount 128 and word 9 = 0x1296: 150/2 + 18/2 = 84, and (128 - 3 - 84) * 2 = 82 bytes.
     */
    @Override
    int getUserAreaSize()
    {
        int dBuffer = readWord(9);
        int strCount = (dBuffer & 0x00ff) / 2 + ((dBuffer & 0xff00) >> 8) / 2;
        return (wordCount - 1 - 1 - strCount - 1) * 2;
    }

    /**
     * Returns a default FT_EEPROM_2232H without reading when blank is set, and null if any read or
     * decode step throws. Otherwise it returns the object filled from all wordCount words.
     */
    @Override
    FT_EEPROM readEeprom()
    {
        FT_EEPROM_2232H ft_EEPROM_2232H = new FT_EEPROM_2232H();
        int[] buffer = new int[wordCount];

        if (blank)
        {
            return ft_EEPROM_2232H;
        }

        try
        {
            for (int i = 0; i < wordCount; i++)
            {
                buffer[i] = readWord(i);
            }

            int srcVal = buffer[0];

            short _AVAL = 0;
            // Mode values 0, 3, 5, 6 and 7 all map to UART, and only one of the mode flags is set
            // for port A.
            switch (_AVAL = (short) (srcVal & 0x0007))
            {
                case 0:
                    ft_EEPROM_2232H.A_UART = true;
                    break;
                case 1:
                    ft_EEPROM_2232H.A_FIFO = true;
                    break;
                case 2:
                    ft_EEPROM_2232H.A_FIFOTarget = true;
                    break;
                case 3:
                    ft_EEPROM_2232H.A_UART = true;
                    break;
                case 4:
                    ft_EEPROM_2232H.A_FastSerial = true;
                    break;
                default:
                    ft_EEPROM_2232H.A_UART = true;
                    break;
            }
            short _AloadVCP = 0;
            _AloadVCP = (short) ((srcVal & 0x0008) >> 3);
            // A_LoadVCP and A_LoadD2XX are always set as opposites, both decided by bit 3 alone.
            if (_AloadVCP == 1)
            {
                ft_EEPROM_2232H.A_LoadVCP = true;
                ft_EEPROM_2232H.A_LoadD2XX = false;
            }
            else
            {
                ft_EEPROM_2232H.A_LoadVCP = false;
                ft_EEPROM_2232H.A_LoadD2XX = true;
            }

            short _BVAL = 0;
            // Port B decodes bits 8-10 with the same mapping as port A, including UART for 3 and
            // for values above 4.
            switch (_BVAL = (short) ((srcVal & 0x0700) >> 8))
            {
                case 0:
                    ft_EEPROM_2232H.B_UART = true;
                    break;
                case 1:
                    ft_EEPROM_2232H.B_FIFO = true;
                    break;
                case 2:
                    ft_EEPROM_2232H.B_FIFOTarget = true;
                    break;
                case 3:
                    ft_EEPROM_2232H.B_UART = true;
                    break;
                case 4:
                    ft_EEPROM_2232H.B_FastSerial = true;
                    break;
                default:
                    ft_EEPROM_2232H.B_UART = true;
                    break;
            }

            short _BloadVCP = 0;
            _BloadVCP = (short) ((srcVal & 0x0800) >> 11);
            if (_BloadVCP == 1)
            {
                ft_EEPROM_2232H.B_LoadVCP = true;
                ft_EEPROM_2232H.B_LoadD2XX = false;
            }
            else
            {
                ft_EEPROM_2232H.B_LoadVCP = false;
                ft_EEPROM_2232H.B_LoadD2XX = true;
            }

            short _PowerSaveEnable = 0;
            _PowerSaveEnable = (short) ((srcVal & 0x8000) >> 15);
            ft_EEPROM_2232H.PowerSaveEnable = (_PowerSaveEnable == 1);

            // The short casts keep the low 16 bits, so a stored 0x6001 comes back as the same
            // ProductId.
            ft_EEPROM_2232H.VendorId = (short) buffer[1];
            ft_EEPROM_2232H.ProductId = (short) buffer[2];

            // Word 3, the release number, is skipped; power comes from word 4 and the flags from
            // word 5.
            parsePowerWord((FT_EEPROM) ft_EEPROM_2232H, buffer[4]);
            parseFlags((FT_EEPROM) ft_EEPROM_2232H, buffer[5]);

            // Read out the driver strentgh levels
            switch (buffer[6] & 0x0003)
            {
                // Each masked 2-bit field can only be 0 to 3, and it maps directly to the same
                // drive-current value.
                default:
                case 0:
                    ft_EEPROM_2232H.AL_DriveCurrent = 0;
                    break;
                case 1:
                    ft_EEPROM_2232H.AL_DriveCurrent = 1;
                    break;
                case 2:
                    ft_EEPROM_2232H.AL_DriveCurrent = 2;
                    break;
                case 3:
                    ft_EEPROM_2232H.AL_DriveCurrent = 3;
                    break;
            }
            ft_EEPROM_2232H.AL_SlowSlew = (short) (buffer[6] & 0x0004) == 4;
            ft_EEPROM_2232H.AL_SchmittInput = (short) (buffer[6] & 0x0008) == 8;

            short _Strength = 0;
            _Strength = (short) ((buffer[6] & 0x0030) >> 4);
            switch (_Strength)
            {
                default:
                case 0:
                    ft_EEPROM_2232H.AH_DriveCurrent = 0;
                    break;
                case 1:
                    ft_EEPROM_2232H.AH_DriveCurrent = 1;
                    break;
                case 2:
                    ft_EEPROM_2232H.AH_DriveCurrent = 2;
                    break;
                case 3:
                    ft_EEPROM_2232H.AH_DriveCurrent = 3;
                    break;
            }
            ft_EEPROM_2232H.AH_SlowSlew = (short) (buffer[6] & 0x0040) == 64;
            ft_EEPROM_2232H.AH_SchmittInput = (short) (buffer[6] & 0x0080) == 128;

            _Strength = (short) ((buffer[6] & 0x0300) >> 8);
            switch (_Strength)
            {
                default:
                case 0:
                    ft_EEPROM_2232H.BL_DriveCurrent = 0;
                    break;
                case 1:
                    ft_EEPROM_2232H.BL_DriveCurrent = 1;
                    break;
                case 2:
                    ft_EEPROM_2232H.BL_DriveCurrent = 2;
                    break;
                case 3:
                    ft_EEPROM_2232H.BL_DriveCurrent = 3;
                    break;
            }
            ft_EEPROM_2232H.BL_SlowSlew = (short) (buffer[6] & 0x0400) == 1024;
            ft_EEPROM_2232H.BL_SchmittInput = (short) (buffer[6] & 0x0800) == 2048;

            _Strength = (short) ((buffer[6] & 0x3000) >> 12);
            switch (_Strength)
            {
                default:
                case 0:
                    ft_EEPROM_2232H.BH_DriveCurrent = 0;
                    break;
                case 1:
                    ft_EEPROM_2232H.BH_DriveCurrent = 1;
                    break;
                case 2:
                    ft_EEPROM_2232H.BH_DriveCurrent = 2;
                    break;
                case 3:
                    ft_EEPROM_2232H.BH_DriveCurrent = 3;
                    break;
            }
            ft_EEPROM_2232H.BH_SlowSlew = (short) (buffer[6] & 0x4000) == 16384;
            ft_EEPROM_2232H.BH_SchmittInput = (short) (buffer[6] & 0x8000) == 32768;

            // Read out the TPRDRV byte
            _Strength = (short) ((buffer[11] & 0x0018) >> 3);
            if (_Strength < 4)
            {
                ft_EEPROM_2232H.TPRDRV = _Strength;
            }
            else
            {
                ft_EEPROM_2232H.TPRDRV = 0;
            }

            // Read strings from EEPROM

            int manInd = buffer[7] & 0x00ff;
            // When chipType is 70, 0x80 is taken from the low byte of each string word before
            // halving. For example, a low byte of 0x9A gives (0x9A - 0x80) / 2 = 13, the start
            // that writeEeprom uses for that type. Otherwise 0x9A / 2 = 77 = 0x4D, the default
            // start.
            if (chipType == 70)
            {
                manInd = manInd - 0x0080;
                ft_EEPROM_2232H.Manufacturer = readStringDescriptor(manInd / 2, buffer);
                ft_EEPROM_2232H.Product = readStringDescriptor(((buffer[8] & 0x00ff) - 0x0080) / 2, buffer);
                ft_EEPROM_2232H.SerialNumber = readStringDescriptor(((buffer[9] & 0x00ff) - 0x0080) / 2, buffer);

            }
            else
            {
                ft_EEPROM_2232H.Manufacturer = readStringDescriptor(manInd / 2, buffer);
                ft_EEPROM_2232H.Product = readStringDescriptor((buffer[8] & 0x00ff) / 2, buffer);
                ft_EEPROM_2232H.SerialNumber = readStringDescriptor((buffer[9] & 0x00ff) / 2, buffer);
            }

        }
        catch (Exception ex)
        {
            // Any exception gives null, not a partly filled object.
            return null;
        }
        return ft_EEPROM_2232H;
    }

    /**
     * Returns null for 0 bytes or more than getUserAreaSize() bytes. A negative amount throws,
     * because the array is allocated before the check. With an odd amount, the high byte of the
     * last word is dropped: amount 3 reads two words and keeps the low byte of the second.
     */
    @Override
    byte[] readBytes(int amount)
    {
        int k;
        int w;
        byte[] data = new byte[amount];

        if (amount == 0 || amount > getUserAreaSize())
        {
            return null;
        }

        // The user area sits just before the last two words. Each word is split into two bytes,
        // low byte first.
        k = (short) (wordCount - (getUserAreaSize() / 2) - 1 - 1);
        for (int i = 0; i < data.length; k++)
        {
            w = readWord(k);
            if ((i + 1) < data.length)
            {
                data[i + 1] = (byte) ((w & 0xff00) >> 8);
            }
            data[i] = (byte) (w & 0xff);
            i += 2;
        }

        return data;
    }

    @Override
    int writeBytes(byte[] BytesToWrite)
    {

        int k = 0;
        short wordCoords = 0;

        // First check for a suitable area size
        if (BytesToWrite.length > getUserAreaSize())
        {
            return 0;
        }
        else
        {
            k = wordCount;
        }

        int[] userBuffer = new int[k];
        // 1st read all the EEPROM content
        for (int i = 0; i < userBuffer.length; i++)
        {
            userBuffer[i] = readWord(i);
        }

        // The start word is wordCount minus the user-area words minus two, the same start that
        // readBytes uses. With 82 bytes and wordCount 128 the area begins at 128 - 41 - 2 = 85.
        wordCoords = (short) (k - (getUserAreaSize() / 2) - 1 - 1);

        for (int i = 0; i < BytesToWrite.length; wordCoords++)
        {
            int w = 0;
            // For an odd length the final word gets a high byte of 0.
            if ((i + 1) < BytesToWrite.length)
            {
                w = (BytesToWrite[i + 1] & 0x00ff);
            }
            // Packed low byte first, the same order readBytes unpacks.
            w = w << 8;
            w = w | ((int) BytesToWrite[i] & 0x00ff);
            userBuffer[wordCoords] = w;
            i += 2;
        }

        // The check uses the VID and PID words as read from the device; a zero in either means 0
        // is returned and nothing is written.
        if ((userBuffer[0x1] != 0) && (userBuffer[0x2] != 0))
        {
            if (!writeWithChecksum(userBuffer, wordCount - 1))
            {
                return 0;
            }
            return BytesToWrite.length;
        }
        else
        {
            return 0;
        }

    }

}
