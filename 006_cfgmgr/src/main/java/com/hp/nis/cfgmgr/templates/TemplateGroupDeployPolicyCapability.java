/*
 * Connects TemplateDeployPolicy to the policy client. It supplies wizard dialogs for creating and
 * modifying such policies and answers whether each action is permitted. The deploy-configuration
 * permission ID is looked up once in the constructor and checked again on each query. Create,
 * modify, enforce-now and enable/disable need both that permission and the compliance flag, while
 * delete needs only the permission. setCompliance can change the flag after construction.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Policy;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

public class TemplateGroupDeployPolicyCapability implements PolicyClientCapability {

    /**
     * The single model class this capability handles, returned by getModelClasses.
     */
    private static Class[] s_deployClasses = new Class[] {
            TemplateDeployPolicy.class };

    private BaseUI m_base;
    private boolean m_bCompliant;
    /**
     * Permission handle resolved once from the PCM.ConfigManager.DeployConfiguration name and
     * passed to every checkPermission call.
     */
    private long    m_deployConfigurationPerm;

    /**
     * Value returned by getDisplayPriority.
     */
    private static final double PRIORITY = 2000.0d;

    public TemplateGroupDeployPolicyCapability(BaseUI base, boolean bEnabled) {
        m_base = base;
        m_bCompliant = bEnabled;

        // get the permission for config deployment
        m_deployConfigurationPerm = UserLookupClass.getPermission("PCM"
                + ".ConfigManager.DeployConfiguration");
    }

    public String getName() {
        return "ConfigManager: Deploy template to group";
    }

    public Class[] getModelClasses() {
        return s_deployClasses;
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#getCreateDialog(java.awt.Frame)
     */
    public JDialog getCreateDialog(Frame owner) {

        // Builds a new-policy wizard. It is parented to the BaseUI application window, not to the
        // owner argument.
        DeployTemplateWizardController twc =
                new DeployTemplateWizardController(
                        ConfigManagerComponent.getCompMgr());
        Wizard wizard = new Wizard(twc, m_base.getAppWin());
        wizard.setResizable(true);
        return wizard;
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#getModifyDialog(java.awt.Frame, com.hp.nis.model.Policy, boolean)
     */
    public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly) {

        // Gives the wizard the existing policy cast to TemplateDeployPolicy, together with the
        // readOnly flag, so the same controller type serves both creating and editing.
        DeployTemplateWizardController gdwc =
                new DeployTemplateWizardController((TemplateDeployPolicy)p,
                        readOnly, ConfigManagerComponent.getCompMgr());
        Wizard wizard = new Wizard(gdwc, m_base.getAppWin());
        wizard.setResizable(true);
        return wizard;
    }

    public double getDisplayPriority() {
        return PRIORITY;
    }

    /**
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#getDisplayName
     */
    public String getDisplayName() {
        return "ConfigManager: Deploy template to group";
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#isModifyAllowed(com.hp.nis.model.Policy)
     */
    public boolean isModifyAllowed(Policy p) {
        boolean bAllowed = UserLookupClass.checkPermission(
                m_deployConfigurationPerm);
        return m_bCompliant && bAllowed;
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#isDeleteAllowed(com.hp.nis.model.Policy)
     */
    public boolean isDeleteAllowed(Policy p) {
        // Unlike the other checks, delete ignores m_bCompliant, so it stays allowed in
        // non-compliant mode when the user holds the permission.
        boolean bAllowed = UserLookupClass.checkPermission(
                m_deployConfigurationPerm);
        return bAllowed;
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#isCreateAllowed()
     */
    public boolean isCreateAllowed() {
        boolean bAllowed = UserLookupClass.checkPermission(
                m_deployConfigurationPerm);
        return m_bCompliant && bAllowed;
    }

    public boolean isEnforceNowAllowed(Policy p) {
        boolean bAllowed = UserLookupClass.checkPermission(
                m_deployConfigurationPerm);
        return m_bCompliant && bAllowed;
    }

    /* (non-Javadoc)
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#isEnableDisableAllowed(com.hp.nis.model.Policy)
     */
    public boolean isEnableDisableAllowed(Policy p) {
        boolean bAllowed = UserLookupClass.checkPermission(
                m_deployConfigurationPerm);
        return m_bCompliant && bAllowed;
    }

    /**
     * @see com.hp.nis.policymgr.client.PolicyClientCapability#setCompliance(boolean)
     */
    public void setCompliance(boolean bEnabled) {
        // Affects later is...Allowed results, but not dialogs that are already open.
        m_bCompliant = bEnabled;
    }
}
