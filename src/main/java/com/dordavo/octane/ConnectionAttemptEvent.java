package com.dordavo.octane;

/**
 * This event tells the user that the SDK is attempting to connect the reader.
 *
 */
public class ConnectionAttemptEvent 
{
}
