package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Automation;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ViewPanelTab;
import com.galsatix.netmgmt.automation.client.contrib.action.email.EmailActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.action.email.EmailActionEventDetailsPanel;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The policy manager's client component as the launcher starts it, and what it adds to the main window. */
class AutomationClientTest {

    private static BaseUI ui() throws Exception {
        return launcher().getBaseUI();
    }

    @Test
    void startUpReachesTheServerAndContributesTheBuiltInTypes() throws Exception {
        assertNotNull(client());
        assertSame(server(), AutomationClientComponent.getRemoteServerIF());
        for (int type : new int[] { 1, 100, 101, 104, 105, 1000, 3000, 3001, 3003, 3004 }) {
            assertNotNull(AutomationCfgMgr.getInstance().getCapability(type), "type " + type);
        }
        assertTrue(AutomationCfgMgr.getInstance().getCapability(3001) instanceof EmailActionClientCapability);
        assertEquals(1000, AutomationClientComponent.getMaxTargetsInDetailsPanel());
    }

    @Test
    void toolbarButtonOpensThePolicyManagerWindow() throws Exception {
        ToolGroup group = null;
        for (ToolGroup g : ui().getToolGroups()) {
            if (AutomationClientComponent.TOOLGROUP.equals(g.getName())) {
                group = g;
            }
        }
        assertNotNull(group, "tool group");
        assertEquals(2, group.getTools().size(), "Policy Manager and Times buttons");
        AbstractButton policyButton = (AbstractButton) group.getTools().get(0);
        assertTrue(policyButton.isEnabled(), "the user may view policies");
        SwingUtilities.invokeAndWait(policyButton::doClick);
        waitFor(() -> AutomationCfgMgr.getInstance().getParentWin() != null
            && AutomationCfgMgr.getInstance().getParentWin().isShowing(), 5000);
        SwingUtilities.invokeAndWait(() -> AutomationCfgMgr.getInstance().getParentWin().setVisible(false));
    }

    @Test
    void toolsMenuHasThePolicyManagerAndTimesItems() throws Exception {
        JMenu tools = ui().getMenu("toolsMenu");
        List<String> items = new ArrayList<String>();
        for (Component c : tools.getMenuComponents()) {
            if (c instanceof AbstractButton) {
                items.add(((AbstractButton) c).getText());
            }
        }
        assertTrue(items.contains("Policy Manager"), items.toString());
        assertTrue(items.contains("Times Configuration"), items.toString());
    }

    @Test
    void preferencesPageStoresTheSettingsAndTurnsPolicyActionsOn() throws Exception {
        client();
        AuPolicyMgrUINavObject page = null;
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages()) {
            if (p instanceof AuPolicyMgrUINavObject) {
                page = (AuPolicyMgrUINavObject) p;
            }
        }
        assertNotNull(page, "Policy Manager preferences page");
        assertEquals("Policy Manager", page.getName());
        final AuPolicyMgrUINavObject pg = page;
        SwingUtilities.invokeAndWait(() -> pg.getViewPanelTabs(ui0(), ui0(), "Config", ui0().getConfig(), ui0().getAppRes()));
        page.devConfig = true;
        page.m_suppressEvents = true;
        page.commitChanges();
        LocalPropertiesIF cpr = (LocalPropertiesIF) launcher().getClientMgr().getInterface("PropertiesClientComponent");
        assertTrue(cpr.getSubTree("Global.PolicyMgr.Preferences").getBoolean(null, "SuppressEvents", false));
        EventDelivery.drain();
        assertTrue(server().getSuppressEvents(), "the server applied the stored preference");
        assertTrue(server().getAllowConfigChange());
        assertEquals("BUSY", ui().getAutomationEnabledIndicatorData().getState());
        page.devConfig = false;
        page.m_suppressEvents = false;
        page.commitChanges();
        EventDelivery.drain();
        assertEquals("IDLE", ui().getAutomationEnabledIndicatorData().getState());
    }

    private static BaseUI ui0() {
        try {
            return ui();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void statusIndicatorShowsWhetherPolicyActionsAreEnabled() throws Exception {
        client().setAutomationStatus(true);
        assertEquals("Policy actions enabled", ui().getAutomationEnabledIndicatorData().getStateText());
        client().setAutomationStatus(false);
        assertEquals("IDLE", ui().getAutomationEnabledIndicatorData().getState());
    }

    @Test
    void devicesGetAPolicyActivityTabListingTheRunsThatTargetedThem() throws Exception {
        client();
        InterconnectDevice dev = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.11");
        Automation p = policy("Activity", null, action("act", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        p.addLocation(1L);
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(dev);
        assertNotNull(no, "device in the tree");
        Vector<ViewPanelTab> tabs = new Vector<ViewPanelTab>();
        SwingUtilities.invokeAndWait(() -> tabs.addAll(no.getViewPanelTabs(ui0(), ui0(), BaseUI.MAIN_CONTEXT,
            ui0().getConfig(), ui0().getAppRes())));
        ViewPanelTab activity = null;
        for (ViewPanelTab t : tabs) {
            if ("Policy Activity".equals(t.getName())) {
                activity = t;
            }
        }
        assertNotNull(activity, "Policy Activity tab");
        NetMgmtTabView view = (NetMgmtTabView) activity.getComponent();
        waitFor(() -> PolicyManagerTest.find(view, AuPolicyHistoryViewPanel.class, c -> true) != null, 10000);
        javax.swing.JTable history = PolicyManagerTest.find(view, AuPolicyHistoryViewPanel.class, c -> true).getTable();
        waitFor(() -> PolicyManagerTest.rowOf(history, aed) >= 0, 5000);
    }

    @Test
    void homeGetsNoViewPanelTabs() throws Exception {
        assertEquals(0, client().getViewPanelContribution(TreeComponent.getTreeComponent().getHomeNavObject(),
            ui(), ui(), BaseUI.MAIN_CONTEXT, ui().getConfig(), ui().getAppRes()).size());
    }

    @Test
    void policyManagerTreeHasAlertsAndActionsButNoUnlicensedSecurityFolder() throws Exception {
        client();
        assertEquals("Alerts", AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Alerts").getName());
        assertEquals("Actions", AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Actions").getName());
        assertNull(AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Alerts:Security"));
        assertEquals("Home", AutomationCfgMgr.getRootNavObj().getName());
    }

    @Test
    void withoutALicenceTheUserMayViewButNotEditOrEnforce() throws Exception {
        client();
        assertTrue(AuPermissions.isAllowed(0), "view");
        assertFalse(AuPermissions.isAllowed(1), "edit needs the licence");
        assertFalse(AuPermissions.isAllowed(3), "enforce needs the licence");
    }

    @Test
    void actionDetailsShowTheExecutionAndItsSettings() throws Exception {
        Automation p = policy("Detail", null, action("mail", 3001, "EMAIL_PROPS", "TO", "ops@example.org",
            "SUBJECT", "s", "BODY_TEMPLATE", "b", "SMTP_PROFILE", "none"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        EmailActionEventDetailsPanel panel = new EmailActionEventDetailsPanel(aed, false);
        HashMap<String, HashMap<String, String>> shown = panel.getPropertiesForDisplay(aed);
        assertEquals("mail", shown.get("Properties").get("Name"));
        assertTrue(shown.toString().contains("ops@example.org"), shown.toString());
        panel.destroyPanel();
    }
}
