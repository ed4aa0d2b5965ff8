/*
 * Checks that a package asking to stop every service except the database keeps the database
 * process alive while the other services are restarted. The test registers a long-running database
 * service in the component's settings and starts it together with the traffic service, recording
 * both process ids. It then applies the package and waits until the updater's status file names
 * it. Last, it compares the process ids: the same id for the database, a new one for traffic. Both
 * services are stopped in the finally block, whatever the outcome.
 */
package com.hp.nis.autoupdate.server;

import static com.hp.nis.autoupdate.AutoUpdateSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Updates that keep the database running are installed by the updater with the other services stopped. */
class AutoUpdateAppAllButDatabaseTest {
    @Test
    void updaterKeepsTheDatabaseRunningAndRestartsTheOthers() throws Exception {
        launcher();
        INSTALLED.mkdirs();
        String db = new File(INSTALLED, "database.conf").getPath();
        String traffic = "./config/traffic-service.conf";
        // The database service runs a five-minute sleep, so its process stays alive across the
        // update and keeps one pid.
        Files.writeString(new File(db).toPath(), "wrapper.name=database\nwrapper.command=sleep 300\n");
        PropertyDB settings = new PropertyDB(new File("config/AutomaticUpdateServerComponent.prp"));
        // ISDB=true marks this entry as the database service; the settings are stored before any
        // service starts or the update runs.
        settings.setString("CONFIG_PARAMS.SERVICES.DB", "CONFIG_FILE", db);
        settings.setString("CONFIG_PARAMS.SERVICES.DB", "ISDB", "true");
        settings.setString("CONFIG_PARAMS.SERVICES.DB", "ID", "3");
        settings.store(true);
        // Both services must be running, or the pid comparisons below prove nothing.
        assertTrue(ServiceController.startService(db) && ServiceController.startService(traffic));
        String dbPid = servicePid(db);
        String trafficPid = servicePid(traffic);
        try {
            pkg(new File(DOWNLOADS), "AU_XDB", descrip("AU_XDB", "au_xdb.zip", "StopServices=ALL_EXCEPT_DB"));
            apply(only(server().getUpdatesLocal(CLIENT, DOWNLOADS), "AU_XDB"), false);
            File status = new File(DOWNLOADS, "autoupdatestatus.pdb");
            // The updater works apart from the test thread, so the test polls until the status
            // file exists and mentions the package.
            waitFor("the updater's status", () -> {
                try {
                    // A missing or half-written file makes the read fail; returning false simply
                    // keeps polling.
                    return status.isFile() && Files.readString(status.toPath()).contains("AU_XDB");
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            assertEquals("installed by AU_XDB", Files.readString(new File(INSTALLED, "AU_XDB.txt").toPath()));
            // An unchanged pid shows the database process was never stopped.
            assertEquals(dbPid, servicePid(db), "the database kept running");
            assertNotNull(servicePid(traffic));
            // A different pid shows the traffic service was stopped and then started again.
            assertNotEquals(trafficPid, servicePid(traffic), "the traffic service was stopped and started again");
        } finally {
            ServiceController.stopService(db);
            ServiceController.stopService(traffic);
        }
    }
}
