package com.welvavex.empower;

class Util {
    /**
     * Raise an exception if the parameter is null.
     * @param ref expression to evaluate to null
     * @param msg exception message if ref is null
     * @param <T> parameter type
     */
    static <T> void checkNotNull(final T ref, final String msg) {
        // Null is reported as IllegalArgumentException, not NullPointerException, so callers
        // catching either type must account for this.
        if (ref == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Raise an exception if the parameter is null.
     * @param ref expression to evaluate to null
     * @param <T> parameter type
     */
    static <T> void checkNotNull(final T ref) {
        // Uses a generic message, so the failing parameter is not named in the exception.
        checkNotNull(ref, "Parameter is null!");
    }
}
