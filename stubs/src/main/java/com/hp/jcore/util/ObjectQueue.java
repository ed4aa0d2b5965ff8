// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.util.LinkedList;

/** A queue between threads: postObject adds at the end, waitForObject takes the first, waiting for one. */
public class ObjectQueue {
    private final LinkedList<Object> m_queue = new LinkedList<Object>();

    public synchronized void postObject(Object o) {
        m_queue.addLast(o);
        notifyAll();
    }

    /** The first object, waiting until there is one; null when the waiting thread is interrupted. */
    public Object waitForObject() {
        try {
            return waitForObjectI();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** The first object, waiting until there is one. */
    public synchronized Object waitForObjectI() throws InterruptedException {
        while (m_queue.isEmpty()) {
            wait();
        }
        return m_queue.removeFirst();
    }

    public synchronized void clear() {
        m_queue.clear();
    }

    public synchronized int size() {
        return m_queue.size();
    }
}
