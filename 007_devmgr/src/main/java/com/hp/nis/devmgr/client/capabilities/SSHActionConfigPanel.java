/*
 * Builds a Swing tab with two radio-button groups, SSH version 1 or 2 and password or key
 * authentication, and maps them to and from SSH attributes of an ActionConfiguration through
 * CLIAttrMgr. The constructor stores the model before init builds the layout, and init fills the
 * controls through initializaCntrls, which cancelChanges reuses to revert. Selecting SSH1 forces
 * password authentication and disables the key option on load, in the shared action listener and
 * in enablePanel. Whether controls are enabled depends on read-only state, the DM_ClientComp
 * license check and sibling panels 0 and 3 of the CommParaActionClientCapability.
 * isConfigurationValid also toggles that capability's panel 5.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.TableModelEvent;

/**
 *    Implements the UI for SSH Credentials Action.
 */

public class SSHActionConfigPanel extends ContributionConfigurationPanel {
     /**
      * Set only by setModelObject; every read and write of the SSH attributes goes through this
      * object, so it must be set before init runs.
      */
     private ActionConfiguration m_modelObject = null;
     /**
      * Receives stateChanged(null) from tableChanged.
      */
     private AuCfgStateIF m_changeIf; // to fire change events
     /**
      * Owner of the sibling panels: getPanel(0) and getPanel(3) are cast to
      * ConfigSettingActionConfigPanel and CLISettingActionConfigPanel, and panel 5 is enabled or
      * disabled from isConfigurationValid.
      */
     private CommParaActionClientCapability m_clientCap = null;
     private JRadioButton m_ssh1RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh1_label"));
     private JRadioButton m_ssh2RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh2_label"));
     private JRadioButton m_pwdAuthRadBtn = new JRadioButton(DM_ClientComp.res.getString("sshPwdAuth_label"));
     private JRadioButton m_keyAuthRadBtn = new JRadioButton(DM_ClientComp.res.getString("sshKeyAuth_label"));
     /**
      * Action commands set only on the version buttons; the listener compares against them to tell
      * an SSH1 click from an SSH2 click.
      */
     private static final String SSH1_SELECTED_CMD = "SSH1";
     private static final String SSH2_SELECTED_CMD = "SSH2";

     // Help Id
     private static final String HELP_ID_STRING_SSH = "devmgr_commparaCapability_ssh_credentials";


    public SSHActionConfigPanel(
	    AutoBaseConfiguration so,
	    boolean isReadOnly,
	    AuCfgStateIF auChangeIf,
            CommParaActionClientCapability clientCap) throws InvalidModelObjectException {
	super(so, isReadOnly, auChangeIf);
	// Must precede init, because initializaCntrls reads m_modelObject to choose the initial
	// selections.
	setModelObject(so);
        m_changeIf = auChangeIf;
        m_clientCap = clientCap;

	init(isReadOnly);
    }

    /**
     *  Helper method to build the UI elements.
     */
    private void init(boolean isReadOnly) {

      // Each group makes its two buttons mutually exclusive.
      ButtonGroup verGrp = new ButtonGroup();
      verGrp.add(m_ssh1RadBtn);
      verGrp.add(m_ssh2RadBtn);

      ButtonGroup authTypeGrp = new ButtonGroup();
      authTypeGrp.add(m_pwdAuthRadBtn);
      authTypeGrp.add(m_keyAuthRadBtn);

      JPanel authPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JLabel versionLabel  =  new JLabel(DM_ClientComp.res.getString("ver_lab_title"));
      versionLabel.setMinimumSize(new Dimension(90,21));
      versionLabel.setMaximumSize(new Dimension(90,21));
      versionLabel.setPreferredSize(new Dimension(90,21));
      authPanel.add(versionLabel);
      authPanel.add(m_ssh1RadBtn);
      authPanel.add(m_ssh2RadBtn);

      JPanel verPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JLabel authLabel  =  new JLabel(DM_ClientComp.res.getString("auth_lab_title"));
      authLabel.setMinimumSize(new Dimension(90,21));
      authLabel.setMaximumSize(new Dimension(90,21));
      authLabel.setPreferredSize(new Dimension(90,21));
      verPanel.add(authLabel);
      verPanel.add(m_pwdAuthRadBtn);
      verPanel.add(m_keyAuthRadBtn);

      JPanel basepane = new JPanel();
      basepane.setLayout(new BoxLayout(basepane, BoxLayout.Y_AXIS));
      // Leaves a 50-pixel vertical gap above the two rows of buttons.
      basepane.add(Box.createRigidArea(new Dimension(0, 50)));
      basepane.add(authPanel);
      basepane.add(verPanel);

      setLayout( new BorderLayout() );
      add(basepane, BorderLayout.NORTH);

      m_ssh1RadBtn.setActionCommand(SSH1_SELECTED_CMD);
      m_ssh2RadBtn.setActionCommand(SSH2_SELECTED_CMD);

      // One listener instance serves all four buttons, but only the version buttons carry matching
      // commands.
      RadioButtonActionListener rbl = new RadioButtonActionListener();

      m_keyAuthRadBtn.addActionListener(rbl);
      m_pwdAuthRadBtn.addActionListener(rbl);
      m_ssh1RadBtn.addActionListener(rbl);
      m_ssh2RadBtn.addActionListener(rbl);


      // Selections are loaded from the model before any disabling, so disabled controls still show
      // the stored values.
      initializaCntrls();
      if (isReadOnly) {
        disablePanel();
      }

     // Without a compliant license the panel is disabled even when it is editable.
     boolean bValidLicense = DM_ClientComp.getComplianceState();
     if(!bValidLicense)
         disablePanel();

     // The configuration change listeners are attached only after the initial selection has been
     // made.
     addConfigurationChangeListener( m_keyAuthRadBtn );
     addConfigurationChangeListener( m_pwdAuthRadBtn );
     addConfigurationChangeListener( m_ssh1RadBtn );
     addConfigurationChangeListener( m_ssh2RadBtn );
    }

   /**
     *  Helper method to initialize controls.
     */
    private void initializaCntrls() {

     // Defaults to 1, so a missing version attribute selects SSH1. The same variable is reused for
     // the auth type: if that attribute is missing, temp still holds the version, so version 2
     // with no auth type gives 2 and selects password.
     long temp = 1;
     if (CLIAttrMgr.getSSHVerAttribute(m_modelObject) != null) {
         temp = Integer.valueOf(CLIAttrMgr.getSSHVerAttribute(m_modelObject)).intValue();
     }
     // setSelected fires no action event, so the SSH1 rule that the listener applies to clicks is
     // applied here directly.
     if (temp == 1) {
         m_ssh1RadBtn.setSelected(true);
         m_keyAuthRadBtn.setEnabled(false);
         m_pwdAuthRadBtn.setSelected(true);
     }
     else {
         // Any version value other than 1, such as 2, selects SSH2 and leaves key authentication
         // enabled.
         m_ssh2RadBtn.setSelected(true);
     }

     if (CLIAttrMgr.getSSHAuthTypeAttribute(m_modelObject) != null) {
       temp = Integer.valueOf(CLIAttrMgr.getSSHAuthTypeAttribute(m_modelObject)).intValue();
     }
     // Auth type 2 means password; any other value selects key authentication, except under SSH1,
     // which stays on password as forced above.
     if (temp == 2 || m_ssh1RadBtn.isSelected()) {
       m_pwdAuthRadBtn.setSelected(true);
     }
     else {
       m_keyAuthRadBtn.setSelected(true);
     }
     // The panel is disabled unless the model has CLI configured and SSH enabled; both checks read
     // the model, not the sibling panels.
     boolean cliConfigured = CLIAttrMgr.isCLIConfigured(m_modelObject);
     if (cliConfigured) {
        boolean sshConfigured = CLIAttrMgr.isSSHEb(m_modelObject);
        if (!sshConfigured)
        disablePanel();
     }
     else
      disablePanel();
    }


    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setReadOnly(boolean)
     */
    @Override
    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);
        if (isReadOnly) {
            disablePanel();
        } else {
            // In edit mode, panel 0 must report CLI selected and panel 3 must report SSH enabled
            // before the controls are enabled; otherwise they are disabled.
            ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
           if (configPanel.isCLISelected()) {
             CLISettingActionConfigPanel cliPanel = (CLISettingActionConfigPanel) m_clientCap.getPanel(3);
             if (cliPanel.isSSHEb()) {
              // enablePanel still checks read-only state and the license, so this call can leave
              // the controls unchanged.
              enablePanel();
             }
             else {
              disablePanel();
             }
            }
      else { disablePanel();
          }
        }
    }

    /*
     * Disables all the controls.
     */
    public void disablePanel() {
        // Disables all four buttons without changing the selection, so writeToModelObject still
        // saves the current choice.
        m_keyAuthRadBtn.setEnabled(false);
        m_pwdAuthRadBtn.setEnabled(false);
        m_ssh1RadBtn.setEnabled(false);
        m_ssh2RadBtn.setEnabled(false);

    }

     /*
     * Enables all the controls; key authentication stays disabled while SSH1 is selected.
     */
    public void enablePanel() {

        // When the panel is read-only or unlicensed nothing changes, so controls that are already
        // disabled stay disabled.
        if (!getIsReadOnly()) {
               boolean bValidLicense = DM_ClientComp.getComplianceState();
                 if(bValidLicense) {
                   m_ssh1RadBtn.setEnabled(true);
                   m_ssh2RadBtn.setEnabled(true);

                    if (m_ssh1RadBtn.isSelected()) {
                          m_keyAuthRadBtn.setEnabled(false);
                          // Enabling while SSH1 is selected reasserts password authentication,
                          // matching the load and click rules.
                          m_pwdAuthRadBtn.setSelected(true);
                    }
                    else {
                       m_keyAuthRadBtn.setEnabled(true);
                    }
                    // Password authentication is available in every enabled state.
                    m_pwdAuthRadBtn.setEnabled(true);
                 }
              }
    }



    /**
     * Notifies the change listener that the configuration changed.
     */
    public void tableChanged(TableModelEvent event) {
        // Passes null as the change event; only the notification itself is used.
        m_changeIf.stateChanged(null);
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ConfigurationPanel#getTabTitle()
     */
    public String getTabTitle() {
        return "SSH Credentials";
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setModelObject(com.hp.nis.model.AutoBaseConfiguration)
     */
    public void setModelObject(AutoBaseConfiguration so)
	    throws InvalidModelObjectException {
        // Any other type is ignored and the previous model object is kept, which is null on first
        // construction.
        if (so instanceof ActionConfiguration) {
            m_modelObject = (ActionConfiguration) so;
        }

    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#writeToModelObject()
     */
    public void writeToModelObject() throws InvalidModelObjectException,
	    InvalidConfigurationException {

      // Encodes password as 2 and key as 1, the same codes that initializaCntrls reads back.
      int temp =  -1;
       if (m_pwdAuthRadBtn.isSelected()) {
          temp = 2;
       }
       else {
          temp = 1;
       }
       CLIAttrMgr.setSSHAuthTypeAttribute(m_modelObject, temp);

      // SSH1 is stored as 1 and SSH2 as 2.
      if(m_ssh1RadBtn.isSelected())
        temp = 1;
      else
        temp = 2;
      CLIAttrMgr.setSSHVerAttribute(m_modelObject, temp);

    }


    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ConfigurationPanel#isConfigurationValid()
     */
    public Collection<String> isConfigurationValid() {

      // Reads the sibling panels' current UI state rather than the model.
      ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
      if (configPanel.isCLISelected()) {
              CLISettingActionConfigPanel cliPanel = (CLISettingActionConfigPanel) m_clientCap.getPanel(3);
               if (cliPanel.isSSHEb() ) {
                 if (m_pwdAuthRadBtn.isSelected()) {
                   // Password authentication enables panel 5; key authentication disables it
                   // unless Telnet is also enabled on panel 3.
                   m_clientCap.enablePanel(5);
                  }
                 else {
                    if( ! cliPanel.isTelnetEb()) {
                        m_clientCap.disablePanel(5);
                    }
                }
            }
        }
        // Returns null in every case; the method's only effect is enabling or disabling panel 5.
        return null;
    }

    public String getHelpContext() {
	return HELP_ID_STRING_SSH;
    }

    /*
    * Action Listener for SSH version radio buttons
    */
    private class RadioButtonActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // The authentication buttons have no command set, so Swing reports their label text, which
        // matches neither branch.
        if (command == SSH1_SELECTED_CMD) {
            m_keyAuthRadBtn.setEnabled(false);
            // SSH1 allows only password authentication here, so key is disabled and password is
            // selected.
            m_pwdAuthRadBtn.setSelected(true);
        }
        else
          if (command == SSH2_SELECTED_CMD) {
            // Switching to SSH2 re-enables key authentication but keeps the current auth
            // selection.
            m_keyAuthRadBtn.setEnabled(true);
          }

    }
}

   public void cancelChanges() {
	// Reloads the selections from the model and discards unsaved choices; this can disable the
	// panel but never re-enables it.
	initializaCntrls();
   }

   public boolean isSSHPwdEb() {
    // True when password authentication is selected, whether or not the controls are enabled.
    return m_pwdAuthRadBtn.isSelected();
   }

}
