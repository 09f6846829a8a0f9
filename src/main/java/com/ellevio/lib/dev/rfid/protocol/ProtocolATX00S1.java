/*
 * Drives an RFID reader over a device's input and output streams: it writes fixed 8-byte request
 * packets (register reads and writes, cancel, pause, resume, serial number) and, once a command is
 * begun, runs two threads that collect and dispatch the reader's replies. beginCommand2 starts a
 * parse thread, which starts a receive thread. The receive thread reads 8-byte headers and their
 * bodies into packetQueue, and the parse thread pops them, wraps each in a typed packet object and
 * hands it to the listener. The threads and callers share the receiving, parsing, paused and
 * canceled flags, and pause or resume the reader to keep the queue and stream backlog bounded.
 * init2 must run before any send or receive, since it loads the streams the other methods use.
 */
package com.ellevio.lib.dev.rfid.protocol;

import com.ellevio.lib.dev.rfid.GlobalData;
import com.ellevio.lib.dev.rfid.device.Device;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.PacketChecker;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.PacketQueue;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketCommandBegin;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketCommandEnd;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketInventory;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketTagAccess;
import com.ellevio.lib.dev.rfid.protocol.type.MacCommand;
import com.ellevio.lib.dev.rfid.protocol.type.MacRegister;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.BitConvert;
import com.ellevio.lib.util.HexUtil;
import com.ellevio.lib.util.SysUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Protocol for Dordavo Reader.
 */
public class ProtocolATX00S1 {

    static final String logTag = "ProtocolATX00S1";

    /**
     * Callbacks for decoded reader packets; parseProc calls them on its own thread, once per
     * dequeued packet of the matching type.
     */
    public interface IProtocolEventListener {

        void onCommandBegin2(RfidPacketCommandBegin packet);

        void onCommandEnd2(RfidPacketCommandEnd packet);

        void onInventory2(RfidPacketInventory packet);

        void onTagAccess2(RfidPacketTagAccess packet);
    }



    /**
     * Receive loop, run on receiveThread, which parseProc starts: it polls the input stream, reads
     * each 8-byte header and its body, and enqueues them until a packet of type 1 arrives or
     * endCommand clears receiving.
     */
    Runnable receiveProc = new Runnable() {

        // Ends a command after a receive error: asks the reader to cancel, discards whatever input
        // is still buffered, pushes the given type into packetQueue and clears receiving, which
        // makes every loop in run exit on its next check.
        private void endCommand(int type) {
            byte[] tmp = new byte[256];

            if (GlobalData.isLoggable(3)) {
                ATLog.debug(logTag, "+++ DEBUG. endCommand()");
            }

            // Cancel is sent before the drain, and the cancel also lifts any pause that is in
            // effect.
            sendCancel2();

            // Drain whatever is still pending on the input stream
            int len = 0;
            do {
                // Stops when nothing is pending or available() failed (negative); for example, 600
                // pending bytes are read as 256, 256, then 88.
                if (0 >= (len = getAvailableSize2())) {
                    break;
                }

                if (tmp.length < len) {
                    len = tmp.length;
                }

                receiveBytes(tmp, len, 1000);
            }
            while(true);

            // pushPacket2 gets the type passed in; every caller in run passes 0.
            packetQueue.pushPacket2(type);
            receiving = false;

            if (GlobalData.isLoggable(3)) {
                ATLog.debug(logTag, "--- DEBUG. endCommand()");
            }
        }

        @Override
        public void run() {
            // aHead holds one fixed 8-byte header; aBody is reallocated per packet to the size the
            // header announces.
            byte[] aHead = new byte[8];
            byte[] aBody = null;
            int nCount = 0;
            short nType = 0;
            // bDelay marks a pause triggered by queue backlog; while it is set the loop only
            // sleeps and rechecks the queue, skipping all stream reads.
            boolean bDelay = false;

            receiving = true;

            if (GlobalData.isLoggable(3)) {
                ATLog.info(logTag, "+++ INFO. $mRecvProc.run()");
            }

            while(receiving) {

                // Pause the reader while the packet queue is backed up
                nCount = packetQueue.size();
                // Hysteresis on the queue: pause when more than 20 packets wait and resume only
                // once fewer than 10 remain. For example, 21 pauses, 15 keeps waiting and 9
                // resumes. No pause is sent after a cancel.
                if (20 < nCount && !bDelay && !canceled) {
                    sendPause2(); bDelay = true;

                    if (GlobalData.isLoggable(3)) {
                        ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Paused queue [%d]", nCount);
                    }
                }
                else if (10 > nCount && bDelay) {
                    sendResume2(); bDelay = false;

                    if (GlobalData.isLoggable(3)) {
                        ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Resume queue [%d]", nCount);
                    }
                }

                if (bDelay) {
                    SysUtil.sleep(100L);
                    continue;
                }

                // A negative size means available() threw, so the reader is treated as lost.
                if ((nCount = getAvailableSize2()) < 0) {
                    ATLog.error(logTag, "ERROR. $mRecvProc.run() - Failed to invalid reader at header");
                    endCommand(0);
                    continue;
                }

                // Same hysteresis on the stream backlog in bytes: pause above 1024, resume below
                // 512. Unlike the queue check this does not stop reading, so the buffered bytes
                // keep draining.
                if (1024 < nCount && !paused && !canceled) {
                    sendPause2();

                    if (GlobalData.isLoggable(3)) {
                        ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Paused header [%d]", nCount);
                    }
                }
                else if (512 > nCount && paused) {
                    sendResume2();

                    if (GlobalData.isLoggable(3)) {
                        ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Resume header [%d]", nCount);
                    }
                }

                // Waits until a full 8-byte header is buffered before reading it.
                if (8 > nCount) {
                    SysUtil.sleep(100L);
                    continue;
                }

                // receiveData2 must fill all of aHead; any shorter result after 5 seconds ends the
                // command.
                if (8 != receiveData2(aHead, 5000)) {
                    ATLog.error(logTag, "ERROR. $mRecvProc.run() - Failed to receive header timeout");
                    endCommand(0);
                    continue;
                }

                // checkHeader2 gives a negative value for a rejected header, otherwise the body
                // length in 4-byte units.
                if (0 > (nCount = headerChecker.checkHeader2(aHead))) {
                    ATLog.error(logTag, "ERROR. $mRecvProc.run() - Failed to invalidate header [%d]", nCount);
                    endCommand(0);
                    continue;
                }

                try {
                    // Bytes 2 and 3 of the header carry the packet type; byte 1 is passed on as
                    // the packet flag when enqueuing.
                    nType = BitConvert.readShort(aHead, 2);
                }
                catch (Exception ex) {
                    ATLog.exception(logTag, ex, "ERROR. $mRecvProc.run() - Failed to invalidate packet type");
                    endCommand(0);
                    continue;
                }

                // Reset so a header with no body enqueues null rather than the previous packet's
                // body.
                aBody = null;

                // The header gives the body length in 4-byte units
                if (0 < (nCount *= 4)) {
                    // A count of 3 allocates 12 bytes; a count of 0 leaves aBody null and skips
                    // this block.
                    aBody = new byte[nCount];
                    long lBodyStart = System.currentTimeMillis();

                    do {
                        // After endCommand clears receiving, continue jumps to the always-true
                        // loop condition and this break leaves the body loop.
                        if (!receiving) {break;}

                        if (0 > (nCount = getAvailableSize2())) {
                            ATLog.error(logTag, "ERROR. $mRecvProc.run() - Failed to invalid reader at packet body");
                            endCommand(0);
                            // Waits up to 1000 ms from lBodyStart, in 100 ms steps, for the whole
                            // body to be buffered.
                            continue;
                        }

                        // The loop waits up to the body read timeout for the whole body to be
                        // buffered, then falls through so the read below can time out.
                        if (aBody.length > nCount && System.currentTimeMillis() - lBodyStart < 1000) {
                            SysUtil.sleep(100L);
                            continue;
                        }

                        // Stream backlog pause and resume, as for headers, applied while waiting
                        // on the body.
                        if (1024 < nCount && !paused && !canceled) {
                            sendPause2();

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Paused packet [%d]", nCount);
                            }
                        }
                        else if (512 > nCount && paused) {
                            sendResume2();

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "### DEBUG. $mRecvProc.run() - Resume packet [%d]", nCount);
                            }
                        }

                        // Reads exactly aBody.length bytes within one second; on a shortfall
                        // endCommand clears receiving and the next pass breaks out at the check
                        // above.
                        if (aBody.length == receiveBytes(aBody, aBody.length, 1000)) {
                            break;
                        }
                        else {
                            ATLog.error(logTag, "ERROR. $mRecvProc.run() - Failed to receive packet body timeout");
                            endCommand(0);
                        }
                    }
                    while(true);
                }

                // Nothing is enqueued after a failure, because endCommand has cleared receiving.
                if (receiving) {
                    // After a cancel only type 1 packets are still queued, so the packet that ends
                    // this loop still reaches the queue.
                    if (!(canceled) || nType == 1) {
                        packetQueue.enqueue(nType, aHead[1], aBody);
                    }

                    // A type 1 packet ends the receive loop without calling endCommand.
                    if (nType == 1) {
                        receiving = false;
                    }
                }
            }

            if (GlobalData.isLoggable(3)) {
                ATLog.info(logTag, "--- INFO. $mRecvProc.run()");
            }
        }
    };

    /**
     * Dispatch loop run on commandThread: it starts the receive thread, then pops packets,
     * sleeping 100 ms while the queue is empty. It turns each packet into its typed object and
     * calls the listener, until a command-end packet clears parsing.
     */
    private Runnable parseProc = new Runnable() {

        @Override
        public void run() {
            PacketQueue.PacketData packet = null;

            parsing = true;

            if (GlobalData.isLoggable(3)) {
                ATLog.info(logTag, "+++ INFO. $mParseProc.run()");
            }

            // The receive thread is started from here, so it runs only while this parse loop does.
            receiveThread = new Thread(receiveProc);
            receiveThread.start();

            while (parsing) {

                if (0 >= packetQueue.size()) {
                    SysUtil.sleep(100L);
                    continue;
                }

                packet = packetQueue.pop();

                switch (packet.getType()) {

                    case RFID_PACKET_TYPE_COMMAND_BEGIN: {

                        // With no listener, continue moves to the next loop pass, so this
                        // already-popped packet is not delivered.
                        if (null == listener) {
                            SysUtil.sleep(5L);
                            continue;
                        }

                        try {
                            // Construction errors and listener exceptions are both caught and
                            // logged, so one bad packet does not stop the loop.
                            RfidPacketCommandBegin data = new RfidPacketCommandBegin(packet.getFlag(), packet.getData());

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "DEBUG. $mParseProc.run() - [%s] [%s]", packet.getType(), data);
                            }

                            listener.onCommandBegin2(data);
                        }
                        catch (Exception e) {
                            ATLog.exception(logTag, e, "ERROR. $mParseProc.run() - [%s]", packet);
                        }

                        break;
                    }

                    case RFID_PACKET_TYPE_COMMAND_END: {

                        if (listener == null) {
                            SysUtil.sleep(5L);
                            continue;
                        }

                        try {
                            RfidPacketCommandEnd data = new RfidPacketCommandEnd(packet.getData());

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "DEBUG. $mParseProc.run() - [%s] [%s]", packet.getType(), data);
                            }

                            listener.onCommandEnd2(data);
                        }
                        catch (Exception e) {
                            ATLog.exception(logTag, e, "ERROR. $mParseProc.run() - [%s]", packet);
                        }

                        // This case is the only one that stops parsing, and it is reached only
                        // when a listener is set, since the null check above continues first.
                        parsing = false;
                        break;
                    }

                    case RFID_PACKET_TYPE_18K6C_INVENTORY: {

                        if (null == listener) {
                            SysUtil.sleep(5L);
                            continue;
                        }

                        try {
                            RfidPacketInventory data = new RfidPacketInventory(packet.getFlag(), packet.getData());

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "DEBUG. $mParseProc.run() - [%s] [%s]", packet.getType(), data);
                            }

                            listener.onInventory2(data);
                        }
                        catch (Exception e) {
                            ATLog.exception(logTag, e, "ERROR. $mParseProc.run() - [%s]", packet);
                        }

                        break;
                    }

                    case RFID_PACKET_TYPE_18K6C_TAG_ACCESS: {

                        if (null == listener) {
                            SysUtil.sleep(5L);
                            continue;
                        }

                        try {
                            RfidPacketTagAccess data = new RfidPacketTagAccess(packet.getFlag(), packet.getData());

                            if (GlobalData.isLoggable(3)) {
                                ATLog.debug(logTag, "DEBUG. $mParseProc.run() - [%s] [%s]", packet.getType(), data);
                            }

                            listener.onTagAccess2(data);
                        }
                        catch (Exception e) {
                            ATLog.exception(logTag, e, "ERROR. $mParseProc.run() - [%s]", packet);
                        }

                        break;
                    }

                    // Unrecognised types are only logged.
                    default:

                        if (GlobalData.isLoggable(3)) {
                            ATLog.info(logTag, "EVENT. $mParseProc.run() - [%s]", packet);
                        }

                        SysUtil.sleep(5L);
                        break;
                }
            }

            // Joins the receive thread so it has exited before the thread references are cleared.
            if (null != receiveThread && receiveThread.isAlive()) {
                try {
                    receiveThread.join();
                } catch (InterruptedException e) {
                    ATLog.error(logTag, "ERROR. endCommand() - Failed to wait for stop receive thread", e);
                }

                receiveThread = null;
            }

            // commandThread is cleared from inside the thread it names, as its last step.
            commandThread = null;

            if (GlobalData.isLoggable(3)) {
                ATLog.info(logTag, "--- INFO. $mParseProc.run()");
            }
        }
    };

    Thread commandThread;
    Thread receiveThread;
    /**
     * While this is null, parseProc pops packets without delivering them.
     */
    IProtocolEventListener listener;
    /**
     * Shared by both threads: the receive thread enqueues, the parse thread pops, and the receive
     * loop pauses the reader based on its size.
     */
    PacketQueue packetQueue;
    /**
     * Cleared by the command-end case to stop parseProc; beginCommand2 also clears it before
     * starting the thread.
     */
    boolean parsing;
    private Device device;
    /**
     * Keeps the receive loop running; set by that loop at start and cleared by a type 1 packet or
     * by endCommand.
     */
    private boolean receiving;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Whether a pause request is in effect: sendPause2 sets it before sending, and sendResume2
     * clears it only after a successful send.
     */
    private boolean paused;
    /**
     * Set by sendCancel2; afterwards no new pauses are sent and only type 1 packets are queued.
     * init2 and beginCommand2 reset it.
     */
    private boolean canceled;

    /**
     * Validates each received header and yields its body length.
     */
    private PacketChecker headerChecker;

    /**
     * Streams stay null until init2; threads and flags start idle.
     */
    public ProtocolATX00S1(Device device) {
        this.device = device;

        this.inputStream = null;
        this.outputStream = null;

        this.receiveThread = null;
        this.receiving = false;

        this.commandThread = null;
        this.parsing = false;

        this.listener = null;

        this.paused = false;
        this.canceled = false;

        this.headerChecker = new PacketChecker();
        this.packetQueue = new PacketQueue();
    }

    /**
     * Must run before any request or command, because the send and receive helpers use these
     * streams without a null check. Also clears the pause and cancel flags.
     */
    public void init2() {
        this.outputStream = device.getOutputStream();
        this.inputStream = device.getInputStream();

        this.paused = false;
        this.canceled = false;

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. init()");
        }
    }

    /**
     * A paused reader is resumed first, then canceled is set and the cancel request is sent;
     * canceled stays set even if the send fails.
     */
    public void sendCancel2() {

        if (paused) { sendResume2(); }

        canceled = true;

        final byte[] data = new byte[8];
        data[0] = 64;
        data[1] = 1;

        if (!sendPacket(data)) {
            ATLog.error(logTag, "ERROR. sendCancel() - Failed to send request cancel packet");
            return;
        }

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. sendCancel()");
        }
    }

    /**
     * Does nothing when already paused; paused is set before sending, so a failed send still
     * leaves it true.
     */
    public void sendPause2() {

        if (paused) { return; }
        paused = true;

        final byte[] data = new byte[8];
        data[0] = 64;
        data[1] = 4;

        if (!sendPacket(data)) {
            ATLog.error(logTag, "ERROR. sendPause() - Failed to send request pause packet");
            return;
        }

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. sendPause()");
        }
    }

    public void sendResume2() {

        if (!paused) {return;}

        final byte[] data = new byte[8];
        data[0] = 64;
        data[1] = 5;

        if (!sendPacket(data)) {
            ATLog.error(logTag, "ERROR. sendResume() - Failed to send request resume packet");
            return;
        }

        // Cleared only after the request is written, so a failed send leaves the reader counted as
        // paused and a later call sends the request again.
        paused = false;

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. sendResume()");
        }
    }

    /**
     * Writes count bytes from offset. It returns false for a null buffer or a stream error, and
     * logs the sent bytes in hex at log level 4.
     */
    private boolean writeData2(byte[] data, int offset, int count) {

        if (null == data) {
            ATLog.error(logTag, "ERROR. writeData(%d, %d) - Failed to invalid send buffer", offset, count);
            return false;
        }

        try {
            outputStream.write(data, offset, count);
        } catch (IOException e) {
            ATLog.exception(logTag, e, "ERROR. writeData([%s], %d, %d) - Failed to send data", HexUtil.toHexString(data, offset, count), offset, count);
            return false;
        }

        if (GlobalData.isLoggable(4)) {
            ATLog.debug(logTag, "SEND. [%4d] [%s]", count, HexUtil.toHexString(data, offset, count));
        }

        return true;
    }

    /**
     * Starts a command: resets the flags, starts parseProc on commandThread (which starts the
     * receive thread), then writes the command code to the HST_CMD register. The threads are
     * started before the register write.
     */
    public void beginCommand2(MacCommand cmd) {
        paused = false;
        canceled = false;

        receiving = false;
        parsing = false;

        commandThread = new Thread(parseProc);
        commandThread.start();

        writeMacRegister2(MacRegister.HST_CMD, cmd.getValue());

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. beginCommand(%s)", cmd);
        }
    }

    /**
     * Requests the serial number and returns it trimmed, or an empty string on a send or read
     * failure or when no marker byte is found.
     */
    public String getSerialNo2() {
        final byte[] aRequest = new byte[8];
        aRequest[0] = (byte) 0xC0;
        aRequest[1] = 6;

        final byte[] aData = new byte[255];

        String sSerial = "";
        int nLength = 0;
        int nReceived = 0;

        if (!sendPacket(aRequest)) {
            ATLog.error(logTag, "ERROR. getSerialNo() - Failed to send request serial number packet");
            return "";
        }

        // First reads 8 bytes within one second; the scan below looks for the marker byte 3,
        // skipping index 0 because the length is read from the byte before it.
        nReceived = receiveBytes(aData, 8, 1000);

        if (2 <= nReceived) {
            int i = 0;

            for(; i < nReceived; i++) {
                if (aData[i] != 3 || 0 >= i) {
                    continue;
                }

                // The byte before the serial marker holds the response length
                if (0 < (nLength = aData[i-1])) {
                    // The length is a signed byte, so only 1 to 127 pass the check above. When it
                    // exceeds what has arrived, the rest is read in after the received bytes: with
                    // the marker at i=2, 8 bytes received and length 20, bytes 1 to 7 are in hand
                    // and 13 more are requested at offset 8.
                    if (nLength > nReceived) {
                        int nRemain = nLength - (nReceived - (i - 1));
                        if (nRemain > receiveDataTimeout(aData, nReceived, nRemain, 1000)) {
                            ATLog.error(logTag, "ERROR. getSerialNo() - Failed to receive timeout");
                            return "";
                        }
                    }

                    try {
                        // The string starts after the marker and spans length minus 2 bytes,
                        // decoded as UTF-16LE; a length of 20 gives 18 bytes, that is 9
                        // characters.
                        sSerial = new String(aData, i + 1, (nLength - 2), "utf-16le").trim();
                    }
                    catch (UnsupportedEncodingException e) {
                        ATLog.exception(logTag, e, "ERROR. getSerialNo() - Failed to convert receive serial no");
                        return "";
                    }
                }

                // Only the first marker found is used, whether or not its length was positive.
                break;
            }
        }

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. getSerialNo() - [%s]", sSerial);
        }

        return sSerial;
    }

    /**
     * Sends an 8-byte write request with short 1 at offset 0, the register address at 2 and the
     * value at 4. It resumes a paused reader first, waits 10 ms after a successful send, and
     * returns false if encoding or sending fails.
     */
    public boolean writeMacRegister2(MacRegister nAddress, int nValue) {

        if (paused) { sendResume2(); }

        final byte[] aRequest = new byte[8];

        try {
            BitConvert.writeShort((short) 1, aRequest, 0);
            BitConvert.writeShort(nAddress.getAddress(), aRequest, 2);
            BitConvert.writeInt(nValue, aRequest, 4);
        }
        catch (Exception e) {
            ATLog.exception(logTag, e, "ERROR. writeMacRegister(%s, %d) - Failed to convert MAC register packet",
                    nAddress, nValue);
            return false;
        }

        if (!sendPacket(aRequest)) {
            ATLog.error(logTag, "ERROR. writeMacRegister(%s, %d) - Failed to send MAC register packet",
                    nAddress, nValue);
            return false;
        }

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. writeMacRegister(%s, %d)", nAddress, nValue);
        }

        SysUtil.sleep(10L);

        return true;
    }

    /**
     * Returns the stream's available byte count, or -1 if it throws; callers treat any negative
     * value as a lost reader.
     */
    private int getAvailableSize2() {

        try {
            return inputStream.available();
        } catch (IOException e) {
            ATLog.exception(logTag, e, "ERROR. getAvailableSize() - Failed to invalid reader");
            return -1;
        }
    }

    /**
     * Sends a read request (short 0 at offset 0, the address at 2, a zero value) and reuses the
     * same 8-byte buffer for the reply. The reply must be 8 bytes, start with two zero bytes and
     * echo the requested address. Returns -1 on any failure, so a register holding -1 reads the
     * same as an error.
     */
    public int readMacRegister2(MacRegister address) {

        if (paused) { sendResume2(); }

        final byte[] request = new byte[8];

        try {
            BitConvert.writeShort((short) 0, request, 0);
            BitConvert.writeShort(address.getAddress(), request, 2);
            BitConvert.writeInt(0, request, 4);
        }
        catch (Exception e) {
            ATLog.exception(logTag, e, "ERROR. readMacRegister(%s) - Failed to convert request packet", address);
            return -1;
        }

        if (!sendPacket(request)) {
            ATLog.error(logTag, "ERROR. readMacRegister(%s) - Failed to send request packet", address);
            return -1;
        }

        int nLength = receiveData2(request, 1000);

        if (8 != nLength) {
            ATLog.error(logTag, "ERROR. readMacRegister(%s) - Failed to invalid response packet length", address);
            return -1;
        }

        if (!(request[0] == 0 && request[1] == 0)) {
            ATLog.error(logTag, "ERROR. readMacRegister(%s) - Failed to response unknown packet", address);
            return -1;
        }

        short nAddress;
        int nValue;

        try {
            nAddress = BitConvert.readShort(request, 2);
            nValue = BitConvert.readInt(request, 4);
        }
        catch (Exception e) {
            ATLog.exception(logTag, e, "ERROR. readMacRegister(%s) - Failed to convert response packet", address);
            return -1;
        }

        if (nAddress != address.getAddress()) {
            ATLog.error(logTag, "ERROR. readMacRegister(%s) - Failed to miss match response with request", address);
            return -1;
        }

        if (GlobalData.isLoggable(3)) {
            ATLog.info(logTag, "INFO. readMacRegister(%s) - [%d]", address, nValue);
        }

        return (nValue);
    }

    /**
     * Writes the whole array; false on a null buffer or a write error.
     */
    private boolean sendPacket(byte[] data) {
        if (null == data) {
            ATLog.error(logTag, "ERROR. writeData() - Failed to invalid send buffer");
            return false;
        }

        return writeData2(data, 0, data.length);
    }

    /**
     * Tries to fill the whole buffer within timeout milliseconds; 0 for a null buffer.
     */
    private int receiveData2(byte[] data, int timeout) {

        if (null == data) {
            ATLog.error(logTag, "ERROR. receiveData(%d) - Failed to invalid receive buffer", timeout);
            return 0;
        }

        return receiveDataTimeout(data, 0, data.length, timeout);
    }

    /**
     * Reads length bytes into the start of data.
     */
    private int receiveBytes(byte[] data, int length, int timeout) {
        return receiveDataTimeout(data, 0, length, timeout);
    }

    /**
     * Polls every 10 ms until the stream reports at least count bytes, then reads them at offset.
     * Returns the bytes read, which is below count when the timeout ran out first, and 0 on a null
     * buffer or a read error. The timeout runs from entry and is checked at the top of each pass,
     * so with 1000 ms and no data it returns 0 after about one second.
     */
    private int receiveDataTimeout(byte[] data, int offset, int count, int timeout) {

        int nRecv = 0;
        int nTotal = 0;
        long lStart = System.currentTimeMillis();
        long lHead = 0;

        if (null == data) {
            ATLog.error(logTag, "ERROR. receiveData(%d, %d, %d) - Failed to invalid receive buffer", offset, count, timeout);
            return 0;
        }

        do {

            lHead = System.currentTimeMillis();

            if (lStart + timeout <= lHead) {
                return nTotal;
            }

            try {
                if(inputStream.available() < count){
                    SysUtil.sleep(10L);
                    continue;
                }

                nRecv = inputStream.read(data, offset, count);

                ATLog.debug(logTag, "### RECV. [%4d] [%s]", nRecv, HexUtil.toHexString(data, offset, nRecv));
            } catch (IOException e) {
                ATLog.exception(logTag, e, "ERROR. receiveData(%d, %d, %d) - Failed to receive data",
                        offset, count, timeout);
                return 0;
            }

            nTotal += nRecv;
        }
        while (nTotal < count);

        if (GlobalData.isLoggable(4)) {
            ATLog.info(logTag, "RECV. [%4d] [%s]", nTotal, HexUtil.toHexString(data, offset, nTotal));
        }

        return nTotal;
    }
}
