package com.galsatix.netmgmt.automation.server.contrib.action;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common part of the action capabilities: logging, events about an execution, the audit log,
 * and telling the execution listeners (the automation server) that an execution is complete.
 * An action that cannot roll back keeps the default rollbackAction, which does nothing.
 */
public abstract class BaseActionServerCapability implements ActionServerCapability {

    /** Event category of the action execution events. */
    public static final String ACTION_EVENT_CATEGORY = AutomationServerComponent.CATEGORY;

    /** Event category of the audit log entries. */
    public static final String AUDIT_EVENT_CATEGORY = "AuditLog";

    /**
     * Copy-on-write lets notification iterate over a snapshot while listeners are added or removed
     * from other threads.
     */
    private final List<ActionExecutionListener> m_listeners =
        new CopyOnWriteArrayList<ActionExecutionListener>();

    private ComponentMgr m_compMgr;

    protected BaseActionServerCapability() {
    }

    public void setComponentMgr(ComponentMgr mgr) {
        m_compMgr = mgr;
    }

    public ComponentMgr getComponentMgr() {
        // Without an explicitly set manager, the component's manager is used.
        return m_compMgr != null ? m_compMgr : AutomationServerComponent.getCompMgr();
    }

    public void rollbackAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        log(Log.MINOR_LEVEL, getClass().getName() + "::rollbackAction() - action has no rollback");
    }

    public boolean requiresTargets() {
        return false;
    }

    public void addActionExecutionListener(ActionExecutionListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    public void removeActionExecutionListener(ActionExecutionListener l) {
        m_listeners.remove(l);
    }

    /** Tells every execution listener that the AED's execution is complete. */
    public void notifyListenersExecutionComplete(ActionExecutionDescriptor aed) {
        for (ActionExecutionListener l : m_listeners) {
            l.actionExecutionComplete(aed);
        }
    }

    /**
     * Posts a policy event about the execution: the text goes to the event server (unless the
     * server suppresses policy events) and is added to the AED's execution details.
     */
    public void postActionExecutionEvent(ActionExecutionDescriptor aed, String content) {
        log(5, content);
        // Details are recorded before the suppression check, so the AED keeps the text even when
        // no event is posted.
        if (aed != null) {
            aed.addExecutionDetails(content);
        }
        // With no server, events are always posted.
        if (AutomationServerComponent.getAutomationServer() != null
                && AutomationServerComponent.getAutomationServer().getSuppressEvents()) {
            return;
        }
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.postServerEvent(new SEvent(ACTION_EVENT_CATEGORY, AutomationServerComponent.INFO_EVENT, content));
        }
    }

    /** Writes an audit entry for a change made to a device by an action. */
    public void logToAuditLog(InterconnectDevice dev, String comment, String component,
            String content, String user) {
        // A null device reads "unknown device". Other null arguments appear as "null".
        String entry = component + ": " + comment + " on "
            + (dev == null ? "unknown device" : dev.getIpAddress()) + " by " + user + ": " + content;
        Log.outMajor(entry);
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.postServerEvent(new SEvent(AUDIT_EVENT_CATEGORY, 1, entry));
        }
    }

    /** Writes the message to the policy log at the given level (lower is more severe). */
    public void log(int level, String msg) {
        if (level <= Log.MAJOR_LEVEL + 2) {
            Log.outMajor(msg);
        } else {
            Log.outMinor(msg);
        }
    }

    /**
     * Replaces the substitution variables (policy, alert, severity, date, event text, source
     * address, port, host name and MAC) in a template with the values of the AED's policy and
     * trigger event. With a target, the source address is the target's.
     */
    public static String substitute(String template, ActionExecutionDescriptor aed, ActionTarget target) {
        // A null template yields an empty string, never null.
        if (template == null) {
            return "";
        }
        AutomationTriggerEvent ate = aed == null ? null : aed.getAutomationTriggerEvent();
        Automation policy = aed == null ? null : aed.getParentAutomation();
        // A non-null target address wins over the trigger event's source IP.
        String ip = target != null && target.getTargetAddress() != null ? target.getTargetAddress()
            : ate == null ? null : ate.getPhysicalSourceIP();
        // Each replacement works on the previous result. A value that contains a later variable's
        // name, such as a policy name containing the alert variable, gets that name replaced too.
        String s = template;
        s = replace(s, WellKnownNamesEnum.KEY_SUBVAR_POLICY, policy == null ? null : policy.getName());
        s = replace(s, WellKnownNamesEnum.KEY_SUBVAR_ALERT, ate == null ? null : ate.getTriggerName());
        s = replace(s, WellKnownNamesEnum.KEY_SEVERITY, ate == null ? null : ate.getEventSeverity());
        // A non-positive event time counts as absent and substitutes as empty.
        s = replace(s, WellKnownNamesEnum.KEY_DATE,
            ate == null || ate.getEventDateTime() <= 0 ? null : new Date(ate.getEventDateTime()).toString());
        s = replace(s, WellKnownNamesEnum.KEY_SUBVAR_TEXT, ate == null ? null : ate.getTriggeringEventText());
        s = replace(s, WellKnownNamesEnum.KEY_IP, ip);
        s = replace(s, WellKnownNamesEnum.KEY_SUBVAR_PORTNAME, ate == null ? null : ate.getLogicalSourcePortName());
        // A negative ifIndex means no port and substitutes as empty.
        s = replace(s, WellKnownNamesEnum.KEY_SUBVAR_PORTIF, ate == null || ate.getLogicalSourcePortIfIndex() < 0
            ? null : String.valueOf(ate.getLogicalSourcePortIfIndex()));
        s = replace(s, WellKnownNamesEnum.KEY_SOURCE_DNS, ate == null ? null : ate.getPhysicalSourceDnsName());
        s = replace(s, WellKnownNamesEnum.KEY_SOURCE_MAC, ate == null ? null : ate.getPhysicalSourceMac());
        return s;
    }

    private static String replace(String s, WellKnownNamesEnum key, String value) {
        // Replaces every literal occurrence. Missing values become empty, so no variable names
        // remain in the output.
        return s.replace(key.getName(), value == null ? "" : value);
    }

    /** Marks the AED done with the given outcome and result text, stores it and tells the listeners. */
    protected void complete(ActionExecutionDescriptor aed, boolean success, int successPercent, String result) {
        // The outcome is set and stored before listeners are told, so they see the final stored
        // state.
        aed.setProgress(100);
        aed.setActionTargetSuccessPercentange(successPercent);
        aed.setActionWasSuccessful(success);
        aed.setActionResultText(result);
        aed.store();
        notifyListenersExecutionComplete(aed);
    }

    /** Throws when the AED is not of this capability's type. */
    protected void checkType(ActionExecutionDescriptor aed) throws ActionExecutionException {
        // On a mismatch the AED is left unchanged.
        if (aed.getActionTypeId() != getTypeUid()) {
            throw new ActionExecutionException(getClass().getName()
                + "::executeAction() - incorrect action type in AED " + aed.getDbid());
        }
    }
}
