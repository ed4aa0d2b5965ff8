/*
 * Builds the configuration screen for choosing which events the event manager ignores, and
 * persists the user's choices back through EventActions. On the first request for view tabs, the
 * panel is created and a daemon thread fills its list from the server's event definitions and
 * ignored-events databases. Rows flow through a Glazed Lists chain (source, then text filter, then
 * name-sorted list) into the table model and the selection model. Popup actions run on background
 * threads and edit each selected row's devices database under the list's write lock. commitChanges
 * later compares each row's stored key with a freshly generated one and sends only the rows that
 * differ.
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
import com.hp.nis.gui.lnf.icon.IconFactory;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IgnoreEventsNavObject extends ConfigNavObject {
	
	private static final Resource RESOURCE = 
			new Resource("com.hp.nis.evtbrowser.resource.ignoredEventsConfigUI");

	 
	private static final String NO_WRAP_TAG = "<p style='white-space: nowrap;'>";
	private static final String END_NO_WRAP_TAG = "</p>";
	/**
	 * Guards the one-time creation of the panel, so every later tab request reuses the same panel
	 * and its loaded list.
	 */
	private boolean _firstTime = true;
	private JPanel _configPanel;

	public IgnoreEventsNavObject() {
		super(null);
	}

	/**
	 * Relies on getBaseViewPanelTabs having already built the panel, because _configPanel stays
	 * null until then.
	 */
	public void commitChanges() {
		((IgnoreEventPanel)_configPanel).commitChanges();
	}

	public String getParentName() {
		return RESOURCE.getString("parentName");
	}

	public String getName() {
		return RESOURCE.getString("configPanelName");
	}

	public String getTitle() {
		return getParentName() + ":" + getName();
	}
	
	public void shutdown() {
		super.shutdown();
		// The panel exists only if tabs were requested, so the null check lets shutdown run on an
		// object that was never shown.
		if(_configPanel != null)
			((IgnoreEventPanel)_configPanel).destroy();
	}
	
	// the string for possible help context etc.
	public String getHelpContext() {
		return "evtb_config_ignored_events";
	}	
	
	protected Vector getBaseViewPanelTabs(NavSelector selector,
			ProgressIndicator progress, String contextName, Config cfg,
			Resource appRes) {
		
		if(_firstTime){
			_configPanel = new IgnoreEventPanel(this);	
			_firstTime = false;
		}

		// A new wrapper panel and tab are built on each call, but they always hold the single
		// shared config panel.
		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(_configPanel, BorderLayout.CENTER);
		
		ViewPanelTab tab = new ViewPanelTab(dummy, getName());
		
		Vector viewTabs = new Vector();
		viewTabs.add(tab);
		
		return viewTabs;
	}
	
	/**
	 * Supplies the cell values both for the table and for the text filter, so changing column 0
	 * also changes what the filter can match.
	 */
	private Object getColumnValue(IgnoreEventInfo baseObject, int column) {
		switch (column) {
			case 0 : 
				if(baseObject.getType().equals(IgnoreEventInfo.APPLICATION_TYPE)) {
					// Column 0 is two-line HTML inside a no-wrap paragraph: the bold name, then
					// either a fixed label for application events or "OID - " plus the ID. Row
					// height 32 leaves room for both lines.
					return new StringBuilder().append("<html>")
					.append(NO_WRAP_TAG)
					.append("<b>").append(baseObject.getName()).append("</b>")
					.append("<br>")
					.append("Application Event")
					.append(END_NO_WRAP_TAG)
					.toString();
				} else {
					return new StringBuilder().append("<html>")
					.append(NO_WRAP_TAG)
					.append("<b>").append(baseObject.getName()).append("</b>")
					.append("<br>")
					.append("OID - ").append(baseObject.getID())
					.append(END_NO_WRAP_TAG)
					.toString();
				}

			case 1 : return baseObject.getSeverity();
			// Any non-zero count reads as ignored, including the -1 that markForIgnore stores for
			// an ignore that covers all devices.
			case 2 : return (baseObject.getNumExcluded() != 0)  ? 
					RESOURCE.getString("ignoredText") : 
					RESOURCE.getString("notIgnoredText");
			case 3 : {
				if(baseObject.getType() == IgnoreEventInfo.APPLICATION_TYPE)
					return "N/A";
				else
					return baseObject.getNumExcluded(); 
			}
		}
		// Column indexes outside 0-3 fall through to null.
		return null;
	}
	
	private class IgnoreTableFormat implements TableFormat<IgnoreEventInfo> {

		/* (non-Javadoc)
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnCount()
		 */
		public int getColumnCount() {
			return 4;
		}

		/* (non-Javadoc)
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnName(int)
		 */
		public String getColumnName(int column) {
			switch (column) {
				case 0 : return RESOURCE.getString("eventNameCol");
				case 1 : return RESOURCE.getString("severityCol");
				case 2 : return RESOURCE.getString("ignoredCol");
				case 3 : return RESOURCE.getString("excludeCol");
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnValue(java.lang.Object, int)
		 */
		public Object getColumnValue(IgnoreEventInfo baseObject, int column) {
			return IgnoreEventsNavObject.this.getColumnValue(baseObject, column);
		}

	}

	private class PopulateIgnorePanel implements Runnable {
		private EventList<IgnoreEventInfo> infoList;
		/**
		 * The panel passes its sorted view here, so additions are made through that view rather
		 * than on the base list directly.
		 */
		public PopulateIgnorePanel(EventList<IgnoreEventInfo> list) {
			infoList = list;
		}
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			PropertyDB eventDef = null, ignoreDB = null;
			try {
				eventDef 
					= EventBrowserComponent.getEventMgrServerIF()
						.getEventDefinitionDB();
				
				ignoreDB 
				= EventBrowserComponent.getEventMgrServerIF()
					.getIgnoredEvents();
				
			} catch (Exception e) {
				// If either database fetch fails, the list stays empty and no error reaches the
				// user beyond the printed stack trace.
				e.printStackTrace();
				return;
			} 
			if(eventDef != null) {
				Collection<IgnoreEventInfo> temp 
							= new LinkedList<IgnoreEventInfo>();
				// Each subkey of the definitions database is one event. Its ignore settings are
				// looked up under the same subkey name in the ignored-events database.
				Vector<String> subkeys = eventDef.getSubkeys(null);
				for (String s : subkeys) {
					PropertyDB db = eventDef.getSubkeyDB(s);
					// Events without a VISIBLE_IN_GUI entry default to shown; only an explicit
					// false hides them.
					if(db.getBoolean(null, "VISIBLE_IN_GUI", true)) {
						IgnoreEventInfo info = 
							createFromDB(db, ignoreDB == null ? null : ignoreDB.getSubkeyDB(s));
						if(info != null)
							temp.add(info);
					}
				}
				// Rows are collected first and added in one locked batch, so the table gets a
				// single insert instead of one change per event.
				infoList.getReadWriteLock().writeLock().lock();
				try {
					infoList.addAll(temp);
				} finally {
					infoList.getReadWriteLock().writeLock().unlock();
				}
			}
			
		}

		private IgnoreEventInfo createFromDB(PropertyDB eventDef, PropertyDB ignoreDB) {
			IgnoreEventInfo info = null;
			if(eventDef != null) {
				info = new IgnoreEventInfo(ignoreDB);
				// The event ID is derived from the definition subkey's name, so OID-keyed
				// databases map back to an OID for display.
				info.setID(EventActions.getReverseOIDKey(eventDef.getDBName()));
				// The name falls back from FRIENDLY_NAME to FRIENDLYNAME to a placeholder, so the
				// name comparator never sees a null here.
				if(eventDef.existsName("FRIENDLY_NAME"))
					info.setName(eventDef.getString(null, "FRIENDLY_NAME"));
				else if(eventDef.existsName("FRIENDLYNAME"))
					info.setName(eventDef.getString(null, "FRIENDLYNAME"));
				else
					info.setName("(No FRIENDLY_NAME provided)");
				// A missing SEVERITY becomes -1, which IgnoreSeverityCellRenderer displays as
				// "Determined at Reception".
				info.setSeverity(eventDef.existsName("SEVERITY") ?
						SeverityEnum.getIndex(eventDef.getString(null, "SEVERITY"))
						: -1);
				// The mere presence of EVENT_CATEGORY marks the event as an application event,
				// whatever its value.
				info.setType(eventDef.existsName("EVENT_CATEGORY")
								? IgnoreEventInfo.APPLICATION_TYPE
								: IgnoreEventInfo.TRAP_TYPE);
				// The key generated at load time is the baseline that commitChanges compares
				// against to find edited rows.
				info.setKey(IgnoreEventInfo.generateKey(info));
			}
			return info;
		}
		
	}


	public static class IgnoreSeverityCellRenderer extends StandardTable.StandardTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			JLabel l;
			// Only positive indexes map to a severity name and icon. Zero and the -1 default both
			// show the fallback text.
			if((Integer)value > 0) {
				l = (JLabel)super.getTableCellRendererComponent(table, 
						SeverityEnum.get((Integer)value).getName(), isSelected, hasFocus, row, col);
				l.setIcon(
						IconFactory.getIconFor(SeverityEnum.get((Integer)value)));
			} else {
				l = (JLabel)super.getTableCellRendererComponent(table, 
						"Determined at Reception", isSelected, hasFocus, row, col);
				// Renderer components are reused across cells, so the icon left over from the last
				// severity row must be cleared.
				l.setIcon(null);
			}
			return l;
		}
	}

	public static class IgnoreNumCellRenderer extends StandardTable.StandardTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			// Strings ("N/A" for application events) pass through unchanged. Negative counts show
			// as "All Devices".
			if(value instanceof String)
				return super.getTableCellRendererComponent(table, 
						value, isSelected, hasFocus, row, col);
			else
				return super.getTableCellRendererComponent(table, 
						(Integer) value < 0 ? "All Devices" : value, isSelected, hasFocus, row, col);
		}
	}

	private class IgnoreEventPanel extends AbstractJPanel 
			implements MouseListener, ListSelectionListener {

		private ConfigNavObject _cno;
		private EventList<IgnoreEventInfo> _sourceList;
		private SortedList<IgnoreEventInfo> _sortedList;
		private FreezableList<IgnoreEventInfo> _freezeList;
		private IgnoreAction popupIgnore;
		private TableComparatorChooser<IgnoreEventInfo> _chooser;
		private StandardTable _ignoreTable;
		private JPopupMenu _pop;
		private EventSelectionModel<IgnoreEventInfo> _selModel;
		private EventTableModel<IgnoreEventInfo> model;
		private FilterList<IgnoreEventInfo> filterList;
		private JTextField filterField;
		private JComponent filterPanel;
		private boolean showingFilterPanel;
		
		public static final String FILTER_MAP_STRING = "showFilterPanelAction";
		
		/**
		 * Initialize the config panel with the config navigation object and
		 * start loading the event definitions in the background.
		 */
		public IgnoreEventPanel (ConfigNavObject no) {
			super(new BorderLayout(), 2);
			_cno = no;
			init();
			// The thread starts only after init() has built _sortedList. Being a daemon thread, it
			// will not keep the JVM alive if loading hangs.
			Thread t = Executors.defaultThreadFactory().newThread(
					new PopulateIgnorePanel(_sortedList));
			t.setDaemon(true);
			t.setName("Populate Ignore Events Panel");
			t.start();
		}

		public void commitChanges() {
			Thread t = Executors.defaultThreadFactory().newThread(
					new Runnable() {
						public void run() {
							Collection<IgnoreEventInfo> c = new LinkedList<IgnoreEventInfo>();
							// Regenerating a key and comparing it with the stored one detects rows
							// whose ignore settings changed since load or the last commit.
							// Updating the stored key ensures a row is not sent again unless it
							// changes again.
							for(IgnoreEventInfo i : _sourceList) {
								String key = IgnoreEventInfo.generateKey(i);
								if(!i.getKey().equals(key)) {
									c.add(i);
									i.setKey(key);
								}
							}
							// Nothing is sent when no row changed.
							if (c.size() > 0)
								EventActions.ignore(c);
						}
					});
				t.setDaemon(true);
				t.setName("IgnoreEventsNavObject.commChanges");
				t.start();
		}

		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			
			boolean allAppEvents = true;
			int minIdx = lsm.getMinSelectionIndex();
			int maxIdx = lsm.getMaxSelectionIndex();
			for (int i = minIdx; i <= maxIdx && allAppEvents; i++) {
				if (lsm.isSelectedIndex(i)) {
					IgnoreEventInfo ig = model.getElementAt(i);
					allAppEvents = (ig.getType() == IgnoreEventInfo.APPLICATION_TYPE);
				}
			}

		}

		/**
		 * Disposing detaches these Glazed Lists objects from their sources so their listeners stop
		 * receiving list events.
		 */
		public void destroy() {
			_sortedList.dispose();
			_selModel.dispose();
			_chooser.dispose();
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Both press and release are checked because platforms differ on which mouse event
			// counts as the popup trigger.
			if(e.isPopupTrigger())
				doPopup(e.getX(), e.getY());
		}

		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger())
				doPopup(e.getX(), e.getY());
		}

		protected void setupListeners() {
			// Depends on _ignoreTable and _sortedList having been built in initComponents.
			// Clicking headers re-sorts _sortedList instead of the table model.
			_chooser 
				= new TableComparatorChooser<IgnoreEventInfo>(_ignoreTable, 
								_sortedList, false);
			_ignoreTable.addMouseListener(this);
			_ignoreTable.getSelectionModel().addListSelectionListener(this);
			// This freezable view wraps the unfiltered source list. Popup actions freeze it while
			// they edit rows.
			_freezeList = new FreezableList<IgnoreEventInfo>(_sourceList);
		}

		protected void initComponents() {
			filterField = new JTextField(20);
			
			_sourceList = new BasicEventList<IgnoreEventInfo>();
			// The filter recomputes as the user types in filterField, matching the strings from
			// EventDefnTextIterator.
			filterList = new FilterList<IgnoreEventInfo>(
							_sourceList, new TextComponentMatcherEditor<IgnoreEventInfo>(
										filterField, getFilterator()));
			_sortedList = new SortedList<IgnoreEventInfo>(
							filterList, getComparator());
			// This mode keeps an edited row in place rather than jumping it to its new sorted
			// position while the user is working.
			_sortedList.setMode(SortedList.AVOID_MOVING_ELEMENTS);
			model 
				= new EventTableModel<IgnoreEventInfo>(
						_sortedList, new IgnoreTableFormat());
			
			_ignoreTable 
				= new 
				StandardTable(model,
						PropertiesClient.findOrCreateLocalConfig(
								"Tables", "ignoredEvents"));

			// The selection model is built on the same sorted list as the table model, so selected
			// indexes map straight to rows of _sortedList.
			_selModel = new EventSelectionModel<IgnoreEventInfo>(_sortedList);
			_selModel.setSelectionMode(ListSelection.MULTIPLE_INTERVAL_SELECTION_DEFENSIVE);
			_ignoreTable.setSelectionModel(_selModel);
			_ignoreTable.setCellRenderer(new IgnoreEventsNavObject
					.IgnoreSeverityCellRenderer(), 1); // must use columnModel index
			_ignoreTable.setCellRenderer(new IgnoreEventsNavObject
					.IgnoreNumCellRenderer(), 3);      // must use columnModel index
			filterPanel = getFilterPanel();
			if(filterPanel != null) {
				// Ctrl+F is bound for the whole focused window, not just when the table has focus,
				// and toggles the filter panel.
				_ignoreTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), FILTER_MAP_STRING);
				_ignoreTable.getActionMap().put(FILTER_MAP_STRING, new AbstractAction(){
					public void actionPerformed(ActionEvent e) {
						showFilterPanel();
					}
				});
				add(filterPanel, BorderLayout.NORTH);				
			}
			add(getContentPanel(), BorderLayout.CENTER);

			filterField.setEnabled(true);
		}

		private JPanel getContentPanel() {
			JPanel contentPanel = new JPanel();
			JLabel note = new JLabel();
			
			CellConstraints cc = new CellConstraints();
			contentPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
						
					}));
			JScrollPane jsp = NetMgmtWidgets.scrollPane(_ignoreTable);

			note.setText(RESOURCE.getString("rightclick.text"));
			contentPanel.add(note, cc.xy(1, 1));
			// The scroll pane spans rows 3-15, all the rows below the note, including row 9, the
			// only row that grows, so the table takes the extra height.
			contentPanel.add(jsp, 
					cc.xywh(1, 3, 1, 13));
			
			_ignoreTable.setRowHeight(32);
			return contentPanel;
		}
		private void showFilterPanel() {
			if(filterPanel != null) {
				// The flag starts false, so the first toggle calls setVisible(true) on the
				// already-added panel. After that, calls alternate between hiding and showing.
				filterPanel.setVisible(!showingFilterPanel);
				showingFilterPanel = !showingFilterPanel;
			}
		}
		protected JComponent getFilterPanel() {
			JPanel north = new JPanel();
			
			north.setLayout(new FormLayout(
					new ColumnSpec[] {
							new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0.0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.0),
							
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC
					}));
			CellConstraints cc = new CellConstraints();
			north.add(new JLabel("Filter"), cc.xy(1, 1));
			north.add(filterField, cc.xy(3, 1));
			return north;
		}
		private void doPopup(int x, int y) {
			// parse selected values for events not allowed to be ignored
			int row = _ignoreTable.rowAtPoint(new Point(x, y));
			ListSelectionModel lsm = 
				_ignoreTable.getSelectionModel();
			boolean allAppEvents = true;
			if(!lsm.isSelectedIndex(row))
				lsm.addSelectionInterval(row, row);
			int minIdx = lsm.getMinSelectionIndex();
			int maxIdx = lsm.getMaxSelectionIndex();
			// The scan stops at the first selected row that is not an application event. For
			// example, with rows 2 and 5 selected and row 2 a trap, allAppEvents becomes false at
			// i=2.
			for (int i = minIdx; i <= maxIdx && allAppEvents; i++) {
				if (lsm.isSelectedIndex(i)) {
					IgnoreEventInfo ig = model.getElementAt(i);
					allAppEvents = (ig.getType() == IgnoreEventInfo.APPLICATION_TYPE);
				}
			}
		
			// The menu and its actions are built once and reused; only the device action's enabled
			// state is updated on each popup.
			if(_pop == null) {
				popupIgnore = new IgnoreAction();
				_pop = new JPopupMenu();
				_pop.add(
						new AbstractAction("Ignore"){
							public void actionPerformed(ActionEvent e){
								Thread t = Executors.defaultThreadFactory().newThread(
										new MarkIgnoreAllRunnable(true));
								t.setDaemon(true);
								t.setName("MarkIgnoreAll - false");
								t.start();
							}
						});
				_pop.add(
						new AbstractAction("Do not ignore"){
							public void actionPerformed(ActionEvent e){
								Thread t = Executors.defaultThreadFactory().newThread(
										new MarkIgnoreAllRunnable(false));
								t.setDaemon(true);
								t.setName("MarkIgnoreAll - True");
								t.start();
							}
						});
				_pop.add(popupIgnore);
			}
			// Picking devices applies only to trap events, so the action is disabled when every
			// selected row is an application event.
			popupIgnore.setEnabled(!allAppEvents);
			_pop.show(_ignoreTable, x, y);
		}
		
		
		private class IgnoreAction extends BaseAction {
			public IgnoreAction() {
				super("Select devices to ignore from...");
			}

			/**
			 * No background work is done; the dialog opens in workCompleted using the current
			 * selection.
			 */
			protected Object doBackgroundWork() {
				return null;
			}

			protected char getMnemonic() {
				return 'i';
			}

			protected String getToolTip() {
				return null;
			}

			protected void workCompleted(Object data) {
				
				EventList<IgnoreEventInfo> 
				tempList = ((EventSelectionModel<IgnoreEventInfo>)_ignoreTable.getSelectionModel())
					.getSelected();
				// The finally block thaws the list and fires the content-change event even if the
				// dialog fails to open or throws.
				try {
					_freezeList.freeze();
					IgnoreTrapDialog d
						= new IgnoreTrapDialog(getCfgIF().getConfigDialog(),
								tempList);
					d.setLocation(GuiUtils.windowCenter(getCfgIF().getConfigDialog(),
										d.getWidth(),
										d.getHeight()));
					d.open();
				}finally {
					_freezeList.thaw();
					_cno.fireContentChangeEvent();
				}
			}
		}
		
		private class MarkIgnoreAllRunnable implements Runnable {
			
			/**
			 * True marks the selected rows ignored for all devices; false clears their ignore
			 * settings.
			 */
			private boolean all;
			
			public MarkIgnoreAllRunnable(boolean all) {
				this.all = all;
			}
			public void run() {

				EventList<IgnoreEventInfo> 
					tempList = ((EventSelectionModel<IgnoreEventInfo>)_ignoreTable.getSelectionModel())
						.getSelected();
				
				// Editing happens on a background thread. The freezable view is frozen for the
				// duration and thawed in finally, even if marking fails.
				_freezeList.freeze();
				try {
					ListIterator<IgnoreEventInfo> li = tempList.listIterator();
					while(li.hasNext()){
						IgnoreEventInfo i = li.next();
						if(all) {
							if(markForIgnore(i))
								try {
									tempList.getReadWriteLock().writeLock().lock();
									// Setting the same element back fires an update event, so the
									// table repaints the changed row. This happens only when the
									// mark actually changed something.
									li.set(i);
								} finally {
									tempList.getReadWriteLock().writeLock().unlock();
								}
						}
						else 
							if(markForNotIgnore(i))
								try {
									tempList.getReadWriteLock().writeLock().lock();
									li.set(i);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									tempList.getReadWriteLock().writeLock().unlock();
								}
					}
					// Fired once after all selected rows are processed, not once per row.
					_cno.fireContentChangeEvent();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					_freezeList.thaw();
				}
			}

			/**
			 * Returns true only when a devices database existed and was cleared. The excluded
			 * count is reset to 0 in every case, so the row shows as not ignored.
			 */
			private boolean markForNotIgnore(IgnoreEventInfo i) {
				boolean retVal = false;
				PropertyDB db = i.getDevicesDB();
				if(db != null) {
					if(db.existsName("ALL_DEVICES"))
						db.removeName("ALL_DEVICES");
					removeSubkeys(i);
					retVal = true;
				}
				i.setNumExcluded(0);
				return retVal;
			}

			/**
			 * Returns false when ALL_DEVICES is already true, so no row update is fired. Otherwise
			 * it clears per-device entries and sets ALL_DEVICES, creating a devices database keyed
			 * by the event's OID if there is none.
			 */
			private boolean markForIgnore(IgnoreEventInfo i) {
				boolean retVal = false;
				PropertyDB db = i.getDevicesDB();
				if(db != null && !db.getBoolean(null, "ALL_DEVICES", false)) {
					removeSubkeys(i);
					db.setBoolean(null, "ALL_DEVICES", true);
					retVal = true;
				}
				else if(db == null) {
					PropertyDB newDB = 
						new PropertyDB(EventActions.getOIDKey(i.getID()));
					
					newDB.setBoolean(null, "ALL_DEVICES", true);
					i.setDevicesDB(newDB);
					retVal = true;
				}
				// -1 is the marker for all devices: column 2 shows it as ignored and column 3 as
				// "All Devices".
				i.setNumExcluded(-1);
				return retVal;
			}
				
			private void removeSubkeys(IgnoreEventInfo i) {
				PropertyDB db = i.getDevicesDB();
				if(db != null) {
					// Only the top-level subkeys, which hold per-device entries, are removed;
					// top-level names such as ALL_DEVICES are handled by the callers.
					Vector v = db.getSubkeys(null);
					for(Object o : v)
						db.removeSubkey(o.toString());
				}
			}

		}
		
	}

	private Comparator<IgnoreEventInfo> getComparator() {
		return new EventDefnNameComparator();
	}

	private TextFilterator<IgnoreEventInfo> getFilterator() {
		return new EventDefnTextIterator();
	}

	private class EventDefnNameComparator 
				implements Comparator<IgnoreEventInfo> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(IgnoreEventInfo o1, IgnoreEventInfo o2) {
			// Sorts by display name with String.compareTo, so the order is case-sensitive.
			return o1.getName().compareTo(o2.getName());
		}
		
	}
	private class EventDefnTextIterator 
				implements TextFilterator<IgnoreEventInfo> {

		/* (non-Javadoc)
		 * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List, java.lang.Object)
		 */
		public void getFilterStrings(List filterStrings, IgnoreEventInfo info) {
			// Filters against the full HTML of column 0, so text matches the name, the OID or the
			// application label. For example, typing "OID" matches every trap event.
			filterStrings.add(getColumnValue(info, 0));
		}

	}
}
