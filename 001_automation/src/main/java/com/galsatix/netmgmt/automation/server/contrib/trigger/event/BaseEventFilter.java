package com.galsatix.netmgmt.automation.server.contrib.trigger.event;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.util.common.eventmgr.SeverityEnum;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Decides whether network events fire an Event-based Alert, from the alert's EVENT_DB settings:
 * the event type (OID), severity (with an operator), text content and source address checks an
 * event must pass, and the number of passing events needed, optionally within a period. One
 * filter instance is kept per alert, holding the times of the events counted so far.
 */
public class BaseEventFilter {

    public static final String EVENT_DB = "EVENT_DB";

    /**
     * The times of the events counted since the last firing, oldest first.
     */
    private final Deque<Long> m_matches = new ArrayDeque<Long>();

    public BaseEventFilter() {
    }

    /** True when the event passes every check the settings turn on. */
    public boolean matches(NetworkEvent event, PropertyDB props) {
        if (event == null) {
            return false;
        }
        if (props.getBoolean(EVENT_DB, "EVENT_OID_CHECK", false)) {
            String oid = props.getString(EVENT_DB, "EVENT_OID_VALUE", "").trim();
            // A blank OID lets every event pass even with the check on; otherwise the match is
            // exact and case-sensitive.
            if (oid.length() > 0 && !oid.equals(event.getEventOid())) {
                return false;
            }
        }
        if (props.getBoolean(EVENT_DB, "EVENT_SEVERITY_CHECK", false)) {
            // The "-1" default is an unknown level, which turns the severity check off.
            int level = severityLevel(props.getString(EVENT_DB, "EVENT_SEVERITY_LEVEL", "-1"));
            String op = props.getString(EVENT_DB, "EVENT_SEVERITY_OPERATOR", "equals");
            if (level >= 0 && !compare(event.getSeverity(), op, level)) {
                return false;
            }
        }
        if (props.getBoolean(EVENT_DB, "EVENT_CONTENT_CHECK", false)) {
            String content = props.getString(EVENT_DB, "EVENT_CONTENT", "");
            String text = event.getText() == null ? "" : event.getText();
            // The content is matched as a case-insensitive substring; a null event text counts as
            // empty.
            if (content.length() > 0 && !text.toLowerCase().contains(content.toLowerCase())) {
                return false;
            }
        }
        if (props.getBoolean(EVENT_DB, "EVENT_SOURCE_CHECK", false)) {
            String src = props.getString(EVENT_DB, "EVENT_SOURCE_TEXT", "").trim();
            // Only the setting is trimmed; the event's source must equal it exactly.
            if (src.length() > 0 && !src.equals(event.getSource())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the event when it matches and tells whether the alert fires now: when the
     * configured count of matching events is reached (within the period, when one is set).
     * Firing starts the count again.
     */
    public synchronized boolean accept(NetworkEvent event, PropertyDB props) {
        if (!matches(event, props)) {
            return false;
        }
        // The event's own time is used, so the period measures event times; a non-positive time
        // falls back to now.
        long now = event.getCreatedTime() > 0 ? event.getCreatedTime() : System.currentTimeMillis();
        // A count below 1 is treated as 1, so every matching event fires.
        int count = Math.max(1, props.getInteger(EVENT_DB, "EVENT_COUNT", 1));
        if (props.getBoolean(EVENT_DB, "EVENT_PERIOD_CHECK", false)) {
            long period = props.getLong(EVENT_DB, "EVENT_PERIOD_MILLIS", 0L);
            // Expects times in increasing order. With a period of 60000, counts at 0 and 30000 and
            // a new event at 70000, the 0 is dropped and the 30000 kept. A period of 0 means no
            // window.
            while (period > 0 && !m_matches.isEmpty() && now - m_matches.peekFirst() > period) {
                m_matches.removeFirst();
            }
        }
        m_matches.addLast(now);
        if (m_matches.size() >= count) {
            // After firing, the full count must be reached again.
            m_matches.clear();
            return true;
        }
        return false;
    }

    /** The level of a stored severity: a number, or a severity name. -1 when unknown. */
    static int severityLevel(String s) {
        if (s == null) {
            return -1;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Numbers are taken as they are, without a range check; names are matched
            // case-insensitively to levels 1 to 5.
            for (int i = 1; i <= 5; i++) {
                SeverityEnum sev = SeverityEnum.get(i);
                if (sev != null && sev.getName().equalsIgnoreCase(s.trim())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Compares a severity with the operator's text: not equal, greater, less, or equal. */
    static boolean compare(int severity, String op, int level) {
        String o = op == null ? "" : op.toLowerCase();
        // Order matters: "not" is tested first so "not equal" is not read as equal. "greater or
        // equal" is strict greater, and unknown text means equal.
        if (o.contains("not") || o.contains("!=")) {
            return severity != level;
        }
        if (o.contains("greater") || o.contains(">")) {
            return severity > level;
        }
        if (o.contains("less") || o.contains("<")) {
            return severity < level;
        }
        return severity == level;
    }
}
