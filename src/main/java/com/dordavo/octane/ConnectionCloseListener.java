package com.dordavo.octane;

/**
 * Used by anyone implementing a ConnectionCloseEvent listener.
 *
 */
public interface ConnectionCloseListener {
  /**
   * Called by the reader when the connection to the reader has successfully been closed.
   *
   * @param reader the reader
   * @param connectionCloseEvent the event object
   */
  public void onConnectionClose(DordavoReader reader, ConnectionCloseEvent connectionCloseEvent);
}
