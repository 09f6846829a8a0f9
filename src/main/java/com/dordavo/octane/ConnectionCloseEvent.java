package com.dordavo.octane;

/**
 * This event tells the user that the SDK has closed its connection with the reader.
 *
 */
public class ConnectionCloseEvent 
{
}
