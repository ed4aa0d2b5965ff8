// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;

/** A summary component over nav objects, in a context of a nav selector. */
public class NavObjectSummaryComponent extends SummaryComponent<NavObject, NavObject> {
    private final NavSelector m_selector;
    private final String m_context;

    public NavObjectSummaryComponent(NavSelector selector, String context) {
        m_selector = selector;
        m_context = context;
    }

    public NavObjectSummaryComponent(SummaryModel<NavObject, NavObject> model, NavSelector selector, String context) {
        super(model);
        m_selector = selector;
        m_context = context;
    }

    public NavSelector getSelector() {
        return m_selector;
    }

    public String getContext() {
        return m_context;
    }
}
