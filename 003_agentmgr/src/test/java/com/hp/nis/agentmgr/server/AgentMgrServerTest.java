/*
 * Exercises the agent manager server against the environment that AgentMgrSetup's launcher()
 * starts. Each test adds agents, subnets or preference rows through the model classes, calls one
 * server() operation, then checks the same model objects, the simulated agents and devices, or the
 * events gathered by listen(). The launcher runs once for the class, so anything a test stores
 * stays for the tests after it. Effects that arrive later are awaited with EventDelivery.await or
 * drain, or with waitFor, before they are asserted.
 */
package com.hp.nis.agentmgr.server;

import static com.hp.nis.agentmgr.AgentMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.AgentSettings;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.common.MoveSubnetsResults;
import com.hp.nis.agentmgr.common.Result;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.Region;
import com.hp.nis.model.Subnet;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.SimulatedAgent;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The agent manager server's operations, as the dialog's buttons and the other parts call them. */
class AgentMgrServerTest {
    /**
     * Runs once before any test, so every test shares what launcher() started and server() reaches
     * that same server.
     */
    @BeforeAll
    static void start() throws Exception {
        launcher();
    }

    @Test
    void deleteRemovesTheAgentAndItsSettings() throws Exception {
        Agent a = addAgent("DeleteMe", "10.40.0.5");
        // A settings row keyed by the agent's address under the agent manager contributor, so the
        // test can check that removeAgent deletes the agent's settings as well as the agent.
        PreferencesDB row = new PreferencesDB();
        row.setType("AgentSettings");
        row.setKey1(String.valueOf(a.getAddress()));
        row.setKey2("AgentMgrContributor");
        row.store();
        server().removeAgent(a.getAddress());
        assertNull(Agent.getAgentByAddress(a.getAddress()));
        // The query matches every preferences row whose key1 is the address, so a leftover row of
        // any type fails the test.
        assertTrue(PreferencesDB.getPreferencesDBs("WHERE key1 = '" + a.getAddress() + "'", "").isEmpty());
        // Removing an address that no longer exists throws rather than doing nothing.
        assertThrows(AgentNotFoundException.class, () -> server().removeAgent(a.getAddress()));
    }

    @Test
    void markOperationalConnectsAndMarkInactiveDisconnects() throws Exception {
        List<SEvent> states = listen("AgentStateEvents");
        Agent a = addAgent("Berlin", "10.20.0.5");
        // State 1 marks the agent operational; the assertions read the same Agent instance, so the
        // server must change that object and not only the stored row.
        server().setAgentConfigurationState(a.getAddress(), 1);
        assertEquals(1, a.getCfgState());
        assertEquals(1, a.getConnectionStatus());
        // The server's connection state uses its own codes: 0 here for a connected agent, while
        // getConnectionStatus reports 1.
        assertEquals(0, server().getAgentConnectionState(a.getAddress()));
        server().setAgentConfigurationState(a.getAddress(), 0);
        assertEquals(0, a.getConnectionStatus());
        // Going inactive must publish an AgentStateEvents event with ID 1; delivery is
        // asynchronous, so the test waits for it.
        EventDelivery.await(() -> states.stream().anyMatch(e -> e.getID() == 1));
        // Nothing answers at this agent's address, so marking it operational leaves its connection
        // state at 2.
        Agent offline = addAgent("Nowhere", "10.99.0.5");
        server().setAgentConfigurationState(offline.getAddress(), 1);
        assertEquals(2, server().getAgentConnectionState(offline.getAddress()));
    }

    @Test
    void diagnosticsPingLogsCredentialsTimeZone() throws Exception {
        Agent ny = addAgent("NewYork", "10.30.0.5");
        // Reachability returns ping-style text: a reply line for an address a simulated device
        // answers, and text containing "timed out" for one nobody answers.
        assertTrue(server().getAgentisReachable("10.20.0.11").startsWith("Reply from 10.20.0.11"));
        assertTrue(server().getAgentisReachable("10.99.9.9").contains("timed out"));
        // Credentials test returns 2 while the stored password differs from the agent's, and 1
        // once the matching password is stored.
        assertEquals(2, server().testAgentCredentials(ny.getAddress()), "the agent's password is s3cret");
        ny.setPassword("s3cret");
        ny.store();
        assertEquals(1, server().testAgentCredentials(ny.getAddress()));
        assertEquals("America/New_York", server().getAgentTimeZone(ny.getAddress()).getID());
        // The restart writes a line containing "restarted" into agent.log, which the log fetch
        // below reads back.
        server().restartAgent(ny.getAddress());
        assertArrayEquals(new String[] { "agent.log" }, server().getLogFilesNames(ny.getAddress()));
        // The result for this request is the whole file, delivered as zip data holding one entry
        // named after the log file.
        Result r = server().getLogFile(ny.getAddress(), "agent.log", 4);
        assertEquals(Result.WHOLE_FILE, r.getResultCode());
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.getData()))) {
            assertEquals("agent.log", zip.getNextEntry().getName());
            assertTrue(new String(zip.readAllBytes()).contains("restarted"));
        }
        // An unknown agent address does not throw; the first returned name starts with ERROR.
        assertTrue(server().getLogFilesNames(999)[0].startsWith("ERROR"));
        // A null file name yields a Result with the ERROR code.
        assertEquals(Result.ERROR, server().getLogFile(ny.getAddress(), null, 7).getResultCode());
    }

    @Test
    void agentUpdateRunsEveryStageAndTakesTheNewVersion() throws Exception {
        // Address 1 is the local agent; the update needs it connected, so the test waits for that
        // first.
        Agent local = Agent.getAgentByAddress(1);
        waitFor("the local agent to connect", () -> local.getConnectionStatus() == 1);
        List<String> calls = new ArrayList<String>();
        // The tracker records the stage count, each stage end with its error code and the
        // completion code, and ignores progress.
        server().performAgentUpdate(1, new AgentUpdateTrackerIF() {
            public void setStages(String[] names) { calls.add("stages " + names.length); }
            public void stageStarted(int i) { calls.add("start " + i); }
            public void stageEnded(int i, ErrorCode err) { calls.add("end " + i + " " + err.toInt()); }
            public void updateProgress(int i, String text, int pct) { }
            public void updateCompleted(ErrorCode err) { calls.add("done " + err.toInt()); }
        });
        // Seven stages are announced, so stage indexes run 0 to 6; the last recorded entries are
        // the end of stage 6 and the completion, both with code 1.
        assertEquals("stages 7", calls.get(0));
        assertEquals("end 6 1", calls.get(calls.size() - 2));
        assertEquals("done 1", calls.get(calls.size() - 1));
        assertEquals("3.20.1", local.getAppVersion());
        assertEquals(1, local.getCfgState());
    }

    @Test
    void moveSubnetsChangesTheDevicesAndReportsEachOne() throws Exception {
        // Move results arrive as AgentMgr events: those with ID 1 carry a MoveSubnetsResults, and
        // the last one reports the move completed.
        List<SEvent> results = listen("AgentMgr");
        Agent target = addAgent("MoveTarget", "10.30.0.5");
        Subnet subnet = Subnet.getSubnetByIp("10.20.0.0");
        Agent former = Agent.getAgentByAddress(subnet.getAgentAddress());
        Hashtable<Dbid, Vector<Dbid>> moves = new Hashtable<Dbid, Vector<Dbid>>();
        moves.put(target.getDbid(), new Vector<Dbid>(List.of(subnet.getDbid())));
        // Moving the subnet to the target re-points the subnet and its interconnect devices, and
        // with these flags adds rows for the target's address to the devices' authMgr and
        // trapReceiver tables.
        server().moveSubnets(moves, true, false, true, false);
        assertEquals(target.getAddress(), subnet.getAgentAddress());
        assertEquals(target.getAddress(), InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.11").getAgentAddress());
        assertNotNull(SimulatedDevice.find("10.20.0.11").findRow("authMgr", "10.30.0.5"));
        assertNotNull(SimulatedDevice.find("10.20.0.12").findRow("trapReceiver", "10.30.0.5"));
        // Results are delivered asynchronously, so they are drained before the list is read.
        EventDelivery.drain();
        MoveSubnetsResults first = (MoveSubnetsResults) results.stream().filter(e -> e.getID() == 1).findFirst().get().getPayload();
        assertEquals("Added", first.getAddAuthMgrResult());
        assertEquals("", first.getRemoveAuthMgrResult());
        assertTrue(((MoveSubnetsResults) results.get(results.size() - 1).getPayload()).isCompleted());

        // Clearing both collections lets the move back be judged on its own events.
        results.clear();
        moves.clear();
        moves.put(former.getDbid(), new Vector<Dbid>(List.of(subnet.getDbid())));
        // With the flags reversed, moving the subnet back removes the target's device rows, and
        // the results report the removal.
        server().moveSubnets(moves, false, true, false, true);
        assertEquals(former.getAddress(), subnet.getAgentAddress());
        EventDelivery.drain();
        MoveSubnetsResults back = (MoveSubnetsResults) results.stream().filter(e -> e.getID() == 1).findFirst().get().getPayload();
        assertEquals("Removed", back.getRemoveAuthMgrResult());
        assertNull(SimulatedDevice.find("10.20.0.12").findRow("trapReceiver", "10.30.0.5"));
    }

    @Test
    void replaceHandsTheSubnetsAndSettingsToTheNewAgent() throws Exception {
        Agent old = addAgent("OldBox", "10.41.0.5");
        Agent fresh = addAgent("NewBox", "10.42.0.5");
        Subnet s = new Subnet();
        s.setSubnetIPAddress("10.41.0.0");
        s.setAgentAddress(old.getAddress());
        s.store();
        // A successful replace deletes the old agent and hands its subnet to the new one; the
        // Subnet instance read afterwards is the one stored above.
        assertTrue(server().replaceAgent(old.getAddress(), fresh.getAddress()));
        assertNull(Agent.getAgentByAddress(old.getAddress()));
        assertEquals(fresh.getAddress(), s.getAgentAddress());
        // Address 1, the local agent, is refused as a replacement and the call returns false.
        assertFalse(server().replaceAgent(fresh.getAddress(), 1), "the local agent cannot replace another");
    }

    @Test
    void anAgentThatReplacedAnotherIsNoCandidateAnyMore() throws Exception {
        Agent replacer = addAgent("Replacer", "10.45.0.5");
        assertTrue(server().replaceAgent(addAgent("Replaced", "10.45.0.6").getAddress(), replacer.getAddress()));
        AgentSettings settings = new AgentSettings();
        settings.load(AgentMgrUtil.getPreferencesDBPayload(replacer.getAddress()));
        // After a replace the replacer's settings record it as having been active.
        assertTrue(settings.getAgentBeenActive(), "the replace dialog offers only agents never active");
        // An agent that has been active is refused as a replacement, so this second replace
        // returns false.
        assertFalse(server().replaceAgent(addAgent("AlsoReplaced", "10.45.0.7").getAddress(), replacer.getAddress()));
    }

    @Test
    void syncAgentsHandsTheAdhocFilesToThePcmAgents() throws Exception {
        Agent a = addAgent("AdhocAgent", "10.20.0.5");
        // The agent is made operational first, so the restart reaches its simulated host.
        server().setAgentConfigurationState(a.getAddress(), 1);
        PreferencesDB file = new PreferencesDB();
        file.setType("AgentAdHocFile");
        // Ad hoc files with key1 PCM are the ones handed to the agents; the payload names the file
        // and its destination directory.
        file.setKey1("PCM");
        file.setPayload("Filename=policy.txt\nDestinationPath=config\n");
        file.store();
        server().restartAllAgents();
        // The simulated host records each ad hoc file as destination path plus file name.
        assertTrue(SimulatedAgent.getInstance().getHost("10.20.0.5").get("adhocFiles").contains("config/policy.txt"));
        // Removed so later tests do not hand this file out again.
        file.delete();
    }

    @Test
    void statusMonitorRollsCriticalDevicesUpToAgentAndGroup() throws Exception {
        InterconnectDevice d = InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.21");
        Agent a = Agent.getAgentByAddress(d.getAgentAddress());
        // A device status of 3 must roll up to status 2 on its agent and on the default region.
        d.setStatus(3);
        d.store();
        waitFor("the agent roll-up", () -> a.getRolledUpStatus() == 2);
        waitFor("the group roll-up", () -> Region.getRegionByName(Region.DEFAULT_NAME).getRolledUpStatus() == 2);
        // The status is acknowledged before it returns to 1, and the agent's roll-up then falls
        // back to 0.
        d.setIsStatusAcknowledged(true);
        d.setStatus(1);
        d.store();
        waitFor("the agent to be normal again", () -> a.getRolledUpStatus() == 0);
    }

    @Test
    void otherPartsReachTheAgentsThroughTheDispatcher() throws Exception {
        // Other components reach the agent manager through the server manager's registered
        // interface and its dispatcher.
        AgentMgrComponent c = (AgentMgrComponent) launcher().getServerMgr().getInterface("AgentMgrComponent");
        assertTrue(c.getOperationalAgents(null).contains(Agent.getAgentByAddress(1)));
        // A request to the AgentMgr service with operation 4 and an address; its reply payload is
        // an array whose first element is a time zone ID.
        Msg reply = c.getDispatcherIF().postAndWait(new Msg(new DAddr(0), new DAddr(1), "AgentMgr", 4,
                new Object[] { "127.0.0.1" }), 5000);
        assertEquals("America/Los_Angeles", ((Object[]) reply.getPayload())[0]);
        // A message for a service nobody registered comes back in the REPLY_ERROR category.
        Msg refused = c.getDispatcherIF().postAndWait(new Msg(new DAddr(0), new DAddr(1), "NoSuchService", 1, null), 5000);
        assertEquals(Msg.REPLY_ERROR, refused.getCategory());
    }

    @Test
    void cloneCopiesTheSourceAndItsSettings() throws Exception {
        Agent src = addAgent("CloneSource", "10.43.0.5");
        // Settings with a non-default latency warning and the active flag set, so the clone can
        // show which values it copies and which it resets.
        AgentSettings as = new AgentSettings();
        as.setLatencyWarning(77);
        as.setAgentBeenActive(true);
        PreferencesDB row = new PreferencesDB();
        row.setType("AgentSettings");
        row.setKey1(String.valueOf(src.getAddress()));
        row.setKey2("AgentMgrContributor");
        row.setPayload(as.store().toString());
        row.store();
        com.hp.jcore.util.PropertyDB cfg = new com.hp.jcore.util.PropertyDB("AgentPDB");
        cfg.setString(null, "Name", "CloneCopy");
        cfg.setString(null, "ip_address", "10.43.0.6");
        // The new agent's name and address come from the property DB; the source supplies its
        // region and settings.
        server().cloneAgent(src.getAddress(), cfg, true);
        Agent copy = Agent.getAgentByNameIgnoreCase("CloneCopy");
        assertEquals(src.getRegion(), copy.getRegion());
        AgentSettings copied = new AgentSettings();
        copied.load(AgentMgrUtil.getPreferencesDBPayload(copy.getAddress()));
        assertEquals(77, copied.getLatencyWarning());
        // The latency warning is copied, but the clone starts as never active.
        assertFalse(copied.getAgentBeenActive(), "a clone has never been active");
    }
}
