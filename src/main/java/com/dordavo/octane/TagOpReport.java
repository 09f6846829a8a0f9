package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a tag operation report.
 */
public class TagOpReport {

    /**
     * Results are kept in insertion order; getResults returns this same list rather than a copy.
     */
    private List<TagOpResult> results = new ArrayList<TagOpResult>();

    /**
     * Gets a list of {@link TagOpResult}
     */
    public List<TagOpResult> getResults() {
        return results;
    }

    protected void addResult(TagOpResult result) {
        results.add(result);
    }
}
