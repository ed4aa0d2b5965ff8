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
    public void clearScheduleConditions() { m_scheduleSpec = null; }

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
