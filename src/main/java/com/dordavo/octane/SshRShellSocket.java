package com.dordavo.octane;

/**
 * A class that implements the RShellSocket interface for SSH connections
 */
public class SshRShellSocket implements RShellSocket {
}
