/*
 * Tag type with data offset 5 that appends each chunk byte-reversed to the shared data buffer.
 * startByte is ignored.
 */
package com.garrobex.sionfclib;

class TagICLASSH10301 extends BasicTag
{
   TagICLASSH10301(BasicTagInterface bti)
   {
      super(bti);
      currentOffset = 5;
   }

   @Override
   public void appendData(int startByte, byte[] real_data)
   {
	   byte[] reversedData = reverseBytes(real_data);
       dataBuffer.append(reversedData, 0, reversedData.length);
   }

}
