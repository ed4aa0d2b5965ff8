package com.hp.nis.agentmgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.AgentSettings;
import com.hp.nis.agentmgr.common.AgentStatusEventPayload;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF.ErrorCode;
import com.hp.nis.agentmgr.common.MoveSubnetsResults;
import com.hp.nis.agentmgr.common.NoAgentAddressAvailableException;
import com.hp.nis.agentmgr.common.Result;
import com.hp.nis.agentmgr.common.ServerSettings;
import com.hp.nis.le.LocalLicensingServerIF;
import com.hp.nis.le.lkh.LicenseObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.Region;
import com.hp.nis.model.Subnet;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The agent manager server: keeps the agents of the model, tells them of changes and asks them
 * for their state, logs and time, moves subnets between them and updates their software. The
 * agents are reached through the dispatcher with "AgentMgr" messages; state changes go to the
 * clients as "AgentStateEvents" (1 configuration, 2 connection), the moves of subnets as
 * "AgentMgr" events (1 results, 16 progress) and licence changes as "UseReleaseLicense".
 */
public class AgentMgrServer implements AgentMgrServerIF
{
    /** The server's own network address; agents have 1 (the local agent) and up. */
    public static final long SERVER_ADDRESS = 0;
    /**
     * freeAddress hands out only 2 to MAX_AGENT_ADDRESS, so at most 254 agents can be added
     * besides the local one.
     */
    public static final long LOCAL_AGENT_ADDRESS = 1;
    public static final int MAX_AGENT_ADDRESS = 255;
    public static final int DEFAULT_AGENT_PORT = 51111;

    /** The licence feature whose metric is the number of agents that may be in operation. */
    private static final String AGENT_LICENSE_FEATURE = "GALSATIX_MGRPLUS";

    /** Size of the pieces a log archive is handed to the client in. */
    static final int LOG_FRAGMENT_SIZE = 32 * 1024;

    /** Requests of the "AgentMgr" messages. */
    private static final long MSG_PING = 1, MSG_LOG_NAMES = 2, MSG_LOG_FILE = 3, MSG_TIME_ZONE = 4,
        MSG_CREDENTIALS = 5, MSG_RESTART = 6, MSG_UPDATE_STAGE = 7, MSG_AUTH_MGR = 8, MSG_TRAP_RECEIVER = 9,
        MSG_STATUS = 10, MSG_CONFIGURE = 11;
    /**
     * Each request waits up to 30 s for the reply; a synchronized caller keeps the server lock
     * meanwhile.
     */
    private static final long MSG_TIMEOUT = 30000;

    /** Log request codes of the client and the result codes of Result. */
    private static final long GET_LOG_FILES = 4, GET_NEXT_FRAGMENT = 7;

    /** Connection states: 0 connected, 2 disconnected, 3 authentication failed. */
    private static final int CONN_CONNECTED = 0, CONN_DISCONNECTED = 2, CONN_AUTH_FAILED = 3;

    /** The stages of an agent update, in the order the agent runs them. */
    private static final String[] UPDATE_STAGES = { "Restarting", "Downloading", "Extracting",
        "Executing Commands", "Downloading Ad-hoc Files", "Initializing", "Loading" };

    private final AgentMgrComponent m_component;
    private final ComponentMgr m_mgr;
    private final Tracer m_tracer;
    /**
     * Last known connection state per agent address; it has its own lock because the poll timer
     * writes it without taking the server lock.
     */
    private final Map<Long, Integer> m_connStates = new HashMap<Long, Integer>();
    /**
     * The archive being handed out in pieces and the offset of its next piece, one per agent; both
     * maps change only inside getLogFile.
     */
    private final Map<Long, byte[]> m_pendingLogs = new HashMap<Long, byte[]>();
    private final Map<Long, Integer> m_pendingLogOffsets = new HashMap<Long, Integer>();

    public AgentMgrServer(AgentMgrComponent component, ComponentMgr mgr, Tracer tracer)
    {
        m_component = component;
        m_mgr = mgr;
        m_tracer = tracer;
    }

    // ------------------------------------------------------------------ agents of the model

    public synchronized void addAgent(PropertyDB cfg, boolean isManaged) throws NoAgentAddressAvailableException
    {
        Agent agent = new Agent();
        // Chosen and stored under the server lock, so two adds cannot take the same address.
        agent.setAddress(freeAddress());
        agent.setName(cfg.getString(null, "Name", "Agent " + agent.getAddress()));
        agent.setDescription(cfg.getString(null, "Description", ""));
        agent.setAgentIp(cfg.getString(null, "ip_address", ""));
        agent.setType(cfg.getString(null, "AgentType", "PCM"));
        agent.setItype(cfg.getInteger(null, "Itype", 1));
        agent.setProtocol(cfg.getInteger(null, "EncryptionType", 0));
        agent.setInitConnection(cfg.getBoolean(null, "InitConnection", false));
        agent.setPort(cfg.getInteger(null, "Port", DEFAULT_AGENT_PORT));
        String password = cfg.getString(null, "Password", "");
        // An empty password takes the server's default for the type: the IDM one for "IDM", the
        // PCM one for any other type.
        if (password.length() == 0)
        {
            ServerSettings ss = getServerSettings();
            password = agent.getType().equals("IDM") ? ss.getDefaultIDMAgentPasswd() : ss.getDefaultPCMAgentPasswd();
        }
        agent.setPassword(password);
        // A new agent starts out of operation and not connected.
        agent.setCfgState(0);
        agent.setConnectionStatus(0);
        // Example: address 5 at time 1000000 ms gives "agent5-f4240".
        agent.setInstallID("agent" + agent.getAddress() + "-" + Long.toHexString(System.currentTimeMillis()));
        agent.setRegion(Region.getRegionByName(cfg.getString(null, "RegionName", Region.DEFAULT_NAME)));
        agent.store();
        // The agent may have no group; then it is only stored.
        if (agent.getRegion() != null)
        {
            agent.getRegion().addAgent(agent);
            agent.getRegion().store();
        }

        // A new agent starts with the settings of its type's template agent.
        ServerSettings ss = getServerSettings();
        long template = agent.getType().equals("IDM") ? ss.getIDMTemplate() : ss.getPCMTemplate();
        // -1 (no template) and 0, the server's own address, copy nothing.
        if (template > 0)
        {
            copySettings(template, agent.getAddress());
        }
        m_tracer.trace(5, "Added agent " + agent.toDebugString() + (isManaged ? "" : " (unmanaged)"));
        // Clients get the count of available licences after every add, remove and configuration
        // state change.
        postLicenses();
    }

    public synchronized void removeAgent(long agentID) throws AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        // The rows of every contributor go, so a later agent given this address by freeAddress
        // does not inherit them.
        for (Object o : settingsRows(agentID))
        {
            ((PreferencesDB) o).delete();
        }
        if (agent.getRegion() != null)
        {
            agent.getRegion().removeAgent(agent);
            agent.getRegion().store();
        }
        // With the cached state gone, a later agent at this address is polled afresh.
        synchronized (m_connStates)
        {
            m_connStates.remove(agentID);
        }
        agent.delete();
        m_tracer.trace(5, "Removed agent " + agent.toDebugString());
        postLicenses();
    }

    /**
     * Passes the agent's new settings to the agent (its password and the server's password) and,
     * when asked, restarts it so that it connects again with them.
     */
    public void updateAgent(long agentID, PropertyDB cfg) throws AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        // Only an agent in operation is contacted; for any other agent only the trace is written.
        if (agent.getCfgState() == 1)
        {
            try
            {
                // Values missing from cfg fall back to the agent's stored password and the
                // server's current one.
                send(agent, MSG_CONFIGURE, cfg.getString(null, "Password", agent.getPassword()),
                     cfg.getString(null, "ServerPassword", getServerSettings().getServerPassword()));
                if (cfg.getBoolean(null, "Restart", false) || cfg.getBoolean(null, "IpAddressChanged", false))
                {
                    send(agent, MSG_RESTART);
                }
            }
            catch (Exception e)
            {
                // A failed send is traced, not thrown; the poll below then records whatever state
                // the agent is in.
                m_tracer.trace(4, "Agent " + agent.getName() + " did not take its new settings: " + e);
            }
            pollConnection(agent);
        }
        m_tracer.trace(7, "Updated agent " + agent.toDebugString());
    }

    /**
     * Makes a new agent like the given one: same kind, group, port, protocol, password and
     * connection direction, and a copy of its settings, with the name, address and description
     * of the properties.
     */
    public synchronized void cloneAgent(long sourceAddress, PropertyDB cfg, boolean isManaged)
        throws AgentNotFoundException, NoAgentAddressAvailableException
    {
        Agent source = findAgent(sourceAddress);
        PropertyDB child = new PropertyDB("AgentPDB");
        child.setString(null, "Name", cfg.getString(null, "Name", source.getName() + " copy"));
        child.setString(null, "Description", cfg.getString(null, "Description", source.getDescription()));
        child.setString(null, "ip_address", cfg.getString(null, "ip_address", source.getAgentIp()));
        child.setString(null, "AgentType", source.getType());
        child.setInteger(null, "Itype", source.getItype());
        child.setInteger(null, "EncryptionType", source.getProtocol());
        child.setBoolean(null, "InitConnection", source.getInitConnection());
        child.setInteger(null, "Port", source.getPort());
        child.setString(null, "Password", source.getPassword());
        if (source.getRegion() != null)
        {
            child.setString(null, "RegionName", source.getRegion().getName());
        }
        // The address addAgent will pick: both run under the server lock and nothing is added
        // between them.
        long cloneAddress = freeAddress();
        addAgent(child, isManaged);
        // Runs after addAgent, so the source's settings replace those of the template; activity
        // and time zone stay the clone's own.
        copySettings(sourceAddress, cloneAddress);
    }

    public void setAgentConfigurationState(long agentID, int configState) throws AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        agent.setCfgState(configState);
        agent.store();
        // Latency and CPU are -1 because nothing is measured here.
        postEvent("AgentStateEvents", 1, new AgentStatusEventPayload(agentID, configState, -1, -1));
        if (configState == 1)
        {
            pollConnection(agent);
        }
        else
        {
            // Any state other than 1 marks the agent disconnected without contacting it.
            setConnection(agent, CONN_DISCONNECTED, -1, -1);
        }
        postLicenses();
    }

    public int getAgentConnectionState(long agentID) throws AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        Integer state;
        synchronized (m_connStates)
        {
            state = m_connStates.get(agentID);
        }
        // No cached state, after start or after a removal, means the agent is asked now, which can
        // take up to the message timeout.
        return state != null ? state.intValue() : pollConnection(agent);
    }

    /**
     * Replaces an agent by a new one that has never been in operation and is not connected: the
     * new agent takes over the old one's subnets, devices, group and settings, and the old agent is
     * removed. The new agent is in operation when the old one was.
     */
    public synchronized boolean replaceAgent(long oldAddress, long newAddress)
    {
        Agent oldAgent = Agent.getAgentByAddress(oldAddress);
        Agent newAgent = Agent.getAgentByAddress(newAddress);
        // Refused: unknown or equal addresses, a connected new agent, or the local agent as the
        // replacement.
        if (oldAgent == null || newAgent == null || oldAddress == newAddress || newAgent.getConnectionStatus() != 0
            || newAgent.getIsLocalAgent())
        {
            return false;
        }
        AgentSettings newSettings = new AgentSettings();
        newSettings.load(AgentMgrUtil.getPreferencesDBPayload(newAddress));
        // The flag is set to true below, so an agent can stand in for another only once.
        if (newSettings.getAgentBeenActive())
        {
            return false;
        }
        for (Object o : oldAgent.loadSubnets())
        {
            ((Subnet) o).setAgentAddress(newAddress);
            ((Subnet) o).store();
        }
        for (Object o : InterconnectDevice.getInterconnectDevicesByAgentAddress(oldAddress))
        {
            ((InterconnectDevice) o).setAgentAddress(newAddress);
            ((InterconnectDevice) o).store();
        }
        // The new agent takes the old one's group only when the old has one and it differs;
        // otherwise it keeps its own.
        if (oldAgent.getRegion() != null && oldAgent.getRegion() != newAgent.getRegion())
        {
            if (newAgent.getRegion() != null)
            {
                newAgent.getRegion().removeAgent(newAgent);
                newAgent.getRegion().store();
            }
            newAgent.setRegion(oldAgent.getRegion());
            oldAgent.getRegion().addAgent(newAgent);
        }
        newAgent.store();
        // copySettings rewrites the new agent's row with the old one's values but keeps its flag,
        // so the row is read again before the flag is set.
        copySettings(oldAddress, newAddress);
        // The new agent now stands in for the old one, so it is no replacement candidate any more.
        newSettings.load(AgentMgrUtil.getPreferencesDBPayload(newAddress));
        newSettings.setAgentBeenActive(true);
        // There is no row when neither agent had an agent manager row before.
        PreferencesDB row = settingsRow(newAddress, AgentMgrUtil.AGENT_MGR_CONTRIBUTOR);
        if (row == null)
        {
            row = new PreferencesDB();
            row.setType("AgentSettings");
            row.setLabel("AgentSettings");
            row.setKey1(String.valueOf(newAddress));
            row.setKey2(AgentMgrUtil.AGENT_MGR_CONTRIBUTOR);
        }
        row.setPayload(newSettings.store().toString());
        row.store();
        // Read before removal, which deletes the old agent.
        int oldState = oldAgent.getCfgState();
        try
        {
            removeAgent(oldAddress);
            if (oldState == 1)
            {
                // Putting the new agent in operation polls it and posts the state events and the
                // licence count.
                setAgentConfigurationState(newAddress, 1);
            }
        }
        catch (AgentNotFoundException e)
        {
            // Reached only if the old agent vanished meanwhile; subnets, devices and settings have
            // then already moved.
            return false;
        }
        m_tracer.trace(5, "Agent " + oldAgent.getName() + " replaced by " + newAgent.getName());
        return true;
    }

    /** The agent licences not taken by agents in operation; the local agent needs none. */
    public int getAvailableLicenses()
    {
        int used = 0;
        // Agents in operation are counted whatever their type.
        for (Object o : Agent.getAgents("WHERE cfgState = 1", ""))
        {
            if (!((Agent) o).getIsLocalAgent())
            {
                used++;
            }
        }
        LocalLicensingServerIF le = (LocalLicensingServerIF) m_mgr.getInterface("LicensingEngine");
        LicenseObject lic = le == null ? null : le.getHighestCompliance(AGENT_LICENSE_FEATURE);
        // No licensing engine, or no licence for the feature, gives 0 licensed.
        int licensed = (lic == null) ? 0 : lic.getMetricValue();
        // Never negative: 3 licensed and 5 in use gives 0, not -2.
        return Math.max(0, licensed - used);
    }

    // ------------------------------------------------------------------ talking to agents

    public void performAgentUpdate(long agentID, AgentUpdateTrackerIF tracker) throws AgentNotFoundException, RemoteException
    {
        Agent agent = findAgent(agentID);
        // The stages go out first, even when the update is refused below; the copy keeps the
        // tracker from changing the shared array.
        tracker.setStages(UPDATE_STAGES.clone());
        // Connection status 1 is connected, as setConnection stores it.
        if (agent.getConnectionStatus() != 1)
        {
            tracker.updateCompleted(ErrorCode.AGENT_NOT_CONNECTED);
            return;
        }
        int cfgState = agent.getCfgState();
        ErrorCode outcome = ErrorCode.SUCCESS;
        // Stops after the first failed stage; later stages are neither started nor ended.
        for (int i = 0; i < UPDATE_STAGES.length && outcome.isSuccess(); i++)
        {
            tracker.stageStarted(i);
            // During stage i the agent shows configuration state 5 + i, e.g. 7 while extracting
            // (index 2).
            agent.setCfgState(5 + i);
            agent.store();
            postEvent("AgentStateEvents", 1, new AgentStatusEventPayload(agentID, 5 + i, -1, -1));
            try
            {
                // The agent gets the stage index and the stage count, 7, and answers with a text.
                String text = (String) send(agent, MSG_UPDATE_STAGE, Integer.valueOf(i), Integer.valueOf(UPDATE_STAGES.length));
                tracker.updateProgress(i, text, 100);
                tracker.stageEnded(i, ErrorCode.SUCCESS);
            }
            catch (Exception e)
            {
                m_tracer.stackTrace(4, "Update of agent " + agent.getName() + " failed in " + UPDATE_STAGES[i], e);
                tracker.stageEnded(i, ErrorCode.FAILED);
                outcome = ErrorCode.FAILED;
            }
        }
        // The state from before the update comes back whatever the outcome.
        agent.setCfgState(cfgState);
        agent.store();
        postEvent("AgentStateEvents", 1, new AgentStatusEventPayload(agentID, cfgState, -1, -1));
        pollConnection(agent);
        tracker.updateCompleted(outcome);
    }

    public void restartAgent(long agentID) throws RemoteException, AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        try
        {
            send(agent, MSG_RESTART);
        }
        catch (Exception e)
        {
            throw new RemoteException("Agent " + agent.getName() + " could not be restarted", e);
        }
        pollConnection(agent);
    }

    /**
     * Restarts every operational PCM agent; on restart each takes the ad-hoc files stored to send
     * ("AgentAdHocFile") and drops those stored to remove ("AdhocRemovalFile").
     */
    public void restartAllAgents()
    {
        // The lists are read once, and every agent gets the same ones.
        String[] send = adhocFiles("AgentAdHocFile");
        String[] remove = adhocFiles("AdhocRemovalFile");
        // An agent that fails is traced, and the others are still restarted.
        for (Object o : m_component.getOperationalAgents("PCM"))
        {
            Agent agent = (Agent) o;
            try
            {
                send(agent, MSG_RESTART, send, remove);
                pollConnection(agent);
            }
            catch (Exception e)
            {
                m_tracer.trace(4, "Agent " + agent.getName() + " could not be restarted: " + e);
            }
        }
    }

    /**
     * Applies a changed server password: the connections of one or both directions are dropped
     * and made again, so that agents that do not know the new password fail to authenticate.
     */
    public void updateServer(String serverPassword, boolean closeIncoming, boolean closeOutgoing)
    {
        for (Object o : Agent.getAgents("WHERE cfgState = 1", "ORDER BY address"))
        {
            Agent agent = (Agent) o;
            // Agents that open the connection themselves count as incoming; the others count as
            // outgoing.
            boolean close = agent.getInitConnection() ? closeIncoming : closeOutgoing;
            if (close)
            {
                setConnection(agent, CONN_DISCONNECTED, -1, -1);
                // The poll checks the password passed in, not the stored one.
                pollConnection(agent, serverPassword);
            }
        }
    }

    public String[] getLogFilesNames(long agentID)
    {
        Agent agent = Agent.getAgentByAddress(agentID);
        if (agent == null)
        {
            // Errors come back as a one-element list whose text starts with "ERROR:", not as an
            // exception.
            return new String[] { "ERROR: no agent with address " + agentID };
        }
        try
        {
            return (String[]) send(agent, MSG_LOG_NAMES);
        }
        catch (Exception e)
        {
            return new String[] { "ERROR: the log files of " + agent.getName() + " cannot be listed: " + e.getMessage() };
        }
    }

    /**
     * Hands out a log archive of the agent: request 4 fetches it (fileName null for all logs) and
     * gives it whole (code 5) or its first piece (6); request 7 gives the next piece (8) or the
     * last (9). Failures give code 3 with the reason as data.
     */
    public synchronized Result getLogFile(long agentID, String fileName, long request)
    {
        Agent agent = Agent.getAgentByAddress(agentID);
        if (agent == null)
        {
            return error("No agent with address " + agentID);
        }
        if (request == GET_LOG_FILES)
        {
            byte[] zip;
            try
            {
                zip = (byte[]) send(agent, MSG_LOG_FILE, fileName);
            }
            catch (Exception e)
            {
                return error("The logs of " + agent.getName() + " cannot be fetched: " + e.getMessage());
            }
            // Example: 80000 bytes go out as 32768 (code 6), 32768 (8) and 14464 (9); exactly
            // 32768 bytes still go out whole.
            if (zip.length <= LOG_FRAGMENT_SIZE)
            {
                return new Result(Result.WHOLE_FILE, zip);
            }
            // A new request 4 replaces any archive of this agent still being handed out.
            m_pendingLogs.put(agentID, zip);
            m_pendingLogOffsets.put(agentID, LOG_FRAGMENT_SIZE);
            return new Result(Result.FIRST_FRAGMENT, Arrays.copyOf(zip, LOG_FRAGMENT_SIZE));
        }
        // A request 7 with nothing pending, or any other request code, falls through to the error.
        if (request == GET_NEXT_FRAGMENT && m_pendingLogs.containsKey(agentID))
        {
            byte[] zip = m_pendingLogs.get(agentID);
            int from = m_pendingLogOffsets.get(agentID);
            int to = Math.min(zip.length, from + LOG_FRAGMENT_SIZE);
            // The piece that reaches the end is the last one; the state is dropped, so a further
            // request 7 gives an error.
            if (to == zip.length)
            {
                m_pendingLogs.remove(agentID);
                m_pendingLogOffsets.remove(agentID);
                return new Result(Result.LAST_FRAGMENT, Arrays.copyOfRange(zip, from, to));
            }
            m_pendingLogOffsets.put(agentID, to);
            return new Result(Result.NEXT_FRAGMENT, Arrays.copyOfRange(zip, from, to));
        }
        return error("Log request " + request + " not understood");
    }

    public TimeZone getAgentTimeZone(long agentID) throws RemoteException
    {
        Agent agent = Agent.getAgentByAddress(agentID);
        if (agent == null)
        {
            throw new RemoteException("No agent with address " + agentID);
        }
        try
        {
            // An unknown zone name gives GMT from TimeZone.getTimeZone, not an error.
            return TimeZone.getTimeZone((String) send(agent, MSG_TIME_ZONE));
        }
        catch (Exception e)
        {
            throw new RemoteException("The time zone of " + agent.getName() + " cannot be read", e);
        }
    }

    /** Pings the address from the server's host (through the local agent) and tells the outcome. */
    public String getAgentisReachable(String address)
    {
        Agent local = Agent.getAgentByAddress(LOCAL_AGENT_ADDRESS);
        try
        {
            if (local == null)
            {
                // Thrown so that a missing local agent gives the same kind of text as a failed
                // ping.
                throw new IllegalStateException("there is no local agent");
            }
            return (String) send(local, MSG_PING, address);
        }
        catch (Exception e)
        {
            return address + " cannot be pinged: " + e.getMessage();
        }
    }

    /**
     * Asks the agent whether the passwords are right: 1 both, 2 the agent's password is wrong, 3
     * the agent does not know the server's password; 0 when the agent does not answer.
     */
    public int testAgentCredentials(long agentID) throws AgentNotFoundException
    {
        Agent agent = findAgent(agentID);
        try
        {
            return ((Integer) send(agent, MSG_CREDENTIALS, agent.getPassword(),
                                   getServerSettings().getServerPassword())).intValue();
        }
        catch (Exception e)
        {
            // Any failure, including a timeout, reads as 0.
            return 0;
        }
    }

    /**
     * Moves subnets to other agents: each key is the dbid of the agent that takes the subnets
     * whose dbids it maps to. The devices of those subnets then belong to the new agent, which
     * changes the devices as the flags ask: add itself as authorized manager, remove the old agent
     * as authorized manager, add itself as trap receiver, remove the old agent as trap receiver.
     * The outcome for each device, the progress and the end are posted as "AgentMgr" events.
     */
    public void moveSubnets(Hashtable subnets, boolean addAuthMgr, boolean removeAuthMgr,
                            boolean addTrapReceiver, boolean removeTrapReceiver)
    {
        // All moves are gathered first so that progress can be a share of the whole; dbids that
        // load nothing are dropped.
        List<Object[]> moves = new ArrayList<Object[]>();
        for (Object key : subnets.keySet())
        {
            Agent agent = (Agent) StorableObject.load((Dbid) key);
            for (Object subnetId : (Vector) subnets.get(key))
            {
                Subnet subnet = (Subnet) StorableObject.load((Dbid) subnetId);
                if (agent != null && subnet != null)
                {
                    moves.add(new Object[] { agent, subnet });
                }
            }
        }
        int done = 0;
        for (Object[] move : moves)
        {
            Agent agent = (Agent) move[0];
            Subnet subnet = (Subnet) move[1];
            long oldAddress = subnet.getAgentAddress();
            Agent oldAgent = Agent.getAgentByAddress(oldAddress);
            subnet.setAgentAddress(agent.getAddress());
            subnet.store();
            // Progress is the share already done, rounded down: 1 of 4 done gives 25; the end
            // event reports 100.
            postEvent("AgentMgr", 16, MoveSubnetsResults.progress(100 * done / moves.size(),
                      "Moving " + subnet.getSubnetIPAddress() + " to " + agent.getName()));
            // Devices are looked up under the old address, and only those inside the moved subnet
            // change agent.
            for (Object o : InterconnectDevice.getInterconnectDevicesByAgentAddress(oldAddress))
            {
                InterconnectDevice dev = (InterconnectDevice) o;
                if (!subnet.contains(dev.getIpAddress()))
                {
                    continue;
                }
                dev.setAgentAddress(agent.getAddress());
                dev.store();
                // With no former agent left, both removals report "Failed: no former agent".
                String oldIp = oldAgent == null ? null : oldAgent.getAgentIp();
                // The new agent makes the changes; one event per device, with "" for each change
                // that was not asked for.
                postEvent("AgentMgr", 1, new MoveSubnetsResults(dev.getIpAddress(),
                    addAuthMgr ? changeDevice(agent, MSG_AUTH_MGR, dev, agent.getAgentIp(), true) : "",
                    removeAuthMgr ? changeDevice(agent, MSG_AUTH_MGR, dev, oldIp, false) : "",
                    addTrapReceiver ? changeDevice(agent, MSG_TRAP_RECEIVER, dev, agent.getAgentIp(), true) : "",
                    removeTrapReceiver ? changeDevice(agent, MSG_TRAP_RECEIVER, dev, oldIp, false) : ""));
            }
            done++;
        }
        // Posted even when no subnet moved.
        postEvent("AgentMgr", 1, MoveSubnetsResults.completed());
    }

    // ------------------------------------------------------------------ the server

    public String getServerIpAddress() throws UnknownHostException
    {
        return InetAddress.getLocalHost().getHostAddress();
    }

    public long getServerAddress()
    {
        return SERVER_ADDRESS;
    }

    public int getServerEncryptionMode()
    {
        return getServerSettings().getListeningProtocol();
    }

    /** Checks the connection of every operational agent. */
    void pollConnections()
    {
        for (Object o : Agent.getAgents("WHERE cfgState = 1", "ORDER BY address"))
        {
            pollConnection((Agent) o);
        }
    }

    private int pollConnection(Agent agent)
    {
        // The stored server password is read again on every poll.
        return pollConnection(agent, getServerSettings().getServerPassword());
    }

    /**
     * Connects to the agent, or finds whether it connected: its state, latency and load are
     * asked, then whether the passwords on both sides agree.
     */
    private int pollConnection(Agent agent, String serverPassword)
    {
        int state;
        long latency = -1;
        int cpu = -1;
        try
        {
            // The answer holds the latency (Long), the CPU use (Integer) and the application
            // version (String, may be null).
            Object[] status = (Object[]) send(agent, MSG_STATUS);
            latency = ((Long) status[0]).longValue();
            cpu = ((Integer) status[1]).intValue();
            int cred = ((Integer) send(agent, MSG_CREDENTIALS, agent.getPassword(), serverPassword)).intValue();
            // Credential code 1 means both passwords are right; any other answer is an
            // authentication failure.
            state = (cred == 1) ? CONN_CONNECTED : CONN_AUTH_FAILED;
            // The version is taken only from an agent that authenticated; setConnection stores it.
            if (state == CONN_CONNECTED && status[2] != null && !status[2].equals(agent.getAppVersion()))
            {
                agent.setAppVersion((String) status[2]);
            }
        }
        catch (Exception e)
        {
            // A failure of either request, a timeout included, counts as disconnected; latency and
            // CPU then stay -1.
            state = CONN_DISCONNECTED;
        }
        setConnection(agent, state, latency, cpu);
        return state;
    }

    private void setConnection(Agent agent, int state, long latency, int cpu)
    {
        synchronized (m_connStates)
        {
            m_connStates.put(agent.getAddress(), state);
        }
        // The model keeps only connected (1) or not (0); the detailed state goes to the cache and
        // the event.
        int status = (state == CONN_CONNECTED) ? 1 : 0;
        if (agent.getConnectionStatus() != status)
        {
            agent.setConnectionStatus(status);
        }
        // Stored on every call, even with no change here, since the caller may have set a new
        // version.
        agent.store();
        postEvent("AgentStateEvents", 2, new AgentStatusEventPayload(agent.getAddress(), state, latency, cpu));
    }

    /** Asks the agent to change one device and gives the outcome as text. */
    private String changeDevice(Agent agent, long request, InterconnectDevice dev, String managerIp, boolean add)
    {
        // The managing address is null only when the former agent no longer exists.
        if (managerIp == null)
        {
            return "Failed: no former agent";
        }
        try
        {
            return (String) send(agent, request, dev.getIpAddress(), managerIp, Boolean.valueOf(add));
        }
        catch (Exception e)
        {
            return "Failed: " + e.getMessage();
        }
    }

    /** Sends an "AgentMgr" request to the agent and gives its answer; the agent's IP goes first. */
    private Object send(Agent agent, long request, Object... args) throws Exception
    {
        DispatcherIF dispatcher = m_component.getDispatcherIF();
        Object[] payload = new Object[args.length + 1];
        // Every payload starts with the agent's IP, followed by the request's own arguments.
        payload[0] = agent.getAgentIp();
        System.arraycopy(args, 0, payload, 1, args.length);
        Msg reply = dispatcher.postAndWait(new Msg(new DAddr(SERVER_ADDRESS), new DAddr(agent.getAddress()),
                                                   "AgentMgr", request, payload), MSG_TIMEOUT);
        Object[] answer = (Object[]) reply.getPayload();
        // An error reply carries the agent's Throwable at index 2; one that is not an Exception is
        // wrapped by its text.
        if (Msg.REPLY_ERROR.equals(reply.getCategory()))
        {
            Throwable t = (Throwable) answer[2];
            throw (t instanceof Exception) ? (Exception) t : new Exception(String.valueOf(t));
        }
        // A normal reply has the answer at index 0.
        return answer[0];
    }

    private Agent findAgent(long agentID) throws AgentNotFoundException
    {
        Agent agent = Agent.getAgentByAddress(agentID);
        if (agent == null)
        {
            throw new AgentNotFoundException(agentID);
        }
        return agent;
    }

    /** The lowest agent address not in use. */
    private long freeAddress() throws NoAgentAddressAvailableException
    {
        // The lowest free address is taken first, so the address of a removed agent is reused.
        for (long a = LOCAL_AGENT_ADDRESS + 1; a <= MAX_AGENT_ADDRESS; a++)
        {
            if (Agent.getAgentByAddress(a) == null)
            {
                return a;
            }
        }
        throw new NoAgentAddressAvailableException("All " + MAX_AGENT_ADDRESS + " agent addresses are in use");
    }

    private ServerSettings getServerSettings()
    {
        ServerSettings ss = new ServerSettings();
        // Read anew on each call, so changes to the stored row apply at once.
        ss.load(AgentMgrUtil.getPreferencesDBPayload(SERVER_ADDRESS));
        return ss;
    }

    private static java.util.List settingsRows(long address)
    {
        // key1 holds the address as decimal text.
        return PreferencesDB.getPreferencesDBs("WHERE type = 'AgentSettings' AND key1 = '" + address + "'", "ORDER BY key2");
    }

    /** The agent's settings row of the contributor, or null when it has none. */
    private static PreferencesDB settingsRow(long address, String contributor)
    {
        PreferencesDB row = null;
        for (Object o : PreferencesDB.getPreferencesDBs("WHERE type = 'AgentSettings' AND key1 = '" + address
                                                        + "' AND key2 = '" + contributor + "'", ""))
        {
            // When several rows match, the last one listed is taken.
            row = (PreferencesDB) o;
        }
        return row;
    }

    /**
     * Copies every settings row of one agent to another, replacing the other's rows of the same
     * contributors. The agent manager's own row keeps the other's activity and time zone.
     */
    private void copySettings(long from, long to)
    {
        for (Object o : settingsRows(from))
        {
            PreferencesDB src = (PreferencesDB) o;
            // Rows are matched by contributor (key2); rows of the destination from other
            // contributors stay as they are.
            PreferencesDB dst = settingsRow(to, src.getKey2());
            String payload = src.getPayload();
            if (AgentMgrUtil.AGENT_MGR_CONTRIBUTOR.equals(src.getKey2()) && payload != null)
            {
                AgentSettings as = new AgentSettings();
                as.load(AgentMgrUtil.createPropertyDB(payload));
                AgentSettings mine = new AgentSettings();
                mine.load(dst == null ? null : AgentMgrUtil.createPropertyDB(dst.getPayload()));
                // A destination without a row keeps the defaults, not active and "Unknown".
                as.setAgentBeenActive(mine.getAgentBeenActive());
                as.setTimeZone(mine.getTimeZone());
                payload = as.store().toString();
            }
            if (dst == null)
            {
                dst = new PreferencesDB();
                dst.setType(src.getType());
                dst.setLabel(src.getLabel());
                dst.setKey1(String.valueOf(to));
                dst.setKey2(src.getKey2());
            }
            dst.setPayload(payload);
            dst.store();
        }
    }

    /** The "<destination>/<name>" of each stored ad-hoc file of the type. */
    private static String[] adhocFiles(String type)
    {
        List<String> files = new ArrayList<String>();
        for (Object o : PreferencesDB.getPreferencesDBs("WHERE type = '" + type + "'", ""))
        {
            PropertyDB db = AgentMgrUtil.createPdbObj(((PreferencesDB) o).getPayload());
            // Example: DestinationPath "conf" and Filename "a.txt" give "conf/a.txt"; missing
            // values leave that part empty.
            files.add(db.getString(null, "DestinationPath", "") + "/" + db.getString(null, "Filename", ""));
        }
        return files.toArray(new String[0]);
    }

    private void postLicenses()
    {
        postEvent("UseReleaseLicense", 1, Integer.valueOf(getAvailableLicenses()));
    }

    private void postEvent(String category, long id, Object payload)
    {
        LocalEventServer evSvr = (LocalEventServer) m_mgr.getInterface("EVENT_SERVER");
        // Without an event server nothing is posted and no error is raised.
        if (evSvr != null)
        {
            evSvr.postEvent(new SEvent(category, id, payload));
        }
    }

    private static Result error(String reason)
    {
        // The reason goes as its UTF-8 bytes.
        return new Result(Result.ERROR, reason.getBytes(StandardCharsets.UTF_8));
    }
}
