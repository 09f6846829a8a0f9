package com.dordavo.octane;

/**
 * Receives notifications when a reader stops.
 */
public interface ReaderStopListener {
    /**
     * Reader stop event - triggered as the reader is stopping.
     *
     * @param reader    Reader that has stopped.
     * @param stopEvent Object containing information about the reader stop event.
     */
    void onReaderStop(DordavoReader reader, ReaderStopEvent stopEvent);
}
