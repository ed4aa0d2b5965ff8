// Stand-in for the host platform's class.
package com.hp.nis.util.glazedlists;

import ca.odell.glazedlists.AbstractEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sorts the elements of a source list into buckets: element i of this list holds the source
 * elements the matcher puts in bucket i (an element may be in several buckets). A bucket whose
 * contents change is updated when the source changes.
 */
public class BucketList<E, B> extends AbstractEventList<List<E>> {

    /** Decides whether an element belongs in a bucket. */
    public interface BucketMatcher<E, B> {
        boolean matches(E element, B bucket);
    }

    private final EventList<E> m_source;
    private final BucketMatcher<E, B> m_matcher;
    private final List<B> m_buckets = new ArrayList<B>();
    private final List<List<E>> m_lists = new ArrayList<List<E>>();
    private final ListEventListener<E> m_sourceListener = new ListEventListener<E>() {
        public void listChanged(ListEvent<E> e) {
            refill();
        }
    };

    public BucketList(EventList<E> source, Collection<B> buckets, BucketMatcher<E, B> matcher) {
        super(source.getPublisher());
        readWriteLock = source.getReadWriteLock();
        m_source = source;
        m_matcher = matcher;
        addBuckets(buckets);
        source.addListEventListener(m_sourceListener);
    }

    public BucketMatcher<E, B> getBucketMatcher() {
        return m_matcher;
    }

    private List<E> collect(B bucket) {
        List<E> l = new ArrayList<E>();
        m_source.getReadWriteLock().readLock().lock();
        try {
            for (E e : m_source) {
                if (m_matcher.matches(e, bucket)) {
                    l.add(e);
                }
            }
        } finally {
            m_source.getReadWriteLock().readLock().unlock();
        }
        return l;
    }

    public synchronized int size() {
        return m_lists.size();
    }

    public synchronized List<E> get(int index) {
        return m_lists.get(index);
    }

    /** Works out each bucket's elements anew; a bucket that changed is updated. */
    private synchronized void refill() {
        updates.beginEvent(true);
        for (int i = 0; i < m_buckets.size(); i++) {
            List<E> now = collect(m_buckets.get(i));
            List<E> old = m_lists.get(i);
            if (!now.equals(old)) {
                m_lists.set(i, now);
                updates.elementUpdated(i, old, now);
            }
        }
        updates.commitEvent();
    }

    public synchronized void addBuckets(Collection<B> buckets) {
        updates.beginEvent(true);
        for (B b : buckets) {
            if (!m_buckets.contains(b)) {
                List<E> l = collect(b);
                m_buckets.add(b);
                m_lists.add(l);
                updates.elementInserted(m_lists.size() - 1, l);
            }
        }
        updates.commitEvent();
    }

    public synchronized void removeBucket(B bucket) {
        int i = m_buckets.indexOf(bucket);
        if (i >= 0) {
            m_buckets.remove(i);
            List<E> old = m_lists.remove(i);
            updates.beginEvent(true);
            updates.elementDeleted(i, old);
            updates.commitEvent();
        }
    }

    /** The elements in the bucket, or null when there is no such bucket. */
    public synchronized List<E> getList(B bucket) {
        int i = m_buckets.indexOf(bucket);
        return i < 0 ? null : m_lists.get(i);
    }

    public synchronized List<B> getAllBuckets() {
        return new ArrayList<B>(m_buckets);
    }

    public void dispose() {
        m_source.removeListEventListener(m_sourceListener);
    }
}
