package com.hp.nis.cfgmgr.client.contrib.deploy;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.GroupDeployActionCapability;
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
 * Client-side description of the Group Deploy action. Its type name, id and contributor name come
 * from GroupDeployActionCapability.
 */
public class GroupDeployActionClientCapability implements ActionClientCapability {
	/**
	 * path for Configuration Manager group actions in AUC
	 */
	private static final String s_path = "Home:Actions";

	/**
	 * context selector for help
	 */ 
	private static final String s_createHelpContext = "cm_deploy_property";

	/**
	 * getTypeName() - returns the name of the Group Deploy action
	 */

	public String getTypeName() {
		return GroupDeployActionCapability.getTypeName();
	} // getTypeName()

	/**
	 * getTypeId() - returns a unique ID for the Group Deploy action
	 */

	public int getTypeId() {
		return GroupDeployActionCapability.getTypeUid();
	} // getTypeId()

	public String getPath() {
		return s_path;
	} // getPath()

	public String getPropertiesText() {
		return AuCfgMgrResource.getString("group_properties_text");
	} // getPropertiesText()

	public boolean canInstantiate() {
		return true;
	} // canInstantiate()

	/**
	 * isLicenseCompliant
	 * the lEnforcer checks for valid number of devices; when nagUser is set the
	 * compliance check is performed, otherwise only the enabled state is returned
	 */

	public boolean isLicenseCompliant(boolean nagUser) {
        // With nagUser set, device-count compliance is checked. Without it, only the enforcer's
        // enabled state is returned.
        if (nagUser) {
            return ConfigManagerComponent.s_lEnforcer.checkCompliance();
        }
        else {
            return ConfigManagerComponent.s_lEnforcer.isEnabled();
        }
	} // isLicenseCompliant()

	public String getCreateHelpContext() {
		return s_createHelpContext;
	} // getCreateHelpContext()


	public Container getCapContainerCfgGui(
		AutoBaseConfiguration model,
		boolean isReadOnly,
		ChangeListener auChangeIf) {
		// This capability supplies its GUI through getCapPanelCfgGui, not as a container.
		return null;
	} // getCapContainerCfgGui()

	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(
		AutoBaseConfiguration model,
		boolean isReadOnly,
		AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
		// The panel order here is the order in the returned collection: rollback first, then
		// secure copy settings.
		Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();

		ContributionConfigurationPanel panel =
			new RollbackConfigurationPanel(model, isReadOnly, auChangeIf);
		v.add(panel);

		panel = new SecureCopySettingsConfigurationPanel(model, isReadOnly, auChangeIf);
		v.add(panel);
		

		return v;

	} // getCapPanelCfgGui()

	public String getContributorComponentName() {
		return GroupDeployActionCapability.getContributorComponentName();
	} // getContributorComponentName()



	/**
	 * getNewConfigurationModelClass() - where state and event info for group actions is maintained
	 */
	public AutoBaseConfiguration getNewConfigurationModelClass() {
		// Each call returns a new, empty ActionConfiguration.
		return new ActionConfiguration();
	} // getNewConfigurationModelClass()

	/**
	 * getEventDetailsPanel()
	 *
	 * Enable AUC's Event Manager to show the content of Group Deploy Action events
	 */

	public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
		throws InvalidModelObjectException {
		return new GroupDeployActionEventDetailsPanel(so, updateOnModelChange);
	} // getEventDetailsPanel()

	public void writeToModelComplete() {
		;
	} // writeToModelComplete()

	/**
	 * requiresTargets
	 * @return true
	 */
	public boolean requiresTargets() {
		return true;
	} // requiresTargets()

	/**
	 * supportsRollback() - indicates whether or not this contributing component supports
	 * the auto rollback option
	 */
	public boolean supportsRollback() {
		// Returns false even though a RollbackConfigurationPanel is supplied through
		// getCapPanelCfgGui.
		return false;
	} // supportsRollback()

} // GroupDeployActionClientCapability
