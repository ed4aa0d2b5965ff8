/*
 * Declares the "Discovery: Device Status Polling" action type to the automation client. It has no
 * configuration GUI, needs no targets and has no rollback, and the license check goes through the
 * discovery component's enforcer. The constructor stores the instance in a static field, which
 * getInstance hands to the event details panel. That panel also reads the resource and type id
 * through it, so an instance must be built before any details panel is created.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class DeviceStatusPollActionCapability implements ActionClientCapability
{
	/**
	 * Contributor name reported by getContributorComponentName.
	 */
	private static final String s_contributorName = "Discovery";

	/**
	 * Type id returned by getTypeId; the details panel compares execution descriptors against it.
	 */
	private static int s_typeUid = 1024;
	
	private static final String s_typeName = "Discovery: Device Status Polling";
	
	/**
	 * Set by each constructor call, so getInstance returns the most recently built instance, or
	 * null before any exists.
	 */
	private static DeviceStatusPollActionCapability s_this = null;

	private Resource m_resource = DiscoClientComponent.res;
	
	// Help IDs
	private static final String s_createHelpContext = "ActionCreateHelp";
	
	private static final String s_path = "Home:Actions";


	public DeviceStatusPollActionCapability()
	{
		s_this = this;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getEventDetailsPanel(com.hp.clay.StorableObject, boolean)
	 */
	public JPanel getEventDetailsPanel(StorableObject so, 
			boolean updateOnModelChange) throws InvalidModelObjectException 
	{
		// Builds a fresh details panel per call; its constructor relies on getInstance already
		// being set.
		return new DeviceStatusPollActionEventDetailsPanel(so, updateOnModelChange);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getNewConfigurationModelClass()
	 */
	public AutoBaseConfiguration getNewConfigurationModelClass() 
	{
		// Each call returns a new, empty ActionConfiguration.
		return new ActionConfiguration();
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCapContainerCfgGui(com.hp.nis.model.AutoBaseConfiguration, boolean, javax.swing.event.ChangeListener)
	 */
	public Container getCapContainerCfgGui(AutoBaseConfiguration modelObject, 
			boolean isReadOnly, ChangeListener changeIf) 
					throws InvalidModelObjectException 
	{
		// null: this action has no configuration elements
		return null;
	}

	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui
	(AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF changeIf)
		throws InvalidModelObjectException {
			// A new empty collection per call, so callers get no configuration panels.
			return new Vector<ContributionConfigurationPanel>();
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPropertiesText()
	 */
	public String getPropertiesText() 
	{
		return m_resource.getString("discopolling_properties_text");
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#canInstantiate()
	 */
	public boolean canInstantiate() 
	{
		return true;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#isLicenseCompliant(boolean)
	 */
	public boolean isLicenseCompliant(boolean nagUser) 
	{
		// With nagUser set, checkCompliance on the enforcer decides; otherwise isEnabled answers.
		if (nagUser)
		{
			return DiscoClientComponent.s_lEnforcer.checkCompliance();
		}
		else
		{
			return DiscoClientComponent.s_lEnforcer.isEnabled();
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCreateHelpContext()
	 */
	public String getCreateHelpContext() 
	{
		return s_createHelpContext;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getContributorComponentName()
	 */
	@Override
	public String getContributorComponentName() 
	{
		return s_contributorName;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#requiresTargets()
	 */
	public boolean requiresTargets() 
	{
		return false;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPath()
	 */
	public String getPath() 
	{
		return s_path;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeId()
	 */
	@Override
	public int getTypeId()
	{
		return s_typeUid;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeName()
	 */
	@Override
	public String getTypeName()
	{
		return s_typeName;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#writeToModelComplete()
	 */
	public void writeToModelComplete() 
	{
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#supportsRollback()
	 */
	public boolean supportsRollback() 
	{
		return false;
	}
	

	public Resource getResource()
	{
		return m_resource;
	}
	
	
	/**
	 * Package-visible access to the instance stored by the constructor.
	 */
	protected static DeviceStatusPollActionCapability getInstance()
	{
		return s_this;
	}
	
}
