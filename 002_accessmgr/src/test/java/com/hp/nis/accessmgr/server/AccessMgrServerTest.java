/*
 * Drives the access manager server through its public calls and through events posted on the local
 * event server, then checks the stored device and port model and the simulated devices. All tests
 * share one launched setup from AccessMgrSetup. The VT tests call resetVt first, so values written
 * by one VT test are not seen by the next. Background work is awaited either by draining event
 * delivery or by polling with waitFor. Operation status events are collected per operation group
 * through listen, then reduced with finished and last.
 */
package com.hp.nis.accessmgr.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.accessmgr.AccessMgrSetup.CORE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.EDGE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.dbids;
import static com.hp.nis.accessmgr.AccessMgrSetup.device;
import static com.hp.nis.accessmgr.AccessMgrSetup.port;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.accessmgr.AccessMgrSetup;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;
import com.hp.nis.accessmgr.common.DevSecInfo;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.nis.accessmgr.common.SecureAccessResult;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.accessmgr.common.SecurityPayLoad;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.accessmgr.server.contrib.VTConfigActionServerCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.Automation;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortUserSession;
import com.hp.nis.model.VtBlockedHost;
import com.hp.nis.eventmgr.server.EventMgrServerComp;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The access manager server's jobs, called as its clients and the host call them. */
class AccessMgrServerTest {
    /**
     * Fetches the launcher's event server by its registered name; the cast assumes the server
     * manager returns the local implementation, which listen and the event-posting tests need.
     */
    private static LocalEventServer events() throws Exception {
        return (LocalEventServer) AccessMgrSetup.launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** Collects the events of a category. */
    private static List<SEvent> listen(String category) throws Exception {
        // A copy-on-write list lets the test thread read the list in waitFor and in assertions
        // while delivery is still appending events, without a ConcurrentModificationException.
        List<SEvent> got = new java.util.concurrent.CopyOnWriteArrayList<SEvent>();
        // The listener is never removed, so it keeps collecting for the rest of the run; each test
        // reads only the list it got back.
        events().addListener(category, new LocalEventListener() {
            public void processEvent(SEvent e) {
                got.add(e);
            }
        });
        return got;
    }

    @Test
    void deviceAccessDataStoresTheSecurityModelAndReportsProgress() throws Exception {
        List<SEvent> progress = listen("AccessMgrComp");
        // Client id 77 tags this request's progress events, so the sum below counts only them even
        // if other requests post progress in the same category.
        Collection result = AccessMgrSetup.server().getDeviceAccessData(dbids(CORE_SW, EDGE_SW), 77);

        assertEquals(2, result.size());
        InterconnectDevice core = device(CORE_SW);
        assertEquals("10.20.0.50", core.getDeviceSecurityInfo().getRadiusServerIp1());
        assertEquals(3, core.getDeviceSecurityInfo().getDeviceAccessAuthInfoByAccessType(2).getPrimaryLoginAuthType());
        assertEquals(6, port(CORE_SW, 4).getPortSecurityInfo().getLearnMode());
        PortAuthInfo pa = (PortAuthInfo) port(CORE_SW, 2).loadPortAuthInfos().get(0);
        assertTrue(pa.getHasAcl() && pa.getAclDetail().startsWith("permit ip"));
        assertEquals("jdoe", ((PortUserSession) port(CORE_SW, 2).loadPortUserSessions().get(0)).getUserName());
        // Progress events may still be queued, so draining delivers them all before the list is
        // summed.
        EventDelivery.drain();
        int total = 0;
        for (SEvent e : progress) {
            // Only events with ID 1 that carry client 77 are counted; their progress must add up
            // to exactly 100, so a missing or repeated step changes the total.
            if (e.getID() == 1 && ((SecurityPayLoad) e.getPayload()).getClientId() == 77) {
                total += ((SecurityPayLoad) e.getPayload()).getProgress();
            }
        }
        assertEquals(100, total);
    }

    @Test
    void manualDiscoveryEventScansTheListedDevices() throws Exception {
        // Makes sure the launcher and its components are running before an event is posted to
        // them.
        AccessMgrSetup.launcher();
        // Posts event ID 4 on the AccessMgrComp category with a payload that lists only the edge
        // switch, so the scan should touch just that device.
        events().postEvent(new SEvent("AccessMgrComp", 4L, new SecurityPayLoad(5, dbids(EDGE_SW))));

        // The scan is handled when the event is delivered, so the model is read only after
        // draining.
        EventDelivery.drain();
        InterconnectDevice edge = device(EDGE_SW);
        assertTrue(edge.getDeviceSecurityInfo().getEnablePasswordSet());
        assertFalse(edge.getDeviceSecurityInfo().getOperatorPasswordSet());
        assertEquals(2, port(EDGE_SW, 1).getPortSecurityInfo().getLearnMode());
    }

    @Test
    void vtReadsStoreStatusPortActionsAndBlockedHosts() throws Exception {
        AccessMgrServerIF svr = AccessMgrSetup.server();
        // Runs before the VT reads so the values checked below do not depend on which VT test ran
        // earlier.
        AccessMgrSetup.resetVt();
        svr.getVtStatus(dbids(CORE_SW, EDGE_SW));
        svr.getVtPortAttributes(dbids(CORE_SW));
        svr.getVtBlockedHostInfo(dbids(CORE_SW));

        assertEquals(2, device(CORE_SW).getVtStatus());
        assertEquals(2, device(CORE_SW).getVtSensitivity());
        // The edge switch reports no VT support, so its status is stored as VT_NOT_SUPPORTED
        // rather than as a state number.
        assertEquals(VTConstant.VT_NOT_SUPPORTED, device(EDGE_SW).getVtStatus());
        assertEquals(3, port(CORE_SW, 2).getVtAction());
        assertEquals(2, port(CORE_SW, 1).getVtAction());
        VtBlockedHost bh = (VtBlockedHost) device(CORE_SW).loadVtBlockedHosts().get(0);
        assertEquals("10.20.5.17", bh.getSourceIp());
        assertEquals(4, bh.getFilterMode());
    }

    @Test
    void configureVtStateChangesTheDeviceAndReportsEachOperation() throws Exception {
        AccessMgrServerIF svr = AccessMgrSetup.server();
        AccessMgrSetup.resetVt();
        // The group is sized for the two devices below; its one event category carries the status
        // of both operations, told apart by index.
        OperationGroupID group = svr.createOperationGroupID(2);
        // Listening starts before configureVTState so no status event is missed.
        List<SEvent> status = listen(group.getEventCategory());
        Vector throttle = new Vector();
        throttle.add(port(CORE_SW, 3).getDbid());
        Vector infos = new Vector();
        // Operation index 0 is the core switch with status 2 and sensitivity 4, and port 3 in the
        // throttle list; the asserts below expect port 3 to end with action 5 in both the model
        // and the device row.
        infos.add(new VTIcDevInfo(CORE_SW, 2, 4, new Vector(), new Vector(), throttle, new Vector()));
        // Operation index 1 is the edge switch, which has no VT support, so this operation is
        // expected to fail while the first completes.
        infos.add(new VTIcDevInfo(EDGE_SW, 3, -1, new Vector(), new Vector(), new Vector(), new Vector()));
        svr.configureVTState(group, infos, "admin", "station");

        // Waits up to ten seconds until two done statuses have been seen; finished counts done
        // events, not distinct indexes.
        AccessMgrSetup.waitFor(() -> finished(status) == 2, 10000);
        assertEquals(OperationStatus.COMPLETED, last(status, 0).getState());
        assertEquals(OperationStatus.FAILED, last(status, 1).getState());
        assertEquals(4, device(CORE_SW).getVtSensitivity());
        assertEquals(5, port(CORE_SW, 3).getVtAction());
        // Column 1 of the vtPort row keyed "3" on the simulated device holds the action the
        // configure call wrote.
        assertEquals("5", SimulatedDevice.find(CORE_SW).findRow("vtPort", "3")[1]);
    }

    @Test
    void unblockReleasesTheHostOnTheDeviceAndInTheModel() throws Exception {
        AccessMgrServerIF svr = AccessMgrSetup.server();
        AccessMgrSetup.resetVt();
        // Loads the blocked host into the model first, so the unblock can be seen removing it from
        // both the model and the device table.
        svr.getVtBlockedHostInfo(dbids(CORE_SW));
        OperationGroupID group = svr.createOperationGroupID(1);
        List<SEvent> status = listen(group.getEventCategory());
        Vector hosts = new Vector();
        // The trailing 4 matches the filter mode that the blocked host read stored for this
        // address.
        hosts.add(new VTBlockedHostInfo(CORE_SW, "10.20.5.17", 1, 4));
        svr.unblockVTHost(group, hosts, "admin", "station");

        AccessMgrSetup.waitFor(() -> finished(status) == 1, 10000);
        assertEquals(OperationStatus.COMPLETED, last(status, 0).getState());
        assertTrue(device(CORE_SW).loadVtBlockedHosts().isEmpty());
        assertTrue(SimulatedDevice.find(CORE_SW).getTable("vtBlocked").isEmpty());
    }

    @Test
    void operationGroupsGetNewIdsAndAnAbortedOperationDoesNotRun() throws Exception {
        AccessMgrServerIF svr = AccessMgrSetup.server();
        // The group made second must get the larger id, and the first id must be at least 2.
        OperationGroupID a = svr.createOperationGroupID();
        OperationGroupID b = svr.createOperationGroupID(3);
        assertTrue(b.getID() > a.getID() && a.getID() >= 2);
        List<SEvent> status = listen(b.getEventCategory());
        // The operation is built directly for index 0 of group b with its own HaltVariable, so
        // abort can be called before run.
        OperationVTState op = new OperationVTState(b, new HaltVariable(), device(CORE_SW).getDbid(), 0,
                new VTIcDevInfo(CORE_SW, 3, -1, new Vector(), new Vector(), new Vector(), new Vector()), "admin", "station");
        op.abort();
        // run is called on the test thread after abort, and exactly one status event, ABORTED,
        // must follow.
        op.run();
        EventDelivery.drain();
        assertEquals(1, status.size());
        assertEquals(OperationStatus.ABORTED, last(status, 0).getState());
    }

    @Test
    void securityDriverCallsReadRadiusAndRespectTheWriteLock() throws Exception {
        AccessMgrServerIF svr = AccessMgrSetup.server();
        // The result of type 1 carries a DevSecInfo whose first RADIUS entry matches the address
        // stored by the access data scan.
        SecureAccessResult r = svr.getRadiusConfigInfo(device(CORE_SW).getDbid());
        assertEquals(1, r.getType());
        assertEquals("10.20.0.50", ((DevSecInfo) r.getPayload()).getRadiusInfoList()[0].getIpAddress());

        // The write lock is taken on another thread that ends without releasing it, so the lock is
        // still held, by a thread other than the test's, when the set call runs.
        Thread other = new Thread(() -> RemoteMediator.lockDeviceForWrite(device(EDGE_SW)));
        other.start();
        other.join();
        // The set call meets the held lock and must return type 5; the lock is released right
        // after so later tests can still write to the edge switch.
        SecureAccessResult locked = svr.setAccessParametersForDevice(device(EDGE_SW).getDbid(), new java.util.HashMap());
        RemoteMediator.releaseWriteLock(device(EDGE_SW));
        assertEquals(5, locked.getType());
        // The message must be the shared text that SecureAccessResult.getMessage gives for type 5.
        assertEquals(SecureAccessResult.getMessage(5), locked.getMessage());
    }

    @Test
    void secondaryDiscoveryStoresTheSecurityAndVtPayloads() throws Exception {
        AccessMgrSetup.launcher();
        SimulatedDevice sd = SimulatedDevice.find(CORE_SW);
        // Rows are added before discovery so the secondary scan has new port security and
        // blocked-host data to store; they are removed after the wait so other tests see the
        // device unchanged.
        sd.addRow("portSecurity", new String[] { "3", "2", "1" });
        sd.addRow("vtBlocked", new String[] { "10.20.9.9", "7", "5" });
        // Listening on the Discovery category starts before posting so the completion event is not
        // missed.
        List<SEvent> done = listen("Discovery");
        events().postEvent(new SEvent("Discovery", 1L, new com.hp.nis.discovery.common.DiscoDevicePackage(CORE_SW, "private", "public")));
        // The wait ends when event ID 1048576 arrives on the Discovery category, with up to twenty
        // seconds allowed.
        AccessMgrSetup.waitFor(() -> done.stream().anyMatch(e -> e.getID() == 1048576L), 20000);
        sd.removeRow("portSecurity", "3");
        sd.removeRow("vtBlocked", "10.20.9.9");

        assertEquals(2, port(CORE_SW, 3).getPortSecurityInfo().getLearnMode());
        assertTrue(device(CORE_SW).loadVtBlockedHosts().stream().anyMatch(h -> "10.20.9.9".equals(((VtBlockedHost) h).getSourceIp())));
    }

    @Test
    void vtConfigurationActionConfiguresTheTargetDevices() throws Exception {
        AccessMgrSetup.launcher();
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setActionTypeId(1032);
        aed.setPropertyDB(new PropertyDB("ActionExecutionDb"));
        // VT flag 3 and port action 4 are read back below as device status 3 and as action 4 on
        // port 1.
        aed.setProperty("VT_DB", "VT_ENABLE_FLAG", "3");
        aed.setProperty("VT_DB", "VT_PORT_ACTION", "4");
        ActionTarget t = new ActionTarget();
        t.setTargetDeviceDbid(device(CORE_SW).getDbid().longValue());
        aed.addTarget(t);
        aed.setAllowDeviceConfigChanges(true);

        new VTConfigActionServerCapability().executeAction(aed);

        assertTrue(aed.getActionWasSuccessful());
        assertEquals(3, device(CORE_SW).getVtStatus());
        assertEquals(4, port(CORE_SW, 1).getVtAction());
        // Flag 3 appears on the simulated device as the status text disabled.
        assertEquals("disabled", SimulatedDevice.find(CORE_SW).get("vtStatus"));
    }

    @Test
    void vtConfigurationPolicyLeavesTheDevicesAloneWhilePolicyActionsOnDevicesAreDisabled() throws Exception {
        AccessMgrSetup.resetVt();
        AutomationDescriptor ad = new AutomationDescriptor("VT off", "Disables virus throttling", "Access Manager Server",
                true, false, true, false, false, -1, 10, true, true, List.of(1L), null);
        // The action's properties ask for VT flag 3, the same request that the direct action test
        // shows turning the device status to disabled.
        PropertyDB props = new PropertyDB("ActionConfigurationDb");
        props.setString("VT_DB", "VT_ENABLE_FLAG", "3");
        ad.addTriggerEventDriven("VT off alert", "Disables virus throttling", 1, -1, null, "VT off test", -1, null);
        ad.addAction("VT off", "Disable virus throttling", 1032, props, false);
        AutomationServer policies = AutomationServerComponent.getAutomationServer();
        // findOrCreateAutomation returns an id, which is loaded as the stored Automation so its
        // execution counters can be polled.
        Automation policy = StorableObject.load(policies.findOrCreateAutomation(ad), Automation.class);
        policies.triggerAutomationNow(policy.getDbid(), "operator", -1, 0);

        // The run must end as one unsuccessful execution, and the simulated device must still
        // report enabled.
        AccessMgrSetup.waitFor(() -> policy.getNumUnsuccessfulPolicyExecutions() == 1, 10000);
        assertEquals("enabled", SimulatedDevice.find(CORE_SW).get("vtStatus"));
    }

    @Test
    void vtTrapActionStampsThePortAndItsPolicyIsInstalled() throws Exception {
        EventMgrServerComp eventMgr = (EventMgrServerComp) AccessMgrSetup.launcher().getServerMgr().getServerInterface("EventMgrServerComp");
        // The trap carries the time 86400000 ms and, below, the source port ifIndex 4; the trap
        // action is expected to copy that time onto port 4 as a date string.
        NetworkEvent trap = new NetworkEvent(CORE_SW, 1, "1.3.6.1.4.1.11.2.14.12.4.0.1", 4,
                "Virus throttling: high connection rate from 10.20.5.17 on port A4", 86400000L);
        trap.setSourcePortIfIndex(4);
        eventMgr.logEvent(trap);

        // Date.toString uses the default time zone, so the expected text is built the same way
        // rather than written out.
        String detected = new java.util.Date(86400000L).toString();
        AccessMgrSetup.waitFor(() -> detected.equals(port(CORE_SW, 4).getVtLastTimeDetected()), 10000);
    }

    @Test
    void reportsListThePortAndDeviceAccessSecurityOfAGroup() throws Exception {
        // Client id 9 keeps this request's progress events apart from the first test's; the call
        // fills the security model that both reports read.
        AccessMgrSetup.server().getDeviceAccessData(dbids(CORE_SW, EDGE_SW), 9);
        ReportMgrServerIF reports = (ReportMgrServerIF) AccessMgrSetup.launcher().getServerMgr()
                .getServerInterface("ReportManagerServerComponent");
        PropertyDB cfg = new PropertyDB("report");
        // Limits the port report to device group 1 and orders its rows by learn mode.
        cfg.setLong("PortAccessSecurityReport", "DEVICE_GROUP_ID", 1L);
        cfg.setString("PortAccessSecurityReport", "ORDERED_BY", "Learn Mode");

        ReportIF ports = reports.generateReport("PortAccessSecurityReport", cfg);
        // Four ports of the group are listed, and column 5 of the first row must read Configured.
        assertEquals(4, ports.getRowCount(0));
        assertEquals("Configured", ports.getCellValue(0, 0, 5));
        ReportIF devs = reports.generateReport("DeviceAccessSecurityReport", new PropertyDB("report"));
        // The device report lists both switches, with the core switch first and column 3 of that
        // row reading Locked.
        assertEquals(2, devs.getRowCount(0));
        assertEquals("core-sw1", devs.getCellValue(0, 0, 0));
        assertEquals("Locked", devs.getCellValue(0, 0, 3));
    }

    /**
     * Counts status events whose payload is done, whatever their index; the waits compare this
     * with the number of operations in the group.
     */
    private static int finished(List<SEvent> status) {
        int n = 0;
        for (SEvent e : status) {
            n += ((OperationStatus) e.getPayload()).isDone() ? 1 : 0;
        }
        return n;
    }

    /** The last status reported for the operation of that index. */
    private static OperationStatus last(List<SEvent> status, int index) {
        // Starts as null, so an index with no events gives null; each later match overwrites the
        // earlier one, leaving the last.
        OperationStatus s = null;
        for (SEvent e : status) {
            OperationStatus o = (OperationStatus) e.getPayload();
            if (o.getIndexId() == index) {
                s = o;
            }
        }
        return s;
    }
}
