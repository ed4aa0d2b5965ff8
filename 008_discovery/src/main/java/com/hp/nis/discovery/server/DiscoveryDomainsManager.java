/*
 * Routes discovery requests to one DiscoveryAgentServer per agent and to the Subnet and
 * InterconnectDevice model objects. The servers are made lazily from the stored Agent records.
 * Slow work (subnet sweeps, device discovery, deletes and imports) is queued on a single daemon
 * worker thread, so those jobs run in submission order and report through events on the local
 * event server. Subnet edits are stored first; when the subnet is managed, a sweep by its agent's
 * server is then queued. Queued deletes compare a cancel counter with the value seen when they
 * were queued, and imports poll a cancelled-client field, so cancels reach only jobs or packages
 * not yet started. Agent messages go through a dispatcher fetched lazily from the agent manager
 * component.
 */
package com.hp.nis.discovery.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.discovery.common.DeviceChangedPayload;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.discovery.common.DiscoUtils;
import com.hp.nis.discovery.common.DiscoveryAgentMessages;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Subnet;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one DiscoveryAgentServer for each agent (discovery domain), the managed subnets and the
 * secondary discovery capabilities, and carries out the requests the DiscoveryComponent receives.
 * Long requests run one after the other on the manager's own thread.
 */
public class DiscoveryDomainsManager {
    /** addNewSubnet's answer when another agent of the region already manages the subnet. */
    public static final long SUBNET_MANAGED_BY_OTHER_AGENT = 999;

    private final ComponentInfo m_info;
    private final boolean m_nnm;
    /**
     * Agent servers made so far, one per agent address; only getDiscoveryAgentServerByDomainID
     * adds to it, under the object lock, so no address gets two servers.
     */
    private final Vector<DiscoveryAgentServer> m_agents = new Vector<DiscoveryAgentServer>();
    private final Vector<DiscoveryCapability> m_secondary = new Vector<DiscoveryCapability>();
    /**
     * A single thread means queued jobs never overlap and run in the order submitted; as a daemon
     * it does not keep the JVM alive.
     */
    private final ExecutorService m_worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DiscoveryWorker");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set to true by cancelDeletes and changed only through setExcludeDeviceCanceled; read through
     * getExcludeDeviceCanceled.
     */
    private volatile boolean m_excludeCanceled;
    /**
     * Each cancelDeletes increments it; a queued delete skips itself when the value differs from
     * the one it saw when queued.
     */
    private final java.util.concurrent.atomic.AtomicLong m_cancels = new java.util.concurrent.atomic.AtomicLong();
    /**
     * Client whose import should stop; -1 means none. Each import job resets it when it starts.
     */
    private volatile long m_importCanceledClient = -1;
    /**
     * Filled by getDispatcher on first success and null until the agent manager component is
     * found.
     */
    private DispatcherIF m_dispatcher;

    public DiscoveryDomainsManager(ComponentInfo info, boolean bNnmPlugIn) {
        m_info = info;
        m_nnm = bNnmPlugIn;
        // Timeout values are reloaded only when this property file exists under the framework's
        // working folder.
        if (new java.io.File(com.hp.jcore.framework.JCoreFramework.getWorkingFolder(), "config/DiscoAgentTimeOut.prp").exists()) {
            DiscoveryAgentMessages.loadTimeOutValues();
        }
        // Every stored agent gets its server here, and run-enabled ones queue a sweep of their
        // managed subnets, so these sweeps run before any job queued later.
        for (Object o : StorableObject.loadAll(Agent.class.getName())) {
            DiscoveryAgentServer s = getDiscoveryAgentServerByDomainID(((Agent) o).getAddress());
            if (s != null && s.isRunEnabled()) {
                m_worker.submit(s::discoverManagedSubnets);
            }
        }
    }

    public ComponentInfo getComponentInfo() {
        return m_info;
    }

    // ---- secondary discovery capabilities -------------------------------------------------

    public void addSecondaryDiscoCapability(DiscoveryCapability dc) {
        // A capability already present by equals is not added again, so each appears once.
        if (!m_secondary.contains(dc)) {
            m_secondary.add(dc);
        }
    }

    public void removeSecondaryDiscoCapability(DiscoveryCapability dc) {
        m_secondary.remove(dc);
    }

    public Vector<DiscoveryCapability> getSecondaryCapabilities() {
        // A copy is returned so callers can iterate while capabilities are added or removed.
        return new Vector<DiscoveryCapability>(m_secondary);
    }

    /** One PropertyDB a capability: its id ("" key), name and description. */
    public Vector getSecondaryDiscoveries() {
        Vector<PropertyDB> v = new Vector<PropertyDB>();
        for (DiscoveryCapability dc : getSecondaryCapabilities()) {
            // Each entry is named after the capability, and the capability's name is stored under
            // both the empty key and "name".
            PropertyDB db = new PropertyDB(dc.getName());
            db.setString(null, "", dc.getName());
            db.setString(null, "name", dc.getName());
            db.setString(null, "description", dc.getDescription());
            v.add(db);
        }
        return v;
    }

    // ---- agents ---------------------------------------------------------------------------

    public Vector<DiscoveryAgentServer> getRemAgents() {
        // Loading every agent first gives each stored agent a server before the snapshot is
        // copied; addresses without an Agent record are skipped by the lookup.
        for (Object o : StorableObject.loadAll(Agent.class.getName())) {
            getDiscoveryAgentServerByDomainID(((Agent) o).getAddress());
        }
        return new Vector<DiscoveryAgentServer>(m_agents);
    }

    /** The agent server of the agent with that address, made at first use; null for no agent. */
    public synchronized DiscoveryAgentServer getDiscoveryAgentServerByDomainID(long agentAddress) {
        // A linear scan under the method's lock, so concurrent callers asking for the same address
        // get the same server.
        for (DiscoveryAgentServer s : m_agents) {
            if (s.getAgentId() == agentAddress) {
                return s;
            }
        }
        Agent agent = Agent.getAgentByAddress(agentAddress);
        // An unknown address returns null and nothing is cached, so a later lookup tries the model
        // again.
        if (agent == null) {
            return null;
        }
        DiscoveryAgentServer s = new DiscoveryAgentServer(this, agentAddress);
        m_agents.add(s);
        return s;
    }

    /** The agent servers a request's DomainId names (an agent address or Dbid); all for -1. */
    private Vector<DiscoveryAgentServer> agentServers(long domainId) {
        Vector<DiscoveryAgentServer> v = new Vector<DiscoveryAgentServer>();
        for (DiscoveryAgentServer s : getRemAgents()) {
            // -1 selects every agent; otherwise a server matches by agent address or by its
            // Agent's Dbid. For example, DomainId 5 picks both the agent at address 5 and the
            // agent whose Dbid is 5.
            if (domainId == -1L || s.getAgentId() == domainId || s.getAgent().getDbid().longValue() == domainId) {
                v.add(s);
            }
        }
        return v;
    }

    public DispatcherIF getDispatcher() {
        // Until the agent manager component is registered, each call looks it up again and may
        // return null.
        if (m_dispatcher == null) {
            AgentMgrComponent amc = (AgentMgrComponent) DiscoveryComponent.getCompMgr().getInterface("AgentMgrComponent");
            if (amc != null) {
                m_dispatcher = amc.getDispatcherIF();
            }
        }
        return m_dispatcher;
    }

    /** Sends a discovery request to the agent and gives its answer. */
    Object askAgent(long agentAddress, long type, Object payload) throws TornadoXportException {
        DispatcherIF d = getDispatcher();
        // A missing dispatcher becomes a TornadoXportException so callers handle it like a
        // transport failure; getSubnetIpAndCheck turns it into "timeout".
        if (d == null) {
            throw new TornadoXportException("No dispatcher to reach agent " + agentAddress);
        }
        // Sent from address 0 to the agent; the call blocks for at most getTornadoTimeOut waiting
        // for the reply.
        Msg reply = d.postAndWait(new Msg(new DAddr(0), new DAddr(agentAddress), DiscoveryAgentMessages.CATEGORY, type,
                payload), getTornadoTimeOut());
        // The reply payload is an Object array. Element 0 is the answer, and on an error reply
        // element 2 holds the text put into the exception.
        Object[] answer = (Object[]) reply.getPayload();
        if (Msg.REPLY_ERROR.equals(reply.getCategory())) {
            throw new TornadoXportException("Agent " + agentAddress + ": " + answer[2]);
        }
        return answer[0];
    }

    public long getTornadoTimeOut() {
        // TORNADO_TIMEOUT from the component settings, with the SCAN_TIMEOUT constant as the
        // default.
        return m_info.getLong(null, "TORNADO_TIMEOUT", DiscoveryAgentMessages.SCAN_TIMEOUT);
    }

    // ---- subnets --------------------------------------------------------------------------

    /**
     * Adds a subnet for the agent. Gives its Dbid, -1 when the agent is missing or not
     * operational, or SUBNET_MANAGED_BY_OTHER_AGENT.
     */
    public long addNewSubnet(long agentAddress, DiscoSubnetInfo info) {
        Agent agent = Agent.getAgentByAddress(agentAddress);
        // Only an agent whose config state and connection status are both 1 may get a subnet;
        // otherwise -1 comes back and the model is not touched.
        if (agent == null || agent.getCfgState() != 1 || agent.getConnectionStatus() != 1) {
            return -1;
        }
        // The lookup is by region and address, so adding the same subnet twice updates the
        // existing object rather than making a second one.
        Subnet s = Subnet.findOrCreateSubnet(agent.getRegion(), info.getIpAddress());
        // Refused only while another agent holds the subnet and it is managed; an unmanaged subnet
        // of another agent is taken over by this one.
        if (s.getAgent() != null && s.getAgent().getAddress() != agentAddress && s.getManaged()) {
            return SUBNET_MANAGED_BY_OTHER_AGENT;
        }
        s.setAgent(agent);
        copy(info, s);
        s.store();
        // The managed flag has just come from info through copy; a sweep is queued only when it is
        // set.
        if (s.getManaged()) {
            discoverSubnet(s);
        }
        return s.getDbid().longValue();
    }

    private static void copy(DiscoSubnetInfo info, Subnet s) {
        s.setName(info.getName());
        s.setSubnetMask(info.getSubnetMask());
        s.setDefaultGateway(info.getDefaultGateway());
        s.setManaged(info.isManaged());
        s.setRestrictedRange(info.isRestrictedRange());
        // The ranges are rebuilt from info in list order and replace all previous ranges; an empty
        // list gives an empty array.
        Subnet.IpAddressRange[] ranges = new Subnet.IpAddressRange[info.getRanges().size()];
        for (int i = 0; i < ranges.length; i++) {
            DiscoSubnetInfo.IpAddressRange r = info.getRanges().get(i);
            ranges[i] = s.new IpAddressRange(r.getFromIpAddress(), r.getToIpAddress());
        }
        s.setIpAddressRanges(ranges);
    }

    public boolean updateSubnet(Dbid dbid, long agentAddress, DiscoSubnetInfo info) {
        // agentAddress is not used here, so the subnet keeps its current agent; a Dbid that loads
        // nothing gives false.
        Subnet s = (Subnet) Subnet.load(dbid);
        if (s == null) {
            return false;
        }
        copy(info, s);
        s.store();
        if (s.getManaged()) {
            discoverSubnet(s);
        }
        return true;
    }

    /** Takes the subnet out of the model; its devices are deleted by the client's requests. */
    public void removeSubnet(Dbid dbid, long agentAddress) {
        Subnet s = (Subnet) Subnet.load(dbid);
        // A Dbid that loads nothing is ignored.
        if (s != null) {
            s.delete();
        }
    }

    public boolean setSubnetManaged(Dbid dbid, long agentAddress, boolean managed) {
        Subnet s = (Subnet) Subnet.load(dbid);
        if (s == null) {
            return false;
        }
        // Clearing the flag only stores it: no sweep is queued and nothing already discovered is
        // removed.
        s.setManaged(managed);
        s.store();
        if (managed) {
            discoverSubnet(s);
        }
        return true;
    }

    private void discoverSubnet(Subnet s) {
        // A subnet with no agent, whose agent has no record, or whose server is not run-enabled is
        // not swept, and the caller is not told.
        DiscoveryAgentServer as = s.getAgent() == null ? null : getDiscoveryAgentServerByDomainID(s.getAgent().getAddress());
        if (as != null && as.isRunEnabled()) {
            // Queued so the caller returns at once; the sweep runs on the worker after earlier
            // jobs.
            m_worker.submit(() -> as.discoverSubnet(s));
        }
    }

    /** The subnets of the Dbids (imported subnets): each managed one is discovered. */
    public void discoverSubnets(Vector dbids) {
        // The elements must be Dbids; ones that load nothing and unmanaged subnets are skipped.
        for (Object o : dbids) {
            Subnet s = (Subnet) Subnet.load((Dbid) o);
            if (s != null && s.getManaged()) {
                discoverSubnet(s);
            }
        }
    }

    /**
     * "success" when the device's subnet is free or managed by the device's agent, "failed" when
     * another agent manages it, "timeout" when the device does not answer.
     */
    public String getSubnetIpAndCheck(String ipAddress, DevID devId) {
        try {
            // The device is asked for its sysObjectID first; no answer and a transport failure
            // both give "timeout" before any subnet is checked.
            if (getSysOid(devId) == null) {
                return "timeout";
            }
        } catch (TornadoXportException e) {
            return "timeout";
        }
        // Every stored subnet is scanned. The first one that is managed, held by another agent and
        // whose address and mask contain the IP gives "failed"; unmanaged or agentless subnets
        // never block.
        for (Object o : StorableObject.loadAll(Subnet.class.getName())) {
            Subnet s = (Subnet) o;
            if (s.getManaged() && s.getAgent() != null && s.getAgent().getAddress() != devId.getAgentAddress()
                    && DiscoUtils.isIpAddrInSubnet(ipAddress, s.getSubnetIPAddress(), s.getSubnetMask())) {
                return "failed";
            }
        }
        return "success";
    }

    // ---- devices --------------------------------------------------------------------------

    /** The device's sysObjectID as its agent reads it over SNMP; null when it does not answer. */
    public String getSysOid(DevID devId) throws TornadoXportException {
        PropertyDB facts = (PropertyDB) askAgent(devId.getAgentAddress(), DiscoveryAgentMessages.DISCO_DEVICEDISCO, devId);
        // A null answer from the agent means the device gave no reply.
        return facts == null ? null : facts.getString(null, "sysObjectID");
    }

    public String getRemoteDeviceUniqueId(DevID devId) throws TornadoXportException {
        // The remote driver taken here is released in finally, so it is given back even when
        // getUniqueId throws; all three calls use the same timeout.
        String driverID = RemoteDevClass.getRemoteDriver(devId, "DiscoDevInfo", getTornadoTimeOut());
        try {
            return (String) RemoteDevClass.invokeFunction(devId, driverID, "getUniqueId", new Object[] { devId },
                    getTornadoTimeOut());
        } finally {
            RemoteDevClass.releaseRemoteDriver(devId, driverID, getTornadoTimeOut());
        }
    }

    /** Manual discovery (manual true) or re-discovery of one device, on the worker thread. */
    public void discoverDevice(final DiscoDevicePackage pkg, final boolean manual) {
        m_worker.submit(() -> {
            // Manual runs report under the Manual* event ids, and re-discoveries under the
            // ReDisco* ids.
            long progress = manual ? EventMap.ManualDiscoDeviceProgress : EventMap.ReDiscoDeviceProgress;
            long finished = manual ? EventMap.ManualDiscoDeviceFinished : EventMap.ReDiscoDeviceFinished;
            String ip = pkg.getIp();
            String result;
            try {
                DevID devId = devIdOf(pkg);
                // ip starts as the package's text and is replaced once the DevID is built, so the
                // finished event names the last known address.
                ip = devId.getIpAddress();
                // Deleting the old device runs inline in this job, so cancelDeletes does not stop
                // it.
                if (pkg.isDeleteDevice() && pkg.getDeleteDbid() > 0) {
                    deleteDevice(pkg.getDeleteDbid(), pkg.getClientID());
                }
                DiscoveryAgentServer as = getDiscoveryAgentServerByDomainID(devId.getAgentAddress());
                if (as == null) {
                    result = "No agent " + devId.getAgentAddress() + " to discover " + devId.getIpAddress();
                } else {
                    // Progress is a fixed 10 percent before the agent server's discoverDevice
                    // call.
                    postProgress(progress, pkg.getClientID(), devId.getIpAddress(), "Discovering " + devId.getIpAddress(), 10);
                    result = as.discoverDevice(devId, pkg.getDeviceAccessCredentials(), pkg.getUniqId(),
                            manual ? DeviceInfo.DISCO_SOURCE_MANUAL : DeviceInfo.DISCO_SOURCE_LINKLAYER_DISCOVERY);
                }
            } catch (RuntimeException e) {
                result = "Discovery of " + ip + " failed: " + e.getMessage();
            }
            // The finished event at 100 percent goes out whether the result is an answer or an
            // error text.
            postProgress(finished, pkg.getClientID(), ip, result, 100);
        });
    }

    /** The package's DevID, or one built from its address, communities and agent. */
    private static DevID devIdOf(DiscoDevicePackage pkg) {
        // A DevID taken from the package is changed in place when its agent is set below.
        DevID devId = pkg.getDevID();
        if (devId == null) {
            try {
                // Name resolution may need a DNS lookup; its failure becomes an
                // IllegalArgumentException, which the callers' RuntimeException handlers report as
                // a failed result.
                devId = new DevID(java.net.InetAddress.getByName(pkg.getIp()), null);
            } catch (java.net.UnknownHostException e) {
                throw new IllegalArgumentException("Bad address " + pkg.getIp());
            }
            devId.setSnmpReadCommName(pkg.getReadComm());
            devId.setSnmpWriteCommName(pkg.getWriteComm());
        }
        // A positive domain Dbid in the package wins; otherwise the DevID's own agent is kept if
        // positive; otherwise the licensed default agent is used. For example, domain Dbid 0 with
        // DevID agent 0 gives the default agent.
        if (pkg.getDomainDbid() > 0) {
            devId.setAgentAddress(pkg.getDomainDbid());
        } else if (devId.getAgentAddress() <= 0) {
            devId.setAgentAddress(DiscoveryImp.getLicensedDefaultAgentId());
        }
        return devId;
    }

    private void postProgress(long id, long clientId, String ip, String status, int percent) {
        DiscoStatusPayload p = new DiscoStatusPayload();
        p.m_clientID = clientId;
        p.m_ipAddress = ip;
        p.m_status = status;
        p.m_percComplete = percent;
        post(EventMap.CAT, id, p);
    }

    static void post(String category, long id, Object payload) {
        LocalEventServer evSvr = DiscoveryImp.getEventServer();
        // With no event server the event is dropped.
        if (evSvr != null) {
            evSvr.postEvent(new SEvent(category, id, payload));
        }
    }

    /**
     * A delete request (Discovery/8): the device of the package's Dbid leaves the model, which
     * Discovery/32768 tells; a package whose device is not there comes back unchanged.
     */
    public void deleteDevice(final DiscoDevicePackage pkg) {
        // The counter is read when the request arrives, so a cancelDeletes between queuing and
        // running makes this job skip.
        final long cancels = m_cancels.get();
        m_worker.submit(() -> {
            // When the Dbid is no InterconnectDevice, the package itself is posted as
            // DiscoDeviceDeleted; a cancelled job posts nothing.
            if (m_cancels.get() == cancels && !deleteDevice(pkg.getDeleteDbid(), pkg.getClientID())) {
                post(EventMap.CAT, EventMap.DiscoDeviceDeleted, pkg);
            }
        });
    }

    private boolean deleteDevice(long dbid, long clientId) {
        StorableObject o = StorableObject.load(new Dbid(dbid));
        // An object that is missing or is not a device returns false and nothing is deleted.
        if (!(o instanceof InterconnectDevice)) {
            return false;
        }
        new DiscoModule(this, (InterconnectDevice) o).deleteIcDevice((InterconnectDevice) o, clientId);
        return true;
    }

    /** Halt of a delete or exclude (Discovery/65536): the requests not yet carried out are dropped. */
    public void cancelDeletes() {
        // Only deletes queued before this call are dropped; later ones read the new count.
        m_cancels.incrementAndGet();
        // The exclude flag stays true until setExcludeDeviceCanceled(false) clears it.
        m_excludeCanceled = true;
    }

    public void setExcludeDeviceCanceled(boolean b) {
        m_excludeCanceled = b;
    }

    public boolean getExcludeDeviceCanceled() {
        return m_excludeCanceled;
    }

    public void updateExcludeDeviceLists() {
        // Each known agent server refreshes its own exclude list.
        for (DiscoveryAgentServer s : getRemAgents()) {
            s.updateExcludeDeviceList();
        }
    }

    /** Imports devices (Discovery/8388608): each package is discovered, with progress events. */
    public void importDevices(final Vector packages) {
        m_worker.submit(() -> {
            // The whole batch reports under the first package's client id; an empty vector uses 0
            // and posts only the finished event.
            long clientId = packages.isEmpty() ? 0 : ((DiscoDevicePackage) packages.get(0)).getClientID();
            // Because the reset happens when the job starts, a cancelImport made while this job
            // was still queued is cleared and does not stop it.
            m_importCanceledClient = -1;
            int n = 0;
            for (Object o : packages) {
                // Checked before each package, so a cancel takes effect at the next package and
                // never interrupts one already running.
                if (m_importCanceledClient == clientId) {
                    break;
                }
                DiscoDevicePackage pkg = (DiscoDevicePackage) o;
                String ip = pkg.getIp();
                String result;
                try {
                    DevID devId = devIdOf(pkg);
                    ip = devId.getIpAddress();
                    DiscoveryAgentServer as = getDiscoveryAgentServerByDomainID(devId.getAgentAddress());
                    result = as == null ? "No agent " + devId.getAgentAddress() + " for " + devId.getIpAddress()
                            : as.discoverDevice(devId, pkg.getDeviceAccessCredentials(), pkg.getUniqId(), DeviceInfo.DISCO_SOURCE_MANUAL);
                } catch (RuntimeException e) {
                    result = "Import of " + ip + " failed: " + e.getMessage();
                }
                // The percentage is taken after incrementing, with integer division: 3 packages
                // give 33, 66 and 100.
                postProgress(EventMap.ImportDevicesProgress, clientId, ip, "\n" + result, ++n * 100 / packages.size());
            }
            // The final text says "Import halted" whenever the field still names this client here,
            // even after the last package has run.
            postProgress(EventMap.ImportDevicesFinished, clientId, null,
                    m_importCanceledClient == clientId ? "\nImport halted" : "\nFinished", 100);
        });
    }

    /** Halts the import of the given client (Discovery/67108864 carries its id). */
    public void cancelImport(long clientId) {
        m_importCanceledClient = clientId;
    }

    /** A device's address changed (Discovery/4194304): the model and the agent's map follow. */
    public void deviceIpAddressChanged(DeviceChangedPayload p) {
        InterconnectDevice d = InterconnectDevice.getInterconnectDeviceByIpAddress(p.getOldIpAddr());
        // An old address no stored device has is ignored.
        if (d == null) {
            return;
        }
        DiscoveryAgentServer as = getDiscoveryAgentServerByDomainID(d.getAgentAddress());
        if (as != null) {
            // The agent's map is keyed by address, so the entry is removed under the old one,
            // readdressed and added back.
            DeviceInfo info = as.getDevMap().remove(p.getOldIpAddr());
            if (info != null) {
                info.setIpAddr(p.getNewIpAddr());
                as.addDevice(info);
            }
        }
        // The model is updated even when there is no agent server or no map entry.
        d.setIpAddress(p.getNewIpAddr());
        d.store();
    }

    /** New community names for devices (PcmNnm/1): stored in the device's security settings. */
    public void setCommunityNames(DiscoDevicePackage pkg) {
        // A positive Dbid selects the device directly; otherwise it is looked up by address.
        InterconnectDevice d = pkg.getDbid() > 0 ? (InterconnectDevice) StorableObject.load(new Dbid(pkg.getDbid()))
                : InterconnectDevice.getInterconnectDeviceByIpAddress(pkg.getIp());
        if (d != null) {
            d.getDeviceSecurityInfo().setReadCommunityName(pkg.getReadComm());
            d.getDeviceSecurityInfo().setWriteCommunityName(pkg.getWriteComm());
            d.store();
        }
    }

    // ---- engines --------------------------------------------------------------------------

    /** Starts (or stops) the engines of a domain listed in "Ids" (comma separated). */
    public void startEngines(PropertyDB pdb, boolean start) {
        // A missing DomainId defaults to -1, which targets every agent.
        long domain = pdb.getLong(null, "DomainId", -1L);
        String ids = pdb.getString(null, "Ids", "");
        for (DiscoveryAgentServer s : agentServers(domain)) {
            // Empty entries, as from a trailing comma, are skipped; a non-numeric id throws
            // NumberFormatException and leaves the remaining servers untouched.
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    s.setEngineRunning(Integer.parseInt(id.trim()), start);
                }
            }
            if (start) {
                // Starting queues a sweep for each server; stopping only changes the engine flags.
                m_worker.submit(s::discoverManagedSubnets);
            }
        }
        // One status event is posted after every server has been handled.
        DiscoveryComponent.getDiscovery().postStatusEvent();
    }

    public void startAll(long domainId) {
        // Unlike stopAll and startEngines, no status event is posted here.
        for (DiscoveryAgentServer s : agentServers(domainId)) {
            s.setRunEnabled(true);
            m_worker.submit(s::discoverManagedSubnets);
        }
    }

    public void stopAll(long domainId) {
        for (DiscoveryAgentServer s : agentServers(domainId)) {
            // Only the run flag changes; jobs already on the worker queue are not removed.
            s.setRunEnabled(false);
        }
        DiscoveryComponent.getDiscovery().postStatusEvent();
    }

    /** An agent's discovery settings changed (Discovery/16400). */
    public void updateAgentSettings(PropertyDB pdb) {
        long domain = pdb.getLong(null, "DomainId", -1L);
        for (DiscoveryAgentServer s : agentServers(domain)) {
            s.setSettings(pdb);
        }
    }

    /** Stops the discovery in progress; the agents' settings stay as they are. */
    public void shutdown() {
        // shutdownNow interrupts the running job and drops queued ones; the executor then rejects
        // every later submit with RejectedExecutionException.
        m_worker.shutdownNow();
    }
}
