package com.galsatix.netmgmt.automation.util;

import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;

import java.io.Serializable;

/**
 * One row of a policy's history: a trigger occurrence and, once an action ran for it, that
 * action's execution descriptor. Rows are equal when they belong to the same trigger occurrence,
 * whatever descriptor they hold, so a row can be found (and its descriptor replaced) by trigger.
 */
public class AutomationHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AutomationTriggerEvent m_triggerEvent;

    /**
     * Not part of equality, so replacing it leaves the row findable by its trigger.
     */
    private ActionExecutionDescriptor m_descriptor;

    public AutomationHistory(AutomationTriggerEvent triggerEvent) {
        m_triggerEvent = triggerEvent;
    }

    public AutomationTriggerEvent getTriggerEvent() {
        return m_triggerEvent;
    }

    public ActionExecutionDescriptor getDescriptor() {
        return m_descriptor;
    }

    public void setDescriptor(ActionExecutionDescriptor descriptor) {
        m_descriptor = descriptor;
    }

    /**
     * -1 for no trigger event or one without a dbid.
     */
    private long triggerId() {
        if (m_triggerEvent == null || m_triggerEvent.getDbid() == null) {
            return -1L;
        }
        return m_triggerEvent.getDbid().longValue();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutomationHistory)) {
            return false;
        }
        AutomationHistory other = (AutomationHistory) o;
        // A row with no trigger equals only another row with no trigger.
        if (m_triggerEvent == null || other.m_triggerEvent == null) {
            return m_triggerEvent == other.m_triggerEvent;
        }
        // Triggers without a dbid all give -1, so such rows are equal even for different
        // occurrences.
        return triggerId() == other.triggerId();
    }

    public int hashCode() {
        long id = triggerId();
        // Folds the long id into an int; equal rows share an id and so a hash.
        return (int) (id ^ (id >>> 32));
    }

    public String toString() {
        return "AutomationHistory[trigger=" + triggerId() + ", action="
                + (m_descriptor == null ? "none" : String.valueOf(m_descriptor.getDbid())) + "]";
    }
}
