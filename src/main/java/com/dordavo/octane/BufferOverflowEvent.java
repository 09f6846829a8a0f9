package com.dordavo.octane;

/**
 * The Class BufferOverflowEvent.
 */
public class BufferOverflowEvent 
{

	/**
	 * Carries no data; the event itself is the signal.
	 */
	public BufferOverflowEvent()
	{

	}
}
