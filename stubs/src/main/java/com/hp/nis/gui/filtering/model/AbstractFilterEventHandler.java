// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

/** Told when a filter changes: the data shown must be filtered again. */
public abstract class AbstractFilterEventHandler {
    protected abstract void refilterData();

    public void fireEvent() {
        refilterData();
    }
}
