// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import com.hp.nis.gui.filtering.model.EnumFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum condition on a column that may hold values outside the enum: those count as the open
 * constant, so choosing it also matches every value that is not another constant's.
 */
public abstract class OpenEnumFilterSqlFragment extends EnumFilterSqlFragment {
    private final Enum m_open;

    public OpenEnumFilterSqlFragment(EnumFilter filter, Enum openValue) {
        super(filter);
        m_open = openValue;
    }

    private boolean openChosen() {
        return ((EnumFilter) getFilter()).getSelectedItems().contains(m_open);
    }

    private List<Object> known() {
        List<Object> v = new ArrayList<Object>();
        for (Enum e : ((EnumFilter) getFilter()).getChoices()) {
            if (e != m_open) {
                v.add(getDataValue(e));
            }
        }
        return v;
    }

    @Override
    public String getWhereFragment() {
        String in = inClause(values());
        if (!openChosen()) {
            return in;
        }
        return "(" + in + " or not " + inClause(known()) + ")";
    }

    @Override
    public List<Object> getParamList() {
        List<Object> p = new ArrayList<Object>(super.getParamList());
        if (useParameters() && openChosen()) {
            p.addAll(known());
        }
        return p;
    }
}
