package com.hp.nis.discovery.common;

import com.hp.nis.model.Agent;

/**
 * Contains some of the information needed by the Agent Discover P on the first kick off.
 */
public class DomainInfo
{

	private Agent m_domain;
	private DeviceAccessCredentials m_accessInfo;
	/**
	 * Constructor for DomainInfo.
	 */
	public DomainInfo()
	{
		super();
	}

    /**
     * Returns the domain.
     * @return Agent
     */
    public Agent getDomain()
    {
        return m_domain;
    }

    /**
     * Sets the domain.
     * @param domain The domain to set
     */
    public void setDomain(Agent domain)
    {
        m_domain = domain;
    }

    /**
     * Returns the AccessInfo
     * @return DeviceAccessCredentials
     */
    public DeviceAccessCredentials getAccessCredentials()
    {
        return m_accessInfo;
    }

    /**
     * Sets the accessInfo.
     * @param info The accessInfo to set
     */
    public void setAccessCredentials(DeviceAccessCredentials info)
    {
        m_accessInfo = info;
    }

}
