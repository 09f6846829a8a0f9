/*
 * Hub status type whose setters take a port number and a HubFaultStatus.
 */
package com.dordavo.octane;

public class AntennaHubStatus 
{

	public void setPortNumber( short portNumber )
	{
		
	}

	public void setFaultStatus( HubFaultStatus status )
	{

	}

}
