/*
 * Steps through the backup and restore server in the order of real use: setup and path checks, a
 * backup to a temp directory, a look inside the zip, a restart that reads the last result, version
 * checks, a restore and its effects, then failure cases. The order is needed because the backup
 * test sets s_zip, which later tests read and restore. start seeds a marker row in
 * storableattributes that the backup captures and the restore brings back; cleanUp removes it and
 * the licence row. The backup and restore programs report through a Result file, which each test
 * deletes before a run and reads with waitForResult.
 */
package com.hp.nis.backuprestore.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.backuprestore.BackupRestoreSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.client.BackupRestoreWizard;
import com.hp.nis.backuprestore.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The server calls in the order a backup and a restore use them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupRestoreServerTest {
    /**
     * Six plug-in version and update values passed through to performBackup; the manifest check
     * later expects Not Available.
     */
    private static final String[] NO_PLUGINS = { "Not Available", "No AutoUpdate", "Not Available", "No AutoUpdate",
            "Not Available", "No AutoUpdate" };
    @TempDir
    static Path s_dir;
    private static File s_zip;

    @BeforeAll
    static void start() throws Exception {
        launcher();
        sql("DELETE FROM storableattributes WHERE name='backup.test'");
        // The value before is what the restore must bring back after a later test changes it to
        // after.
        sql("INSERT INTO storableattributes (dbid, name, value) VALUES (1, 'backup.test', 'before')");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        sql("DELETE FROM storableattributes WHERE name='backup.test'");
        sql("DELETE FROM licensetable WHERE feature='backup.test'");
    }

    private static void sql(String statement) throws Exception {
        try (Connection c = db()) {
            c.createStatement().executeUpdate(statement);
        }
    }

    private static void performBackup(String path) throws Exception {
        server().performBackup(path, "1.0", "No AutoUpdate", NO_PLUGINS[0], NO_PLUGINS[1], NO_PLUGINS[2],
                NO_PLUGINS[3], NO_PLUGINS[4], NO_PLUGINS[5]);
    }

    @Test
    @Order(1)
    void initializeMakesTheRemoteObject() throws Exception {
        assertTrue(server() instanceof BackupRestoreServerImpl);
        assertSame(launcher().getServerMgr().getInterface("EVENT_SERVER"), BackupRestoreServerComponent.getEventServer());
        assertFalse(BackupRestoreServerComponent.isNNMVersion(), "no discovery component, so no NNM");
    }

    @Test
    @Order(2)
    void noBackupYetGivesAnEmptyPath() throws Exception {
        // With no backup taken, the server reports None while the wizard shows an empty path and
        // file name.
        assertEquals("None", server().getPath());
        BackupRestoreWizard wiz = new BackupRestoreWizard();
        assertEquals("", wiz.getServerPath());
        assertEquals("", wiz.getBackupFileName());
    }

    @Test
    @Order(3)
    void checkLocalKnowsThisMachine() throws Exception {
        // Only the loopback address counts as this machine here.
        assertTrue(server().checkLocal("127.0.0.1"));
        assertFalse(server().checkLocal("192.0.2.1"));
    }

    @Test
    @Order(4)
    void validatePathNeedsAWritableDirectory() throws Exception {
        assertTrue(server().validatePath(s_dir.toString()));
        assertFalse(server().validatePath(s_dir.resolve("missing").toString()));
    }

    @Test
    @Order(5)
    void autoUpdateVersionComesFromTheHistory() throws Exception {
        // The history file is read first and written back in finally, so the added entry does not
        // reach later tests.
        File history = new File("config/update_history.prp");
        String saved = Files.readString(history.toPath());
        PropertyDB db = new PropertyDB(history);
        // An entry named PCM_1_0.AU_7 makes the version for 1.0 come back as AU_7, while the MM
        // form still gives No AutoUpdate.
        db.setString("PCM_1_0.AU_7", "Date", "today");
        db.store(true);
        try {
            assertEquals("AU_7", server().getAutoUpdateVersion("1.0"));
            assertEquals("No AutoUpdate", server().getAutoUpdateVersionMM("1.0"));
        } finally {
            Files.writeString(history.toPath(), saved);
        }
    }

    @Test
    @Order(6)
    void performBackupRunsTheBackupProgram() throws Exception {
        // Deleting Result first means waitForResult reads only this run's outcome.
        new File("Result").delete();
        performBackup(s_dir.toString());
        PropertyDB result = waitForResult("Backup");
        assertEquals("Successful", result.getString(null, "Result"));
        // The result names the zip written into the temp directory; later tests use it through
        // s_zip.
        s_zip = new File(s_dir.toFile(), result.getString(null, "File"));
        assertTrue(s_zip.isFile());
    }

    @Test
    @Order(7)
    void backupZipHoldsConfigDumpAndManifest() throws Exception {
        // Entry names use backslashes, as the backup program writes them.
        assertNotNull(zipEntry(s_zip, "backupfiles\\config\\localserverprops.prp"));
        String dump = zipEntry(s_zip, "backupfiles\\backup.sql");
        assertTrue(dump.contains("CREATE TABLE `storableattributes`") && dump.contains("'backup.test','before'"));
        assertTrue(zipEntry(s_zip, "backupfiles\\Manifest.prp").contains("MM_VERSION_NUMBER=Not Available"));
        // The staging folder backupfiles must be gone once the zip is made.
        assertFalse(new File("backupfiles").exists());
    }

    @Test
    @Order(8)
    void startupPicksUpTheLastResult() throws Exception {
        List<SEvent> heard = new ArrayList<SEvent>();
        LocalEventServer events = BackupRestoreServerComponent.getEventServer();
        events.addListener("BackupRestoreEvent", new LocalEventListener() {
            public void processEvent(SEvent evt) {
                heard.add(evt);
            }
        });
        // A new impl must read the Result left by the backup, post one BackupRestoreEvent, delete
        // Result, and keep the path and file name in its config file.
        BackupRestoreServerImpl impl = new BackupRestoreServerImpl();
        EventDelivery.drain();
        assertEquals(1, heard.size());
        assertFalse(new File("Result").exists());
        assertEquals(s_dir.toString(), impl.getPath());
        assertEquals(s_zip.getName(), impl.getBackupFileName());
        assertTrue(Files.readString(Path.of("config/BackupRestoreServerComponent.prp")).contains(s_zip.getName()));
    }

    @Test
    @Order(9)
    void checkFileComparesTheManifestWithTheVersions() throws Exception {
        // Matching versions give null; asking about 2.0 against a 1.0 backup gives a mismatch
        // message naming PCM 1.0.
        assertNull(server().checkFile(s_zip.getPath(), "1.0", "Not Available", "Not Available", "Not Available"));
        String msg = server().checkFile(s_zip.getPath(), "2.0", "Not Available", "Not Available", "Not Available");
        assertTrue(msg.startsWith("There is a mismatch") && msg.contains("PCM: 1.0"));
    }

    @Test
    @Order(10)
    void performRestoreRunsTheRestoreProgram() throws Exception {
        // Changes made after the backup: the marker becomes after, and a licence row and a config
        // file are added; the next test expects the restore to undo the marker and the file but
        // keep the licence.
        sql("UPDATE storableattributes SET value='after' WHERE name='backup.test'");
        sql("INSERT INTO licensetable (feature, license) VALUES ('backup.test', 'kept')");
        Files.writeString(Path.of("config/added.prp"), "added=after the backup\n");
        new File("Result").delete();
        server().performRestore(s_zip.getPath());
        assertEquals("Successful", waitForResult("Restore").getString(null, "Result"));
        // The restore must write updateLockID.sql carrying the lock id of the first network domain
        // read before the restore.
        Object lockID = ((StorableObject) StorableObject.loadAll("com.hp.nis.model.NetworkDomain").get(0))
                .getAttribute("le.LockID").toString();
        assertTrue(Files.readString(Path.of("updateLockID.sql")).contains("value='" + lockID + "'"));
    }

    @Test
    @Order(11)
    void restoreBringsBackDatabaseAndConfigButKeepsLicences() throws Exception {
        try (Connection c = db()) {
            ResultSet rs = c.createStatement().executeQuery("SELECT value FROM storableattributes WHERE name='backup.test'");
            assertTrue(rs.next());
            assertEquals("before", rs.getString(1));
            rs = c.createStatement().executeQuery("SELECT license FROM licensetable WHERE feature='backup.test'");
            assertTrue(rs.next(), "the licence table is kept across a restore");
        }
        assertFalse(new File("config/added.prp").exists());
        assertTrue(new File("config/localserverprops.prp").exists());
        // No config.old may be left behind after the restore.
        assertFalse(new File("config.old").exists());
    }

    @Test
    @Order(12)
    void restoreOfABadFileKeepsTheConfig() throws Exception {
        File bad = s_dir.resolve("bad.zip").toFile();
        // A text file is not a zip, so the restore must fail while the current config stays in
        // place.
        Files.writeString(bad.toPath(), "not a zip");
        new File("Result").delete();
        server().performRestore(bad.getPath());
        assertEquals("Failed", waitForResult("Restore").getString(null, "Result"));
        assertTrue(new File("config/localserverprops.prp").exists());
        assertFalse(new File("config.old").exists());
    }

    @Test
    @Order(13)
    void backupToAMissingDirectoryFails() throws Exception {
        new File("Result").delete();
        performBackup(s_dir.resolve("missing").toString());
        assertEquals("Failed", waitForResult("Backup").getString(null, "Result"));
        // The failed backup must not create the missing directory; the test then removes the
        // backup staging directory itself.
        assertFalse(s_dir.resolve("missing").toFile().exists());
        Util.dirDelete(new File(Util.BACKUP_DIR));
    }

    @Test
    @Order(14)
    void serviceControllerDemoStartsAndStopsTheServices() throws Exception {
        for (String conf : new String[] { "database", "galsatix", "traffic" }) {
            // Three service configs whose command sleeps, so started services stay up long enough
            // for the demo to stop them.
            Files.writeString(s_dir.resolve(conf + ".conf"), "wrapper.name=" + conf + "\nwrapper.command=sleep 60\n");
        }
        String jar = new File("lib/backuprestore.server.jar").getAbsolutePath();
        // Runs ServiceController's main in a separate JVM from the bundled runtime, with the temp
        // directory as its working directory; stderr is merged so any error text shows up in the
        // assertion message.
        Process p = new ProcessBuilder(new File("../hp_pcm_jre/bin/java").getAbsolutePath(), "-cp", "\"" + jar + "\"",
                ServiceController.class.getName()).directory(s_dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // The demo must exit with 0 and print each start and stop line.
        assertEquals(0, p.waitFor());
        for (String line : new String[] { "starting db: true", "starting traffic: true", "stopping pcm: true",
                "stopping db: true" }) {
            assertTrue(out.contains(line), out);
        }
    }

    @Test
    @Order(15)
    void restoreWhoseDumpFailsStartsTheServicesFromTheKeptConfig() throws Exception {
        File zip = s_dir.resolve("baddump.zip").toFile();
        // A zip with a traffic service config and an invalid SQL dump makes the restore fail at
        // the dump step.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("backupfiles\\config\\traffic-service.conf"));
            out.write("wrapper.name=traffic\nwrapper.command=sleep 60\n".getBytes());
            out.putNextEntry(new ZipEntry("backupfiles\\backup.sql"));
            out.write("not a dump;\n".getBytes());
        }
        new File("Result").delete();
        server().performRestore(zip.getPath());
        assertEquals("Failed", waitForResult("Restore").getString(null, "Result"));
        Path log = Path.of("logs/RestoreHelper-out.log");
        // The restore helper keeps working after Result is written, so its log is polled for up to
        // thirty seconds until the old config is restored and the traffic service is starting.
        for (int i = 0; i < 300 && !(Files.readString(log).contains("Old Config restored")
                && Files.readString(log).contains("starting traffic:")); i++) {
            Thread.sleep(100);
        }
        // The pid file shows the traffic service was started from the kept config; the log text is
        // the failure message.
        assertTrue(new File("config/traffic-service.conf.pid").exists(), Files.readString(log));
    }
}
