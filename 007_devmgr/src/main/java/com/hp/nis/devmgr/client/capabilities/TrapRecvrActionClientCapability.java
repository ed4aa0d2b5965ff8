package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.client.DM_ClientComp;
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

/**
 *
 *    This is the top level action client capability.
 */
public class TrapRecvrActionClientCapability implements
	ActionClientCapability  {

	 /**
	  * Singleton created at class load; getInstance returns this instance.
	  */
	 private static TrapRecvrActionClientCapability s_this
	                                         = new TrapRecvrActionClientCapability();
    private static final String s_path = "Home:Actions";

    // Help Id for determining to display action context on intantaiting a new one
    private static final String HELP_ID_STRING_WELCOME = "devmgr_trapRecvrCapability_welcome";
    private Resource m_resource = new Resource("com.hp.nis.devmgr.client.capabilities.resources.TrapRecvrActionClientProperties");

    /**
     * This method returns the type name of this action.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getTypeName()
    */
    public String getTypeName() {
	return "Device Management: Trap Receivers";
    }

    /**
     * This method returns the type Id of this action.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getTypeId()
    */
    public int getTypeId() {
	// Type id that identifies this action; it differs from the test action's 1030.
	return 1029;
    }

    /**
     * This is the propertiesText  for a newly created policy.
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPropertiesText()
     */
    public String getPropertiesText() {
        return "Tip - use this action to configure trap receiver parameters on any target devices";
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#canInstantiate()
     */
    public boolean canInstantiate() {
        return true;
    }

     /**
     * True if the license is compliant.
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#isLicenseCompliant(boolean)
     */
    public boolean isLicenseCompliant(boolean nagUser) {
        // With nagUser the enforcer's compliance check runs; otherwise only the enabled state is
        // read.
        if (nagUser)
            return DM_ClientComp.getLicEnforcer().checkCompliance();
        else
            return DM_ClientComp.getLicEnforcer().isEnabled();
    }


    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPath()
     */
    public String getPath() {
        return s_path;
    }

    public String getCreateHelpContext() {
        return HELP_ID_STRING_WELCOME;
    }

    /**
     * Returns Container for configuration pane.
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCapContainerCfgGui(com.hp.nis.model.AutoBaseConfiguration, boolean, javax.swing.event.ChangeListener)
     */
    public Container getCapContainerCfgGui(AutoBaseConfiguration model,
					   boolean isReadOnly,
					   ChangeListener auChangeIf) {
	// Returns null; the GUI is supplied through getCapPanelCfgGui instead.
	return null;
    }

    /**
	 * Add the configuration panels to the trapRecvrActionCapability class
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability
	 */

    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model,
					   boolean isReadOnly,
					   AuCfgStateIF auChangeIf) throws InvalidModelObjectException {

	Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();

	// The panel is built with the isReadOnly argument passed on.
	TrapRecvrActionConfigPanel panel = new TrapRecvrActionConfigPanel(
	    model,
	    isReadOnly,
	    auChangeIf);
	// Exactly one configuration panel is returned.
	v.add(panel);
     return v;
    }

    /**
     * This string identifies the component that is the primary class responsible for this type of action.
     * Assuming the client Capability and the client component are packaged along with a component object that interacts with the client GUI/CCI component, this method should return the component name of the asscoiated component object.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getContributorComponentName()
     */
    public String getContributorComponentName() {
	return "DeviceManager";
    }

    /**
     * This method returns the concrete model object that represents a configuration.
     * This method needs to return an empty configuration.
     * Typically it returns an instantiated object of AutoConfiguration or ActionConfiguration.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getNewConfigurationModelClass()
     */
    public AutoBaseConfiguration getNewConfigurationModelClass() {
	// Each call creates a new, empty configuration.
	return new ActionConfiguration();
    }

    /**
     * This method returns an event details JPanel object that can be used within the automation client management GUI.  This panel can be used to display to the user specific details for an event related to this capability.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getEventDetailsPanel(com.hp.clay.StorableObject, boolean)
     */
    public JPanel getEventDetailsPanel(
				       StorableObject so,
				       boolean updateOnModelChange)
	    throws InvalidModelObjectException {

	// A new details panel is created for each call.
	return new TrapRecvrEventDetailsPanel(so, updateOnModelChange);
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#writeToModelComplete()
     */
    public void writeToModelComplete() {
	// no-op
    }

    public Resource getResource() {
        return m_resource;
    }

    /**
     * This method returns the singleton instance of this class.
     * @return TrapRecvrActionClientCapability
     */
    public static TrapRecvrActionClientCapability getInstance() {
	return s_this;
    }

    /**
     * This method indicates whether the action requires any targets to be specified before the action can be scheduled or not.
     * @link com.galsatix.netmgmt.automation.ClientCapability#requiresTargets()
     */
    public boolean requiresTargets() {
 // The action cannot be scheduled without targets.
 return true;
    }
    public boolean supportsRollback() { return false; }
}
