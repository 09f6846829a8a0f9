package org.weldalia.ltk.generated.interfaces;

/**
 * Marks air-protocol data of a tag report (C1G2_PC, C1G2_CRC).
 */
public interface AirProtocolTagData {
}
