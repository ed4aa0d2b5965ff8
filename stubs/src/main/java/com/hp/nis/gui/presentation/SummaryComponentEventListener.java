// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

/** Hears what the user does in a summary component. */
public interface SummaryComponentEventListener<P, C> {
    void summaryEventOccurred(SummaryComponentEvent<P, C> event);
}
