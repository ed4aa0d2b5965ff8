/*
 * Describes the communication-parameters action and owns the six wizard panels it builds, kept in
 * m_panelVec in the order given by the step constants. Each panel receives this capability, so it
 * can fetch a sibling with getPanel and switch steps on or off with enablePanel and disablePanel.
 * For example, the CLI panel enables or disables the SSH and user-credential steps from its
 * checkboxes. getCapPanelCfgGui must run before any step lookup, because until then the vector is
 * empty and elementAt throws ArrayIndexOutOfBoundsException.
 */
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
 * ActionClientCapability for communication parameters configuration 
 *
 */
public class CommParaActionClientCapability implements ActionClientCapability {

	/**
	 * The one shared instance returned by getInstance; panel state held in m_panelVec belongs to
	 * it.
	 */
	private static CommParaActionClientCapability s_this = new CommParaActionClientCapability();

	private static final String s_path = "Home:Actions";
	private static final String HELP_ID_STRING_WELCOME = "devmgr_commparaCapability_welcome";

	/**
	 * Bundle of display strings for this action, handed out by getResource.
	 */
	private Resource m_resource = new Resource(
			"com.hp.nis.devmgr.client.capabilities.resources.CommParaActionClientProperties");

	/**
	 * Each step constant is an index into m_panelVec and matches the order in which
	 * getCapPanelCfgGui adds its panels; changing that order also requires renumbering these
	 * constants.
	 */
	protected static final int CONFIGURE_STEP = 0;
	protected static final int SNMP_VERSION_CONFIGURE_STEP = 1;
	protected static final int SNMP_CREDENTIAL_STEP = 2;
	protected static final int CLI_MODE_CONFIGURE_STEP = 3;
	protected static final int SSH_STEP = 4;
	protected static final int USER_CREDENTIAL_STEP = 5;
	
	/**
	 * Holds the panels from the latest getCapPanelCfgGui call; this same Vector is returned to the
	 * caller, so the next call also empties the collection handed out before.
	 */
	private Vector<ContributionConfigurationPanel> m_panelVec = new Vector<ContributionConfigurationPanel>();

	public String getTypeName() {
		return "Device Management: Communication Parameters";
	}

	public int getTypeId() {
		// Type identifier reported to the automation framework for this action.
		return 1031;
	}

	public String getPropertiesText() {
		return "Tip - use this action to configure communication parameters on any targeted devices";
	}

	public boolean canInstantiate() {
		return true;
	}

	/**
	 * With nagUser true the license enforcer runs checkCompliance; otherwise it is only asked
	 * isEnabled.
	 */
	public boolean isLicenseCompliant(boolean nagUser) {
		if (nagUser) {
			return DM_ClientComp.getLicEnforcer().checkCompliance();
		} else {
			return DM_ClientComp.getLicEnforcer().isEnabled();
		}
	}

	public String getPath() {
		return s_path;
	}

	public String getCreateHelpContext() {
		return HELP_ID_STRING_WELCOME;
	}

	public Container getCapContainerCfgGui(AutoBaseConfiguration model,
			boolean isReadOnly, ChangeListener auChangeIf) {
		return null;
	}

	public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(
			AutoBaseConfiguration model, boolean isReadOnly,
			AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
		
		//remove all old panels
		m_panelVec.clear();
		
		// Every panel is constructed with this capability so it can reach its siblings by step
		// index.
		ContributionConfigurationPanel panel; 
		
		//config communication parameters panel 
		panel = new ConfigSettingActionConfigPanel(model, isReadOnly,
                auChangeIf, this);
		// Index 0, CONFIGURE_STEP; clearing the vector first keeps indexes 0 to 5 aligned, since a
		// second call would otherwise append at 6 to 11 and step lookups would hit the old panels.
		m_panelVec.add(panel);
		
		//snmp version panel
		panel = new SNMPVersionSettingActionConfigPanel(model, isReadOnly,
                auChangeIf, this);
		m_panelVec.add(panel);
		
		//snmp credentials panel
		panel = new SNMPCredentialsActionConfigPanel(model, isReadOnly,
                auChangeIf, this);
		m_panelVec.add(panel);
		
		//cli mode setting panel
		panel = new CLISettingActionConfigPanel(model, isReadOnly,
                auChangeIf, this);
		m_panelVec.add(panel);
		
		//ssh password setting panel 
		panel = new SSHActionConfigPanel(model,	isReadOnly, auChangeIf, this);
		// Index 4, SSH_STEP, which the CLI panel casts to SSHActionConfigPanel.
		m_panelVec.add(panel);
		
		//user credentials panel
		panel = new UserCredentialActionConfigPanel(model,
                isReadOnly, auChangeIf, this);
		// Index 5, USER_CREDENTIAL_STEP.
		m_panelVec.add(panel);
		
		// Returns the live field itself, not a copy.
		return m_panelVec;
	}

	public String getContributorComponentName() {
		return "DeviceManager";
	}

	public AutoBaseConfiguration getNewConfigurationModelClass() {
		return new ActionConfiguration();
	}

	public JPanel getEventDetailsPanel(StorableObject so,
			boolean updateOnModelChange)
			throws InvalidModelObjectException {
		return new CommParaEventDetailsPanel(so, updateOnModelChange);
	}

	public void writeToModelComplete() {
	}

	/**
	 * Return the resource object instance which is referencing the resources.
	 * All textual resources should call this method to retrieve the textual
	 * resourcing for this plugin component.
	 * 
	 * @return <code>Resource</code> - the <code>Resouces</code> for this
	 *         plugin
	 */
	public Resource getResource() {
		return m_resource;
	}

	public static CommParaActionClientCapability getInstance() {
		return s_this;
	}

	public boolean requiresTargets() {
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability#supportsRollback()
	 */
    public boolean supportsRollback() {
        return false;
    }
	
	
	/**
	 * Casts the panel at the step's index to its concrete class and calls its enablePanel; a step
	 * outside 0 to 5 matches no case and does nothing.
	 */
	public void enablePanel(int step) {
		switch (step) {
		case CONFIGURE_STEP:
			ConfigSettingActionConfigPanel panel= (ConfigSettingActionConfigPanel)m_panelVec.elementAt(CONFIGURE_STEP);
			panel.enablePanel();
			break;
		case SNMP_VERSION_CONFIGURE_STEP:
			SNMPVersionSettingActionConfigPanel panel2= (SNMPVersionSettingActionConfigPanel)m_panelVec.elementAt(SNMP_VERSION_CONFIGURE_STEP);
			panel2.enablePanel();
			break;
		case SNMP_CREDENTIAL_STEP:
			SNMPCredentialsActionConfigPanel panel3= (SNMPCredentialsActionConfigPanel)m_panelVec.elementAt(SNMP_CREDENTIAL_STEP);
			panel3.enablePanel();
			break;
		case CLI_MODE_CONFIGURE_STEP:
			CLISettingActionConfigPanel panel4= (CLISettingActionConfigPanel)m_panelVec.elementAt(CLI_MODE_CONFIGURE_STEP);
			panel4.enablePanel();
			break;
		case SSH_STEP:
			SSHActionConfigPanel panel5= (SSHActionConfigPanel)m_panelVec.elementAt(SSH_STEP);
			panel5.enablePanel();
			break;
		case USER_CREDENTIAL_STEP:
			UserCredentialActionConfigPanel panel6= (UserCredentialActionConfigPanel)m_panelVec.elementAt(USER_CREDENTIAL_STEP);
			panel6.enablePanel();
			break;
		}
	}
	
	/**
	 * Mirrors enablePanel; for example, step 4 calls disablePanel on the SSHActionConfigPanel.
	 */
	public void disablePanel(int step) {
		switch (step) {
		case CONFIGURE_STEP:
			ConfigSettingActionConfigPanel panel= (ConfigSettingActionConfigPanel)m_panelVec.elementAt(CONFIGURE_STEP);
			panel.disablePanel();
			break;
		case SNMP_VERSION_CONFIGURE_STEP:
			SNMPVersionSettingActionConfigPanel panel2= (SNMPVersionSettingActionConfigPanel)m_panelVec.elementAt(SNMP_VERSION_CONFIGURE_STEP);
			panel2.disablePanel();
			break;
		case SNMP_CREDENTIAL_STEP:
			SNMPCredentialsActionConfigPanel panel3= (SNMPCredentialsActionConfigPanel)m_panelVec.elementAt(SNMP_CREDENTIAL_STEP);
			panel3.disablePanel();
			break;
		case CLI_MODE_CONFIGURE_STEP:
			CLISettingActionConfigPanel panel4= (CLISettingActionConfigPanel)m_panelVec.elementAt(CLI_MODE_CONFIGURE_STEP);
			panel4.disablePanel();
			break;
		case SSH_STEP:
			SSHActionConfigPanel panel5= (SSHActionConfigPanel)m_panelVec.elementAt(SSH_STEP);
			panel5.disablePanel();
			break;
		case USER_CREDENTIAL_STEP:
			UserCredentialActionConfigPanel panel6= (UserCredentialActionConfigPanel)m_panelVec.elementAt(USER_CREDENTIAL_STEP);
			panel6.disablePanel();
			break;
		}
	}
	
	public ContributionConfigurationPanel getPanel(int step) {
		// There is no range check, so Vector.elementAt throws for a step outside 0 to size-1,
		// including any step before the panels are built.
		return m_panelVec.elementAt(step);
	}
}
