// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

/** Event types; the code is the value kept in the type column. */
public enum EventTypeEnum {
    APPLICATION(0, "Application"),
    DEVICE(1, "Device"),
    IDM(2, "Identity");

    private final int m_code;
    private final String m_name;

    EventTypeEnum(int code, String name) {
        m_code = code;
        m_name = name;
    }

    public int getTypeCode() {
        return m_code;
    }

    public String getTypeDisplayName() {
        return m_name;
    }

    /** The type of that code, or null. */
    public static EventTypeEnum getEventTypeEnumByCode(int code) {
        for (EventTypeEnum t : values()) {
            if (t.m_code == code) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
