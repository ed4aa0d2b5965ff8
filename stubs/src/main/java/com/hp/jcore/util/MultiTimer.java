// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.util.EventObject;
import java.util.Timer;
import java.util.TimerTask;

/** A timer that tells its listener every period (ms), from its own daemon thread, until stopped. */
public class MultiTimer {
    private final Timer m_timer = new Timer("MultiTimer", true);

    public MultiTimer(long period, TimerListener listener) {
        m_timer.schedule(new TimerTask() {
            public void run() {
                listener.timerFired(new EventObject(MultiTimer.this));
            }
        }, period, period);
    }

    /** A timer whose thread carries the name. */
    public MultiTimer(long period, TimerListener listener, String name) {
        this(period, listener);
        m_name = name;
    }

    private String m_name;

    public String getName() {
        return m_name;
    }

    private volatile boolean m_stopped;

    public void stop() {
        m_stopped = true;
        m_timer.cancel();
    }

    /** Whether the timer was stopped. */
    public boolean isStopped() {
        return m_stopped;
    }
}
