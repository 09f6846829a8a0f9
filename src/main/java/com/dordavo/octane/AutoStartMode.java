package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies the autostart mode
 */
public enum AutoStartMode {
  /** Disabled for this object. */
  None(0),
  /** Trigger immediately. */
  Immediate(1),
  /** Trigger periodically. */
  Periodic(2),
  /** Trigger on a GPI. */
  GpiTrigger(3);

  private static Map<Integer, AutoStartMode > modesByCode = new HashMap<Integer, AutoStartMode >();

  /**
   * Codes 0 to 3 follow declaration order and must stay unique for the lookup map.
   */
  private final int code;
  static {
    for (AutoStartMode t : AutoStartMode.values()) {
      AutoStartMode.modesByCode.put(t.code, t);
    }
  }

  private AutoStartMode(int code) {
    this.code = code;
  }

  }
