package com.dordavo.octane;

/**
 * The Class AntennaIds.
 *
 */
public class AntennaIds 
{
}
