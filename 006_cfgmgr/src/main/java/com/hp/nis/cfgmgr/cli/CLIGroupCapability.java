package com.hp.nis.cfgmgr.cli;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The class implementing the PolicyClientCapability for group configuration
 * of GalsaTix device CLI commands.
 */
public class CLIGroupCapability implements PolicyClientCapability
{
    /**
     * Constructor.
     * @param base the BaseUI object that loaded this component
     * @param bEnabled the initial compliance state
     */
    public CLIGroupCapability( BaseUI base, boolean bEnabled)
    {
        m_base = base;
        m_bCompliant = bEnabled;
        // The permission is looked up once here; each is*Allowed call checks it against the
        // current user.
        m_cliPerm = UserLookupClass.getPermission("PCM.ConfigManager.CLI");
    }

    public String getName()
    {
        return "ConfigManager: Group CLI";
    }


    public Class[] getModelClasses()
    {
        return s_cliClasses;
    }


    public JDialog getCreateDialog(Frame owner)
    {
        // Compliance is checked before every dialog is built, for create and modify alike.
        ConfigManagerComponent.s_lEnforcer.checkCompliance();
        CLIWizardController gdwc = new CLIWizardController();
        Wizard wizard = new Wizard(gdwc, m_base.getAppWin());
        wizard.setResizable(true);
        return wizard;
    }

    public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly)
    {
        ConfigManagerComponent.s_lEnforcer.checkCompliance();
        // The readOnly flag is passed on to the controller; the modify dialog is not made
        // resizable.
        CLIWizardController gdwc = new CLIWizardController((CLIGroupPolicy)p, readOnly);
        Wizard wizard = new Wizard(gdwc, m_base.getAppWin());
        return wizard;
    }

    public double getDisplayPriority()
    {
        return PRIORITY;
    }


    public String getDisplayName()
    {
        return "ConfigManager: Group CLI";
    }


    public boolean isModifyAllowed(Policy p)
    {

        boolean bAllowed = UserLookupClass.checkPermission(m_cliPerm);
        return m_bCompliant && bAllowed;
    }


    /**
     * Delete needs only the permission and stays allowed when the component is not compliant,
     * unlike create, modify, enforce and enable/disable.
     */
    public boolean isDeleteAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_cliPerm);
        return bAllowed;
    }


    public boolean isCreateAllowed()
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_cliPerm);
        return m_bCompliant && bAllowed;
    }

    public boolean isEnforceNowAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_cliPerm);
        return m_bCompliant && bAllowed;
    }

    public boolean isEnableDisableAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_cliPerm);
        return m_bCompliant && bAllowed;
    }


    public void setCompliance(boolean bEnabled)
    {
        m_bCompliant = bEnabled;
    }

    // The variables
    private static Class[] s_cliClasses = { CLIGroupPolicy.class };

    /** The BaseUI object that loaded this component */
    private BaseUI m_base;

    /** Indicate if this component is licensed */
    private boolean m_bCompliant;

    /** The permission bit for writing to the group modules */
    private long m_cliPerm;

    /** The priority, used for display ordering in the GroupPolicyPanel */
    private static final double PRIORITY = 2000.0;
}
