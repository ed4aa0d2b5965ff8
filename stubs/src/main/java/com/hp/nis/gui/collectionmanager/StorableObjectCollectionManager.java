// Stand-in for the host platform's class.
package com.hp.nis.gui.collectionmanager;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;

/**
 * Keeps a live list of the stored objects of one class that are relevant: filled at initialize,
 * then kept up to date from the model events (added, updated, deleted).
 */
public abstract class StorableObjectCollectionManager<T extends StorableObject> {
    private final Class<T> m_class;
    private final boolean m_uiThread;
    private final EventList<T> m_source = new BasicEventList<T>();
    private boolean m_initialized;

    private final ModelEventAdapter m_listener = new ModelEventAdapter() {
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
            changed(object, false);
        }

        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            changed(object, false);
        }

        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            changed(object, true);
        }
    };

    protected StorableObjectCollectionManager(Class<T> c) {
        this(c, true);
    }

    /** The list follows the model on the UI thread when the flag is set. */
    protected StorableObjectCollectionManager(Class<T> c, boolean uiThread) {
        m_class = c;
        m_uiThread = uiThread;
    }

    /** Fills the list with the relevant stored objects and starts following the model. */
    public synchronized void initialize() {
        if (m_initialized) {
            return;
        }
        m_initialized = true;
        ModelEventDispatcher.addListener(m_uiThread, m_listener, m_class);
        m_source.getReadWriteLock().writeLock().lock();
        try {
            for (Object o : StorableObject.loadAll(m_class)) {
                T t = m_class.cast(o);
                if (isRelevant(t)) {
                    m_source.add(t);
                }
            }
        } finally {
            m_source.getReadWriteLock().writeLock().unlock();
        }
    }

    public void shutdown() {
        ModelEventDispatcher.removeListener(m_listener, m_class);
    }

    private void changed(StorableObject object, boolean deleted) {
        if (!m_class.isInstance(object)) {
            return;
        }
        T t = m_class.cast(object);
        m_source.getReadWriteLock().writeLock().lock();
        try {
            int i = indexOf(t);
            if (deleted || !isRelevant(t)) {
                if (i >= 0) {
                    m_source.remove(i);
                }
            } else if (i >= 0) {
                m_source.set(i, t);
            } else {
                m_source.add(t);
            }
        } finally {
            m_source.getReadWriteLock().writeLock().unlock();
        }
    }

    private int indexOf(T t) {
        for (int i = 0; i < m_source.size(); i++) {
            if (m_source.get(i).getDbid().equals(t.getDbid())) {
                return i;
            }
        }
        return -1;
    }

    /** The live list of relevant objects. */
    public EventList<T> getSourceList() {
        return m_source;
    }

    /** A live list of the relevant objects the matcher accepts. */
    public FilterList<T> getFilteredList(Matcher<T> matcher) {
        m_source.getReadWriteLock().readLock().lock();
        try {
            return new FilterList<T>(m_source, matcher);
        } finally {
            m_source.getReadWriteLock().readLock().unlock();
        }
    }

    /** Whether the object belongs in the list. */
    protected boolean isRelevant(T object) {
        return true;
    }

    /** Shortest time between two list updates, in milliseconds. */
    protected long getMinWaitPeriod() {
        return 0L;
    }

    /** Longest time an update may be held back, in milliseconds. */
    protected long getMaxWaitPeriod() {
        return 0L;
    }
}
