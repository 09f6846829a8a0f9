/*
 * A type with no fields or methods of its own.
 */
package com.dordavo.octane;

public class PcBits {
}
