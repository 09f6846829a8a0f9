package com.dordavo.octane;

/**
 * Delegate definition assigned to onTagOpComplete callback.
 */
public interface TagOpCompleteListener {
    /**
     * Occurs when triggered spec operation is complete.
     *
     * @param reader    The reader instance
     * @param tagOpReport The tag report
     */
    void onTagOpComplete(DordavoReader reader, TagOpReport tagOpReport);
}
