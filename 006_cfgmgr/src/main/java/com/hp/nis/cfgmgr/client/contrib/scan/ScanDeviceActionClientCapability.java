package com.hp.nis.cfgmgr.client.contrib.scan;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.ScanDeviceActionCapability;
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
 * Client side of the scan-device automation action; the type name, ID and component name come from
 * ScanDeviceActionCapability so client and server agree.
 */
public class ScanDeviceActionClientCapability implements ActionClientCapability {

    private static final String s_path = "Home:Actions";
    private static final String s_createHelpContext = "cm_scan_property";
    private static final String s_DESCRIPTION = AuCfgMgrResource.getString("ScanGeneralDesc1");


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeName()
     */
    public String getTypeName() {
        return ScanDeviceActionCapability.getTypeName();
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getTypeId()
     */
    public int getTypeId() {
        return ScanDeviceActionCapability.getTypeUid();
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPath()
     */
    public String getPath() {
        return s_path;
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getPropertiesText()
     */
    public String getPropertiesText() {
        return s_DESCRIPTION;
    }

    /**
     * Always true; this action can always be added to a workflow.
     */
    public boolean canInstantiate() {
    	return true;
    }

    /**
     * This validates cfgmgr license state for compliance and returns a flag indicating if cfg mgr
     * actions can be used or not.
     * @param nagUser If true, then if a license is in grace or invalid, the user is nagged about an invalid deployment.  Otherwise, validation is silent.
     * @return If true, then user can add a cfg mgr device action when designing an automation wf.  Otherwise, user cannot add a cfg mgr action.
     */
    public boolean isLicenseCompliant(boolean nagUser)
    {
    	// Only checkCompliance can prompt the user; isEnabled checks silently.
    	if (nagUser)
    		return ConfigManagerComponent.s_lEnforcer.checkCompliance();
    	else
    		return ConfigManagerComponent.s_lEnforcer.isEnabled();
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getCreateHelpContext()
     */
    public String getCreateHelpContext() {
        return s_createHelpContext;
    }

    /**
     * Always returns null; the configuration GUI is supplied through getCapPanelCfgGui.
     */
    public Container getCapContainerCfgGui(AutoBaseConfiguration so, boolean isReadOnly, ChangeListener auChangeIf) {
        return null;
    }

    /**
     * This method returns vector of panel objects for actions.
     * Currently it adds ScanSecureCopySettingsConfigurationPanel to panel list.
     *
     */
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(final AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf)
    		throws InvalidModelObjectException {

    	// The action has exactly one configuration tab, the secure copy setting panel.
    	Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
       	ContributionConfigurationPanel panel = new ScanSecureCopySettingsConfigurationPanel(so, isReadOnly, auChangeIf);
       	v.add(panel);
       	return v;
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getContributorComponentName()
     */
    public String getContributorComponentName() {
        return ScanDeviceActionCapability.getContributorComponentName();
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getNewConfigurationModelClass()
     */
    public AutoBaseConfiguration getNewConfigurationModelClass() {
        return new ActionConfiguration();
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#supportsRollback()
     */
    public boolean supportsRollback() {
        // Scan actions cannot be rolled back, and they need no targets from the workflow.
        return false;
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#requiresTargets()
     */
    public boolean requiresTargets() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#getEventDetailsPanel(com.hp.clay.StorableObject, boolean)
     */
    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
        return new ScanDeviceActionEventDetailsPanel(so, updateOnModelChange);
    }


    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#writeToModelComplete()
     */
    public void writeToModelComplete() {
        // nothing to currently do
    }
}
