package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for a trigger configuration the server cannot accept or delete.
 */
public class InvalidTriggerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidTriggerException(String message) {
        super(message);
    }
}
