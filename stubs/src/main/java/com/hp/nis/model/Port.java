// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;

/** A port of an interconnect device. */
public class Port extends StorableObject {
    private final Dbid m_parent;
    private final int m_ifIndex;
    private final int m_portNumber;
    private final String m_name;
    private String m_friendlyName;
    private int m_ifType = 6;

    public Port(Dbid parent, int ifIndex, int portNumber, String name, String friendlyName) {
        m_parent = parent;
        m_ifIndex = ifIndex;
        m_portNumber = portNumber;
        m_name = name;
        m_friendlyName = friendlyName;
    }

    private int m_portClass = -1;
    private int m_userPortClass;
    private String m_connectedDev;
    private String m_trunk;
    private String m_mesh;
    private Link m_link;

    public static Port getPortByParentDeviceDbidAndIFIndex(long parentDbid, int ifIndex) {
        for (Object o : StorableObject.loadAll(Port.class.getName())) {
            Port p = (Port) o;
            if (p.m_parent.longValue() == parentDbid && p.m_ifIndex == ifIndex) {
                return p;
            }
        }
        return null;
    }

    public StorableObject getParentDevice() { return StorableObject.load(m_parent); }
    /** The class discovery gave the port: -1 unknown, 1 edge, 2 infrastructure. */
    public int getPortClass() { return m_portClass; }
    public void setPortClass(int c) { m_portClass = c; }
    /** The class the user gave the port; 0 uses the discovered class. */
    public int getUserPortClass() { return m_userPortClass; }
    public void setUserPortClass(int c) { m_userPortClass = c; }
    /** The name of the device discovery found at the other end, or null. */
    public String getConnectedDev() { return m_connectedDev; }
    public void setConnectedDev(String s) { m_connectedDev = s; }
    public String getTrunk() { return m_trunk; }
    public void setTrunk(String s) { m_trunk = s; }
    public String getMesh() { return m_mesh; }
    public void setMesh(String s) { m_mesh = s; }
    public Link getLink() { return m_link; }
    public void setLink(Link l) { m_link = l; }

    /** Marks the port changed; the next store writes it. */
    public void setDirty() {
    }

    public Dbid getParentDeviceDbid() { return m_parent; }
    public int getIfIndex() { return m_ifIndex; }
    public int getPortNumber() { return m_portNumber; }
    public String getPortName() { return m_name; }
    public String getPortFriendlyName() { return m_friendlyName; }
    public void setPortFriendlyName(String s) { m_friendlyName = s; }
    public int getIfType() { return m_ifType; }
    public void setIfType(int t) { m_ifType = t; }

    /** The device the port belongs to. */
    public InfrastructureDevice getInfrastructureDevice() {
        StorableObject so = getParentDevice();
        return so instanceof InfrastructureDevice ? (InfrastructureDevice) so : null;
    }
}
