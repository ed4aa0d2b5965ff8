// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

/** The origin of an event; the index is the value kept in the generatingEntity column. */
public enum EventEntityEnum {
    UNKNOWN("Unknown Origin", 0),
    PCM("PCM", 1),
    NIM("NIM", 2),
    MM("MM", 3),
    IDM("IDM", 4),
    DEVICE("Device", 5);

    private final String m_name;
    private final int m_index;

    EventEntityEnum(String name, int index) {
        m_name = name;
        m_index = index;
    }

    public String getName() {
        return m_name;
    }

    public int getIndex() {
        return m_index;
    }

    /** The origin of that index, or null. */
    public static EventEntityEnum get(int index) {
        for (EventEntityEnum e : values()) {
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
