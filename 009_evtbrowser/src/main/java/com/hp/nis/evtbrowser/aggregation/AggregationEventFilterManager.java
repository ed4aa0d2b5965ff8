package com.hp.nis.evtbrowser.aggregation;

import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static class to manage the custom group by filters for events.
 *
 * These filters MUST be unique based on display names. All the filters get
 * registered via this class.
 *
 *
 */
public class AggregationEventFilterManager
{

    /**
     * Separates the localized prefix, the display name and the localized suffix in the
     * duplicate-name message.
     */
    private static final String BLK_SPACE = " ";

    private static AggregationEventFilterManager instance;

    // List of custom AggregationEventFilterEntry
    private List<AggregationEventFilterEntry> networkAdvFilterList = new ArrayList<AggregationEventFilterEntry>();
    
    // HashSet of only custom AggregationEventFilterEntry's display Name, for
    // unique check
    private HashSet<String> advFilterDispNameSet = new HashSet<String>();

    private static Resource res = new Resource(
        "com.hp.nis.evtbrowser.aggregation.resource.aggregation");
    
    /**
     * Private constructor for the singleton.
     */
    private AggregationEventFilterManager()
    {
    }

    /**
     * Returns the singleton instance.
     *
     * @return Advance Filter Manager
     */
    public synchronized static AggregationEventFilterManager getInstance()
    {
        // The method is synchronized, so only one instance is ever created even under concurrent
        // first calls.
        if (instance == null)
        {
            instance = new AggregationEventFilterManager();
        }

        return instance;
    }

    /**
     * Disabled cloning of this object.
     *
     * @return nothing, ever
     * @throws CloneNotSupportedException
     *             always
     */
    protected Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * Adds/registers the new custom filter with the display name passed.
     *
     * @param filterEntry
     *            filter/group by item.
     * @throws IllegalArgumentException
     *             exception if the input filter contains duplicate data from
     *             existing ones
     */
    public synchronized void addAggregationEventFilter(
        AggregationEventFilterEntry filterEntry) throws IllegalArgumentException
    {
        // Validation also records the display name in the name set, so it must run before the list
        // add; a rejected entry is never added to the list.
        validateInputParameters(filterEntry);
        networkAdvFilterList.add(filterEntry);
    }

    /**
     * Removes/unregisters the filter passed from the existing list.
     *
     * @param filterEntry
     *            filter/group by item that is removed.
     */
    public synchronized void removeAggregationEventFilter(
        AggregationEventFilterEntry filterEntry)
    {
        networkAdvFilterList.remove(filterEntry);
        // Removing the name frees it for reuse; an entry that was never registered still clears a
        // name held by another entry with the same display name.
        advFilterDispNameSet.remove(filterEntry.getAggEventFilterDisplayName());
    }

    /**
     * Gets a copy of the list of all registered custom filters.
     *
     * @return list of all custom filters registered with this class
     */
    public synchronized List<AggregationEventFilterEntry> getAdvanceEventFilterList()
    {
        // A fresh list is returned so callers can iterate or modify it without holding the lock or
        // changing the registry.
        List<AggregationEventFilterEntry> filterCopyList = new ArrayList<AggregationEventFilterEntry>();

        filterCopyList.addAll(networkAdvFilterList);

        return filterCopyList;
    }

    /**
     * Validates the input parameters.
     *
     * @param entry
     *            custom group by/filter item
     * @throws IllegalArgumentException
     *             if invalid Object is passed for registration
     */
    private void validateInputParameters(
        AggregationEventFilterEntry entry)
        throws IllegalArgumentException
    {
        // Null checks come before the name is reserved, so an entry that fails them leaves the
        // name set unchanged.
        if (entry.getAggEventFilterDisplayName() == null)
        {
        	//The display Name of the filter can't be Null
            throw new IllegalArgumentException(res.getString("NullNameError"));
        }
        if (entry.getAggEventFilterGroupColumn() == null)
        {
        	//The event Column of the filter can't be Null
            throw new IllegalArgumentException(res.getString("NullEventColumnError"));
        }

        String dispName = entry.getAggEventFilterDisplayName();
        // HashSet.add returns false when the name is already present, so this single call both
        // checks uniqueness and reserves the name. The check is case sensitive.
        if (!advFilterDispNameSet.add(dispName))
        {
            StringBuilder dispError = new StringBuilder();
            dispError.append(res.getString("dispName"));
            dispError.append(BLK_SPACE);
            dispError.append(dispName);
            dispError.append(BLK_SPACE);
            dispError.append(res.getString("inuse"));

            throw new IllegalArgumentException(dispError.toString());
        }
    }

}
