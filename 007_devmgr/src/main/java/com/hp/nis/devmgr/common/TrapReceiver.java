package com.hp.nis.devmgr.common;

import java.io.Serializable;

/**
 * A trap receiver configured on a device: its address and the event-log filter that selects
 * which events are sent as traps. Devices without trap filters hold FILTER_NOT_PRESENT.
 */
public class TrapReceiver implements Serializable
{
    public static final String FILTER_NOT_PRESENT = "N/A";

    private static final String[] FILTERS = { "NONE", "ALL", "NOT INFO", "CRITICAL", "DEBUG" };

    private String m_addr;
    private String m_filter;

    public TrapReceiver(String addr, String filter)
    {
        m_addr = addr;
        // A null filter becomes FILTER_NOT_PRESENT, so toString then shows the address alone.
        m_filter = filter == null ? FILTER_NOT_PRESENT : filter;
    }

    /**
     * A copy, so callers cannot alter the shared list.
     */
    public static String[] getFilterStrings() { return FILTERS.clone(); }

    public String getAddr() { return m_addr; }
    public String getFilterString() { return m_filter; }

    /** Equal to another receiver of the same address, or to the address itself. */
    public boolean equals(Object o)
    {
        // Only the address counts; two receivers that differ only in filter are equal.
        if (o instanceof String)
            return m_addr.equals(o);
        return o instanceof TrapReceiver && m_addr.equals(((TrapReceiver) o).m_addr);
    }

    /**
     * Hashes the address alone, matching equals.
     */
    public int hashCode() { return m_addr.hashCode(); }

    public String toString()
    {
        return FILTER_NOT_PRESENT.equals(m_filter) ? m_addr : m_addr + " (" + m_filter + ")";
    }
}
