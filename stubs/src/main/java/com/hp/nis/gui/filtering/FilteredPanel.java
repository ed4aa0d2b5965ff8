// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering;

import com.hp.nis.gui.filtering.model.AbstractFilterEventHandler;
import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.model.sql.SqlFragment;
import com.hp.nis.gui.filtering.widget.FilterStrip;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel with a filter strip on top: initPanel builds the filters (createFilters) and their
 * widgets; panelShown filters the data a first time; a filter change filters it again.
 */
public abstract class FilteredPanel extends JPanel {
    protected List<Filter> filters = new ArrayList<Filter>();
    protected List<SqlFragment> sqlFragments = new ArrayList<SqlFragment>();
    protected AbstractFilterEventHandler fHandler = new AbstractFilterEventHandler() {
        protected void refilterData() {
            dataNeedsRefiltering();
        }
    };
    private boolean m_initialized;

    public FilteredPanel() {
        super(new BorderLayout());
    }

    protected abstract void createFilters();

    protected abstract void dataNeedsRefiltering();

    protected String getHelpContextID() {
        return null;
    }

    public void initPanel() {
        if (!m_initialized) {
            m_initialized = true;
            createFilters();
            add(new FilterStrip(filters, null), BorderLayout.NORTH);
            revalidate();
        }
    }

    public void panelShown() {
        fHandler.fireEvent();
    }

    public void destroy() {
        removeAll();
    }
}
