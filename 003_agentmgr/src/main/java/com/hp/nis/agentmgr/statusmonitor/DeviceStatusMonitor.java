/*
 * Keeps a fixed table of MonitoredAgent slots indexed by agent address. A slot is filled only for
 * agents of type "PCM" whose address is below MAX_AGENTS, and each carries thresholds read from
 * the matching PreferencesDB row. When an InterconnectDevice is updated, the listener passes the
 * device to one background thread, which re-evaluates the agent in the slot named by the device's
 * agent address. A monitoring preference change replaces that slot's thresholds and triggers
 * re-evaluation. Each re-evaluation goes through the MonitoredAgent's collapsing timer, so a burst
 * of device updates becomes fewer status recalculations and stores.
 */
package com.hp.nis.agentmgr.statusmonitor;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.util.ExecutorThreadFactory;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//
// Listen to DeviceUpdates and recalculate the Agent status.
//
public class DeviceStatusMonitor
{
    /**
     * Non-PCM agents in the list are skipped. The device listener is registered only after the
     * initial slots are filled.
     */
    public DeviceStatusMonitor(Vector agents)
    {
	Iterator i = agents.iterator();
	while (i.hasNext())
	{
	    Agent agent = (Agent)i.next();
	    if (agent.getType().equals("PCM"))
		addAgent(agent);
	}

	ModelEventDispatcher.addListener(false, new DeviceModelListener(), InterconnectDevice.class);
    }

    public void addAgent(Agent agent)
    {
	if (agent.getType().equals("PCM"))
	{
	    // The long address is narrowed to int and used directly as the slot index, so address 42
	    // lands in slot 42 and an address of 100 or more is not tracked. Adding at an occupied
	    // address replaces that slot with a fresh MonitoredAgent, which recalculates and stores
	    // the agent's status at once.
	    int addr = (int)agent.getAddress();
	    if (addr < MAX_AGENTS)
	    {
	    	PropertyDB db = loadPreferencesDB(agent);
	    	m_aAgents[addr] = new MonitoredAgent(agent, db);
	    }
	}
    }

    /**
     * dbid is used only when agent is null, and the lookup scans only the tracked slots. Unlike
     * addAgent, no PCM type check is made, so any agent with an address below 100 clears its slot.
     */
    public void deleteAgent(Dbid dbid, Agent agent)
    {
	if (agent == null)
	    agent = findAgentByDbid(dbid);
	if (agent != null)
	{
	    int addr = (int)agent.getAddress();
	    if (addr < MAX_AGENTS)
	    m_aAgents[addr] = null;
	}
    }

    /**
     * Re-evaluates the slot filled by addAgent; an untracked PCM address below MAX_AGENTS has an
     * empty slot and is ignored.
     */
    public void agentUpdated(Agent agent)
    {
	if (agent.getType().equals("PCM"))
	{
	    int addr = (int)agent.getAddress();
	    if (addr < MAX_AGENTS && m_aAgents[addr] != null)
	    	m_aAgents[addr].evaluateAgentStatus();
	}
    }

    //	Monitoring configuration changed. Sync local config
    public void monitoringConfigChanged( PreferencesDB pdb)
    {
	// Rows for other contributors are ignored. key1 holds the agent address as decimal text, the
	// same form loadPreferencesDB queries by. An address with no tracked slot drops the update.
	if (pdb.getKey2().equals(StatMonPrefContributor.MONITORING_CONTRIBUTOR_ID))
	{
	    long agentAddr = Long.parseLong(pdb.getKey1());
	    int idx = (int)agentAddr;
    	    if (idx < MAX_AGENTS && m_aAgents[idx] != null)
    	    {
		PropertyDB db = AgentMgrUtil.createPropertyDB(pdb.getPayload());
		m_aAgents[idx].updateThresholds(db);
    	    }
	}
    }

    /**
     * The bounds and null checks let events for devices whose agent is not in the table pass
     * without effect.
     */
    protected void evaluateAgentStatus(int agentAddr)
    {
	if (agentAddr < MAX_AGENTS)
	if (m_aAgents[agentAddr] != null)
	    m_aAgents[agentAddr].evaluateAgentStatus();
    }

    /**
     * Linear scan over all 100 slots; the first slot whose agent has an equal Dbid wins.
     */
    protected Agent findAgentByDbid(Dbid dbid)
    {
	for (int i=0; i<MAX_AGENTS; ++i)
	if (m_aAgents[i] != null)
	if (m_aAgents[i].getAgent().getDbid().equals(dbid))
	    return m_aAgents[i].getAgent();
	return null;
    }


    // =====================================================
    //	Load Static config
    // =====================================================

    // Retrieve thresholds info from PreferencesDB.  They are stored
    // with the Agent as key1 = agent address
    protected PropertyDB loadPreferencesDB(Agent agent)
    {
	// Selects AgentSettings rows keyed by this agent's address and the monitoring contributor ID.
	// Only the first row returned is used. With no row it returns null, and MonitoredAgent then
	// falls back to its built-in thresholds.
	String sWhere = "WHERE type = 'AgentSettings' "+
		"AND key1 = '"+agent.getAddress()+"' "+
		"AND "+"key2"+" = '"+StatMonPrefContributor.MONITORING_CONTRIBUTOR_ID+"'";
	StorableList sl = PreferencesDB.getPreferencesDBs(sWhere, "");
	Iterator i = sl.iterator();
	PropertyDB db = null;
	if (i.hasNext())
	{
	    PreferencesDB pdb = (PreferencesDB)i.next();
	    db = AgentMgrUtil.createPropertyDB(pdb.getPayload());
	}
	return db;
    }



    // =====================================================
    //	Event/Action handler
    // =====================================================

    private class DeviceModelListener extends ModelEventAdapter
    {

	// Device updates are handled on a single background thread
	public DeviceModelListener() { }

	public void modelObjectUpdated(RepositoryEvent event, StorableObject obj)
	{
	    // Handing the work to the executor keeps the event callback from waiting on status work.
	    // With a single thread, device events are handled one at a time in arrival order.
	    m_tpool.execute(new DeviceModelHandler(obj));
	}

	private ExecutorService m_tpool = Executors.newSingleThreadExecutor(new ExecutorThreadFactory("DevStatusMonitor::DeviceUpdate"));
    }

    private class DeviceModelHandler implements Runnable
    {

	public DeviceModelHandler(StorableObject obj)
	{
	    // The cast relies on the listener being registered for InterconnectDevice only, as the
	    // constructor does.
	    dev = (InterconnectDevice)obj;
	}

	public void run()
	{
	    // Narrowed to int the same way addAgent indexes slots, so a device maps to its agent's
	    // slot.
	    int addr = (int)dev.getAgentAddress();
	    evaluateAgentStatus(addr);
	}

	private InterconnectDevice dev;
    }


    // =====================================================
    //	Class vars
    // =====================================================

    private static final int MAX_AGENTS=100;
    /**
     * Indexed by agent address; a null entry means that address is not tracked.
     */
    private MonitoredAgent m_aAgents[] = new MonitoredAgent[MAX_AGENTS];

}
