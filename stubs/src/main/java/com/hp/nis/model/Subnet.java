// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableMap;
import com.hp.clay.StorableObject;

/**
 * A subnet (its network address) and the agent that manages the devices in it. The model starts
 * with the subnets of the model's devices, each managed by its devices' agent.
 */
public class Subnet extends StorableObject {
    private String m_ip;
    private boolean m_managed = true;
    private long m_agentAddress;

    static {
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            InterconnectDevice d = (InterconnectDevice) o;
            String net = networkOf(d.getIpAddress());
            if (getSubnetByIp(net) == null) {
                Subnet s = new Subnet();
                s.m_ip = net;
                s.m_agentAddress = d.getAgentAddress();
                s.store();
            }
        }
    }

    /** The /24 network address of a device address. */
    public static String networkOf(String ip) {
        return ip.substring(0, ip.lastIndexOf('.')) + ".0";
    }

    public static Subnet getSubnetByIp(String ip) {
        for (Object o : StorableObject.loadAll(Subnet.class.getName())) {
            if (((Subnet) o).m_ip.equals(ip)) {
                return (Subnet) o;
            }
        }
        return null;
    }

    private String m_name = "";
    private String m_mask = "255.255.255.0";
    private String m_gateway = "";
    private boolean m_restricted;
    private IpAddressRange[] m_ranges = new IpAddressRange[0];

    /** An address range of a subnet that is restricted to its ranges. */
    public class IpAddressRange implements java.io.Serializable {
        private final String m_from;
        private final String m_to;

        public IpAddressRange(String from, String to) {
            m_from = from;
            m_to = to;
        }

        public String getFromIpAddress() { return m_from; }
        public String getToIpAddress() { return m_to; }
    }

    /** The region's subnet of that address, made (unmanaged) when the region has none. */
    public static Subnet findOrCreateSubnet(Region region, String ip) {
        for (Object o : getSubnetsByRegion(region)) {
            if (((Subnet) o).m_ip.equals(ip)) {
                return (Subnet) o;
            }
        }
        Subnet s = new Subnet();
        s.m_ip = ip;
        s.m_managed = false;
        return s;
    }

    /** The subnets whose agent is in the region. */
    public static StorableList getSubnetsByRegion(Region region) {
        StorableList l = new StorableList();
        for (Object o : StorableObject.loadAll(Subnet.class.getName())) {
            Agent a = ((Subnet) o).getAgent();
            if (a != null && a.getRegion() == region) {
                l.add(o);
            }
        }
        return l;
    }

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s == null ? "" : s; }
    public String getSubnetName() { return m_name; }
    public String getSubnetMask() { return m_mask; }
    public void setSubnetMask(String s) { m_mask = s; }
    public String getDefaultGateway() { return m_gateway; }
    public void setDefaultGateway(String s) { m_gateway = s == null ? "" : s; }
    public boolean getRestrictedRange() { return m_restricted; }
    public void setRestrictedRange(boolean b) { m_restricted = b; }
    public IpAddressRange[] getIpAddressRanges() { return m_ranges.clone(); }
    public void setIpAddressRanges(IpAddressRange[] r) { m_ranges = r == null ? new IpAddressRange[0] : r.clone(); }
    public Agent getAgent() { return Agent.getAgentByAddress(m_agentAddress); }
    public void setAgent(Agent a) { m_agentAddress = a.getAddress(); }
    public long getRegionDbid() {
        Agent a = getAgent();
        return a == null || a.getRegion() == null ? -1 : a.getRegion().getDbid().longValue();
    }
    public String getUniqueId() { return String.valueOf(getDbid().longValue()); }

    /** The addresses devices have in this subnet. */
    public StorableMap loadDeviceSubnets() {
        StorableMap m = new StorableMap();
        for (Object o : StorableObject.loadAll(DeviceSubnet.class.getName())) {
            if (((DeviceSubnet) o).getSubnet() == this) {
                m.put(((DeviceSubnet) o).getDbid(), (DeviceSubnet) o);
            }
        }
        return m;
    }

    public String getSubnetIPAddress() { return m_ip; }
    public void setSubnetIPAddress(String s) { m_ip = s; }
    public boolean getManaged() { return m_managed; }
    public void setManaged(boolean b) { m_managed = b; }
    public long getAgentAddress() { return m_agentAddress; }
    public void setAgentAddress(long a) { m_agentAddress = a; }

    /** Whether the device address lies in this subnet. */
    public boolean contains(String deviceIp) {
        return deviceIp != null && networkOf(deviceIp).equals(m_ip);
    }

    @Override
    public String toString() {
        return m_ip;
    }
}
