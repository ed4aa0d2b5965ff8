/*
 * Calls the device manager's server directly against the simulated devices. Each test checks what
 * the simulator's tables hold afterwards and what the model objects and audit log record. The
 * tests share the launcher and devices, so changes such as added trap receivers remain for later
 * tests. Tests that alter a device's stored credentials or communities put them back before they
 * end. Where a test calls testDevice or writeParams, it casts the server to DM_Server.
 */
package com.hp.nis.devmgr.server;

import static com.hp.nis.devmgr.DevMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.clay.StorableIterator;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.auditlog.server.AuditLogServer;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommParams;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.TrapReceiverAttrMgr;
import com.hp.nis.devmgr.common.VerifierException;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The device manager's server doing its work on the simulated devices. */
class DMServerTest {

    /**
     * True when the simulated device has a row with that key in the named table.
     */
    private static boolean rowOf(String ip, String table, String key) {
        return sim(ip).findRow(table, key) != null;
    }

    @Test
    void trapReceiversAreChangedOnTheDeviceAndAudited() throws Exception {
        Dbid id = device(CORE).getDbid();
        Vector v = server().setTrapReceiver(new TrapReceiver("10.20.0.7", "CRITICAL"), id, "tester", "desk");
        assertEquals(2, v.size());
        // Modify replaces both address and filter: the old address's row is gone, and column 1 of
        // the new row holds the new filter.
        server().modifyTrapReceiver(new TrapReceiver("10.20.0.7", "CRITICAL"), new TrapReceiver("10.20.0.8", "ALL"), id, "tester", "desk");
        assertFalse(rowOf(CORE, "trapReceiver", "10.20.0.7"));
        assertEquals("ALL", sim(CORE).findRow("trapReceiver", "10.20.0.8")[1]);
        Vector left = server().removeTrapReceivers(new Vector(List.of(new TrapReceiver("10.20.0.8", "ALL"))), id, "tester", "desk");
        assertEquals(List.of(new TrapReceiver("10.20.0.5", "")), new ArrayList(left));
        // Each change is audited under the user passed in; the check looks for the entry of the
        // add made above.
        assertTrue(AuditLogServer.getInstance().getEntries().stream()
                .anyMatch(e -> "tester".equals(e.getUserName()) && e.getAction().startsWith("Added trap receiver 10.20.0.7")));
    }

    @Test
    void managersOfACommunityAreKeptWithIt() throws Exception {
        Dbid id = device(EDGE).getDbid();
        // The manager is added under the community private. The call returns the device's
        // community names, each with its manager list.
        Vector names = server().setAuthMgr(new AuthMgr("10.20.0.9", "255.255.255.255", AuthMgr.MANAGER), "private", id, "tester", "desk");
        CommName priv = (CommName) names.stream().filter(c -> ((CommName) c).getName().equals("private")).findFirst().get();
        assertEquals(List.of(new AuthMgr("10.20.0.9", "255.255.255.255", AuthMgr.MANAGER)), priv.getAuthMgrList());
        // Adding a manager must leave the community's write view at 5.
        assertEquals(5L, priv.getWriteView().longValue());
        server().removeAuthMgrs(new Vector(priv.getAuthMgrList()), "private", id, "tester", "desk");
        // Removing the community's manager list deletes the authMgr row from the device.
        assertFalse(rowOf(EDGE, "authMgr", "10.20.0.9"));
    }

    @Test
    void systemNameAndPortNameGoToDeviceAndModel() throws Exception {
        InterconnectDevice d = device(CORE);
        // The location is written both to the device's sysLocation and to the model object.
        server().setSysLocation(d.getDbid(), "Building B", "tester", "desk");
        assertEquals("Building B", sim(CORE).get("sysLocation"));
        assertEquals("Building B", d.getLocation());
        // Ports iterate by port number in ascending order, so the second one read is expected to
        // be port 2. Its simulator row keeps the friendly name in column 2.
        StorableIterator it = d.getPortsIterator("portNumber", true);
        it.next();
        Port p2 = (Port) it.next();
        server().setFriendlyPortName(d.getDbid(), p2.getDbid(), "To printer", "tester", "desk");
        assertEquals("To printer", sim(CORE).findRow("port", "2")[2]);
        assertEquals("To printer", p2.getPortFriendlyName());
    }

    @Test
    void parametersAreWrittenToDevicesWithProgressEvents() throws Exception {
        List<SEvent> events = new ArrayList<SEvent>();
        LocalEventServer es = (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
        // The listener's name carries the same 77 that is passed to setCommParamsOndev below. Its
        // handler appends under a lock because the test reads the list while it waits.
        es.addListener("DeviceManager77", new LocalEventListener(3072L) {
            public void processEvent(SEvent e) {
                synchronized (events) {
                    events.add(e);
                }
            }
        });
        CommParams cp = new CommParams();
        cp.setSNMPConfigured(true);
        cp.setSNMPV2Eb(true);
        cp.setCommNames(new Vector(List.of(new CommName("ops", 2L, 3L))));
        // Community names are left, so ops is added next to the existing ones. CLI user settings
        // are not left, so the admin login is written to the device.
        cp.setLeaveCommNameSettings(true);
        cp.setCLIConfigured(true);
        cp.setTelnetEb(true);
        cp.setLeaveCLIUserSettings(false);
        cp.setCLIUserCredentials("admin", "s3cret", "", "");
        server().setCommParamsOndev(cp, new Vector(List.of(device(EDGE).getDbid())), 77, "tester", "desk");
        // Two events are expected: the first with ID 1024, then one whose payload holds the SNMP
        // and CLI results.
        waitFor(() -> events.size() == 2, 10000);
        assertEquals(1024L, events.get(0).getID());
        PropertyDB done = (PropertyDB) events.get(1).getPayload();
        assertEquals("Success", done.getString(null, "SNMPResult"));
        assertEquals("Success", done.getString(null, "CLIResult"));
        assertTrue(rowOf(EDGE, "community", "ops") && rowOf(EDGE, "community", "public"), "the other names are left");
        // The new credentials must log in at manager level on the device and must also be stored
        // in the model's security info.
        assertEquals("manager", sim(EDGE).cliLogin("telnet", "admin", "s3cret"));
        assertEquals("admin", device(EDGE).getDeviceSecurityInfo().getCliManagerUsername());
    }

    @Test
    void commandLineSettingsAreWrittenWithTheNewManagerCommunity() throws Exception {
        // The current communities and the model's read and write names are saved first, because
        // this write does not leave the community settings and makes netops the desired manager
        // name.
        com.hp.nis.model.DeviceSecurityInfo si = device(EDGE).getDeviceSecurityInfo();
        List<String[]> communities = sim(EDGE).getTable("community");
        String read = si.getReadCommunityName();
        String write = si.getWriteCommunityName();
        CommName ops = new CommName("netops", 4L, 5L);
        ops.setIsDesiredManagerName(true);
        CommParams cp = new CommParams();
        cp.setSNMPConfigured(true);
        cp.setSNMPV2Eb(true);
        cp.setCommNames(new Vector(List.of(ops)));
        cp.setLeaveCommNameSettings(false);
        cp.setCLIConfigured(true);
        cp.setTelnetEb(true);
        cp.setLeaveCLIUserSettings(true);
        // writeParams fills this result set directly, so no events are needed here.
        PropertyDB done = new PropertyDB("CommParamsResult");
        try {
            ((DM_Server) server()).writeParams(device(EDGE), cp, done, "tester", "desk");
        } finally {
            sim(EDGE).removeRow("community", "netops");
            for (String[] c : communities)
                sim(EDGE).addRow("community", c);
            si.setReadCommunityName(read);
            si.setWriteCommunityName(write);
            si.store();
        }
        assertEquals("Success", done.getString(null, "SNMPResult"));
        assertEquals("Success", done.getString(null, "CLIResult"), done.getString(null, "ResultString"));
    }

    @Test
    void unansweredAndRefusedRequestsAreToldApart() throws Exception {
        InterconnectDevice d = device("10.20.0.21");
        String write = d.getDeviceSecurityInfo().getWriteCommunityName();
        // With public as the write community the set is refused, and that refusal must come back
        // as VerifierException.
        d.getDeviceSecurityInfo().setWriteCommunityName("public");
        assertThrows(VerifierException.class,
                () -> server().setTrapReceiver(new TrapReceiver("10.20.0.6", "N/A"), d.getDbid(), "tester", "desk"),
                "public has no write access");
        // With a wrong read community the read must instead fail with IOException. The
        // communication test then reports both community checks as Failed.
        d.getDeviceSecurityInfo().setReadCommunityName("wrong");
        assertThrows(IOException.class, () -> server().getTrapReceivers(d.getDbid()));
        PropertyDB r = ((DM_Server) server()).testDevice(d.getDbid(), null);
        assertEquals("Failed", r.getString(null, "ReadCommunity"));
        assertEquals("Failed", r.getString(null, "WriteCommunity"));
        // The original names are put back at the end for the tests that follow.
        d.getDeviceSecurityInfo().setReadCommunityName("public");
        d.getDeviceSecurityInfo().setWriteCommunityName(write);
    }

    @Test
    void managerLoginTestFailsWithoutTheManagersPassword() throws Exception {
        com.hp.nis.model.DeviceSecurityInfo edge = device(EDGE).getDeviceSecurityInfo();
        String edgePwd = edge.getCliManagerPassword();
        // With a wrong manager password, the CliManager check on edge-sw2 must read Failed.
        edge.setCliManagerPassword("wrong");
        assertEquals("Failed", ((DM_Server) server()).testDevice(device(EDGE).getDbid(), null).getString(null, "CliManager"),
                "edge-sw2 has no operator password");
        edge.setCliManagerPassword(edgePwd);
        com.hp.nis.model.DeviceSecurityInfo core = device(CORE).getDeviceSecurityInfo();
        String user = core.getCliManagerUsername(), pwd = core.getCliManagerPassword();
        assertEquals("Passed", ((DM_Server) server()).testDevice(device(CORE).getDbid(), null).getString(null, "CliManager"));
        // The operator's credentials on core-sw1 reach no manager level, so the manager check must
        // fail even though the correct credentials passed just before.
        core.setCliManagerUsername("operator");
        core.setCliManagerPassword("core-opr");
        assertEquals("Failed", ((DM_Server) server()).testDevice(device(CORE).getDbid(), null).getString(null, "CliManager"),
                "the operator's login reaches no manager level");
        core.setCliManagerUsername(user);
        core.setCliManagerPassword(pwd);
    }

    @Test
    void trapReceiverPolicyActionReplacesTheDevicesReceivers() throws Exception {
        launcher();
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        // 1029 is the trap receiver capability's uid. The configuration asks for one receiver and
        // does not leave the device's other receivers.
        aed.setActionTypeId(1029);
        aed.setActionName("receivers");
        com.hp.nis.model.ActionConfiguration ac = new com.hp.nis.model.ActionConfiguration();
        TrapReceiverAttrMgr.setTrapReceiverAttributes(ac, new Vector(List.of(new TrapReceiver("10.20.0.50", "NOT INFO"))));
        TrapReceiverAttrMgr.setLeaveDeviceSettings(ac, false);
        aed.setPropertyDB(ac.getPropertyDB());
        ActionTarget t = new ActionTarget();
        // The target carries both the device dbid and its address, the two ways the action
        // resolves a device.
        t.setTargetDeviceDbid(device(EDGE).getDbid().longValue());
        t.setTargetAddress(EDGE);
        aed.addTarget(t);
        // Runs in the test's thread. Afterwards the descriptor holds the success flag, and its
        // result text serves as the failure message.
        AutomationServer.getActionCapability(1029).executeAction(aed);
        assertTrue(aed.getActionWasSuccessful(), aed.getActionResultText());
        // Only the configured receiver remains on edge-sw2, so every other receiver was removed.
        assertEquals(1, sim(EDGE).getTable("trapReceiver").size());
        assertTrue(rowOf(EDGE, "trapReceiver", "10.20.0.50"));
        // Capabilities must be registered for the four types 1028 through 1031.
        for (int type = 1028; type <= 1031; type++)
            assertNotNull(AutomationServer.getActionCapability(type));
    }

    @Test
    void passwordPolicyReportFlagsShortPasswords() throws Exception {
        ReportMgrServerIF rm = (ReportMgrServerIF) launcher().getServerMgr().getServerInterface("ReportManagerServerComponent");
        String sec = DevMgrReport.res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME");
        PropertyDB cfg = new PropertyDB(sec);
        // The report over group 1 is expected to give three rows, with only the CLI manager
        // password checked.
        cfg.setLong(sec, "DEVICE_GROUP_ID", 1);
        cfg.setBoolean(sec, DevMgrReport.res.getString("PASSWORD_CLI_MANAGER"), true);
        cfg.setInteger(sec, DevMgrReport.res.getString("PASSWORD_MINIMUM_LENGTH"), 9);
        // core-sw1's manager password has 8 characters and no digit. It must fail a minimum length
        // of 9, fail at 8 when digits are required, and pass at 8 without that rule.
        assertEquals("No", coreRow(rm.generateReport(sec, cfg)), "core-mgr has 8 characters");
        cfg.setInteger(sec, DevMgrReport.res.getString("PASSWORD_MINIMUM_LENGTH"), 8);
        cfg.setBoolean(sec, DevMgrReport.res.getString("PASSWORD_NUMBERS_MANDATORY"), true);
        assertEquals("No", coreRow(rm.generateReport(sec, cfg)), "core-mgr has no digit");
        cfg.setBoolean(sec, DevMgrReport.res.getString("PASSWORD_NUMBERS_MANDATORY"), false);
        assertEquals("Yes", coreRow(rm.generateReport(sec, cfg)));
    }

    private static Object coreRow(ReportIF r) {
        // Every run must give three rows. Column 2 of the core-sw1 row holds the compliance
        // answer, and null comes back if that row is missing.
        assertEquals(3, r.getRowCount(0));
        for (int i = 0; i < 3; i++)
            if ("core-sw1".equals(r.getCellValue(0, i, 0)))
                return r.getCellValue(0, i, 2);
        return null;
    }
}
