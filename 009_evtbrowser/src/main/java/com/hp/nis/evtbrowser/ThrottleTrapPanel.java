package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.FreezableList;
import ca.odell.glazedlists.swing.EventListModel;
import ca.odell.glazedlists.swing.EventSelectionModel;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.eventmgr.common.EventActionManager;
import com.hp.nis.gui.DeviceBoxRenderer;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.nis.gui.views.AbstractJPanel;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.CoreGroupManagerCE;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingworker.SwingWorker;

/**
 * This class extends AbstractJPanel to implement a wizard page for selecting the devices for
 * which the events generated when receiving a particular trap are throttled.
 */
public class ThrottleTrapPanel extends AbstractJPanel implements ActionListener, ItemListener {
    /**
     * Deselect action command.
     */
    private static final String DESELECT = "deselect";
    /**
     * Select action command.
     */
    private static final String SELECT = "select";

    private static final Resource RESOURCE = new Resource(
            "com.hp.nis.evtbrowser.resource.throttleTrapPanel");

    /**
     * Allow no devices selection radio button.
     */
    private JRadioButton noIgnore;
    /**
     * Allow all devices radio button.
     */
    private JRadioButton ignoreAll;
    /**
     * Select specific devices radio button.
     */
    private JRadioButton selectIgnore;
    /**
     * Device Group filter selecton drop down list.
     */
    private JComboBox filterBox;
    /**
     * List of devices available to be selected.
     */
    private JList availList;
    /**
     * List of devices selected.
     */
    private JList selectedList;
    /**
     * Button used to add selected devices to the selected devices list.
     */
    private JButton selectBtn;
    /**
     * Button used to remove devices from the selected devices list.
     */
    private JButton deselectBtn;
    /**
     * Spinner used to select throtte period.
     */
    private JSpinner periodSpin;
    /**
     * The wizard's parent dialog.
     */
    private JDialog parent;
    /**
     * The event list that is (will be) selected if the wizard completes sucessfully.
     */
    private EventList<ThrottleEventInfo> traps;
    /**
     * List of all devices in all device groups.
     */
    private EventList<NavObject> availSource;
    /**
     * Filter list applied to the list containing all the managed device.
     */
    private FilterList<NavObject> filterList;
    /**
     * FreezableList used to populate the fitlerList.
     */
    private FreezableList<NavObject> freezeList;
    /**
     * FreezableList used to populate the source list for the selected devices.
     */
    private FreezableList<NavObject> selectedFreezeList;
    /**
     * Event list containing the selected devices.
     */
    private EventList<NavObject> selSource;
    /**
     * EventListModel for the device list in the "Available" panel.
     */
    private EventListModel<NavObject> listModel;
    /**
     * EventListModel for the device list in the "Selected" panel.
     */
    private EventListModel<NavObject> selModel;
    /**
     * EventSelectionModel for the device list in the "Available" panel.
     */
    private EventSelectionModel<NavObject> availSelModel;
    /**
     * EventSelectionModel for the device list in the "Selected" panel.
     */
    private EventSelectionModel<NavObject> selectedSelModel;

    /**
     * Initializes the object.
     * 
     * @param parent
     *            this is the wizard dialog
     * @param traps
     *            the event list that can or has been selected when finished
     */
    public ThrottleTrapPanel(JDialog parent, EventList<ThrottleEventInfo> traps) {
        this.parent = parent;
        this.traps = traps;
        init();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ThrottleTrapPanel.SELECT)) {
            selectItems();
        } else { // DESELECT
            deselectItems();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == noIgnore) {
                // Choosing "none" moves all selected devices back to the available side. Choosing
                // "all" does the reverse, so the selected list always reflects what will be saved.
                availSource.addAll(selSource);
                selSource.clear();
                enableActions(false);
                periodSpin.setEnabled(false);
            } else if (e.getSource() == ignoreAll) {
                selSource.addAll(availSource);
                availSource.clear();
                enableActions(false);
                periodSpin.setEnabled(true);
            } else { // Select Ignore
                enableActions(true);
                periodSpin.setEnabled(true);
            }
        }
    }

    public String validateData() {
        String retVal = null;
        // Only the specific-devices choice needs a non-empty selection. A null result means the
        // page is valid.
        if (selectIgnore.isSelected() && (selSource.size() == 0)) {
            retVal = RESOURCE.getString("noDevicesSelected");
        }
        return retVal;
    }

    public void commitData() {
        if (noIgnore.isSelected()) {
            doNotThrottle();
        } else if (ignoreAll.isSelected()) {
            throttleAll();
        } else if (selectIgnore.isSelected()) {
            selectIgnore();
        }
    }

    /**
     * Updates the event databases for each selected event and source in the trapList for the case
     * where the choice is to select a set of devices.
     */
    protected void selectIgnore() {
        Collection<PropertyDB> devices = createDevicesDBs();

        ListIterator<ThrottleEventInfo> iter = traps.listIterator();
        while (iter.hasNext()) {
            ThrottleEventInfo info = iter.next();
            if (info.getDevicesDB() != null) {
                // The flags left by a previous "all devices" choice are cleared first, so they
                // cannot outrank the new per-device subkeys.
                info.getDevicesDB().removeName("ALL_DEVICES");
                info.getDevicesDB().removeName("THROTTLE_INTERVAL");
                removeAllSubkeys(info);
            } else {
                // An event with no database gets a new one, keyed by its ID converted with
                // getOIDKey.
                PropertyDB db = new PropertyDB(EventActions.getOIDKey(info.getID()));
                info.setDevicesDB(db);
            }

            // Only trap events get per-device subkeys, and the number excluded is the number of
            // devices. Other event types fall back to ALL_DEVICES with -1 as the count.
            if (info.getType() == IgnoreEventInfo.TRAP_TYPE) {
                for (PropertyDB d : devices) {
                    info.getDevicesDB().addSubkey(d);
                }
                info.setNumExcluded(devices.size());
                info.setThrottlePeriod(((Integer) periodSpin.getValue()).intValue());
            } else {
                info.getDevicesDB().setBoolean(null, "ALL_DEVICES", true);
                info.setNumExcluded(-1);
                info.setThrottlePeriod(((Integer) periodSpin.getValue()).intValue());
            }

            try {
                // The write lock is held only while the element is replaced, so list listeners see
                // one update per event.
                traps.getReadWriteLock().writeLock().lock();

                iter.set(info);
            } finally {
                traps.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    /**
     * The subkey names are read into a snapshot first and then removed one at a time.
     */
    protected void removeAllSubkeys(IgnoreEventInfo info) {
        Vector v = info.getDevicesDB().getSubkeys(null);
        for (Object o : v) {
            info.getDevicesDB().removeSubkey(o.toString());
        }
    }

    /**
     * Creates the database of devices to be throttled for each device on the selected device
     * list.
     * 
     * @return a collection of the above mentioned databases.
     */
    protected Collection<PropertyDB> createDevicesDBs() {
        Collection<PropertyDB> c = new LinkedList<PropertyDB>();

        for (NavObject no : selSource) {
            CoreDevice d = (CoreDevice) no.getModel();
            // Each device is keyed by its IP and agent address through getSourceKey and getOIDKey.
            // reconcileDevices splits these keys apart again.
            PropertyDB db = new PropertyDB(EventActions.getOIDKey(EventActionManager
                    .getSourceKey(d.getIpAddress(), d.getAgentAddress())));
            db.setInteger(null, "THROTTLE_INTERVAL",
                    ((Integer) periodSpin.getValue()).intValue());
            c.add(db);
        }

        return c;
    }

    /**
     * Updates the trapList, removing previous events databases and saves a single record in each
     * event database, indicating that events should be throttled for all devices.
     */
    protected void throttleAll() {
        ListIterator<ThrottleEventInfo> iter = traps.listIterator();
        while (iter.hasNext()) {
            ThrottleEventInfo info = iter.next();
            if (info.getDevicesDB() != null) {
                removeAllSubkeys(info);
            } else {
                PropertyDB db = new PropertyDB(EventActions.getOIDKey(info.getID()));
                info.setDevicesDB(db);
            }
            // ALL_DEVICES together with THROTTLE_INTERVAL on the event's own database stands for
            // "throttle every source". The count of -1 marks this case.
            info.getDevicesDB().setBoolean(null, "ALL_DEVICES", true);
            info.getDevicesDB().setInteger(null, "THROTTLE_INTERVAL",
                    ((Integer) periodSpin.getValue()).intValue());
            info.setThrottlePeriod(((Integer) periodSpin.getValue()).intValue());
            info.setNumExcluded(-1);

            try {
                traps.getReadWriteLock().writeLock().lock();

                iter.set(info);
            } finally {
                traps.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    /**
     * Updates the trapList, removing the event databases.
     * 
     */
    protected void doNotThrottle() {
        ListIterator<ThrottleEventInfo> iter = traps.listIterator();
        while (iter.hasNext()) {
            ThrottleEventInfo info = iter.next();
            // Events that never had a database are skipped. There is nothing to clear, and the
            // list is left unchanged for them.
            if (info.getDevicesDB() != null) {
                info.getDevicesDB().removeName("ALL_DEVICES");
                info.getDevicesDB().removeName("THROTTLE_INTERVAL");
                removeAllSubkeys(info);
                // 0 excluded and a period of -1 mark an event as not throttled. The populate step
                // treats a period of 0 or less as unset.
                info.setNumExcluded(0);
                info.setThrottlePeriod(-1);
                try {
                    traps.getReadWriteLock().writeLock().lock();

                    iter.set(info);
                } finally {
                    traps.getReadWriteLock().writeLock().unlock();
                }
            }
        }
    }

    /**
     * Initializes filter lists, selection models and renderers and adds necessary event listeners.
     */
    protected void setupListeners() {
        selSource = new BasicEventList<NavObject>();

        availSource = new BasicEventList<NavObject>();

        filterList = new FilterList<NavObject>(availSource, new DeviceMatcherEditor(filterBox));
        freezeList = new FreezableList<NavObject>(filterList);
        // selSource is not filtered. The available side reaches availSource only through the group
        // filter.
        selectedFreezeList = new FreezableList<NavObject>(selSource);

        ((DefaultComboBoxModel) filterBox.getModel())
                .addElement(ThrottleTrapPanel.RESOURCE.getString("selectDevicGroup"));
        filterBox.setSelectedItem(ThrottleTrapPanel.RESOURCE.getString("selectDevicGroup"));
        filterBox.setRenderer(new ObGroupRenderer());

        listModel = new EventListModel<NavObject>(filterList);

        availList.setModel(listModel);
        availList.setCellRenderer(new DeviceBoxRenderer());
        availSelModel = new EventSelectionModel<NavObject>(filterList);
        availList.setSelectionModel(availSelModel);

        selModel = new EventListModel<NavObject>(selSource);
        selectedSelModel = new EventSelectionModel<NavObject>(selSource);
        selectedList.setSelectionModel(selectedSelModel);
        selectedList.setModel(selModel);
        selectedList.setCellRenderer(new DeviceBoxRenderer());

        selectBtn.setMnemonic(KeyStroke.getKeyStroke('>').getKeyCode());
        selectBtn.setActionCommand(ThrottleTrapPanel.SELECT);
        selectBtn.addActionListener(this);

        deselectBtn.setActionCommand(ThrottleTrapPanel.DESELECT);
        deselectBtn.setMnemonic(KeyStroke.getKeyStroke('<').getKeyCode());
        deselectBtn.addActionListener(this);

        noIgnore.addItemListener(this);
        selectIgnore.addItemListener(this);
        ignoreAll.addItemListener(this);

        // This is selected last, after the listeners are attached, so the matching controls are
        // enabled through itemStateChanged.
        selectIgnore.setSelected(true);
    }

    /**
     * Populates the device lists in the background, or disables the device selection when all
     * events are application events.
     */
    protected void populateFields() {
        // Application events have no device choice, so the "all devices" option is forced and
        // every selection control is disabled.
        if (allAppEvents()) {
            ignoreAll.setSelected(true);

            ignoreAll.setEnabled(false);
            noIgnore.setEnabled(false);
            selectIgnore.setEnabled(false);
            availList.setEnabled(false);
            selectedList.setEnabled(false);
            filterBox.setEnabled(false);
            selectBtn.setEnabled(false);
            deselectBtn.setEnabled(false);

        } else {
            // Device loading runs on a daemon thread so the dialog stays responsive and the thread
            // cannot keep the JVM alive. Populate is a SwingWorker run as a plain Runnable;
            // publish() still delivers its values to process() on the event thread.
            Thread t = Executors.defaultThreadFactory().newThread(new Populate());
            t.setDaemon(true);
            t.setName("Populate Ignore Trap Panel");
            t.start();
        }
    }

    private boolean allAppEvents() {
        boolean allAppEvents = true;
        Iterator<ThrottleEventInfo> iter = traps.iterator();
        // This stops at the first non-application event. An empty traps list counts as all
        // application events.
        while (iter.hasNext() && allAppEvents) {
            ThrottleEventInfo i = iter.next();
            allAppEvents = (i.getType() == ThrottleEventInfo.APPLICATION_TYPE);
        }

        return allAppEvents;
    }

    protected void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        JPanel panel2 = new JPanel();
        noIgnore = new JRadioButton();
        ignoreAll = new JRadioButton();
        selectIgnore = new JRadioButton();
        JPanel panel1 = new JPanel();
        JComponent goodiesFormsSeparator1 = compFactory.createSeparator(ThrottleTrapPanel.RESOURCE
                .getString("goodiesFormsSeparator1.text"));
        filterBox = new JComboBox<Object>();
        JLabel label2 = new JLabel();
        availList = new JList<Object>();
        selectedList = new JList<Object>();
        selectBtn = new JButton();
        deselectBtn = new JButton();
        // The spinner counts minutes from 1 to 60, starting at 5 in steps of 1.
        periodSpin = new JSpinner(new SpinnerNumberModel(5, 1, 60, 1));

        CellConstraints cc = new CellConstraints();
        JLabel throttleLabel = new JLabel(RESOURCE.getString("throtteLabel"));
        JLabel minLabel = new JLabel(RESOURCE.getString("minutes"));

        setLayout(new BorderLayout());

        panel2.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1), }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, }));

        noIgnore.setText(ThrottleTrapPanel.RESOURCE.getString("_noIgnore.text"));
        panel2.add(noIgnore, cc.xywh(1, 1, 5, 1));

        ignoreAll.setText(ThrottleTrapPanel.RESOURCE.getString("_ignoreAll.text"));
        panel2.add(ignoreAll, cc.xywh(1, 3, 5, 1));

        selectIgnore.setText(ThrottleTrapPanel.RESOURCE.getString("_selectIgnore.text"));
        panel2.add(selectIgnore, cc.xywh(1, 5, 5, 1));
        panel2.add(throttleLabel, cc.xy(1, 7));
        panel2.add(periodSpin, cc.xy(3, 7));
        panel2.add(minLabel, cc.xy(5, 7));

        add(panel2, BorderLayout.NORTH);

        panel1.setLayout(new FormLayout(new ColumnSpec[] {
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1), }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), }));
        panel1.add(goodiesFormsSeparator1, cc.xywh(1, 1, 5, 1));
        panel1.add(filterBox, cc.xy(1, 3));
        label2.setText(ThrottleTrapPanel.RESOURCE.getString("label2.text"));
        panel1.add(label2, cc.xy(5, 3));
        panel1.add(NetMgmtWidgets.scrollPane(availList), cc.xywh(1, 5, 1, 7));
        panel1.add(NetMgmtWidgets.scrollPane(selectedList), cc.xywh(5, 5, 1, 7));
        selectBtn.setText(ThrottleTrapPanel.RESOURCE.getString("_selectBtn.text"));
        panel1.add(selectBtn, cc.xy(3, 7));
        deselectBtn.setText(ThrottleTrapPanel.RESOURCE.getString("_deselectBtn.text"));
        panel1.add(deselectBtn, cc.xy(3, 9));

        add(panel1, BorderLayout.CENTER);

        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(noIgnore);
        buttonGroup1.add(ignoreAll);
        buttonGroup1.add(selectIgnore);
    }

    /**
     * Removes devices from the selected devices list that have been deselected.
     */
    private void deselectItems() {
        // Devices are moved by the list's own selection. The selection must be copied to the other
        // side before it is removed here.
        EventList<NavObject> items = selectedSelModel.getSelected();
        availSource.addAll(items);
        selSource.removeAll(items);
    }

    /**
     * Adds devices to the selected devices list that have beens selected in the available list.
     */
    private void selectItems() {
        EventList<NavObject> items = availSelModel.getSelected();
        selSource.addAll(items);
        availSource.removeAll(items);
    }

    /**
     * Enables/disables user triggered actions components.
     * 
     * @param b
     *            true to enable, false to disable
     */
    private void enableActions(boolean b) {
        filterBox.setEnabled(b);
        selectBtn.setEnabled(b);
        deselectBtn.setEnabled(b);
    }

    /**
     * Populates the device list.
     * 
     */
    public class Populate extends SwingWorker<Object, Integer> {

        public Object doInBackground() {
            CoreGroupManager gm = CoreGroupManagerCE.getInstance();
            Vector<ObGroup> groups = gm.getImplicitGroups();
            // The catch-all "Devices" group is dropped, so every device is listed through its
            // specific groups only.
            groups.remove(gm.findImplicitGroupByName("Devices"));

            populateBoxModel(groups, gm);
            populateList(groups);

            // A single event has its stored device choices and period restored directly. Two or
            // more are restored only if they all agree, and none leaves the default state.
            if (traps != null && traps.size() == 1) {
                reconcileDevices((IgnoreEventInfo) traps.get(0));
                // A throttle period of 0 or less means "not throttled", so the spinner's default
                // of 5 stays in place.
                if (traps.get(0).getThrottlePeriod() > 0) {
                    // publish hands the value to process on the Swing event thread.
                    publish(traps.get(0).getThrottlePeriod());
                }
            } else if (traps != null && traps.size() >= 2) {
                reconcile();
            }

            return null;
        }

        protected void process(List<Integer> ints) {
            ThrottleTrapPanel.this.periodSpin.setValue(ints.get(0));
        }

        /**
         * Selects previously selected devices when appropriate.
         */
        private void reconcileDevices(IgnoreEventInfo info) {
            if (info.getDevicesDB() != null) {
                try {
                    freezeList.freeze();
                    selectedFreezeList.freeze();
                    if (info.getDevicesDB().getBoolean(null, "ALL_DEVICES", false)) {
                        ignoreAll.setSelected(true);
                    } else {
                        for (Object o : info.getDevicesDB().getSubkeys(null)) {
                            NavObject no = null;
                            String[] strs = o.toString().split(
                                    EventActionManager.getSourceKeyDelimiter());
                            if (strs != null) {
                                // With no delimiter in the subkey the agent address stays 1;
                                // the IP is always taken from the last element.
                                long agentAddress = 1;
                                if (strs.length == 2) {
                                    agentAddress = Long.parseLong(strs[0]);
                                }

                                no = TreeComponent.getTreeComponent().findDeviceNavObject(
                                        EventActions.getReverseOIDKey(strs[strs.length - 1]), agentAddress);
                            }
                            if (no != null) {
                                availSource.remove(no);
                                selSource.add(no);
                            }
                        }
                    }

                } finally {
                    try {
                        freezeList.thaw();
                    } finally {
                        selectedFreezeList.thaw();
                    }
                }
            }
        }

        private void reconcile() {
            FilterList<ThrottleEventInfo> fl = new FilterList<ThrottleEventInfo>(traps,
                    new ThrottleEventInfo.ThrottleDeviceMatcher(traps.get(0)));

            // Stored devices are restored only when every event matches the first one under
            // ThrottleDeviceMatcher. If any event differs, the lists start empty and the spinner
            // keeps its default.
            if (fl.size() == traps.size()) {
                reconcileDevices((IgnoreEventInfo) (fl.get(0)));
                if (fl.get(0).getThrottlePeriod() > 0) {
                    publish(fl.get(0).getThrottlePeriod());
                }
            }
            // The temporary FilterList listens to traps, so it is disposed to detach it again.
            fl.dispose();
        }

        /**
         * Populates the list of devices.
         */
        private void populateList(Vector<ObGroup> groups) {
            try {
                // Freezing keeps the filtered view from firing a change per added device while the
                // lists are filled in bulk. The view is thawed in the finally block even if
                // loading fails.
                freezeList.freeze();
                for (ObGroup g : groups) {
                    if ((g.getName().indexOf(IgnoreTrapPanel.DEFAULT_DOT_ALLDEVICES_GROUP_NAME) == -1)
                            && (g.getName().indexOf(IgnoreTrapPanel.DEFAULT_ALLDEVICES_GROUP_NAME) == -1)) {
                        Vector<DevicePortList> v = g.getMembers();
                        for (DevicePortList dpl : v) {
                            System.out.println("populateList:device dbid:" + dpl.getDevice());
                            CoreDevice d = (CoreDevice) CoreDevice.load(dpl.getDevice());
                            NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(
                                    d.getIpAddress(), d.getAgentAddress());
                            if (no != null) {
                                // Adding through filterList stores the device in availSource. The
                                // device stays hidden if the current group filter rejects it.
                                filterList.add(no);
                            }
                        }
                    }
                }
            } finally {
                freezeList.thaw();
            }
        }

        /**
         * Populates the combobox model of device groups.
         */
        private void populateBoxModel(Vector<ObGroup> groups, CoreGroupManager gm) {
            ArrayList<String> orderedNames = new ArrayList<String>();
            Map<String, ObGroup> nameMap = new HashMap<String, ObGroup>();
            for (ObGroup g : groups) {
                // only put in tree groups with members and not autodiscovered groups
                if (g.getMembers().size() > 0) {
                    if ((g.getName().indexOf(IgnoreTrapPanel.DEFAULT_DOT_ALLDEVICES_GROUP_NAME) == -1)
                            && (g.getName().indexOf(IgnoreTrapPanel.DEFAULT_ALLDEVICES_GROUP_NAME) == -1)) {
                        nameMap.put(g.getName(), g);
                        orderedNames.add(g.getName());
                    }
                }
            }

            // The names are sorted so the groups appear alphabetically. nameMap turns each name
            // back into its group, so two groups with the same name collapse into one entry.
            Collections.sort(orderedNames);
            DefaultComboBoxModel boxModel = (DefaultComboBoxModel) filterBox.getModel();
            for (String s : orderedNames) {
                boxModel.addElement(nameMap.get(s));
            }
        }
    }
}
