/*
 * Status of one GPI port, with protected setters for port and state that are used to build it.
 */
package com.dordavo.octane;

public class GpiStatus {
    protected void setPort(short port) {
    }

    protected void setState(boolean state) {
    }
}
