// Stand-in for the host platform's class.
package com.hp.phluid;

/** Hears a nav object being selected. */
public interface NavObjectSelectionListener {
    void valueChanged(NavObjectSelectionEvent e);
}
