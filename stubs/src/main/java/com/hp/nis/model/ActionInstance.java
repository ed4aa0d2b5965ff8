// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;

/** Ties an action to a policy that runs it, with its place in the run order and its run counts. */
public class ActionInstance extends StorableObject {
    private ActionConfiguration m_action;
    private Automation m_automation;
    private int m_executionOrder;
    private long m_lastExecutionTime;
    private int m_numSuccessful;
    private int m_numUnsuccessful;

    public ActionConfiguration getParentActionConfiguration() { return m_action; }
    public void setParentActionConfiguration(ActionConfiguration ac) { m_action = ac; }
    public Dbid getParentActionConfigurationDbid() { return m_action == null ? null : m_action.getDbid(); }
    public Automation getParentAutomation() { return m_automation; }
    public void setParentAutomation(Automation a) { m_automation = a; }
    public int getExecutionOrder() { return m_executionOrder; }
    public void setExecutionOrder(int order) { m_executionOrder = order; }
    public long getLastExecutionTime() { return m_lastExecutionTime; }
    public void setLastExecutionTime(long t) { m_lastExecutionTime = t; }
    public int getNumSuccessfulExecutions() { return m_numSuccessful; }
    public void setNumSuccessfulExecutions(int n) { m_numSuccessful = n; }
    public int getNumUnsuccessfulExecutions() { return m_numUnsuccessful; }
    public void setNumUnsuccessfulExecutions(int n) { m_numUnsuccessful = n; }
}
