// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server.common;

/** A throttle on one event id, with its period in minutes. */
public class ThrottleEventActionInfo extends EventActionInfo {
    private int m_period;

    public int getThrottlePeriod() {
        return m_period;
    }

    public void setThrottlePeriod(int minutes) {
        m_period = minutes;
    }
}
