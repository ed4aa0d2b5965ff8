/*
 * Receives change events and lets a capability replace its configuration tabs with a new panel
 * collection for the given capability type id.
 */
package com.galsatix.netmgmt.automation.client;

import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;

import java.util.Collection;

import javax.swing.event.ChangeListener;

public interface AuCfgStateIF extends ChangeListener
{
	void replaceTabs(
            Collection<ContributionConfigurationPanel> panels, 
            int capabilityTypeId);
}
