// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.EventObject;

/** A nav object was selected in a context. */
public class NavObjectSelectionEvent extends EventObject {
    private final NavObject m_navObject;
    private final String m_context;

    public NavObjectSelectionEvent(Object source, NavObject no, String context) {
        this(source, no, context, false);
    }

    private final boolean m_newWindow;
    private String m_selectedTab;

    /** A selection of the nav object in the context, in a new window when newWindow. */
    public NavObjectSelectionEvent(Object source, NavObject no, String context, boolean newWindow) {
        super(source);
        m_navObject = no;
        m_context = context;
        m_newWindow = newWindow;
    }

    public boolean isNewWindow() {
        return m_newWindow;
    }

    /** The name of the view panel tab to show for the selection (null: the first). */
    public void setSelectedTab(String tab) {
        m_selectedTab = tab;
    }

    public String getSelectedTab() {
        return m_selectedTab;
    }

    public NavObject getNavObject() {
        return m_navObject;
    }

    public String getContext() {
        return m_context;
    }
}
