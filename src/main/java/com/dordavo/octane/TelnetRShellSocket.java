package com.dordavo.octane;

/**
 * An {@link RShellSocket} that uses a Telnet connection.
 */

public class TelnetRShellSocket implements RShellSocket {
}
