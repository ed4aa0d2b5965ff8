/*
 * Tells the policy client how to offer export-configuration policies: the model class it handles,
 * its names and display priority, the wizard dialogs for creating or modifying a policy, and
 * whether the current user may act on one. Most checks need both the user's
 * Import_Export_Configurations permission and a licensing flag that setCompliance can change
 * later. Deletion checks the permission alone.
 */
package com.hp.nis.cfgmgr.ImportExport;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

public class ExportPolicyCapabilities implements PolicyClientCapability
{
    public static final String CLIENT_CAPNAME_EXPORT = "ConfigManager: Export Configurations";
    public static final String SERVER_CAPNAME_EXPORT = "ConfigManagerServer: Export Configurations";

    private static Class[] s_exportClasses = new Class[] {
        Policy.class
    };
    public Class[] getModelClasses() { return s_exportClasses; } 

    private BaseUI m_base;

    private boolean m_bCompliant; // The component must be licensed in to be compliant
    private long m_import_Export_ConfigurationsPerm;

    private static final int PRIORITY = 2000;  // Display priority of this capability

    public ExportPolicyCapabilities(BaseUI base, boolean bEnabled)
    {
        m_base = base;
        m_bCompliant = bEnabled;
        // The permission handle is looked up once here, and each is*Allowed method passes it to
        // checkPermission when it is called.
        m_import_Export_ConfigurationsPerm = UserLookupClass.getPermission("PCM.ConfigManager.Import_Export_Configurations");
    }

    public String getName()
    {
        return CLIENT_CAPNAME_EXPORT;
    }

    public JDialog getCreateDialog(Frame owner)
    {
        // Compliance is checked before the wizard is built. The dialog's parent is the application
        // window from BaseUI, not the owner argument.
        ConfigManagerComponent.s_lEnforcer.checkCompliance();
        ExportPolicyWizardController epwc = new ExportPolicyWizardController();
        Wizard wizard = new Wizard(epwc,m_base.getAppWin());
        wizard.setResizable(true);
        return wizard;
    }

    public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly)
    {
        ConfigManagerComponent.s_lEnforcer.checkCompliance();
        // The existing policy and read-only flag go to the controller, which fills its steps from
        // p.
        ExportPolicyWizardController epwc = new ExportPolicyWizardController(p,readOnly);
        Wizard wizard = new Wizard(epwc,m_base.getAppWin());
        wizard.setResizable(true);
        return wizard;
    }

    public double getDisplayPriority()
    {
        return PRIORITY;
    }

    public String getDisplayName()
    {
        return CLIENT_CAPNAME_EXPORT;
    }

    public boolean isModifyAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
        // Prints both inputs to standard output, so a refusal shows which of the two failed.
        System.out.println(
            "ExportPolicyCapabilities::isModifyAllowed " +
            "UserPermission=" + bAllowed +
            " Licensing: enabled=" + m_bCompliant);
        
        // Both must hold. For example, licensed but without the permission gives false.
        return (m_bCompliant && bAllowed);
    }

    public boolean isDeleteAllowed(Policy p)
    {
        // Only the user permission is checked for deleting an export policy
        boolean bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
        return(bAllowed);
    }

    public boolean isCreateAllowed()
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
        return(m_bCompliant && bAllowed);
    }

    public boolean isEnforceNowAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
        return(m_bCompliant && bAllowed);
    }

    public boolean isEnableDisableAllowed(Policy p)
    {
        boolean bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
        return(m_bCompliant && bAllowed);
    }

    /**
     * Affects later modify, create, enforce-now and enable/disable checks, but not
     * isDeleteAllowed.
     */
    public void setCompliance(boolean bEnabled)
    {
        m_bCompliant = bEnabled;
    }
}
