package com.hp.nis.cfgmgr.cli;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.eventmgr.common.JCEMessage;
import com.hp.nis.eventmgr.server.GeneralAppEventDriver;

/**
 * This is the Event Driver - for specific handling of an Event object.
 *
**/
public class CliEventDriver extends GeneralAppEventDriver {

   /**
    * the method that actually handles the Event Message object data
    *
    * @param eventMessage of IEventMessage
    *            some sort of information from the message source application
    * @return some info about the event message
    **/
   public IEventInfo handleMessage(IEventMessage eventMessage) {

      // invoke super's method first
      IEventInfo eventInfo = super.handleMessage(eventMessage);
      // Assumes every message handled here is a JCEMessage; any other type throws
      // ClassCastException.
      JCEMessage jceMessage = (JCEMessage)eventMessage;
      SEvent sevent = jceMessage.getSEvent();
      String sSev;

      // ID 1 events are marked Major and all others Informational, which overrides the severity
      // set by the superclass.
      if (sevent.getID() == ConfigManagerServerComponent.CLIPOLICY_EID_CLIFAIL)
         sSev = ("Major");
      else
         sSev = ("Informational");

      eventInfo.setItem(EventInfoKeys.SEVERITY,sSev);

      return(eventInfo);
   }
}
