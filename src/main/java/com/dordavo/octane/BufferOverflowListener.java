package com.dordavo.octane;

/**
 * Used by anyone implementing a BufferOverflowEvent listener.
 *
 */
public interface BufferOverflowListener {
  /**
   * Function that you implement to receive notification of
   * a buffer overflow.
   *
   * @param reader the reader
   * @param bufferOverflowEvent the event object
   */
  public void onBufferOverflow(DordavoReader reader, BufferOverflowEvent bufferOverflowEvent);
}
