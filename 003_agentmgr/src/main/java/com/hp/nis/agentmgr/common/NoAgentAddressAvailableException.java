package com.hp.nis.agentmgr.common;

/**
 * Thrown when an agent is added or cloned but every agent address is already taken.
 */
public class NoAgentAddressAvailableException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoAgentAddressAvailableException(String msg)
    {
        // The server's message names the address count, e.g. "All 255 agent addresses are in use".
        super(msg);
    }
}
