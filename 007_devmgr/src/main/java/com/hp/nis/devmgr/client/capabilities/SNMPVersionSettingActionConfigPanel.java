/*
 * Edits which SNMP versions an action configuration uses, with two checkboxes read from and
 * written to the model object as boolean attributes. The boxes are enabled only when the panel is
 * editable and the config settings panel at index 0 reports SNMP selected; the v3 box also needs
 * the compliance state to be true. Validation also enables or disables the matching sections of
 * the credentials panel at index 2. That panel in turn reads the two boxes through isSNMPV2Eb and
 * isSNMPV3Eb when it validates.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.common.CommNameAttrMgr;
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

public class SNMPVersionSettingActionConfigPanel extends ContributionConfigurationPanel {

    private ActionConfiguration m_modelObject = null;
    private AuCfgStateIF m_changeIf;
    private CommParaActionClientCapability m_clientCap = null;
    /**
     * m_Box1 stands for SNMPv2 and m_Box2 for SNMPv3, as their labels and the model attributes
     * they load and save show.
     */
    private JCheckBox m_Box1;
    private JCheckBox m_Box2;

    // Construct the panel
    public SNMPVersionSettingActionConfigPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf, CommParaActionClientCapability client) throws InvalidModelObjectException {
        super(so, isReadOnly, auChangeIf);
        // The boxes are built before init, because init lays them out and initializaCntrls sets
        // their selection.
        m_Box1 = new JCheckBox(DM_ClientComp.res.getString("snmpv2_label"));
        m_Box2 = new JCheckBox(DM_ClientComp.res.getString("snmpv3_label"));
        // Must come before init, because initializaCntrls reads m_modelObject.
        setModelObject(so);
        m_changeIf = auChangeIf;
        m_clientCap = client;
        init(isReadOnly);
    }

    // Component initialization
    private void init(boolean isReadOnly) {

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());

        JLabel lab = new JLabel(DM_ClientComp.res.getString("dev_snmp_version_label"));
        JPanel defpane = new JPanel();
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
        defpane.add(Box.createRigidArea(new Dimension(0, 50)));
        defpane.add(lab);


        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add((Box.createRigidArea(new Dimension(0, 50))));
        pane.add(m_Box1);
        pane.add(Box.createRigidArea(new Dimension(0, 10)));
        pane.add(m_Box2);

        add(defpane, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);

        initializaCntrls();

        if (isReadOnly) {
            disablePanel();
        }

        // Only the v3 box is gated by the compliance state; the v2 box is unaffected.
        boolean bValidLicense = DM_ClientComp.getComplianceState();
        if (!bValidLicense) {
            m_Box2.setEnabled(false);
        }

        addConfigurationChangeListener(m_Box1);
        addConfigurationChangeListener(m_Box2);
    }

    /**
     * If the model has neither version enabled, both boxes are ticked: v2 false and v3 false
     * become true and true. The disabling above runs first, so an unconfigured panel can show both
     * boxes ticked but disabled.
     */
    private void initializaCntrls() {
        m_Box1.setSelected(CommNameAttrMgr.isSNMPV2Eb(m_modelObject));
        m_Box2.setSelected(USMUserAttrMgr.isSNMPV3Eb(m_modelObject));
        boolean snmpConfigured = USMUserAttrMgr.isSNMPConfigured(m_modelObject);
        if (!snmpConfigured) {
            disablePanel();
        }
        if (!m_Box1.isSelected() && !m_Box2.isSelected()) {
            m_Box1.setSelected(true);
            m_Box2.setSelected(true);
        }
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);
        if (isReadOnly) {
            disablePanel();
        } else {
            ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
            if (configPanel.isSNMPSelected()) {
                enablePanel();
            } else {
                disablePanel();
            }
        }
    }

    public void disablePanel() {
        m_Box1.setEnabled(false);
        m_Box2.setEnabled(false);
    }

    public void enablePanel() {
        // Read-only panels never re-enable; the v3 box also needs the compliance state to be true.
        if (!this.getIsReadOnly()) {
            m_Box1.setEnabled(true);
            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (bValidLicense) {
                m_Box2.setEnabled(true);
            }
        }
    }

    public void tableChanged(TableModelEvent event) {
        m_changeIf.stateChanged(null);
    }

    @Override
    public String getTabTitle() {
        return "SNMP Version";
    }

    @Override
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        if (so instanceof ActionConfiguration) {
            m_modelObject = (ActionConfiguration) so;
        }
    }

    @Override
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
        // Both boxes are written even when disabled, so the saved flags are whatever the boxes
        // show.
        CommNameAttrMgr.setSNMPV2EBAttribute(m_modelObject, m_Box1.isSelected());
        USMUserAttrMgr.setSNMPV3EBAttribute(m_modelObject, m_Box2.isSelected());
    }

    @Override
    public Collection<String> isConfigurationValid() {
        ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
        if (configPanel.isSNMPSelected()) {
            if (!m_Box1.isSelected() && !m_Box2.isSelected()) {
                Vector<String> retVec = new Vector<String>();
                retVec.add(DM_ClientComp.res.getString("select_snmp_setting_warning"));
                return retVec;
            }
            // The cast relies on the credentials panel sitting at index 2 of the capability.
            SNMPCredentialsActionConfigPanel snmpPanel = (SNMPCredentialsActionConfigPanel) m_clientCap.getPanel(2);
            if (m_Box1.isSelected()) {
                snmpPanel.enableSNMPV2Panel();
            } else {
                snmpPanel.disableSNMPV2Panel();
            }
            if (m_Box2.isSelected()) {
                snmpPanel.enableSNMPV3Panel();
            } else {
                snmpPanel.disableSNMPV3Panel();
            }
        }
        return null;
    }

    //Return unique help context id corresponding to this context help topic
    private static final String HELP_ID_STRING_CONFIG_SNMP_VERSION = "devmgr_commparaCapability_snmp_version";

    public String getHelpContext() {
        return HELP_ID_STRING_CONFIG_SNMP_VERSION;
    }

    public void cancelChanges() {
        // Reselects the boxes from the model but does not re-enable boxes that were disabled
        // earlier.
        initializaCntrls();
    }

    public boolean isSNMPV2Eb() {
        // Read by the credentials panel's validation to decide which manager check applies.
        return m_Box1.isSelected();
    }

    public boolean isSNMPV3Eb() {
        return m_Box2.isSelected();
    }
}
