package org.weldalia.ltk.generated.interfaces;

/**
 * Marks the EPC of a tag report (EPCData or EPC_96).
 */
public interface EPCParameter {
}
