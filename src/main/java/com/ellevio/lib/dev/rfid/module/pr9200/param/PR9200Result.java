/*
 * Declares a class with no fields or methods of its own, so its instances carry no state.
 */
package com.ellevio.lib.dev.rfid.module.pr9200.param;

public class PR9200Result {
	
}
