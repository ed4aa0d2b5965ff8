// Stand-in for the host platform's class.
package com.hp.clay;

import java.io.Serializable;

/** The id of a stored object. */
public class Dbid implements Serializable, Comparable<Dbid> {
    private final long m_id;

    public Dbid(long id) {
        m_id = id;
    }

    /** The dbid written as text (its number). */
    public Dbid(String id) {
        this(Long.parseLong(id.trim()));
    }

    public long longValue() {
        return m_id;
    }

    public long toLong() {
        return m_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dbid && ((Dbid) o).m_id == m_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_id);
    }

    public int compareTo(Dbid o) {
        return Long.compare(m_id, o.m_id);
    }

    @Override
    public String toString() {
        return String.valueOf(m_id);
    }
}
