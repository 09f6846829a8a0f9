/*
 * Two-state sequence enable flag whose constants carry integer codes, Disabled 0 and Active 1,
 * which the static block indexes into a code-to-constant map at class load.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the sequence state.
 *
 */
public enum SequenceState {
    /**
     * Sequence is disabled.
     */
    Disabled(0),

    /**
     * Sequence is enabled.
     */
    Active(1);

    private static Map<Integer,SequenceState> statesByCode = new HashMap<Integer, SequenceState>();
    static {
        for(SequenceState value : SequenceState.values()) {
            statesByCode.put(value.code, value);
        }
    }

    private final int code;
    private SequenceState(int code){
        this.code = code;
    }
}
