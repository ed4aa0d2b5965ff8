package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;

import java.util.Vector;

/**
 * <pre>
 * The AgentTblToolbarHandler keeps the list of tool bar contributors.
 * Managers who want to contribute to the toolbar need to
 * implement the AgentToolBarContributorIF interface and add
 * themselves using the static method addAgentToolBarContributor().
 * </pre>
 */

public class AgentTblToolbarHandler
{
	/**
	 * Unused; this class is not Serializable.
	 */
	private static final long serialVersionUID = 1;


	/**
	 * The lazy creation is not synchronized, so concurrent first calls may create more than one
	 * instance.
	 */
	public static AgentTblToolbarHandler getInstance()
	{
		if ( s_this == null )
			s_this = new AgentTblToolbarHandler();

		return s_this;
	}

	public static void addAgentToolBarContributor(AgentToolBarContributorIF aahIf)
	{
		synchronized(s_tbContributors)
			{ s_tbContributors.add(aahIf); }
	}

	public static void removeAgentToolBarContributor(AgentToolBarContributorIF aahIf)
	{
		synchronized(s_tbContributors)
			{ s_tbContributors.remove(aahIf); }
	}

	/**
	 * Returns a copy made under the lock, so callers can iterate while contributors are added or
	 * removed.
	 */
	public static Vector<AgentToolBarContributorIF> getToolBarContributors()
	{
		Vector<AgentToolBarContributorIF> contributors;

		synchronized(s_tbContributors)
			{ contributors = (Vector<AgentToolBarContributorIF>)s_tbContributors.clone(); }

		return contributors;
	}

	private static AgentTblToolbarHandler s_this = null;
	private static Tracer s_trc = null;
	private static Vector s_tbContributors = new Vector<AgentToolBarContributorIF>(10);

	private AgentTblToolbarHandler()
	{
	}
}
