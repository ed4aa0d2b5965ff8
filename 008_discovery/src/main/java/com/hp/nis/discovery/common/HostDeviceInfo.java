package com.hp.nis.discovery.common;

public class HostDeviceInfo extends DeviceInfo
{
	private boolean stored; //is this host already stored?
	
	public HostDeviceInfo(String ipAddress)
	{
		super(ipAddress);
		this.setDevType( 3 ); // host device type
		this.m_ipAddressList.add(ipAddress);
	}

	public boolean isStored() {
		return stored;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}
}
