// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.phluid.BaseUI;

/** The client application: asked to exit, it closes the main window and ends the program. */
public class AppController {
    private final BaseUI m_base;

    public AppController(BaseUI base) {
        m_base = base;
    }

    public void appExitRequest() {
        if (m_base != null) {
            m_base.getAppWin().dispose();
        }
        System.exit(0);
    }
}
