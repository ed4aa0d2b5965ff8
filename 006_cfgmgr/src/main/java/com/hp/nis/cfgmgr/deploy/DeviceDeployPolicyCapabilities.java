package com.hp.nis.cfgmgr.deploy;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * This class <code>DeviceDeployPolicyCapabilities</code> represents the class that is used
 * by the policy framework to modify device deployment scheduling
 * policies.
 *
 */
public class DeviceDeployPolicyCapabilities implements PolicyClientCapability {
    public DeviceDeployPolicyCapabilities(BaseUI base, boolean bEnabled) {
        m_base = base;
        m_bCompliant = bEnabled;
        // determine if the user has the NETL permission to modify stuff
        m_deployConfigurationPerm = UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration");

    }

    /**
    * Returns a name to associate with this class of policies that can be exposed
    * to a user. It must be a unique string that can be used to reference
    * the client/server capability pair.
    *
    * @return Product name for a created policy.
    */
    public String getName() {
        return DeployWizardController.CLIENT_CAPNAME_DEPLOYDEVICE;
    }

    /**
    * Return an array of leaf classes that will be managed by this class
    * of policies.
    *
    * @return An array of classes whose base class is 'Policy' which will be instantiated
    *         by this plug in.
    */
    public Class[] getModelClasses() { return s_deployClasses; }

    /**
    * Creating these policies through a dialog is not supported.
    *
    * @return always null
    */
    public JDialog getCreateDialog(Frame owner)
    {
        return null;
    }

    /**
    * Get a dialog which when complete, will return a possibly updated
    * instance of the Policy object passed in.
    *
    * @return A dialog that when complete will return an updated Policy object
    * @throws ClassCastException If unknown policy subclass is passed.
    */
    public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly)
    {
        // enforce compliance
        ConfigManagerComponent.s_lEnforcer.checkCompliance();

        // A non-DeviceDeployPolicy argument throws ClassCastException here.
        Wizard wizard = new Wizard(new DeployWizardController((DeviceDeployPolicy)p, readOnly,
                                                              ConfigManagerComponent.getCompMgr()),
                                   m_base.getAppWin());
        // Resizing is allowed because the config text area can be long.
        wizard.setResizable(true);
        return wizard;
    }

    /**
    * Get a constant which describes the sortable order of this item.
    *
    * @return A value which represents the relative
    *          importance of this item amongst other Policy classes.
    */
    public double getDisplayPriority()
    {
        return PRIORITY;
    }

    /**
    * The name for this item which can be displayed to a user
    *
    * @return The display name for policies that have this client plug-in class
    */
    public String getDisplayName() { return getName(); }

    /**
    * Allow changes to the policy after it has been created
    * The NETL permission PCM.ConfigManager.DeployConfiguration must be
    * granted and matched against the NETL permission list of the current user.
    *
    * @return boolean TRUE if the NETL permission matched the current user
    */
    public boolean isModifyAllowed(Policy p)
    {
        // disable the button if a particular user does not have the
        // permission specified as string.
        boolean bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
        // Modify needs both product compliance and the deploy permission.
        return (m_bCompliant && bAllowed);
    }

    /**
    * Allow policy to be deleted
    *
    * @return True if user can delete this policy
    */
    public boolean isDeleteAllowed(Policy p) {
        // Delete needs only the permission, so non-compliant products can still remove scheduled
        // deploys.
        boolean bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
        return bAllowed;
    }

    /**
    * Allow creations by the user
    *
    * @return True if user can create policies of this type through the UI
    */
    public boolean isCreateAllowed() {
        // this button must be disabled for this feature
        return false;
    }

    /**
    * Allow policy to be immediately enforced
    * The NETL permission PCM.ConfigManager.DeployConfiguration must be
    * granted and matched against the NETL permission list of the current user.
    *
    * @return True if user can instantly enforce this policy
    */
    public boolean isEnforceNowAllowed(Policy p)
    {
        // disable the button if a particular user does not have the
        // permission specified as string.
        boolean bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
        // Immediate enforcement follows the same compliance and permission rule as modify.
        return (m_bCompliant && bAllowed);
    }

    /**
    * Allows a user to enable or disable a policy
    * The NETL permission PCM.ConfigManager.DeployConfiguration must be
    * granted and matched against the NETL permission list of the current user.
    *
    * @return True if user can change the enabled state of this policy
    */
    public boolean isEnableDisableAllowed(Policy p)
    {
        // disable the button if a particular user does not have the
        // permission specified as string.
        boolean bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
        // Enabling or disabling follows the same compliance and permission rule as modify.
        return (m_bCompliant && bAllowed);
    }

    /**
    * Sets whether the product is in compliance.
    */
    public void setCompliance(boolean bEnabled)
    {
        // Affects modify, enforce-now and enable/disable, but not delete.
        m_bCompliant = bEnabled;
    }

    // Private members
    private static Class[] s_deployClasses = {
                                                 DeviceDeployPolicy.class
                                             };
    private BaseUI m_base;
    private boolean m_bCompliant;
    private long m_deployConfigurationPerm;
    /**
     * Relative sort value among policy classes; it has meaning only compared with the values other
     * classes return.
     */
    private static final double PRIORITY = 2000;
}
