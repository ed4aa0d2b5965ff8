// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

import java.io.Serializable;

/** An event: a category, an id within it and a payload. */
public class SEvent implements Serializable {
    private final String m_category;
    private final long m_id;
    private final Object m_payload;
    private final long m_time = System.currentTimeMillis();

    public SEvent(String category, long id, Object payload) {
        m_category = category;
        m_id = id;
        m_payload = payload;
    }

    public String getCategory() {
        return m_category;
    }

    public long getID() {
        return m_id;
    }

    public Object getPayload() {
        return m_payload;
    }

    public long getTime() {
        return m_time;
    }

    @Override
    public String toString() {
        return m_category + "/" + m_id + ": " + m_payload;
    }
}
