/*
 * Declares the operations a scanner object exposes to its controller. These cover connection
 * notices, configuration and parameter setters, tag and NDEF reads and writes, and batch and
 * constant-read control. They also include getters and setters for the start and action bytes, and
 * access to collected data and batch barcodes.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.sioutils.RS4ContactlessConfig;

import java.util.ArrayList;

public interface ScannerCommands {
	void notifyConnection(int connectionState);// Will be sent to scanner instance when connection status changes
	void readUserData(int user_data_type, int skip_sectors, String custom_key);
	void writeAFI(byte afi);
	void writeEPC(String epc);
	void writeUserData(String user_data, String custom_key, int skip_sectors);
	void writeHDXProtocol(String hdx_command, int hdx_timeout);
	void lockTag(String custom_key);
	void sendStopSearchTags();
	void TimeoutWriteEPC();
	void setKeyboardMode(int keyboard_mode);
	boolean sendStartTrigger();
	void StartConfig(ScannerParams params);
	void StartRfidSearchTag(ScannerParams params);
	void Logging(boolean bLogging, String Filename);
	void BlueSnapSetup(String device_name, String device_addr, boolean bReconnect, boolean bAutoReconnect);
	/**
	 * Takes beep and save flags alongside the constant-read switch; setConstantReadLocal below
	 * takes only the switch.
	 */
	void setConstantRead(boolean constant_read, boolean beep, boolean save);
	void setShowBatt(boolean show);
	void setRawMode(boolean raw_mode);
	void clearCache();
	void attach_with_characteristic(ByteArrayBuffer responseBuffer);
	void releaseResource();
	void setIgnoreScanningMode(boolean ignore_scanning_mode);

	void startDisconnect();
	void attach(ByteArrayBuffer responseBuffer);
	boolean parse();
	void setCurrentTime();
	void setupRS4ContactlessConfig(RS4ContactlessConfig rs4config);
	void startRS4ContactlessConfigReading();
	int getMode();
	void issueBeam();
	/**
	 * The start byte and action byte each have a getter and a setter, handled as int values.
	 */
	void setStartByte(int startByte);
	int getStartByte();
	int getActionByte();
	void setActionByte(int actionByte);
	void setPostingData(boolean bPostingData);
	void setConstantReadLocal(boolean constant_read);
	boolean setRTSline(int on_off_time_ms, int off_time_ms);
	void writeNDEFMessage(String ndef_message_string, byte[] aar_filter_tag, int iKeyType);
	void writeNDEFMessageWithReadCheck(String ndef_message_string, byte[] aar_filter_tag, int iKeyType);
	void setUserDataPostingFormat(String user_data_posfrnig_format);
	void startBatch();
	void setIsReadOnlyUserDataNDEF(boolean isUserDataNdef);
	int getScannerType();
	ByteArrayBuffer getDataArray();// Get MSG from SDM (for feedback)
	String getDeviceAddr();
	String getData();// Collected raw data from scanner
	ArrayList<String> getBatchBarcodes();
	boolean setITagCmd(int modeValue, int addr);
	/**
	 * Separate from StartConfig above, which receives a ScannerParams; this one takes no
	 * arguments.
	 */
	void startConfig();
	void setBleName(String bleName);
}
