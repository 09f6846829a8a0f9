package com.welvavex.empower.uart;

/**
 * Exception that will be thrown for all common errors, including
 * usage and runtime. Some errors may not specify an inner exception,
 * but will always have a descriptive error message.
 *
 * This class does not need any additional methods or attributes,
 * since the standard methods are sufficient.
 */
public class UartException extends Exception {
    /**
     * Takes no message and no cause, so getMessage() returns null for this form.
     */
    public UartException() {
    }

    /**
     * Construct this exception with a message and no inner
     * exception.
     */
    public UartException(String message) {
        super(message);
    }

    /**
     * Construct this exception with a message AND an inner
     * exception. You should "forward" the caught inner exception
     * to this one in most cases.
     */
    public UartException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Construct this exception with only an inner exception;
     * Its message will be inherited from the given exception.
     */
    public UartException(Throwable throwable) {
        // The message becomes the cause's toString(), or null when the cause is null.
        super(throwable);
    }
}
