/*
 * Declares an empty public class: no fields, methods or explicit constructors.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

public class OpticonParamValue {

}
