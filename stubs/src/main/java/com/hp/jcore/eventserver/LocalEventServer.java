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

    /** Adds the listener, to be told on a dispatch thread of its own. */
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

    private synchronized boolean isListening(String category, LocalEventListener l) {
        List<LocalEventListener> list = m_listeners.get(category);
        return list != null && list.contains(l);
    }

    /** The listeners of the category as they are now. */
    private synchronized List<LocalEventListener> listeners(String category) {
        List<LocalEventListener> list = m_listeners.get(category);
        return list == null ? new ArrayList<LocalEventListener>() : new ArrayList<LocalEventListener>(list);
    }

    public void addServerListener(String category, LocalEventListener l) {
        server().addListener(category, l);
    }

    public void removeServerListener(String category, LocalEventListener l) {
        server().removeListener(category, l);
    }

    public void postEvent(SEvent evt) {
        for (LocalEventListener l : listeners(evt.getCategory())) {
            if (l.getMask() != -1L && (l.getMask() & evt.getID()) == 0) {
                continue;
            }
            l.m_dispatcher.execute(() -> {
                if (!isListening(evt.getCategory(), l)) {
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
        List<LocalEventListener> list = listeners(category);
        CountDownLatch heard = new CountDownLatch(list.size());
        for (LocalEventListener l : list) {
            l.m_dispatcher.execute(heard::countDown);
        }
        heard.await(ms, TimeUnit.MILLISECONDS);
    }

    public void postServerEvent(SEvent evt) {
        server().postEvent(evt);
    }
}
