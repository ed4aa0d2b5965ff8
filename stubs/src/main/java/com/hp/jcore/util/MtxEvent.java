// Stand-in for the host platform's class.
package com.hp.jcore.util;

/**
 * An event threads wait for. A manual-reset event stays signalled until reset and releases every
 * waiter; an auto-reset event releases one waiter and resets itself.
 */
public class MtxEvent {
    private final boolean m_manualReset;
    private boolean m_signalled;

    public MtxEvent() {
        this(false, false);
    }

    public MtxEvent(boolean manualReset, boolean initialState) {
        m_manualReset = manualReset;
        m_signalled = initialState;
    }

    public synchronized void signalEvent() {
        m_signalled = true;
        notifyAll();
    }

    public synchronized void resetEvent() {
        m_signalled = false;
    }

    /** Waits until signalled; 0 when signalled, 1 when interrupted. */
    public int waitForSignal() {
        return waitForSignal(0);
    }

    /** Waits at most timeout ms (0 = no limit); 0 when signalled, 1 when the time ran out. */
    public synchronized int waitForSignal(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        try {
            while (!m_signalled) {
                long left = timeout <= 0 ? 0 : end - System.currentTimeMillis();
                if (timeout > 0 && left <= 0) {
                    return 1;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 1;
        }
        if (!m_manualReset) {
            m_signalled = false;
        }
        return 0;
    }
}
