/*
 * Holds a confidence value and a list of integer factors; getFactors returns the live list, so
 * anything added through it changes this object.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

public class LocationConfidenceFactors {
    LocationConfidenceFactors() {
    }

    protected void setConfidence(short confidence) {
        this.confidence = confidence;
    }

    public short getConfidence() {
        return this.confidence;
    }

    public List<Integer> getFactors() {
        return this.factors;
    }

    private short confidence;
    private List<Integer> factors = new ArrayList<Integer>();
}
