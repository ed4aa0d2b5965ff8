package com.galsatix.netmgmt.automation.client.contrib.stp;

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
 * This class implements the glue that is exposed to the Au Platform. It allows the
 * Au Platform to gather information about the configuration and its execution.
 * 
 */
public class STPActionClientCapability implements ActionClientCapability {


	private static final String              s_contributorName = "Device Manager";

	/* current registered class type uid */
	private static  int                s_typeUid 		   = 1000;
	private static final String              s_typeName 	   = "Device Management: Spanning Tree Protocol";

	/* 
	 * this is the action path
	 */
	private static final String              s_path 		   = "Home:Actions";  
	private static final String              s_createHelpContext = "ActionCreateHelp";

	/**
	 * Set by the constructor, so it holds the most recently constructed instance; it stays null
	 * until one is created, and getInstance() returns that null.
	 */
	private static STPActionClientCapability s_this           = null;

	/**
	 * The property group and name below are the key pair that STPConfigurationPanel writes the
	 * enable flag under and STPActionEventDetailsPanel reads it back from; changing either breaks
	 * reading of configurations already stored.
	 */
	public static final String s_stpPropertyKey      = "STP_DB";
	public static final String s_stpEnableFlagPropertyName   = "STP_ENABLE_FLAG";

	private Resource m_resource = new Resource ( "com.galsatix.netmgmt.automation." +
	"client.contrib.stp.resources." +
	"STPActionClientProperties");

	/**
	 * Every construction replaces the shared instance that the panels use for the type id and
	 * resource bundle.
	 */
	public STPActionClientCapability() {
		s_this = this;
	}


	// ----
	// ---- ClientCapability Methods --- 
	// ----
	public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
		return new STPActionEventDetailsPanel(so, updateOnModelChange);
	}

	public AutoBaseConfiguration getNewConfigurationModelClass() {
		return new ActionConfiguration();
	}

	/**
	 * Always returns a single-element collection holding one STP configuration panel.
	 */
	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF auCallbkif) throws InvalidModelObjectException {
		ContributionConfigurationPanel panel = new STPConfigurationPanel(model, isReadOnly,auCallbkif);
		Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
		v.add(panel);
		return v;
	}

	/**
	 * Always returns null; this capability supplies its GUI only through getCapPanelCfgGui.
	 */
	public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean isReadOnly, ChangeListener callback) throws InvalidModelObjectException {
		return null;
	}

	public String getCreateHelpContext() {
		return s_createHelpContext;
	}

	/**
	 * Returns the name of the contributing component.
	 */
	public String getContributorComponentName() {
		return s_contributorName;
	}

	public String getPath() {
		return s_path;
	}

	/**
	 * The type id is compared against ActionExecutionDescriptor.getActionTypeId() in the details
	 * panel, so it must match the id stored with executed actions.
	 */
	public int getTypeId() {
		return s_typeUid;
	}

	public String getTypeName() {
		return s_typeName;
	}

	public String getPropertiesText() {
		return m_resource.getString("properties_text");
	}

	public boolean canInstantiate() {
		return true;
	}

	/**
	 * Returns the state of the License Enforcer from within the AutomationClientComponent.
	 * When nagUser is set, compliance is checked; otherwise only the enabled state is returned.
	 */
	public boolean isLicenseCompliant(boolean nagUser) {

        if (nagUser) {
	        return AutomationClientComponent.getInstance().getLicEnforcer().checkCompliance();
        } else {
            return AutomationClientComponent.getInstance().getLicEnforcer().isEnabled();
        }
	}	

	/**
	 * Nothing to do once the model has been written.
	 */
	public void writeToModelComplete() {
	}

	/**
	 * Return true because this Action requires targets.
	 */
	public boolean requiresTargets() {
		return true;
	}

	public boolean supportsRollback() {
		return false;
	}

	public Resource getResource() {
		return m_resource;
	}

	/**
	 * Returns null if no instance has been constructed yet, and callers dereference it without
	 * checking.
	 */
	protected static STPActionClientCapability getInstance() {
		return s_this;
	}
}
