package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for a model object that is not of the kind a capability works on.
 */
public class InvalidModelObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidModelObjectException(String message) {
        super(message);
    }
}
