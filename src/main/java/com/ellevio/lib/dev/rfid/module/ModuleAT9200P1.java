/*
 * Empty class with no fields, constructors or methods.
 */
package com.ellevio.lib.dev.rfid.module;

public class ModuleAT9200P1 {

}
