/*
 * Runs the main methods of the extract, launch and stop-services script tasks and checks the files
 * they leave or the text they print, and builds an extract task with no file list to check that
 * the error is logged. out swaps System.out for an in-memory stream around a Runnable and restores
 * it in finally, so printed text can be asserted even if the runnable throws. cleanUp removes the
 * sample archive and both extracted folders once all tests have run.
 */
package com.hp.nis.autoupdate.server;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.AutoUpdateSetup;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.Util;
import com.hp.nis.autoupdate.server.tasks.ExtractFilesTask;
import com.hp.nis.autoupdate.server.tasks.LaunchProcessTask;
import com.hp.nis.autoupdate.server.tasks.StopServicesTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The script tasks' sample programs, and a task definition that cannot be read. */
class ScriptTaskMainsTest {
    @AfterAll
    static void cleanUp() {
        new File(AutoUpdateSetup.DOWNLOADS, "pcm_2_1_update_1.zip").delete();
        Util.dirDelete(AutoUpdateSetup.INSTALLED);
        Util.dirDelete(new File(AutoUpdateSetup.DOWNLOADS, AutoUpdateSetup.INSTALLED.getName()));
    }

    private static String out(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed is in the buffer when the runnable returns.
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    void extractFilesSampleExtractsJarsAndTraps() throws Exception {
        String dir = AutoUpdateSetup.INSTALLED.getName() + "/";
        AutoUpdateSetup.INSTALLED.mkdirs();
        // The archive holds a jar, a TRP file and a text file under the INSTALLED folder name; the
        // sample must extract only the jar and the TRP, so c.txt stays absent.
        AutoUpdateSetup.zip(new File(AutoUpdateSetup.DOWNLOADS, "pcm_2_1_update_1.zip"),
                dir + "a.jar", "jar", dir + "b.TRP", "trap", dir + "c.txt", "text");
        // Sends the task's log to standard output.
        Log.useStdOut = true;
        ExtractFilesTask.main(new String[0]);
        // The sample's working directory is the download folder.
        dir = AutoUpdateSetup.DOWNLOADS + dir;
        assertTrue(new File(dir + "a.jar").isFile());
        assertTrue(new File(dir + "b.TRP").isFile());
        assertFalse(new File(dir + "c.txt").exists());
    }

    @Test
    void extractFilesWithoutFilesLogsTheError() {
        PropertyDB pdb = new PropertyDB("ExtractFiles");
        // Only ArchiveName is set, so the constructor has no files to extract and must log an
        // error naming extractFilesTask; the checked exception is wrapped because Runnable cannot
        // throw it.
        pdb.setString(null, "ArchiveName", "x.zip");
        Log.useStdOut = true;
        assertTrue(out(() -> {
            try {
                new ExtractFilesTask(pdb);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).contains("extractFilesTask"));
    }

    @Test
    void launchProcessSampleIsSkippedWithoutThePlugin() {
        assertTrue(out(() -> LaunchProcessTask.main(new String[0])).contains("Skipping task execution"));
    }

    @Test
    void stopServicesSamplePrintsItsScript() {
        assertTrue(out(() -> StopServicesTask.main(new String[0])).contains("Name=HP GalsaTix Datastore"));
    }
}
