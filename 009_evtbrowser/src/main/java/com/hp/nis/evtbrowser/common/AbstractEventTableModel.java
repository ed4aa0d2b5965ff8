package com.hp.nis.evtbrowser.common;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.phluid.NavObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Abstract class for the TableModels for event browser.
 * 
 * 
 */
public abstract class AbstractEventTableModel extends PagableSortableTableModel
{
    /**
     * Starting HTML tag for table cell useful for Column renders that use HTML
     * text
     */
    public static final String HTML_TAG = "<html>";

    /** HTMLtag to disable wrapping */
    public static final String NO_WRAP_TAG = "<p style='white-space: nowrap;'>";

    /** HTML tag to end disabling wrapping */
    public static final String END_NO_WRAP_TAG = "</p>";

    /**
     * Identification used when differentiating clone models (such as aggregated
     * models)
     */
    protected int cloneID;

    protected String[] headerStringArray;

    /**
     * Array for Columns to display for current Event Tab.
     */
    private List<EventColumn> columnsInTab;
    
    public AbstractEventTableModel(Tracer excepTracer)
    {
        this(0, excepTracer);
    }

    public AbstractEventTableModel(int cloneId, Tracer excepTracer)
    {
        super(excepTracer);
        // cloneID is set before initColumns, which calls the overridable getColumns while the
        // subclass is still being constructed; subclass fields set in their own constructors are
        // not yet assigned.
        cloneID = cloneId;
        columnsInTab = new ArrayList<EventColumn>();
        initColumns();

        // Sort by "Date"
        defaultSortColumn = getColumnIndex(EventColumn.DATE);
    }

    /**
     * Create a new Network Navigation Object.
     * 
     * @param obj
     *            the event object
     * @return a new navigation. thisMethod COULD return null.
     */
    public abstract NavObject createNavObject(Object obj);

    public abstract ObjectTableModel.ObjectTableRow createTableRow(Object o, NavObject n);

    /** Child Classes return a List of columns to display for Event Tab. */
    public abstract List<EventColumn> getColumns();

    /**
     * Get count of columns in the table.
     * 
     * @return int columns in the table
     */
    public int getTotalColumnCount()
    {
        return columnsInTab.size();
    }

    /**
     * Returns an Enum map Key = EventColumn to Columns, and value = Integer
     * column location
     *
     * @return column location map of regular/unhidden columns
     */
    public EnumMap<EventColumn, Integer> getColumnLocation()
    {
        EnumMap<EventColumn, Integer> colLocMap = new EnumMap<EventColumn, Integer>(
            EventColumn.class);
        int columnSlot = 0;
        for (EventColumn aColumn : columnsInTab)
        {
            // Column slot numbers follow list order, for example columns [SEVERITY, DATE] map to 0
            // and 1.
            colLocMap.put(aColumn, Integer.valueOf(columnSlot++));
        }

        return colLocMap;
    }

    public String getDatabaseColumnNameForSort(int displayColumn)
    {
        // displayColumn must be a valid index into the tab's column list, otherwise get throws
        // IndexOutOfBoundsException.
        EventColumn evt = columnsInTab.get(displayColumn);

        return evt.getDatabaseCol();
    }

    /**
     * Returns the Column number of the passed in EventColumn or -1 if not
     * contained in this tab.
     * 
     * @param column
     *            Event Column name of interest
     * @return int column number located
     */
    public int getColumnIndex(EventColumn column)
    {
        return columnsInTab.indexOf(column); // will be -1 if it doesn't exist
    }

    private void initColumns()
    {
        // The list from getColumns replaces the empty list, and its order fixes every column
        // index, header slot and location map entry.
        columnsInTab = getColumns();
        setHeadersArray();
    }

    private void setHeadersArray()
    {        
        /**
         * Create an array of header strings for the columns
         */
        headerStringArray = new String[columnsInTab.size()];
        int columnSlot = 0;
        for(EventColumn col: columnsInTab)
        {
            headerStringArray[columnSlot++] = col.getDisplayCol();
        }

        // Headers are built in the same order as the column list so header i names column i.
        setHeaders(headerStringArray);
    }

    public abstract class EventTableRow extends ObjectTableModel.ObjectTableRow
    {
        /**
         * Row without a NavObject.
         * 
         * @param obj
         *            NetworkEvent
         */
        public EventTableRow(Object obj)
        {
            this(obj, null);
        }

        /**
         * NavObject can be null.
         * 
         * @param obj
         *            NetworkEvent
         * @param no
         *            NavObject
         */
        public EventTableRow(Object obj, NavObject no)
        {
            // Rows are bound to the enclosing model instance, so they can only be created from
            // inside a model.
            super(AbstractEventTableModel.this, obj, no);
        }
    }
}
