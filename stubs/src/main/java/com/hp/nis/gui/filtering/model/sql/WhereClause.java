// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the conditions of fragments into "where (a) and (b) ...", skipping fragments that pass
 * everything or have no text, with the parameter values in the same order; no condition gives "".
 */
public class WhereClause {
    private final String m_where;
    private final List<Object> m_params = new ArrayList<Object>();

    public WhereClause(List<SqlFragment> fragments) {
        StringBuilder sb = new StringBuilder();
        for (SqlFragment f : fragments) {
            if (f == null || f.isPassThrough()) {
                continue;
            }
            String w = f.getWhereFragment();
            if (w == null || w.trim().isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? "where (" : " and (").append(w).append(")");
            if (f.useParameters()) {
                m_params.addAll(f.getParamList());
            }
        }
        m_where = sb.toString();
    }

    public String getWhereString() {
        return m_where;
    }

    public List<Object> getParamList() {
        return m_params;
    }
}
