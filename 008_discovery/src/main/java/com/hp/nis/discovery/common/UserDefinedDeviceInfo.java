package com.hp.nis.discovery.common;

/**
 * A device of this class represents those devices which have been edited
 * by a user
 */
public class UserDefinedDeviceInfo extends DeviceInfo 
{
    /**
     * Starts false and changes only through setStored.
     */
    private boolean stored;
	
	/**
	 * Creates the device for the given IP address.
	 */
	public UserDefinedDeviceInfo(String ipAddress) 
    {
		// Device type 5 set after the superclass constructor is what tells this user-edited device
		// apart from type 4 unknown devices.
		super(ipAddress);
		setDevType(5) ;
		// Adds the creating address to the inherited list, so the list holds at least one entry.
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
