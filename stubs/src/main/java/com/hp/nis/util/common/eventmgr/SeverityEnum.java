// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

/** Severity of an event, from 1 (informational) to 5 (critical). */
public enum SeverityEnum {
    INFORMATIONAL(1, "Informational"),
    WARNING(2, "Warning"),
    MINOR(3, "Minor"),
    MAJOR(4, "Major"),
    CRITICAL(5, "Critical");

    private final int m_index;
    private final String m_name;

    SeverityEnum(int index, String name) {
        m_index = index;
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** The severity of that number, or null. */
    public static SeverityEnum get(int index) {
        for (SeverityEnum s : values()) {
            if (s.m_index == index) {
                return s;
            }
        }
        return null;
    }

    /** The number of the severity of that name, or -1. */
    public static int getIndex(String name) {
        for (SeverityEnum s : values()) {
            if (s.m_name.equalsIgnoreCase(name == null ? "" : name.trim())) {
                return s.m_index;
            }
        }
        return -1;
    }

    /** The number of this severity. */
    public int getIndex() {
        return m_index;
    }
}
