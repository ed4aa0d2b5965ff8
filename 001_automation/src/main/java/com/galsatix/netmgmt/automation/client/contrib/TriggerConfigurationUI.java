/*
 * Contract for a trigger configuration editor: tab names and panels, a validity check, problem
 * details and the resulting TriggerConfiguration.
 */
package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.nis.model.TriggerConfiguration;

import javax.swing.JPanel;

public interface TriggerConfigurationUI
{
	public String[] getTabNames();
	
	public JPanel[] getTabPanels();
	
	public boolean isConfigurationValid();
	
	public String[] getMisconfigurationDetails();
	
	public TriggerConfiguration getTriggerConfiguration();
}
