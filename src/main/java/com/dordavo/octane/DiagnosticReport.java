package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DiagnosticReport is an event object containing diagnostic values.
 */
public class DiagnosticReport
{
    /**
     * Contains the integer diagnostic values.
     */
    private List<Integer> reportValues;


    /**
     * Instantiates a new diagnostic report.
     */
    DiagnosticReport()
    {
        this.reportValues = new ArrayList<Integer>();
    }


    /**
     * This method is used internally to create a new DiagnosticReport object.
     *
     * @param value the value to be added
     */
    protected void addValue( Integer value )
    {
        // Values keep insertion order; duplicates and null are kept as given.
        this.reportValues.add( value );
    }
}
