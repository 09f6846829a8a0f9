/*
 * Holds the settings of a built-in reader: its type, power, trigger key code and constant-read
 * mode, plus region, temperature and firmware text. It converts trigger key codes to and from the
 * entries of the trigger_scan_key_arr_sdm string array. Both converters rely on the same
 * index-to-key-code pairing for indexes 0 to 13, so the array order and the two if-chains must
 * change together. toString names the reader through BuiltInReader.builtInTypeToName.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.view.KeyEvent;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReader;

import java.util.Arrays;
import java.util.List;

public class BuiltInScannerSettings{

    public int builtin_type; // 0
    public int reader_power;
    public int triggerScanKeyCode;
    public boolean constant_read_mode; // OFF
    public String region;
    public String temperature;
    public String firmware;
    Context mContext;

    /**
     * Defaults: type 0, power 15, trigger key 0 (KEYCODE_UNKNOWN), constant read off and empty
     * strings. The context is kept for toString.
     */
    public BuiltInScannerSettings(Context context){
        mContext = context;
        builtin_type = 0;
        constant_read_mode = false;
        reader_power = 15;
        triggerScanKeyCode = 0; // KEYCODE_UNKNOWN == 0
        region = "";
        temperature = "";
        firmware = "";
    }

    /**
     * Matches keyString against the array entries in index order, and the first equal entry wins.
     * keyString must be non-null because equals is called on it. An array shorter than 14 entries
     * throws IndexOutOfBoundsException when no earlier entry matched. No match returns 0, the same
     * as index 0. Example: the entry at index 3 yields KEYCODE_F1 (131); index 9 yields F8, since
     * F7 has no entry.
     */
    public static int StringKeyToIntKey(Context con, String keyString){
        int keyCode = 0;

        String[] arr = con.getResources().getStringArray(R.array.trigger_scan_key_arr_sdm);
        List<String> priorityList = Arrays.asList(arr);

        if(keyString.equals(priorityList.get(0))){
            keyCode = 0;
        }
        else if(keyString.equals(priorityList.get(1))){
            keyCode = 18;
        }
        else if(keyString.equals(priorityList.get(2))){
            keyCode = 155;
        }
        else if(keyString.equals(priorityList.get(3))){
            keyCode = KeyEvent.KEYCODE_F1; //KEYCODE_F1 = 131
        }
        else if(keyString.equals(priorityList.get(4))){
            keyCode = KeyEvent.KEYCODE_F2; //KEYCODE_F2 = 132
        }
        else if(keyString.equals(priorityList.get(5))){
            keyCode = KeyEvent.KEYCODE_F3; //KEYCODE_F3 = 133
        }
        else if(keyString.equals(priorityList.get(6))){
            keyCode = KeyEvent.KEYCODE_F4; //KEYCODE_F4 = 134
        }
        else if(keyString.equals(priorityList.get(7))){
            keyCode = KeyEvent.KEYCODE_F5; //KEYCODE_F5 = 135
        }
        else if(keyString.equals(priorityList.get(8))){
            keyCode = KeyEvent.KEYCODE_F6; //KEYCODE_F6 = 136
        }
        else if(keyString.equals(priorityList.get(9))){
            keyCode = KeyEvent.KEYCODE_F8; //KEYCODE_F8 = 138
        }
        else if(keyString.equals(priorityList.get(10))){
            keyCode = KeyEvent.KEYCODE_F9; //KEYCODE_F9 = 139
        }
        else if(keyString.equals(priorityList.get(11))){
            keyCode = KeyEvent.KEYCODE_F10; //KEYCODE_F10 = 140
        }
        else if(keyString.equals(priorityList.get(12))){
            keyCode = KeyEvent.KEYCODE_F11; //KEYCODE_F11 = 141
        }
        else if(keyString.equals(priorityList.get(13))){
            keyCode = KeyEvent.KEYCODE_F12; //KEYCODE_F12 = 142
        }

        SdmHandler.gLogger.putt("StringKeyToIntKey: [%s]->[%d]\n", keyString, keyCode);

        return(keyCode);
    }

    @Override
    public String toString(){
        // The name depends only on builtin_type and is resolved through the context saved by the
        // constructor.
        String res = BuiltInReader.builtInTypeToName(mContext, builtin_type);
        return (res);
    }


    /**
     * Reverse of StringKeyToIntKey, indexing the same array. A key code with no branch returns the
     * literal "UNKNOWN", not an array entry. Example: KEYCODE_F7 (137) gives "UNKNOWN", and
     * StringKeyToIntKey then maps that back to 0 unless an array entry equals "UNKNOWN".
     */
    public static String IntKeyToStringKey(Context con, int keyCode){
        String keyString = "UNKNOWN";

        String[] arr = con.getResources().getStringArray(R.array.trigger_scan_key_arr_sdm);
        List<String> priorityList = Arrays.asList(arr);

        if(keyCode == KeyEvent.KEYCODE_UNKNOWN){
            keyString = priorityList.get(0);
        }
        else if(keyCode == 18){
            keyString = priorityList.get(1);

        }
        else if(keyCode == 155){
             keyString = priorityList.get(2);

        }
        else if(keyCode == KeyEvent.KEYCODE_F1){ //KEYCODE_F1 = 131
            keyString = priorityList.get(3);

        }
        else if(keyCode == KeyEvent.KEYCODE_F2){ //KEYCODE_F2 = 132
            keyString = priorityList.get(4);

        }
        else if(keyCode == KeyEvent.KEYCODE_F3){ //KEYCODE_F3 = 133
            keyString = priorityList.get(5);

        }
        else if(keyCode == KeyEvent.KEYCODE_F4){ //KEYCODE_F4 = 134
            keyString = priorityList.get(6);

        }
        else if(keyCode == KeyEvent.KEYCODE_F5){ //KEYCODE_F5 = 135
            keyString = priorityList.get(7);

        }
        else if(keyCode == KeyEvent.KEYCODE_F6){ //KEYCODE_F6 = 136
            keyString = priorityList.get(8);

        }
        else if(keyCode == KeyEvent.KEYCODE_F8){ //KEYCODE_F8 = 138
            keyString = priorityList.get(9);

        }
        else if(keyCode == KeyEvent.KEYCODE_F9){ //KEYCODE_F9 = 139
            keyString = priorityList.get(10);

        }
        else if(keyCode == KeyEvent.KEYCODE_F10){ //KEYCODE_F10 = 140
            keyString = priorityList.get(11);

        }
        else if(keyCode == KeyEvent.KEYCODE_F11){ //KEYCODE_F11 = 141
            keyString = priorityList.get(12);

        }
        else if(keyCode == KeyEvent.KEYCODE_F12){ //KEYCODE_F12 = 142
            keyString = priorityList.get(13);
        }


        SdmHandler.gLogger.putt("IntKeyToStringKey.: [%d]->[%s]\n", keyCode, keyString);

        return(keyString);
    }
}
