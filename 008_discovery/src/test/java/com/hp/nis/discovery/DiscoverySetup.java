package com.hp.nis.discovery;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.model.InterconnectDevice;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Shared setup of the discovery tests: the components started as the launcher starts them. */
public final class DiscoverySetup {
    private static Launcher s_launcher;

    private DiscoverySetup() {
    }

    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.agentmgr.server", "com.hp.nis.devmgr",
                    "com.galsatix.netmgmt.automation", "com.hp.nis.cfgui", "com.hp.nis.discovery");
        }
        return s_launcher;
    }

    public static DiscoveryIF server() throws Exception {
        return (DiscoveryIF) launcher().getServerMgr().getServerInterface("DiscoveryComponent");
    }

    public static LocalEventServer serverEvents() throws Exception {
        return (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** The events of the category and mask posted from now on. */
    public static BlockingQueue<SEvent> listen(String category, long mask) throws Exception {
        BlockingQueue<SEvent> q = new LinkedBlockingQueue<SEvent>();
        serverEvents().addListener(category, new LocalEventListener(mask) {
            public void processEvent(SEvent e) {
                q.add(e);
            }
        });
        return q;
    }

    /** The next event of the queue with the id, failing after 20 s. */
    public static SEvent next(BlockingQueue<SEvent> q, long id) throws InterruptedException {
        for (SEvent e; (e = q.poll(20, TimeUnit.SECONDS)) != null;) {
            if (e.getID() == id) {
                return e;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /** Takes the device at the address out of the model, as if it had never been discovered. */
    public static void forget(String ip) {
        InterconnectDevice d = InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
        if (d != null) {
            d.delete();
        }
    }

    public static InterconnectDevice device(String ip) {
        StorableObject.loadAll(InterconnectDevice.class);
        return InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
    }
}
