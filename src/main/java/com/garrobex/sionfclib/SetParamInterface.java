/*
 * Declares no members, so implementing it adds no methods.
 */
package com.garrobex.sionfclib;

public interface SetParamInterface {
}
