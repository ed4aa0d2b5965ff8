package com.hp.nis.cfgmgr.templates;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.eventmgr.common.JCEMessage;
import com.hp.nis.eventmgr.server.GeneralAppEventDriver;

/**
 * Class for parsing template events
 */
public class TemplateEventDriver extends GeneralAppEventDriver {

    /**
     * Parse an IEventMessage and return an IEventInfo object
     * with its severity set from the event ID.
     */
    public IEventInfo handleMessage(IEventMessage eventMessage)
    {

        // The base driver fills in the event info first. Only the severity is overridden
        // afterwards.
        IEventInfo eventInfo = super.handleMessage(eventMessage);

        // The cast assumes every message reaching this driver is a JCEMessage. Any other type
        // throws ClassCastException.
        JCEMessage jceMessage = (JCEMessage) eventMessage;
        SEvent sevent = jceMessage.getSEvent();

        String sSev;

        // Event ID 1 maps to Major and every other ID to Informational.
        if (sevent.getID() == ConfigManagerServerComponent.TEMPLATEPOLICY_EID_ERROR) {
            sSev = "Major";
        } else {
            sSev = "Informational";
        }

        eventInfo.setItem(EventInfoKeys.SEVERITY, sSev);

        return eventInfo;
    }

}
