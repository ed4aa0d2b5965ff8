// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

/** The kind of element that generated an event (origin type), kept in generatingSubEntity1. */
public enum EventSubEntity1Enum {
    UNKNOWN("Unknown", 0),
    SWITCH("Switch", 1),
    ROUTER("Router", 2),
    ACCESS_POINT("Access Point", 3),
    SERVER("Server", 4);

    private final String m_name;
    private final int m_index;

    EventSubEntity1Enum(String name, int index) {
        m_name = name;
        m_index = index;
    }

    public String getName() {
        return m_name;
    }

    public int getIndex() {
        return m_index;
    }

    /** The value of that index, or null. */
    public static EventSubEntity1Enum get(int index) {
        for (EventSubEntity1Enum e : values()) {
            if (e.m_index == index) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
