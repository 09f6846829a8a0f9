/*
 * Holds one reader task: its id, an active flag and a queue of command codes. Commands go in at
 * the back with putCommand or at the front with putCommandNext, and getNextCommand removes them
 * from the front, returning -1 once the queue is empty. startTask and endTask only toggle the
 * active flag. processData and setCommandResult are base versions that accept any data and ignore
 * results.
 */
package com.garrobex.scanners.nf4;

import com.garrobex.sionfclib.TaskInteface;

import java.util.Vector;

public class BasicTask {
	protected int m_iTaskId;
	protected boolean m_bTaskActive;
	/**
	 * The queue of pending command codes; Vector makes single add and remove calls synchronized,
	 * though not a check-then-remove pair.
	 */
	protected Vector<Integer> m_lstCommands = new Vector<Integer>();	
	TaskInteface m_taskCallback;

	public static final int TASK_LOAD_KEY = 1;
	public static final int TASK_SEARCH_TAG = 2;
	public static final int TASK_GET_USER_DATA = 3;
	public static final int TASK_UPDATE_USER_DATA = 4;
	public static final int TASK_AUTHENTICATE_SECTOR = 5;
	public static final int TASK_GET_MIFARE_ACCESSBITS = 6;
	public static final int TASK_SET_MIFARE_ACCESSBITS = 7;
	public static final int TASK_SET_MIFARE_KEY_A = 8;
	public static final int TASK_GET_TAG_INFO_DATA_BLOCKS = 9;
	public static final int TASK_RESET_CHIP = 10;
	public static final int TASK_SET_SECURE_CHANNEL = 11;
	public static final int TASK_GET_PACS = 12;
	public static final int TASK_KEYBWEDGE_GET_PACS = 13;
	public static final int TASK_TERMINATE_SECURE_CHANNEL = 14;
	public static final int TASK_MIB_APPLY_CHANGES = 17;
	public static final int TASK_READ_CONTACTLESS_CONFIG = 18;
	public static final int TASK_SETUP_CONTACTLESS_CONFIG = 19;
	public static final int TASK_GET_PACS_LF = 20;
	public static final int TASK_DO_TAG_LOCK = 21;
	public static final int TASK_LOAD_KEY_WITH_DELAY = 22;
	public static final int TASK_SETUP_KEYBOARD_WEDGE_PACS = 23;
	public static final int TASK_BEEP = 24;
	public static final int TASK_GET_FW_VERSION_SMART = 25;
	public static final int TASK_GET_FW_VERSION_DIRECT = 26;
	public static final int TASK_MOUNT_FS = 27;
	public static final int TASK_OPEN_FS_FILE_HASH = 28;
	public static final int TASK_CLOSE_FS_FILE_HASH = 29;
	public static final int TASK_FS_FILE_HASH_READ_BYTE = 30; 
	public static final int TASK_GET_LAST_ERROR = 31;
	public static final int TASK_DESFIRE_SELECT_NDEF_APP = 32;
	public static final int TASK_DESFIRE_SELECT_NDEF_CC = 33;
	public static final int TASK_DESFIRE_READ_NDEF_CC_FILE = 34;
	public static final int TASK_DESFIRE_READ_NDEF_FILE = 35;
	public static final int TASK_DESFIRE_NDEF_SELECT_PROCEDURE = 36;
	public static final int TASK_SET_TAG_TYPES = 37;
	public static final int TASK_WRITE_AFI = 38;

	public BasicTask(TaskInteface taskCallback, int iTaskId) {
		m_taskCallback = taskCallback;
		m_iTaskId = iTaskId;
	}
	
	/**
	 * Base version accepts any data and always reports true.
	 */
	boolean processData(byte[] bData) {
		return true;
	}
	
	public boolean startTask() {
		m_bTaskActive = true;
		return true;
	}
	
	public boolean endTask() {
		m_bTaskActive = false;
		return true;
	}
	
	void setCommandResult(int iCmd, int iError) {		
	}
	
	public void putCommand(int iCommand) {
		m_lstCommands.add(iCommand);
	}
	
	/**
	 * Inserting at index 0 makes this command the next one returned, ahead of everything already
	 * queued.
	 */
	public void putCommandNext(int iCommand) {
		m_lstCommands.add(0, iCommand);
	}
	
	/**
	 * Commands come out in the order they were queued, except those pushed with putCommandNext; an
	 * empty queue gives -1, so valid command codes must not be -1.
	 */
	public int getNextCommand() {
		if (m_lstCommands.size() == 0) {
			return -1;
		}
		return m_lstCommands.remove(0);
	}
	
	public int getTaskId() {
		return m_iTaskId;
	}
	
	public boolean isTaskActive() {
		return m_bTaskActive;
	}

}
