package com.dordavo.octane;

/**
 * Interface for a socket connected to an Dordavo reader RShell
 */
public interface RShellSocket {
}
