// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import javax.swing.JPanel;

/** One way of showing a summary (a table, a chart ...). */
public abstract class Presentation extends JPanel {
    /** Releases what the presentation holds. */
    public void destroy() {
        removeAll();
    }
}
