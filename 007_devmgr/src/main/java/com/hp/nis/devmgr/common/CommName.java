package com.hp.nis.devmgr.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * An SNMP community name as a device holds it: the read view (Manager or Operator) and the
 * write view, which combines the read level with Unrestricted or Restricted write access.
 * Views: Operator 2, Manager 4; the write view adds 1 for Unrestricted, so 5 is an
 * unrestricted manager community.
 */
public class CommName implements Serializable
{
    public static final String MANAGER = "Manager";
    public static final String OPERATOR = "Operator";
    public static final String UNRESTRICTED = "Unrestricted";
    public static final String RESTRICTED = "Restricted";

    private String m_name;
    private Long m_readView;
    private Long m_writeView;
    /**
     * Not part of equals: two community names match on the name alone.
     */
    private Vector<AuthMgr> m_authMgrs = new Vector<AuthMgr>();
    private boolean m_desiredManager;

    public CommName(String name, Long readView, Long writeView)
    {
        m_name = name;
        m_readView = readView;
        m_writeView = writeView;
    }

    public String getName() { return m_name; }
    public Long getReadView() { return m_readView; }
    public Long getWriteView() { return m_writeView; }

    /** The authorized managers that may use this community name. */
    public Vector<AuthMgr> getAuthMgrList() { return m_authMgrs; }

    public boolean getIsDesiredManagerName() { return m_desiredManager; }
    public void setIsDesiredManagerName(boolean b) { m_desiredManager = b; }

    public static String getReadAccessStr(int view)
    {
        // Any view of 4 or more reads as Manager, so 5 is Manager.
        return view >= 4 ? MANAGER : OPERATOR;
    }

    public static String getWriteAccessStr(int view)
    {
        // An odd view means Unrestricted: 5 is Unrestricted, 4 is Restricted.
        return (view % 2) == 1 ? UNRESTRICTED : RESTRICTED;
    }

    public static int getReadAccessInt(String read)
    {
        // Any text but "Manager", null included, gives 2.
        return MANAGER.equals(read) ? 4 : 2;
    }

    public static int getWriteAccessInt(String read, String write)
    {
        // ("Manager", "Unrestricted") gives 5, and ("Operator", "Restricted") gives 2.
        return getReadAccessInt(read) + (UNRESTRICTED.equals(write) ? 1 : 0);
    }

    public boolean equals(Object o)
    {
        // Matching is by name, case-sensitive. A null name equals nothing, not even another null
        // name.
        return o instanceof CommName && m_name != null && m_name.equals(((CommName) o).m_name);
    }

    public int hashCode() { return m_name == null ? 0 : m_name.hashCode(); }

    public String toString() { return m_name; }
}
