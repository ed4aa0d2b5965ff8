// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

/** Limits the time a report may take ("report.timeLimit" ms, default two minutes). */
public class Timer {
    private long m_end;

    public void start() {
        m_end = System.currentTimeMillis()
            + Long.parseLong(com.hp.jcore.framework.Settings.get("report.timeLimit", "120000"));
    }

    /** True while the time is not up. */
    public boolean isAlive() {
        return System.currentTimeMillis() < m_end;
    }
}
