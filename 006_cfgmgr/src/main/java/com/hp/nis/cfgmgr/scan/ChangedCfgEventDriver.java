package com.hp.nis.cfgmgr.scan;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.eventmgr.common.AppEventInfo;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.eventmgr.common.JCEMessage;
import com.hp.nis.eventmgr.server.GeneralAppEventDriver;

public class ChangedCfgEventDriver extends GeneralAppEventDriver {

	// Copies the device IP address of a Changed Configuration message into the
	// event info built by the general driver

	public IEventInfo handleMessage(IEventMessage message) {
		// A null result means the general driver did not turn this message into an event, so
		// nothing is added.
		AppEventInfo appInfo = (AppEventInfo)super.handleMessage(message);
		if (appInfo != null){
			// this was one of our messages
			JCEMessage jceMsg = (JCEMessage) message;
			SEvent sevent = jceMsg.getSEvent();
			// The payload cast assumes the event was built with a ChangedCfgPayload; any other
			// payload type throws ClassCastException.
			ChangedCfgPayload userInfoPayload = (ChangedCfgPayload)sevent.getPayload();
			// The device IP address is carried in user-defined text field 4 of the event info.
			appInfo.setUserDefinedText4(userInfoPayload.getIPaddress());
		}
		return appInfo;
	}
	
	public String toString(){
		return "Changed Cfg Event Driver";
	}

}
