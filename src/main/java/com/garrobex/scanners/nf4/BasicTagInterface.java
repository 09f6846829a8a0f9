/*
 * Declares the callbacks a tag uses to reach its owner: messages, current task, jobs and Mifare
 * keys.
 */
package com.garrobex.scanners.nf4;

public interface BasicTagInterface {
	public void sendMsgToParent(String strMsg);
	public int getCurrentTask(); 
	public boolean startJob(int taskType);
	public void loadMifareKeyAForSector(int iSectorNumber, int keyNumber);
	public void clearMifareKeyMap();
	public void startTask(int iTask);
}
