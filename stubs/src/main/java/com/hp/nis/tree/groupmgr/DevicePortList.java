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
}
