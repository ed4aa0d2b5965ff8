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
    private Trunk m_trunk;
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

    public Device getParentDevice() { return StorableObject.load(m_parent, Device.class); }
    /** The class discovery gave the port: -1 unknown, 1 edge, 2 infrastructure. */
    public int getPortClass() { return m_portClass; }
    public void setPortClass(int c) { m_portClass = c; }
    /** The class the user gave the port; 0 uses the discovered class. */
    public int getUserPortClass() { return m_userPortClass; }
    public void setUserPortClass(int c) { m_userPortClass = c; }
    /** The name of the device discovery found at the other end, or null. */
    public String getConnectedDev() { return m_connectedDev; }
    public void setConnectedDev(String s) { m_connectedDev = s; }
    /** The trunk the port is a member of, or null. */
    public Trunk getTrunk() { return m_trunk; }
    public void setTrunk(Trunk t) { m_trunk = t; }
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

    private int m_state;
    private long m_speed = 100000000L;
    private int m_qos = -1;
    private int m_rateLimit = -1;
    private int m_vtAction = -1;
    private String m_vtLastTimeUpdated;
    private String m_vtLastTimeDetected;

    /** The port of that ifIndex on the device at that address, or null. */
    public static Port getPortByParentDeviceIPAndIFIndex(String ip, int ifIndex) {
        InterconnectDevice d = ip == null ? null : InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
        return d == null ? null : getPortByParentDeviceDbidAndIFIndex(d.getDbid().longValue(), ifIndex);
    }

    /** The operational state: 2 up, 1 down, 0 unknown. */
    public int getState() { return m_state; }
    public void setState(int s) { m_state = s; }
    /** The speed in bits per second. */
    public long getSpeed() { return m_speed; }
    public void setSpeed(long s) { m_speed = s; }
    /** The QoS priority the port gives its traffic; negative values are the "unknown/not supported" codes. */
    public int getQos() { return m_qos; }
    public void setQos(int q) { m_qos = q; }
    /** The rate limit in percent; negative values are the "unknown/not supported/no override/disabled" codes. */
    public int getRateLimit() { return m_rateLimit; }
    public void setRateLimit(int r) { m_rateLimit = r; }
    /** The virus-throttling filter action: -1 unknown, 1 not supported, 2 not configured, 3 notify, 4 block, 5 throttle. */
    public int getVtAction() { return m_vtAction; }
    public void setVtAction(int a) { m_vtAction = a; }
    public String getVtLastTimeUpdated() { return m_vtLastTimeUpdated; }
    public void setVtLastTimeUpdated(String s) { m_vtLastTimeUpdated = s; }
    public String getVtLastTimeDetected() { return m_vtLastTimeDetected; }
    public void setVtLastTimeDetected(String s) { m_vtLastTimeDetected = s; }

    /** The class the user gave the port, else the one discovery gave it. */
    public int getEffectivePortClass() { return m_userPortClass != 0 ? m_userPortClass : m_portClass; }

    /** The port's stored port-security settings, or null. */
    public PortSecurityInfo getPortSecurityInfo() {
        for (Object o : StorableObject.loadAll(PortSecurityInfo.class.getName())) {
            if (((PortSecurityInfo) o).getParentPort() == this) {
                return (PortSecurityInfo) o;
            }
        }
        return null;
    }

    /** The port's stored authentication methods. */
    public com.hp.clay.StorableList loadPortAuthInfos() {
        com.hp.clay.StorableList l = new com.hp.clay.StorableList();
        for (Object o : StorableObject.loadAll(PortAuthInfo.class.getName())) {
            if (((PortAuthInfo) o).getParentPort() == this) {
                l.add(o);
            }
        }
        return l;
    }

    /** The port's stored user sessions. */
    public com.hp.clay.StorableList loadPortUserSessions() {
        com.hp.clay.StorableList l = new com.hp.clay.StorableList();
        for (Object o : StorableObject.loadAll(PortUserSession.class.getName())) {
            if (((PortUserSession) o).getParentPort() == this) {
                l.add(o);
            }
        }
        return l;
    }
}
