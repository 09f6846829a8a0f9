/*
 * Argument guards that throw IllegalArgumentException on null, with an optional message.
 */
package com.welvavex.empower.uart;

class Util {
    static <T> void checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    static <T> void checkNotNull(T obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
    }
}
