package com.garrobex.scanners.nf4;

import android.content.Context;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;
import com.garrobex.sionfclib.Job;

import java.math.BigInteger;
import java.util.Arrays;

import static com.garrobex.scanners.ScannerHandler.gLogger;

/**
 * Chip of the NF4 (TWN4) reader. Requests are the ASCII hex frames of CardCommands, each ending in
 * CR. A reply is ASCII hex too: the first byte is the reader's error code (00 = none), then the
 * function's return values (a bool as one byte, fixed arrays as they are, variable arrays with a
 * length byte in front).
 */
public class TWN4Chip extends BasicChip {

	// requests this chip sends; the id of the last one tells how to read the reply
	private static final int CMD_SET_TAG_TYPES = 1;
	/**
	 * Ids only need to be distinct within this chip; m_iLastCmd compares against them.
	 */
	private static final int CMD_SEARCH_TAG = 2;
	private static final int CMD_GET_ATQA = 3;
	private static final int CMD_GET_SAK = 4;
	private static final int CMD_ICLASS_GET_PAC = 5;
	private static final int CMD_MIFARE_LOGIN = 6;
	private static final int CMD_MIFARE_READ = 7;
	private static final int CMD_MIFARE_WRITE = 8;
	private static final int CMD_ULTRALIGHT_READ = 9;
	private static final int CMD_ULTRALIGHT_WRITE = 10;
	private static final int CMD_15693_READ = 11;
	private static final int CMD_15693_WRITE = 12;
	private static final int CMD_15693_WRITE_AFI = 13;
	private static final int CMD_BEEP = 14;
	private static final int CMD_GET_VERSION = 15;
	private static final int CMD_FS_MOUNT = 16;
	private static final int CMD_FS_OPEN = 17;
	private static final int CMD_FS_READ = 18;
	private static final int CMD_FS_CLOSE = 19;
	private static final int CMD_NDEF_SELECT_APP = 20;
	private static final int CMD_NDEF_SELECT_CC = 21;
	private static final int CMD_NDEF_READ_CC = 22;
	private static final int CMD_NDEF_SELECT_FILE = 23;
	private static final int CMD_NDEF_READ_FILE = 24;

	// bytes of NDEF file read at a time; the reply may hold 0x20 bytes with the status word
	private static final int NDEF_READ_CHUNK = 30;

	public boolean isIgnoreScanning;

	private final Context m_Context;
	private boolean m_bBeepEnable;
	private boolean m_bShowTechInfo;
	private boolean m_bFacPost;
	private int m_iFacStart;
	private int m_iFacCount;

	/**
	 * Set when a request is sent. newData reads every reply by it, so only one request may be
	 * outstanding.
	 */
	private int m_iLastCmd;
	private int m_iCurBlock;
	/**
	 * The key of the pending login. A failed login skips it among the default keys.
	 */
	private byte[] m_LoginKey;
	// ID of the tag the last search found; null while no tag is in the field
	private String m_strLastTagId;
	private byte m_bFoundType;
	private int m_iFoundBits;
	private byte[] m_FoundId;
	private byte[] m_ATQA;
	private String m_strHash;
	private byte[] m_NdefFileId;
	/**
	 * -1 until the 2-byte length word of the NDEF file has been read.
	 */
	private int m_iNdefLen;
	private ByteArrayBuffer m_NdefData = new ByteArrayBuffer(0);

	public TWN4Chip(BasicChipInterface a_parent, Context ctx) {
		super(a_parent);
		m_Context = ctx;
		m_Tag = new BasicTag(this);
		loadDefaultKeys();
		gLogger.putt("TWN4Chip object created\n");
	}

	public void setBeepEnable(boolean bEnable) {
		m_bBeepEnable = bEnable;
	}

	public void setShowTechInfo(boolean bShow) {
		m_bShowTechInfo = bShow;
	}

	/**
	 * FAC posting and the bits of the raw PAC the FAC is read from.
	 */
	public void setFacReadParams(boolean bFacPost, int iStartBit, int iBitCount) {
		m_bFacPost = bFacPost;
		m_iFacStart = iStartBit;
		m_iFacCount = iBitCount;
	}

	@Override
	public boolean startJob(int a_JobID) {
		gLogger.putt("TWN4Chip.startJob %d\n", a_JobID);
		// A new job never replaces a running one; the caller gets false and the running job goes
		// on.
		if (job != null && job.isJobActive()) {
			gLogger.putt("TWN4Chip.startJob job %d is still active\n", job.getJobId());
			return false;
		}
		job = new Job(a_JobID);
		// every search selects the tag again, so earlier logins are gone
		mapIsSectorAuthenticated.clear();
		// Key tries start again from the first default key.
		resetDefaultKeysStack();
		job.startJob();
		switch (a_JobID) {
			case 101: // scanner setup
				job.addItem(BasicTask.TASK_SET_TAG_TYPES);
				if (m_bShowTechInfo) {
					job.addItem(BasicTask.TASK_GET_FW_VERSION_SMART);
				}
				break;
			case 102: // get user data
			case 103: // read NDEF
				// Only job 103 takes the DESFire NDEF path. Job 102 on a DESFire adds no tasks and
				// ends as not supported.
				if (m_Tag.getTagType() == BasicTag.TAGTYPE_NXP_DESFIRE && a_JobID == 103) {
					job.addItem(BasicTask.TASK_DESFIRE_NDEF_SELECT_PROCEDURE);
					job.addItem(BasicTask.TASK_DESFIRE_READ_NDEF_FILE);
				} else if (isMemoryTag()) {
					job.addItem(BasicTask.TASK_GET_TAG_INFO_DATA_BLOCKS);
					job.addItem(BasicTask.TASK_GET_USER_DATA);
				}
				break;
			case 108: // read tag id
			case 132: // search tag
				job.addItem(BasicTask.TASK_SEARCH_TAG);
				break;
			case 112: // beep
				if (m_bBeepEnable) {
					job.addItem(BasicTask.TASK_BEEP);
				}
				break;
			case 129: // write user data
			case 130: // write NDEF
			case 131: // write NDEF and read it back
				if (isMemoryTag()) {
					job.addItem(BasicTask.TASK_GET_TAG_INFO_DATA_BLOCKS);
					job.addItem(BasicTask.TASK_UPDATE_USER_DATA);
					if (a_JobID == 131) {
						job.addItem(BasicTask.TASK_GET_USER_DATA);
					}
				}
				break;
			case 133: // read hash
				job.addItem(BasicTask.TASK_MOUNT_FS);
				job.addItem(BasicTask.TASK_OPEN_FS_FILE_HASH);
				job.addItem(BasicTask.TASK_FS_FILE_HASH_READ_BYTE);
				job.addItem(BasicTask.TASK_CLOSE_FS_FILE_HASH);
				break;
			case 134: // write AFI
				job.addItem(BasicTask.TASK_WRITE_AFI);
				break;
			default:
				break;
		}
		int taskId = job.pollItem();
		// Negative means no task was added for this job id or tag type.
		if (taskId < 0) {
			// a beep that is switched off has nothing to do; every other empty job is not supported
			endJob(a_JobID == 112 ? JOB_SUCCESS : JOB_NOT_SUPPORTED);
			return false;
		}
		startTask(taskId);
		return true;
	}

	private boolean isMemoryTag() {
		int type = m_Tag.getTagType();
		return type == BasicTag.TAGTYPE_MIFARE_CLASSIC_1K || type == BasicTag.TAGTYPE_MIFARE_ULTRALIGHT
				|| type == BasicTag.TAGTYPE_NTAG216 || type == BasicTag.TAGTYPE_15693;
	}

	@Override
	public void startTask(int a_TaskId) {
		gLogger.putt("TWN4Chip.startTask %d\n", a_TaskId);
		m_Task = new BasicTask(this, a_TaskId);
		switch (a_TaskId) {
			case BasicTask.TASK_SET_TAG_TYPES:
				m_Task.putCommand(CMD_SET_TAG_TYPES);
				break;
			case BasicTask.TASK_GET_FW_VERSION_SMART:
				m_Task.putCommand(CMD_GET_VERSION);
				break;
			case BasicTask.TASK_SEARCH_TAG:
				m_Task.putCommand(CMD_SEARCH_TAG);
				break;
			case BasicTask.TASK_BEEP:
				m_Task.putCommand(CMD_BEEP);
				break;
			case BasicTask.TASK_GET_TAG_INFO_DATA_BLOCKS:
			case BasicTask.TASK_GET_USER_DATA:
				// Both tasks read from the tag's read offset. readDone tells them apart by task
				// id.
				m_iCurBlock = m_Tag.getUserDataReadOffset();
				queueBlockCommand(readCommand());
				break;
			case BasicTask.TASK_UPDATE_USER_DATA:
				m_WriteUserData = m_Tag.getWriteUserData();
				m_iWriteBufferOffset = 0;
				m_iCurBlock = m_Tag.getUserDataWriteOffset();
				// Empty write data queues no command, so the check below ends the job as success.
				if (m_WriteUserData != null && m_WriteUserData.length > 0) {
					queueBlockCommand(writeCommand());
				}
				break;
			case BasicTask.TASK_MOUNT_FS:
				m_Task.putCommand(CMD_FS_MOUNT);
				break;
			case BasicTask.TASK_OPEN_FS_FILE_HASH:
				m_Task.putCommand(CMD_FS_OPEN);
				break;
			case BasicTask.TASK_FS_FILE_HASH_READ_BYTE:
				m_strHash = null;
				m_Task.putCommand(CMD_FS_READ);
				break;
			case BasicTask.TASK_CLOSE_FS_FILE_HASH:
				m_Task.putCommand(CMD_FS_CLOSE);
				break;
			case BasicTask.TASK_WRITE_AFI:
				m_Task.putCommand(CMD_15693_WRITE_AFI);
				break;
			case BasicTask.TASK_DESFIRE_NDEF_SELECT_PROCEDURE:
				m_Task.putCommand(CMD_NDEF_SELECT_APP);
				m_Task.putCommand(CMD_NDEF_SELECT_CC);
				m_Task.putCommand(CMD_NDEF_READ_CC);
				m_Task.putCommand(CMD_NDEF_SELECT_FILE);
				break;
			case BasicTask.TASK_DESFIRE_READ_NDEF_FILE:
				// -1 makes the first read fetch the length word.
				m_iNdefLen = -1;
				m_NdefData.clear();
				m_Task.putCommand(CMD_NDEF_READ_FILE);
				break;
			default:
				break;
		}
		m_Task.startTask();
		// A task with nothing to send ends the job here as success.
		if (!isStartNewCommandOrTask()) {
			endJob(JOB_SUCCESS);
		}
	}

	private int readCommand() {
		switch (m_Tag.getTagType()) {
			case BasicTag.TAGTYPE_MIFARE_CLASSIC_1K:
				return CMD_MIFARE_READ;
			case BasicTag.TAGTYPE_15693:
				return CMD_15693_READ;
			default:
				return CMD_ULTRALIGHT_READ;
		}
	}

	private int writeCommand() {
		switch (m_Tag.getTagType()) {
			case BasicTag.TAGTYPE_MIFARE_CLASSIC_1K:
				return CMD_MIFARE_WRITE;
			case BasicTag.TAGTYPE_15693:
				return CMD_15693_WRITE;
			default:
				return CMD_ULTRALIGHT_WRITE;
		}
	}

	/**
	 * Queues the access to m_iCurBlock, after a login when its sector needs one.
	 */
	private void queueBlockCommand(int cmd) {
		// The key is chosen per block, and a login is queued only for a sector that needs one.
		// Blocks in an already logged-in sector go straight to the read or write.
		if (isAuthenticationRequired(m_iCurBlock)) {
			m_LoginKey = getKey(getKeyForBlock(m_iCurBlock));
			m_Task.putCommand(CMD_MIFARE_LOGIN);
		}
		m_Task.putCommand(cmd);
	}

	@Override
	protected void sendCommand(int cmdId) {
		gLogger.putt("TWN4Chip.sendCommand %d block %d\n", cmdId, m_iCurBlock);
		// Set before the request is built, so the reply, or a failure below, is matched to this
		// command.
		m_iLastCmd = cmdId;
		byte[] data = null;
		switch (cmdId) {
			case CMD_SET_TAG_TYPES:
				data = CardCommands.prepairSetTagTypes(m_Context);
				break;
			case CMD_SEARCH_TAG:
				data = CardCommands.searchTag();
				break;
			case CMD_GET_ATQA:
				data = CardCommands.getATQA_ISO14443A();
				break;
			case CMD_GET_SAK:
				data = CardCommands.getSAK_ISO14443A();
				break;
			case CMD_ICLASS_GET_PAC:
				data = CardCommands.cardHidiClassGetProx();
				break;
			case CMD_MIFARE_LOGIN:
				data = CardCommands.cardAuthenticateMifare(m_iCurBlock, KEYTYPE_MIFARE_A, m_LoginKey);
				break;
			case CMD_MIFARE_READ:
				data = CardCommands.MifareClassic_ReadBlock(m_iCurBlock);
				break;
			case CMD_ULTRALIGHT_READ:
				data = CardCommands.cardReadBinaryUltralight(m_iCurBlock);
				break;
			case CMD_15693_READ:
				data = CardCommands.cardReadBinary15693(m_iCurBlock);
				break;
			case CMD_MIFARE_WRITE:
				// the portion is taken when the request is built, so each block is built once
				data = CardCommands.MifareClassic_WriteBlock(m_iCurBlock, m_Tag.formatWriteData(getWriteUserDataPortion()));
				break;
			case CMD_ULTRALIGHT_WRITE:
				data = CardCommands.cardWriteBinaryUltralight(m_iCurBlock, m_Tag.formatWriteData(getWriteUserDataPortion()));
				break;
			case CMD_15693_WRITE:
				data = CardCommands.cardWriteBinary15693(m_iCurBlock, m_Tag.formatWriteData(getWriteUserDataPortion()));
				break;
			case CMD_15693_WRITE_AFI:
				data = CardCommands.write15693Afi(parent.getWriteAfiByte());
				break;
			case CMD_BEEP:
				data = CardCommands.getBeepCommand();
				break;
			case CMD_GET_VERSION:
				data = CardCommands.getVersionString();
				break;
			case CMD_FS_MOUNT:
				data = CardCommands.FSMount();
				break;
			case CMD_FS_OPEN:
				data = CardCommands.FSOpen();
				break;
			case CMD_FS_READ:
				data = CardCommands.FSReadBytesHash();
				break;
			case CMD_FS_CLOSE:
				data = CardCommands.FSClose();
				break;
			case CMD_NDEF_SELECT_APP:
				data = CardCommands.ISO14443_4_TDX.getFixedCommandTwo();
				break;
			case CMD_NDEF_SELECT_CC:
				data = CardCommands.ISO14443_4_TDX.getFixedCommandThree();
				break;
			case CMD_NDEF_READ_CC:
				data = CardCommands.ISO14443_4_TDX.getFixedCommandOne();
				break;
			case CMD_NDEF_SELECT_FILE:
				data = CardCommands.ISO14443_4_TDX.buildCommandFromTwoBytes(m_NdefFileId);
				break;
			case CMD_NDEF_READ_FILE:
				// the 2-byte NDEF length first, then the message in chunks after it
				if (m_iNdefLen < 0) {
					data = CardCommands.ISO14443_4_TDX.buildCommandFromWordAndByte(0, 2);
				} else {
					// Example: length 70. The reads are offset 2 for 30 bytes, offset 32 for 30
					// bytes, then offset 62 for 10 bytes.
					data = CardCommands.ISO14443_4_TDX.buildCommandFromWordAndByte(2 + m_NdefData.length(),
							Math.min(NDEF_READ_CHUNK, m_iNdefLen - m_NdefData.length()));
				}
				break;
			default:
				break;
		}
		// A command with no request fails the whole job, not only the task.
		if (data == null) {
			gLogger.putt("TWN4Chip.sendCommand no request for %d\n", cmdId);
			endJob(JOB_FAILED);
			return;
		}
		parent.sendData(data, data.length);
	}

	/**
	 * A reply from the reader, the ASCII hex text without its CR.
	 */
	@Override
	public byte[] newData(byte[] data) {
		// trim drops the CR and any whitespace around the hex text.
		String strData = new String(data).trim();
		gLogger.putt("TWN4Chip.newData %s for command %d\n", strData, m_iLastCmd);
		if (job == null || !job.isJobActive()) {
			gLogger.putt("TWN4Chip.newData no active job\n");
			return null;
		}
		byte[] resp = hexToBytes(strData);
		// Odd-length or non-hex text is treated like a nonzero error code.
		if (resp == null || resp.length == 0 || resp[0] != 0) {
			gLogger.putt("TWN4Chip.newData reader error\n");
			commandFailed();
			return null;
		}
		// the bool most functions return first
		boolean bResult = resp.length > 1 && resp[1] != 0;

		switch (m_iLastCmd) {
			case CMD_SEARCH_TAG:
				// processSearchTag queues the next requests or ends the job itself.
				processSearchTag(resp, bResult);
				return null;
			case CMD_GET_ATQA:
				if (bResult && resp.length >= 4) {
					// Bytes 2 and 3 follow the error code and the result bool.
					m_ATQA = Arrays.copyOfRange(resp, 2, 4);
				}
				break;
			case CMD_GET_SAK:
				// Without an ATQA from the step before, the tag stays a plain BasicTag.
				if (bResult && resp.length >= 3 && m_ATQA != null) {
					tagFound(BasicTag.getMifareCardType(m_ATQA, resp[2], this));
				} else {
					tagFound(new BasicTag(this));
				}
				break;
			case CMD_ICLASS_GET_PAC:
				// bits, byte count, bytes: the same layout as the ID of a search reply
				if (bResult && resp.length >= 4 && resp.length >= 4 + (resp[3] & 0xFF)) {
					processPAC(Arrays.copyOfRange(resp, 4, 4 + (resp[3] & 0xFF)), resp[2] & 0xFF);
				}
				break;
			case CMD_MIFARE_LOGIN:
				if (bResult) {
					// The sector is the block divided by the sector size. For example, block 9
					// with 4 blocks per sector is sector 2.
					mapIsSectorAuthenticated.put(m_iCurBlock / m_Tag.getSectorSize(), true);
					resetDefaultKeysStack();
				} else {
					byte[] key = getNextDefaultKey();
					// The key that just failed is skipped if it is also in the default list.
					while (key != null && Arrays.equals(key, m_LoginKey)) {
						key = getNextDefaultKey();
					}
					if (key == null) {
						gLogger.putt("TWN4Chip login to block %d failed with every key\n", m_iCurBlock);
						commandFailed();
						return null;
					}
					m_LoginKey = key;
					// The retry is sent directly instead of queued. This keeps the pending read or
					// write next in the queue.
					sendCommand(CMD_MIFARE_LOGIN);
					return null;
				}
				break;
			case CMD_MIFARE_READ:
			case CMD_ULTRALIGHT_READ:
			case CMD_15693_READ:
				if (!bResult) {
					commandFailed();
					return null;
				}
				// Mifare blocks and Ultralight reads are 16 bytes; a 15693 block has a length byte
				int iLen = (m_iLastCmd == CMD_15693_READ) ? m_Tag.getBlockLength() : 16;
				if (resp.length < 2 + iLen) {
					commandFailed();
					return null;
				}
				// The last iLen bytes are taken, so a 15693 length byte in front of the data is
				// skipped. For example, 18 bytes with iLen 16 gives bytes 2 to 17.
				m_Tag.appendUserData(m_iCurBlock, Arrays.copyOfRange(resp, resp.length - iLen, resp.length));
				int iNext = m_Tag.getNextUserMemoryBlock(m_iCurBlock);
				if (iNext < 0) {
					readDone();
					return null;
				}
				m_iCurBlock = iNext;
				// The next block gets a new login when it lies in a sector not yet logged in.
				queueBlockCommand(m_iLastCmd);
				break;
			case CMD_MIFARE_WRITE:
			case CMD_ULTRALIGHT_WRITE:
			case CMD_15693_WRITE:
				if (!bResult) {
					commandFailed();
					return null;
				}
				if (isWriteUserDataPresent()) {
					int iNextBlock = m_Tag.getNextWritableUserMemoryBlock(m_iCurBlock);
					if (iNextBlock < 0) {
						// Tag memory ran out with data left to write, so the job fails after a
						// partial write.
						gLogger.putt("TWN4Chip end of tag memory, not all data written\n");
						endJob(JOB_FAILED);
						return null;
					}
					m_iCurBlock = iNextBlock;
					queueBlockCommand(m_iLastCmd);
				} else if (job.getJobId() == 131) {
					// the task that follows reads the NDEF data back
					m_Tag.setReadNDEFWithoutTagInfoParameters();
				}
				break;
			case CMD_15693_WRITE_AFI:
				// The parent hears the AFI result before the job ends.
				parent.writeAfiResult(bResult);
				endJob(bResult ? JOB_SUCCESS : JOB_FAILED);
				return null;
			case CMD_GET_VERSION:
				// the version text has a length byte in front
				if (resp.length > 2) {
					// The length byte is clamped to the bytes actually present.
					parent.processFWVersion(new String(resp, 2, Math.min(resp[1] & 0xFF, resp.length - 2)));
				}
				break;
			case CMD_FS_MOUNT:
			case CMD_FS_OPEN:
			case CMD_FS_CLOSE:
				if (!bResult) {
					commandFailed();
					return null;
				}
				// The hash reaches the parent only after the file is closed without error.
				if (m_iLastCmd == CMD_FS_CLOSE && m_strHash != null) {
					parent.processHash(m_strHash);
				}
				break;
			case CMD_FS_READ:
				// the count of bytes read, then the bytes: the hash file's text
				if (resp.length > 2) {
					m_strHash = new String(resp, 2, Math.min(resp[1] & 0xFF, resp.length - 2));
				}
				break;
			case CMD_NDEF_SELECT_APP:
			case CMD_NDEF_SELECT_CC:
			case CMD_NDEF_READ_CC:
			case CMD_NDEF_SELECT_FILE:
			case CMD_NDEF_READ_FILE:
				if (!processNdefResponse(resp, bResult)) {
					commandFailed();
					return null;
				}
				// More chunks are queued until the whole message is read. This loop relies on
				// m_iNdefLen being set and on each chunk adding bytes.
				if (m_iLastCmd == CMD_NDEF_READ_FILE && m_NdefData.length() < m_iNdefLen) {
					m_Task.putCommand(CMD_NDEF_READ_FILE);
				}
				break;
			default:
				break;
		}
		if (!isStartNewCommandOrTask()) {
			endJob(JOB_SUCCESS);
		}
		return null;
	}

	/**
	 * APDU replies of the NFC Forum type 4 NDEF procedure. Returns false when the tag refused.
	 */
	private boolean processNdefResponse(byte[] resp, boolean bResult) {
		// The reply is the error code, the bool, the APDU length, then the APDU.
		if (!bResult || resp.length < 5 || resp.length < 3 + (resp[2] & 0xFF)) {
			return false;
		}
		byte[] apdu = Arrays.copyOfRange(resp, 3, 3 + (resp[2] & 0xFF));
		// status word 90 00
		if (apdu.length < 2 || apdu[apdu.length - 2] != (byte) 0x90 || apdu[apdu.length - 1] != 0x00) {
			return false;
		}
		byte[] payload = Arrays.copyOf(apdu, apdu.length - 2);
		if (m_iLastCmd == CMD_NDEF_READ_CC) {
			// NDEF file control TLV: file id in bytes 9 and 10 of the capability container
			if (payload.length < 11) {
				return false;
			}
			m_NdefFileId = Arrays.copyOfRange(payload, 9, 11);
		} else if (m_iLastCmd == CMD_NDEF_READ_FILE) {
			if (m_iNdefLen < 0) {
				if (payload.length < 2) {
					return false;
				}
				// Big-endian: bytes 00 46 give 70.
				m_iNdefLen = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
			} else {
				m_NdefData.append(payload, 0, payload.length);
			}
			// With a length of 0, the empty data is stored right after the length word and no
			// chunk is read.
			if (m_NdefData.length() >= m_iNdefLen && m_Tag instanceof TagDESFire) {
				((TagDESFire) m_Tag).setNDEFFileData(m_NdefData.toByteArray());
			}
		}
		return true;
	}

	private void processSearchTag(byte[] resp, boolean bFound) {
		// reply: found, tag type, ID bit count, ID byte count, ID
		if (!bFound || resp.length < 5 || resp.length < 5 + (resp[4] & 0xFF)) {
			// Removal is reported once, and only when a tag had been present.
			if (m_strLastTagId != null) {
				m_strLastTagId = null;
				m_Tag.setTagPresent(false);
				parent.messageCardRemoved();
			}
			endJob(JOB_FAILED);
			return;
		}
		m_bFoundType = resp[2];
		m_iFoundBits = resp[3] & 0xFF;
		m_FoundId = Arrays.copyOfRange(resp, 5, 5 + (resp[4] & 0xFF));
		String strId = BasicTag.arrayToString(m_FoundId, -1);
		// a tag that stays in the field is reported once
		if (strId.equals(m_strLastTagId)) {
			endJob(JOB_FAILED);
			return;
		}
		// The ID is recorded even while scanning is ignored. An ignored tag that stays in the
		// field is then not reported when scanning resumes.
		m_strLastTagId = strId;
		if (isIgnoreScanning) {
			endJob(JOB_SUCCESS);
			return;
		}
		if (m_bFoundType == (byte) 0x80) {
			// ISO 14443A: ATQA and SAK tell Mifare Classic, Ultralight and DESFire apart
			m_ATQA = null;
			m_Task.putCommand(CMD_GET_ATQA);
			m_Task.putCommand(CMD_GET_SAK);
		} else {
			tagFound(BasicTag.createTag(this, m_bFoundType));
			// 0x84 tags also get the PAC through the iClass request.
			if (m_bFoundType == (byte) 0x84) {
				m_Task.putCommand(CMD_ICLASS_GET_PAC);
			}
		}
		if (!isStartNewCommandOrTask()) {
			endJob(JOB_SUCCESS);
		}
	}

	private void tagFound(BasicTag tag) {
		m_Tag = tag;
		// These are set after the tag object is chosen, because that choice may return a new
		// object.
		m_Tag.tagTypeByte = m_bFoundType;
		m_Tag.bitCount = m_iFoundBits;
		m_Tag.setCSN(BasicTag.arrayToString(m_FoundId, -1));
		m_Tag.setTagPresent(true);
		// LF credentials (types below 0x80) carry the PAC in their ID
		if ((m_bFoundType & 0x80) == 0) {
			processPAC(m_FoundId, m_iFoundBits);
		}
		parent.messageCardArrived();
		if (m_bShowTechInfo) {
			parent.messageCardDiscovered(m_Tag);
		}
	}

	/**
	 * Takes the card number (and the FAC) out of the raw PAC with the PACS profile for its bit
	 * count. Bits are counted as the PAC wizard counts them.
	 */
	private void processPAC(byte[] pac, int iBits) {
		String strRaw = BasicTag.arrayToString(pac, -1);
		m_Tag.bitCount = iBits;
		parent.newPACS(pac);
		parent.rawPAC(iBits + "-bit," + strRaw);
		// An empty PAC is still passed on raw but yields no number.
		if (pac.length == 0) {
			return;
		}
		// BigInteger drops leading zeros. The padding makes bit 0 the first bit of the first byte;
		// for example, 01 80 becomes 0000000110000000.
		String strBinary = new BigInteger(1, pac).toString(2);
		while (strBinary.length() < pac.length * 8) {
			strBinary = "0" + strBinary;
		}
		PACSProfileEngine profile = PACSProfileEngine.getInstance(m_Context);
		// The profile is loaded on every PAC, so edits take effect on the next card.
		profile.loadProfile();
		BaseFormat format = profile.getCurrentFormat(iBits + "-bit");
		if (format == null) {
			gLogger.putt("TWN4Chip no PAC profile for %d bits\n", iBits);
			m_Tag.isPacBitProfileFound = false;
			return;
		}
		m_Tag.isPacBitProfileFound = true;
		String strPacs = bitsToDec(strBinary, format.getStart_bit(), format.getBitCount());
		// "-1" marks a profile whose bits do not fit in this PAC.
		m_Tag.setPACS(strPacs != null ? strPacs : "-1");
		if (m_bFacPost) {
			// The FAC is null when its bit range does not fit in the PAC.
			m_Tag.setFAC(bitsToDec(strBinary, m_iFacStart, m_iFacCount));
		}
	}

	private static String bitsToDec(String strBinary, int iStart, int iCount) {
		// Example: in 0000000110000000, start 7 with count 2 takes "11", which gives "3".
		if (iStart < 0 || iCount <= 0 || iStart + iCount > strBinary.length()) {
			return null;
		}
		return new BigInteger(strBinary.substring(iStart, iStart + iCount), 2).toString();
	}

	private void readDone() {
		int jobId = job.getJobId();
		// After the tag info read, the tag's parameters are set up for the task that follows.
		// After the user data read, only job 131 has more to do.
		if (m_Task.getTaskId() == BasicTask.TASK_GET_TAG_INFO_DATA_BLOCKS) {
			m_Tag.parseTagDataInfoBlocks(m_Tag.getUserDataByteArray());
			if (jobId == 129 || jobId == 130 || jobId == 131) {
				// A write job on a tag that its info marks as read-only ends with its own code.
				if (!m_Tag.isTagDataShowsThatWeCanWriteDataOnTag()) {
					endJob(JOB_FAILED_TAG_LOCKED);
					return;
				}
				m_Tag.setWriteDataAfterGetTagInfoParameters();
				if (!m_Tag.isTagHasEnoughSpaceToWrite()) {
					endJob(JOB_FAILED);
					return;
				}
			} else if (jobId == 103) {
				m_Tag.setReadNDEFWithoutTagInfoParameters();
			} else {
				m_Tag.setReadUserDataWithoutTagInfoParameters();
			}
		} else if (jobId == 131) {
			// Job 131 succeeds only when the data read back matches what was written.
			endJob(BasicTag.isWriteNDEFDataAndReadTheSame(m_Tag.getLastOriginalWriteUserData(), m_Tag.getUserDataByteArray())
					? JOB_SUCCESS : JOB_FAILED);
			return;
		}
		if (!isStartNewCommandOrTask()) {
			endJob(JOB_SUCCESS);
		}
	}

	private void commandFailed() {
		// The parent expects an AFI result even when the command fails.
		if (m_iLastCmd == CMD_15693_WRITE_AFI) {
			parent.writeAfiResult(false);
		}
		// A failed tag info read gets its own code; every other failure is JOB_FAILED.
		if (m_Task != null && m_Task.getTaskId() == BasicTask.TASK_GET_TAG_INFO_DATA_BLOCKS) {
			endJob(JOB_FAILED_UNABLE_TO_GET_TAG_INFO);
		} else {
			endJob(JOB_FAILED);
		}
	}

	@Override
	public void noResponse(int a_status) {
		gLogger.putt("TWN4Chip.noResponse %d\n", a_status);
		// A missing reply with no job running is only logged.
		if (job != null && job.isJobActive()) {
			parent.sendNoResponse();
		}
	}

	private static byte[] hexToBytes(String strHex) {
		// Odd-length text can't be whole bytes, so it gets null.
		if (strHex.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[strHex.length() / 2];
		try {
			for (int i = 0; i < result.length; i++) {
				result[i] = (byte) Integer.parseInt(strHex.substring(2 * i, 2 * i + 2), 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}
}
