// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the listeners of their category, in the poster's thread. The
 * client's event server has the server's as its parent: server listeners and server events go
 * there.
 */
public class LocalEventServer {
    private final Map<String, List<LocalEventListener>> m_listeners = new HashMap<String, List<LocalEventListener>>();
    private final LocalEventServer m_server;

    public LocalEventServer() {
        this(null);
    }

    public LocalEventServer(LocalEventServer server) {
        m_server = server;
    }

    private LocalEventServer server() {
        return m_server != null ? m_server : this;
    }

    public synchronized void addListener(String category, LocalEventListener l) {
        List<LocalEventListener> list = m_listeners.get(category);
        if (list == null) {
            list = new ArrayList<LocalEventListener>();
            m_listeners.put(category, list);
        }
        if (!list.contains(l)) {
            list.add(l);
        }
    }

    public synchronized void removeListener(String category, LocalEventListener l) {
        List<LocalEventListener> list = m_listeners.get(category);
        if (list != null) {
            list.remove(l);
        }
    }

    public void addServerListener(String category, LocalEventListener l) {
        server().addListener(category, l);
    }

    public void removeServerListener(String category, LocalEventListener l) {
        server().removeListener(category, l);
    }

    public void postEvent(SEvent evt) {
        List<LocalEventListener> list;
        synchronized (this) {
            List<LocalEventListener> l = m_listeners.get(evt.getCategory());
            if (l == null) {
                return;
            }
            list = new ArrayList<LocalEventListener>(l);
        }
        for (LocalEventListener l : list) {
            if (l.getMask() != -1L && (l.getMask() & evt.getID()) == 0) {
                continue;
            }
            try {
                l.processEvent(evt);
            } catch (RuntimeException e) {
                System.err.println("Event " + evt + " listener " + l + " failed:");
                e.printStackTrace();
            }
        }
    }

    public void postServerEvent(SEvent evt) {
        server().postEvent(evt);
    }
}
