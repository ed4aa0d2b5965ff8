/*
 * Indexes each advance filter entry by its display name, then builds the where fragment by looking
 * up the list filter's currently selected item and returning that entry's stored SQL query string
 * unchanged.
 */
package com.hp.nis.evtbrowser.common.sql;

import com.hp.nis.evtbrowser.common.AdvanceEventFilterEntry;
import com.hp.nis.gui.filtering.model.ListFilter;
import com.hp.nis.gui.filtering.model.ListSingleFilter;
import com.hp.nis.gui.filtering.model.sql.ListFilterSqlFragment;

import java.util.HashMap;
import java.util.List;

public class EventAdvanceFilterSqlFragment extends ListFilterSqlFragment
{
    private HashMap<String, AdvanceEventFilterEntry> entryMap = new HashMap<String, AdvanceEventFilterEntry>();

    public EventAdvanceFilterSqlFragment(ListFilter filter, List<AdvanceEventFilterEntry> advEntries)
    {
        super(filter);
        for(AdvanceEventFilterEntry advFilEntry:advEntries)
        {
            String dispName = advFilEntry.getAdvanceEventFilterDisplayName();
            // Entries that share a display name overwrite earlier ones, so the last one in the
            // list is what a selection of that name resolves to.
            entryMap.put(dispName, advFilEntry);
        }
    }

    public String getWhereFragment()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AdvanceEventFilterEntry fEntry = entryMap.get(selected);
        return fEntry.getSqlQueryString();
    }

    protected String getTableColumnName()
    {
        return null;
    }

    protected Object getDataValue(String s)
    {
        return null;
    }
}
