package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents types of locking available for tag operations.
 */

public enum TagLockState {
    /**
     * Locks the memory bank or password.
     */
    Lock(0),

    /**
     * Permanently locks the memory bank or password.
     */
    Permalock(1),

    /**
     * Permanently unlocks the memory bank or password.
     */
    Permaunlock(2),

    /**
     * Unlocks the memory bank or password.
     */
    Unlock(3),

    /**
     * No lock state.
     */
    None(4);

    /**
     * Keyed by each constant's value; it is filled once when the class is loaded.
     */
    private static Map<Integer, TagLockState> valueToState;

    static {
        // Every value from 0 to 4 is distinct, so no entry overwrites another.
        valueToState = new HashMap<Integer, TagLockState>();
        for (TagLockState s : TagLockState.values()) {
            valueToState.put(s.value, s);
        }
    }

    private final int value;

    TagLockState(int value) {
        this.value = value;
    }
}
