package com.welvavex.empower.abstractmsp;

/**
 * Class tasked with containing utility methods used by the abstractMSP
 * framework.
 */
class Util {
    /**
     * Rejects null with IllegalArgumentException rather than NullPointerException.
     */
    static <T> void checkNotNull(T obj, String errMsg) {
        if (obj == null) {
            throw new IllegalArgumentException(errMsg);
        }
    }

    static <T> void checkNotNull(T obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
    }
}
