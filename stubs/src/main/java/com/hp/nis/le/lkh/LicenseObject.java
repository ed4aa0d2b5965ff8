// Stand-in for the host platform's class.
package com.hp.nis.le.lkh;

import java.io.Serializable;

/** One licence of a feature: its component, metric and compliance level (0: not licensed). */
public class LicenseObject implements Serializable {
    private final String m_componentId;
    private final float m_complianceLevel;
    private final int m_metricId;
    private final int m_metricValue;
    private final boolean m_base;

    public LicenseObject(String componentId, float complianceLevel, int metricId, int metricValue, boolean base) {
        m_componentId = componentId;
        m_complianceLevel = complianceLevel;
        m_metricId = metricId;
        m_metricValue = metricValue;
        m_base = base;
    }

    public String getComponentId() { return m_componentId; }
    public float getComplianceLevel() { return m_complianceLevel; }
    public int getMetricId() { return m_metricId; }
    public int getMetricValue() { return m_metricValue; }
    public boolean isBase() { return m_base; }

    @Override
    public String toString() {
        return m_componentId + " compliance " + m_complianceLevel;
    }
}
