/*
 * Drives an RFID reader over a byte link by queuing command indexes and sending the bytes each one
 * selects from CMD_DATA. Replies are framed as a 10-byte header followed by attribute-value pairs
 * (AVPs). Incoming bytes collect in m_strSavedData, and processCommandResponse runs
 * processStandardFrame over them: it locates a header, slices AVPs into m_avps with getNextAvp,
 * and hands each AVP to processAvpAttr, which posts EPC, TID or user data. A reply accepted for
 * the command in m_iLastCmdSent sends the next queued command, and an empty queue ends
 * configuration through finishMode. Three timers of this class cooperate: a delayed-config timer
 * that rebuilds the setup queue, a watchdog that reconfigures when a probe goes unanswered, and a
 * scanning timer that alternates read and idle phases. The flags bWaitingReset, bConfiguring and
 * bConfigured decide when parsing may start a reconfiguration.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reader-specific scanner. It overrides the base send, parse, timeout and config hooks to work
 * with the header-plus-AVP framing and the indexed command table below.
 */
public class ScanfobQIDScanner  extends RfidScanner
{

    /**
     * Sets the scanner type and starts unconfigured. iIntervalTime and Scanner.iLogMode are
     * static, so creating any instance resets the idle interval to 0 and turns off detailed
     * logging for every scanner, not just this one.
     */
    ScanfobQIDScanner(String sDeviceName, String mac, ScannerCallbacks scannerCallbacks, int iType){
		
		super(sDeviceName,  mac,  scannerCallbacks,  iType);
        m_iScannerType = SCANNER_SCANFOB_QID;
        iIntervalTime = 0;
        bConfiguring = false;
        bConfigured  = false;
        Scanner.iLogMode = LOG_OFF;
        ScannerHandler.gLogger.putt("ScanfobQIDScanner scanner object created\n");
	}



    /**
     * Byte pattern that getNextAvp searches for to resynchronise when an AVP declares an
     * implausible length.
     */
    private static final byte[] START_PACKET_MARKER = {};
    /**
     * Template that makeReadPointOfSource copies and patches at fixed offsets for each antenna
     * source.
     */
    private static final byte[] CMD_POINT_OF_SOURCE = {};


    /**
     * Rebuilds the whole setup sequence from scratch and runs on the delayed-config timer thread.
     * It clears bWaitingReset so processStandardFrame starts parsing again. It then queues the
     * info queries, power, antenna sources and finally the read-mode commands. Discovery or
     * StartConstantRead sends the first queued command, and each accepted reply in
     * processCommandResponse sends the next one.
     */
    private void delayedStartConfig() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.delayedStartConfig\n");

        bWaitingReset = false;
        bConfiguring = true;

        // Dropping the queued commands, the parsed AVPs and the buffered bytes means that no
        // half-received frame or stale command from an earlier sequence mixes into this one.
        m_lstCommands.clear();
        m_avps.clear();
        m_strSavedData.clear();

        // bShowedReaderInfo is set only when the 0x0076 reader-info AVP has been handled, so the
        // firmware and reader-info queries are repeated on each reconfiguration until one of them
        // succeeds.
        if (! bShowedReaderInfo) {
            putCommand(CMD_GET_FW_REV);
            putCommand(CMD_GET_READER_INFO);
        }

        putCommand(CMD_SET_POWER);

        // scan_params.antennas is a bitmap; setupAntennas turns it into one point-of-source
        // command per antenna.
        setupAntennas(scan_params.antennas);

        if (m_bConstantRead) {
            ScannerHandler.gLogger.putt("m_bConstantRead = true\n");
            StartConstantRead();
        } else {
            ScannerHandler.gLogger.putt("m_bConstantRead = false\n");
            // Both branches call Discovery, so the continuous-mode history does not change what is
            // queued here.
            if (isAfterContiniousMode) {
                Discovery();
            } else {
                Discovery();
            }
        }

    }


    /**
     * Builds an AVP whose reserved word is 0. shAvpLength is stored exactly as given and is not
     * derived from btAvpValue, so the caller must pass the full on-wire length: 6 header bytes
     * plus the value bytes. A 12-byte EPC, for example, needs 18.
     */
    public static CmdAVP generateAvp(int shAvpLength, int shAvpAttr, byte[] btAvpValue) {
        CmdAVP avp = new CmdAVP();
        avp.shReserved = 0;
        avp.shAvpLength = shAvpLength;
        avp.shAvpAttr = shAvpAttr;
        avp.btAvpValue = new ByteArrayBuffer(btAvpValue.length);
        avp.btAvpValue.append(btAvpValue, 0, btAvpValue.length);
        return avp;
    }

    /**
     * Serialises the header and then each AVP in array order into one array. The buffer grows from
     * capacity 1 as needed. The header's length field is written as it stands, so callers must sum
     * it before calling.
     */
    public static byte[] generateCommandFromAVPs(CmdHeader header, CmdAVP[] avps) {
        ByteArrayBuffer command = new ByteArrayBuffer(1);

        byte[] btTemp = header.getBytes();
        command.append(btTemp, 0, btTemp.length);

        for(CmdAVP avp : avps) {
            btTemp = avp.getBytes();
            command.append(btTemp, 0, btTemp.length);
        }

        return command.toByteArray();
    }

    /**
     * Outgoing headers carry 0x8001 in the fixed field. findHeaderOffset and getHeader on the
     * receive side instead expect the bytes 00 01 there, followed by the same vendor bytes 00 00
     * 53 58.
     */
    public static CmdHeader generateHeader(int shMessageID, int shOverallMessageLength) {
        CmdHeader header = new CmdHeader();
        header.shFixed = 0x8001;
        header.shMessageID = shMessageID;
        header.iVendorID = 0x5358;
        header.shOverallMessageLength = shOverallMessageLength;
        return header;
    }

    /**
     * Builds a seven-AVP command. The header length starts at 10 for the header itself and grows
     * by each AVP's declared length. With a 12-byte EPC the EPC AVP declares 18 and the other six
     * declare 8+15+8+8+8+8 = 55, giving 10+55+18 = 83. The caller stores the result in
     * CMD_DATA[CMD_READ_MEMORY].
     */
    public static byte[] generateReadUserMemoryCommand(int id, int startWordAddress, int wordCount, String epc) {
        ScannerHandler.gLogger.putt("generateReadUserMemoryCommand: %s, %d, %d\n", epc, startWordAddress, wordCount);
        byte[] bArrayEPC = RfidScanner.asciiToHex(epc);

        CmdHeader header = generateHeader(id, 10);

        CmdAVP[] avps = {
                generateAvp(8, 0x001, new byte[]{}),
                generateAvp(15, 0x00FB, new byte[]{}),
                generateAvp(8, 0x000F, new byte[]{}),
                generateAvp(bArrayEPC.length + 6, 0x0011, bArrayEPC),
                generateAvp(8, 0x0071, new byte[]{}),
                generateAvp(8, 0x004E, new byte[]{}),
                generateAvp(8, 0x0050, new byte[]{}),
        };

        for (CmdAVP avp : avps) {
            header.shOverallMessageLength += avp.shAvpLength;
        }

        return generateCommandFromAVPs(header, avps);
    }

    /**
     * Uses the same header-plus-summed-lengths assembly as generateReadUserMemoryCommand. writeEPC
     * stores the result in CMD_DATA[CMD_PROGRAMID_EPC], and processAvpAttr queues that command
     * once an abort has been confirmed.
     */
    public static byte[] generateWriteEPC(int id, String epc) {
        ScannerHandler.gLogger.putt("generateWriteEPC: %s\n", epc);
        byte[] bArrayEPC = RfidScanner.asciiToHex(epc);

        CmdHeader header = generateHeader(id, 10);

        CmdAVP[] avps = {
        };

        for (CmdAVP avp : avps) {
            header.shOverallMessageLength += avp.shAvpLength;
        }

        return generateCommandFromAVPs(header, avps);
    }

    /**
     * Plain linear search for the first index at or after offset where the whole marker matches.
     * It returns -1 when either array is empty, when the marker is longer than the data, or when
     * nothing matches. The inner bounds check treats a partial match at the end of the data as no
     * match. Example: data 01 02 03 02 03 with marker 02 03 and offset 2 returns 3.
     */
    public static int getMarkerOffset(ByteArrayBuffer data, byte[] marker, int offset) {
        byte[] btData = data.toByteArray();

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.getMarkerOffset. source buffer length=%d, marker length=%d\n",
                btData.length, marker.length);

        if  ((btData.length == 0) || (marker.length == 0) ) return -1;

        if ( marker.length > btData.length) return -1;

        for(int i = offset ; i < btData.length ; i++){
            if(btData[i] == marker[0]){
                boolean found = true;
                for(int j = 0 ; j < marker.length;j++)
                    if(!((btData.length > i+j) && (marker[j] == btData[i+j])) ){
                        found = false;
                        break;
                    }
                if(found)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Source 0 is always queued and enabled. When the map is non-zero, sources 1 to 3 are queued
     * as well, each enabled only if its bit (2, 4 or 8) is set; bit 1 is never tested. Example:
     * map 5 queues source 0 on, 1 off, 2 on and 3 off. A map of 0 or less queues source 0 only.
     */
    private void setupAntennas(int iAntennaMap) {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.setupAntennas: antenna=%d\n", iAntennaMap);

        // setup for first source
        CMD_DATA[CMD_POINT0_OF_SOURCE] = makeReadPointOfSource((byte)0, (byte)0, true);
        putCommand(CMD_POINT0_OF_SOURCE);

        if (iAntennaMap > 0) {
            // Add second source
            CMD_DATA[CMD_POINT1_OF_SOURCE] = makeReadPointOfSource((byte)0, (byte)1, (iAntennaMap & 2) == 2);
            putCommand(CMD_POINT1_OF_SOURCE);

            // Add third source
            CMD_DATA[CMD_POINT2_OF_SOURCE] = makeReadPointOfSource((byte)0, (byte)2, (iAntennaMap & 4) == 4);
            putCommand(CMD_POINT2_OF_SOURCE);

            // Add fourth source
            CMD_DATA[CMD_POINT3_OF_SOURCE] = makeReadPointOfSource((byte)0, (byte)3, (iAntennaMap & 8) == 8);
            putCommand(CMD_POINT3_OF_SOURCE);
        }
    }

    /**
     * Keeps at most one pending delayed-config task by cancelling any earlier one first. After
     * releaseResource it returns without scheduling anything. The task first fires after 700 ms
     * and cancels its own timer before delayedStartConfig runs, so the 30-second repeat period
     * never takes effect.
     */
    private void startDelayedConfigTimer() {
        // The stop also clears bConfiguring when no command is outstanding, which is why
        // bConfiguring is set again after the release check.
        stopDelayedConfigTimer();

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startDelayedConfigTimer (bReleaseResource=%B)\n", bReleaseResource);
        if(bReleaseResource) return;
        bConfiguring = true;

        taskDelayConfig = new TimerTask() {
            public void run() {
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.startDelayedConfigTimer.run()\n");
                stopDelayedConfigTimer();
                delayedStartConfig();
            }
        };
        timerDelayConfig = new Timer();

        try{
            timerDelayConfig.schedule(taskDelayConfig, 700, 30000);
        } catch (Exception e) {
            ScannerHandler.gLogger.putt("ScanfobQIDScanner.timerDelayConfig.schedule. exception: %s\n",
                    e.getMessage());
        }
        // Zero marks that no queued command is outstanding. While it stays 0, a reply is handled
        // under case 0 in processCommandResponse, and stopDelayedConfigTimer ends the configuring
        // state.
        m_iLastCmdSent=0;
    }

    /**
     *  Watch Dog Timer ( if response lost )
     */
    private void startWatchDogTimer() {
        // The first tick comes after 1 second, then one every watch_dog_timer seconds; the value
        // must be positive, and processStandardFrame only calls this when it is above 0. On each
        // tick, if an earlier tick sent a probe and bWaitResponse is still set, the scanner
        // reconfigures. Otherwise, in mode 0, a firmware-revision probe is sent.
        // processStandardFrame clears bWaitResponse whenever it parses any AVP. Example with 5 s:
        // probe at t=1 s; if no AVP arrives by t=6 s, startConfig runs.
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startWatchDogTimer[%d sec] (bReleaseResource=%B)\n",
                scan_params.watch_dog_timer, bReleaseResource);
        if(bReleaseResource) return;
        stopWatchDogTimer();

        taskWatchDog = new TimerTask() {
            @Override
            public void run() {
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.startWatchDogTimer.run() iCntWD=%d bWaitResponse=%B\n", iCntWD, bWaitResponse);
                if (( iCntWD > 0) && bWaitResponse ) {
                    ScannerHandler.gLogger.putt("ScanfobQIDScanner.WATCH DOG !!!! -----\n");
                    stopWatchDogTimer();
                    startConfig();
                } else {
                    if ( m_iMode == 0) {
                        sendCommand(CMD_GET_FW_REV);
                        bWaitResponse = true;
                    }
                }

                iCntWD++;
            }
        };
        // iCntWD is static, so this reset also affects the tick count that any other instance's
        // watchdog reads.
        iCntWD=0 ;//reset
        timerWatchDog = new Timer();

        timerWatchDog.schedule(taskWatchDog, 1000, scan_params.watch_dog_timer*1000);

    }

    /**
     * Besides cancelling, this ends the configuring state only when no command is outstanding.
     * Otherwise bConfiguring stays set, so processStandardFrame does not schedule yet another
     * configuration in the middle of a sequence. It is harmless to call when nothing is scheduled.
     */
    private void stopDelayedConfigTimer() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.stopDelayedConfigTimer\n");
        if (m_iLastCmdSent == 0) {
            bConfiguring = false;
            ScannerHandler.gLogger.putt("Configuring process stops\n");
        }

        if(timerDelayConfig !=null){
            timerDelayConfig.cancel();
            timerDelayConfig = null;
        }

        if(taskDelayConfig !=null){
            taskDelayConfig.cancel();
            taskDelayConfig = null;
        }
    }

    /**
     * Cancels both the timer and its task and nulls them, so repeated calls and a later
     * startWatchDogTimer start from a clean state.
     */
    private void stopWatchDogTimer() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.stopWatchDogTimer\n");
        if(timerWatchDog !=null){
            timerWatchDog.cancel();
            timerWatchDog = null;
        }

        if(taskWatchDog !=null){
            taskWatchDog.cancel();
            taskWatchDog = null;
        }
    }

    /**
     * Appends the read-cycle and discovery-trigger commands and sends whatever getNextCommand
     * returns. Commands queued earlier by delayedStartConfig therefore go first, and the rest
     * follow one per accepted reply.
     */
    public void Discovery() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.Discovery\n");
        putCommand(CMD_SET_READ_CYCLE_0);
        putCommand(CMD_SET_TRIGGER_DISCOVERY);
        sendCommand(getNextCommand()) ;
    }


    /**
     * Same queue-then-send pattern as Discovery, ending in continuous mode. A confirmed reply sets
     * isAfterContiniousMode.
     */
    void StartConstantRead() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.StartConstantRead\n");
        putCommand(CMD_SET_READ_CYCLE_0);
        putCommand(CMD_SET_CONTINUOUS_MODE);
        sendCommand(getNextCommand()) ;
    }

    /**
     * Queues the abort and sends the next queued command, which is the abort only when nothing
     * else is waiting.
     */
    void StopConstantRead() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.StopConstantRead\n");
        putCommand(CMD_ABORT);
        sendCommand(getNextCommand()) ;
    }


    /**
     * Like Discovery, but ends with a start-inventory command. Its confirmed reply clears
     * isAfterContiniousMode.
     */
    public void doScan() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.doScan\n");
        putCommand(CMD_SET_READ_CYCLE_0);
        putCommand(CMD_START_INVENTORY);
        sendCommand(getNextCommand()) ;
    }

    /**
     * Returns the first position whose bytes read 00 01 ?? ?? 00 00 53 58; bytes 2-3 (message ID)
     * and 8-9 (length) are not checked. Stopping at length-9 keeps all 10 header bytes inside the
     * buffer for getHeader. In a 12-byte buffer, for example, the last candidate start is 2.
     */
    int findHeaderOffset(ByteArrayBuffer s) {
        int l = -1;
        if (s != null)
            l = s.length();

        ScannerHandler.gLogger.putt("findHeaderOffset [l=%d]\n", l);

        if (s.length() >= 10) {
            for (int i = 0; i < s.length() - 9; i++) {
                if (s.byteAt(i) == 0 && s.byteAt(i + 1) == 1 &&
                        s.byteAt(i + 4) == 0 && s.byteAt(i + 5) == 0 &&
                        s.byteAt(i + 6) == 0x53 && s.byteAt(i + 7) == 0x58)
                {
                    ScannerHandler.gLogger.putt("header found at position: %d\n", i);
                    return i;
                }
            }
        }

        ScannerHandler.gLogger.putt("header NOT found\n");
        return -1;
    }

    /**
     * Parses 10 big-endian bytes at iOffset into the shared m_header and returns the offset just
     * past it. It returns 0 when the buffer is shorter than 10 bytes or the fixed field is not 1.
     * Masking each byte with 255 avoids sign extension. Example: 00 01 00 2A 00 00 53 58 00 30
     * gives message ID 42 and length 48, and the method returns iOffset+10.
     */
    int getHeader(ByteArrayBuffer s, int iOffset) {
        ScannerHandler.gLogger.putt("getHeader\n");

        if (s.length() >= 10) {
            int[] btData = new int[10];
            for (int i = 0; i < 10; i++)
                btData[i] = s.byteAt(iOffset + i) & 255;

            m_header.shFixed = (short) (btData[0] << 8);
            m_header.shFixed += btData[1];

            if (m_header.shFixed == 1) {
                m_header.shMessageID = (short) (btData[2] << 8);
                m_header.shMessageID += btData[3];
                m_header.iVendorID = (short) (btData[4] << 24);
                m_header.iVendorID += (btData[5] << 16);
                m_header.iVendorID += (btData[6] << 8);
                m_header.iVendorID += btData[7];
                m_header.shOverallMessageLength = (short) (btData[8] << 8);
                m_header.shOverallMessageLength += btData[9];

                ScannerHandler.gLogger.putt("message ID: %02X\n", m_header.shMessageID);
                ScannerHandler.gLogger.putt("vendor ID: %04X\n", m_header.iVendorID);
                ScannerHandler.gLogger.putt("message length: %d\n", m_header.shOverallMessageLength);

                // This flag makes processStandardFrame skip its header search on later chunks.
                // getNextAvp clears it when the declared message end is reached.
                m_bHeaderReceived = true;

                return iOffset + 10;
            }
        }

        return 0;
    }

    /**
     * Decodes one AVP at iOffset. The return value drives the loop in processStandardFrame: a
     * positive value is the next offset, and 0 stops the loop. On success the value bytes are
     * copied into a new AVP, which is appended to m_avps. Example: at offset 10 with declared
     * length 18, bytes 16 to 27 become the value and 28 is returned.
     */
    int getNextAvp(ByteArrayBuffer s, int iOffset) {
        if (Scanner.iLogMode == LOG_MORE)
            ScannerHandler.gLogger.putt("getNextAvp at offset: %d\n", iOffset);

        // A declared length that is reached exactly ends the message, so the header flag is
        // cleared for the next frame.
        if ((iOffset == m_header.shOverallMessageLength) && (m_header.shOverallMessageLength > 0) && m_bHeaderReceived) {
            ScannerHandler.gLogger.putt("We reached and of data, no more AVPs, exit\n");
            m_bHeaderReceived = false;
            return 0;
        }

        if (s.length() >= iOffset + 6) {
            CmdAVP avp = new CmdAVP();

            int[] btData = new int[6];
            for (int i = 0; i < 6; i++)
                btData[i] = s.byteAt(i + iOffset) & 255;

            avp.shReserved = btData[0] << 8;
            avp.shReserved += btData[1];

            // A reserved word of 1 is the start of an embedded header, so its 10 bytes are
            // skipped. If not enough bytes have arrived, iOffset is returned unchanged.
            if (avp.shReserved == 1) {
                if (s.length() >= iOffset + 9) {
                    if (Scanner.iLogMode == LOG_MORE)
                        ScannerHandler.gLogger.putt("header found, skip it\n");
                    m_bHeaderReceived = true;
                    return iOffset + 10;
                } else {
                    ScannerHandler.gLogger.putt("header flag detected, but not full data received. interrupt processing\n");
                    return iOffset;
                }
            }

            avp.shAvpLength = btData[2] << 8;
            avp.shAvpLength += btData[3];
            avp.shAvpAttr = btData[4] << 8;
            avp.shAvpAttr += btData[5];

            if (Scanner.iLogMode == LOG_MORE)
                ScannerHandler.gLogger.putt("expected AVP length: %d\n", avp.shAvpLength);

            // AVPs with zero length sometimes occur at the beginning of packet. Try to check next bytes and
            // find first non-zero byte. Possibly this will be beginning of new header
            // to-do: improve algorithm to determine correct beginning of next packet (header)
            if (avp.shAvpLength == 0) {
                ScannerHandler.gLogger.putt("ALARM!!! ZERO AVP size detected!!!\n");
                ScannerHandler.gLogger.putt("Lets fix zero AVP issue\n");

                for (int i = iOffset; i < s.length(); i++) {
                    if (s.byteAt(i) != 0) {
                        ScannerHandler.gLogger.putt("Found non-Zero byte at position %d: [%02X]\n", i, s.byteAt(i) & 255);
                        if ((i - iOffset) >= 3) {
                            ScannerHandler.gLogger.putt("Seems zero-AVP issue fixed. Lets wait for next AVP at: %d\n", i - 3);
                            return i - 3;
                        } else {
                            ScannerHandler.gLogger.putt("ALARM!!! non-Zero byte found at position: %d\n", i);
                        }
                    }
                }
            }

            avp.btAvpValue = new ByteArrayBuffer(0);

            // something going wrong!
            // to-do: lets implements strategy to fix possible additional bytes in buffer
            if ((avp.shAvpLength > 32) || (avp.shAvpLength < 8)) {
                ScannerHandler.gLogger.putt("ALARM!!!. something is going wrong!!!, AVP expected length has strange value %d!!!\n", avp.shAvpLength);
                int iMarkerOffset = getMarkerOffset(s, START_PACKET_MARKER, iOffset);
                if (iMarkerOffset >= 0) {
                    ScannerHandler.gLogger.putt("FIXED!!!. We found control marker offset: %d\n", iMarkerOffset);
                    return iMarkerOffset;
                } else {
                    ScannerHandler.gLogger.putt("NOT FIXED!!!. can't find marker offset\n");
                    m_bHeaderReceived = false;
                }
            }

            // The full AVP must be buffered and at least 6 bytes long. Otherwise 0 stops parsing,
            // and the bytes stay in m_strSavedData until more arrive.
            if (((avp.shAvpLength + (iOffset) <= s.length())) && (s.length() >= iOffset + 6) && (avp.shAvpLength >= 6)) {
                avp.btAvpValue.append(s.toByteArray(), iOffset + 6, avp.shAvpLength - 6);
                m_avps.add(avp);
                return iOffset + avp.shAvpLength;
            } else {
                ScannerHandler.gLogger.putt("buffer has rest of only: %d bytes\n", s.length() - iOffset);
                ScannerHandler.gLogger.putt("not full AVP received, expected %d bytes\n", avp.shAvpLength);
            }
        } else {
            ScannerHandler.gLogger.putt("buffer is too small: %d bytes but offset is %d\n", s.length(), iOffset + 6);
        }

        return 0;
    }

    /**
     * Copies the template so the shared CMD_POINT_OF_SOURCE bytes are never changed. Byte 17 gets
     * one of two values for enabled or disabled. Bytes 31 and 42 get the ASCII digits of iGpio and
     * iSource, since 48 is '0': source 2 becomes 50 ('2'). Only values 0 to 9 map to a single
     * digit.
     */
    protected byte[] makeReadPointOfSource(byte iGpio, byte iSource, boolean bEnable) {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.makeReadPointOfSource: source=%d antenna=%d Enable=%B\n", iGpio, iSource, bEnable);

        byte[] btCommand = Arrays.copyOf(CMD_POINT_OF_SOURCE, CMD_POINT_OF_SOURCE.length);

        if (bEnable) {
            btCommand[17] = (byte) 95;
        } else {
            btCommand[17] = (byte) 96;
        }

        btCommand[31] = (byte) (iGpio + 48);
        btCommand[42] = (byte) (iSource + 48);

        return btCommand;
    }

    @Override
    protected void noResponse() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.noResponse\n");

        int nextCmd;

        m_iMode = 3;

        if (m_iLastCmdSent == CMD_ABORT) {
            ScannerHandler.gLogger.putt("no response for abort command, skip it\n");

            stopResponseTimer();
            nextCmd = getNextCommand();

            if (nextCmd > -1) {
                bConfiguring = true;
                sendCommand(nextCmd);
            } else {
                ScannerHandler.gLogger.putt("no more command in queue\n");
                ScannerHandler.gLogger.putt("Configuring process stops\n");
                bConfiguring = false;
            }
        } else {
            ScannerHandler.gLogger.putt("iCntNoResponseReconfig = %d\n", iCntNoResponseReconfig);
            if (( m_iCmdRetry < 2) && ( iCntNoResponseReconfig < 2) ) {
                ScannerHandler.gLogger.putt("*****  most likely need reconfig [m_iCmdRetry = %d] ******\n", m_iCmdRetry);
                stopWatchDogTimer();
                startConfig();
                // The counter is reset only when a complete setup finishes in
                // processCommandResponse, so back-to-back timeouts allow at most two
                // reconfigurations.
                iCntNoResponseReconfig++;
            } else {
                super.noResponse();
            }
        }
    }
	
	/**
	 * Only logs. Statuses 4 and 0 add a second log line but change no state.
	 */
	public void notifyConnection(int status){
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.notifyConnection. Status: %d\n", status);

		if(status == 4 || status == 0) {
            ScannerHandler.gLogger.putt("ScanfobQIDScanner.notifyConnection\n");
        }
	}
	
    @Override
    protected boolean parsePacket(ByteArrayBuffer data){
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.parsePacket\n");
        return processStandardFrame(data);
    }

    /**
     * Decodes the value as UTF-8, splits it on spaces and fills fields chosen by attribute. For
     * 0x0022, the first 4 characters are the antenna label and the fourth byte is read as an ASCII
     * digit: a token whose fourth byte is '3' gives iCurrentAntenna 3. For 0x0076, the first two
     * tokens are model and serial. For 0x005C, the first token is the firmware release.
     */
    protected void parseReaderInfo(int iAttr, byte[] btData) {
        if ((btData != null) && (btData.length > 0)) {
            String sInfo = "";
            String[] sInfoArray = new String[0];

            try {
                sInfo = new String(btData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (sInfo.length() > 0) sInfoArray = sInfo.split(" ");

            if ((sInfoArray != null) && (sInfoArray.length >= 0)) {
                switch (iAttr) {
                    // result of antennas
                    case 0x0022:
                        if (sInfoArray[0].length() >= 4) {
                            sAntenna = sInfoArray[0].substring(0, 4);
                            iCurrentAntenna = btData[3] - '0';
                        }
                        break;

                    // reader information
                    case 0x0076:
                        if ((sInfoArray.length >= 2)) {
                            sModel = sInfoArray[0];
                            sSerial = sInfoArray[1];
                        }
                        break;

                    // firmware revision
                    case 0x005C:
                        if (sInfoArray[0].length() >= 1) sFWRel = sInfoArray[0];
                        break;
                }
            }
        }
    }

    /**
     * Only logs when the first value byte matches; it changes no state.
     */
    void processAvpCmd(CmdAVP avp) {

        if ((avp.btAvpValue.byteAt(0) == 0x96)) {
            ScannerHandler.gLogger.putt("command ReadTagData_EPC_C1G2\n");
        }
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer data){
        boolean bRes = false;

        bRes = processStandardFrame(m_strSavedData);
        if (bRes) {
            super.processCommandResponse(data);
        }

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse lastCmdSent = %d\n", m_iLastCmdSent);

        // set only for known commands whose response was processed
        boolean bProcessed = false;

        switch(m_iLastCmdSent){
            // Case 0 covers the abort that startConfig writes directly through sendData. That path
            // leaves m_iLastCmdSent at the 0 set by startDelayedConfigTimer.
            case 0:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse NULL\n");
                if(bRes) {
                    ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse NULL true\n");
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_ABORT:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_ABORT (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }

                break;

            case CMD_SET_READ_CYCLE_0:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_SET_READ_CYCLE_0 (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }

                break;

            case CMD_SET_TRIGGER_DISCOVERY:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_SET_TRIGGER_DISCOVERY (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }

                break;

            case CMD_SET_CONTINUOUS_MODE:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_SET_CONTINUOUS_MODE (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    // Remembers that the last confirmed read mode was continuous; a confirmed
                    // start-inventory clears it again.
                    isAfterContiniousMode = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_START_INVENTORY:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_START_INVENTORY (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    isAfterContiniousMode = false;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_READ_MEMORY:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_READ_MEMORY (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_GET_READER_INFO:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_GET_INFO (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_GET_FW_REV:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_GET_FW_REV (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_SET_POWER:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_SET_POWER (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_SET_BAUDRATE:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_SET_BAUDRATE (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_PROGRAMID_EPC:
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_PROGRAMID_EPC (isProcessed=%B)\n", bRes);

                if (bRes) {
                    bProcessed = true;
                    m_iCmdRetry=3;
                }
                break;

            case CMD_POINT0_OF_SOURCE:
            case CMD_POINT1_OF_SOURCE:
            case CMD_POINT2_OF_SOURCE:
            case CMD_POINT3_OF_SOURCE:
                // The logged antenna number is index minus CMD_POINT0_OF_SOURCE plus 1, so
                // CMD_POINT2_OF_SOURCE logs 3. This relies on the four constants being
                // consecutive.
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse CMD_POINT_OF_SOURCE.Antenna: %d (isProcessed=%B)\n",
                        m_iLastCmdSent + 1 - CMD_POINT0_OF_SOURCE, bRes);

                if (bRes)
                {
                    bProcessed=true;
                    m_iCmdRetry=3;
                }

                break;
        }

        if(bProcessed){
            ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse bRes=true\n");
            int iNextCmd;

            iNextCmd=getNextCommand();
            if(iNextCmd>-1){
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse iNextCmd>-1\n");
                sendCommand(iNextCmd);

            } else {

                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processCommandResponse finishMode\n");
                // An empty queue after the abort, or with no command outstanding, does not count
                // as finished setup, so bConfigured stays false.
                if ((m_iLastCmdSent != CMD_ABORT) && (m_iLastCmdSent > 0)){
                    ScannerHandler.gLogger.putt("Configuring process stops. Setup done\n");

                    bConfiguring = false;
                    bConfigured  = true;
                    // Resetting to 0 means a later stray reply falls into case 0 instead of being
                    // matched to the completed command.
                    m_iLastCmdSent = 0;
                    iCntNoResponseReconfig=0;

                    finishMode();
                }
            }
        }


        return bRes;
    }

    /**
     * Returns true when any parsed AVP reports that it answers the outstanding command. While
     * bWaitingReset is set, it returns true without parsing. It also starts the delayed
     * configuration whenever the scanner is neither configured nor configuring. Frames shorter
     * than 8 bytes are not parsed for AVPs.
     */
    public boolean processStandardFrame(ByteArrayBuffer data) {

        ScannerHandler.gLogger.putt("processStandardFrame data length: %d\n", data.length());

        // bWaitingReset starts true and is cleared only by delayedStartConfig. Until then, no data
        // is parsed and no configuration is triggered from here.
        if (bWaitingReset) {
            ScannerHandler.gLogger.putt("processStandardFrame. WaitingReset. return\n");
            return true;
        }

        if ( isCurGenuine ) {
            if (Scanner.iLogMode == LOG_MORE)
                ScannerHandler.gLogger.putHex(data.toByteArray());
        }

        boolean bReturn = false;

        if (Scanner.iLogMode == LOG_MORE)
            ScannerHandler.gLogger.putt("Configured: %B, configuring: %B\n",bConfigured, bConfiguring);

        if (!bConfigured && !bConfiguring) {
            startDelayedConfigTimer();
        }

        if (data.length() >= 8) {
            byte btData[] = data.toByteArray().clone();
            if (data.length() > 0)
            {
                if (((short) btData[0]) == 0xFF) {
                    ScannerHandler.gLogger.putt("found 0xFF at the begin, erase\n");
                    m_strSavedData.clear();
                    m_strSavedData.append(btData, 1, btData.length - 1);
                    data = m_strSavedData;
                }
            }

            int iOffset = 0;

            // The header search runs only at the start of a message. While a header is in
            // progress, AVPs are read from offset 0 of the new data.
            if (!m_bHeaderReceived) {
                // trying to determine some information
                int iHeaderOffset = findHeaderOffset(data);
                if (iHeaderOffset != -1) {
                    iOffset = getHeader(data, iHeaderOffset);
                } else {
                    iOffset = 0;
                    ScannerHandler.gLogger.putt("Header not found\n");
                }
            }

            // Looks like header is OK. Lets go to next step
            if (data.length() > iOffset  ) {
                m_avps.clear();
                // When the header declares more bytes than are buffered, the method returns false
                // and consumes nothing, so the next call can see the whole message.
                if (m_bHeaderReceived && (iOffset > 0) && (m_header.shOverallMessageLength > 0) && (data.length() < m_header.shOverallMessageLength)) {
                    // not full packet received
                    bReturn = false;
                } else {
                    ScannerHandler.gLogger.putt("try to detect AVPs for packet[iffset:%d]:\n",iOffset);
                    int iNextAvpOffset = 0;
                    int iCounter = 0;
                    // At most 300 calls to getNextAvp. Reaching the cap is treated as a runaway,
                    // and the buffered bytes are discarded.
                    do {
                        iCounter++;
                        iNextAvpOffset = getNextAvp(data, iOffset);
                        if ((iNextAvpOffset > 0) && (iCounter < 300)) {
                            iOffset = iNextAvpOffset;
                        }
                    } while ((iNextAvpOffset > 0) && (iCounter < 300));

                    ScannerHandler.gLogger.putt("offset after frame processing: %d  [iterations: %d]\n", iOffset, iCounter);
                    // if we have more than 300 iterations it mean some of issues in algorithm
                    if (iCounter >= 300) {
                        ScannerHandler.gLogger.putt("m_strSavedData.clear()\n");
                        m_strSavedData.clear();
                    }

                    // Removes the consumed bytes from m_strSavedData. Example: with 40 bytes
                    // buffered and a final offset of 28, the last 12 bytes are kept for the next
                    // call.
                    if (m_strSavedData.length() > iOffset) {
                        byte[] btRest = m_strSavedData.toByteArray();
                        m_strSavedData.clear();
                        m_strSavedData.append(btRest, iOffset, btRest.length - iOffset);
                        ScannerHandler.gLogger.putt("rest of data after frame processing: %d (iOffset=%d)\n", m_strSavedData.length(), iOffset);
                    } else {
                        m_strSavedData.clear();
                    }

                    if (m_avps.size() > 0) {
                        ScannerHandler.gLogger.putt("", m_avps.size());
                        boolean bEPCReceived = false;
                        boolean bImmediateResponse = false;

                        // Results are OR-ed, so a single AVP that answers the outstanding command
                        // makes the whole frame count as accepted.
                        for (CmdAVP avp : m_avps) {
                            if (avp.shAvpAttr == 0x11) bEPCReceived = true;
                            if (avp.shAvpAttr == 0x5C) bImmediateResponse = true;
                            bReturn |= processAvpAttr(avp);
                        }

                        ScannerHandler.gLogger.putt("", bEPCReceived, bImmediateResponse);

                        // Any parsed AVP counts as a reply for the watchdog. A received EPC
                        // restarts the watchdog, so its probe timing counts from the latest tag
                        // read.
                        bWaitResponse=false;
                        if (scan_params.watch_dog_timer > 0 ) {

                            if (bEPCReceived) startWatchDogTimer();
                        }

                        // After the loop, iNextAvpOffset is positive only when it stopped on the
                        // 300-iteration cap.
                        if (iNextAvpOffset > 0) {
                            byte[] btRest = m_strSavedData.toByteArray();
                            int iRestDataSize = btRest.length - iNextAvpOffset;

                            ScannerHandler.gLogger.putt("processStandardFrame(rest data): SavedData(L=%d) iOffset=%d RestData=%d \n", m_strSavedData.length(), iNextAvpOffset, iRestDataSize);
                            m_strSavedData.clear();
                            if (iRestDataSize > 0)
                                m_strSavedData.append(btRest, iNextAvpOffset, iRestDataSize);
                        }
                    } else {

                        if (((short) btData[btData.length - 1]) == 0xFE) {
                            ScannerHandler.gLogger.putt("found 0xFE at the end, erase\n");
                            m_strSavedData.clear();
                            data.clear();
                        }
                    }
                }
            }
        } else if (data.length() > 0) {
           byte btData[] = data.toByteArray().clone();

            if ((btData.length > 0) && (((short) btData[btData.length - 1]) == 0xFE)) {
                ScannerHandler.gLogger.putt("found 0xFE at the end, erase\n");
                m_strSavedData.clear();
                data.clear();
            }
        }

        return bReturn;
    }

    @Override
    public void releaseResource() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.releaseResource\n");
        super.releaseResource();
        bReleaseResource=true;
        stopDelayedConfigTimer();
        stopWatchDogTimer();
    }

    @Override
    protected void sendCommand(int index){


        ScannerHandler.gLogger.putt("ScanfobQIDScanner.sendCommand: %d (Timeout: %d)\n", index, 1500);
        m_iLastCmdSent=index;
        sendData(1500, CMD_DATA[index]);


    }

    /**
     * Starts the base response timer with the same value for both arguments, then writes the
     * bytes.
     */
    public void sendData(int timeout, byte[] data){

        startResponseTimer(timeout,timeout);
        sendData(data);
    }
	
	/**
	 * True switches to continuous reading. False stops it and queues discovery. StopConstantRead
	 * and Discovery each call sendCommand, so two commands are sent without waiting for a reply in
	 * between.
	 */
	public void setCMode(boolean mode){
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.setCMode: %B\n", mode);
        if (mode) {
            StartConstantRead();
        } else {
            StopConstantRead();
            Discovery();
        }
	}

	/**
	 * Converts the argument by multiplying by 100, so 4 gives 400. startScanningTimer uses the
	 * result as the timer period. The field is static and therefore shared by all instances.
	 */
	public void setIntervalTime (int time) {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.setIntervalTime: %d\n", time);
        iIntervalTime = time * 100;
	}

	@Override
	public void setPower(int percent) {

        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        int power = iPow_Max_mW*percent/100;
        byte mass[] = ByteBuffer.allocate(4).putInt(power).array();

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.setPower[max=%d] %d : [%02X][%02X][%02X][%02X]\n", iPow_Max_mW, percent, mass[0], mass[1], mass[2], mass[3]);
        CMD_DATA[CMD_SET_POWER][24]=mass[0];
        CMD_DATA[CMD_SET_POWER][25]=mass[1];
        CMD_DATA[CMD_SET_POWER][26]=mass[2];
        CMD_DATA[CMD_SET_POWER][27]=mass[3];

	}

	@Override
	public void setScanningTime(int time) {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.setScanningTime: %d\n", time);
        iScanningTime = time * 100;
	}

    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startConfig\n");
        m_iCmdRetry=3;
        bConfigured = false;
        super.startConfig();
        startDelayedConfigTimer();

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.send CMD_ABORT (Timeout: %d)\n", 300);
        sendData(300, CMD_DATA[CMD_ABORT]);
    }

	@Override
	public void startDisconnect(){
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startDisconnect\n");
        sendCommand(CMD_ABORT);
        SystemClock.sleep(100);
	}

	/**
	 * Marks the scanning phase before starting constant reading, so the next tick of the scanning
	 * timer switches to waiting.
	 */
	void startScanning() {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startScanning\n");
        iCurrentType = TYPE_SCANNING;
        StartConstantRead();
	}

    /**
     * Alternates between two phases. A tick in the scanning phase replaces the timer with a
     * waiting-phase timer, which stops reading. A tick in the waiting phase calls startScanning,
     * which resumes reading under the same timer. The first tick always comes after 200 ms. With a
     * period of 400: idle for 200 ms, read for 400 ms, then idle again.
     */
    protected void startScanningTimer(int type, int iSec) {
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.startScanningTimer.Type:%d  Period:%d\n",type, iSec);

        taskScanning = new TimerTask() {
            @Override
            public void run() {
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.startScanningTimer.run() iCurrentType=%d\n",iCurrentType);

                switch (iCurrentType) {
                    case TYPE_WAITING:
                        startScanning();
                        break;
                    case TYPE_SCANNING:
                        // Calls this method again from the timer's own thread, which cancels the
                        // currently running timer; Timer allows cancel from its own task.
                        startScanningTimer(TYPE_WAITING, iIntervalTime);
                        break;
                }
            }
        };

        iCurrentType = type;
        if (type == TYPE_WAITING) StopConstantRead();

        // The timer of the previous phase is cancelled; taskScanning is already the new task.
        if (timerScanning != null) timerScanning.cancel();
        timerScanning = new Timer();
        timerScanning.scheduleAtFixedRate(taskScanning, 200, iSec);
    }

	@Override
	public void stopScanner(){
        ScannerHandler.gLogger.putt("ScanfobQIDScanner.stopScanner\n");
        StopConstantRead();
		super.stopScanner();
	}

    /**
     * Cancels and nulls both the task and the timer and does nothing when they are already null,
     * so it can be called repeatedly.
     */
    protected void stopScanningTimer() {

        if (taskScanning!=null) {
            ScannerHandler.gLogger.putt("ScanfobQIDScanner.stopScanningTimer\n");
            taskScanning.cancel();
            taskScanning = null;
        }

        if (timerScanning != null) {
            timerScanning.cancel();
            timerScanning = null;
        }

    }

    /**
     * Arms a tag write but does not send it. It returns at once if a program command is already
     * queued. The next EPC seen in write mode sends an abort. That abort's result code queues
     * CMD_PROGRAMID_EPC, and the write's own result code reports back and reconfigures. Clearing
     * the queue drops any pending setup commands.
     */
    public void writeEPC(String strNewTagId) {

        for( Integer i : m_lstCommands){
            if(i == CMD_PROGRAMID_EPC){
                ScannerHandler.gLogger.putt("writeId-return by reason of cmd present of m_lstCommands");
                return;
            }
        }

        ScannerHandler.gLogger.putt("ScanfobQIDScanner.writeEPC (%s)\n", strNewTagId);

        m_iMode = MODE_RFID_WRITE_ID;

        m_lstCommands.clear();

        m_strNewTagId = strNewTagId;
        // Uses message ID 0 for the write command, independent of m_iID.
        CMD_DATA[CMD_PROGRAMID_EPC] = generateWriteEPC(0, strNewTagId);
    }

	/**
	 * An iSize of -1, or one past the end of the array, means the whole array. Each byte is masked
	 * to 0..255 before formatting, and the pieces are concatenated in order.
	 */
	protected String getAscii(byte[] szData, int iSize){
		String szResult="";
		
		if(iSize==-1 || iSize>szData.length)
			iSize=szData.length;
		
		for(int i=0;i<iSize;i++){
			int c=szData[i]& 0x0FF;
			
			szResult+=String.format("", c);
		}
		return szResult;
	}

	/**
	 * Formats each byte in order without masking, so the sign of the byte reaches the formatter.
	 */
	protected String getHEX(byte[] szData){
		String szResult="";
		
		for(int i=0;i<szData.length;i++){
			byte c=szData[i];
			szResult+=String.format("", c);
		}
		return szResult;
	}
	
	@Override
	public void sendData(byte[] Data)
	{
		super.sendData(Data);
	 
	}

    /**
     * Returns true only for AVPs that count as answering the outstanding command: a command name
     * of 0x13, any result code, or an EPC. All other attributes update state or post data and
     * return false.
     */
    boolean processAvpAttr(CmdAVP avp) {
        String sData = "";

        switch (avp.shAvpAttr) {
            // command name
            case 0x0001: {
                int iCmdName = (avp.btAvpValue.byteAt(0) << 8) | (avp.btAvpValue.byteAt(1) & 255);
                ScannerHandler.gLogger.putt("command name: %02X\n", iCmdName);
                if (iCmdName != 0x13) return false;
                ScannerHandler.gLogger.putt("have response for inventory command\n");
                return true;
            }

            // result code
            case 0x0002: {
                // ByteBuffer reads big-endian by default, so the first two value bytes form the
                // result code.
                short shResult = ByteBuffer.wrap(avp.btAvpValue.toByteArray()).getShort();
                ScannerHandler.gLogger.putt("mode: %d, waiting for abort: %d\n", m_iMode, m_bWaitingForAbort ? 1 : 0);

                // Runs the write sequence. A confirmed abort queues the program command and
                // advances m_iID. A confirmed write reports its result, finishes the mode and
                // reconfigures.
                if (m_bWaitingForAbort) {
                    m_bWaitingForAbort = false;
                    m_bWriteID = true;
                    m_iID++;
                    putCommand(CMD_PROGRAMID_EPC);
                    ScannerHandler.gLogger.putt("constant read mode interrupted, write EPC\n");
                } else if (m_bWriteID) {
                    m_bWriteID = false;
                    ScannerHandler.gLogger.putt("EPC written\n");
                    ScannerHandler.gLogger.putt("result code: %X\n", (int) shResult);
                    sendWriteEPCResponse(shResult, "");
                    finishMode();
                    startConfig();
                }

                ScannerHandler.gLogger.putt("AVP ResultCode = %d\n", (int) shResult);
                return true;
            }

            // EPC
            case 0x0011:
                // A tag report stops the response timer, so it counts as a reply to whatever
                // command is outstanding.
                stopResponseTimer();
                m_strLastEPC = getAscii(avp.btAvpValue.toByteArray(), -1);

                if (!isCurGenuine)
                    ScannerHandler.gLogger.putt("Got EPC value: %s\n", "Unlicensed SDM.");
                else
                    ScannerHandler.gLogger.putt("Got EPC value: %s\n", m_strLastEPC);

                // In write mode only the first EPC sends the abort; m_bWaitingForAbort blocks
                // repeats until the abort's result code clears it.
                if ((m_iMode == MODE_RFID_WRITE_ID) && !m_bWaitingForAbort) {
                    ScannerHandler.gLogger.putt("Try to abort constant read mode\n");
                    sendCommand(CMD_ABORT);
                    m_bWaitingForAbort = true;
                } else {
                    if (m_bUserDataPost) {
                        // Queues one memory read for this EPC under a fresh message ID, unless an
                        // abort is already outstanding. The abort is sent in both cases, and the
                        // queued read follows once a reply advances the queue.
                        if (m_iLastCmdSent != CMD_ABORT) {
                            ScannerHandler.gLogger.putt("Try to read user data\n");
                            CMD_DATA[CMD_READ_MEMORY] = generateReadUserMemoryCommand(m_iID, 0, m_iUserDataSize, m_strLastEPC);
                            putCommand(CMD_READ_MEMORY);
                            m_iID++;
                        }
                        sendCommand(CMD_ABORT);
                    }

                    if (m_bEpcPost)
                        sData = "" + RfidScanner.formatEPC_TID_CSNData(m_strLastEPC, m_strEpcPostingFormat, scan_params.byteOrderPost);

                    // Posts here only when neither TID nor user data is requested. Otherwise
                    // posting happens in the 0x004D handler, once the extra data has arrived.
                    if (!m_bTidPost && !m_bUserDataPost)
                        postData(sData, iCurrentAntenna);
                }
                return true;

            // antenna
            case 0x0022:
                parseReaderInfo(avp.shAvpAttr, avp.btAvpValue.buffer());
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processAvp.Antenna: %s [%d]\n", sAntenna, iCurrentAntenna);
                return false;

            // user data
            case 0x004D: {
                ScannerHandler.gLogger.putt("Received user data\n");
                String sPost;
                if (m_bEpcPost)
                    sPost = "" + RfidScanner.formatEPC_TID_CSNData(m_strLastEPC, m_strEpcPostingFormat, scan_params.byteOrderPost);
                else
                    sPost = "";

                // The TID comes from the first 8 value bytes. It is skipped when the first parsed
                // AVP in this frame has attribute 150.
                if (m_bTidPost && (m_avps.get(0).shAvpAttr != 150)) {
                    m_strLastTID = getAscii(avp.btAvpValue.toByteArray(), 8);
                    if (sPost.length() > 0) sPost = sPost + ",";
                    sPost = sPost + RfidScanner.formatEPC_TID_CSNData(m_strLastTID, m_strTidPostingFormat, scan_params.byteOrderPost);
                }

                // Without user data, the EPC and TID are posted together and the last EPC is
                // cleared, so the next tag starts fresh.
                if (!m_bUserDataPost) {
                    postData(sPost, iCurrentAntenna);
                    m_strLastEPC = "";
                    return false;
                }

                ScannerHandler.gLogger.putt("need to newPACS user data\n");
                String sUserData = getAscii(avp.btAvpValue.toByteArray(), avp.btAvpValue.length());
                if (!isCurGenuine) {
                    ScannerHandler.gLogger.putt("tag ID: %s\n", "Unlicensed SDM.");
                } else {
                    ScannerHandler.gLogger.putt("tag ID: %s\n", sPost);
                    ScannerHandler.gLogger.putt("user data: %s\n", sUserData);
                }

                // Joins the parts with commas, for example EPC,TID,USER. It then restarts base
                // configuration and constant reading to resume scanning after the memory read.
                postData((sPost.length() > 0 ? sPost + "," : sPost)
                        + RfidScanner.formatUserData(sUserData, m_strUserDataPostingFormat), iCurrentAntenna);
                m_strLastEPC = "";
                super.startConfig();
                StartConstantRead();
                return false;
            }

            // TX power
            case 0x0052: {
                // Reads the first four value bytes as a big-endian int.
                int iPower = ByteBuffer.wrap(avp.btAvpValue.buffer()).getInt();
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processAvp.PowerGet: %d\n", iPower);
                return false;
            }

            // firmware revision
            case 0x005C:
                parseReaderInfo(avp.shAvpAttr, avp.btAvpValue.buffer());
                ScannerHandler.gLogger.putt("FW release: %s\n", sFWRel);
                return false;

            // reader information
            case 0x0076:
                parseReaderInfo(avp.shAvpAttr, avp.btAvpValue.buffer());
                showToast(1, String.format("Reader Information:\nModel:%s Serial:%s FW Rel:%s", sModel, sSerial, sFWRel));
                bShowedReaderInfo = true;
                return false;

            // RSSI
            case 0x007A: {
                // Masks to an unsigned 16-bit value and also logs it as signed: bytes FF B0 log as
                // 65456 and -80.
                int iRssi = ByteBuffer.wrap(avp.btAvpValue.buffer()).getShort() & 0xFFFF;
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processAvp.RSSI: %02X(%d)\n", iRssi, (short) iRssi);
                return false;
            }

            default:
                return false;
        }
    }

    /**
     * Wire layout: 2 reserved bytes, 2 length bytes and 2 attribute bytes, all big-endian, then
     * the value. Only the low 16 bits of each int field are written, so a length of 0x10012 goes
     * out as 00 12.
     */
    public static class CmdAVP {
        int shReserved;
        int shAvpLength;
        int shAvpAttr;
        ByteArrayBuffer btAvpValue;

        byte[] getBytes() {
            ByteArrayBuffer output = new ByteArrayBuffer(1);

            output.append((shReserved >> 8) & 255);
            output.append(shReserved & 255);
            output.append((shAvpLength >> 8) & 255);
            output.append(shAvpLength & 255);
            output.append((shAvpAttr >> 8) & 255);
            output.append(shAvpAttr & 255);
            output.append(btAvpValue.toByteArray(), 0, btAvpValue.length());

            return output.toByteArray();
        }
    }

    /**
     * Fixed 10-byte header: fixed field (2 bytes), message ID (2), vendor ID (4) and overall
     * length (2), all big-endian. Only the low bits that fit each width are written.
     */
    public static class CmdHeader {
        int shFixed;
        int shMessageID;
        int iVendorID;
        int shOverallMessageLength;

        byte[] getBytes() {
            ByteArrayBuffer output = new ByteArrayBuffer(1);

            output.append((shFixed >> 8) & 255);
            output.append(shFixed & 255);
            output.append((shMessageID >> 8) & 255);
            output.append(shMessageID & 255);
            output.append((iVendorID >> 24) & 255);
            output.append((iVendorID >> 16) & 255);
            output.append((iVendorID >> 8) & 255);
            output.append(iVendorID & 255);
            output.append((shOverallMessageLength >> 8) & 255);
            output.append(shOverallMessageLength & 255);

            return output.toByteArray();
        }
    }


    /**
     * Each constant is an index into CMD_DATA and a possible value of m_iLastCmdSent. No constant
     * uses 0, which means that no queued command is outstanding. The four source constants must
     * stay consecutive for the antenna arithmetic in processCommandResponse.
     */
    protected static final byte CMD_ABORT = 1;
    protected static final byte CMD_SET_READ_CYCLE_0 = 2;
    protected static final byte CMD_SET_TRIGGER_DISCOVERY = 3;
    protected static final byte CMD_SET_CONTINUOUS_MODE = 4;
    protected static final byte CMD_START_INVENTORY = 5;
    protected static final byte CMD_READ_MEMORY = 6;
    protected static final byte CMD_GET_READER_INFO = 7;
    protected static final byte CMD_GET_FW_REV = 8;
    protected static final byte CMD_SET_POWER = 9;
    protected static final byte CMD_SET_BAUDRATE = 10;
    protected static final byte CMD_PROGRAMID_EPC = 11;
    protected static final byte CMD_POINT0_OF_SOURCE = 12;
    protected static final byte CMD_POINT1_OF_SOURCE = 13;
    protected static final byte CMD_POINT2_OF_SOURCE = 14;
    protected static final byte CMD_POINT3_OF_SOURCE = 15;

    /**
     * This static table is shared by all instances and changed at run time: setPower,
     * setupAntennas, writeEPC and processAvpAttr overwrite entries, and later sends use the new
     * bytes.
     */
    protected static final byte [][] CMD_DATA = {
            {},
            {(byte)0xAB},
            {},
            {},
            {},
            {},
            {}, // dummy data (will be set according software logic)
            {},
            {},
            {},
            {},
            {}, // dummy data (will be set according software logic)
            {}, // dummy data (will be set according software logic)
            {}, // dummy data (will be set according software logic)
            {}, // dummy data (will be set according software logic)
            {}, // dummy data (will be set according software logic)
    };
    /**
     * Static count of watchdog ticks since startWatchDogTimer last reset it. A value above 0 means
     * at least one probe opportunity has passed.
     */
    static int iCntWD = 0;

    String m_strLastEPC;
    String m_strLastTID;
    String sModel = "";
    String sSerial = "";
    String sFWRel = "";
    String sAntenna = "";
    /**
     * Set when the watchdog sends its probe and cleared once any AVP is parsed.
     */
    boolean bWaitResponse;
    boolean isAfterContiniousMode = false;
    boolean bShowedReaderInfo = false;
    /**
     * True from a parsed header until its declared length is reached, and also set by a header
     * embedded in an AVP stream.
     */
    boolean m_bHeaderReceived = false;
    /**
     * Message ID for generated memory reads. It is incremented after each read request and after
     * each confirmed abort in write mode.
     */
    int m_iID = 5;
    /**
     * Stays -1 until an antenna AVP is parsed. It is passed with every posted record.
     */
    int iCurrentAntenna = -1;

    /**
     * Phase values that drive the switch in startScanningTimer; -1 means the timer has not started
     * yet.
     */
    final int TYPE_SCANNING = 0;
    final int TYPE_WAITING = 1;
    int iCurrentType = -1;
    /**
     * Static, and set to 0 by every constructor, so the 400 ms default holds only until an
     * instance is created.
     */
    static int iIntervalTime = 400; // 400 ms by default
    static int iScanningTime = 400;

    TimerTask taskScanning = null;
    Timer timerScanning = null;

    TimerTask taskDelayConfig = null;
    Timer timerDelayConfig = null;

    TimerTask taskWatchDog = null;
    Timer timerWatchDog = null;
    /**
     * Once true, both timer start methods return early. Nothing in this class sets it back to
     * false.
     */
    boolean bReleaseResource = false;

    /**
     * Reused for every frame. getHeader overwrites the fields, and getNextAvp compares offsets
     * against its overall length.
     */
    CmdHeader m_header = new CmdHeader();
    /**
     * Cleared before each frame is parsed. It holds only the AVPs of the current parse, which
     * processAvpAttr reads back for the TID check.
     */
    ArrayList<CmdAVP> m_avps = new ArrayList<CmdAVP>();
    /**
     * processStandardFrame starts a configuration only when both flags are false. bConfigured
     * becomes true only when the queue empties after an accepted command.
     */
    boolean bConfiguring = false;
    boolean bConfigured = false;
    /**
     * Write sequence state: first waiting for the abort confirmation, then waiting for the write's
     * result code.
     */
    boolean m_bWaitingForAbort = false;
    boolean m_bWriteID = false;
    /**
     * Caps reconfigurations triggered by timeouts at two per completed setup.
     */
    int iCntNoResponseReconfig = 0;
    String m_strNewTagId;


    protected int[] power_mass = { };

    /**
     * Maximum output in mW; setPower scales it by the percentage.
     */
    protected int iPow_Max_mW = 150;


    /**
     * Starts true, so all incoming data is ignored until delayedStartConfig runs for the first
     * time.
     */
    boolean bWaitingReset = true;


}
