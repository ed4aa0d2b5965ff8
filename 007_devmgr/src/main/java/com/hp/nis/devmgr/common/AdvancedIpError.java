package com.hp.nis.devmgr.common;

/**
 * Checks that a text is a dotted IPv4 address of a single host: well formed, and neither a
 * network 0, loopback, multicast or broadcast address, nor a host part of all zeros.
 */
public class AdvancedIpError extends IpError
{
    public AdvancedIpError(String addr)
    {
        super(addr);
    }

    public boolean isOk()
    {
        if (!super.isOk())
            return false;
        // The octets are read only once the base check has passed. Values of 224 and above cover
        // multicast and the broadcast 255.255.255.255.
        int first = m_octets[0];
        if (first == 0 || first == 127 || first >= 224)
            return false;
        return m_octets[3] != 0;
    }
}
