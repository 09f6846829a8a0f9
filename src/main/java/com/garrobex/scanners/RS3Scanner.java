package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class RS3Scanner extends Scanner
{
	String sEndBlock = "RF Ideas>";

	RS3Scanner(String strAddress, String sn, ScannerCallbacks cb, int loc)
	{
		super(strAddress, sn, cb, loc);
    // Type code for this scanner; the base class reads it.
    m_iScannerType = SCANNER_RS3;
    ScannerHandler.gLogger.putt("RS3Scanner object created\n");
	}

	//Look through scanner response buffer, and pull out valid user data.
	@Override
	protected boolean parsePacket(ByteArrayBuffer buffer)
	{
    ScannerHandler.gLogger.putt("RS3Scanner.parsePacket\n");
    return(super.parsePacket(buffer));
	}
	
	//Response from scanner config device.
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer buffer)
	{
	  boolean RetVal = super.processCommandResponse(buffer);
	  ScannerHandler.gLogger.putt("RS3Scanner.processCommandResponse[%B]: LastCmdSent=%d\n", RetVal, m_iLastCmdSent); 

	  return(RetVal);
	}

  // Initialize some vars, then finish config right away.
  @Override
  public void startConfig()
  {
    ScannerHandler.gLogger.putt("RS3Scanner.startConfig\n");
    super.startConfig();

    // This scanner needs no commands, so the mode is finished as soon as the base setup completes.
    finishMode();
  }
} // RS3Scanner
