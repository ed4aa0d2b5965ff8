/*
 * Static helpers shared by the event browser tests. launcher() lays out the working directory and
 * starts the components once, caching the launcher; the lookup helpers call it first. Other
 * helpers run SQL on the application's database, log events through the event manager, fetch the
 * browser's view-panel tabs, and run Swing work on the event thread. Further helpers search
 * component trees depth first and poll for pages, rows, windows and option dialogs. The polls give
 * up after about 10 s, or 30 s in answerNextDialog.
 */
package com.hp.nis.evtbrowser;

import com.hp.jcore.framework.Launcher;
import com.hp.jcore.framework.Settings;
import com.hp.nis.eventmgr.server.EventMgrServerComp;
import com.hp.nis.gui.paging.PagingPanel;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.ViewPanelTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Shared setup of the event browser tests: the started components, the event tables, the tabs. */
public final class EvtBrowserSetup {
    /**
     * Device whose events and Events tab the shared tests use.
     */
    public static final String DEVICE_IP = "10.20.0.11";
    /**
     * Set once by launcher(); guarded by its synchronized lock.
     */
    private static Launcher s_launcher;

    private EvtBrowserSetup() {
    }

    /** Lays out the working directory and starts the event browser with the host services it uses. */
    public static synchronized Launcher launcher() throws Exception {
        // Only the first call sets up and starts; later calls return the cached launcher.
        if (s_launcher == null) {
            // Location of the compiled classes or jar, handed to the setup script.
            File classes = new File(EventBrowserComponent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Resolved against the basedir system property, or two levels up when it is unset.
            File setup = new File(System.getProperty("basedir", "../.."), "stubs/install/setup.sh");
            // Runs only when the script exists, with the current directory and the class location
            // as arguments. A nonzero exit code stops setup.
            if (setup.exists() && new ProcessBuilder("sh", setup.getPath(), ".", classes.getPath()).inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("setup.sh failed");
            }
            // Both event tables are emptied before the components start.
            sql("delete from NetworkEvent");
            sql("delete from SyslogEvent");
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.cfgui", "com.hp.clay", "com.hp.nis.coreserver",
                    "com.hp.nis.eventmgr", "com.hp.nis.evtbrowser");
        }
        return s_launcher;
    }

    public static EventBrowserComponent component() throws Exception {
        return (EventBrowserComponent) launcher().getClientMgr().getComponent(EventBrowserComponent.name);
    }

    public static EventMgrServerComp eventManager() throws Exception {
        return (EventMgrServerComp) launcher().getServerMgr().getComponent(EventMgrServerComp.NAME);
    }

    /** Logs a network event of the device through the event manager; its uid is returned. */
    public static long logEvent(String source, int severity, String text) throws Exception {
        // Only source, severity and text vary; the second argument and the trap identifier are
        // fixed, and the time is now.
        NetworkEvent e = new NetworkEvent(source, 1, "1.3.6.1.6.3.1.1.5.3", severity, text, System.currentTimeMillis());
        // The uid returned lets tests delete the event again.
        return eventManager().logEvent(e);
    }

    public static Connection db() throws Exception {
        // Opens a new connection on each call; callers must close it. User and password default to
        // empty.
        return DriverManager.getConnection(Settings.jdbcUrl(), Settings.get("db.user", ""), Settings.get("db.password", ""));
    }

    public static void sql(String statement) throws Exception {
        // Closing the connection also ends the statement made from it.
        try (Connection c = db()) {
            c.createStatement().executeUpdate(statement);
        }
    }

    /** The first column of the first row of the query. */
    public static long queryLong(String query) throws Exception {
        try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery(query)) {
            // Gives -1 when the query returns no row.
            return rs.next() ? rs.getLong(1) : -1;
        }
    }

    public static NavObject deviceNavObject() throws Exception {
        // Starts the application first, so the tree component exists.
        launcher();
        return TreeComponent.getTreeComponent().findDeviceNavObject(DEVICE_IP, 1);
    }

    /** The tabs the event browser adds to the nav object's view panel. */
    public static List<ViewPanelTab> tabsOf(NavObject no) throws Exception {
        // Runs on the event thread, passing the base UI for three parameters, with the primary
        // context, the UI's config and null.
        return onEdt(() -> component().getViewPanelContribution(no, launcher().getBaseUI(), launcher().getBaseUI(),
                TreeComponent.getPrimaryContext(), launcher().getBaseUI().getConfig(), null));
    }

    public static ViewPanelTab tabNamed(List<ViewPanelTab> tabs, String name) {
        for (ViewPanelTab t : tabs) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        // An AssertionError fails the calling test with the missing name.
        throw new AssertionError("no tab " + name);
    }

    /** Shows the component in a window, so that it is built and its first page fetched. */
    public static JFrame show(Component c) throws Exception {
        return onEdt(() -> {
            JFrame f = new JFrame("test");
            f.getContentPane().add(c);
            // A real size and visibility make the tab lay out and fetch its first page.
            f.setSize(900, 600);
            f.setVisible(true);
            return f;
        });
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        // Single-element arrays let the lambda hand back its result and any exception.
        Object[] r = new Object[1];
        Exception[] ex = new Exception[1];
        // invokeAndWait blocks until the task has run; calling it from the event thread itself
        // throws an Error.
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                // Any Exception from the task is kept and rethrown as-is on the calling thread
                // instead of being wrapped.
                ex[0] = e;
            }
        });
        if (ex[0] != null) {
            throw ex[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    public static <T extends Component> T find(Component root, Class<T> type) {
        // Preorder search: the root counts first, then children in order; null when nothing
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the paging panel under the root has fetched and shown its page. */
    public static void waitForPage(Component root) throws Exception {
        PagingPanel p = find(root, PagingPanel.class);
        // Polls every 100 ms, at most 100 times, until a paging panel exists and is not
        // refreshing.
        for (int i = 0; i < 100 && (p == null || p.isRefreshing()); i++) {
            Thread.sleep(100);
            p = p == null ? find(root, PagingPanel.class) : p;
        }
        // An empty task flushes the events already queued, so updates posted by the fetch are
        // applied.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits until the table under the root shows that many rows. */
    public static JTable waitForRows(Component root, int rows) throws Exception {
        // A table must already be under the root.
        JTable t = find(root, JTable.class);
        // Returns when the count matches or after about 10 s; callers assert on the count
        // themselves.
        for (int i = 0; i < 100 && t.getRowCount() != rows; i++) {
            Thread.sleep(100);
        }
        return t;
    }

    /** Waits until a window of the type shows up; null when none does. */
    public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Flushes the event queue each round, so windows opened by queued events exist before
            // the scan.
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows()) {
                // The first showing window of the type wins.
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The texts and tool tips of the labels and buttons under the root, one a line. */
    public static String shownTexts(Component root) {
        StringBuilder sb = new StringBuilder();
        // Label or button text first, then any tool tip, then the children recursively; a null
        // text is appended as "null".
        if (root instanceof JLabel || root instanceof AbstractButton) {
            sb.append(root instanceof JLabel ? ((JLabel) root).getText() : ((AbstractButton) root).getText()).append('\n');
        }
        if (root instanceof JComponent && ((JComponent) root).getToolTipText() != null) {
            sb.append(((JComponent) root).getToolTipText()).append('\n');
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                sb.append(shownTexts(c));
            }
        }
        return sb.toString();
    }

    /** Answers the next option dialog that shows up with the option (JOptionPane.YES_OPTION ...). */
    public static void answerNextDialog(int option) {
        // A background thread polls every 100 ms, up to 300 times, so the caller can go on to
        // trigger the dialog.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs that contain an option pane are considered.
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                    // Only a pane not yet answered is taken, so one answered earlier is not picked
                    // again.
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        // The value is set and the dialog disposed on the event thread; the thread
                        // then ends after this first dialog.
                        SwingUtilities.invokeLater(() -> {
                            pane.setValue(option);
                            w.dispose();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without answering.
                    return;
                }
            }
        });
        // A daemon thread, so a dialog that never appears does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }
}
