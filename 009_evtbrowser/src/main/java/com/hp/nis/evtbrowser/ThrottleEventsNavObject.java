/*
 * Provides the throttled-events page of the configuration UI, a sortable and filterable table that
 * lists each visible event definition with its severity, throttle state, throttle period and
 * exclusion count. The first request for the tab builds a ThrottleEventsConfigPanel. That panel
 * sets up a GlazedLists chain (source list, text filter, name sort, then the table model and
 * selection) and starts PopulateThrottlePanel on a daemon thread, which reads the event manager's
 * definitions and throttle settings into the chain. The right-click menu either edits the selected
 * rows' devices databases directly or opens ThrottleTrapDialog on them. commitChanges later
 * regenerates each row's key and sends only rows whose key changed to EventActions.throttle.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.FreezableList;
import ca.odell.glazedlists.ListSelection;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.gui.actions.BaseAction;
import com.hp.nis.gui.views.AbstractJPanel;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Nav entry whose single tab holds one shared ThrottleEventsConfigPanel; the outer object supplies
 * the names, column values, sort comparator and filter text that the inner panel's table uses.
 */
public class ThrottleEventsNavObject extends ConfigNavObject {
    // INSTANCE VARIABLES ----------------------------------------------------
    private static final Resource RESOURCE = new Resource("com.hp.nis.evtbrowser.resource.throttleConfigUI");

    /**
     * Declared as Component but only ever assigned a ThrottleEventsConfigPanel, which
     * commitChanges and shutdown cast back to; it stays null until getBaseViewPanelTabs first
     * runs.
     */
    private Component configPanel;

    /**
     * Guards one-time creation of configPanel, so repeated tab requests reuse the same panel and
     * the list it has already loaded.
     */
    private boolean firstTime = true;

    /**
     * Wrapped around the two-line HTML in column 0 so the name line and the second line are not
     * broken inside the cell.
     */
    private static final String NO_WRAP_TAG = "<p style='white-space: nowrap;'>";

    private static final String END_NO_WRAP_TAG = "</p>";

    // CONSTRUCTORS ----------------------------------------------------------
    /**
     * Constructor for the ThrottleEventsNavObject object
     */
    public ThrottleEventsNavObject() {
        super(null);
    }

    // PUBLIC METHODS --------------------------------------------------------
    public void commitChanges() {
        ((ThrottleEventsConfigPanel) configPanel).commitChanges();
    }

    /**
     * Disposes the panel's list listeners only if the panel was ever built, so shutdown before the
     * tab is shown does nothing.
     */
    public void shutdown() {
        if (configPanel != null)
            ((ThrottleEventsConfigPanel) configPanel).destroy();
    }

    // ACCESS METHODS ---------------------------------------------------------
    /**
     * Returns the parent name of this navObject. This is needed for many things,
     * including the help system.
     * 
     * @return parent name of this object
     */
    public String getParentName() {
        return RESOURCE.getString("parentName");
    }

    /**
     * Gets the name attribute of the ThrottleEventsNavObject object
     * 
     * @return The name value
     */
    public String getName() {
        return RESOURCE.getString("configPanelName");
    }

    /**
     * Gets the title attribute of the ThrottleEventsNavObject object
     * 
     * @return The title value
     */
    public String getTitle() {
        // Joins the two resource strings with a colon; a parent name P and a panel name N give
        // "P:N".
        return getParentName() + ":" + getName();
    }

    public String getHelpContext() {
        return "evtb_config_throttled_events";
    }

    /**
     * Gets the baseViewPanelTabs attribute of the ThrottleEventsNavObject object
     * 
     * @return The baseViewPanelTabs value
     */
    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        // Only the first call builds the panel, which also starts the background load; later calls
        // reuse it.
        if (firstTime) {
            configPanel = new ThrottleEventsConfigPanel(this);
            firstTime = false;
        }
        // Each call wraps the shared panel in a fresh holder; a Swing component has one parent, so
        // adding it here detaches it from any holder made by an earlier call.
        JPanel p = new JPanel(new BorderLayout());
        p.add(configPanel, BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(p, getName());
        Vector<ViewPanelTab> viewTabs = new Vector<ViewPanelTab>();
        viewTabs.add(tab);
        return viewTabs;
    }

    /**
     * Maps a row to its cell for ThrottleTableFormat and, through column 0, to the filter text: 0
     * is an HTML label, 1 the severity, 2 throttled or not-throttled text, 3 the period, 4 the
     * excluded count or "N/A"; any other column gives null.
     */
    private Object getColumnValue(ThrottleEventInfo baseObject, int column) {
        switch (column) {
            case 0:
                // Application events get a fixed second line; other events show the "oid" resource
                // label followed by the ID, so a trap named X with ID Y renders bold X above the
                // oid label and Y.
                if (baseObject.getType().equals(IgnoreEventInfo.APPLICATION_TYPE)) {
                    String desc = "Application Event";
                    return new StringBuilder().append("<html>").append(NO_WRAP_TAG).append("<b>")
                            .append(baseObject.getName()).append("</b><br>").append(desc).append(END_NO_WRAP_TAG)
                            .toString();
                } else {
                    return "<html>" + NO_WRAP_TAG + "<b>" + baseObject.getName() + "</b><br>"
                            + RESOURCE.getString("oid") + baseObject.getID() + END_NO_WRAP_TAG;
                }
            case 1:
                return baseObject.getSeverity();
            case 2:
                // Any nonzero count reads as throttled, including the -1 that markForThrottle
                // stores for all-devices throttling; only 0 reads as not throttled.
                return baseObject.getNumExcluded() != 0 ? RESOURCE.getString("throttledText") : RESOURCE
                        .getString("notThrottledText");
            case 3:
                return baseObject.getThrottlePeriod();
            case 4:
                // Application rows show "N/A" instead of a number; other rows give the excluded
                // count boxed as an Integer.
                return ((baseObject.getType() == ThrottleEventInfo.APPLICATION_TYPE) ? "N/A" : Integer
                        .valueOf(baseObject.getNumExcluded()));
        }

        return null;
    }

    // INNER CLASSES ----------------------------------------------------------
    public static class ThrottlePeriodCellRenderer extends StandardTable.StandardTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            // Casts the value to Integer, so column 3 must hold Integers; a negative period, such
            // as the -1 stored when no interval is configured, is drawn as the "na" resource text,
            // and any other value is passed through unchanged.
            return super.getTableCellRendererComponent(table,
                    ((((Integer) value).intValue() < 0) ? RESOURCE.getString("na") : value), isSelected, hasFocus, row,
                    col);
        }

    }

    /**
     * Five columns whose headings come from the resource bundle; values are delegated to the outer
     * getColumnValue so the table and the filter share one mapping.
     */
    private class ThrottleTableFormat implements TableFormat<ThrottleEventInfo> {

        public int getColumnCount() {
            return 5;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return RESOURCE.getString("eventNameCol");
                case 1:
                    return RESOURCE.getString("severityCol");
                case 2:
                    return RESOURCE.getString("throttledCol");
                case 3:
                    return RESOURCE.getString("throttlePeriod");
                case 4:
                    return RESOURCE.getString("excludeCol");
            }

            return null;
        }

        public Object getColumnValue(ThrottleEventInfo baseObject, int column) {
            return ThrottleEventsNavObject.this.getColumnValue(baseObject, column);
        }
    }

    /**
     * Background loader that builds one info per visible top-level event definition and adds them
     * all to the given list in one batch.
     */
    private class PopulateThrottlePanel implements Runnable {
        private EventList<ThrottleEventInfo> infoList;

        public PopulateThrottlePanel(EventList<ThrottleEventInfo> list) {
            this.infoList = list;
        }

        public void run() {
            PropertyDB eventDef = null;
            PropertyDB throttleDB = null;

            // If either fetch throws, the trace is printed and the run ends without adding
            // anything, leaving the table empty.
            try {
                eventDef = EventBrowserComponent.getEventMgrServerIF().getEventDefinitionDB();
                throttleDB = EventBrowserComponent.getEventMgrServerIF().getThrottledEvents();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // throttleDB may be null; each event is then built with no devices DB and gets period
            // -1.
            if (eventDef != null) {
                Collection<ThrottleEventInfo> temp = new LinkedList<ThrottleEventInfo>();
                // Now Iterate through each of the Subkeys that are top level
                // These will be the EventOIDs
                Vector<String> subkeys = eventDef.getSubkeys(null);
                // Each top-level subkey names one event; its throttle settings are looked up under
                // the same subkey name in throttleDB.
                for (String s : subkeys) {
                    PropertyDB db = eventDef.getSubkeyDB(s);

                    // If the visible_in_gui value in the db is true for that OID
                    // include it in the list
                    if (db.getBoolean(null, "VISIBLE_IN_GUI", true)) {
                        ThrottleEventInfo info = createFromDB(db, (throttleDB == null ? null : throttleDB
                                .getSubkeyDB(s)));

                        if (info != null) {
                            temp.add(info);
                        }
                    }
                }
                // Rows are collected first and added with one addAll under the list's write lock,
                // so listeners get a single batched change rather than one per event.
                infoList.getReadWriteLock().writeLock().lock();
                try {
                    infoList.addAll(temp);
                } finally {
                    infoList.getReadWriteLock().writeLock().unlock();
                }
            }
        }

        /**
         * Returns null only when eventDef is null. The name falls back from FRIENDLY_NAME to
         * FRIENDLYNAME to a placeholder, severity is the SeverityEnum index or -1, and the type is
         * application when EVENT_CATEGORY exists, otherwise trap.
         */
        private ThrottleEventInfo createFromDB(PropertyDB eventDef, PropertyDB ignoreDB) {
            ThrottleEventInfo info = null;

            if (eventDef != null) {
                info = new ThrottleEventInfo(ignoreDB);

                // The ID is derived from the definition's DB name; markForThrottle goes the other
                // way with getOIDKey when it creates a devices DB for a row.
                info.setID(EventActions.getReverseOIDKey(eventDef.getDBName()));

                if (eventDef.existsName("FRIENDLY_NAME")) {
                    info.setName(eventDef.getString(null, "FRIENDLY_NAME"));
                } else if (eventDef.existsName("FRIENDLYNAME")) {
                    info.setName(eventDef.getString(null, "FRIENDLYNAME"));
                } else {
                    info.setName("(No FRIENDLY_NAME provided)");
                }

                info.setSeverity((eventDef.existsName("SEVERITY") ? SeverityEnum
                        .getIndex(eventDef.getString(null, "SEVERITY")) : -1));

                info.setType((eventDef.existsName("EVENT_CATEGORY") ? ThrottleEventInfo.APPLICATION_TYPE
                        : ThrottleEventInfo.TRAP_TYPE));

                // Period resolution: no throttle DB gives -1, and a top-level THROTTLE_INTERVAL
                // wins over subkeys; for example a top-level interval of 10 gives 10. Each lookup
                // passes -1 as the default.
                if (ignoreDB == null) {
                    info.setThrottlePeriod(-1);
                } else {
                    if (ignoreDB.existsName("THROTTLE_INTERVAL")) {
                        info.setThrottlePeriod(ignoreDB.getInteger(null, "THROTTLE_INTERVAL", -1));
                    } else {
                        // With no interval at the top level, the interval is read from the first
                        // subkey. An empty subkey list leaves the period at -1.
                        Vector v = ignoreDB.getSubkeys(null);
                        if (v.isEmpty()) {
                            info.setThrottlePeriod(-1);
                        } else {
                            PropertyDB temp = ignoreDB.getSubkeyDB(v.get(0).toString());
                            info.setThrottlePeriod(temp.getInteger(null, "THROTTLE_INTERVAL", -1));
                        }
                    }
                }

                // The key is generated only after every field is set, so it records the loaded
                // state; commitChanges later compares a freshly generated key against it to find
                // edited rows.
                info.setKey(ThrottleEventInfo.generateKey(info));
            }

            return info;
        }
    }

    /**
     * Table panel that owns the GlazedLists chain, the selection model, the popup menu and the
     * edit actions; edits run on background threads or in a dialog, with freezeList frozen around
     * them.
     */
    private class ThrottleEventsConfigPanel extends AbstractJPanel implements ListSelectionListener, MouseListener {
        // private variables
        private JPopupMenu popup;

        /**
         * Nav object told through fireContentChangeEvent after each edit.
         */
        private ConfigNavObject cno;

        /**
         * Root of the list chain; commitChanges walks this list, so rows hidden by the filter are
         * still committed.
         */
        private BasicEventList<ThrottleEventInfo> sourceList;

        private SortedList<ThrottleEventInfo> sortedList;

        private EventSelectionModel<ThrottleEventInfo> selModel;

        /**
         * Wraps sourceList; the actions freeze it while they edit rows and thaw it afterwards.
         */
        private FreezableList<ThrottleEventInfo> freezeList;

        private TableComparatorChooser<ThrottleEventInfo> chooser;

        private FilterList<ThrottleEventInfo> filterList;

        private JTextField filterField;

        private JComponent filterPanel;

        /**
         * Tracks the filter panel's visibility for the Ctrl+F toggle; starts false.
         */
        private boolean showingFilterPanel;

        private static final String FILTER_MAP_STRING = "showFilterPanelAction";

        /**
         * Created together with the popup and added as its last item.
         */
        private ThrottleAction popupThrottle;

        private StandardTable table;

        private EventTableModel<ThrottleEventInfo> model;

        public ThrottleEventsConfigPanel(ConfigNavObject cn) {
            super(new BorderLayout(), 2);

            cno = cn;
            init();

            // The loader starts after init() on a daemon thread, so the panel can appear before
            // the event manager answers and the thread does not keep the JVM alive.
            Thread t = Executors.defaultThreadFactory().newThread(new PopulateThrottlePanel(sortedList));
            t.setDaemon(true);
            t.setName("Populate Throttle Events Panel");
            t.start();

        }

        // PUBLIC METHODS --------------------------------------------------------
        public void commitChanges() {
            // Runs off the calling thread. Each row whose regenerated key differs from its stored
            // one is collected and given the new key, so the same edit is not sent twice; after
            // marking two rows throttled, only those two go to EventActions.throttle, and with no
            // edits nothing is sent.
            Thread t = Executors.defaultThreadFactory().newThread(new Runnable() {
                public void run() {
                    Collection<ThrottleEventInfo> c = new LinkedList<ThrottleEventInfo>();
                    for (ThrottleEventInfo i : sourceList) {
                        String key = ThrottleEventInfo.generateKey(i);
                        if (!i.getKey().equals(key)) {
                            c.add(i);
                            i.setKey(key);
                        }
                    }

                    if (c.size() > 0) {
                        EventActions.throttle(c);
                    }
                }

            });
            t.setDaemon(true);
            t.setName("ThrottleEventsNavObject.commitChanges");
            t.start();
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Both press and release are checked because the popup trigger comes on either one
         * depending on the platform.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            }
        }

        /**
         * Disposes the list-chain pieces that listen to their sources, so they stop receiving
         * change events once the nav object shuts down.
         */
        public void destroy() {
            sortedList.dispose();
            selModel.dispose();
            chooser.dispose();
        }

        // PROTECTED METHODS ------------------------------------------------------
        protected void setupListeners() {
            // Clicking a column header sorts sortedList; false turns off sorting by several
            // columns at once.
            chooser = new TableComparatorChooser<ThrottleEventInfo>(table, sortedList, false);
            table.addMouseListener(this);
            table.getSelectionModel().addListSelectionListener(this);

            freezeList = new FreezableList<ThrottleEventInfo>(sourceList);
        }

        /**
         * Builds source, then filter, then sorted list, then the model and selection over the
         * sorted list, so the table shows filtered, name-sorted rows and selection indices refer
         * to that view.
         */
        protected void initComponents() {
            filterField = new JTextField(20);

            sourceList = new BasicEventList<ThrottleEventInfo>();
            // The matcher editor re-filters as the text field changes, matching against the
            // strings from getFilterator.
            filterList = new FilterList<ThrottleEventInfo>(sourceList, new TextComponentMatcherEditor<ThrottleEventInfo>(
                    filterField, getFilterator()));
            sortedList = new SortedList<ThrottleEventInfo>(filterList, getComparator());
            // In this mode an edited row keeps its position instead of jumping to its new sort
            // place, so rows do not move under the user while actions update them.
            sortedList.setMode(SortedList.AVOID_MOVING_ELEMENTS);

            model = new EventTableModel<ThrottleEventInfo>(sortedList, new ThrottleTableFormat());
            selModel = new EventSelectionModel<ThrottleEventInfo>(sortedList);
            // Allows several selected ranges; every popup action works on all selected rows.
            selModel.setSelectionMode(ListSelection.MULTIPLE_INTERVAL_SELECTION_DEFENSIVE);
            table = new StandardTable(model, PropertiesClient.findOrCreateLocalConfig("Tables", "throttledEvents"));
            table.setSelectionModel(selModel);
            // Renderers are set by column index: 1 severity, 4 excluded count, 3 throttle period.
            table.setCellRenderer(new IgnoreEventsNavObject.IgnoreSeverityCellRenderer(), 1);
            table.setCellRenderer(new IgnoreEventsNavObject.IgnoreNumCellRenderer(), 4);
            table.setCellRenderer(new ThrottlePeriodCellRenderer(), 3);

            setLayout(new BorderLayout());
            add(NetMgmtWidgets.scrollPane(table), BorderLayout.CENTER);
            filterPanel = getFilterPanel();
            if (filterPanel != null) {

                // Ctrl+F anywhere in the window runs the action registered under
                // FILTER_MAP_STRING, which toggles the filter panel.
                table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                        KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), FILTER_MAP_STRING);
                table.getActionMap().put(FILTER_MAP_STRING, new AbstractAction() {

                    public void actionPerformed(ActionEvent e) {
                        showFilterPanel();
                    }
                });

                add(filterPanel, BorderLayout.NORTH);
            }

            // BorderLayout keeps one component per region, so this content panel, with its own
            // scroll pane around the table under a note label, is what fills the centre.
            add(getContentPanel(), BorderLayout.CENTER);
            filterField.setEnabled(true);
        }

        /**
         * Form with one stretching column and three rows: the right-click note in row 1, row 2
         * left empty, and the table in row 3, which grows with the panel.
         */
        private JPanel getContentPanel() {
            JPanel contentPanel = new JPanel();
            CellConstraints cc = new CellConstraints();
            contentPanel.setLayout(new FormLayout(new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC }, RowSpec
                    .decodeSpecs("default,default,default:grow")));

            JLabel note = new JLabel(RESOURCE.getString("rightclick.text"));
            contentPanel.add(note, cc.xy(1, 1));
            contentPanel.add(NetMgmtWidgets.scrollPane(table), cc.xywh(1, 3, 1, 1, CellConstraints.FILL,
                    CellConstraints.FILL));
            // 32-pixel rows fit the two-line HTML label in column 0.
            table.setRowHeight(32);
            return contentPanel;
        }

        /**
         * Flips visibility and flag together; does nothing when there is no filter panel.
         */
        private void showFilterPanel() {
            if (filterPanel != null) {
                filterPanel.setVisible(!showingFilterPanel);
                showingFilterPanel = !showingFilterPanel;
            }
        }

        /**
         * One row holding a "Filter" label and the shared filterField; the other row specs stay
         * empty.
         */
        protected JComponent getFilterPanel() {
            JPanel north = new JPanel();
            north.setLayout(new FormLayout(new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0),

            }, new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC }));
            CellConstraints cc = new CellConstraints();

            north.add(new JLabel("Filter"), cc.xy(1, 1));
            north.add(filterField, cc.xy(3, 1));
            return north;
        }

        /**
         * A right-click on an unselected row adds it to the current selection instead of replacing
         * it, so the menu acts on that row together with any rows already selected.
         */
        private void doPopup(MouseEvent e) {
            int row = table.rowAtPoint(new Point(e.getX(), e.getY()));

            ListSelectionModel lsm = table.getSelectionModel();

            if (lsm.isSelectedIndex(row) == false) {

                lsm.addSelectionInterval(row, row);
            }

            // The menu and its actions are built on first use and reused afterwards.
            if (popup == null) {
                popup = new JPopupMenu();

                popupThrottle = new ThrottleAction();

                // Both marking items run on daemon threads; true throttles the selected rows on
                // all devices and false clears their throttling.
                popup.add(new AbstractAction(RESOURCE.getString("throttleFromAllDevices")) {
                    public void actionPerformed(ActionEvent e) {
                        Thread t = Executors.defaultThreadFactory().newThread(new MarkThrottleAllRunnable(true));
                        t.setDaemon(true);
                        t.setName("MarkThrottleAll - true");
                        t.start();
                    }
                });

                popup.add(new AbstractAction(RESOURCE.getString("noThrottleText")) {
                    public void actionPerformed(ActionEvent e) {
                        Thread t = Executors.defaultThreadFactory().newThread(new MarkThrottleAllRunnable(false));
                        t.setDaemon(true);
                        t.setName("MarkThrottleAll - false");
                        t.start();
                    }
                });

                popup.add(popupThrottle);
            }
            popup.show((Component) e.getSource(), e.getX(), e.getY());
        }

        // INNER CLASSES ----------------------------------------------------------
        private class ThrottleAction extends BaseAction {

            public ThrottleAction() {
                super(RESOURCE.getString("throttleBtn.text"));
            }

            protected Object doBackgroundWork() {
                return null;
            }

            protected char getMnemonic() {
                return 't';
            }

            protected String getToolTip() {
                return null;
            }

            /**
             * doBackgroundWork does nothing, so the dialog on the selected rows is opened here;
             * the list is frozen while it is open, and thaw and the change notice run in finally
             * even if the dialog throws.
             */
            protected void workCompleted(Object data) {
                // The dialog receives the selected rows themselves, so its edits land on the rows
                // the table shows.
                EventList<ThrottleEventInfo> tempList = ((EventSelectionModel) table.getSelectionModel()).getSelected();

                try {
                    freezeList.freeze();

                    ThrottleTrapDialog d = new ThrottleTrapDialog(getCfgIF().getConfigDialog(), tempList);
                    d.setLocation(GuiUtils.windowCenter(getCfgIF().getConfigDialog(), d.getWidth(), d.getHeight()));
                    d.open();
                } finally {
                    freezeList.thaw();
                    cno.fireContentChangeEvent();
                }

            }
        }

        /**
         * Applies or clears all-devices throttling on each selected row, then notifies cno once.
         */
        private class MarkThrottleAllRunnable implements Runnable {
            private boolean all;

            public MarkThrottleAllRunnable(boolean all) {
                this.all = all;
            }

            public void run() {
                EventList<ThrottleEventInfo> tempList = ((EventSelectionModel) table.getSelectionModel()).getSelected();
                freezeList.freeze();
                try {
                    ListIterator<ThrottleEventInfo> li = tempList.listIterator();
                    while (li.hasNext()) {
                        ThrottleEventInfo i = li.next();
                        if (all) {
                            if (markForThrottle(i)) {
                                try {
                                    tempList.getReadWriteLock().writeLock().lock();
                                    // Setting the element to itself under the write lock makes the
                                    // list fire an update for that row, so the table redraws its
                                    // changed values; rows whose marking returned false are not
                                    // set again.
                                    li.set(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    tempList.getReadWriteLock().writeLock().unlock();
                                }
                            }
                        } else {
                            if (markForNotThrottle(i)) {
                                try {
                                    tempList.getReadWriteLock().writeLock().lock();
                                    li.set(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    tempList.getReadWriteLock().writeLock().unlock();
                                }
                            }
                        }
                    }
                    // Reached only when the loop completes; an exception skips the notice, but
                    // thaw still runs.
                    cno.fireContentChangeEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    freezeList.thaw();
                }
            }

            /**
             * Returns true only when the row has a devices DB, after removing ALL_DEVICES,
             * THROTTLE_INTERVAL and every subkey. The display fields are reset either way: 0
             * excluded reads as not throttled and period -1 shows as "na".
             */
            private boolean markForNotThrottle(ThrottleEventInfo i) {
                boolean retVal = false;

                PropertyDB db = i.getDevicesDB();
                if (db != null) {
                    if (db.existsName("ALL_DEVICES"))
                        db.removeName("ALL_DEVICES");
                    if (db.existsName("THROTTLE_INTERVAL"))
                        db.removeName("THROTTLE_INTERVAL");

                    removeSubkeys(i);
                    retVal = true;
                }

                i.setNumExcluded(0);
                i.setThrottlePeriod(-1);

                return retVal;
            }

            /**
             * Three cases: a DB not yet set for all devices has its subkeys cleared and gets
             * ALL_DEVICES true with interval 5 (true); a missing DB is created from the ID with
             * the same two values (true); a DB already set for all devices is left as is (false).
             * Each case sets period 5 and excluded -1, which column 2 shows as throttled.
             */
            private boolean markForThrottle(ThrottleEventInfo i) {
                boolean retVal = false;

                PropertyDB db = i.getDevicesDB();
                if (db != null && db.getBoolean(null, "ALL_DEVICES", false) == false) {
                    removeSubkeys(i);
                    db.setBoolean(null, "ALL_DEVICES", true);
                    db.setInteger(null, "THROTTLE_INTERVAL", 5);
                    retVal = true;
                } else if (db == null) {
                    // No devices DB yet: create one that throttles on all devices.
                    PropertyDB newDB = new PropertyDB(EventActions.getOIDKey(i.getID()));
                    newDB.setBoolean(null, "ALL_DEVICES", true);
                    newDB.setInteger(null, "THROTTLE_INTERVAL", 5);

                    i.setDevicesDB(newDB);
                    retVal = true;
                }

                i.setThrottlePeriod(5);
                i.setNumExcluded(-1);

                return retVal;

            }

            private void removeSubkeys(IgnoreEventInfo i) {
                PropertyDB db = i.getDevicesDB();
                if (db != null) {
                    Vector v = db.getSubkeys(null);

                    for (Object o : v) {
                        db.removeSubkey(o.toString());
                    }
                }

            }
        }
    }

    /**
     * Sorts by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
     * "alpha".
     */
    private Comparator<ThrottleEventInfo> getComparator() {
        return new EventDefnNameComparator();
    }

    public TextFilterator getFilterator() {
        return new EventDefnTextIterator();
    }

    private class EventDefnNameComparator implements Comparator<ThrottleEventInfo> {

        public int compare(ThrottleEventInfo o1, ThrottleEventInfo o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Filter text is column 0's HTML string, so a match can come from the name, the "Application
     * Event" line, the OID label and ID, or the markup itself.
     */
    private class EventDefnTextIterator implements TextFilterator<ThrottleEventInfo> {

        @SuppressWarnings("unchecked")
        public void getFilterStrings(List filterStrings, ThrottleEventInfo baseObject) {
            filterStrings.add(ThrottleEventsNavObject.this.getColumnValue(baseObject, 0));
        }
    }

}
