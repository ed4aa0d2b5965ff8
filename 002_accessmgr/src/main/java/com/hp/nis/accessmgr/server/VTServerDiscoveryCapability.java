package com.hp.nis.accessmgr.server;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.common.Transporter;
import com.hp.nis.accessmgr.common.VTAgentPayLoad;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.server.DiscoveryCapability;
import com.hp.nis.doloader.DevMap;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.VtBlockedHost;

import java.util.Iterator;
import java.util.Vector;

/**
 * Secondary discovery of virus throttling: keeps the hosts a device's virus throttling blocked,
 * as the VT payload of the device's discovery reports them.
 */
public class VTServerDiscoveryCapability implements DiscoveryCapability
{
	private static final long serialVersionUID = 1L;

	/** Whether the device's type and firmware support virus throttling (device map "isVTSupported"). */
	public static boolean isVTCapableDevice(InterconnectDevice dev)
	{
		// A missing sysOID or firmware revision counts as not capable, as does a device map
		// without the property.
		if (dev == null || dev.getSysOID() == null || dev.getFirmwareRevision() == null)
			return false;
		return DevMap.getBooleanPropertyByFirmware(dev.getSysOID(), VTConstant.VT_PROPERTY_DB_KEY, dev.getFirmwareRevision(), false);
	}

	/** Deletes every stored blocked host of the device. */
	public static void removeAllBlockedHosts(InterconnectDevice dev)
	{
		for (Iterator it = dev.loadVtBlockedHosts().iterator(); it.hasNext();)
			((VtBlockedHost) it.next()).delete();
	}

	/**
	 * The device's stored blocked host of that address and VLAN, stored anew with the mode. One
	 * call at a time, so reads of the same device at once keep one host, not one each.
	 */
	public static synchronized VtBlockedHost findorCreateBlockedHost(InterconnectDevice dev, String ip, int vlan, int mode)
	{
		VtBlockedHost found = null;
		// Stops at the first match.
		for (Iterator it = dev.loadVtBlockedHosts().iterator(); it.hasNext() && found == null;)
		{
			VtBlockedHost bh = (VtBlockedHost) it.next();
			if (bh.getSourceIp().equals(ip) && bh.getVlanId() == vlan)
				found = bh;
		}
		if (found == null)
			found = new VtBlockedHost(dev.getDbid(), ip, vlan, mode);
		// Every call stores, whether the host was found or new, so a found host takes the new
		// mode.
		found.setFilterMode(mode);
		found.store();
		return found;
	}

	/**
	 * discover() and poll() do nothing; this capability acts only in store() and delete().
	 */
	public void discover(InterconnectDevice d, Tracer t)
	{
	}

	public void poll(InterconnectDevice d, Tracer t)
	{
	}

	/** Replaces the device's stored blocked hosts by those of its VT payload, when it has one. */
	public void store(InterconnectDevice icDev, DeviceInfo devInfo, Tracer t)
	{
		if (icDev == null || devInfo == null || devInfo.getSecondaryDiscoMap() == null)
			return;
		Object o = devInfo.getSecondaryDiscoMap().get(Transporter.VT_PAYLOAD_ID);
		// A payload that is not a VTAgentPayLoad, or a device without VT, leaves the stored hosts
		// untouched.
		if (!(o instanceof VTAgentPayLoad) || !isVTCapableDevice(icDev))
			return;
		Vector hosts = ((VTAgentPayLoad) o).getBlockedHosts();
		// All stored hosts are removed first, so hosts no longer blocked disappear. A null host
		// list leaves none. Duplicates in the payload end as one host with the last mode.
		removeAllBlockedHosts(icDev);
		for (int i = 0; hosts != null && i < hosts.size(); i++)
		{
			VTBlockedHostInfo h = (VTBlockedHostInfo) hosts.get(i);
			findorCreateBlockedHost(icDev, h.getblockIPaddr(), h.getVlanId(), h.getVTMode());
		}
	}

	public void delete(InterconnectDevice icDev, Tracer t)
	{
		if (icDev != null)
			removeAllBlockedHosts(icDev);
	}

	public String getName()
	{
		return "Virus Throttling";
	}

	public String getDescription()
	{
		return "Hosts blocked by virus throttling";
	}
}
