package com.hp.nis.agentmgr.statusmonitor;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.StatMonThreshold;
import com.hp.nis.model.Agent;

//
// Responsible for keeping track of rollUpStatus of agent and updating
// Agent object
//
public class MonitoredAgent
{

    /**
     * Without stored preferences both thresholds fall back to built-in defaults so the agent is
     * still evaluated.
     */
    public MonitoredAgent(Agent agent, PropertyDB db)
    {
	m_agent = agent;

	// Create status monitoring thresholds for this agent
	if (db != null)
	{
	    boolean bNoAgentOverride = db.getBoolean(null, "NoAgentOverride",	false);
	    m_thCritical = new StatMonThreshold(db, "Critical", bNoAgentOverride);
	    m_thWarning = new StatMonThreshold(db, "Warning", bNoAgentOverride);
	}
	else
	{
	    // Default thresholds differ only in their third argument and name.
	    m_thCritical = new StatMonThreshold(1, 3, false, "Critical",false);
	    m_thWarning = new StatMonThreshold(1, 3, true, "Warning", false);
	}

	// Create evaluator Monitored Agent
	m_evaluator = new AgentStatusEvaluator();

	// Evaluate agent
	calculateAgentStatus();
    }

    /**
     * Requests a deferred recalculation through the collapsing timer rather than computing
     * immediately.
     */
    public void evaluateAgentStatus()
    {
	m_evaluator.evaluate();
    }

    public Agent getAgent()
    {
	return m_agent;
    }

    /**
     * A null db leaves the current thresholds unchanged and triggers no evaluation.
     */
    public void updateThresholds(PropertyDB db)
    {
	if (db != null)
	{
	    boolean bNoAgentOverride = db.getBoolean(null, "NoAgentOverride",	false);
	    m_thCritical.updateThreshold( db, bNoAgentOverride );
	    m_thWarning.updateThreshold( db, bNoAgentOverride );
	    evaluateAgentStatus();
	}
    }

    // =======================================================
    // 	Calculate agent status
    // =======================================================
    protected void calculateAgentStatus()
    {
	// Check if rollup status thresholds breached (2 = critical, 1 = warning, 0 = normal)
	if (m_thCritical.isExceeded(m_agent))
	{
		// Critical is checked first so an agent exceeding both thresholds is reported as critical.
		m_agent.setRolledUpStatus(2);
	}
	else
	if (m_thWarning.isExceeded(m_agent))
	{
		m_agent.setRolledUpStatus(1);
	}
	else
	{
	    // delete any existing rolledUpStatus
	    m_agent.setRolledUpStatus(0);
	}
	// Stored on every evaluation, including when the status is unchanged, so the region query sees
	// the latest value.
	m_agent.store();
    }

    // =======================================================
    // 	Acting on non-normal status
    // =======================================================
    // Timer due to CollapsedTriggerTimer
    private class AgentStatusEvaluator extends CollapsedTriggerTimer
    {
	/**
	 * Ticks every 3000 ms; under continuous requests the calculation is delayed by at most 3
	 * further ticks.
	 */
	public AgentStatusEvaluator() { super(TIMER_PERIOD, MAX_DELAYS); }
	public void executeAction() {calculateAgentStatus();}
    }

    // =======================================================
    //	Local variables
    // =======================================================
    private AgentStatusEvaluator m_evaluator = null;
    private Agent m_agent;
    private StatMonThreshold m_thCritical;
    private StatMonThreshold m_thWarning;

    public static final long TIMER_PERIOD = 3000;
    public static final int MAX_DELAYS = 3;
}
