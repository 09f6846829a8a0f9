/*
 * Frames commands as a big-endian two-byte length, then param, code, data and one XOR checksum
 * byte. buildFrame creates a frame through the three-argument constructor and returns toBytes. To
 * receive, getUartFrame has extractPacket cut one length-prefixed frame from the shared buffer,
 * leaving any remainder there. parseFrame then checks the checksum and the minimum size before
 * processResponse fills command.
 */
package com.garrobex.sionfclib.jmy600;

import android.util.Log;

import com.garrobex.sionfclib.BasicChip;

import org.apache.http.util.ByteArrayBuffer;

/**
 * USB data is splitted into Commands / Responses to command
 *
 */
class JCP05UARTFrame {


	public JCP05PCSCCommand command;


	public JCP05UARTFrame() {
		command = new JCP05PCSCCommand();
	}

	public byte[] toBytes ()
	{
        if (command == null) return null;
		byte b[] = command.toBytes();
		byte ret[] = new byte[b.length + 1];
		System.arraycopy(b, 0, ret, 0, b.length);
		// Appends the XOR of all command bytes as the final checksum byte.
		ret[b.length] = calcChecksum(b);
		return ret;
	}

    void processResponse(byte[] response) {

        BasicChip.logger.putt("processStandardUARTResponse\n");
        Log.d("NF2","processStandardUARTResponse");

        // Bytes 0 and 1 give the length excluding the checksum, byte 2 the param and byte 3 the
        // code; data is bytes 4 to length - 1, so 00 05 p c d0 k yields data d0.
        command.setLength (combineBytes(response[0],response[1]));
        command.param = response[2];

        command.code = (byte) (response[3] & 0xFF);


        if (command.getLength() > 4){ // get data only if it present
            BasicChip.logger.putt("instructions detected, length = %d\n", command.getLength() - 4);
            Log.d("NF2","instructions detected, length = " +  (command.getLength() - 4));
            command.data = new byte [command.getLength() - 4];
            System.arraycopy(response, 4, command.data, 0, command.getLength() - 4);
            BasicChip.logger.putHex(command.data);
        }

        BasicChip.logger.putt("processStandardUARTResponse - OK\n");
        Log.d("NF2","processStandardUARTResponse - OK");

    }


    public boolean parseFrame(byte[] response) {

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

        // Shorter frames cannot hold length, param, code and checksum.
        if (response.length < 5) {
            BasicChip.logger.putt("UART packet too short, stop processing packet\n");
            Log.d("NF2","UART packet too short, stop processing packet!");
            return false;
        }

        processResponse(response);
        return true;
    }


	public JCP05UARTFrame(int classType, int param, byte[] data) {
        this();

		// classType becomes the code byte. setData keeps its own copy and leaves data null when
		// given null, so toBytes then sends only the four header bytes.
		command.code = (byte) classType;
        command.param = (byte) param;
		command.setData(data);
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

	public static final byte[] buildFrame (int classType, int param, byte[] data)
	{
		JCP05UARTFrame frame = new JCP05UARTFrame(classType, param, data);
		return frame.toBytes();
	}

	/**
	 * Needs at least five buffered bytes and a big-endian length of at most 510, and the frame is
	 * that many bytes plus the checksum. It returns null with the buffer untouched while the frame
	 * is incomplete. For buffer 00 04 p c k 77, the packet is 00 04 p c k and the buffer keeps 77.
	 */
	private static byte[] extractPacket (ByteArrayBuffer receivedData)
	{
		BasicChip.logger.putt("createUARTPacket: %d\n", receivedData.length());
		Log.d("NF2","createUARTPacket");
		byte[] responseArray = receivedData.toByteArray();
        if (responseArray.length < 5) return null;
        int responseLength = combineBytes(responseArray[0], responseArray[1]);
        if (responseLength > 510) return null;
		// A length below 4 still cuts a short packet out of the buffer, which parseFrame then
		// rejects.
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
            System.arraycopy(responseArray, 0, uartPacket,0, length);

            receivedData.clear();
			if (rest != null)  receivedData.append(rest, 0, rest.length);
            return uartPacket;
	}

	public static JCP05UARTFrame getUartFrame(ByteArrayBuffer content)
	{
		JCP05UARTFrame uartFrame = null;
		BasicChip.logger.putt("UARTFrame.getUartFrame\n");
		Log.d("NF2","getUartFrame");
		byte[] packet = extractPacket(content);
		if (packet != null) {
			Log.d("NF2","UART packet detected!");
			BasicChip.logger.putt("UART packet detected!\n");
			uartFrame = new JCP05UARTFrame();
			if (uartFrame.parseFrame(packet) == true){
					Log.d("NF2","UART packet detected!");
					BasicChip.logger.putt("UART packet OK!\n");
			}
			else uartFrame = null;
		}
		return uartFrame;
	}

    /**
     * Joins two bytes big-endian as unsigned values, so 01 02 gives 258.
     */
    public static int combineBytes(byte first, byte second) {
        return ((first & 0xFF) << 8) | (second & 0xFF);
    }


}
