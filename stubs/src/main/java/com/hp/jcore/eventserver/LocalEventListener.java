// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

/**
 * Receives the events of the categories it is added for; with a mask, only the events whose id
 * shares a bit with it.
 */
public abstract class LocalEventListener {
    private final long m_mask;

    public LocalEventListener() {
        this(-1L);
    }

    public LocalEventListener(long mask) {
        m_mask = mask;
    }

    public long getMask() {
        return m_mask;
    }

    public abstract void processEvent(SEvent evt);
}
