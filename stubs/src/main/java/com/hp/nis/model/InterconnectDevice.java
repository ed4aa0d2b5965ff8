// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * A switch, router or access point of the network model. The model starts with one device for
 * each simulated device, as a discovery run would have found it, together with its ports and
 * the credentials the station reaches it with.
 */
public class InterconnectDevice extends InfrastructureDevice {
    private String m_ip;
    private String m_friendlyName;
    private String m_sysOID;
    private String m_sysName;
    private String m_owner;
    private String m_location;
    private String m_firmware;
    private String m_serialNumber = "";
    private String m_hwRevision = "";
    private String m_productNumber = "";
    private String m_productName = "";
    private long m_agentAddress;
    private int m_status = 1;
    private boolean m_statusAcknowledged;
    private int m_webProtocol;
    private int m_webPort;
    private final List<Port> m_ports = new ArrayList<Port>();

    static {
        for (SimulatedDevice sd : SimulatedDevice.getAll()) {
            if (getInterconnectDeviceByIpAddress(sd.getAddress()) == null) {
                fromSimulatedDevice(sd).store();
            }
        }
    }

    public InterconnectDevice() {
    }

    /** A device as discovery first finds it; the security settings get the two communities. */
    public InterconnectDevice(String sysName, String ip, String readCommunity, String writeCommunity, String sysOID,
            String macAddress, int privateStatus, String location, String owner) {
        m_sysName = sysName;
        m_friendlyName = sysName == null || sysName.isEmpty() ? ip : sysName;
        m_ip = ip;
        m_sysOID = sysOID;
        m_location = location;
        m_owner = owner;
        setMacAddress(macAddress);
        setPrivateStatus(privateStatus);
        getDeviceSecurityInfo().setReadCommunityName(readCommunity);
        getDeviceSecurityInfo().setWriteCommunityName(writeCommunity);
    }

    public static InterconnectDevice getInterconnectDeviceByUniqueId(String uniqueId) {
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            if (((InterconnectDevice) o).getUniqueId().equals(uniqueId)) {
                return (InterconnectDevice) o;
            }
        }
        return null;
    }

    @Override
    public void setIpAddress(String ip) { m_ip = ip; }
    @Override
    public void setAgentAddress(long a) { m_agentAddress = a; }

    /** The device's ports. */
    public synchronized StorableList loadPorts() {
        return new StorableList(m_ports);
    }

    public String getSerialNumber() { return m_serialNumber; }
    public void setSerialNumber(String s) { m_serialNumber = s; }

    public synchronized void addPort(Port port) {
        m_ports.add(port);
    }

    private static InterconnectDevice fromSimulatedDevice(SimulatedDevice sd) {
        InterconnectDevice d = new InterconnectDevice();
        d.m_ip = sd.getAddress();
        d.m_sysOID = sd.get("sysObjectID");
        d.m_sysName = sd.get("sysName", "");
        d.m_friendlyName = d.m_sysName.isEmpty() ? d.m_ip : d.m_sysName;
        d.m_owner = sd.get("sysContact", "");
        d.m_location = sd.get("sysLocation", "");
        d.m_firmware = sd.get("firmware", "");
        d.m_hwRevision = sd.get("romVersion", "");
        d.m_productNumber = sd.get("productNumber", "");
        d.m_productName = sd.get("model", "");
        d.setDNSName(sd.get("dnsName", d.m_friendlyName));
        d.m_agentAddress = Long.parseLong(sd.get("agent", "0"));
        d.m_webProtocol = Integer.parseInt(sd.get("webProtocol", "0"));
        d.m_webPort = Integer.parseInt(sd.get("webPort", "80"));
        // What a device is seeded with is its own: the station's defaults are not given to it.
        d.setUseDefaultWebAgentSettings(false);
        DeviceSecurityInfo si = d.getDeviceSecurityInfo();
        for (String[] c : sd.getTable("community")) {
            if (Integer.parseInt(c[2]) % 2 == 1 && si.getWriteCommunityName().isEmpty()) {
                si.setWriteCommunityName(c[0]);
            } else if (Integer.parseInt(c[2]) % 2 == 0) {
                si.setReadCommunityName(c[0]);
            }
            si.setUseDefaultSnmpV2Credentials(false);
        }
        List<String[]> users = sd.getTable("usmUser");
        if (sd.is("snmpV3") && !users.isEmpty()) {
            String[] u = users.get(0);
            si.setSnmpV3Username(u[0]);
            si.setSnmpV3AuthProtocol(Integer.parseInt(u[1]));
            si.setSnmpV3AuthPassword(u[2]);
            si.setIsSnmpV3PrivacyProtocolDES("1".equals(u[3]));
            si.setSnmpV3PrivacyPassword(u[4]);
            si.setUseDefaultSnmpV3Credentials(false);
        }
        si.setIsManagementCliModeSSH(sd.is("ssh") && !sd.is("telnet"));
        si.setUseDefaultCliMode(false);
        for (String[] m : sd.getTable("manager")) {
            si.setCliManagerUsername(m[0]);
            si.setCliManagerPassword(m[1]);
            si.setUseDefaultCliCredentials(false);
        }
        for (String[] o : sd.getTable("operator")) {
            si.setCliOperatorUsername(o[0]);
            si.setCliOperatorPassword(o[1]);
            si.setUseDefaultCliCredentials(false);
        }
        si.setSshVersion(Integer.parseInt(sd.get("sshVersion", "2")));
        si.setSshAuthType(Integer.parseInt(sd.get("sshAuthType", "2")));
        si.setUseDefaultSshSettings(false);
        si.store();
        int n = 1;
        for (String[] p : sd.getTable("port")) {
            Port port = new Port(d.getDbid(), Integer.parseInt(p[0]), n++, p[1], p.length > 2 ? p[2] : "");
            port.setState(p.length > 3 ? ("up".equals(p[3]) ? 2 : 1) : 0);
            port.store();
            d.m_ports.add(port);
        }
        return d;
    }

    public static InterconnectDevice getInterconnectDeviceByIpAddress(String ip) {
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            if (((InterconnectDevice) o).m_ip.equals(ip)) {
                return (InterconnectDevice) o;
            }
        }
        return null;
    }

    public static StorableList getInterconnectDevicesByAgentAddress(long agentAddress) {
        StorableList l = new StorableList();
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            if (((InterconnectDevice) o).m_agentAddress == agentAddress) {
                l.add(o);
            }
        }
        return l;
    }

    public String getIpAddress() { return m_ip; }
    /** The id that names the device across the station: its address. */
    /** The unique id discovery gave the device, else its address. */
    public String getUniqueId() { return super.getUniqueId() != null ? super.getUniqueId() : m_ip; }
    public String getFriendlyName() { return m_friendlyName; }
    public void setFriendlyName(String s) { m_friendlyName = s; }
    public String getSysOID() { return m_sysOID; }
    public String getSysName() { return m_sysName; }
    public void setSysName(String s) { m_sysName = s; }
    public String getOwner() { return m_owner; }
    public void setOwner(String s) { m_owner = s; }
    public String getLocation() { return m_location; }
    public void setLocation(String s) { m_location = s; }
    public String getFirmwareRevision() { return m_firmware; }
    /** The hardware (boot ROM) revision. */
    public String getHwRevision() { return m_hwRevision; }
    public void setHwRevision(String s) { m_hwRevision = s == null ? "" : s; }
    public String getProductModelNumber() { return m_productNumber; }
    public void setProductModelNumber(String s) { m_productNumber = s == null ? "" : s; }
    public String getProductName() { return m_productName; }
    public void setProductName(String s) { m_productName = s == null ? "" : s; }
    public void setSysOID(String s) { m_sysOID = s; }
    public void setFirmwareRevision(String s) { m_firmware = s; }
    public long getAgentAddress() { return m_agentAddress; }
    /** The device's status: 0 unknown, 1 normal, 2 warning, 3 critical. */
    public int getStatus() { return m_status; }
    public void setStatus(int s) { m_status = s; }
    public boolean getIsStatusAcknowledged() { return m_statusAcknowledged; }
    public void setIsStatusAcknowledged(boolean b) { m_statusAcknowledged = b; }
    public int getWebAgentProtocol() { return m_webProtocol; }
    public void setWebAgentProtocol(int p) { m_webProtocol = p; }
    public int getWebAgentPort() { return m_webPort; }
    public void setWebAgentPort(int p) { m_webPort = p; }

    /** The device's ports ordered by the named field ("portNumber" or "ifIndex"). */
    public StorableIterator getPortsIterator(String orderBy, boolean ascending) {
        List<Port> ports = new ArrayList<Port>(m_ports);
        Comparator<Port> c = "ifIndex".equals(orderBy) ? Comparator.comparingInt(Port::getIfIndex)
            : Comparator.comparingInt(Port::getPortNumber);
        ports.sort(ascending ? c : c.reversed());
        return new StorableIterator(ports);
    }

    @Override
    public String toString() {
        return m_friendlyName;
    }

    private boolean m_useDefaultWebAgentSettings = true;

    public boolean getUseDefaultWebAgentSettings() { return m_useDefaultWebAgentSettings; }
    public void setUseDefaultWebAgentSettings(boolean b) { m_useDefaultWebAgentSettings = b; }

    private ConfigHistory m_configHistory;
    private ConfigHistory m_storedConfigHistory;
    private String m_storedFirmware;
    private String m_productClass;
    private int m_deviceType;

    /** The device's configuration history, or null before its first scan. */
    public ConfigHistory getConfigHistory() { return m_configHistory; }

    public void setConfigHistory(ConfigHistory h) {
        m_configHistory = h;
        if (h != null) {
            h.setInterconnectDevice(this);
        }
    }

    /** The product family templates are grouped by; the product name when none was set. */
    public String getProductClass() { return m_productClass != null ? m_productClass : getProductName(); }
    public void setProductClass(String s) { m_productClass = s; }
    public int getDeviceType() { return m_deviceType; }
    public void setDeviceType(int t) { m_deviceType = t; }

    /** The stored devices a user profile of the bits may manage. */
    public static StorableList getDevicesManagableByProfile(long profileBits) {
        StorableList l = new StorableList();
        for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName())) {
            if (((InterconnectDevice) o).isManagableByProfile(profileBits)) {
                l.add(o);
            }
        }
        return l;
    }

    /** True when the firmware revision or the history changed since the device was last stored. */
    public boolean isDirty() {
        return StorableObject.load(getDbid()) == null || !java.util.Objects.equals(m_storedFirmware, getFirmwareRevision())
            || m_storedConfigHistory != m_configHistory;
    }

    private int m_vtStatus = -1;
    private int m_vtSensitivity = -1;

    /** The virus-throttling state: -1 unknown, 1 not supported, 2 enabled, 3 disabled. */
    public int getVtStatus() { return m_vtStatus; }
    public void setVtStatus(int s) { m_vtStatus = s; }
    /** The virus-throttling sensitivity (1 low ... 4 very high), -1 when not applicable. */
    public int getVtSensitivity() { return m_vtSensitivity; }
    public void setVtSensitivity(int s) { m_vtSensitivity = s; }

    /** Marks the device changed; the next store writes it. */
    public void setDirty() {
    }

    /** The device's ports. */
    public StorableList getPorts() {
        return loadPorts();
    }

    /** The device's physical ports: those not standing for a trunk, mesh or VLAN. */
    public synchronized StorableList getPhysicalPorts() {
        StorableList l = new StorableList();
        for (Port p : m_ports) {
            if (p.getIfType() != 54 && p.getIfType() != 161 && p.getIfType() != 53) {
                l.add(p);
            }
        }
        return l;
    }

    public int getPhysicalPortCount() {
        return getPhysicalPorts().size();
    }

    /** The number of physical ports with at least one authentication method. */
    public int getAuthPortCount() {
        int n = 0;
        for (Object o : getPhysicalPorts()) {
            for (Object a : ((Port) o).loadPortAuthInfos()) {
                if (((PortAuthInfo) a).getAuthType() > 0) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** The number of physical ports whose port security limits the addresses it learns. */
    public int getSecurePortCount() {
        int n = 0;
        for (Object o : getPhysicalPorts()) {
            PortSecurityInfo ps = ((Port) o).getPortSecurityInfo();
            if (ps != null && ps.getLearnMode() > 1) {
                n++;
            }
        }
        return n;
    }

    /** The device's trunks: one for each trunk port (ifType 54 or 161). */
    public synchronized StorableList loadTrunks() {
        StorableList l = new StorableList();
        for (Object o : StorableObject.loadAll(Trunk.class.getName())) {
            Port p = ((Trunk) o).getTrunkPort();
            if (p != null && m_ports.contains(p)) {
                l.add(o);
            }
        }
        return l;
    }

    /** The hosts the device's virus throttling holds blocked. */
    public StorableList loadVtBlockedHosts() {
        StorableList l = new StorableList();
        for (Object o : StorableObject.loadAll(VtBlockedHost.class.getName())) {
            if (getDbid().equals(((VtBlockedHost) o).getParentDeviceDbid())) {
                l.add(o);
            }
        }
        return l;
    }

    @Override
    public void store() {
        m_storedFirmware = getFirmwareRevision();
        m_storedConfigHistory = m_configHistory;
        if (m_configHistory != null && StorableObject.load(m_configHistory.getDbid()) == null) {
            m_configHistory.store();
        }
        super.store();
    }
}
