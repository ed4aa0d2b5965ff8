// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

/** A device that discovery leaves out: its address, MAC, unique id and the agent that saw it. */
public class ExcludedDevice extends StorableObject {
    private String m_ip;
    private String m_mac;
    private String m_uniqueId;
    private long m_agentAddress;

    public static ExcludedDevice getExcludedDeviceByIpAddress(String ip) {
        for (Object o : StorableObject.loadAll(ExcludedDevice.class.getName())) {
            if (ip != null && ip.equals(((ExcludedDevice) o).m_ip)) {
                return (ExcludedDevice) o;
            }
        }
        return null;
    }

    /** The excluded devices matching the query text (see ModelQuery). */
    public static StorableList getExcludedDevices(String where) {
        return ModelQuery.select(ExcludedDevice.class, where, null);
    }

    /** The excluded devices matching the query text, in the given order (see ModelQuery). */
    public static StorableList getExcludedDevices(String where, String order) {
        return ModelQuery.select(ExcludedDevice.class, where, order);
    }

    public String getIpAddress() { return m_ip; }
    public void setIpAddress(String s) { m_ip = s; }
    public String getMacAddress() { return m_mac; }
    public void setMacAddress(String s) { m_mac = s; }
    public String getUniqueId() { return m_uniqueId; }
    public void setUniqueId(String s) { m_uniqueId = s; }
    public long getAgentAddress() { return m_agentAddress; }
    public void setAgentAddress(long a) { m_agentAddress = a; }

    @Override
    public String toString() {
        return m_ip;
    }
}
