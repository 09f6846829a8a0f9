/*
 * Provides the USB vendor requests that read, write and erase single EEPROM words on an FT_Device.
 * It also holds the layout helpers the chip subclasses share: power and flag words, string
 * descriptors and a running checksum. detectChipType fills chipType, wordCount and blank, so
 * subclasses that read those fields need it run first. The image and user-area methods here only
 * return 1, 0 or null, and subclasses override them.
 */
package com.welvavex.ftdi.j2xx;

import android.util.Log;

class FT_EE_Ctrl
{

	  static final class EepromType
	  {
	  }
	  private FT_Device device;
	  int chipType;
	  int wordCount;
	  boolean blank;

	  FT_EE_Ctrl(FT_Device dev)
	  {
	    this.device = dev;
	  }

	  int detectChipType(int sampleAddress)
	  {
	    // Known chip types 70, 86, 102 and 82 set the fields and clear blank. Any other value
	    // except 65535 returns 0 and leaves the fields as they were.
	    int sample = readWord(sampleAddress & 0xFF);
	    boolean valid = true;
	    switch (sample)
	    {
	      case 65535:
	        // unprogrammed EEPROM: probe its size with a marker word
	        valid = writeWord(192, 192);
	        // The marker written at word 192 is looked for at words 0, 64 and 192, which are 192
	        // taken modulo 64, 128 and 256 words. The first match decides the type, and the part
	        // is erased again.
	        readWord(192);
	        readWord(64);
	        readWord(0);
	        if (!valid)
	        {
	          this.chipType = 255;
	          this.wordCount = 0;
	          return 0;
	        }
	        blank = true;
	        if ((readWord(0) & 0xFF) == 192)
	        {
	          eraseEeprom();
	          this.chipType = 70;
	          this.wordCount = 64;
	          return 64;
	        }
	        if ((readWord(64) & 0xFF) == 192)
	        {
	          eraseEeprom();
	          this.chipType = 86;
	          this.wordCount = 128;
	          return 128;
	        }
	        if ((readWord(192) & 0xFF) == 192)
	        {
	          eraseEeprom();
	          this.chipType = 102;
	          this.wordCount = 128;
	          return 256;
	        }
	        // With no match, blank stays true, the fields keep their earlier values and 0 is
	        // returned.
	        eraseEeprom();
	        return 0;
	      case 70:
	        this.chipType = 70;
	        this.wordCount = 64;
	        this.blank = false;
	        return 64;
	      case 86:
	        this.chipType = 86;
	        this.wordCount = 128;
	        this.blank = false;
	        return 128;
	      case 102:
	        this.chipType = 102;
	        this.wordCount = 128;
	        this.blank = false;
	        return 256;
	      case 82:
	        this.chipType = 82;
	        this.wordCount = 1024;
	        this.blank = false;
	        return 1024;
	    }
	    return 0;
	  }

	  boolean writeWord(int addr, int data)
	  {
	    int value = data & 0xFFFF;
	    int index = addr & 0xFFFF;
	    // Addresses of 1024 or more are rejected before any transfer. A write counts as done only
	    // when controlTransfer returns 0.
	    if (addr >= 1024) {
	      return false;
	    }
	    // Request 145 goes as a vendor, host-to-device control transfer, with the word in wValue
	    // and its address in wIndex.
	    int ret = this.device.getConnection().controlTransfer(64, 145, value, index, null, 0, 0);

	    return ret == 0;
	  }

	  int eraseEeprom()
	  {
	    return this.device.getConnection().controlTransfer(64, 146, 0, 0, null, 0, 0);
	  }

	  int writeBytes(byte[] data)
	  {
	    return 0;
	  }

	  short writeEeprom(FT_EEPROM eeprom)
	  {
	    return 1;
	  }

	  boolean writeWithChecksum(int[] buffer, int len)
	  {
	    // The checksum starts from 0xAAAA, and each word is XORed in and then rotated left one
	    // bit; a first word of 0 gives 0xAAAA rotated, which is 0x5555.
	    int checksum = 43690;
	    for (int i = 0; i < len; i++)
	    {
	      if (!writeWord(i, buffer[i])) {
	        return false;
	      }
	      int mixed = (checksum ^ buffer[i]) & 0xFFFF;
	      // rotate left by one bit within 16 bits
	      checksum = (mixed >> 15 & 0xFFFF | mixed << 1 & 0xFFFF) & 0xFFFF;
	      Log.d("FT_EE_Ctrl", "Entered WriteWord Checksum : " + checksum);
	    }
	    // checksum goes into the word right after the data
	    // Returns false as soon as any word write fails.
	    return writeWord(len, checksum);
	  }

	  int getUserAreaSize()
	  {
	    return 0;
	  }

	  int readWord(int addr)
	  {
	    byte[] data = new byte[2];
	    // Addresses of 1024 or more return -1 without a transfer. Request 144 reads two bytes,
	    // assembled little-endian; bytes the transfer does not fill stay 0.
	    if (addr >= 1024) {
	      return -1;
	    }
	    this.device.getConnection().controlTransfer(-64, 144, 0, addr, data, 2, 0);

	    return (data[1] & 0xFF) << 8 | data[0] & 0xFF;
	  }

	  byte[] readBytes(int len)
	  {
	    return null;
	  }

	  FT_EEPROM readEeprom()
	  {
	    return null;
	  }

	  int buildPowerWord(Object eeprom)
	  {
	    FT_EEPROM eep = (FT_EEPROM)eeprom;
	    // Bit 7 is always set, bit 5 marks remote wakeup and bit 6 self-powered, and the high byte
	    // holds MaxPower halved. MaxPower 100 with self-powered gives 0x32C0, and an odd MaxPower
	    // loses its last unit.
	    int mask = 128;
	    if (eep.RemoteWakeup) {
	      mask |= 0x20;
	    }
	    if (eep.SelfPowered) {
	      mask |= 0x40;
	    }
	    return eep.MaxPower / 2 << 8 | mask;
	  }

	  void parsePowerWord(FT_EEPROM eep, int data)
	  {
	    // The high byte is read unsigned and holds half of MaxPower.
	    eep.MaxPower = (short)((data >> 8 & 0xFF) * 2);
	    byte word = (byte)data;

	    // SelfPowered reads as true only when bit 7 is set along with bit 6.
	    eep.SelfPowered = ((word & 0x40) == 64) && ((word & 0x80) == 128);

	    eep.RemoteWakeup = ((word & 0x20) == 32);
	  }

	  int buildFlags(Object eeprom)
	  {
	    FT_EEPROM eep = (FT_EEPROM)eeprom;
	    // Bit 2 is PullDownEnable and bit 3 is SerNumEnable; subclasses add their chip-specific
	    // bits to this word.
	    int mask = 0;
	    if (eep.PullDownEnable) {
	      mask |= 4;
	    }
	    if (eep.SerNumEnable) {
	      mask |= 8;
	    } else {
	      mask &= 0xFFF7;
	    }
	    return mask;
	  }

	  void parseFlags(Object eeprom, int data)
	  {
	    FT_EEPROM eep = (FT_EEPROM)eeprom;

	    eep.PullDownEnable = ((data & 0x4) > 0);

	    eep.SerNumEnable = ((data & 0x8) > 0);
	  }

	  int writeStringDescriptor(String str, int[] buffer, int dataAddr, int ptrAddr, boolean a70)
	  {
	    // The pointer word gets the descriptor's byte length in its high byte and its byte address
	    // in its low byte, plus 128 when a70 is set. The descriptor itself is a header word
	    // holding the length and USB string type 3, then one UTF-16 unit per word. For a
	    // four-character string at word 12 with a70, the pointer is 0x0A18 + 128 = 0x0A98 and the
	    // header is 0x030A; the characters fill words 13 to 16, and 17 is returned.
	    int strlen = str.length();
	    int dBuddr = dataAddr;
	    int bufferLength = strlen * 2 + 2;
	    int bAddr = dataAddr * 2;
	    buffer[ptrAddr] = (bufferLength << 8 | bAddr);
	    if (a70) {
	      buffer[ptrAddr] += 128;
	    }
	    char[] strAry = str.toCharArray();

	    buffer[dBuddr] = (bufferLength | 0x300);
	    dBuddr++;
	    bufferLength -= 2;
	    strlen = bufferLength / 2;
	    for (int l = 0; l < strlen; l++)
	    {
	      buffer[dBuddr] = (strAry[l] & 0xFFFF);
	      dBuddr++;
	    }
	    return dBuddr;
	  }

	  String readStringDescriptor(int startFrom, int[] buffer)
	  {
	    String retVal = "";

	    // startFrom is the header's word index, and the header's low byte is the byte length, so
	    // length / 2 - 1 characters follow. A header of 0x030A at word 12 yields the four
	    // characters in words 13 to 16.
	    int startAt = (buffer[startFrom] & 0xFF) / 2 - 1;

	    startAt += startFrom + 1;
	    startFrom++;
	    while (startFrom < startAt)
	    {
	      retVal = retVal + (char)buffer[startFrom];

	      startFrom++;
	    }
	    return retVal;
	  }
	}
