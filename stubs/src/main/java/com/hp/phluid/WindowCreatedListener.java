// Stand-in for the host platform's class.
package com.hp.phluid;

/** Hears a window of the user interface being created. */
public interface WindowCreatedListener {
    void windowCreated(boolean mainWindow);
}
