package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the name of tag model.
 */
public enum TagModelName {
    /**
     * Other uses code 0, so fromCode(0) returns Other as well as any unknown code.
     */
    Other(0),
    /**
     * Monza 4 Qt
     */
    Monza4QT(0x1105),
    /**
     * Monza 4 U
     */
    Monza4U(0x1104),

    /**
     * Monza 4 E
     */
    Monza4E(0x110C),
    /**
     * Monza 4 D
     */
    Monza4D(0x1100),
    /**
     * Monza 5
     */
    Monza5(0x1130),
    /**
     * Monza 5 U
     */
    Monza5U(0x1132),
    /**
     * MonzaX 2K Dura
     */
    MonzaX_2K_Dura(0x1140),

    /**
     * MonzaX 8K Dura
     */
    MonzaX_8K_Dura(0x1150),

    /**
     * Monza R6
     */
    MonzaR6(0x1160),

    /**
     * Monza R6-P
     */
    MonzaR6_P(0x1170),

    /**
     * Monza R6-A
     */
    MonzaR6_A(0x1171),

    /**
     * Monza S6-C
     */
    MonzaS6_C(0x1173);

    /**
     * Filled once when the class loads; every code is distinct, so each constant can be looked up
     * by its code.
     */
    private static Map<Integer, TagModelName> byCode = new HashMap<Integer, TagModelName>();

    static {
        for (TagModelName e : TagModelName.values()) {
            byCode.put(e.code, e);
        }
    }

    private final int code;

    TagModelName(int code) {
        this.code = code;
    }

    /**
     * Gets the tag model name by code.
     *
     * @param code Represents model code attribute of {@link TagModelName}
     * @return instance of {@link TagModelName} related to code parameter, {@link TagModelName#Other} otherwise.
     */
    public static TagModelName fromCode(int code) {
        // Codes that are not listed return Other rather than null.
        TagModelName name = byCode.get(code);
        return name != null ? name : TagModelName.Other;
    }
}
