// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

/** The vendor of the element that generated an event, kept in generatingSubEntity2. */
public enum EventSubEntity2Enum {
    UNKNOWN("Unknown", 0),
    HP("HP", 1),
    OTHER("Other", 2);

    private final String m_name;
    private final int m_index;

    EventSubEntity2Enum(String name, int index) {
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
    public static EventSubEntity2Enum get(int index) {
        for (EventSubEntity2Enum e : values()) {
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
