// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.Component;

/** Selects nav objects in a window and tells the selection listeners. */
public interface NavSelector {
    NavObject getSelectedNavObject();

    /** The nav container (context) the selection was made in. */
    NavContainer getSelectedContext();

    void fireNavObjectSelection(NavObject no, String context, Component source, boolean newWin);

    void addNavObjectSelectionListener(NavObjectSelectionListener l);

    void removeNavObjectSelectionListener(NavObjectSelectionListener l);

    /** Selects the event's nav object (and shows the tab it names, where the selector can). */
    default void fireNavObjectSelection(NavObjectSelectionEvent e) {
        fireNavObjectSelection(e.getNavObject(), e.getContext(),
                e.getSource() instanceof Component ? (Component) e.getSource() : null, e.isNewWindow());
    }
}
