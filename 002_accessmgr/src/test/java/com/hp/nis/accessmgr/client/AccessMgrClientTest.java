/*
 * Drives the access manager client through the shared AccessMgrSetup fixture, whose launcher,
 * server, nav objects and simulated switches are reused by every test in this class. scan() resets
 * VT state and asks the server for access data and VT status of both switches once, so the device
 * access and port tables have data to fill from. Helpers build port list tabs on the event thread,
 * pick panels out of them, and search component trees, menus and open windows for the panels,
 * buttons and dialogs that a user would reach. Tests that change a simulated device table, VT
 * settings or sensitivity put them back (removeRow, set, resetVt) so later tests start from the
 * same data. Tests that open dialogs queue them on the event thread and then wait until they are
 * showing.
 */
package com.hp.nis.accessmgr.client;

import static com.hp.nis.accessmgr.AccessMgrSetup.CORE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.EDGE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.dbids;
import static com.hp.nis.accessmgr.AccessMgrSetup.device;
import static com.hp.nis.accessmgr.AccessMgrSetup.port;
import static com.hp.nis.accessmgr.AccessMgrSetup.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.clay.StorableList;
import com.hp.nis.accessmgr.AccessMgrSetup;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.ContentTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.ViewPanelTab;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The access manager client's jobs, from the nav objects, tabs and actions the launcher sets up. */
class AccessMgrClientTest {
    /**
     * Runs once before any test. VT state is reset first so the access data and VT status read
     * afterwards start from the fixture's defaults, whichever class used the setup before.
     */
    @BeforeAll
    static void scan() throws Exception {
        AccessMgrSetup.resetVt();
        AccessMgrSetup.server().getDeviceAccessData(dbids(CORE_SW, EDGE_SW), 3);
        AccessMgrSetup.server().getVtStatus(dbids(CORE_SW, EDGE_SW));
    }

    /**
     * The parent of the core switch's nav object is the group whose view panel contribution holds
     * the device access tab. The cast throws ClassCastException if that parent is another kind of
     * nav object.
     */
    private static ObjectTableNavObject devicesGroup() throws Exception {
        return (ObjectTableNavObject) AccessMgrSetup.launcher().getBaseUI().getNavContainer()
                .getParent(AccessMgrSetup.navObject(CORE_SW));
    }

    /** The panels of the device's port list tab, built as the view panel builds them. */
    private static <T> T portPanel(String ip, Class<T> c) throws Exception {
        return panel(portTab(ip), c);
    }

    /**
     * Each call builds a new tab view, so callers get new panel instances. initialize runs through
     * invokeAndWait, so the content panels exist when this returns.
     */
    private static ContentTabView portTab(String ip) throws Exception {
        ContentTabView tv = new ContentTabView((NetMgmtNavObject) AccessMgrSetup.navObject(ip), "PortListTab");
        SwingUtilities.invokeAndWait(tv::initialize);
        return tv;
    }

    /**
     * Returns the first panel that is an instance of c, in the order getContentPanels gives them.
     * It throws AssertionError rather than returning null, so a missing panel fails the test at
     * the lookup.
     */
    private static <T> T panel(ContentTabView tv, Class<T> c) {
        for (ContentPanel p : tv.getContentPanels()) {
            if (c.isInstance(p)) {
                return c.cast(p);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    @Test
    void deviceAccessTabListsTheScannedSecurityAndFollowsTheLicence() throws Exception {
        AccessMgrClientComponent client = AccessMgrSetup.client();
        // The five null arguments are passed as they stand. Only the group nav object is given,
        // and the first element of the returned vector is taken as the device access tab.
        Vector tabs = client.getViewPanelContribution(devicesGroup(), null, null, null, null, null);
        ViewPanelTab tab = (ViewPanelTab) tabs.get(0);
        // The tab is expected to be disabled even though its view still fills its table from the
        // scan.
        assertFalse(tab.isEnabled());
        DeviceAccessTabView view = (DeviceAccessTabView) tab.getComponent();
        DeviceAccessTableModel m = view.m_model;
        // Waits up to 5000 ms for three rows, which come from the data scan() asked the server
        // for.
        waitFor(() -> m.getRowCount() == 3, 5000);
        // Rows are found by device rather than by position, so the assertions do not depend on row
        // order.
        int row = m.findRowIndex(device(CORE_SW));
        assertEquals("Locked", m.getValueAt(row, DeviceAccessTableModel.TELNET_LOCK));
        // The expected text keeps the trailing space exactly as the model renders it.
        assertEquals("RADIUS (Local) ", m.getValueAt(row, DeviceAccessTableModel.TELNET_PASSWORD_COL));
        assertEquals("10.20.0.50", m.getValueAt(row, DeviceAccessTableModel.RADIUS_SERVERS_COL));
        assertEquals("Enabled", m.getValueAt(row, DeviceAccessTableModel.VT_STATUS_COL));
    }

    @Test
    void securityScanOfTheSelectedRowsUpdatesTheTable() throws Exception {
        ViewPanelTab tab = (ViewPanelTab) AccessMgrSetup.client()
                .getViewPanelContribution(devicesGroup(), null, null, null, null, null).get(0);
        DeviceAccessTabView view = (DeviceAccessTabView) tab.getComponent();
        waitFor(() -> view.m_model.getRowCount() == 3, 5000);
        // The device value is changed before the scan so the scan reads something new. It is set
        // back to "2" at the end of the test so later tests read the original value.
        SimulatedDevice.find(CORE_SW).set("vtSensitivity", "3");
        // Selection works on view rows, so the model index is converted in case the table is
        // sorted or filtered.
        int row = view.m_table.convertRowIndexToView(view.m_model.findRowIndex(device(CORE_SW)));
        SwingUtilities.invokeAndWait(() -> view.m_table.setRowSelectionInterval(row, row));
        assertTrue(view.m_securityScanAction.isEnabled());

        // The action is called directly with a null event. Its results reach the model later,
        // hence the wait on the row looked up again below.
        view.m_securityScanAction.actionPerformed(null);

        int r = view.m_model.findRowIndex(device(CORE_SW));
        // After the device value was set to "3", the scan is expected to show High in the
        // sensitivity column.
        waitFor(() -> "High".equals(view.m_model.getValueAt(r, DeviceAccessTableModel.VT_SENSITIVITY_COL)), 5000);
        // the scan goes on with the blocked hosts and the access data: it ends before the next test reads them
        com.hp.jcore.eventserver.EventDelivery.await(() -> Thread.getAllStackTraces().values().stream()
                .flatMap(java.util.Arrays::stream).noneMatch(f -> f.getClassName().endsWith("$UpdateDevAccessTab")));
        SimulatedDevice.find(CORE_SW).set("vtSensitivity", "2");
    }

    @Test
    void portStatusPanelListsStateSpeedAndVtAction() throws Exception {
        // The server is asked for the core switch's VT port attributes before the panel is built,
        // so the status table has them to show.
        AccessMgrSetup.server().getVtPortAttributes(dbids(CORE_SW));
        PortStatusContentPanel panel = portPanel(CORE_SW, PortStatusContentPanel.class);
        PortStatusTableModel m = (PortStatusTableModel) panel.m_table.getModel();
        waitFor(() -> m.getRowCount() == 4, 5000);
        // Columns 2, 3 and 4 are read by position; they hold the state, the speed and the VT
        // action shown for the port.
        int a3 = m.findRowIndex(port(CORE_SW, 3));
        assertEquals("down", m.getValueAt(a3, 2));
        assertEquals("100", m.getValueAt(a3, 3));
        assertEquals("Notify Only", m.getValueAt(m.findRowIndex(port(CORE_SW, 2)), 4));
    }

    @Test
    void portAccessPanelListsAuthenticationUsersAndAcl() throws Exception {
        PortAccessContentPanel panel = portPanel(CORE_SW, PortAccessContentPanel.class);
        PortAccessTableModel m = panel.m_model;
        waitFor(() -> m.getRowCount() == 4, 5000);
        int a2 = m.findRowIndex(port(CORE_SW, 2));
        assertEquals("802.1X", m.getValueAt(a2, 2));
        assertEquals("Configured", m.getValueAt(a2, 3));
        // Column 5 yields a boxed Integer, so it is compared with the int 1 rather than with a
        // string.
        assertEquals(1, m.getValueAt(a2, 5));
        assertEquals("Yes", m.getValueAt(a2, 8));
        // The user sessions button is expected to start disabled in a newly built panel.
        assertFalse(panel.userBtn.isEnabled());
    }

    @Test
    void userSessionsDialogShowsTheAuthenticatedUsersOfThePorts() throws Exception {
        PortAccessContentPanel panel = portPanel(CORE_SW, PortAccessContentPanel.class);
        StorableList ports = new StorableList(java.util.List.of(port(CORE_SW, 2), port(CORE_SW, 4)));
        // The dialog is given two of the switch's ports and the panel's model. Of the sessions
        // known for those ports, the test expects exactly one row.
        PortUserSessionDialog d = new PortUserSessionDialog(null, null, "User Sessions", 2, false, true,
                AccessMgrSetup.navObject(CORE_SW), ports, 1, panel.m_model);
        PortUserSessionTableModel m = (PortUserSessionTableModel) find(d, PortUserSessionTable.class).getModel();
        assertEquals(1, m.getRowCount());
        assertEquals("jdoe", m.getValueAt(0, PortUserSessionTableModel.USERNAME_COL));
        assertEquals("00:1b:21:0a:11:01", m.getValueAt(0, PortUserSessionTableModel.MACADDR_COL));
        assertEquals("01:02:05", m.getValueAt(0, PortUserSessionTableModel.SESSIONTIME_COL));
        d.dispose();
    }

    @Test
    void aclDialogShowsThePortAcl() throws Exception {
        // The dialog text is the device name, a newline and the first auth info's ACL detail. Only
        // its ending is asserted.
        com.hp.nis.model.PortAuthInfo pa = (com.hp.nis.model.PortAuthInfo) port(CORE_SW, 2).loadPortAuthInfos().get(0);
        AclDialog d = new AclDialog(null, "ACL Details", "core-sw1\n" + pa.getAclDetail());
        javax.swing.JTextArea text = find(d, javax.swing.JTextArea.class);
        assertTrue(text.getText().endsWith("permit ip 10.20.0.0 0.0.255.255 any"));
        d.dispose();
    }

    @Test
    void refreshReadsTheDevicesAgainIntoThePortAccessTable() throws Exception {
        PortAccessContentPanel panel = portPanel(CORE_SW, PortAccessContentPanel.class);
        waitFor(() -> panel.m_model.getRowCount() == 4, 5000);
        // A portAuth row is added and the panel is refreshed: it collects the devices again and
        // then rebuilds the table. The row is removed before the wait, so the simulated table is
        // back to its starting rows whatever the assertion does.
        SimulatedDevice.find(CORE_SW).addRow("portAuth", new String[] { "1/3", "1", "0", "1", "-1", "-1", "" });
        panel.getDeviceCollection();
        panel.updatePortSettingsTabel();
        SimulatedDevice.find(CORE_SW).removeRow("portAuth", "1/3");
        waitFor(() -> "Web Auth".equals(panel.m_model.getValueAt(panel.m_model.findRowIndex(port(CORE_SW, 1)), 2)), 5000);
    }

    @Test
    void pollingSettingsShowTheStartAndStopButtons() throws Exception {
        PortAccessContentPanel panel = portPanel(CORE_SW, PortAccessContentPanel.class);
        assertFalse(panel.getDemoMode());
        // Saving an interval of 30 switches demo mode on and stores 30. This persists in the
        // shared setup, so later tests see it too.
        panel.saveTimeInterval(30);
        assertTrue(panel.getDemoMode());
        assertEquals(30, panel.getTimeInterval());
        // A second panel built after the save is expected to show the start button, with Start
        // enabled and Stop disabled.
        PortAccessContentPanel polling = portPanel(CORE_SW, PortAccessContentPanel.class);
        assertNotNull(polling.startBtn);
        assertTrue(polling.m_StartAction.isEnabled());
        assertFalse(polling.m_StopAction.isEnabled());
    }

    @Test
    void printPutsThePortAccessPrintActionOnTheToolbar() throws Exception {
        ContentTabView tab = portTab(CORE_SW);
        PortAccessContentPanel panel = panel(tab, PortAccessContentPanel.class);
        // shown must run on the event thread. It adds the port access print action to the tab's
        // toolbar, and hidden takes it off again.
        SwingUtilities.invokeAndWait(panel::shown);
        JButton print = null;
        // The button is matched by the simple name of its action's class. When several buttons
        // match, the last one found is kept.
        for (java.awt.Component c : tab.getToolBar().getComponents()) {
            if (c instanceof JButton && ((JButton) c).getAction() != null
                    && ((JButton) c).getAction().getClass().getSimpleName().equals("PrintPortAccessAction")) {
                print = (JButton) c;
            }
        }
        assertNotNull(print);
        SwingUtilities.invokeAndWait(panel::hidden);
        // After hidden, the button is expected to have no parent, meaning it was taken off the
        // toolbar.
        assertTrue(print.getParent() == null);
    }

    @Test
    void vtConfigurationOfTheTreeModelIsAppliedAndTheStatusDialogFollowsIt() throws Exception {
        // VT state is reset so the port's VT action starts from the fixture value before the Block
        // choice is applied.
        AccessMgrSetup.resetVt();
        AccessMgrClientComponent client = AccessMgrSetup.client();
        VTDevPortConfigTableModel tree = new VTDevPortConfigTableModel(
                new com.hp.nis.model.InterconnectDevice[] { device(CORE_SW) }, "Devices");
        // The tree model fills its device nodes asynchronously, so the test waits for the single
        // child before walking it.
        waitFor(() -> ((VTNode) tree.getRoot()).getChildCount() == 1, 5000);
        VTNode dev = (VTNode) tree.getChild(tree.getRoot(), 0);
        VTPortNode a4 = null;
        // Keeps the last port node named A4. If none is found, a4 stays null and the setValueAt
        // below fails.
        for (Object o : dev.getChildren()) {
            a4 = "A4".equals(((VTPortNode) o).getPort()) ? (VTPortNode) o : a4;
        }
        tree.setValueAt("Block", a4, VTDevPortConfigTableModel.IDX_VT_ACTION);
        // The block vector holds the dbid of the A4 port, taken from the node's model object.
        Vector block = new Vector(java.util.List.of(((com.hp.nis.model.Port) a4.getModelObj()).getDbid()));
        // A group for one operation is created. The status dialog is built on that group before
        // configureVTState runs, so it can follow the operation from its start.
        com.hp.nis.accessmgr.common.OperationGroupID group = client.getServerInterface().createOperationGroupID(1);
        StatusDialog status = new StatusDialog(null, "VT", "Configuring", group,
                VTUtil.createPairListFromIcDev(new java.util.ArrayList(java.util.List.of(device(CORE_SW)))),
                new javax.swing.table.DefaultTableModel());
        // Only the third vector of the VTIcDevInfo, the port to block, holds anything; the other
        // three are empty.
        client.getServerInterface().configureVTState(group, new Vector(java.util.List.of(new com.hp.nis.accessmgr.common.VTIcDevInfo(
                CORE_SW, new Vector(), block, new Vector(), new Vector()))), "admin", "station");

        // The Cancel button becomes enabled once the status dialog reports completion. The test
        // waits for that, then checks that every operation is done.
        waitFor(() -> status.getCancelBtn().isEnabled(), 10000);
        assertTrue(((StatusPanel) status.getDialogContentPanel()).areAllOperationsDone());
        // Port 4 is expected to read a VT action of 4 once the Block choice has been applied.
        assertEquals(4, port(CORE_SW, 4).getVtAction());
        status.dispose();
    }

    @Test
    void aDeviceWithoutTheCapabilityStaysOutOfTheVtTreeWhenAddedAgain() throws Exception {
        // This device carries an object identifier that the fixture switches do not use, plus a
        // single port.
        com.hp.nis.model.InterconnectDevice other = new com.hp.nis.model.InterconnectDevice("other", "10.20.9.9",
                "public", "private", "1.3.6.1.4.1.99999.9.9", "", 0, "", "");
        other.addPort(new com.hp.nis.model.Port(other.getDbid(), 1, 1, "1", ""));
        VTDevPortConfigTableModel tree = new VTDevPortConfigTableModel(new com.hp.nis.model.InterconnectDevice[0], "Devices");
        // createDevNodes is called twice to show that adding the device again still yields no
        // node, not only the first time.
        assertEquals(0, tree.createDevNodes(new com.hp.nis.model.InterconnectDevice[] { other }).length);
        assertEquals(0, tree.createDevNodes(new com.hp.nis.model.InterconnectDevice[] { other }).length);
    }

    @Test
    void blockedHostsTableListsTheDevicesHostsForUnblocking() throws Exception {
        AccessMgrSetup.resetVt();
        // The server is asked to read the core switch's blocked hosts into the model before they
        // are loaded below.
        AccessMgrSetup.server().getVtBlockedHostInfo(dbids(CORE_SW));
        VTBlockedHostTableModel m = new VTBlockedHostTableModel();
        java.util.ArrayList<com.hp.nis.accessmgr.common.VTBlockedHostInfo> rows = new java.util.ArrayList<>();
        for (Object o : device(CORE_SW).loadVtBlockedHosts()) {
            com.hp.nis.model.VtBlockedHost h = (com.hp.nis.model.VtBlockedHost) o;
            rows.add(new com.hp.nis.accessmgr.common.VTBlockedHostInfo(CORE_SW, h.getSourceIp(), h.getVlanId(), h.getFilterMode()));
        }
        m.addRows(rows);
        assertEquals(1, m.getRowCount());
        // getRow returns null for a row that has not been ticked, and setRow(0, true) makes it
        // return that host.
        assertEquals(null, m.getRow(0));
        m.setRow(0, true);
        assertEquals("10.20.5.17", m.getRow(0).getblockIPaddr());
        // Pair names are built as device name, a slash, then the blocked source address.
        assertEquals("core-sw1/10.20.5.17",
                VTUtil.createPairListFromVTBlockedHostInfo(new Vector(rows)).get(0).getName());
    }

    @Test
    void devicePopupOffersVtAndMacLockoutOnlyWhenLicensed() throws Exception {
        Vector items = AccessMgrSetup.client().getPopupContribution(AccessMgrSetup.navObject(CORE_SW));
        JMenuItem vt = (JMenuItem) items.get(0);
        // Items 0 and 2 are the VT and MAC lockout entries; the item at index 1 is not checked.
        JMenuItem mac = (JMenuItem) items.get(2);
        assertEquals("VT Configuration", vt.getText());
        assertEquals("MAC Lockout", mac.getText());
        assertFalse(vt.isEnabled() || mac.isEnabled());
        // The MAC lockout action is invoked even though its item is disabled. No MacLockoutsDialog
        // may be showing afterwards.
        mac.getAction().actionPerformed(null);
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w.isShowing() && w instanceof com.galsatix.netmgmt.maclockout.client.MacLockoutsDialog);
        }
    }

    @Test
    void automationOffersTheVtConfigurationActionAndItsPanelWritesTheSettings() throws Exception {
        AccessMgrSetup.client();
        com.galsatix.netmgmt.automation.client.AuCapabilityIF cap =
                com.galsatix.netmgmt.automation.client.AutomationCfgMgr.getInstance().getCapability(1032);
        assertEquals("Security: VT Configuration", cap.getTypeName());
        com.hp.nis.model.ActionConfiguration ac = (com.hp.nis.model.ActionConfiguration) cap.getNewConfigurationModelClass();
        ac.setPropertyDB(new com.hp.jcore.util.PropertyDB("ActionConfigurationDb"));
        // Writing the first panel into a new configuration stores its initial values, which are
        // asserted as "3" and "-1".
        cap.getCapPanelCfgGui(ac, false, null).iterator().next().writeToModelObject();
        assertEquals("3", ac.getProperty("VT_DB", "VT_ENABLE_FLAG"));
        assertEquals("-1", ac.getProperty("VT_DB", "VT_PORT_ACTION"));
    }

    @Test
    void deviceAccessSecurityReportRunsFromItsWizardPanel() throws Exception {
        com.hp.nis.reportmgr.client.ReportManagerClientComponent reports = (com.hp.nis.reportmgr.client.ReportManagerClientComponent)
                AccessMgrSetup.launcher().getClientMgr().getInterface("ReportManagerClientComponent");
        com.hp.nis.reportmgr.util.ReportTypeClientContributorIF type = null;
        for (com.hp.nis.reportmgr.util.ReportTypeClientContributorIF t : reports.getReportTypes()) {
            // Keeps the last contributor of that type. If there is none, type stays null and the
            // next line fails.
            type = t instanceof DeviceAccessSecurityReportClientContributor ? t : type;
        }
        com.hp.jcore.util.PropertyDB cfg = new com.hp.jcore.util.PropertyDB(type.getName());
        java.util.Collection panels = type.getReportWizardPanels(cfg);
        com.hp.nis.reportmgr.util.ReportWizardPanelIF panel = (com.hp.nis.reportmgr.util.ReportWizardPanelIF) panels.iterator().next();
        // init followed by fillConfiguration mirrors the wizard. The panel reads cfg and then
        // writes its choices back into it.
        panel.init(cfg, false);
        panel.fillConfiguration(cfg);
        // The report is behind the licence check; it is made from behind it, as the report menu's run makes it.
        com.hp.nis.reportmgr.util.ReportIF r = ((com.hp.nis.reportmgr.util.ReportMgrServerIF) AccessMgrSetup.launcher()
                .getClientMgr().getServerInterface("ReportManagerServerComponent")).generateReport(type.getName(), cfg);
        // Row count and cell are read for index 0. Column 4 of the first row holds the
        // authentication text, here without the table's trailing space.
        assertEquals(2, r.getRowCount(0));
        assertEquals("RADIUS (Local)", r.getCellValue(0, 0, 4));
    }

    @Test
    void aSavedReportWhoseGroupWasDeletedIsSavedWithTheFirstGroup() throws Exception {
        com.hp.nis.reportmgr.client.ReportManagerClientComponent reports = (com.hp.nis.reportmgr.client.ReportManagerClientComponent)
                AccessMgrSetup.launcher().getClientMgr().getInterface("ReportManagerClientComponent");
        // The first group of the sorted list is the one a report whose group no longer exists is
        // expected to fall back to.
        long first = com.hp.nis.tree.groupmgr.CoreGroupManager.getInstance().getAllGroupsSorted().get(0).getID();
        int saved = 0;
        for (com.hp.nis.reportmgr.util.ReportTypeClientContributorIF t : reports.getReportTypes()) {
            String section = t instanceof DeviceAccessSecurityReportClientContributor ? "DB_DAS_Report"
                    : t instanceof PortAccessReportClientContributor ? "PortAccessSecurityReport" : null;
            if (section == null) {
                continue;
            }
            com.hp.jcore.util.PropertyDB cfg = new com.hp.jcore.util.PropertyDB(t.getName());
            // 987654 is used as a group id expected not to exist. Filling the configuration must
            // replace it with the first group's id.
            cfg.setLong(section, "DEVICE_GROUP_ID", 987654L);
            com.hp.nis.reportmgr.util.ReportWizardPanelIF panel =
                    (com.hp.nis.reportmgr.util.ReportWizardPanelIF) t.getReportWizardPanels(cfg).iterator().next();
            panel.init(cfg, false);
            panel.fillConfiguration(cfg);
            assertEquals(first, cfg.getLong(section, "DEVICE_GROUP_ID", -1));
            saved++;
        }
        // Exactly two matching report types must be found, so a missing or a duplicated
        // contributor fails the test.
        assertEquals(2, saved);
    }

    /**
     * Depth-first search of a menu by item text. A submenu is searched but never returned itself,
     * because the result of the recursion is checked instead of the JMenu. Returns null when
     * nothing matches, so the caller's isEnabled call then fails.
     */
    private static JMenuItem menuItem(javax.swing.JMenu menu, String text) {
        for (java.awt.Component c : menu.getMenuComponents()) {
            JMenuItem item = c instanceof javax.swing.JMenu ? menuItem((javax.swing.JMenu) c, text)
                    : c instanceof JMenuItem ? (JMenuItem) c : null;
            if (item != null && text.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    @Test
    void unlicensedReportsAreDisabledInTheReportsMenuAndRefused() throws Exception {
        com.hp.nis.reportmgr.client.ReportManagerClientComponent reports = (com.hp.nis.reportmgr.client.ReportManagerClientComponent)
                AccessMgrSetup.launcher().getClientMgr().getInterface("ReportManagerClientComponent");
        for (com.hp.nis.reportmgr.util.ReportTypeClientContributorIF t : reports.getReportTypes()) {
            if (!(t instanceof DeviceAccessSecurityReportClientContributor || t instanceof PortAccessReportClientContributor)) {
                continue;
            }
            // The types are allowed, yet their Reports menu entries are expected to be disabled,
            // and running one is expected to throw IllegalStateException.
            assertTrue(t.isAllowed());
            assertFalse(menuItem(AccessMgrSetup.launcher().getBaseUI().getMenu("Reports"), t.getDisplayName()).isEnabled());
            assertThrows(IllegalStateException.class, () -> reports.runReport(t, null, new com.hp.jcore.util.PropertyDB(t.getName())));
        }
    }

    @Test
    void toggleAcknowledgedActsOnTheDevicesSelectedInTheDeviceAccessTab() throws Exception {
        ObjectTableNavObject group = devicesGroup();
        DeviceAccessTabView view = (DeviceAccessTabView) ((ViewPanelTab) AccessMgrSetup.client()
                .getViewPanelContribution(group, null, null, null, null, null).get(0)).getComponent();
        waitFor(() -> view.m_model.getRowCount() == 3, 5000);
        for (String ip : new String[] { CORE_SW, EDGE_SW }) {
            // Both devices get status 3, and addRowSelectionInterval adds each row to the
            // selection rather than replacing it, so the tab ends with two selected devices.
            device(ip).setStatus(3);
            int row = view.m_table.convertRowIndexToView(view.m_model.findRowIndex(device(ip)));
            SwingUtilities.invokeAndWait(() -> view.m_table.addRowSelectionInterval(row, row));
        }
        JButton toggle = group.getToolbarButtons(0, "StatusMonitoring").get(0);
        assertTrue(toggle.isEnabled());
        // doClick runs on the test thread. Afterwards both devices must report their status as
        // acknowledged.
        toggle.doClick();
        assertTrue(device(CORE_SW).getIsStatusAcknowledged() && device(EDGE_SW).getIsStatusAcknowledged());
    }

    @Test
    void selectingADeviceSetsTheVtButtonByPermissionAndLicence() throws Exception {
        AccessMgrClientComponent client = AccessMgrSetup.client();
        // Both permissions hold while the client is not compliant, which is the case in which
        // selection is expected to disable the VT button.
        assertTrue(AccessMgrClientComponent.canConfigureVT() && AccessMgrClientComponent.canViewPortUserSessions());
        assertFalse(client.getCompliant());
        NetMgmtNavObject no = (NetMgmtNavObject) AccessMgrSetup.navObject(CORE_SW);
        Action vt = no.getToolbarButtons(0, "Access Security").get(0).getAction();
        assertTrue(vt.isEnabled());
        // Firing the selection on the event thread makes the client update the toolbar action. It
        // is enabled before the selection and disabled after it.
        SwingUtilities.invokeAndWait(() -> ((com.hp.phluid.base.StandardNavSelector) AccessMgrClientComponent.getBaseUI()
                .getNavSelector()).fireNavObjectSelection(no, TreeComponent.getPrimaryContext(), null, false));
        assertFalse(vt.isEnabled());
    }

    @Test
    void portPollingReadsTheDevicesAgainOnEachTick() throws Exception {
        PortAccessContentPanel panel = portPanel(CORE_SW, PortAccessContentPanel.class);
        PortAccessTableModel m = panel.m_model;
        waitFor(() -> m.getRowCount() == 4, 5000);
        // The user count of port 4 is saved first. The test then waits for it to change and later
        // to return to this value.
        Object users = m.getValueAt(m.findRowIndex(port(CORE_SW, 4)), PortAccessTableModel.NUMUSER_COL);
        // Start Polling is behind the licence check: the timer is started as the button starts it.
        java.lang.reflect.Constructor<?> c = Class.forName(PortAccessContentPanel.class.getName() + "$PollingTimerListener")
                .getDeclaredConstructors()[0];
        c.setAccessible(true);
        // The timer fires every 300 ms. It has to be stopped at the end, because nothing else in
        // the test stops it.
        com.hp.jcore.util.MultiTimer timer = new com.hp.jcore.util.MultiTimer(300, (com.hp.jcore.util.TimerListener) c.newInstance(panel));
        // A user is added on the device. The wait below shows that a tick has read the device
        // again, and removing the user then restores the count.
        SimulatedDevice.find(CORE_SW).addRow("portUser", new String[] { "00:1b:21:0a:44:44", "4/2", "guest", "Authenticated", "60", "1", "10" });
        waitFor(() -> !users.equals(m.getValueAt(m.findRowIndex(port(CORE_SW, 4)), PortAccessTableModel.NUMUSER_COL)), 10000);
        SimulatedDevice.find(CORE_SW).removeRow("portUser", "00:1b:21:0a:44:44");
        waitFor(() -> users.equals(m.getValueAt(m.findRowIndex(port(CORE_SW, 4)), PortAccessTableModel.NUMUSER_COL)), 10000);
        timer.stop();
    }

    /** Opens the VT configuration dialog on the devices, as its toolbar button does past the licence check. */
    private static VTConfigDialog vtDialog(com.hp.nis.model.InterconnectDevice... devices) throws Exception {
        // The dialog is built with invokeLater so the test thread is not held while the dialog
        // shows. It is then found among the showing windows.
        SwingUtilities.invokeLater(() -> new VTConfigDialog(AccessMgrClientComponent.getBaseUI().getAppWin(), null, false,
                devices, new com.hp.phluid.Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog")));
        waitFor(() -> showing(VTConfigDialog.class) != null, 10000);
        return showing(VTConfigDialog.class);
    }

    /**
     * Returns the first showing window of that type in getWindows order, or null when none is
     * showing.
     */
    private static <T extends java.awt.Window> T showing(Class<T> type) {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** Clicks the showing button of that text, once there is one. */
    private static void press(String text) throws Exception {
        // compareAndSet keeps the first button found, even across later polling passes and other
        // windows.
        java.util.concurrent.atomic.AtomicReference<javax.swing.AbstractButton> b = new java.util.concurrent.atomic.AtomicReference<>();
        waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                b.compareAndSet(null, find(w, javax.swing.AbstractButton.class, x -> x.isShowing() && text.equals(x.getText())));
            }
            return b.get() != null;
        }, 10000);
        // The click is queued on the event thread, so the test thread is not held by anything the
        // click opens.
        SwingUtilities.invokeLater(b.get()::doClick);
    }

    /** Confirms the VT dialog's question and waits until the status dialog reports every operation done. */
    private static void confirmAndWaitForTheStatus(VTConfigDialog d) throws Exception {
        // After Apply the dialog asks a question, and the status dialog that follows signals
        // completion by enabling Cancel.
        press("Yes");
        waitFor(() -> showing(StatusDialog.class) != null && showing(StatusDialog.class).getCancelBtn().isEnabled(), 10000);
        // Both dialogs are disposed on the event thread, so the windows left for later tests'
        // showing() lookups are not these.
        SwingUtilities.invokeAndWait(() -> {
            showing(StatusDialog.class).dispose();
            d.dispose();
        });
    }

    @Test
    void vtDialogAppliesTheChosenSensitivityToTheDevice() throws Exception {
        AccessMgrSetup.resetVt();
        AccessMgrSetup.server().getVtStatus(dbids(CORE_SW));
        VTConfigDialog d = vtDialog(device(CORE_SW));
        // The sensitivity box is found as the combo box whose model contains High, and it is set
        // to that value.
        SwingUtilities.invokeAndWait(() -> find(d, javax.swing.JComboBox.class, b -> ((javax.swing.DefaultComboBoxModel) b.getModel())
                .getIndexOf("High") >= 0).setSelectedItem("High"));
        press("Apply");
        confirmAndWaitForTheStatus(d);
        // The client model must read 3, and so must the simulated device. The VT reset afterwards
        // restores the fixture for later tests.
        assertEquals(3, device(CORE_SW).getVtSensitivity());
        assertEquals("3", SimulatedDevice.find(CORE_SW).get("vtSensitivity"));
        AccessMgrSetup.resetVt();
    }

    @Test
    void vtDialogUnblocksTheTickedHost() throws Exception {
        AccessMgrSetup.resetVt();
        AccessMgrSetup.server().getVtBlockedHostInfo(dbids(CORE_SW));
        VTConfigDialog d = vtDialog(device(CORE_SW));
        SwingUtilities.invokeAndWait(() -> {
            // The second tab holds the blocked hosts table. The first host is ticked in its
            // unblock column on the event thread.
            find(d, javax.swing.JTabbedPane.class, t -> true).setSelectedIndex(1);
            find(d, javax.swing.JTable.class, t -> t.getModel() instanceof VTBlockedHostTableModel)
                    .setValueAt(Boolean.TRUE, 0, VTBlockedHostTableModel.COL_UNBLOCK_STATUS);
        });
        press("Apply");
        confirmAndWaitForTheStatus(d);
        // After the apply, both the model's blocked host list and the device's vtBlocked table
        // must be empty.
        assertTrue(device(CORE_SW).loadVtBlockedHosts().isEmpty());
        assertTrue(SimulatedDevice.find(CORE_SW).getTable("vtBlocked").isEmpty());
    }

    @Test
    void clickOnTheDeviceHandleInTheVtDialogOpensItsPorts() throws Exception {
        VTConfigDialog d = vtDialog(device(CORE_SW));
        VTDevPortConfigTable t = find(d, VTDevPortConfigTable.class, x -> true);
        // Waits until the tree table holds just the device row before computing where its expand
        // handle is.
        com.hp.jcore.eventserver.EventDelivery.await(() -> t.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle cell = t.getCellRect(0, 0, true);
            // The handle lies to the left of the tree row's x offset by the tree UI's right child
            // indent. The press is aimed there, at the vertical middle of the first cell.
            int x = cell.x + t.getTree().getRowBounds(0).x
                    - ((javax.swing.plaf.basic.BasicTreeUI) t.getTree().getUI()).getRightChildIndent();
            t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, cell.y + cell.height / 2, 1, false,
                    java.awt.event.MouseEvent.BUTTON1));
        });
        // Expanding the device adds one row for each of its children below the device row.
        assertEquals(1 + ((VTNode) t.getNodeForRow(0)).getChildCount(), t.getRowCount());
        // The first child row must be a port node whose VT action cell can be edited.
        assertTrue(t.getNodeForRow(1) instanceof VTPortNode && t.isCellEditable(1, VTDevPortConfigTableModel.IDX_VT_ACTION));
        SwingUtilities.invokeAndWait(d::dispose);
    }

    @Test
    void devicesWithoutVirusThrottlingAreListedBeforeTheVtDialogOpens() throws Exception {
        // One switch supports VT and the other does not; the dialog's second vector holds the
        // unsupported one.
        assertTrue(VTUtil.isVTSupported(device(CORE_SW)));
        assertFalse(VTUtil.isVTSupported(device(EDGE_SW)));
        VTConfigActionHandler h = new VTConfigActionHandler("VT Configuration", (javax.swing.ImageIcon) null);
        VTConfigActionHandler.NotSupportedDeviceListDlg d = h.new NotSupportedDeviceListDlg(null,
                new Vector(java.util.List.of(device(CORE_SW))), new Vector(java.util.List.of(device(EDGE_SW))));
        String list = find(d, javax.swing.JTextPane.class).getText();
        // The list text must hold one address and not the other. The failure message shows the
        // whole text.
        assertTrue(list.contains("10.20.0.12") && !list.contains("10.20.0.11"), list);
        d.dispose();
    }

    @Test
    void macLockoutDialogListsTheLockedOutAddressesOfTheDevice() throws Exception {
        // The popup's MAC Lockout item is behind the licence check: the dialog is opened as it opens it.
        java.util.concurrent.atomic.AtomicReference<com.galsatix.netmgmt.maclockout.client.MacLockoutsDialog> d = new java.util.concurrent.atomic.AtomicReference<>();
        com.hp.nis.model.InterconnectDevice dev = (com.hp.nis.model.InterconnectDevice) AccessMgrSetup.navObject(CORE_SW).getModel();
        // The dialog is built on the event thread, and the AtomicReference carries it back to the
        // test thread.
        SwingUtilities.invokeAndWait(() -> d.set(new com.galsatix.netmgmt.maclockout.client.MacLockoutsDialog(
                AccessMgrClientComponent.getBaseUI().getAppWin(), new com.hp.nis.model.InterconnectDevice[] { dev })));
        // Column 2 of the first row holds the locked out MAC address.
        assertEquals("00:1b:21:0a:66:66", d.get().getModel().getValueAt(0, 2));
        SwingUtilities.invokeAndWait(d.get()::dispose);
    }

    /**
     * Depth-first search that tests each component before descending into it. Returns the first
     * match that passes the predicate, or null.
     */
    static <T> T find(java.awt.Container c, Class<T> type, java.util.function.Predicate<T> test) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof java.awt.Container) {
                T t = find((java.awt.Container) k, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Same search without a predicate. It returns the first instance of the type in depth-first
     * order, or null.
     */
    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof java.awt.Container) {
                T t = find((java.awt.Container) k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
