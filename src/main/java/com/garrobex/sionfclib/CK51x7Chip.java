package com.garrobex.sionfclib;

import android.util.Log;

import com.garrobex.sionfclib.jmy600.JCP05Chip;
import com.garrobex.sioutils.RS4ContactlessConfig;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

/**
 *
 * chip abstraction for CK51x7 based readers
 *
 */
class CK51x7Chip extends BasicChip {
    //status word
    private int statusWord;
    private RS4ContactlessConfig contactlessConfig;
    private RS4ContactlessConfig readContactlessConfig;
    // current block
    protected int blockIndex = 0;
    protected int blockOffset = 0;
    // 96 - authenticate with key A, 97 - authenticate with key B
    protected int authKeyType = 96;
    // flag indicating card presence on reader
    protected boolean cardPresent = false;
    String logTag = "RS4";

    /**
     * parameter constructor
     *
     * @param chipInterface an interface for interaction with parent code
     */
    public CK51x7Chip(BasicChipInterface chipInterface) {
        super(chipInterface);
        logger.putt("CK51x7Chip chip object created\n");
    }

    /**
     * handles tag info data read result and continues the job
     *
     * @param result 0 if reading failed
     */
    private void handleTagInfoData(int result) {
        logger.putt("CK51x7Chip  handleTagInfoData\n");
        // Result 0 ends the job with code 4. When the info buffer is null, nothing happens and the
        // job keeps waiting.
        if (result == 0) {
            logger.putt("CK51x7Chip handleTagInfoData done with result: %d\n", result);
            finishJob(4);
        } else {
            String infoHex = getTag().getBufferHex();
            if (infoHex != null) {
                logger.putt("CK51x7Chip  handleTagInfoData = %s\n", infoHex);
                byte[] infoData = getTag().getDataBytes();
                getTag().parseTagDataInfoBlocks(infoData);
                if (getTag().isNdefReadable()) {
                    logger.putt("CK51x7Chip  handleTagInfoData ta show that we can write\n");
                    int taskId = job.pollItem();
                    if (taskId >= 0) {
                        task.stop();
                        // For writable tags, read jobs prepare for reading and write jobs (129,
                        // 130, 131) prepare for writing before the next task starts.
                        if (job.getJobId() == 103 || job.getJobId() == 102) {
                            tag.prepareForRead();
                        } else if (job.getJobId() == 130 || job.getJobId() == 129 || job.getJobId() == 131) {
                            tag.prepareForWrite();
                        }
                        startTask(taskId);
                    } else {
                        finishJob(1);
                    }
                } else {
                    logger.putt("CK51x7Chip  TASK_GET_TAG_INFO_DATA_BLOCKS we can't write so we check fo read \n");
                    int taskId = job.pollItem();
                    if (taskId >= 0) {
                        task.stop();
                        // A tag that is not writable fails write jobs with -13. Other jobs
                        // continue with a read preparation.
                        if (job.getJobId() == 129 || job.getJobId() == 130 || job.getJobId() == 131) {
                            finishJob(-13);
                        } else {
                            if (job.getJobId() == 103 || job.getJobId() == 102) {
                                tag.prepareForRead();
                            } else if (job.getJobId() == 130 || job.getJobId() == 129) {
                                tag.prepareForWrite();
                            }
                            startTask(taskId);
                        }
                    } else {
                        finishJob(1);
                    }
                }
            }
        }
    }

    private boolean isScannerSetupJob()
    {
        // The non-short-circuit | gives the same boolean result as || here, because all three
        // operands are plain comparisons.
        return job != null && (job.isJobActive() && (job.getJobId() == 104 | job.getJobId() == 105 | job.getJobId() == 101));
    }

    /**
     * called when all user data was read
     */
    private void onDataRead() {
        logger.putt("Data was read successfully\n");
        // Finishing task 9 means only the tag-info read is done, so control passes to
        // handleTagInfoData, not to job completion.
        if (task.getTaskId() == 9) {
            handleTagInfoData(1);
        } else if (job.isJobActive() && job.getJobId() == 131) {
            // For job 131, the result depends on whether the data read back matches the data
            // written: 1 on a match, 0 otherwise.
            if (BasicTag.containsData(tag.getReadData(), tag.getDataBytes())) {
                finishJob(1);
            } else {
                finishJob(0);
            }
        } else {
            int taskId = job.pollItem();
            if (taskId >= 0) {
                task.stop();
                startTask(taskId);
            } else {
                finishJob(1);
            }
        }
    }

    /**
     * called when all user data was written
     */
    private void onDataWritten() {
        logger.putt("All data was write successfully , job id= %d\n", job.getJobId());
        // Commands still queued in the task run first. Only when the queue is empty does the job
        // move on to its next task.
        int nextCommand = task.dequeue();
        if (nextCommand >= 0) {
            executeTask(nextCommand);
        } else {
            int taskId = job.pollItem();
            if (taskId >= 0) {
                if (job.getJobId() == 131) {
                    // prepareVerification is called before the next task of job 131 starts, so
                    // that task reads back the data just written.
                    tag.prepareVerification();
                }
                task.stop();
                startTask(taskId);
            } else {
                finishJob(1);
            }
        }
    }

    /**
     * processes raw data received from reader
     *
     * @param data received bytes
     * @return bytes left in buffer after parsing
     */
    public byte[] processIncomingData(byte[] data) {
        logger.putt("CK51x7Chip.processIncomingData\n");
        // The received bytes are copied into a fresh buffer on every call. Any partial frame the
        // caller kept must therefore be passed in again along with the new bytes.
        ByteArrayBuffer buffer = new ByteArrayBuffer(0);
        buffer.append(data, 0, data.length);
        UARTFrame frame = UARTFrame.getUartFrame(buffer);
        if (frame != null) {
            Log.d("RECEIVED/SEND", " < " + JCP05Chip.bytesToHex(data));
            dispatchCommand(frame.command);
        }
        // What UARTFrame.getUartFrame leaves in the buffer is returned, so the caller can keep unconsumed
        // bytes for the next call.
        return buffer.toByteArray();
    }

    /**
     * creates tag from ATR, skipping bytes before the 0x3B marker
     *
     * @param atr ATR bytes
     */
    void setTagFromBytes(byte[] atr) {
        // Bytes before the first 0x3B (59) are trimmed only when that byte is found past index 0.
        // A null ATR, an ATR with no marker, or one already starting with 0x3B is passed to
        // BasicTag.createTag unchanged.
        tag = BasicTag.createTag(this,
                atr != null && indexOfByte(atr, (byte) 59) > 0 ? Arrays.copyOfRange(atr, indexOfByte(atr, (byte) 59), atr.length) : atr);
    }

    /**
     * Message handler for slot change command
     *
     * @param commandFrame command frame received
     */
    void handleSlotChange(PCSCCommand commandFrame) {
        // The slot state is the fourth payload byte, read unsigned. Only 2 (removed) and 3
        // (inserted) have an effect; other values are ignored. A payload shorter than 4 bytes
        // throws.
        int slotState = commandFrame.payload[3] & 0xFF;
        switch (slotState) {
            case 2:
                onCardRemoved();
                break;
            case 3:
                onCardInserted();
                break;
        }
    }

    @Override
    protected void executeTask(int commandId) {
        Log.d(logTag, "sendCommand " + commandId);
        byte[] data = getCommandData(commandId);
        Log.d("RECEIVED/SEND", " > " + JCP05Chip.bytesToHex(data));
        listener.sendData(data);
    }

    /**
     * starts a job
     *
     * @param jobId
     */
    @Override
    public void sendState(int jobId) {
        logger.putt("JCP05Chip startJob: %d\n", jobId);
        // Only one job may be active at a time. A request made during an active job is ignored,
        // not queued.
        if (job == null) {
            job = new Job(jobId);
        } else if (job.isJobActive()) {
            logger.putt("unable to start new job, because there is another job in process: %d\n", job.getJobId());
            return;
        } else {
            job = new Job(jobId);
        }
        switch (jobId) {
            case 101:
                job.addItem(1);
                job.addItem(23);
                break;
            case 102:
            case 103:
                // Reads and writes for offsets 1, 3, 8 and 10 first run task 9 to read tag info.
                // handleTagInfoData then checks whether the tag is writable before the user-data
                // task runs. Offset 4 skips the info step.
                if (tag.getCurrentOffset() == 1
                        || tag.getCurrentOffset() == 8
                        || tag.getCurrentOffset() == 3
                        || tag.getCurrentOffset() == 10) {
                    // Task 9 must come first. handleTagInfoData calls prepareForRead or
                    // prepareForWrite, and the data task that follows depends on that preparation.
                    job.addItem(9);
                    job.addItem(3);
                } else if (tag.getCurrentOffset() == 4) {
                    job.addItem(3);
                } else {
                    //unsupported format
                    finishJob(6);
                    return;
                }
                break;
            case 104:
                job.addItem(19);
                job.addItem(17);
                job.addItem(1);
                break;
            case 105:
                job.addItem(18);
                break;
            case 106:
                job.addItem(20);
                break;
            case 107:
                job.addItem(10);
                break;
            case 108:
                job.addItem(2);
                break;
            case 109:
                job.addItem(11);
                job.addItem(12);
                job.addItem(14);
                break;
            case 110:
                job.addItem(13);
                break;
            case 111:
                job.addItem(21);
                break;
            case 129:
            case 130:
                if (tag.getCurrentOffset() == 1
                        || tag.getCurrentOffset() == 8
                        || tag.getCurrentOffset() == 3
                        || tag.getCurrentOffset() == 10) {
                    job.addItem(9);
                    job.addItem(4);
                } else if (tag.getCurrentOffset() == 4) {
                    job.addItem(4);
                } else {
                    //unsupported format
                    finishJob(6);
                    return;
                }
                break;
            case 131:
                // Job 131 writes and then reads back. After the write, onDataWritten calls
                // prepareVerification and starts the next polled task, and onDataRead compares the
                // written data with the data read back.
                job.addItem(4);
                job.addItem(3);
                break;
            default:
                break;
        }
        logger.putt("startJob:\n");
        job.startJob();
        int taskId = job.pollItem();
        if (taskId != -1) {
            startTask(taskId);
        } else {
            // A job that queued no tasks, such as an unknown id hitting the default case, ends
            // with result 0 right after starting.
            finishJob(0);
        }
    }

    /**
     * method to get binary array for command
     *
     * @param commandId
     * @return binary array for execution command
     */
    public byte[] getCommandData(int commandId) {
        logger.putt("getCommandData: %d\n", commandId);
        byte[] result = null;
        switch (commandId) {
            case 1: //CMD_CARD_POWERON
                result = UARTFrame.buildFrame(0, 98, 0, commandId, 0, CardCommands.powerOnCommand());
                break;
            case 2:
                result = UARTFrame.buildFrame(0, 99, 0, commandId, 0, CardCommands.powerOffCommand());
                break;
            case 4: //CMD_CARD_GET_CSN
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.getCsnCommand());
                break;
            case 5: //CMD_CARD_ATR
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCardAtr());
                break;
            case 6: //CMD_CARD_LOAD_KEYS
                // Load-key uses lastKeySlot as it stands. This is set by getKeyForBlock in command
                // 7 or by the retry logic, so the slot comes from the last authentication attempt.
                int keySlot = lastKeySlot;
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildLoadKey(0, keySlot, getKey(keySlot)));
                break;
            case 7: //CMD_CARD_AUTH, authenticate sector
                // Command 7 picks a fresh key slot for the current block. Command 13 below resends
                // the same authentication with whatever lastKeySlot retry logic has already
                // chosen.
                lastKeySlot = getKeyForBlock(blockIndex);
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildAuthenticate(blockOffset, blockIndex, authKeyType, lastKeySlot));
                break;
            case 8: //CMD_CARD_READ_BIN
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildReadBinary(blockOffset, blockIndex, tag.getBlockSize()));
                break;
            case 9: //CMD_CARD_UPDATE_BIN
                // nextChunk advances the write position in dataBuffer each time this command is
                // built. Building command 9 again without sending it would skip a chunk.
                byte[] chunk = nextChunk();
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildUpdateBinary(blockOffset, blockIndex, tag.transform(chunk)));
                break;
            case 10:
                result = UARTFrame.buildFrame(0, 255, 0, commandId, 0, SAMCommands.buildCommand());
                break;
            case 11:
                result = UARTFrame.buildFrame(0, 255, 0, commandId, 0, MIBCommands.buildReaderApiCommand());
                break;
            case 12: //CMD_MIB_DEVICE_RESET
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDeviceReset());
                break;
            case 13: //authenticate again with the last key slot
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildAuthenticate(blockOffset, blockIndex, authKeyType, lastKeySlot));
                break;
            case 14: //CMD_CARD_NTAG_READ
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.buildWrappedCommand(NTAGCommands.buildReadCommand(blockIndex)));
                break;
            case 15: //CMD_SECURE_CHANNEL_AUTH1
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, SecureSessionEngine.getInstance(listener.getContext()).getAuthentication1Command());
                break;
            case 16: //CMD_SECURE_CHANNEL_AUTH2
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, SecureSessionEngine.getInstance(listener.getContext()).getAuthentication2Command());
                break;
            case 17: //CMD_SECURE_GET_PACS
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, SecureSessionEngine.getInstance(listener.getContext()).getPacsCommand());
                break;
            case 18: //CMD_TERMINATE_SECURE_CHANNEL
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, SecureSessionEngine.getInstance(listener.getContext()).getTerminationSecureChannelCommand());
                break;
            case 19: //CMD_CARD_GET_PACS_FOR_LF
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, SIOCommands.buildSioCommand());
                break;
            case 20:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableAlpha());
                break;
            case 21:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableAlpha());
                break;
            case 22:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckAlpha());
                break;
            case 23:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableBeta());
                break;
            case 24:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableBeta());
                break;
            case 25:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckBeta());
                break;
            case 26:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableGamma());
                break;
            case 27:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableGamma());
                break;
            case 28:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckGamma());
                break;
            case 29:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableDelta());
                break;
            case 30:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableDelta());
                break;
            case 31:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckDelta());
                break;
            case 32:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableEpsilon());
                break;
            case 33:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableEpsilon());
                break;
            case 34:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckEpsilon());
                break;
            case 35:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableZeta());
                break;
            case 36:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableZeta());
                break;
            case 37:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckZeta());
                break;
            case 39:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableEta());
                break;
            case 40:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableEta());
                break;
            case 41:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckEta());
                break;
            case 42:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableTheta());
                break;
            case 43:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableTheta());
                break;
            case 44:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckTheta());
                break;
            case 45:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnableIota());
                break;
            case 46:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildDisableIota());
                break;
            case 47:
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildCheckIota());
                break;
            case 58: //CMD_MIB_APPLY_CHANGES
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildApplyChanges());
                break;
            case 59: //CMD_MIB_ENABLE_PIV_APPLICATION
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildEnablePivApplication());
                break;
            case 60: //CMD_MIB_14A_RX_BAUD_RATE
                // 106 is passed as the baud rate value for both directions.
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildRxBaudRate(106));
                break;
            case 61: //CMD_MIB_14A_TX_BAUD_RATE
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildTxBaudRate(106));
                break;
            case 62: //CMD_MIB_SEOS_DATA_FORMAT
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, MIBCommands.buildSeosDataFormat());
                break;
            case 63: //CMD_CARD_PROCESS_KEYB_WEDGE
                result = UARTFrame.buildFrame(0, 111, 0, commandId, 0, CardCommands.keyboardWedgeCommand());
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     *
     * get key slot for data block
     *
     * @param block - number of block
     * @return key slot number
     */
    public int getKeyForBlock(int block) {
        logger.putt("CK51x7Chip getKeyForBlock block = %d\n", block);
        //first of all check if we have override for block
        Integer keyNum = blockMap.get(block);
        if (keyNum != null) {
            logger.putt("CK51x7Chip getKeyForBlock m_BlockMap has key block =%d \n", block);
            return keyNum;
        }
        // Sector keys are consulted for every block of a unit. For example, with unit size 4,
        // blocks 8 and 9 both look up sector 2.
        keyNum = sectorKeyMap.get(block / tag.getUnitSize());
        if (keyNum != null) {
            logger.putt("CK51x7Chip getKeyForBlock m_SectorMap has key block =%d\n", block);
            return keyNum;
        }
        byte[] nextKey = popDefaultKey();
        if (nextKey != null) {
            logger.putt("CK51x7Chip getKeyForBlock getNextDefaultKey\n");
            // The slot is the key's index in BasicTag.knownKeys, found by reference equality from
            // the list lookup. A key that is not in the array yields -1.
            keyNum = Arrays.asList(BasicTag.knownKeys).indexOf(nextKey);
            logger.putt("CK51x7Chip getKeyForBlock getNextDefaultKey keyNum =%d\n", keyNum);
            return keyNum;
        } else {
            // defaultKeySlot is used only after the block override, the sector key and the default
            // key stack have all come up empty.
            return this.defaultKeySlot;
        }
    }

    /***
     * load mifare key A to memory
     * @param sectornum number of sector
     * @param keyslot key slot to set to sector
     */
    @Override
    public void loadMifareKeyAForSector(int sectornum, int keyslot) {
        this.setKeyForSector(sectornum, keyslot);
    }

    /***
     * returns status word of the last response
     * @return status word
     */
    public int getStatusWord() {
        return statusWord;
    }

    /***
     * returns flags, received from card
     * @return present status of card on reader
     */
    public boolean isCardPresent() {
        return cardPresent;
    }

    /**
     * function called on card insert message received from reader
     */
    void onCardInserted() {
        // A new card is accepted only when none is present and no scanner setup job (101, 104,
        // 105) is active. The ATR request (command 5) starts card handling.
        if (!cardPresent && !isScannerSetupJob()) {
            logger.putt("card inserted!\n");
            listener.messageCardArrived();
            executeTask(5);
            // Authentication state and block position are reset for every new card, so sectors
            // authenticated on the previous card are not reused.
            sectorAuthenticated.clear();
            blockIndex = 0;
            blockOffset = 0;
            // cardPresent is set after executeTask(5) has been issued. A duplicate insert message
            // then hits the "already have card" branch.
            cardPresent = true;
        } else if(cardPresent){
            logger.putt("card inserted, BUT we have card! \n");
            listener.showMessage("Please remove card from scanner.\nCan't handle card again");
        }
        else {
            logger.putt("card inserted, BUT we in active scanner setup stage! \n");
            listener.showMessage("Please remove card from scanner.\nCan't handle card during scanner setup stage");
        }
    }

    /**
     * function called on card removal message received from reader
     */
    void onCardRemoved() {
        logger.putt("card removed!\n");
        listener.messageCardRemoved();
        cardPresent = false;
        // Removing the card ends any active job with result 3. The scanner setup check below reads
        // job state again after that call.
        if(job != null && job.isJobActive()){
            logger.putt("card removed but job is active\n");
            finishJob(3);
        }else{
            logger.putt("card removed task not active\n");
        }
        if(isScannerSetupJob()){
            logger.putt("card removed isInActiveScannerSetupTask true\n");
            finishJob(3);
        }
        else
        {
            logger.putt("card removed isInActiveScannerSetupTask false\n");
        }
        if(tag != null){
            // The tag flag is cleared only when a tag exists, so a removal before any ATR arrives
            // does not fail.
            tag.setFlag(false);
        }
    }

    @Override
    public void startTask(int taskId) {
        logger.putt("CK51x7Chip startTask: %d\n", taskId);
        if (task == null){
            task = new BasicTask(this, taskId);
        } else if (task.isRunning()) {
            // A running task can be replaced only while it is task 1, the key loading task. Any
            // other running task blocks the new one, and the request is dropped with only a log
            // line.
            if(task.getTaskId() != 1) {
                logger.putt("unable to start new task, because there is another task in process: %d\n", task.getTaskId());
                return;
            }
            task.stop();
            task = new BasicTask(this, taskId);
        } else {
            task = new BasicTask(this, taskId);
        }
        long firstCommandSendDelay = 0; //usually we don't need any delay
        switch (taskId) {
            case 22: //TASK_LOAD_KEY_WITH_DELAY
                logger.putt("TASK_LOAD_KEY_WITH_DELAY\n");
                // The delay applies only to the first command of the task. Later commands are
                // still sent as soon as each response arrives.
                firstCommandSendDelay = 1000;
            // Task 22 falls through into case 1 on purpose, so it queues the same load-key step as
            // task 1 and differs only in the 1000 ms delay set above.
            case 1:
                loadDefaultKeys();
                task.enqueue(6);
                break;
            case 2:
                task.enqueue(4);
                break;
            case 3: //TASK_GET_USER_DATA
            case 9:
                blockIndex = tag.getStartBlock();
                blockOffset = 0;
                // For tags whose current offset is 8, only read-binary commands are queued, with
                // no authentication or power-on step in front.
                if (tag.getCurrentOffset() == 8) {
                    task.enqueue(8);
                    break;
                }
                // Authentication is queued only for blocks that need it. Power-on is added before
                // it only when the tag needs key authentication, so the order is power-on,
                // authenticate, then read.
                if (this.isAuthenticationRequired(blockIndex)) {
                    if (tag.needsKeyAuth()) {
                        logger.putt("TASK_GET_USER_DATA add power ON card cmd\n");
                        task.enqueue(1);
                    }
                    task.enqueue(7);
                }
                task.enqueue(8);
                break;
            case 4: //TASK_UPDATE_USER_DATA
                offset = 0;
                // The user data is cloned, so the write buffer cannot be changed by later edits to
                // the tag's own array while chunks are sent.
                dataBuffer = tag.getUserData().clone();
                // For writes the starting block comes from getBlockCount(), not getStartBlock() as
                // in the read task.
                blockIndex = tag.getBlockCount();
                blockOffset = 0;
                if (this.isAuthenticationRequired(blockIndex)) {
                    if (tag.needsKeyAuth()) {
                        logger.putt("TASK_UPDATE_USER_DATA add power ON card cmd\n");
                        task.enqueue(1);
                    }
                    task.enqueue(7);
                }
                task.enqueue(9);
                break;
            case 7: //TASK_SET_MIFARE_ACCESSBITS
                offset = 0;
                dataBuffer = tag.getUserData().clone();
                blockIndex = tag.getBlockCount();
                blockOffset = 0;
                if (this.isAuthenticationRequired(blockIndex)) {
                    if (tag.needsKeyAuth()) {
                        logger.putt("TASK_SET_MIFARE_ACCESSBITS add power ON card cmd\n");
                        task.enqueue(1);
                    }
                    task.enqueue(7);
                }
                // Access bits and key A are set by reading the block first and then writing it.
                // This is why 8 is queued before 9.
                task.enqueue(8);
                task.enqueue(9);
                break;
            case 8: //TASK_SET_MIFARE_KEY_A
                offset = 0;
                dataBuffer = tag.getUserData().clone();
                blockIndex = tag.getBlockCount();
                blockOffset = 0;
                if (this.isAuthenticationRequired(blockIndex)) {
                    if (tag.needsKeyAuth()) {
                        logger.putt("TASK_SET_MIFARE_KEY_A add power ON card cmd\n");
                        task.enqueue(1);
                    }
                    task.enqueue(7);
                }
                task.enqueue(8);
                task.enqueue(9);
                break;
            case 10:
                task.enqueue(12);
                break;
            case 11:
                logger.putt("CK51x7Chip startTask TASK_SET_SECURE_CHANNEL \n");
                task.enqueue(15);
                task.enqueue(16);
                break;
            case 12:
                logger.putt("CK51x7Chip startTask TASK_GET_PACS \n");
                task.enqueue(17);
                break;
            case 13:
                logger.putt("CK51x7Chip startTask TASK_KEYBWEDGE_GET_PACS \n");
                task.enqueue(63);
                break;
            case 14:
                logger.putt("CK51x7Chip startTask TASK_TERMINATE_SECURE_CHANNEL \n");
                task.enqueue(18);
                break;
            case 17:
                logger.putt("CK51x7Chip startTask TASK_MIB_APPLY_CHANGES \n");
                task.enqueue(58);
                break;
            case 18:
                Log.d(logTag, "TASK_READ_CONTACTLESS_CONFIG");
                queueContactlessRead(task);
                break;
            case 19:
                Log.d(logTag, "TASK_SETUP_CONTACTLESS_CONFIG");
                queueContactlessSetup(task, contactlessConfig);
                break;
            case 20:
                logger.putt("CK51x7Chip startTask TASK_GET_PACS_LF \n");
                task.enqueue(19);
                break;
            case 21:
                logger.putt("CK51x7Chip startTask TASK_DO_TAG_LOCK \n");
                // The lock parameters must be set on the tag before getUserData() is cloned, so
                // the buffer holds the lock data. Unlike the other write tasks, the data offset
                // is not reset here and no authentication is queued.
                tag.setLockTagParameters();
                dataBuffer = tag.getUserData().clone();
                blockIndex = tag.getBlockCount();
                blockOffset = 0;
                task.enqueue(9);
                break;
            case 23:
                logger.putt("CK51x7Chip startTask TASK_SETUP_KEYBOARD_WEDGE_PACS \n");
                // Keyboard wedge setup runs in this order: TX baud rate, RX baud rate, data
                // format, and apply changes last, so the reader commits all three settings at
                // once.
                task.enqueue(61);
                task.enqueue(60);
                task.enqueue(62);
                task.enqueue(58);
                break;
            default:
                break;
        }
        Log.d(logTag, "startTask");
        task.start();
        // The task is started before its first command is taken off the queue. If no case queued
        // anything, the task is stopped at once and no job result is reported here.
        final int firstCommand = task.dequeue();
        if (firstCommand < 0) {
            task.stop();
            return;
        }
        if (firstCommandSendDelay > 0) {
            logger.putt("send command with delay %d\n", firstCommandSendDelay);
            // A new Timer is created each time a delay is needed. The command then goes out on the
            // timer's thread, not the caller's thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    executeTask(firstCommand);
                }
            }, firstCommandSendDelay);
        } else {
            executeTask(firstCommand);
        }
    }

    public void startContactlessConfigReading()
    {
        Log.d(logTag, "startRS4ContactlessConfigReading");
        logger.putt("CK51x7Chip startRS4ContactlessConfigReading\n");
        // sendState(105) starts the read task before readContactlessConfig is assigned here. The
        // responses that fill it are handled later, once they arrive.
        sendState(105);
        this.readContactlessConfig = new RS4ContactlessConfig();
    }

    public void startActiveScannerJob()
    {
        sendState(101);
    }

    /**
     * handles reader responses for sent commands
     *
     * @param commandFrame
     */
    void handleR2HResponse(PCSCCommand commandFrame) {
        PCSCResponse response = new PCSCResponse(commandFrame.payload);
        // Every response updates statusWord, and getStatusWord returns it, even for command types
        // not handled below.
        statusWord = response.getStatusWord();
        logger.putt("processR2HTransferCommand: %d\n", commandFrame.param1);
        logger.putt("SW1SW2 = %04X\n", statusWord);
        // status word 36864 (0x9000) means success
        switch (commandFrame.param1) {
            case 1: //CMD_CARD_POWERON
                logger.putt("response for last command CMD_CARD_POWERON\n");
                logger.putt("response for last command CMD_CARD_POWERON successfully\n");
                // Power-on outside an active job only reports the discovered card. Inside a job,
                // the next queued command is sent.
                if (job != null && job.isJobActive()) {
                    logger.putt("response for last command CMD_CARD_POWERON we are in active job. try to send next cmd\n");
                    if (!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("response for last command CMD_CARD_POWERON processPcscAsAtr\n");
                    listener.messageCardDiscovered(this.tag);
                }
                break;
            case 4: //CMD_CARD_GET_CSN
                logger.putt("response for last command CMD_CARD_GET_CSN\n");
                if (statusWord == 36864 && response.getData() != null) {
                    logger.putt("CSN received successfully\n");
                    // The CSN bytes are reversed before they are stored as hex and passed to
                    // newCSN.
                    byte[] payloadData = BasicTag.reverseBytes(response.getData());
                    tag.setHexData(payloadData);
                    listener.newCSN(tag.getHexData());
                    if(runNextTask()) {
                        return;
                    }
                    finishJob(1);
                } else {
                    finishJob(0);
                }
                break;
            case 5: //CMD_CARD_ATR
                logger.putt("response for last command CMD_CARD_ATR\n");
                if (statusWord == 36864) {
                    logger.putt("response for last command CMD_CARD_ATR successfully\n");
                    logger.putt("response for last command CMD_CARD_ATR processPcscAsAtr\n");
                    setTagFromBytes(response.getData());
                    // Supported card types are powered on next. Unsupported ones are still
                    // reported to the listener, but no power-on is sent.
                    if (isCardTypeSupported(tag)) {
                        executeTask(1);
                    } else {
                        listener.messageCardDiscovered(this.tag);
                    }
                } else {
                    finishJob(0);
                }
                break;
            case 6: //CMD_CARD_LOAD_KEYS
                logger.putt("response for last command CMD_CARD_LOAD_KEYS\n");
                if (statusWord == 36864) {
                    logger.putt("key loaded successfully\n");
                    byte[] nextKey = popDefaultKey();
                    if (nextKey != null) {
                        logger.putt("load next key\n");
                        // After each successful load, the next default key is loaded into its
                        // knownKeys slot. When the stack is empty, it is reset so authentication
                        // can walk it again from the start.
                        int keyNum = Arrays.asList(BasicTag.knownKeys).indexOf(nextKey);
                        loadKey(keyNum, nextKey, false);
                        executeTask(6);
                    } else {
                        logger.putt("no key to load\n");
                        resetDefaultKeysStack();
                        if(!runNextTask()) {
                            finishJob(1);
                        }
                    }
                } else {
                    // finishJob runs before the stack reset on failure, so the stack is already
                    // rewound when the next job begins.
                    finishJob(0);
                    resetDefaultKeysStack();
                }
                break;
            case 7: //CMD_CARD_AUTH
            case 13:
                logger.putt("response for last command CMD_CARD_AUTH\n");
                if (statusWord == 36864) { //authenticated successfully
                    int sector = blockIndex / tag.getUnitSize();
                    logger.putt("response for last command CMD_CARD_AUTH sector = %d is authenticated\n", sector);
                    // The whole sector is marked as authenticated, so isAuthenticationRequired can
                    // skip later blocks in that sector. Key type goes back to A and the key stack
                    // is reset for the next sector.
                    sectorAuthenticated.put(blockIndex / tag.getUnitSize(), true);
                    authKeyType = 96;
                    resetDefaultKeysStack();
                    if (!runNextTask()) {
                        finishJob(1);
                    }
                } else if (statusWord == 27010) { //need to authenticate successfully with different key
                    if (authKeyType == 96) {
                        logger.putt("failed to authenticate block with KEY A, try different key for A\n");
                        byte[] nextKey = popDefaultKey();
                        if (nextKey != null) {
                            logger.putt("failed to authenticate block, try different key for KEY A\n");
                            int keyNum = Arrays.asList(BasicTag.knownKeys).indexOf(nextKey);
                            lastKeySlot = keyNum;
                            logger.putt("failed to authenticate block, try different key for KEY A keyNum =%d\n", keyNum);
                        } else {//there are no keys for A
                            logger.putt("failed to authenticate block with KEY A, no default key for A TRY for B\n");
                            authKeyType = 97;
                            resetDefaultKeysStack();
                            byte[] nextKey2 = popDefaultKey();
                            // If the stack is empty even after the reset, indexOf(null) gives -1
                            // and that slot is sent as it is.
                            int keyNum = Arrays.asList(BasicTag.knownKeys).indexOf(nextKey2);
                            lastKeySlot = keyNum;
                            logger.putt("failed to authenticate block with KEY A, no default key for A TRY for B keyNum =%d \n", keyNum);
                        }
                        executeTask(13);
                    } else if (authKeyType == 97) {
                        logger.putt("failed to authenticate block with KEY B, try different key for B\n");
                        byte[] nextKey = popDefaultKey();
                        if (nextKey != null) {
                            logger.putt("failed to authenticate block, try different key for KEY B\n");
                            int keyNum = Arrays.asList(BasicTag.knownKeys).indexOf(nextKey);
                            lastKeySlot = keyNum;
                            logger.putt("failed to authenticate block, try different key for KEY B keyNum =%d \n", keyNum);
                            executeTask(13);
                        } else { //there are no keys for B
                            logger.putt("failed to authenticate block with both keys\n");
                            authKeyType = 96;
                            finishJob(0);
                        }
                    }
                } else {
                    // 25218 (0x6282) is logged specially but still ends the job with result 0,
                    // like any other failure.
                    if (statusWord == 25218) {
                        logger.putt("Wrong address for authentication, seems we reached end of user memory\n");
                    }
                    finishJob(0);
                }
                break;
            // NTAG read falls through to the read-binary handling on purpose. Both append the data
            // and move on to the next user-memory block.
            case 14: //CMD_CARD_NTAG_READ
                logger.putt("response for last command CMD_CARD_NTAG_READ\n");
            case 8: //CMD_CARD_READ_BIN
                logger.putt("response for last command CMD_CARD_READ_BIN\n");
                if (statusWord == 36864) {
                    tag.appendData(blockIndex, response.getData());
                    logger.putt("data block %d received\n", blockIndex);
                    logger.putHex(response.getData());

                    // A negative next block means user memory is done. Otherwise authentication is
                    // queued only when the new block needs it, followed by another read.
                    blockIndex = tag.getNextUserMemoryBlock(blockIndex);
                    logger.putt("next block %d\n", blockIndex);

                    if (blockIndex < 0) {
                        logger.putt("All user data was read successfully\n");
                        onDataRead();
                    } else {
                        if (isAuthenticationRequired(blockIndex)) {
                            if (tag.needsKeyAuth()) {
                                logger.putt("CMD_CARD_READ_BIN add power ON card cmd\n");
                                task.enqueue(1);
                            }
                            logger.putt("CMD_CARD_READ_BIN add authenticate new block %d cmd\n", blockIndex);
                            task.enqueue(7);
                        }
                        task.enqueue(8);
                        executeTask(task.dequeue());
                    }

                } else {
                    int result = 1;
                    // On a read error, the job still counts as successful if some data was already
                    // buffered, so a partial read returns what it has. With nothing buffered the
                    // result is 0.
                    if (tag.getBufferHex().length() <= 0) {
                        result = 0;
                    }
                    finishJob(result);
                }
                break;
            case 9: //CMD_CARD_UPDATE_BIN
                logger.putt("response for last command CMD_CARD_UPDATE_BIN\n");
                if (statusWord == 36864) {
                    if (hasMoreData()) {
                        blockIndex = tag.findNextBlock(blockIndex);
                        // findNextBlock must return a positive block. A result of 0 or below,
                        // while data remains, ends the job as "not all data written".
                        if (blockIndex > 0) {
                            if (this.isAuthenticationRequired(blockIndex)) {
                                if (tag.needsKeyAuth()) {
                                    logger.putt("CMD_CARD_UPDATE_BIN add power ON card cmd\n");
                                    task.enqueue(1);
                                }
                                logger.putt("CMD_CARD_UPDATE_BIN try to authenticate new block %d\n", blockIndex);
                                task.enqueue(7);
                            }
                            task.enqueue(9);
                            executeTask(task.dequeue());
                        } else {
                            logger.putt("End of memory reached, not all data written\n");
                            finishJob(0);
                        }
                    } else {
                        logger.putt("All user data was written successfully\n");
                        onDataWritten();
                    }
                } else if (statusWord == 28416) {
                    if (this.isAuthenticationRequired(blockIndex)) {
                        if (authKeyType == 96) {
                            //authenticate again
                            logger.putt("failed to write data, try different authentication\n");
                            authKeyType = 97;
                            task.enqueue(7);
                            task.enqueue(9);
                            executeTask(task.dequeue());
                        } else {
                            logger.putt("failed to write data with both keys\n");
                            authKeyType = 96;
                            finishJob(0);
                        }
                    } else {
                        logger.putt("unable to write data block #%d\n", blockIndex);
                        finishJob(0);
                    }
                } else {
                    logger.putt("unable to write data block #%d\n", blockIndex);
                    finishJob(0);
                }
                break;
            case 12: //CMD_MIB_DEVICE_RESET
                logger.putt("response for last command CMD_MIB_DEVICE_RESET\n");
                Log.d(logTag, "response for last command CMD_MIB_DEVICE_RESET");
                if (statusWord == 36864) {
                    logger.putt("reader reset successfully\n");
                    Log.d(logTag, "reader reset successfully");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("reader reset NOT successfully\n");
                    Log.d(logTag, "reader reset NOT successfully");
                    finishJob(0);
                }
                break;
            case 15: //CMD_SECURE_CHANNEL_AUTH1
                logger.putt("CK51x7Chip AUTH1 response for last command CMD_SECURE_CHANNEL_AUTH1\n");
                if (statusWord == 36864) {
                    logger.putt("CK51x7Chip AUTH1 reader respose successfully\n");
                    if (SecureSessionEngine.getInstance(listener.getContext()).parseAuthentication1CommandResponse(commandFrame.payload)) {
                        logger.putt("CK51x7Chip AUTH1 reader parse responseOK. send next cmd\n");
                        Log.d(logTag, "CK51x7Chip AUTH1  responseOK");

                        if(!runNextTask()) {
                            finishJob(1);
                        }
                    }else
                    {
                        logger.putt("CK51x7Chip AUTH1 reader parse response not OK. END TASK\n");
                        Log.d(logTag, "CK51x7Chip AUTH1  not OK. END TASK");
                        finishJob(0);
                    }
                }else
                {
                        logger.putt("CK51x7Chip AUTH1 reader response not OK. END TASK\n");
                        Log.d(logTag, "CK51x7Chip AUTH1  response not OK. END TASK");
                        finishJob(0);
                }
                break;
            case 16: //CMD_SECURE_CHANNEL_AUTH2
                logger.putt("CK51x7Chip AUTH2 response for last command CMD_SECURE_CHANNEL_AUTH2\n");
                Log.d(logTag, "CK51x7Chip AUTH2 response for last command CMD_SECURE_CHANNEL_AUTH2");
                if (statusWord == 36864) {
                    logger.putt("CK51x7Chip AUTH2 reader respose successfully\n");
                    Log.d(logTag, "CK51x7Chip AUTH2 reader respose successfully");
                    if (SecureSessionEngine.getInstance(listener.getContext()).parseAuthentication2CommandResponse(commandFrame.payload)) {
                        logger.putt("CK51x7Chip AUTH2 reader SECURE_CHANNEL_AUTH2 responseOK.end task\n");
                        Log.d(logTag, "CK51x7Chip AUTH2 reader respose successfully, parse OK end task");
                        if(!runNextTask()) {
                            finishJob(1);
                        }
                    } else {
                        logger.putt("CK51x7Chip AUTH2 reader parse response not OK. END TASK\n");
                        Log.d(logTag, "CK51x7Chip AUTH2 reader response not OK. END TASK");
                        finishJob(0);
                    }
                }else
                {
                    logger.putt("CK51x7Chip AUTH2 reader response not OK. END TASK\n");
                    Log.d(logTag, "CK51x7Chip AUTH2 reader response not OK. END TASK");
                    finishJob(0);
                }
                break;
            case 17: //CMD_SECURE_GET_PACS
                logger.putt("CK51x7Chip response for last command CMD_SECURE_GET_PACS\n");
                if (statusWord == 36864) {
                    logger.putt("CK51x7Chip reader respose CMD_SECURE_GET_PACS successfully\n");
                    Log.d(logTag, "CK51x7Chip CMD_SECURE_GET_PACS successfully\n");

                    byte[] smartpayload = SecureSessionEngine.getInstance(listener.getContext()).parseGetPacsCommandResponse(commandFrame.payload);
                    if (smartpayload != null) {
                        Log.d(logTag, "CK51x7Chip CMD_SECURE_GET_PACS successfully newPACS PACS\n");
                        listener.newPACS(smartpayload);
                        if(!runNextTask()) {
                            finishJob(1);
                        }
                    }
                    else
                    {
                        Log.d(logTag, "CK51x7Chip CMD_SECURE_GET_PACS Can't get PACS\n");
                        // Result 2 separates "the reader answered OK but no PACS could be parsed"
                        // from result 0, which is a reader error status.
                        finishJob(2);
                    }
                }else
                {
                    logger.putt("CK51x7Chip reader response CMD_SECURE_GET_PACS not OK. END TASK\n");
                    Log.d(logTag, "CK51x7Chip CMD_SECURE_GET_PACS not OK. END TASK\n");
                    finishJob(0);
                }
                break;
            case 18: //CMD_TERMINATE_SECURE_CHANNEL
                logger.putt("CK51x7Chip response for last command CMD_TERMINATE_SECURE_CHANNEL\n");
                if (statusWord == 36864) {
                    Log.d(logTag, "CK51x7Chip CMD_TERMINATE_SECURE_CHANNEL reader response successfully\n");
                    logger.putt("CK51x7Chip CMD_TERMINATE_SECURE_CHANNEL reader response successfully\n");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    Log.d(logTag, "CK51x7Chip CMD_TERMINATE_SECURE_CHANNEL reader response not OK. END TASK\n");
                    logger.putt("CK51x7Chip CMD_TERMINATE_SECURE_CHANNEL reader response not OK. END TASK\n");
                    finishJob(0);
                }
                break;
            case 19: //CMD_CARD_GET_PACS_FOR_LF
                logger.putt("response for last command CMD_CARD_GET_PACS_FOR_LF\n");
                if (statusWord == 36864) {
                    logger.putt("CMD_CARD_GET_PACS_FOR_LF received successfully\n");
                    byte[] pacspayload = response.getData();
                    if (pacspayload != null) {
                        Log.d(logTag, "CK51x7Chip CMD_CARD_GET_PACS_FOR_LF successfully newPACS PACS\n");
                        listener.newPACS(pacspayload);
                        if(!runNextTask()) {
                            finishJob(1);
                        }
                    }else {
                        Log.d(logTag, "CK51x7Chip CMD_SECURE_GET_PACS Can't get PACS\n");
                        finishJob(2);
                    }
                } else {
                    finishJob(0);
                }
                break;
            // credential type state check responses
            case 22:
            case 25:
            case 28:
            case 31:
            case 34:
            case 37:
            case 41:
            case 44:
            case 47:
                {
                    if (statusWord == 36864) {
                        logger.putt("read Credential Typescmd successfully %d\n", commandFrame.param1);

                        if(response.getData() !=null && response.getData().length > 0) {
                            Log.d(logTag, "CK51x7Chip read Credential Typescmd state successfully \n");
                            logger.putt("read Credential Typescmd state successfully \n");
                            int lastBytePosition = response.getData().length;
                            // A last data byte of 0 means disabled; any other value means enabled.
                            // An empty or missing payload leaves that setting as it was, and the
                            // remaining checks still run.
                            if(response.getData()[lastBytePosition - 1] == 0) {
                                Log.d(logTag, "CK51x7Chip Credential Typesstate successfully(disabled) " + commandFrame.param1);
                                logger.putt("Credential Types%d disabled\n", commandFrame.param1);
                                updateContactlessConfig(readContactlessConfig, commandFrame.param1, false);
                            }else
                            {
                                Log.d(logTag, "CK51x7Chip Credential Typesstate successfully(enabled) " + commandFrame.param1);
                                logger.putt("Credential Types %d enabled\n", commandFrame.param1);
                                updateContactlessConfig(readContactlessConfig, commandFrame.param1, true);
                            }
                        }
                        int nextCommand = this.task.dequeue();
                        if (nextCommand != -1) {
                            executeTask(nextCommand);
                        } else {
                            // The config is reported once, after the last queued check has been
                            // answered, and only then does the job move on.
                            listener.contactlessConfigRead(readContactlessConfig);
                            int taskId = job.pollItem();
                            if (taskId >= 0) {
                                this.task.stop();
                                startTask(taskId);
                            } else {
                                finishJob(1);
                            }
                        }
                    } else {
                        logger.putt("read Credential Typescmd response not ok\n");
                        finishJob(0);
                    }
                }
                break;
            // credential type enable/disable responses
            case 20:
            case 21:
            case 23:
            case 24:
            case 26:
            case 27:
            case 29:
            case 30:
            case 32:
            case 33:
            case 35:
            case 36:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
                logger.putt("response for last command Credential Types %d\n", commandFrame.param1);
                Log.d(logTag, "response for last command Credential Types" + commandFrame.param1);
                if (statusWord == 36864) {
                    logger.putt("Credential Types successfully\n");
                    Log.d(logTag, "Credential Types successfully");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("Credential Types NOT successfully\n");
                    Log.d(logTag, "Credential Types NOT successfully");
                    finishJob(0);
                }
                break;
            case 58: //CMD_MIB_APPLY_CHANGES
                logger.putt("response for last command CMD_MIB_APPLY_CHANGES\n");
                Log.d(logTag, "response for last command CMD_MIB_APPLY_CHANGES");
                if (statusWord == 36864) {
                    logger.putt("reader apply changes successfully\n");
                    Log.d(logTag, "reader apply changes successfully");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("reader  apply changes NOT successfully\n");
                    Log.d(logTag, "reader  apply changes NOT successfully");
                    finishJob(0);
                }
                break;
            case 59: //CMD_MIB_ENABLE_PIV_APPLICATION
                logger.putt("response for CMD_MIB_ENABLE_PIV_APPLICATION %d\n", commandFrame.param1);
                if (statusWord == 36864) {
                    logger.putt("CMD_MIB_ENABLE_PIV_APPLICATION successfully\n");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("Credential Types NOT successfully\n");
                    Log.d(logTag, "Credential Types NOT successfully");
                    finishJob(0);
                }
                break;
            case 60: //CMD_MIB_14A_RX_BAUD_RATE
                logger.putt("response for CMD_MIB_14A_RX_BAUD_RATE %d\n", commandFrame.param1);
                if (statusWord == 36864) {
                    logger.putt("CMD_MIB_14A_RX_BAUD_RATE successfully\n");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("unable to set desired baudrate\n");
                    Log.d(logTag, "Unable to set desired baudrate");
                    finishJob(0);
                }
                break;
            case 61: //CMD_MIB_14A_TX_BAUD_RATE
                logger.putt("response for CMD_MIB_14A_TX_BAUD_RATE %d\n", commandFrame.param1);
                if (statusWord == 36864) {
                    logger.putt("CMD_MIB_14A_TX_BAUD_RATE successfully\n");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("unable to set desired baudrate\n");
                    Log.d(logTag, "Unable to set desired baudrate");
                    finishJob(0);
                }
                break;
            case 62: //CMD_MIB_SEOS_DATA_FORMAT
                logger.putt("response for CMD_MIB_SEOS_DATA_FORMAT %d\n", commandFrame.param1);
                if (statusWord == 36864) {
                    logger.putt("CMD_MIB_SEOS_DATA_FORMAT successfully\n");
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("unable to enable CSN/PROX format\n");
                    Log.d(logTag, "Unable to enable CSN/PROX format");
                    finishJob(0);
                }
                break;
            case 63: //CMD_CARD_PROCESS_KEYB_WEDGE
                if (statusWord == 36864) {
                    logger.putt("CK51x7Chip response for last command CMD_CARD_PROCESS_KEYB_WEDGE\n");

                    // The keyboard wedge result passes the whole raw payload to newPACS, unlike
                    // command 19, which passes only the response data.
                    byte[] keybwedgepacspayload = commandFrame.payload;
                    listener.newPACS(keybwedgepacspayload);
                    if(!runNextTask()) {
                        finishJob(1);
                    }
                } else {
                    logger.putt("CK51x7Chip read keyboard wedge response not OK. END TASK\n");
                    Log.d(logTag, "CK51x7Chip read keyboard wedge response not OK. END TASK");
                    finishJob(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * dispatches PCSC command received from reader
     *
     * @param commandFrame command packet received from reader device
     */
    void dispatchCommand(PCSCCommand commandFrame) {
        // The message type is read unsigned, so values above 127, such as 128 and 129, match these
        // cases. Only data blocks (128) and slot change messages (80) are acted on; the other
        // types are just logged.
        switch (commandFrame.messageType & 0xFF) {
            default:
                logger.putt("undefined command type received: %02X!\n", commandFrame.messageType);
                break;
            case 255:
                logger.putt("type MSG_TYPE_5127_API detected\n");
                break;
            case 98:
                logger.putt("type MSG_TYPE_H2R_CARD_POWER_ON detected\n");
                break;
            case 99:
                logger.putt("type MSG_TYPE_H2R_CARD_POWER_OFF detected\n");
                break;
            case 111:
                logger.putt("type MSG_TYPE_H2R_TRANSFER_BLOCK detected\n");
                break;
            case 101:
                logger.putt("type MSG_TYPE_H2R_GET_READER_STATUS detected\n");
                break;
            case 129:
                logger.putt("type MSG_TYPE_R2H_SLOT_STATUS detected\n");
                break;
            case 128:
                logger.putt("type MSG_TYPE_R2H_DATA_BLOCK detected\n");
                handleR2HResponse(commandFrame);
                break;
            case 80: //slot change msg
                logger.putt("type MSG_TYPE_T2H_SLOT_CHANGE_MSG detected\n");
                handleSlotChange(commandFrame);
                break;
        }
    }

    /**
     * helper function to detect index of byte in array
     *
     * @param buffer binary array
     * @param value  byte value to search
     * @return value position in array or -1 if not found
     */
    static int indexOfByte(byte[] buffer, byte value) {
        // The first match is returned, so a later 0x3B in the ATR is never used as the marker.
        for (int i = 0; i < buffer.length; i++) {
            if (value == buffer[i])
                return i;
        }
        return -1;
    }

    /**
     * Function to determine if card tech is supported
     *
     * @param tag
     * @return true if technology is supported
     */
    boolean isCardTypeSupported(BasicTag tag) {
        // Offsets 2, 7 and 11 are powered on here, but sendState accepts only 1, 3, 4, 8 and 10
        // for read and write jobs.
        return tag.getCurrentOffset() == 4
                || tag.getCurrentOffset() == 1
                || tag.getCurrentOffset() == 2
                || tag.getCurrentOffset() == 3
                || tag.getCurrentOffset() == 10
                || tag.getCurrentOffset() == 7
                || tag.getCurrentOffset() == 8
                || tag.getCurrentOffset() == 11;
    }

    @Override
    public void loadKey(int keyNumber, byte[] key, boolean flash) {
        super.loadKey(keyNumber, key, flash);
    }

    public void setContactlessConfig(RS4ContactlessConfig config) {
        if(config != null){
            Log.d(logTag, "config != null");
            contactlessConfig = config;
            // Job 104 reads contactlessConfig in task 19, so the field must be set before
            // sendState is called. A null config starts nothing.
            sendState(104);
        }else{
            Log.d(logTag, "config == null");
        }
    }

    private void queueContactlessSetup(BasicTask task, RS4ContactlessConfig contactlessConfig)
    {
        // Each credential type sends either its enable or its disable command. The reader always
        // gets an explicit state for all nine, never a partial update.
        task.enqueue(contactlessConfig.getAlpha() ? 20 : 21);
        task.enqueue(contactlessConfig.getBeta() ? 23 : 24);
        task.enqueue(contactlessConfig.getGamma() ? 26 : 27);
        task.enqueue(contactlessConfig.getDelta() ? 29 : 30);
        task.enqueue(contactlessConfig.getEpsilon() ? 32 : 33);
        task.enqueue(contactlessConfig.getZeta() ? 35 : 36);
        task.enqueue(contactlessConfig.getEta() ? 39 : 40);
        task.enqueue(contactlessConfig.getTheta() ? 42 : 43);
        task.enqueue(contactlessConfig.getIota() ? 45 : 46);
    }

    private void queueContactlessRead(BasicTask task)
    {
        // These ids must match the check cases in handleR2HResponse and in
        // updateContactlessConfig, or the reply is not recorded.
        task.enqueue(22);
        task.enqueue(25);
        task.enqueue(28);
        task.enqueue(31);
        task.enqueue(34);
        task.enqueue(37);
        task.enqueue(41);
        task.enqueue(44);
        task.enqueue(47);
    }

    /**
     * Only the nine check command ids change a field. Any other id leaves the config unchanged.
     */
    void updateContactlessConfig(RS4ContactlessConfig readContactlessConfig, int param1, boolean result) {
        logger.putt("CK51x7Chip updateContaclessStructure %d result %b\n", param1, result);
        Log.d(logTag, "updateContaclessStructure " + param1 + " result " + result);
        switch (param1)
        {
            case 22:
                readContactlessConfig.setAlpha(result);
                break;
            case 25:
                readContactlessConfig.setBeta(result);
                break;
            case 28:
                readContactlessConfig.setGamma(result);
                break;
            case 31:
                readContactlessConfig.setDelta(result);
                break;
            case 34:
                readContactlessConfig.setEpsilon(result);
                break;
            case 37:
                readContactlessConfig.setZeta(result);
                break;
            case 41:
                readContactlessConfig.setEta(result);
                break;
            case 44:
                readContactlessConfig.setTheta(result);
                break;
            case 47:
                readContactlessConfig.setIota(result);
                break;
        }
    }
}
