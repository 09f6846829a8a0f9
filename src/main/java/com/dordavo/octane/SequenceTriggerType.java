package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the sequence trigger type.
 */
public enum SequenceTriggerType {
    /**
     * Trigger for the tag operation sequence is disabled.
     */
    None(0),

    /**
     * Trigger for the tag operation sequence is based on execution count.
     */
    ExecutionCount(1);

    /**
     * None is code 0 and ExecutionCount is code 1. The map is filled after both constants are
     * constructed.
     */
    private static Map<Integer,SequenceTriggerType> typesByCode = new HashMap<Integer, SequenceTriggerType>();
    static {
        for(SequenceTriggerType value : SequenceTriggerType.values()) {
            typesByCode.put(value.code, value);
        }
    }

    private final int code;
    private SequenceTriggerType(int code){
        this.code = code;
    }
}
