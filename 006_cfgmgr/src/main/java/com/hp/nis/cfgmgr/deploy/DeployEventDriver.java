/*
 * Adds a severity to the event info the base driver builds for each deploy message, choosing it by
 * comparing the event id with the deploy error id.
 */
package com.hp.nis.cfgmgr.deploy;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.eventmgr.common.JCEMessage;
import com.hp.nis.eventmgr.server.GeneralAppEventDriver;

/**
 * An event driver for the DeployThread
 *
 */
public class DeployEventDriver extends GeneralAppEventDriver
{
    public IEventInfo handleMessage(IEventMessage iEventMessage)
    {
        IEventInfo eventInfo = super.handleMessage(iEventMessage);

        // Any message that is not a JCEMessage makes this cast throw ClassCastException.
        JCEMessage m = (JCEMessage)iEventMessage;
        SEvent sevent = m.getSEvent();

        String strSeverity = null;
        // Only the error id yields Major; every other id, warnings included, yields Informational.
        if (sevent.getID() == ConfigManagerServerComponent.DEPLOYPOLICY_EID_ERROR) // error
        {
            strSeverity = "Major";
        }
        else // warning or info event
        {
            strSeverity = "Informational";
        }
        eventInfo.setItem(EventInfoKeys.SEVERITY, strSeverity);

        return eventInfo;
    }
}
