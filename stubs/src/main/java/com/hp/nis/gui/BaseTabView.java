// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A tab of the view panel; a window may show clones of it, told apart by their clone id. */
public abstract class BaseTabView extends JPanel {
    private final int m_cloneID;

    public BaseTabView(int cloneID) {
        super(new BorderLayout());
        m_cloneID = cloneID;
    }

    public int getCloneID() {
        return m_cloneID;
    }

    public abstract String getTabName();

    /** A copy of this tab for another window. */
    public abstract BaseTabView cloneTabView(int cloneID);

    /** Builds the tab's content; called once, before the tab is first shown. */
    protected abstract void initTab();

    /** The help topic of the tab; none unless the tab names one. */
    protected String getHelpContextID() {
        return null;
    }

    /** Releases what the tab holds when it goes away. */
    public void destroy() {
        removeAll();
    }
}
