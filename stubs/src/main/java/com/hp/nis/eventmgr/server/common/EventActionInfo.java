// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server.common;

import java.io.Serializable;

/** An action on one event id: on all sources, on the given sources, or (neither) on none. */
public class EventActionInfo implements Serializable {
    private String m_eventID;
    private boolean m_allIPs;
    private String[] m_sourceIPs;

    public String getEventID() {
        return m_eventID;
    }

    public void setEventID(String id) {
        m_eventID = id;
    }

    public boolean isAllIPs() {
        return m_allIPs;
    }

    public void setAllIPs(boolean all) {
        m_allIPs = all;
    }

    public String[] getSourceIPs() {
        return m_sourceIPs;
    }

    public void setSourceIPs(String[] ips) {
        m_sourceIPs = ips;
    }
}
