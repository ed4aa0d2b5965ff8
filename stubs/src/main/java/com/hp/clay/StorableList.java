// Stand-in for the host platform's class.
package com.hp.clay;

import java.util.Collection;
import java.util.Vector;

/** A list of stored objects. */
public class StorableList<E> extends Vector<E> {
    public StorableList() {
    }

    public StorableList(Collection<? extends E> c) {
        super(c);
    }
}
