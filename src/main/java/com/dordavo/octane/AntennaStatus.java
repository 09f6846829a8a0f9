package com.dordavo.octane;

/**
 * Describes the connection status of an antenna port.
 */
public class AntennaStatus
{
    /**
     * Setters take a port number and a connected flag.
     */
    public void setPortNumber( short portNumber )
    {
    	
    }
    
    protected void setConnected( boolean connected )
    {
    	
    }
}
