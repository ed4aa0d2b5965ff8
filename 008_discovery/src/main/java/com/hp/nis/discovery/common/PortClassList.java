/*
 * Collects the classified ports of one device, named by the IP and sysObjectID taken from a
 * DeviceInfo. addPort creates the port list on first use, so the list stays null until then.
 * newInstance builds a copy whose list holds fresh per-port copies.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;
import java.util.ArrayList;

public class PortClassList implements Serializable, Comparable {

    public String m_deviceIp;

    public String m_sysOid;

    public ArrayList<PortClassTransferObject> m_ports;

    // constructor
    public PortClassList() {
    }

    public PortClassList(DeviceInfo devInfo) {
	m_deviceIp = devInfo.getIpAddress();
	m_sysOid = devInfo.getSysObjId();
    }

    public void addPort(PortClassTransferObject p) {
	// Lazy creation keeps a device with no ports at a null list, which size() reports as -1.
	if (m_ports == null) {
	    m_ports = new ArrayList<PortClassTransferObject>();
	}
	m_ports.add(p);
    }

    public PortClassList newInstance() {
	PortClassList p = new PortClassList();
	p.m_deviceIp = m_deviceIp;
	p.m_sysOid = m_sysOid;

	// When no port was ever added, m_ports is still null and the copy keeps it null.
	if (m_ports == null) {
	    return p;
	}
	// Each port is copied through PortClassTransferObject.newInstance, so edits to the copy's
	// ports leave the original's ports unchanged.
	ArrayList p_mports = new ArrayList(m_ports.size());
	for (PortClassTransferObject pcto : m_ports) {
	    p_mports.add(pcto.newInstance());
	}
	p.m_ports = p_mports;
	return p;
    }

    public String getDeviceIp() {
	return m_deviceIp;
    }

    public String getDeviceSysOid() {
	return m_sysOid;
    }

    /**
     * Returns the live list itself, or null if no port was added.
     */
    public ArrayList<PortClassTransferObject> getClassifiedPorts() {
	return m_ports;
    }

    /**
     * Keeps m_sysOid and the emptied list object, so size() then returns 0, not -1.
     */
    public void cleanUp() {
	m_deviceIp = null;
	if (m_ports != null) {
	    m_ports.clear();
	}
    }

    public int size() {
	if (m_ports != null) {
	    return m_ports.size();
	} else {
	    // -1 tells "never had a port" apart from a list emptied by cleanUp.
	    return -1;
	}
    }

    public int compareTo(Object o) {
	return 0;
    }

    public String toString() {
	return ("[" + m_deviceIp + "] \n " + m_ports);
    }
}// end class PortClassList
