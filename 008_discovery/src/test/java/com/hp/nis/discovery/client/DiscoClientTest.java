/*
 * Exercises the discovery client through what the main window offers: the nav-tree objects and
 * their toolbar actions, the dashboard's status panel, the manual, delete and exclude wizards, the
 * import and export dialogs, the network settings page and the agent-manager discovery tab.
 * Helpers locate nav objects by walking the tree, look up toolbar actions by name and select table
 * rows by object. One launcher and one set of simulated devices are shared by every test. A test
 * that forgets, excludes or rewrites a device usually discovers it again at the end, so later
 * tests find the addresses they expect. Asynchronous results are checked with waitFor or after
 * draining event delivery.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.discovery.DiscoverySetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galsatix.netmgmt.automation.client.AutomationCfgMgr;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.model.Host;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.Subnet;
import com.hp.nis.model.UnknownDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.HostGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.UnknownGroupNavObject;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The discovery client's jobs, started from what the user reaches in the main window. */
class DiscoClientTest {
    /**
     * JUnit creates this static directory once for the whole class, so every test writes its CSV
     * files into the same directory, and each test uses its own file name.
     */
    @TempDir
    static File s_dir;

    private static BaseUI base() throws Exception {
        return launcher().getBaseUI();
    }

    /** The nav object of the class in the main window's tree. */
    private static <T extends NavObject> T nav(Class<T> type) throws Exception {
        // The tree can be filled after start-up, so this waits until a node of the type exists. It
        // then searches again because the wait keeps no result, and returns the first match in
        // preorder.
        BaseUI base = base();
        waitFor(() -> all(base).stream().anyMatch(type::isInstance));
        return type.cast(all(base).stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Collects the user object of every tree node, root first and in preorder. Each user object is
     * cast to NavObject, so a node holding anything else would throw a ClassCastException here.
     */
    private static List<NavObject> all(BaseUI base) {
        List<NavObject> l = new java.util.ArrayList<NavObject>();
        java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) base.getNavContainer().getTreeModel()
                .getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            l.add((NavObject) ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject());
        }
        return l;
    }

    /** The toolbar action of the nav object with the name. */
    private static Action tool(NetMgmtNavObject no, String name) {
        // Matches on the action's NAME value rather than the button's text. When no button
        // matches, the test fails with an AssertionError naming the tool.
        for (JButton b : no.getToolbarButtons(0)) {
            if (name.equals(b.getAction().getValue(Action.NAME))) {
                return b.getAction();
            }
        }
        throw new AssertionError("no tool " + name);
    }

    /** Selects the row of the object in the nav object's table. */
    private static void select(ObjectTableNavObject no, Object obj) throws Exception {
        // Waits until the object has a row in the model, because the table fills asynchronously.
        // The model index is then converted to a view index on the event thread, since sorting can
        // make the two differ.
        waitFor(() -> no.getTableModel().findRowIndex(obj) >= 0);
        SwingUtilities.invokeAndWait(() -> {
            int row = no.getTable().convertRowIndexToView(no.getTableModel().findRowIndex(obj));
            no.getTable().setRowSelectionInterval(row, row);
        });
    }

    private static DiscoStatusPanel dashboardPanel() throws Exception {
        HomeNavObject home = nav(HomeNavObject.class);
        // Looks for the Dashboard contributor whose friendly name is "Discovery status" and builds
        // its panel. When there is no such contributor the test fails instead of returning null.
        for (ContentContributorIF c : home.getContentContributors("Dashboard")) {
            if (c.getFriendlyName().equals("Discovery status")) {
                return (DiscoStatusPanel) c.getContent(home, null, 0, "Dashboard", null);
            }
        }
        throw new AssertionError("no discovery status on the dashboard");
    }

    @Test
    void theDashboardShowsTheDiscoveryOfEachAgent() throws Exception {
        JTable t = find(dashboardPanel(), JTable.class, null);
        // The test expects exactly one status row, belonging to "Local Agent".
        waitFor(() -> t.getRowCount() == 1);
        assertEquals("Local Agent", t.getValueAt(0, 0));
    }

    @Test
    void theDashboardsStatusTableLiesBelowItsSummary() throws Exception {
        DiscoStatusPanel p = dashboardPanel();
        // The scroll pane that holds the status table and its parent are looked up. The parent's
        // first child is taken as the summary.
        java.awt.Container table = SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, find(p, JTable.class, null));
        java.awt.Container main = table.getParent();
        // Setting a concrete size of 600 by 500 and laying out both containers on the event thread
        // gives the components real bounds to compare.
        SwingUtilities.invokeAndWait(() -> {
            p.setSize(600, 500);
            p.doLayout();
            main.doLayout();
        });
        java.awt.Component summary = main.getComponent(0);
        // The table must start exactly where the summary ends, must have a height, and must begin
        // inside its parent.
        assertEquals(summary.getY() + summary.getHeight(), table.getY());
        assertTrue(table.getHeight() > 0 && table.getY() < main.getHeight(), table.getBounds().toString());
    }

    @Test
    void theBusyIndicatorFollowsTheEngines() throws Exception {
        // Building the dashboard first ensures its listeners exist before the events are posted.
        dashboardPanel();
        BaseUI b = base();
        PropertyDB domain = new PropertyDB("StopAllDiscovery");
        domain.setLong(null, "DomainId", 1);
        // Both events carry the same payload for DomainId 1. The test expects the indicator to
        // read IDLE after the first event type and BUSY after the second, and the order proves
        // that the second event changed it.
        serverEvents().postEvent(new SEvent("Discovery", 16384L, domain));
        waitFor(() -> "IDLE".equals(b.getProcessBusyIndicatorData().getState()));
        serverEvents().postEvent(new SEvent("Discovery", 8192L, domain));
        waitFor(() -> "BUSY".equals(b.getProcessBusyIndicatorData().getState()));
    }

    @Test
    void theManualDiscoveryWizardDiscoversTheDevice() throws Exception {
        launcher();
        // Forgetting the address makes the wizard discover a device that is not yet known.
        forget("10.20.0.12");
        ManualDiscoWizardController c = new ManualDiscoWizardController(dm(), DiscoClientComponent.getEventServer(),
                new Vector());
        // The first next() leaves the start step, and the address is then entered on pane 1. A
        // null result from validateStep means the step accepted its input.
        c.next();
        find((java.awt.Container) c.getPane(1), ManualDiscoWizardController.IpAddressPanel.class, null)
                .setIpAddress("10.20.0.12");
        assertNull(c.validateStep());
        c.next();
        // From the address step the wizard moves straight to step 4, whose work enables bit 4 of
        // the button mask once it finishes.
        assertEquals(4, c.getStep());
        waitFor(() -> (c.getEnabledButtons() & 4) != 0);
        assertNull(c.validateStep());
        c.next();
        assertEquals(6, c.getStep());
        // After step 6 the mask must be exactly 4. The sysName "edge-sw2" read from the simulator
        // then shows the device was really discovered.
        waitFor(() -> c.getEnabledButtons() == 4);
        assertEquals("edge-sw2", device("10.20.0.12").getSysName());
        ObjectTableNavObject group = nav(com.hp.nis.tree.InterconnectGroupNavObject.class);
        waitFor(() -> group.getTableModel().findRowIndex(device("10.20.0.12")) >= 0);
    }

    private static com.hp.nis.devmgr.server.DM_Interface dm() throws Exception {
        return (com.hp.nis.devmgr.server.DM_Interface) launcher().getServerMgr().getServerInterface("DeviceManager");
    }

    @Test
    void reDiscoveryReadsTheDeviceAgain() throws Exception {
        InterconnectDevice d = device("10.20.0.11");
        // The firmware is changed on the simulator first, so reading "K.16.01.0001" back proves
        // the device was queried again.
        SimulatedDevice.find("10.20.0.11").set("firmware", "K.16.01.0001");
        ManualDiscoWizardController c = new ManualDiscoWizardController(dm(), DiscoClientComponent.getEventServer(),
                d.getDbid(), d.getIpAddress(), "public", "public", new Vector());
        // This constructor takes the known device's dbid, address and two community strings. The
        // wizard is sent straight to step 6, and that pane is started by hand.
        c.setStep(6);
        ((StepBase) c.getPane(6)).start();
        waitFor(() -> c.getEnabledButtons() == 4);
        assertEquals("K.16.01.0001", device("10.20.0.11").getFirmwareRevision());
    }

    @Test
    void theDeleteWizardDeletesAndTheExcludeWizardExcludes() throws Exception {
        // The device is discovered first so the wizard has an object to delete. The first
        // constructor argument is true for delete and false for exclude.
        discover("10.20.0.12", "public", 0);
        DeleteExcludeWizController del = new DeleteExcludeWizController(true, List.of(device("10.20.0.12")));
        del.next();
        waitFor(() -> del.getEnabledButtons() == 4);
        assertNull(device("10.20.0.12"));
        discover("10.20.0.12", "public", 0);
        DeleteExcludeWizController ex = new DeleteExcludeWizController(false, List.of(device("10.20.0.12")));
        ex.next();
        waitFor(() -> ExcludedDevice.getExcludedDeviceByIpAddress("10.20.0.12") != null);
        assertNull(device("10.20.0.12"));
        // Removes the exclusion and then posts a Discovery event of type 16 with an "Agent-1"
        // payload.
        ExcludedDevice.getExcludedDeviceByIpAddress("10.20.0.12").delete();
        serverEvents().postEvent(new SEvent("Discovery", 16L, new PropertyDB("Agent-1")));
    }

    @Test
    void hostsAreDeletedFromTheirGroup() throws Exception {
        Host h = new Host("10.20.0.99", "public", "public");
        // The host is stored for agent 1. Draining delivers the store events, so the group's table
        // can list the host before it is selected.
        h.setAgentAddress(1);
        h.store();
        HostGroupNavObject hosts = nav(HostGroupNavObject.class);
        EventDelivery.drain();
        select(hosts, h);
        // The confirmation is answered YES in advance, and the action is run with a null event.
        // The test then waits until loading the dbid returns null.
        answerNextDialog(JOptionPane.YES_OPTION);
        tool(hosts, "Delete").actionPerformed(null);
        waitFor(() -> StorableObject.load(h.getDbid()) == null);
    }

    @Test
    void unknownDevicesAreDeletedFromTheirGroup() throws Exception {
        forget("10.20.0.21");
        // Discovery with the community "wrong" leaves the address as an unknown device. The
        // discovery with "public" at the end restores the access point for the tests that follow.
        discover("10.20.0.21", "wrong", 0);
        UnknownDevice u = UnknownDevice.getUnknownDeviceByIpAddress("10.20.0.21");
        UnknownGroupNavObject unknowns = nav(UnknownGroupNavObject.class);
        select(unknowns, u);
        answerNextDialog(JOptionPane.YES_OPTION);
        tool(unknowns, "Delete").actionPerformed(null);
        waitFor(() -> UnknownDevice.getUnknownDeviceByIpAddress("10.20.0.21") == null);
        discover("10.20.0.21", "public", 0);
    }

    @Test
    void unknownDevicesAreReclassifiedAsEndNodes() throws Exception {
        forget("10.20.0.12");
        discover("10.20.0.12", "wrong", 0);
        UnknownDevice u = UnknownDevice.getUnknownDeviceByIpAddress("10.20.0.12");
        UnknownGroupNavObject unknowns = nav(UnknownGroupNavObject.class);
        select(unknowns, u);
        answerNextDialog(JOptionPane.YES_OPTION);
        tool(unknowns, "Re-classify as End-node").actionPerformed(null);
        // After reclassification the test waits until a host with the address exists. Every host
        // is then deleted and the switch rediscovered, so later tests find it as before.
        waitFor(() -> StorableObject.loadAll(Host.class).stream().anyMatch(h -> "10.20.0.12".equals(h.getIpAddress())));
        for (Host h : StorableObject.loadAll(Host.class)) {
            h.delete();
        }
        discover("10.20.0.12", "public", 0);
    }

    @Test
    void portClassesChangedInTheDialogAreSaved() throws Exception {
        InterconnectDevice d = device("10.20.0.11");
        PortClassificationDialog dialog = new PortClassificationDialog(base(), base().getAppWin(), d);
        JTable t = find(dialog.getContentPane(), JTable.class, null);
        // The device is expected to have four ports. Model column 2 of the first row is set to
        // "Infrastructure", and the confirmation shown by Apply is answered YES.
        waitFor(() -> t.getRowCount() == 4);
        t.getModel().setValueAt("Infrastructure", 0, 2);
        answerNextDialog(JOptionPane.YES_OPTION);
        find(dialog.getContentPane(), JButton.class, "Apply").doClick();
        // A user port class of 2 on any stored port shows the change was saved.
        assertTrue(d.loadPorts().stream().anyMatch(p -> ((Port) p).getUserPortClass() == 2));
    }

    @Test
    void aPortWithAnEmptyConnectedDeviceKeepsTheOtherPortsInTheDialog() throws Exception {
        InterconnectDevice d = device("10.20.0.11");
        Port first = (Port) d.loadPorts().get(0);
        String connected = first.getConnectedDev();
        // Clearing the first port's connected device must not stop the dialog from listing all
        // four ports.
        first.setConnectedDev("");
        first.store();
        try {
            PortClassificationDialog dialog = new PortClassificationDialog(base(), base().getAppWin(), d);
            JTable t = find(dialog.getContentPane(), JTable.class, null);
            waitFor(() -> t.getRowCount() == 4);
            dialog.dispose();
        } finally {
            first.setConnectedDev(connected);
            first.store();
        }
    }

    @Test
    void subnetsAreImportedFromAFile() throws Exception {
        File f = new File(s_dir, "subnets.csv");
        Files.writeString(f.toPath(), "# agent,name,subnet,mask\n1,Lab,10.20.1.0,255.255.255.0\n");
        ImportSubnetsDialog dialog = new ImportSubnetsDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        find(dialog.getContentPane(), JTextField.class, null).setText(f.getPath());
        find(dialog.getContentPane(), JButton.class, "Import").doClick();
        waitFor(() -> StorableObject.loadAll(Subnet.class).stream().anyMatch(s -> "Lab".equals(s.getName())));
    }

    @Test
    void devicesAreImportedFromAFileAndDiscovered() throws Exception {
        forget("10.20.0.12");
        File f = new File(s_dir, "devices.csv");
        // The four leading columns are version, address, read community and write community. The
        // test checks that the write community "private" reaches the device.
        Files.writeString(f.toPath(), "SNMPv2,10.20.0.12,public,private,,,,,,1\n");
        ImportDevicesDialog dialog = new ImportDevicesDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        find(dialog.getContentPane(), JTextField.class, null).setText(f.getPath());
        find(dialog.getContentPane(), JButton.class, "Import").doClick();
        waitFor(() -> device("10.20.0.12") != null);
        assertEquals("private", device("10.20.0.12").getDeviceSecurityInfo().getWriteCommunityName());
    }

    @Test
    void devicesWithoutAnAgentColumnAreImportedThroughTheSelectedAgent() throws Exception {
        forget("10.20.0.12");
        File f = new File(s_dir, "devices-no-agent.csv");
        // This line has only the four leading columns. The test expects the device to be placed
        // under agent 1, the selected agent.
        Files.writeString(f.toPath(), "SNMPv2,10.20.0.12,public,private\n");
        ImportDevicesDialog dialog = new ImportDevicesDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        // runWithFile returns only after the import has re-enabled its button.
        runWithFile(dialog, f, "Import");
        waitFor(() -> device("10.20.0.12") != null);
        assertEquals(1, device("10.20.0.12").getAgentAddress());
        assertEquals("private", device("10.20.0.12").getDeviceSecurityInfo().getWriteCommunityName());
    }

    @Test
    void exportedDevicesAreImportedAgainWithTheirLogins() throws Exception {
        discover("10.20.0.12", "public", 0);
        DeviceSecurityInfo si = device("10.20.0.12").getDeviceSecurityInfo();
        // Gives the switch CLI credentials, and gives the core device SNMPv3 credentials with an
        // auth protocol of 2 and DES privacy, so the round trip has to carry every kind of login.
        si.setCliManagerUsername("manager");
        si.setCliManagerPassword("edge-mgr");
        si.store();
        DeviceSecurityInfo v3 = device("10.20.0.11").getDeviceSecurityInfo();
        v3.setManagementSnmpVersion(3);
        v3.setSnmpV3Username("netadmin");
        v3.setSnmpV3AuthProtocol(2);
        v3.setSnmpV3AuthPassword("authpass1");
        v3.setIsSnmpV3PrivacyProtocolDES(true);
        v3.setSnmpV3PrivacyPassword("privpass1");
        v3.setCliManagerUsername("manager");
        v3.setCliManagerPassword("core-mgr");
        v3.store();
        File f = new File(s_dir, "round-trip.csv");
        ExportDevicesDialog ed = new ExportDevicesDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        runWithFile(ed, f, "Export");
        // Both devices are forgotten between the export and the import, so the values checked
        // below can only come from the file.
        forget("10.20.0.12");
        forget("10.20.0.11");
        ImportDevicesDialog id = new ImportDevicesDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        runWithFile(id, f, "Import");
        si = device("10.20.0.12").getDeviceSecurityInfo();
        assertEquals("manager", si.getCliManagerUsername());
        assertEquals("edge-mgr", si.getCliManagerPassword());
        v3 = device("10.20.0.11").getDeviceSecurityInfo();
        assertEquals("netadmin", v3.getSnmpV3Username());
        assertEquals(2, v3.getSnmpV3AuthProtocol());
        assertEquals("authpass1", v3.getSnmpV3AuthPassword());
        assertEquals("privpass1", v3.getSnmpV3PrivacyPassword());
        assertEquals("manager", v3.getCliManagerUsername());
        assertEquals("core-mgr", v3.getCliManagerPassword());
        // The core device is rediscovered with "public", replacing the SNMPv3 settings this test
        // gave it.
        forget("10.20.0.11");
        discover("10.20.0.11", "public", 0);
    }

    @Test
    void subnetsAndDevicesAreExportedToFiles() throws Exception {
        File subnets = new File(s_dir, "out-subnets.csv");
        ExportSubnetsDialog es = new ExportSubnetsDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        find(es.getContentPane(), JTextField.class, null).setText(subnets.getPath());
        find(es.getContentPane(), JButton.class, "Export").doClick();
        waitFor(() -> subnets.exists() && read(subnets).contains("1,,10.20.0.0,255.255.255.0,"));
        File devices = new File(s_dir, "out-devices.csv");
        ExportDevicesDialog ed = new ExportDevicesDialog(base(), base().getAppWin(), server(),
                DiscoClientComponent.getEventServer(), null);
        find(ed.getContentPane(), JTextField.class, null).setText(devices.getPath());
        find(ed.getContentPane(), JButton.class, "Export").doClick();
        waitFor(() -> devices.exists() && read(devices).contains("10.20.0.11"));
    }

    /** Gives the dialog the file, presses the button and waits until the run enables it again. */
    private static void runWithFile(javax.swing.JDialog d, File f, String button) throws Exception {
        find(d.getContentPane(), JTextField.class, null).setText(f.getPath());
        JButton b = find(d.getContentPane(), JButton.class, button);
        b.doClick();
        EventDelivery.await(b::isEnabled);
    }

    /**
     * An IOException gives back an empty string, so a poll treats a missing or unreadable file as
     * not matching yet instead of failing.
     */
    private static String read(File f) {
        try {
            return Files.readString(f.toPath());
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    void theNetworkSettingsPageStoresTheProxy() throws Exception {
        // Takes the first registered config UI and the first tab it builds. Text fields are
        // gathered in depth-first layout order, so index 0 is the proxy address and index 1 is the
        // port.
        DiscoNetSettingConfigUI page = (DiscoNetSettingConfigUI) DiscoClientComponent.s_this.regConfigUI().get(0);
        java.awt.Component tab = page.getViewPanelTabs(base(), base(), "Main", base().getConfig(), base().getAppRes())
                .get(0).getComponent();
        List<JTextField> fields = new java.util.ArrayList<JTextField>();
        collect((java.awt.Container) tab, fields);
        find((java.awt.Container) tab, javax.swing.JCheckBox.class, null).setSelected(true);
        fields.get(0).setText("10.0.0.8");
        fields.get(1).setText("8080");
        page.commitChanges();
        // The commit must store the proxy address in the local properties under
        // Global.Services.HTTPProxy.
        assertEquals("10.0.0.8", PropertiesClient.getLocalPropertiesServer().getString("Global.Services.HTTPProxy", "Proxy"));
    }

    @Test
    void theAgentManagerTabPostsTheAgentsDiscoverySettings() throws Exception {
        launcher();
        DiscoveryTabForAgentMgr tab = (DiscoveryTabForAgentMgr) DiscoClientComponent.s_this.getTab(null,
                Agent.getAgentByAddress(1), null);
        assertEquals("Discovery", DiscoClientComponent.s_this.getTitle());
        // The queue listens before the commit so that the 16400 event the commit posts cannot be
        // missed. The payload must then name DomainId 1.
        java.util.concurrent.BlockingQueue<SEvent> q = listen("Discovery", 16400L);
        tab.commitChanges();
        tab.destroy();
        PropertyDB settings = (PropertyDB) next(q, 16400L).getPayload();
        assertEquals(1, settings.getLong(null, "DomainId", -1));
    }

    private static DiscoveryTabForAgentMgr agentTab() throws Exception {
        launcher();
        return (DiscoveryTabForAgentMgr) DiscoClientComponent.s_this.getTab(null, Agent.getAgentByAddress(1), null);
    }

    /** The status the server gives the device attribute engine of agent 1. */
    private static int attributeEngine() throws Exception {
        // The first domain status is taken to be agent 1's, and its device-attribute subtree is
        // read through StatusInfo.
        PropertyDB agent = (PropertyDB) server().getAllDomainStatuses().get(0);
        return new com.hp.nis.discovery.common.StatusInfo(agent.getSubkeyDB("DevAttDiscovery")).getStatus();
    }

    /**
     * Selects anew the status table's row of the device attribute discovery, once the statuses
     * posted so far have reached the table (each refresh clears the selection and the tools).
     */
    private static void selectAttributeRow(JTable t) throws Exception {
        // Draining first means the table has received every status posted so far. The row is then
        // looked up by id 0 rather than by position.
        EventDelivery.drain();
        StatusTableModel m = (StatusTableModel) t.getModel();
        SwingUtilities.invokeAndWait(() -> {
            int row = java.util.stream.IntStream.range(0, m.getRowCount())
                    .filter(i -> ((StatusTableModel.StatusRow) m.getRowAt(i)).getId() == 0).findFirst().getAsInt();
            t.clearSelection();
            t.setRowSelectionInterval(row, row);
        });
    }

    @Test
    void theStatusTabStopsAndStartsTheDeviceAttributeDiscovery() throws Exception {
        DiscoveryTabForAgentMgr tab = agentTab();
        DiscoStatusConfigUI status = find(tab, DiscoStatusConfigUI.class, null);
        JTable t = find(status, JTable.class, null);
        StatusTableModel m = (StatusTableModel) t.getModel();
        // The toolbar buttons are used by position: index 1 stops the engine and index 0 starts
        // it.
        java.awt.Component[] tools = find(status, javax.swing.JToolBar.class, null).getComponents();
        waitFor(() -> "Idle".equals(m.getStatus(0)));
        selectAttributeRow(t);
        ((JButton) tools[1]).doClick();
        waitFor(() -> "Stopped".equals(m.getStatus(0)));
        // After the stop, the server must report a status of 2 for the device attribute engine.
        assertEquals(2, attributeEngine());
        selectAttributeRow(t);
        ((JButton) tools[0]).doClick();
        waitFor(() -> "Idle".equals(m.getStatus(0)));
        // Started again, the engine first sweeps the managed subnets; a discovery asked now ends after it.
        discover("10.20.0.11", "public", 0);
        assertEquals(-1, attributeEngine());
        tab.destroy();
    }

    @Test
    void theStatusTabSchedulesTheDiscoveryInItsAutomation() throws Exception {
        DiscoveryTabForAgentMgr tab = agentTab();
        DiscoStatusConfigUI status = find(tab, DiscoStatusConfigUI.class, null);
        selectAttributeRow(find(status, JTable.class, null));
        // The handler is registered before the toolbar button at index 3 opens the
        // SchedulerDialog. It chooses "Once" and confirms.
        whenShown(SchedulerDialog.class, d -> {
            find(d.getContentPane(), javax.swing.JComboBox.class, null).setSelectedItem("Once");
            find(d.getContentPane(), JButton.class, "OK").doClick();
        });
        ((JButton) find(status, javax.swing.JToolBar.class, null).getComponent(3)).doClick();
        tab.commitChanges();
        tab.destroy();
        // The schedule is read back from the trigger of the automation named "TopologyDisco-1",
        // and its type must be ONCE.
        com.hp.nis.model.TriggerConfiguration tc = com.hp.nis.model.Automation
                .getAutomationByName("TopologyDisco-1").getTriggerInstance(0).getParentTriggerConfiguration();
        assertEquals("ONCE", new com.hp.nis.util.SchedulerSpec(tc.getProperty("SCHEDULE_DB", "SCHEDULE_SPEC")).getType());
    }

    @Test
    void aSubnetAddedInTheDialogBecomesManaged() throws Exception {
        DiscoveryTabForAgentMgr tab = agentTab();
        DiscoSubnetsConfigUI subnets = find(tab, DiscoSubnetsConfigUI.class, null);
        JTable unmanaged = find(subnets, JTable.class, null);
        // The dialog's text fields, in layout order, are name, address and mask.
        whenShown(NewSubnetDialog.class, d -> {
            List<JTextField> fields = new java.util.ArrayList<JTextField>();
            collect(d.getContentPane(), fields);
            fields.get(0).setText("Lab B");
            fields.get(1).setText("10.20.2.0");
            fields.get(2).setText("255.255.255.0");
            find(d.getContentPane(), JButton.class, "OK").doClick();
        });
        find(subnets, JButton.class, "Add a subnet").doClick();
        // The wait needs both the new subnet in the store and a row in the unmanaged table. The
        // row is then found by the subnet's model index.
        waitFor(() -> unmanaged.getRowCount() > 0 && Subnet.getSubnetByIp("10.20.2.0") != null);
        int row = ((SubnetTableModel) unmanaged.getModel()).findRowIndex(Subnet.getSubnetByIp("10.20.2.0"));
        SwingUtilities.invokeAndWait(() -> unmanaged.setRowSelectionInterval(row, row));
        // "Add" moves the selected subnet to the managed list. The managed flag is set only after
        // commitChanges, which is why the test waits on it afterwards.
        find(subnets, JButton.class, "Add").doClick();
        tab.commitChanges();
        tab.destroy();
        waitFor(() -> Subnet.getSubnetByIp("10.20.2.0").getManaged());
    }

    @Test
    void theExcludeTabLetsAnExcludedDeviceBeDiscoveredAgain() throws Exception {
        discover("10.20.0.21", "public", 0);
        // Excludes the access point through the server, with a second argument of 3.
        server().excludeDevices(new Vector<com.hp.clay.Dbid>(List.of(device("10.20.0.21").getDbid())), 3);
        DiscoveryTabForAgentMgr tab = agentTab();
        DiscoExcludeConfigUI exclude = find(tab, DiscoExcludeConfigUI.class, null);
        JTable t = find(exclude, JTable.class, null);
        // Selects every row of the exclude table, and the first toolbar button then removes those
        // entries.
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, t.getRowCount() - 1));
        ((JButton) find(exclude, javax.swing.JToolBar.class, null).getComponent(0)).doClick();
        tab.commitChanges();
        tab.destroy();
        assertNull(ExcludedDevice.getExcludedDeviceByIpAddress("10.20.0.21"));
        // The device must be discovered again, and its status must begin with "Discovered
        // ap-lobby".
        assertTrue(discover("10.20.0.21", "public", 0).m_status.startsWith("Discovered ap-lobby"));
    }

    @Test
    void theStatusPollingActionIsContributedToTheAutomation() throws Exception {
        launcher();
        // Fetches the capability registered under type 1024. isLicenseCompliant(false) is expected
        // to return false.
        DeviceStatusPollActionCapability cap = (DeviceStatusPollActionCapability) AutomationCfgMgr.getInstance().getCapability(1024);
        assertEquals(1024, cap.getTypeId());
        assertFalse(cap.isLicenseCompliant(false));
    }

    @Test
    void aUserEventRefreshesThePermittedTools() throws Exception {
        IcDeviceNavObject no = nav(IcDeviceNavObject.class);
        HostGroupNavObject hosts = nav(HostGroupNavObject.class);
        // The actions are fetched before any user event so the test can watch their enabled state
        // change.
        Action delete = tool(hosts, "Delete");
        Action exclude = tool(no, "Exclude");
        SwingUtilities.invokeAndWait(() -> hosts.getTable().clearSelection());
        Vector popup = DiscoClientComponent.s_this.getPopupContribution(no);
        AbstractAction redisco = (AbstractAction) ((javax.swing.JMenuItem) popup.get(0)).getAction();
        // Disabling the re-discovery action first means seeing it enabled again proves that the
        // Administrator event refreshed it.
        redisco.setEnabled(false);
        com.hp.jcore.eventserver.LocalEventServer events = (com.hp.jcore.eventserver.LocalEventServer) launcher()
                .getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        events.postEvent(new SEvent("UserMgr", 1, "Administrator"));
        EventDelivery.drain();
        assertTrue(redisco.isEnabled());
        // Delete on the host group stays disabled while no host is selected, even for the
        // Administrator.
        assertFalse(delete.isEnabled(), "no host selected");
        // With only the delete-device permission set, the user "deleter" gets Delete on the device
        // but not Exclude.
        System.setProperty("login.permissions", DiscoClientComponent.PER_DELETE_DEV);
        try {
            events.postEvent(new SEvent("UserMgr", 1, "deleter"));
            EventDelivery.drain();
            assertTrue(tool(no, "Delete").isEnabled());
            assertFalse(exclude.isEnabled(), "no exclude permission");
        } finally {
            // The property is cleared and Administrator is posted again, so later tests run with
            // full permissions whatever happens in the try block.
            System.clearProperty("login.permissions");
            events.postEvent(new SEvent("UserMgr", 1, "Administrator"));
            EventDelivery.drain();
        }
    }

    @Test
    void setSnmpCommunityNamesGoToTheDevices() throws Exception {
        IcDeviceNavObject no = nav(IcDeviceNavObject.class);
        // The dialog is opened for the single device nav object. Its first text field is the read
        // community and its second is the write community.
        SetSNMPDialog dialog = new SetSNMPDialog(base().getAppWin(), new Object[] { no });
        List<JTextField> fields = new java.util.ArrayList<JTextField>();
        collect(dialog.getContentPane(), fields);
        fields.get(0).setText("public");
        fields.get(1).setText("secret");
        dialog.handleOk(null);
        // handleOk is called with a null event. The test then waits until the device model reports
        // the write community "secret".
        waitFor(() -> "secret".equals(no.getModel().getDeviceSecurityInfo().getWriteCommunityName()));
    }

    /**
     * Descends depth first in component order, so list indexes follow the layout. A JTextField is
     * added without looking inside it, even though it is itself a Container.
     */
    private static void collect(java.awt.Container c, List<JTextField> fields) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                fields.add((JTextField) child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, fields);
            }
        }
    }
}
