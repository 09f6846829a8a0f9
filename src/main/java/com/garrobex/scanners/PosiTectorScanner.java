/*
 * Talks to a probe device whose characteristics are named by UUID strings, running a fixed setup
 * chain before it takes readings. startConfig requests the type characteristic. Each reply arrives
 * through parsePacket or processCommandResponse into parseResultProbe, which splits a 36-character
 * UUID from the payload and, for type and mode replies, requests the next characteristic (type,
 * then mode, then serial). The serial reply completes setup: it publishes the serial, ends config
 * mode, starts a repeating keep-alive timer and enables readings. Reading replies are turned into
 * text by the Probe built from the type reply, and that text becomes the scanner's result data.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.loggerlib.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class PosiTectorScanner extends Scanner
{
    private static final byte CMD_READING_ENABLE = 1;
    private static final byte CMD_READING_DISABLE = 2;
    private static final byte CMD_DISABLE_POWER_OFF_TIMER = 3;

    private static final byte CMD_READ_CHARACTERISTIC_TYPE = 10;
    private static final byte CMD_READ_CHARACTERISTIC_SN = 11;
    private static final byte CMD_READ_CHARACTERISTIC_MODE = 12;

    /**
     * Rows are indexed by command number in sendCommand, so only commands 0 to 3 can be sent; the
     * characteristic codes 10 to 12 go through readCharacteristic instead.
     */
    private static final byte[][] CMD_DATA = {{}, { CMD_READING_ENABLE }, { 0 }, { CMD_DISABLE_POWER_OFF_TIMER }};

    /**
     * Created by the type reply; mode, serial and reading replies are ignored until it exists.
     */
    private Probe connectedProbe;

    PosiTectorScanner(String Module_uuid, String name, ScannerCallbacks sCbk, int iModuleId )
    {
        super(Module_uuid, name, sCbk, iModuleId);
        m_iScannerType = SCANNER_POSITECTOR;
        m_iStartByte = START_BYTE_NONE;
        m_iActionByte = ACTION_BYTE_NONE;

        ScannerHandler.gLogger.putt("PosiTector scanner object created\n");
    }

    private boolean parseResultProbe(ByteArrayBuffer ba)
    {
        String strResult = "";

        byte[] tmp = ba.toByteArray();

        int nLen = ba.length();

        // A packet must carry more than the 36-character UUID to have a payload; otherwise the
        // saved data is cleared and false is returned.
        if ( nLen > 36 )
        {
            // The UUID is expected as plain text in the first 36 bytes and is decoded with the
            // platform default charset.
            String strUUID = new String(ba.toByteArray()).substring(0, 36);

            byte[] data = new byte[ nLen - 36 ];

            System.arraycopy(tmp, 36, data, 0, data.length);

            ScannerHandler.gLogger.putt("PosiTector.parseResultProbe. L=%d UUID=%s data[%d]:\n", nLen, strUUID, data.length);

            if ( isCurGenuine )
                ScannerHandler.gLogger.putHex(data);

            switch ( strUUID )
            {
                case "5347aac1-fb94-11e2-a8e4-f23c91aec05e":

                    // First setup step: the type byte builds the Probe, then the mode
                    // characteristic is requested.
                    connectedProbe = new Probe( data[0] & 0xff );

                    ScannerHandler.gLogger.putt("PosiTector.parseResultProbe.PROBE TYPE:[%d] %s\n", data[0], connectedProbe.toString());

                    readCharacteristic(CMD_READ_CHARACTERISTIC_MODE);
                    break;

                case "5347aac8-fb94-11e2-a8e4-f23c91aec05e":

                    if ( connectedProbe != null )
                    {
                        // Second step: the mode data is stored and the serial is requested next.
                        connectedProbe.setModeData(data);

                        ScannerHandler.gLogger.putt("PosiTector.parseResultProbe.PROBE MODES:[%d] %s\n", data[0], connectedProbe.units(data[0]));

                        readCharacteristic(CMD_READ_CHARACTERISTIC_SN);
                    }
                    break;

                case "5347aac2-fb94-11e2-a8e4-f23c91aec05e":

                    if ( connectedProbe != null )
                    {
                        // The serial is 24-bit little-endian; bytes 0x39,0x30,0x00 give 0x003039 =
                        // 12345.
                        int sn = ( ( data[1] & 0xff ) << 8 ) | ( data[0] & 0xff ) | ( ( data[2] & 0xff ) << 16 );

                        connectedProbe.setSn(sn);

                        ScannerHandler.gLogger.putt("PosiTector.parseResultProbe.PROBE SN: %d\n", connectedProbe.getSn());

                        String strProbeInfo = String.format("Probe Information:\nType: %s\nMode: %s\nSN: %d", connectedProbe.toString(), connectedProbe.getUnits(), connectedProbe.getSn());

                        showToast(2, strProbeInfo);

                        m_strScannerSN = String.format("%d", connectedProbe.getSn());

                        sendString(109, -1, m_strScannerSN);

                        // Setup ends here, so config mode is finished before the keep-alive timer
                        // starts and the enable command is sent.
                        finishMode();

                        startProbePoweroffTimer();

                        sendCommand(CMD_READING_ENABLE);
                    }
                    break;

                case "5347aac7-fb94-11e2-a8e4-f23c91aec05e":

                    if ( connectedProbe != null )
                    {
                        // Only this branch sets strResult; every other reply leaves it empty, so
                        // the result data is reset to an empty string.
                        strResult = connectedProbe.newReading(data);

                        if ( !isCurGenuine ) {
                            ScannerHandler.gLogger.putt("PosiTector.parseResultProbe. Data: %s\n", "Unlicensed SDM.");
                        }
                        else {
                            ScannerHandler.gLogger.putt("PosiTector.parseResultProbe. Data: %s\n", strResult);
                        }
                    }
                    break;
            }

            if ( strResult.length() > 0 )
            {
                if ( !isCurGenuine )
                {
                    ScannerHandler.gLogger.putt("PosiTector.parseResultDISTO. Result:\n%s\n", "Unlicensed SDM.");
                }
                else
                {
                    ScannerHandler.gLogger.putt("PosiTector.parseResultDISTO. Result:\n%s\n", strResult);
                }
            }
        }
        else
        {
            ScannerHandler.gLogger.putt("PosiTector.parseResultProbe. L=%d  return\n", nLen);

            m_baTrueData.clear();
            m_strSavedData.clear();

            return false;
        }

        // Clearing before appending makes each packet replace the previous result rather than
        // extend it.
        m_baTrueData.clear();
        m_strSavedData.clear();

        appendBytes(m_baTrueData, strResult);

        return true;
    }

    @Override
    protected boolean parsePacket(ByteArrayBuffer ba)
    {
        ScannerHandler.gLogger.putt("PosiTector.parsePacket\n");

        return( parseResultProbe(ba));
    }

    @Override
    protected boolean processCommandResponse(ByteArrayBuffer baPacket)
    {
        ScannerHandler.gLogger.putt("PosiTector.processCommandResponse\n");

        return( parseResultProbe(baPacket));
    }

    @Override
    protected void sendCommand(int iCommand)
    {
        ScannerHandler.gLogger.putt("PosiTector.sendCommand[%d]\n", iCommand);

        Logger logger = ScannerHandler.gLogger;

        logger.put(CMD_DATA[iCommand]);

        sendData(CMD_DATA[iCommand]);
    }

    @Override
    public void startConfig()
    {
        ScannerHandler.gLogger.putt("PosiTector.startConfig\n");

        super.startConfig();

        // Starts the type, mode and serial chain that parseResultProbe carries on as each reply
        // arrives.
        readCharacteristic(CMD_READ_CHARACTERISTIC_TYPE);
    }

    protected void readCharacteristic(int iCommand)
    {
        ScannerHandler.gLogger.putt("PosiTector.readCharacteristic[%d]\n", iCommand);

        // Codes other than the three characteristic constants send nothing.
        switch (iCommand)
        {
            case CMD_READ_CHARACTERISTIC_TYPE:

                SendMessage(205, -1, "5347aac1-fb94-11e2-a8e4-f23c91aec05e");
                break;

            case CMD_READ_CHARACTERISTIC_SN:

                SendMessage(205, -1, "5347aac2-fb94-11e2-a8e4-f23c91aec05e");
                break;

            case CMD_READ_CHARACTERISTIC_MODE:

                SendMessage(205, -1, "5347aac8-fb94-11e2-a8e4-f23c91aec05e");
                break;
        }
    }

    private Timer resetPoweroffTimer;

    void startProbePoweroffTimer()
    {
        resetPoweroffTimer = new Timer();
        // Runs on the Timer's own thread, first after 30 seconds and then every 30 seconds,
        // sending command 3 until stopProbePoweroffTimer cancels it.
        resetPoweroffTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        sendCommand(CMD_DISABLE_POWER_OFF_TIMER);
                    }
                },
                30000, 30000);
    }

    void stopProbePoweroffTimer()
    {
        // Nulling the reference makes repeat calls, such as the one from releaseResource, do
        // nothing.
        if ( resetPoweroffTimer != null )
        {
            resetPoweroffTimer.cancel();
            resetPoweroffTimer = null;
        }
    }

    @Override
    public void releaseResource()
    {
        super.releaseResource();

        stopProbePoweroffTimer();
    }
}
