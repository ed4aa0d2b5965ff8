package com.galsatix.netmgmt.automation.util;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Describes a policy that a component wants the automation server to find or create: its name,
 * who contributes it, its flags, the groups it targets, and its triggers and actions with their
 * settings. The server creates the policy once, under this name (see
 * AutomationServerIF.findOrCreateAutomation).
 */
public class AutomationDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Type id and property names of the event-driven trigger (the Event-based Alert). */
    public static final int EVENT_TRIGGER_TYPE_UID = 101;
    public static final String EVENT_TRIGGER_TYPE_NAME = "Policy Manager: Event-based Alert";
    public static final String EVENT_DB = "EVENT_DB";
    public static final String EVENT_COUNT = "EVENT_COUNT";
    public static final String EVENT_OID_CHECK = "EVENT_OID_CHECK";
    public static final String EVENT_OID_VALUE = "EVENT_OID_VALUE";
    public static final String EVENT_SEVERITY_CHECK = "EVENT_SEVERITY_CHECK";
    public static final String EVENT_SEVERITY_OPERATOR = "EVENT_SEVERITY_OPERATOR";
    public static final String EVENT_SEVERITY_LEVEL = "EVENT_SEVERITY_LEVEL";
    public static final String EVENT_CONTENT_CHECK = "EVENT_CONTENT_CHECK";
    public static final String EVENT_CONTENT = "EVENT_CONTENT";
    public static final String EVENT_PERIOD_CHECK = "EVENT_PERIOD_CHECK";
    public static final String EVENT_PERIOD_MILLIS = "EVENT_PERIOD_MILLIS";
    public static final String EVENT_FILTER_CLASS = "EVENT_FILTER_CLASS";

    /** Type id and property names of the schedule-driven trigger. */
    public static final int SCHEDULE_TRIGGER_TYPE_UID = 100;
    public static final String SCHEDULE_TRIGGER_TYPE_NAME = "Policy Manager: Schedule Driven Alert";
    public static final String SCHEDULE_DB = "SCHEDULE_DB";
    public static final String SCHEDULE_SPEC = "SCHEDULE_SPEC";

    /** One trigger or action of the policy. */
    public static class Part implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String m_name;
        private final String m_description;
        private final int m_typeUid;
        private final String m_typeName;
        private final PropertyDB m_properties;
        private final boolean m_hidden;

        /**
         * Package-private: parts are made only through the add methods.
         */
        Part(String name, String description, int typeUid, String typeName, PropertyDB properties, boolean hidden) {
            m_name = name;
            m_description = description;
            m_typeUid = typeUid;
            m_typeName = typeName;
            m_properties = properties;
            m_hidden = hidden;
        }

        public String getName() {
            return m_name;
        }

        public String getDescription() {
            return m_description;
        }

        public int getTypeUid() {
            return m_typeUid;
        }

        public String getTypeName() {
            return m_typeName;
        }

        /**
         * Returns the stored PropertyDB itself; changing it changes this part.
         */
        public PropertyDB getProperties() {
            return m_properties;
        }

        public boolean isHidden() {
            return m_hidden;
        }
    }

    private final String m_name;
    private final String m_description;
    private final String m_contributorName;
    private final boolean m_installByDefault;
    private final boolean m_singleShot;
    private final boolean m_enabled;
    private final boolean m_complicated;
    private final boolean m_builtin;
    private final int m_interval;
    private final int m_desiredInterval;
    private final boolean m_schedulable;
    private final boolean m_managedDevice;
    /**
     * Stored as given; null means no groups are targeted.
     */
    private final Collection<Long> m_locations;
    private final String m_baseCapability;

    /**
     * Kept in the order added; actions run in that order.
     */
    private final List<Part> m_triggers = new ArrayList<Part>();
    private final List<Part> m_actions = new ArrayList<Part>();

    /**
     * @param name policy name, the key under which it is found again
     * @param description policy description
     * @param contributorName component that contributes the policy, recorded as its creator
     * @param installByDefault whether the policy is enabled when it is first created (with enabled)
     * @param singleShot whether one trigger occurrence runs the actions once only
     * @param enabled whether the policy is enabled when it is first created (with installByDefault)
     * @param complicated whether the policy is too complex to edit in the policy editor
     * @param builtin whether the policy belongs to the program and is hidden from the policy list
     * @param interval run interval in seconds, -1 for none
     * @param desiredInterval desired interval in seconds, used by schedulable policies
     * @param schedulable whether the policy can be scheduled
     * @param managedDevice whether the policy works on managed devices
     * @param locations ids of the groups the policy targets, or null
     * @param baseCapability name of a device capability the targets must have, or null
     */
    public AutomationDescriptor(String name, String description, String contributorName,
            boolean installByDefault, boolean singleShot, boolean enabled, boolean complicated,
            boolean builtin, int interval, int desiredInterval, boolean schedulable,
            boolean managedDevice, Collection<Long> locations, String baseCapability) {
        // Values are stored without checks; interval -1 means no interval.
        m_name = name;
        m_description = description;
        m_contributorName = contributorName;
        m_installByDefault = installByDefault;
        m_singleShot = singleShot;
        m_enabled = enabled;
        m_complicated = complicated;
        m_builtin = builtin;
        m_interval = interval;
        m_desiredInterval = desiredInterval;
        m_schedulable = schedulable;
        m_managedDevice = managedDevice;
        m_locations = locations;
        m_baseCapability = baseCapability;
    }

    /**
     * Adds an Event-based Alert trigger.
     *
     * @param count number of matching events needed to fire (below 1 counts as 1)
     * @param periodSeconds period in seconds within which the count must be reached, -1 for none
     * @param oid event type (OID) an event must have, or null for any
     * @param content text an event's description must contain, or null for any
     * @param severity severity an event must have, -1 for any
     * @param filterClassName class of the event filter (a BaseEventFilter) that checks events
     */
    public void addTriggerEventDriven(String name, String description, int count, int periodSeconds,
            String oid, String content, int severity, String filterClassName) {
        PropertyDB db = new PropertyDB("TriggerConfigurationDb");
        // A count below 1 is stored as 1, e.g. 0 becomes 1.
        db.setInteger(EVENT_DB, EVENT_COUNT, Math.max(1, count));
        // Each check flag follows whether its value was given; an absent text is stored as ""
        // rather than null.
        db.setBoolean(EVENT_DB, EVENT_OID_CHECK, oid != null);
        db.setString(EVENT_DB, EVENT_OID_VALUE, oid == null ? "" : oid);
        // Severity -1 turns the check off but is still stored as the level; the operator is always
        // "equals".
        db.setBoolean(EVENT_DB, EVENT_SEVERITY_CHECK, severity >= 0);
        db.setString(EVENT_DB, EVENT_SEVERITY_OPERATOR, "equals");
        db.setInteger(EVENT_DB, EVENT_SEVERITY_LEVEL, severity);
        db.setBoolean(EVENT_DB, EVENT_CONTENT_CHECK, content != null);
        db.setString(EVENT_DB, EVENT_CONTENT, content == null ? "" : content);
        // The long multiply keeps large periods from overflowing int, e.g. 3,000,000 s becomes
        // 3,000,000,000 ms. A period of 0 or below turns the check off and stores 0.
        db.setBoolean(EVENT_DB, EVENT_PERIOD_CHECK, periodSeconds > 0);
        db.setLong(EVENT_DB, EVENT_PERIOD_MILLIS, periodSeconds > 0 ? periodSeconds * 1000L : 0L);
        // Without a class name the key is left unset rather than stored empty.
        if (filterClassName != null) {
            db.setString(EVENT_DB, EVENT_FILTER_CLASS, filterClassName);
        }
        // Triggers are hidden exactly when the descriptor is builtin.
        m_triggers.add(new Part(name, description, EVENT_TRIGGER_TYPE_UID, EVENT_TRIGGER_TYPE_NAME, db, m_builtin));
    }

    /** Adds a Schedule Driven Alert trigger firing on the schedule of the spec string. */
    public void addTriggerScheduleDriven(String name, String description, String scheduleSpec) {
        PropertyDB db = new PropertyDB("TriggerConfigurationDb");
        // Stored as given, even null or blank; the schedule trigger never fires for a blank or
        // invalid spec.
        db.setString(SCHEDULE_DB, SCHEDULE_SPEC, scheduleSpec);
        m_triggers.add(new Part(name, description, SCHEDULE_TRIGGER_TYPE_UID, SCHEDULE_TRIGGER_TYPE_NAME, db, m_builtin));
    }

    /**
     * Adds an action, run in the order added.
     *
     * @param typeUid type id of the action capability that runs it
     * @param properties the action's settings, as the capability reads them
     * @param hidden whether the action is internal and hidden from the action list
     */
    public void addAction(String name, String description, int typeUid, PropertyDB properties, boolean hidden) {
        // Actions carry no type name; only the type id is recorded.
        m_actions.add(new Part(name, description, typeUid, null, properties, hidden));
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    public String getContributorName() {
        return m_contributorName;
    }

    public boolean isInstallByDefault() {
        return m_installByDefault;
    }

    public boolean isSingleShot() {
        return m_singleShot;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public boolean isComplicated() {
        return m_complicated;
    }

    public boolean isBuiltin() {
        return m_builtin;
    }

    public int getInterval() {
        return m_interval;
    }

    public int getDesiredInterval() {
        return m_desiredInterval;
    }

    public boolean isSchedulable() {
        return m_schedulable;
    }

    public boolean isManagedDevice() {
        return m_managedDevice;
    }

    public Collection<Long> getLocations() {
        return m_locations;
    }

    public String getBaseCapability() {
        return m_baseCapability;
    }

    /**
     * Read-only view of the live list: later additions show through, but callers cannot add.
     */
    public List<Part> getTriggers() {
        return Collections.unmodifiableList(m_triggers);
    }

    public List<Part> getActions() {
        return Collections.unmodifiableList(m_actions);
    }
}
