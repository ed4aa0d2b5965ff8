// Stand-in for the host platform's class.
package com.hp.clay;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An object of the model repository. The repository is kept in memory: store() puts the object
 * under its Dbid, delete() takes it out for good (as a deleted row, storing the object or a copy
 * of it again changes nothing), load/loadAll find stored objects.
 */
public class StorableObject implements Serializable, Cloneable {
    private static final Map<Dbid, StorableObject> s_repository = new LinkedHashMap<Dbid, StorableObject>();
    private static final AtomicLong s_nextId = new AtomicLong(1);
    private static final Set<Dbid> s_deleted = new HashSet<Dbid>();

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

    /** Sets the attribute's value under its name, replacing one of the same name. */
    public void addAttribute(StorableAttribute a) {
        synchronized (m_attributes) {
            m_attributes.put(a.getName(), a);
        }
    }

    public void setAttribute(String name, Object value) {
        synchronized (m_attributes) {
            m_attributes.put(name, new StorableAttribute(name, value));
        }
    }

    /** The names of the fields set since the last store, or null when the object does not keep them. */
    public java.util.List<String> getChangedFields() {
        return null;
    }

    public void store() {
        boolean added;
        synchronized (s_repository) {
            if (s_deleted.contains(m_dbid)) {
                return;
            }
            added = s_repository.put(m_dbid, this) == null;
        }
        ModelEventDispatcher.fire(this, added ? RepositoryEvent.OBJECT_ADDED : RepositoryEvent.OBJECT_UPDATED);
    }

    public void delete() {
        boolean removed;
        synchronized (s_repository) {
            removed = s_repository.remove(m_dbid) != null;
            if (removed) {
                s_deleted.add(m_dbid);
            }
        }
        if (removed) {
            ModelEventDispatcher.fire(this, RepositoryEvent.OBJECT_DELETED);
        }
    }

    /** The stored object of that dbid when it is of the class, else null. */
    public static <T> T load(Dbid dbid, Class<T> c) {
        StorableObject so = load(dbid);
        return c.isInstance(so) ? c.cast(so) : null;
    }

    public static StorableObject load(Dbid dbid) {
        synchronized (s_repository) {
            return s_repository.get(dbid);
        }
    }

    /** Walks over every stored object of the class or of a class under it. */
    public static StorableIterator loadAllIterator(Class<?> c) {
        return new StorableIterator(loadAll(c.getName()));
    }

    /** Every stored object of the class or of a class under it. */
    public static <T> Vector<T> loadAll(Class<T> c) {
        return loadAll(c.getName());
    }

    /** Every stored object of the named class or of a class under it. */
    public static Vector loadAll(String className) {
        try {
            Class.forName(className); // a model class may fill the repository when it is loaded
        } catch (ClassNotFoundException e) {
            return new Vector();
        }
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

    /** Reads the object's attributes anew from the repository (kept in memory: nothing to read). */
    public void flushAttributes() {
    }

    /** Reads the object anew from the repository (kept in memory: it is up to date). */
    public void load() {
    }

    /** A copy of the object with the same dbid (storing it replaces the original). */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
