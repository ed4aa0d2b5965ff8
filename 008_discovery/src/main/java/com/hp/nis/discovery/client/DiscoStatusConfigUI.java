/*
 * Builds the per-agent discovery status screen: a table with one row per discovery kind (topology,
 * ARP, neighbor and ping sweep), a toolbar to start, stop, enable or reschedule them, and code
 * that writes those choices back to the Automation objects driving each kind. The outer class
 * holds the shared state (the agent, the four automations, the table model, the event server and
 * the table layout config). The inner status panel builds the table and turns clicks into
 * StartDiscovery, StopDiscovery and similar events posted to the local event server. Status flows
 * back as DOMAIN_STATUS_INFO events, or through refreshStatuses, and is applied to the model on
 * the Swing event thread. Edits to the enabled flag and schedule stay in the rows until
 * commitChanges stores them; shutdown unregisters the listener and saves the table layout.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.gui.SchedulerPanelChangeListener;
import com.hp.nis.gui.StandardCustomizedTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.hp.nis.model.Policy;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Swing panel for one agent's discovery engines; it also registers itself on every schedule panel
 * it creates, through the SchedulerPanelChangeListener interface.
 */
public class DiscoStatusConfigUI extends JPanel implements SchedulerPanelChangeListener {
	public static final String DISCOVERY_HELP_ID = "disco_status";
	/**
	 * Local codes used only to choose toolbar button states; they are also written as numbers into
	 * trigger configs by saveChanges(int). STATUS_UNKNOWN disables every action button.
	 */
	private static final int STATUS_STOPPED = 0;
	private static final int STATUS_RUNNING = 1;
	private static final int STATUS_STOPPING = 2;
	private static final int STATUS_STARTING = 3;
	private static final int STATUS_UNKNOWN = -1;
	
	private static final String DOMAINS_STRING = "Domains";
	private static final String DOMAIN_NAME_STRING = "Agent-";

	/**
	 * Rows keep their state as one of these display strings, and every state test in this class
	 * compares against the same constants with equals, so the row text itself is the state
	 * machine.
	 */
	private static final String STOPPED_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_stopped_text");
	private static final String STOPPING_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_stopping_text");
	private static final String RUNNING_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_running_text");
	private static final String IDLE_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_idle_text");
	private static final String STARTING_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_starting_text");
	private static final String ENABLED_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_enabled_text");
	private static final String DISABLED_STRING = DiscoClientComponent.res.getString("disco_statuscfgui_disabled_text");
	
	private boolean m_firstTime = true;
	private NavSelector navSel;
	private Agent m_domain;
	/**
	 * The one listener registered on EventMap.CAT; it is set to null after shutdown removes it, so
	 * a second shutdown skips the removal.
	 */
	private DiscoListener s_listener;
	/**
	 * Fetched from the component manager in the constructor and may be null; every post and
	 * listener change through it checks for null first.
	 */
	private LocalEventServer m_evSvr;
	private StatusTableModel m_model;
	
	private DiscoveryStatusPanel m_panel;
	
	/**
	 * The four automations behind the table rows; getBaseViewPanelTabs replaces them with freshly
	 * loaded copies on every call after the first.
	 */
	private Automation m_topoPolicy;
	private Automation m_arpPolicy;
	private Automation m_linklayerPolicy; 
	private Automation m_pingSweepPolicy;
	
	private ComponentMgr m_compMgr;
	private LocalPropertiesIF m_cpr;
	private PropertyDB m_propDb;
	private PropertyDB m_domainDb;
	/**
	 * Local table layout config; it holds the saved column widths that decide whether default
	 * widths are applied, and shutdown stores it.
	 */
	private PropertyDB m_tableConf;
	private DiscoveryLogViewer m_viewer;
	
	public static DiscoStatusConfigUI s_this;
	
	/**
	 * points to the local event server
	 */
	private LocalEventServer m_svr;
	/**
	 * Agent discovery settings; the "Run" flag gates the toolbar actions, and "SeedIpAddress" is
	 * sent with a start-all request.
	 */
	public PropertyDB m_configData;
	/**
	 * Told through fireDataChangedEvent whenever the enable flag or schedule of a row changes, so
	 * it can treat the screen as edited.
	 */
	public DiscoveryTabForAgentMgr m_discoTabPane;
		
	/**
	 * Constructor for the DiscoStatusConfigUI object
	 * 
	 * @param disco
	 *            owning discovery tab pane
	 * @param domain
	 *            agent
	 * @param config
	 *            config DB
	 */
	public DiscoStatusConfigUI(DiscoveryTabForAgentMgr disco, Agent domain, PropertyDB config, 
			ComponentMgr mgr, Automation topo,
			Automation arp, Automation lldp, Automation pingSweeps) {
		// All fields must be set before getBaseViewPanelTabs runs, because the panel it builds
		// creates the table model from these policies and the agent, and registers the listener on
		// m_evSvr.
		m_discoTabPane = disco;
		m_domain = domain;
		m_compMgr = mgr;
		m_configData = config;
		m_topoPolicy = topo;
		m_arpPolicy = arp;
		m_linklayerPolicy = lldp;
		m_pingSweepPolicy = pingSweeps;
		
		// Later code treats a null result as "no event server" and then skips posting events.
		m_evSvr = (LocalEventServer)m_compMgr.getInterface("CLIENT_EVENT_SERVER");
		getBaseViewPanelTabs();							
	}

	public String getHelpContext() {
		return DISCOVERY_HELP_ID;
	}
	
	/**
	 * Pushes the pending row edits to the automations; any exception is logged and not rethrown,
	 * so the caller cannot tell whether the save failed.
	 */
	public void commitChanges() {
		Log.println("DiscoStatusConfigUI::commitChanges()");
		try {
			m_panel.recordChanges();
		} catch(Exception ex) {
			Log.printError("error saving discovery settings", ex);	
		}
	}

	public String getParentName() {
		return DiscoClientComponent.res.getString("settingParent_name");
	}
	
	public String getHelpContextID() {
		return DISCOVERY_HELP_ID;
	}	

	/**
	 * Cleans up and shuts down the UI. Removes the listener
	 * 
	 */
	public void shutdown() {
		// Removing the listener keeps later status events from updating a panel that is being
		// discarded.
		Log.println("shutdown..remove listener");
		if (m_evSvr != null && s_listener != null) {
			m_evSvr.removeServerListener(EventMap.CAT, s_listener);
			s_listener = null;
		}
		// Stores the table layout config, including any column widths the user changed, so they
		// are reused the next time the table is built.
		PropertiesClient.storeLocalConfig(m_tableConf);
	}

	/**
	   @return    The name value
	 */
	public String getName() {
		return DiscoClientComponent.res.getString("statusName");
	}

	/**
	 * Gets the title attribute of the DiscoStatusConfigUI object
	 * 
	 * @return The title value
	 */
	public String getTitle() {
		// Parent name and page name are joined with no separator, so any spacing must come from
		// the resource strings.
		return getParentName() + getName();
	}
	
	/**
	 * Gets the basePanelTabs attribute of the DiscoStatusConfigUI object and is
	 * used to populate the table and the panels
	 */
	
	protected void getBaseViewPanelTabs() {
		
		// The first call builds the panel and registers the status listener; later calls reload
		// the four automations from storage and push them into the model. Both paths then post a
		// DiscoStatusInfo event and place the panel in the centre of this container.
		Log.println("getBaseViewPanelTabs() for AgentId :"+m_domain.getAddress());
		Vector tabNames = new Vector();
		
		if (m_panel == null) {
			m_panel = new DiscoveryStatusPanel();
			// Buttons start in the unknown state, which leaves all of them disabled until a
			// selection supplies a real status.
			m_panel.updateButtonStates(STATUS_UNKNOWN);
			/*
			 * Register this class as the agent for the Discovery domain
			 */
			if (m_evSvr != null) {
				// This either removes an existing listener or creates a new one, then adds it.
				// Either way exactly one registration stays on EventMap.CAT.
				if (s_listener != null) {
					Log.println("removing listener");
					m_evSvr.removeServerListener(EventMap.CAT, s_listener);
				} else {
					s_listener = new DiscoListener();
				}
				m_evSvr.addServerListener(EventMap.CAT, s_listener);
			}

		} else {
			
			Log.println("Reloading policies");
			// Each automation is reloaded by its Dbid so the rows reflect enabled flags and
			// schedules that may have changed since this object was built.
			m_topoPolicy = (Automation)Automation.load(m_topoPolicy.getDbid());
			m_arpPolicy = (Automation) Automation.load(m_arpPolicy.getDbid());
			m_linklayerPolicy = (Automation)Automation.load(m_linklayerPolicy.getDbid());
			m_pingSweepPolicy =(Automation) Automation.load(m_pingSweepPolicy.getDbid());
			
			
			Log.println("Refreshing tables.."+m_topoPolicy.getIsEnabled()+", "+m_arpPolicy.getIsEnabled());
			m_model.updatePolicies(m_arpPolicy, m_linklayerPolicy,
						m_topoPolicy, m_pingSweepPolicy, m_domain);
			// enableSelection changes the model and fires table events, so it is queued on the
			// Swing event thread instead of running on the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_panel.enableSelection();
				}
			});
			
		}
		
		// Posted on both the first build and a reload, with an empty payload; the same event is
		// posted again after recordChanges.
		SEvent se = new SEvent(EventMap.CAT, EventMap.DiscoStatusInfo, "");
		if (m_evSvr != null) {
			m_evSvr.postServerEvent(se);
		}
		
		// On a reload the panel is added again; Swing removes a component from its old parent
		// before adding it, so it is not shown twice.
		setLayout(new BorderLayout());
		add(m_panel, BorderLayout.CENTER);
		
	}

	
	/**
	 * Asks discovery for the status of all domains and updates the table
	 */
	public void refreshStatuses() {
		// Asks the discovery server directly for every domain's status. Each returned PropertyDB
		// is queued to the event thread as an UpdateStatus, which ignores data for other agents. A
		// remote failure is only logged.
		DiscoveryIF discoIF = DiscoClientComponent.getDiscoServerIF();
		try {
			Vector status = discoIF.getAllDomainStatuses();
			Iterator<PropertyDB> it = status.iterator();
			while (it.hasNext()) {
				PropertyDB spdb = it.next();
				Log.println("creating new update status for .. "+spdb);
				SwingUtilities.invokeLater(new UpdateStatus(spdb));
			}
		} catch (Exception ex) {
			Log.printError(ex);
		}
	}
	
	/** Disable all discovery for this agentID */ 
	public void disableAll(){
		Log.println("start disable selection!");
		m_panel.disableSelection();
		Log.println("done disable selection!");
	}
	
	/**
	 * True when any row is in a state other than stopped; see the panel method.
	 */
	public boolean isDiscoveryRunning(){
		return m_panel.isDiscoveryRunning();
	}
	

	/**
	 * Toolbar plus status table. It reads and writes rows through the shared m_model, and uses the
	 * outer class's automations and event server for every action.
	 */
	private class DiscoveryStatusPanel extends JPanel {
		private ToolbarButton			startButton;
	    private ToolbarButton			stopButton;
	    private ToolbarButton			restartButton;
	    private ToolbarButton 			statusButton;
	    private ToolbarButton 			scheduleButton;
	    private ToolbarButton			loggerButton;
	    private JScrollPane				scrollPane1;
	
	    private ImageIcon				startIcon;
	    private ImageIcon				stopIcon;
	    private ImageIcon				restartIcon;
	    private ImageIcon				scheduleIcon;
	    private ImageIcon				statusEnableIcon;
	    private ImageIcon				statusDisableIcon;
	    private ImageIcon				loggerIcon;
	
		private CustomizedTable m_devTable;
		private StandardTableFooter m_stf;
	    private JToolBar                m_toolBar;
		public DiscoveryStatusPanel() {
			// Must run first, because it creates the buttons that the lines below give icons and
			// tool tips to.
			initComponents();
			Resource res = DiscoClientComponent.res;
			startIcon = res.getImage("start.gif");
			stopIcon = res.getImage("stop.gif");
			restartIcon = res.getImage("restart.gif");
			scheduleIcon = res.getImage("schedule.gif");
			statusEnableIcon = res.getImage("status_enable.gif");
			statusDisableIcon = res.getImage("status_disable.gif");
			loggerIcon = res.getImage("logger.gif");
			
			startButton.setIcon(startIcon);
			stopButton.setIcon(stopIcon);
			restartButton.setIcon(restartIcon);
			statusButton.setIcon(statusEnableIcon);
			scheduleButton.setIcon(scheduleIcon);
			loggerButton.setIcon(loggerIcon);
			startButton.setToolTipText(res.getString("startB"));
			stopButton.setToolTipText(res.getString("stopB"));
			restartButton.setToolTipText(res.getString("restartB"));
	    	statusButton.setToolTipText(res.getString("enableB"));
            scheduleButton.setToolTipText(res.getString("scheduleB"));
	    	loggerButton.setToolTipText(res.getString("loggerB"));
			// Applies the permission and agent-state check once at construction; later selection
			// changes adjust the buttons again.
			updatePermissions();
		}
		
		/**
		 * A button is enabled only if the user has the modify permission and the agent reports
		 * both a config state and a connection status of 1. The logger button is left alone here.
		 */
		public void updatePermissions(){
			// disable buttons if the user lacks permission or the agent is not configured and connected
    		boolean state = UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    		if (m_domain.getCfgState() != 1 || m_domain.getConnectionStatus() != 1) {state = false;}
    		Log.println("Printing state: "+state);
			startButton.setEnabled(state);
			stopButton.setEnabled(state);
			restartButton.setEnabled(state);
			statusButton.setEnabled(state);
			scheduleButton.setEnabled(state);
		}

		/**
		 * Marks each row's schedule as active from its matching automation, picking the policy by
		 * row id instead of by position. It fires one table change at the end so the view redraws
		 * once.
		 */
		public void enableSelection() {
			int sz = m_devTable.getRowCount();
			for (int i = 0; i < sz; i++) {
				StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
				switch(row.getId()) {
				case StatusTableModel.TOPOLOGY_DISCOVERY:
					// The boolean passed to updateSchedule is the only difference from
					// disableSelection, apart from the ARP row handling there.
					row.updateSchedule(m_topoPolicy, true);
					break;
				case StatusTableModel.ARP_DISCOVERY:
					row.updateSchedule(m_arpPolicy, true);
					break;
				case StatusTableModel.NEIGHBOR_DISCOVERY:
					row.updateSchedule(m_linklayerPolicy, true);
					break;
				case StatusTableModel.PING_SWEEP_DISCOVERY:
					row.updateSchedule(m_pingSweepPolicy, true);
					break;
				default:
					break;
				}
			} 
			m_model.fireTableDataChanged();
		}
		
		/**
		 * The reverse of enableSelection, passing false for each row. Only the ARP row also has
		 * its enabled flag cleared. No table event is fired here.
		 */
		public void disableSelection() {
			int sz = m_devTable.getRowCount();
			for (int i = 0; i < sz; i++) {
				StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
				switch(row.getId()) {
				case StatusTableModel.TOPOLOGY_DISCOVERY:
					row.updateSchedule(m_topoPolicy, false);
					break;
				case StatusTableModel.ARP_DISCOVERY:
					row.setStateEnabled(false);
					row.updateSchedule(m_arpPolicy, false);
					break;
				case StatusTableModel.NEIGHBOR_DISCOVERY:
					row.updateSchedule(m_linklayerPolicy, false);
					break;
				case StatusTableModel.PING_SWEEP_DISCOVERY:
					row.updateSchedule(m_pingSweepPolicy, false);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Calls the remote automation server only when the wanted state differs from the
		 * automation's current enabled flag, so repeated calls cost nothing. A failure is logged
		 * and the local flag is not changed.
		 */
		private void setAutomationState(Automation auto, boolean state){
			try{
				Dbid id = auto.getDbid();
				if (!state){
					if (auto.getIsEnabled())
						AutomationClientComponent.getRemoteServerIF().disableAutomation(id, true, true, 5000L);
				}else{
					if (!auto.getIsEnabled())
						AutomationClientComponent.getRemoteServerIF().enableAutomation(id);
				}
			} catch (Exception ex) {
				Log.printError("Error setting privateData...", ex);
			}
		}
		
		private void setPrivateData(Automation auto, String data){
			try {
				Dbid id = auto.getDbid();

				AutomationClientComponent.getRemoteServerIF().disableAutomation(id, true, true, 5000L);
				ActionInstance action = auto.getActionInstance(0);
				if (action != null) {
					ActionConfiguration config = action.getParentActionConfiguration();
					config.setProperty("ARPDiscovery", "EnabledState", data);
				}
				AutomationClientComponent.getRemoteServerIF().enableAutomation(id);
			} catch (Exception ex) {
				Log.printError("Error setting privateData...", ex);
			}
		}
		
		
		/**
		 * Writes a new schedule spec into the first trigger instance's configuration, inside a
		 * disable-then-enable cycle on the automation. It does nothing when the automation has no
		 * trigger instance or that instance has no parent configuration.
		 */
		private void saveChanges(Automation auto, String schedule) {
			Dbid id = auto.getDbid();
			TriggerInstance instance = auto.getTriggerInstance(0);
			if (instance != null) {
				TriggerConfiguration tc = instance.getParentTriggerConfiguration();
				if (tc != null) {
					String oldSchedule = tc.getProperty("SCHEDULE_DB", "SCHEDULE_SPEC");
					// The automation is rewritten when the schedule text changed, or
					// unconditionally when it is currently disabled. This means saving an enabled
					// row also re-enables its automation. A null old schedule counts as changed
					// when a new schedule is given.
					if ((oldSchedule == null ? schedule != null : !oldSchedule.equals(schedule)) || !auto.getIsEnabled()) {
						Log.printInfo("Schedule has changed... storing");
						try {
							// A failed disable or enable is logged but does not stop the store, so
							// the schedule is saved even if the remote server cannot be reached.
							AutomationClientComponent.getRemoteServerIF().disableAutomation(id, true, true, 5000L);
						} catch(Exception ex){
							Log.printError("could not disable automation", ex);
							
						}
						// The new schedule is stored as given, even when it is null. The
						// configuration's property DB is then copied onto the instance before both
						// are stored, so the two agree.
						tc.setProperty("SCHEDULE_DB", "SCHEDULE_SPEC", schedule);
						instance.setPropertyDB(tc.getPropertyDB());
						
						tc.store();
						instance.store();
						
						try {
							AutomationClientComponent.getRemoteServerIF().enableAutomation(id);
						} catch(Exception ex){
							Log.printError("could not enable automation", ex);
							
						}
					}
				}
			}
		}
		
		/**
		 * Counts rows whose status is not the stopped text, so idle, starting and stopping rows
		 * all count as running. An empty table gives false.
		 */
		public boolean isDiscoveryRunning(){
			int runcnt = 0;
			int sz = m_devTable.getRowCount();
			boolean running = false;
			for (int i = 0; i < sz; i++) {
				StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
				if (!row.getStatus().equals(STOPPED_STRING)){
					runcnt++;
				}
			}
			if (runcnt>0)
				running = true;
			return running;
		}

		/**
		 * Commits every row to its automation. An enabled row goes through saveChanges, which also
		 * re-enables a disabled automation, so this is how enabling takes effect. A disabled row
		 * only switches its automation off. Each automation is then stored whatever its branch.
		 */
		public void recordChanges() {
			int sz = m_devTable.getRowCount();
			for (int i = 0; i < sz; i++) {
				StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
				switch(row.getId()) {
				case StatusTableModel.TOPOLOGY_DISCOVERY:
					if (row.isEnabled()) {
						saveChanges(m_topoPolicy,row.getNextSchedule());
						Log.println("DevAttr:Schedule is :::::::"+row.getNextSchedule());
						// A row with no pending schedule keeps its current one; otherwise the
						// committed spec becomes the row's shown schedule.
						if (row.getNextSchedule() != null) 
							row.updateSchedule(row.getNextSchedule());
					} else {
						setAutomationState(m_topoPolicy, false);
					}
					m_topoPolicy.store();
					break;
				case StatusTableModel.ARP_DISCOVERY: 
					if (row.isEnabled()) {
						saveChanges(m_arpPolicy, row.getNextSchedule());
						Log.println("APR :Schedule is :::::::"+row.getNextSchedule());
						if (row.getNextSchedule() != null) 
							row.updateSchedule(row.getNextSchedule());
					} else {
						setAutomationState(m_arpPolicy, false);
					}
					m_arpPolicy.store();
					break;
				case StatusTableModel.NEIGHBOR_DISCOVERY:
					if (row.isEnabled()) {
						saveChanges(m_linklayerPolicy, row.getNextSchedule());
						Log.println("LLDP :Schedule is :::::::"+row.getNextSchedule());
						if (row.getNextSchedule() != null) 
							row.updateSchedule(row.getNextSchedule());
					} else {
						setAutomationState(m_linklayerPolicy, false);
					}
					m_linklayerPolicy.store();
					break;
				case StatusTableModel.PING_SWEEP_DISCOVERY:
					if (row.isEnabled()) {
						saveChanges(m_pingSweepPolicy, row.getNextSchedule());
						Log.println("PingSwee: Schedule is :::::::"+row.getNextSchedule());
						if (row.getNextSchedule() != null) 
							row.updateSchedule(row.getNextSchedule());
					} else {
						setAutomationState(m_pingSweepPolicy, false);
					}
					m_pingSweepPolicy.store();
					break;
				}
		
			}
			// Posted through DiscoClientComponent's event server, not m_evSvr, so it does not
			// depend on the null check used elsewhere.
			SEvent se = new SEvent(EventMap.CAT, EventMap.DiscoStatusInfo, "");
			DiscoClientComponent.getEventServer().postServerEvent(se);	
		}
		
		/**
		 * Creates the buttons, the table and the footer, lays them out, and wires the selection
		 * and button listeners. The model and table config are created only if missing, because
		 * they are fields of the outer class.
		 */
		private void initComponents() {
			m_toolBar = new JToolBar();
			m_toolBar.setFloatable(false);
			scrollPane1 = new JScrollPane();
			m_stf = new StandardTableFooter();
			startButton = new ToolbarButton();
			stopButton = new ToolbarButton();
			restartButton = new ToolbarButton();
			statusButton = new ToolbarButton();
			scheduleButton = new ToolbarButton();
			StandardCustomizedTable sc = null;
			loggerButton = new ToolbarButton();
			m_stf = new StandardTableFooter();
					if (m_model == null) {
						m_model = new StatusTableModel(m_topoPolicy, m_arpPolicy, m_linklayerPolicy,
								m_pingSweepPolicy, m_domain); //Add 4 policies
						Log.println("m_model is :"+m_model);
					}
					
					if (m_tableConf == null) {
						m_tableConf = PropertiesClient.findOrCreateLocalConfig("Tables",
								"DiscoveryStatusCfgUI");
						Log.println("m_tableConf : " + m_tableConf);
					}
					
					m_devTable = new CustomizedTable(m_model, m_tableConf);
					// set default column widths if we don't have a user configuration
					TableColumn col;
					int sz = m_devTable.getColumnCount();
					if (m_tableConf != null) {
						// Default widths are applied only when no saved width exists for column 1,
						// so they never override the user's layout. With the usual JTable starting
						// width of 75, column 0 becomes 131 (75 × 1.75 truncated), column 1
						// becomes 56 and column 2 becomes 150.
						if (m_tableConf.getString((String)null, "column_width_1", null) == null) {
							double width = 0;
							col = null;
							if (sz > 0) {
								col = m_devTable.getColumnModel().getColumn(0);
								width = col.getWidth() * 1.75;
								col.setPreferredWidth((int)width);
							}
							if (sz > 1) {
								col = m_devTable.getColumnModel().getColumn(1);
								width = col.getWidth() * 0.75;
								col.setPreferredWidth((int)width);
							}
							if (sz > 2) {
								col = m_devTable.getColumnModel().getColumn(2);
								width = col.getWidth() * 2;
								col.setPreferredWidth((int)width);
							}
							if (sz > 4) {
								col = m_devTable.getColumnModel().getColumn(3);
								width = col.getWidth() * 0.75;
								col.setPreferredWidth((int)width);
							}
						}
					}
					// The footer attaches its own listeners to the table.
					m_stf.setupTableListener(m_devTable);
	
				CellConstraints cc = new CellConstraints();
				// One column that grows with the panel; rows are toolbar, gap, a table row that
				// fills and takes all extra height, gap, and a footer that never grows.
				setLayout(new FormLayout(
					new ColumnSpec[] {
						new ColumnSpec(ColumnSpec.DEFAULT, Sizes.DEFAULT, 1.0d),
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0d),
						FormFactory.LINE_GAP_ROWSPEC,
						new RowSpec(RowSpec.BOTTOM, Sizes.DEFAULT, 0.0d),
					}
					));
				
		        m_toolBar.add(startButton);
		        m_toolBar.add(stopButton);
		        m_toolBar.add(statusButton);
		        m_toolBar.add(scheduleButton);
				
		        add(m_toolBar, cc.xy(1,1));
				
				scrollPane1.setViewportView(m_devTable);
				scrollPane1.setBorder(BorderFactory.createEmptyBorder());
				add(scrollPane1, cc.xy(1,3));
	
				add(m_stf, cc.xy(1,5));
			
			// Recomputes the toolbar each time the selection settles, using the status of each
			// selected row.
			m_devTable.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
				
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events during a drag are skipped; only the final selection is
					// handled.
					if (e.getValueIsAdjusting()) {return;}
					
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					
					// With the agent not configured or not connected, everything goes through
					// updatePermissions, which disables all five action buttons.
					if (m_domain.getCfgState() != 1 || m_domain.getConnectionStatus() != 1) {
						updatePermissions(); 
						return;
					}
					
					boolean nnmMode = DiscoClientComponent.isNNMStatusPanelVisible();
					
					int sz = m_devTable.getRowCount();
					String status;
					boolean found = false;
					boolean allselected = true;
					int cnt = 0;
					for (int i = 0; i < sz; i++) {
						if (lsm.isSelectedIndex(i)) {
							cnt++;				
							StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
							status = row.getStatus();
							
							// Once a selected row is found disabled, allselected stays false; the
							// schedule button needs every selected row enabled.
							if(allselected) {	
								allselected = row.isEnabled();
							}
							
							Log.println("Status str is: "+status);
							// Each selected row calls updateButtonStates, so with several rows the
							// last one decides the start, stop and restart buttons. Anything other
							// than stopped, stopping or starting, such as idle, counts as running;
							// an idle row therefore enables stop.
							if (status != null && status.equals(STOPPED_STRING)) {
								updateButtonStates(STATUS_STOPPED);
							} else if (status != null && !status.equals(STOPPED_STRING)
										&& !status.equals(STOPPING_STRING) && !status.equals(STARTING_STRING)) {
								updateButtonStates(STATUS_RUNNING);
							} else if (status != null && status.equals(STOPPING_STRING)) {
								updateButtonStates(STATUS_STOPPING);
							} else if (status != null && status.equals(STARTING_STRING)) {
								updateButtonStates(STATUS_STARTING);
							} else {
								updateButtonStates(STATUS_UNKNOWN);
							}
							
							// In the restricted mode this checks whether model row 0 is among the
							// selected rows.
							if (!nnmMode || found) {continue;}
							
							StatusTableModel.StatusRow r = m_model.getRow(0);
							if(r.getId() == row.getId()) {
								found = true;
							}
							
						}
					}
					
					// Status and schedule editing also need the agent's "Run" setting to be true;
					// otherwise both buttons are disabled.
					boolean enable = UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
			   		if (!m_configData.getBoolean(null, "Run", false)) {enable = false;}            
	    
					
					// In the restricted mode only a single selection of row 0 lifts the limit. For
					// example, selecting rows 0 and 2 gives cnt 2, so status and schedule stay
					// disabled.
					if (nnmMode && cnt == 1) {
						if (found) {
							nnmMode = false;
						}
					}
					
					if (enable) {
						if(allselected) {
							scheduleButton.setEnabled(true & !nnmMode);
						} else {
							scheduleButton.setEnabled(false);
						}
						statusButton.setEnabled(true & !nnmMode);
					} else {
						statusButton.setEnabled(false);
						scheduleButton.setEnabled(false);
					}
					
					// With nothing selected, code -1 disables every action button (if the
					// permission and agent checks pass in updateButtonStates).
					if (cnt == 0)
						updateButtonStates(-1);
				}
			
			});
			
			// Each button delegates to its handler method so the handlers can be called or changed
			// apart from the wiring.
			startButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					startButtonActionPerformed(e);
				}
				
			});
	
			
			stopButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					stopButtonActionPerformed(e);
				}
				
			});
			
			restartButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					restartButtonActionPerformed(e);
				}
				
			});
	
			statusButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					statusButtonActionPerformed(e);
				}
				
			});
			
			scheduleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					scheduleButtonActionPerformed(e);
				}
			});
	
	
			loggerButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					loggerButtonActionPerformed(e);
				}
				
			});
		}
	
		protected void loggerButtonActionPerformed(ActionEvent e) {
			// A new viewer is created for each click, bound to this agent and event server.
			DiscoveryLogViewer viewer = new DiscoveryLogViewer(m_domain, m_evSvr);
			
			GuiUtils.showCentered(viewer);	
		}
	
		/**
		 * Flips the enabled flag of each selected row that is not stopping. The change stays in
		 * the rows until commitChanges stores it to the automations.
		 */
		protected void statusButtonActionPerformed(ActionEvent e) {
			Integer[] rows = getSelectedRows();
					    
			Vector selected = new Vector();
			try {
				
				ListSelectionModel lsm = m_devTable.getSelectionModel();
				
				int sz = m_devTable.getRowCount();
				for (int i = 0; i < sz; i++) {
					if (lsm.isSelectedIndex(i)) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
						if (!row.getStatus().equals(STOPPING_STRING)) {
							selected.add(row);
						}
					}
				}
					
				// The array only supplies the loop count; its elements are not used.
				int ids[] = new int[selected.size()];
				for (int i = 0; i < ids.length; i++) {
					StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)selected.get(i);
					row.setStateEnabled(!row.isEnabled());
					// fireTableDataChanged clears the JTable selection, which is why the rows
					// captured at the start are selected again afterwards.
					m_model.fireTableDataChanged();
				}
								
			} catch (Exception ex) {
				Log.printError("state change failed", ex);
			}
			setSelectedRows(rows);
			// Tells the owning tab pane that this screen now holds unsaved edits.
			DiscoStatusConfigUI.this.m_discoTabPane.fireDataChangedEvent();
	
		}
	
	
		/**
		 * Opens a schedule dialog seeded from the first eligible selected row and applies the
		 * result to every eligible row. If every selected row is stopping, get(0) throws, and the
		 * exception is caught and logged.
		 */
		protected void scheduleButtonActionPerformed(ActionEvent e) {
			Vector selected = new Vector();
			Integer[] rows = getSelectedRows();
			String specStr=null;
	
			try {
				ListSelectionModel lsm = m_devTable.getSelectionModel();
				int sz = m_devTable.getRowCount();
				for (int i = 0; i < sz; i++) {
					if (lsm.isSelectedIndex(i)) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
						if (!row.getStatus().equals(STOPPING_STRING)) {
							selected.add(row);
						}
					}
				}
				
				JFrame parent = DiscoClientComponent.getBaseUI().getAppWin();
				StatusTableModel.StatusRow r = (StatusTableModel.StatusRow)selected.get(0);
				specStr = r.getNextSchedule();
				
				SchedulerDialog dialog = new SchedulerDialog(parent,getSchedulePanel(specStr), "Modify Schedule");
	
				GuiUtils.showCentered(dialog);
				try{
					SchedulerSpec spec = dialog.getSchedulerSpec();
					// If the dialog's spec cannot be read, specStr becomes null, and a confirmed
					// dialog then clears the pending schedule of every selected row.
					specStr = spec.getSpecString();
				} catch (Exception ex){
					Log.printError("Schedule str exception",ex);
					specStr = null;
				}
				
				Log.println("Spec Str is ...."+specStr+": "+getNextScheduleDate(specStr));
				// A cancelled dialog leaves the rows unchanged. Otherwise every selected row gets
				// the same spec, and the tab pane is told there are unsaved edits.
				if (!dialog.isCancelled()) {
					int ids[] = new int[selected.size()];
					for (int i = 0; i < ids.length; i++) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)selected.get(i);
						
						row.updateSchedule(specStr);
					}
					m_model.fireTableDataChanged();
					DiscoStatusConfigUI.this.m_discoTabPane.fireDataChangedEvent();
				}
				
			} catch (Exception ex) {
				Log.printError("schedule change failed", ex);
			}
			
			setSelectedRows(rows);		
		}
	
	
		/**
		 * Sends a stop and then a start for the selected engines in one payload, after disabling
		 * start, stop and restart so the action cannot be repeated. Unlike start and stop, it
		 * writes no status code into the trigger configs.
		 */
		protected void restartButtonActionPerformed(ActionEvent e) {
			
			startButton.setEnabled(false);
			stopButton.setEnabled(false);	
			restartButton.setEnabled(false);
			
			Vector selected = new Vector();
			try {
				ListSelectionModel lsm = m_devTable.getSelectionModel();
				Integer[] rows = getSelectedRows();
	
				int sz = m_devTable.getRowCount();
				for (int i = 0; i < sz; i++) {
					if (lsm.isSelectedIndex(i)) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
						if (!row.getStatus().equals(STOPPING_STRING)) {
							selected.add(row);
						}
					}
				}
					
				StringBuffer sb = new StringBuffer();
				int ids[] = new int[selected.size()];
	
				// map table rows to discovery ids
				for (int i = 0; i < ids.length; i++) {
					StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)selected.get(i);
					switch(row.getId()) {
					case StatusTableModel.NEIGHBOR_DISCOVERY:
						ids[i] = StatusInfo.LINK_LAYER_DISCOVERY_ENGINE;
						break;
					case StatusTableModel.ARP_DISCOVERY:
						ids[i] = StatusInfo.ARP_DISCOVERY_ENGINE;
						break;
					case StatusTableModel.PING_SWEEP_DISCOVERY:
						ids[i] = StatusInfo.PING_SWEEP_DISCOVERY_ENGINE;
						break;
					case StatusTableModel.TOPOLOGY_DISCOVERY:
						ids[i] = StatusInfo.DEVICE_ATTRIBUTE_ENGINE;
						break;
					}
					// Marking the row as stopping makes UpdateStatus ignore running and idle
					// reports until a stopped report arrives.
					row.setStatus(STOPPING_STRING);
	
					sb.append(ids[i]);
					sb.append(",");
				}
								
				m_model.fireTableDataChanged();
				
				PropertyDB pdb = new PropertyDB("RestartDiscovery");
				pdb.setLong(null, "DomainId", m_domain.getAddress());
				pdb.setString(null, "Ids", sb.toString());
				// Both events carry the same PropertyDB, so stop and start target the same domain
				// and id list.
				SEvent se = new SEvent(EventMap.CAT, EventMap.StopDiscovery, pdb);
				if (m_evSvr != null) {
					m_evSvr.postServerEvent(se);
				}
				
				se = new SEvent(EventMap.CAT, EventMap.StartDiscovery, pdb);
				if (m_evSvr != null) {
									m_evSvr.postServerEvent(se);
				}
	
				
				
				setSelectedRows(rows);
			} catch (Exception ex) {
				Log.printError("restart failed", ex);
			}
		}
	
		/**
		 * Writes one status code into the trigger config of all four automations, whatever rows
		 * are selected.
		 */
		public void saveChanges(int nStatusId) {
			saveChanges(m_arpPolicy, nStatusId);
			saveChanges(m_linklayerPolicy, nStatusId);
			saveChanges(m_pingSweepPolicy, nStatusId);
			saveChanges(m_topoPolicy, nStatusId);
		}
		
		/**
		 * Stores nStatusId as text under DISCOVERY_DB_KEY/STATUS_KEY in the first trigger's
		 * configuration and copies it onto the instance. There is no disable and enable cycle
		 * here, and any failure is logged.
		 */
		private void saveChanges(Automation auto, int nStatusId) {

			Log.println("Invoked saveChanges method, nStatusId: "+nStatusId);
			try {
				Dbid id = auto.getDbid();
				TriggerInstance instance = auto.getTriggerInstance(0);
				if (instance != null) {
					TriggerConfiguration tc = instance.getParentTriggerConfiguration();
					if (tc != null) {
						tc.setProperty(EventMap.DISCOVERY_DB_KEY, EventMap.STATUS_KEY,
									Integer.toString(nStatusId));
	
						instance.setPropertyDB(tc.getPropertyDB());
						tc.store();
						instance.store();
						Log.println("Stored information DB");
						Log.println("tc.getProperty(EventMap.DISCOVERY_DB_KEY, EventMap.STATUS_KEY):"+ tc.getProperty(EventMap.DISCOVERY_DB_KEY, EventMap.STATUS_KEY));
					}
				}
			} catch (Exception ex) {
				Log.printError("Error updating model "+ex.getMessage(),ex);	
			}
		}
	
		/**
		 * Stops the selected engines that are not already stopping. It records STATUS_STOPPING in
		 * their trigger configs and marks the rows stopping, then disables start and stop until a
		 * later selection recomputes them.
		 */
		protected void stopButtonActionPerformed(ActionEvent e) {
	
			Vector selected = new Vector();
			Integer[] rows = getSelectedRows();
			try {
				ListSelectionModel lsm = m_devTable.getSelectionModel();
				int sz = m_devTable.getRowCount();
				for (int i = 0; i < sz; i++) {
					if (lsm.isSelectedIndex(i)) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
						if (!row.getStatus().equals(STOPPING_STRING)) {
							selected.add(row);
						}
					}
				}
	
				// The all-engines path is used only when every row is selected and none is
				// stopping. For example, with four rows and one already stopping, 3 ≠ 4, so the
				// per-engine path runs.
				if (selected.size() == sz) {
					PropertyDB pdb = new PropertyDB("StopAllDiscovery");
					pdb.setLong(null, "DomainId", m_domain.getAddress());
	
					// StopAllDiscovery carries only the DomainId; the server is not given a list
					// of engines.
					SEvent se = new SEvent(EventMap.CAT, EventMap.StopAllDiscovery, pdb);
					if (m_evSvr != null) {
						Log.println("Posting Stop All Discovery Event");
						m_evSvr.postServerEvent(se);
	
	
					}
	
					int ids1[] = new int[selected.size()];
					for (int j = 0; j < ids1.length; j++) {
						StatusTableModel.StatusRow row1 = (StatusTableModel.StatusRow)selected.get(j);
						
						row1.setStatus(STOPPING_STRING);
						m_model.fireTableDataChanged();
						// saveChanges(int) writes all four automations, and it runs once per
						// selected row here, so each automation is written as many times as there
						// are rows.
						saveChanges(STATUS_STOPPING);
					}
				} else {
	
					int ids[] = new int[selected.size()];
					StringBuffer sb = new StringBuffer();
					
					for (int i = 0; i < ids.length; i++) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)selected.get(i);
						switch(row.getId()) {
						case StatusTableModel.NEIGHBOR_DISCOVERY:
							ids[i] = StatusInfo.LINK_LAYER_DISCOVERY_ENGINE;
							saveChanges(m_linklayerPolicy,STATUS_STOPPING);
							break;
						case StatusTableModel.ARP_DISCOVERY:
							ids[i] = StatusInfo.ARP_DISCOVERY_ENGINE;
							saveChanges(m_arpPolicy,STATUS_STOPPING);
							break;
						case StatusTableModel.PING_SWEEP_DISCOVERY:
							ids[i] = StatusInfo.PING_SWEEP_DISCOVERY_ENGINE;
							saveChanges(m_pingSweepPolicy,STATUS_STOPPING);
							break;
						case StatusTableModel.TOPOLOGY_DISCOVERY:
							ids[i] = StatusInfo.DEVICE_ATTRIBUTE_ENGINE;
							saveChanges(m_topoPolicy,STATUS_STOPPING);
							break;
						}
					
						row.setStatus(STOPPING_STRING);
						m_model.fireTableDataChanged();
						sb.append(ids[i]);
						sb.append(",");
	
					}
					
					// Ids is the comma-terminated engine list built above, sent with the agent
					// address as DomainId.
					PropertyDB pdb = new PropertyDB("StopDiscovery");
					pdb.setLong(null, "DomainId", m_domain.getAddress());
					pdb.setString(null, "Ids", sb.toString());
	
					SEvent se = new SEvent(EventMap.CAT, EventMap.StopDiscovery, pdb);
					if (m_evSvr != null) {
						m_evSvr.postServerEvent(se);
					}
				}
			} catch (Exception ex) {
				Log.printError("stop failed", ex);
			}
			setSelectedRows(rows);
			startButton.setEnabled(false);	
			stopButton.setEnabled(false);				
	
		}
	
		/**
		 * Mirrors stopButtonActionPerformed. It marks the rows starting, writes -1 as the trigger
		 * status code, and posts StartAllDiscovery or StartDiscovery.
		 */
		protected void startButtonActionPerformed(ActionEvent e) {
			
			startButton.setEnabled(false);	
			stopButton.setEnabled(false);
			restartButton.setEnabled(false);
			
			Vector selected = new Vector();
			Integer[] rows = getSelectedRows();
			
			try {
				ListSelectionModel lsm = m_devTable.getSelectionModel();
				int sz = m_devTable.getRowCount();
				for (int i = 0; i < sz; i++) {
					if (lsm.isSelectedIndex(i)) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
						if (!row.getStatus().equals(STOPPING_STRING)) {
							selected.add(row);
						}
					}
				}
				if (selected.size() == sz) {
					
					PropertyDB pdb = new PropertyDB("StartAllDiscovery");
					pdb.setLong(null, "DomainId", m_domain.getAddress());
					// A missing seed address is sent as an empty string; surrounding spaces are
					// trimmed first.
					String seed = m_configData.getString(null, "SeedIpAddress", "").trim();
					pdb.setString(null, "SeedIpAddress", seed );
					SEvent se = new SEvent(EventMap.CAT, EventMap.StartAllDiscovery, pdb);
					if (m_evSvr != null) {
						Log.println("Posting Start All Discovery Event for agentId: "+pdb);
						m_evSvr.postServerEvent(se);
	
	
					}
	
					int ids1[] = new int[selected.size()];
					for (int i = 0; i < ids1.length; i++) {
						StatusTableModel.StatusRow row1 = (StatusTableModel.StatusRow)selected.get(i);
						// Starting rows ignore stopped reports in UpdateStatus until a running or
						// idle report replaces the text.
						row1.setStatus(STARTING_STRING);
						m_model.fireTableDataChanged();
						saveChanges(-1);
						
					}
	
				} else {
	
					int ids[] = new int[selected.size()];
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < ids.length; i++) {
						StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)selected.get(i);
						switch(row.getId()) {
						case StatusTableModel.NEIGHBOR_DISCOVERY:
							ids[i] = StatusInfo.LINK_LAYER_DISCOVERY_ENGINE;
							saveChanges(m_linklayerPolicy,-1);
							
							break;
						case StatusTableModel.ARP_DISCOVERY:
							ids[i] = StatusInfo.ARP_DISCOVERY_ENGINE;
							saveChanges(m_arpPolicy,-1);
							
							break;
						case StatusTableModel.PING_SWEEP_DISCOVERY:
							ids[i] = StatusInfo.PING_SWEEP_DISCOVERY_ENGINE;
							saveChanges(m_pingSweepPolicy,-1);
							
							break;
						case StatusTableModel.TOPOLOGY_DISCOVERY:
							ids[i] = StatusInfo.DEVICE_ATTRIBUTE_ENGINE;
							saveChanges(m_topoPolicy,-1);
							break;
						}
						sb.append(ids[i]);
						sb.append(",");
						row.setStatus(STARTING_STRING);
						m_model.fireTableDataChanged();
					}
					
					PropertyDB pdb = new PropertyDB("StartDiscovery");
					pdb.setLong(null, "DomainId", m_domain.getAddress());
					pdb.setString(null, "Ids", sb.toString());
					SEvent se = new SEvent(EventMap.CAT, EventMap.StartDiscovery, pdb);
					
					if (m_evSvr != null) {
						m_evSvr.postServerEvent(se);
					}
	
					
				}
			} catch (Exception ex) {
				Log.printError("start failed", ex);
			}
	
			// Restores the selection that fireTableDataChanged cleared, and leaves start and stop
			// disabled until the next status-driven selection update.
			setSelectedRows(rows);	
			startButton.setEnabled(false);
			stopButton.setEnabled(false);	
			
		}
	
	
		/**
		 * Sets start, stop and restart for one status code. Without the permission it returns and
		 * leaves every button as it was; if the agent is not ready it goes through
		 * updatePermissions. A false "Run" setting still lets the method disable buttons, but it
		 * enables none.
		 */
		private void updateButtonStates(int status) {
			boolean enable = UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
	    	if (!enable) {Log.println("Enable??? "+enable); return;}
	    	if (m_domain.getCfgState() != 1 || m_domain.getConnectionStatus() != 1) {updatePermissions(); return;}
	   		if (!m_configData.getBoolean(null, "Run", false)) {enable = false;}
	    
	    	boolean nnmMode = DiscoClientComponent.isNNMStatusPanelVisible();
	    	
	    	// Same row-0 rule as the selection listener: only a single selection of row 0 lifts
	    	// the restriction, otherwise status and schedule are switched off.
	    	if (nnmMode) {
	    		//determine if more than one item is selected, or selected is root
	    		StatusTableModel.StatusRow row = m_model.getRow(0);
	    		ListSelectionModel lsm = m_devTable.getSelectionModel();
	    		int sz = m_devTable.getRowCount();
	    		boolean found = false;
	    		int count = 0;
	    		for (int i = 0; i < sz; i++) {
	    		    if (lsm.isSelectedIndex(i)) {
	    		    	StatusTableModel.StatusRow r = (StatusTableModel.StatusRow)m_model.getRowAt(i);
	    		    	if(r.getId() == row.getId()) {
	    		    		found = true;
	    		    	}
	    		    	count++;
	    		    }
	    		}
	    		if (count == 1) {
	    			if (found) {
	    				nnmMode = false;
	    			}
	    		}
	    		
				if (nnmMode) {
					scheduleButton.setEnabled(false);
					statusButton.setEnabled(false);
				}	
	    	}
	    	
	    	// Running allows stop and restart, stopped allows only start, and stopping and
	    	// starting allow none of the three. Any other code also switches off status and
	    	// schedule.
	    	if (status == STATUS_RUNNING) {
				startButton.setEnabled(false);
				stopButton.setEnabled(enable & !nnmMode);
				restartButton.setEnabled(enable & !nnmMode);
			} else if (status == STATUS_STOPPED) {
				startButton.setEnabled(enable & !nnmMode);
				stopButton.setEnabled(false);
				restartButton.setEnabled(false);
			} else if (status == STATUS_STOPPING) {
				startButton.setEnabled(false);
				stopButton.setEnabled(false);	
				restartButton.setEnabled(false);
			} else if (status == STATUS_STARTING) {
				startButton.setEnabled(false);
				stopButton.setEnabled(false);	
				restartButton.setEnabled(false);
			} else {
				startButton.setEnabled(false);
				stopButton.setEnabled(false);
				restartButton.setEnabled(false);
				scheduleButton.setEnabled(false);
				statusButton.setEnabled(false);
			}
		}
	
		/**
		 * Returns the selected view indices in ascending order, or an empty array when nothing is
		 * selected, so they can be restored after a model change.
		 */
		private Integer[] getSelectedRows() {
			
			Integer[] rows = null;
			ListSelectionModel lsm = m_devTable.getSelectionModel();
			Vector selected = new Vector();
			int sz = m_devTable.getRowCount();
			for (int i = 0; i < sz; i++) {
				if (lsm.isSelectedIndex(i)) {
					StatusTableModel.StatusRow row = (StatusTableModel.StatusRow)m_model.getRowAt(i);
					selected.add(Integer.valueOf(i));
				}
			}
			rows = new Integer[selected.size()];
			selected.toArray(rows);
			
			return rows;
		}
	
		/**
		 * Adds to the current selection rather than replacing it, so it is meant to run right
		 * after a model change has cleared the selection. Each index must be below the row count,
		 * or JTable throws.
		 */
		private void setSelectedRows(Integer[] rows) {
			for (int i = 0; i < rows.length; i++) {
				m_devTable.addRowSelectionInterval((int)rows[i], (int)rows[i]);
			}
		}
		
	    private String getScheduleSpecString(Policy policy) {
	    
	    	String specString = policy.getScheduleSpecStr();
	    	specString = specString.replaceAll(",","").trim();
	    	try{
	    		SchedulerSpec spec = new SchedulerSpec(specString);
	    	}catch(SchedulerSpecException e){
	    		specString = "";
	    	} catch (Exception ex){
	    		specString = "";
	    	}
	    	return specString;
	    }
	    
	    
	    /**
	     * Produces a log label. It is "Not Scheduled" when the spec does not parse or has no next
	     * occurrence (-1); otherwise it is "Next run: " followed by the local date and time from
	     * Calendar.
	     */
	    private String getNextScheduleDate(String specString) {
			String recurranceDate = "Not Scheduled";
			try {
				SchedulerSpec spec = new SchedulerSpec(specString);
				long date = spec.getNextReoccurenceDate();
				if (date != -1) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(date);
					recurranceDate = "Next run: " + cal.getTime().toString();
				}
			} catch (SchedulerSpecException sse) {
				Log.printError("error parsing spec", sse);
			} catch (Exception ex) {
				Log.println("Parse spec str fails");
			}
			return recurranceDate;
		}
	    
	    /**
	     * Builds the dialog's editor from a spec string. A null spec becomes a "never" spec,
	     * commas are removed and the text is trimmed, and a spec that fails to parse becomes
	     * empty. An empty spec is replaced by a daily spec starting now. The method returns null
	     * if building the panel fails.
	     */
	    private SchedulerPanel getSchedulePanel(String specString) {
			/*
			 * default scheduler
			 */
			long now = System.currentTimeMillis();
			SchedulerPanel schedulePanel = null;
			if (specString == null) {
				try{
					SchedulerSpec schedSpec = SchedulerSpec.createNeverSchedulerSpec();
					specString = schedSpec.getSpecString();
				}catch(Exception ex){
					specString = "";
				}
			}
			try {
				specString = specString.replaceAll(",","").trim();
				try{
					SchedulerSpec spec = new SchedulerSpec(specString);
				}catch(SchedulerSpecException e){
					specString = "";
				} catch (Exception ex){
					specString = "";
				}
				
				// This is also the path for a "never" spec that fails to parse after its commas
				// are removed, so such a row opens with the daily default.
				if (specString != null && specString.length() == 0) {
					SchedulerSpec ss;
					
					ss = SchedulerSpec.createDailySchedulerSpec(now, false, -1L, -1, 1, false);
					
					specString = ss.getSpecString();
				}
				schedulePanel = new SchedulerPanel(specString, 0, -268435456);
				// Registers the outer class, whose panelChanged ignores the callback; the chosen
				// schedule is read from the dialog after it closes.
				schedulePanel.addPanelChangeListener(DiscoStatusConfigUI.this);
			} catch (SchedulerSpecException ex) {
				Log.printError("get sched panel fails ", ex);
			} catch (Exception ex) {
				Log.printError("get sched panel fails ", ex);
			}			
			
			return schedulePanel;
		}
	    
	    private SchedulerPanel getSchedulePanel(Policy policy) {
			/*
			 * default scheduler
			 */
			long now = System.currentTimeMillis();
			SchedulerPanel schedulePanel = null;
			try {
				String specString = policy.getScheduleSpecStr();
				specString = specString.replaceAll(",","").trim();
				try{
					SchedulerSpec spec = new SchedulerSpec(specString);
				}catch(SchedulerSpecException e){
					specString = "";
				} catch (Exception ex){
					specString = "";
				}
				
				if (specString != null && specString.length() == 0) {
					SchedulerSpec ss;
					
					ss = SchedulerSpec.createDailySchedulerSpec(now, false, -1L, -1, 1, false);
					
					specString = ss.getSpecString();
				}
				schedulePanel = new SchedulerPanel(specString, 0, -268435456);
				schedulePanel.addPanelChangeListener(DiscoStatusConfigUI.this);
			} catch (SchedulerSpecException ex) {
				Log.printError("get schedule Panel fails", ex);
			} catch (Exception ex) {
				Log.printError("get schedule Panel fails", ex);
			}
			
			return schedulePanel;
		}

	}

	/**
	 * Receives status events for this agent's screen and hands each payload to the Swing event
	 * thread, because the event server may call it from another thread.
	 */
	private class DiscoListener extends LocalEventListener {

		/**
		 * Constructor for the DiscoListener object
		 */
		public DiscoListener() {
			super(EventMap.DOMAIN_STATUS_INFO);
		}

		public void processEvent(SEvent evt) {
			// Only DOMAIN_STATUS_INFO events are handled; any other id on the category is dropped.
			if (evt.getID() == EventMap.DOMAIN_STATUS_INFO) {
				PropertyDB pdb = (PropertyDB)evt.getPayload();
				Log.println("DiscoStatusCfgUI Received event. and updating the status :.. ");
				SwingUtilities.invokeLater(new UpdateStatus(pdb));
			}
		}
	}

	/**
	 * Applies one status payload to the table. Each subkey holds one engine's StatusInfo, and each
	 * engine id maps to a fixed model row: 0 device attribute, 1 ARP, 2 link layer, 3 ping sweep.
	 */
	private class UpdateStatus implements Runnable {
		private PropertyDB m_status;
		
		public UpdateStatus(PropertyDB pdb) {
			m_status = pdb;
		}
		
		public void run() {
			Vector list = m_status.getSubkeys(null);
			Iterator iter = list.iterator();
			boolean stopping = false;
			boolean starting = false;

			// Captured before any model change so the selection can be restored after
			// fireTableDataChanged clears it.
			Integer[] rows = m_panel.getSelectedRows();
			while (iter.hasNext()) {
				String dbName = (String)iter.next();
				PropertyDB db = m_status.getSubkeyDB(dbName);
				StatusInfo info = new StatusInfo(db);
				stopping = false;
				starting = false;
				
				// A subkey for another agent ends the whole loop, not just that entry; the model
				// is still refreshed and the selection restored afterwards.
				if(info.getDomainId() != m_domain.getAddress()){
						Log.println("This statusInfo for not for agentId "+m_domain.getAddress()+", it is for agetnId : "+info.getDomainId());
						break;
					}
				
				// A stopping row keeps its text until a stopped report, and a starting row ignores
				// stopped reports. For example, after a click on stop a running report leaves
				// "stopping", and the next stopped report sets "stopped". The description is
				// always updated.
				if (info.getId() == StatusInfo.DEVICE_ATTRIBUTE_ENGINE) {
					String status = m_model.getStatus(0);
					if(status.equals(STOPPING_STRING)) {
						stopping = true;
					}
					if(status.equals(STARTING_STRING)) {
						starting = true;
					}
					
					if (info.getStatus() == StatusInfo.STATUS_RUNNING && !stopping) {
						m_model.setStatus(0, RUNNING_STRING);
					} else if (info.getStatus() == StatusInfo.STATUS_IDLE && !stopping) {
						m_model.setStatus(0, IDLE_STRING);		
					} else if ((info.getStatus() == StatusInfo.STATUS_STOPPED && !starting)) {
						m_model.setStatus(0, STOPPED_STRING);
					}
					m_model.setDescription(0, info.getDescription());
				} else if (info.getId() == StatusInfo.ARP_DISCOVERY_ENGINE) {
					String status = m_model.getStatus(1);
					if(status.equals(STOPPING_STRING)) {
						stopping = true;
					}
					if(status.equals(STARTING_STRING)) {
						starting = true;
					}
					if (info.getStatus() == StatusInfo.STATUS_RUNNING && !stopping) {
						m_model.setStatus(1, RUNNING_STRING);
					} else if (info.getStatus() == StatusInfo.STATUS_IDLE && !stopping) {
						m_model.setStatus(1, IDLE_STRING);		
					} else if ((info.getStatus() == StatusInfo.STATUS_STOPPED && !starting)) {
						m_model.setStatus(1, STOPPED_STRING);
					}
					m_model.setDescription(1, info.getDescription());
				} else if (info.getId() == StatusInfo.LINK_LAYER_DISCOVERY_ENGINE) {
					String status = m_model.getStatus(2);
					if(status.equals(STOPPING_STRING)) {
						stopping = true;
					}
					if(status.equals(STARTING_STRING)) {
						starting = true;
					}
					if (info.getStatus() == StatusInfo.STATUS_RUNNING && !stopping) {
						m_model.setStatus(2, RUNNING_STRING);
					} else if (info.getStatus() == StatusInfo.STATUS_IDLE && !stopping) {
						m_model.setStatus(2, IDLE_STRING);		
					} else if ((info.getStatus() == StatusInfo.STATUS_STOPPED) && !starting) {
						m_model.setStatus(2, STOPPED_STRING);
					}
					m_model.setDescription(2, info.getDescription());
				} else if (info.getId() == StatusInfo.PING_SWEEP_DISCOVERY_ENGINE) {
					String status = m_model.getStatus(3);
					if(status.equals(STOPPING_STRING)) {
						stopping = true;
					}
					if(status.equals(STARTING_STRING)) {
						starting = true;
					}
					if (info.getStatus() == StatusInfo.STATUS_RUNNING && !stopping) {
						m_model.setStatus(3, RUNNING_STRING);
					} else if (info.getStatus() == StatusInfo.STATUS_IDLE && !stopping) {
						m_model.setStatus(3, IDLE_STRING);		
					} else if ((info.getStatus() == StatusInfo.STATUS_STOPPED) && !starting) {
						m_model.setStatus(3, STOPPED_STRING);
					}
					m_model.setDescription(3, info.getDescription());
				}
			}
			// One table event for the whole payload, followed by restoring the captured selection.
			m_model.fireTableDataChanged();
			m_panel.setSelectedRows(rows);
		}
	}

	private class TcRenderer implements TableCellRenderer {

		private JLabel label;
		private Color bgColor;
		private ImageIcon runningIcon;
		private ImageIcon stoppedIcon;

		public TcRenderer() {
			label = new JLabel();
			label.setOpaque(true);
			Resource res = DiscoClientComponent.res;
			runningIcon = res.getImage("running.gif");
			stoppedIcon = res.getImage("stopped.gif");

			label.setBackground(Color.WHITE);
			bgColor = label.getBackground();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			switch(column) {
			case 1:
				if (value.toString().equals(RUNNING_STRING)) {
					label.setIcon(runningIcon);
				} else if (value.toString().equals(STOPPED_STRING)) {
					label.setIcon(stoppedIcon);
				}
				break;
			default:
				label.setIcon(null);
			}

			label.setText(value.toString());
			if (isSelected) {
				label.setBackground(table.getSelectionBackground());
				label.setForeground(table.getSelectionForeground());
			} else {
				label.setBackground(bgColor);
				label.setForeground(Color.BLACK);
			}

			return label;
		}
	}

    /**
     * Schedule panel edits are not tracked here; scheduleButtonActionPerformed reads the finished
     * spec from the dialog after showCentered returns.
     */
    public void panelChanged(int panelSection, int field) {
    }

}
