package com.dordavo.octane;

/**
 * Enumeration that specifies the type of connection to be established with a remote
 * shell on an Dordavo reader
 */
public enum RShellConnectionType {
    /**
     * A connection is established using the telnet communications protocol.
     */
    Telnet,

    /**
     * A connection is established using the Secure Shell (SSH) communications protocol.
     */
    Ssh
}
