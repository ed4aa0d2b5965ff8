/*
 * Holds one authorized manager entry, made of an address, a mask and an access level, and
 * identified by the address and mask alone.
 */
package com.hp.nis.devmgr.common;

import java.io.Serializable;

/**
 * An authorized manager: the station address (and mask) allowed to manage a device over SNMP,
 * with its maximum access, 1 for Operator and 2 for Manager.
 */
public class AuthMgr implements Serializable
{
    public static final int OPERATOR = 1;
    public static final int MANAGER = 2;

    private String m_addr;
    private String m_mask;
    private int m_maxAccess;

    public AuthMgr(String addr, String mask, int access)
    {
        m_addr = addr;
        m_mask = mask;
        m_maxAccess = access;
    }

    public String getAddr() { return m_addr; }
    public String getIpMask() { return m_mask; }
    public int getMaxAccess() { return m_maxAccess; }
    public void setMaxAccess(int access) { m_maxAccess = access; }

    public String getMaxAccessString()
    {
        // Any level other than 1 reads as Manager.
        return m_maxAccess == OPERATOR ? "Operator" : "Manager";
    }

    public static int accessStringToInt(String s)
    {
        // Any text other than "Operator", null included, maps to MANAGER.
        return "Operator".equals(s) ? OPERATOR : MANAGER;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof AuthMgr))
            return false;
        AuthMgr a = (AuthMgr) o;
        // The access level is left out, so two entries that differ only in access are equal.
        // String.valueOf lets two null masks match, but the address must not be null.
        return m_addr.equals(a.m_addr) && String.valueOf(m_mask).equals(String.valueOf(a.m_mask));
    }

    public int hashCode() { return m_addr.hashCode(); }

    public String toString()
    {
        return m_addr + "/" + m_mask + " (" + getMaxAccessString() + ")";
    }
}
