package com.hp.nis.evtbrowser.aggregation.defaultfilters;

import com.hp.nis.evtbrowser.aggregation.AggregationEventFilterEntry;
import com.hp.nis.evtbrowser.common.EventColumn;

/**
 * Default implementation of Grouping filter for Network Events.
 * 
 * 
 */
public class NetworkEventAggregationFilter implements AggregationEventFilterEntry
{
	/** Filter Menu Item Display Name. */
	private String filterDispName;
	
	/** Event Column Selected for the Grouping filter. */
	private EventColumn filterGroupCol;
	
	/**
	 * Constructor for the Filter Item.
	 * @param dispName - Display Name of the Filter Item
	 * @param groupColumn - EventColumn Selected for the Filter Item
	 */
	public NetworkEventAggregationFilter(String dispName, EventColumn groupColumn)
	{
		// Null arguments are accepted here; AggregationEventFilterManager rejects null display
		// names and columns at registration.
		this.filterDispName = dispName;
		this.filterGroupCol = groupColumn;
	}
	
	@Override
	public String getAggEventFilterDisplayName()
	{
		return this.filterDispName;
	
	}
	
	@Override
	/**
	 * {@inheritDoc}
	 */
	public EventColumn getAggEventFilterGroupColumn()
	{
		return filterGroupCol;
	}

	@Override
	/** Not used as this is default Grouping Filter. */
	public String getAggEventFilterWhereString() 
	{
		// Returning null means this default grouping filter adds no where clause.
		return null;
	}
}
