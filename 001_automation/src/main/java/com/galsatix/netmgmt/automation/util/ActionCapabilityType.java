package com.galsatix.netmgmt.automation.util;

import java.io.Serializable;

/**
 * What the server tells clients about one registered action capability: its type id and name,
 * the component that contributed it, and whether it needs targets and can roll back.
 * Two types are equal when their type ids are equal.
 */
public class ActionCapabilityType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int m_typeUid;
    private final String m_typeName;
    private final String m_contributorName;
    private final boolean m_requiresTargets;
    private final int m_executionPriority;

    public ActionCapabilityType(int typeUid, String typeName, String contributorName,
            boolean requiresTargets, int executionPriority) {
        m_typeUid = typeUid;
        m_typeName = typeName;
        m_contributorName = contributorName;
        m_requiresTargets = requiresTargets;
        m_executionPriority = executionPriority;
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

    public boolean requiresTargets() {
        return m_requiresTargets;
    }

    public int getExecutionPriority() {
        return m_executionPriority;
    }

    /**
     * Equality and hash use the type id only, so types with one id but different names are equal
     * and a set keeps only one.
     */
    public boolean equals(Object o) {
        return o instanceof ActionCapabilityType && ((ActionCapabilityType) o).m_typeUid == m_typeUid;
    }

    public int hashCode() {
        return m_typeUid;
    }

    public String toString() {
        return m_typeName;
    }
}
