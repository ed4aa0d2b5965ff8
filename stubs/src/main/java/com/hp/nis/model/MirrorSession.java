// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

/** A port-mirroring session: traffic of a source device's ports copied to a destination port. */
public class MirrorSession extends StorableObject {
    private final String m_sourceDevice;
    private final String m_destDevice;
    private final int m_destPortIfIdx;
    private int m_mirrorMode;

    public MirrorSession(String sourceDevice, String destDevice, int destPortIfIdx, int mirrorMode) {
        m_sourceDevice = sourceDevice;
        m_destDevice = destDevice;
        m_destPortIfIdx = destPortIfIdx;
        m_mirrorMode = mirrorMode;
    }

    /** The stored sessions whose destination is the port of that ifIndex on the device at that address. */
    public static StorableList<MirrorSession> getMirrorSessionsByDestDevAndDestPort(String destIp, int destIfIndex) {
        StorableList<MirrorSession> l = new StorableList<MirrorSession>();
        for (Object o : StorableObject.loadAll(MirrorSession.class.getName())) {
            MirrorSession s = (MirrorSession) o;
            if (destIp != null && destIp.equals(s.m_destDevice) && s.m_destPortIfIdx == destIfIndex) {
                l.add(s);
            }
        }
        return l;
    }

    public String getSourceDevice() { return m_sourceDevice; }
    public String getDestDevice() { return m_destDevice; }
    public int getDestPortIfIdx() { return m_destPortIfIdx; }
    /** 0 port mirroring, 1 MAC monitoring. */
    public int getMirrorMode() { return m_mirrorMode; }
}
