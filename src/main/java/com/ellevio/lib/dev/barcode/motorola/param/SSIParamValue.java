/*
 * Declares a public class with no fields or methods.
 */
package com.ellevio.lib.dev.barcode.motorola.param;

public class SSIParamValue {
}
