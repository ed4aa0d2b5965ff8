// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.clay.StorableObject;
import com.hp.nis.model.InterconnectDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the device groups by id. The implicit group "All Devices" holds every device of the
 * model; custom groups are added with addGroup.
 */
public class CoreGroupManager {
    public static final String ALL_DEVICES = "All Devices";
    public static final long ALL_DEVICES_ID = 1L;

    private static final CoreGroupManager s_instance = new CoreGroupManager();

    private final Map<Long, ObGroup> m_groups = new LinkedHashMap<Long, ObGroup>();

    protected CoreGroupManager() {
    }

    public static CoreGroupManager getInstance() {
        return s_instance;
    }

    public synchronized void addGroup(ObGroup group) {
        m_groups.put(group.getID(), group);
    }

    /** The group of that id, or null. */
    public synchronized ObGroup getGroup(long id) {
        if (id == ALL_DEVICES_ID) {
            return allDevices();
        }
        return m_groups.get(id);
    }

    private ObGroup allDevices() {
        ObGroup all = new ObGroup(ALL_DEVICES_ID, ALL_DEVICES, true);
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            all.addMember(((InterconnectDevice) o).getDbid());
        }
        return all;
    }

    /** Every group, sorted by name. */
    public synchronized Vector<ObGroup> getAllGroupsSorted() {
        List<ObGroup> l = new ArrayList<ObGroup>(m_groups.values());
        l.add(allDevices());
        Collections.sort(l, new Comparator<ObGroup>() {
            public int compare(ObGroup a, ObGroup b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return new Vector<ObGroup>(l);
    }

    public synchronized ObGroup findImplicitGroupByName(String name) {
        if (ALL_DEVICES.equals(name)) {
            return allDevices();
        }
        for (ObGroup g : m_groups.values()) {
            if (g.isImplicit() && g.getName().equals(name)) {
                return g;
            }
        }
        return null;
    }

    public synchronized ObGroup findAnyGroupByName(String name) {
        ObGroup g = findImplicitGroupByName(name);
        if (g != null) {
            return g;
        }
        for (ObGroup c : m_groups.values()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The groups the station keeps itself: "All Devices" and the implicit groups added. */
    public synchronized Vector<ObGroup> getImplicitGroups() {
        Vector<ObGroup> v = new Vector<ObGroup>();
        v.add(allDevices());
        for (ObGroup g : m_groups.values()) {
            if (g.isImplicit()) {
                v.add(g);
            }
        }
        return v;
    }

    /** Returns once the groups are known (they are known from the start). */
    public void waitForInitialization() {
    }

    /** The dbids of the devices of the groups (or stored device groups) of those ids, each once. */
    public List getDeviceDbidSet(long[] groupIds) {
        java.util.Set<com.hp.clay.Dbid> set = new java.util.LinkedHashSet<com.hp.clay.Dbid>();
        for (long id : groupIds) {
            ObGroup g = getGroup(id);
            if (g != null) {
                for (DevicePortList m : g.getMembers()) {
                    set.add(m.getDevice());
                }
            } else if (StorableObject.load(new com.hp.clay.Dbid(id)) instanceof com.hp.nis.model.DevicePortsGroup) {
                for (Object d : ((com.hp.nis.model.DevicePortsGroup) StorableObject.load(new com.hp.clay.Dbid(id))).getDevices()) {
                    set.add(((StorableObject) d).getDbid());
                }
            }
        }
        return new Vector<com.hp.clay.Dbid>(set);
    }

    /** The stored devices of the groups of those ids, each once. */
    public List getDeviceSet(long[] groupIds) {
        Vector<Object> v = new Vector<Object>();
        for (Object dbid : getDeviceDbidSet(groupIds)) {
            Object d = StorableObject.load((com.hp.clay.Dbid) dbid);
            if (d != null) {
                v.add(d);
            }
        }
        return v;
    }

    /** The Dbids of all ports of the members of the groups of those ids (Long or ObGroup). */
    public java.util.Collection getAllPortsInLocations(java.util.Collection groupIds) {
        Vector<com.hp.clay.Dbid> ports = new Vector<com.hp.clay.Dbid>();
        for (Object id : groupIds) {
            ObGroup g = id instanceof ObGroup ? (ObGroup) id : getGroup(((Number) id).longValue());
            if (g != null) {
                for (DevicePortList m : g.getMembers()) {
                    for (java.util.Iterator<com.hp.clay.Dbid> it = m.portIterator(); it.hasNext();) {
                        ports.add(it.next());
                    }
                }
            }
        }
        return ports;
    }

    /** The sysObjectIDs of the model's devices, each once. */
    public List getOidList() {
        java.util.Set<String> oids = new java.util.TreeSet<String>();
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            String oid = ((InterconnectDevice) o).getSysOID();
            if (oid != null) {
                oids.add(oid);
            }
        }
        return new Vector<String>(oids);
    }
}
