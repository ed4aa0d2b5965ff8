// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A policy: the alerts that fire it (trigger instances), the actions it runs (action instances),
 * the groups it targets or monitors, its time windows, and how it runs.
 */
public class Automation extends AutoBaseConfiguration {
    private final List<TriggerInstance> m_triggers = new ArrayList<TriggerInstance>();
    private final List<ActionInstance> m_actions = new ArrayList<ActionInstance>();
    private final List<IdmTime> m_times = new ArrayList<IdmTime>();
    private final List<Long> m_locations = new ArrayList<Long>();
    private final List<Long> m_monitoredLocations = new ArrayList<Long>();
    private int m_targetSource = 1;
    private boolean m_targetNewDevices;
    private boolean m_executeAllActions = true;
    private boolean m_edgePortOnly;
    private boolean m_rollback;
    private long m_rollbackDelay;
    private volatile boolean m_executing;

    /** The stored policy of that name, or null. */
    /** Whether the automation is enabled (its configuration flag). */
    public boolean getIsEnabled() { return getCfgEnabled(); }

    public static Automation getAutomationByName(String name) {
        for (Object o : StorableObject.loadAll(Automation.class.getName())) {
            Automation a = (Automation) o;
            if (a.getName() != null && a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized StorableList<TriggerInstance> getTriggerInstances() { return new StorableList<TriggerInstance>(m_triggers); }
    public synchronized StorableIterator<TriggerInstance> getTriggerInstancesIterator() { return new StorableIterator<TriggerInstance>(m_triggers); }
    public synchronized void addTriggerInstance(TriggerInstance ti) { if (!m_triggers.contains(ti)) { m_triggers.add(ti); } }
    public synchronized void removeTriggerInstance(TriggerInstance ti) { m_triggers.remove(ti); }
    /** The policy's trigger instance at that place, or null. */
    public synchronized TriggerInstance getTriggerInstance(int i) { return i >= 0 && i < m_triggers.size() ? m_triggers.get(i) : null; }

    public synchronized StorableList<ActionInstance> getActionInstances() { return new StorableList<ActionInstance>(m_actions); }
    public synchronized StorableIterator<ActionInstance> getActionInstancesIterator() { return new StorableIterator<ActionInstance>(m_actions); }
    public synchronized void addActionInstance(ActionInstance ai) { if (!m_actions.contains(ai)) { m_actions.add(ai); } }
    public synchronized void removeActionInstance(ActionInstance ai) { m_actions.remove(ai); }
    /** The policy's action instance at that place, or null. */
    public synchronized ActionInstance getActionInstance(int i) { return i >= 0 && i < m_actions.size() ? m_actions.get(i) : null; }

    public synchronized StorableList<IdmTime> getTimes() { return new StorableList<IdmTime>(m_times); }
    public synchronized StorableIterator<IdmTime> getTimesIterator() { return new StorableIterator<IdmTime>(m_times); }
    public synchronized void addIdmTime(IdmTime t) { if (!m_times.contains(t)) { m_times.add(t); } }
    public synchronized void removeIdmTime(IdmTime t) { m_times.remove(t); }

    public synchronized long[] getLocations() { return toArray(m_locations); }
    public synchronized void addLocation(long groupId) { if (!m_locations.contains(groupId)) { m_locations.add(groupId); } }
    public synchronized void clearLocations() { m_locations.clear(); }
    public synchronized long[] getMonitoredLocations() { return toArray(m_monitoredLocations); }
    public synchronized void addMonitoredLocation(long groupId) { if (!m_monitoredLocations.contains(groupId)) { m_monitoredLocations.add(groupId); } }
    public synchronized void clearMonitoredLocations() { m_monitoredLocations.clear(); }

    private static long[] toArray(List<Long> l) {
        long[] a = new long[l.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = l.get(i);
        }
        return a;
    }

    /** 1: no targets or the selected groups, 2: the monitored locations, 3: the alert sources. */
    public int getTargetSource() { return m_targetSource; }
    public void setTargetSource(int s) { m_targetSource = s; }
    public boolean getTargetNewDevicesAddedToLocations() { return m_targetNewDevices; }
    public void setTargetNewDevicesAddedToLocations(boolean b) { m_targetNewDevices = b; }
    public boolean getExecuteAllActions() { return m_executeAllActions; }
    public void setExecuteAllActions(boolean b) { m_executeAllActions = b; }
    public boolean getIsPolicyToEdgePortOnly() { return m_edgePortOnly; }
    public void setIsPolicyToEdgePortOnly(boolean b) { m_edgePortOnly = b; }
    public boolean getIsPolicyToRollback() { return m_rollback; }
    public void setIsPolicyToRollback(boolean b) { m_rollback = b; }
    public long getRollbackDelayInMillis() { return m_rollbackDelay; }
    public void setRollbackDelayInMillis(long ms) { m_rollbackDelay = ms; }
    public boolean getIsExecuting() { return m_executing; }
    public void setIsExecuting(boolean b) { m_executing = b; }

    private long m_lastStart;
    private long m_lastEnd;
    private String m_lastResult;
    private int m_numSuccessful;
    private int m_numUnsuccessful;

    public long getLastPolicyStartTime() { return m_lastStart; }
    public void setLastPolicyStartTime(long t) { m_lastStart = t; }
    public long getLastPolicyEndTime() { return m_lastEnd; }
    public void setLastPolicyEndTime(long t) { m_lastEnd = t; }
    public String getLastResult() { return m_lastResult; }
    public void setLastResult(String s) { m_lastResult = s; }
    public int getNumSuccessfulPolicyExecutions() { return m_numSuccessful; }
    public void setNumSuccessfulPolicyExecutions(int n) { m_numSuccessful = n; }
    public int getNumUnsuccessfulPolicyExecutions() { return m_numUnsuccessful; }
    public void setNumUnsuccessfulPolicyExecutions(int n) { m_numUnsuccessful = n; }
}
