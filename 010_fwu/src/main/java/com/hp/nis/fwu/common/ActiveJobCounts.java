package com.hp.nis.fwu.common;

/**
 * Counts the jobs of one action that are still running, and lets the thread that started them
 * wait until a job reports that all are done: P() waits for a V().
 */
public class ActiveJobCounts {
    private int m_count;
    /**
     * Counts V() calls not yet taken by a P(), so a V() that comes before its P() is not lost.
     */
    private int m_signals;

    public ActiveJobCounts(int count) {
        m_count = count;
    }

    public synchronized void decrementCount() {
        // The count stops at 0; decrementing further does nothing. It never signals a waiter on
        // its own.
        if (m_count > 0) {
            m_count--;
        }
    }

    public synchronized int getCount() {
        return m_count;
    }

    /** Waits until V() is called. */
    public synchronized void P() throws InterruptedException {
        while (m_signals == 0) {
            wait();
        }
        m_signals--;
    }

    /**
     * Waits at most timeoutMs for V(): 0 when released, 1 when the time ran out (or the wait was
     * interrupted).
     */
    public synchronized int P(long timeoutMs) {
        // The deadline is fixed once, so early wakeups from notifyAll do not lengthen the total
        // wait.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (m_signals == 0) {
                long left = end - System.currentTimeMillis();
                // A timeout of 0 or less returns 1 at once, unless a signal is already pending.
                if (left <= 0) {
                    return 1;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so callers can still see the interrupt.
            Thread.currentThread().interrupt();
            return 1;
        }
        m_signals--;
        return 0;
    }

    /** Releases one waiter of P. */
    public synchronized void V() {
        m_signals++;
        // notifyAll wakes every waiter, but each signal lets only one of them leave, because the
        // others find m_signals at 0 again.
        notifyAll();
    }
}
