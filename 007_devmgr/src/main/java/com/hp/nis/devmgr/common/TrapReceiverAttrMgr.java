/*
 * Maps a policy action's trap receiver list to and from rows of the attribute store on a model
 * object, one row per receiver holding its address and filter text. A separate "Leave" flag, kept
 * under the same "TrapReceivers" name, tells whether the device's own receivers stay untouched,
 * and reads as true until it is set.
 */
package com.hp.nis.devmgr.common;

import com.hp.jcore.util.PropertyDB;

import java.util.Vector;

/** The trap receivers a policy action writes to devices. */
public class TrapReceiverAttrMgr
{
    private static final String LIST = "TrapReceivers";

    /**
     * There are no instances, so every call goes through the static methods with the caller's
     * model object.
     */
    private TrapReceiverAttrMgr() { }

    /** The receivers to write, or null when none are set. */
    public static TrapReceiver[] getTrapReceiverAttributes(Object model)
    {
        Vector<PropertyDB> v = AttrStore.getList(model, LIST);
        // An empty stored list comes back as null rather than an empty array, so callers test for
        // null to mean no receivers.
        if (v.isEmpty())
            return null;
        TrapReceiver[] trs = new TrapReceiver[v.size()];
        for (int i = 0; i < trs.length; i++)
            trs[i] = new TrapReceiver(v.get(i).getString(null, "Address"), v.get(i).getString(null, "Filter"));
        return trs;
    }

    /**
     * Replaces the whole stored list. Each element must be a TrapReceiver or the cast throws. An
     * empty vector stores an empty list, which the getter then reports as null.
     */
    public static void setTrapReceiverAttributes(Object model, Vector receivers)
    {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        for (int i = 0; i < receivers.size(); i++) {
            TrapReceiver tr = (TrapReceiver) receivers.get(i);
            PropertyDB e = new PropertyDB();
            e.setString(null, "Address", tr.getAddr());
            e.setString(null, "Filter", tr.getFilterString());
            v.add(e);
        }
        AttrStore.setList(model, LIST, v);
    }

    public static void removeTrapReceiverObjectAttributes(Object model)
    {
        AttrStore.remove(model, LIST);
    }

    public static boolean leaveDeviceSettings(Object model)
    {
        // Defaults to true, so a new action leaves the device's receivers alone unless told
        // otherwise.
        return AttrStore.getBoolean(model, LIST, "Leave", true);
    }

    public static void setLeaveDeviceSettings(Object model, boolean leave)
    {
        AttrStore.set(model, LIST, "Leave", String.valueOf(leave));
    }
}
