// Stand-in for the host platform's class.
package com.galsatix.netmgmt.core.datatype;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** An IPv4 address, ordered by its numeric value. */
public final class IpAddress implements Comparable<IpAddress>, Serializable {
    private final long m_value;

    private IpAddress(long value) {
        m_value = value;
    }

    /** The address of a dotted text; IllegalArgumentException when it is not one. */
    public static IpAddress valueOf(String text) {
        try {
            byte[] b = InetAddress.getByName(text.trim()).getAddress();
            if (b.length != 4) {
                throw new IllegalArgumentException("Not an IPv4 address: " + text);
            }
            long v = 0;
            for (byte x : b) {
                v = (v << 8) | (x & 0xff);
            }
            return new IpAddress(v);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not an IP address: " + text);
        }
    }

    public int compareTo(IpAddress o) {
        return Long.compare(m_value, o.m_value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && ((IpAddress) o).m_value == m_value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_value);
    }

    @Override
    public String toString() {
        return (m_value >> 24 & 0xff) + "." + (m_value >> 16 & 0xff) + "." + (m_value >> 8 & 0xff) + "." + (m_value & 0xff);
    }
}
