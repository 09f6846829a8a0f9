/*
 * Declares a public class with only a no-argument constructor and no fields.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

import java.util.ArrayList;

public class OpticonParamValueList {

    public OpticonParamValueList() {
        new ArrayList<OpticonParamValue>();
    }
}
