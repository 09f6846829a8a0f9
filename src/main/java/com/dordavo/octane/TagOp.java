package com.dordavo.octane;

/**
 * Represents any tag operation.
 */
public class TagOp {

    /**
     * An ID that will be assigned to each instance of a TagOp-derived class.
     * Values run from 1 to 32767 and then wrap around.
     */
    public short opId;

    /**
     * Shared across all instances, and only read or changed while holding the TagOp class lock.
     */
    private static short lastId = 0;

    public TagOp() {
        assignId();
    }

    private void generateId() {
        synchronized (TagOp.class) {
            // After 32767 the counter returns to 1, so ids stay positive and 0 is never assigned.
            if (TagOp.lastId == 32767) {
                TagOp.lastId = 1;
            } else {
                TagOp.lastId++;
            }

            this.opId = TagOp.lastId;
        }
    }

    /**
     * Runs from the constructor, so every instance, including subclasses, gets an id when created.
     */
    private void assignId() {
        generateId();
    }
}
