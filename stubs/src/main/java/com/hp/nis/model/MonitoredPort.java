// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A source port whose traffic a mirror session copies. */
public class MonitoredPort extends StorableObject {
    private final MirrorSession m_session;
    private final int m_srcPortIfIdx;

    public MonitoredPort(MirrorSession session, int srcPortIfIdx) {
        m_session = session;
        m_srcPortIfIdx = srcPortIfIdx;
    }

    public Object getMirrorSession() { return m_session; }
    public int getSrcPortIfIdx() { return m_srcPortIfIdx; }
}
