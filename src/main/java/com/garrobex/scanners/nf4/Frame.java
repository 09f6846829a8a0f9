/*
 * Declares an empty class that has no fields or methods.
 */
package com.garrobex.scanners.nf4;

public class Frame {
}
