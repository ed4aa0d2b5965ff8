package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * RadiusInfo contains RADIUS server information.
 *
 */
public class RadiusInfo implements Serializable {
	/**
	 * RadiusInfo is a primary radius Info.
	 */
    public static final int PRIMARY_RADIUS_INFO = 1;
    /**
	 * RadiusInfo is a secondary radius Info.
	 */
    public static final int SECONDARY_RADIUS_INFO = 2;
 

    /**
     * RadiusInfo IP address.
     */
    private String m_ipAddress = null;
    
    /**
     * RadiusInfo Authorization port number in radius server.
     */
    private int m_authPort;
    
    /**
     * RadiusInfo Accounting port number in radius server.
     */
    private int  m_acctPort;
    
    /**
     * RadiusInfo Encryption Key needed to access radius service.
     */
    private String m_encKey = null;
    
    /**
     * RadiusInfo SSID index identifying the ssid for which it is configured
     */
    private String ssidIndex;
    
    /**
     * Type of radius info.
     * @see #PRIMARY_RADIUS_INFO
     * @see #SECONDARY_RADIUS_INFO 
     */
    private int type;
    
    public RadiusInfo() {
    }


    
    /**
     * Leaves ssidIndex null and type 0. Type 0 is neither PRIMARY nor SECONDARY, so
     * getTypeAsString returns "" for it.
     */
    public RadiusInfo(String n_ipAddress, int n_authPort, 
                        int n_acctPort, String n_encKey) {
        m_ipAddress=n_ipAddress;
        m_authPort=n_authPort;
        m_acctPort=n_acctPort;
        m_encKey=n_encKey;                
    }
    
    /**
	 * 
	 * This constructor creates a RadiusInfo with the given input.
	 * 
	 * @param n_ipAddress IP Address
	 * @param n_authPort authorization port
	 * @param n_acctPort accounting port
	 * @param n_encKey encryption key
	 * @param ssidIndex ssid index
	 * @param type type of the radius info
	 */
    public RadiusInfo(String n_ipAddress, int n_authPort, 
            int n_acctPort, String n_encKey, String ssidIndex, int type) {
    	// Delegates so that address, ports and key are assigned in one place. The SSID and type
    	// are then set on top.
    	this(n_ipAddress, n_authPort, n_acctPort, n_encKey);
    	this.ssidIndex = ssidIndex;
    	this.type = type;
    }


    public void setIpAddress(String n_ipAddress) {
        m_ipAddress = n_ipAddress;
    }

    /**
     * Return the RadiusInfo IP address.
     * @return the RadiusInfo IP address.
     */
    public String getIpAddress() {
        return m_ipAddress;
    }

    public void setAuthPort(int n_authPort) {
    	m_authPort = n_authPort;
    }

    /**
     * Return the RadiusInfo Authorization port.
     * @return the RadiusInfo Authorization port.
     */
    public int getAuthPort() {
        return m_authPort;
    }

    public void setAcctPort(int n_acctPort) {
        m_acctPort = n_acctPort;
    }

    /**
     * Return the RadiusInfo accounting port.
     * @return the RadiusInfo accounting port.
     */
    public int getAcctPort() {
        return m_acctPort;
    }

   

    /**
     * The parameter is stored as the encryption key.
     */
    public void setEncKey(String nEncKey) {
        m_encKey = nEncKey;
    }

    /**
     * Return the RadiusInfo encryption Key.
     * @return the RadiusInfo encryption Key.
     */    
    public String getEncKey() {
        return m_encKey;
    }


	public String getSsidIndex() {
		return ssidIndex;
	}

	public void setSsidIndex(String ssidIndex) {
		this.ssidIndex = ssidIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Omits m_encKey so that printAll and logging do not show the key. The Object identity string
	 * brackets the block, which lets interleaved dumps be told apart.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String toString = super.toString();
		sb.append("\n********** RadiusInfo: " + toString);
		sb.append("\nIpAddress: " + m_ipAddress);
		sb.append("\nAuth port: " + m_authPort);
		sb.append("\nAcc port: " + m_acctPort);
		sb.append("\nSSID index: " + ssidIndex);
		sb.append("\nType: " + getTypeAsString());
		sb.append("\n********** RadiusInfo: " + toString);
		return sb.toString();
	}
	/**
	 * Any type other than 1 or 2, including the default 0, yields an empty string.
	 */
	private String getTypeAsString() {
		String string = "";
		if (type == PRIMARY_RADIUS_INFO) {
			string = "primary";
		} else if (type == SECONDARY_RADIUS_INFO) {
			string = "secondary";
		}		
		return string;
	}

	public void printAll(){
    	System.out.println(this);
    }
}
