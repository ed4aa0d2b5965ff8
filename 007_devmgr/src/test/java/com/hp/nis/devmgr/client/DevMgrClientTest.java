/*
 * Opens the device manager's client windows, dialogs, wizards, report and policy action panels
 * against simulated devices and drives their Swing controls. It then checks what the simulator,
 * the device model, the stored properties or the audit log hold. The statically imported
 * DevMgrSetup helpers provide the launcher, the device and nav object lookups, the simulator and
 * the component finders. tableShows searches tables for a cell. runAction executes a policy action
 * for one device and returns its descriptor. Tests that change the edge's manager login must call
 * restoreEdgeManager afterwards, because other tests log in with the original login.
 */
package com.hp.nis.devmgr.client;

import static com.hp.nis.devmgr.DevMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.devmgr.client.capabilities.CommParaActionClientCapability;
import com.hp.nis.devmgr.client.capabilities.ConfigSettingActionConfigPanel;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.PropertiesRepository;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.telnetterminal.TelnetTerminal;
import com.hp.phluid.widget.BrowserLauncher;

import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The device manager's client jobs, started from the tree's device nodes as a user would. */
class DevMgrClientTest {

    /**
     * Walks every table in the container and compares String.valueOf of each cell with the text,
     * so a null cell reads as "null". Returns at the first exact match, and returns false when
     * there is no table or no match.
     */
    private static boolean tableShows(java.awt.Container c, String text) {
        for (JTable t : find(c, JTable.class))
            for (int r = 0; r < t.getRowCount(); r++)
                for (int col = 0; col < t.getColumnCount(); col++)
                    if (text.equals(String.valueOf(t.getValueAt(r, col))))
                        return true;
        return false;
    }

    @Test
    void deviceManagerWindowShowsWhatTheDeviceHolds() throws Exception {
        toolButton(navObject(CORE), DM_ClientComp.DEV_MGR_BTN_IDX).doClick();
        DevFrame f = window(DevFrame.class);
        JTabbedPane tabs = find(f.getContentPane(), JTabbedPane.class).get(0);
        // The core device must get five tabs, and the last stays disabled without a licence.
        assertEquals(5, tabs.getTabCount(), "system, trap receivers, community names, IP managers, port names");
        assertFalse(tabs.isEnabledAt(4), "port names need a licence");
        // Table and field values arrive after the window is shown, so each check polls with a
        // 10000 limit.
        waitFor(() -> tableShows(f, "10.20.0.5") && tableShows(f, "NOT INFO"), 10000);
        waitFor(() -> find(f.getContentPane(), javax.swing.JTextField.class).stream()
                .anyMatch(t -> "Building A, server room".equals(t.getText())), 10000);
        f.dispose();
    }

    @Test
    void deviceWindowTabsFollowTheDevicesInterfacesAndTheUser() throws Exception {
        // The client event server is fetched here so that a user event can be posted to the open
        // window later.
        com.hp.jcore.eventserver.LocalEventServer events = (com.hp.jcore.eventserver.LocalEventServer) launcher()
                .getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        String mibs = sim(EDGE).get("mibs");
        // The window opens twice. The first time trapReceiver is removed from the simulator's MIB
        // list, and 3 tabs are expected; the second time the full list gives 4. The removal only
        // works if "trapReceiver," occurs in the list.
        for (String m : List.of(mibs.replace("trapReceiver,", ""), mibs)) {
            sim(EDGE).set("mibs", m);
            try {
                toolButton(navObject(EDGE), DM_ClientComp.DEV_MGR_BTN_IDX).doClick();
                DevFrame f = window(DevFrame.class);
                JTabbedPane tabs = find(f.getContentPane(), JTabbedPane.class).get(0);
                assertEquals(m.equals(mibs) ? 4 : 3, tabs.getTabCount(), "system, (trap receivers,) community names, IP managers");
                // After delivery of a UserMgr event that carries the current user has been
                // drained, every tab must be enabled.
                events.postEvent(new com.hp.jcore.eventserver.SEvent("UserMgr", 1,
                        com.hp.nis.usermgr.UserLookupClass.getCurrentUser()));
                com.hp.jcore.eventserver.EventDelivery.drain();
                for (int i = 0; i < tabs.getTabCount(); i++)
                    assertTrue(tabs.isEnabledAt(i), tabs.getTitleAt(i) + " is open to a user with every permission");
                f.dispose();
            } finally {
                // The original MIB list is put back even if an assertion fails, so later tests see
                // the full device.
                sim(EDGE).set("mibs", mibs);
            }
        }
    }

    @Test
    void deviceWindowAndDialogsShowPlainTexts() throws Exception {
        toolButton(navObject(CORE), DM_ClientComp.DEV_MGR_BTN_IDX).doClick();
        DevFrame f = window(DevFrame.class);
        List<String> texts = new java.util.ArrayList<String>();
        // Labels and column headers are collected as plain strings, and all the listed captions
        // must be among them.
        for (javax.swing.JLabel l : find(f.getContentPane(), javax.swing.JLabel.class))
            texts.add(l.getText());
        for (JTable t : find(f.getContentPane(), JTable.class))
            for (int c = 0; c < t.getColumnCount(); c++)
                texts.add(t.getColumnName(c));
        assertTrue(texts.containsAll(List.of("System name:", "Contact:", "Location:", "IP Address", "Event Log Filter",
                "Community Names", "Address Mask")), texts.toString());
        // The Apply, OK and Cancel buttons are only looked up by their text, not clicked.
        button(f.getContentPane(), "Apply");
        f.dispose();
        AddTrapRecvrDialog d = new AddTrapRecvrDialog(null, null, true);
        button(d, "OK");
        button(d, "Cancel");
        d.dispose();
    }

    @Test
    void telnetSessionReachesTheDevicesCommandLine() throws Exception {
        toolButton(navObject(EDGE), DM_ClientComp.TELNET_BTN_IDX).doClick();
        waitFor(() -> !TelnetTerminal.getOpenTerminals().isEmpty(), 10000);
        TelnetTerminal t = TelnetTerminal.getOpenTerminals().get(0);
        // Typed in order: the user name, the password, then the command. The output must show the
        // edge's system name.
        t.type("manager");
        t.type("edge-mgr");
        t.type("show system");
        assertTrue(t.getText().contains("System Name     : edge-sw2"), t.getText());
        t.close();
        // After the terminal is closed, the audit log must record a telnet launch for this device
        // address.
        waitFor(() -> com.hp.nis.auditlog.server.AuditLogServer.getInstance().getEntries().stream()
                .anyMatch(a -> "Launched Telnet Application".equals(a.getAction()) && EDGE.equals(a.getDevIPAddress())), 10000);
    }

    @Test
    void aSingleHostManagerIsAcceptedWithTheDialogsOwnMask() throws Exception {
        AddAuthMgrDialog d = new AddAuthMgrDialog(null, "Add", false, "");
        // OK is pressed on another thread while the test polls getInput. A single host entered
        // without a mask must come back with the all-ones host mask.
        d.m_textField.setText("10.20.5.9");
        new Thread(d.m_OkB::doClick).start();
        waitFor(() -> d.getInput() != null, 5000);
        assertEquals("255.255.255.255", ((com.hp.nis.devmgr.common.AuthMgr) d.getInput()).getIpMask());
        d.dispose();
    }

    @Test
    void sshSessionLogsInWithTheStationsCredentials() throws Exception {
        // The access point logs in without typed credentials, so the text must already end at its
        // prompt before any command is sent.
        toolButton(navObject("10.20.0.21"), DM_ClientComp.TELNET_BTN_IDX).doClick();
        waitFor(() -> !TelnetTerminal.getOpenTerminals().isEmpty(), 10000);
        TelnetTerminal t = TelnetTerminal.getOpenTerminals().get(0);
        assertTrue(t.getText().endsWith("ap-lobby# "), t.getText());
        t.type("show version");
        assertTrue(t.getText().contains("WA.08.10"));
        t.close();
    }

    @Test
    void webAgentOpensTheDevicesAddress() throws Exception {
        javax.swing.JButton web = toolButton(navObject(CORE), DM_ClientComp.WEBAGENT_BTN_IDX);
        // The click runs on its own thread while the test polls the browser launcher's last URL,
        // which must be the device's address on port 80. After a short pause, any message boxes
        // left open are closed.
        new Thread(web::doClick).start();
        waitFor(() -> "http://10.20.0.11:80".equals(BrowserLauncher.getLastURL()), 10000);
        Thread.sleep(300);
        closeMessages();
    }

    @Test
    void testCommunicationReportsWhatTheDeviceAnswers() throws Exception {
        toolButton(navObject(CORE), DM_ClientComp.TEST_COMMPARA_BTN_IDX).doClick();
        TestResultFrame f = window(TestResultFrame.class);
        // Results fill in asynchronously. Once the completed status appears, row 0 is read by
        // column: 1 is the protocol, 2 the manager login, 4 the SNMP version, and 5 and 6 the two
        // community checks.
        waitFor(() -> tableShows(f, DM_ClientComp.res.getString("completed_status")), 20000);
        JTable t = find(f.getContentPane(), JTable.class).get(0);
        assertEquals("Telnet", t.getValueAt(0, 1));
        assertEquals("Passed", t.getValueAt(0, 2), "manager login");
        assertEquals("v2c", t.getValueAt(0, 4));
        assertEquals("Passed", t.getValueAt(0, 5), "read community");
        assertEquals("Passed", t.getValueAt(0, 6), "write community");
        f.dispose();
    }

    @Test
    void stationParametersWizardKeepsTheWebAgentSettings() throws Exception {
        InterconnectDevice dev = device(EDGE);
        // The device starts on default web agent settings. Choosing the web agent setting on pane
        // 0 leads the next Next to the web step. There the defaults are turned off and HTTPS is
        // chosen. Finish must then leave protocol value 2 and clear the default flag on this same
        // device object.
        dev.setUseDefaultWebAgentSettings(true);
        CommParaInPCMWizard ctrl = new CommParaInPCMWizard(server(), null, new InterconnectDevice[] { dev },
                launcher().getClientMgr());
        ctrl.setWizard(new Wizard(ctrl, null));
        button((java.awt.Container) ctrl.getPane(0), DM_ClientComp.res.getString("webagentsetting_label")).doClick();
        assertNull(ctrl.validateStep());
        ctrl.next();
        java.awt.Container web = (java.awt.Container) ctrl.getPane(ctrl.getStep());
        button(web, DM_ClientComp.res.getString("usepcmdefaults_label")).doClick();
        button(web, "HTTPS").doClick();
        assertNull(ctrl.validateStep());
        ctrl.finish();
        assertEquals(2, dev.getWebAgentProtocol());
        assertFalse(dev.getUseDefaultWebAgentSettings());
    }

    @Test
    void stationParametersWizardSendsTheOperatorLoginWhenAColubrisDeviceFollowsASwitch() throws Exception {
        launcher();
        InterconnectDevice colubris = device(CORE);
        // DevMgrUtils gets a device map that answers "true" for the capability key only for the
        // core device's system OID, and defers to the normal map otherwise. The edge, listed
        // first, keeps its normal answers. The finally block puts back the tree's map for later
        // tests.
        com.hp.nis.devmgr.common.DevMgrUtils.initialize(new com.hp.nis.tree.ClientDevMap() {
            public String getStringProperty(String oid, String key, String def) {
                return colubris.getSysOID().equals(oid) && "Capabilities.isColubris".equals(key) ? "true" : super.getStringProperty(oid, key, def);
            }
        });
        java.util.HashMap[] sent = new java.util.HashMap[1];
        // A dynamic proxy implements the server interface. It stores the second argument of finish
        // in sent[0] and returns null for every other call, so the test can read the map the
        // wizard sends.
        com.hp.nis.devmgr.server.DM_Interface dm = (com.hp.nis.devmgr.server.DM_Interface) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] { com.hp.nis.devmgr.server.DM_Interface.class },
                (p, m, a) -> "finish".equals(m.getName()) ? sent[0] = (java.util.HashMap) a[1] : null);
        try {
            CommParaInPCMWizard ctrl = new CommParaInPCMWizard(dm, null, new InterconnectDevice[] { device(EDGE), colubris },
                    launcher().getClientMgr());
            ctrl.setWizard(new Wizard(ctrl, null));
            button((java.awt.Container) ctrl.getPane(0), DM_ClientComp.res.getString("clisetting_label")).doClick();
            // Three Next presses from the CLI setting reach the credential pane, where the manager
            // and operator names are typed.
            for (int i = 0; i < 3; i++)
                ctrl.next();
            CommParaInPCMWizard.PCMUserCredentialPanel cred = (CommParaInPCMWizard.PCMUserCredentialPanel) ctrl.getPane(ctrl.getStep());
            cred.m_mgrUnameTxtFld.setText("manager");
            cred.m_oprUnameTxtFld.setText("operator");
            ctrl.finish();
        } finally {
            com.hp.nis.devmgr.common.DevMgrUtils.initialize(com.hp.nis.tree.TreeComponent.getClientDevMap());
        }
        // The map sent by finish must carry the operator name, even though the first device chosen
        // is the edge.
        assertEquals("operator", sent[0].get("DefaultCLIOperatorName"));
    }

    @Test
    void deviceAccessPageKeepsTheDisplayNameFormat() throws Exception {
        launcher();
        ConfigNavObject page = null;
        // The device access page is found among the config pages by type; if it is missing, page
        // stays null and the test fails.
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages())
            if (p instanceof DeviceAccessHandlerNavObject)
                page = p;
        java.awt.Container tab = (java.awt.Container) page.getViewPanelTabs(null, null, "", null, null).get(0).getComponent();
        button(tab, "IP Address").doClick();
        assertTrue(ConfigUIComponent.getInstance().commitAll());
        PropertyDB db = PropertiesRepository.getInstance().getSubTree("Global.DeviceAccess.DeviceProperties");
        assertEquals("%I", db.getString(null, "FormatString"));
    }

    @Test
    void cancelledDisplayNameFormatIsNotKept() throws Exception {
        javax.swing.JDialog d = ConfigUIComponent.getInstance().getConfigDialog();
        javax.swing.AbstractButton prefs = button(launcher().getBaseUI().getMenu("toolsMenu").getPopupMenu(), "Preferences...");
        // open presses Preferences and selects the device access page in the dialog's list.
        Runnable open = () -> {
            prefs.doClick();
            for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages())
                if (p instanceof DeviceAccessHandlerNavObject)
                    find(d.getContentPane(), javax.swing.JList.class).get(0).setSelectedValue(p, false);
        };
        // In one task on the event thread, the format is switched to custom, emptied and then
        // cancelled. Reopening must show the stored format again, and OK must close the dialog.
        // invokeAndWait finishes each batch of clicks before the next check.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            open.run();
            button(d.getContentPane(), "Custom format").doClick();
            find(d.getContentPane(), javax.swing.JTextField.class).get(0).setText("");
            button(d.getContentPane(), "Cancel").doClick();
        });
        javax.swing.SwingUtilities.invokeAndWait(open);
        assertEquals(PropertiesRepository.getInstance().getSubTree("Global.DeviceAccess.DeviceProperties")
                .getString(null, "FormatString"), find(d.getContentPane(), javax.swing.JTextField.class).get(0).getText());
        javax.swing.SwingUtilities.invokeAndWait(() -> button(d.getContentPane(), "OK").doClick());
        assertFalse(d.isVisible(), "OK is accepted");
    }

    @Test
    void currentCredentialsReportListsTheGroupsDevices() throws Exception {
        ReportManagerClientComponent rc = (ReportManagerClientComponent) launcher().getClientMgr()
                .getComponent("ReportManagerClientComponent");
        ReportTypeClientContributorIF type = null;
        // The credentials report contributor is found by type. Exactly nine of the registered
        // report types must come from the devmgr package.
        for (ReportTypeClientContributorIF t : rc.getReportTypes())
            if (t instanceof CurrentCredentialsReportClientContributor)
                type = t;
        assertEquals(9, rc.getReportTypes().stream().filter(t -> t.getClass().getName().contains("devmgr")).count());
        // The panels are initialised on a fresh PropertyDB named after the report type, and the
        // report runs on that configuration.
        PropertyDB cfg = new PropertyDB(type.getName());
        Collection panels = type.getReportWizardPanels(cfg);
        for (Object p : panels)
            ((ReportWizardPanelIF) p).init(cfg, false);
        ReportIF r = runReport(type, panels, cfg);
        // Table 0 must have 3 rows, and one of them must hold the core device's name in column 0
        // and the expected write community in column 3.
        assertEquals(3, r.getRowCount(0));
        boolean found = false;
        for (int i = 0; i < 3; i++)
            found |= "core-sw1".equals(r.getCellValue(0, i, 0)) && "private".equals(r.getCellValue(0, i, 3));
        assertTrue(found, "core-sw1 is reached with the write community private");
    }

    @Test
    void commParaActionPanelsWriteWhatThePolicyCarries() throws Exception {
        launcher();
        // Capability 1031 must be served by CommParaActionClientCapability, the same capability
        // whose panels are built below.
        assertSame(CommParaActionClientCapability.class, com.galsatix.netmgmt.automation.client.AutomationCfgMgr
                .getInstance().getCapability(1031).getClass());
        com.hp.nis.model.ActionConfiguration ac = new com.hp.nis.model.ActionConfiguration();
        com.galsatix.netmgmt.automation.client.AuCfgStateIF state = new com.galsatix.netmgmt.automation.client.AuCfgStateIF() {
            public void replaceTabs(Collection panels, int typeId) {
            }

            public void stateChanged(javax.swing.event.ChangeEvent e) {
            }
        };
        List<com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel> panels = new java.util.ArrayList<>(
                CommParaActionClientCapability.getInstance().getCapPanelCfgGui(ac, false, state));
        ConfigSettingActionConfigPanel first = (ConfigSettingActionConfigPanel) panels.get(0);
        // Clicking the CLI setting on the first panel leaves CLI unselected, and the telnet choice
        // on panel 3 becomes disabled. After every panel writes into the action configuration, it
        // must hold SNMP settings and no CLI settings.
        button(first, DM_ClientComp.res.getString("clisetting_label")).doClick();
        assertFalse(first.isCLISelected());
        assertFalse(button(panels.get(3), DM_ClientComp.res.getString("telnet_label")).isEnabled(), "the CLI tabs follow");
        for (com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel p : panels)
            p.writeToModelObject();
        assertFalse(com.hp.nis.devmgr.common.CLIAttrMgr.isCLIConfigured(ac));
        assertTrue(com.hp.nis.devmgr.common.USMUserAttrMgr.isSNMPConfigured(ac));
    }

    @Test
    void systemInformationAndTrapReceiversAreWrittenFromTheWindow() throws Exception {
        toolButton(navObject(EDGE), DM_ClientComp.DEV_MGR_BTN_IDX).doClick();
        DevFrame[] edge = new DevFrame[1];
        // The window is matched by a title ending in the edge's name, so another open device
        // window cannot be picked up.
        waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof DevFrame && w.isShowing() && ((DevFrame) w).getTitle().endsWith("edge-sw2"))
                    edge[0] = (DevFrame) w;
            return edge[0] != null;
        }, 20000);
        DevFrame f = edge[0];
        SysInfoPanel sys = find(f.getContentPane(), SysInfoPanel.class).get(0);
        // The wait lasts until the contact field is enabled and the name field is filled, so the
        // typed contact is not overwritten when the window loads.
        waitFor(() -> sys.m_contactField.isEnabled() && "edge-sw2".equals(sys.m_nameField.getText()), 10000);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // The contact is typed with spaces around it and must reach the simulator trimmed.
            sys.m_contactField.setText("  NOC desk ");
            button(sys, DM_ClientComp.res.getString("apply_btn_name")).doClick();
        });
        waitFor(() -> "NOC desk".equals(sim(EDGE).get("sysContact")), 10000);
        TrapReceiverPanel traps = find(f.getContentPane(), TrapReceiverPanel.class).get(0);
        waitFor(traps.aButton::isEnabled, 10000);
        // Add runs later on the event thread, so the test thread can go on to find the dialog it
        // opens.
        javax.swing.SwingUtilities.invokeLater(() -> traps.aButton.actionPerformed(null));
        AddTrapRecvrDialog d = window(AddTrapRecvrDialog.class);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            d.m_textField.setText("10.20.0.66");
            button(d, DM_ClientComp.res.getString("add_trap_okb")).doClick();
        });
        // The new receiver must appear both in the window's table and in the simulator's
        // trapReceiver table.
        waitFor(() -> tableShows(f, "10.20.0.66"), 10000);
        assertNotNull(sim(EDGE).findRow("trapReceiver", "10.20.0.66"));
        f.dispose();
    }

    @Test
    void devicesWizardWritesNewManagerCredentialsToTheDevice() throws Exception {
        InterconnectDevice dev = device(EDGE);
        CommParaInDevWizard ctrl = new CommParaInDevWizard(null, new InterconnectDevice[] { dev }, server(),
                launcher().getClientMgr());
        // initilize ties the controller to a new wizard. After the first Next, the test waits
        // until the 4 bit of the enabled-button mask is set before it uses the settings pane.
        ctrl.initilize(new Wizard(ctrl, null));
        ctrl.next();
        waitFor(() -> (ctrl.getEnabledButtons() & 4) != 0, 10000);
        ((ConfigSettingPanel) ctrl.getPane(ctrl.getStep())).setSNMPSelected(false);
        ((ConfigSettingPanel) ctrl.getPane(ctrl.getStep())).setCLISelected(true);
        // With only CLI selected, the next pane must be the CLI settings pane, with no SNMP steps
        // in between.
        assertNull(ctrl.validateStep());
        ctrl.next();
        assertTrue(ctrl.getPane(ctrl.getStep()) instanceof CLISettingPanel, "no SNMP steps");
        ctrl.next();
        UserCredentialPanel cred = (UserCredentialPanel) ctrl.getPane(ctrl.getStep());
        cred.setLeaveExistingCred(false);
        cred.setPwdProtectionEb(true);
        cred.setMgrUsername("netops");
        // With protection on and a user name but no password, validation returns the manager
        // password warning. Once the password is set, validation passes.
        assertEquals(DM_ClientComp.res.getString("mgr_pwd_warning"), ctrl.validateStep());
        cred.setMgrPwd("n3tops!");
        assertNull(ctrl.validateStep());
        ctrl.next();
        ctrl.next();
        // Two more Next presses send the settings. The simulator must then accept a telnet login
        // with the new credentials at manager level, and the device model must hold the new user
        // name.
        waitFor(() -> "manager".equals(sim(EDGE).cliLogin("telnet", "netops", "n3tops!")), 10000);
        assertEquals("netops", dev.getDeviceSecurityInfo().getCliManagerUsername());
        restoreEdgeManager();
    }

    /** Gives edge-sw2 back the manager login that the station and the terminal tests use. */
    private static void restoreEdgeManager() {
        // Removes each row of the manager table by its first column, adds back the single original
        // login, and sets the device model's stored CLI credentials to match.
        for (String[] r : sim(EDGE).getTable("manager"))
            sim(EDGE).removeRow("manager", r[0]);
        sim(EDGE).addRow("manager", new String[] { "manager", "edge-mgr" });
        device(EDGE).getDeviceSecurityInfo().setCliManagerUsername("manager");
        device(EDGE).getDeviceSecurityInfo().setCliManagerPassword("edge-mgr");
    }

    /**
     * Ignores every panel callback; these tests only read what the panels write into the action
     * configuration.
     */
    private static final com.galsatix.netmgmt.automation.client.AuCfgStateIF NO_STATE = new com.galsatix.netmgmt.automation.client.AuCfgStateIF() {
        public void replaceTabs(Collection panels, int typeId) {
        }

        public void stateChanged(javax.swing.event.ChangeEvent e) {
        }
    };

    /** Runs the policy action of that type with the settings its panels wrote, on the device. */
    private static com.hp.nis.model.ActionExecutionDescriptor runAction(int type, com.hp.nis.model.ActionConfiguration ac,
            String ip) throws Exception {
        // The descriptor carries the property DB the panels wrote and one target, which holds the
        // device's database id and address. The server capability for that type runs it, and the
        // results are read back from the same descriptor once executeAction returns.
        com.hp.nis.model.ActionExecutionDescriptor aed = new com.hp.nis.model.ActionExecutionDescriptor();
        aed.setActionTypeId(type);
        aed.setActionName("action " + type);
        aed.setPropertyDB(ac.getPropertyDB());
        com.hp.nis.model.ActionTarget t = new com.hp.nis.model.ActionTarget();
        t.setTargetDeviceDbid(device(ip).getDbid().longValue());
        t.setTargetAddress(ip);
        aed.addTarget(t);
        com.galsatix.netmgmt.automation.server.AutomationServer.getActionCapability(type).executeAction(aed);
        return aed;
    }

    @Test
    void authorizedManagersActionAddsTheManagersItsPanelHolds() throws Exception {
        launcher();
        com.hp.nis.model.ActionConfiguration ac = new com.hp.nis.model.ActionConfiguration();
        com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel p = com.galsatix.netmgmt.automation.client.AutomationCfgMgr
                .getInstance().getCapability(1028).getCapPanelCfgGui(ac, false, NO_STATE).iterator().next();
        PolicyAuthorizedMgrPanel mgrs = find(p, PolicyAuthorizedMgrPanel.class).get(0);
        // One manager entry is loaded with leave-device-settings on, written to the configuration
        // and run on the edge. The edge's authMgr table must then have that row.
        mgrs.buildData(new java.util.Vector(List.of(new com.hp.nis.devmgr.common.AuthMgr("10.20.0.70", "255.255.255.0",
                com.hp.nis.devmgr.common.AuthMgr.MANAGER))));
        mgrs.setLeaveDeviceSettings(true);
        p.writeToModelObject();
        com.hp.nis.model.ActionExecutionDescriptor aed = runAction(1028, ac, EDGE);
        assertTrue(aed.getActionWasSuccessful(), aed.getActionResultText());
        assertNotNull(sim(EDGE).findRow("authMgr", "10.20.0.70"));
    }

    @Test
    void anAuthorizedManagerOrTrapReceiverConfirmedUnchangedIsKept() throws Exception {
        launcher();
        com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel p = com.galsatix.netmgmt.automation.client.AutomationCfgMgr
                .getInstance().getCapability(1028).getCapPanelCfgGui(new com.hp.nis.model.ActionConfiguration(), false, NO_STATE)
                .iterator().next();
        PolicyAuthorizedMgrPanel mgrs = find(p, PolicyAuthorizedMgrPanel.class).get(0);
        com.hp.nis.devmgr.common.AuthMgr am = new com.hp.nis.devmgr.common.AuthMgr("10.20.0.71", "255.255.255.0",
                com.hp.nis.devmgr.common.AuthMgr.MANAGER);
        mgrs.buildData(new java.util.Vector(List.of(am)));
        // doModify at row 0 with an equal but separate object must leave the original object in
        // the table. The same holds for the trap receiver panel of capability 1029.
        mgrs.doModify(am, new com.hp.nis.devmgr.common.AuthMgr("10.20.0.71", "255.255.255.0",
                com.hp.nis.devmgr.common.AuthMgr.MANAGER), 0);
        assertEquals(List.of(am), new java.util.ArrayList(mgrs.getTableModel().getObjects()));

        PolicyTrapRecPanel traps = find(com.galsatix.netmgmt.automation.client.AutomationCfgMgr.getInstance().getCapability(1029)
                .getCapPanelCfgGui(new com.hp.nis.model.ActionConfiguration(), false, NO_STATE).iterator().next(),
                PolicyTrapRecPanel.class).get(0);
        com.hp.nis.devmgr.common.TrapReceiver tr = new com.hp.nis.devmgr.common.TrapReceiver("10.20.0.72", "ALL");
        traps.buildData(new java.util.Vector(List.of(tr)));
        traps.doModify(tr, new com.hp.nis.devmgr.common.TrapReceiver("10.20.0.72", "ALL"), 0);
        assertEquals(List.of(tr), new java.util.ArrayList(traps.getTableModel().getObjects()));
    }

    @Test
    void testCommunicationActionFailsForADeviceThatRefusesTheManager() throws Exception {
        launcher();
        // Action 1030 with an empty configuration must succeed for the core device.
        com.hp.nis.model.ActionExecutionDescriptor ok = runAction(1030, new com.hp.nis.model.ActionConfiguration(), CORE);
        assertTrue(ok.getActionWasSuccessful(), ok.getActionResultText());
        com.hp.nis.model.DeviceSecurityInfo si = device(EDGE).getDeviceSecurityInfo();
        // The edge's stored manager password is replaced for this one run and restored before any
        // assertion, so a failure cannot leave it changed. The result must then report the CLI
        // manager check as failed.
        String pwd = si.getCliManagerPassword();
        si.setCliManagerPassword("stale");
        com.hp.nis.model.ActionExecutionDescriptor bad = runAction(1030, new com.hp.nis.model.ActionConfiguration(), EDGE);
        si.setCliManagerPassword(pwd);
        assertFalse(bad.getActionWasSuccessful());
        assertTrue(bad.getActionResultText().contains("CliManager=Failed"), bad.getActionResultText());
    }

    @Test
    void commParaActionWritesTheCredentialsItsPanelsHold() throws Exception {
        launcher();
        com.hp.nis.model.ActionConfiguration ac = new com.hp.nis.model.ActionConfiguration();
        List<com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel> panels = new java.util.ArrayList<>(
                CommParaActionClientCapability.getInstance().getCapPanelCfgGui(ac, false, NO_STATE));
        // The SNMP setting is clicked on the first panel, and leave-as-is is clicked on the
        // credential panel. Password protection is clicked only when it is off, so it always ends
        // on.
        button(panels.get(0), DM_ClientComp.res.getString("snmpsetting_label")).doClick();
        com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel cred = panels.stream()
                .filter(c -> c instanceof com.hp.nis.devmgr.client.capabilities.UserCredentialActionConfigPanel).findFirst().get();
        button(cred, DM_ClientComp.res.getString("dev_leaveas_is_label")).doClick();
        javax.swing.AbstractButton protect = button(cred, DM_ClientComp.res.getString("dev_rem_pwd_protection_label"));
        if (!protect.isSelected())
            protect.doClick();
        // Password fields are JTextField subclasses, so they are filtered out to reach the user
        // name field.
        find(cred, javax.swing.JTextField.class).stream().filter(t -> !(t instanceof javax.swing.JPasswordField)).findFirst()
                .get().setText("policyadmin");
        find(cred, javax.swing.JPasswordField.class).get(0).setText("p0licy!");
        for (com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel p : panels)
            p.writeToModelObject();
        // After every panel has written and action 1031 has run on the edge, the simulator must
        // accept the new telnet login at manager level.
        com.hp.nis.model.ActionExecutionDescriptor aed = runAction(1031, ac, EDGE);
        assertTrue(aed.getActionWasSuccessful(), aed.getActionResultText());
        assertEquals("manager", sim(EDGE).cliLogin("telnet", "policyadmin", "p0licy!"));
        restoreEdgeManager();
    }

    @Test
    void licenceRefusalAndSelectionSetTheToolState() throws Exception {
        launcher();
        // Compliance is false in this setup. After the edge node is selected on the main view,
        // both toolbar buttons must still be enabled.
        assertFalse(DM_ClientComp.getComplianceState(), "the licence is always refused");
        launcher().getBaseUI().fireNavObjectSelection(navObject(EDGE), "Main", launcher().getBaseUI().getAppWin(), false);
        List<javax.swing.JButton> b = navObject(EDGE).getToolbarButtons(0);
        assertTrue(b.get(DM_ClientComp.COMMPARA_IN_DEV_BTN_IDX).isEnabled());
        assertTrue(b.get(DM_ClientComp.TEST_COMMPARA_BTN_IDX).isEnabled());
    }

    @Test
    void sshKeySizesOfferedAreAtLeast2048Bits() throws Exception {
        SSHKeyGenHandlerNavObject ssh = new SSHKeyGenHandlerNavObject(null, launcher().getClientMgr());
        com.hp.phluid.ViewPanelTab tab = (com.hp.phluid.ViewPanelTab) ssh.getBaseViewPanelTabs(null, null, null, null, null).get(0);
        // Every item in the first combo box of the SSH tab must parse as an integer of at least
        // 2048. An item that is not a number fails with NumberFormatException.
        javax.swing.JComboBox sizes = find((java.awt.Container) tab.getComponent(), javax.swing.JComboBox.class).get(0);
        for (int i = 0; i < sizes.getItemCount(); i++)
            assertTrue(Integer.parseInt(sizes.getItemAt(i).toString()) >= 2048, sizes.getItemAt(i) + " bits");
    }

    @Test
    void sshSettingsCommittedWithoutNewKeysKeepTheSavedKeys() throws Exception {
        // A known key file is written into the working folder's config directory first. Building
        // the tabs and committing without generating keys must leave its bytes unchanged.
        java.nio.file.Path key = java.nio.file.Paths.get(com.hp.jcore.framework.JCoreFramework.getWorkingFolder(), "config", "galsatixSSH2");
        java.nio.file.Files.createDirectories(key.getParent());
        java.nio.file.Files.write(key, "saved key\n".getBytes());
        SSHKeyGenHandlerNavObject ssh = new SSHKeyGenHandlerNavObject(null, launcher().getClientMgr());
        ssh.getBaseViewPanelTabs(null, null, null, null, null);
        ssh.commitChanges();
        assertEquals("saved key\n", new String(java.nio.file.Files.readAllBytes(key)));
    }

    @Test
    void policyWizardStepTitlesFollowItsPanes() throws Exception {
        launcher();
        // A minimal subclass supplies one empty config step, no banner and the fixed title
        // "Settings".
        PolicyWizardController w = new PolicyWizardController("Policy", null, false) {
            public javax.swing.ImageIcon getBanner() { return null; }
            protected Collection getConfigPanels() { return List.of(new BaseWizardStep(new String[0], new String[0]) {
                public void fillInFields(Object data) { }
            }); }
            public void finish() { }
            protected String getConfigPanelTitle() { return "Settings"; }
        };
        // The schedule step must be a ScheduleSelectionPane. The step titles must run: properties,
        // conditions, targets, and then the config panel's own title.
        assertTrue(w.getPane(PolicyWizardController.SCHEDULE_SELECTION_STEP) instanceof ScheduleSelectionPane);
        assertEquals(List.of(DM_ClientComp.res.getString("policy_prop_title"), DM_ClientComp.res.getString("condition_selection_step"),
                DM_ClientComp.res.getString("target_selection_step_title"), "Settings"), List.of(w.getStepTitles()));
    }
}
