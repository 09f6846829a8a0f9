package org.weldalia.ltk.generated.interfaces;

/**
 * Marks the result of one access OpSpec in a tag report.
 */
public interface AccessCommandOpSpecResult {
}
