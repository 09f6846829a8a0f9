package com.dordavo.octane;

/**
 * Enum used to store communications standard type definitions.
 */
public enum CommunicationsStandardType
{
  Unspecified( 0 ),
  US_FCC_Part_15( 1 ),
  ETSI_302_208( 2 ),
  ETSI_300_220( 3 ),
  Australia_LIPD_1W( 4 ),
  Australia_LIPD_4W( 5 ),
  Japan_ARIB_STD_T89( 6 ),
  Hong_Kong_OFTA_1049( 7 ),
  Taiwan_DGT_LP0002( 8 ),
  Korea_MIC_Article_5_2( 9 );
  
  private int code;
  
  private CommunicationsStandardType(int code)
  { this.code = code;}
  
  /**
   * Scans the ten constants in order; an unknown code returns null rather than throwing.
   */
  static CommunicationsStandardType fromCode(int code)
  {
    for(CommunicationsStandardType t : CommunicationsStandardType.values())
      if(t.getCode() == code)
        return t;
    return null;
  }
  
  /** Returns the communications standard code represented by this object type.**/
  public int getCode() { return this.code; }
}
