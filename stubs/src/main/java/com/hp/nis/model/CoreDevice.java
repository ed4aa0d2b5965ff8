// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** The base of the model's managed things; counts stored objects by the repository's query text. */
public class CoreDevice extends StorableObject {
    private String m_ip;
    private long m_agentAddress;
    private String m_mac;
    private String m_dnsName;
    private String m_uniqueId;
    private int m_privateStatus;
    private java.util.Date m_statusUpdatedDate;
    private java.util.Date m_statusGoodDate;
    private long m_profileMask = -1L;

    public String getIpAddress() { return m_ip; }
    public void setIpAddress(String s) { m_ip = s; }
    /** The address of the agent that reaches the device. */
    public long getAgentAddress() { return m_agentAddress; }
    public void setAgentAddress(long a) { m_agentAddress = a; }
    public String getMacAddress() { return m_mac; }
    public void setMacAddress(String s) { m_mac = s; }
    public String getDNSName() { return m_dnsName; }
    public void setDNSName(String s) { m_dnsName = s; }
    public String getUniqueId() { return m_uniqueId; }
    public void setUniqueId(String s) { m_uniqueId = s; }
    public int getPrivateStatus() { return m_privateStatus; }
    public void setPrivateStatus(int s) { m_privateStatus = s; }
    public java.util.Date getStatusUpdatedDate() { return m_statusUpdatedDate; }
    public void setStatusUpdatedDate(java.util.Date d) { m_statusUpdatedDate = d; }
    public java.util.Date getStatusGoodDate() { return m_statusGoodDate; }
    public void setStatusGoodDate(java.util.Date d) { m_statusGoodDate = d; }
    public long getProfileMask() { return m_profileMask; }
    public void setProfileMask(long m) { m_profileMask = m; }

    /** How many stored objects of the class match the condition (see ModelQuery). */
    public static int getCount(Class<?> cls, String where) {
        return ModelQuery.count(cls, where);
    }

    /** True when a profile of the bits may manage the device (every profile unless its mask says otherwise). */
    public boolean isManagableByProfile(long profileBits) {
        return (m_profileMask & profileBits) != 0;
    }

    /** The device's address, as tables name it. */
    @Override
    public String toString() {
        return getIpAddress();
    }
}
