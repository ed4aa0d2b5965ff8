/*
 * Stores the community names of a communication-parameter action as the numbered "CommNames" list
 * of AttrStore, and the other SNMP settings under the "SNMP" group. The management community is
 * kept apart as a name. On reading, the stored name that matches it gets its desired-manager flag
 * back.
 */
package com.hp.nis.devmgr.common;

import com.hp.jcore.util.PropertyDB;

import java.util.Vector;

/** The SNMPv1/v2c settings of a communication-parameter policy action. */
public class CommNameAttrMgr
{
    static final String SNMP = "SNMP";
    private static final String LIST = "CommNames";

    private CommNameAttrMgr() { }

    /** The community names to write, or null when none are set. */
    public static CommName[] getCommNameObjectAttributes(Object model)
    {
        Vector<PropertyDB> v = AttrStore.getList(model, LIST);
        // An empty list gives null rather than an empty array, so callers must check for null.
        if (v.isEmpty())
            return null;
        String mgmt = getMgmtCommNameAttribute(model);
        CommName[] cs = new CommName[v.size()];
        for (int i = 0; i < cs.length; i++) {
            PropertyDB e = v.get(i);
            // Missing views default to 2, which CommName reads as Operator and Restricted.
            cs[i] = new CommName(e.getString(null, "Name"), Long.valueOf(e.getLong(null, "ReadView", 2)),
                                 Long.valueOf(e.getLong(null, "WriteView", 2)));
            // The stored name must not be null, because equals is called on it; an unset
            // management name reads as empty text.
            cs[i].setIsDesiredManagerName(cs[i].getName().equals(mgmt));
        }
        return cs;
    }

    /** Stores the names; the one marked as the desired manager name becomes the management name. */
    public static void setCommNameAttributes(Object model, Vector commNames)
    {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        // With no marked name, the management name is stored as empty text; with several marked,
        // the last one wins.
        String mgmt = "";
        for (int i = 0; i < commNames.size(); i++) {
            CommName cn = (CommName) commNames.get(i);
            PropertyDB e = new PropertyDB();
            e.setString(null, "Name", cn.getName());
            e.setLong(null, "ReadView", cn.getReadView().longValue());
            e.setLong(null, "WriteView", cn.getWriteView().longValue());
            v.add(e);
            if (cn.getIsDesiredManagerName())
                mgmt = cn.getName();
        }
        AttrStore.setList(model, LIST, v);
        setMgmtCommNameAttribute(model, mgmt);
    }

    public static void removeSNMPV2ObjectAttributes(Object model)
    {
        // Only the list is removed; the management name and the flags under "SNMP" remain.
        AttrStore.remove(model, LIST);
    }

    public static String getMgmtCommNameAttribute(Object model)
    {
        String s = AttrStore.getString(model, SNMP, "MgmtCommName");
        return s == null ? "" : s;
    }

    public static void setMgmtCommNameAttribute(Object model, String name)
    {
        AttrStore.set(model, SNMP, "MgmtCommName", name);
    }

    public static boolean leaveDeviceSettings(Object model)
    {
        // The leave and V2Enabled flags read as true while unset.
        return AttrStore.getBoolean(model, SNMP, "LeaveCommNames", true);
    }

    public static void setLeaveDeviceSettings(Object model, boolean leave)
    {
        AttrStore.set(model, SNMP, "LeaveCommNames", String.valueOf(leave));
    }

    public static boolean isSNMPV2Eb(Object model)
    {
        return AttrStore.getBoolean(model, SNMP, "V2Enabled", true);
    }

    public static void setSNMPV2EBAttribute(Object model, boolean b)
    {
        AttrStore.set(model, SNMP, "V2Enabled", String.valueOf(b));
    }
}
