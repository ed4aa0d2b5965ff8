package com.hp.nis.agentmgr.client;

/**
 * <pre>
 * Implemented by classes that contribute tool bar actions
 * for the selected agents.
 * </pre>
 */

public interface AgentToolBarContributorIF
{
	public AgentActionFactoryIF getAgentToolFactory(
							SelectedAgentsIF selectedAgents);
}
