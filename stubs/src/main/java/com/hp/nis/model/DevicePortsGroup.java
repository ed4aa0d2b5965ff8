// Stand-in for the host platform's class.
package com.hp.nis.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** A stored group of devices (with their ports), e.g. the ad-hoc targets of a policy. */
public class DevicePortsGroup extends Group {
    private String m_pathName = "";
    private final List<InfrastructureDevice> m_devices = new ArrayList<InfrastructureDevice>();

    public DevicePortsGroup() {
        super("");
    }

    public String getPathName() { return m_pathName; }
    public void setPathName(String s) { m_pathName = s; }

    /** Reads the group's devices and ports (kept with the group: nothing to read). */
    public void loadDevPorts() {
    }

    /** Adds the device (with all its ports when the flag is set). */
    public synchronized void addDevice(InfrastructureDevice d, boolean allPorts) {
        if (!m_devices.contains(d)) {
            m_devices.add(d);
        }
    }

    public synchronized Vector getDevices() {
        return new Vector(m_devices);
    }
}
