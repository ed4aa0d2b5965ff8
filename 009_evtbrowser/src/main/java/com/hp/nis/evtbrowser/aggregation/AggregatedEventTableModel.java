package com.hp.nis.evtbrowser.aggregation;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AggregatedEventTableModel extends PagableSortableTableModel {

	private static final Resource res = new Resource(
			"com.hp.nis.evtbrowser.aggregation.resource.aggregation");
	/**
	 * This count sizes both the header array and every row's cols array.
	 */
	private static final int NUM_AGGREGATION_COLUMNS = 3;
	private static final int AGGREGATION_COLUMN = 0;
	private static final int NUM_EVENTS_COLUMN = 1;
	private static final int MOST_RECENT_COLUMN = 2;
	
	private static final String MOST_RECENT_HEADER = res.getString("mostRecentHeader");
	private static final String NUM_EVENTS_HEADER = res.getString("numEventsHeader");
	private static final String AGG_HEADER_START = res.getString("aggHeaderStart");
	private static final String AGG_HEADER_END = res.getString("aggHeaderEnd");

	/**
	 * In ACKNOWLEDGE grouping, an identifier equal to 1 shows as acknowledged and any other value
	 * shows as not acknowledged.
	 */
	private static final int ACKED_TRUE_VALUE = 1;
	
	public enum AggregationDatabaseColsEnum {
		/**
		 * Each constant carries the column name used to order the aggregation query.
		 */
		SOURCE("Source"), NUM_EVENTS("NumberOfEvents"), MAX_TIME("MostRecent");
		
		private String dataQueryOrderColumn;
		
		AggregationDatabaseColsEnum(String orderColumn) {
			this.dataQueryOrderColumn = orderColumn;
		}
		
		public String getOrderColumn() {
			return dataQueryOrderColumn;
		}
		
	}

	private String[] headerStringArray = null;
	/**
	 * SOURCE is the starting group column, so the first header and rows are built for source
	 * grouping.
	 */
	private EventColumn activeGroupColumn = EventColumn.SOURCE;
	
    protected TreeComponent pcmTreeComponent = TreeComponent
    .getTreeComponent();
    protected String primaryContextString = TreeComponent.getPrimaryContext();

	public AggregatedEventTableModel(Tracer excepTracer) {
		super(excepTracer);
		initColumns();
		// Rows are sorted by event count by default.
		defaultSortColumn = NUM_EVENTS_COLUMN;
	}

	public void addObject(Object obj, NavObject parent) {
		// Objects that are not AggregatedEventData are silently dropped; replaceAll does no such
		// check, and there a wrong type throws ClassCastException in the row constructor.
		if (!(obj instanceof AggregatedEventData))
			return;
		addRow(createTableRow(obj), false);
	}

	@Override
	public void replaceAll(List freshObjectList) {
		ArrayList<ObjectTableModel.ObjectTableRow> rowsToAdd = new ArrayList<ObjectTableModel.ObjectTableRow>();
		for (Object aggDataEvent : freshObjectList) {
			rowsToAdd.add(createTableRow(aggDataEvent));
		}
		// The header array is passed again here so a header changed by
		// updateAggregationColumnHeader takes effect with the new rows.
		setData(rowsToAdd, headerStringArray);
		fireTableDataChanged();
	}

	public EventColumn getActiveGroupColumn() {
		return activeGroupColumn;
	}

	/**
	 * Method will be kicked off when changing the aggregation column view on the right.
	 * If the updated aggregation column is new, it will update the aggregation column
	 * header accordingly.
	 * @param aggColumn A EventColumn object indicating the aggregation column currently being viewed.
	 */
	public void updateAggregationColumnHeader(EventColumn aggColumn) {
		// Setting the same column again does nothing. The header array is changed in place, and
		// the new text appears only after the next replaceAll, which passes it back to setData.
		if (aggColumn != activeGroupColumn) {
			activeGroupColumn = aggColumn;

			StringBuilder aggBuilder = new StringBuilder();
			aggBuilder.append(AGG_HEADER_START);
			aggBuilder.append(aggColumn.getDisplayCol());
			aggBuilder.append(AGG_HEADER_END);
			headerStringArray[AGGREGATION_COLUMN] = aggBuilder.toString();
		}
	}


	private void initColumns() {
		setHeadersArray();
	}

	/**
	 * Creates a table row for the given aggregation data
	 * 
	 * @param eData The aggregation data payload
	 */
	private AggregatedEventTableRow createTableRow(Object eData) {
		return new AggregatedEventTableRow(eData);
	}

	/**
	 * Sets the header strings for the columns
	 */
	private void setHeadersArray() {
		headerStringArray = new String[NUM_AGGREGATION_COLUMNS];

		StringBuilder aggregationHeaderBuilder = new StringBuilder();
		aggregationHeaderBuilder.append(AGG_HEADER_START);
		aggregationHeaderBuilder.append(activeGroupColumn.getDisplayCol());
		aggregationHeaderBuilder.append(AGG_HEADER_END);

		headerStringArray[AGGREGATION_COLUMN] = aggregationHeaderBuilder.toString();
		headerStringArray[NUM_EVENTS_COLUMN] = NUM_EVENTS_HEADER;
		headerStringArray[MOST_RECENT_COLUMN] = MOST_RECENT_HEADER;

		setHeaders(headerStringArray);
	}

	/**
	 * This class provides the row representation of the events list in the
	 * viewer.
	 */
	public class AggregatedEventTableRow extends ObjectTableModel.ObjectTableRow {


		/**
		 * Creates a row filled from the given aggregation data
		 */
		public AggregatedEventTableRow(Object obj) {
			super(AggregatedEventTableModel.this, obj);
			// The row has one cell per header, which is 3.
			cols = new Object[headerStringArray.length];
			fillRow((AggregatedEventData)obj);
		}

		public void updateObject(Object obj) {
			m_obj = obj;
			fillRow((AggregatedEventData)obj);
		}

		/**
		 * Fills the row with the the event details from the Event
		 * 
		 * @param eData The aggregation data payload
		 */
		public void fillRow(AggregatedEventData eData) {

			// The type of column 0 depends on the active group column: Boolean for ACKNOWLEDGE,
			// Date for DATE, NavObjectTableCell for SOURCE, and the raw identifier for everything
			// else. Rows built before a group change keep the old type until they are refilled.
			switch (activeGroupColumn) {

			case ACKNOWLEDGE:
				// The identifier is cast to int, so it must box to an Integer or this throws
				// ClassCastException.
				int ackedIntValue = (int)eData.getGroupingIdentifer();
				cols[AGGREGATION_COLUMN] =
					ackedIntValue == ACKED_TRUE_VALUE ? Boolean.TRUE : Boolean.FALSE;
				break;

			case DATE:
				// The identifier must be a Long holding epoch milliseconds, for example 0L shows
				// as 1970-01-01 UTC.
				cols[AGGREGATION_COLUMN] = new Date((long)eData.getGroupingIdentifer());
				break;

			case SOURCE:
				NavObject nav = createNavObject((String)eData.getGroupingIdentifer(),
						eData.getEventType(), eData.getAgentAddress());

				cols[AGGREGATION_COLUMN] = new NavObjectTableCell(nav,
						primaryContextString);
				break;
				
			case OFFENDER_SOURCE_IP :
				cols[AGGREGATION_COLUMN] = eData.getGroupingIdentifer();	
				break;
			case VICTIM_DEST_IP :
				cols[AGGREGATION_COLUMN] = eData.getGroupingIdentifer();	
				break;

			default:
				cols[AGGREGATION_COLUMN] = eData.getGroupingIdentifer();
				break;
			}
			cols[NUM_EVENTS_COLUMN] = eData.getNumEvents();
			cols[MOST_RECENT_COLUMN] = eData.getLastOccuranceDate();
		}
		/**
		 * This method is used to create a NavObject that will be used to create the host
		 * associated with an event description.
		 *
		 * This NavObject may be the actual device NavObject, or (in the case of undiscovered
		 * soruces) a AggregatedEventNavObject used to contain the event source string.
		 * 
		 * 
		 * @param sourceIP The source IP associated with the event
		 * @param eventType The event type associated with the event
		 * 
		 * @return a device NavObject from the PCM cache, or AggregatedEventNavObject
		 * 			that has its "source" tag set to the passed in sourceIP
		 */
		public NavObject createNavObject(String sourceIP, int eventType, long agentAddress) {
			NavObject createdNavObject = pcmTreeComponent.findDeviceNavObject(sourceIP, agentAddress);
			
			// When the device is not found in the tree cache, a placeholder object is created only
			// for event types 0 and 1; for any other type the result stays null.
			if ((eventType == 0 || eventType == 1)
					&& (createdNavObject == null)) {
				createdNavObject = new AggregatedEventNavObject(sourceIP);
			}
			
			return createdNavObject;
		}
	}

}
