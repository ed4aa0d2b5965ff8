package com.hp.nis.agentmgr.statusmonitor;

import com.hp.nis.model.Agent;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.Region;

//
// Responsible for keeping track of overall status for a region.
//
public class MonitoredRegion
{

    /**
     * The constructor computes the status at once, so a region has a stored rollup before any
     * events arrive.
     */
    public MonitoredRegion(Region region)
    {
	m_region = region;
	m_evaluator = new RegionStatusEvaluator();

	// Evaluate status
	calculateRegionStatus();
    }

    public Region getRegion()
    {
	return m_region;
    }


    // =======================================================
    // 	Evaluate Region status
    // =======================================================

    // Requests an evaluation of device status
    public void evaluateStatus()
    {
	// Deferred through the collapsing timer; bursts of agent changes yield fewer queries.
	m_evaluator.evaluate();
    }


    // Examines potential devices under this region by looking for agents
    // belonging to the region.
    protected void calculateRegionStatus()
    {
	// Count number of agents in critical state (2)
	String sWhere = SQL_REGIONID+" = "+m_region.getDbid().longValue()+" AND "+
	    SQL_AGENT_RUSTATUS+" = "+2;
	// Region status is the worst agent status: any critical agent makes the region critical,
	// otherwise any warning agent makes it warning, else normal (0).
	int count = CoreDevice.getCount(Agent.class, sWhere);
	if (count > 0)
	    m_region.setRolledUpStatus(2);
	else
	{
	    // look for WARNINGS (1)
	    sWhere = SQL_REGIONID+" = "+m_region.getDbid().longValue()+" AND "+
	    	SQL_AGENT_RUSTATUS+" = "+1;
	    count = CoreDevice.getCount(Agent.class, sWhere);
	    if (count > 0)
		m_region.setRolledUpStatus(1);
	    else
		m_region.setRolledUpStatus(0);
	}

	// store status
	m_region.store();
    }




    // =======================================================
    // 	Acting on non-normal status
    // =======================================================
    // Timer due to CollapsedTriggerTimer
    private class RegionStatusEvaluator extends CollapsedTriggerTimer
    {
	/**
	 * Ticks every 2000 ms, shorter than the agent timer.
	 */
	public RegionStatusEvaluator() { super(TIMER_PERIOD, MAX_DELAYS); }
	public void executeAction() { calculateRegionStatus(); }
    }


    // =======================================================
    //	Local variables
    // =======================================================
    private RegionStatusEvaluator m_evaluator = null;
    private Region m_region;
    private static final long TIMER_PERIOD = 2000;
    private static final int MAX_DELAYS = 3;

    /**
     * Column names used in the count queries; they must match the stored agent fields.
     */
    private static final String SQL_AGENT_RUSTATUS = "rolledUpStatus";
    private static final String SQL_REGIONID = "regionId";
}
