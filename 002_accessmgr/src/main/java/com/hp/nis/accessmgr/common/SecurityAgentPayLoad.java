package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * What a device's access security driver reports for one device: the device access settings
 * (passwords, authentication per access type, RADIUS servers), the port security settings and the
 * port authentication settings with their user sessions. Discovery carries it in the device
 * info's secondary discovery map under Transporter.ACCESSMGR_PAYLOAD_ID.
 */
public class SecurityAgentPayLoad implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_devIp;
	/**
	 * Stays null until it is set.
	 */
	private DevSecInfo m_devSecInfo;
	/**
	 * Both lists start empty, and their setters turn null into an empty array, so the getters and
	 * toString never see null.
	 */
	private PortSecurityInfo[] m_portSecurityInfoList = new PortSecurityInfo[0];
	private PortAuthInfo[] m_portAuthInfoList = new PortAuthInfo[0];

	public SecurityAgentPayLoad(String ipAddress)
	{
		m_devIp = ipAddress;
	}

	public String getDeviceIp()
	{
		return m_devIp;
	}

	public DevSecInfo getDevSecInfo()
	{
		return m_devSecInfo;
	}

	public void setDevSecInfo(DevSecInfo info)
	{
		m_devSecInfo = info;
	}

	public PortSecurityInfo[] getPortSecurityInfoList()
	{
		// This returns the array itself, not a copy, so a caller's changes show in the payload.
		return m_portSecurityInfoList;
	}

	public void setPortSecurityInfoList(PortSecurityInfo[] list)
	{
		m_portSecurityInfoList = list == null ? new PortSecurityInfo[0] : list;
	}

	public PortAuthInfo[] getPortAuthInfoList()
	{
		return m_portAuthInfoList;
	}

	public void setPortAuthInfoList(PortAuthInfo[] list)
	{
		m_portAuthInfoList = list == null ? new PortAuthInfo[0] : list;
	}

	public String toString()
	{
		return "SecurityAgentPayLoad[" + m_devIp + ", " + m_portSecurityInfoList.length + " port security, "
				+ m_portAuthInfoList.length + " port auth]";
	}
}
