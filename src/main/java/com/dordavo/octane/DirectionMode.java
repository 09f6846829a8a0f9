/*
 * Each mode wraps its code in one DordavoDirectionRFMode made at enum load; getLlrpValue returns
 * that same object every call.
 */
package com.dordavo.octane;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionRFMode;

public enum DirectionMode
{
  HighPerformance(1),
  HighSensitivity(0);

  private final DordavoDirectionRFMode llrpValue;

  DirectionMode(int llrpValue) { this.llrpValue = new DordavoDirectionRFMode(llrpValue); }

  DordavoDirectionRFMode getLlrpValue() { return llrpValue; }
}
