package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies the autostop mode
 */
public enum AutoStopMode {
  /** AutoStop disabled. */
  None(0),
  /** AutoStop duration. */
  Duration(1),
  /** AutoStop on a GPI. */
  GpiTrigger(2);

  private static Map<Integer, AutoStopMode> modesByCode = new HashMap<Integer, AutoStopMode>();

  /**
   * Codes 0 to 2 follow declaration order and must stay unique for the lookup map.
   */
  private final int code;
  static {
    for (AutoStopMode t : AutoStopMode.values()) {
      AutoStopMode.modesByCode.put(t.code, t);
    }
  }

  private AutoStopMode(int code) {
    this.code = code;
  }

}
