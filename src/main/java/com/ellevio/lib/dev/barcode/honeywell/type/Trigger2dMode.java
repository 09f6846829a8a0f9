/*
 * Enumerates trigger modes (manual, low-power manual, presentation, scan stand, host notify, and
 * snap and ship), with toString giving the label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum Trigger2dMode {

	Manual( 0, "Manual/Serial" ),
	LowPower( 2, "Manual/Low Power" ),
	PresentationMode( 3, "Presentaion Mode" ),
	ScanStarnd( 4, "Scan Stand Mode" ),
	HostNotify( 5, "Host Notify" ),
	SnapAndShip( 6, "Snap and Ship" );

	private String label;
	
	Trigger2dMode( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
