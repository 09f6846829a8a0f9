package com.dordavo.octane;

/**
 * Used by anyone implementing a ConnectionLost event listener.
 *
 */
public interface ConnectionLostListener {
  /**
   * Called by the reader when the connection to the reader is lost.
   *
   * @param reader the reader
   */
  public void onConnectionLost(DordavoReader reader);
}
