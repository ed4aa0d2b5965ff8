package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.accessmgr.common.AccessMgrAgentMessages;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.model.InterconnectDevice;

import java.util.Iterator;

/**
 * Takes the security payloads the agents post on their own (category "accessmgr", message
 * ACCESSMGR_DISCOVERY_PAYLOAD, the payload alone or first in an Object array) and stores what
 * they report for their device.
 */
public class TransportMediator
{
	private final AgentListener m_listener = new AgentListener();

	public TransportMediator()
	{
		// Without an event server no listener is added, and this instance never receives agent
		// payloads.
		LocalEventServer es = AccessMgrServer.s_evSrv;
		if (es != null)
			es.addServerListener(AccessMgrAgentMessages.CATEGORY, m_listener);
	}

	/** Stores what the payload reports for its device; false when the device is not known. */
	boolean process(SecurityAgentPayLoad payload)
	{
		InterconnectDevice dev = InterconnectDevice.getInterconnectDeviceByIpAddress(payload.getDeviceIp());
		if (dev == null)
		{
			Log.warn("TransportMediator: security payload for unknown device " + payload.getDeviceIp());
			return false;
		}
		DiscoveredMetaData data = new PayloadProcessor().operate(payload, dev);
		// Deletes run before stores: the device's old objects go before the new ones, and the
		// changed ports and device security info, are written.
		for (Iterator it = data.getDeleteList().iterator(); it.hasNext();)
			((StorableObject) it.next()).delete();
		for (Iterator it = data.getStoreList().iterator(); it.hasNext();)
			((StorableObject) it.next()).store();
		data.clearDeleteList();
		data.clearStoreList();
		return true;
	}

	private class AgentListener extends LocalEventListener
	{
		public void processEvent(SEvent e)
		{
			if (e.getID() != AccessMgrAgentMessages.ACCESSMGR_DISCOVERY_PAYLOAD)
				return;
			Object p = e.getPayload();
			// Only the first element of an Object array is used; an empty array or any other
			// payload is ignored.
			if (p instanceof Object[] && ((Object[]) p).length > 0)
				p = ((Object[]) p)[0];
			if (p instanceof SecurityAgentPayLoad)
				process((SecurityAgentPayLoad) p);
		}
	}
}
