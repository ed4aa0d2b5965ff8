/*
 * Runs the device manager's reports end to end as the report menu does. Each test picks a
 * contributor, lets its wizard panels fill a configuration, generates the report on the report
 * manager server and checks the rows of its first table. The tests share one launcher and the
 * simulated devices from DevMgrSetup. Logged events and changed settings stay in place between
 * tests, so several checks use at-least counts or look for one row rather than exact totals.
 */
package com.hp.nis.devmgr.client;

import static com.hp.nis.devmgr.DevMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.eventmgr.server.EventMgrServerComp;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The device manager's reports, set up through their wizard panels and run as the report menu runs them. */
class DevMgrReportsTest {

    /** Runs the report of that contributor class with its panels as a user leaves them; its rows. */
    private static List<List<Object>> run(Class<?> contributor, Consumer<Collection> panelsSet) throws Exception {
        // Among the registered report types, the last one that is an instance of the given
        // contributor class is used. If none matches, type stays null and getName throws.
        ReportManagerClientComponent rc = (ReportManagerClientComponent) launcher().getClientMgr()
                .getComponent("ReportManagerClientComponent");
        ReportTypeClientContributorIF type = null;
        for (ReportTypeClientContributorIF t : rc.getReportTypes())
            if (contributor.isInstance(t))
                type = t;
        PropertyDB cfg = new PropertyDB(type.getName());
        // Panels are initialised from the fresh configuration before the test's consumer changes
        // them, as the wizard would show them. A null panel collection skips both steps, and
        // runReport then treats it as empty.
        Collection panels = type.getReportWizardPanels(cfg);
        if (panels != null) {
            for (Object p : panels)
                ((ReportWizardPanelIF) p).init(cfg, false);
            panelsSet.accept(panels);
        }
        ReportIF r = runReport(type, panels, cfg);
        List<List<Object>> rows = new ArrayList<List<Object>>();
        // Only table 0 of the report is read; each row becomes a list of its cell values in column
        // order.
        for (int i = 0; i < r.getRowCount(0); i++) {
            List<Object> row = new ArrayList<Object>();
            for (int c = 0; c < r.getColumnCount(0); c++)
                row.add(r.getCellValue(0, i, c));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Matches on the first column and, unless second is null, on the second too; the first
     * matching row is returned.
     */
    private static List<Object> rowOf(List<List<Object>> rows, Object first, Object second) {
        for (List<Object> r : rows)
            if (r.get(0).equals(first) && (second == null || r.get(1).equals(second)))
                return r;
        throw new AssertionError("no row " + first + " " + second + " in " + rows);
    }

    /**
     * Logs straight into the server's event manager, so the reports see the event without any trap
     * being received.
     */
    private static void logEvent(String ip, int severity) throws Exception {
        ((EventMgrServerComp) launcher().getServerMgr().getComponent(EventMgrServerComp.NAME))
                .logEvent(new NetworkEvent(ip, 1, "1.3.6.1.6.3.1.1.5.3", severity, "Link down", System.currentTimeMillis()));
    }

    @Test
    void eventActivityCountsTheGroupsEventsOfTheChosenSeverity() throws Exception {
        logEvent(CORE, 5);
        logEvent(CORE, 5);
        logEvent(EDGE, 2);
        List<List<Object>> rows = run(EventActivityReportClientContributor.class, panels -> {
            EventActivityReportPanel p = (EventActivityReportPanel) panels.iterator().next();
            // The severity chooser is found as the panel's combo box with exactly five items.
            find(p, javax.swing.JComboBox.class).stream().filter(b -> b.getItemCount() == 5).findFirst().get()
                    .setSelectedItem("Critical");
        });
        // Column 3 is the count. It is checked as at least 2, not exactly 2, because other tests
        // may have logged events for the same device.
        assertTrue((Integer) rowOf(rows, "core-sw1", "Critical").get(3) >= 2);
        assertTrue(rows.stream().noneMatch(r -> !"Critical".equals(r.get(1))), "only critical events: " + rows);
    }

    @Test
    void credentialChangeHistoryListsOnlyCredentialChangesByDefault() throws Exception {
        server().setAuthMgr(new AuthMgr("10.20.0.44", "255.255.255.255", AuthMgr.MANAGER), null, device(CORE).getDbid(),
                "auditor", "desk");
        server().setSysLocation(device(CORE).getDbid(), "Hall 3", "auditor", "desk");
        // A one-element holder, since the lambda cannot assign a local. It keeps the rows of the
        // latest run for the check after the wait.
        List<List<List<Object>>> got = new ArrayList<List<List<Object>>>(List.of(List.of()));
        // The audit entries may reach the report later, so the report is run again on every poll,
        // for up to 10 s, until the manager change by auditor shows. An exception is rethrown as
        // AssertionError so waitFor fails at once instead of retrying.
        waitFor(() -> {
            try {
                got.set(0, run(SecurityHistoryReportClientContributor.class, panels -> { }));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return got.get(0).stream().anyMatch(r -> "core-sw1".equals(r.get(0)) && "auditor".equals(r.get(2))
                    && ((String) r.get(4)).startsWith("Added authorized manager 10.20.0.44"));
        }, 10000);
        List<List<Object>> rows = got.get(0);
        // The location change by the same user must be absent, showing that the default settings
        // list only credential changes.
        assertTrue(rows.stream().noneMatch(r -> ((String) r.get(4)).contains("Hall 3")), "not a credential change");
    }

    @Test
    void groupReportsRunWhenNoGroupIsChosen() throws Exception {
        for (Class<?> c : List.of(CurrentCredentialsReportClientContributor.class,
                PasswordPolicyComplianceReportClientContributor.class, SecurityHistoryReportClientContributor.class,
                DevicesListByAgentReportCC.class)) {
            List<List<Object>> rows = run(c, panels -> {
                for (Object p : panels) {
                    // Clearing every list selection leaves no group chosen, and the CLI Manager
                    // Password box is ticked in any panel that has one. Each of the four reports
                    // must then give no rows.
                    find((java.awt.Container) p, javax.swing.JList.class).forEach(javax.swing.JList::clearSelection);
                    find((java.awt.Container) p, javax.swing.JCheckBox.class).stream()
                            .filter(b -> "CLI Manager Password".equals(b.getText())).forEach(b -> b.setSelected(true));
                }
            });
            assertEquals(List.of(), rows, c.getSimpleName());
        }
    }

    @Test
    void eventTotalsBySeverityCountEachSourcesEvents() throws Exception {
        logEvent(EDGE, 4);
        List<List<Object>> rows = run(EventManagerSummaryReportClientContributor.class, panels -> { });
        assertTrue((Integer) rowOf(rows, EDGE, "Major").get(2) >= 1);
    }

    @Test
    void testCommunicationReportTestsEveryDeviceOfTheGroup() throws Exception {
        List<List<Object>> rows = run(TestCommunicationReportClientContributor.class, panels -> { });
        // Three rows, one per simulated device. Columns 1 to 6 of the core-sw1 row hold its test
        // results in the order asserted.
        assertEquals(3, rows.size());
        List<Object> core = rowOf(rows, "core-sw1", null);
        assertEquals(List.of("Telnet", "Passed", "Passed", "v2c", "Passed", "Passed"), core.subList(1, 7));
    }

    @Test
    void executedPoliciesListTheActionsThatRan() throws Exception {
        // Starts the components first, because the descriptor is only stored here, not executed.
        // 1030 is the communication test capability's uid, and the report must show the action
        // name in column 1 and its result text in column 5.
        launcher();
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setActionTypeId(1030);
        aed.setActionName("nightly test");
        aed.setActionResultText("2 of 2 devices answered");
        aed.store();
        List<List<Object>> rows = run(ExecutedPoliciesReportClientContributor.class, panels -> { });
        assertTrue(rows.stream().anyMatch(r -> "nightly test".equals(r.get(1)) && "2 of 2 devices answered".equals(r.get(5))),
                rows.toString());
    }

    @Test
    void devicesByAgentNameTheAgentOfEachDevice() throws Exception {
        List<List<Object>> rows = run(DevicesListByAgentReportCC.class, panels -> { });
        assertEquals(3, rows.size());
        List<Object> core = rows.stream().filter(r -> "core-sw1".equals(r.get(1))).findFirst().get();
        // Column 0 names the agent found by the device's agent address, column 1 the device and
        // column 2 its address.
        assertEquals(com.hp.nis.model.Agent.getAgentByAddress(device(CORE).getAgentAddress()).getName(), core.get(0));
        assertEquals(CORE, core.get(2));
    }

    @Test
    void activeAndInactivePortsAreReadFromTheDevices() throws Exception {
        List<List<Object>> rows = run(ListOfActiveInactivePortsReportCC.class, panels -> { });
        long coreRows = rows.stream().filter(r -> "core-sw1".equals(r.get(0))).count();
        // The report has one core-sw1 row per row of the simulated device's port table. Column 3
        // holds Active or Inactive, and at least one of each must appear.
        assertEquals(sim(CORE).getTable("port").size(), coreRows);
        assertTrue(rows.stream().anyMatch(r -> "core-sw1".equals(r.get(0)) && "Active".equals(r.get(3))));
        assertTrue(rows.stream().anyMatch(r -> "Inactive".equals(r.get(3))));
    }
}
