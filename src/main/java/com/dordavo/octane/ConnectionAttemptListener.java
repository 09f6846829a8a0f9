package com.dordavo.octane;

/**
 * Used by anyone implementing a ConnectionAttemptEvent listener.
 *
 */
public interface ConnectionAttemptListener {
  /**
   * Called by the reader for each attempt to connect to a reader.
   *
   * @param reader the reader
   * @param connectionAttemptEvent the event object
   */
  public void onConnectionAttempt(DordavoReader reader, ConnectionAttemptEvent connectionAttemptEvent);
}
