/*
 * Collects tags in an initially empty list that addTag extends.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

public class TagReport {
    private List<Tag> tags;

    protected TagReport() {
        this.tags = new ArrayList<Tag>();
    }

    /**
     * Gets a list of tags.
     */
    public List<Tag> getTags() {
        // Returns the same list object, not a copy.
        return this.tags;
    }

    protected void addTag(Tag t) {
        this.tags.add(t);
    }

}
