package com.galsatix.netmgmt.automation.util;

/**
 * Thrown for a configuration whose settings are not valid for its capability.
 */
public class InvalidConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Message only; no constructor takes a cause.
     */
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
