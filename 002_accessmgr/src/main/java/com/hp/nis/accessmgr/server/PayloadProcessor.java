/*
 * Builds the lists of objects to delete and objects to store that bring a device's model in line
 * with its security payload, without deleting or storing anything itself; TransportMediator
 * deletes first and then stores. The device's current access authentication, port security, port
 * authentication and user session objects are marked for deletion, and new ones are built from the
 * payload. Payload port entries are matched to the device's ports by ifIndex, and entries for
 * unknown ports are dropped. The device security info and the ports are changed in memory and
 * queued for storing.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.AccessAuthInfo;
import com.hp.nis.accessmgr.common.DevSecInfo;
import com.hp.nis.accessmgr.common.RadiusInfo;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.accessmgr.common.SessionInfo;
import com.hp.nis.model.DeviceAccessAuthInfo;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.model.PortUserSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a device's security payload into model changes: the device's stored access
 * authentication, port security, port authentication and user session objects are replaced by
 * the ones the payload describes, and the device security info and ports get the payload's
 * passwords, RADIUS servers, QoS and rate limits.
 */
public class PayloadProcessor
{
	public DiscoveredMetaData operate(SecurityAgentPayLoad payload, InterconnectDevice icDev)
	{
		DiscoveredMetaData data = new DiscoveredMetaData();
		// Missing input gives empty lists, so the caller changes nothing.
		if (payload == null || icDev == null)
			return data;

		DeviceSecurityInfo devSec = icDev.getDeviceSecurityInfo();
		DevSecInfo dsi = payload.getDevSecInfo();
		if (dsi != null && devSec != null)
		{
			// Scans every stored access authentication object and marks for deletion those whose
			// device security info is this very instance, compared by identity.
			for (Object o : StorableObject.loadAll(DeviceAccessAuthInfo.class.getName()))
			{
				if (((DeviceAccessAuthInfo) o).getDeviceSecurityInfo() == devSec)
					data.addToDelete((StorableObject) o);
			}
			devSec.setOperatorPasswordSet(dsi.isOperatorPasswordSet());
			devSec.setEnablePasswordSet(dsi.isManagerPasswordSet());
			RadiusInfo[] radius = dsi.getRadiusInfoList();
			// At most three RADIUS servers are kept, and missing ones become null. So a payload
			// with one server clears the second and third.
			String[] ips = new String[3];
			for (int i = 0; radius != null && i < radius.length && i < 3; i++)
				ips[i] = radius[i].getIpAddress();
			devSec.setRadiusServerIp1(ips[0]);
			devSec.setRadiusServerIp2(ips[1]);
			devSec.setRadiusServerIp3(ips[2]);
			AccessAuthInfo[] auths = dsi.getAccessAuthInfoList();
			for (int i = 0; auths != null && i < auths.length; i++)
			{
				DeviceAccessAuthInfo dai = new DeviceAccessAuthInfo(devSec, auths[i].getAccessType());
				dai.setPrimaryLoginAuthType(auths[i].getLoginPrimary());
				dai.setSecondaryLoginAuthType(auths[i].getLoginSecondary());
				dai.setPrimaryEnableAuthType(auths[i].getEnablePrimary());
				dai.setSecondaryEnableAuthType(auths[i].getEnableSecondary());
				data.addToStore(dai);
			}
			data.addToStore(devSec);
		}

		// the ports of the device by ifIndex, and what is stored for them now
		Map<Integer, Port> ports = new HashMap<Integer, Port>();
		Iterator it = icDev.loadPorts().iterator();
		while (it.hasNext())
		{
			Port port = (Port) it.next();
			ports.put(Integer.valueOf(port.getIfIndex()), port);
			PortSecurityInfo ps = port.getPortSecurityInfo();
			if (ps != null)
				data.addToDelete(ps);
			for (Object o : port.loadPortAuthInfos())
				data.addToDelete((StorableObject) o);
			for (Object o : port.loadPortUserSessions())
				data.addToDelete((StorableObject) o);
		}

		Map<Port, Integer> vlans = new HashMap<Port, Integer>();
		com.hp.nis.accessmgr.common.PortAuthInfo[] pais = payload.getPortAuthInfoList();
		for (int i = 0; i < pais.length; i++)
		{
			com.hp.nis.accessmgr.common.PortAuthInfo pai = pais[i];
			Port port = ports.get(Integer.valueOf(pai.getPortIndex()));
			if (port == null)
				continue;
			PortAuthInfo pa = new PortAuthInfo(port);
			pa.setAuthType(pai.getAuthType());
			pa.setAuthStatus(pai.getAuthStatus());
			pa.setHasAcl(pai.getHasAcl());
			pa.setAclDetail(pai.getAclString());
			data.addToStore(pa);
			// A port with several authentication entries takes the VLAN of the first entry that
			// has a positive VLAN; later ones are ignored. The port security loop below reads this
			// map, so this loop must run first.
			if (pai.getVlanId() > 0 && !vlans.containsKey(port))
				vlans.put(port, Integer.valueOf(pai.getVlanId()));
			// Each entry for the port overwrites QoS and rate limit, so the last entry's values
			// are the ones stored.
			port.setQos(pai.getQos());
			port.setRateLimit(pai.getBandwidthLimit());
			data.addToStore(port);
			SessionInfo[] sessions = pai.getSessionInfoList();
			for (int j = 0; sessions != null && j < sessions.length; j++)
			{
				PortUserSession us = new PortUserSession(port);
				us.setAuthType(pai.getAuthType());
				us.setUserName(sessions[j].getUserName());
				us.setMacAddress(sessions[j].getMacAddress());
				us.setStatus(sessions[j].getSessionStatus());
				us.setQos(sessions[j].getQos());
				us.setBandwidthLimit(sessions[j].getBandwidthLimit());
				// Session time is parsed as whole seconds.
				us.setSessionTime(parseSeconds(sessions[j].getTime()));
				data.addToStore(us);
			}
		}

		com.hp.nis.accessmgr.common.PortSecurityInfo[] psis = payload.getPortSecurityInfoList();
		for (int i = 0; i < psis.length; i++)
		{
			Port port = ports.get(Integer.valueOf(psis[i].getPortIndex()));
			if (port == null)
				continue;
			PortSecurityInfo ps = new PortSecurityInfo(port);
			ps.setLearnMode(psis[i].getLearnMode());
			ps.setAddressLimit(psis[i].getAddressLimit());
			Integer vlan = vlans.get(port);
			// When no authentication entry of the port had a positive VLAN, the VLAN is 0.
			ps.setVlanid(vlan == null ? 0 : vlan.intValue());
			data.addToStore(ps);
		}
		return data;
	}

	private static long parseSeconds(String s)
	{
		try
		{
			// Blank or non-numeric text gives 0: " 120 " gives 120, while "2m" gives 0.
			return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
