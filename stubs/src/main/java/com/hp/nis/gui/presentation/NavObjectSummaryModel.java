// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import com.hp.phluid.NavObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A summary model whose parent and children are nav objects. */
public abstract class NavObjectSummaryModel implements SummaryModel<NavObject, NavObject> {
    private final List<SummaryModelListener<NavObject>> m_listeners = new CopyOnWriteArrayList<SummaryModelListener<NavObject>>();

    public String getChildName(NavObject child) {
        return child == null ? "" : child.getName();
    }

    public String getPresentationLabel(String presentationName) {
        return presentationName;
    }

    public void addSummaryModelListener(SummaryModelListener<NavObject> l) {
        m_listeners.add(l);
    }

    public void removeSummaryModelListener(SummaryModelListener<NavObject> l) {
        m_listeners.remove(l);
    }

    public void fireSummaryModelChangedEvent(SummaryModelEvent<NavObject> e) {
        for (SummaryModelListener<NavObject> l : m_listeners) {
            l.summaryModelChanged(e);
        }
    }

    public void destroy() {
        m_listeners.clear();
    }
}
