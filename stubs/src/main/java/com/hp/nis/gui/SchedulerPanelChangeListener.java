// Stand-in for the host platform's class.
package com.hp.nis.gui;

/** Told when the user changes a field of a SchedulerPanel. */
public interface SchedulerPanelChangeListener {
    void panelChanged(int panelSection, int field);
}
