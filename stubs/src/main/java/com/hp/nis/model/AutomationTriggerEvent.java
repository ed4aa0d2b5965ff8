// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;

/**
 * One occurrence of an alert firing a policy: when, which alert (with a copy of its settings and
 * who made it), and the event and source device that fired it.
 */
public class AutomationTriggerEvent extends StorableObject {
    private Automation m_automation;
    private TriggerConfiguration m_trigger;
    private TriggerInstance m_triggerInstance;
    private int m_triggerTypeId;
    private String m_capabilityType;
    private String m_triggerName;
    private String m_triggerDescription;
    private String m_triggerCreator;
    private long m_triggerCreateTime;
    private String m_triggerLastEditUser;
    private long m_triggerLastEditTime;
    private String m_resultDetails;
    private boolean m_manual;
    private long m_eventDateTime;
    private String m_eventText;
    private String m_eventSeverity;
    private String m_physIp;
    private String m_physDns;
    private String m_physMac;
    private String m_logIp;
    private String m_logDns;
    private String m_logMac;
    private String m_logPortName;
    private int m_logPortIfIndex = -1;
    private String m_logUniqueId;
    private String m_offenderUniqueId;
    private long m_sourceDeviceDbid;
    private long m_newDeviceDbid;
    private long m_sourceGroupId;
    private PropertyDB m_propertyDB = new PropertyDB("TriggerEventDb");

    /** A copy holding the same values, not yet stored. */
    public AutomationTriggerEvent copy() {
        AutomationTriggerEvent c = new AutomationTriggerEvent();
        c.m_automation = m_automation;
        c.m_trigger = m_trigger;
        c.m_triggerInstance = m_triggerInstance;
        c.m_triggerTypeId = m_triggerTypeId;
        c.m_capabilityType = m_capabilityType;
        c.m_triggerName = m_triggerName;
        c.m_triggerDescription = m_triggerDescription;
        c.m_triggerCreator = m_triggerCreator;
        c.m_triggerCreateTime = m_triggerCreateTime;
        c.m_triggerLastEditUser = m_triggerLastEditUser;
        c.m_triggerLastEditTime = m_triggerLastEditTime;
        c.m_resultDetails = m_resultDetails;
        c.m_manual = m_manual;
        c.m_eventDateTime = m_eventDateTime;
        c.m_eventText = m_eventText;
        c.m_eventSeverity = m_eventSeverity;
        c.m_physIp = m_physIp;
        c.m_physDns = m_physDns;
        c.m_physMac = m_physMac;
        c.m_logIp = m_logIp;
        c.m_logDns = m_logDns;
        c.m_logMac = m_logMac;
        c.m_logPortName = m_logPortName;
        c.m_logPortIfIndex = m_logPortIfIndex;
        c.m_logUniqueId = m_logUniqueId;
        c.m_offenderUniqueId = m_offenderUniqueId;
        c.m_sourceDeviceDbid = m_sourceDeviceDbid;
        c.m_newDeviceDbid = m_newDeviceDbid;
        c.m_sourceGroupId = m_sourceGroupId;
        c.m_propertyDB = (PropertyDB) m_propertyDB.clone();
        return c;
    }

    public long getId() { return getDbid().longValue(); }
    public Automation getParentAutomation() { return m_automation; }
    public void setParentAutomation(Automation a) { m_automation = a; }
    public String getAutomationName() { return m_automation == null ? null : m_automation.getName(); }
    public TriggerConfiguration getTriggerConfiguration() { return m_trigger; }
    public void setTriggerConfiguration(TriggerConfiguration tc) { m_trigger = tc; }
    public TriggerInstance getParentTriggerInstance() { return m_triggerInstance; }
    public void setParentTriggerInstance(TriggerInstance ti) { m_triggerInstance = ti; }
    public int getTriggerTypeId() { return m_triggerTypeId; }
    public void setTriggerTypeId(int id) { m_triggerTypeId = id; }
    public String getCapabilityType() { return m_capabilityType; }
    public void setCapabilityType(String s) { m_capabilityType = s; }
    public String getTriggerName() { return m_triggerName; }
    public void setTriggerName(String s) { m_triggerName = s; }
    public String getTriggerDescription() { return m_triggerDescription; }
    public void setTriggerDescription(String s) { m_triggerDescription = s; }
    public String getTriggerCreator() { return m_triggerCreator; }
    public void setTriggerCreator(String s) { m_triggerCreator = s; }
    public long getTriggerCreateTime() { return m_triggerCreateTime; }
    public void setTriggerCreateTime(long t) { m_triggerCreateTime = t; }
    public String getTriggerLastEditUser() { return m_triggerLastEditUser; }
    public void setTriggerLastEditUser(String s) { m_triggerLastEditUser = s; }
    public long getTriggerLastEditTime() { return m_triggerLastEditTime; }
    public void setTriggerLastEditTime(long t) { m_triggerLastEditTime = t; }
    public String getTriggerResultDetails() { return m_resultDetails; }
    public void setTriggerResultDetails(String s) { m_resultDetails = s; }
    public boolean getIsManualTrigger() { return m_manual; }
    public void setIsManualTrigger(boolean b) { m_manual = b; }
    public long getEventDateTime() { return m_eventDateTime; }
    public void setEventDateTime(long t) { m_eventDateTime = t; }
    public String getTriggeringEventText() { return m_eventText; }
    public void setTriggeringEventText(String s) { m_eventText = s; }
    public String getEventSeverity() { return m_eventSeverity; }
    public void setEventSeverity(String s) { m_eventSeverity = s; }
    public String getPhysicalSourceIP() { return m_physIp; }
    public void setPhysicalSourceIP(String s) { m_physIp = s; }
    public String getPhysicalSourceDnsName() { return m_physDns; }
    public void setPhysicalSourceDnsName(String s) { m_physDns = s; }
    public String getPhysicalSourceMac() { return m_physMac; }
    public void setPhysicalSourceMac(String s) { m_physMac = s; }
    public String getLogicalSourceIP() { return m_logIp; }
    public void setLogicalSourceIP(String s) { m_logIp = s; }
    public String getLogicalSourceDnsName() { return m_logDns; }
    public void setLogicalSourceDnsName(String s) { m_logDns = s; }
    public String getLogicalSourceMac() { return m_logMac; }
    public void setLogicalSourceMac(String s) { m_logMac = s; }
    public String getLogicalSourcePortName() { return m_logPortName; }
    public void setLogicalSourcePortName(String s) { m_logPortName = s; }
    public int getLogicalSourcePortIfIndex() { return m_logPortIfIndex; }
    public void setLogicalSourcePortIfIndex(int i) { m_logPortIfIndex = i; }
    public String getLogicalSourceUniqueId() { return m_logUniqueId; }
    public void setLogicalSourceUniqueId(String s) { m_logUniqueId = s; }
    public String getOffenderUniqueId() { return m_offenderUniqueId; }
    public void setOffenderUniqueId(String s) { m_offenderUniqueId = s; }
    /** Dbid of the device the event came from, 0 when none. */
    public long getSourceDeviceDbid() { return m_sourceDeviceDbid; }
    public void setSourceDeviceDbid(long id) { m_sourceDeviceDbid = id; }
    /** Dbid of the device newly added to a group, 0 when none. */
    public long getNewDeviceDbid() { return m_newDeviceDbid; }
    public void setNewDeviceDbid(long id) { m_newDeviceDbid = id; }
    /** Id of the group the event is about, 0 when none. */
    public long getSourceGroupId() { return m_sourceGroupId; }
    public void setSourceGroupId(long id) { m_sourceGroupId = id; }

    public PropertyDB getPropertyDB() { return m_propertyDB; }
    public void setPropertyDB(PropertyDB db) { m_propertyDB = db == null ? new PropertyDB("TriggerEventDb") : db; }
    public String getProperty(String group, String key) { return m_propertyDB.getString(group, key); }

    /** Whether the event belongs to a hidden (internal) policy or alert. */
    public boolean getIsHidden() {
        return (m_automation != null && m_automation.getIsHidden()) || (m_trigger != null && m_trigger.getIsHidden());
    }
}
