/*
 * Makes the group-deploy policy type available to the policy client. It reports GroupDeployPolicy
 * as its model class, opens a resizable Wizard around a GroupDeployWizardController for create or
 * modify, and answers permission queries. Every permission query checks the deploy-configuration
 * permission, which the constructor resolves once. Create, modify, enforce-now and enable/disable
 * also need the compliance flag, which setCompliance can change at any time; delete needs only the
 * permission. The name returned here matches the client capability name that the controller's
 * createNewPolicy writes into new policies.
 */
package com.hp.nis.cfgmgr.deploy;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.GroupDeployPolicy;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Deploy Policy Capability
 * 
 */
public class GroupDeployPolicyCapability implements PolicyClientCapability
{
    /**
     * One shared static array, returned as is on every getModelClasses call.
     */
    private static Class[] s_deployClasses = { GroupDeployPolicy.class };
    private BaseUI m_base;
    /**
     * Compliance flag from the constructor or setCompliance, checked alongside the permission by
     * every query except isDeleteAllowed.
     */
    private boolean m_bCompliant;
    private long m_deployConfigurationPerm;

    /**
     * Constructor
     * 
     * @param base
     *            the BaseUI parent
     */
    public GroupDeployPolicyCapability( BaseUI base, boolean bEnabled )
    {
        m_base = base;
        m_bCompliant = bEnabled;
        // The permission is looked up by name once here, so each is*Allowed call only checks the
        // stored handle.
        m_deployConfigurationPerm = UserLookupClass
                .getPermission( "PCM.ConfigManager.DeployConfiguration" );
    }

    // implements PolicyClientCapability interface
    public String getName()
    {
        return "ConfigManager: Deploy group";
    }

    public Class[] getModelClasses()
    {
        return s_deployClasses;
    }

    public JDialog getCreateDialog( Frame owner )
    {
        // The owner argument is not used: the wizard is parented to the BaseUI application window,
        // and the controller gets a null policy, so it runs in create mode.
        GroupDeployWizardController gdwc = new GroupDeployWizardController(
                ConfigManagerComponent.getCompMgr() );
        Wizard wizard = new Wizard( gdwc, m_base.getAppWin() );
        wizard.setResizable( true );
        return wizard;
    }

    public JDialog getModifyDialog( Frame owner, Policy p, boolean readOnly )
    {
        // The cast requires the policy to be a GroupDeployPolicy; readOnly is passed through so
        // the wizard's fields are disabled.
        GroupDeployWizardController gdwc = new GroupDeployWizardController(
                (GroupDeployPolicy) p, readOnly,
                ConfigManagerComponent.getCompMgr() );
        Wizard wizard = new Wizard( gdwc, m_base.getAppWin() );
        wizard.setResizable( true );
        return wizard;
    }

    private static final double PRIORITY = 2000.0;

    public double getDisplayPriority()
    {
        return PRIORITY;
    }

    public String getDisplayName()
    {
        return "ConfigManager: Deploy group";
    }

    public boolean isModifyAllowed( Policy p )
    {
        boolean bAllowed = UserLookupClass
                .checkPermission( m_deployConfigurationPerm );
        return m_bCompliant && bAllowed;
    }

    public boolean isDeleteAllowed( Policy p )
    {
        // Unlike the other queries, delete ignores compliance, so a non-compliant client can still
        // delete when the permission is held.
        boolean bAllowed = UserLookupClass
                .checkPermission( m_deployConfigurationPerm );
        return bAllowed;
    }

    public boolean isCreateAllowed()
    {
        boolean bAllowed = UserLookupClass
                .checkPermission( m_deployConfigurationPerm );
        return m_bCompliant && bAllowed;
    }

    public boolean isEnforceNowAllowed( Policy p )
    {
        boolean bAllowed = UserLookupClass
                .checkPermission( m_deployConfigurationPerm );
        return m_bCompliant && bAllowed;
    }

    public boolean isEnableDisableAllowed( Policy p )
    {
        boolean bAllowed = UserLookupClass
                .checkPermission( m_deployConfigurationPerm );
        return m_bCompliant && bAllowed;
    }

    /**
     * This takes effect on the next permission query, because each query reads the flag afresh.
     */
    public void setCompliance( boolean bEnabled )
    {
        m_bCompliant = bEnabled;
    }
}
