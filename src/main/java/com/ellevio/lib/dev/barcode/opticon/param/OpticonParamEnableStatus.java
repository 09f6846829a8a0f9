/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ellevio.lib.dev.barcode.opticon.param;

public class OpticonParamEnableStatus {
}
