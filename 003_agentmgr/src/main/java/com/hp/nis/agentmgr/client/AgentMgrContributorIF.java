package com.hp.nis.agentmgr.client;

/**
 * Interface to implement to accept tab contributors for agent types
 */
public interface AgentMgrContributorIF {

  /**
   * Registers an AgentTabContributorIF for the given agent type.
   */
  public void addTabContributor(AgentTabContributorIF atc, String agentType);

}
