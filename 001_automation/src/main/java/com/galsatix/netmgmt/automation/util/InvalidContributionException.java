package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for a capability contribution that cannot be registered.
 */
public class InvalidContributionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidContributionException(String message) {
        super(message);
    }
}
