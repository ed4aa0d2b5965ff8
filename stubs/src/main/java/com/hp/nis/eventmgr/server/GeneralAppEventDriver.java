// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.eventmgr.common.AppEventInfo;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.eventmgr.common.JCEMessage;

/**
 * The event manager's driver of application events: a server event of a component becomes an
 * event of its category and id, described by its payload's text, of Informational severity.
 */
public class GeneralAppEventDriver {
    /** The event information of the message; null for a message that is not a server event. */
    public IEventInfo handleMessage(IEventMessage message) {
        if (!(message instanceof JCEMessage)) {
            return null;
        }
        SEvent e = ((JCEMessage) message).getSEvent();
        AppEventInfo info = new AppEventInfo();
        info.setItem(EventInfoKeys.CATEGORY, e.getCategory());
        info.setItem(EventInfoKeys.EVENT_ID, Long.valueOf(e.getID()));
        info.setItem(EventInfoKeys.DESCRIPTION, String.valueOf(e.getPayload()));
        info.setItem(EventInfoKeys.SEVERITY, "Informational");
        return info;
    }
}
