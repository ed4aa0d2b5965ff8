/*
 * Drives the automation client's Swing window through its navigation tree, folder tables, editor
 * tabs, history panel and new-item dialog, using the shared AutomationSetup fixtures to create
 * policies, alerts and actions and to wait on asynchronous results. window() launches the main
 * dialog only when none is showing and reuses it otherwise, and open() selects a tree node by name
 * and then polls for the view panel it shows. find() is the single component search every test
 * uses. Swing state is changed on the event thread through invokeAndWait, except for steps that
 * open a modal dialog: those go through later(), and press() then answers the dialog from the test
 * thread.
 */
package com.galsatix.netmgmt.automation.client;

import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The Policy Manager window: its folders, tables, editor, history and create dialog. */
class PolicyManagerTest {
    /**
     * Action type uid passed to action() for the command-template actions in these tests; the
     * server test asserts the type name that goes with it.
     */
    private static final int COMMAND = 3004;

    /**
     * Returns the config manager's parent window, launching the automation dialog only when there
     * is no window or it is hidden, so tests share one window.
     */
    private static AuMainDialogWindow window() throws Exception {
        client();
        if (AutomationCfgMgr.getInstance().getParentWin() == null || !AutomationCfgMgr.getInstance().getParentWin().isShowing()) {
            // The launch is finished on the event thread, but the window may become visible later,
            // so the code polls up to 5000 ms for isShowing.
            SwingUtilities.invokeAndWait(() -> client0().launchAutomationDialog(null));
            waitFor(() -> AutomationCfgMgr.getInstance().getParentWin() != null
                && AutomationCfgMgr.getInstance().getParentWin().isShowing(), 5000);
        }
        return AutomationCfgMgr.getInstance().getParentWin();
    }

    private static AutomationClientComponent client0() {
        return AutomationClientComponent.getInstance();
    }

    /** Selects the node of that name in the window's tree and returns the view panel shown. */
    private static <T extends Component> T open(String node, Class<T> view) throws Exception {
        // Any JTree matches, so this relies on the first tree found depth-first being the
        // navigation tree.
        AuMainDialogWindow w = window();
        JTree tree = find(w, JTree.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            // A breadth-first walk means that, when names repeat, the node nearest the root is
            // selected, and the walk stops at the first match.
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // The name is matched through String.valueOf, so a null name compares as "null";
                // nodes whose user object is null are skipped.
                if (n.getUserObject() != null && node.equals(String.valueOf(((com.hp.phluid.NavObject) n.getUserObject()).getName()))) {
                    tree.setSelectionPath(new TreePath(n.getPath()));
                    return;
                }
            }
            // Reached only when no node matched; it is thrown inside invokeAndWait, so the caller
            // fails with a wrapped exception.
            throw new AssertionError("no node " + node);
        });
        AtomicReference<T> found = new AtomicReference<T>();
        // Each poll stores the latest showing panel of the requested class. getAndSet returns the
        // previous value, so the condition holds once either the previous or the current lookup
        // found one.
        waitFor(() -> (found.getAndSet(find(w, view, c -> c.isShowing()))) != null || found.get() != null, 5000);
        // Falls back to a fresh lookup when the polls never stored a panel.
        return found.get() != null ? found.get() : find(w, view, c -> c.isShowing());
    }

    /**
     * Predicate that find() applies to candidates already known to be of the requested class.
     */
    interface Test1<T> {
        boolean ok(T t);
    }

    /**
     * Depth-first, pre-order search: a child is tested before its descendants, so the outermost
     * match wins, and the result is null when nothing matches. The unchecked casts follow the
     * isInstance check.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> c, Test1<T> test) {
        for (Component child : root.getComponents()) {
            if (c.isInstance(child) && test.ok((T) child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T t = find((Container) child, c, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Runs the step on the event thread without waiting (it may open a modal dialog). */
    private static void later(Runnable step) {
        // invokeAndWait would not return while a modal dialog opened by the step stays open, so
        // the test could never reach press() to close it.
        SwingUtilities.invokeLater(step);
    }

    /** Waits for a modal dialog with a button of that text and presses it; returns the dialog. */
    private static JDialog press(String button) throws Exception {
        // Each poll scans every showing JDialog for a button whose text equals the label exactly
        // and keeps the first dialog that has one.
        AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, AbstractButton.class,
                        b -> button.equals(b.getText())) != null) {
                    dialog.set((JDialog) w);
                    return true;
                }
            }
            return false;
        }, 5000);
        // The button is looked up again inside the chosen dialog, because the poll kept only the
        // dialog.
        AbstractButton b = find(dialog.get(), AbstractButton.class, x -> button.equals(x.getText()));
        // The click runs on the event thread and may close the dialog; the dialog is still
        // returned to the caller.
        SwingUtilities.invokeAndWait(b::doClick);
        return dialog.get();
    }

    private static void selectRowOf(AuFolderViewPanel panel, Object model) throws Exception {
        // Rows reach the panel's model asynchronously after store(), so the code waits up to 5000
        // ms for the object to appear.
        waitFor(() -> panel.m_model.findRowIndex(model) >= 0, 5000);
        SwingUtilities.invokeAndWait(() -> {
            // The index is looked up again on the event thread because rows can move between the
            // poll and the selection. The model index is used directly as the table row.
            int row = panel.m_model.findRowIndex(model);
            panel.m_table.setRowSelectionInterval(row, row);
        });
    }

    @Test
    void policiesTableEnablesAndEnforcesAPolicy() throws Exception {
        // The policy is stored disabled, so the panel's enable step has a visible effect to wait
        // for.
        Automation p = policy("Table policy", null, action("tp", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        p.setCfgEnabled(false);
        p.store();
        AuPolicyViewPanel panel = open("Policies", AuPolicyViewPanel.class);
        selectRowOf(panel, p);
        SwingUtilities.invokeAndWait(panel::doEnable);
        // doEnable may finish after the event-thread call returns, so the test polls the model
        // flag instead of asserting at once.
        waitFor(p::getCfgEnabled, 5000);
        SwingUtilities.invokeAndWait(panel::doEnforce);
        // An enforce from the panel counts as a manual trigger, which the assertion on the first
        // trigger event checks.
        assertTrue(finishedExecution(p).getActionWasSuccessful());
        assertTrue(triggerEvents(p).get(0).getIsManualTrigger());
    }

    /** The editor's change state, as the leaf gives it. */
    private static final AuCfgStateIF STATE = new AuCfgStateIF() {
        public void stateChanged(ChangeEvent e) {
        }

        public void replaceTabs(Collection<ContributionConfigurationPanel> panels, int capabilityTypeId) {
        }
    };

    @Test
    void policyEditorWritesTheChosenTargetsAndRunMode() throws Exception {
        Automation p = policy("Edited", alert("edited alert", 100, "SCHEDULE_DB"),
            action("e1", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        // Capability 0 supplies the tabbed editor whose five tab titles are asserted below.
        AuCapabilityIF editor = AutomationCfgMgr.getInstance().getCapability(0);
        List<ContributionConfigurationPanel> tabs = new ArrayList<ContributionConfigurationPanel>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The tabs are built on the event thread. Runnable cannot throw checked
                // exceptions, so any exception is wrapped and rethrown.
                tabs.addAll(editor.getCapPanelCfgGui(p, false, STATE));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<String> titles = new ArrayList<String>();
        for (ContributionConfigurationPanel t : tabs) {
            titles.add(t.getTabTitle());
        }
        assertEquals(List.of("Times", "Sources", "Targets", "Alerts", "Actions"), titles);
        // Every tab is searched for both options and only the tabs that hold them are clicked, so
        // the test does not depend on which tab owns each option.
        for (ContributionConfigurationPanel t : tabs) {
            AbstractButton stop = find(t, AbstractButton.class, b -> "Stop after the first action that succeeds".equals(b.getText()));
            AbstractButton locs = find(t, AbstractButton.class, b -> "The sources of the alerts".equals(b.getText()));
            if (stop != null) {
                SwingUtilities.invokeAndWait(stop::doClick);
            }
            if (locs != null) {
                SwingUtilities.invokeAndWait(locs::doClick);
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            try {
                for (ContributionConfigurationPanel t : tabs) {
                    // A null result means valid. Each tab is validated before it writes, and the
                    // tab title labels the failure.
                    assertNull(t.isConfigurationValid(), t.getTabTitle());
                    t.writeToModelObject();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertFalse(p.getExecuteAllActions());
        // 3 is the value the test expects after choosing "The sources of the alerts".
        assertEquals(3, p.getTargetSource());
        // Writing the tabs must keep the existing alert and action instances, not clear them.
        assertEquals(1, p.getTriggerInstances().size(), "the alert is kept");
        assertEquals(1, p.getActionInstances().size(), "the action is kept");
    }

    @Test
    void savedActionAndAlertEditorsLetTheUserChangeTheirSettings() throws Exception {
        client();
        ActionConfiguration ac = action("per device", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "echo $IP");
        TriggerConfiguration tc = alert("flapping", 101, "EVENT_DB", "EVENT_COUNT", "2", "EVENT_PERIOD_CHECK", "true",
            "EVENT_PERIOD_METRIC", "minutes", "EVENT_PERIOD_VALUE", "5");
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The first tab of the command capability's editor for the saved action.
                ContributionConfigurationPanel command = AutomationCfgMgr.getInstance().getCapability(COMMAND)
                    .getCapPanelCfgGui(ac, false, STATE).iterator().next();
                find(command, AbstractButton.class, b -> "Run once for each target device".equals(b.getText())).doClick();
                // Writes the run-once choice into ac, which the assertion after the event-thread
                // block reads.
                command.writeToModelObject();
                // The spinner is identified by its current value, 5, which comes from the
                // EVENT_PERIOD_VALUE the alert was created with.
                JSpinner period = find(AutomationCfgMgr.getInstance().getCapability(101).getCapPanelCfgGui(tc, false, STATE)
                    .iterator().next(), JSpinner.class, c -> ((Number) c.getValue()).intValue() == 5);
                // getNextValue steps by the spinner model's increment, 5 to 6 here; this alert
                // panel's change is not written back to tc.
                period.setValue(period.getNextValue());
                assertEquals(6, ((Number) period.getValue()).intValue());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The choice is stored as the string "true" under COMMAND_PROPS / EXECUTE_ONCE_PER_TARGET.
        assertEquals("true", ac.getProperty("COMMAND_PROPS", "EXECUTE_ONCE_PER_TARGET"));
    }

    @Test
    void historyListsEachRunWithItsAction() throws Exception {
        Automation p = policy("History", null, action("h1", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        finishedExecution(p);
        // Flushes pending event delivery so the client's collections hold the new run before the
        // history list is built from them.
        EventDelivery.drain();
        AutomationHistoryList list = new AutomationHistoryList(
            AutomationClientComponent.getATECollectionManager().getSourceList(),
            AutomationClientComponent.getAEDCollectionManager().getSourceList());
        AutomationHistory row = null;
        // The loop keeps the last row whose trigger event belongs to this policy.
        for (AutomationHistory h : list) {
            if (h.getTriggerEvent().getParentAutomation() == p) {
                row = h;
            }
        }
        assertNotNull(row, "history row");
        assertEquals("h1", row.getDescriptor().getActionName());
        // a disposed list no longer follows the runs deleted from the model
        int rows = list.size();
        list.dispose();
        // The history row's trigger event is deleted from the model after the list has been
        // disposed.
        triggerEvents(p).get(0).delete();
        // An empty invokeAndWait lets any event-thread work already queued run before the size is
        // compared.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(rows, list.size());
    }

    @Test
    void historyCancelAbortsTheRunningCommandAndTheActionsAfterIt() throws Exception {
        // The temp file only supplies a unique path; it is deleted at once, so if it exists later
        // one of the commands wrote it.
        File done = File.createTempFile("aborted", ".txt");
        done.delete();
        // The slow command touches the file only after 20 s and the second one touches it at once,
        // so the file exists only if a command ran to its touch.
        Automation p = policy("Aborted", null, action("slow", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE",
            "sleep 20; touch " + done), action("after", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "touch " + done));
        AtomicReference<AuPolicyHistoryViewPanel> panel = new AtomicReference<AuPolicyHistoryViewPanel>();
        // A fresh history panel over the client's trigger-event and execution lists, built on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> panel.set(new AuPolicyHistoryViewPanel(false, new AutomationHistoryList(
            AutomationClientComponent.getATECollectionManager().getSourceList(),
            AutomationClientComponent.getAEDCollectionManager().getSourceList()), new PropertyDB("PoliciesHistory"))));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        // Cancel is exercised only once the first action is actually executing.
        waitFor(() -> executions(p).size() == 1
            && executions(p).get(0).getCurrentState() == ActionExecutionDescriptor.STATE_EXECUTING, 5000);
        ActionExecutionDescriptor aed = executions(p).get(0);
        JTable table = panel.get().getTable();
        // The history row appears asynchronously, so the test waits before selecting it.
        waitFor(() -> rowOf(table, aed) >= 0, 5000);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(rowOf(table, aed), rowOf(table, aed)));
        // Cancel Action opens a modal confirmation, so the click is queued with later() and
        // press("OK") answers it.
        later(find(panel.get(), AbstractButton.class, b -> "Cancel Action".equals(b.getText()))::doClick);
        press("OK");
        waitFor(() -> aed.getCurrentState() == ActionExecutionDescriptor.STATE_ABORTED, 1000);
        waitFor(() -> !p.getIsExecuting(), 5000);
        // A single execution descriptor shows that the second action never started after the
        // abort.
        assertEquals(1, executions(p).size(), "the later action does not run");
        Thread.sleep(500);
        assertFalse(done.exists(), "the command was ended");
        // destroy runs on the event thread to release the panel.
        SwingUtilities.invokeAndWait(panel.get()::destroy);
    }

    @Test
    void historyAndItsSummaryFollowTheRunsWhileOpen() throws Exception {
        client();
        List<Automation> policies = new ArrayList<Automation>();
        for (int i = 0; i < 4; i++) {
            policies.add(policy("Live " + i, null, action("live", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true")));
        }
        AtomicReference<AuPolicyHistoryViewPanel> panel = new AtomicReference<AuPolicyHistoryViewPanel>();
        SwingUtilities.invokeAndWait(() -> panel.set(new AuPolicyHistoryViewPanel(false, new AutomationHistoryList(
            AutomationClientComponent.getATECollectionManager().getSourceList(),
            AutomationClientComponent.getAEDCollectionManager().getSourceList()), new PropertyDB("PoliciesHistory"))));
        JTable summary = find(panel.get(), AUHistoryThreatSummaryPanel.class, c -> true).getTable();
        // Baseline alert count, so the check below holds whatever earlier tests left in the
        // summary.
        int before = alerts(summary);
        java.util.concurrent.atomic.AtomicInteger told = new java.util.concurrent.atomic.AtomicInteger();
        // Counts every model event on the summary table; at least one per new run is required
        // below.
        summary.getModel().addTableModelListener(e -> told.incrementAndGet());
        AutomationServer server = server();
        for (Automation p : policies) {
            // Each trigger runs on its own thread so the four runs overlap and reach the history
            // and summary concurrently.
            new Thread(() -> {
                try {
                    server.triggerAutomationNow(p.getDbid(), "operator", -1, 0);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
        }
        for (Automation p : policies) {
            // Each run must both finish and show up as a row in the open history table.
            ActionExecutionDescriptor aed = finishedExecution(p);
            waitFor(() -> rowOf(panel.get().getTable(), aed) >= 0, 5000);
        }
        // The shown count must rise by exactly the number of policies, from before to before + 4.
        waitFor(() -> alerts(summary) == before + policies.size(), 5000);
        assertTrue(told.get() >= policies.size(), "the summary table was told of each new alert");
        SwingUtilities.invokeAndWait(panel.get()::destroy);
    }

    @Test
    void historyShowsOneRowForEachRun() throws Exception {
        client();
        Automation p = policy("Four runs", null, action("four", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        AtomicReference<AuPolicyHistoryViewPanel> panel = new AtomicReference<AuPolicyHistoryViewPanel>();
        SwingUtilities.invokeAndWait(() -> panel.set(new AuPolicyHistoryViewPanel(false, new AutomationHistoryList(
            AutomationClientComponent.getATECollectionManager().getSourceList(),
            AutomationClientComponent.getAEDCollectionManager().getSourceList()), new PropertyDB("PoliciesHistory"))));
        // Runs are triggered one at a time, each waiting up to 20000 ms until all i runs have
        // ended and the policy is idle, so runs never overlap.
        for (int i = 1; i <= 4; i++) {
            server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
            // Copies the loop counter into an effectively final local for the lambda.
            int runs = i;
            waitFor(() -> executions(p).size() == runs && executions(p).stream().allMatch(a -> ended(a))
                && !p.getIsExecuting(), 20000);
        }
        EventDelivery.drain();
        AutomationHistoryTableModel model = (AutomationHistoryTableModel) panel.get().getTable().getModel();
        int rows = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            // Counts only this policy's rows; four runs should give exactly four rows.
            rows += model.getElementAt(i).getTriggerEvent().getParentAutomation() == p ? 1 : 0;
        }
        assertEquals(4, rows, "one row a run, after each run's trigger event is stored again");
        SwingUtilities.invokeAndWait(panel.get()::destroy);
    }

    /** The alert count the summary table shows, read on the Swing thread. */
    private static int alerts(JTable summary) {
        // The read happens on the event thread; an empty table counts as 0, and otherwise cell
        // (0,0) must hold a Number.
        AtomicReference<Object> v = new AtomicReference<Object>(0);
        try {
            SwingUtilities.invokeAndWait(() -> v.set(summary.getRowCount() == 0 ? 0 : summary.getValueAt(0, 0)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ((Number) v.get()).intValue();
    }

    /**
     * Finds the descriptor's row by identity, not equals, and returns the model index, or -1 when
     * it is absent.
     */
    static int rowOf(JTable table, ActionExecutionDescriptor aed) {
        AutomationHistoryTableModel model = (AutomationHistoryTableModel) table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getElementAt(i).getDescriptor() == aed) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void deletingAnAlertFirstDisablesTheEnabledPoliciesUsingIt() throws Exception {
        TriggerConfiguration tc = alert("doomed alert", 100, "SCHEDULE_DB");
        Automation p = policy("Uses doomed", tc, action("d1", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        AuAlertViewPanel panel = open("Alerts", AuAlertViewPanel.class);
        selectRowOf(panel, tc);
        // Delete opens a modal dialog, which is answered with Yes and then OK in a second dialog.
        later(panel::doDelete);
        press("Yes");
        press("OK");
        // Deletion finishes asynchronously; load returns null once the alert is gone from the
        // store.
        waitFor(() -> StorableObject.load(tc.getDbid()) == null, 5000);
        assertFalse(p.getCfgEnabled(), "policy disabled first");
        assertEquals(0, p.getTriggerInstances().size());
    }

    @Test
    void deletingAnActionTakesItOutOfItsPolicies() throws Exception {
        ActionConfiguration ac = action("doomed action", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        Automation p = policy("Uses doomed action", null, ac);
        p.setCfgEnabled(false);
        AuActionViewPanel panel = open("Actions", AuActionViewPanel.class);
        selectRowOf(panel, ac);
        // Only a Yes confirmation is answered here; the policy was set disabled beforehand.
        later(panel::doDelete);
        press("Yes");
        waitFor(() -> StorableObject.load(ac.getDbid()) == null, 5000);
        assertEquals(0, p.getActionInstances().size());
    }

    @Test
    void newAlertDialogCreatesAnAlertOfTheChosenTypeThatIsSavedWithItsEdits() throws Exception {
        AuAlertViewPanel panel = open("Alerts", AuAlertViewPanel.class);
        // Add opens the modal AuNewInstanceDialog, so it is queued with later().
        later(panel::doAdd);
        AtomicReference<AuNewInstanceDialog> dialog = new AtomicReference<AuNewInstanceDialog>();
        // Polls all windows and keeps the last showing AuNewInstanceDialog found.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof AuNewInstanceDialog && w.isShowing()) {
                    dialog.set((AuNewInstanceDialog) w);
                }
            }
            return dialog.get() != null;
        }, 5000);
        SwingUtilities.invokeAndWait(() -> {
            // The first combo box holds the types; the last item whose label contains
            // "Event-based" is selected.
            JComboBox<?> types = find(dialog.get(), JComboBox.class, c -> true);
            for (int i = 0; i < types.getItemCount(); i++) {
                if (String.valueOf(types.getItemAt(i)).contains("Event-based")) {
                    types.setSelectedIndex(i);
                }
            }
            // The first text field in the dialog takes the new alert's name.
            find(dialog.get(), JTextField.class, c -> true).setText("Port flapping");
        });
        press("OK");
        AtomicReference<AuLeafNavObject> leaf = new AtomicReference<AuLeafNavObject>();
        // After OK the new alert becomes the selected navigation object, which may happen only
        // after the click returns.
        waitFor(() -> {
            Object sel = AutomationCfgMgr.getInstance().getParentWin().getNavSelector().getSelectedNavObject();
            if (sel instanceof AuLeafNavObject) {
                leaf.set((AuLeafNavObject) sel);
            }
            return leaf.get() != null;
        }, 5000);
        TriggerConfiguration tc = (TriggerConfiguration) leaf.get().getModel();
        assertEquals("Port flapping", tc.getName());
        // The Event-based choice is expected to produce type 101, with that type's default event
        // count of "1".
        assertEquals(101, tc.getTypeId());
        assertEquals("1", tc.getProperty("EVENT_DB", "EVENT_COUNT"), "the type's defaults");

        waitFor(() -> find(AutomationCfgMgr.getInstance().getParentWin(), AuPropertiesPanel.class, c -> true) != null, 5000);
        AuPropertiesPanel props = find(AutomationCfgMgr.getInstance().getParentWin(), AuPropertiesPanel.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent) find(props, com.hp.nis.gui.FixedWidthTextArea.class, c -> true)).setText("flapping ports");
            // The changed status is set by hand before commitChanges; the assertions then find the
            // typed description on tc and the object in the store.
            leaf.get().setChangedStatus(true);
            leaf.get().commitChanges();
        });
        assertEquals("flapping ports", tc.getDescription());
        assertSame(tc, StorableObject.load(tc.getDbid()), "stored");
    }

    @Test
    void newItemPropertiesWithTheTypePromptStillChosenAreNotValid() throws Exception {
        client();
        TriggerConfiguration tc = alert("Unchosen type", 101, "EVENT_DB");
        AtomicReference<Collection<String>> errs = new AtomicReference<Collection<String>>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The properties panel is built directly on the alerts folder, without the window,
                // to test validation on its own.
                AuPropertiesPanel props = new AuPropertiesPanel(AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Alerts"),
                    tc, true, null, false, false, STATE, AutomationClientComponent.getTracer());
                find(props, JTextField.class, c -> true).setText("Unchosen type");
                // A non-null collection holds validation errors; one is expected because only the
                // name was set and the type combo was never changed.
                errs.set(props.isConfigurationValid());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotNull(errs.get(), "no type chosen");
    }

    @Test
    void policyPropertiesShowOnlyTheirOwnPolicysEnabledState() throws Exception {
        client();
        Automation shown = policy("Shown enabled", null);
        Automation other = policy("Other enabled", null);
        AtomicReference<AuPropertiesPanel> props = new AtomicReference<AuPropertiesPanel>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                props.set(new AuPropertiesPanel(AutomationCfgMgr.getInstance().getCapabilityFolder("Home:Policies"),
                    shown, true, null, false, true, STATE, AutomationClientComponent.getTracer()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The other policy is disabled and stored while this panel is open.
        other.setCfgEnabled(false);
        other.store();
        // Lets queued event-thread updates run so a wrongly routed enabled change would already
        // show in the checkbox.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(find(props.get(), JCheckBox.class, c -> true).isSelected());
        // Discards the panel's edits so the shown policy is left unchanged.
        SwingUtilities.invokeAndWait(props.get()::cancelChanges);
    }
}
