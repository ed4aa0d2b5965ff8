// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Vector;

/** An alert: what fires a policy, with the settings its trigger type reads. */
public class TriggerConfiguration extends AutoBaseConfiguration {
    private boolean m_useLogicalSource;
    private boolean m_usePhysicalSource = true;
    private long m_lastTriggerTime;

    public boolean getUseLogicalSourceAsAlertSource() { return m_useLogicalSource; }
    public void setUseLogicalSourceAsAlertSource(boolean b) { m_useLogicalSource = b; }
    public boolean getUsePhysicalSourceAsAlertSource() { return m_usePhysicalSource; }
    public void setUsePhysicalSourceAsAlertSource(boolean b) { m_usePhysicalSource = b; }
    public long getLastTriggerTime() { return m_lastTriggerTime; }
    public void setLastTriggerTime(long t) { m_lastTriggerTime = t; }

    /** Dbids of the stored policies that use the alert of that dbid. */
    public static Collection<Long> getAutomationsWithTriggerConfiguration(long dbid) {
        Collection<Long> ids = new LinkedHashSet<Long>();
        for (Object o : StorableObject.loadAll(Automation.class.getName())) {
            Automation a = (Automation) o;
            for (Object t : a.getTriggerInstances()) {
                TriggerConfiguration tc = ((TriggerInstance) t).getParentTriggerConfiguration();
                if (tc != null && tc.getDbid().longValue() == dbid) {
                    ids.add(a.getDbid().longValue());
                }
            }
        }
        return new Vector<Long>(ids);
    }

    private int m_category1;
    private int m_category2;
    private boolean m_eventDriven;
    private boolean m_scheduleDriven;
    private int m_severity;

    public int getTriggerCategory1() { return m_category1; }
    public void setTriggerCategory1(int c) { m_category1 = c; }
    public int getTriggerCategory2() { return m_category2; }
    public void setTriggerCategory2(int c) { m_category2 = c; }
    public boolean getIsEventDriven() { return m_eventDriven; }
    public void setIsEventDriven(boolean b) { m_eventDriven = b; }
    public boolean getIsScheduleDriven() { return m_scheduleDriven; }
    public void setIsScheduleDriven(boolean b) { m_scheduleDriven = b; }
    public int getSeverity() { return m_severity; }
    public void setSeverity(int s) { m_severity = s; }
    /** Whether the alert is enabled (the same flag as getCfgEnabled). */
    public void setIsEnabled(boolean b) { setCfgEnabled(b); }
}
