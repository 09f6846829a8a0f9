/*
 * Base for chip drivers. It holds the tag, the current task and job, numbered key slots, and
 * per-sector and per-block key and authentication state, and it reports results to a
 * BasicChipInterface listener. Subclasses supply executeTask, and runNextTask takes task ids first
 * from the current task and then from the job. Data to write is staged in dataBuffer and handed
 * out one block at a time by nextChunk as offset advances. The static logger is shared by all
 * chips and by AESCrypt.
 */
package com.garrobex.sionfclib;

import com.garrobex.loggerlib.Logger;

import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;

public abstract class BasicChip implements TaskInteface, BasicTagInterface, SetParamInterface {
    /**
     * Static, so setLogger on any instance changes logging for every chip and for AESCrypt.
     */
    public static Logger logger = new Logger();

    /**
     * Bytes waiting to be written; offset is the index of the next byte not yet handed out and
     * must not exceed the buffer length.
     */
    protected byte[] dataBuffer;
    protected int offset;
    protected int lastKeySlot;
    protected int defaultKeySlot;

    public Job job;
    public BasicTask task;
    public BasicTag tag;

    /**
     * Maps a key slot number to key bytes; getKey falls back to BasicTag.ffKey for slots not
     * present.
     */
    protected HashMap<Integer, byte[]> keyMap;
    protected HashMap<Integer, Integer> blockMap;
    protected HashMap<Integer, Integer> sectorKeyMap;
    protected HashMap<Integer, Boolean> sectorAuthenticated;

    /**
     * Candidate keys, tried in last-in-first-out order; see resetDefaultKeysStack.
     */
    protected Stack<byte[]> defaultKeys;
    protected BasicChipInterface listener;

    public BasicChip(BasicChipInterface i) {
        lastKeySlot = 0;
        defaultKeySlot = 0;
        defaultKeys = new Stack<byte[]>();
        keyMap = new HashMap<Integer, byte[]>();
        blockMap = new HashMap<Integer, Integer>();
        sectorKeyMap = new HashMap<Integer, Integer>();
        sectorAuthenticated = new HashMap<Integer, Boolean>();
        // Must run after the collections above exist, since it clears and fills defaultKeys.
        resetDefaultKeysStack();
        listener = i;
        logger.putt("BasicChip object created END\n");

    }

    public static String getResponseText(int errorCode) {
        return PCSCResponse.describeStatus(errorCode);
    }

    public void setLogger(Logger l) {
        logger = l;
        logger.putt("BasicChip:setLogger\n");
    }

    protected byte[] getKey(int keySlot) {
        byte[] keyBuffer = keyMap.get(keySlot);

        if (keyBuffer == null) {
            keyBuffer = BasicTag.ffKey;
        }
        return keyBuffer;
    }

    /**
     * Forgets block, sector-key and authentication state but keeps the keys loaded in keyMap.
     */
    @Override
    public void clearMifareKeyMap() {
        blockMap.clear();
        sectorKeyMap.clear();
        sectorAuthenticated.clear();
    }

    /**
     * With a unit size of 4, block 9 is in sector 2. If that sector is not marked authenticated,
     * block 9 needs authentication only when blockMap holds it. Block 8, the first of its sector,
     * or any block below 4 does need it. Tags that do not support locking need no authentication.
     */
    public boolean isAuthenticationRequired(int block) {
        boolean authRequired = false;
        if (!(tag.supportsLockTag())) {
            return authRequired;
        }

        int sector = block / tag.getUnitSize();
        Boolean isAuth = sectorAuthenticated.get(sector);
        if (isAuth != null && isAuth) {
            logger.putt("BasicChip.isAuthenticationRequired sector is authenticated No need to auth again\n");
        } else {
            if (blockMap.containsKey(block)) {
                logger.putt("BasicChip.isAuthenticationRequired m_BlockMap contains key\n");
                authRequired = true;
                return authRequired;
            } else {
                // first block of a sector, or one of the first four blocks
                if ((block % tag.getUnitSize() == 0) || block < 4) {
                    logger.putt("BasicChip.isAuthenticationRequired m_BlockMap contains key\n");
                    authRequired = true;
                    return authRequired;
                }
            }
        }
        return authRequired;
    }

    /**
     * True while dataBuffer still has bytes not yet handed out by nextChunk; dataBuffer must be
     * set before this is called.
     */
    protected boolean hasMoreData() {
        return (offset < dataBuffer.length);
    }

    public void loadDefaultKeys() {
        logger.putt("BasicChip.loadDefaultKeys\n");
        resetDefaultKeysStack();
        // Pops the top of the freshly reset stack, which is ffKey because it was pushed last.
        byte[] defKey = popDefaultKey();
        if (defKey != null) {
            // indexOf compares arrays by identity, so the slot is the position of this same array
            // object in BasicTag.knownKeys.
            int keySlot = Arrays.asList(BasicTag.knownKeys).indexOf(defKey);
            loadKey(keySlot, defKey, false);
        }
    }

    public void requestCard() {
        sendState(106);
    }

    @Override
    public int getCurrentTask() {
        return task.getTaskId();
    }

    public void sendState110() {
        sendState(110);
    }

    public void sendState109() {
        sendState(109);
    }

    /**
     * After this reset, popDefaultKey returns ffKey, then a0Key, then emptyBytes, then null.
     */
    public void resetDefaultKeysStack() {
        logger.putt("BasicChip.resetDefaultKeysStack\n");
        defaultKeys.clear();
        defaultKeys.push(BasicTag.emptyBytes);
        defaultKeys.push(BasicTag.a0Key);
        defaultKeys.push(BasicTag.ffKey);
    }

    public void sendState111() {
        sendState(111);
    }

    public void resetTag() {
        tag.setNdefToReadParameters();
        sendState(103);
    }

    @Override
    public void loadMifareKeyAForSector(int sector, int keySlot) {
        setKeyForSector(sector, keySlot);
    }

    public void sendState108() {
        sendState(108);
    }

    @Override
    public void sendMsgToParent(String msg) {
        listener.showMessage(msg);
    }

    public BasicTag getTag() {
        return tag;
    }

    public void setCardType(int type) {
        tag.readUserData(type);
        sendState(102);
    }

    public void loadKey(int keySlot, byte[] key, boolean isDefault) {
        logger.putt("BasicChip.loadKey to slot %d default: %B\n", keySlot, isDefault);
        logger.putHex(key);
        // Stores a copy, so the caller can reuse or clear its array without changing the stored
        // key.
        keyMap.put(keySlot, key.clone());
        if (isDefault) {
            defaultKeySlot = keySlot;
        }
        // lastKeySlot follows every load; defaultKeySlot changes only for loads flagged as
        // default.
        lastKeySlot = keySlot;
    }

    public void writeBlock(int block, byte[] cfgdata, boolean clutchff) {
        tag.writeNDEFMessage(block, cfgdata);
        if (clutchff) sendState(131);
        else sendState(130);
    }

    /**
     * Each call returns one tag block of dataBuffer starting at offset, or null once all bytes are
     * handed out. With 20 bytes and a block size of 16, the first call returns bytes 0 to 15. The
     * second returns bytes 16 to 19 followed by 12 zeros, left from the new array. The third call
     * returns null. A buffer of exactly 32 bytes also yields its last full block through the else
     * branch.
     */
    protected byte[] nextChunk() {
        if (offset >= dataBuffer.length) return null;

        int blksize = tag.getBlockSize();
        byte newData[] = new byte[blksize];

        if (offset + blksize < dataBuffer.length) {
            System.arraycopy(dataBuffer, offset, newData, 0, blksize);
            offset += blksize;
            return newData;
        } else {
            int bytesLeft = dataBuffer.length - offset;

            System.arraycopy(dataBuffer, offset, newData, 0, bytesLeft);
            int remainder = blksize - dataBuffer.length - offset - 1;
            for (int i = 0; i < remainder; ++i) {
                newData[blksize - 1 - i] = 0;
            }
            offset = dataBuffer.length;
            return newData;
        }
    }

    public void setKeyForSector(int sector, int keySlot) {
        logger.putt("BasicChip.setKeyForSector sector %d to keynum %d\n", sector, keySlot);
        sectorKeyMap.put(sector, keySlot);
    }

    /**
     * Returns true when it started work. A queued id from the current task runs through
     * executeTask. Otherwise, if the job is active, the current task is stopped and the job's next
     * task is started. Negative ids mean nothing is queued.
     */
    public boolean runNextTask() {
        int id = task.dequeue();
        if (id >= 0) {
            executeTask(id);
            return true;
        }

        if (job.isJobActive()) {
            int nextTaskId = job.pollItem();
            if (nextTaskId >= 0) {
                task.stop();
                startTask(nextTaskId);
                return true;
            }
        }

        return false;

    }

    /**
     * Returns null instead of throwing once the stack is empty.
     */
    public byte[] popDefaultKey() {
        byte[] buffer = null;
        try {
            buffer = defaultKeys.pop();
        } catch (EmptyStackException e) {
            // no default keys left
        }

        return buffer;
    }

    public void setBlockData(int block, byte[] data) {
        tag.writeNDEFMessage(block, data);
        sendState(130);
    }

    public void setBlockText(int block, String txt) {
        tag.writeUserData(block, txt);
        sendState(129);
    }

    /**
     * Stops the current task, ends the job and then reports the job id and status to the listener,
     * in that order.
     */
    protected void finishJob(int status) {
        if (task != null && job != null) {
            task.stop();
        }

        job.endJob();
        listener.jobDone(job.getJobId(), status);
    }

    protected abstract void executeTask(int id);

    public void sendState(int state) {

    }

    @Override
    public void startTask(int resultCode) {

    }
}
