/*
 * Describes scan policies to the policy client: it names their client capability, opens the scan
 * wizard for creating or editing a policy, and decides which actions are allowed. The permission
 * is looked up once at construction and checked again on each call. Create, modify, enforce-now
 * and enable/disable also require the compliance flag, which setCompliance can change at any time
 * for later checks.
 */
package com.hp.nis.cfgmgr.scan;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;

import java.awt.Frame;

import javax.swing.JDialog;

public class ScanPolicyCapabilities implements PolicyClientCapability{

    public static final String SERVER_CAPNAME_SCAN = "ConfigManagerServer: Scan";

    public static final String CLIENT_CAPNAME_SCAN = "ConfigManager: Scan";
    
    /**
     * Only Policy is reported as a model class, and getModelClasses hands back this same static
     * array on every call.
     */
    private static Class s_scanClasses[] = { Policy.class };    

	public Class[] getModelClasses() {
		return s_scanClasses;
	}

	private BaseUI m_base;
	private boolean m_bCompliant;
	private long m_scanPerm;
	private static final int PRIORITY = 2000;
	
	public ScanPolicyCapabilities(BaseUI base, boolean bEnabled) {
		m_base = base;
		m_bCompliant = bEnabled;
		// The permission value is resolved once here; each is*Allowed method passes it to
		// checkPermission again at call time.
		m_scanPerm = UserLookupClass.getPermission("PCM.ConfigManager.Scan");
	}
	
	public String getName() {
		
		return CLIENT_CAPNAME_SCAN;
	}

	public JDialog getCreateDialog(Frame owner) {
		ConfigManagerComponent.s_lEnforcer.checkCompliance();
		
		ScanPolicyWizardController spwc = new ScanPolicyWizardController( ConfigManagerComponent.getCompMgr());
		// The owner argument is not used; the wizard is parented to the application window taken
		// from m_base.
		Wizard wizard = new Wizard (spwc, m_base.getAppWin());
		wizard.setResizable(true);
		return wizard;
		
	}

	public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly) {
		ConfigManagerComponent.s_lEnforcer.checkCompliance();
		
		// The controller fills each of its steps from p and disables the name field when readOnly
		// is true.
		ScanPolicyWizardController spwc = new ScanPolicyWizardController( p, readOnly, ConfigManagerComponent.getCompMgr());
		Wizard wizard = new Wizard(spwc, m_base.getAppWin());
		wizard.setResizable(true);
		return wizard;
		
	}

	public double getDisplayPriority() {
		return PRIORITY;
	}

	public String getDisplayName() {
		return "ConfigManager: Scan";
	}

	public boolean isModifyAllowed(Policy p) {
		
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm);
		System.out.println ("ScanPolicyCapabilities::isModifyAllowed UserPermission="+
						bAllowed + " Licensing: enabled=" + m_bCompliant); 
		return (m_bCompliant && bAllowed);
	}

	public boolean isDeleteAllowed(Policy p) {
		
		// Delete depends only on the permission, so it stays allowed when the compliance flag is
		// false.
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm);
		return bAllowed;
	}

	public boolean isCreateAllowed() {
		
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm);
		return (m_bCompliant && bAllowed);
	}


	public boolean isEnforceNowAllowed(Policy p) {
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm);
		return (m_bCompliant && bAllowed);
	}

	public boolean isEnableDisableAllowed(Policy p) {
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm);
		return (m_bCompliant && bAllowed);
	}

	public void setCompliance(boolean bEnabled) {
		m_bCompliant = bEnabled;
		
	}

}
