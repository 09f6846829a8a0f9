/*
 * Frames commands for the serial link as the command bytes followed by one XOR checksum byte. To
 * receive, getUartFrame has extractPacket use the first byte as a length to cut one frame from the
 * shared ByteArrayBuffer, keeping any remainder there. parseFrame then checks the checksum, and
 * processResponse copies the length, code and data into command.
 */
package com.garrobex.sionfclib.jmy600;

import android.util.Log;

import com.garrobex.sionfclib.BasicChip;

import org.apache.http.util.ByteArrayBuffer;

/**
 * USB data is splitted into Commands / Responses to command
 *
 */
class JCP04UARTFrame {

    public JCP04PCSCCommand command = new JCP04PCSCCommand();

    public JCP04UARTFrame() {}

	public byte[] toBytes ()
	{
        if (command == null) return null;
		byte b[] = command.toBytes();
		byte ret[] = new byte[b.length + 1];
		System.arraycopy(b, 0, ret, 0, b.length);
		// The checksum is the XOR of all command bytes, appended last, so XORing a whole valid
		// frame gives zero.
		ret[b.length] = calcChecksum(b);
		return ret;
	}

    void processResponse(byte[] response) {

        BasicChip.logger.putt("processStandardUARTResponse\n");
        Log.d("NF2","processStandardUARTResponse");


        // Byte 0 is the frame length excluding the checksum and byte 1 is the code; data fills
        // bytes 2 to length - 1, so 04 c d0 d1 k gives data d0 d1.
        command.setLength (                     (response[0] & 0xFF));
        command.code = (byte) (response[1] & 0xFF);


        if (command.getLength() > 2){ // get data only if it present
            BasicChip.logger.putt("instructions detected, length = %d\n", command.getLength() - 2);
            Log.d("NF2","instructions detected, length = " +  (command.getLength() - 2));
            command.data = new byte [command.getLength() - 2];
            System.arraycopy(response, 2, command.data, 0, command.getLength() - 2);
            BasicChip.logger.putHex(command.data);
        }

        BasicChip.logger.putt("processStandardUARTResponse - OK\n");
        Log.d("NF2","processStandardUARTResponse - OK");

    }


    public boolean parseFrame(byte[] response) {

        // Drops the trailing checksum byte and XORs the rest; a one-byte input leaves an empty
        // copy whose computed value is 0.
        byte [] tmpResp = new byte[response.length - 1];
        System.arraycopy(response, 0, tmpResp, 0, response.length - 1);

        final int calcCheckSum = calcChecksum (tmpResp) & 0xff;
        Log.d("NF2","parseUartPacket");
        BasicChip.logger.putt("parseUartPacket\n");
        final int receivedCHEck = response[response.length-1] & 0xff;
        BasicChip.logger.putt("calcChecksum: %02X\n", calcCheckSum);

        if (calcCheckSum != receivedCHEck) {
            BasicChip.logger.putt("calcChecksum and received CHEck is wrong, stop processing packet\n");
            Log.d("NF2","calcChecksum and received CHEck is wrong, stop processing packet!");
            return false;
        }

        if (response.length == 1 && receivedCHEck == 0x00) {
            BasicChip.logger.putt("received CHEck is 00 stop!\n");
            Log.d("NF2"," received CHEck is 00 stop!");
            return false;
        }

        processResponse(response);
        return true;
    }

	/**
	 * XOR of all bytes; an empty array gives 0.
	 */
	public static final byte calcChecksum (byte[] data)
	{
		byte checksum = 0;
		for(final byte i : data)
			checksum ^= i & 0xFF;
		return checksum;
	}

	/**
	 * Needs at least three buffered bytes and a first byte from 1 to 0xFC, and the frame is that
	 * many bytes plus the checksum. Until the whole frame has arrived it returns null and leaves
	 * the buffer untouched. For buffer 03 c d0 k 09, the packet is 03 c d0 k and the buffer keeps
	 * 09.
	 */
	private static byte[] extractPacket (ByteArrayBuffer receivedData)
	{
		BasicChip.logger.putt("createUARTPacket: %d\n", receivedData.length());
		Log.d("NF2","createUARTPacket");
		byte[] responseArray = receivedData.toByteArray();
        if (responseArray.length < 3)  return null;
        int responseLength = (responseArray[0] & 0xFF);
        if (responseLength > 0xfc || responseLength==0) return null;
        if (responseArray.length < responseLength + 1) return null;

		byte[] rest = null;
		BasicChip.logger.putt("UART packet received. Length =%d\n", responseArray.length);
		Log.d("NF2","UART packet responseLengthShouldBe =" + responseLength);
			if (responseArray.length > responseLength + 1) {
				rest = new byte[responseArray.length - (responseLength + 1)];
				System.arraycopy(responseArray, responseLength + 1, rest, 0, responseArray.length - (responseLength + 1));
				BasicChip.logger.putt("rest of UART packet for next iteration (%d)\n", rest.length);
				Log.d("NF2","est of UART packet for next iteration =" + rest.length);
			}
			final int length = (responseLength + 1);

            byte[] uartPacket = new byte[length];
            System.arraycopy(responseArray, 0, uartPacket, 0, length);
            BasicChip.logger.putHex(uartPacket);
            receivedData.clear();
			if (rest != null)  receivedData.append(rest, 0, rest.length);
            return uartPacket;
	}

	/**
	 * Returns null while no whole frame is buffered or when the checksum fails; a failed frame has
	 * already been removed from content.
	 */
	public static JCP04UARTFrame getUartFrame(ByteArrayBuffer content)
	{
		JCP04UARTFrame uartFrame = null;
		BasicChip.logger.putt("UARTFrame.getUartFrame\n");
		Log.d("NF2","getUartFrame");
		byte[] packet = extractPacket(content);
		if (packet != null) {
			Log.d("NF2","UART packet detected!");
			BasicChip.logger.putt("UART packet detected!\n");
			uartFrame = new JCP04UARTFrame();
			if (uartFrame.parseFrame(packet) == true){
					Log.d("NF2","UART packet detected!");
					BasicChip.logger.putt("UART packet OK!\n");
			}
			else uartFrame = null;
		}
		return uartFrame;
	}


}
