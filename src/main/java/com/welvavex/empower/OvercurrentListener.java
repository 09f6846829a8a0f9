package com.welvavex.empower;

/**
 * Classes implement this to define a listener for global overcurrent condition.
 */
public interface OvercurrentListener {
    /**
     * Notify of global overcurrent status.
     *
     * @param inOvercurrent The global overcurrent status
     */
    @SuppressWarnings("unused")
    void globalOcChanged(boolean inOvercurrent);
}
