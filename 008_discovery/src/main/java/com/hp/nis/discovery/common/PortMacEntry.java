package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * The class contains a MAC address thru a port, used by link layer inspector.
 * Encapsulates information derived from dot1dTpFdbTable MIB table.
 * 
 */
public class PortMacEntry implements Serializable {
    /**
     * Port number as it appears in the forwarding table, which is not necessarily the ifIndex.
     */
    public int m_portNum;

    public String m_macAddr;

    public PortMacEntry(int portNum, String macAddr) {
        m_portNum = portNum;
        m_macAddr = macAddr;
    }

    /**
     * Get port number
     * 
     * @return Port number
     */
    public int getPortNum() {
        return m_portNum;
    }

    /**
     * Return Mac address.
     * 
     * @return Mac address in form of string
     */
    public String getMacAddr() {
        return m_macAddr;
    }

    public String toString() {
        // Prints as [mac] thru :port, for example "[00:11:22:33:44:55] thru :3".
        return ("[" + m_macAddr + "] thru :" + m_portNum);
    }
}
