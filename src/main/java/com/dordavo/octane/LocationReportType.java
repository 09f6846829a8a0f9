/*
 * Location report kinds with codes 0 to 2; fromCode returns null for an unknown code such as 3.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum LocationReportType 
{
    Entry(0), Update(1), Exit(2);
    LocationReportType(int code) 
    {
        this.code = code;
    }

    public static LocationReportType fromCode(int code) 
    {
        return byCode.get(code);
    }

    private final int code;
    /**
     * Must come before the static block that fills it, because static initializers run in textual
     * order.
     */
    private static Map<Integer, LocationReportType> byCode = new HashMap<Integer, LocationReportType>();

    static 
    {
        for (LocationReportType s : LocationReportType.values()) 
        {
            byCode.put(s.code, s);
        }
    }
}
