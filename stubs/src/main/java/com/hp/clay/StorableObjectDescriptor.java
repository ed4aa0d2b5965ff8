// Stand-in for the host platform's class.
package com.hp.clay;

/** Names one stored object (by its dbid), e.g. to listen to its changes alone. */
public class StorableObjectDescriptor {
    private final Dbid m_dbid;

    public StorableObjectDescriptor(StorableObject o) {
        m_dbid = o.getDbid();
    }

    public Dbid getDbid() {
        return m_dbid;
    }
}
