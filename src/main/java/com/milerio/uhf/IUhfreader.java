/*
 * Declares an empty interface with no methods to implement.
 */
package com.milerio.uhf;

public interface IUhfreader {
}
