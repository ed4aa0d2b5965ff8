// Stand-in for the host platform's class.
package com.galsatix.netmgmt.core.datatype;

import java.io.Serializable;

/** A MAC address, read from hex digits in any common notation and shown as aa:bb:cc:dd:ee:ff. */
public final class MacAddress implements Comparable<MacAddress>, Serializable {
    private final String m_hex;

    private MacAddress(String hex) {
        m_hex = hex;
    }

    /** IllegalArgumentException when the text does not hold 12 hex digits. */
    public static MacAddress valueOf(String text) {
        String hex = text.trim().replaceAll("[:.\\-\\s]", "").toLowerCase();
        if (!hex.matches("[0-9a-f]{12}")) {
            throw new IllegalArgumentException("Not a MAC address: " + text);
        }
        return new MacAddress(hex);
    }

    public int compareTo(MacAddress o) {
        return m_hex.compareTo(o.m_hex);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && ((MacAddress) o).m_hex.equals(m_hex);
    }

    @Override
    public int hashCode() {
        return m_hex.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            sb.append(i == 0 ? "" : ":").append(m_hex, i, i + 2);
        }
        return sb.toString();
    }
}
