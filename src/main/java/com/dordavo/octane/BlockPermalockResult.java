package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Block Permalock operation results.
 */
public enum BlockPermalockResult {

  /**
   * Success (0)
   */
  Success(0),
  /**
   * Insufficient_Power (1)
   */
  Insufficient_Power(1),
  /**
   * NonspecificTagError (2)
   */
  NonspecificTagError(2),
  /**
   * NonspecificReaderError (4)
   */
  NonspecificReaderError(4),
  /**
   * IncorrectPasswordError (5)
   */
  IncorrectPasswordError(5),
  /**
   * TagMemoryOverrunError (6)
   */
  TagMemoryOverrunError(6);

  /**
   * Codes skip 3, so fromCode(3) and any other unlisted code return null.
   */
  private static Map<Integer, BlockPermalockResult> resultsByCode = new HashMap<Integer, BlockPermalockResult>();
  private final int code;
  static {
    // Runs once at class load, after every constant exists.
    for (BlockPermalockResult result : BlockPermalockResult.values())
      BlockPermalockResult.resultsByCode.put(result.code, result);
  }

	private BlockPermalockResult(int code) {
    this.code = code;
  }

  /** Returns a {@link BlockPermalockResult} from the code value specified.
   * 
   * @param code The code value of the BlockPermalockResult.
   */
  public static BlockPermalockResult fromCode(int code) {
    return BlockPermalockResult.resultsByCode.get(code);
  }
  
}
