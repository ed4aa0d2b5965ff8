/*
 * Converts authorized managers to and from the numbered "AuthMgrs" list of AttrStore, with each
 * entry keeping Address, Mask and Access. The leave flag is kept under the same group.
 */
package com.hp.nis.devmgr.common;

import com.hp.jcore.util.PropertyDB;

import java.util.Vector;

/** The authorized managers a policy action writes to devices. */
public class AuthMgrAttrMgr
{
    private static final String LIST = "AuthMgrs";

    private AuthMgrAttrMgr() { }

    /** The managers to write, or null when none are set. */
    public static AuthMgr[] getAuthMgrObjectAttributes(Object model)
    {
        Vector<PropertyDB> v = AttrStore.getList(model, LIST);
        if (v.isEmpty())
            return null;
        AuthMgr[] ams = new AuthMgr[v.size()];
        for (int i = 0; i < ams.length; i++) {
            PropertyDB e = v.get(i);
            // A missing Access value reads as MANAGER (2).
            ams[i] = new AuthMgr(e.getString(null, "Address"), e.getString(null, "Mask"),
                                 e.getInteger(null, "Access", AuthMgr.MANAGER));
        }
        return ams;
    }

    /**
     * Replaces the whole stored list; each element must be an AuthMgr, or the cast throws.
     */
    public static void setAuthMgrObjectAttributes(Object model, Vector mgrs)
    {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        for (int i = 0; i < mgrs.size(); i++) {
            AuthMgr am = (AuthMgr) mgrs.get(i);
            PropertyDB e = new PropertyDB();
            e.setString(null, "Address", am.getAddr());
            e.setString(null, "Mask", am.getIpMask());
            e.setInteger(null, "Access", am.getMaxAccess());
            v.add(e);
        }
        AttrStore.setList(model, LIST, v);
    }

    public static void removeAuthMgrObjectAttributes(Object model)
    {
        AttrStore.remove(model, LIST);
    }

    public static boolean leaveDeviceSettings(Object model)
    {
        // The flag reads as true while unset.
        return AttrStore.getBoolean(model, LIST, "Leave", true);
    }

    public static void setLeaveDeviceSettings(Object model, boolean leave)
    {
        // The flag is stored as the text "true" or "false" through String.valueOf.
        AttrStore.set(model, LIST, "Leave", String.valueOf(leave));
    }
}
