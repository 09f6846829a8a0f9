package com.dordavo.octane;

/**
 * Class that represents the data provided when a reader stops
 */
public class ReaderStopEvent {
}
