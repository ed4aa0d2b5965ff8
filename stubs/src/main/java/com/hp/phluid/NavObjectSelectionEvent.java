// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.EventObject;

/** A nav object was selected in a context. */
public class NavObjectSelectionEvent extends EventObject {
    private final NavObject m_navObject;
    private final String m_context;

    public NavObjectSelectionEvent(Object source, NavObject no, String context) {
        super(source);
        m_navObject = no;
        m_context = context;
    }

    public NavObject getNavObject() {
        return m_navObject;
    }

    public String getContext() {
        return m_context;
    }
}
