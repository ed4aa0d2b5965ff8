/*
 * Runs one device's virus throttling change as an Operation, so run() reports working, then either
 * completed with the returned summary or failed with the thrown message. execute() first checks
 * the shared halt flag, then loads the device and checks that it supports virus throttling. It
 * folds the four port lists into one ifIndex-to-mode map. It then opens the VT driver, sends the
 * global settings and the port modes, and stores and audits each change. Once the driver has been
 * opened, it is released whatever happens.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Configures virus throttling on one device through its VT driver: the global state and
 * sensitivity (when given) and the filter action of the listed ports (3 notify, 4 block,
 * 5 throttle, 2 unconfigured). The device and ports are stored with their new values.
 */
public class OperationVTState extends Operation
{
	/**
	 * Shared by the operations of one request. It is null when the caller offers no HALT, as the
	 * VT configuration action does.
	 */
	private final HaltVariable m_halt;
	private final VTIcDevInfo m_info;
	private final String m_user;
	private final String m_host;

	public OperationVTState(OperationGroupID opGroupID, HaltVariable halt, Dbid dbid, int index, VTIcDevInfo info,
			String user, String host)
	{
		super(opGroupID, dbid, index);
		m_halt = halt;
		m_info = info;
		m_user = user;
		m_host = host;
	}

	protected String execute() throws Exception
	{
		// A HALT arrived before this device started. abort() posts the aborted status, and run()
		// then sees the abort and posts nothing more, so the null returned here is never reported.
		if (m_halt != null && m_halt.isFlagSet())
		{
			abort();
			return null;
		}
		InterconnectDevice dev = StorableObject.load(m_dbid, InterconnectDevice.class);
		if (dev == null)
			throw new Exception("The device is no longer known.");
		if (!VTServerDiscoveryCapability.isVTCapableDevice(dev))
			throw new Exception("Virus throttling is not supported on " + dev.getIpAddress() + ".");

		// The map keeps insertion order, from ifIndex to mode. A port named in more than one list
		// keeps the mode of the last list added, because put replaces the value: a port in both
		// the notify and unconfigure lists ends up unconfigured.
		Map<Integer, Integer> modes = new LinkedHashMap<Integer, Integer>();
		addModes(modes, m_info.getNotifyPortList(), VTConstant.VT_NOTIFY_ONLY);
		addModes(modes, m_info.getBlockPortList(), VTConstant.VT_BLOCK);
		addModes(modes, m_info.getThrottlePortList(), VTConstant.VT_THROTTLE);
		addModes(modes, m_info.getUnconfigurePortList(), VTConstant.VT_NOT_CONFIGURED);

		String driverID = RemoteMediator.VT.getRemoteDriverID(dev);
		if (driverID == null)
			throw new Exception("The VT driver could not be loaded for " + dev.getIpAddress() + ".");
		StringBuilder done = new StringBuilder();
		try
		{
			RemoteMediator.VT.initializeDriver(dev, driverID);
			progress(20);
			// Global settings are sent only when a state is given. The sensitivity goes out only
			// when enabling; for any other given state, -1 is sent to the driver and stored on the
			// device.
			if (m_info.getVTState() != VTConstant.VT_UNKNOWN)
			{
				int sensitivity = m_info.getVTState() == VTConstant.VT_ENABLED ? m_info.getVTSensitivity() : -1;
				RemoteDevClass.invokeFunction(dev, driverID, "setVTGlobalConfiguration",
						new Object[] { Integer.valueOf(m_info.getVTState()), Integer.valueOf(sensitivity) },
						RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
				dev.setVtStatus(m_info.getVTState());
				if (m_info.getVTState() == VTConstant.VT_ENABLED)
				{
					// When enabling, a sensitivity of 0 or less is still sent, but it leaves the
					// stored sensitivity unchanged, and the audit text then shows that stored
					// value.
					if (sensitivity > 0)
						dev.setVtSensitivity(sensitivity);
				}
				else
					dev.setVtSensitivity(-1);
				dev.setDirty();
				dev.store();
				String text = "VT status " + m_info.getVTState() + ", sensitivity " + dev.getVtSensitivity();
				AccessMgrServerComponent.logToAuditLog(dev, "Configure VT", null, "Virus Throttling", text, m_user, m_host);
				done.append(text);
			}
			progress(60);
			// All port modes go to the driver in one call, and the stored ports are updated only
			// after it returns without error. A failure here still leaves the global settings
			// stored above.
			if (!modes.isEmpty())
			{
				RemoteDevClass.invokeFunction(dev, driverID, "setVTInterfaceFilterModes", new Object[] { modes },
						RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
				String now = new Date().toString();
				for (Map.Entry<Integer, Integer> e : modes.entrySet())
				{
					Port port = Port.getPortByParentDeviceDbidAndIFIndex(dev.getDbid().longValue(), e.getKey().intValue());
					// A mode whose port is no longer stored is still counted in the summary below.
					if (port == null)
						continue;
					port.setVtAction(e.getValue().intValue());
					port.setVtLastTimeUpdated(now);
					port.setDirty();
					port.store();
					AccessMgrServerComponent.logToAuditLog(dev, "Configure VT port action", port.getPortName(),
							"Virus Throttling", "VT action " + e.getValue(), m_user, m_host);
				}
				// With both parts done, the summary reads "VT status <state>, sensitivity <n>; 4
				// port action(s) set". When nothing was given, it is empty.
				done.append(done.length() > 0 ? "; " : "").append(modes.size()).append(" port action(s) set");
			}
		}
		finally
		{
			// Runs on success and failure alike once the driver was opened. An exception still
			// reaches run() afterwards and is reported as the failure.
			RemoteMediator.VT.releaseDriver(dev, driverID);
		}
		return done.toString();
	}

	/** Adds the ifIndex of each listed port (given by Dbid) with the mode. */
	private static void addModes(Map<Integer, Integer> modes, Vector ports, int mode)
	{
		// Lists may hold Dbids or loaded Ports. Other entries, and ports that no longer load, are
		// skipped.
		if (ports == null)
			return;
		for (Iterator it = ports.iterator(); it.hasNext();)
		{
			Object o = it.next();
			Port port = o instanceof Dbid ? StorableObject.load((Dbid) o, Port.class) : o instanceof Port ? (Port) o : null;
			if (port != null)
				modes.put(Integer.valueOf(port.getIfIndex()), Integer.valueOf(mode));
		}
	}
}
