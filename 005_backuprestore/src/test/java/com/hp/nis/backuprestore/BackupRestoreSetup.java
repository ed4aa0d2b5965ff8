package com.hp.nis.backuprestore;

import com.hp.jcore.framework.Launcher;
import com.hp.jcore.framework.Settings;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.backuprestore.common.Util;
import com.hp.nis.backuprestore.server.BackupRestoreServerInt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shared setup of the backup/restore tests: the installation's files, the started components. */
public final class BackupRestoreSetup {
    /**
     * One launcher for the whole test run; launcher() is synchronized so it starts only once.
     */
    private static Launcher s_launcher;

    private BackupRestoreSetup() {
    }

    /** Lays out the installation in the working directory and starts the part's components. */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            // Files left by an earlier run are removed, so waitForResult cannot see an old Result.
            new File("Result").delete();
            new File("config/BackupRestoreServerComponent.prp").delete();
            File classes = new File(Util.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File setup = new File(System.getProperty("basedir", "."), "stubs/install/setup.sh");
            // The setup script gets the working directory and the compiled classes' location. Any
            // exit code but 0 stops every test.
            Process p = new ProcessBuilder("sh", setup.getPath(), ".", classes.getPath()).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("setup.sh failed");
            }
            s_launcher = Launcher.start("com.hp.nis.backuprestore");
        }
        return s_launcher;
    }

    public static BackupRestoreServerInt server() throws Exception {
        return (BackupRestoreServerInt) launcher().getServerMgr().getServerInterface("BackupRestoreServerComponent");
    }

    /** Waits for the Result file that the backup or restore program writes at its end. */
    public static PropertyDB waitForResult(String operation) throws Exception {
        File f = new File("Result");
        // Polls up to 600 × 100 ms, about 60 s. Both lines must be present because the file may
        // still be being written.
        for (int i = 0; i < 600; i++) {
            if (f.exists() && Files.readString(f.toPath()).contains("Operation=" + operation)
                    && Files.readString(f.toPath()).contains("Result=")) {
                return new PropertyDB(f);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + operation + " result");
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection(Settings.jdbcUrl(), Settings.get("db.user", ""), Settings.get("db.password", ""));
    }

    public static String zipEntry(File zip, String name) throws Exception {
        try (ZipFile zf = new ZipFile(zip)) {
            // Null when the entry is missing. The bytes are decoded with the platform's default
            // charset.
            return zf.getEntry(name) == null ? null : new String(zf.getInputStream(zf.getEntry(name)).readAllBytes());
        }
    }

    /**
     * Answers the next option dialog that shows up with the given option (OK, CANCEL): that one
     * dialog only, so a later test's dialog is left to that test's own answer.
     */
    public static void answerNextDialog(int option) {
        Thread t = new Thread(() -> {
            // Looks for up to 300 × 100 ms, about 30 s, then gives up without failing.
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                    // Only a pane that has not been answered yet is taken, so dialogs already
                    // answered are passed over.
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        // The value is set on the event thread, which closes the dialog with that
                        // option.
                        SwingUtilities.invokeLater(() -> pane.setValue(option));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so a thread still waiting for a dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** The first component of the type inside the container. */
    public static <T> T find(Container c, Class<T> type) {
        // Depth-first in component order. Returns null when nothing matches.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T p = child instanceof Container ? find((Container) child, type) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
