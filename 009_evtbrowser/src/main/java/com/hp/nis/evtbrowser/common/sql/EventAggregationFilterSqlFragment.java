/*
 * Turns the single selected aggregation choice into the SQL pieces of a grouped event query. The
 * constructor indexes entries by display name, and every generator and getter looks up the list
 * filter's current selection again on each call, so all pieces follow whatever is selected at that
 * moment. The select, group-by and count strings are all built from the chosen entry's group
 * column, while the where text comes straight from the entry.
 */
package com.hp.nis.evtbrowser.common.sql;

import com.hp.nis.evtbrowser.aggregation.AggregationEventFilterEntry;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.filtering.model.ListFilter;
import com.hp.nis.gui.filtering.model.ListSingleFilter;
import com.hp.nis.gui.filtering.model.sql.ListFilterSqlFragment;

import java.util.HashMap;
import java.util.List;

public class EventAggregationFilterSqlFragment extends ListFilterSqlFragment
{
    private static final String SELECT = "select ";
    private static final String SELECT_SQL_START = " as Source, count(";
    private static final String SELECT_SQL_END = ") as NumberOfEvents, max(createdTime) as MostRecent, type, agentAddress from ";
    private static final String GROUP_BY = " group by ";
    private static final String COUNT_DISTINCT_START = "select count(distinct ";
    private static final String COUNT_DISTINCT_END = ") from ";
    private HashMap<String, AggregationEventFilterEntry> entryMap = new HashMap<String, AggregationEventFilterEntry>();

    public EventAggregationFilterSqlFragment(ListFilter filter, List<AggregationEventFilterEntry> entries)
    {
        super(filter);
        for(AggregationEventFilterEntry aggFilterEntry: entries)
        {
            String dispName = aggFilterEntry.getAggEventFilterDisplayName();
            // A later entry with the same display name replaces an earlier one in the map.
            entryMap.put(dispName, aggFilterEntry);
        }
    }

    public boolean useParameters()
    {
        return false;
    }
    public String getWhereFragment()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AggregationEventFilterEntry entry = entryMap.get(selected);
        return entry.getAggEventFilterWhereString();
    }

    protected String getTableColumnName()
    {
        return null;
    }

    protected Object getDataValue(String s)
    {
        return null;
    }

    /**
     * For a group column whose database name is X, the result is "select X as Source, count(X) as
     * NumberOfEvents, max(createdTime) as MostRecent, type, agentAddress from ", so the caller
     * must append the table name and any where clause.
     */
    public String generateSelectString()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AggregationEventFilterEntry entry = entryMap.get(selected);
        EventColumn groupCol = entry.getAggEventFilterGroupColumn();

        StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append(SELECT);
        selectBuilder.append(groupCol.getDatabaseCol());
        selectBuilder.append(SELECT_SQL_START);
        selectBuilder.append(groupCol.getDatabaseCol());
        selectBuilder.append(SELECT_SQL_END);

        return selectBuilder.toString();
    }

    /**
     * The leading space lets the result be appended directly after the where text, giving for
     * column X " group by X".
     */
    public String generateGroupString()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AggregationEventFilterEntry entry = entryMap.get(selected);
        EventColumn groupCol = entry.getAggEventFilterGroupColumn();

        StringBuilder groupBuilder = new StringBuilder();
        groupBuilder.append(GROUP_BY);
        groupBuilder.append(groupCol.getDatabaseCol());
        return groupBuilder.toString();
    }

    /**
     * Gives "select count(distinct X) from " for group column X; like the select string it ends in
     * "from " and needs the table appended.
     */
    public String generateCountSelectString()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AggregationEventFilterEntry entry = entryMap.get(selected);
        EventColumn groupCol = entry.getAggEventFilterGroupColumn();

        StringBuilder countSelectBuilder = new StringBuilder();
        countSelectBuilder.append(COUNT_DISTINCT_START);
        countSelectBuilder.append(groupCol.getDatabaseCol());
        countSelectBuilder.append(COUNT_DISTINCT_END);

        return countSelectBuilder.toString();
    }

    /**
     * Returns the same group column the SQL strings use, so callers can tell which column the
     * aggregate rows are keyed on.
     */
    public EventColumn getActiveEventColumn()
    {
        String selected = ((ListSingleFilter)this.getFilter()).getSelectedItem();
        AggregationEventFilterEntry entry = entryMap.get(selected);
        return entry.getAggEventFilterGroupColumn();
    }
}
