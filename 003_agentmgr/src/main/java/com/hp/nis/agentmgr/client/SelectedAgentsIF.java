package com.hp.nis.agentmgr.client;

import com.hp.nis.model.Agent;

import java.util.Vector;

/**
 * Implemented by views that can report which agents the user has selected.
 */
public interface SelectedAgentsIF {
	/**
	 * Returns selected agents
	 * @return the selected agents
	 */
	public Vector<Agent> getSelectedAgents();
}
