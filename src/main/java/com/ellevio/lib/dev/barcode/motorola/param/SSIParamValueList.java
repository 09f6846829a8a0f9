/*
 * Defines a class with a public no-argument constructor; it keeps no fields or other state.
 */
package com.ellevio.lib.dev.barcode.motorola.param;

import com.ellevio.lib.dev.barcode.motorola.type.SSIBeepCodeType;

import java.util.ArrayList;

public class SSIParamValueList {
    public SSIParamValueList() {
        SSIBeepCodeType type = SSIBeepCodeType.NoChange;
        new ArrayList<>();
    }
}
