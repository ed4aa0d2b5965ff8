/*
 * Checks what the configuration manager contributes to the running client started by CfgMgrSetup's
 * launcher: toolbar buttons, popup menus, view tabs, the dashboard status panel, preference pages,
 * policy kinds, automation capabilities and reports, along with the configuration diff dialog and
 * how the tree behaves after devices are deleted and found again. A device-type group node is
 * built on first use, kept in a static field and shared by every later test in the run. Several
 * assertions expect tools, tabs and policy creation to be disabled because the licence is refused.
 * Tests that read configurations scan the device first. The permission test sets a system property
 * and always clears it in a finally block.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.diff.ViewDiffDialog;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.policymgr.client.PolicyMgrClientComponent;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.ViewPanelTab;
import com.galsatix.netmgmt.automation.client.AutomationCfgMgr;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

/** What the configuration manager's client component puts in the main window, as the launcher starts it. */
class ClientTest {
    /**
     * Looks the core device's tree node up again on every call instead of caching it, so each test
     * gets the node the tree currently holds.
     */
    private static IcDeviceNavObject core() throws Exception {
        return navObject(IcDeviceNavObject.class, device(CORE));
    }

    /**
     * Shared across tests and set only once, because the group is attached to the launcher's tree
     * and a second build would add a second node.
     */
    private static IcDeviceGroupNavObject s_group;

    /** A device type group of the tree (GT Switch 5400) holding the core switch. */
    private static synchronized IcDeviceGroupNavObject deviceGroup() throws Exception {
        // The method is synchronized, so two callers cannot both see null and build and attach two
        // groups.
        if (s_group == null) {
            com.hp.nis.tree.InterconnectGroupNavObject all = navObject(com.hp.nis.tree.InterconnectGroupNavObject.class, null);
            s_group = new IcDeviceGroupNavObject(new com.hp.nis.tree.IcDeviceListTableModel(), "GT Switch 5400");
            // The group is attached under the all-interconnects node before the core device is
            // added to it, so the group node that the tests read holds that device.
            launcher().getBaseUI().getNavContainer().addNavObject(all, s_group);
            s_group.addObject(device(CORE), core());
        }
        return s_group;
    }

    /**
     * Gives each button the label a user would see, preferring the tooltip and falling back to the
     * text only when the tooltip is null. For example, an icon button with tooltip "Scan" and no
     * text yields "Scan".
     */
    private static List<String> texts(List<JButton> buttons) {
        List<String> l = new ArrayList<String>();
        for (JButton b : buttons) {
            l.add(b.getToolTipText() != null ? b.getToolTipText() : b.getText());
        }
        return l;
    }

    @Test
    void devicesAndGroupsGetTheConfigurationToolsWhichTheRefusedLicenceDisables() throws Exception {
        // List equality compares entries by position, so this checks both which eleven tools a
        // single device gets and the order they come in.
        List<JButton> single = core().getToolbarButtons(0, "Configuration");
        assertEquals(List.of("Scan", "CLI", "Deploy", "View", "New Template", "Deploy Template", "Apply Label",
                "Software License", "Software Unlicense", "Export", "Import"), texts(single));
        IcDeviceGroupNavObject group = deviceGroup();
        List<JButton> table = group.getToolbarButtons(0, "Configuration");
        // The group toolbar must have exactly twelve buttons and include "Compare". Only
        // membership is checked here, not order.
        assertEquals(12, table.size());
        assertTrue(texts(table).contains("Compare"));
        // Only the single-device buttons are checked for being disabled. The tooltip is passed as
        // the failure message, so a failure names the button that is still enabled.
        for (JButton b : single) {
            assertFalse(b.isEnabled(), b.getToolTipText());
        }
    }

    @Test
    void theDevicePopupHasTheConfigurationSubmenuWithLicenceItemsForLicensableDevices() throws Exception {
        // Assumes the configuration submenu is the first popup contribution; the cast fails if
        // another item comes first.
        JMenu core = (JMenu) ConfigManagerComponent.getInstance().getPopupContribution(core()).get(0);
        assertEquals("Configuration", core.getText());
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < core.getItemCount(); i++) {
            items.add(core.getItem(i).getText());
        }
        // containsAll checks membership only, so extra items or a different order still pass. The
        // full list is printed if the check fails.
        assertTrue(items.containsAll(List.of("Scan", "CLI", "Software License", "Software Unlicense", "Export", "Import")), items.toString());
        JMenu edge = (JMenu) ConfigManagerComponent.getInstance()
                .getPopupContribution(navObject(IcDeviceNavObject.class, device(EDGE))).get(0);
        // The edge device must have exactly two fewer items than the core device. For example, if
        // the core menu has 10 items, the edge menu must have 8. The failure message ties those
        // two missing items to the licence entries.
        assertEquals(core.getItemCount() - 2, edge.getItemCount(), "no licence items without licensing");
    }

    @Test
    void devicesGetTheConfigurationAndHistoryTabsAndDeviceGroupsTheTableAndTemplates() throws Exception {
        scan(CORE);
        // Only the nav object is needed, so the other five arguments are null. The device must get
        // exactly two tabs, in the order configurations, then history.
        Vector<ViewPanelTab> dev = ConfigManagerComponent.getInstance().getViewPanelContribution(core(), null, null, null, null, null);
        assertEquals(2, dev.size());
        assertTrue(dev.get(0).getComponent() instanceof DeviceConfigsTab);
        assertTrue(dev.get(1).getComponent() instanceof DeviceHistoryTab);
        // Only the first tab's enabled state is checked.
        assertFalse(dev.get(0).isEnabled(), "the refused licence disables the tabs");
        Vector<ViewPanelTab> grp = ConfigManagerComponent.getInstance().getViewPanelContribution(
                deviceGroup(), null, null, null, null, null);
        // For the group, only the first two tabs' component types are checked, not how many tabs
        // there are.
        assertTrue(grp.get(0).getComponent() instanceof CfgMgrTableView);
        assertTrue(grp.get(1).getComponent() instanceof ConfigTemplatesTabView);
    }

    @Test
    void theDashboardsGetTheConfigurationStatusPanel() throws Exception {
        HomeNavObject home = navObject(HomeNavObject.class, null);
        List<ContentContributorIF> contributors = home.getContentContributors("Dashboard");
        ContentContributorIF status = null;
        // If more than one contributor's class is in the configuration manager's package, the last
        // one found wins.
        for (ContentContributorIF c : contributors) {
            if (c.getClass().getName().startsWith("com.hp.nis.cfgmgr")) {
                status = c;
            }
        }
        assertNotNull(status, contributors.toString());
        scan(EDGE);
        // The edge device is scanned before the panel is built, so that the panel's counts have at
        // least one device to report.
        ConfigStatusPanel panel = (ConfigStatusPanel) status.getContent(home, null, 0, null, null);
        Component c = panel.getComponent();
        ilog.views.chart.IlvChart pie = find(c, ilog.views.chart.IlvChart.class);
        // The chart is located before shown() is called. Then the first three Y values of data set
        // 0 are summed, and the test polls with a limit of 10000 until they are not all zero. For
        // example, counts of 0, 1 and 0 sum to 1 and pass.
        panel.shown();
        ilog.views.chart.data.IlvDataSet counts = pie.getDataSource().getDataSet(0);
        waitFor(() -> counts.getYData(0) + counts.getYData(1) + counts.getYData(2) > 0, 10000);
    }

    @Test
    void aDestroyedStatusPanelIsLetGo() throws Exception {
        com.hp.nis.tree.InterconnectGroupNavObject all = navObject(com.hp.nis.tree.InterconnectGroupNavObject.class, null);
        // get() throws NoSuchElementException if no contributor's class is in the configuration
        // manager's package.
        ContentContributorIF status = all.getContentContributors("Dashboard").stream()
                .filter(c -> c.getClass().getName().startsWith("com.hp.nis.cfgmgr")).findFirst().get();
        com.hp.nis.gui.ContentPanel panel = status.getContent(all, null, 0, null, null);
        // The component is built before destroy() so that destroying has real content to release.
        panel.getComponent();
        panel.destroy();
        // After the strong local is nulled, only references held elsewhere keep the panel alive.
        // System.gc() is only a request, so the loop keeps asking until the weak reference clears
        // or the limit runs out.
        WeakReference<Object> ref = new WeakReference<Object>(panel);
        panel = null;
        waitFor(() -> {
            System.gc();
            return ref.get() == null;
        }, 10000);
    }

    @Test
    void thePreferencePagesStoreTheSettingsAndTellTheServer() throws Exception {
        launcher();
        List<String> names = new ArrayList<String>();
        CfgMgrHandlerNavObject handler = null;
        // If several pages are the handler type, the last one is used. If none is, handler stays
        // null and the tab lookup below throws.
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages()) {
            names.add(p.getName());
            if (p instanceof CfgMgrHandlerNavObject) {
                handler = (CfgMgrHandlerNavObject) p;
            }
        }
        assertTrue(names.containsAll(List.of("Configuration Management", "Preferred Software Versions", "Custom Software Images")), names.toString());
        Component panel = handler.getViewPanelTabs(null, null, null, null, null).get(0).getComponent();
        // find returns the first JSpinner in depth-first order, so this relies on the
        // maximum-configurations spinner being the first one in the panel.
        SpinnerNumberModel maxCfgs = (SpinnerNumberModel) find(panel, JSpinner.class).getModel();
        // Moves the spinner one step up, and commitChanges then writes the value. The server-side
        // property is read back with 0 as its default, so expecting 1 means one step from the
        // starting value must land on 1, for example from 0 with a step of 1.
        maxCfgs.setValue(maxCfgs.getNextValue());
        handler.commitChanges();
        LocalPropertiesIF cpr = (LocalPropertiesIF) launcher().getServerMgr().getInterface("CommonPropertiesServerComponent");
        assertEquals(1, cpr.getInteger("Global.CfgMgr.History.MaxCfgs", "Value", 0));
        // the pool sizes at which a template deploy warns, as the server's deploy action does
        assertEquals(10, CfgMgrHandlerNavObject.getTemplateWarningThreshold());
        assertEquals(3, CfgMgrHandlerNavObject.getTemplateCriticalThreshold());
    }

    /**
     * Searches depth-first in pre-order and returns the root itself if it matches. It descends
     * only into AWT containers and returns null when nothing matches.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof java.awt.Container) {
            for (Component k : ((java.awt.Container) c).getComponents()) {
                T t = find(k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void theSixPolicyKindsAreRegisteredAndTheirWizardsMakeTheirPolicies() throws Exception {
        launcher();
        PolicyMgrClientComponent pm = (PolicyMgrClientComponent) launcher().getClientMgr().getInterface("PolicyMgrClientComponent");
        List<String> names = new ArrayList<String>();
        for (PolicyClientCapability c : pm.getCapabilities()) {
            names.add(c.getName());
            // Every registered kind must refuse creation, and the message names the kind that
            // allowed it.
            assertFalse(c.isCreateAllowed(), "the refused licence stops " + c.getName());
        }
        assertTrue(names.containsAll(List.of("ConfigManager: Scan", "ConfigManager: Deploy device", "ConfigManager: Deploy group",
                "ConfigManager: Deploy template to group", "ConfigManager: Export Configurations")), names.toString());
        // Five kinds are named above, and the total must be six. The sixth kind is counted but not
        // named.
        assertEquals(6, names.size());
        // The scan wizard's controller must produce a policy bound to the server's scan capability
        // name.
        Policy p = new com.hp.nis.cfgmgr.scan.ScanPolicyWizardController(launcher().getClientMgr()).createNewPolicy();
        assertEquals(ConfigManagerServerComponent.SERVER_CAPNAME_SCAN, p.getServerCapabilityName());
    }

    @Test
    void theFiveAutomationActionsHaveTheirClientCapabilities() throws Exception {
        launcher();
        // The loop covers the five ids from 1010 to 1014 inclusive, and each must resolve to a
        // client capability.
        for (int uid = 1010; uid <= 1014; uid++) {
            assertNotNull(AutomationCfgMgr.getInstance().getCapability(uid), "action " + uid);
        }
    }

    @Test
    void theTwoReportsAreOfferedToTheReportManager() throws Exception {
        ReportManagerClientComponent rm = (ReportManagerClientComponent) launcher().getClientMgr()
                .getInterface("ReportManagerClientComponent");
        List<String> names = new ArrayList<String>();
        for (ReportTypeClientContributorIF t : rm.getReportTypes()) {
            names.add(t.getName());
        }
        assertTrue(names.containsAll(List.of("ConfigurationChangeReport", "ConfigurationHistorySummaryReport")), names.toString());
    }

    @Test
    void aReportWhoseStoredGroupNoLongerExistsIsMadeForTheFirstGroup() throws Exception {
        ReportManagerClientComponent rm = (ReportManagerClientComponent) launcher().getClientMgr()
                .getInterface("ReportManagerClientComponent");
        ReportMgrServerIF server = (ReportMgrServerIF) launcher().getServerMgr().getServerInterface("ReportManagerServerComponent");
        // The first group in sorted order is the one expected after the fallback. get(0) throws if
        // there are no groups.
        long first = com.hp.nis.tree.groupmgr.CoreGroupManager.getInstance().getAllGroupsSorted().get(0).getID();
        int made = 0;
        for (ReportTypeClientContributorIF t : rm.getReportTypes()) {
            // Any other report type is skipped, so only these two reach the counter below.
            if (!List.of("ConfigurationChangeReport", "ConfigurationHistorySummaryReport").contains(t.getName())) {
                continue;
            }
            PropertyDB config = new PropertyDB(t.getName());
            // Stores a group id that the test relies on not existing, under the key GROUPID in a
            // section named after the report.
            config.setLong(t.getName(), "GROUPID", 424242L);
            // Each wizard panel first initialises from the configuration and then writes its
            // values back. This round trip is where the missing group id must be replaced.
            for (Object o : t.getReportWizardPanels(config)) {
                ((ReportWizardPanelIF) o).init(config, false);
                ((ReportWizardPanelIF) o).fillConfiguration(config);
            }
            // The default of -1 makes a missing key fail instead of passing by accident.
            assertEquals(first, config.getLong(t.getName(), "GROUPID", -1), t.getName());
            assertNotNull(server.generateReport(t.getName(), config), t.getName());
            made++;
        }
        // Confirms that both reports went through the loop; if a report type were not offered, the
        // loop would simply skip it.
        assertEquals(2, made);
    }

    @Test
    void comparingTwoConfigurationsShowsTheChangedLines() throws Exception {
        scan(EDGE);
        // The event is fetched at the current time right after each scan, so before and after come
        // from the two scans on either side of the contact change.
        ConfigEvent before = device(EDGE).getConfigHistory().getConfigEvent(new Date());
        // Changing the simulated device's contact means the second scan reads a different
        // configuration, and the diff must show the new contact line with a leading plus.
        sim(EDGE).set("sysContact", "diff contact");
        scan(EDGE);
        ConfigEvent after = device(EDGE).getConfigHistory().getConfigEvent(new Date());
        ViewDiffDialog d = new ViewDiffDialog(null, before, after);
        String shown = textOf(d.getContentPane());
        assertTrue(shown.contains("+snmp-server contact \"diff contact\""), shown);
        d.dispose();
    }

    @Test
    void thePolicyKindsFollowTheUsersConfigurationManagerPermissions() throws Exception {
        PolicyMgrClientComponent pm = (PolicyMgrClientComponent) launcher().getClientMgr().getInterface("PolicyMgrClientComponent");
        PolicyClientCapability scan = pm.getCapability("ConfigManager: Scan");
        Policy p = new Policy();
        assertTrue(scan.isDeleteAllowed(p));
        // Grants only the CLI permission. The user-manager event is posted and drained, so the
        // component reacts before the check runs. The finally block clears the property so later
        // tests keep full permissions.
        System.setProperty("login.permissions", "PCM.ConfigManager.CLI");
        try {
            ConfigManagerComponent.getEventServer().postEvent(new SEvent("UserMgr", 1, "tester"));
            EventDelivery.drain();
            assertFalse(scan.isDeleteAllowed(p), "no scan permission");
        } finally {
            System.clearProperty("login.permissions");
        }
    }

    @Test
    void devicesDeletedAndDiscoveredAgainOnceTheConfigurationsTabWasShownComeBackToTheTree() throws Exception {
        String ap = "10.20.0.21";
        // Asking for the interconnect group's tabs starts data builder threads. The wait lasts
        // until no live thread's class name ends with DataBuilderThread, so the deletion does not
        // overlap their work.
        ConfigManagerComponent.getInstance().getViewPanelContribution(
                navObject(com.hp.nis.tree.InterconnectGroupNavObject.class, null), null, null, null, null, null);
        EventDelivery.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("DataBuilderThread")));
        com.hp.nis.discovery.client.DeleteExcludeWizController del =
                new com.hp.nis.discovery.client.DeleteExcludeWizController(true, List.of(device(EDGE), device(ap)));
        // After the step, the test waits until the wizard reports four enabled buttons before it
        // requests rediscovery.
        del.next();
        EventDelivery.await(() -> del.getEnabledButtons() == 4);
        for (String ip : List.of(EDGE, ap)) {
            events().postEvent(com.hp.nis.discovery.DiscoverySetup.request(ip, "public", 0));
        }
        // Waits until both devices exist again, then drains the remaining events so that the tree
        // has handled them before the popups are checked.
        EventDelivery.await(() -> device(EDGE) != null && device(ap) != null);
        EventDelivery.drain();
        for (String ip : List.of(EDGE, ap)) {
            assertFalse(navObject(IcDeviceNavObject.class, device(ip)).getPopupItems(List.of()).isEmpty(), ip);
        }
    }
}
