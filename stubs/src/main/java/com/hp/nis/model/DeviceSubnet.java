// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** One address of an infrastructure device in a subnet. */
public class DeviceSubnet extends StorableObject {
    private final Subnet m_subnet;
    private final InfrastructureDevice m_device;
    private String m_ip;

    public DeviceSubnet(Subnet subnet, InfrastructureDevice device, String ip) {
        m_subnet = subnet;
        m_device = device;
        m_ip = ip;
    }

    public Subnet getSubnet() { return m_subnet; }
    public InfrastructureDevice getInfrastructureDevice() { return m_device; }
    public String getIpAddress() { return m_ip; }
    public void setIpAddress(String s) { m_ip = s; }
}
