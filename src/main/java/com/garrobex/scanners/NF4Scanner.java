/*
 * Drives an NF4 RFID reader through a TWN4Chip helper, which runs numbered jobs; this scanner
 * passes it the reader's response bytes and reacts to its callbacks. startConfig runs the setup
 * job, or defers it until an active job ends, and an 8-second config timer guards that setup;
 * setupFinished stops the timer once setup, and for BLE service type 6 the hash read, completes.
 * Each jobDone call ends by either running a deferred setup or scheduling the next tag search, so
 * searching repeats. Each found tag is posted by CSN or PAC, read for user data or NDEF, or
 * becomes the target of an AFI, user data or NDEF write queued earlier by the write methods.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import static com.garrobex.scanners.ScannerHandler.gLogger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garrobex.scanners.nf4.BasicChipInterface;
import com.garrobex.scanners.nf4.BasicTag;
import com.garrobex.scanners.nf4.CardCommands;
import com.garrobex.scanners.nf4.TWN4Chip;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class NF4Scanner extends RfidScanner implements BasicChipInterface {
	/**
	 * Static, so it is shared by every NF4Scanner instance; startConfig sets it from the BLE
	 * service type, and it decides whether setup chains into the hash-read job and whether
	 * processHash does anything.
	 */
	public static boolean isTW4BLE;
	/**
	 * The parity of these counters picks between a settings dialog and a short toast in
	 * processUnableToGetPAC and processUnableToGetTagID.
	 */
	int wrongPACAttempt;
	int wrongIdAttempt;
	/**
	 * Holds the array reference last passed to sendData, not a copy, so sendNoResponse can resend
	 * the same bytes.
	 */
	private byte[] lastSentCommandData;

	/**
	 * Static like isTW4BLE, so one config timeout is tracked across instances; stopNF4ConfigTimer
	 * cancels and nulls both fields.
	 */
	private static Timer timerNF4ConfigTimeout;
	private static TimerTask taskNF4ConfigTimeout;
	TWN4Chip m_chip;
	/**
	 * Set when startConfig finds a job still running; the next jobDone consumes it and runs
	 * scanner setup instead of a tag search.
	 */
	private boolean isWaitingJobFinish;
	/**
	 * Pending writes: each is applied to the next tag found by processSearchTagSuccess, then
	 * cleared so it is written only once.
	 */
	private byte[] m_byteNDEFMessageToWriteOnTag;
	private String m_strUserDataToWriteOnTag;
	Context mContext;
	/**
	 * m_bAFI holds the value set by writeAFI; m_bAFIPending stays true until writeAfiResult
	 * reports the outcome.
	 */
	private byte m_bAFI = 0;
	private boolean m_bAFIPending = false;
	/**
	 * Both counts are filled in startConfig and only logged.
	 */
	int enabledTagTypes;
	int tagTypes;
	private String m_strLatestCSN;
	/**
	 * Chooses the write-with-read-check job for the pending NDEF; reset once that write is
	 * started.
	 */
	private boolean isWriteNDEFWithCheck = false;
	/**
	 * Shared by user data and NDEF writes, so the most recent write request sets the address for
	 * both.
	 */
	private int m_iWriteAddr;
	String TAG = "NF4Scanner";

	/**
	 * Sets framing to no start byte and a CR action byte, then creates the chip helper with this
	 * scanner as its callback interface.
	 */
	public NF4Scanner(String name, String address, ScannerCallbacks scanCbSrcActivity, int readerType, Context ctx) {
		super(name, address, scanCbSrcActivity, readerType);
		gLogger.putt(TAG + " scanner object created\n");
		mContext = ctx;
		m_iScannerType = SCANNER_NF4;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;

		m_chip =  new TWN4Chip(this, ctx);
		gLogger.putt( TAG + " scanner object created END\n");
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void releaseResource() {
		super.releaseResource();
		stopNF4ConfigTimer();
	}

	@Override
	public void sendData(byte[] bdata, int iLen) {
		super.sendCommand(iLen);
		super.sendData(bdata);
		this.lastSentCommandData = bdata;
	}

	@Override
	public void sendNoResponse() {
		super.noResponse();
		if (m_iCmdRetry > 0 && lastSentCommandData != null) {
			clearScannerDataBuffer();
			sendData(lastSentCommandData, m_iLastCmdSent);
		} else {
			gLogger.putt("NF4Scanner.noResponse disconnect and try to connect if auto reconnect\n");
			sendDisconnectFromDeviceMessageAndReconnect();
		}
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baCurBuffer) {
		boolean isDataReceived = super.parsePacket(baCurBuffer);
		if (!isCurGenuine) {
			gLogger.putt("NF4Scanner.parsePacket: %B [m_isPostData=%B]\n", isDataReceived, "Unlicensed SDM.");
		} else {
			gLogger.putt("NF4Scanner.parsePacket: %B [m_isPostData=%B]\n", isDataReceived, m_isPostData);
		}
		if (isDataReceived) {
			stopResponseTimer();
			if (!isCurGenuine) {
				gLogger.putt("NF4Scanner.processCommandResponse: LastCmdSent=%d m_strTrueData %s\n", m_iLastCmdSent, "Unlicensed SDM.");
			} else {
				gLogger.putHex(m_baTrueData.toByteArray());
				gLogger.putHex(m_strTrueData.getBytes());
				gLogger.putt("NF4Scanner.processCommandResponse: LastCmdSent=%d m_strTrueData %s\n",
						m_iLastCmdSent, m_strTrueData);
			}
			// A response shorter than 2 characters returns false without clearing the buffers, so
			// the data stays for the next call.
			if (m_strTrueData.length() < 2) {
				return false;
			}
			gLogger.putt(TAG + ".parsePacket length >= 2\n");
			m_chip.newData(m_strTrueData.getBytes());
			// Clearing all three buffers makes the next packet start from empty instead of
			// appending to this one.
			m_baTrueData.clear();
			m_strSavedData.clear();
			m_strTrueData = "";
		}
		return isDataReceived;
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer baCurBuffer) {
		return parsePacket(baCurBuffer);
	}

	@Override
	public void startConfig() {
		gLogger.putt(TAG + ".startConfig\n");
		super.startConfig();
		m_lstCommands.clear();

		m_iCmdRetry = 3;

		m_chip.setBeepEnable(scan_params.bBeep);
		m_chip.setShowTechInfo(scan_params.show_tech_info);

		int BleServiceType = scan_params.bleServiceType;
		gLogger.putt(TAG + ".startConfig BleServiceType %d\n", BleServiceType);
		// Value 6 is the only service type that sets the flag; any other value clears it.
		if (BleServiceType == 6)
			isTW4BLE = true;
		else
			isTW4BLE = false;

		// if a job is still active, scanner setup starts when that job finishes
		if (m_chip.job != null && m_chip.job.isJobActive()) {
			isWaitingJobFinish = true;
		} else {
			startScannerSetup();
		}

		tagTypes = CardCommands.getTotalTypeCount();
		enabledTagTypes = CardCommands.getSelectedCount(mContext);

		// Facility-code read position and count come from preferences, defaulting to 2 and 8, and
		// go to the chip together with the FAC posting flag.
		int fac_start = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("nf4_fac_id_start", 2);
		int fac_count = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("nf4_fac_id_count", 8);
		m_chip.setFacReadParams(scan_params.nf4_fac_post, fac_start, fac_count);

		gLogger.putt(TAG + ".startConfig tagTypes %d, enabledTagTypes %d\n", tagTypes, enabledTagTypes);
	}

	private void startScannerSetup() {
		// Starts setup job 101; the 8000 ms config timer is armed only when startJob returns true,
		// and if it fires, configNotFinished disconnects the scanner.
		stopResponseTimer();
		// 101: scanner setup job
		boolean isConfigTimerNeeded = m_chip.startJob(101);
		if (isConfigTimerNeeded) {
			stopNF4ConfigTimer();
			startNF4ConfigTimer(8000);
		}
	}

	@Override
	public void jobDone(int jobId, int result) {
		gLogger.putt(TAG + ".jobDone: %d=%d\n", jobId, result);

		if (jobId == 132) { // search tag
			if (result == 0) {
				gLogger.putt("JOB_SEARCH_TAG failed\n");
			} else if (result == 1) {
				BasicTag ct = m_chip.getTag();
				processSearchTagSuccess(ct);
				// Job 112 is started only when scan_params.bBeep is set and scanning is not being
				// ignored.
				if (scan_params.bBeep && !isIgnorScanning) {
					if (m_chip != null) m_chip.startJob(112);
				}
			}
		}
		if (jobId == 102) { // get user data
			showProgress(false, null);
			if (result == 0) {
				gLogger.putt("Task TASK_GET_USER_DATA failed\n");
				// After a failed read the tag may still hold part of the user data; that part is
				// posted only when isCurGenuine is true.
				String strUserData = m_chip.getTag().getUserData();
				if (strUserData != null && strUserData.length() > 0) {
					showToast("Full user data not received but get a portion of user data");
					if (isCurGenuine) {
						postUserData(strUserData);
					}
				} else {
					showToast("Get user data failed");
				}
			} else if (result == 4) {
				showToast("Can't read user data (Unable to read tag info blocks)");
			} else if (result == 6) {
				showToast("Sorry\nCan't read user data for this tag type");
			} else if (result == 1) {
				String strUserData = m_chip.getTag().getUserData();
				if (strUserData != null) {
					// Unlike the partial-data case, a full read is posted whether or not
					// isCurGenuine is set.
					postUserData(strUserData);
					if (scan_params.bBeep) {
						if (m_chip != null) m_chip.startJob(112);
					}
				}
			}
		}
		if (jobId == 103) { // read NDEF data
			showProgress(false, null);
			if (result == 0) {
				gLogger.putt("Task JOB_READ_NDEF_DATA failed\n");
				showToast("Get user data failed");
			} else if (result == 4) {
				showToast("Can't read NDEF (Unable to read tag info blocks)");
			} else if (result == 6) {
				showToast("Sorry\nCan't read NDEF for this tag type");
			} else if (result == 1) {
				String strUserData = m_chip.getTag().getUserData();
				if (strUserData != null) {
					postUserData(strUserData);
					if (scan_params.bBeep) {
						if (m_chip != null) m_chip.startJob(112);
					}
				}
			}
		}
		if (jobId == 101) { // scanner setup
			gLogger.putt("Task JOB_SCANNER_SETUP\n");
			// On failure only the progress indicator is hidden; the config timer, if armed, keeps
			// running and later reports the setup as unfinished.
			if (result == 0) {
				showProgress(false, null);
				gLogger.putt("Task JOB_SCANNER_SETUP failed\n");
			} else {
				if (isTW4BLE) {
					m_chip.startJob(133);
				} else {
					setupFinished();
				}
			}
		}
		// The hash read's result is ignored; setup finishes either way.
		if (jobId == 133) { // read hash
			gLogger.putt("Task JOB_READ_HASH\n");
			setupFinished();
		}
		if (jobId == 129) { // write user data
			showProgress(false, null);
			if (result == 0) {
				gLogger.putt("Task JOB_WRITE_USER_DATA failed\n");
				showToast("Write user data failed");
				// Both user data and NDEF write outcomes are reported with message id 129, and the
				// read-check variant uses 130; result 6 shows a toast but sends no message.
				SendMessage(129, 0, "Write user data failed");
			} else if (result == -13) {
				showToast("Can't write data on Tag. Tag is locked");
				SendMessage(129, 0, "Can't write data on Tag. Tag is locked");
			} else if (result == 4) {
				showToast("Can't write data on Tag. Unable to read tag info");
				SendMessage(129, 0, "Can't write data on Tag. Unable to read tag info");
			} else if (result == 6) {
				showToast("Sorry\nCan't write user data for this tag type");
			} else if (result == 1) {
				showToast("Data was written successfully...");
				SendMessage(129, 1, "Data was written successfully...");
			}

			// The dialog appears for every result; any code other than 1 is reported as a failure.
			showConformationDialogWithTapOkToSearchTag(result==1?"User Data write success":"User Data write failed");
		}

		if (jobId == 130) { // write NDEF data
			showProgress(false, null);
			if (result == 0) {
				gLogger.putt("Task JOB_WRITE_NDEF_DATA failed\n");
				showToast("Write NDEF data failed");
				SendMessage(129, 0, "Write NDEF data failed");
			} else if (result == -13) {
				gLogger.putt("Task JOB_WRITE_NDEF_DATA Tag is locked\n");
				showToast("Can't write data on Tag. Tag is locked");
				SendMessage(129, 0, "Can't write data on Tag. Tag is locked");
			} else if (result == 4) {
				showToast("Can't write data on Tag. Unable to read tag info");
				SendMessage(129, 0, "Can't write data on Tag. Unable to read tag info");
			} else if (result == 6) {
				showToast("Sorry\nCan't write NDEF for this tag type");
			} else if (result == 1) {
				gLogger.putt("Task JOB_WRITE_NDEF_DATA Data (NDEF) was written successfully\n");
				showToast("Data (NDEF) was written successfully");
				SendMessage(129, 1, "Data (NDEF) was written successfully");
			}

			showConformationDialogWithTapOkToSearchTag(result==1?"NDEF write success":"NDEF write failed");
		}

		if (jobId == 131) { // write NDEF data with read check
			showProgress(false, null);
			if (result == 0) {
				gLogger.putt("Task JOB_WRITE_NDEF_DATA_WITH_READ_CHECK failed\n");
				showToast("Write NDEF data with read check failed");
				SendMessage(130, 0, "Write NDEF data with read check failed");
			} else if (result == -13) {
				showToast("Can't write data on Tag. Tag is locked");
				SendMessage(130, 0, "Can't write data on Tag. Tag is locked");
			} else if (result == 4) {
				showToast("Can't write data on Tag. Unable to read tag info");
				SendMessage(130, 0, "Can't write data on Tag. Unable to read tag info");
			} else if (result == 6) {
				showToast("Sorry\nCan't write NDEF for this tag type");
			} else if (result == 1) {
				showToast("Data (NDEF) was written successfully with read check...");
				SendMessage(130, 1, "Data (NDEF) was written successfully with read check...");
			}
			showConformationDialogWithTapOkToSearchTag(result==1?"NDEF write success":"NDEF write failed");
		}

		// The deferred setup takes precedence over searching; the search loop resumes after that
		// setup's own jobDone.
		if (isWaitingJobFinish) {
			isWaitingJobFinish = false;
			startScannerSetup();
		} else {
			startTagSearching();
		}
	}

	/**
	 * Returns true only when a search job was scheduled: the chip and its job must exist and no
	 * job may be running. The job starts after nf4_search_tag_delay ms on the main thread, and the
	 * ignore-scanning flag is copied to the chip first.
	 */
	public boolean startTagSearching() {
		gLogger.putt(TAG + ".startTagSearching\n");
		if (m_chip != null) {
			if (m_chip.job != null) {
				if (!m_chip.job.isJobActive()) {
					m_chip.isIgnoreScanning = isIgnorScanning;
					int delay = scan_params.nf4_search_tag_delay;
					gLogger.putt(TAG + ".startTagSearching delay %d\n", delay);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													m_chip.startJob(132);
												}
											}
							, delay);

					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void messageCardDiscovered(BasicTag ct) {
		gLogger.putt(TAG + ".messageCardDiscovered\n");
		if (ct != null) {
			switch (ct.getTagType()) {
				case 3:
					showToastInStack("Mifare Ultralight card detected.");
					break;
				case 1:
					showToastInStack("Mifare Classic 1K card detected.");
					break;
				case 2:
					showToastInStack("Mifare Classic 4K card detected.");
					break;
				case 4:
					showToastInStack("15693 card detected.");
					break;
				case 0:
					showToastInStack("Undefined card type detected");
					break;
				case 6:
					showToastInStack("LF PROX card detected.");
					m_chip.startReadNDEF();
					break;
				default:
					break;
			}
		} else {
			showToast("Unable to get ATR of tag");
		}
	}

	@Override
	public void messageCardArrived() {
		// Only arrival is reported; a removed card triggers nothing.
		sendTagPresentEvent();
	}

	@Override
	public void messageCardRemoved() {
	}

	@Override
	public void newPACS(byte[] pacs) {
		// The PACS bytes are only logged here; posting happens in processTagAsGetPAC.
		if (!isCurGenuine) {
			gLogger.putt(TAG + ".newPACS: %s\n", "Unlicensed SDM.");
		} else {
			gLogger.putt(TAG + ".newPACS: %s\n", pacs);
		}
	}

	@Override
	public void newCSN(String csn) {
		if (!isCurGenuine) {
			gLogger.putt(TAG + ".newCSN: %s\n", "Unlicensed SDM.");
		} else {
			gLogger.putt(TAG + ".newCSN: %s\n", csn);
		}
		// The CSN is posted whether or not isCurGenuine is set; only the log entry is masked.
		postData(csn);
	}

	@Override
	public void writeAfiResult(boolean success) {
		if (success) {
			sendWriteAFIResponse(0);
		} else {
			sendWriteAFIResponse(1);
		}
		// Clearing it stops processSearchTagSuccess from writing the AFI again on the next tag.
		m_bAFIPending = false;
	}

	@Override
	public void processHash(String hash) {
		gLogger.putt(TAG + ".processHash %s\n", hash);
		if (isTW4BLE) {
			if (hash.contains(".")) {
				int lastIndexOf = hash.lastIndexOf(".");
				if (lastIndexOf > 0) {
					String clearHash = hash.substring(0, lastIndexOf + 1 + 32);
					if (scan_params.show_tech_info)
						showToast("Hash (" + clearHash + ")");
					gLogger.putt(TAG + ".processHash clear hash %s\n", clearHash);
					sendString(118, -1, clearHash);
				}
			}
		}
	}

	@Override
	public void processFWVersion(String fwVersionText) {
		String strText = String.format("Reader Information:\n" + fwVersionText);
		showToast(strText);
		sendString(111, -1, fwVersionText);
	}

	/**
	 * The size message counts bytes as hex length divided by 2, so 16 hex characters are reported
	 * as 8 bytes. Posting format index 4 sends an NDEF message; any other format is formatted as
	 * user data.
	 */
	private void postUserData(String hexUserData) {
		if (!isCurGenuine) {
			gLogger.putt( TAG + ".postUserData %s\n", "Unlicensed SDM.");
		} else {
			gLogger.putt( TAG + ".postUserData %s\n", hexUserData);
		}
		if (m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4])) {    // NDEF
			showToast("NDEF done (" + RfidScanner.prepareUserDataSizeMsg(hexUserData.length() / 2) + ")");
		} else {
			showToast("User Data read done (" + RfidScanner.prepareUserDataSizeMsg(hexUserData.length() / 2) + ")");
		}
		if (m_strUserDataPostingFormat.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[4])) { // NDEF
			postNDEFDataMessage(formatNDEFMessageUserData(hexUserData));
		} else {
			postData(formatUserData(hexUserData, m_strUserDataPostingFormat));
		}
	}

	/**
	 * Priority for the found tag: ignored scanning, then a pending AFI write, a pending user data
	 * write, a pending NDEF write, an NDEF read, a user data read, and finally posting the tag ID.
	 */
	private void processSearchTagSuccess(BasicTag ct) {
		if (isIgnorScanning) {
			gLogger.putt(TAG + ".processSearchTagSuccess ignore\n");
			return;
		}
		if (m_bAFIPending) {
			gLogger.putt(TAG + ".write AFI\n");
			m_chip.startJob(134);
		} else {
			// With CSN and user data posting both off, and both an NDEF message and user data
			// pending, nothing is written and only a toast is shown; both stay pending.
			if ((m_bEpcPost == false) && (m_bUserDataPost == false) && (m_byteNDEFMessageToWriteOnTag != null)) {
				if ((m_strUserDataToWriteOnTag != null) && (m_strUserDataToWriteOnTag.length() > 0)) {
					showToastInStack("CSN and UserData are set to OFF, so nothing posted");
					return;
				}
			}
			if ((m_strUserDataToWriteOnTag != null) && (m_strUserDataToWriteOnTag.length() > 0)) {
				gLogger.putt(TAG + ".try to write user data to tag\n");
				m_chip.startWriteUserData(m_iWriteAddr, m_strUserDataToWriteOnTag);
				// Setting the text to empty ends the pending state, so the data is written to one
				// tag only.
				m_strUserDataToWriteOnTag = "";
			} else if (m_byteNDEFMessageToWriteOnTag != null) {
				// Mifare Ultralight, Mifare Classic 1K, 15693
				if (m_chip.getTag().getTagType() == 3
						|| m_chip.getTag().getTagType() == 1
						|| m_chip.getTag().getTagType() == 4) {
					gLogger.putt(TAG + ".try to write NDEF to tag, isWriteNDEFWithCheck %b\n", isWriteNDEFWithCheck);
					gLogger.put(m_byteNDEFMessageToWriteOnTag);
					gLogger.put("\n");
					m_chip.startNDEFDataToWrite(m_iWriteAddr, m_byteNDEFMessageToWriteOnTag, isWriteNDEFWithCheck);
					isWriteNDEFWithCheck = false;
					m_byteNDEFMessageToWriteOnTag = null;
				} else {
					// The NDEF message is not cleared here, so the next tag of a supported type
					// gets it.
					showMessage("NDEF writing not supported!");
					gLogger.putt("NDEF writing not supported!\n");
				}
			} else {
				// Index 4 is the NDEF posting format; type 7 can be read for NDEF even though it
				// is not in the write list above.
				if (m_strUserDataPostingFormat.equals(Constants.USER_DATA_POSTING_FORMAT_LIST[4])) {
					// tag types that support NDEF reading
					if (m_chip.getTag().getTagType() == 3
							|| m_chip.getTag().getTagType() == 1
							|| m_chip.getTag().getTagType() == 4
							|| m_chip.getTag().getTagType() == 7) {
						showProgress(true, "Reading NDEF data...");
						gLogger.putt(TAG + ".try to read only NDEF data \n");
						m_chip.startReadNDEF();
					} else {
						showMessage("NDEF reading not supported!");
						gLogger.putt("NDEF reading not supported!\n");
					}
				} else if (m_bUserDataPost) {
					showProgress(true, "Reading user data...");
					gLogger.putt("NF2Scanner.try to read UD size %d\n", m_iUserDataSize);
					// The number of bytes read comes from m_iUserDataSize.
					m_chip.startReadUserData(m_iUserDataSize);
				} else if (m_bEpcPost) {
					// With posting format index 7 and PACS available, a per-type preference
					// (default true) chooses PAC over CSN for iClass, ioProx and HID Prox; every
					// other type posts PAC.
					if (m_strEpcPostingFormat.equals(Constants.DATA_POSTING_FORMAT_LIST[7])
							&& (ct != null) && (ct.getPACS() != null)) {
						byte bTagType = ct.tagTypeByte;
						if (bTagType == -124) {        // iClass
							if (PreferenceManager.getDefaultSharedPreferences(mContext).
									getBoolean("prefered_data_type_hid_iclass", true)) {
								processTagAsGetPAC(ct);
							} else {
								if (ct.getCSN() != null) {
									processTagAsGetCSN(ct);
								} else {
									gLogger.putt(TAG + ".processUnableToGetTagID1\n");
									processUnableToGetTagID();
								}
							}
						} else if (bTagType == 76) { // ioProx
							if (PreferenceManager.getDefaultSharedPreferences(mContext).
									getBoolean("prefered_data_type_ioprox", true)) {
								processTagAsGetPAC(ct);
							} else {
								if (ct.getCSN() != null) {
									processTagAsGetCSN(ct);
								} else {
									gLogger.putt(TAG + ".processUnableToGetTagID2\n");
									processUnableToGetTagID();
								}
							}
						} else if (bTagType == 73) { // HID PROX
							if (PreferenceManager.getDefaultSharedPreferences(mContext).
									getBoolean("prefered_data_type_hid_prox", true)) {
								processTagAsGetPAC(ct);
							} else {
								if (ct.getCSN() != null) {
									processTagAsGetCSN(ct);
								} else {
									gLogger.putt(TAG + ".processUnableToGetTagID3\n");
									processUnableToGetTagID();
								}
							}
						} else {
							processTagAsGetPAC(ct);
						}
					} else {
						if ((ct != null) && (ct.getCSN() != null)) {
							byte bTagType = ct.tagTypeByte;
							if (bTagType == -124) {        // iClass
								if (PreferenceManager.getDefaultSharedPreferences(mContext).
										getBoolean("prefered_data_type_hid_iclass", true)) {
									if (ct.getPACS() != null) {
										processTagAsGetPAC(ct);
									} else {
										if (!ct.isPacBitProfileFound) {
											showMessage("PAC Profile for " + ct.bitCount + "-bit not found.\n" +
													"Please tap OK, enter the card value then tap SET PAC PROFILE");
										} else {
											processUnableToGetPAC("HID iClass");
										}
									}
								} else {
									if (ct.getCSN() != null) {
										processTagAsGetCSN(ct);
									} else {
										gLogger.putt(TAG + ".processUnableToGetTagID4\n");
										processUnableToGetTagID();
									}
								}
							} else if (bTagType == 76) { // ioProx
								if (PreferenceManager.getDefaultSharedPreferences(mContext).
										getBoolean("prefered_data_type_ioprox", true)) {
									if (ct.getPACS() != null) {
										processTagAsGetPAC(ct);
									} else {
										if (!ct.isPacBitProfileFound) {
											showMessage("PAC Profile for " + ct.bitCount + "-bit not found.\n" +
													"Please tap OK, enter the card value then tap SET PAC PROFILE");
										} else {
											processUnableToGetPAC("ioProx");
										}
									}
								} else {
									if (ct.getCSN() != null) {
										processTagAsGetCSN(ct);
									} else {
										gLogger.putt(TAG + ".processUnableToGetTagID5\n");
										processUnableToGetTagID();
									}
								}
							} else if (bTagType == 73) { // HID Prox
								if (PreferenceManager.getDefaultSharedPreferences(mContext).
										getBoolean("prefered_data_type_hid_prox", true)) {
									if (ct.getPACS() != null) {
										processTagAsGetPAC(ct);
									} else {
										if (!ct.isPacBitProfileFound) {
											showMessage("PAC Profile for " + ct.bitCount + "-bit not found.\n" +
													"Please tap OK, enter the card value then tap SET PAC PROFILE");
										} else {
											processUnableToGetPAC("HID Prox");
										}
									}
								} else {
									if (ct.getCSN() != null) {
										processTagAsGetCSN(ct);
									} else {
										gLogger.putt(TAG + ".processUnableToGetTagID6\n");
										processUnableToGetTagID();
									}
								}
							} else {
								// Other tag types always post the CSN.
								processTagAsGetCSN(ct);
							}
						} else {
							gLogger.putt(TAG + ".processUnableToGetTagID7\n");
							processUnableToGetTagID();
						}
					}
				}
			}
		}
	}

	/**
	 * A positive id_bit_count uses the bit-count variant, which also takes the side setting. The
	 * result is kept in m_strLatestCSN and posted.
	 */
	private void processTagAsGetCSN(BasicTag ct) {
		gLogger.putt(TAG + ".processTagAsGetCSN\n");
		if (scan_params.id_bit_count > 0) {
			m_strLatestCSN = formatEPC_TID_CSNData(ct.getCSN(), m_strEpcPostingFormat, scan_params.byteOrderPost,
					scan_params.id_bit_count, scan_params.id_bit_count_side);
		} else {
			m_strLatestCSN = formatEPC_TID_CSNData(ct.getCSN(), m_strEpcPostingFormat, scan_params.byteOrderPost);
		}
		postData(m_strLatestCSN);
	}

	/**
	 * PACS "-1" means unreadable. With FAC posting on and a FAC present, FAC "12" and PACS "3456"
	 * post "12:3456" with delimiter ":", or "123456" when the delimiter is "NONE" or null.
	 */
	private void processTagAsGetPAC(BasicTag ct) {
		gLogger.putt(TAG + ".processTagAsGetPAC\n");
		if (ct.getPACS().equals("-1")) {
			gLogger.putt(TAG + ".can't read PACS\n");
			showToastInStack("Unable to get PACS");
		} else {
			gLogger.putt(TAG + ".Post PACS\n");
			if (scan_params.nf4_fac_post && (ct.getFAC() != null)) {
				gLogger.putt(TAG + ".Post with FAC\n");
				String delimiter = PreferenceManager.getDefaultSharedPreferences(mContext).
						getString("nf4_fac_id_delimiter", "NONE");
				if ((delimiter == null) || delimiter.equalsIgnoreCase("NONE")) {
					postData(ct.getFAC() + ct.getPACS());
				} else {
					postData(ct.getFAC() + delimiter + ct.getPACS());
				}
			} else {
				postData(ct.getPACS());
			}
		}
	}

	/**
	 * An even counter shows the settings dialog; an odd counter shows a toast and increments the
	 * counter.
	 */
	private void processUnableToGetPAC(String rfidType) {
		gLogger.putt(TAG + ".processUnableToGetPAC\n");
		if (wrongPACAttempt % 2 == 0) {
			gLogger.putt(TAG + ".can't read PAC show dialog\n");
			showConformationDialogToOpenSettings("Badge number via PAC for " + rfidType + " is empty\n" +
					"PAC data may be stored in CSN\n" +
					"Try \"Preferred data type\" set to CSN");
		} else {
			wrongPACAttempt++;
			gLogger.putt(TAG + ".can't read CSN\n");
			showToastInStack("Unable to get Tag ID");
		}
	}

	/**
	 * Uses the same parity rule as processUnableToGetPAC, with its own counter.
	 */
	private void processUnableToGetTagID() {
		gLogger.putt(TAG + ".processUnableToGetTagID\n");
		if (wrongIdAttempt % 2 == 0) {
			gLogger.putt(TAG + ".can't read CSN show dialog\n");
			showConformationDialogToOpenSettings("Can't get tag ID with current CSN/PAC post setting.\n" +
					"Change setting to PAC/DEC?");
		} else {
			wrongIdAttempt++;
			gLogger.putt(TAG + ".can't read CSN\n");
			showToastInStack("Unable to get Tag ID");
		}
	}

	/**
	 * Called from the config timer's task: it shows the dialog, disconnects the device and ends
	 * the config mode.
	 */
	private void configNotFinished() {
		showConformationDialog("Something went wrong.\n" +
				"NF4 scanner setup stage not finished.\n" +
				"Please try to connect scanner again");
		sendDisconnectFromDeviceMessage();
		finishMode();
	}

	/**
	 * Any earlier timeout is cancelled first, so only one stays pending; each call creates a new
	 * Timer, whose task clears both fields before reporting.
	 */
	protected void startNF4ConfigTimer(int timeoutMs) {
		gLogger.putt("Scanner.startNF4ConfigTimer\n");
		stopNF4ConfigTimer();
		taskNF4ConfigTimeout = new TimerTask() {
			@Override
			public void run() {
				stopNF4ConfigTimer();
				configNotFinished();
			}
		};
		timerNF4ConfigTimeout = new Timer();
		timerNF4ConfigTimeout.schedule(taskNF4ConfigTimeout, timeoutMs);
	}

	/**
	 * Null checks make repeated calls harmless, so both setupFinished and releaseResource can call
	 * it.
	 */
	protected void stopNF4ConfigTimer() {
		gLogger.putt("ScannerNF4.stopNF4ConfigTimer\n");
		if (taskNF4ConfigTimeout != null) {
			taskNF4ConfigTimeout.cancel();
			taskNF4ConfigTimeout = null;
		}
		if (timerNF4ConfigTimeout != null) {
			timerNF4ConfigTimeout.cancel();
			timerNF4ConfigTimeout = null;
		}
	}

	/**
	 * Ends the config mode, disarms the timeout so configNotFinished cannot fire later, and hides
	 * the progress indicator.
	 */
	private void setupFinished() {
		gLogger.putt("setupFinished \n");
		finishMode();
		stopNF4ConfigTimer();
		showProgress(false, null);
	}

	@Override
	protected void noResponse() {
		gLogger.putt("NF4Scanner.noResponse\n");
		m_chip.noResponse(m_iLastCmdSent);
	}

	@Override
	public void rawPAC(String rawPACData) {
		// Forwards the raw PAC text unchanged with id 183.
		sendString(183, -1, rawPACData);
	}

	@Override
	public String getScannerWorkingModeFromDB() {
		SdmHandler.gLogger.putt("getScannerWorkingModeFromDB: %s\n", scan_params.scanner_working_mode);
		return scan_params.scanner_working_mode;
	}

	@Override
	public void setScannerWorkingMode(String modeValue) {
		scan_params.scanner_working_mode = modeValue;
		setScannerMode(modeValue);
	}

	@Override
	public void showMessage(String message) {
		gLogger.putt(TAG + ".showMessage: %s\n", message);
		showToast(message);
	}

	@Override
	public byte getWriteAfiByte() {
		return m_bAFI;
	}

	/**
	 * Only queues the write; the AFI job starts on the next tag found, and writeAfiResult clears
	 * the pending flag.
	 */
	public void writeAFI(byte afi) {
		gLogger.putt("NF4writeAFI: 0x%X\n", afi);
		m_bAFI = afi;
		m_bAFIPending = true;
	}

	@Override
	public void writeNDEFMessage(String ndefMessage, byte[] dataToWrite, int addr) {
		gLogger.putt("NF4writeNDEFMessage: %s (%d)\n", Arrays.toString(dataToWrite), dataToWrite.length);
		m_iWriteAddr = addr;
		m_byteNDEFMessageToWriteOnTag = dataToWrite.clone();
	}

	/**
	 * Stores the reference and address; a pending user data write is applied before any pending
	 * NDEF write.
	 */
	public void writeUserData(String userDataToWrite, String dataToWrite, int addr) {
		gLogger.putt("NF4writeUserData: %s (%d)\n", dataToWrite, dataToWrite.length());
		m_strUserDataToWriteOnTag = dataToWrite;
		m_iWriteAddr = addr;
	}

	@Override
	public void writeNDEFMessageWithReadCheck(String ndefMessage, byte[] dataToWrite, int addr) {
		gLogger.putt("NF4writeNDEFMessageWithReadCheck: %s (%d)\n", Arrays.toString(dataToWrite), dataToWrite.length);
		m_byteNDEFMessageToWriteOnTag = dataToWrite.clone();
		m_iWriteAddr = addr;
		isWriteNDEFWithCheck = true;
	}

	@Override
	public void showConformationMessage(String message) {
		gLogger.putt("NF2Scanner.showConformationMessage: %s\n", message);
		showConformationDialog(message);
	}

	/**
	 * Drops cached and decoded response data so a resent command's reply is not mixed with the
	 * previous partial one.
	 */
	private void clearScannerDataBuffer() {
		clearCache();
		m_strTrueData = "";
		m_baTrueData.clear();
	}
}
