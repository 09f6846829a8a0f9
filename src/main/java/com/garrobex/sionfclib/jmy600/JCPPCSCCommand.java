/*
 * Shared fields for frame commands: a length, a code byte, and data that setData copies while
 * ignoring null.
 */
package com.garrobex.sionfclib.jmy600;

public class JCPPCSCCommand {

	public void setLength(int length) {this.length = length; };
	public int getLength() {return length; };

    protected int length;

    protected byte code;


	protected byte[] data;

	public void setData(byte[] data) {
		if (data != null)           this.data = data.clone();
	}

}
