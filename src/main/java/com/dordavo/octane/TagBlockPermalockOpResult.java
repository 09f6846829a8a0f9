package com.dordavo.octane;

/**
 * Represents the result of a tag block permalock operation.
 *
 */
public class TagBlockPermalockOpResult extends TagOpResult {

    /**
     * Empty body, so the permalock result passed in is not stored.
     */
    protected void applyPermalockResult(BlockPermalockResult value) {
    }
}
