/*
 * Tests the update server's client calls, its startup reading of the updater status, its
 * automation policy and its scheduled check. Before all tests, a site index is written with three
 * packages: AU_SEED, AU_OLD marked obsolete, and AU_R1. Apply tests build packages in the download
 * folder and check the installed files, the history, the service pids, the driver reload count and
 * the final event. Events are collected by a listener on AutomaticUpdateEvents.
 * EventDelivery.drain is called before events are checked, so queued deliveries have arrived. The
 * tests share the download folder, the installed folder and the status file, and each uses its own
 * patch ids.
 */
package com.hp.nis.autoupdate.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.UpdateData;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.doloader.tornado.DevClass;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The update server's calls and its scheduled and startup work. */
class AutoUpdateServerTest {
    /**
     * Expected event texts come from the server's own bundle, so the checks follow whatever the
     * bundle says.
     */
    private static final ResourceBundle RES = ResourceBundle.getBundle("com.hp.nis.autoupdate.server.resources.Res");

    @BeforeAll
    static void start() throws Exception {
        launcher();
        // The site index holds three entries. AU_OLD carries State=Obsolete, and AU_SEED appears
        // in the install history checked below.
        Files.writeString(new File(SITE, "updates.prp").toPath(), "Updates {\n"
                + descrip("AU_SEED", "au_seed.zip") + descrip("AU_OLD", "au_old.zip", "State=Obsolete")
                + descrip("AU_R1", "au_r1.zip") + "}\n");
    }

    /**
     * Each call registers a new listener and returns its list; CopyOnWriteArrayList lets the
     * delivery thread add while the test reads.
     */
    private static List<SEvent> broadcasts() throws Exception {
        List<SEvent> got = new CopyOnWriteArrayList<SEvent>();
        events().addServerListener("AutomaticUpdateEvents", new LocalEventListener() {
            public void processEvent(SEvent e) {
                got.add(e);
            }
        });
        return got;
    }

    @Test
    void startupPostsTheUpdaterMessage() throws Exception {
        File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
        // The file must be absent here, because the server's startup read would already have
        // consumed it.
        assertFalse(status.exists(), "read at startup");
        PropertyDB db = new PropertyDB("status");
        // The message ends with <BR>; the broadcast payload is expected to carry "\r\n" in its
        // place, with event id 32768.
        db.setString(null, "Message", "Update AU_1 was installed.<BR>");
        db.store(status, true);
        List<SEvent> got = broadcasts();
        ((AutoUpdateServer) server()).loadConfigProps(launcher().getServerMgr().getComponentInfo("AutomaticUpdateServerComponent"));
        assertFalse(status.exists());
        EventDelivery.drain();
        assertTrue(got.stream().anyMatch(e -> e.getID() == 32768 && "Update AU_1 was installed.\r\n".equals(e.getPayload())));
    }

    @Test
    void policyIsCreatedAtStart() {
        Automation a = Automation.getAutomationByName("AutomaticUpdateServerComponent");
        // At start, the policy's action has OperatingMode 1, its trigger has a WEEKLY schedule,
        // and capability 1025 is the update server's.
        assertEquals("1", a.getActionInstance(0).getParentActionConfiguration().getProperty("Autoupdate", "OperatingMode"));
        assertTrue(a.getTriggerInstance(0).getParentTriggerConfiguration().getProperty("SCHEDULE_DB", "SCHEDULE_SPEC").startsWith("WEEKLY"));
        assertTrue(AutomationServer.getActionCapability(1025) instanceof AutoUpdateActionServerCapability);
    }

    @Test
    void serverAddressAndHistory() throws Exception {
        assertEquals(JCoreFramework.getLocalHost().getHostAddress(), server().getServerIpAddress(CLIENT));
        // The first history entry is AU_SEED, installed manually by "installer"; getPatchInfo also
        // starts with it.
        UpdateHistoryData seed = (UpdateHistoryData) server().getUpdatesHistory(CLIENT).get(0);
        assertEquals("AU_SEED", seed.getPatchId());
        assertEquals("installer", seed.getUser());
        assertEquals(UpdateHistoryData.MANUAL_MODE, seed.getUpdateMode());
        assertTrue(server().getPatchInfo().startsWith("AU_SEED"));
    }

    @Test
    void indexIsDownloadedFromTheSite() throws Exception {
        // 0 means the index was fetched; with the site index moved away, the same call answers 2.
        assertEquals(0, server().downloadUpdatesFile(CLIENT));
        assertTrue(new File(DOWNLOADS, "updates.prp").isFile());
        File index = new File(SITE, "updates.prp");
        File moved = new File(SITE, "moved.prp");
        // The index is renamed rather than deleted, so the finally block can restore it for the
        // other tests.
        index.renameTo(moved);
        try {
            assertEquals(2, server().downloadUpdatesFile(CLIENT));
        } finally {
            moved.renameTo(index);
        }
    }

    @Test
    void updatesLeaveOutInstalledAndObsoleteOnes() throws Exception {
        assertEquals(0, server().downloadUpdatesFile(CLIENT));
        Vector updates = server().getUpdates(CLIENT);
        // Of the three index entries only AU_R1 remains: AU_SEED is already in the history and
        // AU_OLD is obsolete.
        assertEquals(1, updates.size());
        assertEquals("AU_R1", ((UpdateData) updates.get(0)).getPatchId());
        assertEquals("au_r1.zip", ((UpdateData) updates.get(0)).getUpdateFile());
    }

    @Test
    void localPackagesAreListedWhenTheirNameMatches() throws Exception {
        File dir = new File(DOWNLOADS);
        pkg(dir, "AU_L1", descrip("AU_L1", "au_l1.zip"));
        // AU_L2 declares other.zip as its file, so it does not match its name and is not listed.
        pkg(dir, "AU_L2", descrip("AU_L2", "other.zip"));
        Vector updates = server().getUpdatesLocal(CLIENT, DOWNLOADS);
        assertEquals(1, only(updates, "AU_L1").size());
        assertEquals(0, only(updates, "AU_L2").size());
        PropertyDB manual = new PropertyDB(new File(dir, "manual_updates.prp"));
        // Listed local packages are recorded in manual_updates.prp under KEY plus the patch id,
        // with their file name.
        assertEquals("au_l1.zip", manual.getString(KEY + ".AU_L1", "FileName"));
    }

    @Test
    void appliedPackageRunsItsScriptAndIsRecorded() throws Exception {
        INSTALLED.mkdirs();
        // The script has two processes. The second carries a ComponentsPresent condition naming a
        // component that is absent, so skipped.flag must never appear. The replace below renames
        // the Run block to LaunchProcess1.
        String script = "Script {\n Run {\n  Index=1\n  Executable=touch\n  CliParams=script-ran.flag\n"
                + "  WorkingDirectory=" + INSTALLED.getName() + "\n }\n LaunchProcess2 {\n  Index=2\n"
                + "  Executable=touch\n  CliParams=skipped.flag\n  WorkingDirectory=" + INSTALLED.getName() + "\n"
                + "  Conditions {\n   ComponentsPresent=NoSuchComponent\n  }\n }\n}\n";
        pkg(new File(DOWNLOADS), "AU_S1", descrip("AU_S1", "au_s1.zip", "OnCompleteAction=RELOAD_DRIVERS"),
                DOWNLOADS + "au_s1/bin/execscript.prp", script.replace("Run {", "LaunchProcess1 {"));
        // The count is taken first because OnCompleteAction=RELOAD_DRIVERS should raise it by
        // exactly one.
        int reloads = DevClass.getReloadCount();
        List<SEvent> got = apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_S1"), false);
        assertEquals("installed by AU_S1", Files.readString(new File(INSTALLED, "AU_S1.txt").toPath()));
        assertTrue(new File(INSTALLED, "script-ran.flag").exists());
        assertFalse(new File(INSTALLED, "skipped.flag").exists());
        assertEquals(reloads + 1, DevClass.getReloadCount());
        assertTrue(inHistory("AU_S1"));
        // The last event is the completion report: id 16 with the success text.
        SEvent done = got.get(got.size() - 1);
        assertEquals(16, done.getID());
        assertEquals(RES.getString("auto_server_success_text"), new AutoUpdatePayload((PropertyDB) done.getPayload()).getDescription());
    }

    @Test
    void trafficServiceUpdateStopsAndRestartsTheService() throws Exception {
        String conf = "./config/traffic-service.conf";
        assertTrue(ServiceController.startService(conf));
        String before = servicePid(conf);
        try {
            pkg(new File(DOWNLOADS), "AU_T1", descrip("AU_T1", "au_t1.zip", "StopServices=TRAFFIC_SERVICES"));
            apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_T1"), false);
            assertEquals("installed by AU_T1", Files.readString(new File(INSTALLED, "AU_T1.txt").toPath()));
            assertTrue(inHistory("AU_T1"));
            assertNotNull(servicePid(conf), "started again");
            assertNotEquals(before, servicePid(conf), "stopped first");
        } finally {
            ServiceController.stopService(conf);
        }
    }

    @Test
    void agentUpdatePackageUpdatesTheAgents() throws Exception {
        Agent local = Agent.getAgentByAddress(1);
        // The package is bound to agent id 1, so the local agent must be connected (status 1)
        // before the update is applied.
        waitFor("the local agent to connect", () -> local.getConnectionStatus() == 1);
        pkg(new File(DOWNLOADS), "AU_AG", descrip("AU_AG", "au_ag.zip", "ComponentID=GALSATIX_IDM_AGENT",
                "PlatformType=PCM", "ProductVersion=3.20.1"));
        Vector updates = only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_AG");
        assertEquals(1L, ((UpdateData) updates.get(0)).getAgentId());
        apply(updates, false);
        // A successful agent update sets the agent's version to the package's ProductVersion,
        // 3.20.1.
        assertEquals("3.20.1", local.getAppVersion());
        assertTrue(inHistory("AU_AG"));
    }

    @Test
    void failedPackageIsRolledBack() throws Exception {
        File old = new File(INSTALLED, "AU_BAD.txt");
        INSTALLED.mkdirs();
        Files.writeString(old.toPath(), "old");
        // A plain file sits where the package needs a folder, so extracting blocker/x.txt fails.
        Files.writeString(new File(INSTALLED, "blocker").toPath(), "a file where the package wants a folder");
        pkg(new File(DOWNLOADS), "AU_BAD", descrip("AU_BAD", "au_bad.zip"), INSTALLED.getName() + "/blocker/x.txt", "x");
        List<SEvent> got = apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_BAD"), false);
        // After the rollback, the old content is back and no _old backup copy remains.
        assertEquals("old", Files.readString(old.toPath()));
        assertFalse(new File(INSTALLED, "AU_BAD.txt_old").exists());
        assertFalse(inHistory("AU_BAD"));
        SEvent done = got.get(got.size() - 1);
        assertEquals(RES.getString("auto_server_failed_text"), new AutoUpdatePayload((PropertyDB) done.getPayload()).getDescription());
    }

    @Test
    void failedPackageKeepsTheInstalledFilesItDidNotReach() throws Exception {
        // The package would overwrite this file with "new"; after the failure it must still read
        // "old".
        File kept = new File(INSTALLED, "AU_BAD2.keep");
        INSTALLED.mkdirs();
        Files.writeString(kept.toPath(), "old");
        Files.writeString(new File(INSTALLED, "blocker2").toPath(), "a file where the package wants a folder");
        pkg(new File(DOWNLOADS), "AU_BAD2", descrip("AU_BAD2", "au_bad2.zip"),
                INSTALLED.getName() + "/blocker2/x.txt", "x", INSTALLED.getName() + "/AU_BAD2.keep", "new");
        apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_BAD2"), false);
        assertEquals("old", Files.readString(kept.toPath()));
        assertFalse(new File(INSTALLED, "AU_BAD2.txt").exists());
        assertFalse(inHistory("AU_BAD2"));
    }

    @Test
    void packageScriptWritingMuchToStandardErrorIsWaitedFor() throws Exception {
        // dd writes 256 blocks of 1024 bytes, 262144 bytes in all, to standard error; the apply
        // must still finish within 60 seconds.
        String script = "Script {\n LaunchProcess1 {\n  Index=1\n  Executable=dd\n"
                + "  CliParams=if=/dev/zero of=/dev/stderr bs=1024 count=256\n }\n}\n";
        pkg(new File(DOWNLOADS), "AU_S2", descrip("AU_S2", "au_s2.zip"), DOWNLOADS + "au_s2/bin/execscript.prp", script);
        assertTimeoutPreemptively(Duration.ofSeconds(60),
                () -> apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_S2"), false));
        assertTrue(inHistory("AU_S2"));
    }

    @Test
    void scheduledCheckTellsTheClientsByOperatingMode() throws Exception {
        List<SEvent> got = broadcasts();
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setActionTypeId(AutoUpdateServer.AUTOUPDATE_TYPE_UID);
        // The scheduled action is run directly with the update type id, as its trigger would run
        // it.
        AutomationServer.getActionCapability(1025).executeAction(aed);
        EventDelivery.drain();
        assertTrue(got.stream().anyMatch(e -> RES.getString("auto_server_updates_available_text").equals(e.getPayload())));
        // The list is cleared so the second check is judged on its own events.
        got.clear();
        // Event 16384 with payload "2" changes the operating mode; after that, the same check must
        // broadcast no event with id 32768.
        events().postServerEvent(new SEvent("AutomaticUpdateEvents", 16384, "2"));
        EventDelivery.drain();
        AutomationServer.getActionCapability(1025).executeAction(aed);
        EventDelivery.drain();
        assertTrue(got.stream().noneMatch(e -> e.getID() == 32768));
    }
}
