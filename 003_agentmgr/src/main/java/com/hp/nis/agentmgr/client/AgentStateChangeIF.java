package com.hp.nis.agentmgr.client;

import com.hp.nis.model.Agent;

/**
 * Callers receive agent lifecycle and statistics events here and reflect them in the client tree,
 * using parentId and getRegionDbid to place the agent in a region.
 */
public interface AgentStateChangeIF {

	/**
	 * Signal that an agent state has changed. Need to be reflected in the
	 * client UI.
	 */
	public void agentStateChanged(Agent agent, int oldState, int newState);

	/**
	 * Stats are available for this agent
	 */
	public void agentStatsChanged(Agent agent, long newStats, int newStatsType);

	/**
	 * Signal that a new agent has been added
	 * @param newAgent - new agent to be added (not format: network/ip)
	 * @param parentId - region dbid of subnet that agent belongs to
	 */
	public void agentAdded(final Agent newAgent, final int parentId);

	/**
	 * Signal that an agent has been deleted
	 */
	public void agentDeleted(Agent agent);

	/**
	 * Signal that an agent has been updated
	 */
	public void agentUpdated(Agent agent);
	
	/**Get the region DBID this agent is currently in.
	 *
	 */
	public long getRegionDbid();
}
