package com.hp.nis.evtbrowser.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static class to manage the advanced filters for the different kinds of
 * Events.
 *
 * These filters MUST be unique based on display names. All the filters get
 * registered via this class.
 *
 *
 */

public final class AdvanceEventFilterManager
{
    private static AdvanceEventFilterManager instance;

    // Lists of custom AdvanceEventFilterEntry
    private List<AdvanceEventFilterEntry> networkAdvFilterList = new ArrayList<AdvanceEventFilterEntry>();
    private List<AdvanceEventFilterEntry> syslogAdvFilterList = new ArrayList<AdvanceEventFilterEntry>();
    private List<AdvanceEventFilterEntry> idmAdvFilterList = new ArrayList<AdvanceEventFilterEntry>();

    // HashSet of only custom AdvanceEventFilterEntry's display Name, for
    // uniqueness check
    private HashSet<String> advFilterDispNameSet = new HashSet<String>();

    /**
     * Private constructor for the singleton.
     */
    private AdvanceEventFilterManager()
    {
    }

    /**
     * Returns the singleton instance.
     *
     * @return Advance Filter Manager
     */
    public synchronized static AdvanceEventFilterManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdvanceEventFilterManager();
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
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * Adds/registers the filter with the display name passed.
     *
     * @param filterEntry
     *            filter item.
     * @throws IllegalArgumentException
     *             exception if the input filter contains duplicate data from
     *             existing ones
     */
    public synchronized void addAdvanceEventFilter(AdvanceEventFilterEntry filterEntry)
        throws IllegalArgumentException
    {
        // Validation reserves the name under the same lock as the lists, so concurrent adds and
        // removes are serialized against the name set.
        validateInputParameters(filterEntry);

        synchronized (this)
        {
            switch (filterEntry.getDataType())
            {
                case NETWORK:
                    networkAdvFilterList.add(filterEntry);
                    break;
                case SYSLOG:
                    syslogAdvFilterList.add(filterEntry);
                    break;
                case IDM:
                	// There is no break here, so IDM falls through into default, which only
                	// breaks; the result is the same as with a break.
                	idmAdvFilterList.add(filterEntry);
                default:
                    break;
            }
        }
    }

    /**
     * Removes/unregisters the filter passed from the existing list.
     *
     * @param filterEntry
     *            filter item that is removed.
     */
    public synchronized void removeAdvanceEventFilter(
        AdvanceEventFilterEntry filterEntry)
    {
        switch (filterEntry.getDataType())
        {
            case NETWORK:
                networkAdvFilterList.remove(filterEntry);
                break;
            case SYSLOG:
                syslogAdvFilterList.remove(filterEntry);
                break;
            case IDM:
            	idmAdvFilterList.remove(filterEntry);
            default:
                break;
        }

        AdvanceEventFilterEntry.TypeData dType = filterEntry.getDataType();
        String dispName = filterEntry.getAdvanceEventFilterDisplayName();
        // The key is the type name followed by the display name, so for example NETWORK plus
        // "Down" gives "NETWORKDown". The same display name may therefore be registered once for
        // each data type.
        String checkName = dType.name() + dispName;
        // Names are freed even if the entry was not in its list, matching the key built in
        // validateInputParameters.
        advFilterDispNameSet.remove(checkName);
    }

    /**
     * Gets the complete filter list of all custom filters for the selected data
     * table type.
     *
     * @param enumToGet
     *            Network, Syslog or IDM
     * @return list of all custom filters registered with this class
     */
    public synchronized List<AdvanceEventFilterEntry> getAdvanceEventFilterList(
        AdvanceEventFilterEntry.TypeData enumToGet)
    {
        List<AdvanceEventFilterEntry> filterCopyList = new ArrayList<AdvanceEventFilterEntry>();

        switch (enumToGet)
        {
            case NETWORK:
                // An empty source list simply yields an empty copy; a new list is always returned.
                if (networkAdvFilterList.size() > 0)
                {
                    filterCopyList.addAll(networkAdvFilterList);
                }
                break;
            case SYSLOG:
                if (syslogAdvFilterList.size() > 0)
                {
                    filterCopyList.addAll(syslogAdvFilterList);
                }
                break;
            case IDM:
            	if (idmAdvFilterList.size() > 0)
            	{
            		filterCopyList.addAll(idmAdvFilterList);
            	}
            	break;
            default:
                break;
        }

        return filterCopyList;
    }

    /**
     * Validates the input parameters.
     *
     * @param entry
     *            custom filter
     * @throws IllegalArgumentException
     *             if invalid Object is passed for registration
     */
    private void validateInputParameters(AdvanceEventFilterEntry entry)
        throws IllegalArgumentException
    {
        // All null checks run before the name is reserved, so a rejected entry never leaves its
        // name in the set.
        if (entry.getAdvanceEventFilterDisplayName() == null
            || entry.getSqlQueryString() == null)
        {
            throw new IllegalArgumentException(
                "Must have non-null Display Name and Sql String");
        }

        if (entry.getDataType() == null)
        {
            throw new IllegalArgumentException(
                "Must define the EventTable relevant for this filter");
        }

        AdvanceEventFilterEntry.TypeData dType = entry.getDataType();
        String dispName = entry.getAdvanceEventFilterDisplayName();
        String checkName = dType.name() + dispName;
        // add both tests for a duplicate and reserves the name in one step.
        if (!advFilterDispNameSet.add(checkName))
        {
            throw new IllegalArgumentException("Display Name " + dispName
                + " already in use");
        }
    }

}
