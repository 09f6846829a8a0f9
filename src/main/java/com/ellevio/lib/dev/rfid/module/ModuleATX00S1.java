/*
 * Drives an RFID reader module through a ProtocolATX00S1 instance and turns its packet callbacks
 * into action-state, tag and access-result events for an IModuleEventListener. initialize() resets
 * the protocol, then reads the serial number, firmware version, and antenna and inventory
 * registers into fields. Each CommandBegin packet sets currentCommand. An inventory packet is
 * either reported at once or held in pendingInventory, and a later tag access packet is paired
 * with the held one to build a result. A tag access that ends with no inventory seen is restarted
 * on a new thread until timeoutMs has passed since startTime, and a polling timer cancels the
 * running command once that time is exceeded; both take the lock on protocol.
 */
package com.ellevio.lib.dev.rfid.module;

import android.os.SystemClock;

import com.ellevio.lib.dev.rfid.GlobalData;
import com.ellevio.lib.dev.rfid.device.Device;
import com.ellevio.lib.dev.rfid.exception.ATRfidReaderException;
import com.ellevio.lib.dev.rfid.module.atx00s1.param.HstInvAlg0Param;
import com.ellevio.lib.dev.rfid.module.atx00s1.param.HstInvAlg2Param;
import com.ellevio.lib.dev.rfid.module.atx00s1.param.HstInvCfgParam;
import com.ellevio.lib.dev.rfid.module.atx00s1.param.HstQueryCfgParam;
import com.ellevio.lib.dev.rfid.module.event.IModuleEventListener;
import com.ellevio.lib.dev.rfid.param.RangeValue;
import com.ellevio.lib.dev.rfid.protocol.ProtocolATX00S1;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketCommandBegin;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketCommandEnd;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketInventory;
import com.ellevio.lib.dev.rfid.protocol.packets.dordavo.RfidPacketTagAccess;
import com.ellevio.lib.dev.rfid.protocol.type.AccessCommand;
import com.ellevio.lib.dev.rfid.protocol.type.MacCommand;
import com.ellevio.lib.dev.rfid.protocol.type.MacRegister;
import com.ellevio.lib.dev.rfid.type.ActionState;
import com.ellevio.lib.dev.rfid.type.ResultCode;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.system.device.ATDeviceManager;
import com.ellevio.lib.system.device.type.ATDeviceType;
import com.ellevio.lib.util.SysUtil;

import java.util.Locale;

public class ModuleATX00S1 implements ProtocolATX00S1.IProtocolEventListener {

    private static final String LOG_TAG = ModuleATX00S1.class.getSimpleName();

    /**
     * Inner, non-static class, so each item belongs to a module instance; FreqChanItemComparator
     * orders items by the channel value returned here.
     */
    class FreqChanItem {
        private int channel;

        public int getChannel() {
            return channel;
        }
    }

    /**
     * While pending is true, onCommandBegin2 still records the new command but does not report the
     * action state to the listener; a new instance starts with CMD_NONE and not pending.
     */
    private class SyncMacCommand {

        private MacCommand command;
        private boolean pending;

        private SyncMacCommand() {
            this.command = MacCommand.CMD_NONE;
            this.pending = false;
        }

        public boolean getPending() {
            return pending;
        }

    }

    private Thread timeoutThread;
    /**
     * Besides carrying commands, this object is the monitor that the timer and the retry thread
     * lock on, so a cancel and a restart cannot interleave.
     */
    private ProtocolATX00S1 protocol;
    private IModuleEventListener eventListener;

    private String serialNo;
    private String moduleVersion;
    /**
     * Bounds that powerLevel is clamped into; readModuleInfo replaces the 100–300 default when the
     * serial number prefix matches a known module.
     */
    private RangeValue powerRange;

    // Antenna Cycles
    private int antennaCycles;

    // Inventory Count
    private int inventoryCount;

    // Dwell Time
    private int dwellTime;

    // Power Level
    private int powerLevel;

    // Timeout
    private int timeoutMs;

    // Query configuration
    private HstQueryCfgParam queryCfg;

    // Inventory configuration
    private HstInvCfgParam invCfg;

    // Inventory algorithm 0
    private HstInvAlg0Param invAlg0Param;

    // Inventory algorithm 2
    private HstInvAlg2Param invAlg2Param;

    /**
     * Set from each CommandBegin packet and reset to CMD_NONE when a command ends, unless a tag
     * access retry is scheduled; CMD_NONE reports as ActionState.Stop.
     */
    private MacCommand currentCommand;
    /**
     * Created once in the constructor; only its pending flag is consulted, in onCommandBegin2.
     */
    private SyncMacCommand syncCommand;

    // State : Multiple (True), Single (False)
    private boolean multiMode;

    // Inventory packet received ahead of the tag access result
    private RfidPacketInventory pendingInventory;

    /**
     * Set by the timer once timeoutMs is exceeded; while true, onCommandEnd2 schedules no retry.
     */
    private boolean timedOut;
    private boolean timerRunning;
    /**
     * Reference time for both the timer loop and the elapsed check in onCommandEnd2, so a retry
     * decision uses the same clock as the cancel.
     */
    private long startTime;

    /**
     * Records startTime, then polls roughly every 100 ms until the elapsed time strictly exceeds
     * timeoutMs. With timeoutMs 1000, the poll near 1000 ms does not fire because 1000 < 1000 is
     * false, and the poll near 1100 ms does; sleep drift can make this later.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            startTime = SystemClock.elapsedRealtime();
            timerRunning = true;

            while (timerRunning) {
                int nElapsed = (int) (SystemClock.elapsedRealtime() - startTime);

                if (timeoutMs < nElapsed) {
                    // Taking the protocol lock keeps the flag update and the cancel from running
                    // in the middle of a retry started from onCommandEnd2.
                    synchronized (protocol) {
                        if (GlobalData.isLogLevelEnabled(2)) {
                            ATLog.debug(LOG_TAG, "DEBUG. procOperation() - Timeout [%d, %d]", timeoutMs, nElapsed);
                        }

                        timedOut = true;

                        // A cancel is only sent while a command is in flight; with CMD_NONE the
                        // timer just marks the timeout and stops.
                        if (currentCommand != MacCommand.CMD_NONE) {
                            protocol.sendCancel2();
                        }

                        timerRunning = false;
                        // Clearing the reference and breaking out ends this timer; timerRunning
                        // set to false by any thread also ends the loop at its next check.
                        timeoutThread = null;
                        break;
                    }
                }

                SysUtil.sleep(100);
            }
        }
    };

    /**
     * Constructor.
     */
    public ModuleATX00S1(Device device) {
        // Values set here are defaults until initialize() reads the module. antennaCycles 0xFFFF
        // is 65535, and the power range stays 100–300 until readModuleInfo matches a serial
        // prefix.
        this.protocol = new ProtocolATX00S1(device);
        this.serialNo = "";
        this.moduleVersion = "";
        this.powerRange = new RangeValue(100, 300);

        this.antennaCycles = 0xFFFF;
        this.inventoryCount = 0;
        this.dwellTime = 0;
        this.powerLevel = 0;

        this.queryCfg = new HstQueryCfgParam();
        this.invCfg = new HstInvCfgParam();
        this.invAlg0Param = new HstInvAlg0Param();
        this.invAlg2Param = new HstInvAlg2Param();

        this.currentCommand = MacCommand.CMD_NONE;
        this.syncCommand = new SyncMacCommand();
        this.multiMode = false;
        this.pendingInventory = null;
        this.timedOut = false;
        this.timerRunning = false;

        startTime = 0;
    }

    /**
     * Restarts whatever command is current by beginning it again on the protocol. It throws Busy
     * when nothing is current, so it can only resume an action, never start one.
     */
    private void retryCommand2()
            throws ATRfidReaderException {

        if (currentCommand == MacCommand.CMD_NONE) {
            ATLog.error(LOG_TAG, "ERROR. retryCommand() - Failed to retry [%s]", currentCommand);
            throw new ATRfidReaderException(ResultCode.Busy);
        }

        // The retry thread already holds this lock when it calls here; Java monitors are
        // reentrant, so taking it again does not block.
        synchronized (protocol) {
            protocol.beginCommand2(currentCommand);
        }

        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. retryCommand() - [%s]", currentCommand);
        }
    }

    /**
     * Order matters: readModuleInfo sets powerRange, which readAntennaInfo then uses to clamp the
     * power level. An exception from readModuleInfo skips the antenna and inventory reads.
     */
    public void initialize()
            throws ATRfidReaderException {
        protocol.init2();

        readModuleInfo();
        readAntennaInfo();
        readInventoryInfo();

        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. init()");
        }
    }

    /**
     * Gets antenna information.
     */
    private void readAntennaInfo() {
        // Antenna cycles are not read from the module
        this.antennaCycles = 0xFFFF;
        ATLog.info(LOG_TAG, "INFO. getAntennaInfo() - Antenna Cycles : [0x%08X]", antennaCycles);

        // Each descriptor value is taken straight from its MAC register, with no range check
        // except for power.
        this.dwellTime = protocol.readMacRegister2(MacRegister.HST_ANT_DESC_DWELL);
        ATLog.info(LOG_TAG, "INFO. getAntennaInfo() - DWell Time : [%d]", dwellTime);

        this.inventoryCount = protocol.readMacRegister2(MacRegister.HST_ANT_DESC_INV_CNT);
        ATLog.info(LOG_TAG, "INFO. getAntennaInfo() - Inventory Count : [0x%08X]", inventoryCount);

        this.powerLevel = protocol.readMacRegister2(MacRegister.HST_ANT_DESC_RFPOWER);
        // Clamps the register value into powerRange. For a module with range 100–260, a read of
        // 300 becomes 260 and a read of 50 becomes 100.
        if (this.powerLevel > this.powerRange.getMax()) {
            this.powerLevel = this.powerRange.getMax();
        }
        if (this.powerLevel < this.powerRange.getMin()) {
            this.powerLevel = this.powerRange.getMin();
        }

        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getAntennaInfo() - Power Level : [%d]", this.powerLevel);
        }
    }

    /**
     * Gets inventory information.
     */
    private void readInventoryInfo() {
        // Each register word is handed to its parameter object via setValue, and the same objects
        // are logged back with their getValue.
        int nValue = protocol.readMacRegister2(MacRegister.HST_QUERY_CFG);
        queryCfg.setValue(nValue);
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getInventoryInfo() - Query Config : [%s] [0x%08X]",
                    this.queryCfg, this.queryCfg.getValue());
        }

        nValue = protocol.readMacRegister2(MacRegister.HST_INV_CFG);
        invCfg.setValue(nValue);
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getInventoryInfo() - Inventory Config : [%s] [0x%08X]",
                    this.invCfg, this.invCfg.getValue());
        }

        nValue = protocol.readMacRegister2(MacRegister.HST_INV_SEL);
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getInventoryInfo() - Inventory Sel : [%s] [0x%08X]", nValue, nValue);
        }

        nValue = protocol.readMacRegister2(MacRegister.HST_INV_ALG_PARM_0);
        invAlg0Param.setValue(nValue);
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getInventoryInfo() - Inventory Algorithm 0 : [%s] [0x%08X]",
                    this.invAlg0Param, this.invAlg0Param.getValue());
        }

        nValue = protocol.readMacRegister2(MacRegister.HST_INV_ALG_PARM_2);
        invAlg2Param.setValue(nValue);
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getInventoryInfo() - Inventory Algorithm 2 : [%s] [0x%08X]",
                    this.invAlg2Param, this.invAlg2Param.getValue());
        }
    }

    /**
     * Gets module information.
     */
    private void readModuleInfo()
            throws ATRfidReaderException {
        String strModelName;
        String strVersion;
        int nVersion;
        int nRetries;

        // Waits 500 ms before the first serial number request.
        SysUtil.sleep(500);

        strModelName = "";
        serialNo = "";
        nRetries = 0;

        // An empty string counts as no answer. nRetries is incremented before each read, so the
        // sixth empty read makes 5 < 6 true and throws InvalidResponse. That is at most six reads
        // and about 3000 ms of sleeping, counting the first 500 ms wait.
        while (serialNo.equals("")) {
            nRetries++;

            serialNo = protocol.getSerialNo2();

            if (serialNo.equals("")) {
                if (5 < nRetries) {
                    ATLog.error(LOG_TAG, "ERROR. getModuleInfo() - Failed to get serial number [%d]", nRetries);
                    throw new ATRfidReaderException(ResultCode.InvalidResponse);
                }

                SysUtil.sleep(500);
            }
        }

        ATLog.info(LOG_TAG, "INFO. getModuleInfo() - Serial No : [%s]", serialNo);

        // Only the top three bytes of this register form the version shown below.
        nVersion = protocol.readMacRegister2(MacRegister.MAC_VER);

        // A serial number matching neither prefix leaves the model name empty and powerRange at
        // its current value.
        if (serialNo.startsWith("IDRO900MI")) {
            strModelName = "AT900MI";
            this.powerRange = new RangeValue(100, 300);
        } else if (serialNo.startsWith("ImpinjSerialNum01") || serialNo.startsWith("ATM500S-1")) {
            // The same serial prefixes produce a different model name only when the device manager
            // reports XCRF1003.
            strModelName = (ATDeviceManager.getDeviceType() == ATDeviceType.XCRF1003) ? "XC1003-1" : "AT500S-1";
            this.powerRange = new RangeValue(100, 260);
        }

        // Takes bytes 3, 2 and 1 of the register and drops the low byte. For example, 0x01020304
        // on an AT900MI module gives "AT900MI v1.2.3".
        strVersion = String.format(Locale.US, "%s v%d.%d.%d", strModelName,
                (nVersion >> 24) & 0xFF,
                (nVersion >> 16) & 0xFF,
                (nVersion >> 8) & 0xFF);

        this.moduleVersion = strVersion;

        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "INFO. getModuleInfo() - Version : [%s]", this.moduleVersion);
        }
    }

    /**
     * Gets current action(command) state.
     *
     * @return An action(command) state
     */
    public ActionState getActionState() {

        // Derived only from currentCommand and multiMode; any command without a case, including
        // CMD_NONE, reports Stop.
        switch (currentCommand) {
            case CMD_18K6CBLOCKERASE:
                return ActionState.BlockErase;

            case CMD_18K6CBLOCKWRITE:
                return ActionState.BlockWrite;

            case CMD_18K6CINV:
                return (this.multiMode ? ActionState.Inventory6cMulti : ActionState.Inventory6cSingle);

            case CMD_18K6CREAD:
                return ActionState.ReadMemory6c;

            case CMD_18K6CWRITE:
                return ActionState.WriteMemory6c;

            case CMD_18K6CLOCK:
                return ActionState.Lock;

            case CMD_18K6CKILL:
                return ActionState.Kill;

            case CMD_NONE:
            default:
                return ActionState.Stop;
        }
    }

    /**
     * Gets the action(command) state corresponding to the access command in protocol.
     *
     * @param command Access command in protocol
     * @return An action(command) state
     */
    private ActionState toActionState(AccessCommand command) {

        // Maps the command named in a tag access packet onto the same ActionState values that
        // getActionState uses, so onTagAccess2 can compare the two; unlisted commands map to Stop.
        switch (command) {
            case Read:
                return ActionState.ReadMemory6c;

            case Write:
                return ActionState.WriteMemory6c;

            case Kill:
                return ActionState.Kill;

            case Lock:
                return ActionState.Lock;

            case BlockWrite:
                return ActionState.BlockWrite;

            case BlockErase:
                return ActionState.BlockErase;

            default:
                break;
        }

        return ActionState.Stop;
    }

    /**
     * Event : The event handler which is called when a packet response(RfidPacketCommandBegin) is received.
     *
     * @param packet Packet
     */
    @Override
    public void onCommandBegin2(RfidPacketCommandBegin packet) {
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "EVENT. onCommandBegin([%s])", packet);
        }

        // Dropping any held inventory at the start of each command keeps an EPC seen in an earlier
        // attempt from being paired with this attempt's access result.
        pendingInventory = null;

        this.currentCommand = packet.getCommand();

        // The command is still recorded before this check, so a pending synchronous command
        // updates the state without notifying the listener.
        if (syncCommand.getPending()) {
            return;
        }

        if (eventListener == null) {
            return;
        }

        eventListener.onActionState(getActionState());
    }

    /**
     * Event : The event handler which is called when a packet response(RfidPacketCommandEnd) is received.
     *
     * @param packet Packet
     */
    @Override
    public void onCommandEnd2(final RfidPacketCommandEnd packet) {
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "EVENT. onCommandEnd([%s])", packet);
        }

        // A retry is a candidate only if the timer has not fired and no inventory packet was held
        // during this attempt, meaning the access ended without finding a tag.
        boolean bRetry = (timedOut == false) && (pendingInventory == null);

        if (currentCommand == MacCommand.CMD_18K6CREAD ||
                currentCommand == MacCommand.CMD_18K6CWRITE ||
                currentCommand == MacCommand.CMD_18K6CLOCK ||
                currentCommand == MacCommand.CMD_18K6CKILL ||
                currentCommand == MacCommand.CMD_18K6CBLOCKERASE ||
                currentCommand == MacCommand.CMD_18K6CBLOCKWRITE) {
            // Measured from the timer's startTime. A timeoutMs of 0 means no timeout is set, so
            // no retry is made.
            int nElapsed = (int) (SystemClock.elapsedRealtime() - startTime);
            if ((timeoutMs == 0) || (timeoutMs <= nElapsed)) {
                bRetry = false;
            }

            // Tag access ended without a result: restart it until the timeout expires
            if (bRetry) {
                // The restart runs on a new thread so this callback returns without blocking; that
                // thread takes the protocol lock before calling retryCommand2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (protocol) {
                            try {
                                retryCommand2();
                            }
                            catch (ATRfidReaderException ex) {
                                ATLog.exception(LOG_TAG, ex, "ERROR. onCommandEnd() - Failed to restart tag access [%s]", currentCommand);

                                // If the restart fails, the action ends here: state returns to
                                // Stop and the listener is told, as on a normal end.
                                currentCommand = MacCommand.CMD_NONE;

                                if (eventListener == null) {
                                    return;
                                }

                                eventListener.onActionState(getActionState());
                            }
                        }
                    }
                }).start();
                // Returning early leaves currentCommand set, so the listener is not told Stop
                // between attempts. For example, with timeoutMs 2000, an attempt ending empty at
                // 800 ms is retried, while one ending at 2100 ms falls through to Stop.
                return;
            }
        }

        // Every other end path lands here, including inventory commands, timed-out accesses and
        // accesses that saw a tag.
        currentCommand = MacCommand.CMD_NONE;

        if (eventListener == null) {
            return;
        }

        eventListener.onActionState(getActionState());
    }

    /**
     * Event : The event handler which is called when a packet type(RfidPacketInventory) is received.
     * This packet is EPC number.
     *
     * @param packet Packet
     **/
    @Override
    public void onInventory2(RfidPacketInventory packet) {
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "EVENT. onInventory([%s])", packet);
        }

        // The listener check comes first, so with no listener the packet is not held and
        // pendingInventory keeps its previous value.
        if (eventListener == null) {
            return;
        }

        // During an inventory each tag is reported at once. For any other command the packet is
        // held so the following tag access result can be tied to its EPC, count and antenna.
        if (currentCommand == MacCommand.CMD_18K6CINV) {
            eventListener.onEvent(packet.getEpc(), packet.getCount(), packet.getAntenna());
            pendingInventory = null;
        } else {
            pendingInventory = packet;
        }
    }

    /**
     * Event : The event handler which is called when a packet type(RfidPacketTagAccess) is received.
     * This packet is the result of access.
     *
     * @param packet Packet
     **/
    @Override
    public void onTagAccess2(RfidPacketTagAccess packet) {
        if (GlobalData.isLogLevelEnabled(2)) {
            ATLog.info(LOG_TAG, "EVENT. onTagAccess([%s])", packet);
        }

        if (eventListener == null) {
            return;
        }

        // An access result is only meaningful with an inventory packet held from the same command.
        if (pendingInventory == null) {
            ATLog.error(LOG_TAG, "ERROR. onTagAccess([%s]) - Failed to invalid inventory for access", packet);
            return;
        }

        ActionState actionState = toActionState(packet.getCommand());

        // Results whose command does not match the running action are dropped; a Stop mapping
        // never matches an active command.
        if (getActionState() != actionState) {
            return;
        }

        ResultCode error = ResultCode.NoError;

        // A positive count means the access succeeded, and error stays NoError.
        if (0 < packet.getCount()) {
        } else {
            // On failure, specific bank values carry the error directly; for any other bank the
            // offset holds the code. For example, bank 0 with offset 2 gives CRCError, and an
            // offset with no case leaves NoError.
            switch (packet.getBank()) {
                case 3:
                    error = ResultCode.MemoryOverrun;
                    break;

                case 4:
                    error = ResultCode.MemoryLocked;
                    break;

                case 11:
                    error = ResultCode.InsufficientPower;
                    break;

                case 15:
                    error = ResultCode.NonSpecificError;
                    break;

                default:
                    switch (packet.getOffset()) {
                        case 1:
                            error = ResultCode.HandleMismatch;
                            break;

                        case 2:
                            error = ResultCode.CRCError;
                            break;

                        case 3:
                            error = ResultCode.NoTagReply;
                            break;

                        case 4:
                            error = ResultCode.InvalidPassword;
                            break;

                        case 5:
                            error = ResultCode.ZeroKillPassword;
                            break;

                        case 6:
                            error = ResultCode.TagLost;
                            break;

                        case 7:
                            error = ResultCode.CommandFormatError;
                            break;

                        case 8:
                            error = ResultCode.ReadCountInvalid;
                            break;

                        case 9:
                            error = ResultCode.OutOfRetries;
                            break;

                        case 65535:
                            error = ResultCode.OperationFailed;
                            break;
                    }
                    break;
            }
        }

        // Data comes from the access packet, while EPC, count and antenna come from the held
        // inventory; pendingInventory is not cleared here, only by the next CommandBegin or by an
        // inventory packet during inventory.
        eventListener.onResult(error, actionState,
                pendingInventory.getEpc(), packet.getData(),
                pendingInventory.getCount(), pendingInventory.getAntenna());
    }
}
