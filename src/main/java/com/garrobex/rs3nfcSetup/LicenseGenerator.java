package com.garrobex.rs3nfcSetup;

public class LicenseGenerator  {

    // MD5 initial state used for the name calculation
    private static int BLEMD5InitValues[][]={
            {0x00000000,0x00000000,0x00000000,0x00000000}

    };

    /**
     * Returns 32 uppercase hex characters, or "" when the serial string is not exactly 17 bytes
     * long in the platform default charset.
     */
    static String generateBLEName(String serialNumber)
    {
        MainActivity.gLogger.putt("generateBLEName: %s\n",serialNumber);
        MD5 md5Engine=new MD5(BLEMD5InitValues[0]);
        String generatedName="";
        byte[] serialBytes;
        serialBytes=serialNumber.getBytes();
        // Byte 0 is the revision and bytes 1 to 16 are hashed, so the loop below needs exactly 17
        // bytes.
        if(serialBytes.length!=17) return "";
        //first byte is SN rev, take the following 16 bytes of Serial Number
        short packet[]=new short[16];
        // The bound 8+8+1 is 17, so i runs from 1 to 16 and fills packet[0..15].
        for(int i=1;i<8+8+1;i++)
        {
            packet[i-1]= (short) serialBytes[i];
        }
        md5Engine.Update(packet,16);
        packet= md5Engine.Final();
        //second phase
        md5Engine.Init(BLEMD5InitValues[0]);
        md5Engine.Update(packet,16);
        packet= md5Engine.Final();
        for (int i=0;i<16;i++)
        {
            // Each of the 16 words becomes two hex digits, for 32 characters in all.
            generatedName+= String.format("%02X",packet[i]);
        }
        generatedName=String.format("%s",generatedName);
        MainActivity.gLogger.putt("calculated BLE Valid name: %s\n",generatedName);
        return generatedName;
    }


    /**
     * Passes when the advertised name contains the generated one anywhere. A wrong-length serial
     * yields "", which fails.
     */
    static boolean isNameGenuine(String serialNumberWithRevision,String bleName)
    {
        String generatedName=LicenseGenerator.generateBLEName(serialNumberWithRevision);
        return generatedName.length()>0 && bleName.contains(generatedName);
    }


}
