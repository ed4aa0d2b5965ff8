package com.galsatix.netmgmt.automation.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Contract a contributing component implements so the automation framework can list, create,
 * configure and license a capability type.
 */
public interface AuCapabilityIF
{
	/*
	 * Called by the framework to find a user visible string identifying this capability.
	 * @return This returns a Localized string which is a user-visible string
	 * describing the capability.
	 */
	String getTypeName();
	
	/*
	 * Called by the framework to find an integer identifying this capability.
	 */
	int getTypeId();
	
	/*
	 * Called by the framework to find the navigation path of the 
	 * integration-specific implementation of the capability.
	 */
	String getPath();
	
	/*
	 * The JAR file name and help context ID to be used when calling
	 * help when the user creates a new capability.
	 */
	String getCreateHelpContext();
	
	/*
	 * When invoked the contributing component should return a Localized string
	 * detailing the current configuration in a brief, human-readable format.
	 * 
	 * If there is no properties text to be displayed return null rather than an empty string.
	 * @return output	string, describing the current properties of this capability subscription
	 */
	String getPropertiesText();
	
	/*
	 * Indicates if it is possible for this capability to create a new object or not.
	 * @return true if you can create a new instance, false otherwise.
	 */
	boolean canInstantiate();
	
	/*
	 * Called by the framework to check whether the capability is within the
	 * current license.
	 */		
	boolean isLicenseCompliant(boolean isViewable); 
	
	/*
	 * The Automation Framework calls this method to determine what UI panels needs to
	 * be presented for the capabilities.  
	 * This method is expected to respect the AuPermissions contract.
	 */
	Container getCapContainerCfgGui (
            AutoBaseConfiguration config,
            boolean readOnly,
            ChangeListener changeListener)
            throws InvalidModelObjectException;
	
	/*
	 * This method is expected to respect the AuPermissions contract.
	 */
	Collection<ContributionConfigurationPanel> getCapPanelCfgGui(
	        AutoBaseConfiguration config, 
			boolean readOnly, 
			AuCfgStateIF cfgState)
			throws InvalidModelObjectException;

	/*
	 * The name of the contributing component
	 */
	String getContributorComponentName();
	
	/* 
	 * @return a new instance of the capability's configuration model class
	 */
	AutoBaseConfiguration getNewConfigurationModelClass();
	
	/*
	 * Returns the panel showing the details associated with this event.
	 */
	public JPanel getEventDetailsPanel(StorableObject event, boolean updateOnModelChange) 
	throws InvalidModelObjectException;
	
	/*
	 * This gets called by the automation framework after validation and the model data 
	 * object has been written to the framework for the specified capability
	 */
	public void writeToModelComplete();
}
