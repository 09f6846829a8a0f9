package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies the antenna event type of an {@link AntennaEvent}.
 */
public enum AntennaEventType
{
  AntennaDisconnected(0),
  AntennaConnected(1);
  
  /**
   * Codes with no constant come back as null from fromCode, e.g. fromCode(2).
   */
  private static Map<Integer, AntennaEventType> typesByCode = new HashMap<Integer, AntennaEventType>();
  
  private final int code;
  
  /**
   * Fills the lookup once at class load; codes must stay unique or a later constant overwrites an
   * earlier one.
   */
  static
  {
    for(AntennaEventType type : AntennaEventType.values())
      AntennaEventType.typesByCode.put(type.code, type);
  }
  
  private AntennaEventType(int code) { this.code = code; }
  
  /** Returns an {@link AntennaEventType} from the code value specified.
   * 
   * @param code The code value of the AntennaEventType.
   */
  public static AntennaEventType fromCode(int code) { return AntennaEventType.typesByCode.get(code); }
}
