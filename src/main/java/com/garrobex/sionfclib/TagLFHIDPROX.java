/*
 * Tag type with data offset 6 that appends each chunk byte-reversed to dataBuffer, ignoring
 * startByte.
 */
package com.garrobex.sionfclib;

class TagLFHIDPROX extends BasicTag
{
	TagLFHIDPROX(BasicTagInterface bti)
	{
        super(bti);
		currentOffset = 6;
	}

	@Override
	public void appendData(int startByte, byte[] real_data)
	{
       byte[] reversedData = BasicTag.reverseBytes(real_data);
       dataBuffer.append(reversedData, 0, reversedData.length);

	}

}
