// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A user (client) authenticated on a port: who, from where, with what QoS and for how long. */
public class PortUserSession extends StorableObject {
    private final Port m_port;
    private int m_authType;
    private String m_userName = "";
    private String m_macAddress = "";
    private String m_ipAddress;
    private String m_dnsName;
    private int m_qos = -1;
    private int m_bandwidthLimit = -1;
    private String m_status = "";
    private long m_sessionTime;

    public PortUserSession(Port port) {
        m_port = port;
    }

    public Port getParentPort() { return m_port; }
    public int getAuthType() { return m_authType; }
    public void setAuthType(int t) { m_authType = t; }
    public String getUserName() { return m_userName; }
    public void setUserName(String s) { m_userName = s; }
    public String getMacAddress() { return m_macAddress; }
    public void setMacAddress(String s) { m_macAddress = s; }
    public String getIpAddress() { return m_ipAddress; }
    public void setIpAddress(String s) { m_ipAddress = s; }
    public String getDnsName() { return m_dnsName; }
    public void setDnsName(String s) { m_dnsName = s; }
    public int getQos() { return m_qos; }
    public void setQos(int q) { m_qos = q; }
    public int getBandwidthLimit() { return m_bandwidthLimit; }
    public void setBandwidthLimit(int b) { m_bandwidthLimit = b; }
    public String getStatus() { return m_status; }
    public void setStatus(String s) { m_status = s; }
    /** The session's length in seconds. */
    public long getSessionTime() { return m_sessionTime; }
    public void setSessionTime(long t) { m_sessionTime = t; }
}
