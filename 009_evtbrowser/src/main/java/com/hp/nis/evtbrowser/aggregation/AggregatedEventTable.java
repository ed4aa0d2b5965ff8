package com.hp.nis.evtbrowser.aggregation;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.paging.PagableSortableTable;
import com.hp.nis.util.SortableTableModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A pagable sortable table for aggregated events that overrides the default
 * Table Cell renderers
 */
public class AggregatedEventTable extends PagableSortableTable {
	/**
	 * Only a second click of the same gesture opens the drill-down popup; single clicks and triple
	 * clicks are ignored.
	 */
	private static final int DOUBLE_CLICK_COUNT = 2;
	/**
	 * These three indices must match the column order that AggregatedEventTableModel fills, 0 for
	 * the group value, 1 for the event count and 2 for the latest date.
	 */
	private static final int AGGREGATION_COLUMN = 0;
	private static final int NUM_EVENTS_COLUMN = 1;
	private static final int MOST_RECENT_COLUMN = 2;
	private static final int DEFAULT_ROW_SIZE = 500;
	private static final String RENDER_NULL_EXCEPTION = "Null Pointer Processed during Cell Content Rendering, data is intact";

	private String hiddenQueryString;
	private Object[] popupQueryParams;
	/**
	 * This default applies until setAggregationViewPopupParameters supplies a page size for the
	 * popup.
	 */
	private int popupRowSize = DEFAULT_ROW_SIZE;
	private Date popupStartTime;
	private Date popupEndTime;

	/**
	 * Class constructor. Initializes a new Instance of the class using given
	 * parameters.
	 * 
	 * @param tm
	 *            A <code>TableModel</code> which represents the data model used
	 *            to store the data for the table.
	 */
	public AggregatedEventTable(TableModel tm) {
		super(tm, null, null);
		// The renderers are set after the superclass has built the table, so they replace whatever
		// it installed.
		doCellRenderers();
	}

	/**
	 * Initialize the table
	 * 
	 * @param tm
	 *            TableModel for the table
	 */
	@Override
	public void init(TableModel tm) {
		super.init(tm);
		this.getTableHeader().setDefaultRenderer(new AggHeaderRenderer());
	}

	/**
	 * setCellRenderers		Sets default renderers for table columns
	 *  
	 * Currently empty as renderers are specifically defined in doCellRenderers
	 */
	protected void setCellRenderers() {

	}

	/**
	 * saveColumnSizeInfo		Saves the column size info from the table
	 * 
	 * Currently empty
	 */
	@Override
	protected void saveColumnSizeInfo() {

	}

	/**
	 * Revert this table to it's default column widths
	 */
	protected void setColumnWidths() {
		setColumnWidth(AGGREGATION_COLUMN, 40);
		setColumnWidth(NUM_EVENTS_COLUMN, 30);
		setColumnWidth(MOST_RECENT_COLUMN, 70);
	}

	/**
	 * Checks for a valid double click on a cell. If so, a new AggregatedViewPopup()
	 * is created with selected column and cell name info and then launchs the popup.
	 * @param event  MouseEvent from the click handler
	 */
	public void mouseClicked(MouseEvent event) {
		Point pnt = event.getPoint();
		final int row = this.rowAtPoint(pnt);
		final int col = columnAtPoint(pnt);
		final int clickCount = event.getClickCount();

		// rowAtPoint and columnAtPoint return -1 when the click lands outside any cell, such as
		// empty space below the last row.
		if ((row != -1) && (col != -1)) {
			if (clickCount == DOUBLE_CLICK_COUNT) {
				// The popup always receives the grouping value from the group column, wherever it
				// has been moved and whichever cell was double-clicked, so every cell in a row
				// drills into the same group.
				Object obj = getValueAt(row, convertColumnIndexToView(AGGREGATION_COLUMN));
				// This cast assumes the model is an AggregatedEventTableModel; any other model
				// throws ClassCastException here.
				AggregatedEventTableModel tm = (AggregatedEventTableModel) this
						.getModel();
				EventColumn activeColumn = tm.getActiveGroupColumn();
				// The popup uses the most recently stored query parameters; before
				// setAggregationViewPopupParameters has run they are null and the row size is 500.
				AggregatedViewPopup popup = new AggregatedViewPopup(obj,
						activeColumn, hiddenQueryString, popupQueryParams,
						popupRowSize, popupStartTime, popupEndTime);

				popup.setVisible(true);
			}
		}
	}

	/**
	 * doCellRenderers		Sets cell renderers for each of the table columns
	 */
	protected void doCellRenderers() {
		setCellRenderer(new SortableTable.SortableTableCellRenderer(), AGGREGATION_COLUMN);
		setCellRenderer(new SortableTable.SortableTableCellRenderer(), NUM_EVENTS_COLUMN);
		setCellRenderer(new BaseEventTable.DateRenderer(), MOST_RECENT_COLUMN);
	}

	/**
	 * updateCellRender		Each time the table is refreshed, this is used to make sure the 
	 * 			 			cell renderer for this column is set to the column view that is 
	 * 			 			currently being viewed/sorted on
	 * 
	 * @param aggColumn The column currently being viewed/sorted on
	 */
	protected void updateCellRender(EventColumn aggColumn) {

		// Only column 0 changes renderer; the count and date columns keep what doCellRenderers
		// set. A null aggColumn makes this switch throw NullPointerException.
		switch (aggColumn) {
		case ACKNOWLEDGE:
			setCellRenderer(new BaseEventTable.AckRenderer(), AGGREGATION_COLUMN);
			break;

		case ACTIVITY_TYPE:
			setCellRenderer(new SortableTable.SortableTableCellRenderer(), AGGREGATION_COLUMN);
			break;

		case AGENT:
			setCellRenderer(new BaseEventTable.AgentNameRenderer(), AGGREGATION_COLUMN);
			break;

		case CATEGORY:
			setCellRenderer(new BaseEventTable.CategoriesRenderer(), AGGREGATION_COLUMN);
			break;

		case DATE:
			setCellRenderer(new BaseEventTable.DateRenderer(), AGGREGATION_COLUMN);
			break;

		case DESCRIPTION:
			setCellRenderer(new BaseEventTable.DescriptionRenderer(), AGGREGATION_COLUMN);
			break;

		case ORIGIN:
			setCellRenderer(new BaseEventTable.ProductRenderer(), AGGREGATION_COLUMN);
			break;

		case ORIGIN_TYPE:
			setCellRenderer(new BaseEventTable.OriginTypeRenderer(), AGGREGATION_COLUMN);
			break;

		case VENDOR:
			setCellRenderer(new BaseEventTable.VendorRenderer(), AGGREGATION_COLUMN);
			break;

		case SEVERITY:
			setCellRenderer(new BaseEventTable.SeverityRenderer(), AGGREGATION_COLUMN);
			break;

		case SOURCE:
			setCellRenderer(new BaseEventTable.PagableNavObjectRenderer(), AGGREGATION_COLUMN);
			break;
		// These renderers show an empty IP as "Unknown", which matches the model passing IP group
		// values through as they are.
		case OFFENDER_SOURCE_IP:
			setCellRenderer(new SecuritySpecificIPRenderer(), AGGREGATION_COLUMN);
			break;
		case VICTIM_DEST_IP:
			setCellRenderer(new SecuritySpecificIPRenderer(), AGGREGATION_COLUMN);
			break;
		case OFFENDER_SOURCE_MAC:
			setCellRenderer(new BaseEventTable.MacAddressRenderer(), AGGREGATION_COLUMN);
			break;
		case VICTIM_DEST_MAC:
			setCellRenderer(new BaseEventTable.MacAddressRenderer(), AGGREGATION_COLUMN);
			break;

		case EVENT_TYPE:
			setCellRenderer(new BaseEventTable.EventTypeRenderer(), AGGREGATION_COLUMN);
			break;

		default:
			setCellRenderer(new SortableTable.SortableTableCellRenderer(), AGGREGATION_COLUMN);
			break;
		}

	}

	/**
	 * 
	 * setAggregationViewPopupParameters		This method is used to set all the parameters for 
	 * 											the drill down view of the aggregation 
	 * 
	 * @param whereClause hidden HQL where clause references
	 * @param params The parameters used with the db query
	 * @param pageRowCount The maximum rows to display on each page of the result set
	 * @param startTime The start time associated with current display
	 * @param endTime The end time associated with current display
	 */
	protected void setAggregationViewPopupParameters(String whereClause,
			Object[] params, int pageRowCount, Date startTime, Date endTime) {
		hiddenQueryString = whereClause;
		popupQueryParams = params;
		popupRowSize = pageRowCount;
		popupStartTime = startTime;
		popupEndTime = endTime;
	}

	/**
	 * setColumnWidth		This method is used to set column size info from the config file
	 * 
	 * @param columnIndex index for the column in the table
	 * @param preferedSize default column width 
	 */
	private void setColumnWidth(int columnIndex, int preferedSize) {
		// The model index is converted to a view index because the user may have reordered the
		// columns; -1 means the column is not currently shown.
		int cIdx = this.convertColumnIndexToView(columnIndex);
		if (cIdx != -1) {
			// Config keys are one-based, so column 0 reads "column_width_1".
			String name = "column_width_"
					+ (columnIndex + 1);
			if (config.existsName(name)) {
				TableColumn tc = this.getColumnModel().getColumn(cIdx);
				// Both the preferred width and the current width are set so the saved size applies
				// at once, not only after the next layout.
				tc.setPreferredWidth(config.getInteger(null, name, preferedSize));
				tc.setWidth(config.getInteger(null, name, preferedSize));
			} else {
				// With no saved width, the column is fitted to its content and the preferredSize
				// argument is ignored.
				sizeColumnWidthToFit(cIdx);
			}
		}
	}

	/**
	 * Renderer for table Headers
	 */
	private class AggHeaderRenderer extends SortableTable.SortableTableHeaderRenderer {
		/**
		 * Constructor for header renderer
		 */
		private AggHeaderRenderer() {
			super(AggregatedEventTable.this);
		}

		/**
		 * Table cell renderer for the aggregation table
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			Component aggHeaderComp = null;
			try {
				aggHeaderComp = super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, col);

				if (aggHeaderComp instanceof JLabel) {
					JLabel label = (JLabel) aggHeaderComp;
					SortableTableModel model = (SortableTableModel) AggregatedEventTable.this
							.getModel();

					// table view column for aggregatin, set the header name
					// based upon the current configured view.
					if (table.convertColumnIndexToModel(col) == AGGREGATION_COLUMN) {
						// The header text is reread from the model on each paint, so a change of
						// group column shows without rebuilding the header.
						label.setText(model.getColumnName(AGGREGATION_COLUMN));
					}

					// The sort column is held as a model index and is converted to the view index
					// before comparing it with the painted column.
					if (col == AggregatedEventTable.this
							.convertColumnIndexToView(model.getSortColumn())) {
						label.setIcon(model.isReverse() ? upArrow : downArrow);
					} else {
						label.setIcon(blank);
					}

					aggHeaderComp = label;
				}
			} catch (NullPointerException npe) {
				EventBrowserComponent.getTracer().trace(7,
						RENDER_NULL_EXCEPTION);
			}
			return aggHeaderComp;
		}
	}

	/***
	 * Agg view specific IP renderer to render "Unknown" for empty strings.
	 *
	 */
	private static class SecuritySpecificIPRenderer extends
			SortableTable.SortableTableCellRenderer {

		public SecuritySpecificIPRenderer() {
			super();
			((JLabel) m_renderer).setHorizontalAlignment(SwingConstants.LEFT);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			Component securityIpComp = null;
			// A null value throws NullPointerException here, outside the try block, and a value
			// that is not a String throws ClassCastException.
			String securityIP = value.equals("") ? "Unknown" :(String)value;
			try {
				securityIpComp = super.getTableCellRendererComponent(table,
					securityIP, isSelected, hasFocus, row, col);
			} catch (NullPointerException npe) {
				EventBrowserComponent.getTracer().trace(7,
						RENDER_NULL_EXCEPTION);
			}
			
			return securityIpComp;
		}	
	}
}
