package com.dordavo.octane;

/**
 *  GPI change event listener.
 */
public interface GpiChangeListener {
    /**
     * Called with the reader that raised the GPI event.
     */
    void onGpiChanged(DordavoReader reader, GpiEvent e);
}
