/*
 * Empty interface in this package; it declares no methods.
 */
package com.garrobex.sionfclib;

public interface TaskInteface {
}
