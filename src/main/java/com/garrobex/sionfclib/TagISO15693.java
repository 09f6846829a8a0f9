package com.garrobex.sionfclib;

import org.apache.http.util.ByteArrayBuffer;

public class TagISO15693 extends BasicTag
{
   public TagISO15693(BasicTagInterface bti)
   {
      super(bti);
      currentOffset = 4;
   }

   // Prepends the fixed 4-byte header to the data
   private byte[] prependHeader(byte[] data)
  {
       // This header comes before the NDEF payload, so blockNumber counts its 4 bytes.
       byte Header[] = {(byte)0xE1, (byte)0x40, (byte)0x0E, 0x01};
       ByteArrayBuffer HeaderBuff = new ByteArrayBuffer(0);
       HeaderBuff.append(Header, 0, Header.length);
       HeaderBuff.append(data, 0, data.length);

       return HeaderBuff.toByteArray();
  }

   @Override
   public void writeUserData(int blockCount, String stringForWrite)
   {
	   BasicChip.logger.putt("TagISO15693.writeUserData %s\n", stringForWrite);
       
       userData = new byte[stringForWrite.getBytes().length];
       System.arraycopy(stringForWrite.getBytes(), 0, userData, 0, userData.length);
       
       readData = userData.clone();


       // The write ends after the data's blocks, counted from the start block. Rounds up: 10
       // bytes with a block size of 4 gives 3 blocks.
       blockNumber = blockCount + ((userData.length + blockSize - 1) / blockSize);
       BasicChip.logger.putt("TagISO15693.writeUserData m_iBlockNumber = %d\n", blockNumber);
       // write data starting from offset
       this.blockCount = blockCount;

       userData = padToBlockSize(userData);
       BasicChip.logger.putt("TagISO15693.writeDataAfterGetTagInfo data size is %d\n", userData.length);

       // The tag's size is not read here, so the capacity is the blocks from the start block to
       // the end block. Exceeding it only reports an error to the parent and does not stop the
       // write.
       int tagCapacity = (blockNumber * blockSize) - (this.blockCount * blockSize);
       if (userData.length > tagCapacity)
       {
        	int rest = userData.length - tagCapacity;
        	BasicChip.logger.putt("!!!!TagISO15693.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", rest);
           taskHost.sendMsgToParent("Error. Data to write is bigger than tag capacity of " + rest + " bytes");
       }
		} 

   @Override
   public void writeNDEFMessage(int startBlock, byte[] data)
   {
       BasicChip.logger.putt("TagISO15693.writeNDEFMessage \n");
       if (data != null)
       {
           // An NDEF write always starts at block 0, whatever startBlock is passed.
           lockParamsSet = true;
           blockCount = 0;
           readData = data.clone();
           data = prependHeader(data);
		   userData = data;
		   userData = padToBlockSize(userData);
		   blockNumber = (userData.length + blockSize - 1) / blockSize;
           BasicChip.logger.putt("TagISO15693.writeNDEFMessage m_iBlockNumber = %d\n", blockNumber);
		   BasicChip.logger.putt("TagISO15693.writeNDEFMessage \n");
		   BasicChip.logger.putHex(userData);
       }
       else
       {
           BasicChip.logger.putt("TagISO15693.writeNDEFMessage ndef msg is NULL!!! \n");
       }
	}

    @Override
    public void readUserData(int startPage)
    {
        // Reads start from block 0 whatever page the base class picked.
        super.readUserData(startPage);
        startBlock = 0;
    }

    @Override
    public void setNdefToReadParametersWithReset() // without tag-info request
    {
        ndefToRead = true;
        startBlock = 0;
        lastReadBlock = blockNumber;

        BasicChip.logger.putt("TagISO15693.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", startBlock, blockNumber);
    }

    @Override
    public void resetUserDataSize() // start reading user data at block 4
    {
        startBlock = 4;
        lastReadBlock = blockNumber;

        BasicChip.logger.putt("TagISO15693.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n", startBlock, blockNumber);
    }

}
