// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import java.util.List;

/** The user selected a region of a summary: some children and some series. */
public class SummaryComponentEvent<P, C> {
    /** What the user did. */
    public enum Type {
        regionSelected
    }

    private final SummaryComponent<P, C> m_source;
    private final Type m_type;
    private final Presentation m_presentation;
    private final List<C> m_children;
    private final List<Integer> m_series;

    public SummaryComponentEvent(SummaryComponent<P, C> source, Type type, Presentation presentation,
            List<C> children, List<Integer> series) {
        m_source = source;
        m_type = type;
        m_presentation = presentation;
        m_children = children;
        m_series = series;
    }

    public SummaryComponent<P, C> getSource() { return m_source; }
    public Type getEventType() { return m_type; }
    public Presentation getPresentation() { return m_presentation; }
    /** The children selected; null for all. */
    public List<C> getChildrenAffected() { return m_children; }
    /** The series selected; null for all. */
    public List<Integer> getSeriesIndices() { return m_series; }
}
