// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.phluid.Config;

import javax.swing.JToolBar;

/** A toolbar with settings. */
public class NmToolBar extends JToolBar {
    private final Config m_config;

    public NmToolBar(Config config) {
        m_config = config;
    }

    public Config getConfig() {
        return m_config;
    }

    /** Actions added to the toolbar show as toolbar buttons. */
    @Override
    protected javax.swing.JButton createActionComponent(javax.swing.Action a) {
        return new NmToolBarButton(a);
    }
}
