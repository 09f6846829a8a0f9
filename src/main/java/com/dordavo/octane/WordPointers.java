/*
 * Declares an empty class with no fields or methods.
 */
package com.dordavo.octane;

public class WordPointers {
}
