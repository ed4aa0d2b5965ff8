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
public class TestCommActionClientCapability implements
	ActionClientCapability  {

	 /**
	  * Singleton created at class load; getInstance returns this instance.
	  */
	 private static TestCommActionClientCapability s_this
	                                         = new TestCommActionClientCapability();
    /**
     * Placement path shared with the trap receiver capability.
     */
    private static final String s_path = "Home:Actions";

    // Help Id for determining to display action context on intantaiting a new one
    private static final String HELP_ID_STRING_TRP = "devmgr_testcommparaCapability_welcome";
    /**
     * Resource bundle read by TestEventDetailsPanel for its display strings.
     */
    private Resource m_resource = new Resource("com.hp.nis.devmgr.client.capabilities.resources.TestActionClientProperties");

    /**
     * This method returns the type name of this action.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getTypeName()
    */
    public String getTypeName() {
	return "Device Management: Test Communication Parameters";
    }

    /**
     * This method returns the type Id of this action.
     * @link com.galsatix.netmgmt.automation.ClientCapability#getTypeId()
    */
    public int getTypeId() {
	// Type id checked by TestEventDetailsPanel against each execution descriptor.
	return 1030;
    }

    /**
     * This is the propertiesText  for a newly created policy.
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPropertiesText()
     */
    public String getPropertiesText() {
        return "Tip - use this action to perform a test of the communication parameters being used by PCM for any target devices";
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
        return HELP_ID_STRING_TRP;
    }

    /**
     * Returns Container for configuration pane.
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCapContainerCfgGui(com.hp.nis.model.AutoBaseConfiguration, boolean, javax.swing.event.ChangeListener)
     */
    public Container getCapContainerCfgGui(AutoBaseConfiguration model,
					   boolean isReadOnly,
					   ChangeListener auChangeIf) {
	// Returns null; this capability supplies its GUI through getCapPanelCfgGui instead.
	return null;
    }

    /**
	 * Returns the configuration panels of this action; it has none.
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability
	 */

    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model,
					   boolean isReadOnly,
					   AuCfgStateIF auChangeIf) throws InvalidModelObjectException {

	// Returns an empty collection, never null, so callers can iterate it without a check.
	Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();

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
	return new TestEventDetailsPanel(so, updateOnModelChange);
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#writeToModelComplete()
     */
    public void writeToModelComplete() {
	// no-op
    }

    /**
     * This method returns the singleton instance of this class.
     * @return TestCommActionClientCapability
     */
    public static TestCommActionClientCapability getInstance() {
	return s_this;
    }

    public Resource getResource() {
        return m_resource;
    }

    /**
     * This method indicates whether the action requires any targets to be specified before the action can be scheduled or not.
     * @link com.galsatix.netmgmt.automation.ClientCapability#requiresTargets()
     */
    public boolean requiresTargets() {
 // The action cannot be scheduled without targets.
 return true;
    }

    /**
     * Rollback is not offered for this action.
     */
    public boolean supportsRollback() { return false; }
}
