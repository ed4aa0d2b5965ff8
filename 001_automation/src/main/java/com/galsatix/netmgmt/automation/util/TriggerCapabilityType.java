package com.galsatix.netmgmt.automation.util;

import java.io.Serializable;

/**
 * What the server tells clients about one registered trigger capability: its type id and name
 * and the component that contributed it. Two types are equal when their type ids are equal.
 */
public class TriggerCapabilityType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int m_typeUid;
    private final String m_typeName;
    private final String m_contributorName;

    public TriggerCapabilityType(int typeUid, String typeName, String contributorName) {
        m_typeUid = typeUid;
        m_typeName = typeName;
        m_contributorName = contributorName;
    }

    public int getTypeUid() {
        return m_typeUid;
    }

    public String getTypeName() {
        return m_typeName;
    }

    public String getContributorComponentName() {
        return m_contributorName;
    }

    /**
     * Equality and hash use only the type id. Two entries with the same id but different names or
     * contributors count as one in sets and maps.
     */
    public boolean equals(Object o) {
        return o instanceof TriggerCapabilityType && ((TriggerCapabilityType) o).m_typeUid == m_typeUid;
    }

    public int hashCode() {
        return m_typeUid;
    }

    /**
     * The bare name, which is null if the type was built with a null name.
     */
    public String toString() {
        return m_typeName;
    }
}
