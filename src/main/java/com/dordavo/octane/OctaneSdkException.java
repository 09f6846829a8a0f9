package com.dordavo.octane;

/**
 * Octane SDK exception.
 */
public class OctaneSdkException extends Exception {
    /**
     * Primary CTOR for this object
     * */
    protected OctaneSdkException(String message) {
        // The constructor is protected, so only this package or subclasses can create the
        // exception.
        super(message);
    }
}
