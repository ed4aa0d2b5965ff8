// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.Component;

/** Selects nav objects in a window and tells the selection listeners. */
public interface NavSelector {
    NavObject getSelectedNavObject();

    String getSelectedContext();

    void fireNavObjectSelection(NavObject no, String context, Component source, boolean newWin);

    void addNavObjectSelectionListener(NavObjectSelectionListener l);

    void removeNavObjectSelectionListener(NavObjectSelectionListener l);
}
