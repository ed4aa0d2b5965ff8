/*
 * Shows archived syslog events, read as CSV rows, in a date-paged table dialog. Each row arrives
 * as a String[], and getColumnValue maps the five display columns to fixed slots of that array,
 * parsing the date as a long and turning the agent address into a name. The table format and the
 * text filterator both call getColumnValue, so filtering matches the shown values. Agent names
 * come from an Agent lookup and are cached per address for the life of the viewer, and printing
 * uses an event severity renderer for the severity column.
 */
package com.hp.nis.evtbrowser.syslogevent;

import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.TableFormat;

import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.BaseEventPrintFactory;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.DateLongRenderer;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.csvviewer.CSVTableFormat;
import com.hp.nis.gui.csvviewer.DatePagedCSVViewer;
import com.hp.nis.model.Agent;
import com.hp.nis.util.PrintRendererIF;
import com.hp.phluid.Resource;

import java.text.DateFormat;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SyslogEventArchiveViewer  extends DatePagedCSVViewer {

	// The column indexes for the CSV elements in the file
	
	// The data slots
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
	
	// Column slots
	protected static final int SOURCE_COL = 0;
	/**
	 * Display column order; it must match getColumnNames and the renderer indexes in the
	 * constructor, where 1 is severity, 2 is date and 3 is description.
	 */
	protected static final int SEVERITY_COL = 1;
	protected static final int DATE_COL = 2;
	protected static final int DESCRIPTION_COL = 3;
	protected static final int AGENT_COL = 4;
	
	private static final Resource res = new Resource("com.hp.nis.evtbrowser.resource.EvtArchiveViewer");
	
	private static final String SOURCE_DISP_NAME = EventColumn.SOURCE.getDisplayCol();
	private static final String SEV_DISP_NAME = EventColumn.SEVERITY.getDisplayCol();
	private static final String DATE_DISP_NAME = res.getString("dateRec");
	private static final String TEXT_DISP_NAME = EventColumn.DESCRIPTION.getDisplayCol();
	private static final String AGENT_DISP_NAME = EventColumn.AGENT.getDisplayCol();
	private static final String NO_AGENT_NAME = res.getString("noAgent");
	private static final String BAD_SYSLOG_VALUE = res.getString("badValue");

	private ConcurrentHashMap<Long, String> agentAddressToNameMap;
	
	public SyslogEventArchiveViewer(String title, String[] allFileNames) {
		// An empty file list reaches the superclass as null, not as a zero-length array.
		super(EventBrowserComponent.getBaseUI().getAppWin(), 
				title, 
				allFileNames.length > 0 ? allFileNames : null, 
				PropertiesClient.findOrCreateLocalConfig("Windows", "ArchivedSyslogEventViewer"),
				EventBrowserComponent.getServerFramework(), 
				4);

		table.setPrintFactory(
				new SyslogArchivedEventPrintFactory(table, title));
		
		// set up the compound column renderers for a couple of columns

		table.setCellRenderer(new BaseEventTable.TextSeverityRenderer(), 1);

        // Set up the date column renderer
        table.setCellRenderer(new DateLongRenderer(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)), 2);

		table.setCellRenderer(new BaseEventTable.DescriptionRenderer(), 3);
		
		// Holds resolved agent names and not-found placeholders, keyed by address, for as long as
		// this viewer lives.
		agentAddressToNameMap = new ConcurrentHashMap<Long, String>();
	}

	protected String[] getColumnNames() {
		return new String[] {SOURCE_DISP_NAME, SEV_DISP_NAME, DATE_DISP_NAME,
				TEXT_DISP_NAME, AGENT_DISP_NAME};
	}

	protected TableFormat<String[]> getTableFormat(String[] cols) {
		return new SyslogArchivedEventsTableFormat(cols);
	}

	protected String getHeaderDescription() {
		return "View archived Syslog Events for a selected date range";
	}

	protected void helpBtnWorkCompleted(Object data) {
		EventBrowserComponent.showHelpContext(null, "evtb_archived");
	}

	// The actual table format class
	private class SyslogArchivedEventsTableFormat extends CSVTableFormat {

		public SyslogArchivedEventsTableFormat(String[] headers) {
			super(headers);
		}

		/**
		 * Delegates to the outer getColumnValue so that cells and filter strings share one
		 * mapping.
		 */
		public Object getColumnValue(String[] values, int idx) {
			return SyslogEventArchiveViewer.this.getColumnValue(values, idx);
		}
	}

	protected TextFilterator<String[]> getFilterator() {
		return new ArchiveTextIterator();
	}

    public class ArchiveTextIterator implements TextFilterator<String[]> {
        /**
         * Passes each position from 0 to values.length - 1 to getColumnValue; only 0 to 4 map to a
         * column, and the rest give null.
         */
        public void getFilterStrings(List filterStrings, String[] values) {
            int i = 0;
            for (String s : values) {
                filterStrings.add(getColumnValue(values, i++));
            }
        }
    }
    
    /**
     * Every failure yields a placeholder instead of an exception. A date slot that does not parse,
     * or is missing, gives 0, so a row whose slot 11 holds abc shows 0 in the date column. An
     * agent slot that does not parse gives BAD_SYSLOG_VALUE. A row too short for the source,
     * severity or description slot falls to the outer catch, which gives the same value.
     */
    public Object getColumnValue(String[] values, int idx) {
    	Object obj = null;
    	try {
    		switch (idx) {
    		case SOURCE_COL:
    			obj = values[SOURCE_DATA_SLOT];
    			break;
    		case SEVERITY_COL:
    			obj = values[SEVERITY_DATA_SLOT];
    			break;
    		case DATE_COL:
    			try {
    				obj = Long.parseLong(values[NEW_DATE_DATA_SLOT]);
    			} catch (Exception e) {
    				obj = 0;
    			}
    			break;
    		case DESCRIPTION_COL:
    			obj = values[TEXT_DATA_SLOT];
    			break;
    		case AGENT_COL:
    			try {
    				long agentAddr = Long.parseLong(values[AGENT_ADDR_DATA_SLOT]);
    				obj = getAgentNameFromAddress(agentAddr);
    			} catch (Exception e) {
    				obj = BAD_SYSLOG_VALUE;
    			}
    			break;
    		}
    	} catch (Exception e) {
    		obj = BAD_SYSLOG_VALUE;
    	}
    	return obj;
	}
    
    /**
     * Checks the cache first and queries Agent only on a miss. A found name is cached with
     * putIfAbsent. A missing agent is cached too, as the noAgent text plus the address in
     * brackets, so address 1234 gives that text followed by (1234). Because misses are cached, a
     * later lookup of the same address returns the placeholder without asking Agent again.
     */
    private String getAgentNameFromAddress(long agentAddr) {
    	// Faster to get this out of the map if its there
    	String agentName = agentAddressToNameMap.get(agentAddr);
    	if (agentName == null) {
    		Agent agt = Agent.getAgentByAddress(agentAddr);
    		if (agt != null) {
    			agentName = agt.getName();
    			agentAddressToNameMap.putIfAbsent(agentAddr, agentName);
    		} else {
    			// Add it referencing that the name was not found.
    			StringBuilder noAgentString = new StringBuilder();
    			noAgentString.append(NO_AGENT_NAME).append(" (");
    			noAgentString.append(agentAddr).append(")");
    			agentName = noAgentString.toString();
    			agentAddressToNameMap.put(agentAddr, agentName);
    		}
    	}
    	return agentName;
	}
    
    private class  SyslogArchivedEventPrintFactory extends DefaultPrintFactory {
    	
    	public SyslogArchivedEventPrintFactory(StandardTable t, String title) {
    		super(t, title);
    	}

        /**
         * Only the severity column gets an event severity renderer; every other column gets null.
         */
        public PrintRendererIF getColumnRenderer(int col) {
            if (col == SEVERITY_COL)
                return new BaseEventPrintFactory.EventSeverityRenderer();
            else
                return null;
        }

    }
}
