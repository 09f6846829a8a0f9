package com.dordavo.octane;

/**
 * Receives the direction reports of a reader in direction mode.
 */
public interface DirectionReportListener {
    void onDirectionReported(DordavoReader reader, DirectionReport report);
}
