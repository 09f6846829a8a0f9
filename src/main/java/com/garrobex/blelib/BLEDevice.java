/*
 * Holds what the library knows about one remote BLE device: its fixed address and name, last RSSI,
 * connection state, the discovered service/characteristic list, and a TruconnectParser with
 * status, mode and name fields set from elsewhere through the setters. isTruConnectDevice derives
 * its answer only from the service list, so it stays false until setServiceCharacteristic supplies
 * one.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothProfile;

import com.garrobex.blelib.truconnect.TruconnectParser;

import java.util.ArrayList;

public class BLEDevice {
	String strBLEname;
	int rssi;
	TruconnectParser truParcer;
	int truStatus;
	int truMode;
	boolean bNeedBleName;
	private String mName;
	private String mAddress;
	/**
	 * Starts as BluetoothProfile.STATE_DISCONNECTED until setConnectionStatus stores another state
	 * constant.
	 */
	int ConnectionStatus = BluetoothProfile.STATE_DISCONNECTED;
	ArrayList<ServiceCharacteristic> mCharServ ;
	
	
	
	public BLEDevice(String address, String name) {
		mName = name;
		mAddress = address;
		// Stays -1 until setTruStatus is called.
		truStatus =-1;
		truMode=0;
		truParcer = new TruconnectParser();
	}
	

	public String getAddress() {
		return mAddress;
	}

	public int getConnectionStatus() {
		return ConnectionStatus;
	}
	
	public String getName() {
		return mName;
	}
	
	public int getRSSI() {
		return rssi;
	}
	
	public ArrayList<ServiceCharacteristic> getServiceCharacteristic() {
		return mCharServ;
	}

	public int getTruMode() {
		return truMode;
	}
	
	public String getTruName() {
		return strBLEname;
	}
	
	public int getTruStatus() {
		return truStatus;
	}
	
	public boolean isTruConnectDevice() {
		boolean Res = false;
		// A null or empty list returns false; otherwise the first service whose id equals this
		// exact string ends the search, and the comparison is case-sensitive.
		if (mCharServ != null && mCharServ.size()>0)
			for(ServiceCharacteristic serch :mCharServ) {
				if (serch.getService().equals("175f8f23-a570-49bd-9627-815a6a27de2a")) {
					Res =true;
					break;
				}
			}
		return Res;
	}
	
	public void setConnectionStatus(int connectionStatus) {
		this.ConnectionStatus = connectionStatus;
	}

    public void setRSSI(int rssi) {
		this.rssi=rssi;
	}
	

	public void setServiceCharacteristic(ArrayList<ServiceCharacteristic> serviceCharacteristic) {
		this.mCharServ = serviceCharacteristic;
	}
	


	public void setTruMode(int mode) {
		truMode = mode;
	}
	
	public void setTruName(String name) {
		strBLEname= name;
	}
	
	public void setTruStatus(int status) {
		truStatus = status;
	}
	
	@Override
	public String toString() {
		return getAddress();
	}
	
	
}
