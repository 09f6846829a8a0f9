package com.dordavo.octane;

/**
 * A class for sending remote shell queries and getting replies back
 */
public class RshellEngine {
}
