package com.dordavo.octane;

/**
 * Class that represents the configuration for the sectors of a multi-sector antenna
 */
public class SectorConfig {
}
