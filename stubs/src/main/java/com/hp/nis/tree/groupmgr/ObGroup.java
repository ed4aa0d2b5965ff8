// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.clay.Dbid;

import java.io.Serializable;
import java.util.Vector;

/** A group of devices (an implicit group the station keeps, or a custom group a user made). */
public class ObGroup implements Serializable {
    private final long m_id;
    private final String m_name;
    private final boolean m_implicit;
    private final Vector<DevicePortList> m_members = new Vector<DevicePortList>();

    public ObGroup(long id, String name, boolean implicit) {
        m_id = id;
        m_name = name;
        m_implicit = implicit;
    }

    public long getID() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public boolean isImplicit() {
        return m_implicit;
    }

    public Vector<DevicePortList> getMembers() {
        synchronized (m_members) {
            return new Vector<DevicePortList>(m_members);
        }
    }

    public boolean hasMember(Dbid device) {
        synchronized (m_members) {
            for (DevicePortList m : m_members) {
                if (m.getDevice().equals(device)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Adds the device as a member; false when it already is one. */
    public boolean addMember(Dbid device) {
        DevicePortList member = new DevicePortList(device);
        synchronized (m_members) {
            if (hasMember(device)) {
                return false;
            }
            m_members.add(member);
        }
        Vector<DevicePortList> added = new Vector<DevicePortList>();
        added.add(member);
        observable().notifyObservers(new GrpNotifyInfo(GrpNotifyInfo.DEVICES_ADDED, added));
        return true;
    }

    private transient java.util.Observable m_observable;

    private synchronized java.util.Observable observable() {
        if (m_observable == null) {
            m_observable = new java.util.Observable() {
                @Override
                public void notifyObservers(Object arg) {
                    setChanged();
                    super.notifyObservers(arg);
                }
            };
        }
        return m_observable;
    }

    /** The observer hears each change of the group's members, with a GrpNotifyInfo. */
    public void addObserver(java.util.Observer o) {
        observable().addObserver(o);
    }

    public void deleteObserver(java.util.Observer o) {
        observable().deleteObserver(o);
    }

    public String toString() {
        return m_name;
    }
}
