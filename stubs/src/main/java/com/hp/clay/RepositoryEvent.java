// Stand-in for the host platform's class.
package com.hp.clay;

import java.util.EventObject;

/** A change of the model repository: what happened to which object. */
public class RepositoryEvent extends EventObject {
    public static final int OBJECT_ADDED = 1;
    public static final int OBJECT_UPDATED = 2;
    public static final int OBJECT_DELETED = 3;

    private final int m_type;

    private final java.util.List<String> m_changedFields;

    public RepositoryEvent(StorableObject source, int type) {
        super(source);
        m_type = type;
        m_changedFields = source.getChangedFields();
    }

    /** The names of the fields an update changed, or null when the object does not tell. */
    public java.util.List<String> getChangedFields() {
        return m_changedFields;
    }

    /** What identifies the object in the repository. */
    public Descriptor getDescriptor() {
        return new Descriptor(getObject().getDbid());
    }

    /** The identity of an object of the repository. */
    public static class Descriptor {
        private final Dbid m_dbid;

        public Descriptor(Dbid dbid) {
            m_dbid = dbid;
        }

        public Dbid getDbid() {
            return m_dbid;
        }
    }

    public int getType() {
        return m_type;
    }

    public StorableObject getObject() {
        return (StorableObject) getSource();
    }
}
