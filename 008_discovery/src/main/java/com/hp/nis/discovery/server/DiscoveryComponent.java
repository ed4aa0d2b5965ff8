/*
 * Starts the discovery server inside the component framework. initialize keeps the component
 * manager and the DiscoveryImp in static fields, so other classes reach them through getCompMgr
 * and getDiscovery. It then registers one listener on three event categories. The listener turns
 * each incoming event into a call on the domains manager, chosen by category and event id. If
 * building DiscoveryImp fails, initialize logs the error and returns before any listener is
 * registered, and shutdown then only runs the superclass shutdown.
 */
package com.hp.nis.discovery.server;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.common.DeviceChangedPayload;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The discovery server component. It serves the DiscoveryIF interface under the name
 * "DiscoveryComponent" and answers the requests that the clients and the other components post
 * on the "Discovery", "CoreServer" and "PcmNnm" event categories.
 */
public class DiscoveryComponent extends ServerComponent {
    public static final String NAME = "DiscoveryComponent";
    /** ComponentInfo key: true when the station runs as a plug-in of an NNM installation. */
    public static final String NNM_PLUGIN = "NNM_PLUGIN";

    /**
     * Static, so the last initialize sets it; it is null before that.
     */
    private static ComponentMgr s_mgr;
    /**
     * Stays null when startup failed; DiscoveryAgentServer's setStatus checks for that before
     * posting.
     */
    private static DiscoveryImp s_discovery;
    private DiscoveryEventListener m_listener;

    public String getName() {
        return NAME;
    }

    public static DiscoveryImp getDiscovery() {
        return s_discovery;
    }

    public static ComponentMgr getCompMgr() {
        return s_mgr;
    }

    public Remote getServerInterface() {
        return s_discovery;
    }

    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
        s_mgr = mgr;
        // The tracer is set before DiscoveryImp is built, so logging during its construction can
        // use it.
        Log.s_tracer = LocalLoggerService.getLocalLoggerService(mgr).getTracer("Loggers", "Discovery", "DiscoveryServer");
        try {
            // NNM_PLUGIN defaults to false when the component info lacks the key.
            s_discovery = new DiscoveryImp(info, mgr, info.getBoolean(null, NNM_PLUGIN, false));
        } catch (RemoteException e) {
            Log.printError("Discovery server could not start", e);
            return;
        }
        m_listener = new DiscoveryEventListener();
        LocalEventServer evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
        // One listener serves all three categories and tells them apart by category name.
        evSvr.addListener(EventMap.CAT, m_listener);
        evSvr.addListener("CoreServer", m_listener);
        evSvr.addListener("PcmNnm", m_listener);
    }

    public void shutdown() {
        if (s_discovery != null) {
            ((LocalEventServer) s_mgr.getInterface("EVENT_SERVER")).removeListener(EventMap.CAT, m_listener);
            s_discovery.shutdown();
        }
        super.shutdown();
    }

    /** Hands each request to the domains manager; the answers are events posted by it. */
    private static class DiscoveryEventListener extends LocalEventListener {
        public void processEvent(SEvent e) {
            // Looked up for each event from the static discovery object.
            DiscoveryDomainsManager m = s_discovery.getDomainsManager();
            Object p = e.getPayload();
            if (e.getCategory().equals("CoreServer")) {
                if (e.getID() == 4L) {
                    // Passes -1L as the domain, the same value domainOf gives when no DomainId is
                    // set.
                    m.startAll(-1L);
                }
                // Other ids of the CoreServer and PcmNnm categories are ignored.
                return;
            }
            if (e.getCategory().equals("PcmNnm")) {
                if (e.getID() == 1L) {
                    m.setCommunityNames((DiscoDevicePackage) p);
                }
                return;
            }
            // Every other event is handled as the discovery category; the payload's type depends
            // on the id and is cast without a check.
            long id = e.getID();
            if (id == EventMap.Rediscover) {
                // Rediscover and ManualDiscovery differ only in the flag passed.
                m.discoverDevice((DiscoDevicePackage) p, false);
            } else if (id == EventMap.ManualDiscovery) {
                m.discoverDevice((DiscoDevicePackage) p, true);
            } else if (id == EventMap.DeleteDevice) {
                m.deleteDevice((DiscoDevicePackage) p);
            } else if (id == EventMap.ExcludeDevice) {
                m.updateExcludeDeviceLists();
            } else if (id == EventMap.StartDiscovery) {
                m.startEngines((PropertyDB) p, true);
            } else if (id == EventMap.StopDiscovery) {
                m.startEngines((PropertyDB) p, false);
            } else if (id == EventMap.RestartDiscovery) {
                // A restart is a stop followed by a start, both with -1L.
                m.stopAll(-1L);
                m.startAll(-1L);
            } else if (id == EventMap.DiscoStatusInfo) {
                // Status requests are answered by the discovery object, not by the manager.
                s_discovery.postStatusEvent();
            } else if (id == EventMap.StartAllDiscovery) {
                m.startAll(domainOf(p));
            } else if (id == EventMap.StopAllDiscovery) {
                m.stopAll(domainOf(p));
            } else if (id == EventMap.DiscoGlobalChanged) {
                m.updateAgentSettings((PropertyDB) p);
            } else if (id == EventMap.DiscoDeleteCanceled) {
                m.cancelDeletes();
            } else if (id == EventMap.UpdateDiscoManagedSubnets) {
                m.discoverSubnets((Vector) p);
            } else if (id == EventMap.DeviceIpAddrChanged) {
                m.deviceIpAddressChanged((DeviceChangedPayload) p);
            } else if (id == EventMap.ImportDevices) {
                m.importDevices((Vector) p);
            } else if (id == EventMap.ImportDevicesCanceled) {
                // The payload must be a Long; its value is passed on unboxed.
                m.cancelImport(((Long) p).longValue());
            }
        }

        private static long domainOf(Object payload) {
            // A PropertyDB payload gives its DomainId, or -1L when the key is missing; any other
            // payload, null included, gives -1L.
            return payload instanceof PropertyDB ? ((PropertyDB) payload).getLong(null, "DomainId", -1L) : -1L;
        }
    }
}
