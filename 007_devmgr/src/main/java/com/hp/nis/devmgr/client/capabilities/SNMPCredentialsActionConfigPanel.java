/*
 * Edits the SNMP credentials of an action configuration as two stacked table panels, community
 * names above SNMPv3 USM users. Both tables are filled from the model object through
 * CommNameAttrMgr and USMUserAttrMgr, and writeToModelObject writes them back the same way. Any
 * table edit reports a change through the change interface. Choosing a manager in one table clears
 * the manager in the other. Validation reads panel 0 of the owning capability (config settings)
 * and panel 1 (SNMP version) to decide which manager choice is required, and setModelObject must
 * run before the controls are loaded because loading reads m_modelObject.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.BasePolicyMgrTableModel;
import com.hp.nis.devmgr.client.CommNamePanelListenerInf;
import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.client.PolicyCommNamesPanel;
import com.hp.nis.devmgr.client.USMUserPanel;
import com.hp.nis.devmgr.client.USMUserPanelListenerInf;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommNameAttrMgr;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.common.USMUserAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationCfgMgr;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SNMPCredentialsActionConfigPanel extends ContributionConfigurationPanel implements TableModelListener, USMUserPanelListenerInf, CommNamePanelListenerInf {

    /**
     * Set only when setModelObject receives an ActionConfiguration; any other configuration leaves
     * the previous value, which starts as null.
     */
    private ActionConfiguration m_modelObject = null;
    /**
     * Called with null on every table model change so the host knows the configuration is dirty.
     */
    private AuCfgStateIF m_changeIf;
    private PolicyCommNamesPanel m_cp;
    private USMUserPanel m_us;
    /**
     * Owning capability, used to reach the sibling panels by their fixed indexes 0 and 1.
     */
    private CommParaActionClientCapability m_clientCap = null;

    // Construct the panel
    public SNMPCredentialsActionConfigPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf, CommParaActionClientCapability client) throws InvalidModelObjectException {
        super(so, isReadOnly, auChangeIf);
        // Must come before init, because initializaCntrls reads m_modelObject to fill the tables.
        setModelObject(so);
        m_changeIf = auChangeIf;
        m_clientCap = client;
        init(isReadOnly);
    }

    // Component initialization
    private void init(boolean isReadOnly) {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Both sub-panels get the automation manager's parent window as their owner.
        Window parent = AutomationCfgMgr.getInstance().getParentWin();
        m_cp = new PolicyCommNamesPanel(parent, isReadOnly, this);
        m_cp.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Community names"));
        // The one Dimension, 100 wide by 250 high, is the preferred size of both sub-panels.
        Dimension dim = new Dimension();
        dim.width = 100;
        dim.height = 250;
        m_cp.setPreferredSize(dim);
        add(m_cp);
        m_us = new USMUserPanel(parent, isReadOnly, this);
        m_us.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "SNMPV3 users"));
        m_us.setPreferredSize(dim);
        add(m_us);
        // Loads the tables before the read-only check, since loading can itself disable one or
        // both sub-panels.
        initializaCntrls();

        if (isReadOnly) {
            disablePanel();
        }

        // When the compliance state is false the SNMPv3 buttons stay disabled even on an editable
        // panel.
        boolean bValidLicense = DM_ClientComp.getComplianceState();
        if (!bValidLicense) {
            disableSNMPV3Panel();
        }
        // Listeners are added after initializaCntrls, so table events from the first load do not
        // reach tableChanged.
        m_cp.getTableModel().addTableModelListener(this);
        m_us.getTableModel().addTableModelListener(this);
        // Registers for manager-selection callbacks, which keep the two manager choices exclusive.
        m_cp.addListener(this);
        m_us.addListener(this);
    }

    /**
     * Clears each table before refilling it, so repeated calls from cancelChanges do not duplicate
     * rows. This method only ever disables sub-panels and never re-enables them.
     */
    private void initializaCntrls() {

        //Community name setting
        BasePolicyMgrTableModel commTbModel = m_cp.getTableModel();
        commTbModel.clearAll();
        // A null array means no community names are stored, and the default buttons are then left
        // as they were.
        CommName[] cs = CommNameAttrMgr.getCommNameObjectAttributes(m_modelObject);
        if (cs != null) {
            for (int i = 0; i < cs.length; i++) {
                commTbModel.addObject(cs[i]);
            }
            m_cp.enableDefaultButtons();
        }
        m_cp.setLeaveDeviceSettings(CommNameAttrMgr.leaveDeviceSettings(m_modelObject));
        //SNMP user setting
        BasePolicyMgrTableModel usTbModel = m_us.getTableModel();
        m_us.getTableModel().clearAll();
        USMUser[] us = USMUserAttrMgr.getUSMUserObjectAttributes(m_modelObject);
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                usTbModel.addObject(us[i]);
                m_us.enableDefaultButtons();
            }
        }
        m_us.setLeaveDeviceSettings(USMUserAttrMgr.leaveDeviceSettings(m_modelObject));
        // When SNMP is not configured both sub-panels are disabled, whatever the v2 and v3 flags
        // say.
        boolean snmpConfigured = USMUserAttrMgr.isSNMPConfigured(m_modelObject);
        if (snmpConfigured) {
            boolean snmpV2Configured = CommNameAttrMgr.isSNMPV2Eb(m_modelObject);
            boolean snmpV3Configured = USMUserAttrMgr.isSNMPV3Eb(m_modelObject);
            if (!snmpV2Configured) {
                disableSNMPV2Panel();
            }
            if (!snmpV3Configured) {
                disableSNMPV3Panel();
            }
        } else {
            disablePanel();
        }
    }

    public void disablePanel() {
        disableSNMPV2Panel();
        disableSNMPV3Panel();
    }

    public void disableSNMPV2Panel() {
        m_cp.disableAllbuttons();
    }

    public void disableSNMPV3Panel() {
        m_us.disableAllbuttons();
    }

    public void enableSNMPV2Panel() {
        m_cp.enablebuttons();
    }

    public void enableSNMPV3Panel() {
        // Enabling SNMPv3 does nothing while the compliance state is false.
        boolean bValidLicense = DM_ClientComp.getComplianceState();
        if (bValidLicense) {
            m_us.enablebuttons();
        }
    }

    public void enablePanel() {
        // A read-only panel is never re-enabled here.
        if (!this.getIsReadOnly()) {
            enableSNMPV2Panel();
            enableSNMPV3Panel();
        }
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        m_changeIf.stateChanged(null);
    }

    @Override
    public String getTabTitle() {
        return "SNMP Credentials";
    }

    @Override
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        if (so instanceof ActionConfiguration) {
            m_modelObject = (ActionConfiguration) so;
        }
    }

    @Override
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
        // An empty or null table removes the SNMPv2 attributes rather than storing an empty list.
        Vector commNames = m_cp.getTableModel().getObjects();
        if (commNames != null && commNames.size() > 0) {
            CommNameAttrMgr.setCommNameAttributes(m_modelObject, commNames);
        } else {
            CommNameAttrMgr.removeSNMPV2ObjectAttributes(m_modelObject);
        }
        // Index -1 means no manager row is chosen, and the management community name is stored as
        // an empty string.
        if (m_cp.getCurrentManagerIndex() == -1) {
            CommNameAttrMgr.setMgmtCommNameAttribute(m_modelObject, "");
        }
        CommNameAttrMgr.setLeaveDeviceSettings(m_modelObject, m_cp.leaveDeviceSettings());
        //SNMPV3 users
        Vector usmUsers = m_us.getTableModel().getObjects();
        if (usmUsers != null && usmUsers.size() > 0) {
            USMUserAttrMgr.setUSMUserAttributes(m_modelObject, usmUsers);
        } else {
            USMUserAttrMgr.removeSNMPV3ObjectAttributes(m_modelObject);
        }
        // Same rule for USM users: with no manager row chosen, the management user is stored as an
        // empty string.
        if (m_us.getCurrentManagerIndex() == -1) {
            USMUserAttrMgr.setMgmtUSMUserAttribute(m_modelObject, "");
        }
        USMUserAttrMgr.setLeaveDeviceSettings(m_modelObject, m_us.leaveDeviceSettings());
    }

    @Override
    public Collection<String> isConfigurationValid() {
        // Returns null when valid, otherwise one localized message. The casts rely on the
        // capability holding the config settings panel at index 0 and the version panel at index
        // 1.
        ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
        if (configPanel.isSNMPSelected()) {
            SNMPVersionSettingActionConfigPanel snmpPanel = (SNMPVersionSettingActionConfigPanel) m_clientCap.getPanel(1);
            // With both versions on, one manager in either table or device settings kept in either
            // is enough; only all four missing gives mgmt_snmp_error.
            if (snmpPanel.isSNMPV3Eb() && snmpPanel.isSNMPV2Eb()) {
                // Neither table keeps the device settings and no manager
                // community name or USM user is selected
                if (!m_cp.leaveDeviceSettings() && !m_us.leaveDeviceSettings() &&
                        m_cp.getManagerCommName() == null && m_us.getManagerUSMUser() == null) {
                    Vector<String> retVec = new Vector<String>();
                    retVec.add(DM_ClientComp.res.getString("mgmt_snmp_error"));
                    return retVec;
                }
            } else if (snmpPanel.isSNMPV2Eb()) {
                // Only SNMPv2 is enabled, so the USM user settings are not checked.
                if (!m_cp.leaveDeviceSettings() && m_cp.getManagerCommName() == null) {
                    Vector<String> retVec = new Vector<String>();
                    retVec.add(DM_ClientComp.res.getString("mgmt_comm_error"));
                    return retVec;
                }
            } else if (snmpPanel.isSNMPV3Eb()) {
                //USM
                if (!m_us.leaveDeviceSettings() && m_us.getManagerUSMUser() == null) {
                    Vector<String> retVec = new Vector<String>();
                    retVec.add(DM_ClientComp.res.getString("mgmt_snmpv3_error"));
                    return retVec;
                }
            }
        }
        return null;
    }


    //Return unique help context id corresponding to this context help topic
    private static final String HELP_ID_STRING_COMM = "devmgr_commparaCapability_snmp_credentials";

    public String getHelpContext() {
        return HELP_ID_STRING_COMM;
    }

    public void cancelChanges() {
        // Discards unsaved table edits by reloading both tables from the model object.
        initializaCntrls();
    }

    @Override
    public void CommNameManagerSelected() {
        // A community-name manager was chosen, so the USM user manager is cleared.
        m_us.deSelectMgr();

    }

    @Override
    public void USMManagerSelected() {
        // A USM user manager was chosen, so the community-name manager is cleared.
        m_cp.deSelectMgr();
    }
}
