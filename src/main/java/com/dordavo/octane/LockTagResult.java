/*
 * Lock tag result type with no fields or methods.
 */
package com.dordavo.octane;

public class LockTagResult 
{
}
