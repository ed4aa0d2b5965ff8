/*
 * Record for one interface index with the IP, MAC, port, device id and integer type passed to its
 * constructor. All fields are public and can be changed later.
 */
package com.hp.nis.discovery.common;

public class FdpInfo
{
	public int ifIndex;
	public String cIpAddress; 
	public String cMacAddress; 
	public String cDevicePort; 
	public String cDeviceId;
	public int cFdpType;
	
	public FdpInfo(int ifIndex, String cIpAddr, String cMacAddr, String cDevicePort, String cDeviceId, int cType){
		this.ifIndex = ifIndex;
		this.cIpAddress = cIpAddr; 
		this.cMacAddress = cMacAddr; 
		this.cDevicePort = cDevicePort; 
		this.cDeviceId = cDeviceId; 
		this.cFdpType = cType;
	}
	
}
