/*
 * Public class with no fields or methods, so its instances carry no state.
 */
package com.dordavo.octane;

public class BitPointers 
{
}
