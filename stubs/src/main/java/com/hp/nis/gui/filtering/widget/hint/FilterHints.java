// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.widget.hint;

import com.hp.nis.gui.filtering.model.Filter;

import java.awt.GridBagConstraints;

/** Where a filter's widget goes in a filter strip. */
public class FilterHints {
    private final Filter m_filter;
    private final GridBagConstraints m_layout;

    public FilterHints(Filter filter, GridBagConstraints layout) {
        m_filter = filter;
        m_layout = layout;
    }

    public Filter getFilter() {
        return m_filter;
    }

    public GridBagConstraints getLayoutHint() {
        return m_layout;
    }
}
