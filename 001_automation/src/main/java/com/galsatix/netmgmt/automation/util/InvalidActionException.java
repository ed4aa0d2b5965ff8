package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for an action configuration or action request the server cannot accept.
 */
public class InvalidActionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidActionException(String message) {
        super(message);
    }
}
