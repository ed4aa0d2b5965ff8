package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the configuration manager tests: the components started as the launcher starts
 * them, the model devices and the simulated devices behind them, and the progress events of a job.
 */
public final class CfgMgrSetup {
    public static final String CORE = "10.20.0.11";
    public static final String EDGE = "10.20.0.12";
    private static Launcher s_launcher;

    private CfgMgrSetup() {
    }

    /**
     * Starts the launcher once per JVM and shares it between test classes. The method is
     * synchronized, so two threads cannot start it twice.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            // the working directory's files, as the installation lays them out
            new java.io.File("config/devConfig/export").mkdirs();
            new java.io.File("config/devConfig/import").mkdirs();
            new java.io.File("data/download").mkdirs();
            for (String f : new String[] { "galsatix_firmware.prp", "custom.prp" }) {
                java.io.File index = new java.io.File("data/download", f);
                if (!index.exists()) {
                    java.nio.file.Files.write(index.toPath(), "# Software images\n".getBytes());
                }
            }
            // Rewritten on the first start of each JVM, so every run uses these timeouts.
            java.nio.file.Files.write(new java.io.File("config/CfgMgrAgentTimeOut.prp").toPath(),
                    "RESPONSE_TIMEOUT=3000\nSCAN_TIMEOUT=20000\nDEPLOY_TIMEOUT=20000\nCLI_TIMEOUT=12000\n".getBytes());
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.cfgui", "com.hp.clay", "com.hp.nis.coreserver",
                    "com.hp.nis.auditlog", "com.hp.nis.agentproxy", "com.hp.nis.agentmgr", "com.hp.nis.reportmgr",
                    "com.hp.nis.eventmgr", "com.galsatix.netmgmt.automation", "com.hp.nis.devmgr",
                    "com.hp.nis.policymgr", "com.hp.nis.fwu", "com.hp.nis.discovery", "com.hp.nis.cfgmgr");
        }
        return s_launcher;
    }

    /** The configuration manager server as the client components reach it. */
    public static ConfigManagerInterface server() throws Exception {
        // Goes through the client manager, so the calls take the same path as the GUI's.
        return (ConfigManagerInterface) launcher().getClientMgr().getServerInterface(ConfigManagerServerComponent.NAME);
    }

    public static InterconnectDevice device(String ip) {
        return InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
    }

    public static SimulatedDevice sim(String ip) {
        return SimulatedDevice.find(ip);
    }

    public static LocalEventServer events() throws Exception {
        return (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** Collects the payloads of the "CfgMgrServer" events of one progress id and key token. */
    public static final class Progress extends LocalEventListener {
        private final long m_id;
        private final int m_token;
        /**
         * Events arrive on the delivery thread while await() polls from the test thread.
         */
        public final List<PropertyDB> events = new CopyOnWriteArrayList<PropertyDB>();

        public Progress(long id, int token) throws Exception {
            m_id = id;
            m_token = token;
            // The listener is registered in the constructor, so make the Progress before starting
            // the job, or its first events are lost.
            events().addServerListener("CfgMgrServer", this);
        }

        public void processEvent(SEvent e) {
            // Filtering by key token keeps the events of other jobs of the same kind apart.
            if (e.getID() == m_id && e.getPayload() instanceof PropertyDB
                    && new CfgMgrPayload((PropertyDB) e.getPayload()).getKeyToken() == m_token) {
                events.add((PropertyDB) e.getPayload());
            }
        }

        /** Waits for the job's last event and returns every event of it. */
        public List<PropertyDB> await() throws Exception {
            // The wait ends at the first event that marks the progress complete, within 20
            // seconds.
            waitFor(() -> events.stream().anyMatch(p -> new CfgMgrPayload(p).getProgressComplete()), 20000);
            events().removeServerListener("CfgMgrServer", this);
            return events;
        }
    }

    public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so one that already holds returns at once,
        // even with ms 0.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Scans the device now (TFTP) and returns the job's last event. */
    public static CfgMgrScanPayload scan(String ip) throws Exception {
        ConfigManagerInterface srv = server();
        int token = srv.getUniqueKeyToken();
        Progress p = new Progress(CfgMgrPayload.ScanProgress, token);
        srv.captureConfig(token, device(ip).getDbid(), "scan", com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants.CFGMGR_TFTP_ONLY,
                "tester", "localhost");
        List<PropertyDB> events = p.await();
        // Takes the last event collected when the wait ended.
        return new CfgMgrScanPayload(events.get(events.size() - 1));
    }

    /** The text of every event of the job, one a line. */
    public static String texts(List<PropertyDB> events) {
        StringBuilder sb = new StringBuilder();
        for (PropertyDB e : events) {
            sb.append(e).append('\n');
        }
        return sb.toString();
    }

    /** The tree's first nav object of the class standing for the model object (any model when null). */
    public static <T> T navObject(Class<T> c, Object model) throws Exception {
        // Breadth-first, so the match nearest the root wins.
        java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) launcher().getBaseUI().getNavContainer()
                .getTreeModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = ((javax.swing.tree.DefaultMutableTreeNode) e.nextElement()).getUserObject();
            // The model is compared by identity, not equals.
            if (c.isInstance(o) && (model == null || ((com.hp.phluid.NavObject) o).getModel() == model)) {
                return c.cast(o);
            }
        }
        throw new AssertionError("no " + c.getSimpleName() + " for " + model);
    }

    /** The policy manager's server, once the configuration manager's policy kinds are registered. */
    public static com.hp.nis.policymgr.server.PolicyMgrServerComponent policyMgr() throws Exception {
        com.hp.nis.policymgr.server.PolicyMgrServerComponent pm = (com.hp.nis.policymgr.server.PolicyMgrServerComponent)
                launcher().getServerMgr().getServerInterface("PolicyMgrServerComponent");
        // The policy manager registers the scan capability some time after start, so this waits up
        // to 10 seconds for it.
        waitFor(() -> pm.getCapability(ConfigManagerServerComponent.SERVER_CAPNAME_SCAN) != null, 10000);
        return pm;
    }

    /** Presses the wizard's Next as its window does: null once it moved on, else the step's message. */
    public static String next(com.hp.nis.gui.wizard.DefaultWizardController w) {
        String msg = w.validateStep();
        if (msg == null) {
            w.next();
        }
        return msg;
    }

    /** Every component of the type in the component, in order. */
    public static <T> List<T> all(java.awt.Component c, Class<T> type) {
        List<T> l = new java.util.ArrayList<T>();
        if (type.isInstance(c)) {
            l.add(type.cast(c));
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) {
                l.addAll(all(k, type));
            }
        }
        return l;
    }

    /** The texts of every text area in the component. */
    public static String textOf(java.awt.Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.text.JTextComponent) {
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) {
                sb.append(textOf(k));
            }
        }
        return sb.toString();
    }
}
