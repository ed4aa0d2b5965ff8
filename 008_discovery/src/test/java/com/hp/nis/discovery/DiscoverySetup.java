package com.hp.nis.discovery;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.doloader.DevID;
import com.hp.nis.model.InterconnectDevice;

import java.net.InetAddress;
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
            // The saved component settings are removed so every run starts from the defaults; a
            // missing file is fine.
            new java.io.File("config/DiscoveryComponent.prp").delete();
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.auditlog", "com.hp.nis.agentproxy",
                    "com.hp.nis.agentmgr", "com.hp.nis.reportmgr", "com.hp.clay.server", "com.hp.nis.coreserver",
                    "com.hp.nis.devmgr", "com.galsatix.netmgmt.automation", "com.hp.nis.cfgui", "com.hp.nis.discovery");
            // The launcher is handed out only after this discovery ends, which the worker's order
            // places after the start-up sweep.
            discover("10.20.0.11", "public", 0);
        }
        return s_launcher;
    }

    /**
     * Asks for the manual discovery of the device through agent 1 and waits for its end; the
     * discovery server works through its requests in order, so the start-up sweep is over too.
     */
    public static DiscoStatusPayload discover(String ip, String community, long clientId) throws Exception {
        // Listening starts before the request is posted, so the answering event cannot be missed.
        BlockingQueue<SEvent> q = listen("Discovery", 262144L);
        serverEvents().postEvent(request(ip, community, clientId));
        return (DiscoStatusPayload) next(q, 262144L).getPayload();
    }

    /** The event that asks for the manual discovery of the device, with that community, in domain 1. */
    public static SEvent request(String ip, String community, long clientId) throws Exception {
        DiscoDevicePackage pkg = new DiscoDevicePackage(clientId);
        DevID id = new DevID(InetAddress.getByName(ip), null);
        id.setSnmpReadCommName(community);
        id.setSnmpWriteCommName(community);
        pkg.setDevID(id);
        // A positive domain Dbid replaces the DevID's agent address on the server.
        pkg.setDomainDbid(1);
        return new SEvent("Discovery", 4L, pkg);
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
                // Called on the event server's thread, so a thread-safe queue is used.
                q.add(e);
            }
        });
        return q;
    }

    /** The next event of the queue with the id, failing after 20 s. */
    public static SEvent next(BlockingQueue<SEvent> q, long id) throws InterruptedException {
        // Each poll waits up to 20 s, and events with other ids are discarded. While such events
        // keep coming, the wait can run longer than 20 s.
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

    /** Waits up to 20 s for the condition. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 tries, 100 ms apart, make about 20 s; the condition is checked once more before
        // failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The first component of the type inside the container (with the text, when given). */
    public static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> type, String text) {
        for (java.awt.Component child : c.getComponents()) {
            // With a text given, only buttons whose text equals it match. The search is
            // depth-first, so a match in an earlier child's subtree wins over later siblings.
            if (type.isInstance(child) && (text == null
                    || child instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T t = child instanceof java.awt.Container ? find((java.awt.Container) child, type, text) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Answers the next option dialog that shows up with the option, as the user would. */
    public static void answerNextDialog(int option) {
        whenShown(javax.swing.JDialog.class, d -> {
            javax.swing.JOptionPane pane = find(d, javax.swing.JOptionPane.class, null);
            // Only a pane with no value yet counts, so a dialog that was already answered is not
            // answered again.
            return pane != null && pane.getValue() == javax.swing.JOptionPane.UNINITIALIZED_VALUE;
        }, d -> find(d, javax.swing.JOptionPane.class, null).setValue(Integer.valueOf(option)));
    }

    /** Does the job, on the Swing thread, with the next window of the type that shows up, as the user would. */
    public static <T extends java.awt.Window> void whenShown(Class<T> type, java.util.function.Consumer<T> job) {
        whenShown(type, w -> true, job);
    }

    private static <T extends java.awt.Window> void whenShown(Class<T> type, java.util.function.Predicate<T> ready,
            java.util.function.Consumer<T> job) {
        Thread t = new Thread(() -> {
            // About 20 s of polling; after that, it gives up without running the job.
            for (int i = 0; i < 200; i++) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing() && ready.test(type.cast(w))) {
                        // A window being shown holds the tree lock until it has queued its "shown"
                        // event (on which an option pane resets its value); the job comes after it.
                        synchronized (w.getTreeLock()) {
                        }
                        javax.swing.SwingUtilities.invokeLater(() -> job.accept(type.cast(w)));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without running the job.
                    return;
                }
            }
        });
        // Daemon, so a window that never shows does not keep the test JVM running.
        t.setDaemon(true);
        t.start();
    }

    public static InterconnectDevice device(String ip) {
        StorableObject.loadAll(InterconnectDevice.class);
        return InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
    }
}
