package com.garrobex.scanners.nf4;

import com.garrobex.scanners.ScannerHandler;
import com.garrobex.sionfclib.Job;
import com.garrobex.sionfclib.TaskInteface;

import java.util.HashMap;
import java.util.Stack;

/*
 * This Class represents a basic chip
 *
 */
public abstract class BasicChip implements BasicTagInterface, TaskInteface
{
	/*****************************************************
	 * Constants
	 *****************************************************/
	public static final int KEYTYPE_PICOPASS_KD  = 0;

	public static final int KEYTYPE_PICOPASS_KC  = 1;
	public static final int KEYTYPE_MIFARE_A = 0;
	public static final int KEYTYPE_MIFARE_B = 1;

	public static final int JOB_FAILED = 0;
	public static final int JOB_SUCCESS = 1;
	public static final int JOB_PACS_READ_FAILED_BLE_COULD_BE_NOT_ACTIVE = 2;
	//job failed because card was removed from the reader
	public static final int JOB_FAILED_CARD_WAS_REMOVED = 3;
	//job failed because tag information could not be acquired
	public static final int JOB_FAILED_UNABLE_TO_GET_TAG_INFO = 4;
	//job failed because tag locking functionality not supported
	public static final int JOB_LOCK_NOT_SUPPORTED = 5;
	//job failed because function was not supported
	public static final int JOB_NOT_SUPPORTED = 6;

	public static final int JOB_INTERAPTED = 7;

	public static final int JOB_FAILED_TAG_LOCKED = -13;

	/*****************************************************
	 * Fields
	 *****************************************************/
	//parent
	protected BasicChipInterface   parent;

	//job and task
	public  Job        job;
	public  BasicTask  m_Task;


	public BasicTag m_Tag;

	protected int m_TagType = 0;
	protected int m_KeyNum = 0;


	// These are for storing the default Keys
	protected Stack<byte[]> defaultKeysStack;
	protected HashMap<Integer, byte[]> m_keys;
	protected HashMap<Integer, Integer> m_BlockMap;
	protected HashMap<Integer, Integer> m_SectorMap;
	protected HashMap<Integer, Boolean> mapIsSectorAuthenticated;
	protected int m_defaultKeyNum;
    protected byte[] m_WriteUserData;
	protected int m_iWriteBufferOffset;

    /***********************************************************
	 * Constructor
	 ***********************************************************/
	public BasicChip(BasicChipInterface a_parent)
	{
		defaultKeysStack = new Stack<byte[]>();
		m_TagType = 0;
		m_KeyNum = 0;
		m_keys = new HashMap<Integer, byte[]>();
		m_BlockMap = new HashMap<Integer, Integer>();
		m_SectorMap = new HashMap<Integer, Integer>();
		mapIsSectorAuthenticated = new HashMap<Integer, Boolean>();
		m_defaultKeyNum = 0;
		// The stack starts with three default keys to try, and the last one pushed comes out
		// first.
		resetDefaultKeysStack();

		parent = a_parent;
		ScannerHandler.gLogger.putt("BasicChip object created END\n");
	}

	/**********************************************************
	 * Provide means to load default Mifare Keys 
	 **********************************************************/
	public void loadDefaultKeys()
	{		
		ScannerHandler.gLogger.putt("BasicChip.loadDefaultKeys\n");
		resetDefaultKeysStack();
		byte[] byteKey;
		byteKey = BasicTag.KEY_MIFARE_NFC_FORUM;
		// The slot is the key's index in DEFAULT_KEYS_ARRAY. indexOf compares references, so it
		// gives -1 unless that array holds this very array object.
		loadKey(java.util.Arrays.asList(BasicTag.DEFAULT_KEYS_ARRAY).indexOf(byteKey), byteKey, false);
		byteKey = BasicTag.KEY_MIFARE_APPLICATION_DIRECTORY;
		loadKey(java.util.Arrays.asList(BasicTag.DEFAULT_KEYS_ARRAY).indexOf(byteKey), byteKey, false);
		byteKey = BasicTag.KEY_MIFARE_DEFAULT;
		// This is loaded last with the default flag, so it becomes the default slot, and m_KeyNum
		// also ends on its slot.
		loadKey(java.util.Arrays.asList(BasicTag.DEFAULT_KEYS_ARRAY).indexOf(byteKey), byteKey, true);
	}

	/********************************************************
	 * Provide means to load one single key. This key could be set to default.
	 ********************************************************/
	public void loadKey(int slot, byte[] key, boolean bDefaultKey)
	{
		ScannerHandler.gLogger.putt("BasicChip.loadKey to slot %d default: %B\n", slot, bDefaultKey);
		ScannerHandler.gLogger.putHex(key);
		// The key is stored as a clone, so later changes to the caller's array leave the stored
		// key as it was. A key loaded into a used slot replaces the old one.
		m_keys.put(slot, key.clone());
		if(bDefaultKey)
		{
			m_defaultKeyNum = slot;
		}
		// Every load moves m_KeyNum to the latest slot, even when the key is not marked as the
		// default.
		m_KeyNum = slot;
	}


	/***********************************************************
	 * Please load additional keys
	 ***********************************************************/
	public void loadMifareKeys(int a_key,byte[] a_keys)
	{
		loadKey(a_key,a_keys,false);
	}

	/***********************************************************
	 * Loads a key into the given slot and makes it the default key
	 ***********************************************************/
	public void loadDefaultMifareKeys(int a_key,byte[] a_keys)
	{
		loadKey(a_key,a_keys,true);
	}

	/**********************************************************
	 * Check for number of keys 
	 **********************************************************/
	public int getKeyNumber()
	{
		return m_keys.size();
	}

	/********************************************************************
	 * Load a default key for a sector.
	 ********************************************************************/
	@Override
	public void loadMifareKeyAForSector(int a_sector, int a_keyNum)
	{
		 setKeyAForSector(a_sector,a_keyNum);
	}

	/*******************************************************************
	 * Assigns the key number to be used for the sector
	 *******************************************************************/
	public void authenticateSector(int a_sector, int a_keyNum)
	{
		ScannerHandler.gLogger.putt("BasicChip.authenticateSector sector %d with keynum %d\n", a_sector, a_keyNum);
		 setKeyAForSector(a_sector,a_keyNum);
	}



	/********************************************************************************
	 * Tells whether the given block has to be authenticated before it is accessed
	 ********************************************************************************/
	public boolean isAuthenticationRequired(int a_BlockNum)
	{
		// Tags that need no authentication skip all the map checks below.
		if(!m_Tag.isAuthenticationRequired())
		{
	    	return false;		
		}

	    // do not ask for authentication if the sector is known to be successfully authenticated
		Boolean sectorAuthenticated;
		// Integer division maps a block to its sector. With a sector size of 4, block 9 falls in
		// sector 2.
		sectorAuthenticated = mapIsSectorAuthenticated.get(a_BlockNum/(m_Tag.getSectorSize()));
		if ((sectorAuthenticated != null) && (sectorAuthenticated == true))
		{
		  ScannerHandler.gLogger.putt("BasicChip.isAuthenticationRequired sector is authenticated No need to auth again\n");
		  return false;
		}

		// A block with its own key assigned always asks for authentication, unless its sector is
		// already authenticated.
		if (m_BlockMap.containsKey(a_BlockNum))
		{
			ScannerHandler.gLogger.putt("BasicChip.isAuthenticationRequired m_BlockMap contains key\n");
			return true;
		}
		else if (((a_BlockNum % m_Tag.getSectorSize())  == 0)|| a_BlockNum < 4)
		{
			ScannerHandler.gLogger.putt("BasicChip.isAuthenticationRequired m_BlockMap contains key\n");
			return true;
		}
		else
		{
			return false;
		}
	}

	protected byte[] getKey(int a_keyNum)
	{
		ScannerHandler.gLogger.putt("getKey m_keys size %d\n", m_keys.size());
		byte[] keys =  m_keys.get(a_keyNum);
		if ( keys == null)
		{
			ScannerHandler.gLogger.putt("getKey BasicTag.KEY_MIFARE_DEFAULT\n");
			// An unknown slot does not fail. It falls back to the default key, so callers never
			// get null.
			keys = BasicTag.KEY_MIFARE_DEFAULT;
		}
		else
		{
			ScannerHandler.gLogger.putHex(keys);
		}
		return keys;
	}

	public int getKeyForBlock(int blockNum)
	{
		// The lookup order is a key set for the block, then a key set for the sector, then the
		// default slot.
		Integer keyNum = m_BlockMap.get(blockNum);
		if ( keyNum != null )
		{
			return keyNum.intValue();
		}
		else
		{
			keyNum =  m_SectorMap.get(blockNum/(m_Tag.getSectorSize()));
			if ( keyNum != null)
			{
				return keyNum.intValue();
			}
		}

		return m_defaultKeyNum;
	}

	public void setKeyAForBlock(int a_BlockNum,int a_keyNum)
	{
		ScannerHandler.gLogger.putt("BasicChip.setKeyForBlock block %d to keynum %d\n", a_BlockNum, a_keyNum);
		m_BlockMap.put(a_BlockNum, a_keyNum);
	}

	public void setKeyAForSector(int a_Sector,int a_keyNum)
	{
		ScannerHandler.gLogger.putt("BasicChip.setKeyForSector sector %d to keynum %d\n", a_Sector, a_keyNum);
		m_SectorMap.put(a_Sector, a_keyNum);
	}

	/*******************************************************************************
	 *  These Maps will be used to keep track of authentication process
	 *******************************************************************************/
	@Override
	public void clearMifareKeyMap()
	{
		// Clearing these maps drops every block and sector key assignment and every record of an
		// authenticated sector. The loaded keys are kept.
		m_BlockMap.clear();
		m_SectorMap.clear();
		mapIsSectorAuthenticated.clear();
	}

	public byte[] getNextDefaultKey()
	{
		byte[] result = null;
		try
		{
			// An empty stack gives null instead of an exception, so null means every default key
			// has been tried.
			result = defaultKeysStack.pop();
		}
		catch(java.util.EmptyStackException e)
		{

		}
		return result;
	}

	public void resetDefaultKeysStack()
	{
		ScannerHandler.gLogger.putt("BasicChip.resetDefaultKeysStack\n");
		defaultKeysStack.clear();
		// The keys are pushed in reverse of the order they are tried. The general default key
		// comes out first and the NFC Forum key comes out last.
		defaultKeysStack.push(BasicTag.KEY_MIFARE_NFC_FORUM);
		defaultKeysStack.push(BasicTag.KEY_MIFARE_APPLICATION_DIRECTORY);
		defaultKeysStack.push(BasicTag.KEY_MIFARE_DEFAULT);
	}

	public boolean isKeyLoaded()
	{
		return (m_keys.size() == 0) ? false : true;
	}

	/***********************************************************************
	 * Start Tasks and Jobs from here
	 ***********************************************************************/
	public void readPACSFromLF()
	{
		// These job ids are passed through to startJob in the subclass.
		startJob(106);
	}
	
	public void readPACSWithKeyboardWedge()
	{
		startJob(110); 
	}

	public void readPACSWithSecureChannel()
	{
		startJob(109);
	}

	public void startLockTag()
	{
		startJob(111);
	}

    public void noResponse(int a_status)
    {
    }


    /**********************************************************************
	 * Task part starts from here
	 **********************************************************************/
	@Override
	public int getCurrentTask()
	{
		// This throws if no task has been set yet.
		return m_Task.getTaskId();
	}

	protected abstract void sendCommand(int cmdId);

	@Override
	public abstract boolean startJob(int a_JobID);
	
	/**********************************************************************
	 * Ends the current task and job and informs the parent of the result
	 **********************************************************************/
	protected void endJob(int jobResult)
	{
	   // The task is ended only when both a task and a job exist. The job itself must not be null,
	   // because it is used right after.
	   if (m_Task != null)
	   {
		 if (job != null)
		 {
		   m_Task.endTask();
		 }
	   }
	   job.endJob();
	   // The parent is told the result under the id of the job that just ended.
	   parent.jobDone(job.getJobId(), jobResult);
	}

	@Override
	public void startTask(int a_TaskId)
	{
	
	}

	/**********************************************************************
	 * The new data which is received from the remote device
	 **********************************************************************/
	public byte[] newData(byte[] data)
	{
		return null;
	}

	@Override
	public void sendMsgToParent(String a_msg)
	{
		parent.showMessage(a_msg);
	}

	/*
	 * Sends the next command of the current task, or starts the next task of the job if there is one.
	 */
	public boolean  isStartNewCommandOrTask()
	{
		// A negative command id means the current task has no commands left.
		int cmdid = m_Task.getNextCommand();
		if(cmdid >= 0)
		{
			sendCommand(cmdid);
			return true;
		}
		else if(job.isJobActive())
		{
			// A negative task id means the job has no tasks left, and the method returns false.
			int taskid = job.pollItem();
			if(taskid >= 0)
			{
				// The current task is ended before the next one starts.
				m_Task.endTask();
				startTask(taskid);
				return true;
			}
		}
		return false;
	}

	/***********************************************************************
	 * Sets the read parameters on the tag and starts reading user data
	 ***********************************************************************/
	public void startReadUserData(int nBlocks)
	{
		// The tag parameters must be set before startJob, which reads them.
		m_Tag.setReadUserDataParameters(nBlocks);		
		startJob(102);
	}

	public void startReadNDEF()
	{
		m_Tag.setNDEFToReadParameters();
		startJob(103);
	}


	public void startReadTagId()
	{
		startJob(108);
	}

	public void startWriteUserData(int nBlocks, String userData) 
	{
		m_Tag.setWriteUserDataParameters(nBlocks, userData);		
		startJob(129);
	}


    public void startNDEFDataToWrite(int nBlocks, byte[] ndefData, boolean ndefLock)
    {
		m_Tag.setNDEFToWriteParameters(nBlocks, ndefData);
		
		if(ndefLock)
		{
			// Id 131 writes NDEF data and then locks the tag. Id 130 writes it without locking.
			startJob(131);
		}
		else
		{
			startJob(130);
		}
    }

    public void startNDEFDataToWrite(int nBlocks, byte[] ndefData)
    {
		m_Tag.setNDEFToWriteParameters(nBlocks, ndefData);
		startJob(130);
    }


    protected byte[] getWriteUserDataPortion()
	{
	    byte[]  dataOnly = null;

    	// Once the offset reaches the end of the data, there are no more portions and the result
    	// is null.
    	if (m_iWriteBufferOffset >= m_WriteUserData.length)
    	{
      	    return null;
    	}

   	    int iBlockLength = m_Tag.getBlockLength();
   	    dataOnly = new byte[iBlockLength];

   	    // This returns a full block of data. With a block length of 16 and 40 bytes of data, it
   	    // gives 0 to 15, then 16 to 31, and then 32 to 39 as the last, padded portion.
   	    if (m_iWriteBufferOffset + iBlockLength < m_WriteUserData.length )
   	    {  	
   	      System.arraycopy( m_WriteUserData, m_iWriteBufferOffset, dataOnly, 0, iBlockLength );
   	      m_iWriteBufferOffset += iBlockLength;
   	    }
   	    else
   	    {  
   	      // The final portion copies only the bytes that remain. A new Java array already holds
   	      // zeros, so the rest of the block is zero.
   	      System.arraycopy( m_WriteUserData, m_iWriteBufferOffset, dataOnly, 0, m_WriteUserData.length - m_iWriteBufferOffset );
   	    	
   	      //padding with zeros  	    	
   	      int iPaddingBytes = iBlockLength - m_WriteUserData.length - m_iWriteBufferOffset - 1;
   	      for ( int i = 0; i < iPaddingBytes; i++ )
   	         dataOnly[iBlockLength - 1 - i] = 0;

   	      // Setting the offset to the end makes isWriteUserDataPresent return false from now on.
   	      m_iWriteBufferOffset = m_WriteUserData.length;
   	    }

   	    return dataOnly;
    }
    
    
   protected boolean isWriteUserDataPresent()
   {
	    return (m_iWriteBufferOffset < m_WriteUserData.length);
   }
   
   protected static String  arrayToAscii(byte[] a, int n)
   {
	   String result = new String("");
		int iLen = a.length;
		// An n of -1 means the whole array is converted.
		if (n == -1)
			n = iLen;

		for (int i = 0; i < n; i++)
		{
			// Each byte is formatted as a char. The byte is taken as unsigned, so values of 0x80
			// and higher give the chars 128 to 255.
			result += String.format("%c", a[i] & 0xFF);
		}
		return result;
   }

   public BasicTag getTag() 
   {
	   return this.m_Tag;
   }
   
   /*****************************************************
	* Job Complete -- Valid for all parent classes
	*****************************************************/
	
	public void jobDone(int jobtype, int success)
	{
		parent.jobDone(jobtype, success);
	}


}
