package com.dordavo.octane;

/**
 * Tag report listener interface.
 */
public interface TagReportListener {

    /**
     * Occurs when tags have been reported.
     *
     * @param reader    The reader instance
     * @param tagReport The tag report
     */
    void onTagReported(DordavoReader reader, TagReport tagReport);
}
