// Stand-in for the host platform's class.
package com.hp.nis.gui.collectionmanager;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import java.util.Collection;

/** Keeps an event list of the relevant objects, filled in batches by initCollection. */
public abstract class AbstractCollectionManager<E> {
    private final EventList<E> m_list = new BasicEventList<E>();

    public EventList<E> getList() {
        return m_list;
    }

    /** Fills the list. */
    public void initialize() {
        initCollection(m_list);
    }

    public abstract boolean isRelevant(E obj);

    protected abstract void initCollection(Collection<E> list);

    protected abstract long getMinWaitPeriod();

    protected abstract long getMaxWaitPeriod();

    protected abstract int getInitializationAdditionThreshold();

    protected void addObjectsToList(Collection<E> objs) {
        m_list.getReadWriteLock().writeLock().lock();
        try {
            m_list.addAll(objs);
        } finally {
            m_list.getReadWriteLock().writeLock().unlock();
        }
    }

    protected void removeAllObjectFromList() {
        m_list.getReadWriteLock().writeLock().lock();
        try {
            m_list.clear();
        } finally {
            m_list.getReadWriteLock().writeLock().unlock();
        }
    }
}
