/*
 * Drives the policy manager's client component through the launched application and checks what it
 * adds: capability types, toolbar and Tools menu entries, the preferences page, the status
 * indicator, device Policy Activity tabs, alert details, permissions, action detail panels, the
 * Policy Manager window and the policy editor's tabs. The tests share one application, server and
 * singletons such as AutomationCfgMgr and CoreGroupManager through the statically imported
 * AutomationSetup helpers. Policies, groups and window state left by one test therefore stay
 * visible to later ones. Swing state is touched through invokeAndWait, and asynchronous results
 * are awaited with waitFor under a time limit rather than asserted at once.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.GroupSelectionPane;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.jcore.eventserver.SEvent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ViewPanelTab;
import com.galsatix.netmgmt.automation.client.contrib.action.email.EmailActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.BaseEventDetailsPanel;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.client.contrib.action.email.EmailActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.client.contrib.action.command.CommandActionEventDetailsPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The policy manager's client component as the launcher starts it, and what it adds to the main window. */
class AutomationClientTest {

    /**
     * Fetched from the launcher on each call rather than kept in a field.
     */
    private static BaseUI ui() throws Exception {
        return launcher().getBaseUI();
    }

    @Test
    void startUpReachesTheServerAndContributesTheBuiltInTypes() throws Exception {
        // client() comes first, so the static getRemoteServerIF() is read after the component
        // exists.
        assertNotNull(client());
        assertSame(server(), AutomationClientComponent.getRemoteServerIF());
        // Each listed type id must have a registered capability, and the message names the failing
        // id, for example "type 3003".
        for (int type : new int[] { 1, 100, 101, 104, 105, 1000, 3000, 3001, 3003, 3004 }) {
            assertNotNull(AutomationCfgMgr.getInstance().getCapability(type), "type " + type);
        }
        // Type 3001 must be served by the email capability class in particular, not just by any
        // capability.
        assertTrue(AutomationCfgMgr.getInstance().getCapability(3001) instanceof EmailActionClientCapability);
        assertEquals(1000, AutomationClientComponent.getMaxTargetsInDetailsPanel());
    }

    @Test
    void toolbarButtonOpensThePolicyManagerWindow() throws Exception {
        // The loop keeps the last group whose name matches TOOLGROUP, so if two groups shared the
        // name, the later one would be used.
        ToolGroup group = null;
        for (ToolGroup g : ui().getToolGroups()) {
            if (AutomationClientComponent.TOOLGROUP.equals(g.getName())) {
                group = g;
            }
        }
        assertNotNull(group, "tool group");
        assertEquals(2, group.getTools().size(), "Policy Manager and Times buttons");
        // Index 0 is taken as the Policy Manager button, and the Times button is the second tool.
        AbstractButton policyButton = (AbstractButton) group.getTools().get(0);
        assertTrue(policyButton.isEnabled(), "the user may view policies");
        // The window is not assumed to be open once doClick returns, hence the waitFor until
        // getParentWin is non-null and showing.
        SwingUtilities.invokeAndWait(policyButton::doClick);
        waitFor(() -> AutomationCfgMgr.getInstance().getParentWin() != null
            && AutomationCfgMgr.getInstance().getParentWin().isShowing(), 5000);
        // Hiding the window afterwards means open() below relaunches it, because it checks
        // isShowing.
        SwingUtilities.invokeAndWait(() -> AutomationCfgMgr.getInstance().getParentWin().setVisible(false));
    }

    @Test
    void toolsMenuHasThePolicyManagerAndTimesItems() throws Exception {
        JMenu tools = ui().getMenu("toolsMenu");
        List<String> items = new ArrayList<String>();
        for (Component c : tools.getMenuComponents()) {
            // Only AbstractButton entries contribute text, so separators and other components are
            // skipped.
            if (c instanceof AbstractButton) {
                items.add(((AbstractButton) c).getText());
            }
        }
        // The collected texts serve as the failure message, so a failed check shows every item
        // that was found.
        assertTrue(items.contains("Policy Manager"), items.toString());
        assertTrue(items.contains("Times Configuration"), items.toString());
    }

    @Test
    void preferencesPageStoresTheSettingsAndTurnsPolicyActionsOn() throws Exception {
        // client() is called for its side effects before the registered pages are searched, and
        // its result is unused.
        client();
        AuPolicyMgrUINavObject page = null;
        // As with the tool group, the last matching page is kept.
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages()) {
            if (p instanceof AuPolicyMgrUINavObject) {
                page = (AuPolicyMgrUINavObject) p;
            }
        }
        assertNotNull(page, "Policy Manager preferences page");
        assertEquals("Policy Manager", page.getName());
        final AuPolicyMgrUINavObject pg = page;
        // The page's tabs are built on the event dispatch thread before its fields are set and
        // committed.
        SwingUtilities.invokeAndWait(() -> pg.getViewPanelTabs(ui0(), ui0(), "Config", ui0().getConfig(), ui0().getAppRes()));
        // devConfig and m_suppressEvents are written directly, standing in for the page's
        // controls, and commitChanges then stores them.
        page.devConfig = true;
        page.m_suppressEvents = true;
        page.commitChanges();
        LocalPropertiesIF cpr = (LocalPropertiesIF) launcher().getClientMgr().getInterface("PropertiesClientComponent");
        // The stored value is read back from the Global.PolicyMgr.Preferences subtree with a
        // default of false, so a missing key fails the check.
        assertTrue(cpr.getSubTree("Global.PolicyMgr.Preferences").getBoolean(null, "SuppressEvents", false));
        // drain() lets queued events be delivered before the server's flags are read, so the check
        // does not race the delivery.
        EventDelivery.drain();
        assertTrue(server().getSuppressEvents(), "the server applied the stored preference");
        assertTrue(server().getAllowConfigChange());
        // While events are suppressed the indicator must read BUSY. Committing false below and
        // draining again must return it to IDLE.
        assertEquals("BUSY", ui().getAutomationEnabledIndicatorData().getState());
        // Resetting both fields means later tests do not run with events suppressed.
        page.devConfig = false;
        page.m_suppressEvents = false;
        page.commitChanges();
        EventDelivery.drain();
        assertEquals("IDLE", ui().getAutomationEnabledIndicatorData().getState());
    }

    /**
     * Used inside lambdas, because a Runnable cannot throw the checked exception that ui()
     * declares.
     */
    private static BaseUI ui0() {
        try {
            return ui();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void statusIndicatorShowsWhetherPolicyActionsAreEnabled() throws Exception {
        // Setting true drives the indicator text, and setting false returns the state to IDLE for
        // the tests that follow.
        client().setAutomationStatus(true);
        assertEquals("Policy actions enabled", ui().getAutomationEnabledIndicatorData().getStateText());
        client().setAutomationStatus(false);
        assertEquals("IDLE", ui().getAutomationEnabledIndicatorData().getState());
    }

    @Test
    void devicesGetAPolicyActivityTabListingTheRunsThatTargetedThem() throws Exception {
        client();
        InterconnectDevice dev = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.11");
        // A policy with no alert and one action of type 3004, whose COMMAND_PROPS hold a
        // COMMAND_TEMPLATE of "true".
        Automation p = policy("Activity", null, action("act", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        p.addLocation(1L);
        // triggerAutomationNow starts a run directly rather than through an event. The descriptor
        // returned by finishedExecution is the one the history must list.
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        javax.swing.JTable history = activityHistory(dev);
        // A row index of 0 or more means the table lists aed.
        waitFor(() -> PolicyManagerTest.rowOf(history, aed) >= 0, 5000);
    }

    /** The history table of the device's Policy Activity tab, once the tab has loaded. */
    private static javax.swing.JTable activityHistory(InterconnectDevice dev) throws Exception {
        NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(dev);
        assertNotNull(no, "device in the tree");
        // invokeAndWait returns only after the lambda has run, so the Vector holds every tab by
        // the time it is read.
        Vector<ViewPanelTab> tabs = new Vector<ViewPanelTab>();
        SwingUtilities.invokeAndWait(() -> tabs.addAll(no.getViewPanelTabs(ui0(), ui0(), BaseUI.MAIN_CONTEXT,
            ui0().getConfig(), ui0().getAppRes())));
        ViewPanelTab activity = null;
        // The last tab named Policy Activity is kept.
        for (ViewPanelTab t : tabs) {
            if ("Policy Activity".equals(t.getName())) {
                activity = t;
            }
        }
        assertNotNull(activity, "Policy Activity tab");
        NetMgmtTabView view = (NetMgmtTabView) activity.getComponent();
        // The history panel inside the tab appears later, so the wait here allows 10000 ms. Any
        // AuPolicyHistoryViewPanel counts as a match.
        waitFor(() -> PolicyManagerTest.find(view, AuPolicyHistoryViewPanel.class, c -> true) != null, 10000);
        // find is called again after the wait because the waiting lambda cannot hand its result
        // back.
        return PolicyManagerTest.find(view, AuPolicyHistoryViewPanel.class, c -> true).getTable();
    }

    @Test
    void anAlertShowsInItsSourceDevicesTabWithItsSourceAndName() throws Exception {
        client();
        InterconnectDevice core = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.11");
        ObGroup edge = new ObGroup(7001L, "Edge only", false);
        edge.addMember(InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.12").getDbid());
        CoreGroupManager.getInstance().addGroup(edge);
        // The alert has type 101 with an EVENT_COUNT of 1 and a content check for "fan 2 failed",
        // which matches the text of the event posted below.
        Automation p = policy("Fan alarm", alert("fan failed", 101, "EVENT_DB", "EVENT_COUNT", "1",
            "EVENT_CONTENT_CHECK", "true", "EVENT_CONTENT", "fan 2 failed"),
            action("fan", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        p.addLocation(edge.getID());
        serverEvents().postEvent(new SEvent("NetworkEvents", 1L, new NetworkEvent("10.20.0.11", 1,
            "1.3.6.1.4.1.11.2.14.12.1", 4, "fan 2 failed", System.currentTimeMillis())));
        // The returned descriptor is unused. The row is found below by the parent policy of its
        // trigger instead.
        finishedExecution(p);
        javax.swing.JTable history = activityHistory(core);
        AutomationHistoryTableModel model = (AutomationHistoryTableModel) history.getModel();
        AtomicInteger row = new AtomicInteger(-1);
        // The loop keeps the last row whose trigger belongs to p. The AtomicInteger carries that
        // row out of the lambda, which cannot assign a local variable.
        waitFor(() -> {
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.getElementAt(i).getTriggerEvent().getParentAutomation() == p) {
                    row.set(i);
                }
            }
            return row.get() >= 0;
        }, 5000);
        int source = -1;
        // The Alert Source column is found by name rather than by position, and source stays -1 if
        // no column matches.
        for (int c = 0; c < model.getColumnCount(); c++) {
            source = "Alert Source".equals(model.getColumnName(c)) ? c : source;
        }
        assertEquals("core-sw1", model.getValueAt(row.get(), source));
        // The row is selected on the event dispatch thread before the details panel is searched
        // for.
        SwingUtilities.invokeAndWait(() -> history.setRowSelectionInterval(row.get(), row.get()));
        AuPolicyHistoryViewPanel panel = (AuPolicyHistoryViewPanel) SwingUtilities.getAncestorOfClass(
            AuPolicyHistoryViewPanel.class, history);
        // Among the BaseEventDetailsPanel descendants, only one with a TitledBorder is taken as
        // the alert's details.
        BaseEventDetailsPanel details = PolicyManagerTest.find(panel, BaseEventDetailsPanel.class,
            d -> d.getBorder() instanceof TitledBorder);
        assertNotNull(details, "alert details");
        // The title is "Alert" followed by the alert's name, here "fan failed".
        assertEquals("Alert fan failed", ((TitledBorder) details.getBorder()).getTitle());
    }

    @Test
    void homeGetsNoViewPanelTabs() throws Exception {
        // Home is asked for view tabs directly through getViewPanelContribution and must get an
        // empty collection.
        assertEquals(0, client().getViewPanelContribution(TreeComponent.getTreeComponent().getHomeNavObject(),
            ui(), ui(), BaseUI.MAIN_CONTEXT, ui().getConfig(), ui().getAppRes()).size());
    }

    @Test
    void policyManagerTreeHasAlertsAndActionsButNoUnlicensedSecurityFolder() throws Exception {
        client();
        // Folders are looked up by colon-separated paths from Home, and the Security folder under
        // Alerts must be absent.
        assertEquals("Alerts", AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Alerts").getName());
        assertEquals("Actions", AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Actions").getName());
        assertNull(AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Alerts:Security"));
        assertEquals("Home", AutomationCfgMgr.getRootNavObj().getName());
    }

    @Test
    void withoutALicenceTheUserMayViewButNotEditOrEnforce() throws Exception {
        client();
        // Without a licence only permission 0 passes, and the checks for 1 and 3 must both fail.
        assertTrue(AuPermissions.isAllowed(0), "view");
        assertFalse(AuPermissions.isAllowed(1), "edit needs the licence");
        assertFalse(AuPermissions.isAllowed(3), "enforce needs the licence");
    }

    @Test
    void actionDetailsShowTheExecutionAndItsSettings() throws Exception {
        // An email action of type 3001 whose EMAIL_PROPS set the recipient, subject, body template
        // and SMTP profile.
        Automation p = policy("Detail", null, action("mail", 3001, "EMAIL_PROPS", "TO", "ops@example.org",
            "SUBJECT", "s", "BODY_TEMPLATE", "b", "SMTP_PROFILE", "none"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        EmailActionEventDetailsPanel panel = new EmailActionEventDetailsPanel(aed, false);
        // The display map is keyed by section. The Properties section's Name entry holds the
        // action's name, and the recipient must appear somewhere in the map's text.
        HashMap<String, HashMap<String, String>> shown = panel.getPropertiesForDisplay(aed);
        assertEquals("mail", shown.get("Properties").get("Name"));
        assertTrue(shown.toString().contains("ops@example.org"), shown.toString());
        // destroyPanel runs only if every check above passes, because a failed assertion ends the
        // test first.
        panel.destroyPanel();
    }

    @Test
    void actionDetailsRefreshedOffTheSwingThreadChangeTheirTextOnIt() throws Exception {
        Automation p = policy("Refreshed", null, action("refreshed", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        ActionExecutionDescriptor aed = finishedExecution(p);
        // The panel is built on the test thread. The empty invokeAndWait lets any work it queued
        // on the event dispatch thread finish before its editor pane is searched.
        CommandActionEventDetailsPanel panel = new CommandActionEventDetailsPanel(aed, false);
        SwingUtilities.invokeAndWait(() -> { });
        JEditorPane pane = PolicyManagerTest.find(panel, JEditorPane.class, c -> true);
        List<String> offThread = new ArrayList<String>();
        // The listener records only insert and remove notifications that arrive off the event
        // dispatch thread, and ignores attribute changes.
        pane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed("insert");
            }

            public void removeUpdate(DocumentEvent e) {
                changed("remove");
            }

            public void changedUpdate(DocumentEvent e) {
            }

            private void changed(String what) {
                if (!SwingUtilities.isEventDispatchThread()) {
                    offThread.add(what);
                }
            }
        });
        // Calling setText from the test thread checks that its document changes are carried out on
        // the event dispatch thread rather than here.
        panel.setText(aed); // as the refresh timer does
        // The empty invokeAndWait waits for that queued update, so both the list and the document
        // length reflect it.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(), offThread);
        assertTrue(pane.getDocument().getLength() > 0, "the details are shown again");
        // The panel is destroyed on the event dispatch thread, the same thread its text updates
        // use.
        SwingUtilities.invokeAndWait(panel::destroyPanel);
    }

    /** Shows the Policy Manager window, selects the node of that name and returns the view shown. */
    private static <T extends Component> T open(String node, Class<T> view) throws Exception {
        client();
        // The window is launched only when it is absent or hidden, so repeated calls reuse a
        // window that is already open.
        if (AutomationCfgMgr.getInstance().getParentWin() == null || !AutomationCfgMgr.getInstance().getParentWin().isShowing()) {
            SwingUtilities.invokeAndWait(() -> AutomationClientComponent.getInstance().launchAutomationDialog(null));
        }
        waitFor(() -> AutomationCfgMgr.getInstance().getParentWin() != null
            && AutomationCfgMgr.getInstance().getParentWin().isShowing(), 5000);
        // The first showing selects Policies and then Home after a delay.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "AutoCfgMgr DelayWorker".equals(t.getName())), 5000);
        // The empty invokeAndWait lets events queued by that delayed selection run before the tree
        // is searched.
        SwingUtilities.invokeAndWait(() -> { });
        AuMainDialogWindow w = AutomationCfgMgr.getInstance().getParentWin();
        JTree tree = PolicyManagerTest.find(w, JTree.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            // A breadth-first search selects the first node whose NavObject has the given name, so
            // a shallower node wins over a deeper one with the same name. If no node matches,
            // invokeAndWait passes the AssertionError to the caller wrapped.
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.getUserObject() instanceof NavObject && node.equals(((NavObject) n.getUserObject()).getName())) {
                    tree.setSelectionPath(new TreePath(n.getPath()));
                    return;
                }
            }
            throw new AssertionError("no node " + node);
        });
        // Only a showing instance of the view class is accepted.
        waitFor(() -> PolicyManagerTest.find(w, view, c -> c.isShowing()) != null, 5000);
        return PolicyManagerTest.find(w, view, c -> c.isShowing());
    }

    /** Right-clicks below the table's last row while the model's row is selected. */
    private static void rightClickBelowTheRows(AuFolderViewPanel panel, Object model) throws Exception {
        // Waits up to 5000 ms for the model to hold the object's row before any selection is made.
        waitFor(() -> panel.m_model.findRowIndex(model) >= 0, 5000);
        SwingUtilities.invokeAndWait(() -> {
            JTable t = panel.m_table;
            int row = panel.m_model.findRowIndex(model);
            t.setRowSelectionInterval(row, row);
            // The press is at x 5, five pixels below the last row: with 4 rows of 16 pixels it
            // lands at y 69, outside every row. BUTTON3 with popupTrigger set to true stands for a
            // right-click.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, t.getRowCount() * t.getRowHeight() + 5, 1, true, MouseEvent.BUTTON3));
            // After the press, the selection must still be exactly that one row.
            assertArrayEquals(new int[] { row }, t.getSelectedRows());
        });
    }

    @Test
    void rightClickBelowTheLastRowOfThePoliciesAndActionsKeepsTheSelection() throws Exception {
        ActionConfiguration ac = action("right-clicked", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        Automation p = policy("Right-clicked", null, ac);
        // The Policies view is checked with the policy, and the Actions view with its action.
        rightClickBelowTheRows(open("Policies", AuPolicyViewPanel.class), p);
        rightClickBelowTheRows(open("Actions", AuActionViewPanel.class), ac);
    }

    /** The policy editor's tab of that title, for the policy. */
    private static ContributionConfigurationPanel editorTab(Automation p, boolean readOnly, String title) throws Exception {
        // A listener that does nothing, supplied only because getCapPanelCfgGui takes one. The
        // test ignores its callbacks.
        AuCfgStateIF state = new AuCfgStateIF() {
            public void stateChanged(ChangeEvent e) {
            }

            public void replaceTabs(Collection<ContributionConfigurationPanel> panels, int capabilityTypeId) {
            }
        };
        List<ContributionConfigurationPanel> tabs = new ArrayList<ContributionConfigurationPanel>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Capability 0 supplies the editor tabs for p. The checked exception is rewrapped
                // because a Runnable cannot throw it.
                tabs.addAll(AutomationCfgMgr.getInstance().getCapability(0).getCapPanelCfgGui(p, readOnly, state));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The first tab with a matching title is returned.
        for (ContributionConfigurationPanel t : tabs) {
            if (title.equals(t.getTabTitle())) {
                return t;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    void policyEditorKeepsTheOrderOfTheLastActionsMovedDown() throws Exception {
        client();
        ActionConfiguration first = action("first", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        ActionConfiguration second = action("second", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        ActionConfiguration third = action("third", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        Automation p = policy("Ordered", null, first, second, third);
        ContributionConfigurationPanel actions = editorTab(p, false, "Actions");
        // The actions list is the JList holding three elements, with first at index 0.
        JList<?> list = PolicyManagerTest.find(actions, JList.class,
            l -> l.getModel().getSize() == 3 && l.getModel().getElementAt(0) == first);
        SwingUtilities.invokeAndWait(() -> {
            // Rows 1 and 2 are already the last two, so Move Down has no row to move them past.
            // The selection must stay at 1 and 2, and the order must not change.
            list.setSelectedIndices(new int[] { 1, 2 });
            PolicyManagerTest.find(actions, AbstractButton.class, b -> "Move Down".equals(b.getText())).doClick();
            assertArrayEquals(new int[] { 1, 2 }, list.getSelectedIndices());
            try {
                // writeToModelObject copies the editor's list back into p's action instances.
                actions.writeToModelObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String[] order = new String[3];
        for (Object o : p.getActionInstances()) {
            ActionInstance ai = (ActionInstance) o;
            // Each instance's execution order is used as the array index, so the orders must be 0
            // to 2. An order of 3 or more would throw.
            order[ai.getExecutionOrder()] = ai.getParentActionConfiguration().getName();
        }
        // The order must be the one p was built with.
        assertArrayEquals(new String[] { "first", "second", "third" }, order);
    }

    @Test
    void aPolicyShownReadOnlyShowsItsTargetGroups() throws Exception {
        client();
        // Group 7002 has no members and is registered with CoreGroupManager before the policy
        // refers to it.
        ObGroup targets = new ObGroup(7002L, "Targets only", false);
        CoreGroupManager.getInstance().addGroup(targets);
        Automation p = policy("Targeted", null, action("targeted", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        // Target source 1 and the added location are stored before the read-only editor is built
        // from p.
        p.setTargetSource(1);
        p.addLocation(targets.getID());
        p.store();
        ContributionConfigurationPanel tab = editorTab(p, true, "Targets");
        // The Targets tab's group pane must list exactly the added group, compared with equals.
        assertEquals(List.of(targets), PolicyManagerTest.find(tab, GroupSelectionPane.class, c -> true).getSelectedGroups());
    }
}
