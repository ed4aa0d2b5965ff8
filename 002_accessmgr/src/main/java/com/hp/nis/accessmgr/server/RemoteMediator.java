package com.hp.nis.accessmgr.server;

import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.TornadoXportException;

/**
 * Reaches the device drivers the access manager uses on the agent that serves a device: SECURITY
 * (device and port access security) and VT (virus throttling). Also takes and gives back the
 * device's write lock around changes made through a driver.
 */
public class RemoteMediator
{
	/** How long a driver call may take, in ms. */
	public static final long TORNADO_RESPONSE_TIMEOUT = 60 * 1000L;

	/** How long to wait for a device's write lock, in ms. */
	private static final long WRITE_LOCK_TIMEOUT = 5 * 1000L;

	/**
	 * One shared instance per driver; the constructor is private.
	 */
	public static final RemoteMediator SECURITY = new RemoteMediator(AccessMgrServer.SECURITY_DRIVER);

	public static final RemoteMediator VT = new RemoteMediator("VTDriver");

	private final String m_driverName;

	private RemoteMediator(String driverName)
	{
		m_driverName = driverName;
	}

	public String getDriverName()
	{
		return m_driverName;
	}

	/** Opens the driver for the device; its id, or null when it cannot be opened. */
	public String getRemoteDriverID(InterconnectDevice dev)
	{
		if (dev == null)
			return null;
		try
		{
			// Waits at most TORNADO_RESPONSE_TIMEOUT, 60 s. A transport failure is logged and
			// gives null, so callers test for null rather than catch.
			return RemoteDevClass.getRemoteDriver(dev, m_driverName, TORNADO_RESPONSE_TIMEOUT);
		}
		catch (TornadoXportException e)
		{
			Log.warn("RemoteMediator: cannot open " + m_driverName + " for " + dev.getIpAddress() + ": " + e.getMessage());
			return null;
		}
	}

	/** Gives the opened driver the settings it reaches the device with. */
	public void initializeDriver(InterconnectDevice dev, String driverID) throws TornadoXportException
	{
		// A null id fails as a transport error before any device call.
		if (driverID == null)
			throw new TornadoXportException("No " + m_driverName + " for " + dev.getIpAddress());
		RemoteDevClass.invokeFunction(dev, driverID, "initialize", new Object[] { RemoteDevClass.getDevID(dev) },
				TORNADO_RESPONSE_TIMEOUT);
	}

	/** Closes the driver; failures are only logged. */
	public void releaseDriver(InterconnectDevice dev, String driverID)
	{
		// A null device or id does nothing, so a finally block may call this after a failed open.
		if (dev == null || driverID == null)
			return;
		try
		{
			RemoteDevClass.releaseRemoteDriver(dev, driverID, TORNADO_RESPONSE_TIMEOUT);
		}
		catch (TornadoXportException e)
		{
			Log.warn("RemoteMediator: cannot release " + driverID + ": " + e.getMessage());
		}
	}

	/** Takes the device's write lock; false when another operation holds it. */
	public static boolean lockDeviceForWrite(InterconnectDevice dev)
	{
		// Waits at most WRITE_LOCK_TIMEOUT, 5 s. A caller that got true gives the lock back with
		// releaseWriteLock().
		return RemoteDevClass.lockDeviceForWrite(dev, WRITE_LOCK_TIMEOUT);
	}

	public static void releaseWriteLock(InterconnectDevice dev)
	{
		RemoteDevClass.unlockWriter(dev);
	}
}
