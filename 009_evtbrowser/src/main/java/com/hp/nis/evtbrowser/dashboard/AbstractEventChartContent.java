/*
 * Draws a bar chart of unacknowledged event counts per severity, refreshed in the background while
 * the panel is showing; subclasses supply the table, where clause, type parameters, title and
 * target tab. getComponent builds the chart and its single data set, init then adds the click
 * handler, and shown starts a single-thread scheduled executor that runs EventDashboardRunnable.
 * Each run builds or reuses a SQL count query, fetches counts in a SwingWorker and writes them
 * into the shared data set on the event thread, storing each count plus one for the logarithmic
 * axis. An optional origin combo box sets the origin filter and restarts the task.
 */
package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.lnf.color.ColorFactory;
import com.hp.nis.model.events.sql.EvtDbConn;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDefaultDataRenderingHint;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;
import ilog.views.chart.renderer.IlvBarChartRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Abstract chart content implementation for Dashboard chart
 */
public abstract class AbstractEventChartContent implements ContentPanel {

  private static final String INFO = "Info";

  private final static EnumSet<SeverityEnum> DASHBOARD_SEV_SET = EnumSet.of(SeverityEnum.INFORMATIONAL,
                                                                            SeverityEnum.WARNING,
                                                                            SeverityEnum.MINOR,
                                                                            SeverityEnum.MAJOR,
                                                                            SeverityEnum.CRITICAL);
  /**
   * Constant array for the event labels
   */
  private final static String[] EVENT_LABELS = new String[DASHBOARD_SEV_SET.size()];

  static {
    // Each severity fills the slot at its index minus one, the same offset used for the data set
    // values and the rendering hints, so labels, bars and colours line up; an index outside one to
    // five would fail class initialization.
    for (SeverityEnum dashboardSev : DASHBOARD_SEV_SET) {
      if ( dashboardSev == SeverityEnum.INFORMATIONAL ) {
        EVENT_LABELS[dashboardSev.getIndex() -1] = INFO;
      } else {
        EVENT_LABELS[dashboardSev.getIndex() -1] = dashboardSev.getName();
      }
    }
  }

  private static final HashMap<String,Integer> originNameToIdx;
  private static final ArrayList<String> displayNames;

  static {
    originNameToIdx = new HashMap<String, Integer>();
    displayNames = new ArrayList<String>();
    // "All" maps to -1, which createSqlString treats as no origin filter because it only adds the
    // origin clause for indexes above -1.
    originNameToIdx.put("All", -1);
    displayNames.add("All");

    for (EventEntityEnum origEnum : EventEntityEnum.values()) {
      if ( origEnum != EventEntityEnum.UNKNOWN &&
           origEnum != EventEntityEnum.IDM )   {
        originNameToIdx.put(origEnum.getName(), origEnum.getIndex());
        displayNames.add(origEnum.getName());
      }
    }
    // The sort covers the whole list, so "All" takes its alphabetical place among the entity
    // names; the map is untouched because lookups go by name.
    Collections.sort(displayNames);
  }

  private static final String DASHBOARD_SQL_SELECT_START = "select severity, count(*) from ";  //constant string for generating the SQL query to get event counts

  private static final String DSH_BRD_SQL_UNACKED = " where isAcknowledged = 0 ";    //default portion of the SQL where clause
  private static final String DASHBOARD_SQL_GROUP_BY = " group by severity";       //group by clause of the SQL query

  private static final String BLK_SPC = " ";
  private static final String SQL_TYPE_CLAUSE = "and type in (";
  private static final String QMARK = "?";
  private static final String COMMA = ",";
  private static final String SQL_CLOSE_PAREN = ")";

  private int originIdxForQuery = -1;

  private IlvChart evtChart;

  private IlvDefaultDataSet chartDataSet;

  private ScheduledExecutorService eventDashboardTask;

  private boolean showing = false;

  private NetMgmtNavObject myNO;

  private boolean showOriginDropdown;

  private boolean firstShown = true;

  public AbstractEventChartContent(NetMgmtNavObject no) {
    this(no, false);
  }

  public AbstractEventChartContent(NetMgmtNavObject no, boolean includeOriginFilter) {
    myNO = no;
    showOriginDropdown = includeOriginFilter;
  }

  protected abstract String getSqlWhereString();
  protected abstract String getDatabaseTableName();
  protected abstract Object[] getDashboardParams();
  protected abstract String getChartTitle();
  protected abstract String getTargetTab();
  protected abstract boolean sqlWhereChanged();

  protected Object[] getDisplayNames() {
    return displayNames.toArray();
  }

  protected int getOriginNameToIdx(String originName) {
    // Unboxing throws NullPointerException for a name not in the map; names come from the combo
    // box built from getDisplayNames, so they are always present.
    return originNameToIdx.get(originName);
  }

  public JComponent getComponent() {
    // A new chart replaces evtChart and chartDataSet on every call, and init attaches its listener
    // to the current evtChart, so this must run before init.
    evtChart = createEventChart();
    return evtChart;
  }

  public void init() {
    evtChart.getChartArea().addMouseListener( new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if ( myNO != null ) {
          // A press anywhere in the chart area opens the target tab; with no nav object the chart
          // also keeps the default cursor.
          gotoNavObjectTab(evtChart, myNO, getTargetTab());
        }
      }
    });
  }

  public void shown() {
    showing = true;
    // The refresh task is created only on the first show and only when the profile bit is
    // positive; later shows just set showing, which makes the existing task's runs update the
    // chart again.
    if ( firstShown && UserLookupClass.getUserProfileBit() > 0L ) {
          int refreshDelay = EventBrowserComponent.getEventDashboardRefreshSeconds();
          if ( refreshDelay > 0 ) { //create the task and schedule only if the refresh secs are > 0
            eventDashboardTask = Executors.newSingleThreadScheduledExecutor();
            // Initial delay 0 fetches counts at once; with a fixed delay, the next run starts
            // refreshDelay seconds after the previous run returns, and run waits for the chart
            // update, so a 30-second setting means 30 seconds between finished updates.
            eventDashboardTask.scheduleWithFixedDelay(new EventDashboardRunnable(), 0, refreshDelay, TimeUnit.SECONDS);
          }
      firstShown = false;
    }
  }

  public void hidden() {
    // The scheduler keeps firing while hidden, but run returns at once when isShowing is false.
    showing = false;
  }

  public void abandoned() {
    if ( eventDashboardTask != null && !eventDashboardTask.isShutdown() ) {
      // shutdownNow interrupts a run waiting on its update, which makes it return from the polling
      // loop.
      eventDashboardTask.shutdownNow();
      eventDashboardTask = null;
    }
  }

  public void destroy() {
    if ( eventDashboardTask != null && !eventDashboardTask.isShutdown() ) {
      eventDashboardTask.shutdownNow();
      eventDashboardTask = null;
    }
  }

  public void newUser() {
    ;/* Nothing to do */
  }

  public void modelChanged() {
    ;/* Nothing to do */
  }

  public boolean showTitle() {
    return true;
  }

  public boolean isShowing() {
    return showing;
  }

  private IlvChart createEventChart() {
    IlvChart eventChart = new IlvChart(1);
    eventChart.setCursor((myNO == null) ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    eventChart.setXGridVisible(false);

    IlvScale ilvScale = new IlvScale();
    ilvScale.setSkippingLabel(false);
    eventChart.setXScale(ilvScale);
    eventChart.setScalingFont(false);
    eventChart.getXScale().setCategory(true);
    eventChart.getXScale().setMajorTickVisible(false);
    eventChart.getYScale(0).setMinorTickVisible(false);
    eventChart.getYAxis(0).setDataMin(0);
    // Base-10 logarithmic Y scale with minimum 0; a count of one stored as-is would sit at log 0,
    // so counts are stored plus one.
    eventChart.getYScale(0).setLogarithmic(10);

    // create a highlight interactor
    ChartInteractionListener lst = new HighlightListener();
    IlvChartHighlightInteractor inter = new IlvChartHighlightInteractor();
    inter.setPickingMode(1);
    inter.addChartInteractionListener(lst);
    eventChart.addInteractor(inter);

    // create a data set
    chartDataSet = new IlvDefaultDataSet(getChartTitle(), new double[] { 0, 0, 0, 0, 0 });
    // Bars are placed by point index rather than X values, and the five labels name those
    // positions.
    chartDataSet.useXValues(false);
    chartDataSet.setDataLabels(EVENT_LABELS);
    IlvDefaultDataSource dataSource = new IlvDefaultDataSource(new IlvDataSet[] { chartDataSet });
    IlvChartRenderer barRen = new IlvBarChartRenderer();
    barRen.setDataSource(dataSource);

    Paint critGrad = IlvColor.getGradient(0, ColorFactory.getColorFor(SeverityEnum.CRITICAL));
    IlvStyle critStyle = new IlvStyle(Color.white, critGrad);

    Paint majorGrad = IlvColor.getGradient(0, ColorFactory.getColorFor(SeverityEnum.MAJOR));
    IlvStyle majorStyle = new IlvStyle(Color.white, majorGrad);

    Paint minorGrad = IlvColor.getGradient(0, ColorFactory.getColorFor(SeverityEnum.MINOR));
    IlvStyle minorStyle = new IlvStyle(Color.white, minorGrad);

    Paint warnGrad = IlvColor.getGradient(0, ColorFactory.getColorFor(SeverityEnum.WARNING));
    IlvStyle warnStyle = new IlvStyle(Color.white, warnGrad);

    Paint infoGrad = IlvColor.getGradient(0, ColorFactory.getColorFor(SeverityEnum.INFORMATIONAL));
    IlvStyle infoStyle = new IlvStyle(Color.white, infoGrad);

    IlvDefaultDataRenderingHint criticalHint = new IlvDefaultDataRenderingHint(critStyle);
    IlvDefaultDataRenderingHint majorHint = new IlvDefaultDataRenderingHint(majorStyle);
    IlvDefaultDataRenderingHint minorHint = new IlvDefaultDataRenderingHint(minorStyle);
    IlvDefaultDataRenderingHint warningHint = new IlvDefaultDataRenderingHint(warnStyle);
    IlvDefaultDataRenderingHint infoHint = new IlvDefaultDataRenderingHint(infoStyle);

    // Hint positions use index minus one, matching the slots filled in EVENT_LABELS and
    // retrieveCountsArray.
    barRen.setRenderingHint(chartDataSet, (SeverityEnum.CRITICAL.getIndex() -1), criticalHint);
    barRen.setRenderingHint(chartDataSet, (SeverityEnum.MAJOR.getIndex() -1), majorHint);
    barRen.setRenderingHint(chartDataSet, (SeverityEnum.MINOR.getIndex() -1), minorHint);
    barRen.setRenderingHint(chartDataSet, (SeverityEnum.WARNING.getIndex() -1), warningHint);
    barRen.setRenderingHint(chartDataSet, (SeverityEnum.INFORMATIONAL.getIndex() -1), infoHint);

    // add the bar renderer to the chart
    eventChart.addRenderer(barRen);

    eventChart.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // The origin filter header is only added when the constructor got includeOriginFilter true.
    if ( showOriginDropdown ) {
      OriginSelector origFilter = new OriginSelector();
      eventChart.setHeader(origFilter.getOriginPanel());
    }

    return eventChart;
  }

  /**
   * Tells the NavSelector to bring up new tab
   */
  protected void gotoNavObjectTab(JComponent src, NavObject no, String targetTab) {
    // A null nav object does nothing; a null target tab leaves the selection event without a
    // selected tab.
    if (no != null) {
      BaseUI base = TreeComponent.getTreeComponent().getBaseUI();

      NavSelector navSel = base.getNavSelector();
      NavObjectSelectionEvent nose = new NavObjectSelectionEvent(src, no, TreeComponent.getPrimaryContext(), false);
      if ( targetTab != null ) {
        nose.setSelectedTab(targetTab);
      }

      navSel.fireNavObjectSelection(nose);
    }
  }

  private class OriginSelector extends JPanel implements ActionListener {

    public OriginSelector() {
      setOpaque(false);
    }

    public JComponent getOriginPanel() {
      // getDisplayNames can be overridden, so a subclass's own origin list fills the box.
      JComboBox origSel = new JComboBox(getDisplayNames());
      origSel.addActionListener(this);
      JLabel selLabel = new JLabel(EventColumn.ORIGIN.getDisplayCol());
      add(selLabel);
      add(origSel);
      return this;
    }

    public void actionPerformed(ActionEvent e) {
      JComboBox originBox = (JComboBox)e.getSource();
      String origFriendName = (String)originBox.getSelectedItem();
      // The chosen index is read by createSqlString, which runs in the EventDashboardRunnable
      // constructor or when sqlWhereChanged reports true.
      originIdxForQuery = getOriginNameToIdx(origFriendName);

      //update the chart immediately
      //re-create after sending message to interrupt the sql query if one is running.
      if ( eventDashboardTask != null ) {
        // Only a task started by shown is restarted; shutdownNow interrupts a running query, and
        // the new runnable's constructor rebuilds the SQL with the new origin, since an origin
        // change alone does not trigger sqlWhereChanged.
        eventDashboardTask.shutdownNow();
        eventDashboardTask = Executors.newSingleThreadScheduledExecutor();
        int refreshDelay = EventBrowserComponent.getEventDashboardRefreshSeconds();
        // When the refresh setting is not positive, the new executor is left with nothing
        // scheduled.
        if ( refreshDelay > 0 ) {  //schedule the task if the refresh secs are > 0
          eventDashboardTask.scheduleWithFixedDelay(new EventDashboardRunnable(), 0, refreshDelay, TimeUnit.SECONDS);
        }
      }
    }
  }

  private class EventDashboardRunnable implements Runnable {

    private static final String SQL_STATE_PREF = "EvtDb";

    /**
     * Built once in the constructor and rebuilt only when sqlWhereChanged reports true, so the
     * origin index in it is fixed for the life of this runnable.
     */
    private String SQL_QUERY_STRING;
    private EventSqlHelper sqlHelper;

    private boolean updatingChart = false;

    public EventDashboardRunnable() {
      sqlHelper = new EventSqlHelper(SQL_STATE_PREF);
      SQL_QUERY_STRING = createSqlString();
    }

    public void run() {
      if ( isShowing() ) {
        // Set before the worker starts so the loop below cannot see false before done clears it.
        updatingChart = true;
        updateChart();

        //wait for update to finish before returning...
        while ( updatingChart ) {
          try {
            Thread.sleep(200);
          } catch ( InterruptedException ie ) {
            return;
          }
        }
      } else {
        return;//no need to update will come back when shown()
      }
    }

    private void updateChart() {
      SwingWorker<double[], Void> updateEventDashboard = new SwingWorker<double[], Void>() {
        // Runs off the event thread; a SQLException is logged and yields null, which done treats
        // as nothing to show.
        public double[] doInBackground() {
          try {
            updatingChart = true;
            return retrieveCountsArray();
          } catch ( SQLException sqe ) {
            EventBrowserComponent.getTracer().stackTrace(3, "EventDashboardError", sqe);
            return null;
          }
        }

        public void done() {
          try {
            // done runs on the event thread, so the data set is only changed there; null counts
            // leave the previous bars in place.
            double[] counts = get();
            if (chartDataSet != null && counts != null) {
              /*First arg == null means keep the same number of x values*/
              /*Second arg == counts, the y values*/
              /*Third arg is the number of points (y values) being set*/
              chartDataSet.setData(null, counts, counts.length);
            }
          } catch ( InterruptedException ie ) {
            EventBrowserComponent.getTracer().stackTrace(3, "EventDashboardError", ie);
          }  catch ( ExecutionException ee ) {
            EventBrowserComponent.getTracer().stackTrace(3, "EventDashboardError", ee);
          } finally {
            // Cleared in finally so run's polling loop ends even when get fails.
            updatingChart = false;

          }
        }
      };

      updateEventDashboard.execute();
    }

    private double[] retrieveCountsArray() throws SQLException {
      // A new double array starts all zeros, so any slot not set below shows an empty bar.
      double[] severityCounts = new double[DASHBOARD_SEV_SET.size()];
      //re-create the sql query string if the user permissions change
      if ( sqlWhereChanged() ) {
        SQL_QUERY_STRING = createSqlString();
      }

      // No permission yields all-zero counts without touching the database.
      if ( SQL_QUERY_STRING.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING)) {
        for ( int i = 0; i < DASHBOARD_SEV_SET.size(); i++ ) {
          severityCounts[i] = (double)0;
        }
        return severityCounts;
      }

      String cachedStatement = sqlHelper.getCachedStatementName(SQL_QUERY_STRING, null);
      // These values bind to the "?" placeholders of the type clause; createSqlString wrote one
      // placeholder per element of the same method's result, so the counts match.
      Object[] params = getDashboardParams();

      // The converter's map is keyed by severity index with the row count as value.
      HashMap<Integer,Double> sevCounts =
        (HashMap)EvtDbConn.doQuery(this.getClass().getName(), cachedStatement, new EventDashboardResultSetConverter(),
          SQL_QUERY_STRING, EventBrowserComponent.getEventBrowserDbContext(), params);

      if ( sevCounts != null ) {
        for (SeverityEnum sevEnum : DASHBOARD_SEV_SET) {
          int sevIdx = sevEnum.getIndex();
          if ( sevCounts.containsKey(sevIdx) ) {
            // Stored one higher for the log axis: 5 unacknowledged critical rows become 6, and the
            // highlight label subtracts one to show 5.
            severityCounts[sevIdx -1] = sevCounts.get(sevIdx) + 1;
          } else {
            // The grouped query returns no row for a severity with no events, so its slot gets 0,
            // which the label shows as 0.
            severityCounts[sevIdx -1] = (double)0;
          }
        }
      } else {
        // A null map returns the all-zero array, so the chart drops to empty bars.
        EventBrowserComponent.getTracer().trace( 3, "Null value returned from SQL query" );
      }

      return severityCounts;
    }
  /**
   * Create the SQL query string for the severity counts
   * @return sql query string, or "noQuery" if there is no where clause to use
   */
    private String createSqlString() {
      // For the agent/group subclass with two type values and origin 3 this yields "select
      // severity, count(*) from NetworkEvent where isAcknowledged = 0  and (agentAddress = 0) and
      // type in (?,?) and <origin column> = 3 group by severity".
      StringBuilder sqlBuilder = new StringBuilder();
      sqlBuilder.append(DASHBOARD_SQL_SELECT_START);
      sqlBuilder.append( getDatabaseTableName() );
      sqlBuilder.append(DSH_BRD_SQL_UNACKED);

      String dashboardQuery = getSqlWhereString();
      //dashboardQuery may be "noQuery" if the user does not have permission to view the events
      if ( dashboardQuery != null && !dashboardQuery.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING) ) {
        sqlBuilder.append( " and (" );
        sqlBuilder.append( dashboardQuery );
        sqlBuilder.append( SQL_CLOSE_PAREN );
        sqlBuilder.append( BLK_SPC );

        Object[] types = getDashboardParams();
        // No type parameters leaves out the type clause altogether.
        if ( types.length > 0 ) {
          sqlBuilder.append(SQL_TYPE_CLAUSE);
          int subCount = types.length;
          for (int i = 0; i < subCount;i++) {
            sqlBuilder.append(QMARK);

            // Commas go only between placeholders: with two parameters, i = 0 appends "?," and i =
            // 1 appends "?".
            if (i+1 < subCount ) {
              sqlBuilder.append(COMMA);
            }
          }
          sqlBuilder.append(SQL_CLOSE_PAREN);
          sqlBuilder.append(BLK_SPC);
        }

        if ( originIdxForQuery > -1 ) {
          sqlBuilder.append(" and ");
          sqlBuilder.append(EventColumn.ORIGIN.getDatabaseCol());
          sqlBuilder.append(" = ");
          // The origin index is written into the SQL text rather than bound as a parameter.
          sqlBuilder.append(originIdxForQuery);
        }

        sqlBuilder.append(DASHBOARD_SQL_GROUP_BY);

        return sqlBuilder.toString();
      } else {
        return EventSqlHelper.HIDDEN_QUERY_NOTHING;
      }
    }
  }

  private class HighlightListener implements ChartInteractionListener {

    /**
     * One annotation instance serves every bar; only the highlighted bar carries it at a time.
     */
    IlvDataLabelAnnotation highlightAnno = new ModifiedDataLabelAnnotation();

    public void interactionPerformed(ChartInteractionEvent evt) {
      ChartHighlightInteractionEvent hevt = (ChartHighlightInteractionEvent)evt;
      IlvDisplayPoint dp = hevt.getDisplayPoint();
      if (hevt.isHighlighted()) {
        // Highlighting attaches the count label to the point under the pointer, and losing the
        // highlight removes it by setting null.
        dp.getRenderer().setAnnotation(dp.getDataSet(),dp.getIndex(),highlightAnno);
      } else {
        dp.getRenderer().setAnnotation(dp.getDataSet(),dp.getIndex(),null);
      }
    }

    private class ModifiedDataLabelAnnotation extends IlvDataLabelAnnotation {

      // counts are stored one higher for the logarithmic scale, so show the real count
      protected String computeText(IlvDisplayPoint ilvDisplayPoint) {

        // A stored value of 6 shows "5"; a stored 0, used for severities with no events, shows "0"
        // rather than -1.
        int yData = (int)ilvDisplayPoint.getYData();
        return String.valueOf ( yData > 0 ? yData-1 : yData);
      }
    }
  }
}
