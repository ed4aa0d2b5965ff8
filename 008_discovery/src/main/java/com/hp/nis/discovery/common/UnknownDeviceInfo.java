package com.hp.nis.discovery.common;

/**
 * A device of this class is used to represent those devices which responds
 * to ping but not to snmp.
 */
public class UnknownDeviceInfo extends DeviceInfo 
{
    /**
     * Starts false; the device itself never changes it, only callers through setStored.
     */
    private boolean stored;
	
	/**
	 * Creates the device for the given IP address.
	 */
	public UnknownDeviceInfo(String ipAddress) 
    {
		// The superclass constructor runs first, so the device type set below overrides any type
		// it may have chosen.
		super(ipAddress);
		setDevType(4) ;
		// The given address is also put into the inherited address list, so that list is never
		// empty for this device.
		m_ipAddressList.add(ipAddress);
	}
	
    public boolean isStored()
    {
        return stored;
    }
    public void setStored(boolean stored)
    {
        this.stored = stored;
    }
}
