/*
 * Drives the configuration manager's server jobs (scan, CLI, deploy, licensing, export and import,
 * change logging) against simulated devices through the shared setup helpers. Each job is started
 * with a fresh key token from server(), and a Progress built for that token and progress kind
 * collects the job's events, which the test then reads as CLI, deploy or plain payloads. Tests
 * that change shared state, such as device credentials or simulator values, either restore it or
 * only assert on what their own step changed.
 */
package com.hp.nis.cfgmgr;

import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cfgmgr.drivers.FeatureInfo;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The jobs of the configuration manager's server interface, from the server as the launcher starts it. */
class ServerJobsTest {
    /**
     * Address of the simulated device that the deploy tests change and rescan.
     */
    private static final String AP = "10.20.0.21";

    @Test
    void keyTokensAreUniquePerJob() throws Exception {
        int a = server().getUniqueKeyToken();
        int b = server().getUniqueKeyToken();
        // Two calls in a row must give increasing tokens; the jobs below rely on each token
        // telling one job's events apart from another's.
        assertTrue(b > a);
    }

    @Test
    void scanStoresTheConfigurationAndAnEventOnlyWhenItChanged() throws Exception {
        scan(EDGE);
        ConfigHistory h = device(EDGE).getConfigHistory();
        // Asking for the event in effect at the current time gives the latest stored
        // configuration.
        ConfigEvent e = h.getConfigEvent(new Date());
        assertTrue(e.getSwCfgInEffect().getConfigText().contains("hostname \"" + sim(EDGE).get("sysName") + "\""));
        assertEquals(sim(EDGE).get("firmware"), e.getOsCfgInEffect().getOsVersion());
        int before = h.getConfigEvents().size();
        // The second scan reads the same device state, so the event count stays where it was.
        scan(EDGE);
        assertEquals(before, h.getConfigEvents().size(), "an unchanged device adds no event");

        // Changing one simulator value makes the next scan differ, so exactly one event is added,
        // and only its software part is new.
        sim(EDGE).set("sysLocation", "Building B");
        scan(EDGE);
        assertEquals(before + 1, h.getConfigEvents().size());
        ConfigEvent last = h.getConfigEvent(new Date());
        assertTrue(last.getSwChild().getConfigText().contains("Building B"));
        assertNull(last.getHwChild(), "the hardware did not change");
        assertEquals(0, h.getLastScanResult());
    }

    /**
     * Starts a CLI job and returns its first CLI progress event as a payload. The Progress is
     * created before the request is sent, so it is already listening when the job's first event
     * arrives.
     */
    private static CfgMgrCliPayload cli(String ip, String... commands) throws Exception {
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.CLIProgress, token);
        srv.sendCliCommands(token, device(ip).getDbid(), commands, "cli", false, true, "tester", "localhost");
        return new CfgMgrCliPayload(p.await().get(0));
    }

    @Test
    void cliCommandsRunOnTheDeviceAndTheConfigurationIsCaptured() throws Exception {
        CfgMgrCliPayload out = cli(CORE, "hostname core-cli", "show version");
        assertEquals(0, out.getResultCode());
        assertTrue(out.getText().contains("GT Switch 5406 firmware"), out.getText());
        // "Successful>" is part of the device's CLI transcript and shows that the session went
        // through.
        assertTrue(out.getText().contains("Successful>"), out.getText());
        assertEquals("core-cli", sim(CORE).get("sysName"));
        assertTrue(device(CORE).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText()
                .contains("hostname \"core-cli\""));
        // Running the commands also captures the configuration, so the scan result of the history
        // is reset to 0 as after a plain scan.
        assertEquals(0, device(CORE).getConfigHistory().getLastScanResult(), "the capture is a successful scan");
    }

    @Test
    void aRefusedCliLoginFailsAndCommandsRunAtTheLevelReached() throws Exception {
        DeviceSecurityInfo si = device(CORE).getDeviceSecurityInfo();
        String user = si.getCliManagerUsername();
        String password = si.getCliManagerPassword();
        String name = sim(CORE).get("sysName");
        // The security info object is shared by every test that logs in to CORE, so the finally
        // block puts the original user and password back even when an assertion fails.
        try {
            si.setCliManagerPassword("wrong");
            assertEquals(CfgMgrCliPayload.CM_CLI_LOGINFAILURE, cli(CORE, "show version").getResultCode());
            si.setCliManagerUsername("operator");
            si.setCliManagerPassword("core-opr");
            // The operator login succeeds but stays below manager level, so the device refuses the
            // hostname command and sysName keeps the value read before the try.
            CfgMgrCliPayload out = cli(CORE, "hostname core-opr");
            assertTrue(out.getText().contains("manager level needed"), out.getText());
            assertEquals(name, sim(CORE).get("sysName"));
        } finally {
            si.setCliManagerUsername(user);
            si.setCliManagerPassword(password);
        }
    }

    @Test
    void deployPutsTheConfigurationOnTheDeviceAndRescansIt() throws Exception {
        scan(AP);
        // The deployed text is the stored configuration with the location replaced by "Lobby" and
        // "vlan 20" appended, so both changes can be looked for after the rescan.
        String cfg = device(AP).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText()
                .replace(sim(AP).get("sysLocation"), "Lobby") + "vlan 20\n";
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.DeployProgress, token);
        srv.sendConfig(token, device(AP).getDbid(), cfg, "deploy", CfgMgrScpConstants.CFGMGR_SCP_ONLY, false, "tester",
                "localhost");
        List<PropertyDB> events = p.await();
        CfgMgrDeployPayload last = new CfgMgrDeployPayload(events.get(events.size() - 1));
        // The last deploy event carries "<Complete>"; on failure, the message shows every event
        // text.
        assertEquals("<Complete>", last.getText(), texts(events));
        assertEquals("Lobby", sim(AP).get("sysLocation"));
        String now = device(AP).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText();
        assertTrue(now.contains("vlan 20") && now.contains("Lobby"), now);
    }

    @Test
    void deployOverScpOnlyFailsOnADeviceWithoutSsh() throws Exception {
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.DeployProgress, token);
        // EDGE is deployed over SCP only; the last event's result code must be 2, an SSH failure
        // must appear, and sysName must not become "x".
        srv.sendConfig(token, device(EDGE).getDbid(), "hostname \"x\"\n", "deploy", CfgMgrScpConstants.CFGMGR_SCP_ONLY,
                false, "tester", "localhost");
        List<PropertyDB> events = p.await();
        assertEquals(2, new CfgMgrDeployPayload(events.get(events.size() - 1)).getResultCode());
        assertTrue(texts(events).contains("SSH Connection Failed"), texts(events));
        assertNotEquals("x", sim(EDGE).get("sysName"));
    }

    @Test
    void aRefusedConfigurationEndsTheDeployWithOneLastEventAfterTheReason() throws Exception {
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.DeployProgress, token);
        // A whitespace-only configuration over TFTP makes the device refuse it.
        srv.sendConfig(token, device(AP).getDbid(), " \n", "deploy", CfgMgrScpConstants.CFGMGR_TFTP_ONLY, false, "tester",
                "localhost");
        // Reads the collected events directly instead of calling await, so the test can wait past
        // the first completed event and count completions.
        List<PropertyDB> events = p.events;
        waitFor(() -> events.stream().anyMatch(e -> new CfgMgrPayload(e).getProgressComplete()), 20000);
        // The extra 300 ms gives a second completion event time to arrive before the listener is
        // removed; the count that follows must still be 1.
        Thread.sleep(300);
        events().removeServerListener("CfgMgrServer", p);
        assertEquals(1, events.stream().filter(e -> new CfgMgrPayload(e).getProgressComplete()).count(), texts(events));
        assertTrue(texts(events).contains("invalid configuration"), texts(events));
    }

    @Test
    void licensingGetsTheHardwareIdFromTheDevice() throws Exception {
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.LicProgress, token);
        srv.licenseOptSoftware(token, device(CORE).getDbid(), "REG-1", "Premium Routing", "test", false, "tester",
                "localhost");
        String all = texts(p.await());
        // The hardware ID in the progress text joins an identifier from the device with the
        // feature name.
        assertTrue(all.contains("Hardware ID is 'HWID-001A4B200011-Premium Routing'"), all);
    }

    @Test
    void unlicensingUninstallsOnTheDeviceThenReportsThePortalRefusal() throws Exception {
        // A feature row whose second column is "1" is what the uninstall acts on; afterwards the
        // simulator holds "0" there, even though the portal step fails.
        sim(CORE).addRow("feature", new String[] { "Premium Routing", "1", "" });
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.LicProgress, token);
        srv.unlicenseOptSoftware(token, device(CORE).getDbid(), false, "Premium Routing", false, null, "tester", "localhost");
        String all = texts(p.await());
        assertTrue(all.contains("Feature group uninstall key is 'UKEY-"), all);
        assertTrue(all.contains("Failed to retrieve new registration ID"), all);
        assertEquals("0", sim(CORE).findRow("feature", "Premium Routing")[1]);
    }

    @Test
    void licencePackagesAndUninstallKeysComeFromTheDevice() throws Exception {
        // The package status and uninstall key come from this simulator row: status "0" and key
        // "UKEY-42".
        sim(CORE).addRow("feature", new String[] { "Premium Routing", "0", "UKEY-42" });
        CmFeatureList pkgs = server().getLicensePkgsStatus(device(CORE).getDbid());
        FeatureInfo[] f = pkgs.getFeatureList();
        assertEquals("Premium Routing", f[0].getFeatureName());
        assertEquals(0, f[0].getLicenseStatus());
        assertEquals("UKEY-42", server().getUnlicenseKeys(device(CORE).getDbid()).getFeatureList()[0].getUninstallKey());
    }

    @Test
    void exportWritesEveryStoredConfigurationToFilesAndImportReadsThemBack() throws Exception {
        scan(EDGE);
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.ImportExportProgress, token);
        srv.exportConfigs(token, Collections.singletonList(device(EDGE).getDbid()));
        p.await();
        // Export writes one file per stored part into config/devConfig/export; the test picks the
        // files whose names start with the prefix it expects for the exported device, then the
        // software file among them.
        File[] files = new File("config/devConfig/export").listFiles((d, n) -> n.startsWith("10_20_0_12_"));
        assertTrue(files.length >= 3, "Sw, Hw and Os files");
        File sw = null;
        for (File f : files) {
            if (f.getName().endsWith("_SwCfg.cfg")) {
                sw = f;
            }
        }
        assertTrue(new String(Files.readAllBytes(sw.toPath())).contains("hostname"));

        File in = new File("config/devConfig/import");
        in.mkdirs();
        // The import directory is emptied first, so the import sees only the files copied from
        // this export.
        for (File f : in.listFiles()) {
            f.delete();
        }
        for (File f : files) {
            Files.copy(f.toPath(), new File(in, f.getName()).toPath());
        }
        token = srv.getUniqueKeyToken();
        p = new Progress(CfgMgrPayload.ImportExportProgress, token);
        srv.importConfigs(token, true, Collections.singletonList(device(EDGE).getDbid()));
        String all = texts(p.await());
        ConfigEvent e = device(EDGE).getConfigHistory().getConfigEvent(new Date());
        assertNotNull(e, all);
        // After the import the latest event in the history again holds a software configuration
        // with a hostname.
        assertTrue(e.getSwCfgInEffect().getConfigText().contains("hostname"), all);
    }

    @Test
    void turningOffChangeLoggingStopsTheChangedConfigurationEvent() throws Exception {
        scan(EDGE);
        java.util.List<Object> changed = new java.util.concurrent.CopyOnWriteArrayList<Object>();
        com.hp.jcore.eventserver.LocalEventListener l = new com.hp.jcore.eventserver.LocalEventListener() {
            public void processEvent(com.hp.jcore.eventserver.SEvent e) {
                changed.add(e.getPayload());
            }
        };
        events().addListener("CfgMgrChangedCfg", l);
        // With diff logging off, a changed scan posts no "CfgMgrChangedCfg" event; turning it back
        // on and changing sysContact again gives exactly one.
        server().setLogScanDiffs(false);
        server().adjustScanThreadPoolSize(2);
        sim(EDGE).set("sysContact", "nobody");
        scan(EDGE);
        assertTrue(changed.isEmpty());
        server().setLogScanDiffs(true);
        sim(EDGE).set("sysContact", "somebody");
        scan(EDGE);
        assertEquals(1, changed.size());
        events().removeListener("CfgMgrChangedCfg", l);
    }
}
