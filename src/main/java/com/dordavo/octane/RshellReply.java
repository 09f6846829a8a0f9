package com.dordavo.octane;

/**
 * A simple class representing an RSHELL reply
 */
public class RshellReply {
}
