package com.garrobex.sionfclib;

/**
 * Minimum requirement for task objects to function.
 *  
 */
public interface BasicTagInterface {
	
	public void startTask(int id);
	
	public void sendMsgToParent(String msg);
	
	public int getCurrentTask();
	
	//TODO associate with tag.
	public void loadMifareKeyAForSector(int blockNumber, int keyBuffer);

	public void clearMifareKeyMap();
}
