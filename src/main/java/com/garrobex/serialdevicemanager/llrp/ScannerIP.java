/*
 * Scans addresses from a start IPv4 address up to the last octet 255, asking iScannerIP to connect
 * to each one. start validates the address and keeps up to iMaxSynch attempts in progress. Each
 * failed result passed to setConnectResult frees a slot and launches the next address, and the
 * first connected result ends the scan. scanFinished receives reason 0 with the found address, 1
 * when the range is used up, or 3 on stop. Results that arrive after the scan has ended are
 * matched against the pending list.
 */
package com.garrobex.serialdevicemanager.llrp;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.ArrayList;
import java.util.Locale;

public class ScannerIP {

    ///////////////////////////////////////////////////////////////////////////
    //Параметры сканирования
    public String sMaskAddr="";         //Маска
    public int iCntAddrToScan;          //Количество адресов для сканирования
    public int startIndIp    = 0;           //Индекс первого адреса
    public int cur_ind_addr = 0;        //Текущий индекс
    public int iContFailed = 0;        //Счетчик неудачных подключений
    ///////////////////////////////////////////////////////////////////////////
    public static final int iMaxSynch = 4;
    public LlrpParams params_scan_llrp;

    /**
     * Addresses whose connect result has not yet arrived.
     */
    ArrayList <String> procConnectList;

    boolean bScanLLRPMode = false;
    /**
     * Number of attempts in progress; the scan ends as exhausted only when this count returns to
     * 0.
     */
    int iCountProcAddress = 0;

    String[] sProcAddr;
    int[] iResponds;

    String sStartAddress = "";

    public String sCurrScanIP;

    iScannerIP interfScanner;


    /**
     * Works on a clone of params whose sAddress is overwritten for each attempt.
     */
    public ScannerIP (iScannerIP interfScanner, LlrpParams params){
        params_scan_llrp = params.clone();
        this.interfScanner = interfScanner;
        sProcAddr = new String[iMaxSynch];
        iResponds = new int[iMaxSynch];
        procConnectList = new ArrayList<>();
    }

    public int checkIP(String sAddress){
        SdmHandler.gLogger.putt("ScannerIP.checkIP. sAddress=%s\n", sAddress);
        int res = 3;
        String sha[]=null;
        sha = sAddress.split("\\.");
        int iLast = -1;
        if (sha.length == 4){
            try {
                iLast = Integer.decode(sha[3]);
            } catch (NumberFormatException e) {
                iLast = -1;
            }
        }
        if (iLast >= 0 && iLast <= 255){
            res = 0;
            sMaskAddr = String.format("%s.%s.%s.",sha[0], sha[1], sha[2]);
            cur_ind_addr = iLast;
            startIndIp = cur_ind_addr;
            iCntAddrToScan = 255 - cur_ind_addr;
            SdmHandler.gLogger.putt("ScannerIP.checkIP. sMaskAddr=%s  startIndIp=%d  iCntAddrToScan=%d\n",sMaskAddr, cur_ind_addr, iCntAddrToScan);
        }
        return res;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Далее функции для реализации сканирования IP
    ////////////////////////////////////////////////////////////////////////////////////////////////
    void endScanLlrp(int reason, String message){
        // Clears scan mode before notifying, so later results take the late-result path in
        // setConnectResult.
        SdmHandler.gLogger.putt("ScannerIP.endScanLlrp. cmd:%d  addr: %s\n", reason, message);
        bScanLLRPMode = false;
        interfScanner.scanFinished(reason, message);
    }

    void nextConnectLlrp(){

        SdmHandler.gLogger.putt("ScannerIP. nextConnectLlrp. cur_ind_addr=%d iCountProcAddress=%d\n", cur_ind_addr + 1, iCountProcAddress);
        // Launches the next address and recurses until iMaxSynch attempts are pending. For
        // example, a start at 10 with none pending launches .10, .11, .12 and .13, leaving the
        // count at 4.
        if (bScanLLRPMode){
            // The cap keeps the index at 256 when failures keep arriving after the last address
            // has been launched.
            if (cur_ind_addr < 256)
                cur_ind_addr++;
            interfScanner.scanProgress(cur_ind_addr-startIndIp, iCntAddrToScan);
            // The last address tried is .255. Moving past it ends the scan with reason 1
            // once no attempts are still pending.
            if (cur_ind_addr == 256) {
                if (iCountProcAddress == 0)
                    endScanLlrp(1, "");
            }
            else{
                sCurrScanIP = String.format(Locale.US, "%s%d", sMaskAddr, cur_ind_addr);
                SdmHandler.gLogger.putt("ScannerIP. nextConnectLlrp. scanConnect: %s\n",sCurrScanIP);
                procConnectList.add(sCurrScanIP);
                params_scan_llrp.sAddress = sCurrScanIP;
                interfScanner.scanConnect(params_scan_llrp);
                iCountProcAddress++;
                if (iCountProcAddress < iMaxSynch)//maxSynch
                    nextConnectLlrp();
            }
        }
    }

    /**
     * During a scan, a failure frees a slot and launches the next address. A connected result ends
     * the scan with reason 0 and returns false, and any other state returns true without a change.
     * After the scan has ended, a pending address is counted as a late failure.
     */
    public boolean setConnectResult (String sAddress, int connectionState){
        boolean bRes = false;
        SdmHandler.gLogger.putt("ScannerIP.setConnectResult[%s] state=%d iContFailed=%d iCountProcAddress=%d  bScanLLRPMode=%B procConnectList.size:%d\n",sAddress,connectionState, iContFailed, iCountProcAddress, bScanLLRPMode, procConnectList.size());
        if (bScanLLRPMode){
            if (connectionState == SioLlrpInterface.STATE_CONNECTION_FAIL) {
                procConnectList.remove(sAddress);
                interfScanner.scanDisconnect(sAddress);
                iContFailed++;
                iCountProcAddress --;
                nextConnectLlrp();
            }
            else if (connectionState == SioLlrpInterface.STATE_CONNECTED){
                procConnectList.remove(sAddress);
                endScanLlrp(0, sAddress);
                return false;
            }
            bRes = true;
        }
        else {
            bRes = procConnectList.remove(sAddress);
            //поздний ответ (пришел, когда сканирование уже остановлено)
            if (bRes){
                SdmHandler.gLogger.putt("ScannerIP.setConnectResult. Failed after stop scanning: %s\n", sAddress);
                interfScanner.scanDisconnect(sAddress);
                iContFailed++;
                iCountProcAddress --;
            }

            // Returning true tells the caller that more late results are still expected.
            if (procConnectList.size() > 0){
                SdmHandler.gLogger.putt("ScannerIP.setConnectResult. Failed after stop scanning1: %s [procConnectList.size=%d]\n", sAddress, procConnectList.size());
                bRes = true;
            }
        }
        SdmHandler.gLogger.putt("ScannerIP.setConnectResult bRes: %B\n", bRes);
        return bRes;
    }

    /**
     * Returns 0 when the scan starts, or 3 for an invalid address. cur_ind_addr is moved back by
     * one so the first increment lands on the start address, for example 10 to 9 and back to 10.
     */
    public int start(String sStartAddress){
        int res = checkIP(sStartAddress);
        if (res == 0){
            this.sStartAddress = sStartAddress;
            bScanLLRPMode   = true;
            iContFailed = 0;
            cur_ind_addr--;
            nextConnectLlrp();
        }
        else
            res = 3;
        SdmHandler.gLogger.putt("ScannerIP.start. RES=%d\n", res);
        return res;
    }

    public void stop (){
        // Reason 3 is reported even when no scan is running, and attempts already launched stay in
        // procConnectList.
        bScanLLRPMode = false;
        endScanLlrp(3, "");
    }
}
