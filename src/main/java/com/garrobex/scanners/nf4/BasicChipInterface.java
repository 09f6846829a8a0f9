/*
 * Callbacks through which a chip reports to the object that owns it: BasicChip passes user
 * messages on through showMessage and, when a job ends, reports the job id and result code through
 * jobDone.
 */
package com.garrobex.scanners.nf4;

import android.content.Context;

public interface BasicChipInterface
{

  void  showMessage(String p_msg);
	
  void  newCSN(String pCSN);  
  
  void  newPACS(byte[] pPACS); 
  
  void  rawPAC(String pPAC);
    
  void  processHash(String pPACSHash);
    
  void  writeAfiResult(boolean bSuccess);
  
  void  processFWVersion(String pFirmwareVersion);
  
  void messageCardDiscovered(BasicTag p_Tag);
	
  void messageCardRemoved();
  
  void messageCardArrived();
    
  void showConformationMessage(String message);
 
  /**
   * success is an int result code as passed to BasicChip.endJob, not a boolean, so values other
   * than 0 and 1, such as -13, can arrive here.
   */
  void jobDone(int jobId, int success);
  
  void sendData(byte[] data, int datalen);

  void sendNoResponse();

  Context getContext();

  byte getWriteAfiByte();

  String getScannerWorkingModeFromDB();

  void setScannerWorkingMode(String scannerWorkingMode);
}
