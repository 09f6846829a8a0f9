/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ellevio.lib.dev.barcode.honeywell.param;

public class HoneywellParamMenu {
}
