// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * One execution of a policy's action for one trigger event: a copy of the action's settings, its
 * targets, its state and progress, and its result.
 */
public class ActionExecutionDescriptor extends StorableObject {

    public static final int STATE_PENDING = 0;
    public static final int STATE_SCHEDULED = 1;
    public static final int STATE_SKIPPED = 2;
    public static final int STATE_EXECUTING = 3;
    public static final int STATE_ROLLBACK_SCHEDULED = 4;
    public static final int STATE_ROLLBACK_PENDING = 5;
    public static final int STATE_ROLLING_BACK = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ABORTED = 8;

    private static final String[] STATE_NAMES = {
        "Pending", "Scheduled", "Skipped", "Executing", "Undo Scheduled",
        "Undo Pending", "Undoing", "Completed", "Aborted"
    };

    private AutomationTriggerEvent m_ate;
    private Automation m_automation;
    private ActionInstance m_actionInstance;
    private ActionConfiguration m_action;
    private String m_actionName;
    private String m_actionDescription;
    private int m_actionTypeId;
    private String m_actionTypeName;
    private long m_actionCreateTime;
    private long m_actionLastEditTime;
    private String m_actionLastEditByUser;
    private String m_createdByUserName;
    private boolean m_allowConfigChanges;
    private PropertyDB m_propertyDB = new PropertyDB("ActionExecutionDb");
    private final List<ActionTarget> m_targets = new ArrayList<ActionTarget>();
    private boolean m_targetsPorts;
    private volatile int m_state = STATE_PENDING;
    private volatile int m_progress;
    private volatile int m_rollbackProgress;
    private int m_successPercent;
    private int m_rollbackSuccessPercent;
    private String m_resultText;
    private boolean m_successful;
    private boolean m_resultSet;
    private volatile boolean m_abortNow;
    private volatile boolean m_cancelNow;
    private boolean m_toBeRolledBack;
    private long m_startTime = -1;
    private long m_endTime = -1;
    private long m_scheduledTime;
    private long m_rollbackTime;
    private final StringBuilder m_details = new StringBuilder();

    /** The display name of a state number. */
    public static String getStateString(int state) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "Unknown";
    }

    public int getCurrentState() { return m_state; }
    public void setCurrentState(int state) { m_state = state; }
    public String getCurrentStateString() { return getStateString(m_state); }

    public AutomationTriggerEvent getAutomationTriggerEvent() { return m_ate; }
    public void setAutomationTriggerEvent(AutomationTriggerEvent ate) { m_ate = ate; }
    public Automation getParentAutomation() { return m_automation; }
    public void setParentAutomation(Automation a) { m_automation = a; }
    public ActionInstance getParentActionInstance() { return m_actionInstance; }
    public void setParentActionInstance(ActionInstance ai) { m_actionInstance = ai; }
    public ActionConfiguration getActionConfiguration() { return m_action; }
    public void setActionConfiguration(ActionConfiguration ac) { m_action = ac; }
    public String getActionName() { return m_actionName; }
    public void setActionName(String s) { m_actionName = s; }
    public String getActionDescription() { return m_actionDescription; }
    public void setActionDescription(String s) { m_actionDescription = s; }
    public int getActionTypeId() { return m_actionTypeId; }
    public void setActionTypeId(int id) { m_actionTypeId = id; }
    public String getActionTypeName() { return m_actionTypeName; }
    public void setActionTypeName(String s) { m_actionTypeName = s; }
    public long getActionCreateTime() { return m_actionCreateTime; }
    public void setActionCreateTime(long t) { m_actionCreateTime = t; }
    public long getActionLastEditTime() { return m_actionLastEditTime; }
    public void setActionLastEditTime(long t) { m_actionLastEditTime = t; }
    public String getActionLastEditByUser() { return m_actionLastEditByUser; }
    public void setActionLastEditByUser(String s) { m_actionLastEditByUser = s; }
    public String getCreatedByUserName() { return m_createdByUserName; }
    public void setCreatedByUserName(String s) { m_createdByUserName = s; }
    public boolean getAllowDeviceConfigChanges() { return m_allowConfigChanges; }
    public void setAllowDeviceConfigChanges(boolean b) { m_allowConfigChanges = b; }

    public PropertyDB getPropertyDB() { return m_propertyDB; }
    public void setPropertyDB(PropertyDB db) { m_propertyDB = db == null ? new PropertyDB("ActionExecutionDb") : db; }
    public String getProperty(String group, String key) { return m_propertyDB.getString(group, key); }
    public void setProperty(String group, String key, String value) { m_propertyDB.setString(group, key, value); }

    public synchronized void addTarget(ActionTarget t) { m_targets.add(t); }
    public synchronized com.hp.clay.StorableList<ActionTarget> getTargets() { return new com.hp.clay.StorableList<ActionTarget>(m_targets); }

    /** The targets the action may work on (those not vetoed by the target filters). */
    public synchronized Collection<ActionTarget> getNonVetoedTargets() {
        List<ActionTarget> l = new ArrayList<ActionTarget>();
        for (ActionTarget t : m_targets) {
            if (!t.getIsVetoed()) {
                l.add(t);
            }
        }
        return l;
    }

    /** The targets by the unique id of their device. */
    public synchronized HashMap<String, ActionTarget> getUniqueIdToActionTargetMap() {
        HashMap<String, ActionTarget> map = new HashMap<String, ActionTarget>();
        for (ActionTarget t : m_targets) {
            StorableObject so = StorableObject.load(new com.hp.clay.Dbid(t.getTargetDeviceDbid()));
            if (so instanceof InterconnectDevice) {
                map.put(((InterconnectDevice) so).getUniqueId(), t);
            }
        }
        return map;
    }

    /** Whether the action works on ports of its target devices rather than the devices. */
    public boolean getActionTargetsPorts() { return m_targetsPorts; }
    public void setActionTargetsPorts(boolean b) { m_targetsPorts = b; }

    public int getProgress() { return m_progress; }
    public void setProgress(int p) { m_progress = p; }
    public int getRollbackProgress() { return m_rollbackProgress; }
    public void setRollbackProgress(int p) { m_rollbackProgress = p; }
    public int getActionTargetSuccessPercentange() { return m_successPercent; }
    public void setActionTargetSuccessPercentange(int p) { m_successPercent = p; }
    public int getActionRollbackSuccessPercentange() { return m_rollbackSuccessPercent; }
    public void setActionRollbackSuccessPercentange(int p) { m_rollbackSuccessPercent = p; }
    public String getActionResultText() { return m_resultText; }
    public void setActionResultText(String s) { m_resultText = s; }
    public boolean getActionWasSuccessful() { return m_successful; }
    public void setActionWasSuccessful(boolean b) { m_successful = b; m_resultSet = true; }
    /** Whether an outcome was recorded with setActionWasSuccessful. */
    public boolean getResultWasSet() { return m_resultSet; }
    public boolean getAbortNow() { return m_abortNow; }
    public void setAbortNow(boolean b) { m_abortNow = b; }
    public boolean getCancelNow() { return m_cancelNow; }
    public void setCancelNow(boolean b) { m_cancelNow = b; }
    public boolean getIsActionToBeRolledBack() { return m_toBeRolledBack; }
    public void setIsActionToBeRolledBack(boolean b) { m_toBeRolledBack = b; }
    public long getExecutionStartTime() { return m_startTime; }
    public void setExecutionStartTime(long t) { m_startTime = t; }
    public long getExecutionEndTime() { return m_endTime; }
    public void setExecutionEndTime(long t) { m_endTime = t; }
    public long getScheduledExecutionDateInMillis() { return m_scheduledTime; }
    public void setScheduledExecutionDateInMillis(long t) { m_scheduledTime = t; }
    public long getRollbackDateInMillis() { return m_rollbackTime; }
    public void setRollbackDateInMillis(long t) { m_rollbackTime = t; }

    /** Appends a line to the execution details. */
    public synchronized void addExecutionDetails(String s) {
        if (m_details.length() > 0) {
            m_details.append('\n');
        }
        m_details.append(s);
    }

    public synchronized String getExecutionDetails() { return m_details.toString(); }

    /** Whether the execution belongs to a hidden (internal) policy or action. */
    public boolean getIsHiddenFromUser() {
        return (m_automation != null && m_automation.getIsHidden()) || (m_action != null && m_action.getIsHidden());
    }

    /** The descriptor's identity, action, state and outcome as one line of text. */
    public String toDebugString() {
        return "AED " + getDbid() + " action " + m_actionTypeId + " '" + m_actionTypeName + "' state "
            + getStateString(m_state) + " progress " + m_progress + "% success " + m_successPercent
            + "% result '" + m_resultText + "'";
    }

    /** Loads the targets and returns them; they are kept with the descriptor. */
    public com.hp.clay.StorableList<ActionTarget> loadTargets() {
        return getTargets();
    }
}
