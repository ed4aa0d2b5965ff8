/*
 * Holds one agent's discovery state in memory: discovered devices keyed by IP address, the set of
 * excluded addresses and one status record per engine. Its settings live in the agent's subkey of
 * the component info. The constructor fills the device map from devices already stored for the
 * agent, loads the exclusions and creates the scheduling automations. Discovery goes from
 * discoverManagedSubnets to discoverSubnet, which gets the answering addresses from the agent, and
 * then to discoverDevice, which asks the agent for SNMP facts and passes them to storeDevice or
 * storeUnknown. Each engine step reports through setStatus, which also posts a status event.
 */
package com.hp.nis.discovery.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.common.DeviceAccessCredentials;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.common.DiscoveryAgentMessages;
import com.hp.nis.discovery.common.GalsatixDeviceInfo;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.PortInfo;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.discovery.common.UnknownDeviceInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.DeviceSubnet;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.Subnet;
import com.hp.nis.model.UnknownDevice;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discovery of one agent (discovery domain). Its ping sweep asks the agent which addresses of
 * a managed subnet answer; each answering device is then read over SNMP through the agent and
 * stored in the model: an InterconnectDevice with its ports under its subnet and the agent's
 * region, or an UnknownDevice when it does not answer SNMP. Excluded devices are skipped.
 */
public class DiscoveryAgentServer {
    /**
     * Engines that get a status record, in this order; m_status is a LinkedHashMap, so getStatus
     * lists them in the same order.
     */
    private static final int[] ENGINES = { StatusInfo.LINK_LAYER_DISCOVERY_ENGINE, StatusInfo.ARP_DISCOVERY_ENGINE,
            StatusInfo.PING_SWEEP_DISCOVERY_ENGINE, StatusInfo.DEVICE_CLASSIFIER_ENGINE,
            StatusInfo.DEVICE_INSPECTION_ENGINE, StatusInfo.DEVICE_ATTRIBUTE_ENGINE, StatusInfo.TOPOLOGY_MAPPING_ENGINE };

    private final DiscoveryDomainsManager m_manager;
    private final long m_agentId;
    /**
     * Keyed by IP address, so a later discovery of the same address replaces the earlier info
     * object.
     */
    private final ConcurrentHashMap<String, DeviceInfo> m_devMap = new ConcurrentHashMap<String, DeviceInfo>();
    /**
     * Only the synchronized updateExcludeDeviceList and isExcluded touch this set, so it is
     * guarded by this object's monitor.
     */
    private final Set<String> m_excluded = new HashSet<String>();
    /**
     * Lookups and iterations of this map lock on the map itself.
     */
    private final Map<Integer, StatusInfo> m_status = new LinkedHashMap<Integer, StatusInfo>();
    /**
     * The agent's own subkey, named Agent- followed by its id; saveSettings persists the whole
     * component info.
     */
    private final PropertyDB m_settings;

    public DiscoveryAgentServer(DiscoveryDomainsManager manager, long agentId) {
        m_manager = manager;
        m_agentId = agentId;
        m_settings = manager.getComponentInfo().addSubkey("Agent-" + agentId);
        for (int id : ENGINES) {
            // Every engine starts idle; the cast keeps only the low 32 bits of the agent id.
            StatusInfo si = new StatusInfo(id, StatusInfo.STATUS_IDLE, (int) agentId);
            m_status.put(Integer.valueOf(id), si);
        }
        // Known devices are rebuilt from stored ones with only address, sysOID and agent id, so
        // devices stored earlier are known again without a new discovery.
        for (Object o : InterconnectDevice.getInterconnectDevicesByAgentAddress(agentId)) {
            InterconnectDevice d = (InterconnectDevice) o;
            GalsatixDeviceInfo info = new GalsatixDeviceInfo(d.getIpAddress());
            info.setSysOid(d.getSysOID());
            info.setAgentId(agentId);
            m_devMap.put(d.getIpAddress(), info);
        }
        updateExcludeDeviceList();
        createEngineAutomations();
        // Run defaults to true; when it is stored false, every engine starts stopped, and
        // setStatus then leaves them unchanged.
        if (!isRunEnabled()) {
            setAllStatus(StatusInfo.STATUS_STOPPED, "Stopped");
        }
    }

    /**
     * The hidden automations that schedule this agent's engines ("TopologyDisco-&lt;agent&gt;" and
     * the like), made with a daily schedule when the model has none; the Status tab edits them.
     */
    private void createEngineAutomations() {
        // One automation per policy name, each with the agent id appended: for agent 5 the
        // topology one is TOPO_POLICY_NAME followed by -5.
        for (String engine : new String[] { EventMap.TOPO_POLICY_NAME, EventMap.ARP_POLICY_NAME,
                EventMap.LINKLAYER_POLICY_NAME, EventMap.PING_SWEEP_POLICY_NAME }) {
            String name = engine + "-" + m_agentId;
            // An existing automation is left as it is, so a schedule edited in the Status tab
            // survives the next construction.
            if (Automation.getAutomationByName(name) != null) {
                continue;
            }
            TriggerConfiguration tc = new TriggerConfiguration();
            tc.setName(name);
            tc.setIsHidden(true);
            tc.setIsScheduleDriven(true);
            tc.setCfgEnabled(true);
            try {
                // A daily schedule that starts now; if building it fails, the error is logged and
                // the configuration is stored without a schedule property.
                tc.setProperty("SCHEDULE_DB", "SCHEDULE_SPEC",
                        SchedulerSpec.createDailySchedulerSpec(System.currentTimeMillis(), false, -1, -1, 1, false).getSpecString());
            } catch (SchedulerSpecException e) {
                Log.printError("Schedule of " + name, e);
            }
            // The configuration is stored before the trigger instance that refers to it, and the
            // instance is stored before the automation that lists it.
            tc.store();
            Automation a = new Automation();
            a.setName(name);
            a.setIsHidden(true);
            a.setCfgEnabled(true);
            TriggerInstance ti = new TriggerInstance();
            ti.setParentTriggerConfiguration(tc);
            ti.setParentAutomation(a);
            // The instance shares the configuration's property DB, and with it the schedule.
            ti.setPropertyDB(tc.getPropertyDB());
            ti.store();
            a.addTriggerInstance(ti);
            a.store();
        }
    }

    public long getAgentId() {
        return m_agentId;
    }

    public Agent getAgent() {
        return Agent.getAgentByAddress(m_agentId);
    }

    public Map<String, DeviceInfo> getDevMap() {
        return m_devMap;
    }

    public void addDevice(DeviceInfo info) {
        info.setAgentId(m_agentId);
        // Stamps the info with this agent and overwrites any earlier entry at the same address.
        m_devMap.put(info.getIpAddress(), info);
    }

    /** Forgets the device; with forget true it is found again only by a new discovery. */
    public void deleteDevice(String ip, boolean forget) {
        DeviceInfo info = m_devMap.remove(ip);
        // The entry leaves the map either way; only with forget false is the removed info flagged
        // deleted, and an unknown address does nothing.
        if (info != null && !forget) {
            info.setDeleted(true);
        }
    }

    /** Reloads the addresses of the excluded devices of this agent. */
    public synchronized void updateExcludeDeviceList() {
        // Cleared and refilled under the lock, so isExcluded never sees a half-built set.
        m_excluded.clear();
        // Scans every stored exclusion and keeps those whose agent address equals this agent's id.
        for (Object o : StorableObject.loadAll(ExcludedDevice.class.getName())) {
            ExcludedDevice ed = (ExcludedDevice) o;
            if (ed.getAgentAddress() == m_agentId) {
                m_excluded.add(ed.getIpAddress());
            }
        }
    }

    public synchronized boolean isExcluded(String ip) {
        return m_excluded.contains(ip);
    }

    /** The agent's default device credentials: what a device discovered without its own uses. */
    public DeviceAccessCredentials getDeviceAccessCredentials() {
        DeviceAccessCredentials c = new DeviceAccessCredentials();
        // When a setting is missing, both communities fall back to public.
        c.setSnmpReadCommunity(m_settings.getString(null, "ReadCommunity", "public"));
        c.setSnmpwriteCommunity(m_settings.getString(null, "WriteCommunity", "public"));
        return c;
    }

    // ---- settings and engine status --------------------------------------------------------

    public boolean isRunEnabled() {
        return m_settings.getBoolean(null, "Run", true);
    }

    public void setRunEnabled(boolean run) {
        m_settings.setBoolean(null, "Run", run);
        // Persists before the status changes. Turning run off stops every engine; turning it on
        // makes every engine idle again, which also clears stops set for single engines.
        saveSettings();
        setAllStatus(run ? StatusInfo.STATUS_IDLE : StatusInfo.STATUS_STOPPED, run ? "" : "Stopped");
    }

    /** Takes the agent's settings (Run, SeedIpAddress, AutoTrap, pings and polling). */
    public void setSettings(PropertyDB pdb) {
        // Copies each top-level key as a string, overwriting existing values and keeping keys that
        // the new DB lacks.
        for (String key : pdb.getKeys(null)) {
            m_settings.setString(null, key, pdb.getString(null, key));
        }
        saveSettings();
        // Unlike setRunEnabled, this always clears the description.
        setAllStatus(isRunEnabled() ? StatusInfo.STATUS_IDLE : StatusInfo.STATUS_STOPPED, "");
    }

    private void saveSettings() {
        try {
            // A failure is only logged, and the in-memory settings stay changed.
            m_manager.getComponentInfo().store(true);
        } catch (IOException e) {
            Log.printError("Saving the discovery settings failed", e);
        }
    }

    public void setEngineRunning(int id, boolean run) {
        StatusInfo si;
        // Only the lookup is locked; an unknown engine id is ignored.
        synchronized (m_status) {
            si = m_status.get(Integer.valueOf(id));
        }
        if (si != null) {
            // run true means idle: it lifts a stop, so setStatus can change the engine again.
            si.setStatus(run ? StatusInfo.STATUS_IDLE : StatusInfo.STATUS_STOPPED);
        }
    }

    private boolean isEngineStopped(int id) {
        synchronized (m_status) {
            StatusInfo si = m_status.get(Integer.valueOf(id));
            // An engine without a record counts as not stopped.
            return si != null && si.getStatus() == StatusInfo.STATUS_STOPPED;
        }
    }

    private void setStatus(int id, int status, String description) {
        synchronized (m_status) {
            StatusInfo si = m_status.get(Integer.valueOf(id));
            // A stopped engine keeps its status and description, so the running and idle updates
            // from discovery never restart it.
            if (si.getStatus() != StatusInfo.STATUS_STOPPED) {
                si.setStatus(status);
                si.setDescription(description);
            }
        }
        // The event is posted outside the lock, and it is skipped while the component has no
        // discovery object.
        DiscoveryImp imp = DiscoveryComponent.getDiscovery();
        if (imp != null) {
            imp.postStatusEvent();
        }
    }

    /**
     * Overrides every engine, stopped ones included, and posts no status event.
     */
    private void setAllStatus(int status, String description) {
        synchronized (m_status) {
            for (StatusInfo si : m_status.values()) {
                si.setStatus(status);
                si.setDescription(description);
            }
        }
    }

    /** A copy of the engines' status. */
    public Vector<StatusInfo> getStatus() {
        Vector<StatusInfo> v = new Vector<StatusInfo>();
        synchronized (m_status) {
            for (StatusInfo si : m_status.values()) {
                // Fresh objects with id, status, description and agent id, so callers cannot
                // change the live records through them.
                StatusInfo c = new StatusInfo(si.getId(), si.getStatus(), (int) m_agentId);
                c.setDescription(si.getDescription());
                v.add(c);
            }
        }
        return v;
    }

    // ---- discovery ------------------------------------------------------------------------

    /** Discovers the seed device and every managed subnet of this agent. */
    public void discoverManagedSubnets() {
        String seed = m_settings.getString(null, "SeedIpAddress", "");
        // The seed is tried first, from the link layer source, only while run is enabled and a
        // seed is set.
        if (isRunEnabled() && !seed.isEmpty()) {
            try {
                discoverDevice(new DevID(InetAddress.getByName(seed), null), null, null,
                        DeviceInfo.DISCO_SOURCE_LINKLAYER_DISCOVERY);
            } catch (IOException e) {
                // An unresolvable seed is only logged, and the subnets are still swept.
                Log.println("Seed " + seed + ": " + e);
            }
        }
        for (Object o : StorableObject.loadAll(Subnet.class.getName())) {
            Subnet s = (Subnet) o;
            // Only managed subnets whose agent address equals this agent's id are swept;
            // discoverSubnet checks run and the engine state.
            if (s.getManaged() && s.getAgent() != null && s.getAgent().getAddress() == m_agentId) {
                discoverSubnet(s);
            }
        }
    }

    /** Sweeps the subnet (its address ranges when restricted) and discovers what answers. */
    public void discoverSubnet(Subnet s) {
        // Does nothing while run is off or the ping sweep engine is stopped.
        if (!isRunEnabled() || isEngineStopped(StatusInfo.PING_SWEEP_DISCOVERY_ENGINE)) {
            return;
        }
        setStatus(StatusInfo.PING_SWEEP_DISCOVERY_ENGINE, StatusInfo.STATUS_RUNNING,
                "Sweeping " + s.getSubnetIPAddress() + "/" + s.getSubnetMask());
        String[] answering;
        try {
            // The request carries address, mask and the ranges (null for the whole subnet); the
            // agent answers with the addresses that replied.
            answering = (String[]) m_manager.askAgent(m_agentId, DiscoveryAgentMessages.DISCO_PINGSUBNET,
                    new Object[] { s.getSubnetIPAddress(), s.getSubnetMask(), ranges(s) });
        } catch (TornadoXportException e) {
            Log.println("Ping sweep of " + s.getSubnetIPAddress() + " failed: " + e.getMessage());
            // A transport failure counts as no answers, so the engine still goes back to idle.
            answering = new String[0];
        }
        setStatus(StatusInfo.PING_SWEEP_DISCOVERY_ENGINE, StatusInfo.STATUS_IDLE, "");
        for (String ip : answering) {
            // Checked before each address, so turning run off or interrupting the thread ends the
            // sweep between two devices.
            if (!isRunEnabled() || Thread.currentThread().isInterrupted()) {
                break;
            }
            try {
                discoverDevice(new DevID(InetAddress.getByName(ip), null), null, null,
                        DeviceInfo.DISCO_SOURCE_PINGSWEEP_DISCOVERY);
            } catch (IOException e) {
                Log.println("Bad address " + ip);
            }
        }
    }

    /**
     * Each range becomes a from/to pair of address strings: one range gives a one-row array. Null
     * means there is no restriction, either because the subnet is not restricted or because it has
     * no ranges.
     */
    private static String[][] ranges(Subnet s) {
        if (!s.getRestrictedRange() || s.getIpAddressRanges() == null) {
            return null;
        }
        Subnet.IpAddressRange[] r = s.getIpAddressRanges();
        String[][] ranges = new String[r.length][];
        for (int i = 0; i < r.length; i++) {
            ranges[i] = new String[] { r[i].getFromIpAddress(), r[i].getToIpAddress() };
        }
        return ranges;
    }

    /**
     * Reads the device over SNMP through the agent, with the given credentials or the agent's
     * defaults, and stores it in the model. Gives the text that tells the outcome.
     */
    public String discoverDevice(DevID devId, DeviceAccessCredentials cred, String uniqueId, int source) {
        String ip = devId.getIpAddress();
        // The DevID is stamped with this agent before the agent is asked or anything is stored.
        devId.setAgentAddress(m_agentId);
        // An excluded address is refused with a message, and nothing is stored.
        if (isExcluded(ip)) {
            return "Device " + ip + " is excluded from discovery";
        }
        DeviceAccessCredentials c = cred != null ? cred : getDeviceAccessCredentials();
        // Communities are filled from c only when the DevID has none, so communities already set
        // in the DevID take priority.
        if (devId.getSnmpReadCommunityName() == null) {
            devId.setSnmpReadCommName(c.getSnmpReadCommunity());
            devId.setSnmpWriteCommName(c.getSnmpwriteCommunity());
        }
        setStatus(StatusInfo.DEVICE_INSPECTION_ENGINE, StatusInfo.STATUS_RUNNING, "Inspecting " + ip);
        PropertyDB facts;
        try {
            // A null answer means the device did not reply over SNMP. Otherwise the DB holds facts
            // such as sysObjectID, mac and sysName, and a Ports subkey per interface.
            facts = (PropertyDB) m_manager.askAgent(m_agentId, DiscoveryAgentMessages.DISCO_DEVICEDISCO, devId);
        } catch (TornadoXportException e) {
            // The finally below does not cover this path, so the engine is set idle here.
            setStatus(StatusInfo.DEVICE_INSPECTION_ENGINE, StatusInfo.STATUS_IDLE, "");
            return "Discovery of " + ip + " failed: " + e.getMessage();
        }
        try {
            if (facts == null) {
                storeUnknown(ip);
                return "Device " + ip + " does not answer SNMP; it is kept as an unknown device";
            }
            // cred != null tells storeDevice that credentials were given, which lets them
            // overwrite those of a stored device.
            InterconnectDevice d = storeDevice(devId, c, cred != null, uniqueId, facts, source);
            return "Discovered " + d.getSysName() + " (" + facts.getString(null, "model", "") + ") at " + ip;
        } finally {
            setStatus(StatusInfo.DEVICE_INSPECTION_ENGINE, StatusInfo.STATUS_IDLE, "");
        }
    }

    private void storeUnknown(String ip) {
        // An address already stored as either kind is left untouched, so a device that stops
        // answering SNMP is never turned into an unknown one.
        if (InterconnectDevice.getInterconnectDeviceByIpAddress(ip) != null || UnknownDevice.getUnknownDeviceByIpAddress(ip) != null) {
            return;
        }
        UnknownDevice u = new UnknownDevice(ip);
        u.setAgentAddress(m_agentId);
        u.store();
        UnknownDeviceInfo info = new UnknownDeviceInfo(ip);
        // Marked stored because the model object has just been written.
        info.setStored(true);
        addDevice(info);
    }

    /** A device the station already holds keeps its communication parameters unless credentials are given. */
    private InterconnectDevice storeDevice(DevID devId, DeviceAccessCredentials c, boolean given, String uniqueId,
            PropertyDB facts, int source) {
        String ip = devId.getIpAddress();
        String sysOid = facts.getString(null, "sysObjectID");
        String mac = facts.getString(null, "mac");
        InterconnectDevice d = InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
        // True for a new device or for given credentials; only then are the credentials copied
        // into its security info.
        boolean update = d == null || given;
        if (d == null) {
            // A new device is named by sysName, or by its address when sysName is absent.
            d = new InterconnectDevice(facts.getString(null, "sysName", ip), ip, devId.getSnmpReadCommunityName(),
                    devId.getSnmpWriteCommunityName(), sysOid, mac, DeviceInfo.STATUS_GOOD,
                    facts.getString(null, "sysLocation", ""), facts.getString(null, "sysContact", ""));
        } else if (given) {
            d.getDeviceSecurityInfo().setReadCommunityName(devId.getSnmpReadCommunityName());
            d.getDeviceSecurityInfo().setWriteCommunityName(devId.getSnmpWriteCommunityName());
        }
        d.setAgentAddress(m_agentId);
        // These facts are written on every discovery and replace edited values; a missing sysName
        // becomes empty here.
        d.setSysName(facts.getString(null, "sysName", ""));
        d.setLocation(facts.getString(null, "sysLocation", ""));
        d.setOwner(facts.getString(null, "sysContact", ""));
        d.setFirmwareRevision(facts.getString(null, "firmware", ""));
        d.setProductName(facts.getString(null, "model", ""));
        // Reverse DNS lookup through the agent-side address; Java gives back the address text when
        // no name is found.
        d.setDNSName(devId.getAddress().getCanonicalHostName());
        // With no id given, the key joins sysOID and MAC with a hyphen, so S and M give S-M.
        d.setUniqueId(uniqueId != null ? uniqueId : sysOid + "-" + mac);
        if (update) {
            copyCredentials(c, devId, d.getDeviceSecurityInfo());
        }
        // The security info is stored before the device.
        d.getDeviceSecurityInfo().store();
        d.store();

        GalsatixDeviceInfo info = new GalsatixDeviceInfo(ip);
        info.setSysOid(sysOid);
        info.setMacAddr(mac);
        info.setUniqueId(d.getUniqueId());
        info.setSource(source);
        info.setDeviceAccessCredentials(c);
        info.setDevID(devId);
        ArrayList<PortInfo> ports = new ArrayList<PortInfo>();
        // n numbers the ports 1, 2, 3 in the order the Ports subkeys come, whatever their ifIndex
        // values.
        int n = 1;
        for (String ifIndex : facts.getSubkeys("Ports")) {
            PropertyDB p = facts.getSubkeyDB("Ports." + ifIndex);
            // Subkey names are parsed as decimal ifIndex values; any other name throws
            // NumberFormatException.
            int idx = Integer.parseInt(ifIndex);
            // A port found by the device's dbid and ifIndex is stored again unchanged, so its
            // existing fields stay.
            Port port = Port.getPortByParentDeviceDbidAndIFIndex(d.getDbid().longValue(), idx);
            if (port == null) {
                // A new port falls back to its ifIndex as its name.
                port = new Port(d.getDbid(), idx, n, p.getString(null, "name", ifIndex), p.getString(null, "friendlyName", ""));
                d.addPort(port);
            }
            port.store();
            ports.add(new PortInfo(p.getString(null, "name", ifIndex), idx, n++, 6, 0, "", 0));
        }
        info.setPortList(ports);
        // The info goes into the map before the subnet link and the attribute reading.
        addDevice(info);
        linkToSubnet(d, ip);
        // Attributes are read unless the attribute engine is stopped.
        if (!isEngineStopped(StatusInfo.DEVICE_ATTRIBUTE_ENGINE)) {
            discoverAttributes(d, info);
        }
        // Any unknown-device record for this address is removed, now that the device has answered
        // SNMP.
        UnknownDevice u = UnknownDevice.getUnknownDeviceByIpAddress(ip);
        if (u != null) {
            u.delete();
        }
        return d;
    }

    /**
     * The device attribute engine: the agent's secondary discovery fills the device's map with the
     * payloads of its plug-ins, which each secondary capability then stores.
     */
    private void discoverAttributes(InterconnectDevice d, GalsatixDeviceInfo info) {
        setStatus(StatusInfo.DEVICE_ATTRIBUTE_ENGINE, StatusInfo.STATUS_RUNNING, "Reading the attributes of " + info.getIpAddress());
        try {
            // The agent's answer is merged into the map; on a transport failure the map keeps what
            // it had, and the capabilities still store it.
            info.getSecondaryDiscoMap().putAll((Map<String, Object>) m_manager.askAgent(m_agentId,
                    DiscoveryAgentMessages.DISCO_SECONDARY, info.getDevID()));
        } catch (TornadoXportException e) {
            Log.println("Secondary discovery of " + info.getIpAddress() + " failed: " + e.getMessage());
        }
        for (DiscoveryCapability cap : m_manager.getSecondaryCapabilities()) {
            try {
                // A failing capability is logged, and the others still store.
                cap.store(d, info, Log.s_tracer);
            } catch (RuntimeException e) {
                Log.printError("Secondary discovery " + cap.getName() + " failed for " + info.getIpAddress(), e);
            }
        }
        setStatus(StatusInfo.DEVICE_ATTRIBUTE_ENGINE, StatusInfo.STATUS_IDLE, "");
    }

    /** The device's address joins the managed subnet of this agent that holds it. */
    private void linkToSubnet(InterconnectDevice d, String ip) {
        // An existing link with this address and this device instance (compared by identity) ends
        // the work.
        for (Object o : StorableObject.loadAll(DeviceSubnet.class.getName())) {
            DeviceSubnet ds = (DeviceSubnet) o;
            if (ip.equals(ds.getIpAddress()) && ds.getInfrastructureDevice() == d) {
                return;
            }
        }
        // The first subnet of this agent whose address and mask contain the address gets the link;
        // when none contains it, no link is made.
        for (Object o : StorableObject.loadAll(Subnet.class.getName())) {
            Subnet s = (Subnet) o;
            if (s.getAgent() != null && s.getAgent().getAddress() == m_agentId
                    && com.hp.nis.discovery.common.DiscoUtils.isIpAddrInSubnet(ip, s.getSubnetIPAddress(), s.getSubnetMask())) {
                new DeviceSubnet(s, d, ip).store();
                return;
            }
        }
    }

    private static void copyCredentials(DeviceAccessCredentials c, DevID devId, DeviceSecurityInfo si) {
        // The SNMP version is always copied; the v3 fields are copied only when the DevID has a
        // user name.
        si.setManagementSnmpVersion(devId.getActiveSnmpVersion());
        if (devId.getSnmpUsername() != null) {
            si.setSnmpV3Username(devId.getSnmpUsername());
            // DevID's hash 0 (none), 1 (MD5) and 2 (SHA) is stored as protocol 1, 2 and 3.
            si.setSnmpV3AuthProtocol(devId.getSnmpAuthHash() + 1);
            si.setSnmpV3AuthPassword(devId.getSnmpAuthPassword());
            si.setSnmpV3PrivacyPassword(devId.getSnmpPrivPassword());
            // Privacy type 1 sets the DES flag; any other type clears it.
            si.setIsSnmpV3PrivacyProtocolDES(devId.getSnmpPrivType() == 1);
        }
        // Manager login: a non-empty user in the credentials wins, then one in the DevID; with
        // neither, the stored login stays.
        if (c.getCliManagerUserName() != null && !c.getCliManagerUserName().isEmpty()) {
            si.setCliManagerUsername(c.getCliManagerUserName());
            si.setCliManagerPassword(c.getCliManagerPassword());
        } else if (devId.getMgrUsername() != null && !devId.getMgrUsername().isEmpty()) {
            si.setCliManagerUsername(devId.getMgrUsername());
            si.setCliManagerPassword(devId.getMgrPassword());
        }
        // The operator login comes only from the credentials; otherwise it stays unchanged.
        if (c.getCliOperatorUserName() != null && !c.getCliOperatorUserName().isEmpty()) {
            si.setCliOperatorUsername(c.getCliOperatorUserName());
            si.setCliOperatorPassword(c.getCliOperatorPassword());
        }
        // Only TELNET_DEFAULT_SSH mode sets the SSH flag; every other mode clears it.
        si.setIsManagementCliModeSSH(c.getCliMode() == DeviceAccessCredentials.TELNET_DEFAULT_SSH);
    }
}
