/*
 * Tag variant that only sets currentOffset to 11 over BasicTag.
 */
package com.garrobex.sionfclib;

public class TagMifare2K_S extends BasicTag {
    TagMifare2K_S(BasicTagInterface tsk) {
        super(tsk);
        currentOffset = 11;
    }
}
