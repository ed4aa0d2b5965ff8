/*
 * Shows events grouped by a chosen field as a paged table of group counts and rebuilds the
 * database query each time the filters or the sort order change. The constructor wires a table
 * model, table, footer, and a page controller whose retriever turns result rows into
 * AggregatedEventData. createFilters builds a time-span filter with its SQL fragment and a list
 * filter that picks the grouping. fetchFilteredData reads dateFilter, aggregatedFilter and
 * aggFilterSqlFragement, which only createFilters sets, so it must run after createFilters.
 * tableChanged re-runs the same query with a database-side ORDER BY.
 */
package com.hp.nis.evtbrowser.aggregation;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.BaseEventPrintFactory;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventDataReportHelper;
import com.hp.nis.evtbrowser.common.sql.EventAggregationFilterSqlFragment;
import com.hp.nis.evtbrowser.common.sql.EventDataRetriever;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.nis.gui.NmToolBar;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.filtering.FilterUtils;
import com.hp.nis.gui.filtering.FilteredPanel;
import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.model.FilterFactory;
import com.hp.nis.gui.filtering.model.ListFilter;
import com.hp.nis.gui.filtering.model.TimeSpanFilter;
import com.hp.nis.gui.filtering.model.sql.SimpleSqlFragment;
import com.hp.nis.gui.filtering.model.sql.SqlFragment;
import com.hp.nis.gui.filtering.model.sql.WhereClause;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.nis.gui.paging.PagingPanel;
import com.hp.nis.gui.paging.database.DbPageDef;
import com.hp.nis.gui.paging.database.PageContext;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.phluid.Config;
import com.hp.phluid.Resource;
import com.hp.phluid.config.LocalPropertyDBConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Main class for the Aggregation Event browser, creates the Agg table.
 *
 */
public class AggregatedEventDialog extends FilteredPanel implements TableModelListener {

	//default ordering, largest groups first
	private static final String DEFAULT_ORDER = "order by NumberOfEvents desc";

	/**
	 * Prefix handed to EventSqlHelper, which uses it when naming cached statements for this view.
	 */
	private static final String AGG_STATEMENT_PREFEX = "AggEventDia";
	/**
	 * Key and display label of the list filter that chooses the grouping field.
	 */
	private static final String AGG_FILTER_KEY = "aggregateFilter";
	private static final String AGG_FILTER_DISPLAY = "Aggregated Event";

	/**
	 * Label handed to the page controller for the group rows.
	 */
	private static final String EVENT_GROUP = "Aggregate Event Groups";

	/**
	 * Traced at level 4 when the grouping filter is in pass-through and no query is run.
	 */
	private static final String AGGREGATE_FILTER_NOT_SELECTED = "Aggregation Filter not selected, unable to fetch Aggregation Event data";
	/**
	 * These three pieces build the time cap clause; with a cap of 5000 ms they give "createdTime <
	 * 5000", or " and createdTime < 5000" after a hidden filter.
	 */
	private static final String BLK_SPC = " ";
	private static final String SQL_AND = "and";
	private static final String SQL_TIME_LESS_THAN = "createdTime < ";

	private AggregatedEventTableModel aggregationTM;
	private AggregatedEventTable aggregationTable;
	private StandardTableFooter stf;

	private PagingPanel pPanel;
	/**
	 * Holds the page definition and context set in fetchFilteredData; the paging panel asks it for
	 * page data.
	 */
	private AggregationEventPageController pController;

	/**
	 * Extra WHERE text from the caller; null or empty means there is none.
	 */
	private String hiddenFilterString;

	/**
	 * Rows per page, used both for the PageContext and for the popup parameters.
	 */
	private int pageRowCount;

	private EventSqlHelper sqlHelper;

	private ListFilter aggregatedFilter;
	private EventAggregationFilterSqlFragment aggFilterSqlFragement;

	private TimeSpanFilter dateFilter;

	/**
	 * Upper time bound used whenever the date filter is pass-through; it is fixed at construction,
	 * so events created later stay out of every refresh.
	 */
	private Date mostRecentDate;

	private static final Resource res = new Resource("com.hp.nis.evtbrowser.aggregation.resource.aggregation");
	private static final Resource resTools = new Resource("com.hp.nis.gui.resource.Base");


	/**
	 * A null dialogCreateTime falls back to the current time, so mostRecentDate is never null
	 * afterwards.
	 */
	public AggregatedEventDialog(String hiddenFilter,
			int pageSize, Date dialogCreateTime, String name) {

		this.hiddenFilterString = hiddenFilter;
		this.pageRowCount = pageSize;
		if(dialogCreateTime == null){
			mostRecentDate = new Date(System.currentTimeMillis());
		} else {
			mostRecentDate = dialogCreateTime;
		}

		aggregationTM = new AggregatedEventTableModel(EventBrowserComponent.getTracer());
		aggregationTable = new AggregatedEventTable(aggregationTM);
		aggregationTable.setPreferredScrollableViewportSize(new Dimension(550,256));
		aggregationTable.setPrintFactory(new BaseEventPrintFactory(aggregationTable, name));
		sqlHelper = new EventSqlHelper(AGG_STATEMENT_PREFEX);

		// Sort events from the model reach tableChanged through this listener; destroy removes it
		// again.
		aggregationTable.getModel().addTableModelListener(this);

		stf = new StandardTableFooter();
		stf.setupTableListener(aggregationTable);
		JScrollPane tableScrollPane = NetMgmtWidgets.scrollPane(aggregationTable);

		// Because the retriever uses AggregatedEventResultSetConverter, each row the controller
		// gets is an AggregatedEventData.
		pController = new AggregationEventPageController(aggregationTable,
				new EventDataRetriever(new AggregatedEventResultSetConverter()), EVENT_GROUP);

		pPanel = new PagingPanel(pController, EventBrowserComponent.getTracer());
		pPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel mainEventsPanel = new JPanel(new BorderLayout());
		mainEventsPanel.add(pPanel, BorderLayout.NORTH);
		mainEventsPanel.add(tableScrollPane, BorderLayout.CENTER);
		add(mainEventsPanel, BorderLayout.CENTER);
		add(stf, BorderLayout.SOUTH);
	}


	/**
	 * Destroys each filter, then sets filters to null, so nothing that walks filters may run after
	 * this; the listener removals undo those added in the constructor.
	 */
	public void destroy() {
		for (Iterator i = filters.iterator(); i.hasNext(); ) {
			Filter filt = (Filter) i.next();
			filt.destroy();
		}

		this.filters.clear();
		this.filters = null;
		stf.removeTableListener(aggregationTable);
		aggregationTM.removeTableModelListener(this);

		pPanel.dispose();
		super.destroy();
	}

	/**
	 * Builds a new non-floating toolbar with print and help buttons on every call.
	 */
	public NmToolBar getAggregationToolBar() {
		Config cfg = new LocalPropertyDBConfig(new PropertyDB("dummyDB"));

		NmToolBar aggToolBar = new NmToolBar(cfg);
		aggToolBar.setFloatable(false);
		aggToolBar.add(new PrintActionHandler(resTools.getImage("print_icon"), resTools.getString("print_tooltip")));
		aggToolBar.add(new HelpAction());

		return aggToolBar;
	}

	private class HelpAction extends AbstractAction {

		public HelpAction() {
			super("Help", resTools.getImage("help_icon"));
		}

		public void actionPerformed(ActionEvent event) {
			// Opens the help context given by getHelpContextID in the application window.
			String hid = getHelpContextID();
			HelpFileLoaderComponent.showContext(hid, HelpFileLoaderComponent.getInstance().getBase().getAppWin());
		}
	}

	/**
	 * Inherits from <code>AbstractAction</code>, the action associated with the toolbar print button.
	 */
	private class PrintActionHandler extends AbstractAction {
		public PrintActionHandler(Icon icon, String toolTip) {
			super("Print...", icon);
			putValue(Action.SHORT_DESCRIPTION, toolTip);
			// The name passed to super is cleared here, so the button shows only the icon with the
			// tooltip.
			putValue(Action.NAME, (String) null);
			setEnabled(true);
		}

		public void actionPerformed(ActionEvent event) {
			printAggView();
		}
	}


	/**
	 * Only sort events are acted on; the view column is mapped to a database order column and the
	 * data is fetched again with that order.
	 */
	public void tableChanged(TableModelEvent sortTableEvent) {
		final int type = sortTableEvent.getType();
		//only sort events are handled
		if (type != PagableSortableTableModel.SORT_EVENT) {
			return;
		}

		final int sortColumn = sortTableEvent.getColumn();
		// The cast relies on sort events always arriving as PagableStorableTableModelEvent.
		final int rev = ((PagableSortableTableModel.PagableStorableTableModelEvent)sortTableEvent).getSortDirection();

		// The query and the UI updates run on the event dispatch thread once the worker is done.
		SwingWorker<Void, Void> doSortWorker = new SwingWorker<Void, Void>(){
			// The background step does nothing; the worker only serves to run done() on the event
			// dispatch thread after the current event has been handled.
			public Void doInBackground(){
				return null;
			}

			protected void done(){

				boolean reverse = true;
				// A direction of 0 means ascending; any other value, say 1, gives reverse = true
				// and a descending order.
				if (rev == 0) {
					reverse = false;
				}

				String orderColumn = null;
				// Columns 0, 1 and 2 map to source, event count and latest time; any other column
				// leaves orderColumn null, and that null is passed on to createOrderByString.
				switch(sortColumn){
				case 0: orderColumn = AggregatedEventTableModel.AggregationDatabaseColsEnum.SOURCE.getOrderColumn();
				break;
				case 1: orderColumn = AggregatedEventTableModel.AggregationDatabaseColsEnum.NUM_EVENTS.getOrderColumn();
				break;
				case 2: orderColumn = AggregatedEventTableModel.AggregationDatabaseColsEnum.MAX_TIME.getOrderColumn();
				break;
				}

				String sortOrderBy = sqlHelper.createOrderByString(reverse, orderColumn);
				//First set the header before the database call: using the sorted boolean of the header to determine if 
				//the header table should be repainted.
				pController.setPageHeaderSort(sortColumn, reverse);	
				//now call the database to get the page data
				fetchFilteredData(sortOrderBy);
			}
		};
		doSortWorker.execute();
	}

	/**
	 * Help context id used by HelpAction.
	 */
	protected String getHelpContextID() {
		return "aggEvnt_Help";
	}


	protected void createFilters() {

		// The date fragment binds its values as parameters against the event date column; it is
		// added to both filters and sqlFragments, so it is part of every WHERE clause.
		dateFilter = FilterUtils.createTimeSpanFilter(fHandler, true, true);

		FilterUtils.TimeSpanFragment dateFragment =  new FilterUtils.TimeSpanFragment(dateFilter){
			protected String getTableColumnName() {
				return EventColumn.DATE.getDatabaseCol();
			}

			public boolean useParameters() {
				return true;
			}
		};
		filters.add(dateFilter);
		sqlFragments.add(dateFragment);


		// Display names are collected in the same order as the entries, and the same entry list is
		// given to the SQL fragment below, so a selected name can be matched back to its entry.
		List<AggregationEventFilterEntry> aggAdvEntrys = AggregationEventFilterManager.getInstance().getAdvanceEventFilterList();
		List<String> advFilterDisplayStrings = new ArrayList<String>(); 

		for(AggregationEventFilterEntry ent: aggAdvEntrys){
			advFilterDisplayStrings.add(ent.getAggEventFilterDisplayName());
		}

		// The filter starts with one item selected, whose name comes from the aggSevFilter
		// resource.
		String initiallySelected =  EventBrowserComponent.res.getString("aggSevFilter"); 
		List<String> initSelectedAggFilterList = new ArrayList<String>(1);
		initSelectedAggFilterList.add(initiallySelected);

		aggregatedFilter = FilterFactory.createListFilter(fHandler, AGG_FILTER_KEY, 
				AGG_FILTER_DISPLAY, advFilterDisplayStrings, true,
				Filter.RestorePolicy.UPDATE, true, initSelectedAggFilterList);

		aggFilterSqlFragement = new EventAggregationFilterSqlFragment(aggregatedFilter, aggAdvEntrys);

		// The grouping filter goes into filters but not into sqlFragments; fetchFilteredData adds
		// its fragment itself and only when it has a WHERE part, and also takes the SELECT and
		// GROUP BY text from it.
		filters.add(aggregatedFilter);
	}


	/**
	 * A refilter drops any column sort and goes back to largest groups first.
	 */
	protected void dataNeedsRefiltering() {
		//fetch data, but always with the default ordering
		fetchFilteredData(DEFAULT_ORDER);	
	}

	/**
	 * Builds the full query for the current filters and hands it to the page controller, or shows
	 * an error dialog if no grouping is selected.
	 */
	private void fetchFilteredData(String orderByString){

		//retrieve the aggregation string, 'None' can not be used with this browser
		if(aggregatedFilter.isPassThrough() == false){

			// The database does the ordering, so the header's sort mark is cleared and repainted.
			aggregationTM.clearSortColumn(); //Sorting will be done by the database, so need to clear sort column in header
			aggregationTable.getTableHeader().repaint();
			EventColumn groupColumn = aggFilterSqlFragement.getActiveEventColumn();

			String sqlSelect = aggFilterSqlFragement.generateSelectString();
			String sqlGroupBy = aggFilterSqlFragement.generateGroupString();
			String sqlGroupCount = aggFilterSqlFragement.generateCountSelectString();

			List<SqlFragment> listToProcess = new ArrayList<SqlFragment>();

			String hiddenFilter = getHiddenFilterString();
			StringBuilder queryBuilder = new StringBuilder();

			// Cases, with mostRecentDate at 5000 ms: no hidden filter and a pass-through date
			// filter give "createdTime < 5000"; hidden "x = 1" with pass-through gives "x = 1 and
			// createdTime < 5000"; with an active date filter only the hidden text, if any, is
			// kept, since the date fragment bounds the time.
			if(hiddenFilter == null || hiddenFilter.equals("")){
				//if time filter is in 'Pass Through' (All events) then should still use the time of this view
				if(dateFilter.isPassThrough()){
					queryBuilder.append(SQL_TIME_LESS_THAN);
					queryBuilder.append(mostRecentDate.getTime());
				} 
			} else {
				queryBuilder.append(hiddenFilter);
				if(dateFilter.isPassThrough()){
					queryBuilder.append(BLK_SPC);
					queryBuilder.append(SQL_AND);
					queryBuilder.append(BLK_SPC);
					queryBuilder.append(SQL_TIME_LESS_THAN);
					queryBuilder.append(mostRecentDate.getTime());
				}
			}
			// else blank, nothing to add

			if(queryBuilder.length() > 0){
				SimpleSqlFragment hiddenFrag = new SimpleSqlFragment(queryBuilder.toString() , null);
				listToProcess.add(hiddenFrag);
			}

			if(aggFilterSqlFragement.getWhereFragment() != null){
				listToProcess.add(aggFilterSqlFragement);
			}

			// The fragments go in this order: hidden filter and cap, grouping, then date.
			listToProcess.addAll(this.sqlFragments);
			WhereClause whereBuilder = new WhereClause(listToProcess);

			String sqlWhere = whereBuilder.getWhereString();

			List<Object> paramList = whereBuilder.getParamList();
			// The parameter list is copied in its own order into the array DbPageDef expects.
			Object[] sqlParams = new Object[paramList.size()];
			for(int i =0; i < sqlParams.length; i++){
				sqlParams[i] = paramList.get(i);
			}

			// The cached statement name is keyed on SELECT plus WHERE text together with the order
			// string, so a new sort or new filter text gives a new name.
			StringBuilder cachBuilder = new StringBuilder();
			cachBuilder.append(sqlSelect).append(sqlWhere);
			String statement = sqlHelper.getCachedStatementName(cachBuilder.toString(),
					orderByString);

			// Page definition over the NetworkEvent table, carrying the WHERE text, order,
			// parameters, and the grouping SELECT, GROUP BY and count-select text.
			DbPageDef onePageDef = new DbPageDef("NetworkEvent", statement, 
					sqlWhere, orderByString, sqlParams, sqlSelect, sqlGroupBy, sqlGroupCount);

			PageContext oneContext = new PageContext(pageRowCount);

			// Column, definition and context are all set before initFirstPage, so the first page
			// is fetched with the new query.
			pController.updateAggregationColumn(groupColumn);
			pController.setPageDefinition(onePageDef);
			pController.setPageContext(oneContext);
			pPanel.initFirstPage();

			//update the Aggregation View Popup with the correct data
			Date startTime = null;

			// With a pass-through date filter the popup gets no start time and a copy of
			// mostRecentDate as its end; otherwise both ends come from the filter's span.
			Date endTime = new Date(mostRecentDate.getTime());

			if(!dateFilter.isPassThrough()){
				startTime = dateFilter.getTimeSpanStart();
				endTime = dateFilter.getTimeSpanEnd();
			}

			aggregationTable.setAggregationViewPopupParameters(sqlWhere, sqlParams, pageRowCount, startTime, endTime);

		} else {
			// A pass-through grouping filter means no grouping field, so no query is built; the
			// user sees an error dialog and the case is traced.
			JOptionPane.showMessageDialog(this, res.getString("aggFltErrDiaMess"),
					res.getString("aggFltErrDiaTitle"), //message title
					JOptionPane.ERROR_MESSAGE);
			EventBrowserComponent.getTracer().trace(4, AGGREGATE_FILTER_NOT_SELECTED);
		}
	}

	private String getHiddenFilterString(){
		return this.hiddenFilterString;
	}

	/**
	 * Only ClassCastException and IndexOutOfBoundsException from building the report are caught
	 * and traced at level 3; the report opens in a ReportWindow on a new Frame.
	 */
	private void printAggView() {
		aggregationTable.getPrintFactory().setReportSubTitle("Filter Settings: ");
		try {
			StandardTable reportTable = EventDataReportHelper.getReportReadyAggregationDataTable(aggregationTable);
			new ReportWindow(new Frame(), reportTable);
		} catch (ClassCastException cce) {
			EventBrowserComponent.getTracer().stackTrace(3, "EventBrowser Report Generation Error:", cce);
		} catch (IndexOutOfBoundsException iooe) {
			EventBrowserComponent.getTracer().stackTrace(3, "EventBrowser Report Generation Error:", iooe);
		}
	}

}
