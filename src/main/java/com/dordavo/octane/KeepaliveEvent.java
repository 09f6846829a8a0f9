package com.dordavo.octane;

/**
 * Keepalive message.
 */
public class KeepaliveEvent {
}
