// Stand-in for the host platform's class.
package com.hp.clay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Walks over a set of stored objects. */
public class StorableIterator<E> implements Iterator<E> {
    private final List<E> m_objects;
    private int m_next;

    public StorableIterator(Collection<? extends E> objects) {
        m_objects = new ArrayList<E>(objects);
    }

    public int size() {
        return m_objects.size();
    }

    public boolean hasNext() {
        return m_next < m_objects.size();
    }

    public E next() {
        return m_objects.get(m_next++);
    }

    public void close() {
        m_next = m_objects.size();
    }
}
