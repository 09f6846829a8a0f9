package com.dordavo.octane;

/**
 * Used by anyone implementing an antenna change event listener.
 */
public interface AntennaChangeListener {
  /**
   * Receives the reader that raised the event and the AntennaEvent describing the change.
   */
  public void onAntennaChanged(DordavoReader reader, AntennaEvent antennaEvent);
}
