// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import java.util.EventObject;

/** A change of a summary model: its type, and the child and index it concerns, if any. */
public class SummaryModelEvent<C> extends EventObject {
    private final SummaryModelEventType m_type;
    private final C m_child;
    private final int m_index;

    public SummaryModelEvent(SummaryModel<?, C> source, SummaryModelEventType type, C child, int index) {
        super(source);
        m_type = type;
        m_child = child;
        m_index = index;
    }

    public SummaryModelEventType getType() { return m_type; }
    public C getChild() { return m_child; }
    public int getIndex() { return m_index; }
}
