// Stand-in for the host platform's class.
package com.hp.clay;

import java.io.Serializable;

/** A named value of a stored object. */
public class StorableAttribute implements Serializable {
    private final String m_name;
    private Object m_value;

    public StorableAttribute(String name, Object value) {
        m_name = name;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public Object getValue() {
        return m_value;
    }

    public void setValue(Object value) {
        m_value = value;
    }

    public int toInteger() {
        return m_value instanceof Number ? ((Number) m_value).intValue() : Integer.parseInt(String.valueOf(m_value).trim());
    }

    public long toLong() {
        return m_value instanceof Number ? ((Number) m_value).longValue() : Long.parseLong(String.valueOf(m_value).trim());
    }

    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
