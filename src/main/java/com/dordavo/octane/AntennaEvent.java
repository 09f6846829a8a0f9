/*
 * Carries the antenna port and event type of one antenna change; the port reads 0 and the type
 * null until the setters run.
 */
package com.dordavo.octane;

public class AntennaEvent 
{
	private short antennaPort;
	private AntennaEventType eventType;
	
	public short getAntennaPort()
	{
		return this.antennaPort;
	}
	
	public AntennaEventType getEventType()
	{
		return this.eventType;
	}
	
	public void setAntennaPort( short antennaPort )
	{
		this.antennaPort = antennaPort;
	}
	
	public void setEventType( AntennaEventType eventType )
	{
		this.eventType = eventType;
	}
}
