// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A subnet that an integrated network manager reports, offered for management by an agent. */
public class PcmIntegrationSubnet extends StorableObject {
    private final String m_name;
    private final String m_ip;
    private final String m_mask;
    private final String m_uniqueId;

    public PcmIntegrationSubnet(String name, String ip, String mask, String uniqueId) {
        m_name = name;
        m_ip = ip;
        m_mask = mask;
        m_uniqueId = uniqueId;
    }

    public String getSubnetName() { return m_name; }
    public String getSubnetIPAddress() { return m_ip; }
    public String getSubnetMask() { return m_mask; }
    /** The integrator's numeric id of the subnet, as text. */
    public String getUniqueId() { return m_uniqueId; }
}
