// Stand-in for the host platform's class.
package com.hp.clay;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** Stored objects by their Dbid. */
public class StorableMap extends LinkedHashMap<Dbid, StorableObject> {
    /** Walks over the objects. */
    public Iterator iterator() {
        return values().iterator();
    }
}
