/*
 * Builds the table data for the agents of one region, or of all regions, using an
 * AgentStateTracker. The constructor chooses the view from the navigation object: a
 * RegionGroupNavObject gets ten columns, including the agent group, and ALL_REGIONS; any other
 * object supplies a Region whose dbid is used. It then registers with the tracker and loads the
 * agents it returns. Each AgentTableRow holds the formatted text for each column. The tracker
 * callbacks update, add or remove rows and fire table events. An AgentStatusArray counts agents as
 * Good, Warning or Unreachable for StatusChart observers, adjusted on each add, state change and
 * delete. cleanupListeners detaches the model from the tracker.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.StatMonThreshold;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.tracker.StatusChart;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;
import com.hp.nis.tree.RegionGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.Iterator;
import java.util.Vector;

/**
 *  Table model for list of agents being managed.
 *
  */
public class AgentListTableModel extends ObjectTableModel
    implements AgentStateChangeIF
{
    private static final long serialVersionUID = 1L;

    /** column definitions */
    public static final int COL_NAME        = 0;
    public static final int COL_IP          = 1;
    public static final int COL_CONFIG      = 2;
    public static final int COL_CONNECT     = 3;
    public static final int COL_RUPSTAT     = 4;
    public static final int COL_PORT        = 5;
    public static final int COL_ENCRYPT     = 6;
    public static final int COL_LATENCY     = 7;
    public static final int COL_CPU         = 8;
    /**
     * This column exists only in the ten-column group view; fillRow writes it only when the
     * navigation object is a RegionGroupNavObject.
     */
    public static final int COL_REGION      = 9;        // only shown when in generic region

    /** constructor - standard object table model */
    public AgentListTableModel(NetMgmtNavObject no, AgentStateTracker ast,
                               Tracer trc)
    {
        // The static context is fetched once and shared by every instance.
        if(s_context == null)
        {
            s_context = TreeComponent.getPrimaryContext();
        }

        m_trc = trc;
        m_navObj = no;
        m_agentTracker = ast;

        Vector vAgents;
        if(no instanceof RegionGroupNavObject)
        {
            m_numCols = 10;
            m_colNames = s_colNames9;
            m_regionDbid = AgentStateTracker.ALL_REGIONS;
            // The listener is registered before the initial agent list is read.
            m_agentTracker.addListener(this,m_regionDbid);
            vAgents = m_agentTracker.getAgentsForRegion(m_regionDbid);
           }
        else
        {
            m_numCols = 9;
            m_colNames = s_colNames8;
            // In the non-group view, the navigation object's model must be a Region for this cast
            // to succeed.
            Region region = (Region)no.getModel();
            m_regionDbid = region.getDbid().longValue();
            m_agentTracker.addListener(this,m_regionDbid);
            vAgents = m_agentTracker.getAgentsForRegion(m_regionDbid);
        }

        buildData(vAgents);
    }

    /** cleanup reference from external tables */

    public void cleanupListeners()
    {
        // The null check lets this be called more than once. Afterwards, the tracker must not be
        // needed: addObject(Object, NavObject) and fillRow with state -1 both read it.
        if(m_agentTracker != null)
        {
            m_agentTracker.removeListener(this);
            m_agentTracker = null;
        }
    }

    /** fill table with initial data */
    private void buildData(Vector vList)
    {
        int  n = vList.size();
        AgentTableRow rows[] = new AgentTableRow[n];

        Iterator i = vList.iterator();

        int index = 0;
        while(i.hasNext())
        {
            Agent agent = (Agent)i.next();
            // The tracker is keyed by the agent's address narrowed to int. Each row's state is
            // counted as the row is built.
            int state = m_agentTracker.getAgentState((int)agent.getAddress());
            rows[index] = new AgentTableRow(agent,state);
            m_statusArray.countAgentStatus(state);
            index++;
        }

        //initialize superclass
        setData(rows, m_colNames);
        // The default sort is on column 0, the agent name.
        sort(0, true);              // sort by Name by default
        // Observers are notified once, after every agent has been counted.
        m_statusArray.notifyObservers();
    }

    public void addObject(Object o, NavObject no)
    {
        Agent agent = (Agent)o;
        // This overload asks the tracker for the state; addObject(Object, int) uses the state it
        // is given.
        int state = m_agentTracker.getAgentState((int)agent.getAddress());
        AgentTableRow row = new AgentTableRow(agent,state);
        addRow(row, true);
        m_statusArray.countAgentStatus(state);
        m_statusArray.notifyObservers();
    }

    public void addObject(Object o, int state)
    {
        Agent agent = (Agent)o;
        m_statusArray.countAgentStatus(state);
        AgentTableRow row = new AgentTableRow(agent,state);
        addRow(row, true);
        m_statusArray.notifyObservers();
    }

    /** super class needs to be able to determine the number of base columns
     * @return the number of columns
     */
    public int getNumBaseColumns()
    {
        // This is 9 or 10, depending on which column-name array the constructor chose.
        return m_colNames.length;
    }

    /** return the name of the column with the given index
     * @param idx column index
     * @return column name
     */
    protected String getBaseColumnName(int idx)
    {
        return m_colNames[idx];
    }

    public StatusChart.StatusArray getAgentStatusArray()
    {
        return m_statusArray;
    }

    /** return the current state of the agent in the given row
     * @param row row to return - this is a table index
     * @return state of the agent.  the states are described in the
     * AgentMgrUtil limit class
     */
    public int getState(int row)
    {
        AgentTableRow atr = (AgentTableRow)getRowAt(row);
        return atr.getState();
    }

    ///  implementation AgentStateChangeIF

    /** invoked by tracker when an agent changes state
     * @param newState new state
     */
    public void agentStateChanged(Agent agent, int oldState, int newState)
    {
        m_trc.trace(8, "AgentListTblModel::agentStateChanged for '" +
                    agent.getName() + "' to new state " +
                    (newState < 0 ? "Unknown" : AgentMgrUtil.CONN_STATE_STRGS[newState]));

        // The counts are adjusted before the row lookup, so they change even when the agent has no
        // row here.
        m_statusArray.adjustStatusCount(oldState, newState);
        m_statusArray.notifyObservers();

        int row = findRowIndex(agent);
        if(row == -1)
        {
            m_trc.trace(8, "AgentListTblModel::agentStateChanged for '" +
                         agent.getName() + "', UNABLE TO FIND TABLE ROW!");
            return;
        }

        AgentTableRow atRow = (AgentTableRow)getRowAt(row);
        // updateState rewrites the Connection text and clears the stats for states above 1.
        atRow.updateState(newState);

        m_trc.trace(8, "AgentListTblModel::agentStateChanged for '" +
                        agent.getName() +
                        "' to new state " +
                        (newState < 0 ? "Unknown" : AgentMgrUtil.CONN_STATE_STRGS[newState]));

         fireTableRowsUpdated(row, row);
    }

    /** called with updated stats when they arrive
     * @param agent agent whose stats have been updated - should be in table
     * @param latency agent latency
     * @param pctBusy cpu utilization
     */
    public void agentStatsChanged(Agent agent, long latency, int pctBusy)
    {
        int row = findRowIndex(agent);

        if(row == -1)
        {
            m_trc.trace(8, "AgentListTblModel::agentStatsChanged for '" +
                                    agent.getName() +
                                    "', UNABLE TO FIND TABLE ROW!");
            return;
        }

        AgentTableRow atRow = (AgentTableRow)getRowAt(row);
        // findRowIndex already returned a real row, so this check guards only against a null row
        // entry.
        if(atRow != null)
        {
           atRow.updateStats(latency, pctBusy);
        }
        fireTableRowsUpdated(row, row);
    }

    public void agentAdded(Agent agent, int initState)
    {
        m_trc.trace(8, "AgentListTblModel::agent '" + agent.getName() +
                    "' added init state = " + initState);

        // The state is taken as given, with no tracker lookup.
        addObject(agent, initState);
    }


    public void agentDeleted(Agent agent)
    {
        m_trc.trace(8, "AgentListTblModel::agent '" + agent.getName() +
               "' deleted");

        // An agent with no row in this table is ignored.
        int row = findRowIndex(agent);
        if(row == -1)
        {
            m_trc.trace(8, "AgentListTblModel::agentDeleted for '" +
                         agent.getName() + "', UNABLE TO FIND TABLE ROW!");
            return;
        }
        AgentTableRow atr = (AgentTableRow)getRowAt(row);
        // Passing -1 as the new state maps through s_xlateConnState[0] to -1, so only the old
        // status is decremented. For example, old state 0 maps to index 1, which is Good.
        m_statusArray.adjustStatusCount(atr.getState(), -1);
        m_statusArray.notifyObservers();
        removeObject(agent);

        // The row index was found before removal, so the event names the position the row used to
        // hold.
        fireTableRowsDeleted(row,row);
    }

     public void agentUpdated(Agent agent)
    {
        m_trc.trace(8, "AgentListTblModel::agent '" + agent.getName() +
             "' updated");

        int row = findRowIndex(agent);
        updateObject(agent);
        fireTableRowsUpdated(row,row);
    }

    public long getRegionDbid()
    {
        return m_regionDbid;
    }

    /** helper class for table row data */
    protected class AgentTableRow extends ObjectTableModel.ObjectTableRow
    {
        public AgentTableRow(Agent agent, int state)
        {
            super(agent);

            // m_state is set before fillRow, because fillRow chooses the Connection text from it.
            // Latency and CPU start as "--".
            m_state = state;
            cols = new Object[m_numCols];
            updateStats(-1,-1);
            fillRow(agent);
        }
        public void updateObject(Object obj)
        {
            Agent agent = (Agent)obj;
            fillRow(agent);
        }
        public int getState()
        {
            return m_state;
        }
        public void updateState(int state)
        {
            // update the same way in fillRow and here

            m_state = state;

            if(state < 0 )
                cols[COL_CONNECT] = "Unknown";
            else
            {
                cols[COL_CONNECT] = AgentMgrUtil.CONN_STATE_STRGS[state];
            }

            // if we are no longer connected , then clear remaining fields

            if(state > 1)
            {
                updateStats(-1,-1);
            }
        }
        public void updateStats(long latency, int pctBusy)
        {
            // Negative values show "--". For example, latency 42 and pctBusy 7 show "42 ms" and
            // "7%".
            if(latency < 0)
                cols[COL_LATENCY] = "--";
            else
                cols[COL_LATENCY] = String.valueOf(latency) + " ms";

            if(pctBusy < 0)
                cols[COL_CPU] =  "--";
            else
                cols[COL_CPU] = String.valueOf(pctBusy) + "%";
        }

        public int compareTo(Object obj)
        {
           int key = getSortColumn();
           // The IP column uses the base comparison. Every other column is compared as
           // dot-separated token strings, passing the other row first, and the result is negated
           // when the sort is reversed.
           if(key == COL_IP) return super.compareTo(obj);

            AgentTableRow row2 = (AgentTableRow) obj;

            int comp = 0;

            try
            {
             // Every compared cell must be a String; a failed cast or comparison falls back to the
             // base comparison.
             comp = TreeComponent.compareTokenStrings((String)row2.cols[key], (String)cols[key], ".");
            }
            catch(Exception e)
            {
                // if there's an error, just compare the base class...
            e.printStackTrace();
            return super.compareTo(obj);
            }

            return (isReverse())? -comp : comp;
        }
        public void fillRow(Agent agent)
        {
            cols[COL_NAME] = agent.getName();
            cols[COL_IP] = agent.getAgentIp();
            // Only a state of -1 asks the tracker for the connection state; any other stored state
            // indexes CONN_STATE_STRGS directly.
            if(m_state == -1)
            {
                int connState =
                m_agentTracker.getAgentConnectionState((int)agent.getAddress());
                if(connState < 0)
                    cols[COL_CONNECT] = "Unknown";
                else
                    cols[COL_CONNECT] = AgentMgrUtil.CONN_STATE_STRGS[connState];
            }
            else
                cols[COL_CONNECT] = AgentMgrUtil.CONN_STATE_STRGS[m_state];

            cols[COL_RUPSTAT] =
                StatMonThreshold.getRuStatusLabel(agent.getRolledUpStatus());
            cols[COL_PORT] = (new Integer(agent.getPort())).toString();
            int protocol;

            // Agents that use the initial connection show the server's encryption mode, fetched
            // remotely. If that call fails, the agent's own protocol is used.
            if(agent.getInitConnection())
            {
                try
                {
                    protocol = AgentMgrClientComponent.getRemAgentMgrIf().
                                getServerEncryptionMode();
                }
                catch(Exception ex)
                {
                    m_trc.stackTrace(1,
                    "Exception in AgentListTableModel::getSeverEncryptionMode!",
                    ex);
                    protocol = agent.getProtocol();
                }
            }
            else
            {
                protocol = agent.getProtocol();
            }

            // protocol 1 is SSL
            if(protocol == 1)
                cols[COL_ENCRYPT] = "SSL";
            else
                cols[COL_ENCRYPT] = "Plain Text";

            int cfgState = agent.getCfgState();
            // The configuration state is used directly as an index, so it must lie within
            // CFG_STATE_STRGS.
            cols[COL_CONFIG] = AgentMgrUtil.CFG_STATE_STRGS[cfgState];

            if(m_navObj instanceof RegionGroupNavObject)
            {
             cols[COL_REGION] = agent.getRegion().getName();
            }
        }

        /**
         * This initializer runs before the constructor body, which then replaces the value with
         * the state passed in.
         */
        private int m_state = -1;
    }

    /**
     * The entries follow the COL_ constants, so nine names match m_numCols = 9.
     */
    private static final String[] s_colNames8 =
    {
        "Agent Name", "IP Address", "Status",
        "Connection", "Rollup Status", "Port", "Encryption",
        "Latency", "CPU %"
    };

    /**
     * This is the same order plus "Agent Group" at COL_REGION, giving ten names.
     */
    private static final String[] s_colNames9 =
    {
        "Agent Name", "IP Address", "Status",
        "Connection", "Rollup Status", "Port", "Encryption",
        "Latency", "CPU %", "Agent Group"
    };

    private static String s_context = null;


    private int m_numCols = 10;
    private long m_regionDbid = -1;
    private String[] m_colNames;
    private Tracer   m_trc = null;

    /**
     * Each table model owns one counter array, shared by all of its rows' status changes.
     */
    private AgentStatusArray m_statusArray = new AgentStatusArray();

    private NetMgmtNavObject   m_navObj = null;
    private AgentStateTracker  m_agentTracker = null;

    public class AgentStatusArray extends StatusChart.StatusArray
    {
        public AgentStatusArray()
        {
            // There are three buckets, indexed 0 to 2 by the values in s_xlateConnState.
            super(s_statusLabels);
            setSensitivityMode(false);
        }

        public void countAgentStatus(int astate)
        {
            // The lookup happens before the try, so only states -1 to 4 are valid. For example,
            // state 3 reads index 4, which is bucket 2, Unreachable. State -1 reads -1 and is not
            // counted.
            int state = s_xlateConnState[astate+1];

            try
            {
                if(state >= 0)
                    adjustValue(state,1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                m_trc.stackTrace(1,
                "Exception in AgentListTableModel::countAgentStatus!", e);
            }
        }

        public void adjustStatusCount(int aoldStat, int anewStat)
        {
            // Old and new states map the same way: the old bucket is decremented and the new one
            // incremented, and -1 on either side skips that side.
            int oldStat = s_xlateConnState[aoldStat+1];
            int newStat = s_xlateConnState[anewStat+1];

            try
            {
                if(oldStat >= 0)
                    adjustValue(oldStat,-1);
                if(newStat >= 0)
                    adjustValue(newStat,1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                m_trc.stackTrace(1,
                "Exception in AgentListTableModel::adjustStatusCount!", e);
            }
        }
    }


    // maps (connection state + 1) to a status label index; -1 is not counted
    private static int[] s_xlateConnState =
    {
        -1,
        0,
        1,
        2,
        2,
        2
    };

    /**
     * These labels are the targets of s_xlateConnState's non-negative entries.
     */
    private static String[] s_statusLabels =
    {
        "Good",
        "Warning",
        "Unreachable"
    };

 }
