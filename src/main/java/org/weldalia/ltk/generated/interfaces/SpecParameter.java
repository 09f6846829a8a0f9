package org.weldalia.ltk.generated.interfaces;

/**
 * Marks a spec of an ROSpec (AISpec or a vendor spec).
 */
public interface SpecParameter {
}
