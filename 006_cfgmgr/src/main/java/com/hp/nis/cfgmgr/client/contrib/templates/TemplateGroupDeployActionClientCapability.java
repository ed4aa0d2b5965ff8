package com.hp.nis.cfgmgr.client.contrib.templates;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Supplies information about the TemplateGroupDeployAction to allow the Automation server
 * to determine what panels, etc, need to be displayed on the client.
 */
public class TemplateGroupDeployActionClientCapability implements ActionClientCapability
{
	public String getTypeName()
	{
		// The type name and id both come from the shared capability so client and server agree on
		// which action this describes.
		return (TemplateGroupDeployActionCapability.getTypeName());
	}

	public int getTypeId()
	{
		return (TemplateGroupDeployActionCapability.getTypeUid());
	}
	/**
	 * Gets the location into which the action should be added in the adder tree
	 * @return the name of the container
	 */
	public String getPath() { return s_path; }

	/**
	 * Gets the description displayed for this action
	 * @return the action description
	 */
	public String getPropertiesText() { return s_DESCRIPTION; }

	/**
	 * Determines whether or not this action can be instantiated by the user.
	 * @return true always
	 */
	public boolean canInstantiate() { return true; }

	/**
	 * With nagUser set the full compliance check runs; otherwise only the enforcer's enabled state
	 * is read.
	 */
	public boolean isLicenseCompliant(boolean nagUser)
	{
		if( nagUser )
			return( ConfigManagerComponent.s_lEnforcer.checkCompliance() );
		else
			return( ConfigManagerComponent.s_lEnforcer.isEnabled() );
	}

	/**
	 * Gets the help context ID to use for the new model wizard.
	 * @return the help context ID
	 */
	public String getCreateHelpContext() { return s_createHelpContext; }

	/**
	 * Returns null because the configuration GUI is supplied as panels by getCapPanelCfgGui
	 * instead.
	 */
	public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean isReadOnly, ChangeListener auChangeIf)
	{
		return null;	
	}

	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF auChangeIf) throws InvalidModelObjectException
	{
		// The panels are returned in the order added, secure copy settings first and template
		// selection second.
		Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
		ContributionConfigurationPanel panel = null;
		panel = new TemplateSecureCopySettingsConfigurationPanel(model, isReadOnly, auChangeIf);
		v.add(panel);
		panel = new TemplateSelectionConfigurationPanel(model, isReadOnly, auChangeIf);
		v.add(panel);
		return (v);
	}

	public String getContributorComponentName() { return(TemplateGroupDeployActionCapability.getContributorComponentName()); }

	public AutoBaseConfiguration getNewConfigurationModelClass()
	{
		// Each call returns a fresh, unsaved ActionConfiguration for the new model wizard.
		return (new ActionConfiguration());
	}

	public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
	{
		return (new TemplateGroupDeployActionEventDetailsPanel(so, updateOnModelChange));
	}

	/**
	 * This action needs no targets and offers no rollback; writeToModelComplete has nothing to
	 * finish.
	 */
	public boolean requiresTargets() { return false; }
	public void writeToModelComplete() {}
	public boolean supportsRollback() { return false; }

	private static final String 	s_path						= "Home:Actions";
	private static final String	s_createHelpContext			= "cm_template_property";

	private static final String	s_DESCRIPTION				= AuCfgMgrResource.getString("TemplateGroupGeneralDesc");

}
