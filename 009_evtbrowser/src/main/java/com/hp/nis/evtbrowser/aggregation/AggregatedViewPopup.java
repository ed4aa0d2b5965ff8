package com.hp.nis.evtbrowser.aggregation;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.ContributedPopup;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.EvtBrowserContributedPopup;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.BaseEventPrintFactory;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventDataReportHelper;
import com.hp.nis.evtbrowser.common.EventDetailTextArea;
import com.hp.nis.evtbrowser.common.EventPageController;
import com.hp.nis.evtbrowser.common.PageControllerFactory;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.evtbrowser.network.NetworkEventGroupTableModel;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.nis.gui.NmToolBar;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.paging.PagableSortableTableModel;
import com.hp.nis.gui.paging.PagingPanel;
import com.hp.nis.gui.paging.database.DbPageDef;
import com.hp.nis.gui.paging.database.PageContext;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.model.Agent;
import com.hp.nis.model.events.ManagedEvent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.MacFormatter;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventSubEntity1Enum;
import com.hp.nis.util.common.eventmgr.EventSubEntity2Enum;
import com.hp.nis.util.common.eventmgr.EventTypeEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.phluid.Config;
import com.hp.phluid.Resource;
import com.hp.phluid.config.LocalPropertyDBConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This screen shows the offending events *grouped together* that make a particular aggregated view.
 * For example, you have Offending Events grouped in the EventBrowser - *all* the offenders are
 * shown in a single table.  If you choose Fortux (VID 105), then the offenders:  Fortux 3,
 * Fortux 4, Fortux 5 etc are all created.  If you click through to the aggregation popup for
 * Fortux 3, then a table will be displayed with just information about Fortux 3 being displayed.
 * 
 */
public class AggregatedViewPopup extends JFrame implements TableModelListener
{
    /**
     * Table keys
     */
    private static final String PROPDB_SUBKEY = "Tables";
    private static final String PROPDB_KEY = "PopupNetworkEventTable";

    /**
     * Resources.
     */
    private static Resource res = new Resource("com.hp.nis.evtbrowser.aggregation.resource.aggregation");
    private static final Resource resTools = new Resource("com.hp.nis.gui.resource.Base");

    /**
     * Dialog creation Params and Defaults.
     */
    private static final Object[] DEFAULT_PARAMS = new Object[] {};
    private static final String defaultAggregationValue = "1";
    private static final String defaultHiddenQueryString = "";
    private static final EventColumn defaultAggregationCriteria = EventColumn.SEVERITY;
    
    /**
     * Statement and SQL.
     */
    private static final String AGG_POPUP_STATEMENT_PREFEX = "AggPopupView";
    private static final String DEFAULT_ORDER_BY = "order by createdTime desc";

    /**
     * Event Description and Aggregation Description.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private static final String HTML_BODY_START = "<html><body><b>";
    private static final String HTML_BODY_END = "</b></body></html>";
    private static final String HTML_SPACER = "&nbsp;";
    private static final String HTML_PARAGRAPH_START = "<p>";
    private static final String HTML_PARAGRAPH_END = "</p>";

    /**
     * Number of rows displayed on the popup screen.
     */
    private static final int DEFAULT_ROW_SIZE = 500;
    private AggregationPopupEventTable aggEventPopupTable;
    private EventPageController controller;
    private int pageRowSize;
    private final String dbTableName = "NetworkEvent";
    private PagingPanel pPanel;
    private StandardTableFooter stf;
    private EventDetailTextArea pnlDescription;
    private AbstractEventTableModel networkGroupTableModel;

    /**
     * Parameters used for the actual lookup.
     */
    private Object[] params;
    private String whereQueryString;
    private Object aggregationValue;
    private EventColumn aggregationCriteria;
    private Date filterStartTime;
    private Date filterEndTime; // will be used for both ends of the time filter

    private EventSqlHelper sqlHelper;
    private String viewOrderBy;

    JScrollPane dataDisplayScrollPane;
    EventTableComponentListener scrollPaneResizeListener;

    /**
     * Create an AggregatedViewPopup object with most defaults. Used just for testing.
     */
    public AggregatedViewPopup()
    {
        this(defaultAggregationValue, defaultAggregationCriteria, defaultHiddenQueryString, DEFAULT_PARAMS, DEFAULT_ROW_SIZE, null,
             null);
    }

    /**
     * Create a full popup with specific settings.
     * 
     * @param value
     * @param activeColumn
     * @param hiddenQuery
     * @param popupQueryParams
     * @param popupRowSize
     * @param popupStartTime
     * @param popupEndTime
     */
    public AggregatedViewPopup(Object value, EventColumn activeColumn, String hiddenQuery, Object[] popupQueryParams,
                               int popupRowSize, Date popupStartTime, Date popupEndTime)
    {

        pageRowSize = popupRowSize;
        aggregationCriteria = activeColumn;
        aggregationValue = value;
        whereQueryString = hiddenQuery;
        params = popupQueryParams;
        filterStartTime = popupStartTime;
        filterEndTime = popupEndTime;

        // just init things and let the caller choose to make it visible
        // from the EventBrowser, I do not show this window immediatly
        // but from some testing cases I do. To keep it simple, just never
        // do more than create the window and do a little formating and return.
        init();
    }

    /**
     * Override the Frame class to make it so the data is *not* fetched until it is actually made
     * visible.
     * 
     * @param b
     */
    public void setVisible(boolean b)
    {
        // The window is shown before the query runs, so the frame appears first and then fills in;
        // pack() runs after the fetch so the layout can size to the loaded page.
        super.setVisible(b);

        if (b) {
            // we have just been made visible - go fetch the data now
            fetchPageData();
            pack();
        } else {
            // set the sql Helper to null so the garbage collector can
            // clean up the locally cached prepared statements.
            sqlHelper = null;
        }

    }

    /**
     * Listen to changes in the table.
     */
    public void tableChanged(TableModelEvent sortTableEvent)
    {

        // only sort events are handled here
        if (sortTableEvent.getType() != PagableSortableTableModel.SORT_EVENT) {
            return;
        }

        final int sortColumn = sortTableEvent.getColumn();
        final int rev = ((PagableSortableTableModel.PagableStorableTableModelEvent) sortTableEvent).getSortDirection();

        // The sort and the page fetch run on the event dispatch thread once the worker is done.
        SwingWorker<Void, Void> doSortWorker = new SwingWorker<Void, Void>()
        {

            @Override
            public Void doInBackground()
            {
                return null;
            }

            @Override
            protected void done()
            {
                // A direction of 0 means ascending, and any other value is taken as descending.
                boolean reverse = true;
                if (rev == 0)
                    reverse = false;

                String col = networkGroupTableModel.getDatabaseColumnNameForSort(sortColumn);

                // The order-by is stored in a field so that later fetches keep the chosen sort.
                // The statement name depends on it, so each distinct sort gets its own cached
                // statement.
                viewOrderBy = sqlHelper.createOrderByString(reverse, col);
                controller.setPageHeaderSort(sortColumn, reverse);
                fetchPageData();
            }
        };

        doSortWorker.execute();
    }

    // release any resources
    public void destroy()
    {
        // Listeners are removed here so the shared paging panel and footer stop holding a
        // reference to this window after it closes.
        networkGroupTableModel.removeTableModelListener(this);
        stf.removeTableListener(aggEventPopupTable);
        pPanel.dispose();

        // remove this aggEventPopupTable ComponentListener from the calling table's ScrollPane
        if (dataDisplayScrollPane != null) {
            dataDisplayScrollPane.removeComponentListener(scrollPaneResizeListener);
            scrollPaneResizeListener = null;
            dataDisplayScrollPane = null;
        }

    }

    /**
     * mousePopup creates a `Actions' popup menu which contains a list of ContributedPopup
     * classes that have indicated they can be used.
     * 
     * @param e
     *            the mouse event the popup menu was 'triggered' from
     */
    private void doMousePopup(MouseEvent e)
    {

        // rowAtPoint returns -1 when the click falls below the last row. In that case the
        // selection call below is given -1.
        int row = aggEventPopupTable.rowAtPoint(e.getPoint());

        // A right click on an unselected row adds that row to the current selection rather than
        // replacing it, so the menu acts on every selected row.
        if (aggEventPopupTable.getSelectionModel().isSelectedIndex(row) == false) {
            aggEventPopupTable.getSelectionModel().addSelectionInterval(row, row);
        }

        JPopupMenu aggPopup = new JPopupMenu();

        List<ContributedPopup> popupActionList = EvtBrowserContributedPopup.getInstance().getActionList();
        int nCount = popupActionList.size();

        // Pop up menu creating code
        if (nCount > 0) {
            List<ManagedEvent> managedEventList;

            // build a list of ManagedEvents from the selected rows in the TableModel
            int count = aggEventPopupTable.getSelectedRowCount();

            if (count > 0) {
                // Each selected view row is read straight from the model by index, with no
                // view-to-model conversion, so the table's row order must match the model's.
                managedEventList = new ArrayList<ManagedEvent>(count);

                int[] selectedRows = aggEventPopupTable.getSelectedRows();

                for (int selectedRow : selectedRows) {
                    AbstractEventTableModel.EventTableRow theRow =
                        (AbstractEventTableModel.EventTableRow) networkGroupTableModel.getRowAt(selectedRow);
                    managedEventList.add((ManagedEvent) theRow.getObject());
                }

                // Now, iterate through all the ContributedPopups, create the
                // popup menu items and add the AbstractAction to listen.
                for (ContributedPopup contribPop : popupActionList) {

                    ContributedPopupAction contribAction = new ContributedPopupAction(contribPop);
                    // Now, add the ContributedPopup to the pop up menu
                    // firstly, disable all possible entries
                    contribAction.setEnabled(false);

                    // then enable based on the selection numbers.
                    if ((count == 1) && contribPop.enableSingleRowSelected(managedEventList.get(0))) {
                        contribAction.setEnabled(true);
                    } else if ((count > 1) && contribPop.enableMultiRowSelected(managedEventList)) {
                        contribAction.setEnabled(true);
                    }
                    aggPopup.add(contribAction);
                }
            }
        }

        // When nothing is selected or nothing is contributed, an empty menu is still shown.
        aggPopup.show((Component) e.getSource(), e.getX(), e.getY());
    }

    /**
     * Called from the constructor. Does all the initialization work.
     */
    private void init()
    {

        sqlHelper = new EventSqlHelper(AGG_POPUP_STATEMENT_PREFEX);
        viewOrderBy = DEFAULT_ORDER_BY;

        // The model is created before the table, page controller and detail area, because each of
        // them is built from it.
        networkGroupTableModel = new NetworkEventGroupTableModel();

        aggEventPopupTable =
            new AggregationPopupEventTable(networkGroupTableModel,
                                           PropertiesClient.findOrCreateLocalConfig(PROPDB_SUBKEY, PROPDB_KEY));
        // The report title passed here is a fixed literal, not a resource string.
        aggEventPopupTable.setPrintFactory(new BaseEventPrintFactory(aggEventPopupTable, "Aggregated Event Detail View"));
        aggEventPopupTable.addMouseListener(new PopupListener());
        networkGroupTableModel.addTableModelListener(this);

        controller = PageControllerFactory.createPageController(aggEventPopupTable, dbTableName);

        pnlDescription =
            new EventDetailTextArea(aggEventPopupTable, networkGroupTableModel.getColumnIndex(EventColumn.SOURCE));

        pPanel = new PagingPanel(controller, EventBrowserComponent.getTracer());
        pPanel.setBorder(BorderFactory.createEtchedBorder());

        createViewPanels();

        addWindowListener(new WindowCloser());
    }

    /**
     * Create the View - header panel on top, the tool bar with print; a paging panel, the
     * table and event detail panel and the status bar.
     */
    private void createViewPanels()
    {

        JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());

        // Table comes wrapped in a JScrollPane
        dataDisplayScrollPane = NetMgmtWidgets.scrollPane(aggEventPopupTable);
        scrollPaneResizeListener = new EventTableComponentListener();
        dataDisplayScrollPane.addComponentListener(scrollPaneResizeListener);

        stf = new StandardTableFooter();
        stf.setupTableListener(aggEventPopupTable);

        JScrollPane descriptionScrollPane = NetMgmtWidgets.scrollPane(pnlDescription);

        topPanel.add(pPanel, BorderLayout.NORTH);
        topPanel.add(dataDisplayScrollPane, BorderLayout.CENTER);

        // The split pane is added once here and again with CENTER below; the second add re-places
        // it, so the BorderLayout regions are what take effect.
        add(splitPane);
        splitPane.setTopComponent(topPanel);
        splitPane.setBottomComponent(descriptionScrollPane);

        JPanel headerPanel = createHeaderPanel();
        add(headerPanel, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(stf, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(800, 600));

        splitPane.setOneTouchExpandable(true);
        // setResizeWeight will determine end resize behavior.
        splitPane.setResizeWeight(0.6);

        this.setTitle(res.getString("aggViewPopupTitle"));
        this.setIconImage(IconFactory.getAppIconImage());
    }

    /**
     * Creates header panel for the Aggregation View. Begins with static text
     * then dynamically finds info required to fill in other details.
     * 
     * @return JPanel
     */
    private JPanel createHeaderPanel()
    {

        JPanel headerToolBarPanel = new JPanel(new BorderLayout());

        // The non-breaking space keeps the words of each phrase together inside the HTML label.
        String evtAggregationGroupDesc = getAggregationDescription(HTML_SPACER);
        String displayedEventTimeFrame = getDisplayTime(HTML_SPACER);

        StringBuilder aggEvtDescBuilder = new StringBuilder(HTML_BODY_START);
        aggEvtDescBuilder.append(evtAggregationGroupDesc);
        aggEvtDescBuilder.append(HTML_PARAGRAPH_START);
        aggEvtDescBuilder.append(displayedEventTimeFrame);
        aggEvtDescBuilder.append(HTML_PARAGRAPH_END);
        aggEvtDescBuilder.append(HTML_BODY_END);

        // use label to hold info
        JLabel titleLabel = new JLabel(res.getString("aggHeaderPanelStart"));
        JLabel descLabel = new JLabel(aggEvtDescBuilder.toString());
        GalsaTixHeaderPanel headPnl = new GalsaTixHeaderPanel(titleLabel, descLabel, false);
        headerToolBarPanel.add(headPnl, BorderLayout.NORTH);

        JPanel toolBarPanel = getAggregationToolBarPanel();
        headerToolBarPanel.add(toolBarPanel, BorderLayout.CENTER);

        return headerToolBarPanel;
    }

    /**
     * Creates the Aggregation portion of the header description string
     * 
     * @param String
     *            wordSpacer - the character(s) to use to seperate words in the header text
     * @return String - header info for the particular Aggregation type
     */
    private String getAggregationDescription(String wordSpacer)
    {
        StringBuilder offenderBuilder = new StringBuilder();
        // The result reads as "<offenderGroup> <column> is <value>", with each piece separated by
        // wordSpacer.
        offenderBuilder.append(res.getString(("offenderGroup")));
        offenderBuilder.append(wordSpacer);
        offenderBuilder.append(aggregationCriteria.getDisplayCol());
        offenderBuilder.append(wordSpacer);
        offenderBuilder.append("is");
        offenderBuilder.append(wordSpacer);

        switch (aggregationCriteria) {
            case ACKNOWLEDGE: {
                offenderBuilder.append(aggregationValue);
                break;
            }
            case ACTIVITY_TYPE: {
                offenderBuilder.append(aggregationValue);
                break;
            }
            case AGENT: {
                // AGENT values must be a Long address. A lookup that finds no agent shows
                // the raw value instead.
                Agent agt = Agent.getAgentByAddress((Long) aggregationValue);
                offenderBuilder.append(agt != null ? agt.getName() : String.valueOf(aggregationValue));
                break;
            }
            case CATEGORY: {
                Integer catIntValue;
                // the value may arrive either as a Long or as an Integer
                if (aggregationValue instanceof Long) {
                    catIntValue = new Integer(((Long) aggregationValue).intValue());
                } else
                    catIntValue = (Integer) aggregationValue;
                EnumSet categorySet = EventCategoriesEnum.getEnumSet(catIntValue.intValue());
                String cats = categorySet.toString();
                // The brackets of EnumSet.toString() are removed, so for example "[A, B]" is shown
                // as "A, B".
                offenderBuilder.append(cats.substring(1, cats.length() - 1));
                break;
            }
            case DATE: {
                Date val = (Date) aggregationValue;
                offenderBuilder.append(dateFormat.format(val));
                break;
            }
            case DESCRIPTION: {
                offenderBuilder.append(aggregationValue);
                break;
            }
            case EVENT_TYPE: {
                // These enum lookups cast the value to Integer, so a Long value here throws
                // ClassCastException.
                offenderBuilder.append(EventTypeEnum.getEventTypeEnumByCode((Integer) aggregationValue).getTypeDisplayName());
                break;
            }
            case ORIGIN: {
                offenderBuilder.append(EventEntityEnum.get((Integer) aggregationValue).getName());
                break;
            }
            case ORIGIN_TYPE: {
                offenderBuilder.append(EventSubEntity1Enum.get((Integer) aggregationValue).getName());
                break;
            }
            case SEVERITY: {
                offenderBuilder.append(SeverityEnum.get((Integer) aggregationValue).getName());
                break;
            }
            case SOURCE: {
                offenderBuilder.append(aggregationValue);
                break;
            }
            case VENDOR: {
                offenderBuilder.append(EventSubEntity2Enum.get((Integer) aggregationValue).getName());
                break;
            }
            case OFFENDER_SOURCE_MAC: {
                // convert the long back to a MAC addr string
                offenderBuilder.append((((Long) aggregationValue).longValue() > 0) ? MacFormatter.convert2hex(((Long) aggregationValue).longValue(),
                                                                                                              2)
                    : String.valueOf(aggregationValue));
                break;
            }
            case VICTIM_DEST_MAC: {
                // convert the long back to a MAC addr string
                offenderBuilder.append((((Long) aggregationValue).longValue() > 0) ? MacFormatter.convert2hex(((Long) aggregationValue).longValue(),
                                                                                                              2)
                    : String.valueOf(aggregationValue));
                break;
            }
            default: {
                offenderBuilder.append(aggregationValue);
                break;
            }
        }

        return offenderBuilder.toString();
    }

    /**
     * Parse the creation DateTime filters into String description (when null the filter is not
     * set).
     * 
     * @param String
     *            wordSpacer - the character(s) to use to seperate words in the header text
     * @return String displayed time frame - header info for the date when the data was fetched
     */
    private String getDisplayTime(String wordSpacer)
    {

        StringBuilder dateBuilder = new StringBuilder();

        dateBuilder.append(res.getString(("aggHeaderPanelDate")));

        // When only a start time is given, this falls to the "prior to" branch, and the start time
        // is ignored.
        if (filterStartTime != null && filterEndTime != null) { // set filter with both start and end times
            dateBuilder.append(wordSpacer);
            dateBuilder.append(dateFormat.format(filterStartTime));
            dateBuilder.append(wordSpacer);
            dateBuilder.append(res.getString("to"));
            dateBuilder.append(wordSpacer);
            dateBuilder.append(dateFormat.format(filterEndTime));

        } else { // filter with only end date filter set
            dateBuilder.append(wordSpacer);
            dateBuilder.append(res.getString(("priorTo")));
            dateBuilder.append(wordSpacer);
            // filterEndTime must not be null here; the no-argument constructor passes null for
            // both times, and the header build then fails.
            dateBuilder.append(dateFormat.format(filterEndTime));
        }

        return dateBuilder.toString();
    }

    private JPanel getAggregationToolBarPanel()
    {
        JPanel toolPnl = new JPanel(new BorderLayout());
        // This toolbar gets a throwaway property store, so any toolbar settings are not kept
        // between sessions.
        Config cfg = new LocalPropertyDBConfig(new PropertyDB("dummyDB"));
        NmToolBar aggToolBar = new NmToolBar(cfg);
        aggToolBar.setFloatable(false);

        ImageIcon printIcon = resTools.getImage("print_icon");
        String toolTip = resTools.getString("print_tooltip");

        aggToolBar.add(new PrintActionHandler(printIcon, toolTip));

        toolPnl.add(aggToolBar, BorderLayout.EAST);

        return toolPnl;
    }

    /**
     * Called by the PrintActionHandler.
     */
    private void printAggregationDetailedEventView()
    {
        try {
            StandardTable reportTable = EventDataReportHelper.getReportReadyDataTable(aggEventPopupTable);
            // A new hidden Frame is used as the owner each time a report is printed.
            new ReportWindow(new Frame(), reportTable);
        } catch (ClassCastException cce) {
            EventBrowserComponent.getTracer().stackTrace(3, "EventBrowser Report Generation Error:", cce);
        } catch (IndexOutOfBoundsException iooe) {
            EventBrowserComponent.getTracer().stackTrace(3, "EventBrowser Report Generation Error:", iooe);
        }

    }

    /**
     * Builds the page definition for the current filter and sort order and loads the first page.
     */
    private void fetchPageData()
    {
        // first create the where clause and the filters
        String whereClause = sqlHelper.getAggregationWhereString(whereQueryString, aggregationCriteria,
                             			aggregationValue.toString());

        // get the statement name now - use the where clause and the orderBy clause.
        String statementName = sqlHelper.getCachedStatementName(whereClause, viewOrderBy);

        // A new page context and page definition are built on each fetch, so paging always starts
        // again at the first page.
        PageContext oneContext = new PageContext(pageRowSize);
        DbPageDef onePageDef = new DbPageDef(dbTableName, statementName, whereClause, viewOrderBy, params);

        // finally draw the configured controller to the paging panel
        controller.setPageDefinition(onePageDef);
        controller.setPageContext(oneContext);
        pPanel.initFirstPage();

    }

    // Action (handles button bar events)

    private class PrintActionHandler extends AbstractAction
    {
        public PrintActionHandler(Icon icon, String toolTip)
        {
            // use super init and then set button properties
            super("Print...", icon);

            putValue(SHORT_DESCRIPTION, toolTip);
            // The name is cleared after construction so the toolbar button shows only the icon,
            // with the tooltip as its text.
            putValue(NAME, null);
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent event)
        {
            printAggregationDetailedEventView();
        }
    }

    /**
     * WindowCloser handles when the user clicks the X on the window.
     */

    private class WindowCloser extends WindowAdapter
    {
        public void windowClosing(WindowEvent event)
        {
            // Closing releases the listeners and then the frame's native resources.
            destroy();
            dispose();
        }
    }

    /**
     * Does the Popup when the user selects MousePopup
     */
    private class PopupListener extends MouseAdapter
    {
        /**
         * The popup trigger is checked on both press and release because platforms differ in which
         * of the two mouse events carries it.
         */
        public void mousePressed(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                doMousePopup(e);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                doMousePopup(e);
            }

        }
    }

    /**
     * ContributedPopupAction wraps a ContributedPopup as a popup menu action. It creates the
     * action event which then uses the API of the contributed popup menu.
     */
    protected class ContributedPopupAction extends AbstractAction
    {
        ContributedPopup contribPopup;

        public ContributedPopupAction(ContributedPopup contribPop)
        {
            this(contribPop, false, null);
        }

        public ContributedPopupAction(boolean value, ContributedPopup contribPop)
        {
            this(contribPop, value, null);
        }

        public ContributedPopupAction(ContributedPopup contribPop, boolean value, ImageIcon icon)
        {
            // first use the superclass to set things, and then set button properties
            super(contribPop.getName(), icon);

            contribPopup = contribPop;
            setEnabled(value);
        }

        public ContributedPopup getContributedPopup()
        {
            return contribPopup;
        }

        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            // First, test to see if the current user has privileges to do it
            long modDevAction = UserLookupClass.getPermission("PCM.DeviceMgr.DeviceManager");

            // test if the required permission was given
            if (UserLookupClass.checkPermission(modDevAction)) {

                SwingWorker<Void, Void> popUpWorker = new SwingWorker<Void, Void>()
                {

                    @Override
                    public Void doInBackground()
                    {
                        // The selection is read again when the worker runs, so it may differ from
                        // the selection that enabled this menu item.
                        int count = aggEventPopupTable.getSelectedRowCount();

                        // apparently you can have an action without a selection - to
                        // be safe for now, let's not allow this.
                        if (count > 0) {
                            List<ManagedEvent> managedEventList = generateManagedEventList(count);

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

            }
            // user does not have premissions, tell them the bad news
            else {
                // A denied permission is only traced, with no message shown to the user.
                EventBrowserComponent.getTracer().trace8(EventBrowserComponent.res.getString("deleteUserPermError"));
            }

        }

        // utility method to create a list object
        private List<ManagedEvent> generateManagedEventList(int numEvents)
        {
            List<ManagedEvent> managedEventList = new ArrayList<ManagedEvent>(numEvents);

            int[] selectedRows = aggEventPopupTable.getSelectedRows();

            ManagedEvent mEvt;
            for (int selectedRow : selectedRows) {
                AbstractEventTableModel.EventTableRow row =
                    (AbstractEventTableModel.EventTableRow) networkGroupTableModel.getRowAt(selectedRow);
                mEvt = (ManagedEvent) row.getObject();
                managedEventList.add(mEvt);
            }

            return managedEventList;
        }

    }

    private class EventTableComponentListener extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            Container c = aggEventPopupTable.getParent();

            if (c instanceof JViewport) {
                // When the viewport is narrower than the table's preferred width, auto-resize is
                // turned off so a horizontal scroll bar appears instead of squeezing the columns.
                if (c.getSize().getWidth() < aggEventPopupTable.getPreferredSize().getWidth()) {
                    // disable auto resize mode (allow horizontal scroll bar)
                    aggEventPopupTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                } else {
                    // enable auto resize mode (disable horizontal scroll bar)
                    aggEventPopupTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                }
            }
        }
    }

}
