/*
 * BasicTag variant whose only change is setting currentOffset to 10.
 */
package com.garrobex.sionfclib;

public class TagUltralightC extends BasicTag {
    TagUltralightC(BasicTagInterface tsk) {
        super(tsk);
        currentOffset = 10;
    }
}
