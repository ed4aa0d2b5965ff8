// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

import com.hp.jcore.eventserver.SEvent;

/** An event message carrying a server event posted by a component. */
public class JCEMessage implements IEventMessage {
    private final SEvent m_event;

    public JCEMessage(SEvent event) {
        m_event = event;
    }

    public SEvent getSEvent() {
        return m_event;
    }
}
