/*
 * Keeps a client-side picture of every agent whose Itype is 1, together with a display state
 * (UNKNOWN, GREEN, YELLOW or RED), and relays changes to registered AgentStateChangeIF listeners
 * filtered by region. The constructor seeds the cache from the model store and the remote agent
 * manager, then subscribes to AgentStateEvents from the event server and to Agent model events.
 * Both event listeners update the address-indexed arrays on the calling thread and queue Runnable
 * notifiers on the Swing event thread. Each notifier snapshots the listener vector and calls only
 * listeners registered for ALL_REGIONS or for the agent's region.
 */
package com.hp.nis.agentmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentStatusEventPayload;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class AgentStateTracker
{
	public AgentStateTracker(Tracer trc)
	{
		m_trc = trc;
		// The remote interface is fetched once and reused by the constructor and by
		// getAgentConnectionState.
		m_remif = AgentMgrClientComponent.getRemAgentMgrIf();

		// A null result from loadAll is traced as zero agents and falls back to the empty vector
		// below.
		m_vAgents = StorableObject.loadAll(Agent.class);
		Arrays.fill(m_agents, null);
		// Every slot starts UNKNOWN, so an address with no cached agent reports UNKNOWN from
		// getAgentState.
		Arrays.fill(m_agentState, UNKNOWN);
		// -1 marks a slot with no region recorded; the delete path resets a slot to 0 instead.
		Arrays.fill(m_agentRegionDbid, -1);	

		m_trc.trace(8, "AgentStateTracker:: # of agents found = " + ( m_vAgents == null ? 0 : m_vAgents.size() ) );

		if ( m_vAgents == null )
			m_vAgents = new Vector<Agent>(64);
		else
		{
			int conn;
			for ( Iterator<Agent> ait = m_vAgents.iterator() ; ait.hasNext() ; )
			{
				Agent agent = ait.next();

				//--------------------------------------------------------
				// Cache the most recently retrieved agents from the model
				// store so that the agentStateEvent listener can do some
				// lookups.
				//-------------------------------------------------------- 
				if ( agent.getItype() != 1 )
				{
					ait.remove();
					continue;
				}

				// The agent's address is its slot in all four arrays, so addresses must lie in 0
				// to 256.
				m_agents[(int)agent.getAddress()] = agent;
				Region region = agent.getRegion();
				if ( region != null )
					m_agentRegionDbid[(int)agent.getAddress()] = region.getDbid().longValue(); 

				int initState = UNKNOWN;

				m_trc.trace( 8, "AgentStateTracker::Agent '" +
					agent.getName() + "' cfgState = " +
					AgentMgrUtil.CFG_STATE_STRGS[agent.getCfgState()] );

				// Example: cfgState 0 gives YELLOW, 2 to 4 give RED, 1 asks the agent manager for
				// the live connection state, and any other value leaves UNKNOWN.
				switch(agent.getCfgState())
				{
					case 0:
						initState = YELLOW;
						break;

					case 1:
						try
						{
							conn = m_remif.getAgentConnectionState(agent.getAddress());
						}
						catch(Exception ex)
						{
							initState = UNKNOWN;
							m_trc.stackTrace( 8, "AgentStateTracker::" +
								"Exception getting connection state!", ex);
							// This break leaves the switch, so a failed remote call keeps the
							// agent UNKNOWN.
							break;
						}
						m_trc.trace( 8, "AgentStateTracker::Agent '" +
							agent.getName() + "' connection State = " + 
							AgentMgrUtil.CONN_STATE_STRGS[conn] );

						// Connection states above RED are shown as RED
						initState = conn;
						// Example: connection state 3 becomes RED (2), while 0 and 1 pass through
						// as GREEN and YELLOW.
						if ( initState > RED )
							initState = RED;
						break;

					case 2:
					case 3:
					case 4:
						initState = RED;
						break;

					default:
						initState = UNKNOWN;
						break;
				}

				m_agentState[(int)agent.getAddress()] = initState;

				m_trc.trace( 8, "AgentStateTracker::Agent '" + 
					agent.getName() + "' initial state set to = " + 
					initState );
			}
		}

		// Listeners are registered only after the arrays are seeded, so events arriving afterwards
		// find a filled cache.
		m_agentStatusListener = new AgentStatusListener();
		AgentMgrClientComponent.getEvtServer().addServerListener(
			"AgentStateEvents",
				m_agentStatusListener );

		m_agentModelListener = new AgentModelListener();
		// AgentModelListener keeps m_vAgents and the arrays in step with Agent add, update and
		// delete events.
		ModelEventDispatcher.addListener(
			true, m_agentModelListener, Agent.class);
	}

	/**
	 * regdbid selects which agents the listener hears about: ALL_REGIONS for every agent,
	 * otherwise only agents whose region dbid matches when a notifier runs. Adding the same
	 * listener twice makes it receive each notification twice.
	 */
	public void addListener(AgentStateChangeIF altm, long regdbid)
	{
		m_trc.trace( 8, "AgentStateTracker::added listener for regDbid " + regdbid);
		synchronized(m_tmListeners)
			{ m_tmListeners.add(new ListenerEntry(altm, regdbid)); }
	}

	/**
	 * Removes only the first entry whose listener equals altm, whatever region it was registered
	 * for; the trace reads the region from altm rather than from the entry.
	 */
	public void removeListener(AgentStateChangeIF altm)
	{
		m_trc.trace( 8, "AgentStateTracker::Deleted listener for regDbid " + altm.getRegionDbid());
		synchronized(m_tmListeners)
		{
			for ( Iterator<ListenerEntry> leit = m_tmListeners.iterator() ; leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();
				if ( lentry.m_altm.equals(altm) )
				{
					leit.remove();
					break;
				}
			}
		}
	}

	/**
	 * For ALL_REGIONS this returns the tracker's own vector, which the model listener goes on
	 * changing; for any other region it builds a new vector of the agents whose region dbid equals
	 * regID.
	 */
	public Vector<Agent> getAgentsForRegion(long regID)
	{
		if ( regID == ALL_REGIONS )
			return m_vAgents;

		Vector<Agent> vAgents = new Vector<Agent>(32);
		for ( Iterator<Agent> ait = m_vAgents.iterator() ;
				ait.hasNext() ; )
		{
			Agent agent = ait.next();
			if ( agent.getRegion().getDbid().longValue() != regID )
				continue;

			vAgents.add(agent);
		}

		return vAgents;
	}

	/**
	 * Reads the cached state, UNKNOWN for an address with no tracked agent; agentID must lie in 0
	 * to 256.
	 */
	public int getAgentState(int agentID)
	{
		return m_agentState[agentID];
	}

	/**
	 * Unlike getAgentState this asks the remote agent manager on every call; the local cache is
	 * used only to name the agent in the trace.
	 */
	public int getAgentConnectionState(int agentID)
	{
		int connState;
		try
		{
			connState=m_remif.getAgentConnectionState(agentID);

			Agent agent = m_agents[agentID];
			String aname;
			if ( agent == null )
				aname = Integer.toString(agentID);
			else
				aname = agent.getName();
			m_trc.trace( 8, "AgentStateTracker::getAgentConnState(" 
				+ aname + ") returned State = " + AgentMgrUtil.CONN_STATE_STRGS[connState] );
		}
		catch(Exception ex)
		{
			// -1 equals UNKNOWN, so callers see a failed call as an unknown state.
			connState = -1;
			m_trc.stackTrace( 8, "AgentStateTracker::" +
				"Exception getting connection state!", ex);
		}

		return connState;
	}

	//------------------------------------
	private class ListenerEntry
	{
		public ListenerEntry(AgentStateChangeIF altm, long dbid)
		{
			m_altm = altm;
			m_regionDbid = dbid;
		}

		/**
		 * The listener and the region dbid it filters on, ALL_REGIONS meaning every agent.
		 */
		public	AgentStateChangeIF m_altm = null;
		public long m_regionDbid = -1;
	}

	//------------------------------------------------------------------
	private class AgentStatusListener extends LocalEventListener
	{
		/**
		 * Updates the state arrays on the calling thread and defers every listener call to the
		 * Swing event thread through invokeLater.
		 */
		public void processEvent(SEvent evt)
		{
			if ( !evt.getCategory().equals("AgentStateEvents") )
				return;

			AgentStatusEventPayload asePayld = (AgentStatusEventPayload)evt.getPayload();
			int aID = (int)asePayld.getAddress();
			Agent agent = m_agents[aID];
			int ostate = m_agentState[aID];

			int cstate = asePayld.getStatus();
			String aname = "NULL agent ID(" + aID + ")";
			if ( agent != null )
				aname = agent.getName();
			else
				m_trc.trace( 8, "AgentStateTracker:: processed event(" 	 +
					evt.getID() + ") but agent name is NULL!" );

			// Event ID 2 carries a connection status and ID 1 a configuration state, which the
			// traces label CONN and CFG.
			if ( evt.getID() == 2L )
			{
				if ( agent == null ) return;

				// A state notification goes out only on change, e.g. YELLOW to GREEN; an unchanged
				// state sends nothing.
				if ( ostate != cstate )
				{
					m_trc.trace( 8, "AgentStateTracker:: processed CONN event(" 	 +
						evt.getID() + ") - Agent = " + aname + ", ostate = " + 
							( ostate == UNKNOWN ? "UNKNOWN" : AgentMgrUtil.CONN_STATE_STRGS[ostate] ) + ", nstate = " + 
								AgentMgrUtil.CONN_STATE_STRGS[cstate]);

					m_agentState[aID] = cstate;
					SwingUtilities.invokeLater(new StateNotifier(aID, ostate, cstate));
				}

				// Statistics are forwarded on every non-RED connection event, even when the state
				// did not change.
				if ( cstate != RED )
				{
					SwingUtilities.invokeLater(new StatsNotifier(m_agents[aID],
						asePayld.getLatency(), asePayld.getCpuUsage()));
				}
			}
			else if ( evt.getID() == 1L )
			{	
				// s_xlateCfgState turns config states 1 to 4 into RED (2) and 0 or 5 to 11 into
				// YELLOW (1); e.g. cstate 3 gives nstate 2.
				int nstate = s_xlateCfgState[cstate];
				// m_agentConfigState is written only below, so before the first config event for
				// an agent it holds Java's default 0.
				int ocfgstate = m_agentConfigState[aID];

				m_trc.trace( 8, "AgentStateTracker:: processed CFG event(" 	 +
					evt.getID() + ") - Agent = " + aname + ", ostate = " + 
						AgentMgrUtil.CFG_STATE_STRGS[ocfgstate] + ", cstate = " + 
							AgentMgrUtil.CFG_STATE_STRGS[cstate] + ", nstate = " + nstate);

				// The comparison is against the display state, so a config change that maps to the
				// state already shown is dropped without recording the new config state.
				if ( ostate == nstate )
					return;

				if ( agent == null )
					return;

				m_agentState[aID] = nstate;
				m_agentConfigState[aID] = cstate;

				SwingUtilities.invokeLater(new StateNotifier(aID, ostate, nstate));

				// Statistics of -1 and -1 are sent whenever the new state is not YELLOW.
				if ( nstate != YELLOW )
				{
					SwingUtilities.invokeLater(new StatsNotifier(m_agents[aID],
						-1, -1));
				}
			}
			else 
				m_trc.trace( 8, "AgentStateTracker:: processed UNKNOWN event(" 	 +
					evt.getID() + ") - Agent = " + aname + ", ostate = " + ostate + ", nstate = " + cstate);

		}
	}

	//---------------------------------------------------------------------------
	private class AgentModelListener extends ModelEventAdapter
	{
		/**
		 * A newly added agent starts YELLOW without a connection query; its region dbid is
		 * recorded later by AddAgentNotifier on the Swing thread.
		 */
		public void modelObjectAdded(RepositoryEvent evt, StorableObject obj)
		{
			if ( !(obj instanceof Agent) )
			{
				m_trc.trace( 8, "AgentStateTracker::Model object added is not an Agent!!" ); 
				return;
			}

			Agent agent = (Agent) obj;
			m_trc.trace( 8, "AgentStateTracker::Added Agent '" + 
				agent.getName() + "', Itype = " + agent.getItype() ); 

			if ( agent.getItype() != 1 ) 
				return;

			m_vAgents.add(agent);

			m_agents[(int)agent.getAddress()] = agent;
			m_agentState[(int)agent.getAddress()] = YELLOW;

			SwingUtilities.invokeLater(new AddAgentNotifier(agent,YELLOW));
		}

		public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj)
		{
			if ( !(obj instanceof Agent) )
				return;

			Agent agent = (Agent) obj;

			m_trc.trace( 8, "AgentStateTracker::Updated Agent '" + 
				agent.getName() + "'" ); 

			if ( agent.getItype() != 1 ) 
				return;

			// Only agents already cached are forwarded; a null slot means the agent was deleted or
			// never tracked.
			if ( m_agents[(int)agent.getAddress()] == null )
			{
				m_trc.trace( 8, "AgentStateTracker::Updated Agent"
					+ " appears to have been deleted, skipping!"); 
				return;
			}

			// The cached Agent in m_agents and m_vAgents is not replaced; listeners receive the
			// object passed in with the event.
			SwingUtilities.invokeLater(new UpdAgentNotifier(agent));
		}

		public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj)
		{
			// Matching uses the dbid from the event descriptor, since obj is not inspected; only
			// the first matching agent is handled.
			long dbid = evt.getDescriptor().getDbid().longValue();
			m_trc.trace( 8, "AgentStateTracker::Deleted Agent dbid '" 
				+ dbid + "'"); 

			// Holding the vector's monitor keeps other synchronized Vector operations out during
			// the scan and removal.
			synchronized(m_vAgents)
			{
				for(Iterator<Agent> ait = m_vAgents.iterator() ; ait.hasNext() ; )
				{
					Agent agent = ait.next();
					if ( dbid != agent.getDbid().longValue() )
						continue;
	
					m_trc.trace( 8, "AgentStateTracker: objectDeleted agent = " +
						agent.getName() ); 

					// The region dbid is read before the slot is cleared so DeleteAgentNotifier
					// can still pick the right listeners.
					long regDbid = m_agentRegionDbid[(int)agent.getAddress()];

					m_agents[(int)agent.getAddress()] = null;
					m_agentState[(int)agent.getAddress()] = UNKNOWN;
					m_agentRegionDbid[(int)agent.getAddress()] = 0;

					ait.remove();

					SwingUtilities.invokeLater(new DeleteAgentNotifier(agent, regDbid));
					return;
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	private class StateNotifier implements Runnable 
	{
		int m_agentID, m_ostate, m_nstate;
		public StateNotifier(int agentID, int oldState, int newState)
		{
			m_agentID = agentID;
			m_ostate = oldState;
			m_nstate = newState;
		}
	
		/**
		 * Snapshots the listener vector under its lock, so listeners may add or remove themselves
		 * during callbacks without disturbing this loop.
		 */
		public void run()
		{
			Vector listeners;
			synchronized(m_tmListeners) { listeners = (Vector)m_tmListeners.clone(); } 

			// The agent is read again at run time; if it was deleted since the event, no listener
			// is called.
			Agent agent = AgentStateTracker.this.m_agents[m_agentID];
			if ( agent == null ) return;
			Region reg = agent.getRegion();
			// An agent without a region gets -1, which equals ALL_REGIONS, so only all-region
			// listeners hear about it.
			long regDbid = ( reg == null ) ? -1 : reg.getDbid().longValue();

			for ( Iterator<ListenerEntry> leit = listeners.iterator() ;
					leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();
				if ( lentry.m_regionDbid != ALL_REGIONS 
				&& lentry.m_regionDbid != regDbid )
					continue;

				// A listener's exception is traced and the loop goes on to the next listener.
				try 
					{ lentry.m_altm.agentStateChanged(agent, m_ostate, m_nstate); }
				catch(Exception ex)
				{
					m_trc.stackTrace( 8, "AgentStateTracker::" +
						"Exception calling agentStateChanged!", ex);
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	private class StatsNotifier implements Runnable 
	{
		Agent m_agent;
		long m_latency;
		int m_cpu;

		public StatsNotifier(Agent agent, long latency, int cpu)
		{
			m_agent = agent;
			m_latency = latency;
			m_cpu = cpu;
		}
	
		/**
		 * Uses the Agent captured when the event arrived, unlike StateNotifier, so it still runs
		 * after a deletion.
		 */
		public void run()
		{
			Vector listeners;
			synchronized(m_tmListeners) { listeners = (Vector)m_tmListeners.clone(); } 
			Region reg = m_agent.getRegion();
			long regDbid = ( reg == null ) ? -1 : reg.getDbid().longValue();

			for ( Iterator<ListenerEntry> leit = listeners.iterator() ;
					leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();
				if ( lentry.m_regionDbid != ALL_REGIONS 
				&& lentry.m_regionDbid != regDbid )
					continue;

				try { lentry.m_altm.agentStatsChanged(m_agent, m_latency, m_cpu); }
				catch(Exception ex)
				{
					m_trc.stackTrace( 8, "AgentStateTracker::" +
						"Exception calling agentStatsChanged!", ex);
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	private class AddAgentNotifier implements Runnable 
	{
		Agent m_agent;
		int m_state;

		public AddAgentNotifier(Agent agent, int state)
		{
			m_agent = agent; 
			m_state = state;
		}
	
		/**
		 * Records the agent's region dbid here, on the Swing thread, before filtering listeners by
		 * it; a missing region is stored as -1.
		 */
		public void run()
		{
			Vector listeners;
			synchronized(m_tmListeners) { listeners = (Vector)m_tmListeners.clone(); } 

			Region reg = m_agent.getRegion();
			long regDbid;
			String regName;

			if ( reg == null )
			{
				m_trc.trace( 8, "AgentStateTracker::" +
					"AddAgentNotifier region is NULL for '" + m_agent.getName() + "'!");
				regDbid = -1;
				regName = "NULL";
			}
			else
			{
				regDbid = reg.getDbid().longValue();
				regName = reg.getName();
			}
			m_agentRegionDbid[(int)m_agent.getAddress()] = regDbid; 

			m_trc.trace( 8, "AgentStateTracker::" +
				"AddAgentNotifier target agent '" + m_agent.getName() + 
					"', regDbid = '" + regDbid + "', region name ='" + regName + "'");

			for ( Iterator<ListenerEntry> leit = listeners.iterator() ;
					leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();

				m_trc.trace( 8, "AgentStateTracker::" +
					"AddAgentNotifier checking listener Dbid = '" + lentry.m_regionDbid + "'");

				if ( lentry.m_regionDbid != ALL_REGIONS 
				&& lentry.m_regionDbid != regDbid )
					continue;

				try { lentry.m_altm.agentAdded(m_agent, m_state); }
				catch(Exception ex)
				{
					m_trc.stackTrace( 8, "AgentStateTracker::" +
						"Exception calling agentAdded!", ex);
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	private class UpdAgentNotifier implements Runnable 
	{
		Agent m_agent;

		public UpdAgentNotifier(Agent agent)
			{ m_agent = agent; }
	
		/**
		 * Example: an agent moving from region 10 to 20 sends agentDeleted to listeners on 10,
		 * agentAdded with its current state to listeners on 20, agentUpdated to ALL_REGIONS
		 * listeners, and nothing to listeners on other regions. Without a region change every
		 * matching listener gets agentUpdated.
		 */
		public void run()
		{
			Vector listeners;
			synchronized(m_tmListeners) { listeners = (Vector)m_tmListeners.clone(); } 

			Region reg = m_agent.getRegion();

			if ( reg == null )
			{
				m_trc.trace( 8, "AgentStateTracker::" +
					"UpdAgentNotifier region is NULL for '" + m_agent.getName() + "'!");
				// An agent whose region became null gets no notification and keeps its old region
				// dbid.
				return;
			}

			int aID = (int)m_agent.getAddress();
			long regDbid = reg.getDbid().longValue();
			long oldRegDbid = m_agentRegionDbid[aID];

			m_trc.trace( 8, "AgentStateTracker::" +
				"UpdAdgentNotifier target agent '" + m_agent.getName() + 
					"', regDbid = " + regDbid + ", region name ='" +
						reg.getName() + "', oldRegDbid = " + oldRegDbid);

			boolean agentRegionChanged = ( regDbid != oldRegDbid );
			// The new region is stored before the loop, while oldRegDbid keeps the previous value
			// for matching.
			if ( agentRegionChanged )
				m_agentRegionDbid[aID] = regDbid; 

			for ( Iterator<ListenerEntry> leit = listeners.iterator() ;
					leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();

				m_trc.trace( 8, "AgentStateTracker::" +
					"UpdAgentNotifier checking listener Dbid = '" + lentry.m_regionDbid + "'");

				if ( lentry.m_regionDbid != ALL_REGIONS 
				&& lentry.m_regionDbid != regDbid ) 
				{
					if ( agentRegionChanged )
					{
						if ( lentry.m_regionDbid == oldRegDbid ) 
						{
							m_trc.trace( 8, "AgentStateTracker::" +
								"UpdAgentNotifier deleting agent from region = " + oldRegDbid);

							try { lentry.m_altm.agentDeleted(m_agent); }
							catch(Exception ex)
							{
								m_trc.stackTrace( 8, "AgentStateTracker::" +
									"Exception calling agentDeleted!", ex);
							}
						}
					}
					continue;
				}

				if ( agentRegionChanged && lentry.m_regionDbid == regDbid )
				{
					m_trc.trace( 8, "AgentStateTracker::"+
						"UpdAgentNotifier agent changed regions!");

					m_trc.trace( 8, "AgentStateTracker::" +
						"UpdAgentNotifier adding agent to region = " + regDbid);

					try { lentry.m_altm.agentAdded(m_agent, m_agentState[aID]); }
					catch(Exception ex)
					{
						m_trc.stackTrace( 8, "AgentStateTracker::" +
							"Exception calling agentAdded!", ex);
					}
				}
				else
				{
					try { lentry.m_altm.agentUpdated(m_agent); }
					catch(Exception ex)
					{
						m_trc.stackTrace( 8, "AgentStateTracker::" +
							"Exception calling agentUpdated!", ex);
					}
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	private class DeleteAgentNotifier implements Runnable 
	{
		Agent m_agent;
		long m_regDbid;

		public DeleteAgentNotifier(Agent agent, long regDbid)
		{
			m_agent = agent; 
			m_regDbid = regDbid;
		}
	
		/**
		 * The region is loaded only to name it in the trace; listener filtering uses the dbid
		 * saved at deletion time.
		 */
		public void run()
		{
			Vector listeners;
			synchronized(m_tmListeners) { listeners = (Vector)m_tmListeners.clone(); } 

			Region reg = (Region)StorableObject.load(new Dbid(m_regDbid));
			String regName;

			if ( reg == null )
				regName = "Unknown";
			else
				regName = reg.getName();

			m_trc.trace( 8, "AgentStateTracker::DeleteAgentNotifier" +
				" target agent '" + m_agent.getName() + "', regDbid = '" +
					m_regDbid + "', region name ='" + regName + "'");

			for ( Iterator<ListenerEntry> leit = listeners.iterator() ;
					leit.hasNext() ; )
			{
				ListenerEntry lentry = leit.next();

				m_trc.trace( 8, "AgentStateTracker::DeleteAgentNotifier" +
					" checking listener Dbid = '" + lentry.m_regionDbid + "'");

				if ( lentry.m_regionDbid != ALL_REGIONS 
				&& lentry.m_regionDbid != m_regDbid )
					continue;

				try { lentry.m_altm.agentDeleted(m_agent); }
				catch(Exception ex)
				{
					m_trc.stackTrace( 8, "AgentStateTracker::" +
						"Exception calling agentDeleted!", ex);
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	private AgentMgrServerIF m_remif;
	private AgentStatusListener m_agentStatusListener;
	private Tracer m_trc = null;
	private AgentModelListener m_agentModelListener;
	/**
	 * Guarded by its own monitor; notifiers iterate over clones taken under that lock.
	 */
	private Vector<ListenerEntry> m_tmListeners = new Vector<ListenerEntry>(32);
	private Vector<Agent> m_vAgents;
	/**
	 * Indexed by agent address, like the three arrays below; 257 slots cover addresses 0 to 256.
	 */
	private Agent[] m_agents = new Agent[256+1];
	private int[] m_agentState = new int[256+1];
	/**
	 * Last configuration state seen per address from configuration events.
	 */
	private int[] m_agentConfigState = new int[256+1];
	private long[] m_agentRegionDbid = new long[256+1];

	// Maps a configuration state to the displayed agent state
	private static int[] s_xlateCfgState = {1, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1};
	private static int[] s_agentState = new int[256+1];		// if ever used, needs to be filled

	/**
	 * GREEN, YELLOW and RED share the numbering of the connection states that processEvent stores
	 * unchanged.
	 */
	public static final int UNKNOWN = -1;
	public static final int GREEN = 0;
	public static final int YELLOW = 1;
	public static final int RED = 2;
	/**
	 * Region filter meaning every region; it also equals the -1 used for an agent with no region.
	 */
	public static final long ALL_REGIONS = -1;
}
