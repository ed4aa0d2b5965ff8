// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Delivers posted events to the listeners of their category after the poster's call, each
 * listener in order on a dispatch thread of its own, so that one that blocks holds only its own
 * later events. The client's event server has the server's as its parent: server listeners and
 * server events go there.
 */
public class LocalEventServer {
    private final Map<String, List<Object[]>> m_listeners = new HashMap<String, List<Object[]>>();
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

    public void addListener(String category, LocalEventListener l) {
        add(category, l);
    }

    /** Adds the listener, to be told on a dispatch thread of its own. */
    private synchronized void add(String category, LocalEventListener l) {
        List<Object[]> list = m_listeners.get(category);
        if (list == null) {
            list = new ArrayList<Object[]>();
            m_listeners.put(category, list);
        }
        for (Object[] e : list) {
            if (e[0] == l) {
                return;
            }
        }
        list.add(new Object[] { l });
    }

    public synchronized void removeListener(String category, LocalEventListener l) {
        List<Object[]> list = m_listeners.get(category);
        if (list != null) {
            list.removeIf(e -> e[0] == l);
        }
    }

    private synchronized boolean isListening(String category, Object[] entry) {
        List<Object[]> list = m_listeners.get(category);
        return list != null && list.contains(entry);
    }

    public void addServerListener(String category, LocalEventListener l) {
        server().add(category, l);
    }

    public void removeServerListener(String category, LocalEventListener l) {
        server().removeListener(category, l);
    }

    public void postEvent(SEvent evt) {
        List<Object[]> list;
        synchronized (this) {
            List<Object[]> l = m_listeners.get(evt.getCategory());
            if (l == null) {
                return;
            }
            list = new ArrayList<Object[]>(l);
        }
        for (Object[] entry : list) {
            LocalEventListener l = (LocalEventListener) entry[0];
            if (l.getMask() != -1L && (l.getMask() & evt.getID()) == 0) {
                continue;
            }
            l.m_dispatcher.execute(() -> {
                if (!isListening(evt.getCategory(), entry)) {
                    return;
                }
                try {
                    l.processEvent(evt);
                } catch (RuntimeException e) {
                    System.err.println("Event " + evt + " listener " + l + " failed:");
                    e.printStackTrace();
                }
            });
        }
    }

    /** Waits, at most ms, until the listeners of the category have heard what was posted to them so far. */
    public void awaitDelivery(String category, long ms) throws InterruptedException {
        List<Object[]> list;
        synchronized (this) {
            list = new ArrayList<Object[]>(m_listeners.getOrDefault(category, new ArrayList<Object[]>()));
        }
        CountDownLatch heard = new CountDownLatch(list.size());
        for (Object[] entry : list) {
            ((LocalEventListener) entry[0]).m_dispatcher.execute(heard::countDown);
        }
        heard.await(ms, TimeUnit.MILLISECONDS);
    }

    public void postServerEvent(SEvent evt) {
        server().postEvent(evt);
    }
}
