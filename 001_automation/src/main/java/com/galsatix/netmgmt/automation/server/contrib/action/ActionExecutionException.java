package com.galsatix.netmgmt.automation.server.contrib.action;

/**
 * Thrown by an action capability that cannot execute or roll back an action execution
 * descriptor, e.g. one of another action type.
 */
public class ActionExecutionException extends Exception {

    /**
     * Exceptions are serializable, and a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public ActionExecutionException(String message) {
        super(message);
    }
}
