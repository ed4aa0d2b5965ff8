// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import java.util.ArrayList;
import java.util.List;

/** A condition given as SQL text and its parameter values. */
public class SimpleSqlFragment extends SqlFragment {
    private final String m_where;
    private final List<Object> m_params;

    public SimpleSqlFragment(String where, List<Object> params) {
        m_where = where;
        m_params = params == null ? new ArrayList<Object>() : new ArrayList<Object>(params);
    }

    public String getWhereFragment() {
        return m_where;
    }

    @Override
    public List<Object> getParamList() {
        return m_params;
    }

    @Override
    public boolean useParameters() {
        return !m_params.isEmpty();
    }
}
