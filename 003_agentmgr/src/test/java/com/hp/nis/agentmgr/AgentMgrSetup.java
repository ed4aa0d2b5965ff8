/*
 * Starts the agent manager application once per JVM and gives tests its server interface, event
 * server, main window menus and tree, and the Agent Manager dialog. Each accessor goes through
 * launcher(), so whichever test class runs first starts the shared Launcher and later classes
 * reuse it. The other helpers poll the Swing event queue for a condition, collect events of one
 * category into a thread-safe list, and answer the next option pane from a background thread so
 * the test thread is not held up by it.
 */
package com.hp.nis.agentmgr;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.model.Agent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shared setup of the agent manager tests: the started components and small helpers. */
public final class AgentMgrSetup {
    /**
     * The one Launcher shared by every test class in the JVM; set by the first launcher() call and
     * never cleared.
     */
    private static Launcher s_launcher;

    private AgentMgrSetup() {
    }

    /**
     * Synchronized so two callers cannot both see null and start the application twice.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            s_launcher = Launcher.start("com.hp.nis.agentmgr");
        }
        return s_launcher;
    }

    public static AgentMgrServerIF server() throws Exception {
        return (AgentMgrServerIF) launcher().getServerMgr().getServerInterface("AgentMgrComponent");
    }

    public static LocalEventServer events() throws Exception {
        return (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** Adds a PCM agent of that name and address through the server and gives it. */
    public static Agent addAgent(String name, String ip) throws Exception {
        PropertyDB db = new PropertyDB("AgentPDB");
        db.setString(null, "Name", name);
        db.setString(null, "ip_address", ip);
        db.setString(null, "AgentType", "PCM");
        db.setInteger(null, "Itype", 1);
        db.setString(null, "RegionName", "Default Agent Group");
        server().addAgent(db, true);
        // The agent is read back by name, case ignored, rather than taken from the server call.
        return Agent.getAgentByNameIgnoreCase(name);
    }

    /**
     * Opens the Agent Manager dialog as the Tools menu item does, closes it again once it shows and
     * gives it; later calls give the same dialog.
     */
    public static com.hp.nis.agentmgr.client.AgentMgrMainDialogWindow dialog() throws Exception {
        launcher();
        com.hp.nis.agentmgr.client.AgentMgrContribMgr cm = com.hp.nis.agentmgr.client.AgentMgrContribMgr.getInstance();
        // The parent window is null until the dialog has been opened once, so the menu is clicked
        // only on the first call.
        if (cm.getParentWin() == null) {
            javax.swing.JMenuItem item = menuItem("toolsMenu", "Agent Manager...");
            // Queued with invokeLater so the test thread keeps going and polls for the window
            // instead of waiting for the click to return.
            SwingUtilities.invokeLater(item::doClick);
            waitFor("the agent manager dialog", () -> cm.getParentWin() != null && cm.getParentWin().isShowing());
            // Hidden, not disposed, so later calls find the same window through the contribution
            // manager and skip the menu.
            SwingUtilities.invokeAndWait(() -> cm.getParentWin().setVisible(false));
        }
        return cm.getParentWin();
    }

    /** The item of the main window's menu with that text. */
    public static javax.swing.JMenuItem menuItem(String menu, String text) throws Exception {
        // Only the menu's direct components are searched; a submenu is itself a JMenuItem, so one
        // whose text matches would be returned.
        for (Component c : launcher().getBaseUI().getMenu(menu).getMenuComponents()) {
            if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
                return (javax.swing.JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The nav object of the main window's tree with that name. */
    public static com.hp.phluid.NavObject navObject(String name) throws Exception {
        // Preorder walk from the root, so the root is checked first and on duplicate names the
        // first match in depth-first order wins.
        java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) launcher().getBaseUI().getNavContainer()
                .getTreeModel().getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            // Every node's user object must be a NavObject, or the cast throws ClassCastException.
            com.hp.phluid.NavObject no = (com.hp.phluid.NavObject) ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (name.equals(no.getName())) {
                return no;
            }
        }
        throw new AssertionError("no nav object " + name);
    }

    /** Collects the server events of the category until stop is called. */
    public static List<SEvent> listen(String category) throws Exception {
        // Copy-on-write because the listener adds from the event delivery thread while the test
        // reads the list.
        List<SEvent> got = new CopyOnWriteArrayList<SEvent>();
        events().addListener(category, new LocalEventListener() {
            public void processEvent(SEvent e) {
                got.add(e);
            }
        });
        return got;
    }

    /**
     * Up to 200 tries 100 ms apart, about 20 seconds plus queue time, before the AssertionError
     * names what was awaited.
     */
    public static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            // The empty invokeAndWait runs everything already queued on the event thread before
            // the check; invokeAndWait throws an Error if called from the event thread, so waitFor
            // must not be.
            SwingUtilities.invokeAndWait(() -> { });
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Answers the next option dialog that shows with the option, and gives its message. */
    public static List<Object> answerNextDialog(Object option) {
        List<Object> message = new CopyOnWriteArrayList<Object>();
        Thread t = new Thread(() -> {
            // 300 tries 50 ms apart, about 15 seconds; the loop ends as soon as one message is
            // recorded.
            for (int i = 0; i < 300 && message.isEmpty(); i++) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                    // Panes whose value is already set have been answered, so they are skipped.
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        // String.valueOf turns a null message into the text "null" rather than
                        // leaving the list empty.
                        message.add(String.valueOf(pane.getMessage()));
                        // Setting the value closes a pane opened by JOptionPane's show methods and
                        // makes that call return the option.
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
        // Daemon so a watcher still polling does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        return message;
    }

    /** The first component of the type inside the container. */
    public static <T> T find(Container c, Class<T> type) {
        // Depth-first in component order; each child is tested before its own children, and the
        // container passed in is never tested itself.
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
