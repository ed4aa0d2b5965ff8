// Stand-in for the host platform's class.
package com.hp.clay;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An object of the model repository. The repository is kept in memory: store() puts the object
 * under its Dbid, delete() takes it out, load/loadAll find stored objects.
 */
public class StorableObject implements Serializable {
    private static final Map<Dbid, StorableObject> s_repository = new LinkedHashMap<Dbid, StorableObject>();
    private static final AtomicLong s_nextId = new AtomicLong(1);

    private Dbid m_dbid = new Dbid(s_nextId.getAndIncrement());
    private final Map<String, StorableAttribute> m_attributes = new LinkedHashMap<String, StorableAttribute>();

    public Dbid getDbid() {
        return m_dbid;
    }

    public StorableAttribute getAttribute(String name) {
        synchronized (m_attributes) {
            return m_attributes.get(name);
        }
    }

    public void setAttribute(String name, Object value) {
        synchronized (m_attributes) {
            m_attributes.put(name, new StorableAttribute(name, value));
        }
    }

    public void store() {
        synchronized (s_repository) {
            s_repository.put(m_dbid, this);
        }
    }

    public void delete() {
        synchronized (s_repository) {
            s_repository.remove(m_dbid);
        }
    }

    public static StorableObject load(Dbid dbid) {
        synchronized (s_repository) {
            return s_repository.get(dbid);
        }
    }

    /** Every stored object of the named class or of a class under it. */
    public static Vector loadAll(String className) {
        Vector v = new Vector();
        synchronized (s_repository) {
            for (StorableObject so : s_repository.values()) {
                for (Class<?> c = so.getClass(); c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(className)) {
                        v.add(so);
                        break;
                    }
                }
            }
        }
        return v;
    }
}
