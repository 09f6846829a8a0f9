/*
 * Drives a serial barcode scanner through single-letter commands. startBatch or startConfig queue
 * commands and send the wakeup. Each reply reaches processCommandResponse, which parses it
 * according to m_iLastCmdSent and then sends the next queued command or, once the queue is empty,
 * changes mode. Replies build up in the inherited m_strSavedData: most are a payload ended by '@',
 * while the scan download is a length-prefixed stream that may span several packets. Every sent
 * command arms a timer that resends it until a parsed reply stops the timer.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class KDC200Scanner extends Scanner 
{
	/* commands */
	private static final byte CMD_WAKEUP = 1;
	private static final byte CMD_READ_SCANNER_SN = 2;
	private static final byte CMD_BEAM = 3;
	private static final byte CMD_GET_TOKEN = 4;
	private static final byte CMD_GET_SCANS_NUM = 5;
	private static final byte CMD_GET_SCANS = 6;
	private static final byte CMD_DISABLE_ZEROS = 7;
	
    /**
     * Indexed directly by command code, so each CMD_ constant must equal the position of its row;
     * row 0 is padding so that code 1 lands on index 1.
     */
    private static final byte[][] CMD_DATA =
    {
	    new byte[] {}, /* unused */
	    new byte[] {'W'}, /* 1 */
	    new byte[] {'M'}, /* 2 */
	    new byte[] {'D'}, /* 3 */
	    new byte[] {'G','Z','S','G'}, /* 4 */
	    new byte[] {'N'}, /* 5 */
	    new byte[] {'P'}, /* 6 */
	    new byte[] {'b','T','W','0'}, /* 7 */
    };
    
    /**
     * Payload bytes before the '@' of the last standard reply, or null when the '@' came first.
     */
    private byte[] m_btResponse = null;
	private String m_strSecureToken = new String();
    private long m_nScansNum = 0;
    /**
     * Batch size read from the 3-byte header of the scan download; zero means the header has not
     * been seen yet.
     */
    private long m_nTotalBatchBytes = 0;
    /**
     * Bytes consumed so far, header included; compared with m_nTotalBatchBytes to detect the end
     * of the batch.
     */
    private long m_nTotalReceivedBytes = 0;

	KDC200Scanner(String address, String name, ScannerCallbacks ui, int mode)
	{
		super(address, name, ui, mode);
		m_iScannerType = SCANNER_KDC200;
		m_iStartByte = START_BYTE_NONE;
    	m_iActionByte = ACTION_BYTE_LF;
    	ScannerHandler.gLogger.putt("KDC200 scanner object created\n");
	};
	
	String getSecureToken()
	{
		return m_strSecureToken;
	}
	
	public void issueBeam()
	{
		putCommand(CMD_WAKEUP);
		putCommand(CMD_BEAM);
	}
	
	@Override
	protected boolean parsePacket(ByteArrayBuffer data)
	{
		byte[] tempData;

		/* strip a leading '@' byte */
		if(data.byteAt(0) == 64)
		{
			// The copy is taken before clear() so the bytes survive being written back into the
			// same buffer, minus the first.
			tempData = data.toByteArray().clone();
			data.clear();
			data.append(tempData, 1, tempData.length - 1);
		}
		
		/* strip three leading zero bytes */
		if(data.length() >= 3)
		{
			if(data.byteAt(0) == 0 && data.byteAt(1) == 0 && data.byteAt(2) == 0)
			{
				tempData = data.toByteArray().clone();
				data.clear();
				data.append(tempData, 3, tempData.length - 3);
			}
		}
		
		return super.parsePacket(data);
	}
	
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer buffer)
	{
		int nextCmdNum;
		boolean resp = super.processCommandResponse(buffer);
		
		// A handler that returns false leaves the queue where it is, so nothing more is sent until
		// a later reply succeeds or the resend timer repeats the command.
		switch(m_iLastCmdSent)
		{
		// config and start batch
		case 1: // wakeup
		case 7: // disable extra zeros
			if(processStandardResponse())
			{
				nextCmdNum = getNextCommand();
				if(nextCmdNum > -1)
					sendCommand(nextCmdNum);
				else
					setBarcodeMode();
			}
			break;
		// Unlike the other steps, running out of commands after the serial number finishes the
		// mode instead of switching to barcode mode.
		case 2: // get scanner S/N
			if(processReadScannerSNResponse())
			{
				nextCmdNum = getNextCommand();
				if(nextCmdNum > -1)
					sendCommand(nextCmdNum);
				else
					finishMode();
			}
			break;
		case 4: // get Secure Token
			if(processReadScannerSecureToken())
			{
				nextCmdNum = getNextCommand();
				if(nextCmdNum > -1)
					sendCommand(nextCmdNum);
				else
					setBarcodeMode();
			}
			break;
		// batch only
		case 5: // get scans number
			if(processGetScansNum())
			{
				nextCmdNum = getNextCommand();
				if(nextCmdNum > -1)
					sendCommand(nextCmdNum);
				else
					setBarcodeMode();
			}
			break;
		case 6: // get the scans itself
			if(processGetScans())
			{
				// Message 41 is posted only once the whole batch has been received, before the
				// queue moves on.
				SendMessage(41, -1, null);
				nextCmdNum = getNextCommand();
				if(nextCmdNum > -1)
					sendCommand(nextCmdNum);		
				else
					setBarcodeMode();
			}
			break;
		case 3:
			if(processStandardResponse())
			{
			}
			break;
		}
		
		return resp;
	}

	/**
	 * Each record is a length byte L followed by L bytes; the barcode is those bytes minus the
	 * first one and the last four. A record that does not fit in this packet is kept in
	 * m_strSavedData for the next one.
	 */
	boolean processGetScans()
	{
		ScannerHandler.gLogger.putt("KDC200Scanner.processGetScans\n");
		
		byte[] respBytes = m_strSavedData.toByteArray();
		int offset = 0;

		stopResendTimer();
		
		if(m_nTotalBatchBytes == 0 && m_strSavedData.length() >= 3)
		{
			// Big-endian 24-bit total, e.g. header bytes 0x00 0x01 0x2C give 300.
			m_nTotalBatchBytes = ((respBytes[0] & 0xFF) << 16) 
				+ ((respBytes[1] & 0xFF) << 8) 
				+ (respBytes[2] & 0xFF);
			offset = 3;
			Log.d("scanners_lib", "detected total length " + m_nTotalBatchBytes);
		}
		
		Log.d("scanners_lib", "packet length " + respBytes.length);
		while (offset < respBytes.length && m_nTotalBatchBytes > 0)
		{
			int barcodeLength = respBytes[offset] & 0xFF;
			Log.d("scanners_lib", "barcode length " + barcodeLength);
			
			// A record needs barcodeLength + 1 bytes from offset, so parsing stops when they are
			// not all here; it also stops on a zero length byte, which would never advance offset.
			if(barcodeLength >= (respBytes.length - offset) || barcodeLength <= 0)
				break;
			
			/* record too short to hold the header and trailer bytes, skip it */
			if(barcodeLength < 5)
			{
				offset += barcodeLength + 1;
				continue;
			}
		
			byte[] barcodeBytes = new byte[barcodeLength - 5];
		    System.arraycopy(respBytes, offset + 2, barcodeBytes, 0, barcodeLength - 5); 
			String barcode = new String(barcodeBytes);
			m_Barcodes.add(barcode);
			Log.d("scanners_lib", "barcode #" + m_Barcodes.size());
			offset += barcodeLength + 1;
		}
	
		m_strSavedData.clear();
		if(respBytes.length - offset > 0)
			m_strSavedData.append(respBytes, offset, respBytes.length - offset);
		// On the first packet offset includes the 3 header bytes, so they count toward the
		// received total.
		m_nTotalReceivedBytes += offset;

		Log.d("scanners_lib", "packet " + respBytes.length);
		Log.d("scanners_lib", "offset " + offset);
		Log.d("scanners_lib", "rest " + m_strSavedData.length());
		Log.d("scanners_lib", "expecting " + m_nTotalBatchBytes);
		Log.d("scanners_lib", "received " + m_nTotalReceivedBytes);
		
		ScannerHandler.gLogger.putt("packet: %d\n", respBytes.length);
		ScannerHandler.gLogger.putt("offset: %d\n", offset);
		ScannerHandler.gLogger.putt("rest: %d\n", m_strSavedData.length());
		ScannerHandler.gLogger.putt("expecting: %d\n", m_nTotalBatchBytes);
		ScannerHandler.gLogger.putt("received: %d\n", m_nTotalReceivedBytes);
		
		// The second check is needed because, before any header, the total is 0 and 0 >= 0 would
		// end the batch at once.
		if(m_nTotalReceivedBytes >= m_nTotalBatchBytes && m_nTotalBatchBytes > 0)
		{
			Log.d("scanners_lib", "all data received");
			ScannerHandler.gLogger.putt("all data received\n");
			m_strSavedData.clear();
			
			return true;
		}
		
		return false;
	}

	boolean processGetScansNum()
	{
		boolean res;

		res = processStandardResponse();
		// The count comes from the first four payload bytes; a shorter payload leaves m_nScansNum
		// unchanged but still returns the parse result.
		if(res && m_btResponse != null && m_btResponse.length >= 4)
		{
			m_nScansNum = (m_btResponse[0] & 0xFF) << 32;
			m_nScansNum += (m_btResponse[1] & 0xFF) << 16;
			m_nScansNum += (m_btResponse[2] & 0xFF) << 8;
			m_nScansNum += (m_btResponse[3] & 0xFF);
			
			ScannerHandler.gLogger.putt("detected scans in memory: %d\n", m_nScansNum);
		}
		
		return res;
	}
	
	boolean processReadScannerSNResponse()
	{
		boolean res = true;
		
		res = processStandardResponse();
		if(res)
		{
			// A reply with no payload still reports an empty serial number under code 109.
			m_strScannerSN = (m_btResponse != null) ? new String(m_btResponse) : "";
			sendString(109, -1, m_strScannerSN);
		}

		return res;
	}
	
	boolean processReadScannerSecureToken()
	{
		boolean res = true;
		
		res = processStandardResponse();
		if(res)
		{
			// The token is reported only when non-empty; a failed or empty reply resets it to "".
			if(m_btResponse != null && m_btResponse.length > 0)
			{
				m_strSecureToken = new String(m_btResponse);
				sendString(119, -1, m_strSecureToken);
			}
			else
				m_strSecureToken = "";
		}
		else
			m_strSecureToken = "";

		return res;
	}

	/**
	 * Splits m_strSavedData at the first '@': the bytes before it become m_btResponse, and the
	 * text after it is put back for the next reply. For example, saved "ABC@X" gives payload ABC
	 * and leaves X. Without '@' the data stays saved, the resend timer keeps running, and false is
	 * returned.
	 */
	boolean processStandardResponse()
	{
		ScannerHandler.gLogger.putt("KDC200Scanner.processStandardResponse\n");
		
		String resp = new String(m_strSavedData.toByteArray());
		int delimiterPos = resp.indexOf('@');
		boolean ret = true;
		
		if(delimiterPos >= 0)
		{
			stopResendTimer();
			ScannerHandler.gLogger.putt("response is OK\n");

			if(delimiterPos > 0)
			{
				m_btResponse = new byte[delimiterPos];
				System.arraycopy(m_strSavedData.toByteArray(), 0, m_btResponse, 0, delimiterPos);
			}
			else
				m_btResponse = null;
			m_strSavedData.clear();
			resp = new String(resp.substring(delimiterPos + 1));
			appendBytes(m_strSavedData, resp);
		}
		else
		{
			ScannerHandler.gLogger.putt("response is FAIL\n");
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	public void releaseResource() 
	{
	    super.releaseResource();
	    stopResendTimer();
	}

	@Override
	protected void sendCommand(int iCmdCode)
	{
		super.sendCommand(iCmdCode);
		// Sends the row of CMD_DATA matching the code, then resends after 2 s if no reply stops
		// the timer.
		sendData(CMD_DATA[iCmdCode]);
		startResendTimer(2000, 10000);
	}
	
	@Override
	public void startBatch() {
	    super.startBatch();

	    m_lstCommands.clear();
	    m_nTotalBatchBytes = 0;
	    m_nTotalReceivedBytes = 0;
	    m_Barcodes.clear();
	    
	    putCommand(CMD_DISABLE_ZEROS);
	    putCommand(CMD_GET_TOKEN);
	    putCommand(CMD_READ_SCANNER_SN);
	    putCommand(CMD_GET_SCANS_NUM);
	    putCommand(CMD_GET_SCANS);

	    // Only the wakeup is sent directly; each successful reply then pulls the next command
	    // through getNextCommand.
	    sendCommand(CMD_WAKEUP);
	}
	
	@Override
	public void startConfig() {
	    super.startConfig();
	    m_iMode = 3;

	    putCommand(CMD_DISABLE_ZEROS);
	    putCommand(CMD_GET_TOKEN);
	    putCommand(CMD_READ_SCANNER_SN);
	    // Same chain as a batch but without the scan download, so the serial-number handler ends
	    // it with finishMode.
	    sendCommand(CMD_WAKEUP);
	}
    
	TimerTask taskResend = null;
	Timer timerResend = null;
		
	/**
	 * Any earlier timer is cancelled first so that only one resend is pending. The task runs on
	 * the Timer thread, cancels itself and calls sendCommand, which arms a fresh timer, so resends
	 * in fact recur every nDelay ms rather than every nPeriod.
	 */
	void startResendTimer(int nDelay, int nPeriod)
	{
		stopResendTimer();
		
	    taskResend = new TimerTask()
	    {
			@Override
			public void run() 
			{
				stopResendTimer();
				sendCommand(m_iLastCmdSent);
			}
	    }; 
	    timerResend = new Timer();
	    timerResend.scheduleAtFixedRate(taskResend, nDelay, nPeriod);		
	}
	
	void stopResendTimer()
	{
		if(taskResend != null)
			taskResend.cancel();
		if(timerResend != null)
			timerResend.cancel();
		
		taskResend = null;
		timerResend = null;
	}

}
