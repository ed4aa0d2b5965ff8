// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import com.hp.nis.gui.filtering.model.ListFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** "col in (...)" with the column values of the list items chosen. */
public abstract class ListFilterSqlFragment extends FilterSqlFragment {

    public ListFilterSqlFragment(ListFilter filter) {
        super(filter);
    }

    /** The column value of a chosen item. */
    protected abstract Object getDataValue(String label);

    protected List<Object> values() {
        List<Object> v = new ArrayList<Object>();
        for (String s : ((ListFilter) getFilter()).getSelectedItems()) {
            v.add(getDataValue(s));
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
