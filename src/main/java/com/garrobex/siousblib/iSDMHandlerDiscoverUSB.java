/*
 * Registers discovery callbacks and asks for the attached devices to be posted.
 */
package com.garrobex.siousblib;

public interface iSDMHandlerDiscoverUSB {
     void setCallbacksDiscoverUSB(iSDMCallbackDiscoverUSB callbacks);
     void postListOfAttachedUSBDevices();
}
