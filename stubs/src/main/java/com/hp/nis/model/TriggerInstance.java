// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;

/** Ties an alert to a policy that uses it. */
public class TriggerInstance extends StorableObject {
    private TriggerConfiguration m_trigger;
    private Automation m_automation;
    private PropertyDB m_propertyDB;

    public TriggerConfiguration getParentTriggerConfiguration() { return m_trigger; }
    public void setParentTriggerConfiguration(TriggerConfiguration tc) { m_trigger = tc; }
    public Dbid getParentTriggerConfigurationDbid() { return m_trigger == null ? null : m_trigger.getDbid(); }
    public Automation getParentAutomation() { return m_automation; }
    public void setParentAutomation(Automation a) { m_automation = a; }
    public PropertyDB getPropertyDB() { return m_propertyDB; }
    public void setPropertyDB(PropertyDB db) { m_propertyDB = db; }
}
