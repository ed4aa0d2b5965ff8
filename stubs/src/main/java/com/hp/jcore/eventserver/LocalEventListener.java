// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Receives the events of the categories it is added for; with a mask, only the events whose id
 * shares a bit with it.
 */
public abstract class LocalEventListener {
    private final long m_mask;
    /** Where the event servers deliver this listener's events, one after the other. */
    final ThreadPoolExecutor m_dispatcher = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        Thread t = new Thread(r, "Event dispatch");
        t.setDaemon(true);
        return t;
    });

    public LocalEventListener() {
        this(-1L);
    }

    public LocalEventListener(long mask) {
        m_mask = mask;
        m_dispatcher.allowCoreThreadTimeOut(true);
    }

    public long getMask() {
        return m_mask;
    }

    public abstract void processEvent(SEvent evt);
}
