// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;

/** A host a device's virus throttling blocked or throttled: its address, VLAN and filter mode. */
public class VtBlockedHost extends StorableObject {
    private final Dbid m_device;
    private String m_sourceIp;
    private int m_vlanId;
    private int m_filterMode;

    public VtBlockedHost(Dbid device, String sourceIp, int vlanId, int filterMode) {
        m_device = device;
        m_sourceIp = sourceIp;
        m_vlanId = vlanId;
        m_filterMode = filterMode;
    }

    public Dbid getParentDeviceDbid() { return m_device; }
    public String getSourceIp() { return m_sourceIp; }
    public int getVlanId() { return m_vlanId; }
    public void setVlanId(int v) { m_vlanId = v; }
    public int getFilterMode() { return m_filterMode; }
    public void setFilterMode(int m) { m_filterMode = m; }
}
