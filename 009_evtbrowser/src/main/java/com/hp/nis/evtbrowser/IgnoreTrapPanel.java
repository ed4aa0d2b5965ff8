/*
 * Lets the user pick, for every trap in a shared list, whether to ignore no devices, all devices,
 * or a hand-picked set, and writes that choice into each trap's device property database.
 * setupListeners builds the chain of Glazed Lists and Swing models: availSource feeds filterList,
 * which the combo box narrows, and selSource holds the chosen devices. populateFields starts a
 * worker thread that loads the implicit groups, then fills the combo box and the available list on
 * the event-dispatch thread and preselects devices the traps already ignore. The Select and
 * Deselect buttons move devices between the two source lists, and the radio buttons move all of
 * them at once. validateData must return null before commitData, which picks one of three writers
 * by radio button.
 */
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
import java.util.LinkedList;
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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class IgnoreTrapPanel extends AbstractJPanel implements ActionListener, ItemListener {

	/**
	 * Group names that contain this text or the next constant, matched by indexOf as a substring,
	 * are left out of both the combo box and the device list.
	 */
	public static final String DEFAULT_DOT_ALLDEVICES_GROUP_NAME = ".Devices";

	public static final String DEFAULT_ALLDEVICES_GROUP_NAME = "All Devices";

	private static final String DESELECT = "deselect";

	private static final String SELECT = "select";

	private static final Resource RESOURCE = new Resource("com.hp.nis.evtbrowser.resource.ignoreTrapDialog");

	private JRadioButton noIgnore;

	private JRadioButton ignoreAll;

	private JRadioButton selectIgnore;

	private JComboBox filterBox;

	private JList availList;

	private JList selectedList;

	private JButton selectBtn;

	private JButton deselectBtn;

	private JDialog parent;
	
	/**
	 * Shared trap list. Each writer below replaces an element in it only while holding the list's
	 * write lock.
	 */
	private EventList<IgnoreEventInfo> traps;

	/**
	 * Devices not chosen for ignoring. It is the source of filterList, so it also holds the
	 * devices the current filter hides.
	 */
	private EventList<NavObject> availSource;

	/**
	 * Narrows availSource to the group picked in filterBox, through DeviceMatcherEditor. availList
	 * and its selection model both sit on this list.
	 */
	private FilterList<NavObject> filterList;

	/**
	 * Freezes wrap filterList and selSource during bulk loads and are always thawed in finally
	 * blocks.
	 */
	private FreezableList<NavObject> freezeList;
	private FreezableList<NavObject> selectedFreezeList;

	/**
	 * Devices chosen for ignoring. createDevicesDBs and validateData read it.
	 */
	private EventList<NavObject> selSource;

	private EventListModel<NavObject> listModel;

	private EventListModel<NavObject> selModel;

	private EventSelectionModel<NavObject> availSelModel;

	private EventSelectionModel<NavObject> selectedSelModel;

	public IgnoreTrapPanel(JDialog parent, EventList<IgnoreEventInfo> traps) {

		this.parent = parent;
		this.traps = traps;
		init();
	}

	/**
	 * Every command other than SELECT, including DESELECT, falls through to deselectItems.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(SELECT)) {
			selectItems();
		} else {
			deselectItems();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// A radio switch fires a DESELECTED event for the old button and a SELECTED event for the
		// new one. Only the SELECTED event acts, so each switch is handled once. noIgnore moves
		// every chosen device back, ignoreAll moves every device across, and both lock the manual
		// controls.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == noIgnore) {
				availSource.addAll(selSource);
				selSource.clear();
				enableActions(false);
			} else if (e.getSource() == ignoreAll) {
				selSource.addAll(availSource);
				availSource.clear();
				enableActions(false);
			} else {
				enableActions(true);
			}
		}
	}

	public void commitData() {
		// When no radio button is selected nothing is written, but setupListeners selects
		// selectIgnore, so one normally is.
		if (noIgnore.isSelected()) {
			doNotIgnore();
		} else if (ignoreAll.isSelected()) {
			ignoreAll();
		} else if (selectIgnore.isSelected()) {
			selectIgnore();
		}
	}

	/**
	 * Need to set all the trap maps with the selected devices.  
	 * If there were already devices being ignored, then replace the list.  This could
	 * happen with the Ignore All selection that will select all devices in the filter list,
	 * yet, none are selected.
	 * 
	 */
	protected void selectIgnore() {
		// We should have devices in the selSource list...

		Collection<PropertyDB> devices = createDevicesDBs();

		// For each trap, the ALL_DEVICES flag and the old subkeys are cleared, or a new database
		// keyed by the trap's ID is attached. Then one subkey is added per chosen device. For
		// example, three devices in selSource give three subkeys and numExcluded 3. Non-trap types
		// get ALL_DEVICES and -1 instead.
		ListIterator<IgnoreEventInfo> iter = this.traps.listIterator();// global mapping...traps
		while (iter.hasNext()) {
			IgnoreEventInfo info = iter.next();
			if (info.getDevicesDB() != null) {
				// already in the list...remove previous
				info.getDevicesDB().removeName("ALL_DEVICES");
				removeAllSubkeys(info);
			} else {
				// create a new db
				PropertyDB db = new PropertyDB(EventActions.getOIDKey(info.getID()));
				info.setDevicesDB(db);
			}
			if (info.getType() == IgnoreEventInfo.TRAP_TYPE) {
				for (PropertyDB d : devices) {
					info.getDevicesDB().addSubkey(d);
				}
				info.setNumExcluded(devices.size());
			} else {
				// Trying to ignore an event that is not associated with a trap...
				// Should never get here since this display is only for Traps...
				info.getDevicesDB().setBoolean(null, "ALL_DEVICES", true);
				info.setNumExcluded(-1);
			}
			try {
				// The lock covers only the set call, not the reads and database edits above it.
				this.traps.getReadWriteLock().writeLock().lock();
				iter.set(info);
			} finally {
				this.traps.getReadWriteLock().writeLock().unlock();
			}			
		}
	}
	
	/**
	 * Removes all the devices from a trap definition.
	 * 
	 */
	protected void removeAllSubkeys(IgnoreEventInfo info) {
		// getSubkeys(null) returns the subkey names, and each one is removed by its toString form.
		Vector v = info.getDevicesDB().getSubkeys(null);
		for (Object o : v) {
			info.getDevicesDB().removeSubkey(o.toString());
		}		
	}

	/**
	 * Returns a Collection of PropertyDB for the selected list of devices.
	 */
	protected Collection<PropertyDB> createDevicesDBs() {
		Collection<PropertyDB> c = new LinkedList<PropertyDB>();
		// Each device key is built from the IP address and agent address by getSourceKey, then
		// wrapped by getOIDKey. reconcileDevices splits this same form back apart. The cast
		// requires every model in selSource to be a CoreDevice.
		for (NavObject no : selSource) {
			// create a propertyDB for each device...
			CoreDevice d = (CoreDevice) no.getModel();
			PropertyDB db = new PropertyDB(EventActions.getOIDKey(EventActionManager.getSourceKey(
					d.getIpAddress(), d.getAgentAddress())));
			c.add(db);
		}
		return c;
	}

	/**
	 * Adds ALL_DEVICES to the devices ignore attribute for the given trap.
	 */
	protected void ignoreAll() {
		// Old subkeys are dropped and the ALL_DEVICES flag alone marks the trap. numExcluded -1
		// stands for all devices, as in selectIgnore's non-trap branch.
		ListIterator<IgnoreEventInfo> iter = this.traps.listIterator();// global mapping...traps
		while (iter.hasNext()) {
			IgnoreEventInfo info = iter.next();
			if (info.getDevicesDB() != null) {
				// already in the map
				removeAllSubkeys(info);
			} else {
				// create a new db
				PropertyDB db = new PropertyDB(EventActions.getOIDKey(info.getID()));
				info.setDevicesDB(db);
			}
			info.getDevicesDB().setBoolean(null, "ALL_DEVICES", true);
			info.setNumExcluded(-1);
			try {
				this.traps.getReadWriteLock().writeLock().lock();
				iter.set(info);
			} finally {
				this.traps.getReadWriteLock().writeLock().unlock();
			}
		}
	}

	/**
	 * Removes all ignored devices.
	 */
	protected void doNotIgnore() {
		ListIterator<IgnoreEventInfo> iter = this.traps.listIterator();// global mapping...traps
		while (iter.hasNext()) {
			IgnoreEventInfo info = iter.next();
			// Traps with no database are skipped. The others lose the ALL_DEVICES flag and all
			// subkeys, and their count goes to 0.
			if (info.getDevicesDB() != null) {
				info.getDevicesDB().removeName("ALL_DEVICES");
				removeAllSubkeys(info);
				info.setNumExcluded(0);
				try {
					this.traps.getReadWriteLock().writeLock().lock();
					iter.set(info);
				} finally {
					this.traps.getReadWriteLock().writeLock().unlock();
				}
			}
		}
	}

	public String validateData() {
		String retVal = null;
		// Only the select mode needs at least one chosen device. Both other modes always pass with
		// null, which lets the dialog go on to commitData.
		if (selectIgnore.isSelected() && (selSource.size() == 0)) {
			retVal = RESOURCE.getString("noDevicesSelected");
		}
		return retVal;
	}

	protected void setupListeners() {

		// Both source lists must exist before the filter, the freezable wrappers and the list
		// models that wrap them are built.
		selSource = new BasicEventList<NavObject>();

		availSource = new BasicEventList<NavObject>();

		// this is where we are filtering the list down to the category
		filterList = new FilterList<NavObject>(availSource, new DeviceMatcherEditor(filterBox));

		freezeList = new FreezableList<NavObject>(filterList);
		selectedFreezeList = new FreezableList<NavObject>(selSource);

		((DefaultComboBoxModel) filterBox.getModel()).addElement(RESOURCE.getString("selectDevicGroup"));
		filterBox.setSelectedItem(RESOURCE.getString("selectDevicGroup"));
		filterBox.setRenderer(new ObGroupRenderer());

		// availList shows filterList, not availSource, so only devices that match the filter
		// appear. getSelected on availSelModel returns items from that same filtered view.
		listModel = new EventListModel(filterList);
		availList.setModel(listModel);
		availList.setCellRenderer(new DeviceBoxRenderer());

		availSelModel = new EventSelectionModel<NavObject>(filterList);
		availList.setSelectionModel(availSelModel);

		selModel = new EventListModel(selSource);
		selectedSelModel = new EventSelectionModel<NavObject>(selSource);
		selectedList.setSelectionModel(selectedSelModel);
		selectedList.setModel(selModel);
		selectedList.setCellRenderer(new DeviceBoxRenderer());

		// The mnemonic uses the key code of the '>' keystroke, and the deselect button below uses
		// '<'.
		selectBtn.setMnemonic(KeyStroke.getKeyStroke('>').getKeyCode());
		selectBtn.setActionCommand(SELECT);
		selectBtn.addActionListener(this);

		deselectBtn.setActionCommand(DESELECT);
		deselectBtn.setMnemonic(KeyStroke.getKeyStroke('<').getKeyCode());
		deselectBtn.addActionListener(this);

		noIgnore.addItemListener(this);
		selectIgnore.addItemListener(this);
		ignoreAll.addItemListener(this);

		// This is called after the item listeners are registered, so itemStateChanged runs and
		// enables the filter and buttons.
		selectIgnore.setSelected(true);

	}

	protected void populateFields() {

		// The daemon flag keeps this loader from holding the JVM open. Group loading runs off the
		// event-dispatch thread.
		Thread t = Executors.defaultThreadFactory().newThread(new Populate());
		t.setDaemon(true);
		t.setName("Populate Ignore Trap Panel");
		t.start();

	}
	public class Populate implements Runnable {

		public void run() {

			// Get a list of all categories and subcategories...
			// weed out the "Devices" category...
			// set the boxes

			final CoreGroupManager gm = CoreGroupManagerCE.getInstance();

			// The implicit "Devices" group is removed here. The group fetch stays on the worker
			// thread, and every Swing and list change is posted to the event-dispatch thread.
			final Vector<ObGroup> groups = gm.getImplicitGroups();
			groups.remove(gm.findImplicitGroupByName("Devices"));

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					populateBoxModel(groups, gm);
					populateList(groups);

					// One trap shows its own ignored devices. Two or more go through reconcile. A
					// null or empty list preselects nothing.
					if ((traps != null) && (traps.size() == 1)) {

						reconcileDevices(traps.get(0));

					} else if ((traps != null) && (traps.size() >= 2)) {
						reconcile();
					}
				}
			});

		}
		
		private void reconcileDevices(IgnoreEventInfo info){
			
			if (info.getDevicesDB() != null) {
				try{
					// Both lists are frozen for the whole load. The nested finally thaws
					// selectedFreezeList even if thawing freezeList throws.
					freezeList.freeze();
					selectedFreezeList.freeze();
					if (info.getDevicesDB().getBoolean(null, "ALL_DEVICES", false)) {
						// Selecting ignoreAll fires itemStateChanged, which moves every device to
						// the selected list and disables the manual controls.
						ignoreAll.setSelected(true);
					} else {
						// TODO: Possible that not all the devices will exist...need to consider
						for (Object o : info.getDevicesDB().getSubkeys(null)) {
							NavObject no = null;
							// Splitting on the source-key delimiter reverses getSourceKey. If a
							// key has two parts, Long.parseLong reads the first, and a part that
							// is not numeric throws NumberFormatException.
							String[] strs = o.toString().split(EventActionManager.getSourceKeyDelimiter());
							if (strs != null) {
								// A key with no agent part keeps agentAddress 1; the IP is always
								// taken from the last element.
								long agentAddress = 1;
								if (strs.length == 2) {
									agentAddress = Long.parseLong(strs[0]);
								}
								no = TreeComponent.getTreeComponent().findDeviceNavObject(EventActions.getReverseOIDKey(strs[strs.length - 1]),
										agentAddress);
							}
							// Keys with no matching device in the tree are skipped without notice.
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

		/**
		 * Shows the ignored devices only if all traps ignore the same devices
		 * as the first one.
		 * 
		 */
		private void reconcile() {
			// Keeps only the traps that IgnoredDeviceMatcher says match the first trap. For
			// example, if two of three traps match, the sizes differ and nothing is preselected.
			// dispose detaches the temporary list from traps.
			FilterList<IgnoreEventInfo> fl = new FilterList<IgnoreEventInfo>(traps,
					new IgnoreEventInfo.IgnoredDeviceMatcher(traps.get(0)));

			// Just add to selection list if same size
			if (fl.size() == traps.size()) {
				reconcileDevices(fl.get(0));
			}

			fl.dispose();
		}

		private void populateList(Vector<ObGroup> groups) {
			try{
				// Adding through filterList puts each device into its source, availSource.
				freezeList.freeze();
				for (ObGroup g : groups) {
					// filter out probable scope categories
					if ((g.getName().indexOf(IgnoreTrapPanel.DEFAULT_DOT_ALLDEVICES_GROUP_NAME) == -1)
							&& (g.getName().indexOf(IgnoreTrapPanel.DEFAULT_ALLDEVICES_GROUP_NAME) == -1)) {
						Vector<DevicePortList> v = g.getMembers();
						for (DevicePortList dpl : v) {
							// Each group member is loaded as a CoreDevice and mapped to its tree
							// node by IP and agent address. Members with no node are left out.
							CoreDevice d = (CoreDevice)CoreDevice.load(dpl.getDevice());
							NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(d.getIpAddress(),
									d.getAgentAddress());
							if (no != null) {
								filterList.add(no);
							}
						}
					}
				}
			} finally {
				freezeList.thaw();
			}
		}

		private void populateBoxModel(Vector<ObGroup> groups, CoreGroupManager gm) {
			// Populate the model for the combo box
			ArrayList<String> orderedNames = new ArrayList<String>();
			Map<String, ObGroup> nameMap = new HashMap<String, ObGroup>();
			// Only groups that have members and whose names contain neither scope marker are
			// offered. Their names are sorted before the groups are added to the model.
			for (ObGroup g : groups) {
				// Make sure there are members in this group	
				if ((g.getMembers().size() > 0) 
				&& (g.getName().indexOf(IgnoreTrapPanel.DEFAULT_DOT_ALLDEVICES_GROUP_NAME) == -1)
						&& (g.getName().indexOf(IgnoreTrapPanel.DEFAULT_ALLDEVICES_GROUP_NAME) == -1)) {
					// This could cause concern if two of the Categories had the same name...
					nameMap.put(g.getName(), g);
					orderedNames.add(g.getName());
				}
			}
			Collections.sort(orderedNames);

			// The groups are added after the prompt entry that setupListeners placed first.
			DefaultComboBoxModel boxModel = (DefaultComboBoxModel) filterBox.getModel();
			for (String s : orderedNames) {
				boxModel.addElement(nameMap.get(s));
			}
		}

	}

	/**
	 * Builds the three radio buttons as one ButtonGroup at the top, and below them the filter box,
	 * the available list on the left, the move buttons in the middle column and the selected list
	 * on the right. These fields must exist before setupListeners wires them.
	 */
	protected void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		JPanel panel2 = new JPanel();
		noIgnore = new JRadioButton();
		ignoreAll = new JRadioButton();
		selectIgnore = new JRadioButton();
		JPanel panel1 = new JPanel();
		JComponent goodiesFormsSeparator1 = compFactory
				.createSeparator(RESOURCE.getString("goodiesFormsSeparator1.text"));
		filterBox = new JComboBox<Object>();
		JLabel label2 = new JLabel();
		availList = new JList<Object>();
		selectedList = new JList<Object>();
		selectBtn = new JButton();
		deselectBtn = new JButton();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setLayout(new BorderLayout());

		// ======== panel2 ========
		{
			panel2.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default"), new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC }));

			// ---- noIgnore ----
			noIgnore.setText(RESOURCE.getString("_noIgnore.text"));
			panel2.add(noIgnore, cc.xy(1, 1));

			// ---- ignoreAll ----
			ignoreAll.setText(RESOURCE.getString("_ignoreAll.text"));
			panel2.add(ignoreAll, cc.xy(1, 3));

			// ---- selectIgnore ----
			selectIgnore.setText(RESOURCE.getString("_selectIgnore.text"));
			panel2.add(selectIgnore, cc.xy(1, 5));
		}
		add(panel2, BorderLayout.NORTH);

		// ======== panel1 ========
		{
			panel1.setLayout(new FormLayout(new ColumnSpec[] { new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1), // default
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1), // default
			}, new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC, new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), // default
					FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
					new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), // default
			}));
			panel1.add(goodiesFormsSeparator1, cc.xywh(1, 1, 5, 1));
			panel1.add(filterBox, cc.xy(1, 3));

			// ---- label2 ----
			label2.setText(RESOURCE.getString("label2.text"));
			panel1.add(label2, cc.xy(5, 3));
			panel1.add(NetMgmtWidgets.scrollPane(availList), cc.xywh(1, 5, 1, 7));
			panel1.add(NetMgmtWidgets.scrollPane(selectedList), cc.xywh(5, 5, 1, 7));

			// ---- selectBtn ----
			selectBtn.setText(RESOURCE.getString("_selectBtn.text"));
			panel1.add(selectBtn, cc.xy(3, 7));

			// ---- deselectBtn ----
			deselectBtn.setText(RESOURCE.getString("_deselectBtn.text"));
			panel1.add(deselectBtn, cc.xy(3, 9));
		}
		add(panel1, BorderLayout.CENTER);

		// ---- buttonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(noIgnore);
		buttonGroup1.add(ignoreAll);
		buttonGroup1.add(selectIgnore);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	private void deselectItems() {
		// The selected items are added back to availSource before they are removed from selSource.
		EventList<NavObject> items = selectedSelModel.getSelected();
		availSource.addAll(items);
		selSource.removeAll(items);
	}

	private void selectItems() {		
		EventList<NavObject> items = availSelModel.getSelected();
		selSource.addAll(items);
		availSource.removeAll(items);
	}

	/**
	 * The filter and the move buttons are enabled only in the select mode, because the other two
	 * modes move every device at once.
	 */
	private void enableActions(boolean b) {
		filterBox.setEnabled(b);
		selectBtn.setEnabled(b);
		deselectBtn.setEnabled(b);
	}
}
