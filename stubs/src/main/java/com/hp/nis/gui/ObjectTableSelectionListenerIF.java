// Stand-in for the host platform's class.
package com.hp.nis.gui;

/** Hears the rows selected in an object table nav object's table change. */
public interface ObjectTableSelectionListenerIF {
    void selectionChanged(ObjectTableNavObject no, int cloneID, int num);
}
