package com.hp.nis.agentmgr.common;

/**
 * Thrown by the agent manager server when no agent has the given address.
 */
public class AgentNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AgentNotFoundException(long agentID)
    {
        // The message carries the address as given, e.g. "No agent with address 7".
        super("No agent with address " + agentID);
    }

    public AgentNotFoundException(String msg)
    {
        super(msg);
    }
}
