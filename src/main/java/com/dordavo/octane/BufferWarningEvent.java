package com.dordavo.octane;

/**
 * This event tells the user that the report buffer is in a warning state.
 */
public class BufferWarningEvent 
{
	/** Byte representing data fill level */
	private byte fillLevel;

	/**
	 * Returns the fill level of data that is in the warning state.
	 */
	public byte getFillLevel() 
	{
		// Java byte is signed, so a level above 127 reads as negative, e.g. 200 reads as -56.
		return this.fillLevel;
	}

	/**
	 * Sets the fill level of data that is in the warning state.
	 *
	 * @param fillLevel the new fill level
	 */
	protected void setFillLevel (byte fillLevel)
	{
		this.fillLevel = fillLevel;
	}
}
