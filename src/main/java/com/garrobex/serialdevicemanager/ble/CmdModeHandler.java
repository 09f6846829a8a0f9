/*
 * Runs a queue of text commands against one device and parses the replies that arrive in chunks.
 * setCommandQueue sends the first command through the callback, and each incoming chunk goes to
 * processResponse, which buffers text until a header line and the declared amount of data are
 * present. Data from a reply with code 0 is then handed to onParsedData, and a true answer sends
 * the next queued command. An empty queue, a nonzero response code or sending the command with id
 * 4 ends the session through finishSession with reason 0, 1 or 2. The queue is the caller's own
 * list object, so polling and clearing it change the caller's list too.
 */
package com.garrobex.serialdevicemanager.ble;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;

class CmdModeHandler {
    /*
                responseMessages table
    0: SUCCESSFUL
        1: COMMAND_FAILED
        2: PARSE_ERROR
        3: UNKNOWN_COMMAND
        4: TOO_FEW_ARGUMENTS
        5: TOO MANY ARGUMENTS
        6: UNKNOWN VARIABLE OR OPTION
        7: INVALID ARGUMENT
     */
    private static final String responseMessages[]={
            "Success",
            "Command failed",
            "Parse error",
            "Unknown command",
            "Too few args",
            "Too many args",
            "Unknown variable or option",
            "Invalid argument"
    };

    /**
     * The same list object the caller passed in; commands are taken from its front, and it is
     * cleared when the session ends.
     */
    private ArrayList<CmdModeCommand> mCmdModeQueue;

    /**
     * Id of the command last sent, -1 when no session is running; replies are attributed to it,
     * and ids 1 and 2 turn on echo detection.
     */
    protected int iCurrentCommand=-1;

    /**
     * Response code and declared data length from the latest header; both keep their old values
     * until another header is parsed.
     */
    private int iRespCode=-1;
    private int iRespLength=-1;

    /**
     * Text received so far for the current reply; chunks are appended here until a complete reply
     * is recognised.
     */
    String cmdResponse = "";
    String deviceAddress = "";

    CmdModeHandlerInterface callback;

    CmdModeHandler(String address, CmdModeHandlerInterface caller) {
        deviceAddress = address;
        callback = caller;
    }

    /**
     * Reasons passed to finishSession by this class are 0 when the queue runs out, 1 with the
     * failing response code as result, and 2 right after command id 4 is sent. onParsedData
     * returns true to go on with the next queued command.
     */
    public interface CmdModeHandlerInterface {
        public void sendCommand(CmdModeCommand cc);
        public void finishSession(int leavingReason, int result);
        public boolean onParsedData(int lastCommand, String response);
    }

    /**
     * Reads the code from the second character and the length from everything after it, so the
     * header "R000007" gives code 0 and length 7. A non-digit throws NumberFormatException, which
     * is not caught here, and the return value is false in every case.
     */
    private boolean parseHeader(String straPacketHeader)
    {
        // Header layout: 'R', one digit response code, then the data length
        SdmHandler.gLogger.putt("parseHeader: %s\n", straPacketHeader);
        String straCode = "" + straPacketHeader.charAt(1);
        iRespCode = Integer.valueOf(straCode);

        iRespLength = Integer.valueOf(straPacketHeader.substring(2));
        SdmHandler.gLogger.putt("detected code: %d, response data length: %d\n", iRespCode, iRespLength);

        return false;
    }


    private boolean processCmdData(String straData)
    {
        boolean bEnd;
        SdmHandler.gLogger.putt("processCmdData[cmd %d]: %s\n", iCurrentCommand, straData);

        bEnd = callback.onParsedData(iCurrentCommand, straData);

        return bEnd;
    }


    /**
     * Sends the first command at once if the list has any; a null or empty list leaves the handler
     * idle with nothing sent.
     */
    void setCommandQueue(ArrayList<CmdModeCommand> Q) {
        mCmdModeQueue = Q;
        if (mCmdModeQueue != null) {
            if (mCmdModeQueue.size() > 0) {
                CmdModeCommand m = pollCommand();
                sendCommand(m);
            }
        }
    }

    /**
     * Returns true once a complete reply has been taken from the buffer, false while more chunks
     * are needed. Example: the buffer "\r\nR000007\r\nhello\r\n" (18 characters) splits into "",
     * "R000007" and "hello", because split drops the trailing empty part. The header is at index
     * 1, and the measured length is 18 minus 9 for the header line minus 2 for the empty first
     * line, which is 7. That matches the declared 7, so "hello" goes to onParsedData.
     */
    boolean processResponse(String strChunkData)
    {
        boolean bFinished;
        String[] straPackets;
        boolean bIgnoreFirstPacket = true;

        bFinished = false;
        SdmHandler.gLogger.putt("processCmdModeResponse[%s]: old data: %s\n", deviceAddress, cmdResponse);
        cmdResponse += strChunkData;

        SdmHandler.gLogger.putt("processCmdModeResponse[%s]: new data: %s\n", deviceAddress, cmdResponse);

                SdmHandler.gLogger.putt("CmdModeParser: L=%d \n", cmdResponse.length());
                straPackets = cmdResponse.split("\r\n");

                // Commands 1 and 2 may be echoed back before their response
                if (straPackets != null && straPackets.length > 1 || iCurrentCommand==1 || iCurrentCommand==2) {
                    int iPH;

                    // For commands 1 and 2 the first line is discounted only when it contains the
                    // command's own text; for any other command it is always discounted.
                    if (iCurrentCommand==1 || iCurrentCommand==2)
                        bIgnoreFirstPacket=isThereEcho(iCurrentCommand, straPackets[0]);

                    // Look for a packet header
                    iPH = findPacketHeader(straPackets);
                    // Packet header found?
                    if (straPackets.length>1 && iPH > -1) {
                        String strPH = straPackets[iPH].replace("\r\n", "");
                        // A negative declared length skips all the checks below and only empties
                        // the buffer, with no callback and no further command sent.
                        parseHeader(strPH);

                        // A declared length under 2 is taken as a complete reply with no data to
                        // wait for.
                        if (iRespLength >= 0) {
                            String straData;
                            int extraChars = 2;

                            // Measured data length: everything buffered, minus the header line and
                            // its line break, and minus the first line and its line break when
                            // that line is discounted.
                            int iPacketLen = cmdResponse.length() - (straPackets[iPH].length() + extraChars);
                            if (bIgnoreFirstPacket)
                                iPacketLen -= straPackets[0].length() + extraChars;
                            // This is the index where the data part must start
                            int iDataPosition = iPH;
                            if (iPH < 0)
                                iDataPosition = 0;
                            iDataPosition++;

                            straData= "";
                            // Every line after the header counts as data, except lines starting
                            // with >, which are left out of the data and also taken off the
                            // measured length.
                            while (iDataPosition < straPackets.length) {
                                if (!straPackets[iDataPosition].startsWith(">")) {
                                    straData += straPackets[iDataPosition];
                                } else {
                                    iPacketLen -= straPackets[iDataPosition].length();
                                }
                                iDataPosition++;
                            }

                            // Adjust the length verification
                            int iPkts=0;

                            // Allowance for line breaks between data lines. With more than 4 lines
                            // and a declared length under 500, each line beyond the fourth adds 2,
                            // so 6 lines give 4.
                            if (straPackets.length > 4) {
                                if (iRespLength<500)
                                    iPkts = (straPackets.length - 4) * 2;
                            }

                            SdmHandler.gLogger.putt("CmdModeParser.parseResponse: iRespL=%d ActualL=%d [Actual2=%d] straPackets.length=%d\n",iRespLength,iPacketLen, iPkts, straPackets.length);

                            // A reply is accepted on a declared length under 2, on an exact match,
                            // or on a match once the line-break allowance is added.
                            if (iRespLength < 2 || iPacketLen == iRespLength || iPacketLen + iPkts == iRespLength ) {
                                boolean bTerminateProcess;

                                SdmHandler.gLogger.putt("CmdModeParser.all data received\n");
                                SdmHandler.gLogger.putt("CmdModeParser.parseData: %s\n", cmdResponse);
                                straData = straData.replace("\r\n", "");
                                bFinished = true;
                                // Only response code 0 can make this true; any other code ends the
                                // session with reason 1 and that code as result.
                                bTerminateProcess = processResponseCode(iRespCode, straData);
                                if (bTerminateProcess) {
                                    CmdModeCommand m;

                                    m = pollCommand();
                                    if (m != null) {
                                        sendCommand(m);
                                    } else {
                                        // FINISH SESSION
                                        mCmdModeQueue.clear();
                                        iCurrentCommand = -1;
                                        cmdResponse = "";
                                        callback.finishSession(0,0);
                                    }
                                } else {
                                    // FINISH SESSION
                                    String toastMsg = String.format("CmdModeParser. response from command failed: %d\n", iRespCode);
                                    SdmHandler.gLogger.putt(toastMsg);
                                    mCmdModeQueue.clear();
                                    iCurrentCommand=-1;
                                    cmdResponse= "";
                                    callback.finishSession(1, iRespCode);
                                }

                            }
                        }
                        else bFinished=true;

                    }
                    else {
                        SdmHandler.gLogger.putt("CmdModeParser.parseResponse.3\n");
                    }

                }
                else {
                    SdmHandler.gLogger.putt("CmdModeParser.parseResponse.2\n");
                }

                // The buffer is kept whenever no complete reply was found, so the next chunk is
                // appended to it.
                if (bFinished)
                    cmdResponse = "";


        return bFinished;
    }

    /**
     * Removes and returns the head of the queue, or null when the queue is null or empty.
     */
    private CmdModeCommand pollCommand() {
        if (mCmdModeQueue != null)
            if (mCmdModeQueue.size() > 0)
                return mCmdModeQueue.remove(0);
        return null;
    }

    /**
     * Returns the index of the first line that is exactly 7 characters long and starts with R, or
     * -1 when no line is.
     */
    int findPacketHeader(String[] straParts)
    {
        int iPacketHeaderLocation=-1;


        for (int iAux=0;iAux< straParts.length;iAux++) {
            if (isPacketHeader(straParts[iAux])) {
                    iPacketHeaderLocation = iAux;
                    break;
                }
        }

        SdmHandler.gLogger.putt("CmdModeParser.findPacketHeaderPosition: %d\n", iPacketHeaderLocation);
        return iPacketHeaderLocation;
    }

    /**
     * Only code 0 passes the data on and returns the callback's answer; every other code returns
     * false. The local cmdResponse holds the message text and hides the buffer field of the same
     * name without touching it.
     */
    private boolean processResponseCode(int iResponse, String response)
    {
        boolean Result=false;

        String cmdResponse=getResponseText(iResponse);
        SdmHandler.gLogger.putt("CmdModeParser.processResponseCode.response code: %d (%s)\n", iResponse, cmdResponse);
        switch (iResponse)
        {
            case 0:
                Result=processCmdData(response);
                break;
        }
        return Result;
    }

    /**
     * True when the line contains the enter text for id 1 or the in text for id 2; any other id
     * gives false.
     */
    boolean isThereEcho(int iCommand, String str)
    {
        boolean bResult=false;
        switch (iCommand)
        {
            case 1:
                bResult= str.contains(CmdModeCommand.enterCmdModeCommand());
                break;


            case 2:
                bResult= str.contains(CmdModeCommand.inCmdModeCommand());
                break;
        }

        SdmHandler.gLogger.putt("CmdModeParser.isThereEcho: %B\n", bResult);

        return bResult;
    }

    private boolean isPacketHeader(String str) {
        boolean bResult;

        bResult=false;
        if (str != null) {
            if (str.length() == 7) {
                if (str.startsWith("R"))
                    bResult = true;

            }
        }

        SdmHandler.gLogger.putt("CmdModeParser.isPacketHeader:%s [l=%d] Result=%s\n", str, str.length(), bResult?"true":"false");

        return bResult;
    }


    /**
     * Codes 0 to 7 index the table; any other code, such as 9, is caught and gives "Unknown
     * response code: 9".
     */
    public static String getResponseText(int iResponseCode)
    {
        String straText;

        try {
            straText= responseMessages[iResponseCode];
        } catch(IndexOutOfBoundsException ioore){
            straText="Unknown response code: "+iResponseCode;
        }

        return straText;
    }



    /**
     * The id is stored before the callback runs, so any reply is matched to this command. For id 4
     * the queue is then emptied and finishSession gets reason 2 and result 0.
     */
    public void sendCommand(CmdModeCommand cc)
    {
        iCurrentCommand=cc.getId();
        callback.sendCommand(cc);

        // The reset command gets no response, so the session ends here
        if (iCurrentCommand== 4) {
            mCmdModeQueue.clear();
            iCurrentCommand=-1;
            cmdResponse= "";
            callback.finishSession(2,0);
        }
    }

}
