/*
 * Tag filter settings: the mode starts as TagFilterMode.None and two TagFilter objects are created
 * with each instance; only the mode can be replaced, and the two filters are reached only through
 * their getters.
 */
package com.dordavo.octane;

public class FilterSettings
{
    private TagFilterMode mode = TagFilterMode.None;

	public TagFilterMode getMode() 
    {
        return mode;
    }

	public TagFilter getFilter1() 
    {
        return filter1;
    }

	public TagFilter getFilter2() 
    {
        return filter2;
    }

    public void setMode(TagFilterMode mode) 
    {
        this.mode = mode;
    }

    private TagFilter filter1 = new TagFilter();
    private TagFilter filter2 = new TagFilter();
}
