// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

/** Hears the changes of a summary model. */
public interface SummaryModelListener<C> {
    void summaryModelChanged(SummaryModelEvent<C> e);
}
