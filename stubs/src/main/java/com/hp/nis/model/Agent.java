// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A remote agent of the station: its network address (1 is the local agent on the server's own
 * host), identity, how the server and the agent connect, and its configuration state (0 inactive,
 * 1 operational, ...) and connection status (1 connected). Setters remember which fields changed
 * until the next store. The model starts with the local agent in the default agent group.
 */
public class Agent extends StorableObject {
    private long m_address;
    private String m_name = "";
    private String m_description = "";
    private String m_agentIp = "";
    private String m_type = "PCM";
    private int m_itype = 1;
    private int m_port = 51111;
    private int m_protocol;
    private String m_password = "";
    private int m_cfgState;
    private int m_connectionStatus;
    private boolean m_initConnection;
    private boolean m_isLocalAgent;
    private Region m_region;
    private int m_rolledUpStatus;
    private String m_installID;
    private String m_appVersion;
    private boolean m_useProxy;
    private final Set<String> m_changed = new LinkedHashSet<String>();
    private List<String> m_storing;

    static {
        if (getAgentByAddress(1) == null) {
            Agent a = new Agent();
            a.m_address = 1;
            a.m_name = "Local Agent";
            a.m_description = "The agent on the server's own host";
            try {
                a.m_agentIp = InetAddress.getLocalHost().getHostAddress();
            } catch (java.io.IOException e) {
                a.m_agentIp = "127.0.0.1";
            }
            a.m_port = 51112;
            a.m_password = "galsatix";
            a.m_cfgState = 1;
            a.m_isLocalAgent = true;
            a.m_installID = "local";
            a.m_region = Region.getRegionByName(Region.DEFAULT_NAME);
            a.m_region.addAgent(a);
            a.store();
        }
    }

    public static Agent getAgentByAddress(long address) {
        for (Object o : StorableObject.loadAll(Agent.class.getName())) {
            if (((Agent) o).m_address == address) {
                return (Agent) o;
            }
        }
        return null;
    }

    public static Agent getAgentByNameIgnoreCase(String name) {
        for (Object o : StorableObject.loadAll(Agent.class.getName())) {
            if (((Agent) o).m_name.equalsIgnoreCase(name.trim())) {
                return (Agent) o;
            }
        }
        return null;
    }

    /** The agents matching the query text (see ModelQuery), in the given order. */
    public static StorableList getAgents(String where, String order) {
        return ModelQuery.select(Agent.class, where, order);
    }

    /** The subnets this agent manages. */
    public StorableList loadSubnets() {
        return ModelQuery.select(Subnet.class, "agentAddress = " + m_address, "ORDER BY subnetIPAddress");
    }

    private void changed(String field) {
        synchronized (m_changed) {
            m_changed.add(field);
        }
    }

    /** The fields set since the last store. */
    @Override
    public List<String> getChangedFields() {
        synchronized (m_changed) {
            return m_storing != null ? new ArrayList<String>(m_storing) : new ArrayList<String>(m_changed);
        }
    }

    public boolean isDirty() {
        synchronized (m_changed) {
            return !m_changed.isEmpty();
        }
    }

    /** Stores the agent; storing it again with nothing changed does nothing. */
    @Override
    public void store() {
        if (StorableObject.load(getDbid()) == this && !isDirty()) {
            return;
        }
        // The listeners hear the fields of this store; what they set meanwhile is a change of its own.
        synchronized (m_changed) {
            m_storing = new ArrayList<String>(m_changed);
            m_changed.clear();
        }
        try {
            super.store();
        } finally {
            synchronized (m_changed) {
                m_storing = null;
            }
        }
    }

    /** Takes the stored values of this agent, when another copy of it was stored. */
    public void load() {
        StorableObject so = StorableObject.load(getDbid());
        if (so instanceof Agent && so != this) {
            Agent a = (Agent) so;
            m_address = a.m_address; m_name = a.m_name; m_description = a.m_description; m_agentIp = a.m_agentIp;
            m_type = a.m_type; m_itype = a.m_itype; m_port = a.m_port; m_protocol = a.m_protocol;
            m_password = a.m_password; m_cfgState = a.m_cfgState; m_connectionStatus = a.m_connectionStatus;
            m_initConnection = a.m_initConnection; m_isLocalAgent = a.m_isLocalAgent; m_region = a.m_region;
            m_rolledUpStatus = a.m_rolledUpStatus; m_installID = a.m_installID; m_appVersion = a.m_appVersion;
            m_useProxy = a.m_useProxy;
        }
    }

    /** The profile mask given to the end nodes this agent finds: every profile. */
    public long getDefaultProfileMask() { return -1L; }

    public long getAddress() { return m_address; }
    public void setAddress(long a) { m_address = a; changed("address"); }
    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; changed("name"); }
    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; changed("description"); }
    public String getAgentIp() { return m_agentIp; }
    public void setAgentIp(String s) { m_agentIp = s; changed("agentIp"); }
    public String getType() { return m_type; }
    public void setType(String s) { m_type = s; changed("type"); }
    public int getItype() { return m_itype; }
    public void setItype(int i) { m_itype = i; changed("itype"); }
    public int getPort() { return m_port; }
    public void setPort(int p) { m_port = p; changed("port"); }
    public int getProtocol() { return m_protocol; }
    public void setProtocol(int p) { m_protocol = p; changed("protocol"); }
    public String getPassword() { return m_password; }
    public void setPassword(String s) { m_password = s; changed("password"); }
    public int getCfgState() { return m_cfgState; }
    public void setCfgState(int s) { m_cfgState = s; changed("cfgState"); }
    public int getConnectionStatus() { return m_connectionStatus; }
    public void setConnectionStatus(int s) { m_connectionStatus = s; changed("connectionStatus"); }
    public boolean getInitConnection() { return m_initConnection; }
    public void setInitConnection(boolean b) { m_initConnection = b; changed("initConnection"); }
    public boolean getIsLocalAgent() { return m_isLocalAgent; }
    public void setIsLocalAgent(boolean b) { m_isLocalAgent = b; changed("isLocalAgent"); }
    public Region getRegion() { return m_region; }
    public void setRegion(Region r) { m_region = r; changed("regionId"); }
    public int getRolledUpStatus() { return m_rolledUpStatus; }
    public void setRolledUpStatus(int s) { if (s != m_rolledUpStatus) { m_rolledUpStatus = s; changed("rolledUpStatus"); } }
    public String getInstallID() { return m_installID; }
    public void setInstallID(String s) { m_installID = s; changed("installID"); }
    public String getAppVersion() { return m_appVersion; }
    public void setAppVersion(String s) { m_appVersion = s; changed("appVersion"); }
    public boolean getUseProxy() { return m_useProxy; }
    public void setUseProxy(boolean b) { m_useProxy = b; changed("useProxy"); }

    public String toDebugString() {
        return "Agent[" + m_address + " " + m_name + " " + m_type + " " + m_agentIp + ":" + m_port + " cfg=" + m_cfgState
            + " conn=" + m_connectionStatus + "]";
    }

    @Override
    public String toString() {
        return m_name;
    }
}
