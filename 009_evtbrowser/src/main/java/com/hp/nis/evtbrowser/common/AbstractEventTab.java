/*
 * Base Swing tab that shows a paged, filterable table of events from a database table, with a
 * detail text area below it and toolbar and popup actions to acknowledge, delete, browse archives
 * and aggregate events. Subclasses supply the table, model, hidden filter and archive details;
 * initTab wires the page controller, filters, actions and listeners, and the first query runs when
 * the tab is first shown. Every new query is built by fetchFilteredData, which merges the hidden
 * filter, the source and description text filters and the filter-strip fragments into one
 * parameterised where clause for the page controller. A single-thread scheduler refetches the
 * current page at a fixed delay and updates a countdown label, while a row selection or the freeze
 * toggle pauses it. Listeners on preference records and on user-edit server events adjust page
 * size, refresh interval, action enablement and the displayed data at run time.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.DBParseException;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.AppEventNavObject;
import com.hp.nis.evtbrowser.ContributedPopup;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.NotDiscoveredDeviceNavObject;
import com.hp.nis.evtbrowser.aggregation.AggregatedEventFrame;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.filtering.model.AbstractFilterEventHandler;
import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.model.TextPatternFilter;
import com.hp.nis.gui.filtering.model.sql.SimpleSqlFragment;
import com.hp.nis.gui.filtering.model.sql.SqlFragment;
import com.hp.nis.gui.filtering.model.sql.WhereClause;
import com.hp.nis.gui.filtering.widget.hint.FilterHints;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.nis.gui.paging.PagingPanel;
import com.hp.nis.gui.paging.database.DbPageDef;
import com.hp.nis.gui.paging.database.PageContext;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.events.BaseEvent;
import com.hp.nis.model.events.ManagedEvent;
import com.hp.nis.usermgr.Profile2Devs;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavObject;
import com.hp.phluid.widget.table.NavObjectTableCell;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractEventTab extends NetMgmtTabView
		implements ListSelectionListener, TableModelListener {

	/**
	 * Separator used when building confirmation texts, window titles and the countdown label.
	 */
	private static final String BLNK_SPACE = " ";
	/**
	 * Type value that marks a preferences record as page configuration; getPageRowSize queries by
	 * it and ModelListener ignores records of any other type.
	 */
	private static final String PREF_DB_TYPE = "userPageConfig";
	private static final String AGGREGATE_TITLE = "Aggregate Events";
	private static final String STATEMENT_PREFIX = "AbsPageEvtTab";
	/**
	 * Builds order-by strings, cached statement names and the acknowledge and delete statements;
	 * destroy sets it to null, so no query may run after the tab is destroyed.
	 */
	private EventSqlHelper sqlHelper;
	/**
	 * Shared short date-time format for the aggregation window title; it is used only inside
	 * done(), which runs on the event thread.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.SHORT);

	/**
	 * Permission names resolved through UserLookupClass to a permission value and then checked;
	 * they are resolved again on every call, so permission edits take effect without rebuilding
	 * the tab.
	 */
	private static final String USER_DEL_PERM = "PCM.EventManager.DelEvents";
	private static final String USER_ACK_PERM = "PCM.EventManager.AckEvents";
	private static final String USER_VIEW_ARCH = "PCM.EventManager.ViewArchivedEvents";
	private static final String USER_VIEW_UNASSOC_EVENTS =
			"PCM.EventManager.ViewUnassociatedEvents";

	/**
	 * Single-thread scheduler that runs both the page refresher and the label updater; init
	 * creates it and ModelListener replaces it when the refresh interval changes.
	 */
	private ScheduledExecutorService refreshTask;
	/**
	 * Handle of the periodic page refetch; RefreshProgressRunnable reads its remaining delay to
	 * show the countdown.
	 */
	private ScheduledFuture dataRefresher;
	private ScheduledFuture refreshProgressTracker;
	/*
	 * Strings for the Paging Widget
	 */
	private final static String REF_SEL =
			EventBrowserComponent.res.getString("evtTab_ref_sel");
	private final static String REF_PAUSE =
			EventBrowserComponent.res.getString("evtTab_ref_pause");
	private final static String REF_RUNNING =
			EventBrowserComponent.res.getString("evtTab_ref_run");
	private final static String REF_MAIN_LABEL =
			EventBrowserComponent.res.getString("evtTab_ref_mainLabel");
	private final static String REF_TIMER_UNIT =
			EventBrowserComponent.res.getString("evtTab_ref_timeUnit");
	private final static String REF_RETCHING_PAGE_DATA =
			EventBrowserComponent.res.getString("evtTab_ref_fetch");
	/**
	 * Period of the label updater in milliseconds, so the countdown ticks once a second.
	 */
	private static final int DEFAULT_DISPLAY_LABEL_REFRESH_INTEVAL = 1000;
	private static final Color REF_PAUSE_TEXT_COLOR = new Color(0, 51, 102);

	/**
	 * Receives user-edit server events; kept as a field so destroy can unregister it.
	 */
	UserModificationListener userChangeHandler;

	protected String tabName;
	protected String helpContext;
	/**
	 * Database table the tab pages through; it must be set before initTab, because it is used to
	 * create the page controller and is compared against NetworkEvent in init.
	 */
	protected String dbTableName;
	private StandardTableFooter stf;
	protected JLabel refreshStateLabel;
	protected EventPageController pController;
	protected PagingPanel pPanel;
	/**
	 * Milliseconds between page refetches and rows per page; initPageSize fills them from stored
	 * preferences, with defaults of 30000 and 500, and ModelListener updates them later.
	 */
	protected int pageRefreshInterval;
	protected int pageRowSize;
	/**
	 * Set once tabShown has requested the first page; preference changes only refetch or
	 * reschedule after that.
	 */
	private boolean initialPageDataPulled;
	private ModelListener modelListener;

	/**
	 * Newest-first ordering used for every fetch that is not started by a column sort.
	 */
	private static final String DEFAULT_ORDER_STRING = " order by createdTime desc";
	/**
	 * Filter widgets, their SQL fragments and their hints are filled together by createFilters;
	 * fetchFilteredData appends the fragments to every real query.
	 */
	protected List<Filter> filters = new ArrayList<>();
	protected List<SqlFragment> sqlFilterFragements = new ArrayList<>();
	protected List<FilterHints> filterHints = new ArrayList<>();
	/**
	 * Text filters that become like-conditions on the source and description columns when set and
	 * not pass-through.
	 */
	public TextPatternFilter srcFilter;
	public TextPatternFilter descripFilter;
	/**
	 * Any change in the filter strip refetches from the first page with the default ordering, so a
	 * column sort chosen earlier is replaced.
	 */
	protected AbstractFilterEventHandler handler = new AbstractFilterEventHandler() {

		protected void refilterData() {
			fetchFilteredData(DEFAULT_ORDER_STRING);
		}
	};

	private AcknowledgeAction ackAction;
	private DeleteEventAction delAction;
	private FreezeRefreshAction freezeAction;
	private ViewArchivedEventAction viewArchEventAction;
	private AcknowledgeAllAction ackAllAction;
	private DeleteAllEventAction delAllAction;
	/**
	 * True while automatic refresh is paused; toggled by FreezeRefreshAction and read by the
	 * refresher, the label updater, valueChanged and printTabView.
	 */
	private boolean refreshIsFrozen;
	/**
	 * Popup copies of the toolbar actions; they stay null until the first popup is shown, which is
	 * why every update to them checks for null.
	 */
	private FreezeRefreshAction freezeRefActionPop;
	private AcknowledgeAction ackActionPop;
	private DeleteEventAction delActionPop;
	private ViewArchivedEventAction viewArchEventPop;
	protected List<ContributedPopupAction> contributedActionList;
	protected JPopupMenu popup;
	/**
	 * Key that links the Delete keystroke in the table's input map to its delete action.
	 */
	private static final String ACTION_MAP_STRING = "deleteEventAction";

	/**
	 * Guards destroy, because the listeners, panel and tasks it tears down exist only after init
	 * has run.
	 */
	private boolean hasBeenInit;
	/**
	 * Scroll pane around the table and its resize listener, kept so destroy can detach the
	 * listener.
	 */
	JScrollPane dataDisplayScrollPane;
	EventTableComponentListener scrollPaneResizeListener;

	public AbstractEventTab(NetMgmtNavObject no, int cloneID,
			boolean showTools, String name, String helpContext) {
		super(no, cloneID, true, showTools);
		this.tabName = name;
		this.helpContext = helpContext;
		this.hasBeenInit = false;
		// Each tab gets its own helper, created with a fixed prefix for its cached statement
		// names.
		sqlHelper = new EventSqlHelper(STATEMENT_PREFIX);
		initialPageDataPulled = false;
	}

	protected abstract void addContributedActions();

	protected abstract String getArchivedFilesBaseName();

	protected abstract String getArchivedFilesDirectory();

	protected abstract String getArvchivedEventsTitle();

	protected abstract AbstractEventTableModel getDataTableModel();

	protected abstract BaseEventTable getDataTable();

	protected abstract String getHiddenFilterString();

	protected abstract boolean hiddenFilterStringChanged();

	protected abstract String getAutoAckName();

	protected abstract String getEventDBKey();

	protected abstract void showArchiveViewer(String[] archiveFiles);

	protected abstract EventDetailTextArea getDetailTextArea();

	protected abstract boolean refreshForPermissionChange(boolean hasPermission);

	protected abstract boolean refreshForDeviceInProfileChange(
			List<Dbid> devices, boolean add);

	public String getTabName() {
		return tabName;
	}

	/**
	 * Shared check used by the four permission helpers below.
	 */
	private static boolean checkPermission(long permission) {
		return UserLookupClass.checkPermission(permission);
	}

	protected boolean userCanDeleteEvents() {
		long canDelete = UserLookupClass.getPermission(USER_DEL_PERM);
		return checkPermission(canDelete);
	}

	protected boolean userCanAckEvents() {
		long canAck = UserLookupClass.getPermission(USER_ACK_PERM);
		return checkPermission(canAck);
	}

	protected boolean userCanViewArchivedEvents() {
		long canViewArchives = UserLookupClass.getPermission(USER_VIEW_ARCH);
		return checkPermission(canViewArchives);
	}

	protected boolean userCanViewUnassociatedEvents() {
		long canViewUnassociated = UserLookupClass.getPermission(USER_VIEW_UNASSOC_EVENTS);
		return checkPermission(canViewUnassociated);
	}

	@Override
	public void destroy() {
		// Cleared in every case, so contributed actions are released even for a tab that never
		// initialised.
		contributedActionList = null;
		if (hasBeenInit) {
			// Each filter is destroyed before the lists are dropped, so its own resources are
			// released.
			for (Filter aFilter : filters) {
				aFilter.destroy();
			}
			filters = null;
			sqlFilterFragements = null;
			filterHints = null;
			sqlHelper = null;
			// Removes the listeners added in setUpDataTableActions and init from the selection
			// model, the footer and the table model.
			getDataTable().getSelectionModel().removeListSelectionListener(this);
			stf.removeTableListener(getDataTable());
			getDataTable().getModel().removeTableModelListener(this);
			ModelEventDispatcher.removeListener(modelListener, PreferencesDB.class);
			modelListener = null;

			// Cancelling with interruption ends a refresh that is sleeping in its wait loop; the
			// executor is then shut down if it is not already.
			dataRefresher.cancel(true);
			refreshProgressTracker.cancel(true);
			if (!refreshTask.isShutdown()) {
				refreshTask.shutdownNow();
			}
			dataRefresher = null;
			refreshProgressTracker = null;
			refreshTask = null;

			LocalEventServer evtServer = EventBrowserComponent.getEventServer();
			evtServer.removeServerListener("UserEdited", userChangeHandler);
			pPanel.dispose();
			dataDisplayScrollPane.removeComponentListener(scrollPaneResizeListener);
			scrollPaneResizeListener = null;
			dataDisplayScrollPane = null;
		}
		super.destroy();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Reacts only to the final event of a selection gesture, so dragging across rows does not
		// toggle the freeze repeatedly.
		if (!e.getValueIsAdjusting()) {
			int count = getDataTable().getSelectedRowCount();

			// Selecting rows enables single-row acknowledge and delete as far as the user's
			// permissions allow and pauses refresh, so the periodic refetch does not replace the
			// rows being worked on.
			if (count > 0) {
				ackAction.setEnabled(userCanAckEvents());
				delAction.setEnabled(userCanDeleteEvents());
				if (!refreshIsFrozen) {
					freezeAction.actionPerformed(new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED, null));
				}
			} else if (count == 0) {
				ackAction.setEnabled(false);
				delAction.setEnabled(false);
				if (refreshIsFrozen) {
					freezeAction.actionPerformed(new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED, null));
				}
			}

			// Each contributed action starts disabled and is enabled only when its popup accepts
			// the selection: one row goes to enableSingleRowSelected, two or more rows go as a
			// list to enableMultiRowSelected. With no selection every contributed action stays
			// disabled.
			if (contributedActionList != null) {
				List<ManagedEvent> managedEventList =
						generateManagedEventList(count);
				for (ContributedPopupAction popAct : contributedActionList) {
					popAct.setEnabled(false);
					if (count == 1
							&& popAct.getContributedPopup()
							.enableSingleRowSelected(managedEventList.get(0))) {
						popAct.setEnabled(true);
					} else if (count > 1
							&& popAct.getContributedPopup()
							.enableMultiRowSelected(managedEventList)) {
						popAct.setEnabled(true);
					}
				}
			}

		}

	}

	protected String getHelpContextID() {
		return helpContext;
	}

	@Override
	protected void initTab() {
		getDataTableModel(); // Models must fire-up before creating the ViewController
		getDataTable();
		pController =
				PageControllerFactory.createPageController(getDataTable(), dbTableName);
		// Filters are created before the base initialisation and before init, which builds the
		// toolbar, paging panel, listeners and scheduled tasks.
		createFilters();
		super.initTab();
		init();
		// Set only after init has completed, which enables the teardown in destroy.
		hasBeenInit = true;

	}

	/*
	 * Pulls the first page of data the first time the tab is shown.
	 */
	@Override
	protected void tabShown() {
		// Runs once per tab: later shows neither call the superclass nor query again, since the
		// scheduled refresher keeps the page current.
		if (!initialPageDataPulled) {
			super.tabShown();
			initialPageDataPulled = true;
			// Fires the filter handler, whose refilterData override runs the first query with the
			// default ordering.
			handler.fireEvent();
		}
	}

	protected void printTabView() {
		long startTime = System.currentTimeMillis();
		getDataTable().getPrintFactory()
				.setReportSubTitle("Filter Settings: ");
		// Refresh is paused while the table data is copied for the report, so rows do not change
		// mid-copy; the earlier state is restored in finally.
		boolean currentRefreshState = refreshIsFrozen;
		refreshIsFrozen = true;
		// Starts as an empty table, so when copying fails with one of the caught exceptions the
		// report window still opens, but without rows.
		StandardTable reportTable = new StandardTable();
		try {
			reportTable = EventDataReportHelper.getReportReadyDataTable(getDataTable());
			StringBuilder traceBuilder = new StringBuilder();
			traceBuilder.append("Process event data for report in [");
			traceBuilder.append(System.currentTimeMillis() - startTime);
			traceBuilder.append("] milliseconds");
			EventBrowserComponent.getTracer().trace(8,
					traceBuilder.toString());
		} catch (ClassCastException cce) {
			EventBrowserComponent.getTracer().stackTrace(3,
					"EventBrowser Report Generation Error:", cce);
		} catch (IndexOutOfBoundsException iooe) {
			EventBrowserComponent.getTracer().stackTrace(3,
					"EventBrowser Report Generation Error:", iooe);
		} finally {
			refreshIsFrozen = currentRefreshState;
		}
		new ReportWindow(this.getNavObject(), reportTable);
	}

	/**
	 * Builds the configuration key from the nav object's model: a null model uses getConfigKey(),
	 * a StorableObject uses its dbid and anything else uses its name without spaces, then ebV3 is
	 * appended. A model with dbid 42 gives 42ebV3; a name Core Router gives CoreRouterebV3. A
	 * non-zero clone then gets its own local Tables entry named key plus clone id, such as 42ebV32
	 * for clone 2.
	 */
	protected String generateConfigKey(int cloneID) {
		String key;

		// some NetMgmtNavObjects do not have a model, so use basic config key

		Object navObjModel = getNavObject().getModel();
		if (navObjModel == null) {
			key = getConfigKey();
		} else if (navObjModel instanceof StorableObject) {
			key = String.valueOf(((StorableObject) navObjModel).getDbid().longValue());
		} else {
			key = getNavObject().getName().replaceAll(" ", "");
		}

		// add the version to make key unique
		//
		key = key + "ebV3";

		// The following code generates a new local configuration entry to track
		// the properties for this clone.
		//
		if (cloneID != 0) {
			// The entry is found or created under the unsuffixed key, renamed to the
			// clone-specific key, added under the Local.Shared.Tables subtree and then saved to
			// the local configuration.
			PropertyDB newDB =
					new PropertyDB(PropertiesClient.findOrCreateLocalConfig("Tables", key));

			key = key + getCloneID();
			newDB.setDBName(key);

			StringBuilder subTreeBuilder = new StringBuilder();
			subTreeBuilder.append("Local");
			subTreeBuilder.append(".");
			subTreeBuilder.append("Shared");
			subTreeBuilder.append(".");
			subTreeBuilder.append("Tables");

			PropertyDB parent =
					PropertiesClient.getLocalPropertiesServer().getSharedLocalSubTree(
							subTreeBuilder.toString());

			parent.addSubkey(newDB);
			//
			// Store the new tables to the configuration file.
			//
			PropertiesClient.storeLocalConfig(null);
		}

		return key;
	}

	/**
	 * Uses this tab's own clone id, so clone 0 gets the plain key and no new configuration entry.
	 */
	protected String createConfigKey() {
		return generateConfigKey(getCloneID());
	}

	/**
	 * Builds the UI and background machinery; initPageSize must run before the tasks are
	 * scheduled, because both the first delay and the period of the page refresher come from
	 * pageRefreshInterval.
	 */
	private void init() {
		enablePrint(true);
		setUpDataTableActions();
		stf = new StandardTableFooter();
		// The footer tracks the table, and the refresh-state label added to it is rewritten each
		// second by RefreshProgressRunnable.
		stf.setupTableListener(getDataTable());

		refreshStateLabel = new JLabel(REF_MAIN_LABEL, SwingConstants.CENTER);
		stf.addToFooter(refreshStateLabel);

		JToolBar toolBar = this.getToolBar();

		// Single-row acknowledge and delete start disabled and are enabled by valueChanged once
		// rows are selected; acknowledge-all, delete-all and the archive action depend only on
		// permissions.
		ackAction = new AcknowledgeAction(EventBrowserComponent.res.getImage("ack_icon"));
		ackAction.setEnabled(false);
		delAction =
				new DeleteEventAction(false, EventBrowserComponent.res.getImage("del_icon"));
		delAction.setEnabled(false);
		ackAllAction =
				new AcknowledgeAllAction(EventBrowserComponent.res
						.getImage("ack_all_icon"));
		ackAllAction.setEnabled(userCanAckEvents());
		delAllAction =
				new DeleteAllEventAction(true, EventBrowserComponent.res
						.getImage("del_all_icon"));
		delAllAction.setEnabled(userCanDeleteEvents());

		freezeAction =
				new FreezeRefreshAction(EventBrowserComponent.res
						.getImage("freezeIcon"));

		viewArchEventAction =
				new ViewArchivedEventAction(true, EventBrowserComponent.res
						.getImage("archive_icon"));
		viewArchEventAction.setEnabled(userCanViewArchivedEvents());

		toolBar.add(freezeAction);
		toolBar.add(ackAction);
		toolBar.add(ackAllAction);
		toolBar.add(delAction);
		toolBar.add(delAllAction);
		toolBar.add(viewArchEventAction);

		// Aggregation is offered only on the NetworkEvent table.
		if (dbTableName.equals("NetworkEvent")) {
			AggregationAction aggAction =
					new AggregationAction(AGGREGATE_TITLE, EventBrowserComponent.res
							.getImage("aggregate_icon"));
			toolBar.add(aggAction);
		}

		JSplitPane vertSplitPane = setUpSplitPane();
		// The paging panel drives pController and is the target of every first-page load and
		// refetch.
		pPanel = new PagingPanel(this.pController, EventBrowserComponent.getTracer());
		pPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel mainEventsPanel = new JPanel(new BorderLayout());
		mainEventsPanel.add(pPanel, BorderLayout.NORTH);
		mainEventsPanel.add(vertSplitPane, BorderLayout.CENTER);
		mainEventsPanel.add(stf, BorderLayout.SOUTH);

		add(mainEventsPanel, BorderLayout.CENTER);
		setBorder(Borders.TABBED_DIALOG_BORDER);
		showToolBar();
		initPageSize();
		// Using Fixed-delay so overlapping dbqueries aren't fired across the same data.
		refreshTask = Executors.newSingleThreadScheduledExecutor();
		// The first refetch comes one full interval after init, 30 seconds with the default, while
		// the label updater starts at once and ticks every second.
		dataRefresher =
				refreshTask.scheduleWithFixedDelay(new RefreshRunnable(),
						pageRefreshInterval, pageRefreshInterval, TimeUnit.MILLISECONDS);

		refreshProgressTracker =
				refreshTask.scheduleWithFixedDelay(new RefreshProgressRunnable(), 0,
						DEFAULT_DISPLAY_LABEL_REFRESH_INTEVAL, TimeUnit.MILLISECONDS);
		modelListener = new ModelListener();
		// Listens for PreferencesDB changes so page size and refresh interval follow the user's
		// stored configuration.
		ModelEventDispatcher.addListener(true, modelListener, PreferencesDB.class);

		// Checking Permission Updates
		LocalEventServer evtServer = EventBrowserComponent.getEventServer();
		userChangeHandler = new UserModificationListener();
		// User-edit events from the event server update permission-dependent actions and the
		// displayed data.
		evtServer.addServerListener("UserEdited", userChangeHandler);
	}

	private JSplitPane setUpSplitPane() {
		EventDetailTextArea baseTextArea = getDetailTextArea();
		// The table's scroll pane watches its own resizing to switch the table between scrolling
		// sideways and fitting the width.
		dataDisplayScrollPane = NetMgmtWidgets.scrollPane(getDataTable());
		scrollPaneResizeListener = new EventTableComponentListener(getDataTable());
		dataDisplayScrollPane.addComponentListener(scrollPaneResizeListener);
		JScrollPane textScrollPane = NetMgmtWidgets.scrollPane(baseTextArea);
		JSplitPane vertSplitPane =
				NetMgmtWidgets.splitPane(JSplitPane.VERTICAL_SPLIT, dataDisplayScrollPane,
						textScrollPane);
		vertSplitPane.setOneTouchExpandable(true);
		// The table gets 60 percent of any extra height and the detail area the rest; the
		// one-touch arrows collapse either side.
		vertSplitPane.setResizeWeight(.6);
		return vertSplitPane;
	}

	private void setUpDataTableActions() {
		this.getDataTable().addMouseListener(new PopupListener());
		this.getDataTable().getSelectionModel().addListSelectionListener(this);
		// The Delete key works whenever the window has focus; its action instance starts enabled
		// and checks the delete permission itself when triggered.
		this.getDataTable().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_MAP_STRING);
		this.getDataTable().getActionMap().put(ACTION_MAP_STRING,
				new DeleteEventAction(true));
		this.getDataTable().getModel().addTableModelListener(this);
		this.getDataTable().setPrintFactory(
				new BaseEventPrintFactory(this.getDataTable(), getTabName()));

	}

	/**
	 * Maps each selected view row to the ManagedEvent held by its row in the model; numEvents only
	 * sizes the list, and the result holds one entry per selected row in selection order. Row
	 * objects must be ManagedEvent instances, otherwise the cast throws.
	 */
	private List<ManagedEvent> generateManagedEventList(int numEvents) {
		List<ManagedEvent> managedEventList = new ArrayList<>(numEvents);
		int[] selectedRows = getDataTable().getSelectedRows();
		for (int selectedRow : selectedRows) {
			AbstractEventTableModel.EventTableRow row =
					(AbstractEventTableModel.EventTableRow) getDataTableModel().getRowAt(selectedRow);
			ManagedEvent mEvt = (ManagedEvent) row.getObject();
			managedEventList.add(mEvt);
		}
		return managedEventList;
	}

	@Override
	public void tableChanged(TableModelEvent sortTableEvent) {
		// Only the sort events of the paging model are handled here.
		if (sortTableEvent.getType() != PagableSortableTableModel.SORT_EVENT) {
			return;
		}
		int sortColumn = sortTableEvent.getColumn();
		// A sort direction of 0 means ascending and any other value means descending. The query and
		// the UI updates run on the event thread once the worker is done.
		final int rev =
				((PagableSortableTableModel.PagableStorableTableModelEvent) sortTableEvent)
						.getSortDirection();
		// The worker does no background work; it only defers building the order string and
		// refetching to done(), which runs on the event thread after the current event has been
		// handled.
		SwingWorker<Void, Void> doSortWorker = new SwingWorker<Void, Void>() {

			@Override
			public Void doInBackground() {
				return null;
			}

			@Override
			protected void done() {
				boolean reverse = true;
				// Direction 0 maps to ascending and any other value to descending.
				if (rev == 0) {
					reverse = false;
				}

				// The view column is mapped to its database column, turned into an order-by string
				// and recorded in the page header before the refetch, which starts again at the
				// first page.
				String col =
						getDataTableModel().getDatabaseColumnNameForSort(sortColumn);

				String orderString = sqlHelper.createOrderByString(reverse, col);

				pController.setPageHeaderSort(sortColumn, reverse);

				fetchFilteredData(orderString);
			}

		};
		doSortWorker.execute();
	}

	/**
	 * Create the filter strip for the table.
	 */
	protected void createFilters() {
		// Fills the filter, fragment and hint lists and links the filters to handler, so strip
		// changes refetch through refilterData.
		NetworkEventTabUtils.createFiltersForMe(this, filters, sqlFilterFragements,
				filterHints, handler);
	}

	public List<Filter> getFilters() {
		return this.filters;
	}

	public List<FilterHints> getHints() {
		return this.filterHints;
	}

	/**
	 * Reads the current user's page size from the preferences record with type userPageConfig,
	 * key1 the user's dbid and key2 always NetworkEvent, whatever table this tab shows. For user
	 * dbid 7 the clause is: where type = 'userPageConfig' and key1 = '7' and key2 =
	 * 'NetworkEvent'. Only the first record is used; with none, or a payload that fails to parse,
	 * the empty PropertyDB yields the default of 500.
	 */
	public int getPageRowSize() {
		PropertyDB db = new PropertyDB("networkEvent");
		long userID = UserLookupClass.getUserDbid();

		StringBuilder prefDbBuilder = new StringBuilder();
		prefDbBuilder.append("where type = '");
		prefDbBuilder.append(PREF_DB_TYPE);
		prefDbBuilder.append("' and ");
		prefDbBuilder.append("key1");
		prefDbBuilder.append(" = '");
		prefDbBuilder.append(String.valueOf(userID));
		prefDbBuilder.append("' and ");
		prefDbBuilder.append("key2");
		prefDbBuilder.append(" = '");
		prefDbBuilder.append("NetworkEvent");
		prefDbBuilder.append("'");
		String preferencesDbWhereClause = prefDbBuilder.toString();
		StorableList propDbList =
				PreferencesDB.getPreferencesDBs(preferencesDbWhereClause, "order by key1");

		if (propDbList.size() > 0) {
			PreferencesDB ourProp = (PreferencesDB) propDbList.get(0);
			StringReader sr = new StringReader(ourProp.getPayload());
			try {
				db = new PropertyDB(sr);
			} catch (DBParseException e) {
				EventBrowserComponent.getTracer().stackTrace(5, "", e);
			} catch (IOException e) {
				EventBrowserComponent.getTracer().stackTrace(5, "", e);
			}
		} else {
			db = new PropertyDB("networkEvent");
		}

		return db.getInteger(null, "PAGE_SIZE",
						500);
	}

	/**
	 * Builds a new page definition and reloads the first page. A hidden filter of
	 * HIDDEN_QUERY_NOTHING means the tab must show nothing, so a placeholder definition named
	 * NO_QUERY_STATEMENT is set instead. Otherwise the where clause joins, in this order, the
	 * hidden filter (skipped when empty), the source and description like-conditions and the
	 * filter-strip fragments, and the parameters from WhereClause are copied into an array in that
	 * same order.
	 */
	private void fetchFilteredData(String orderBy) {
		String tabHiddenFilter = getHiddenFilterString();
		if (!tabHiddenFilter.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
			// Every real query clears the model's sort column indicator and repaints the header.
			this.getDataTableModel().clearSortColumn();
			this.getDataTable().getTableHeader().repaint();

			List<SqlFragment> listToProcess =
					new ArrayList<>(sqlFilterFragements.size() + 1);
			if (!tabHiddenFilter.equals("")) {
				SimpleSqlFragment hiddenFrag =
						new SimpleSqlFragment(tabHiddenFilter, null);
				listToProcess.add(hiddenFrag);
			}
			// A source pattern of core becomes the parameter %core% for the SOURCE column with
			// like ?, matching that text anywhere in the column.
			if (srcFilter != null && !srcFilter.isPassThrough()) {
				StringBuilder srcWhereBuilder = new StringBuilder();
				srcWhereBuilder.append(EventColumn.SOURCE.getDatabaseCol());
				srcWhereBuilder.append(" like ?");

				StringBuilder srcParamBuilder = new StringBuilder();
				srcParamBuilder.append("%");
				srcParamBuilder.append(srcFilter.getPattern());
				srcParamBuilder.append("%");
				ArrayList<Object> paramList = new ArrayList<>(1);
				paramList.add(srcParamBuilder.toString());

				SimpleSqlFragment sourceFrag =
						new SimpleSqlFragment(srcWhereBuilder.toString(), paramList);
				listToProcess.add(sourceFrag);
			}
			// Built the same way as the source condition, matching the description pattern
			// anywhere in the DESCRIPTION column.
			if (descripFilter != null && !descripFilter.isPassThrough()) {
				StringBuilder descWhereBuilder = new StringBuilder();
				ArrayList<Object> paramList = new ArrayList<>(1);
				descWhereBuilder.append(EventColumn.DESCRIPTION.getDatabaseCol());
				descWhereBuilder.append(" like ?");
				String descriptPattern = (descripFilter).getPattern();
				StringBuilder wildBuilder = new StringBuilder();
				wildBuilder.append("%");
				wildBuilder.append(descriptPattern);
				wildBuilder.append("%");
				paramList.add(wildBuilder.toString());
				SimpleSqlFragment sourceFrag =
						new SimpleSqlFragment(descWhereBuilder.toString(), paramList);
				listToProcess.add(sourceFrag);
			}

			// Add filters from the component's actual filter strip(s). Some tabs have multiple
			// filter strips.
			listToProcess.addAll(sqlFilterFragements);

			WhereClause whereBuilder = new WhereClause(listToProcess);
			String whereClause = whereBuilder.getWhereString();
			List<Object> paramList = whereBuilder.getParamList();
			Object[] params = new Object[paramList.size()];
			int paramSlot = 0;
			for (Object oneParam : paramList) {
				params[paramSlot++] = oneParam;
			}

			// The statement name depends on the where clause and the ordering, so the same filter
			// and sort reuse one cached statement.
			String statementName = sqlHelper.getCachedStatementName(whereClause, orderBy);

			// A fresh page context sized by pageRowSize replaces the old one, and initFirstPage
			// loads page one of the new definition.
			PageContext oneContext = new PageContext(pageRowSize);
			DbPageDef onePageDef =
					new DbPageDef(dbTableName, statementName, whereClause, orderBy, params);
			pController.setPageDefinition(onePageDef);
			pController.setPageContext(oneContext);
			pPanel.initFirstPage();
		} else {
			DbPageDef noQueryPageDef =
					new DbPageDef(dbTableName, "NO_QUERY_STATEMENT",
							EventSqlHelper.HIDDEN_QUERY_NOTHING, orderBy, null);
			PageContext noQueryContext = new PageContext(pageRowSize);
			pController.setPageDefinition(noQueryPageDef);
			pController.setPageContext(noQueryContext);
			pPanel.initFirstPage();
		}
	}

	/**
	 * Shows the event popup for a popup click unless the cell holds a nav object other than an
	 * application-event or not-discovered-device nav object, in which case nothing is shown here.
	 */
	protected void doPopup(MouseEvent e) {
		int row = getDataTable().rowAtPoint(e.getPoint());
		int col = getDataTable().columnAtPoint(e.getPoint());
		// Below the last row, rowAtPoint gives -1 and there is no cell.
		Object obj = row == -1 ? null : getDataTable().getModel().getValueAt(row, col);
		boolean useEventSpecificPopup = false;
		if (obj instanceof NavObjectTableCell) {
			NavObject cellNavObj = ((NavObjectTableCell) obj).getNavObject();
			if (cellNavObj instanceof AppEventNavObject
					|| cellNavObj instanceof NotDiscoveredDeviceNavObject) {
				useEventSpecificPopup = true;
			}
		} else {
			useEventSpecificPopup = true;
		}
		if (useEventSpecificPopup) {
			// The clicked row is added to the selection when not yet selected, so the popup
			// actions apply to it; valueChanged then pauses refresh as for any selection.
			if (!getDataTable().getSelectionModel().isSelectedIndex(row)) {
				getDataTable().getSelectionModel().addSelectionInterval(row, row);
			}
			// The popup and its action copies are built once and reused; the freeze copy takes the
			// resume label if refresh is already paused, and subclasses add their contributed
			// actions last.
			if (popup == null) {
				popup = new JPopupMenu();
				freezeRefActionPop = new FreezeRefreshAction();
				if (refreshIsFrozen) {
					freezeRefActionPop.putValue(Action.NAME, EventBrowserComponent.res
							.getString("resumeText"));
				}
				ackActionPop = new AcknowledgeAction();
				ackActionPop.setEnabled(userCanAckEvents());
				delActionPop = new DeleteEventAction();
				delActionPop.setEnabled(userCanDeleteEvents());
				viewArchEventPop = new ViewArchivedEventAction();
				viewArchEventPop.setEnabled(userCanViewArchivedEvents());
				popup.add(freezeRefActionPop);
				popup.add(new JSeparator());
				popup.add(ackActionPop);
				popup.add(delActionPop);
				popup.add(new JSeparator());
				popup.add(viewArchEventPop);
				addContributedActions();
			}
			popup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * The popup trigger is checked on both press and release because platforms differ on which of
	 * the two carries it.
	 */
	private class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				doPopup(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				doPopup(e);
			}
		}
	}

	/**
	 * Find out if this criteria required Automatic deletion on acknowledgment.
	 */
	private boolean isAutoDelete() {
		// Defaults to false when the properties component is unavailable or the flag is absent;
		// the flag is read from the subtree named by getEventDBKey, under the name from
		// getAutoAckName.
		boolean retVal = false;
		LocalPropertiesIF cpr =
				(LocalPropertiesIF) EventBrowserComponent.getCompMgr().getInterface(
						"PropertiesClientComponent");
		if (cpr != null) {
			PropertyDB propDb = cpr.getSubTree(getEventDBKey());
			retVal = propDb.getBoolean(null, getAutoAckName(), false);
		}
		return retVal;
	}

	/**
	 * The AcknowledgeAction will acknowledge all the selected rows. If auto-delete is set, then all
	 * the selected rows will will be deleted and not acknowledged.
	 */
	private class AcknowledgeAction extends AbstractAction {

		public AcknowledgeAction() {
			this(null);
		}

		public AcknowledgeAction(ImageIcon i) {
			super(EventBrowserComponent.res.getString("ack_tooltip"), i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("ack_tooltip"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With auto-delete on, nothing happens unless the user confirms the deletion; without
			// it the rows are acknowledged with no prompt.
			if (isAutoDelete()) {
				int reallyDelete =
						JOptionPane.showConfirmDialog(null, EventBrowserComponent.res
								.getString("autoDelSet"), EventBrowserComponent.res
								.getString("confAutoDel"), JOptionPane.YES_NO_OPTION);
				if (reallyDelete == JOptionPane.YES_OPTION) {
					DeleteWorker<Void> delWorker = new DeleteWorker<>();
					delWorker.execute();
				}
			} else {
				AckSwingWorker<Void> ackWorker = new AckSwingWorker<>();
				ackWorker.execute();
			}
		}
	}

	/**
	 * Acts on every row matching the current query, not only the visible page; the confirmation
	 * quotes the controller's total row count.
	 */
	private class AcknowledgeAllAction extends AbstractAction {

		public AcknowledgeAllAction() {
			this(null);
		}

		public AcknowledgeAllAction(ImageIcon i) {
			super(EventBrowserComponent.res.getString("ack_tooltip"), i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("ackAllToolTip"));
			setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isAutoDelete()) {
				String[] confirmStrings = new String[2];
				confirmStrings[0] = EventBrowserComponent.res.getString("autoDelSet");
				confirmStrings[1] =
						pController.getTotalNumberOfRows()
								+ EventBrowserComponent.res.getString("eventDelCount");
				int reallyDelete =
						JOptionPane.showConfirmDialog(EventBrowserComponent
								.getParentWindow(), confirmStrings, EventBrowserComponent
								.res.getString("confAutoDel"), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
				if (reallyDelete == JOptionPane.YES_OPTION) {
					// The first page is fetched once the delete worker has finished.
					DeleteAllWorker<Void> delAllWorker = new DeleteAllWorker<Void>() {
						@Override
						protected void done() {
							pPanel.initFirstPage();
						}
					};
					delAllWorker.execute();
				}
			} else {
				StringBuilder ackConfirmBuilder = new StringBuilder();
				ackConfirmBuilder.append(EventBrowserComponent.res.getString("ack"));
				ackConfirmBuilder.append(BLNK_SPACE);
				ackConfirmBuilder.append(pController.getTotalNumberOfRows());
				ackConfirmBuilder.append(BLNK_SPACE);
				ackConfirmBuilder.append(EventBrowserComponent.res.getString("eventCount"));
				int reallyAckAll =
						JOptionPane.showConfirmDialog(EventBrowserComponent
								.getParentWindow(), ackConfirmBuilder.toString(),
								EventBrowserComponent.res.getString("ackEventPopupTitle"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (reallyAckAll == JOptionPane.YES_OPTION) {
					// The refetch is started once the acknowledge worker has finished.
					AckAllWorker<Void> ackAllWorker = new AckAllWorker<Void>() {
						@Override
						protected void done() {
							pPanel.refetchCurrentPage();
						}
					};
					ackAllWorker.execute();
				}
			}
		}
	}

	/**
	 * Deletes the selected rows after a confirmation quoting how many are selected; the permission
	 * is checked at click time, so the key-bound instance created enabled still refuses users
	 * without it.
	 */
	private class DeleteEventAction extends AbstractAction {

		public DeleteEventAction() {
			this(false, null);
		}

		public DeleteEventAction(boolean value) {
			this(value, null);
		}

		public DeleteEventAction(boolean value, ImageIcon i) {
			super(EventBrowserComponent.res.getString("delete_tooltip"), i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("delete_tooltip"));
			setEnabled(value);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (userCanDeleteEvents()) {

				StringBuilder delConfirmBuilder = new StringBuilder();
				delConfirmBuilder.append(EventBrowserComponent.res.getString("del"));
				delConfirmBuilder.append(BLNK_SPACE);
				delConfirmBuilder.append(getDataTable().getSelectedRows().length);
				delConfirmBuilder.append(BLNK_SPACE);
				delConfirmBuilder.append(EventBrowserComponent.res.getString("eventCount"));
				int reallyDelAll =
						JOptionPane.showConfirmDialog(EventBrowserComponent
								.getParentWindow(), delConfirmBuilder.toString(),
								EventBrowserComponent.res.getString("delEventPopupTitle"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (reallyDelAll == JOptionPane.YES_OPTION) {
					DeleteWorker<Void> delWorker = new DeleteWorker<>();
					delWorker.execute();
				}
			} else {
				EventBrowserComponent.getTracer().trace8(
						EventBrowserComponent.res.getString("deleteUserPermError"));
			}
		}
	}

	/**
	 * Deletes every row matching the current query, with the same permission check and a
	 * confirmation quoting the total row count.
	 */
	private class DeleteAllEventAction extends AbstractAction {

		public DeleteAllEventAction(boolean value, ImageIcon i) {
			super(EventBrowserComponent.res.getString("delete_tooltip"), i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("delAllToolTip"));
			setEnabled(value);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (userCanDeleteEvents()) {
				StringBuilder delConfirmBuilder = new StringBuilder();
				delConfirmBuilder.append(EventBrowserComponent.res.getString("del"));
				delConfirmBuilder.append(BLNK_SPACE);
				delConfirmBuilder.append(pController.getTotalNumberOfRows());
				delConfirmBuilder.append(BLNK_SPACE);
				delConfirmBuilder.append(EventBrowserComponent.res.getString("eventCount"));
				int reallyDelAll =
						JOptionPane.showConfirmDialog(EventBrowserComponent
								.getParentWindow(), delConfirmBuilder.toString(),
								EventBrowserComponent.res.getString("delEventPopupTitle"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (reallyDelAll == JOptionPane.YES_OPTION) {
					DeleteAllWorker<Void> delAllWorker = new DeleteAllWorker<Void>() {
						@Override
						protected void done() {
							pPanel.initFirstPage();
						}
					};
					delAllWorker.execute();
				}
			} else {
				EventBrowserComponent.getTracer().trace8(
						EventBrowserComponent.res.getString("deleteUserPermError"));
			}

		}

	}

	/**
	 * Every instance toggles the one shared refreshIsFrozen flag and updates the toolbar action's
	 * icon and tooltip and the popup copy's name, so toolbar and popup show the same state
	 * whichever one was used.
	 */
	private class FreezeRefreshAction extends AbstractAction {

		public FreezeRefreshAction() {
			this(null);
		}

		public FreezeRefreshAction(ImageIcon i) {
			this(EventBrowserComponent.res.getString("freezeText"), i);
		}

		public FreezeRefreshAction(String name, ImageIcon i) {
			super(name, i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("freeze_tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (refreshIsFrozen) {
				refreshIsFrozen = false;
				freezeAction.putValue(SMALL_ICON, EventBrowserComponent.res
						.getImage("freezeIcon"));
				freezeAction.putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
						.getString("freeze_tooltip"));

				if (freezeRefActionPop != null) {
					freezeRefActionPop.putValue(Action.NAME, EventBrowserComponent.res
							.getString("freezeText"));
				}
				// Resuming clears the selection because RefreshRunnable skips any tick while rows
				// are selected; the selection event that follows finds refresh already running and
				// leaves it alone.
				getDataTable().clearSelection();
			} else {
				refreshIsFrozen = true;
				freezeAction.putValue(SMALL_ICON, EventBrowserComponent.res
						.getImage("resumeIcon"));
				freezeAction.putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
						.getString("resume_tooltip"));

				if (freezeRefActionPop != null) {
					freezeRefActionPop.putValue(Action.NAME, EventBrowserComponent.res
							.getString("resumeText"));
				}
			}
		}

	}

	private class ViewArchivedEventAction extends AbstractAction {

		public ViewArchivedEventAction() {
			this(true, null);
		}

		public ViewArchivedEventAction(boolean value) {
			this(value, null);
		}

		public ViewArchivedEventAction(boolean value, ImageIcon i) {
			super(EventBrowserComponent.res.getString("viewarchive_title"), i);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("viewarchive_tooltip"));
			setEnabled(value);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The archive file list is fetched from the core server in the background and passed
			// to showArchiveViewer on the event thread; if the fetch fails the stack trace is
			// printed and null is passed.
			SwingWorker<String[], Void> archiveWorker = new SwingWorker<String[], Void>() {

				@Override
				protected String[] doInBackground() throws Exception {
					return EventBrowserComponent.getCoreServerIF().getArchivedFiles(
							getArchivedFilesDirectory(), getArchivedFilesBaseName());

				}

				@Override
				protected void done() {
					String[] fileNames = null;
					try {
						fileNames = get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					showArchiveViewer(fileNames);
				}
			};
			archiveWorker.execute();
		}

	}

	private class AggregationAction extends AbstractAction {
		public AggregationAction(String name, ImageIcon icon) {
			super(name, icon);
			putValue(SHORT_DESCRIPTION, EventBrowserComponent.res
					.getString("aggViewTooltip"));
			setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			final String hiddenFilterString = getHiddenFilterString();
			// HIDDEN_QUERY_NOTHING means the tab may show no events, so there is nothing to
			// aggregate and only an information message is shown.
			if (hiddenFilterString.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
				JOptionPane.showMessageDialog(EventBrowserComponent.getParentWindow(),
						EventBrowserComponent.res.getString("noEventsToAggMessage"),
						EventBrowserComponent.res.getString("aggErrorMessageDialogTitle"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				// Empty background step; the window is built in done() on the event thread.
				SwingWorker<Void, Void> aggregationWorker = new SwingWorker<Void, Void>() {

					@Override
					public Void doInBackground() {
						return null;
					}

					@Override
					protected void done() {
						try {
							// The title joins the aggregation title, the as-of text and the
							// current date; that same date, the hidden filter, the user's page
							// size and the nav object are passed to the new frame.
							StringBuilder titleBuilder = new StringBuilder();
							titleBuilder.append(EventBrowserComponent.res
									.getString("aggViewPopupTitle"));
							titleBuilder.append(BLNK_SPACE);
							titleBuilder.append(EventBrowserComponent.res
									.getString("evt_as_of"));
							Date currentDate = new Date(System.currentTimeMillis());
							titleBuilder.append(BLNK_SPACE);
							titleBuilder.append(dateFormat.format(currentDate));
							AggregatedEventFrame aggEvntViewer =
									new AggregatedEventFrame(titleBuilder.toString(),
											hiddenFilterString, getPageRowSize(),
											currentDate, getNavObject());
							aggEvntViewer.setVisible(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				aggregationWorker.execute();
			}
		}

	}

	/**
	 * Wraps a popup entry contributed by a subclass; valueChanged enables it from the popup's own
	 * single-row and multi-row checks, and actionPerformed launches it.
	 */
	protected class ContributedPopupAction extends AbstractAction {
		ContributedPopup contribPopup;

		public ContributedPopupAction(ContributedPopup contribPop) {
			this(contribPop, false, null);
		}

		public ContributedPopupAction(boolean value, ContributedPopup contribPop) {
			this(contribPop, value, null);
		}

		public ContributedPopupAction(ContributedPopup contribPop, boolean value,
				ImageIcon i) {
			super(contribPop.getName(), i);
			contribPopup = contribPop;
			setEnabled(value);
		}

		public ContributedPopup getContributedPopup() {
			return contribPopup;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Launching requires the device manager permission; without it only a trace entry is
			// written.
			long modDevAction =
					UserLookupClass.getPermission("PCM.DeviceMgr.DeviceManager");
			if (UserLookupClass.checkPermission(modDevAction)) {
				SwingWorker<Void, Void> popUpWorker = new SwingWorker<Void, Void>() {
					@Override
					public Void doInBackground() {
						int count = getDataTable().getSelectedRowCount();
						// One selected event is passed on its own and several as a list; with
						// nothing selected nothing is launched.
						if (count > 0) {
							List<ManagedEvent> managedEventList =
									generateManagedEventList(count);
							if (count == 1) {
								contribPopup.launch(managedEventList.get(0));
							} else {
								contribPopup.launch(managedEventList);
							}
						}
						return null;
					}
				};
				popUpWorker.execute();
			} else {
				EventBrowserComponent.getTracer().trace8(
						EventBrowserComponent.res.getString("deleteUserPermError"));
			}
		}
	}

	/*
	 * Removes the selected events from the table and the database, then refreshes.
	 */
	private class DeleteWorker<Void> extends SwingWorker<Void, Void> {

		/**
		 * Rows are removed from the model first, then the matching database rows are deleted by
		 * uid; a result of -1 means none was found and only a trace is written. The current page
		 * is refetched in every case, also after an SQLException.
		 */
		@Override
		protected Void doInBackground() throws Exception {

			try {
				List<Long> evtsToDeleteList = removeFromUI();

				int numEventsToDelete =
						sqlHelper.deleteSubsetOfEvents(evtsToDeleteList, dbTableName);
				if (numEventsToDelete == -1) {
					EventBrowserComponent
							.getTracer()
							.trace(
									4,
									"Events to be deleted are strangely not found. Skipped DB update.");
				}
			} catch (SQLException sqe) {
				EventBrowserComponent.getTracer().stackTrace(1,
						sqe.getMessage(), sqe);
			}
			pPanel.refetchCurrentPage();
			return null;
		}

		/**
		 * Collects the uid of each selected event, then clears the selection and removes those
		 * rows from the model, returning the uids in selection order.
		 */
		private List<Long> removeFromUI() {
			List<Long> validEvts = new ArrayList<>();
			int[] selectedRows = getDataTable().getSelectedRows();
			for (int selectedRow : selectedRows) {
				AbstractEventTableModel.EventTableRow row =
						(AbstractEventTableModel.EventTableRow) getDataTableModel().getRowAt(selectedRow);
				BaseEvent nEvt = (BaseEvent) row.getObject();
				validEvts.add(Long.valueOf(nEvt.getUid()));
			}
			getDataTable().clearSelection();
			getDataTableModel().removeRows(selectedRows);
			return validEvts;
		}
	}

	/*
	 * Acknowledges the selected events in the table and in the database.
	 */
	private class AckSwingWorker<Void> extends SwingWorker<Void, Void> {

		@Override
		public Void doInBackground() throws Exception {
			try {
				String user = UserLookupClass.getCurrentUser();
				List<BaseEvent> evtsForDbWork = updateAckInUI(user);
				processDbWork(evtsForDbWork);
			} catch (SQLException sqe) {
				EventBrowserComponent.getTracer().stackTrace(1,
						sqe.getMessage(), sqe);
			}
			return null;
		}

		/**
		 * Each selected event not yet acknowledged gets the current user, one timestamp shared by
		 * the whole batch and its acknowledge cell set to true; events already acknowledged are
		 * skipped and not sent to the database.
		 */
		private List<BaseEvent> updateAckInUI(String user) {
			List<BaseEvent> validEvts = new ArrayList<>();
			int[] selectedRows = getDataTable().getSelectedRows();
			int statusColumn = getDataTableModel().getColumnIndex(EventColumn.ACKNOWLEDGE);
			long currTime = System.currentTimeMillis();
			for (int selectedRow : selectedRows) {
				AbstractEventTableModel.EventTableRow row =
						(AbstractEventTableModel.EventTableRow) getDataTableModel().getRowAt(selectedRow);
				BaseEvent nEvt = (BaseEvent) row.getObject();
				if (processEvent(nEvt, user, currTime)) {
					validEvts.add(nEvt);
					getDataTableModel().setValueAt(true, selectedRow, statusColumn);
					getDataTableModel().fireTableCellUpdated(selectedRow, statusColumn);
				}
			}
			getDataTable().clearSelection();
			return validEvts;
		}

		private boolean processEvent(BaseEvent evt, String user, long currTime) {
			boolean evtProcessed = false;
			if (!evt.getIsAcknowledged()) {
				evt.setIsAcknowledged(true);
				evt.setAckTime(currTime);
				evt.setAckUser(user);
				evtProcessed = true;
			}
			return evtProcessed;
		}

		private void processDbWork(List<BaseEvent> evts) throws SQLException {
			// No database call is made when every selected event was already acknowledged.
			if (evts.size() > 0) {
				sqlHelper.acknowledgeSubsetOfEvent(evts, dbTableName);
			}
		}

	}

	/*
	 * Acknowledge all the events that match the current criteria.
	 */
	private class AckAllWorker<Void> extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws Exception {
			try {
				// A null where clause means no real query has been defined yet, so nothing is
				// acknowledged; otherwise the controller's current clause and parameters choose
				// the rows.
				String whereClause = pController.getWhereClause();
				if (whereClause != null) {
					sqlHelper.acknowledgedAllEvents(whereClause,
							pController.getWhereParams(), dbTableName);
				}
			} catch (SQLException sqe) {
				EventBrowserComponent.getTracer().stackTrace(1,
						sqe.getMessage(), sqe);
			}

			return null;
		}

	}

	/*
	 * Delete all the events that match the current criteria.
	 */
	private class DeleteAllWorker<Void> extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws Exception {
			try {
				// Same rule as acknowledge-all: without a where clause nothing is deleted.
				String whereClause = pController.getWhereClause();
				if (whereClause != null) {
					sqlHelper.deleteAllEvents(whereClause,
							pController.getWhereParams(), dbTableName);
				}
			} catch (SQLException sqe) {
				EventBrowserComponent.getTracer().stackTrace(1,
						sqe.getMessage(), sqe);
			}
			return null;
		}

	}

	/**
	 * Listens for page configuration changes of the current user stored in the PreferencesDB.
	 */
	private class ModelListener extends ModelEventAdapter {

		public ModelListener() {
			super();
		}

		public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
			// Only page-configuration records are handled; the cast relies on the listener being
			// registered for PreferencesDB in init.
			if (((PreferencesDB) object).getType().equals(PREF_DB_TYPE)) {
				processPreferenceDbEvent((PreferencesDB) object);
			}
		}

		public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
			if (((PreferencesDB) object).getType().equals(PREF_DB_TYPE)) {
				processPreferenceDbEvent((PreferencesDB) object);
			}
		}

		private void processPreferenceDbEvent(final PreferencesDB prefDb) {
			String currUser = String.valueOf(UserLookupClass.getUserDbid());
			// Records for another user or another table are ignored; matching ones are parsed off
			// the event thread.
			if (prefDb.getKey1().equals(currUser)
					&& prefDb.getKey2().equals(dbTableName)) {

				SwingWorker<Void, Void> configUpdateWorker = new SwingWorker<Void, Void>() {

					@Override
					protected Void doInBackground() throws Exception {
						StringReader sr = new StringReader(prefDb.getPayload());
						try {

							PropertyDB db = new PropertyDB(sr);

							int propPageSize =
									db
											.getInteger(
													null,
													"PAGE_SIZE",
													500);
							int propRefreshInterval =
									db.getInteger(null,
											"REFRESH_PAGE_INTERVAL",
											30000);

							// A new page size goes to the controller and the current page is
							// refetched, but only once the first page has been pulled; before that
							// it is only stored for the first query.
							if (propPageSize != pageRowSize) {
								pageRowSize = propPageSize;
								if (initialPageDataPulled) {
									pController.updatePageSize(pageRowSize);
									pPanel.refetchCurrentPage();
								}
							}
							// A fixed-delay schedule cannot change its period, so both tasks are
							// cancelled, the executor is shut down and a new one schedules both
							// tasks, with a first page refetch one new interval later, such as
							// 60000 ms for a one-minute refresh.
							if (propRefreshInterval != pageRefreshInterval) {
								pageRefreshInterval = propRefreshInterval;
								if (initialPageDataPulled) {
									dataRefresher.cancel(true);
									refreshProgressTracker.cancel(true);
									refreshTask.shutdownNow();
									refreshTask =
											Executors.newSingleThreadScheduledExecutor();
									dataRefresher =
											refreshTask.scheduleWithFixedDelay(
													new RefreshRunnable(),
													pageRefreshInterval,
													pageRefreshInterval,
													TimeUnit.MILLISECONDS);
									refreshProgressTracker =
											refreshTask.scheduleWithFixedDelay(
													new RefreshProgressRunnable(), 0,
													DEFAULT_DISPLAY_LABEL_REFRESH_INTEVAL,
													TimeUnit.MILLISECONDS);
								}
							}
						} catch (DBParseException e) {
							EventBrowserComponent.getTracer().stackTrace(1,
									e.getMessage(), e);
						} catch (IOException e) {
							EventBrowserComponent.getTracer().stackTrace(1,
									e.getMessage(), e);
							e.printStackTrace();
						}
						return null;
					}
				};
				configUpdateWorker.execute();
			}
		}
	}

	/**
	 * This method should ONLY be called ONCE at the beginning of the table construction process.
	 */
	private void initPageSize() {
		// Fields fall back to the defaults if the stored payload fails to parse.
		StorableList pageControlPropertyDB = sqlHelper.getPreferencesDB(dbTableName);
		// Called once from init, before the tasks are scheduled; the record is looked up through
		// sqlHelper for this tab's table and only the first one found is used.
		if (pageControlPropertyDB.size() > 0) {
			PreferencesDB ourProp = (PreferencesDB) pageControlPropertyDB.get(0);
			StringReader sr = new StringReader(ourProp.getPayload());
			try {
				PropertyDB db = new PropertyDB(sr);
				pageRowSize =
						db.getInteger(null, "PAGE_SIZE",
								500);
				pageRefreshInterval =
						db.getInteger(null, "REFRESH_PAGE_INTERVAL",
								30000);
			} catch (DBParseException e) {
				EventBrowserComponent.getTracer().stackTrace(1,
						e.getMessage(), e);
				pageRowSize = 500;
				pageRefreshInterval = 30000;
			} catch (IOException e) {
				EventBrowserComponent.getTracer().stackTrace(1,
						e.getMessage(), e);
			}
		} else {
			pageRowSize = 500;
			pageRefreshInterval = 30000;
		}
	}

	/**
	 * Receives user-edit events from the local event server: id 16 means permissions changed, and
	 * 32 or 64 mean devices were added to or removed from a profile, with 32 as the add case.
	 */
	private class UserModificationListener extends LocalEventListener {

		public UserModificationListener() {
			super(112L);
		}

		public void processEvent(SEvent evt) {
			long evtId = evt.getID();
			if (evtId == 16L) {
				processUserPermissionEditEvent();
			} else if (evtId == 32L
					|| evtId == 64L) {
				processUserProfileDeviceAddRemove(evt);
			} else {
				EventBrowserComponent.trace(7,
						"Event Tab ignore user event id: " + evtId);
			}

		}

		/**
		 * Recomputes every permission-dependent action. The single-row acknowledge and delete
		 * actions are only narrowed here, because they are also off while nothing is selected;
		 * enabling a disabled one would make it usable without a selection.
		 */
		private void processUserPermissionEditEvent() {
			boolean ackEvents = userCanAckEvents();
			ackAllAction.setEnabled(ackEvents);
			if (ackActionPop != null) {
				ackActionPop.setEnabled(ackEvents);
			}
			if (ackAction.isEnabled()) {
				ackAction.setEnabled(ackEvents);
			}

			boolean delEvents = userCanDeleteEvents();
			delAllAction.setEnabled(delEvents);
			if (delActionPop != null) {
				delActionPop.setEnabled(delEvents);
			}
			if (delAction.isEnabled()) {
				delAction.setEnabled(delEvents);
			}

			boolean viewArchives = userCanViewArchivedEvents();
			viewArchEventAction.setEnabled(viewArchives);
			if (viewArchEventPop != null) {
				viewArchEventPop.setEnabled(viewArchives);
			}
			// The subclass decides whether the unassociated-events permission changes what it
			// shows; if it reports a change, the data is queried again.
			boolean viewPermission = userCanViewUnassociatedEvents();
			if (refreshForPermissionChange(viewPermission)) {
				updateDisplayedEventData();
			}
		}

		private void processUserProfileDeviceAddRemove(SEvent event) {
			Profile2Devs profDevs = (Profile2Devs) event.getPayload();
			// The event concerns this user only when its profile bits share at least one bit with
			// the user's profile bit; the device ids are then copied from the Vector into a typed
			// list.
			if ((UserLookupClass.getUserProfileBit() & profDevs.getProfileBits()) != 0) {
				ArrayList<Dbid> devsForProfile = new ArrayList<>();
				Vector dbids = profDevs.getDevDbids();
				for (Object dbid : dbids) {
					devsForProfile.add((Dbid) dbid);
				}
				boolean devAdded = (event.getID() == 32L);
				if (refreshForDeviceInProfileChange(devsForProfile, devAdded)) {
					updateDisplayedEventData();
				}
			}
		}

		/**
		 * With no real query yet, or a hidden filter of HIDDEN_QUERY_NOTHING, a full fetch from
		 * page one with the default ordering is done. Otherwise the where clause is rebuilt from
		 * the hidden filter and the strip fragments and swapped into the controller, keeping the
		 * current page and ordering, and the page is refetched.
		 */
		private void updateDisplayedEventData() {
			if (pController.getWhereClause() != null) {
				String tabHiddenFilterStr = getHiddenFilterString();
				if (tabHiddenFilterStr.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
					fetchFilteredData(DEFAULT_ORDER_STRING);
				} else {
					List<SqlFragment> listToProcess =
							new ArrayList<>(sqlFilterFragements.size() + 1);
					if (!tabHiddenFilterStr.equals("")) {
						SimpleSqlFragment hiddenFrag =
								new SimpleSqlFragment(tabHiddenFilterStr, null);
						listToProcess.add(hiddenFrag);
					}
					listToProcess.addAll(sqlFilterFragements);
					WhereClause whereBuilder = new WhereClause(listToProcess);
					String whereClause = whereBuilder.getWhereString();
					List<Object> paramList = whereBuilder.getParamList();
					Object[] params = new Object[paramList.size()];
					int paramSlot = 0;
					for (Object oneParam : paramList) {
						params[paramSlot++] = oneParam;
					}
					pController.updateWhereClause(whereClause, params);
					pPanel.refetchCurrentPage();
				}
			} else {
				fetchFilteredData(DEFAULT_ORDER_STRING);
			}
		}
	}

	/**
	 * Periodically refetches the current page while the tab is showing and not paused.
	 */
	private class RefreshRunnable implements Runnable {
		/**
		 * Runs on the scheduler thread after each delay; it does nothing while the tab is hidden,
		 * paused or has a selection.
		 */
		@Override
		public void run() {
			if (checkTableState()) {
				// When the subclass reports a changed hidden filter, the where clause is rebuilt
				// as in updateDisplayedEventData; otherwise the current page is refetched unless
				// the tab must show nothing.
				if (hiddenFilterStringChanged()) {
					if (pController.getWhereClause() == null) {
						fetchFilteredData(DEFAULT_ORDER_STRING);
					} else {

						String tabHiddenFilterString = getHiddenFilterString();
						if (tabHiddenFilterString.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
							fetchFilteredData(DEFAULT_ORDER_STRING);
						} else {
							List<SqlFragment> listToProcess =
									new ArrayList<>(sqlFilterFragements.size() + 1);
							if (!tabHiddenFilterString.equals("")) {
								SimpleSqlFragment hiddenFrag =
										new SimpleSqlFragment(tabHiddenFilterString, null);
								listToProcess.add(hiddenFrag);
							}
							listToProcess.addAll(sqlFilterFragements);
							WhereClause whereBuilder = new WhereClause(listToProcess);
							String whereClause = whereBuilder.getWhereString();
							List<Object> paramList = whereBuilder.getParamList();
							Object[] params = new Object[paramList.size()];
							int paramSlot = 0;
							for (Object oneParam : paramList) {
								params[paramSlot++] = oneParam;
							}
							pController.updateWhereClause(whereClause, params);
							pPanel.refetchCurrentPage();
						}
					}
				} else if (!getHiddenFilterString().equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
					pPanel.refetchCurrentPage();
				}

				// Waits until the panel's fetch has finished, so the fixed delay counts from the
				// end of the fetch; an interrupt from cancel(true) or shutdownNow ends the run.
				while (pPanel.isRefreshing() && isShowing()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						return;
					}
				}
			}
		}

		/**
		 * Refresh proceeds only when all three hold: the tab is showing, refresh is not frozen and
		 * no row is selected.
		 */
		private boolean checkTableState() {
			boolean continueProcess = false;
			if (isShowing() && !refreshIsFrozen
					&& getDataTable().getSelectedRowCount() == 0) {
				continueProcess = true;
			}
			return continueProcess;
		}
	}

	/**
	 * Updates the footer label once a second with one of five states, checked in priority order:
	 * selection, pause, fetching, countdown and refresh running. currentLabel keeps the last
	 * state, so a label is rewritten only on a change, except the countdown, which changes every
	 * tick.
	 */
	private class RefreshProgressRunnable implements Runnable {
		private static final int SELECTED = 0;
		private static final int PAUSED = 1;
		private static final int RUNNING = 2;
		private static final int TIMER = 3;
		private static final int FETCHING = 4;

		private int currentLabel = TIMER;

		@Override
		public void run() {
			if (isShowing()) {
				if (getDataTable().getSelectedRowCount() > 0) {
					if (currentLabel != SELECTED) {
						currentLabel = SELECTED;
						refreshStateLabel.setText(REF_SEL);
						refreshStateLabel.setForeground(REF_PAUSE_TEXT_COLOR);
					}
				} else if (refreshIsFrozen) {
					if (currentLabel != PAUSED) {
						currentLabel = PAUSED;
						refreshStateLabel.setText(REF_PAUSE);
						refreshStateLabel.setForeground(REF_PAUSE_TEXT_COLOR);
					}
				} else if (pPanel.isRefreshing()) {
					if (currentLabel != FETCHING) {
						currentLabel = FETCHING;
						refreshStateLabel.setText(REF_RETCHING_PAGE_DATA);
					}
				} else {
					// Remaining delay of the page refresher in whole seconds, for example 27 when
					// 27.4 seconds remain; 0 once destroy has cleared the refresher.
					long delayLeft =
							dataRefresher == null ? 0 : dataRefresher
									.getDelay(TimeUnit.SECONDS);
					// A positive delay shows the main label, the seconds and the unit text in
					// black; at zero or below the refresh is due or already running.
					if (delayLeft > 0) {

						StringBuilder timerString = new StringBuilder();
						timerString.append(REF_MAIN_LABEL);
						timerString.append(BLNK_SPACE);
						timerString.append(delayLeft);
						timerString.append(BLNK_SPACE);
						timerString.append(REF_TIMER_UNIT);

						currentLabel = TIMER;

						refreshStateLabel.setText(timerString.toString());
						refreshStateLabel.setForeground(Color.BLACK);
					} else {
						if (currentLabel != RUNNING) {
							currentLabel = RUNNING;
							refreshStateLabel.setText(REF_RUNNING);
							refreshStateLabel.setForeground(REF_PAUSE_TEXT_COLOR);
						} else {
							// Do-nothing so colors don't flash.
						}
					}
				}
			}
		}

	}

	/*
	 * Listens to container resize events to adjust the table's auto-resize property.
	 */
	private class EventTableComponentListener extends ComponentAdapter {
		/**
		 * Table whose auto-resize mode follows the width of its viewport.
		 */
		private JTable underlyingEventTable;

		public EventTableComponentListener(JTable tableToControl) {
			underlyingEventTable = tableToControl;
		}

		@Override
		public void componentResized(ComponentEvent e) {
			// Acts only when the table sits directly in a viewport. A viewport 800 pixels wide
			// holding a table that prefers 1000 turns auto-resize off, so the table keeps its
			// width and scrolls sideways; otherwise the last column stretches to fill the space.
			Container tableContainer = underlyingEventTable.getParent();
			if (tableContainer instanceof JViewport) {
				if (tableContainer.getSize().getWidth() < underlyingEventTable
						.getPreferredSize().getWidth()) {
					underlyingEventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				} else {
					underlyingEventTable
							.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
				}
			}

		}
	}

}
