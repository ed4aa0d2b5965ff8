/*
 * Bundles what is needed to request discovery of one device. That means database and domain ids,
 * client id and address, SNMP read and write community strings, telnet user and password, device
 * id, deletion markers, requested discovery attributes and access credentials. Instances are
 * Serializable; state is set through the constructors and setters and read back unchanged.
 */
package com.hp.nis.discovery.common;

import com.hp.nis.doloader.DevID;

import java.io.Serializable;

public class DiscoDevicePackage implements Serializable {

	private long m_clientID;
	private long m_dbid;
	private long m_domainDbid;
	private String m_readComm;
	private String m_writeComm;
	private String m_ipAddress;
	private String m_telnetPasswd;
	private String m_telnetUser;
	private DevID m_devID;
	private boolean m_deleteDevice;
	private boolean m_markForDelete;
	private long m_deleteDbid;
	private String m_discoAttributes;
	private boolean m_seperateSecondary;
	
	/**
	 * True in every constructor because of this initializer.
	 */
	private boolean m_useDefault = true;

	private String m_uniqId;
	private String m_description;
	private DeviceAccessCredentials m_access;

	

	/**
	 * Leaves every string field null and the numeric ids at zero.
	 */
	public DiscoDevicePackage() {
		// default ctor
	}

	/**
	 * Sets the community, address, telnet and attribute strings to empty so their getters return
	 * non-null values; dbid stays 0.
	 */
	public DiscoDevicePackage(long clientID) {
		m_readComm = new String("");
		m_writeComm = new String("");
		m_ipAddress = "";
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_clientID = clientID;
		m_discoAttributes = "";
	}

	/**
	 * The community strings are copied with new String, so a null writeComm or readComm throws
	 * NullPointerException; client id is 0.
	 */
	public DiscoDevicePackage(long d, String writeComm, String readComm) {
		m_dbid = d;
		m_writeComm = new String(writeComm);
		m_readComm = new String(readComm);
		m_ipAddress = "";
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_discoAttributes = "";
		m_clientID = 0;
	}

	public DiscoDevicePackage(long d, String writeComm, String readComm, long clientI) {
		m_dbid = d;
		m_writeComm = new String(writeComm);
		m_readComm = new String(readComm);
		m_ipAddress = "";
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_discoAttributes = "";
		m_clientID = clientI;
	}

	/**
	 * The address is copied the same way, so a null ip also throws NullPointerException here and
	 * in the following constructors.
	 */
	public DiscoDevicePackage(String ip, String writeComm, String readComm) {
		m_ipAddress = new String(ip);
		m_writeComm = new String(writeComm);
		m_readComm = new String(readComm);
		m_clientID = 0;
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_discoAttributes = "";
	}

	public DiscoDevicePackage(String ip, String writeComm, String readComm, long clientI) {
		m_ipAddress = new String(ip);
		m_writeComm = new String(writeComm);
		m_readComm = new String(readComm);
		m_clientID = clientI;
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_discoAttributes = "";
	}

	public DiscoDevicePackage(long d, String ip, String writeComm, String readComm) {
		m_dbid = d;
		m_ipAddress = new String(ip);
		m_writeComm = new String(writeComm);
		m_readComm = new String(readComm);
		m_clientID = 0;
		m_telnetPasswd = "";
		m_telnetUser = "";
		m_discoAttributes = "";
	}

	/**
	 * Only this constructor turns a null community string into the empty string; a null ip still
	 * throws NullPointerException.
	 */
	public DiscoDevicePackage(long d, String ip, String writeComm, String readComm, long clientI) {
		m_dbid = d;
		m_ipAddress = new String(ip);
		if (writeComm != null)
			m_writeComm = new String(writeComm);
		else
			m_writeComm = "";
		if (readComm != null)
			m_readComm = new String(readComm);
		else
			m_readComm = "";
		m_clientID = clientI;
		m_telnetPasswd = "";
		m_discoAttributes = "";
		m_telnetUser = "";
	}

	public long getDbid() {
		return m_dbid;
	}

	public void setDbid(long d) {
		m_dbid = d;
	}

	public String getReadComm() {
		return m_readComm;
	}

	/**
	 * Stores the reference as given, so null is kept rather than replaced by the empty string as
	 * the five-argument constructor does.
	 */
	public void setReadComm(String readComm) {
		m_readComm = null;
		m_readComm = readComm;
	}

	public String getWriteComm() {
		return m_writeComm;
	}

	public void setWriteComm(String writeComm) {
		m_writeComm = null;
		m_writeComm = writeComm;
	}

	public String getIp() {
		return m_ipAddress;
	}

	public void setIp(String ip) {
		m_ipAddress = null;
		m_ipAddress = ip;
	}

	public long getClientID() {
		return m_clientID;
	}
	
	public String getTelnetPasswd() {return m_telnetPasswd;}
	public String getTelnetUser() {return m_telnetUser;}

	public void setClientID(long m_clientid) {
		m_clientID = m_clientid;
	}
	/**
	 * Stores the password reference as given, null included.
	 */
	public void setTelnetPasswd(String telnetPasswd) {
		m_telnetPasswd =null;
		m_telnetPasswd = telnetPasswd;
	}
	public void setTelnetUser(String user) {
		m_telnetUser =null;
		m_telnetUser = user;
	}

	public DevID getDevID() {
		return m_devID;
	}

	public void setDevID(DevID devId) {
		m_devID = devId;
	}
	
	public long getDomainDbid() {
		return m_domainDbid;
	}
	
	public void setDomainDbid(long dbid) {
		m_domainDbid = dbid;
	}

	public boolean isDeleteDevice() {
		return m_deleteDevice;
	}

	/**
	 * Sets the delete-device flag, which is independent of the mark-for-delete flag.
	 */
	public void setDeleteDevice(boolean device) {
		m_deleteDevice = device;
	}
	/**
	 * Sets the mark-for-delete flag, which is separate from the delete-device flag set by
	 * setDeleteDevice.
	 */
	public void setDevMarkForDel (boolean device) 
	{
	     m_markForDelete = device;
	}
    public boolean isMarkForDelete() {
        return m_markForDelete;
    }
	public long getDeleteDbid() {
		return m_deleteDbid;
	}

	public void setDeleteDbid(long dbid) {
		m_deleteDbid = dbid;
	}
	public String getDiscoAttributes() {
		return m_discoAttributes;
	}
	
	public void setDiscoAttributes(String attributes) {
		m_discoAttributes = attributes;
	}

	/**
	 * Returns the flag set by setSeperateSecondary, false by default.
	 */
	public boolean isSecondarySeperate() {
		return m_seperateSecondary;
	}
	
	public void setSeperateSecondary(boolean state) {
		m_seperateSecondary = state;
	}
	
	/**
	 * Null until set; no constructor assigns it, nor the description, credentials or device id.
	 */
	public String getUniqId() {return m_uniqId; }
	public void setUniqId(String id) { m_uniqId = id;}
	public String getDescription() {
		return m_description;
	}
	public void setDescription(String m_description) {
		this.m_description = m_description;
	}
	
	 public boolean getUseDefaults(){
	    	return m_useDefault;
	    }
	    
	    public void setUseDefaults(boolean flg) {
	    	m_useDefault = flg;
	    }
	    
	    public void setDeviceAccessCredentials(DeviceAccessCredentials accessCred) {m_access = accessCred;}
	    public DeviceAccessCredentials getDeviceAccessCredentials() {return m_access;}

}
