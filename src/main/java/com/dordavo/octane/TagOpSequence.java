/*
 * Each new sequence bumps a class-wide counter, shared by all instances and guarded by a lock on
 * the class object.
 */
package com.dordavo.octane;

import java.util.ArrayList;

/**
 * Represents a sequence of tag operations.
 */
public class TagOpSequence {

    public TagOpSequence() {
        new TargetTag();
        new ArrayList<TagOp>();
        initialize();
    }

    private static int counter = 0;

    private void incrementCounter() {
        synchronized (TagOpSequence.class) {
            // Wraps to 1 instead of incrementing past Integer.MAX_VALUE, so the counter never
            // overflows to a negative value.
            if (TagOpSequence.counter == Integer.MAX_VALUE) {
                TagOpSequence.counter = 1;
            } else {
                TagOpSequence.counter++;
            }
        }
    }

    private void initialize() {
        incrementCounter();
        SequenceTriggerType transmitTrigger = SequenceTriggerType.ExecutionCount;
        SequenceState state = SequenceState.Active;
    }
}
