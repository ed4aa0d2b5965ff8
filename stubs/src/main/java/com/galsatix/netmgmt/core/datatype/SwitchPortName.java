// Stand-in for the host platform's class.
package com.galsatix.netmgmt.core.datatype;

import java.io.Serializable;

/** A switch port name such as "A2" or "24"; ordered by letters, then by number (A2 before A10). */
public final class SwitchPortName implements Comparable<SwitchPortName>, Serializable {
    private final String m_name;

    private SwitchPortName(String name) {
        m_name = name;
    }

    public static SwitchPortName valueOf(String name) {
        return new SwitchPortName(name == null ? "" : name.trim());
    }

    public int compareTo(SwitchPortName o) {
        String a = m_name.replaceAll("\\d+$", "");
        String b = o.m_name.replaceAll("\\d+$", "");
        int c = a.compareToIgnoreCase(b);
        if (c != 0) {
            return c;
        }
        String na = m_name.substring(a.length());
        String nb = o.m_name.substring(b.length());
        if (na.isEmpty() || nb.isEmpty()) {
            return m_name.compareToIgnoreCase(o.m_name);
        }
        return Long.compare(Long.parseLong(na), Long.parseLong(nb));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SwitchPortName && ((SwitchPortName) o).m_name.equals(m_name);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
