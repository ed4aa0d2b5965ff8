// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.clay.Dbid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group member: a device and, when only some of its ports belong to the group, those ports. */
public class DevicePortList implements Serializable {
    private final Dbid m_device;
    private final List<Dbid> m_ports = new ArrayList<Dbid>();

    public DevicePortList(Dbid device) {
        m_device = device;
    }

    public Dbid getDevice() {
        return m_device;
    }

    public List<Dbid> getPorts() {
        return m_ports;
    }

    /** The member's ports: the listed ones, or all the device's ports when none is listed. */
    public List<com.hp.nis.model.Port> getPortObjects() {
        List<com.hp.nis.model.Port> l = new ArrayList<com.hp.nis.model.Port>();
        if (m_ports.isEmpty()) {
            com.hp.nis.model.InterconnectDevice d = com.hp.clay.StorableObject.load(m_device, com.hp.nis.model.InterconnectDevice.class);
            if (d != null) {
                for (Object p : d.loadPorts()) {
                    l.add((com.hp.nis.model.Port) p);
                }
            }
        } else {
            for (Dbid id : m_ports) {
                com.hp.nis.model.Port p = com.hp.clay.StorableObject.load(id, com.hp.nis.model.Port.class);
                if (p != null) {
                    l.add(p);
                }
            }
        }
        return l;
    }

    public int getPortCount() {
        return getPortObjects().size();
    }

    /** The Dbids of the member's ports (see getPortObjects). */
    public java.util.Iterator<Dbid> portIterator() {
        List<Dbid> l = new ArrayList<Dbid>();
        for (com.hp.nis.model.Port p : getPortObjects()) {
            l.add(p.getDbid());
        }
        return l.iterator();
    }
}
