package com.hp.nis.agentmgr.client;

import javax.swing.Action;

/**
 * An interface for agent manager action factories
 * 
 * @category	com.hp.nis.agentmgr.client
 */
public interface AgentActionFactoryIF
{
    /**
     * Returns an action
     * @return an action
     */
    public Action getAgentActionHandler();
    
    /**
     * Called when agents are selected, so that the state of this action 
     * handler may be updated appropriately.
     * @param type  The selection event type.
     */
    public void agentsSelected(int type);
}
