/*
 * Shows archived event rows, read as CSV string arrays by a DatePagedCSVViewer, in an
 * eleven-column table. Each raw row keeps its fields in numbered data slots, and getColumnValue
 * maps each display column to its slot and turns it into display text. Both the table format and
 * the text filter call getColumnValue, so filtering matches on the same values the table shows,
 * such as localized dates and resolved agent names. Agent names are looked up by address and
 * cached in a concurrent map. Printing reuses the table and swaps in a renderer only for the
 * severity column.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.TableFormat;

import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.common.BaseEventPrintFactory;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.csvviewer.CSVTableFormat;
import com.hp.nis.gui.csvviewer.DatePagedCSVViewer;
import com.hp.nis.model.Agent;
import com.hp.nis.util.PrintRendererIF;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.phluid.Resource;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EventArchiveViewer extends DatePagedCSVViewer
{

    //_______________________ DATA SLOT VALUES ______________________________
    protected static final int TYPE_DATA_SLOT = 1;
    protected static final int SOURCE_DATA_SLOT = 2;
    protected static final int SEVERITY_DATA_SLOT = 3;
    protected static final int WAS_THROTTLED_DATA_SLOT = 4;
    protected static final int NUM_OCCUR_DATA_SLOT = 5;
    protected static final int THROTTLE_PER_DATA_SLOT = 6;
    protected static final int TEXT_DATA_SLOT = 7;
    protected static final int AGENT_ADDR_DATA_SLOT = 8;
    protected static final int CATEGORY_DATA_SLOT = 9;
    protected static final int ORIGIN_DATA_SLOT = 10;
    protected static final int NEW_DATE_DATA_SLOT = 11;

    //_______________________ ARRAY INDEXING VALUES ______________________________
    protected static final int SOURCE_COL = 0;
    protected static final int SEVERITY_COL = 1;
    protected static final int DATE_COL = 2;
    protected static final int TYPE_COL = 3;
    protected static final int WAS_THROTTLED_COL = 4;
    protected static final int NUM_OCCURRENCES_COL = 5;
    protected static final int THROTTLE_PERIOD_COL = 6;
    protected static final int DESCRIPTION_COL = 7;
    protected static final int AGENT_COL = 8;
    protected static final int CATEGORIES_COL = 9;
    protected static final int ORIGIN_COL = 10;
    
    //____________________________ PRIVATE CONSTANTS _________________________________
    private static final Resource		res = new Resource("com.hp.nis.evtbrowser." + "resource.EvtArchiveViewer");
    private static final String SOURCE_DISP_NAME = EventColumn.SOURCE.getDisplayCol();
    private static final String SEV_DISP_NAME = EventColumn.SEVERITY.getDisplayCol(); 
    private static final String DATE_DISP_NAME = res.getString("dateRec"); 
    private static final String TYPE_DISP_NAME = EventColumn.EVENT_TYPE.getDisplayCol();
    private static final String WS_THROT_DISP_NAME = res.getString("wasThrt");
    private static final String NUM_OCCUR_DISP_NAME = res.getString("numOcc");
    private static final String THROT_PER_DISP_NAME = res.getString("thrtPer");
    private static final String TEXT_DISP_NAME = EventColumn.DESCRIPTION.getDisplayCol();
    private static final String AGENT_DISP_NAME = EventColumn.AGENT.getDisplayCol(); 
    private static final String CAT_DISP_NAME = EventColumn.CATEGORY.getDisplayCol(); 
    private static final String ORIG_DISP_NAME = EventColumn.ORIGIN.getDisplayCol();
    private static final String BAD_COLUMN_VALUE = res.getString("badValue");
    private static final String NO_AGENT_NAME = res.getString("noAgent");
    private static final String SERVER_AGENT_NAME = res.getString("serverAgt");
    
    /**
     * Address treated as the server only when no Agent is found for it.
     */
    private static final int SERVER_AGENT_ADDRESS = 0;

    /**
     * Cache of resolved agent labels keyed by address, filled only by getAgentNameFromAddress and
     * never cleared, so a label, including a not-found label, is reused for the viewer's lifetime.
     */
    private ConcurrentHashMap<Long,String> agentAddressToNameMap;
    
    // Date formatter used to localize date column data.
    private DateFormat m_dateFormat;

    public EventArchiveViewer(String title, String[] allFileNames)
    {
	// An empty file list is passed to the superclass as null rather than as an empty array.
	super(EventBrowserComponent.getBaseUI().getAppWin(), title,  
	      (allFileNames.length > 0) ? allFileNames : null, 
	      PropertiesClient.findOrCreateLocalConfig("Windows", "ArchivedEventViewer"), 
	      EventBrowserComponent.getServerFramework(), 4);

	// The table field is set up by the superclass constructor, so these calls must come after
	// super.
	table.setPrintFactory(new ArchivedEventPrintFactory(table, title));

	BaseEventTable.TextSeverityRenderer textRender 
	  = new BaseEventTable.TextSeverityRenderer();
	// Renderers are bound by display index, so SEVERITY_COL and DESCRIPTION_COL must match the
	// position of those names in getColumnNames.
	table.setCellRenderer(textRender, SEVERITY_COL);
	
	BaseEventTable.DescriptionRenderer descRender = new BaseEventTable.DescriptionRenderer();
	table.setCellRenderer(descRender, DESCRIPTION_COL);
	
	agentAddressToNameMap = new ConcurrentHashMap<Long,String>();
	
    setEnablePerformanceCaching(false);
    
    // Create date formatter.
    m_dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
     
    }

    /**
     * Order here defines the display indexes and must stay in step with the *_COL constants.
     */
    protected String[] getColumnNames()      {
	return new String[]{
	  SOURCE_DISP_NAME, 
	  SEV_DISP_NAME, 
	  DATE_DISP_NAME, 
	  TYPE_DISP_NAME, 
	  WS_THROT_DISP_NAME, 
	  NUM_OCCUR_DISP_NAME, 
	  THROT_PER_DISP_NAME, 
	  TEXT_DISP_NAME, 
	  AGENT_DISP_NAME,
	  CAT_DISP_NAME, 
	  ORIG_DISP_NAME
	};
    }

    protected TableFormat<String[]> getTableFormat(String[] cols)
    {
	return new ArchivedEventsTableFormat(cols); 
    }

    protected String getHeaderDescription()       {
	return "View archived SNMP traps for a selected date range";
    }

    @Override
    protected void helpBtnWorkCompleted(Object data)
    {
	EventBrowserComponent.showHelpContext(null, "evtb_archived");
    }

    protected TextFilterator<String[]> getFilterator()
    {
	return new ArchiveTextIterator();
    }

    public class ArchiveTextIterator implements TextFilterator<String[]> {

	/**
	 * Adds one entry per element of the raw row, treating each position i as a display column
	 * index, so filter text comes from converted values; positions with no matching column add
	 * null through the default case.
	 */
	public void getFilterStrings(List filterStrings, String[] values) {
		int i = 0;

		// get the column values for all columns and add the filter strings
		for (String value : values) {
			filterStrings.add(getColumnValue(values, i++));
		}
	}
    }

    private Object getColumnValue(String[] values, int idx)
    {
	Object obj = null;
    // Any failure inside, such as a short row, bad number or unknown enum index, makes the cell
    // BAD_COLUMN_VALUE.
    try {
        switch (idx) {
	    case SOURCE_COL: { 
		obj = values[SOURCE_DATA_SLOT]; 
		break; 
	    }
	    case TYPE_COL: { 
		obj = values[TYPE_DATA_SLOT]; 
		break; 
	    }
	    case SEVERITY_COL: { 
		obj = values[SEVERITY_DATA_SLOT]; 
		break; 
	    }
        case DATE_COL: {
            // An unparsable time stays 0, so a slot holding "abc" shows the epoch date formatted
            // in the local zone instead of an error.
            Long recvTime = 0L;
            try {
                recvTime = Long.parseLong(values[NEW_DATE_DATA_SLOT]);
            } catch (Exception x) {
                // Unparsable time falls back to 0.
            }
            // Localize the date.
            obj = m_dateFormat.format(new Date(recvTime));
            break;
        }
	    case WAS_THROTTLED_COL: { 
		obj = values[WAS_THROTTLED_DATA_SLOT]; 
		break; 
	    }
	    case NUM_OCCURRENCES_COL: {
		try {
		    // Returns an Integer rather than the raw string; an unparsable count shows as 0.
		    obj = Integer.valueOf(values[NUM_OCCUR_DATA_SLOT]); 
		} catch (Exception x) {
		    obj = 0;
		}
		break;
	    }
	    case THROTTLE_PERIOD_COL: { 
		obj = values[THROTTLE_PER_DATA_SLOT]; 
		break; 
	    }
	    case DESCRIPTION_COL: { 
		obj = values[TEXT_DATA_SLOT]; 
		break; 
	    }
	    case AGENT_COL: {
		try {
		    // Unlike the date, a bad address gives BAD_COLUMN_VALUE rather than a fallback.
		    long agentAddr = Long.parseLong(values[AGENT_ADDR_DATA_SLOT]);
		    obj = getAgentNameFromAddress(agentAddr);
		} catch (Exception ex) {
		    obj = BAD_COLUMN_VALUE;
		}
		break;
	    }
	    case CATEGORIES_COL: {
		// The slot holds an index passed to EventCategoriesEnum.getEnumSet; a bad number is caught
		// by the outer handler.
		int catEnumIdx = Integer.parseInt(values[CATEGORY_DATA_SLOT]);
		String catSetStr = EventCategoriesEnum.getEnumSet(catEnumIdx).toString();
		// Drops the first and last characters of the set's string form, so "[A, B]" becomes "A,
		// B".
		obj = catSetStr.substring(1, catSetStr.length() - 1);
		break;
	    }
	    case ORIGIN_COL: {
		int entEnumIdx = Integer.parseInt(values[ORIGIN_DATA_SLOT]);
		// If get returns null for an index, the getName call throws and the outer catch yields
		// BAD_COLUMN_VALUE.
		EventEntityEnum originEnum = EventEntityEnum.get(entEnumIdx);
		obj = originEnum.getName();
		break;
	    }
	    default: { break; }
        }
    } catch (Exception ex) {
        obj = BAD_COLUMN_VALUE;
    }
	return obj;
    }

    private String getAgentNameFromAddress(long agentAddr)
    {
	// Checks the cache first; Agent is queried only on a miss.
	String agentName = agentAddressToNameMap.get(agentAddr);
	if (agentName == null) {
	    Agent agt = Agent.getAgentByAddress(agentAddr);
	    if (agt != null) {
		agentName = agt.getName();
		// putIfAbsent keeps whichever name another thread stored first for this address.
		agentAddressToNameMap.putIfAbsent(agentAddr, agentName);
	    } else {
		if (agentAddr == SERVER_AGENT_ADDRESS) {
		    // Its a server agent
		    agentName = SERVER_AGENT_NAME;
		    agentAddressToNameMap.putIfAbsent(agentAddr, agentName);
		} else {
		    // Address 42 with no agent gives the noAgent text followed by " (42)".
		    StringBuilder noAgentString = new StringBuilder();
		    noAgentString.append(NO_AGENT_NAME).append(" (");
		    noAgentString.append(agentAddr).append(")");
		    agentName = noAgentString.toString();
		    // Stored with put, so later calls return this label without querying Agent again.
		    agentAddressToNameMap.put(agentAddr, agentName);
		}
		
	    }
	}
	return agentName;
    }

    /**
     * Delegates to the outer getColumnValue so table cells and filter strings come from one
     * conversion.
     */
    private class ArchivedEventsTableFormat extends CSVTableFormat
    {
	public ArchivedEventsTableFormat(String[] headers) {
	    super(headers);
	 }

	public Object getColumnValue(String[] values, int idx)
	{
	    return EventArchiveViewer.this.getColumnValue(values, idx);
	}

    }

    private class ArchivedEventPrintFactory extends DefaultPrintFactory
    {
	public ArchivedEventPrintFactory(StandardTable table, String title)
	{
	    super(table, title);
	}

	public PrintRendererIF getColumnRenderer(int col)
	{
	    // Only severity gets a print renderer; every other column returns null.
	    if (col == SEVERITY_COL) {
		return new BaseEventPrintFactory.EventSeverityRenderer();
	    }
	    return null;
	}
    }

}
