/*
 * Checked exception declared by the AgentAdapter methods, with the four standard Exception
 * constructors.
 */
package com.welvavex.empower;

public class ModuleManagerException extends Exception {
    /**
     * A fixed id keeps serialized instances readable across builds of this class.
     */
    private static final long serialVersionUID = -5630900356125955583L;

    public ModuleManagerException() {
        super();
    }

    public ModuleManagerException(String detailMessage) {
        super(detailMessage);
    }

    public ModuleManagerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ModuleManagerException(Throwable throwable) {
        super(throwable);
    }
}
