/*
 * Holds one SNMPv3 user as the device manager exchanges it: the name, the authentication and
 * privacy protocol codes with their passwords, the group, and a flag marking the user the station
 * itself manages through. Static helpers turn the protocol and group codes into display text and
 * back. For codes or text they don't know, they fall back to None, None and Manager. Equality and
 * hashing go by the name alone.
 */
package com.hp.nis.devmgr.common;

import java.io.Serializable;

/**
 * An SNMPv3 user of a device's user-based security model.
 * Authentication protocol: 1 none, 2 MD5, 3 SHA. Privacy protocol: 0 none, 1 DES.
 * Group: 5 manager (authenticated), 6 noAuthNoPriv.
 */
public class USMUser implements Serializable
{
    /**
     * Index 0 is unused, so a protocol code indexes the array directly: code 2 gives "MD5".
     */
    private static final String[] AUTH = { null, "None", "MD5", "SHA" };
    private static final String[] PRIV = { "None", "DES" };
    public static final int GROUP_MANAGER = 5;
    public static final int GROUP_NOAUTH = 6;

    private String m_name;
    private int m_authProto;
    private String m_authPwd;
    private int m_privProto;
    private String m_privPwd;
    private int m_group;
    /**
     * Neither constructor sets this flag, so it stays false until setIsDesiredManagerName is
     * called.
     */
    private boolean m_desiredManager;

    public USMUser(String name, int authProto, String authPwd, int privProto, String privPwd)
    {
        // A user without authentication (code 1) gets the noAuthNoPriv group, and any other code
        // gets the manager group.
        this(name, authProto, authPwd, privProto, privPwd,
             authProto == 1 ? GROUP_NOAUTH : GROUP_MANAGER);
    }

    public USMUser(String name, int authProto, String authPwd, int privProto, String privPwd,
                   int group)
    {
        m_name = name;
        m_authProto = authProto;
        m_authPwd = authPwd;
        m_privProto = privProto;
        m_privPwd = privPwd;
        m_group = group;
    }

    public String getUSMUserName() { return m_name; }
    public int getAuthProtocol() { return m_authProto; }
    public String getAuthPwd() { return m_authPwd; }
    public void setAuthPwd(String pwd) { m_authPwd = pwd; }
    public int getPrivProtocol() { return m_privProto; }
    public String getPrivPwd() { return m_privPwd; }
    public void setPrivPwd(String pwd) { m_privPwd = pwd; }
    public int getGroup() { return m_group; }
    public boolean getIsDesiredManagerName() { return m_desiredManager; }
    public void setIsDesiredManagerName(boolean b) { m_desiredManager = b; }

    public static String getAuthProtoStr(int proto)
    {
        // Codes outside 1 to 3, 0 included, map to "None" instead of reaching the null at index 0
        // or running off the array.
        return proto >= 1 && proto < AUTH.length ? AUTH[proto] : AUTH[1];
    }

    public static int getAuthProtoInt(String s)
    {
        // The loop starts at 1 to skip the null entry. Text that matches no name, null included,
        // gives 1 (None).
        for (int i = 1; i < AUTH.length; i++)
            if (AUTH[i].equals(s))
                return i;
        return 1;
    }

    public static String getPrivProtoStr(int proto)
    {
        // Any privacy code other than 1 reads as "None".
        return proto == 1 ? PRIV[1] : PRIV[0];
    }

    public static int getPrivProtoInt(String s)
    {
        return PRIV[1].equals(s) ? 1 : 0;
    }

    public static String getGroupStr(int group)
    {
        // Only group 6 shows as noAuthNoPriv. Any other code shows as Manager, and getGroupInt
        // maps any text but "noAuthNoPriv" to 5.
        return group == GROUP_NOAUTH ? "noAuthNoPriv" : "Manager";
    }

    public static int getGroupInt(String s)
    {
        return "noAuthNoPriv".equals(s) ? GROUP_NOAUTH : GROUP_MANAGER;
    }

    /** Users are told apart by name, as a device keys its user table. */
    public boolean equals(Object o)
    {
        // A user with a null name equals nothing, not even itself.
        return o instanceof USMUser && m_name != null && m_name.equals(((USMUser) o).m_name);
    }

    /**
     * A null name hashes to 0, which keeps hashCode consistent with equals.
     */
    public int hashCode() { return m_name == null ? 0 : m_name.hashCode(); }

    public String toString() { return m_name; }
}
