// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.JComponent;

/** One contribution shown on a content page (such as the Dashboard) of a nav object. */
public interface ContentPanel {
    /** Builds the component; called before init. */
    JComponent getComponent();

    void init();

    void shown();

    void hidden();

    void abandoned();

    void destroy();

    void newUser();

    void modelChanged();

    boolean showTitle();
}
