/*
 * Builds the shared fixture of the automatic update tests once per JVM and offers helpers around
 * it. launcher() runs the setup script, starts a loopback HTTP server that serves SITE, points the
 * server settings at it, writes a seed history and a status file, and then starts the components;
 * later calls return the same Launcher. server() and events() both go through launcher(), so any
 * helper using them sets everything up first. The other helpers build descriptors and zip
 * packages, drive an apply as client CLIENT while collecting its events, and poll for conditions,
 * running services, history entries and dialogs.
 */
package com.hp.nis.autoupdate;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Util;
import com.hp.nis.autoupdate.server.AutoUpdateServerIF;
import com.hp.nis.autoupdate.server.ServiceController;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared setup of the automatic update tests: the installation laid out in the working directory,
 * an update site on a local HTTP server (folder SITE), the laid-out server settings pointing at it,
 * a seed entry in the update history, and the started components. At exit the history and the settings
 * are put back and the files the tests made are removed.
 */
public final class AutoUpdateSetup {
    /**
     * Top block of every descriptor from descrip() and the prefix of the seed history entry,
     * giving "PCM_1_0.AU_SEED".
     */
    public static final String KEY = "PCM_1_0";
    public static final String DOWNLOADS = "data/download/autoupdate/";
    public static final File SITE = new File("autoupdate-site");
    /** Where the test packages install their files. */
    public static final File INSTALLED = new File("autoupdate-installed");
    /**
     * Above 0, so the server treats the apply as a client session and posts progress to the
     * category apply() listens on, "AutomaticUpdateEvents9999".
     */
    public static final long CLIENT = 9999;
    /**
     * Deleted at exit rather than put back, unlike HISTORY, whose earlier text is kept for the
     * shutdown hook.
     */
    private static final File SETTINGS = new File("config/AutomaticUpdateServerComponent.prp");
    private static final File HISTORY = new File("config/update_history.prp");
    private static Launcher s_launcher;

    private AutoUpdateSetup() {
    }

    /**
     * Synchronized so that tests calling at once start a single fixture; if any step throws,
     * s_launcher stays null and the next call runs the whole setup again, including the script and
     * another HTTP server.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            // Going through the URI copes with escaped characters such as spaces in the path; the
            // location is handed to setup.sh as its second argument.
            File classes = new File(Util.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File setup = new File(System.getProperty("basedir", "."), "stubs/install/setup.sh");
            // inheritIO sends the script's output to the test log; a nonzero exit stops the setup
            // before anything else is touched.
            if (new ProcessBuilder("sh", setup.getPath(), ".", classes.getPath()).inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("setup.sh failed");
            }
            // The service wrapper that run.sh puts on the program's PATH.
            new ServiceController().setWrapperExecutable(new File(setup.getParentFile(), "bin/AutoWrapper.exe").getAbsolutePath());
            SITE.mkdirs();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                // The request path is joined to SITE, so GET /au_1.zip reads
                // autoupdate-site/au_1.zip; the path "/" maps to SITE itself, which is not a file
                // and gets 404.
                File f = new File(SITE, ex.getRequestURI().getPath());
                byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                // A length of -1 means no body for a 404; for a found file the exact length lets
                // the downloader's byte count check compare against it.
                ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
                ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
            String history = HISTORY.isFile() ? Files.readString(HISTORY.toPath()) : null;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> cleanUp(history)));
            PropertyDB settings = new PropertyDB(SETTINGS);
            settings.setString("CONFIG_PARAMS", "REMOTE_SITE", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            settings.setString("CONFIG_PARAMS", "CLIENT_WAIT_INTERVAL", "1");
            settings.store(SETTINGS, true);
            PropertyDB hist = new PropertyDB("AutoUpdate");
            hist.setString(KEY + ".AU_SEED", "Description", "Seed update");
            hist.setString(KEY + ".AU_SEED", "Account", "installer");
            hist.setString(KEY + ".AU_SEED", "Mode", "MANUAL");
            hist.store(HISTORY, true);
            new File(DOWNLOADS).mkdirs();
            PropertyDB status = new PropertyDB("status");
            status.setString(null, "Message", "Update AU_0 was installed.<BR>");
            status.store(new File(DOWNLOADS, "autoupdatestatus.pdb"), true);
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.galsatix.netmgmt.automation", "com.hp.nis.agentmgr", "com.hp.nis.autoupdate");
        }
        return s_launcher;
    }

    /**
     * Runs in the shutdown hook; a failure is printed, not thrown, and stops the remaining
     * deletions.
     */
    private static void cleanUp(String history) {
        try {
            if (history != null) {
                Files.writeString(HISTORY.toPath(), history);
            }
            SETTINGS.delete();
            Util.dirDelete(SITE);
            Util.dirDelete(INSTALLED);
            Util.dirDelete(new File(DOWNLOADS));
            new File("jar1.jar").delete();
            new File("jar2.jar").delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AutoUpdateServerIF server() throws Exception {
        return (AutoUpdateServerIF) launcher().getServerMgr().getServerInterface("AutomaticUpdateServerComponent");
    }

    public static LocalEventServer events() throws Exception {
        return (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** An update descriptor in block form: the product key, then one block per update. */
    public static String descrip(String id, String file, String... keyValues) {
        // descrip("AU_1", "au_1.zip", "Mode=X") gives a PCM_1_0 block holding an AU_1 block with
        // FileName=au_1.zip, the fixed keys, then Mode=X; the extra keys come after the fixed
        // ones.
        StringBuilder sb = new StringBuilder(KEY + " {\n  " + id + " {\n    FileName=" + file + "\n"
                + "    Description=Test update " + id + "\n    VerboseDesciption=Installs " + id + "\n"
                + "    State=Active\n    Date=01/02/2024\n    Dependencies=NONE\n    StopServices=NONE\n");
        for (String kv : keyValues) {
            sb.append("    ").append(kv).append('\n');
        }
        return sb.append("  }\n}\n").toString();
    }

    /** A zip of the entries (name, content, name, content ...). */
    public static File zip(File f, String... entries) throws Exception {
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            // Entries are read in pairs; an odd count throws ArrayIndexOutOfBoundsException at the
            // missing content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    /** A package installing INSTALLED/&lt;id&gt;.txt, with its descriptor and the extra entries. */
    public static File pkg(File dir, String id, String descrip, String... more) throws Exception {
        // pkg(dir, "AU_1", d) gives dir/au_1.zip holding descrip.prp (the top-level descriptor the
        // extractor does not install) and autoupdate-installed/AU_1.txt reading "installed by
        // AU_1".
        String[] entries = new String[4 + more.length];
        entries[0] = "descrip.prp";
        entries[1] = descrip;
        entries[2] = INSTALLED.getName() + "/" + id + ".txt";
        entries[3] = "installed by " + id;
        System.arraycopy(more, 0, entries, 4, more.length);
        return zip(new File(dir, id.toLowerCase() + ".zip"), entries);
    }

    /**
     * Applies the updates as client CLIENT, answering the server's downloads-complete event;
     * returns the events the client got.
     */
    public static List<SEvent> apply(Vector updates, boolean download) throws Exception {
        // A copy-on-write list, since event delivery threads add to it while the test may read it.
        List<SEvent> got = new CopyOnWriteArrayList<SEvent>();
        LocalEventListener l = new LocalEventListener() {
            public void processEvent(SEvent e) {
                got.add(e);
                // For event id 32 the answer, id 2048 on "AutomaticUpdateEvents", is posted from a
                // separate thread, so processEvent returns without waiting on the event server.
                if (e.getID() == 32) {
                    new Thread(() -> {
                        try {
                            events().postServerEvent(new SEvent("AutomaticUpdateEvents", 2048, ""));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }).start();
                }
            }
        };
        events().addServerListener("AutomaticUpdateEvents" + CLIENT, l);
        try {
            server().applyUpdates(updates, CLIENT, "tester", download);
        } finally {
            // Draining before the listener is removed lets events still queued from applyUpdates
            // reach it and land in the returned list.
            EventDelivery.drain();
            events().removeServerListener("AutomaticUpdateEvents" + CLIENT, l);
        }
        return got;
    }

    public static void waitFor(String what, BooleanSupplier done) throws Exception {
        // 300 tries of 100 ms give about 30 seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The updates of that id. */
    public static Vector only(Vector updates, String id) {
        Vector v = new Vector();
        for (Object o : updates) {
            // An update with a null patch id throws NullPointerException here.
            if (((com.hp.nis.autoupdate.common.UpdateData) o).getPatchId().equals(id)) {
                v.add(o);
            }
        }
        return v;
    }

    /** The process id of the service the wrapper runs with that configuration, or null when it does not run. */
    public static String servicePid(String conf) throws Exception {
        // For conf "conf/x.conf" the pid is read from "conf/x.conf.pid"; a missing file or a dead
        // process gives null, and non-numeric content throws NumberFormatException.
        File f = new File(conf + ".pid");
        String pid = f.isFile() ? Files.readString(f.toPath()).trim() : null;
        return pid != null && ProcessHandle.of(Long.parseLong(pid)).filter(ProcessHandle::isAlive).isPresent() ? pid : null;
    }

    /** True when the history has an entry of that update id. */
    public static boolean inHistory(String id) {
        try {
            // Exceptions are rethrown unchecked so the method fits a BooleanSupplier given to
            // waitFor.
            for (Object o : server().getUpdatesHistory(0)) {
                if (((com.hp.nis.autoupdate.common.UpdateHistoryData) o).getPatchId().equals(id)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the next dialog showing a message pane with the given option, handing its message on. */
    public static void answerNextDialog(Object option, Predicate<Object> onMessage) {
        // Polls 300 times every 50 ms, about 15 seconds, and gives up without error when no dialog
        // shows; as a daemon thread it does not keep the JVM alive.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (pane != null) {
                        onMessage.test(pane.getMessage());
                        // Set on the event dispatch thread, where Swing components are changed.
                        SwingUtilities.invokeLater(() -> pane.setValue(option));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The first component of the type inside the container. */
    public static <T> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first component of the type inside the container whose text (when it has one) is the given one. */
    public static <T> T find(Container c, Class<T> type, String text) {
        // Depth first: each child is tested before its descendants; with a text given only
        // AbstractButton children whose text matches can be returned.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || child instanceof javax.swing.AbstractButton
                    && text.equals(((javax.swing.AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T p = child instanceof Container ? find((Container) child, type, text) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
