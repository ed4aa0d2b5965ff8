package com.hp.nis.evtbrowser.common;

import java.util.HashSet;

/**
 * Interface for Advanced custom filters for the Event Browser.
 * 
 * 
 */
public interface AdvanceEventFilterEntry
{
    /**
     * Each type keys a separate filter list in AdvanceEventFilterManager and prefixes the name
     * used for its uniqueness check.
     */
    public static enum TypeData
   	{
    	NETWORK, 
    	SYSLOG, 
    	IDM
	   };
	    
    /**
     * Get the Display Name for the filter that is added as a Menu Item.
     *
     * @return display name of the filter
     */
    public abstract String getAdvanceEventFilterDisplayName();

    /**
     * Get the String that is directly added to the PreparedStatement String as
     * Where clause
     *
     * @return sql query string for filters where clause
     */
    public abstract String getSqlQueryString();

    /**
     * Get Data Type (Network, Syslog or IDM) for this filter so that it can be
     * added accordingly.
     *
     * @return TypeData NETWORK, SYSLOG or IDM
     */
    public abstract TypeData getDataType();
    
    /**
     * 
     * @return - List of extra Columns to display along with a Filter 
     */
    public HashSet<EventColumn> getColumnsToShow();
}
