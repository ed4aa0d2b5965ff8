package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * This the the IpAddress and Netmask for the managed Network.
 */
public class InterfaceInfo implements Serializable
{
	public String ipAddr;
	public String subnetMask;
	public int ifIndex;
	
	public InterfaceInfo(String ipAddr, String mask, int ifIndex)
	{
		this.ipAddr = ipAddr;
		subnetMask = mask;
		this.ifIndex = ifIndex;
	}
	
	@Override
	public String toString(){
		return ipAddr;
	}
}
