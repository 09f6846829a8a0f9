package org.weldalia.ltk.types;

/**
 * Marks a field type whose values are named LLRP enumeration codes.
 */
public interface LLRPEnumeration {
}
