/*
 * Describes one subnet for discovery: its address and mask, whether it was entered manually or
 * found by discovery, the agent address it came from, and an optional restricted start/end range.
 * equals and hashCode use only the subnet address, while compareTo orders by source alone.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Encapsulates discovered subnet and its mask.
 * 
 * 
 */
public class SubnetData implements Serializable, Comparable {
    public static final int SOURCE_MANUAL = 1;

    public static final int SOURCE_DISCOVERY = 0;

    private String m_subnet;

    private String m_subnetMask;

    private int m_source;

    private long m_agentAddress;

    /**
     * When set, the start and end addresses below bound the range; both default to empty strings.
     */
    private boolean m_restrictedRange = false;

    private String m_startIpAddr = "";

    private String m_endIpAddr = "";

    protected String ipAddressRangeStr = ""; /* address range entered, e.g. 15 */

    public SubnetData(String subnetIP, int source) {
        m_subnet = subnetIP;
        m_source = source;
    }

    /**
     * The source stays at the int default 0, which is SOURCE_DISCOVERY.
     */
    public SubnetData(String subnetIP) {
        m_subnet = subnetIP;
    }

    public int compareTo(Object o) {
        // Returns 1 when the other's source is larger, 0 when equal, and -1 otherwise. Comparing a
        // discovery entry (0) with a manual one (1) gives 1, so sorting puts manual subnets first.
        // A non-SubnetData argument throws ClassCastException.
        int ret = -1;
        SubnetData other = (SubnetData) o;
        if (other.m_source > this.m_source) {
            ret = 1;
        } else if (other.m_source == this.m_source) {
            ret = 0;
        }
        return ret;
    }

    public boolean equals(Object other) {
        // Entries with the same subnet string are equal whatever their mask or source. A null
        // subnet on either side gives false, even against itself, and a non-SubnetData argument
        // throws ClassCastException.
        boolean equals = false;
        if (other != null) {
            SubnetData s = (SubnetData) other;
            if (s.m_subnet != null && this.m_subnet != null && this.m_subnet.equals(s.m_subnet)) {
                equals = true;
            }
        }
        return equals;
    }

    public int hashCode() {
        // Hashes the same field equals compares, so equal entries share a hash; a null subnet
        // hashes to 0.
        return m_subnet == null ? 0 : m_subnet.hashCode();
    }

    public String getSubnetIp() {
        return m_subnet;
    }

    public void setSubnetIp(String subnetIp) {
        m_subnet = subnetIp;
    }

    public String getSubnetMask() {
        return m_subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        m_subnetMask = subnetMask;
    }

    public void setAgentAddress(long agentId) {
        m_agentAddress = agentId;
    }

    public long getAgentAddress() {
        return m_agentAddress;
    }

    public void setRestrictedRange(boolean flag) {
        m_restrictedRange = flag;
    }

    public boolean getRestrictedRange() {
        return m_restrictedRange;
    }

    public String getIpAddressRangeStr() {
        return ipAddressRangeStr;
    }

    public void setIpAddressRangeStr(String str) {
        ipAddressRangeStr = str;
    }

    public void setStartIpAddr(String ipAddr) {
        m_startIpAddr = ipAddr;
    }

    public String getStartIpAddr() {
        return m_startIpAddr;
    }

    public void setEndIpAddr(String ipAddr) {
        m_endIpAddr = ipAddr;
    }

    public String getEndIpAddr() {
        return m_endIpAddr;
    }

}
