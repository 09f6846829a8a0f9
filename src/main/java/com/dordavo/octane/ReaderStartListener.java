package com.dordavo.octane;

/**
 * Receives notifications when a reader starts.
 */
public interface ReaderStartListener {
    /**
     * Reader start event - triggered as the reader is starting.
     *
     * @param reader     Reader that has started.
     * @param startEvent Object containing information about the reader start event.
     */
    void onReaderStart(DordavoReader reader, ReaderStartEvent startEvent);
}
