package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for an automation (policy) that is missing or cannot be built or run.
 */
public class InvalidAutomationException extends Exception {

    /**
     * Changing this breaks reading instances serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidAutomationException(String message) {
        super(message);
    }
}
