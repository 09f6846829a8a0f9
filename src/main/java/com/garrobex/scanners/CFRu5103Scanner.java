/*
 * Drives a family of serial RFID readers by sending fixed request frames from the static CMD_DATA
 * table and turning each reply into tag strings that are posted to the caller. startConfig sends
 * CMD_INIT and queues the remaining setup commands. Replies handed to parsePacket go to
 * processCommandResponse, which calls processStandardFrame to cut one length-prefixed frame from
 * m_strSavedData, check its CRC16 through Frame and post any EPCs, and then sends the next queued
 * command. CMD_DATA is static, so the patches made by setBeep, setBaudRate, subclass setPower and
 * the work-mode reply are shared by every instance and reused on each send. A Timer wipes the
 * receive buffer when an incomplete frame stops growing.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class CFRu5103Scanner extends RfidScanner
{
	/**
	 * Gates only the extra log lines wrapped in if (bLogging); every other putt call logs
	 * regardless.
	 */
	static boolean bLogging  = true;

    /**
     * Command ids double as row indexes into CMD_DATA, which is why row 0 is an empty placeholder
     * and ids start at 1.
     */
    protected static final byte CMD_INIT = 1;
    protected static final byte CMD_INVENTORY = 2;
    protected static final byte CMD_SET_POWER = 3;
    protected static final byte CMD_SET_BAUDRATE = 4;
    protected static final byte CMD_GET_WORKMODE = 5;
    protected static final byte CMD_SET_WORKMODE = 6;

    protected static final byte BAUD9600 = 0;
    protected static final byte BAUD19200 = 1;
    protected static final byte BAUD38400 = 2;
    protected static final byte BAUD57600 = 5;
    protected static final byte BAUD115200 = 6;

    /**
     * One request frame per command id. The trailing two bytes of each row are overwritten in
     * place with the CRC16 by applyCRC16 on every send. The rows are mutable and shared by all
     * instances.
     */
    protected static final byte[][] CMD_DATA = {
            // NO_COMMAND = 0
            {},
            // CMD_INIT = 1
            {0x04, 0x00, 0x21, 0x00, 0x00},
            // CMD_INVENTORY = 2
            {0x04, 0x00, 0x01, 0x00, 0x00},
            // CMD_SET_POWER = 3
            {0x05, 0x00, 0x2f, 0x1e, 0x00, 0x00},
            // CMD_SET_BAUDRATE = 4
            {0x05, 0x00, 0x28, 0x02, 0x00, 0x00},
            // CMD_GET_WORKMODE = 5
            {0x04, 0x00, 0x36, 0x00, 0x00},
            // CMD_SET_WORKMODE = 6
            {0x0a, 0x00, 0x35, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
    };

    /**
     * Text snapshot of m_strSavedData taken when the last parse found an incomplete frame; an
     * identical snapshot on the next attempt means no new bytes arrived, which arms the clear
     * timer.
     */
    String lastReceivedData;
    /**
     * Pending one-shot clear task. It stays non-null after it fires until stopClearDataTimer runs,
     * so a stalled buffer does not arm a second timer.
     */
    TimerTask taskClearData;
    /**
     * A fresh Timer is created each time the task is armed and is cancelled in stopClearDataTimer.
     */
    Timer timerClearData;


    /**
     * Sets the reader type after the base constructor; subclasses overwrite it again, and
     * startConfig and processCommandResponse branch on it.
     */
    CFRu5103Scanner(String strName, String strAddr, ScannerCallbacks callback, int mode)
    {
        super(strName, strAddr, callback, mode);
        m_iScannerType      = SCANNER_BLUESNAP_CFRU5103;
    }

    /**
     * Writes the CRC16 of all but the last two bytes into those two bytes, low byte first, and
     * returns the same array. Sending a CMD_DATA row therefore updates the shared table in place.
     * The array needs at least two bytes.
     */
    protected static byte [] applyCRC16(byte [] data) {
        short crc = (short) calcCRC16(data, data.length-2);
        data[data.length - 2] = (byte) (crc & 0xFF);
        data[data.length - 1] = (byte) ((crc >> 8) & 0xFF);
        return data;
    }

    /**
     * Bitwise CRC-16 over the first num bytes. It starts at 0xFFFF and XORs each byte into the low
     * bits. For each of the 8 bits it then shifts right and XORs in 0x8408 when the dropped bit
     * was 1, with no final XOR. Frame checks replies with this same routine.
     */
    protected static int calcCRC16(byte[] pBuf, int num) {
        int glbCheck;
        glbCheck = 0xFFFF;
        for (int i = 0; i < num; i++) {
            // Masking with 0xFF undoes Java's sign extension, so a byte such as (byte)0xF3 enters
            // as 243 rather than as a negative int.
            int temp1 = ((glbCheck & 0xFFFF) ^ ((pBuf[i]) & 0xFF));
            glbCheck = temp1 & 0xFFFF;
            for (int ii = 0; ii < 8; ii++) {
                int ttt = glbCheck >> 1;
                if ((glbCheck & 0x01) == 0x01) {
                    ttt = ttt ^ 0x8408;
                }
                glbCheck = (char) ttt & 0xFFFF;
            }
        }
        return glbCheck & 0xFFFF;
    }

    /**
     * Static factory; the Frame constructor checks the CRC and decodes the payload at once.
     */
    public static Frame instantiateFrame(
            byte[] packet
    ) {
        return new Frame(packet);
    }

    /**
     * Builds the set-work-mode request from the six mode bytes that processGetWorkMode copied in,
     * then queues it. Byte 4 of that row holds the reader's second mode byte, whose bit 0x04 the
     * reply log reads as beep off. bBeep false therefore sets the bit and true clears it. This
     * must follow a successful CMD_GET_WORKMODE reply, as processCommandResponse ensures.
     */
    private void setBeep() {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.setBeep: %B\n", scan_params.bBeep);

        if (!scan_params.bBeep)
            CMD_DATA[CMD_SET_WORKMODE][4] |= 0x04;
        else
            CMD_DATA[CMD_SET_WORKMODE][4] &= ~(0x04);

        ScannerHandler.gLogger.putt("setBeep. Mode_state : 0x%X\n", CMD_DATA[CMD_SET_WORKMODE][4]);

        putCommand(CMD_SET_WORKMODE);
    }

    /**
     * Every received chunk is treated as a command reply, so framing, CRC checks and tag posting
     * all happen in processCommandResponse.
     */
    @Override
    protected boolean parsePacket(ByteArrayBuffer baReceivedData)
    {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.parsePacket\n");
        return processCommandResponse(baReceivedData);
    }

    /**
     * Handles the reply to whichever command m_iLastCmdSent names, then sends the next queued
     * command when bRet is true. processStandardFrame consumes at most one frame per call, so a
     * false result leaves a partial frame buffered for the next chunk.
     */
    @Override
    protected boolean processCommandResponse(ByteArrayBuffer baReceivedData)
    {
        // The base result seeds bRet, so a true from the base class moves the queue on even when
        // no frame here parses.
        boolean bRet = super.processCommandResponse(baReceivedData);
        ScannerHandler.gLogger.putt("CFRu5103Scanner.processCommandResponse. m_iLastCmdSent:%d\n", m_iLastCmdSent);

        switch (m_iLastCmdSent)
        {
            // Init, power and baud-rate replies each end the configure phase once a valid frame
            // arrives.
            case CMD_INIT: {
                if (processStandardFrame()) { // success
                    finishMode(); // end of configure
                    bRet = true;
                }
            }
            break;

            case CMD_SET_POWER: {
                if (processStandardFrame()) { // success
                    finishMode();// end of configure
                    bRet = true;
                }
            }
            break;

            case CMD_SET_BAUDRATE: {
                if (processStandardFrame()) { // success
                    finishMode(); // end of configure
                    bRet = true;
                }
            }
            break;

            // A work-mode read leads to a work-mode write. The Frame built inside
            // processStandardFrame has already copied the mode bytes into CMD_DATA before setBeep
            // patches the beep bit.
            case CMD_GET_WORKMODE: {
                if (processStandardFrame()) {
                    setBeep();
                    bRet = true;
                }
            }
            break;

            case CMD_SET_WORKMODE: {
                if (processStandardFrame()) {
                    bRet = true;
                }
            }
            break;

            // For these two types each good inventory reply queues another inventory request, so
            // polling keeps going for as long as valid replies come back.
            case CMD_INVENTORY: {
                if (processStandardFrame()) {
                    // keep polling inventory for these reader types
                    if (m_iScannerType == SCANNER_BLUESNAP_CFRU5103 ||
                            m_iScannerType == SCANNER_BLUESNAP_CFRU5109)
                        putCommand(CMD_INVENTORY);
                    bRet = true;
                }
            }
            break;

            default:
                break;
        } // switch

        if (bRet == true) {
            int next_cmd = getNextCommand();
            if (next_cmd > -1)
                sendCommand(next_cmd);
            else {
                // With the queue empty, config mode ends here. The other three types pin
                // m_iLastCmdSent to CMD_INVENTORY, so later incoming frames are still handled by
                // the inventory branch without a new request being sent.
                if (m_iMode == MODE_CONFIG)
                    finishMode();
                if (m_iScannerType == SCANNER_BLUESNAP_CFRU5106 ||
                        m_iScannerType == SCANNER_BLUESNAP_CFRU5109 ||
                        m_iScannerType == SCANNER_BLUESNAP_CFRU5000)
                    m_iLastCmdSent = CMD_INVENTORY;
            }
        }

        return bRet;
    }

    /**
     * Takes one complete frame off the front of m_strSavedData, whose byte 0 counts the bytes
     * after it. It checks the frame with Frame, posts any EPCs in the configured format, and
     * returns true only when the CRC matches. Example: a 7-byte buffer with byte 0 = 5 gives a
     * 6-byte frame, and the seventh byte stays buffered. Fewer than 5 bytes, a short frame and a
     * CRC mismatch all return false; a mismatched frame is still dropped from the buffer.
     */
    boolean processStandardFrame() {
        if (bLogging)
            ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame\n");
        if (m_strSavedData.length() >= 5) {
            int len = m_strSavedData.byteAt(0) & 0xFF;

            if (len < 0) {
                ScannerHandler.gLogger.putt("Packet has wrong length. clear it\n");
                m_strSavedData.clear();
                return false;
            }

            // length of received answer
            len++;

            // packet was not read completely
            if (len > m_strSavedData.length()) {
                // Not all bytes have arrived yet. If the buffer text equals the last snapshot,
                // nothing new came since the last try, so a one-shot task will wipe the buffer
                // after 1000 ms unless more data cancels it first. Any change cancels a pending
                // wipe.
                if (lastReceivedData != null && lastReceivedData.equals(m_strSavedData.toString())) {
                    // Incoming data not changed. Remove dump data
                    if (taskClearData == null)
                        startClearDataTimer(1000, 1000000);
                }
                else
                    stopClearDataTimer();

                lastReceivedData = m_strSavedData.toString();

                if (bLogging)
                    ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame len > m_strSavedData.length exit\n");
                return false;
            }

            // The data is on time - cancel the timer to clear the buffer
            stopClearDataTimer();

            // Complete frame: exactly len bytes are copied out, and anything after them belongs to
            // the next frame.
            byte[] frame = new byte[len];
            System.arraycopy(m_strSavedData.toByteArray(), 0, frame, 0, len);

            // The bytes past this frame are put back into the buffer, so the next call starts at
            // the next frame's length byte.
            if (m_strSavedData.length() > len) {
                ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame remove frame from received data[%d] frame len: %d\n", m_strSavedData.length(), len);
                byte[] remain = new byte[m_strSavedData.length() - len];
                System.arraycopy(m_strSavedData.toByteArray(), len, remain, 0, m_strSavedData.length() - len);
                m_strSavedData.clear();
                m_strSavedData.append(remain, 0, remain.length);
                if (bLogging)
                    ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame remove frame from received data. We leave[%d]:\n", remain.length);
            }
            else {
                m_strSavedData.clear();
            }

            // The constructor validates the CRC and fills the EPC list for inventory replies.
            Frame fr = new Frame(frame);
            if (fr.isFrameCorrect()) {
                if (bLogging) {
                    ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame frame correct!!!\n");
                }

                if (fr.getData() != null) {
                    if (bLogging) {
                        ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame frame correct payload NOT null!!!\n");
                    }

                    String epc_list[] = fr.getEpcList();
                    if (epc_list != null) {
                        if (bLogging) {
                            ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame frame correct epc_list NOT null!!!\n");
                        }

                        for (String epc : epc_list) {
                            // Each EPC is reformatted using the posting format and byte-order
                            // settings before postData hands it on.
                            String newEpc = formatEPC_TID_CSNData(epc, m_strEpcPostingFormat, scan_params.byteOrderPost);

                            postData(newEpc);
                        }
                    }
                }

                m_baTrueData.clear();

                return true;
            }
            else
                ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame frame not correct\n");
        }
        else {
            // Under 5 bytes nothing can be parsed; the same stall check as above arms or cancels
            // the buffer wipe.
            if (lastReceivedData != null && lastReceivedData.equals(m_strSavedData.toString())) {
                // Incoming data not changed. Remove dump data
                if (taskClearData == null)
                    startClearDataTimer(1000, 1000000);
           }
            else
                stopClearDataTimer();

            lastReceivedData = m_strSavedData.toString();

            ScannerHandler.gLogger.putt("CFRu5103Scanner.processStandardFrame m_strSavedData.length()<5\n");
        }

        return false;
    }

    /**
     * Also cancels any pending buffer wipe, so no wipe runs after release and its Timer thread is
     * stopped.
     */
    @Override
    public void releaseResource() {
        super.releaseResource();
        stopClearDataTimer();
    }

    /**
     * super.sendCommand runs before any byte goes out. iCommand must index a non-empty CMD_DATA
     * row, because applyCRC16 needs room for the two CRC bytes.
     */
    @Override
    protected void sendCommand(int iCommand) {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.sendCommand\n");
        super.sendCommand(iCommand);

        byte[] data = CMD_DATA[iCommand];
        sendData(applyCRC16(data));
    }

    /**
     * Patches the parameter byte of the shared baud-rate request; the new value goes out on the
     * next CMD_SET_BAUDRATE send from any instance.
     */
    protected void setBaudRate(byte val) {
        CMD_DATA[CMD_SET_BAUDRATE][3] = val;
    }

    /**
     * Arms a one-shot task that clears m_strSavedData after iInterval milliseconds, running on the
     * new Timer's own thread.
     */
    protected void startClearDataTimer(int iInterval, int iDuration) {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.startClearDataTimer\n");
        taskClearData = new TimerTask() {
            public void run() {
                ScannerHandler.gLogger.putt("CFRu5103Scanner.startClearDataTimer CLEAR\n");
                m_strSavedData.clear();
            }
        };
        timerClearData = new Timer();
        timerClearData.schedule(taskClearData, iInterval);
    }

    /**
     * Except for the CFRU5000 type, this sends CMD_INIT at once and queues, in order, a work-mode
     * read, a power set for the 5106 and 5109 types, then inventory. processCommandResponse sends
     * each queued command after the previous reply.
     */
    @Override
    public void startConfig() {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.startConfig\n");
        super.startConfig();

        if (m_iScannerType != SCANNER_BLUESNAP_CFRU5000) {
            putCommand(CMD_GET_WORKMODE);
            if (m_iScannerType != SCANNER_BLUESNAP_CFRU5106 &&
                    m_iScannerType != SCANNER_BLUESNAP_CFRU5109) {
                putCommand(CMD_INVENTORY);
            }
            else {
                putCommand(CMD_SET_POWER);
                putCommand(CMD_INVENTORY);
            }

            sendCommand(CMD_INIT);
        }
    }

    /**
     * Cancels and forgets both the task and its Timer, and does nothing when neither is set, so
     * callers invoke it on every pass.
     */
    protected void stopClearDataTimer() {
        ScannerHandler.gLogger.putt("CFRu5103Scanner.stopClearDataTimer\n");
        if (taskClearData != null) {
            taskClearData.cancel();
            taskClearData = null;
        }
        if (timerClearData != null) {
            timerClearData.cancel();
            timerClearData = null;
        }
    }

	/**
	 * Parsed view of one reply frame: length byte, reader address, command byte, status, payload,
	 * and a trailing CRC16 stored low byte first over everything before it. The constructor does
	 * all parsing and command-specific decoding, so a Frame is complete once built.
	 */
	public static class Frame {

        /**
         * EPC strings filled by the inventory handlers; null for other commands or when there is
         * no payload.
         */
        String [] list_epc = null;

        int Len;        // Packet length
        int Adr;        // Reader address
        int reCmd;      // Command byte
        int Status;     // Packet status

        /**
         * Bytes between status and CRC; null when Len is 5 or less.
         */
        byte [] Data;   // Payload

        int lsbCrc;     // CRC - get from packet
        int msbCrc;     // ..

        /**
         * Stays false when the length check fails, so such frames count as bad.
         */
        boolean bFrameCorrect = false;

        /**
         * Len counts the bytes after byte 0, so a valid array holds Len + 1 bytes with the CRC at
         * Len - 1 (low byte) and Len (high byte). Example: Len 6 puts address, command and status
         * at 1 to 3, one payload byte at 4, and the CRC at 5 and 6, computed over bytes 0 to 4.
         */
        Frame(byte[] arrData) {

            Len   = arrData[0] & 255; // register and change to unsigned byte
            ScannerHandler.gLogger.putt("frame has length: %d\n", Len);
            ScannerHandler.gLogger.putt("packet has length: %d\n", arrData.length);

            // sanity check
            if (Len >= arrData.length || Len < 4) {
                // The length byte would run past the array or leave no room for the header, so the
                // frame stays marked incorrect and its fields stay zero.
                ScannerHandler.gLogger.putt("Received frame has length %d but expected %d\n", arrData.length, Len);
                return;
            }

            Adr   = arrData[1] & 255; // register and change to unsigned byte
            reCmd = arrData[2] & 255;
            Status = arrData[3] & 255;

            // The payload is what remains after four header bytes and two CRC bytes: Len + 1 - 6 =
            // Len - 5 bytes.
            if (Len > 5) {
                int nData = Len - 5;
                Data = new byte[nData];

                System.arraycopy(arrData, 4, Data, 0, nData);
            }

            lsbCrc   = arrData[Len - 1] & 255;
            msbCrc   = arrData[Len] & 255;

            int crc16_calculated = calcCRC16(arrData, Len - 1);
            // Reassembled from the low and high bytes in the same order applyCRC16 writes them.
            int crc16_gained = ((msbCrc << 8) & 0xFF00) | lsbCrc;

            bFrameCorrect = crc16_calculated == crc16_gained;

            if (bLogging) {
                ScannerHandler.gLogger.putt("Received frame for command %02X\n", reCmd);
                ScannerHandler.gLogger.putt("Frame length %d\n", Len);
                ScannerHandler.gLogger.putt("Command status %02X\n", Status);
                ScannerHandler.gLogger.putt("Received CRC: %02X\n", crc16_gained);
                ScannerHandler.gLogger.putt("Calculated CRC: %02X\n", crc16_calculated);

                ScannerHandler.gLogger.putt("Frame is correct: %B\n", bFrameCorrect);
            }

            // Only CRC-valid frames are decoded, so list_epc stays null otherwise.
            if (bFrameCorrect)
                processCommand();
            else
                ScannerHandler.gLogger.putt("Frame is incorrect - ignore\n");
        }


        /**
         * Accepts only a 6-byte payload and copies it into bytes 3 to 8 of the shared
         * set-work-mode request. A later write therefore sends back the reader's current settings
         * with only setBeep's bit changed.
         */
        private void processGetWorkMode() {
	        ScannerHandler.gLogger.putt("processGetWorkMode\n");

	        if (Data != null && Data.length == 6) {
                ScannerHandler.gLogger.putt("Read_mode : 0x%X\n", Data[0]);
                ScannerHandler.gLogger.putt("Mode_state : 0x%X\n", Data[1]);
                ScannerHandler.gLogger.putt("Mem_Inven : 0x%X\n", Data[2]);
                ScannerHandler.gLogger.putt("First_Adr : 0x%X\n", Data[3]);
                ScannerHandler.gLogger.putt("Word_Num : 0x%X\n", Data[4]);
                ScannerHandler.gLogger.putt("Tag_Time : 0x%X\n", Data[5]);

                // Shifting the second mode byte right by 2 and masking with 1 isolates the beep
                // flag; for example, 0x04 gives 1, which the log reports as off.
                int OutputFormat = 0;
                OutputFormat = Data[1];
				OutputFormat >>= 2;
                OutputFormat &= 0x01;
                ScannerHandler.gLogger.putt("Beep (0-on 1-off): %d\n", OutputFormat);

                System.arraycopy(Data, 0, CMD_DATA[CMD_SET_WORKMODE], 3, 6);
            } else {
	            ScannerHandler.gLogger.putt("No EPC packets detected\n");
            }
        }

        private void processSetWorkMode() {
	        ScannerHandler.gLogger.putt("processSetWorkMode\n");
        }

        byte[] getData() {
            return Data;
        }

        public String[] getEpcList() {
            return list_epc;
        }

        public boolean isFrameCorrect() {
            return bFrameCorrect;
        }

        /**
         * Dispatches on the reply's command byte; any code not listed leaves the frame undecoded.
         */
        void processCommand() {
            switch (reCmd) {
                case 0x00: // Error
                    processInvalidCommand();
                    break;
                case 0x01: // inventory
                    processInventory();
                    break;
                case 0x21: // get_reader_info
                    processGetReaderInfo();
                    break;
                case 0x28: // set_baudrate
                    processSetBaudRate();
                    break;
                case 0x2F: // set_power
                    processPower();
                    break;
                case 0x35: // set_workmode
                    processSetWorkMode();
                    break;
                case 0x36: // get_workmode
                    processGetWorkMode();
                    break;
                case 0xEE: // inventory6C
                    processInventory6C();
                    break;
                default:
            }
        }

        void processGetReaderInfo() {
	        ScannerHandler.gLogger.putt("processGetReaderInfo\n");
        }

        void processInvalidCommand() {
	        ScannerHandler.gLogger.putt("processInvalidCommand\n");
        }

        /**
         * The payload is a count byte followed by that many entries, each a length byte and that
         * many EPC bytes. Example: 2, 2, A, B, 1, C yields two EPCs, AB from offsets 2 to 3 and C
         * from 5, with n_shift moving 1, 4, 6. A negative count gives no entries, and a truncated
         * entry stops the loop; list_epc is trimmed to the EPCs actually read.
         */
        void processInventory() {
	        ScannerHandler.gLogger.putt("processInventory\n");

	        if (Data != null) {
                // get count of packets, detected
                byte n_epc = Data[0];
                ScannerHandler.gLogger.putt("Detected %d EPC packets\n", n_epc);
                String[] found = new String[Math.max((int) n_epc, 0)];
                int count = 0;
                int n_shift = 1;
                for (int i = 0; i < found.length; i++) {
                    if (n_shift >= Data.length)
                        break;
                    int lenEPC = Data[n_shift] & 255;

                    int lenEpcData = lenEPC + 1;
                    if (n_shift + lenEpcData > Data.length)
                        break;
                    byte [] byEPC = new byte[lenEPC];
                    System.arraycopy(Data, n_shift + 1, byEPC, 0, lenEPC);
                    found[count++] = arrayToString(byEPC, lenEPC);

                    n_shift += lenEpcData;
                }
                list_epc = (count == found.length) ? found : Arrays.copyOf(found, count);
            } else {
	            ScannerHandler.gLogger.putt("No EPC packets detected\n");
            }
        }

        /**
         * The whole payload, when at least 4 bytes long, becomes a single EPC string.
         */
        void processInventory6C() {
	        ScannerHandler.gLogger.putt("processInventory6C\n");
	        ScannerHandler.gLogger.putHex(Data);

	        if (Data != null && Data.length >= 4) {
                list_epc = new String[1];
                list_epc[0] = RfidScanner.arrayToString(Data, Data.length);
            } else {
	            ScannerHandler.gLogger.putt("No EPC packets detected or packet is not full\n");
            }
        }

        void processPower() {
	        ScannerHandler.gLogger.putt("processPower\n");
        }

        void processSetBaudRate() {
	        ScannerHandler.gLogger.putt("processSetBaudRate\n");
        }
    }

}
