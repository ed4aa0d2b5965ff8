package com.hp.nis.evtbrowser.aggregation;

import com.hp.nis.evtbrowser.common.EventColumn;

/**
 * The aggregation event filter entry class.  A particular class
 * will return a DisplayName which will be the name the user
 * actually sees on the drop down list.  When the user selects
 * the particular entry, then we use the WhereString and filter
 * the data accordingly.
 * 
 */
public interface AggregationEventFilterEntry
{
    /**
     * This is the name shown in the drop-down list for this entry.
     */
    public String getAggEventFilterDisplayName();

    /**
     * This SQL fragment is used to filter the data when the entry is chosen.
     */
    public String getAggEventFilterWhereString();

    public EventColumn getAggEventFilterGroupColumn();
}
