package com.dordavo.octane;

/**
 * Result of an asynchronous connect.
 */
public enum ConnectAsyncResult
{
  /** Async connect was successful. */
  Success,
  /** Asynchronous connect failed. */
  Failure
}
