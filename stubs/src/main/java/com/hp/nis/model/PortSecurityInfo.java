// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** The port security settings of one port: learn mode, address limit, VLAN. */
public class PortSecurityInfo extends StorableObject {
    private final Port m_port;
    private int m_learnMode;
    private int m_addressLimit;
    private int m_vlanid;

    public PortSecurityInfo(Port port) {
        m_port = port;
    }

    public Port getParentPort() { return m_port; }
    /** 1 continuous, 2/3 static, 4 configured, 5 port access, 6 limited continuous; 0 unknown. */
    public int getLearnMode() { return m_learnMode; }
    public void setLearnMode(int m) { m_learnMode = m; }
    public int getAddressLimit() { return m_addressLimit; }
    public void setAddressLimit(int n) { m_addressLimit = n; }
    public int getVlanid() { return m_vlanid; }
    public void setVlanid(int v) { m_vlanid = v; }

    @Override
    public String toString() {
        return "PortSecurityInfo[" + (m_port == null ? "" : m_port.getPortName()) + " learnMode=" + m_learnMode + "]";
    }
}
