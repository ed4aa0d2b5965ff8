package com.hp.nis.agentmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;

/**
 * Classes that need to add a tab to the agent properties panel
 * implement this interface.
 */

public interface AgentTabContributorIF
{
	public AgentMgrTabBasePanel getTab(AgentMgrDialogIF mgrDlg,
							Agent agent, PropertyDB props);

	public String getTitle();
	public String getContributorID();
}
