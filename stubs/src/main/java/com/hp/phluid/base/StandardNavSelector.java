// Stand-in for the host platform's class.
package com.hp.phluid.base;

import com.hp.phluid.NavContainer;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** Keeps the selected nav object of a nav container and tells the selection listeners. */
public class StandardNavSelector implements NavSelector {
    private NavContainer m_navContainer;
    private final List<NavObjectSelectionListener> m_listeners = new ArrayList<NavObjectSelectionListener>();
    private NavObject m_selected;
    private String m_selectedContext;

    public StandardNavSelector(NavContainer navContainer) {
        m_navContainer = navContainer;
    }

    public NavContainer getNavContainer() {
        return m_navContainer;
    }

    protected void setNavContainer(NavContainer navContainer) {
        m_navContainer = navContainer;
    }

    public NavObject getSelectedNavObject() {
        return m_selected;
    }

    /** The nav container (context) the selection was made in. */
    public NavContainer getSelectedContext() {
        return m_navContainer;
    }

    /** The name of the context the selection was made in. */
    public String getSelectedContextName() {
        return m_selectedContext;
    }

    public void fireNavObjectSelection(NavObject no, String context, Component source, boolean newWin) {
        m_selected = no;
        m_selectedContext = context;
        NavObjectSelectionEvent e = new NavObjectSelectionEvent(source != null ? source : this, no, context);
        List<NavObjectSelectionListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<NavObjectSelectionListener>(m_listeners);
        }
        for (NavObjectSelectionListener l : listeners) {
            l.valueChanged(e);
        }
    }

    public synchronized void addNavObjectSelectionListener(NavObjectSelectionListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    public synchronized void removeNavObjectSelectionListener(NavObjectSelectionListener l) {
        m_listeners.remove(l);
    }

    private boolean m_newWindowItem = true;

    /** Whether nav objects may be opened in a new window from this selector. */
    public void enableNewWindowItem(boolean enable) {
        m_newWindowItem = enable;
    }

    public boolean isNewWindowItemEnabled() {
        return m_newWindowItem;
    }
}
