package com.dordavo.octane;

/**
 * Represents a target tag.
 */
public class TargetTag {
}
