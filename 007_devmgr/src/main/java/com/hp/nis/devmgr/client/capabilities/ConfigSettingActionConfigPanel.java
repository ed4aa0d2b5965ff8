/*
 * Builds the first tab of the communication-parameter action editor: a label and two check boxes,
 * one for the SNMP group and one for the CLI group. The boxes start from the configured flags of
 * the action configuration. Each click calls followSelection, which enables or disables the
 * capability's tabs for that group. writeToModelObject stores the two flags back,
 * isConfigurationValid refuses a choice of neither, and cancelChanges reloads the boxes from the
 * model.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.devmgr.common.USMUserAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * First tab of the communication-parameter action: whether the action sets the SNMP settings
 * (m_snmpBox), the CLI settings (m_cliBox), or both. Clearing a box disables the tabs of that
 * group; the choice is kept as the "configured" flags that the other tabs and the server read.
 */
public class ConfigSettingActionConfigPanel extends ContributionConfigurationPanel {

    private static final String HELP_ID_STRING_CONFIG = "devmgr_commparaCapability_config_setting";

    /**
     * This field is set only when setModelObject is given an ActionConfiguration; any other type
     * leaves it unchanged.
     */
    private ActionConfiguration m_modelObject = null;

    private AuCfgStateIF m_changeIf;

    /**
     * This is the owner of the other tabs; followSelection turns them on and off through it.
     */
    private CommParaActionClientCapability m_clientCap = null;

    private JCheckBox m_snmpBox = new JCheckBox(DM_ClientComp.res.getString("snmpsetting_label"));

    private JCheckBox m_cliBox = new JCheckBox(DM_ClientComp.res.getString("clisetting_label"));

    public ConfigSettingActionConfigPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf,
            CommParaActionClientCapability clientCap)
            throws InvalidModelObjectException {
        super(so, isReadOnly, auChangeIf);
        // The model must be set before init, because initializaCntrls reads the configured flags
        // from it.
        setModelObject(so);
        m_changeIf = auChangeIf;
        m_clientCap = clientCap;
        init(isReadOnly);
    }

    private void init(boolean isReadOnly) {
        setLayout(new BorderLayout());
        setBorder(javax.swing.BorderFactory.createEmptyBorder());

        JPanel defpane = new JPanel();
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
        // A 50-pixel rigid area above the label and another above the boxes push the content down,
        // and 10 pixels separate the two boxes.
        defpane.add(Box.createRigidArea(new Dimension(0, 50)));
        defpane.add(new JLabel(DM_ClientComp.res.getString("configsetting_label")));

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(Box.createRigidArea(new Dimension(0, 50)));
        pane.add(m_snmpBox);
        pane.add(Box.createRigidArea(new Dimension(0, 10)));
        pane.add(m_cliBox);

        add(defpane, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);

        // The boxes are filled from the model before the listeners are attached. Swing's
        // setSelected fires no ActionEvent, so loading the saved choice does not reach
        // followSelection; only a user click does.
        initializaCntrls();
        if (isReadOnly)
            disablePanel();

        m_snmpBox.addActionListener(e -> followSelection());
        m_cliBox.addActionListener(e -> followSelection());
        addConfigurationChangeListener(m_snmpBox);
        addConfigurationChangeListener(m_cliBox);
    }

    private void initializaCntrls() {
        m_snmpBox.setSelected(USMUserAttrMgr.isSNMPConfigured(m_modelObject));
        m_cliBox.setSelected(CLIAttrMgr.isCLIConfigured(m_modelObject));
    }

    /** Enables the tabs of the groups that are selected and disables the others. */
    private void followSelection() {
        // Two steps belong to SNMP and three to CLI. Each group's steps follow only their own box,
        // so clearing SNMP leaves the CLI tabs as they are.
        int[] snmpSteps = { CommParaActionClientCapability.SNMP_VERSION_CONFIGURE_STEP,
                            CommParaActionClientCapability.SNMP_CREDENTIAL_STEP };
        int[] cliSteps = { CommParaActionClientCapability.CLI_MODE_CONFIGURE_STEP,
                           CommParaActionClientCapability.SSH_STEP,
                           CommParaActionClientCapability.USER_CREDENTIAL_STEP };
        for (int step : snmpSteps) {
            if (m_snmpBox.isSelected())
                m_clientCap.enablePanel(step);
            else
                m_clientCap.disablePanel(step);
        }
        for (int step : cliSteps) {
            if (m_cliBox.isSelected())
                m_clientCap.enablePanel(step);
            else
                m_clientCap.disablePanel(step);
        }
    }

    public boolean isSNMPSelected() {
        return m_snmpBox.isSelected();
    }

    public boolean isCLISelected() {
        return m_cliBox.isSelected();
    }

    public void disablePanel() {
        m_snmpBox.setEnabled(false);
        m_cliBox.setEnabled(false);
    }

    public void enablePanel() {
        // Read-only wins over an enable request: the boxes stay disabled while getIsReadOnly is
        // true.
        if (!getIsReadOnly()) {
            m_snmpBox.setEnabled(true);
            m_cliBox.setEnabled(true);
        }
    }

    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);
        if (isReadOnly)
            disablePanel();
        else
            enablePanel();
    }

    public String getTabTitle() {
        return "Configuration Settings";
    }

    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        if (so instanceof ActionConfiguration)
            m_modelObject = (ActionConfiguration) so;
    }

    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
        // Only the two flags are written here; CLIAttrMgr stores its flag as "true" or "false"
        // under DeviceManager.CLI.
        USMUserAttrMgr.setSNMPConfigured(m_modelObject, m_snmpBox.isSelected());
        CLIAttrMgr.setCLIConfigured(m_modelObject, m_cliBox.isSelected());
    }

    /** At least one of the two groups must be selected. */
    public Collection<String> isConfigurationValid() {
        // A null result means valid; otherwise a one-element vector carries the warning text from
        // the client resources.
        if (!m_snmpBox.isSelected() && !m_cliBox.isSelected()) {
            Vector<String> retVec = new Vector<String>();
            retVec.add(DM_ClientComp.res.getString("selectsetting_warning"));
            return retVec;
        }
        return null;
    }

    public String getHelpContext() {
        return HELP_ID_STRING_CONFIG;
    }

    public void cancelChanges() {
        // Restores both boxes from the stored flags, dropping any unsaved clicks.
        initializaCntrls();
    }
}
