/*
 * Sorts devices by getConnectTimeForCompare in descending order, so the device with the larger
 * value comes first.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import java.util.Comparator;

//кастомный класс сравнения
public class ConnectionComparator implements Comparator<SioDevice> {
    @Override
    public int compare(SioDevice left,SioDevice right) {
        Long t1 = left.getConnectTimeForCompare();
        Long t2 = right.getConnectTimeForCompare();

        return t2.compareTo(t1);
    }
}
