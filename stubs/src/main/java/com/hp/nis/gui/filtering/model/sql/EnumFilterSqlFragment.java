// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import com.hp.nis.gui.filtering.model.EnumFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** "col in (...)" with the column values of the enum constants chosen. */
public abstract class EnumFilterSqlFragment extends FilterSqlFragment {

    public EnumFilterSqlFragment(EnumFilter filter) {
        super(filter);
    }

    /** The column value of a constant. */
    protected abstract Object getDataValue(Enum value);

    protected List<Object> values() {
        List<Object> v = new ArrayList<Object>();
        for (Enum e : ((EnumFilter) getFilter()).getSelectedItems()) {
            v.add(getDataValue(e));
        }
        return v;
    }

    public String getWhereFragment() {
        return inClause(values());
    }

    @Override
    public List<Object> getParamList() {
        return useParameters() ? values() : Collections.<Object>emptyList();
    }
}
