// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A named policy of the model. */
public class Policy extends StorableObject {
    private String m_name;

    public Policy() {
        this("");
    }

    public Policy(String name) {
        m_name = name;
    }

    private String m_description = "";
    private String m_dataPayload;
    private String m_clientCapabilityName;
    private String m_serverCapabilityName;
    private String m_scheduleSpec;
    private final java.util.List<Object> m_eventConditions = new java.util.ArrayList<Object>();

    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; }
    /** The capability's own data kept with the policy. */
    public String getDataPayload() { return m_dataPayload; }
    public void setDataPayload(String s) { m_dataPayload = s; }
    /** The client capability that edits the policy and the server capability that runs it. */
    public String getClientCapabilityName() { return m_clientCapabilityName; }
    public void setClientCapabilityName(String s) { m_clientCapabilityName = s; }
    public String getServerCapabilityName() { return m_serverCapabilityName; }
    public void setServerCapabilityName(String s) { m_serverCapabilityName = s; }
    /** The policy's schedule (a SchedulerSpec string), or null when it has none. */
    public String getScheduleSpecStr() { return m_scheduleSpec; }
    public void setScheduleSpecStr(String s) { m_scheduleSpec = s; }
    public synchronized void addEventCondition(Object c) { m_eventConditions.add(c); }
    public synchronized void clearEventConditions() { m_eventConditions.clear(); }
    public void clearScheduleConditions() { m_scheduleSpec = null; synchronized (this) { m_scheduleSpecs.clear(); } }

    private final java.util.List<String> m_scheduleSpecs = new java.util.ArrayList<String>();
    private final java.util.List<Long> m_targetGroups = new java.util.ArrayList<Long>();
    private boolean m_enabled;
    private long m_lastEnforcementDate = -1;
    private String m_lastEnforcementDetails;

    /** Adds a schedule (a SchedulerSpec string); the first one is also the policy's schedule. */
    public synchronized void addScheduleConditionSpec(String spec) {
        m_scheduleSpecs.add(spec);
        if (m_scheduleSpec == null) {
            m_scheduleSpec = spec;
        }
    }

    public synchronized String[] getScheduleConditionSpecs() {
        return m_scheduleSpecs.toArray(new String[0]);
    }

    /** Adds a group (by its id) the policy acts on. */
    public synchronized void addTargetGroup(long id) {
        if (!m_targetGroups.contains(id)) {
            m_targetGroups.add(id);
        }
    }

    public synchronized long[] getTargetGroups() {
        long[] ids = new long[m_targetGroups.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = m_targetGroups.get(i);
        }
        return ids;
    }

    public boolean getEnabled() { return m_enabled; }
    public void setEnabled(boolean b) { m_enabled = b; }
    /** When the policy last ran (ms), -1 when never. */
    public long getLastEnforcementDate() { return m_lastEnforcementDate; }
    public String getLastEnforcementDetails() { return m_lastEnforcementDetails; }

    /** Records a run of the policy: when, and what it reported. */
    public void setLastEnforcement(long date, String details) {
        m_lastEnforcementDate = date;
        m_lastEnforcementDetails = details;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
