package com.dordavo.octane;

/**
 * Perform a tag block permalock operation on the air.
 *
 */
public class TagBlockPermalockOp extends TagOp{

    /**
     * Constructs a new TagBlockPermalockOp.
     */
    public TagBlockPermalockOp() {
        // TagOp's no-arg constructor runs before anything in this body.
        super();
        new TagData();
    }

}
