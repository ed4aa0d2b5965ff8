/*
 * Stores a policy action's SNMPv3 settings on a model object through the attribute store. The
 * users go as rows under "USMUsers", and the flags and the managing user's name go under the SNMP
 * section shared with the community-name settings. Passwords pass through
 * TextEncoder.encryptString on the way in and decryptString on the way out. The station's own user
 * is kept by name rather than in the rows: setUSMUserAttributes records the name, and
 * getUSMUserObjectAttributes marks the matching user again.
 */
package com.hp.nis.devmgr.common;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.util.TextEncoder;

import java.util.Vector;

/** The SNMPv3 settings of a communication-parameter policy action. */
public class USMUserAttrMgr
{
    private static final String SNMP = CommNameAttrMgr.SNMP;
    private static final String LIST = "USMUsers";

    private USMUserAttrMgr() { }

    /** The v3 users to write, or null when none are set. */
    public static USMUser[] getUSMUserObjectAttributes(Object model)
    {
        Vector<PropertyDB> v = AttrStore.getList(model, LIST);
        // An empty list gives null, not an empty array.
        if (v.isEmpty())
            return null;
        String mgmt = getMgmtUSMUserAttribute(model);
        USMUser[] us = new USMUser[v.size()];
        for (int i = 0; i < us.length; i++) {
            PropertyDB e = v.get(i);
            // Missing fields fall back to authentication 1 (None), privacy 0 (None) and the
            // noAuthNoPriv group. Missing passwords are decrypted from the empty string.
            us[i] = new USMUser(e.getString(null, "Name"), e.getInteger(null, "AuthProtocol", 1),
                                TextEncoder.decryptString(e.getString(null, "AuthPassword", "")),
                                e.getInteger(null, "PrivProtocol", 0),
                                TextEncoder.decryptString(e.getString(null, "PrivPassword", "")),
                                e.getInteger(null, "Group", USMUser.GROUP_NOAUTH));
            // A user is marked only when its name equals the stored management name. With no name
            // stored, that name is "", so a user is marked only if its own name is empty.
            us[i].setIsDesiredManagerName(us[i].getUSMUserName().equals(mgmt));
        }
        return us;
    }

    public static void setUSMUserAttributes(Object model, Vector users)
    {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        // Starting empty means the stored management name is cleared to "" when no user is marked.
        String mgmt = "";
        for (int i = 0; i < users.size(); i++) {
            USMUser u = (USMUser) users.get(i);
            PropertyDB e = new PropertyDB();
            e.setString(null, "Name", u.getUSMUserName());
            e.setInteger(null, "AuthProtocol", u.getAuthProtocol());
            // A null password is stored as the encrypted empty string, so reading it back gives a
            // decrypted empty string rather than null.
            e.setString(null, "AuthPassword", TextEncoder.encryptString(u.getAuthPwd() == null ? "" : u.getAuthPwd()));
            e.setInteger(null, "PrivProtocol", u.getPrivProtocol());
            e.setString(null, "PrivPassword", TextEncoder.encryptString(u.getPrivPwd() == null ? "" : u.getPrivPwd()));
            e.setInteger(null, "Group", u.getGroup());
            v.add(e);
            // When several users are marked, the last one in the vector becomes the management
            // user.
            if (u.getIsDesiredManagerName())
                mgmt = u.getUSMUserName();
        }
        AttrStore.setList(model, LIST, v);
        setMgmtUSMUserAttribute(model, mgmt);
    }

    public static void removeSNMPV3ObjectAttributes(Object model)
    {
        AttrStore.remove(model, LIST);
    }

    public static String getMgmtUSMUserAttribute(Object model)
    {
        String s = AttrStore.getString(model, SNMP, "MgmtUSMUser");
        // This never returns null, so callers can compare with equals directly.
        return s == null ? "" : s;
    }

    public static void setMgmtUSMUserAttribute(Object model, String name)
    {
        AttrStore.set(model, SNMP, "MgmtUSMUser", name);
    }

    public static boolean leaveDeviceSettings(Object model)
    {
        // Defaults to true, so the device's own v3 users stay in place unless the action says
        // otherwise.
        return AttrStore.getBoolean(model, SNMP, "LeaveUSMUsers", true);
    }

    public static void setLeaveDeviceSettings(Object model, boolean leave)
    {
        AttrStore.set(model, SNMP, "LeaveUSMUsers", String.valueOf(leave));
    }

    public static boolean isSNMPV3Eb(Object model)
    {
        // Defaults to false: v3 counts as disabled until it is set.
        return AttrStore.getBoolean(model, SNMP, "V3Enabled", false);
    }

    public static void setSNMPV3EBAttribute(Object model, boolean b)
    {
        AttrStore.set(model, SNMP, "V3Enabled", String.valueOf(b));
    }

    /** Whether the action changes the SNMP settings at all. */
    public static boolean isSNMPConfigured(Object model)
    {
        // Defaults to true, so an action that never set this flag is treated as changing the SNMP
        // settings.
        return AttrStore.getBoolean(model, SNMP, "Configured", true);
    }

    public static void setSNMPConfigured(Object model, boolean b)
    {
        AttrStore.set(model, SNMP, "Configured", String.valueOf(b));
    }
}
