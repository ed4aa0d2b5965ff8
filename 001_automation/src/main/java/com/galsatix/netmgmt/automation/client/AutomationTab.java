/*
 * Shows a navigation object's automation alerts (trigger events) and action executions, split by
 * child and by type, as two summary charts plus a history table, all limited by a time window
 * picked in a combo box. init shows a loading label and starts DataPopulator, a background thread.
 * DataPopulator loads the children, builds the filter chains (the subclass matcher first, then a
 * time-window FilterList on top), builds the summary models and components, and then swaps the
 * finished panel in on the event thread. The two models, the bucket list and the selection matcher
 * all share children, actionTypeList and the top-level ateList/aedList, so nothing that reads them
 * works before initComponents has run. Subclasses decide which children exist and how events map
 * to them; the trigger type table is static and loaded once for all tabs.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GroupingList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.presentation.NavObjectSummaryComponent;
import com.hp.nis.gui.presentation.NavObjectSummaryModel;
import com.hp.nis.gui.presentation.PieChartColorizer;
import com.hp.nis.gui.presentation.Presentation;
import com.hp.nis.gui.presentation.SummarizedDataSet;
import com.hp.nis.gui.presentation.SummaryComponent;
import com.hp.nis.gui.presentation.SummaryComponentEvent;
import com.hp.nis.gui.presentation.SummaryComponentEventListener;
import com.hp.nis.gui.presentation.SummaryModel;
import com.hp.nis.gui.presentation.SummaryModelEvent;
import com.hp.nis.gui.presentation.SummaryModelEventType;
import com.hp.nis.gui.presentation.SummaryModelListener;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.groupmgr.CustomGroupsNavObject;
import com.hp.nis.util.glazedlists.BucketList;
import com.hp.nis.util.glazedlists.Pair;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.util.ActionCapabilityType;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;
import com.galsatix.netmgmt.automation.util.TriggerCapabilityType;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;
import ilog.views.chart.interactor.IlvChartPickInteractor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The clone is shallow (Object.clone), so a copy shares its lists, models, timers and Swing
 * components with the original.
 */
abstract class AutomationTab extends JPanel implements Cloneable {
    protected static Tracer tracer = AutomationClientComponent.getTracer();
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        AutomationTab theClone = (AutomationTab)super.clone();
        return theClone;
    }

    /**
     * Decides whether a trigger event is counted under a child. AlertSummaryModel.getValue and the
     * alert history dialog's filter both call it, so it defines both the chart cells and which
     * rows a selected region shows.
     */
    protected abstract boolean alertMatchesGroup(NavObject child, AutomationTriggerEvent ate);
    
    /**
     * The grouping must keep only equivalent events together, meaning the same child and the same
     * trigger type. getValue tests just the first event of each group, so a mixed group would
     * count all its events toward the first event's cell.
     */
    protected abstract GroupingList<AutomationTriggerEvent> createATEGroupingList(EventList<AutomationTriggerEvent> ateList);
    
    /**
     * Buckets are keyed by (child, action type) pairs. getValue looks a bucket up with a freshly
     * built Pair, so lookups depend on Pair comparing by its contents. The bucket matcher of this
     * list is reused by ActionSelectionEventMatcher, so the history dialog filters with the same
     * rule the counts use.
     */
    protected abstract BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> 
        createActionBucketList(EventList<ActionExecutionDescriptor> aedList, List<ActionCapabilityType> actionTypeList);

    /**
     * Applied at the collection manager level in initEventList, below the time-window filter;
     * ateMatcherChanged installs a new one later.
     */
    protected abstract Matcher<AutomationTriggerEvent> getATEMatcher();
    
    /**
     * Same role as getATEMatcher for action descriptors; aedMatcherChanged swaps it on
     * filteredAEDList.
     */
    protected abstract Matcher<ActionExecutionDescriptor> getAEDMatcher();
    
    /**
     * Created by the ActionSummaryModel constructor and null before that, so addChild, removeChild
     * and ActionSelectionEventMatcher all need initComponents to have run.
     */
    private BucketList<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> aedBucketList;

    /**
     * Action types, in series order.
     */
    private ArrayList<ActionCapabilityType> actionTypeList = new ArrayList<ActionCapabilityType>();
    
    /**
     * Number of minutes between updates of the time window filters.
     */
    private static final int TIME_WINDOW_UPDATE_TIME_MINUTES = 10;

    /**
     * The component and model pairs are set in initComponents; the getters return null until the
     * populator thread reaches that point.
     */
    private SummaryComponent<NavObject, NavObject> actions;
    private ActionSummaryModel actionSummaryModel;
    private SummaryComponent<NavObject, NavObject> alerts;
    private AlertSummaryModel alertSummaryModel;

    /**
     * Assigned from loadChildren on the populator thread. Both models index into it, so its order
     * is the row order of every chart, and addChild/removeChild change it in place.
     */
    private List<NavObject> children;

    /**
     * The top of the alert chain: events passing the subclass matcher and then the time window.
     * Models, the history list and the dialogs all read this list.
     */
    private FilterList<AutomationTriggerEvent> ateList;
    
    /**
     * The top of the action chain, built the same way as ateList; the bucket lists and the state
     * chart are built on it.
     */
    private FilterList<ActionExecutionDescriptor> aedList;

    /**
     * A model that tracks action execution counts for children nav objects and action types.
     */
    class ActionSummaryModel extends NavObjectSummaryModel implements ListEventListener<List<ActionExecutionDescriptor>> {
        /**
         * Holds the ids already in actionTypeList and keeps the same type from becoming two
         * series. It only grows; a type stays a series after all its descriptors have left the
         * window.
         */
        HashSet<Integer> actionTypeSet = new HashSet<Integer>();
        @Override
        public String getChildName(NavObject child) {
            // Delegates so that both models and any subclass override label the children the same
            // way.
            return AutomationTab.this.getChildName(child);
        }

        /**
         * Builds the first series from the descriptors already in aedList, one per distinct action
         * type id, in the order they are first seen. A RemoteException skips that id without
         * marking it in actionTypeSet, so a later insert of the same type tries the server again.
         */
        public ActionSummaryModel() {
            for (ActionExecutionDescriptor descriptor : aedList) {
                int actionTypeId = descriptor.getActionTypeId();
                if (!actionTypeSet.contains(actionTypeId)) {
                    try {
                        ActionCapabilityType actionType = AutomationClientComponent.getRemoteServerIF().getActionCapabilityType(actionTypeId);
                        actionTypeSet.add(actionTypeId);
                        actionTypeList.add(actionType);
                    } catch (RemoteException ignored) {
                    }
                }
            }
            
            // The bucket list is built only after the series list, so its initial buckets cover
            // exactly the types found above.
            aedBucketList = createActionBucketList(aedList, actionTypeList);
            aedBucketList.addListEventListener(this);
            // Grows the series when an inserted descriptor brings an action type not yet known.
            // Updates and deletes need nothing here, because the bucket list's own events refresh
            // the counts.
            aedList.addListEventListener(new ListEventListener<ActionExecutionDescriptor>() {
                public void listChanged(ListEvent<ActionExecutionDescriptor> e) {
                    while (e.next()) {
                        switch (e.getType()) {
                        case ListEvent.INSERT: {
                            // Reads the inserted element from the source list at the changed
                            // index.
                            ActionExecutionDescriptor aed = e.getSourceList().get(e.getIndex());
                            if (actionTypeSet.contains(aed.getActionTypeId())) {
                                break;
                            }
                            try {
                                ActionCapabilityType actionType = AutomationClientComponent.getRemoteServerIF().getActionCapabilityType(aed.getActionTypeId());
                                actionTypeSet.add(aed.getActionTypeId());
                                actionTypeList.add(actionType);

                                // Adds one bucket per current child for the new type, e.g. three
                                // children and type T give (c0,T), (c1,T) and (c2,T), so every
                                // cell of the new series has a bucket for getValue.
                                ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = new ArrayList<Pair<NavObject, ActionCapabilityType>>();
                                for (int i = 0; i < getChildrenCount(); i++) {
                                    NavObject no = getChild(i);
                                    buckets.add(new Pair<NavObject, ActionCapabilityType>(no, actionType));
                                }
                                aedBucketList.addBuckets(buckets);
                                // A new series changes the chart's shape, so this is a full redraw
                                // rather than a per-cell update.
                                fireSummaryModelChangedEvent(new SummaryModelEvent(ActionSummaryModel.this, SummaryModelEventType.allChanged, null, 0));
                                
                            } catch (RemoteException e1) {
                            }
                            break;
                        }
                        case ListEvent.UPDATE:
                            break;
                        case ListEvent.DELETE:
                            break;
                        default:
                            System.err.println("huh?");
                        }
                    }
                }
            });
        }

        /**
         * Also tears down the history panel and the state chart presentation, which belong to the
         * outer tab. Nulling them makes a second call skip them, and the bucket listener is
         * removed before the superclass cleanup.
         */
        public void destroy() {
            if (historyPanel != null) {
                historyPanel.destroy();
                historyPanel = null;
            }
            
            if (m_stateTotalsChartPres != null) {
                m_stateTotalsChartPres.destroy();
                m_stateTotalsChartPres = null;
            }
            
            aedBucketList.removeListEventListener(this);
            super.destroy();
        }

        @Override
        public NavObject getChild(int childIndex) {
            // Indexes the shared children list, so the index must be below getChildrenCount at the
            // time of the call.
            return children.get(childIndex);
        }

        public int getChildrenCount() {
            return children.size();
        }

        @Override
        public NavObject getParent() {
            // The parent is whatever nav object the view shows now, so init must have set view
            // first.
            return view.getNavObject();
        }

        @Override
        public String getPresentationLabel(String presentationName) {
            // Builds labels from the group title, e.g. "Device" gives "Actions (Device Totals)";
            // any other presentation name falls back to the superclass label.
            if (presentationName.equals("X Totals")) {
                return "Actions (" + getGroupTitle() + " Totals)";
            } else if (presentationName.equals("Y Totals")) {
                return "Actions (Action Type Totals)";
            } else if (presentationName.equals("Table")) {
                return "Actions (Action Type Table)";
            } else if (presentationName.equals("Bar Chart")) {
                return "Actions (Action Type Bar Chart)";
            }
            return super.getPresentationLabel(presentationName);
        }

        /**
         * Equals the number of action types found so far, so it can grow while the tab is open but
         * never shrinks.
         */
        public int getSeriesCount() {
            return AutomationTab.this.actionTypeList.size();
        }

        public String getSeriesName(int seriesIndex) {
            return AutomationTab.this.actionTypeList.get(seriesIndex).getTypeName();
        }

        /**
         * Each cell's value is the size of the (child, type) bucket, read under aedList's read
         * lock so the bucket is not being rebuilt mid-read. A missing bucket, e.g. for a child
         * that was never given one, logs a message and counts as 0.
         */
        @Override
        public double getValue(NavObject child, int seriesIndex) {
            try {
                AutomationTab.this.aedList.getReadWriteLock().readLock().lock();
                ActionCapabilityType actionType = AutomationTab.this.actionTypeList.get(seriesIndex);
                Pair<NavObject, ActionCapabilityType> bucket = new Pair<NavObject, ActionCapabilityType>(child, 
                        actionType);
                List<ActionExecutionDescriptor> list = AutomationTab.this.aedBucketList.getList(bucket);
                if (list == null) {
                    System.err.println("AutomationTab.getValue(child, seriesIndex), bucket not found:" + child.getName() + ", " + actionType.getTypeName());
                    return 0;
                }
                return list.size();
            } finally {
                AutomationTab.this.aedList.getReadWriteLock().readLock().unlock();
            }
        }

        /**
         * Only UPDATE events redraw here. Bucket inserts and deletes come from addChild,
         * removeChild and the insert listener, and each of those fires its own full change.
         */
        public void listChanged(ListEvent<List<ActionExecutionDescriptor>> e) {
            while (e.next()) {
                switch (e.getType()) {
                case ListEvent.INSERT:
                    break;
                case ListEvent.UPDATE:
                    fireSummaryModelChangedEvent(new SummaryModelEvent(this, SummaryModelEventType.allChanged, null, 0));
                    break;
                case ListEvent.DELETE:
                    break;
                default:
                    System.err.println("huh?");
                }
            }
        }
    }
    
    /**
     * Alert series come from the static trigger type table, so no server call is made per new
     * type, unlike the action model.
     */
    protected class AlertSummaryModel extends NavObjectSummaryModel 
    implements ListEventListener<List<AutomationTriggerEvent>> {
        
        @Override
        public String getChildName(NavObject child) {
            return AutomationTab.this.getChildName(child);
        }

        /**
         * alertTypes fixes the series order; alertTypeMap answers "already a series?" so a type is
         * added only once.
         */
        private ArrayList<TriggerCapabilityType> alertTypes = new ArrayList<TriggerCapabilityType>();
        private HashMap<Integer, TriggerCapabilityType> alertTypeMap = new HashMap<Integer, TriggerCapabilityType>();

        private GroupingList<AutomationTriggerEvent> groupingList;

        /**
         * Seeds the series from the events already in ateList, in order of first sight, before the
         * grouping list starts sending events.
         */
        public AlertSummaryModel() {
            for (AutomationTriggerEvent ate : ateList) {
                int triggerType = ate.getTriggerTypeId();
                if (!alertTypeMap.containsKey(triggerType)) {
                    TriggerCapabilityType triggerCapabilityType = triggerCapabilityTypeMap.get(triggerType);
                    alertTypeMap.put(triggerType, triggerCapabilityType);
                    alertTypes.add(triggerCapabilityType);
                }
            }

            groupingList = createATEGroupingList(ateList);
            groupingList.addListEventListener(this);
        }

        /**
         * Only the grouping listener is detached here; the lists themselves are disposed by the
         * outer destroy.
         */
        public void destroy() {
            groupingList.removeListEventListener(this);
            super.destroy();
        }

        @Override
        public NavObject getChild(int childIndex) {
            return children.get(childIndex);
        }

        public int getChildrenCount() {
            return children.size();
        }

        @Override
        public NavObject getParent() {
            return view.getNavObject();
        }

        @Override
        public String getPresentationLabel(String presentationName) {
            if (presentationName.equals("X Totals")) {
                return "Alerts (" + getGroupTitle() + " Totals)";
            } else if (presentationName.equals("Y Totals")) {
                return "Alerts (Alert Type Totals)";
            } else if (presentationName.equals("Table")) {
                return "Alerts (Alert Type Table)";
            } else if (presentationName.equals("Bar Chart")) {
                return "Alerts (Alert Type Bar Chart)";
            }
            return super.getPresentationLabel(presentationName);
        }

        public int getSeriesCount() {
            return alertTypes.size();
        }

        public String getSeriesName(int seriesIndex) {
            return alertTypes.get(seriesIndex).getTypeName();
        }

        /**
         * Scans every group under the read lock and returns the size of the first one whose
         * leading event belongs to the child and has the series' trigger type. For example, a
         * group of four events for child A with type 5 gives getValue(A, index of type 5) = 4, and
         * a cell with no group gives 0. The cost is linear in the number of groups for every cell.
         */
        @Override
        public double getValue(NavObject child, int seriesIndex) {
            try {
                ateList.getReadWriteLock().readLock().lock();
                TriggerCapabilityType triggerType = alertTypes.get(seriesIndex);
                for (List<AutomationTriggerEvent> list : groupingList) {
                    if (list.size() == 0) {
                        continue;
                    }
                    //only need to test one ATE to see if it matches our child and trigger type.
                    //all the items in the list should be equivalent.
                    AutomationTriggerEvent ate = list.get(0);
                    if (alertMatchesGroup(child, ate) && triggerType.getTypeUid() == ate.getTriggerTypeId()) {
                        return list.size();
                    }
                }
                return 0.0;
            } finally {
                ateList.getReadWriteLock().readLock().unlock();
            }
        }

        /**
         * A deleted group forces a full redraw. An inserted or changed group is checked for
         * trigger types not yet known.
         */
        public void listChanged(ListEvent<List<AutomationTriggerEvent>> e) {
            while (e.next()) {
                switch (e.getType()) {
                case ListEvent.DELETE:
                    //full update
                    fireSummaryModelChangedEvent(new SummaryModelEvent(this, SummaryModelEventType.allChanged, null, 0));
                    break;
                case ListEvent.UPDATE:
                case ListEvent.INSERT:
                    List<AutomationTriggerEvent> list = e.getSourceList().get(e.getIndex());
                    // An empty group ends the handling of the whole event, not just this change,
                    // so later changes in the same event are not looked at.
                    if (list.isEmpty()) {
                        return;
                    }
                    for (AutomationTriggerEvent ate : list) {
                        int triggerType = ate.getTriggerTypeId();
                        if (!alertTypeMap.containsKey(triggerType)) {
                            TriggerCapabilityType triggerCapabilityType = triggerCapabilityTypeMap.get(triggerType);
                            alertTypeMap.put(triggerType, triggerCapabilityType);
                            alertTypes.add(triggerCapabilityType);
                            // Each new type fires seriesAdded so views can grow a series, before
                            // the final allChanged below.
                            fireSummaryModelChangedEvent(new SummaryModelEvent(this, SummaryModelEventType.seriesAdded, null, 0));
                        }
                    }
                    fireSummaryModelChangedEvent(new SummaryModelEvent(this, SummaryModelEventType.allChanged, null, 0));
                    break;
                default:
                    System.err.println("huh?");
                }
            }
        }
    }
    
    /**
     * Reads the selector and context name from the view in its constructor, so it may only be
     * built after init has set view.
     */
    private class AutomationSummaryComponent extends
            NavObjectSummaryComponent {
        private static final long serialVersionUID = 3267425370228112481L;

        public AutomationSummaryComponent(SummaryModel<NavObject, NavObject> summaryModel) {
            super(summaryModel, getView().getSelector(), getView().getContextName());
        }

        public AutomationSummaryComponent() {
            super(getView().getSelector(), getView().getContextName());
        }

        public String getGroupTitle() {
            return AutomationTab.this.getGroupTitle();
        }
    }

    /**
     * Shows action counts per execution state as its own presentation on the actions component.
     * Model changes only raise a flag, and a timer thread rebuilds the data set on the event
     * thread at most once per 15-second tick, so bursts of list events cost one rebuild.
     */
    private class StateTotalsChartPresentation extends Presentation implements SummaryModelListener<NavObject> {
        /**
         * The sum over all state buckets, shown in the chart footer.
         */
        public double grandTotal = 0;
        /**
         * A java.util.Timer owns a background thread, so destroy must cancel it or the thread
         * keeps running.
         */
        private Timer dsrTimer;
        private IlvChart chart;
        SummarizedDataSet dataSet = new SummarizedDataSet();
        private static final long serialVersionUID = 4242294985633838268L;
        /**
         * A field initializer runs during construction, so actions must already exist;
         * initComponents creates it before this presentation.
         */
        SummaryModel<NavObject, NavObject> model = actions.getModel();
        /**
         * Built once on first use and kept across rebuilds; each rebuild only re-reads its bucket
         * sizes.
         */
        private BucketList<ActionExecutionDescriptor, Integer> groupByState;
        
        /**
         * The first rebuild check runs 15000 ms after construction and then every 15000 ms. The
         * listener is registered last, after the chart and data set exist.
         */
        StateTotalsChartPresentation() {
            DataSetRebuilder dsr = new DataSetRebuilder();
            dsrTimer = new Timer("DtaSetRebuilder");
            dsrTimer.schedule(dsr, 15000, 15000);
            initComponents();
            model.addSummaryModelListener(this);
        }

        @Override
        public void destroy() {
            model.removeSummaryModelListener(this);
            dsrTimer.cancel();
            super.destroy();
        }

        /**
         * Builds the chart, fills it once, and adds two interactors: hovering shows an annotation
         * and clicking opens a history dialog.
         */
        private void initComponents() {
            setLayout(new BorderLayout());
            chart = new IlvChart();
            chart.setRenderingType(10);
            chart.setType(3);
            
            chart.setAntiAliasing(true);
            chart.setAntiAliasingText(true);
            chart.setLegendVisible(true);
            chart.setScalingFont(true);
            chart.setBorder(null);
            chart.setLegendPosition("East");
            
            // A zero minimum size lets the legend shrink instead of squeezing the chart.
            chart.getLegend().setMinimumSize(new Dimension(0, 0));
            chart.getLegend().setBackground(GuiUtils.getColor("ChickletBackground"));
            chart.getLegend().setMovable(false);
            
            add(chart, BorderLayout.CENTER);
            initDataSource();
            IlvChartHighlightInteractor highlightInteractor = new IlvChartHighlightInteractor();
            highlightInteractor.setPickingMode(1);
            highlightInteractor.addChartInteractionListener(new ChartInteractionListener() {
                
                // A single annotation is reused for every highlighted point; highlighting one
                // point moves the text to it.
                private IlvDataLabelAnnotation annotation = new IlvDataLabelAnnotation();

                public void interactionPerformed(ChartInteractionEvent interactionEvent) {
                    ChartHighlightInteractionEvent event = (ChartHighlightInteractionEvent)interactionEvent;
                    IlvDisplayPoint displayPoint = event.getDisplayPoint();
                    if (event.isHighlighted()) {
                        // The point's x value is the state number. A negative x is treated as the
                        // summarized point standing for several states, so its annotation lists
                        // each summarized state and their combined total.
                        int stateIndex = (int)displayPoint.getXData();
                        if (stateIndex < 0) {
                            List<Integer> list = new ArrayList<Integer>();
                            StringBuilder buff = new StringBuilder();
                            for (int summarizedStateIndex = 0; summarizedStateIndex < dataSet.getSummarizedDataCount(); summarizedStateIndex++) {
                                stateIndex =  (int)dataSet.getSumarizedXData(summarizedStateIndex);
                                list.add(stateIndex);
                                buff.append(ActionExecutionDescriptor.getStateString(stateIndex) + "\n");
                            }
                            annotation.setText("State: \n" + buff.toString() + "Count: " + dataSet.getSumarizedTotal());
                            displayPoint.getRenderer().setAnnotation(displayPoint.getDataSet(), displayPoint.getIndex(), annotation);
                        } else {
                            double count = displayPoint.getYData();
                            annotation.setText("State: " + ActionExecutionDescriptor.getStateString(stateIndex) + "\nCount: " + count);
                            displayPoint.getRenderer().setAnnotation(displayPoint.getDataSet(), displayPoint.getIndex(), annotation);
                        }
                    } else {
                        // Leaving a point removes its annotation and resets the cursor on the
                        // enclosing window.
                        displayPoint.getRenderer().setAnnotation(displayPoint.getDataSet(), displayPoint.getIndex(), null);
                        chart.getTopLevelAncestor().setCursor(java.awt.Cursor.getPredefinedCursor(
                                java.awt.Cursor.DEFAULT_CURSOR));
                    }
                }
            });
            
            chart.addInteractor(highlightInteractor);
            
            IlvChartPickInteractor pickInteractor = new IlvChartPickInteractor();
            pickInteractor.setPickingMode(1);
            pickInteractor.addChartInteractionListener(new ChartInteractionListener() {
                public void interactionPerformed(ChartInteractionEvent event) {

                    IlvDisplayPoint displayPoint = event.getDisplayPoint();

                    // Clicking one state opens history for that state; clicking the summarized
                    // point opens history for every state it combines.
                    int stateIndex = (int)displayPoint.getXData();
                    HashSet<Integer> states = new HashSet<Integer>();
                    if (stateIndex < 0) {

                        for (int summarizedStateIndex = 0; summarizedStateIndex < dataSet.getSummarizedDataCount(); summarizedStateIndex++) {
                            states.add((int)dataSet.getSumarizedXData(summarizedStateIndex));
                        }
                    } else {
                        states.add(stateIndex);
                    }
                    
                    showDialogForStates(states);
                }      
            });
            
            chart.addInteractor(pickInteractor);
        }

        /**
         * Rebuilds from scratch under aedList's read lock: a fresh data set, a fresh data source
         * and a fresh footer. Only states 0 to 8 get buckets, and empty buckets are skipped so
         * they make no points. For example, three descriptors in state 2 and five in state 4 give
         * two points and the footer "Total: 8".
         */
        private void initDataSource() {
            try {
                aedList.getReadWriteLock().readLock().lock();
                grandTotal = 0;
                dataSet = new SummarizedDataSet();
                ArrayList<Integer> states = new ArrayList<Integer>();
                for (int state = 0; state <= 8; state++){ 
                    states.add(state);
                }
                if (groupByState == null) {
                groupByState  = new BucketList<ActionExecutionDescriptor, Integer>(aedList, states, 
                        new BucketList.BucketMatcher<ActionExecutionDescriptor,Integer>() {
                    public boolean matches(ActionExecutionDescriptor e, Integer b) {
                        // The int state is compared with the Integer bucket key by unboxing, so
                        // this is a value comparison.
                        return e.getCurrentState() == b;
                    }
                });
                }
                for (List<ActionExecutionDescriptor> list : groupByState) {
                    if (list.isEmpty()) {
                        continue;
                    }
                    // Every descriptor in a bucket has the same state, so the first one names the
                    // bucket.
                    int stateIndex = list.get(0).getCurrentState();
                    dataSet.addRealData(stateIndex, list.size(), ActionExecutionDescriptor.getStateString(stateIndex));
                    grandTotal += list.size();
                }
                // The colorizer is attached to each new data set, because the previous set is
                // dropped on every rebuild.
                dataSet.addDataSetListener(new PieChartColorizer(chart));
                IlvDefaultDataSource dataSource = new IlvDefaultDataSource();
                dataSource.addDataSet(dataSet);
                chart.setDataSource(dataSource);
                chart.setFooterText("Total: " + (int)grandTotal);
            } finally {
                aedList.getReadWriteLock().readLock().unlock();
            }
        }
    
        /**
         * Only flags the change; the rebuild happens on the next timer tick.
         */
        public void summaryModelChanged(SummaryModelEvent<NavObject> e) {
            m_rebuildDataSet = true;
        }
        /**
         * Runs on the timer thread. The flag is cleared before the rebuild, so a change that
         * arrives during the rebuild raises it again for the next tick. invokeAndWait runs the
         * rebuild on the event thread and blocks this thread until it finishes.
         */
        private class DataSetRebuilder extends TimerTask {
            public void run() {
                if (m_rebuildDataSet) {
                    m_rebuildDataSet = false;
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                initDataSource();
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }
        }

        
    }
    
    /**
     * Accepts events strictly between from and to, so an event exactly at either bound is dropped.
     * A null to means no upper bound; from must not be null.
     */
    private class ATETimeWindowMatcher implements Matcher<AutomationTriggerEvent> {

        public long fromDate;

        private long toDate;

        public ATETimeWindowMatcher(Date from, Date to) {
            super();
            toDate = to == null ? Long.MAX_VALUE : to.getTime();
            fromDate = from.getTime();
        }

        /**
         * The event time is compared directly with Date.getTime values, so it must use the same
         * millisecond epoch.
         */
        public boolean matches(AutomationTriggerEvent item) {
            long date = item.getEventDateTime();
            return date < toDate && date > fromDate;
        }
    }
    
    /**
     * Same open interval as ATETimeWindowMatcher, tested on a descriptor's execution start time
     * instead.
     */
    private class AEDTimeWindowMatcher implements Matcher<ActionExecutionDescriptor> {

        public long fromDate;

        private long toDate;

        public AEDTimeWindowMatcher(Date from, Date to) {
            super();
            toDate = to == null ? Long.MAX_VALUE : to.getTime();
            fromDate = from.getTime();
        }

        public boolean matches(ActionExecutionDescriptor item) {
            long date = item.getExecutionStartTime();
            return date < toDate && date > fromDate;
        }
    }
    
    /**
     * The combo index maps to a window starting that far back and left open at its end: 0 All,
     * 1 last hour, 2 last 24 hours, 3 last 7 days, 4 last calendar month. Both summary models are
     * redrawn after the matcher changes.
     */
    private class ATETimeWindowMatcherEditor extends AbstractMatcherEditor<AutomationTriggerEvent> 
    implements ItemListener, TimerListener {

        /**
         * The window's start is fixed at the moment it is computed, so it is recomputed every 10
         * minutes (10 × 60000 ms) to keep sliding forward. With "All" selected there is nothing to
         * refresh.
         */
        private MultiTimer timer = new MultiTimer(TIME_WINDOW_UPDATE_TIME_MINUTES * 60000, this, "ATETimeWindowMatcher");
        
        public ATETimeWindowMatcherEditor() {
            super();
        }

        /**
         * Stopping the timer keeps it from calling filterChanged after the tab is gone.
         */
        public void destroy() {
            timer.stop();
        }

        private void filterChanged() {
            // The window start is now minus the chosen span, with no end. The cal declared in case
            // 1 stays in scope for the later cases, which reassign it.
            switch (timeWindowCombo.getSelectedIndex()) {
            case 0:
                fireMatchAll();
                break;
            case 1:
                //last hour
                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.HOUR, -1);
                fireChanged(new ATETimeWindowMatcher(cal.getTime(), null));
                break;
            case 2: {
                //last day
                cal = new GregorianCalendar();
                cal.add(Calendar.HOUR, -24);
                fireChanged(new ATETimeWindowMatcher(cal.getTime(), null));
                break;
            }
            case 3: {
    //          last week
                cal = new GregorianCalendar();
                cal.add(Calendar.DATE, -7);
                fireChanged(new ATETimeWindowMatcher(cal.getTime(), null));
                break;
            }
            case 4: {
                 //last month
                cal = new GregorianCalendar();
                // A calendar month, so the span is 28 to 31 days depending on the current month.
                cal.add(Calendar.MONTH, -1);
                fireChanged(new ATETimeWindowMatcher(cal.getTime(), null));
                break;
            }
            }
            
            // Both editors listen to the same combo and both fire these two events, so one
            // selection redraws each model twice.
            alertSummaryModel.fireSummaryModelChangedEvent(
                    new SummaryModelEvent<NavObject>(alertSummaryModel, SummaryModelEventType.allChanged, null, 0));
            
            actionSummaryModel.fireSummaryModelChangedEvent(
                    new SummaryModelEvent<NavObject>(actionSummaryModel, SummaryModelEventType.allChanged, null, 0));
            
        }
        
        /**
         * A combo change sends DESELECTED for the old item and SELECTED for the new one; acting on
         * SELECTED only gives one recompute per change.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            filterChanged();
        }

        /**
         * Recomputing slides the window forward: "Last Hour" chosen at time t starts at t minus 60
         * min, and the tick at t plus 10 min moves the start to t minus 50 min, so events from
         * that first 10 minutes drop out.
         */
        public void timerFired(EventObject evt) {
            if (timeWindowCombo.getSelectedIndex() == 0) {
                return;
            }
            //If combo left on last hour, last day, last week or last month, the date needs to be updated.
            System.out.println(new Date() + ": An hour has passed since the filter was calculated, recalculate");
            filterChanged();
        }
    }

    /**
     * Mirrors the trigger editor for action descriptors: same combo indexes, same 10-minute
     * refresh, and the descriptor's execution start time as the tested time.
     */
    private class AEDTimeWindowMatcherEditor extends AbstractMatcherEditor<ActionExecutionDescriptor> 
    implements ItemListener, TimerListener {

        private MultiTimer timer = new MultiTimer(TIME_WINDOW_UPDATE_TIME_MINUTES * 60000, this, "AEDTimeWindowMatcher");
        
        public AEDTimeWindowMatcherEditor() {
            super();
        }

        public void destroy() {
            timer.stop();
        }

        private void filterChanged() {
            switch (timeWindowCombo.getSelectedIndex()) {
            case 0:
                fireMatchAll();
                break;
            case 1:
                //last hour
                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.HOUR, -1);
                fireChanged(new AEDTimeWindowMatcher(cal.getTime(), null));
                break;
            case 2: {
                //last day
                cal = new GregorianCalendar();
                cal.add(Calendar.HOUR, -24);
                fireChanged(new AEDTimeWindowMatcher(cal.getTime(), null));
                break;
            }
            case 3: {
    //          last week
                cal = new GregorianCalendar();
                cal.add(Calendar.DATE, -7);
                fireChanged(new AEDTimeWindowMatcher(cal.getTime(), null));
                break;
            }
            case 4: {
                //last month
                cal = new GregorianCalendar();
                cal.add(Calendar.MONTH, -1);
                fireChanged(new AEDTimeWindowMatcher(cal.getTime(), null));
                break;
            }
            }
            
            alertSummaryModel.fireSummaryModelChangedEvent(
                    new SummaryModelEvent<NavObject>(alertSummaryModel, SummaryModelEventType.allChanged, null, 0));
            
            actionSummaryModel.fireSummaryModelChangedEvent(
                    new SummaryModelEvent<NavObject>(actionSummaryModel, SummaryModelEventType.allChanged, null, 0));
            
        }
        
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            filterChanged();
        }

        public void timerFired(EventObject evt) {
            if (timeWindowCombo.getSelectedIndex() == 0) {
                return;
            }
            //If combo left on last hour, last day, last week or last month, the date needs to be updated.
            System.out.println(new Date() + ": An hour has passed since the filter was calculated, recalculate");
            filterChanged();
        }
    }
    /**
     * Created in initComponents and destroyed through ActionSummaryModel.destroy; printTab reads
     * its table.
     */
    private AuPolicyHistoryViewPanel historyPanel = null;
    
    private JPanel filterPanel;
    private JLabel label1;
    private JPanel panel1;
    private JComponent separator1;
    private JPanel summaryPanel;
    private JTabbedPane tabPanel;
    /**
     * Its item order is the index each switch on getSelectedIndex relies on, in both editors and
     * in getFilter, so the entries and those cases must change together.
     */
    private JComboBox timeWindowCombo;
    
    private ATETimeWindowMatcherEditor ateTimeWindowMatcherEditor;

    private AutomationTabView view;

    private AutomationHistoryList automationHistoryList;

    private FilterList<AutomationTriggerEvent> filteredATEList;

    private FilterList<ActionExecutionDescriptor> filteredAEDList;

    private AEDTimeWindowMatcherEditor aedTimeWindowMatcherEditor;
    
    /**
     * Set at the end of DataPopulator.run; destroy does nothing until then.
     */
    private boolean inited;
    
    /**
     * Raised by the state chart's model listener and cleared by its timer thread.
     */
    private boolean m_rebuildDataSet = false;

    private StateTotalsChartPresentation m_stateTotalsChartPres = null;
    
    /**
     * Filled once for all tabs by the first constructor, using double-checked locking on the
     * class, and read by AlertSummaryModel to turn trigger type ids into series.
     */
    private static volatile HashMap<Integer, TriggerCapabilityType> triggerCapabilityTypeMap;
    private static final Resource resource = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationTabView");
    
    
    /**
     * Only the first instance in the JVM fetches trigger types. A RemoteException is rethrown as a
     * RuntimeException, so construction fails if the server cannot supply them.
     */
    public AutomationTab() {
        super(new BorderLayout());
        if (triggerCapabilityTypeMap == null) {
            synchronized (AutomationTab.class) {
                if (triggerCapabilityTypeMap == null) {
                    // get the capability types from the server
                    AutomationServerIF automationServer = AutomationClientComponent.getRemoteServerIF();
                    List<TriggerCapabilityType> triggerCapabilityTypes;
                    try {
                        triggerCapabilityTypes = automationServer.getTriggerCapabilityTypes();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                
                    triggerCapabilityTypeMap = new HashMap<Integer, TriggerCapabilityType>();
                    
                    for (TriggerCapabilityType type : triggerCapabilityTypes) {
                        triggerCapabilityTypeMap.put(type.getTypeUid(), type);
                    }
                }
            }
        }
    }
    
    /**
     * Short names label the chart rows; subclasses may override to change labels in both models.
     */
    public String getChildName(NavObject child) {
        return child.getShortName();
    }
    
    /**
     * Picks the label word from the type of the view's nav object, testing in this order, with
     * "Group" as the default. The labels read e.g. "Actions (Port Totals)" for a device.
     */
    public String getGroupTitle() {
        NavObject no = view.getNavObject();
        if (no instanceof InterconnectGroupNavObject) {
            return "Group";
        } else if (no instanceof IcDeviceGroupNavObject ) {
            return "Device";
        } else if (no instanceof CustomGroupsNavObject) {
            return "Device";
        } else if (no instanceof IcDeviceNavObject) {
            return "Port";
        } else {
            return "Group";
        }
    }
    
 
    
    /**
     * Appends the child and gives it one bucket per action type known now, e.g. two types give two
     * buckets, so its row has a value for every series. Needs initComponents to have run, because
     * it uses aedBucketList and actionSummaryModel.
     */
    public void addChild(NavObject no) {
        System.out.println("AutomationTab.addChild(no): " + no.getName()); 
        children.add(no);
        ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = 
            new ArrayList<Pair<NavObject,ActionCapabilityType>>();
        for (ActionCapabilityType actionType : actionTypeList) {
            System.out.println("Adding Bucket:" + no.getName() + ", " + actionType.getTypeName());
            buckets.add(new Pair<NavObject, ActionCapabilityType>(no, actionType));
        }
        aedBucketList.addBuckets(buckets);
        actionSummaryModel.fireSummaryModelChangedEvent(
                new SummaryModelEvent<NavObject>(actionSummaryModel, SummaryModelEventType.allChanged, null, 0));
    }

    /**
     * Returns the live list, so callers see later addChild and removeChild changes.
     */
    public List<NavObject> getChildren() {
        return children;
    }

    /**
     * Models are destroyed first so they drop their listeners before the lists go away; then the
     * editors' timers stop. The time-window lists are disposed before the manager-level lists
     * beneath them, so teardown goes from top to bottom. Off the event thread the work is posted
     * with invokeLater, while inited is cleared at once.
     */
    public void destroy() {
        if (!inited) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            getAlertSummaryModel().destroy();
            getActionSummaryModel().destroy();
            ateTimeWindowMatcherEditor.destroy();
            aedTimeWindowMatcherEditor.destroy();
            ateList.dispose();
            aedList.dispose();
            filteredATEList.dispose();
            filteredAEDList.dispose();
        } else {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getAlertSummaryModel().destroy();
                        getActionSummaryModel().destroy();
                        ateTimeWindowMatcherEditor.destroy();
                        aedTimeWindowMatcherEditor.destroy();
                        ateList.dispose();
                        aedList.dispose();
                        filteredATEList.dispose();
                        filteredAEDList.dispose();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inited = false;
    }
    
    protected SummaryComponent<NavObject, NavObject> getActionSummaryComponent() {
        return actions;
    }
    
    protected ActionSummaryModel getActionSummaryModel() {
        return actionSummaryModel;
    }
    
    protected SummaryComponent<NavObject, NavObject> getAlertSummaryComponent() {
        return alerts;
    }
    
    protected AlertSummaryModel getAlertSummaryModel() {
        return alertSummaryModel;
    }

    public AutomationTabView getView() {
        return view;
    }
    
    /**
     * For subclasses whose matching criteria change; the new matcher's result flows up through the
     * time-window list to the models.
     */
    protected void ateMatcherChanged() {
        filteredATEList.setMatcher(getATEMatcher());
    }
    
    protected void aedMatcherChanged() {
        filteredAEDList.setMatcher(getAEDMatcher());
    }
    
    /**
     * The view must be set before anything else, because component construction and getParent read
     * it. The loading label stays until DataPopulator replaces it.
     */
    public void init(AutomationTabView view) {
        this.view = view;
        JLabel label = new JLabel(resource.getString("loading_data"));
        label.setHorizontalAlignment(JLabel.CENTER);
        add(label, BorderLayout.CENTER);
        new DataPopulator(view).start();
    }
    
    /**
     * Does the slow setup off the event thread in six progress steps, posting each progress update
     * to the event thread.
     */
    public class DataPopulator extends Thread {
        
        AutomationTabView m_view;
        
        public DataPopulator(AutomationTabView tabView) {
            m_view = tabView;
        }
        
        @Override
        public void run() {
            SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    m_view.getProgressBar().setMaximum(6);
                    m_view.getProgressBar().setValue(1);
                }
            });
            
            // Children come first because the summary models index them.
            children = loadChildren();
            SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    m_view.getProgressBar().setValue(2);
                }
            });
            // The filter chains must exist before the history list and the models, which read
            // ateList and aedList.
            initEventList();
            SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    m_view.getProgressBar().setValue(3);
                }
            });
            automationHistoryList = new AutomationHistoryList(ateList, aedList);
            SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    m_view.getProgressBar().setValue(4);
                }
            });
            // Built on this thread; only adding the panel and wiring listeners is done on the
            // event thread below.
            final JPanel panel = initComponents();
            try {
                // Swaps the loading label for the panel, then wires the combo. Index 0 ("All")
                // matches the editors' initial match-all state, so no filter is missed before the
                // wiring.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        removeAll();
                        add(panel, BorderLayout.CENTER);
                        m_view.getProgressBar().setValue(5);
                        initMatcherEditorListeners();
                        m_view.getProgressBar().setValue(6);
                        m_view.showProgressBar(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                tracer.trace(1, "AutomationTab::DataPopulator: Exception occured while populating data" + e);
            }
            // Set whether or not the swap succeeded, so a later destroy still tears down what was
            // built.
            inited = true;
        }
    }
    /**
     * Order matters: the models are built first (the action model also creates aedBucketList),
     * then the components that wrap them, then the layout and listeners, and last the state chart,
     * which reads actions.getModel().
     */
    private JPanel initComponents() {
        JPanel panel = new JPanel();
        
        setAlertSummaryModel(new AlertSummaryModel());
        setActionSummaryModel(new ActionSummaryModel());

        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        filterPanel = new JPanel();
        separator1 = compFactory.createSeparator("Filters");
        panel1 = new JPanel();
        label1 = new JLabel();
        timeWindowCombo = new JComboBox();
        tabPanel = new JTabbedPane();
        summaryPanel = new JPanel();
        alerts = new AutomationSummaryComponent(getAlertSummaryModel());
        alerts.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        actions = new AutomationSummaryComponent(getActionSummaryModel());
        actions.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        // The table settings are stored under the "Tables"/"ActionHistory" local configuration.
        historyPanel = new AuPolicyHistoryViewPanel(false, automationHistoryList, PropertiesClient.findOrCreateLocalConfig("Tables", "ActionHistory"));

        //======== this ========
        CellConstraints cc = new CellConstraints();
        // Two growing columns around a gap; five rows: filters, gap, a growing tab row, gap, and a
        // trailing default row.
        panel.setLayout(new FormLayout(
                new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                },
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
                }));

        //======== filterPanel ========
        {
            filterPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
            // The separator spans all three columns of the filter panel's first row.
            filterPanel.add(separator1, cc.xywh(1, 1, 3, 1));

            //======== panel1 ========
            {
                panel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("default")));

                //======= label1 ========
                {
                    label1.setText("Time Window");
                }
                panel1.add(label1, cc.xy(1, 1));

                //======== comboBox ========
                {
                    // These entries, in this order, are the indexes the time-window editors and
                    // getFilter switch on.
                    timeWindowCombo.setModel(new DefaultComboBoxModel(new String[] {
                        "All",
                        "Last Hour",
                        "Last Day",
                        "Last Week",
                        "Last Month"
                    }));
                }
                panel1.add(timeWindowCombo, cc.xy(3, 1));
            }
            filterPanel.add(panel1, cc.xy(1, 3));
        }
        panel.add(filterPanel, cc.xywh(1, 1, 3, 1));

        //======= summaryPanel ========
        {
            // Alerts sit above actions, each in its own equally growing row.
            summaryPanel.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));
            summaryPanel.add(alerts, cc.xy(1, 1));
            summaryPanel.add(actions, cc.xy(1, 3));
        }
        tabPanel.addTab("Summary", summaryPanel);

        tabPanel.addTab("History", historyPanel);
        panel.add(tabPanel, cc.xywh(1, 3, 3, 1));
        
        // Clicking an alert region opens a history dialog limited to the selected children and
        // types. A selection covering every child, or every series, is treated as "all" and skips
        // that test. Matching descriptors are then found from the chosen triggers.
        alerts.addSummaryComponentEventListener(new SummaryComponentEventListener<NavObject, NavObject>() {
            
            public void summaryEventOccurred(final SummaryComponentEvent<NavObject, NavObject> event) {
                switch (event.getEventType()) {
                case regionSelected:
                    SummaryComponent<NavObject, NavObject> component = event.getSource();
                    final AlertSummaryModel model = (AlertSummaryModel)component.getModel();
                    StringBuilder buff = new StringBuilder(" Policy History for: ");
                    if (event.getChildrenAffected() != null && (event.getChildrenAffected().size() != model.getChildrenCount())) {
                        for (NavObject navObject : event.getChildrenAffected()) {
                            buff.append(navObject.getName() + "  ");
                        }
                    } else {
                        buff.append("All subgroups ");
                    }
                    buff.append(" Matching Types: ");
                    if (event.getSeriesIndices() != null && (event.getSeriesIndices().size() != model.getSeriesCount())) {
                        for (Integer seriesIndex : event.getSeriesIndices()) {
                            buff.append(model.getSeriesName(seriesIndex) + "  ");
                        }
                    } else {
                        buff.append("All Types");
                    }
                    buff.append("\n Filter Selected: " + getFilter());
                    // Filtering ateList, not the raw manager list, so the dialog also keeps the
                    // current time window and subclass matcher.
                    EventList<AutomationTriggerEvent> ates = new FilterList<AutomationTriggerEvent>(ateList, new Matcher<AutomationTriggerEvent>() {

                        public boolean matches(AutomationTriggerEvent ate) {
                            // An event passes only if alertMatchesGroup accepts it for at least
                            // one selected child.
                            if (event.getChildrenAffected() != null && (event.getChildrenAffected().size() != model.getChildrenCount())) {
                                NavObject matchedChild = null;
                                for (NavObject child : event.getChildrenAffected()) {
                                    if (alertMatchesGroup(child, ate)) {
                                        matchedChild = child;
                                        break;
                                    }
                                }
                                if (matchedChild == null) {
                                    return false;
                                }
                            }
                            // Then its trigger type must equal one of the selected series' types.
                            if (event.getSeriesIndices() != null && (event.getSeriesIndices().size() != model.getSeriesCount())) {
                                for (Integer seriesIndex : event.getSeriesIndices()) {
                                    TriggerCapabilityType alertType = model.alertTypes.get(seriesIndex);
                                    if ((alertType.getTypeUid() == ate.getTriggerTypeId())) {
                                        //good, keep it
                                        return true;
                                    }
                                }
                                return false;
                            } else {
                                return true;
                            }
                        }
                        
                    });
                    
                    
                    FilterList<ActionExecutionDescriptor> aeds = 
                        AutomationClientComponent.getAEDCollectionManager().getDescriptorsForTriggers(ates);
                    AutomationHistoryList historyList = new AutomationHistoryList(ates, aeds);
                    AutomationHistoryDialog dlg = new AutomationHistoryDialog(historyList, buff.toString());
                    dlg.setVisible(true);
                }
            }
            
        });
        
        // Created only now because its field initializer reads actions.getModel().
        m_stateTotalsChartPres = new StateTotalsChartPresentation();
        actions.addPresentation("Actions (State Totals)", m_stateTotalsChartPres);
        // Clicking an action region opens history in the other direction: descriptors are filtered
        // first and their triggers looked up. A click on the state chart treats the series indexes
        // as state numbers; any other presentation uses the (child, type) buckets.
        actions.addSummaryComponentEventListener(new SummaryComponentEventListener<NavObject, NavObject>() {

            public void summaryEventOccurred(final SummaryComponentEvent<NavObject, NavObject> event) {
                switch(event.getEventType()) {
                case regionSelected:
                    SummaryComponent<NavObject, NavObject> component = event.getSource();
                    final ActionSummaryModel model = (ActionSummaryModel)component.getModel();
                    Matcher<ActionExecutionDescriptor> matcher = null;
                    String description = null;
                    if (event.getPresentation() instanceof StateTotalsChartPresentation) {
                        StringBuilder buff = new StringBuilder(" Policy History for: ");
                        buff.append("All subgroups ");
                        buff.append(" Matching Action States: ");
                        if (event.getSeriesIndices() != null && (event.getSeriesIndices().size() != model.getSeriesCount())) {
                            for (Integer seriesIndex : event.getSeriesIndices()) {
                                buff.append(ActionExecutionDescriptor.getStateString(seriesIndex) + "  ");
                            }
                        } else {
                            buff.append("All States");
                        }
                        buff.append("\n Filter Selected: " + getFilter());
                        description = buff.toString();
                        // Keeps descriptors whose current state equals one of the selected
                        // indexes.
                        matcher = new Matcher<ActionExecutionDescriptor>() {
                            public boolean matches(ActionExecutionDescriptor item) {
                                for (int i : event.getSeriesIndices()) {
                                    if (item.getCurrentState() == i) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        };
                    } else {
                        matcher = new ActionSelectionEventMatcher(model, event);
                        description = ((ActionSelectionEventMatcher)matcher).getDescription();
                    }
                    EventList<ActionExecutionDescriptor> aeds = new FilterList<ActionExecutionDescriptor>(AutomationTab.this.aedList, matcher );
                    FilterList<AutomationTriggerEvent> ates = AutomationClientComponent.getATECollectionManager().getTriggersForDescriptors(aeds);
                    AutomationHistoryList historyList = new AutomationHistoryList(ates, aeds);
                    AutomationHistoryDialog dlg = new AutomationHistoryDialog(historyList, description);
                    dlg.setVisible(true);
                }
            }
            
        });

        
        return panel;
    }
    
    /**
     * Expands a selection into every (child, action type) pair and accepts a descriptor if the
     * bucket list's matcher accepts it for any pair, e.g. two children and three types give six
     * pairs. The pairs are fixed here, so children or types added afterwards are not part of this
     * matcher.
     */
    private final class ActionSelectionEventMatcher implements Matcher<ActionExecutionDescriptor> {
        private final String description;
        private BucketList.BucketMatcher<ActionExecutionDescriptor, Pair<NavObject, ActionCapabilityType>> bucketMatcher;
        private ArrayList<Pair<NavObject, ActionCapabilityType>> buckets = new ArrayList<Pair<NavObject,ActionCapabilityType>>();

        private ActionSelectionEventMatcher(ActionSummaryModel model, SummaryComponentEvent<NavObject, NavObject> event) {
            List<NavObject> navObjects  = null;
            List<ActionCapabilityType> types  = null;
            StringBuilder buff = new StringBuilder(" Policy History for: ");
            // A selection of every child, or none given, means all current children, and the same
            // holds for types below.
            if (event.getChildrenAffected() != null && (event.getChildrenAffected().size() != model.getChildrenCount())) {
                for (NavObject navObject : event.getChildrenAffected()) {
                    buff.append(navObject.getName() + "  ");
                }
                navObjects = event.getChildrenAffected();
            } else {
                buff.append("All subgroups ");
                navObjects = AutomationTab.this.getChildren();
            }
            buff.append(" Matching Types: ");
            if (event.getSeriesIndices() != null && (event.getSeriesIndices().size() != model.getSeriesCount())) {
                types = new ArrayList<ActionCapabilityType>();
                for (Integer seriesIndex : event.getSeriesIndices()) {
                    buff.append(model.getSeriesName(seriesIndex) + "  ");
                    types.add(actionTypeList.get(seriesIndex));
                }
            } else {
                buff.append("All Types");
                types = AutomationTab.this.actionTypeList;
            }
            buff.append("\n Filter Selected: " + getFilter());
            description = buff.toString();
            
            for (NavObject no : navObjects) {
                for (ActionCapabilityType  actionType : types) {
                    buckets.add(new Pair<NavObject, ActionCapabilityType>(no, actionType));
                }
            }
                // Uses the subclass bucket rule, so the dialog rows agree with the counts that
                // were clicked.
                bucketMatcher = aedBucketList.getBucketMatcher();
        }
        
        public boolean matches(ActionExecutionDescriptor aed) {
            for (Pair<NavObject, ActionCapabilityType> bucket : buckets) {
                if (bucketMatcher.matches(aed, bucket)) {
                    return true;
                }
            }
            return false;
        }

        public String getDescription() {
            return description;
        }
    }

    
    
    /**
     * Builds each chain bottom up: the collection manager filters by the subclass matcher, and a
     * FilterList driven by the time-window editor sits on top and becomes ateList or aedList.
     */
    private void initEventList() {
        ATECollectionManager triggerCollectionManager = AutomationClientComponent.getATECollectionManager();
        filteredATEList = triggerCollectionManager.getFilteredList(getATEMatcher());
        ateTimeWindowMatcherEditor = new ATETimeWindowMatcherEditor();
        FilterList<AutomationTriggerEvent> ATEMatchesTimeWindow = 
            new FilterList<AutomationTriggerEvent>(filteredATEList, ateTimeWindowMatcherEditor);
        ateList = ATEMatchesTimeWindow;
        
        AEDCollectionManager descriptorCollectionManager = AutomationClientComponent.getAEDCollectionManager();
        filteredAEDList = descriptorCollectionManager.getFilteredList(getAEDMatcher());
        aedTimeWindowMatcherEditor = new AEDTimeWindowMatcherEditor();
        FilterList<ActionExecutionDescriptor> actionExecutionDescriptorMatchesTimeWindow = 
            new FilterList<ActionExecutionDescriptor>(filteredAEDList , aedTimeWindowMatcherEditor);
        aedList = actionExecutionDescriptorMatchesTimeWindow;
    }
    
    /**
     * The trigger editor, the action editor and the history editor listen to the combo.
     */
    private void initMatcherEditorListeners() {
        // Runs on the event thread once the panel is shown, so combo changes act only after setup
        // has finished.
        timeWindowCombo.addItemListener(ateTimeWindowMatcherEditor);
        timeWindowCombo.addItemListener(aedTimeWindowMatcherEditor);
        timeWindowCombo.addItemListener(HistoryMatcherEditor.getInstance());
    }
    
    /**
     * Removes the child and each bucket whose first element is that child, then redraws the action
     * model. An absent child changes nothing and returns false.
     */
    public boolean removeChild(NavObject no) {
        boolean found = children.remove(no);
        if (found) {
            for (Pair<NavObject, ActionCapabilityType> bucket : aedBucketList.getAllBuckets()) {
                if (bucket.getObj1().equals(no)) {
                    aedBucketList.removeBucket(bucket);
                }
            }
            actionSummaryModel.fireSummaryModelChangedEvent(
                    new SummaryModelEvent<NavObject>(actionSummaryModel, SummaryModelEventType.allChanged, null, 0));
        }
        return found;
    }

    protected void setActionSummaryModel(ActionSummaryModel actionSummaryModel) {
        this.actionSummaryModel = actionSummaryModel;
    }
    
    protected void setAlertSummaryModel(AlertSummaryModel alertSummaryModel) {
        this.alertSummaryModel = alertSummaryModel;
    }
    
    /**
     * Called on the populator thread, not the event thread. The returned list becomes children and
     * is changed in place by addChild and removeChild, so it must be modifiable.
     */
    protected abstract List<NavObject> loadChildren();
    
    /**
     * Needs initComponents to have run, since it reads the history panel's table.
     */
    public void printTab() {
        new ReportWindow(view.getNavObject(), historyPanel.getTable());
    }
    

    /**
     * Opens history for action descriptors in the given states, or for all of them when the set is
     * null, and finds their triggers from those descriptors. It filters aedList, so the current
     * time window and subclass matcher still apply.
     */
    private void showDialogForStates(HashSet<Integer> statesList) {

        StringBuilder buff = new StringBuilder(" Policy History for: ");
        buff.append("All subgroups ");
        buff.append(" Matching States: ");
        if (statesList != null) {
            for (int state : statesList) {
                buff.append(ActionExecutionDescriptor.getStateString(state) + "  ");
            }
        } else {
            buff.append("All Types");
        }
        buff.append("\n Filter Selected: " + getFilter());
        EventList<ActionExecutionDescriptor> aeds = new FilterList<ActionExecutionDescriptor>(aedList, new Matcher<ActionExecutionDescriptor>() {

            public boolean matches(ActionExecutionDescriptor aed) {
                if (statesList != null) {
                    return statesList.contains(aed.getCurrentState());
                } else {
                    return true;
                }
            }
            
        });

        FilterList<AutomationTriggerEvent> ates = AutomationClientComponent.getATECollectionManager().getTriggersForDescriptors(aeds);
        AutomationHistoryList historyList = new AutomationHistoryList(ates, aeds);
        AutomationHistoryDialog dlg = new AutomationHistoryDialog(historyList, buff.toString());
        dlg.setVisible(true);
      
    }
    
    /**
     * Turns the combo index into the label used in dialog descriptions; any index outside 0 to 4,
     * such as -1 with nothing selected, gives the fallback string.
     */
    private String getFilter() {
        switch (timeWindowCombo.getSelectedIndex()) {
        case 0:
            return "All";
       
        case 1:
            return "Last Hour";
        case 2: {
            //last day
            return "Last Day";
        }
        case 3: {
//          last week
            return "Last Week";
        }
        case 4: {
            return "Last Month";
       }
    }
        return "Unknow";
    }

}
