/*
 * Tests the standalone updater in two ways. The first picks AU_APP from the local listing and
 * applies it. It expects the index download to report 4 while the install is pending, then waits
 * for the status file to carry a Message. It then checks that message, the installed file and the
 * history entry's account and mode. The second builds AutoUpdateApp directly from command-line
 * arguments, with a settings file that names only the traffic service and an update config that
 * does not exist. It expects run to throw IOException after stopping the traffic service and
 * starting it again, and to leave a status file behind.
 */
package com.hp.nis.autoupdate.server;

import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.UpdateData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Updates that stop the services are installed by the updater the server starts on its own. */
class AutoUpdateAppTest {
    @Test
    void updaterInstallsRecordsAndReports() throws Exception {
        launcher();
        pkg(new File(DOWNLOADS), "AU_APP", descrip("AU_APP", "au_app.zip", "StopServices=ALL"));
        // Only the AU_APP entries are kept, so any other package in the download folder is not
        // applied.
        Vector updates = new Vector();
        for (Object o : server().getUpdatesLocal(CLIENT, DOWNLOADS)) {
            if (((UpdateData) o).getPatchId().equals("AU_APP")) {
                updates.add(o);
            }
        }
        apply(updates, false);
        // While the apply is pending, downloadUpdatesFile answers 4, which the message labels as
        // scheduled.
        assertEquals(4, server().downloadUpdatesFile(CLIENT), "scheduled");
        File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
        waitFor("the updater's status", () -> {
            try {
                // The wait is for a Message entry, not the patch id, because the next check reads
                // that message.
                return status.isFile() && Files.readString(status.toPath()).contains("Message=");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // A null section reads the top-level Message key of the status file.
        assertTrue(new PropertyDB(status).getString(null, "Message", "").contains("Update AU_APP was installed"));
        assertEquals("installed by AU_APP", Files.readString(new File(INSTALLED, "AU_APP.txt").toPath()));
        PropertyDB history = new PropertyDB(new File("config/update_history.prp"));
        // History entries are keyed by KEY plus the patch id and record the account and the
        // install mode.
        assertEquals("tester", history.getString(KEY + ".AU_APP", "Account"));
        assertEquals("MANUAL", history.getString(KEY + ".AU_APP", "Mode"));
    }

    @Test
    void updaterStartsTheServicesAgainWhenItFails() throws Exception {
        launcher();
        String traffic = "./config/traffic-service.conf";
        INSTALLED.mkdirs();
        File settings = new File(INSTALLED, "updater-settings.prp");
        // The settings are built in memory and then stored to the file passed with -srvcfg.
        PropertyDB cfg = new PropertyDB("settings");
        cfg.setString("CONFIG_PARAMS.SERVICES.TRAFFIC", "CONFIG_FILE", traffic);
        cfg.store(settings, true);
        File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
        // Any status file from before is removed, so the final isFile check proves this run wrote
        // it.
        status.delete();
        assertTrue(ServiceController.startService(traffic));
        String before = servicePid(traffic);
        try {
            // -updcfg names a file that does not exist, -files lists AU_NONE with a trailing
            // comma, and -stop all asks for every service to be stopped.
            AutoUpdateApp app = new AutoUpdateApp(AutoUpdateApp.parse(new String[] {"-srvcfg", settings.getPath(),
                "-updcfg", new File(DOWNLOADS, "missing.prp").getPath(), "-files", "AU_NONE,", "-stop", "all"}));
            // run must fail with IOException; the checks after it show the service was still
            // restarted and the status still written.
            assertThrows(IOException.class, app::run);
            assertNotNull(servicePid(traffic), "started again");
            assertNotEquals(before, servicePid(traffic), "stopped first");
            assertTrue(status.isFile());
        } finally {
            ServiceController.stopService(traffic);
            // The status file is removed so the startup test, which requires it to be absent, does
            // not pick it up.
            status.delete();
        }
    }
}
