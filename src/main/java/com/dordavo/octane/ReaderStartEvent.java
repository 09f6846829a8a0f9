package com.dordavo.octane;

/**
 * Class that represents the data provided when a reader starts
 */
public class ReaderStartEvent {
}
