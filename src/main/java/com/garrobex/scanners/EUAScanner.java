/*
 * Decodes AVP attributes from an RFID reader built on ScanfobQIDScanner and turns tag reads into
 * posted data. processAvpAttr dispatches on the attribute number. An EPC result (17) either posts
 * at once or, when user data is wanted, queues a user-memory read whose reply arrives as attribute
 * 77. That reply is merged with the EPC and TID, posted, and then reading is restarted.
 * setCModeLocal and writeEPC each raise a flag (m_bWaitingForAbort, m_bWriteID) that the next
 * result-code AVP (2) consumes to send the matching response.
 */
package com.garrobex.scanners;

import android.nfc.NdefMessage;
import android.widget.Toast;

import java.nio.ByteBuffer;

public class EUAScanner extends ScanfobQIDScanner {


    /**
     * Sets the type, a 500 mW power ceiling and a 400 interval. The interval is a static field of
     * ScanfobQIDScanner, so it applies to every scanner of that family, not only this object.
     */
    EUAScanner(String name, String address, ScannerCallbacks callbacks, int id) {
        super(name, address, callbacks, id);
        m_iScannerType = SCANNER_EUA;
        iPow_Max_mW = 500;
        ScanfobQIDScanner.iIntervalTime = 400;
        ScannerHandler.gLogger.putt("EUA scanner object created\n");
    }

    @Override
    boolean processAvpAttr(CmdAVP avp)
    {
        if(iLogMode == LOG_MORE) {
            ScannerHandler.gLogger.putt("EUAScanner.process AVP attr: %02X (L value= %d)\n", avp.shAvpAttr, avp.btAvpValue.length());
            ScannerHandler.gLogger.putt("EUAScanner.AVP values: %s\n", getHEX(avp.btAvpValue.toByteArray()));
        }
        switch(avp.shAvpAttr)
        {
            case 17: // EPC read result
                stopResponseTimer();
                // Keeps the EPC in m_strLastEPC, because the user-data reply (case 77) builds its
                // output from it and clears it after posting.
                m_strLastEPC =  getAscii(avp.btAvpValue.toByteArray(), -1);
                if(!isCurGenuine)
                    ScannerHandler.gLogger.putt("Got EPC value: %s\n", "Unlicensed SDM.");
                else
                    ScannerHandler.gLogger.putt("Got EPC value: %s\n",  m_strLastEPC);

                // While writing an ID, a read EPC is only stored and logged; nothing is requested
                // or posted.
                if(m_iMode != MODE_RFID_WRITE_ID)
                {
                    if(this.m_bUserDataPost)
                    {
                        {
                            // The read request goes into slot 6 of CMD_DATA and is queued, and
                            // m_iID is bumped so the next command gets a fresh ID. When the last
                            // command sent was 1, this is skipped and only command 1 is sent
                            // again.
                            if(m_iLastCmdSent != 1) {
                                ScannerHandler.gLogger.putt("Try to read user data\n");
                                CMD_DATA[6] = ScanfobQIDScanner.generateReadUserMemoryCommand( m_iID, 0,  m_iUserDataSize,  m_strLastEPC);
                                putCommand(6);
                                m_iID++;
                            }
                            sendCommand(1);
                        }
                    }
                    //
                    String full_id_data = "";
                    if(m_bEpcPost)
                        full_id_data += RfidScanner.formatEPC_TID_CSNData( m_strLastEPC,  m_strEpcPostingFormat,  scan_params.byteOrderPost);

                    // Posts here only when neither TID nor user data is wanted. Otherwise posting
                    // waits for the attribute-77 reply, which carries the extra data.
                    if(!m_bTidPost && !m_bUserDataPost)
                    {
                        // 짝을 이루여 들어오는 태그의 ID정보를 받았지만 추가처리는 필요없다.
                        postData(full_id_data, iCurrentAntenna);
                    }
                }
                break;
            case 77: // user data
                // EPC와 TID를 제출한다.
                ScannerHandler.gLogger.putt("Received user data\n");
                String full_id_data = "";

                if(m_bEpcPost) {
                    full_id_data += RfidScanner.formatEPC_TID_CSNData( m_strLastEPC,  m_strEpcPostingFormat,  scan_params.byteOrderPost);
                }

                // The TID is taken from this AVP's value with length 8, and only when the first
                // queued AVP is not attribute 150. It is joined to the EPC text with a comma.
                if(m_bTidPost && m_avps.get(0).shAvpAttr != 150)
                {
                    m_strLastTID = getAscii(avp.btAvpValue.toByteArray(), 8);//user data
                    if(full_id_data.length()>0)
                        full_id_data += ",";
                    full_id_data += RfidScanner.formatEPC_TID_CSNData( m_strLastTID,  m_strTidPostingFormat, scan_params.byteOrderPost);
                }

                // Without user-data posting, the EPC/TID text is posted and the stored EPC is
                // cleared, ready for the next tag.
                if(!m_bUserDataPost)
                {
                    postData(full_id_data, iCurrentAntenna);
                    m_strLastEPC = "";
                }
                else if(m_bUserDataPost) {
                    // 짝을 이루여 들어오는 태그의 ID정보가 읽었지만 추가처리가 필요하다.
                    ScannerHandler.gLogger.putt("need to newPACS user data\n");
                    String user_data = getAscii(avp.btAvpValue.toByteArray(), avp.btAvpValue.length());//user data
                    if(!isCurGenuine)
                        ScannerHandler.gLogger.putt("tag ID: %s\n", "Unlicensed SDM." );
                    else {
                        ScannerHandler.gLogger.putt("tag ID: %s\n", full_id_data);
                        ScannerHandler.gLogger.putt("user data: %s\n", user_data);
                    }
                    if(full_id_data.length() > 0)
                        full_id_data += ",";
                    full_id_data += RfidScanner.formatUserData(user_data,  m_strUserDataPostingFormat);


                    // When the posting format is list entry 4, the user data is sent as an NDEF
                    // message. The EPC/TID text built above is then only logged, not posted.
                    if( m_strUserDataPostingFormat.contentEquals(Constants.USER_DATA_POSTING_FORMAT_LIST[4])) { //NDEF data 형식이면 U-mode 와 같은 방법으로 NDEF 형식으로 포스트 한다
                        NdefMessage terminal_post_data = formatNDEFMessageUserData(user_data);
                        postNDEFDataMessage(terminal_post_data);
                    }
                    else {
                        postData(full_id_data, iCurrentAntenna);
                    }

                    m_strLastEPC = "";

                    // After a user-data post, configuration and constant reading are started again
                    // so the next tag is read.
                    super.startConfig();
                    StartConstantRead();
                }
                return false;
            case 34: // antenna
                parseReaderInfo( avp.shAvpAttr, avp.btAvpValue.buffer());
                ScannerHandler.gLogger.putt("EUAScanner.processAvp.Antenna: %s [%d]\n", sAntenna, iCurrentAntenna);
                return false;
            case 82: // power get
            {
                // ByteBuffer reads big-endian by default, so the first four value bytes form the
                // power value.
                int val = ByteBuffer.wrap(avp.btAvpValue.buffer()).getInt();
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processAvp.PowerGet: %d\n", val);
            }
            return false;
            case 122: // RSSI
            {
                // The short is masked to an unsigned 16-bit value, and the log prints it both
                // ways. For bytes FF 9C, val is 0xFF9C (65436) and (short)val is -100.
                int val = (int)ByteBuffer.wrap(avp.btAvpValue.buffer()).getShort()&0x0000FFFF;
                ScannerHandler.gLogger.putt("ScanfobQIDScanner.processAvp.RSSI: %02X(%d)\n", val, (short)val);
            }
            return false;
            case 92: // firmware release
                parseReaderInfo( avp.shAvpAttr, avp.btAvpValue.buffer());
                ScannerHandler.gLogger.putt("FW release: %s\n", sFWRel);
                return false;
            case 118: // reader information
                parseReaderInfo( avp.shAvpAttr, avp.btAvpValue.buffer());
                showToast(Toast.LENGTH_LONG, String.format("Reader Information:\n" +
                        "Model:%s Serial:%s FW Rel:%s", sModel, sSerial, sFWRel));
                bShowedReaderInfo = true;
                return false;
            case 1: // command name, big-endian
                // Builds a 16-bit command number from the first two bytes, high byte first. For
                // bytes 00 13 this gives 19, the inventory response, which falls through to return
                // true.
                int cmd_name = (avp.btAvpValue.byteAt(0) << 8) | (avp.btAvpValue.byteAt(1) & 0xFF);
                ScannerHandler.gLogger.putt("command name: %02X\n", cmd_name);
                if (cmd_name != 19)
                    return false;
                ScannerHandler.gLogger.putt("have response for inventory command\n");
                break;
            case 2: // result code
                short result_code = ByteBuffer.wrap(avp.btAvpValue.toByteArray()).getShort();
                ScannerHandler.gLogger.putt("mode: %d, waiting for abort: %d\n", m_iMode, m_bWaitingForAbort ? 1 : 0);
                // A pending abort from setCModeLocal takes priority. It sends the C-mode response
                // with code 0, whatever the result code, and a pending EPC write is left flagged
                // for a later result code.
                if(m_bWaitingForAbort)
                {
                    m_bWaitingForAbort = false;
                    sendCModeResponse(0);
                }
                else
                {
                    if(m_bWriteID)
                    {
                        m_bWriteID = false;
                        ScannerHandler.gLogger.putt("EPC written\n");
                        sendWriteEPCResponse(result_code, "");
                    }
                }
                ScannerHandler.gLogger.putt("AVP ResultCode = %d\n", result_code);
                break;
            default:
                return  false;
        }
        return  true;
    }

    /**
     * Reports the C-mode outcome as message 203, carrying the given code and no object.
     */
    public  void sendCModeResponse(int rc)
    {
        ScannerHandler.gLogger.putt("EUAScanner. sendCModeResponse: %d\n", rc);
        SendMessage(203, rc, null);
    }

    public void setCModeLocal(boolean on_local) {

        ScannerHandler.gLogger.putt("EUAScanner.setCModeLocal: %b\n", on_local);
        // Both branches set m_bWaitingForAbort, so the next result-code AVP answers with
        // sendCModeResponse(0). The remote branch also clears queued commands so none are sent
        // after reading stops.
        if(on_local) {
            m_bWaitingForAbort = true;
            finishMode();
            startConfig();
        }
        else
        {
            m_lstCommands.clear();
            m_bWaitingForAbort = true;
            StopConstantRead();
        }
    }


    @Override
    public void writeEPC(String epc)
    {
        // The base class prepares the write. The flag then makes the next result-code AVP call
        // sendWriteEPCResponse, and command 11 goes out under a new ID.
        super.writeEPC(epc);
        m_bWriteID = true;
        m_iID++;
        sendCommand(11);
    }

}
