// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

import javax.swing.JDialog;

/** The configuration window the pages are shown in. */
public interface ConfigIF {
    JDialog getConfigDialog();

    /** Tells the window that a page's content changed. */
    void contentChanged(ConfigNavObject page);
}
