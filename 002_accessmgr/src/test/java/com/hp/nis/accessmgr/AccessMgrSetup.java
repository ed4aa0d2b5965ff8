package com.hp.nis.accessmgr;

import com.hp.clay.StorableObject;
import com.hp.jcore.framework.Launcher;
import com.hp.nis.accessmgr.client.AccessMgrClientComponent;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the access manager tests: the components started as the launcher starts them
 * (properties, repository, core server, audit log, reports, policy manager, device manager,
 * discovery and the access manager) and the simulated devices they reach.
 */
public final class AccessMgrSetup {
    /** The simulated switch with virus throttling and port security. */
    public static final String CORE_SW = "10.20.0.11";
    /** The simulated switch without virus throttling. */
    public static final String EDGE_SW = "10.20.0.12";

    private static Launcher s_launcher;

    private AccessMgrSetup() {
    }

    /**
     * The launcher is started once and shared by every test in the JVM, so stored data and
     * simulated device changes carry over between tests. Synchronized so concurrent callers cannot
     * start it twice.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.agentmgr", "com.hp.nis.cfgui", "com.hp.clay", "com.hp.nis.coreserver",
                    "com.hp.nis.auditlog", "com.hp.nis.reportmgr", "com.hp.nis.eventmgr", "com.galsatix.netmgmt.automation",
                    "com.hp.nis.devmgr", "com.hp.nis.discovery", "com.hp.nis.accessmgr");
        }
        return s_launcher;
    }

    public static AccessMgrClientComponent client() throws Exception {
        launcher();
        return AccessMgrClientComponent.getInstance();
    }

    public static AccessMgrServerIF server() throws Exception {
        return (AccessMgrServerIF) launcher().getServerMgr().getServerInterface("AccessMgrServerComponent");
    }

    public static InterconnectDevice device(String ip) {
        return InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
    }

    public static Port port(String ip, int ifIndex) {
        return Port.getPortByParentDeviceDbidAndIFIndex(device(ip).getDbid().longValue(), ifIndex);
    }

    /**
     * The dbids are returned in argument order, in the raw Vector form the server calls take.
     */
    public static Vector dbids(String... ips) {
        Vector v = new Vector();
        for (String ip : ips) {
            v.add(device(ip).getDbid());
        }
        return v;
    }

    /** The tree's node of the device. */
    public static NavObject navObject(String ip) throws Exception {
        launcher();
        return TreeComponent.getTreeComponent().findDeviceNavObject(device(ip));
    }

    /** Puts the simulated switch's virus throttling back as its data file gives it. */
    public static void resetVt() {
        SimulatedDevice sd = SimulatedDevice.find(CORE_SW);
        sd.set("vtStatus", "enabled");
        sd.set("vtSensitivity", "2");
        // Every vtPort row is removed before the single row is added back, so the table ends with
        // exactly that row whatever earlier tests changed.
        for (String[] r : sd.getTable("vtPort")) {
            sd.removeRow("vtPort", r[0]);
        }
        sd.addRow("vtPort", new String[] { "2", "3" });
        sd.addRow("vtBlocked", new String[] { "10.20.5.17", "1", "4" });
    }

    /**
     * Checks the condition every 20 ms and throws AssertionError once ms have passed. The
     * condition is checked at least once even when ms is 0. For example, 5000 ms allows about 250
     * checks.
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
}
