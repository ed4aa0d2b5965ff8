package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.common.EventMap;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.accessmgr.common.SecurityPayLoad;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.InterconnectDevice;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads one device's access security through its security driver, stores the model objects that
 * describe it, adds the payload read to the request's result, posts the request's progress
 * ("AccessMgrComp" id 1) and tells the request it is done with this device.
 */
public class GetSecurityAccessAuthInfo implements Runnable
{
	private final InterconnectDevice m_dev;
	private final int m_clientId;
	private final int m_devices;
	private final Collection m_result;
	private final SecuritySemaphoreObject m_sem;
	private final Tracer m_tracer;

	/**
	 * @param devices the number of devices of the request, over which its progress is shared
	 */
	public GetSecurityAccessAuthInfo(InterconnectDevice dev, int clientId, int devices, Collection result,
			SecuritySemaphoreObject sem, Tracer tracer)
	{
		m_dev = dev;
		m_clientId = clientId;
		// This is at least 1, so 100 / m_devices never divides by zero.
		m_devices = Math.max(1, devices);
		m_result = result;
		m_sem = sem;
		m_tracer = tracer;
	}

	public void run()
	{
		try
		{
			SecurityAgentPayLoad payload = read();
			if (payload != null)
			{
				DiscoveredMetaData data = new PayloadProcessor().operate(payload, m_dev);
				// Replaced objects are deleted before the new ones are stored.
				for (Iterator it = data.getDeleteList().iterator(); it.hasNext();)
					((StorableObject) it.next()).delete();
				for (Iterator it = data.getStoreList().iterator(); it.hasNext();)
					((StorableObject) it.next()).store();
				if (m_result != null)
					m_result.add(payload);
			}
		}
		catch (Exception e)
		{
			// Failures are only traced. The finally block still reports progress and releases the
			// request.
			trace(5, "GetSecurityAccessAuthInfo: " + (m_dev == null ? "no device" : m_dev.getIpAddress()) + ": " + e);
		}
		finally
		{
			done();
		}
	}

	private SecurityAgentPayLoad read() throws Exception
	{
		if (m_dev == null)
			return null;
		String driverID = RemoteMediator.SECURITY.getRemoteDriverID(m_dev);
		if (driverID == null)
		{
			trace(5, "GetSecurityAccessAuthInfo: no security driver for " + m_dev.getIpAddress());
			return null;
		}
		try
		{
			return (SecurityAgentPayLoad) RemoteDevClass.invokeFunction(m_dev, driverID, "getSecurityPayload",
					new Object[] { RemoteDevClass.getDevID(m_dev) }, RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
		}
		finally
		{
			// The driver is released even when the call throws or times out.
			RemoteMediator.SECURITY.releaseDriver(m_dev, driverID);
		}
	}

	/** Posts this device's share of the progress (the last device the rest) and releases the request. */
	private void done()
	{
		// Without a semaphore, the lock is this task, which orders nothing between devices.
		Object lock = m_sem != null ? m_sem : this;
		synchronized (lock)
		{
			boolean last = m_sem == null || m_sem.getCount() <= 1;
			int share = 100 / m_devices;
			SecurityPayLoad progress = new SecurityPayLoad(m_clientId, m_dev == null ? new Vector()
					: new Vector(java.util.Collections.singletonList(m_dev.getDbid())));
			// With 3 devices each posts 33, and the last posts 100 - 66 = 34, for a total of 100.
			// Above 100 devices the share is 0 and the last posts all 100.
			progress.setProgressIncrement(last ? 100 - share * (m_devices - 1) : share);
			progress.setProgressComplete(last);
			AccessMgrServer.postEvent(EventMap.CAT, EventMap.PROGRESS, progress);
			if (m_dev != null)
				AccessMgrServer.relSem(m_sem, m_dev, m_clientId);
			else if (m_sem != null)
			{
				// Without a device, the count is lowered here and V is called once it reaches 0.
				m_sem.decrementCount();
				if (m_sem.getCount() == 0)
					m_sem.V();
			}
		}
	}

	private void trace(int level, String s)
	{
		if (m_tracer != null)
			m_tracer.trace(level, s);
	}
}
