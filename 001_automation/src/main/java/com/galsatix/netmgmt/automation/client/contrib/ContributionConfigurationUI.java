/*
 * Abstract provider of configuration tab panels for a model object; subclasses return the panels
 * and write their edits back.
 */
package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.clay.StorableObject;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.Collection;

public abstract class ContributionConfigurationUI
{
	/**
	 * The constructor ignores both arguments; subclasses keep whatever state they need.
	 */
	public ContributionConfigurationUI(StorableObject so, boolean isReadOnly) throws InvalidModelObjectException
	{
		
	}

	public abstract Collection<ContributionConfigurationPanel> getTabPanels() throws InvalidModelObjectException;
	
	public abstract void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException;
}
