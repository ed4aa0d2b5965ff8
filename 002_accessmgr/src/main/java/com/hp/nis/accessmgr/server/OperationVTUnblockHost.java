/*
 * Unblocks one host on one device as an Operation. The device's VT driver is opened, initialized
 * and told to unblock the address on its VLAN, and it is released whatever the outcome. Only after
 * the driver call succeeds are the stored blocked hosts of that address and VLAN deleted and the
 * change audited. The returned text becomes the reported completion message.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.VtBlockedHost;

import java.util.Iterator;

/**
 * Releases one host that a device's virus throttling blocked, through the device's VT driver, and
 * removes the stored blocked host.
 */
public class OperationVTUnblockHost extends Operation
{
	private final VTBlockedHostInfo m_info;
	private final String m_user;
	private final String m_host;

	public OperationVTUnblockHost(OperationGroupID opGroupID, Dbid dbid, int index, VTBlockedHostInfo info,
			String user, String host)
	{
		super(opGroupID, dbid, index);
		m_info = info;
		m_user = user;
		m_host = host;
	}

	protected String execute() throws Exception
	{
		InterconnectDevice dev = StorableObject.load(m_dbid, InterconnectDevice.class);
		if (dev == null)
			throw new Exception("The device is no longer known.");
		String driverID = RemoteMediator.VT.getRemoteDriverID(dev);
		if (driverID == null)
			throw new Exception("The VT driver could not be loaded for " + dev.getIpAddress() + ".");
		try
		{
			RemoteMediator.VT.initializeDriver(dev, driverID);
			progress(50);
			RemoteDevClass.invokeFunction(dev, driverID, "unblockVTHost",
					new Object[] { m_info.getblockIPaddr(), Integer.valueOf(m_info.getVlanId()) },
					RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
		}
		finally
		{
			RemoteMediator.VT.releaseDriver(dev, driverID);
		}
		// Reached only when the driver call did not throw, so a failed unblock leaves the stored
		// host in place. Every stored entry matching both the address and the VLAN is deleted, not
		// just the first.
		for (Iterator it = dev.loadVtBlockedHosts().iterator(); it.hasNext();)
		{
			VtBlockedHost bh = (VtBlockedHost) it.next();
			if (bh.getSourceIp().equals(m_info.getblockIPaddr()) && bh.getVlanId() == m_info.getVlanId())
				bh.delete();
		}
		String text = "Host " + m_info.getblockIPaddr() + " on VLAN " + m_info.getVlanId() + " unblocked";
		AccessMgrServerComponent.logToAuditLog(dev, "Unblock VT host", null, "Virus Throttling", text, m_user, m_host);
		return text;
	}
}
