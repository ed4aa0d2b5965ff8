// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import com.hp.nis.gui.filtering.model.Filter;

/** The condition a filter puts on one table column; none while the filter passes everything. */
public abstract class FilterSqlFragment extends SqlFragment {
    private final Filter m_filter;

    protected FilterSqlFragment(Filter filter) {
        m_filter = filter;
    }

    public Filter getFilter() {
        return m_filter;
    }

    protected abstract String getTableColumnName();

    @Override
    public boolean useParameters() {
        return true;
    }

    @Override
    public boolean isPassThrough() {
        return m_filter.isPassThrough();
    }

    /** "col in (?,?)" (or the quoted values when parameters are not used). */
    protected String inClause(java.util.List<Object> values) {
        StringBuilder sb = new StringBuilder(getTableColumnName()).append(" in (");
        for (int i = 0; i < values.size(); i++) {
            sb.append(i > 0 ? "," : "").append(useParameters() ? "?" : literal(values.get(i)));
        }
        return sb.append(")").toString();
    }

    static String literal(Object v) {
        return v instanceof Number ? v.toString() : "'" + String.valueOf(v).replace("'", "''") + "'";
    }
}
