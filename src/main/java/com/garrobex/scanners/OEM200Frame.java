/*
 * Parses one framed reply from a card reader out of a raw byte buffer and, when the frame checks
 * out, decodes a card number from it. The constructor does all the work: it drops bytes before the
 * first 'S', reads a little-endian length and a command byte, and verifies an 8-bit checksum, then
 * dispatches on the command. A raw-data command flows through processRawData into processPACS,
 * which sets PACS. Callers read isFrameCorrect and getPACS afterward; PACS stays 0 unless a
 * raw-data frame of a supported bit length was decoded.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class OEM200Frame
{
    final byte SOM = (byte)'S';
    /**
     * Command codes matched against frame byte 5 in processCommand; any other code passes the
     * checksum but does nothing.
     */
    final int OSDP_ACK = 0x40;
    final int OSDP_RAW = 0x50;

    /**
     * Payload bytes between the 6-byte header and the trailing checksum; filled only when the
     * checksum step is reached with Len above 8.
     */
    ByteArrayBuffer Data = new ByteArrayBuffer(0);

    int         PACS;
    byte        Addr, Ctrl;
    int         Len, reCmd;

    boolean     bFrameCorrect = false;

    public OEM200Frame(ByteArrayBuffer Packet)
    {
        ByteArrayBuffer frame = new ByteArrayBuffer(0);

        // Anything before the first 'S' is dropped; with no 'S' at all the frame stays empty and
        // fails the size check below.
        int iProtoStart = findInArray(SOM, Packet.toByteArray(), 0);

        if ( iProtoStart >= 0 )
        {
            frame.append(Packet.toByteArray(), iProtoStart, Packet.length() - iProtoStart);
        }


        PACS = 0;

        bFrameCorrect = false;

        if ( frame.length() > 6 )
        {
            if ( frame.byteAt(0) == SOM )
            {
                Addr = (byte)(frame.byteAt(1));

                // The length is little-endian over bytes 2 and 3 and counts the whole frame,
                // header and checksum included; for example 0x10,0x00 gives 16.
                Len = ((frame.byteAt(2) & 0xFF) | ((frame.byteAt(3) & 0xFF) << 8));

                Ctrl = (byte)(frame.byteAt(4));

                ScannerHandler.gLogger.putt("OEM200Frame.frame has length: %d\n", Len);
                ScannerHandler.gLogger.putt("OEM200Frame.packet has length: %d\n", frame.length());

                // Bytes buffered beyond Len are ignored, and a Len of 6 or less is rejected.
                if (Len > 6 && Len <= frame.length())
                {
                    reCmd = frame.byteAt(5) & 0xFF;

                    // Skips the 6 header bytes and stops before the checksum at index Len-1,
                    // giving Len-7 payload bytes.
                    if (Len > 8)
                        Data.append(frame.toByteArray(), 6, Len-7);

                    ScannerHandler.gLogger.putt("OEM200Frame.Received frame for command %02X\n", reCmd);
                    ScannerHandler.gLogger.putt("OEM200Frame.Frame length %d\n", Len);

                    // The last frame byte must equal the two's complement of the 8-bit sum of all
                    // earlier bytes.
                    bFrameCorrect = CalculateCheckSum8(frame.toByteArray(), Len - 1) == frame.byteAt(Len - 1);

                    ScannerHandler.gLogger.putt("OEM200Frame.Frame is correct: %B\n", bFrameCorrect);

                    if (bFrameCorrect) {
                        processCommand();
                    }
                    else
                    {
                        ScannerHandler.gLogger.putt("OEM200Frame.Frame is incorrect - ignore\n");
                    }
                }
                else
                {
                    ScannerHandler.gLogger.putt("OEM200Frame.Received frame has length %d but expected %d\n", frame.length(), Len);
                }
            }
            else
            {
                ScannerHandler.gLogger.putt("OEM200Frame.SOM not found\n");
            }
        }
        else
        {
            ScannerHandler.gLogger.putt("OEM200Frame.Frame is small - ignore\n");
        }

    }

    private static int findInArray(byte b, byte[] array, int from) {
        for (int i = from; i < array.length; i++) {
            if (array[i] == b) return i;
        }
        return -1;
    }

    int CalculateCheckSum8(byte[] Buffer, int BufLen)
    {
        // Negates the 8-bit sum so that all Len bytes together sum to 0 mod 256; a sum of 0x3A
        // gives 0xC6. Both sides of the constructor's comparison are signed byte values, so they
        // match without masking.
        return (byte)(0x100-(short)CalculateSum8(Buffer,BufLen));
    }

    byte CalculateSum8(byte[] Buffer,int BufLen)
    {
        short k;
        short Sum = 0;

        // The short sum can wrap, but only its low 8 bits are returned, and wrapping does not
        // change them.
        for (k = 0; k < BufLen; k++)
        {
            Sum += (short)(Buffer[k]);
        }

        return (byte)(Sum);
    }

    public int getPACS()
    {
        return(PACS);
    }

    public boolean isFrameCorrect()
    {
        return(bFrameCorrect);
    }

    void processACK()
    {
        ScannerHandler.gLogger.putt("OEM200Frame.processACK\n");
    }

    void processCommand()
    {
        switch (reCmd)
        {
            case OSDP_ACK:
                processACK();
                break;

            case OSDP_RAW:
                processRawData();
                break;
        }
    }

    int processPACS(int Len, ByteArrayBuffer Data)
    {
        ScannerHandler.gLogger.putt("OEM200Frame.processPACS\n");

        int pacs = 0;

        // Len is a bit count rounded up to whole bytes, so 26 bits needs (26+7)/8 = 4 bytes; a
        // shorter buffer yields 0.
        if (Data.length() < (Len + 7) / 8)
        {
            ScannerHandler.gLogger.putt("OEM200Frame.processPACS - not enough data bytes\n");
            return pacs;
        }

        switch (Len)
        {
            case 26:
                // Packs four bytes big-endian so the first received bit sits at bit 31. The shift
                // by 7 and the 16-bit mask then keep bits 9 through 24, counted from that first
                // bit.
                pacs = ((Data.byteAt(0) & 0xFF) << 24 | (Data.byteAt(1) & 0xFF) << 16 | (Data.byteAt(2) & 0xFF) << 8 | Data.byteAt(3) & 0xFF) >> 7;
                pacs &= 0x0000FFFF;
                break;

            case 40:
                pacs = (int)(RS4Scanner.bytesToLong(Data.toByteArray()) >> 1);
                pacs &= 0x00FFFFFF;
                break;

            case 36:
                // Five bytes form a 40-bit value, and shifting by 13 then keeping 20 bits returns
                // bits 7 through 26 counted from the first bit. Lengths other than 26, 36 and 40
                // return 0.
                pacs = (int)((((long)Data.byteAt(0) & 0xFF) << 32 | (long)(Data.byteAt(1) & 0xFF) << 24 | (long)(Data.byteAt(2) & 0xFF) << 16 | (long)(Data.byteAt(3) & 0xFF) << 8 | (long)(Data.byteAt(4) & 0xFF)) >> 13);
                pacs &= 0x000FFFFF;
                break;
        }

        return pacs;
    }

    void processRawData()
    {
        ScannerHandler.gLogger.putt("OEM200Frame.processRawData\n");

        if (Data.length() < 4)
        {
            ScannerHandler.gLogger.putt("OEM200Frame.Raw data is small - ignore\n");
            return;
        }

        // Raw payload layout: reader number, format code, two bytes giving the bit count passed to
        // processPACS, then the card bits from offset 4.
        int readerNumber = Data.byteAt(0);
        int formatCode = Data.byteAt(1);
        int iDatBitsLen = Data.byteAt(2) & (Data.byteAt(3)<<8) + 0xFF;

        ScannerHandler.gLogger.putt("reader number: %d\n", readerNumber + 1);
        ScannerHandler.gLogger.putt("format code: %d\n", formatCode);
        ScannerHandler.gLogger.putt("Databits has length: %d\n", iDatBitsLen);

        ByteArrayBuffer Databits = new ByteArrayBuffer(0);

        Databits.append(Data.toByteArray(),4, Data.length()-4);

        ScannerHandler.gLogger.putt("Databits: ");
        ScannerHandler.gLogger.putHex(Databits.toByteArray());

        PACS = processPACS(iDatBitsLen, Databits);
    }
}
