/*
 * Describes the server-command action type to the automation client and hands out its GUI pieces:
 * a configuration panel for editing, an event-details panel for executed actions, and a fresh
 * ActionConfiguration seeded with defaults. Each constructor call records itself in a static field
 * that getInstance returns. The panel classes in this package read the shared resource bundle and
 * type id through that field, so an instance must be constructed before any of those panels is.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.command;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
	CommandActionClientCapability is an implementation of ActionClientCapability
	for executing a command on the server.
*/

public class CommandActionClientCapability implements ActionClientCapability
{
	private static final String s_contributorName = "Policy Manager";
	private static int s_typeUid = 3004;
	private static final String s_typeName = "Policy Manager: Execute Command On Server";
	private static final String s_path = "Home:Actions";
	private static final String s_createHelpContext = "ActionCreateHelp";
	/**
	 * Last instance constructed; null until the constructor has run once.
	 */
	private static CommandActionClientCapability s_this = null;
	
	/**
	 * Property group under which the command template and per-target flag are stored on the
	 * configuration and read back by the panels.
	 */
	public static final String s_dbKey = "COMMAND_PROPS";
	public static final String s_commandTemplateKey = "COMMAND_TEMPLATE";
	public static final String s_commandIssuedKey = "COMMAND_ISSUED";
	public static final String s_executeForEachTargetKey = "EXECUTE_ONCE_PER_TARGET";	
	public static final boolean s_defaultExecutePerTarget = false;
	
	private Resource m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.action.command.resources.CommandActionClientProperties");

	public CommandActionClientCapability() 
	{
		s_this = this;
	}
	
	public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean readOnly, ChangeListener auChangeIf)
		throws InvalidModelObjectException
	{
		// Returns no container; the configuration GUI for this type is supplied only through
		// getCapPanelCfgGui.
		return null;
	}
	
	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean readOnly, AuCfgStateIF auChangeIf)
		throws InvalidModelObjectException
	{
		// One command panel, wrapped in a one-element Vector; the panel constructor throws
		// InvalidModelObjectException when the model is not an ActionConfiguration.
		ContributionConfigurationPanel panel = new CommandActionConfigurationPanel(model, readOnly, auChangeIf);
		Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
		v.add(panel);
		return v;
	}
	
	public String getContributorComponentName() 
	{
		return s_contributorName;
	}

	public String getCreateHelpContext() 
	{
		return s_createHelpContext;
	}

	public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
		throws InvalidModelObjectException 
	{
		return new CommandActionEventDetailsPanel(so, updateOnModelChange);
	}

	public AutoBaseConfiguration getNewConfigurationModelClass() 
	{
		ActionConfiguration ac = new ActionConfiguration();
		
		// Set the command properties
		String command = m_resource.getString("default_command");
		ac.setProperty(s_dbKey,
			s_commandTemplateKey, command);
		ac.setProperty(s_dbKey,
			s_executeForEachTargetKey, Boolean.toString(s_defaultExecutePerTarget));
		return ac;
	}

	public String getPath() 
	{
		return s_path;
	}

	public int getTypeId() 
	{
		return s_typeUid;
	}

	public String getTypeName() 
	{
		return s_typeName;
	}

	public void writeToModelComplete()  { }

	public String getPropertiesText()
	{
		return m_resource.getString("properties_text");
	}
	
	public boolean canInstantiate()
	{
		// Return true to indicate that this action supports instantiation
		// through getNewConfigurationModelClass()
		return true;
	}
	
	public boolean isLicenseCompliant(boolean nagUser) 
	{
		// With nagUser set, this defers to the license enforcer's checkCompliance; otherwise it
		// only asks whether the enforcer is enabled.
		if(nagUser)
		{
			return(AutomationClientComponent.getInstance().getLicEnforcer().checkCompliance());
		}
		else
		{
			return(AutomationClientComponent.getInstance().getLicEnforcer().isEnabled());
		}
	}

	public boolean requiresTargets()
	{
		// return indicating that this Action Capability does not require targets to be defined
		return false; 
	}
	
	public Resource getResource() 
	{
		return m_resource;
	}
	public boolean supportsRollback()
	{
		// Rollback is not supported
		return false; 
	}
	
	/**
	 * Returns the most recently constructed instance, or null if none has been built yet.
	 */
	protected static CommandActionClientCapability getInstance() 
	{
		return s_this;
	}
}
