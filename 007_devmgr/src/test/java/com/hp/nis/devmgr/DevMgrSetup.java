package com.hp.nis.devmgr;

import com.hp.clay.StorableObject;
import com.hp.jcore.framework.Launcher;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.NavObject;

import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Shared setup of the device manager tests: the components started as the launcher starts them,
 * the device nav objects of the tree and the simulated devices behind them.
 */
public final class DevMgrSetup {
    /**
     * These are the addresses of the two simulated switches most tests use.
     */
    public static final String CORE = "10.20.0.11";
    public static final String EDGE = "10.20.0.12";
    private static Launcher s_launcher;

    private DevMgrSetup() {
    }

    /**
     * Synchronized, so the components start only once per test run, in this order, however many
     * tests call in.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.cfgui", "com.hp.clay", "com.hp.nis.coreserver",
                    "com.hp.nis.auditlog", "com.hp.nis.agentproxy", "com.hp.nis.agentmgr", "com.hp.nis.reportmgr",
                    "com.hp.nis.eventmgr", "com.galsatix.netmgmt.automation", "com.hp.nis.devmgr");
            // The main window holds the nav tree that navObject searches.
            s_launcher.getBaseUI().createWindow();
        }
        return s_launcher;
    }

    /** The device manager's server as the client components reach it. */
    public static DM_Interface server() throws Exception {
        return (DM_Interface) launcher().getClientMgr().getServerInterface("DeviceManager");
    }

    public static InterconnectDevice device(String ip) {
        return InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
    }

    public static SimulatedDevice sim(String ip) {
        return SimulatedDevice.find(ip);
    }

    /** The tree's nav object of the device. */
    public static IcDeviceNavObject navObject(String ip) throws Exception {
        InterconnectDevice d = device(ip);
        // The tree is walked breadth first. Devices are matched by identity (==), so the tree's
        // model must be the very object the IP lookup returns.
        java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) launcher().getBaseUI().getNavContainer()
                .getTreeModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (o instanceof IcDeviceNavObject && ((NavObject) o).getModel() == d) {
                return (IcDeviceNavObject) o;
            }
        }
        // An AssertionError fails the calling test rather than returning null.
        throw new AssertionError("no nav object for " + ip);
    }

    /** The device manager's toolbar button of that index for the nav object. */
    public static JButton toolButton(NetMgmtNavObject no, int index) {
        // The buttons come from toolbar set 0. The index constants are on DM_ClientComp.
        return no.getToolbarButtons(0).get(index);
    }

    /**
     * The condition is polled every 20 ms and is always checked at least once. The wait fails with
     * an AssertionError once ms has passed.
     */
    public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** The shown window of that class, once it is there. */
    public static <T extends Window> T window(Class<T> c) throws InterruptedException {
        // This is a one-element array because the lambda can only write to an effectively final
        // variable.
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (c.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        }, 20000);
        // When several windows of the class are showing, the one Window.getWindows lists first
        // wins.
        return c.cast(found[0]);
    }

    /** Closes every dialog that shows a message, as a user pressing OK would. */
    public static void closeMessages() {
        for (Window w : Window.getWindows()) {
            // Only dialogs whose first content component is a JOptionPane are closed. Other
            // dialogs stay open.
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
                w.dispose();
            }
        }
    }

    /** The components of that class inside the container, in layout order. */
    public static <T extends java.awt.Component> java.util.List<T> find(java.awt.Container c, Class<T> type) {
        // A component comes before its own children, which makes the search depth first.
        java.util.List<T> l = new java.util.ArrayList<T>();
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                l.add(type.cast(k));
            }
            if (k instanceof java.awt.Container) {
                l.addAll(find((java.awt.Container) k, type));
            }
        }
        return l;
    }

    /** The button (check box, radio button ...) of that text inside the container. */
    public static AbstractButton button(java.awt.Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // The text must match exactly. The first match in layout order is returned.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Makes the report as the report menu's run does, from its checked panels' settings: the reports are behind
     * the licence check, and this runs from behind it.
     */
    public static com.hp.nis.reportmgr.util.ReportIF runReport(com.hp.nis.reportmgr.util.ReportTypeClientContributorIF type,
            java.util.Collection panels, com.hp.jcore.util.PropertyDB cfg) throws Exception {
        // Null panels count as none. Panels fill cfg in order, so a later panel can overwrite an
        // earlier one's key.
        for (Object p : panels == null ? java.util.List.of() : panels) {
            // A panel whose step does not validate fails the test with its message before the
            // report is made.
            if (((com.hp.nis.reportmgr.util.ReportWizardPanelIF) p).validateStep() != null) {
                throw new AssertionError(((com.hp.nis.reportmgr.util.ReportWizardPanelIF) p).validateStep());
            }
            ((com.hp.nis.reportmgr.util.ReportWizardPanelIF) p).fillConfiguration(cfg);
        }
        return ((com.hp.nis.reportmgr.util.ReportMgrServerIF) launcher().getClientMgr()
                .getServerInterface("ReportManagerServerComponent")).generateReport(type.getName(), cfg);
    }

    public static Object load(com.hp.clay.Dbid id) {
        return StorableObject.load(id);
    }
}
