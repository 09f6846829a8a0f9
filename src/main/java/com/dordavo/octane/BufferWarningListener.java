package com.dordavo.octane;

/**
 * Used by anyone implementing a BufferWarningEvent listener.
 *
 */
public interface BufferWarningListener {
  /**
   * Function that you implement to receive notification of
   * a buffer warning.
   *
   * @param reader the reader
   * @param bufferWarningEvent the event object
   */
  public void onBufferWarning(DordavoReader reader, BufferWarningEvent bufferWarningEvent);
}
