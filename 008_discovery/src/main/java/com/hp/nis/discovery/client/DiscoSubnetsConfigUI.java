/*
 * Builds a Swing panel that splits one agent's subnets into an unmanaged table and a managed table
 * and lets the user move, add, edit and remove subnets between them. The inner ManagedSubnetPanel
 * loads the subnets once in its constructor, then the button actions only change the two in-memory
 * table models, queue removed unmanaged subnets in m_deletedNets, add the panel to the shared
 * restart list and fire a data-changed event on the tab pane. Nothing reaches the discovery server
 * until commitChanges or recordStateChanged runs, which starts a background thread that compares
 * each row's stored managed flag with the table it sits in and sends only the differences. That
 * thread then asks once about removing the devices of queued subnets and deletes or restores each
 * one.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableList;
import com.hp.clay.StorableMap;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.cfgui.ConfigUI;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Agent;
import com.hp.nis.model.DeviceSubnet;
import com.hp.nis.model.InfrastructureDevice;
import com.hp.nis.model.Subnet;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * configuration UI panel Disco
 */
public class DiscoSubnetsConfigUI extends JPanel {

	/**
	 * Help ID handed out by getHelpContext.
	 */
	public static final String DISCOVERY_HELP_ID = "disco_add_subnet";
	private boolean m_firstTime = true;
	/**
	 * The single inner panel, created once by getBaseViewPanelTabs; it is also the object placed
	 * in the shared restart list when the user edits subnets.
	 */
	ManagedSubnetPanel m_subnetPanel;
	protected ComponentInfo m_compInfo;
	protected ComponentMgr m_compMgr;
	/**
	 * Static, so it is shared by every instance of this panel, and shutdown on any instance clears
	 * it for all of them.
	 */
	protected static PropertyDB m_propDb;
	protected LocalPropertiesIF m_cpr;
	/**
	 * Shared restart list from DiscoClientComponent; each edit adds m_subnetPanel to it only if
	 * contains reports it absent, so it holds at most one matching entry.
	 */
	private Vector m_restartList;
	/**
	 * Agent whose region selects the subnets to load and whose address is passed with every server
	 * call made on its subnets.
	 */
	private Agent m_domain;
	private LocalEventServer m_svr;
	public PropertyDB m_configData;
	public DiscoveryTabForAgentMgr m_discoTabPane;

	/**
	 * Bundle used only for the integrator button icon; all other text comes from
	 * DiscoClientComponent.res.
	 */
	private static final Resource m_res = new Resource(
			"com.hp.nis.discovery.client.resource.discoclient");

	/**
	 * Constructor
	 */
	public DiscoSubnetsConfigUI(DiscoveryTabForAgentMgr discoTabPane,
			Agent agent, PropertyDB config, ComponentMgr mgr) {
		// These fields must be set before getBaseViewPanelTabs runs, because the
		// ManagedSubnetPanel constructor reads m_domain to load the subnets.
		m_discoTabPane = discoTabPane;
		m_domain = agent;
		m_compMgr = mgr;
		m_configData = config;
		m_restartList = DiscoClientComponent.getRestartList();
		m_svr = (LocalEventServer) m_compMgr.getInterface("CLIENT_EVENT_SERVER");
		// Building the UI is the last step, so the panel is only created once the agent and
		// managers are in place.
		getBaseViewPanelTabs();
	}

	/**
	 * Returns at once: the commit work runs on a separate thread started by recordStateChanged.
	 */
	public void commitChanges() {
		m_subnetPanel.recordStateChanged();
	}
	/**
	 * Ask user whether discovery service should be restarted now.
	 */
	protected void restartDisco() {
		// Dialog is parented to the discovery client window; only a YES answer posts the restart,
		// while NO or closing the dialog does nothing.
		int retVal = JOptionPane.showConfirmDialog(DiscoClientComponent
				.getParentWindow(), DiscoClientComponent.res
				.getString("disco_changes_message"),
				DiscoClientComponent.res.getString("disco_changes_title"),
				JOptionPane.YES_NO_OPTION);

		if (retVal == JOptionPane.YES_OPTION) {
			// Cause discovery restart
			LocalEventServer svr = (LocalEventServer) m_compMgr
					.getInterface("CLIENT_EVENT_SERVER");
			// The restart request is an event in category EventMap.CAT with an empty string
			// payload, posted through a freshly looked-up client event server.
			svr.postServerEvent(new SEvent(EventMap.CAT,
					EventMap.RestartDiscovery, ""));
		}

	}

	/**
	 * @return the parent node name
	 */
	public String getParentName() {
		return DiscoClientComponent.res.getString("settingParent_name");
	}

	/** Returns the window help ID */
	public String getHelpContext() {
		return DISCOVERY_HELP_ID;
	}

	/**
	 * Releases the shared property database.
	 */
	public void shutdown() {
		// Because the field is static, this clears the database reference for every instance, not
		// just this one.
		m_propDb = null;
	}

	/**
	 * @return name for tab
	 */
	public String getName() {
		return DiscoClientComponent.res.getString("subnetsTitle");
	}

	public String getTitle() {
		// Joined with no separator: parent name "A" and tab name "B" give "AB".
		return getParentName() + getName();
	}

	public void recordStateChanged() {
		m_subnetPanel.recordStateChanged();
	}

	/**
	 * Creates the subnet panel once and places it in the center of this panel.
	 */
	protected void getBaseViewPanelTabs() {
		// The null check keeps repeated calls from adding a second panel.
		if (m_subnetPanel == null) {
			m_subnetPanel = new ManagedSubnetPanel();
			setLayout(new BorderLayout());
			add(m_subnetPanel, BorderLayout.CENTER);
		}

	}

	/**
	 * Inner panel holding both tables and all actions; it reads the outer fields m_domain,
	 * m_compMgr, m_restartList, m_subnetPanel and m_discoTabPane directly.
	 */
	private class ManagedSubnetPanel extends JPanel {
		/**
		 * Subnets removed from the unmanaged table, waiting for recordStateChanged to delete them
		 * or put them back; cleared after each commit pass.
		 */
		private LinkedList m_deletedNets;

		private AddSubnetAction m_addAction;
		private ModifySubnetAction m_modAction;
		private RemoveSubnetAction m_removeAction;
		private ModifyRemoteSubnetAction m_modifyRemote;
		private AddRemoteSubnetAction m_addRemote;
		private RemoveRemoteSubnetAction m_removeRemote;
		private JPanel discoManageSubnetPanel;
		private JPanel integratorButtonPanel;
		private JButton integratorButton;

		/**
		 * Must run after the constructor has created m_subnetTable and m_managedTable, since the
		 * scroll panes below wrap those tables. The outer layout is one column with row 1 for the
		 * integrator buttons and row 3 for the subnet tables, separated by a line gap.
		 */
		private void initComponents() {
			discoManageSubnetPanel = new JPanel();
			integratorButtonPanel = new JPanel();
			integratorButton = new JButton();
			CellConstraints cc = new CellConstraints();

			// ======== this ========
			setLayout(new FormLayout(ColumnSpec.decodeSpecs("default"),
					new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC }));

			// ======== integratorButtonPanel ========
			integratorButtonPanel.setLayout(new FormLayout(new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC }, RowSpec
					.decodeSpecs("default")));

			// ---- integratorButton ----
			integratorButton.setText("Import Subnets From Integrator...");
			integratorButton.setIcon(m_res
					.getImage("pcmintegration_integrator_subnet_mgmt_icon"));
			integratorButton.addActionListener(new IntegratorButtonActionListener());
			// Column 3 of the five-column strip, so the button sits between the two gap columns.
			integratorButtonPanel.add(integratorButton, cc.xy(3, 1));


			// Enabled only when the compliance state is true and the user holds the integration
			// permission; the listener still checks compliance again on each click.
			integratorButton.setEnabled(DiscoClientComponent.getComplianceState()
					&& UserLookupClass.checkPermission(UserLookupClass.getPermission("PCM.PCM_Integration.PCM_Integration")));

			// When the seed-device UI is disabled, row 1 stays empty and only the subnet tables
			// are shown.
			if (!DiscoClientComponent.disableSeedDeviceUI()) {
				add(integratorButtonPanel, cc.xy(1, 1));
			}

			// The buttons are built from these actions, so enabling or disabling an action also
			// enables or disables its button.
			m_addAction = new AddSubnetAction(DiscoClientComponent.res
					.getString("addB_text"));
			m_removeAction = new RemoveSubnetAction(DiscoClientComponent.res
					.getString("removeB_text"));
			m_modAction = new ModifySubnetAction(DiscoClientComponent.res
					.getString("modifyBtnName"));
			m_addRemote = new AddRemoteSubnetAction(DiscoClientComponent.res
					.getString("addB"));
			m_removeRemote = new RemoveRemoteSubnetAction(
					DiscoClientComponent.res.getString("removeBtnName"));
			m_modifyRemote = new ModifyRemoteSubnetAction(
					DiscoClientComponent.res.getString("modifyBtnName"));


			DefaultComponentFactory compFactory = DefaultComponentFactory
					.getInstance();
			m_unmanagedTitle = compFactory
					.createTitle("<html><b>Unmanaged subnets</b></html>");
			m_managedTitle = compFactory
					.createTitle("<html><b>Managed subnets</b></html>");


			scrollPane1 = new JScrollPane();

			// ---- m_addButton ----
			m_addButton = new JButton(m_addAction);

			manageButtonPanel = new JPanel();
			// ---- m_removeButton ----
			m_removeButton = new JButton(m_removeAction);

			scrollPane2 = new JScrollPane();

			unmanagedButtonPanel = new JPanel();
			// ---- m_addunButton ----
			m_addunButton = new JButton(m_addRemote);

			// ---- m_editunButton ----
			m_editunButton = new JButton(m_modifyRemote);

			// ---- m_removeunButton ----
			m_removeunButton = new JButton(m_removeRemote);

			// ---- m_editButton ----
			m_editButton = new JButton(m_modAction);

			// ======== this ========
			setBorder(Borders.DLU7_BORDER);

			// ======== discoManageSubnetPanel ========
			{
				// Five columns: unmanaged table in column 1, transfer buttons in column 3, managed
				// table in column 5. The column group {1, 5} forces both table columns to the same
				// width. Rows 1, 3 and 5 hold the titles, the tables and the edit buttons.
				discoManageSubnetPanel
						.setLayout(new FormLayout(new ColumnSpec[] {
								FormFactory.DEFAULT_COLSPEC,
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								FormFactory.DEFAULT_COLSPEC,
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								FormFactory.DEFAULT_COLSPEC }, new RowSpec[] {
								FormFactory.DEFAULT_ROWSPEC,
								FormFactory.LINE_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC,
								FormFactory.LINE_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC }));
				((FormLayout) discoManageSubnetPanel.getLayout())
						.setColumnGroups(new int[][] { { 1, 5 } });

				// ---- m_unmanagedTitle ----
				m_unmanagedTitle.setHorizontalAlignment(SwingConstants.CENTER);
				discoManageSubnetPanel.add(m_unmanagedTitle, cc.xy(1, 1));

				// ---- m_managedTitle ----
				m_managedTitle.setHorizontalAlignment(SwingConstants.CENTER);
				discoManageSubnetPanel.add(m_managedTitle, cc.xy(5, 1));

				// ======== scrollPane1 ========
				{
					scrollPane1.setViewportView(m_subnetTable);
				}
				discoManageSubnetPanel.add(scrollPane1, cc.xy(1, 3));

				// ======== manageButtonPanel ========
				{
					manageButtonPanel.setBorder(Borders.DLU4_BORDER);
					manageButtonPanel
							.setLayout(new FormLayout(ColumnSpec
									.decodeSpecs("default"),
									new RowSpec[] {
											FormFactory.DEFAULT_ROWSPEC,
											FormFactory.LINE_GAP_ROWSPEC,
											FormFactory.DEFAULT_ROWSPEC }));

					// ---- m_addButton ----
					m_addButton.setText(DiscoClientComponent.res
							.getString("addB_text"));
					// Add moves selected unmanaged rows into the managed table; Remove, below it,
					// moves selected managed rows back.
					manageButtonPanel.add(m_addButton, cc.xy(1, 1));

					// ---- m_removeButton ----
					m_removeButton.setText(DiscoClientComponent.res
							.getString("removeB_text"));
					manageButtonPanel.add(m_removeButton, cc.xy(1, 3));
				}
				discoManageSubnetPanel.add(manageButtonPanel, cc.xy(3, 3));

				// ======== scrollPane2 ========
				{
					scrollPane2.setViewportView(m_managedTable);
				}
				discoManageSubnetPanel.add(scrollPane2, cc.xy(5, 3));

				// ======== unmanagedButtonPanel ========
				{
					// The group {1, 3, 5} gives the add, edit and remove buttons equal widths.
					unmanagedButtonPanel.setBorder(Borders.DLU2_BORDER);
					unmanagedButtonPanel.setLayout(new FormLayout(
							new ColumnSpec[] {
									FormFactory.DEFAULT_COLSPEC,
									FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
									FormFactory.DEFAULT_COLSPEC,
									FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
									FormFactory.DEFAULT_COLSPEC },
							RowSpec.decodeSpecs("default")));
					((FormLayout) unmanagedButtonPanel.getLayout())
							.setColumnGroups(new int[][] { { 1, 3, 5 } });

					// ---- m_addunButton ----
					m_addunButton.setText(DiscoClientComponent.res
							.getString("addB"));
					unmanagedButtonPanel.add(m_addunButton, cc.xy(1, 1));

					// ---- m_editunButton ----
					m_editunButton.setText(DiscoClientComponent.res
							.getString("modifyBtnName"));
					unmanagedButtonPanel.add(m_editunButton, cc.xy(3, 1));

					// ---- m_removeunButton ----
					m_removeunButton.setText(DiscoClientComponent.res
							.getString("removeBtnName"));
					unmanagedButtonPanel.add(m_removeunButton, cc.xy(5, 1));
				}
				// Centered under the unmanaged table in column 1.
				discoManageSubnetPanel.add(unmanagedButtonPanel, cc.xywh(1, 5,
						1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

				// ---- m_editButton ----
				m_editButton.setText(DiscoClientComponent.res
						.getString("modifyBtnName"));
				// The edit button for the managed table, centered under it in column 5.
				discoManageSubnetPanel.add(m_editButton, cc.xywh(5, 5, 1, 1,
						CellConstraints.CENTER, CellConstraints.DEFAULT));
			}
			add(discoManageSubnetPanel, cc.xy(1, 3));
		}

		/**
		 * Opens the integrator import dialog, passing it both table models so the dialog can
		 * change the rows directly.
		 */
		public class IntegratorButtonActionListener implements ActionListener{
			public void actionPerformed(ActionEvent e){
				Log.println("IntegratorButtonActionListener :: actionPerformed");
				// If compliance fails, the click only logs and returns without any dialog.
				if (!DiscoClientComponent.checkCompliance()) {
					Log.println("PCM+ is out of compliance");
					return;
				}
				// Looked up lazily on first click and kept in the outer field for later clicks.
				if (m_cpr == null)
					m_cpr = (LocalPropertiesIF) m_compMgr.getInterface("PropertiesClientComponent");
				
				// Reads the integration flag with default false, so a missing setting leads to the
				// information message instead of the dialog.
				if (m_cpr.getBoolean("Global.PcmIntegrations.NNMi",
				"EnableIntegration", false)) {
					JDialog subnetMgr = new PCMNNMiAgentMgrSubnetMgmt(
							m_domain, DiscoClientComponent.getBaseUI().getAppWin(), (SubnetTableModel)m_subnetTable.getModel(), (SubnetTableModel)m_managedTable.getModel() );
					// Fixed size of 600 by 500, then centered on the application window using that
					// size.
					subnetMgr.setSize(600, 500);
					subnetMgr.setLocation(
							GuiUtils.windowCenter(AgentMgrClientComponent.getBaseUI().getAppWin(),
									subnetMgr.getWidth(), subnetMgr.getHeight())
					);
					subnetMgr.setVisible(true);
					subnetMgr.setModal(true);
				}
				else{
					// A null parent lets JOptionPane pick its default frame for the message.
					JOptionPane.showMessageDialog(null, "You must enable integration to import subnets from integrator!", "Information", JOptionPane.INFORMATION_MESSAGE);					
				}
			}
		}



		/**
		 * Declared here but assigned in initComponents; the two SortableTable fields below are
		 * assigned in the constructor before initComponents runs.
		 */
		private JLabel m_unmanagedTitle;
		private JLabel m_managedTitle;
		private JScrollPane scrollPane1;
		private SortableTable m_subnetTable;
		private JPanel manageButtonPanel;
		private JButton m_addButton;
		private JButton m_removeButton;
		private JScrollPane scrollPane2;
		private SortableTable m_managedTable;
		private JPanel unmanagedButtonPanel;
		private JButton m_addunButton;
		private JButton m_editunButton;
		private JButton m_removeunButton;
		private JButton m_editButton;

		/**
		 * Loads the agent's subnets, splits them by managed flag into two table models, wires
		 * selection listeners, then builds the layout and sets the initial button states.
		 */
		public ManagedSubnetPanel() {
			LinkedList mngSubnets = new LinkedList();
			m_deletedNets = new LinkedList();
			LinkedList umgSubnets = new LinkedList();

			// Loads every subnet in the domain agent's region; the loop below narrows them to this
			// agent.
			StorableList subnets = Subnet
					.getSubnetsByRegion(m_domain
							.getRegion());

			Iterator si = subnets.iterator();
			while (si.hasNext()) {

				Subnet s = (Subnet) si.next();
				// Subnets that are null or have no agent are skipped, so they never appear in
				// either table.
				if (s == null || s.getAgent() == null)
					continue;
				// Addresses are compared with !=; any subnet whose agent address fails this test
				// against the domain agent is skipped.
				if (s.getAgent().getAddress() != m_domain
						.getAddress())
					continue;

				// Example: three subnets of this agent, two marked managed, give two rows in the
				// managed table and one in the unmanaged table.
				if (s.getManaged()) {
					mngSubnets.add(s);
				} else {
					umgSubnets.add(s);
				}

			}

			SubnetTableModel umsTblModel = new SubnetTableModel(umgSubnets);
			SubnetTableModel mngTblModel = new SubnetTableModel(mngSubnets);

			// The tables must exist before initComponents places them in scroll panes.
			m_subnetTable = new SortableTable(umsTblModel);
			m_managedTable = new SortableTable(mngTblModel);

			m_subnetTable.setIntercellSpacing(new Dimension(0, 0));
			m_managedTable.setIntercellSpacing(new Dimension(0, 0));
			// Multiple-interval selection lets the add and remove actions move several rows in one
			// click.
			m_subnetTable
					.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			m_managedTable
					.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Each table has its own listener, which enables or disables the actions that act on
			// that table.
			m_subnetTable.getSelectionModel().addListSelectionListener(
					new SubnetListSelectionListener());
			m_managedTable.getSelectionModel().addListSelectionListener(
					new ManagedSubnetListSelectionListener());

			// updatePermissions needs the buttons that initComponents creates, so this order is
			// required.
			initComponents();

			updatePermissions();

			// Runs after updatePermissions, so these four actions start disabled until a selection
			// enables them; m_addRemote keeps its permission-based state, and m_removeRemote stays
			// disabled from its own constructor.
			m_modAction.setEnabled(false);
			m_addAction.setEnabled(false);
			m_removeAction.setEnabled(false);
			m_modifyRemote.setEnabled(false);
		}

		/**
		 * Every action and button here takes the same modify-properties permission check.
		 */
		public void updatePermissions() {
			m_addAction.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_removeAction.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_addunButton.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_addRemote.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_editButton.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_editunButton.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_modifyRemote.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
			m_modAction.setEnabled(UserLookupClass
					.checkPermission(DiscoClientComponent.s_allowModifyProps));
		}

		/**
		 * The work runs on a new thread, so the call returns before any server update ends. Only
		 * rows whose stored managed flag disagrees with the table they sit in are sent, so
		 * unchanged subnets cause no server calls.
		 */
		public void recordStateChanged() {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
								.getModel();
						// Row counts are read once per table, before each loop starts.
						int n = mgTblModel.getRowCount();
						for (int i = 0; i < n; i++) {
							SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) mgTblModel
									.getRowAt(i);
							Subnet s = row.getSubnet();

							// A managed-table row whose Subnet still says unmanaged was moved
							// there by the user, so the server is told to mark it managed.
							if (!s.getManaged()) {
								// we found it added to managed list
								// in the gui. Set new subnet state
								try {
									// Each failure is logged on its own and the loop goes on with
									// the next row.
									DiscoClientComponent
											.getDiscoServerIF()
											.setSubnetManaged(
													s.getDbid(),
													m_domain
															.getAddress(),
													true);
								} catch (Exception ex) {
									Log.printError(
											"Failed to set as managed subnet",
											ex);
								}
							}
						}

						SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
								.getModel();
						n = umTblModel.getRowCount();
						for (int i = 0; i < n; i++) {
							SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) umTblModel
									.getRowAt(i);
							Subnet s = row.getSubnet();

							// Mirror of the managed loop: a row in the unmanaged table whose
							// Subnet still says managed is set to unmanaged on the server.
							if (s.getManaged()) {
								// we found it removed from mgd list
								// in the gui. Set new subnet state
								try {
									DiscoClientComponent
											.getDiscoServerIF()
											.setSubnetManaged(
													s.getDbid(),
													m_domain
															.getAddress(),
													false);
								} catch (Exception ex) {
									Log.printError(
											"Failed to set as unmanaged subnet",
											ex);
								}
							}
						}

						// Builds the prompt from the queued subnets. j is raised before the check,
						// so on the tenth subnet it appends "......" and stops, listing at most
						// nine addresses. With nothing queued, the text is the opening sentence
						// followed by "?".
						ListIterator l1 = m_deletedNets.listIterator();
						String subIP = "Do you want to remove devices belonging to the subnet ";
						int j = 0;
						while (l1.hasNext()) {
							Subnet s1 = (Subnet) l1.next();
							j++;
							if (j >= 10) {
								subIP += "......";
								break;
							}
							subIP += "\r\n" + s1.getSubnetIPAddress();
						}
						subIP += "?\r\nNOTE: Subnet will be rediscovered during a subsequent discovery cycle if present on your network.";
						Log.println("The subnets removed are " + subIP);

						// the removal question is asked only once for all deleted subnets
						boolean removalAsked = false;
						boolean removalDeclined = false;
						// -1 matches no JOptionPane answer, so before the question is asked the
						// YES test fails unless the subnet is empty.
						int retVal = -1;
						ListIterator l = m_deletedNets.listIterator();
						Vector<InfrastructureDevice> devicelist = new Vector<InfrastructureDevice>();
						while (l.hasNext()) {
							try {
								Subnet s = (Subnet) l.next();
								Subnet subnet = s;
								// Each queued subnet is reloaded by dbid so its device links are
								// read from the current stored state.
								s = (Subnet) Subnet.load(s.getDbid());
								// The list is reused for each subnet, so it must be emptied first.
								devicelist.clear();
								// sz is the number of DeviceSubnet entries, not devices; null
								// entries and entries with no device are skipped when filling
								// devicelist.
								StorableMap map = s.loadDeviceSubnets();											
								int sz = map.size();
								Iterator<DeviceSubnet> dbIter = map.iterator();
								while (dbIter.hasNext()) {
									DeviceSubnet ds = dbIter.next();
									Log.error("ds:"+ds);
									if (ds != null) {
										InfrastructureDevice isd = ds.getInfrastructureDevice();
										Log.error("isd:"+isd);
										if (isd != null) {
											devicelist.add(isd);
										}
									}
								}
								// The question is asked at most once, and only for a subnet that
								// has links. Example: with three queued subnets, an empty first
								// one is removed without asking, the second asks, and the third
								// reuses that answer.
								if (sz > 0) {
									if (!removalAsked) {
										retVal = JOptionPane.showConfirmDialog(
												AgentMgrClientComponent.getBaseUI().getAppWin(),
												subIP, DiscoClientComponent.res.getString("disco_remove_subnet_title"),
												JOptionPane.YES_NO_OPTION);
										removalAsked = true;
									}
								}

								// Empty subnets are removed without a question; subnets with links
								// are removed only after a YES answer.
								if (sz == 0 || retVal == JOptionPane.YES_OPTION) {
									// sz is reused as the device count; if every link had a null
									// device, it becomes 0 and the subnet also takes the local
									// delete below.
									sz = devicelist.size();
									for (int i = 0; i < sz; i++) {
										InfrastructureDevice d = devicelist
												.get(i);
										// One DeleteDevice event per device, carrying its IP
										// address, write and read community names, this client's
										// ID and the device dbid to delete.
										DiscoDevicePackage pkg = new DiscoDevicePackage(
												d.getIpAddress(),
												d.getDeviceSecurityInfo()
														.getWriteCommunityName(),
												d.getDeviceSecurityInfo()
														.getReadCommunityName(),
														((ClientComponentMgr)DiscoClientComponent.getCompMgr()).getClientID());
										pkg.setDeleteDbid(d.getDbid().longValue());
										DiscoClientComponent
												.getEventServer()
												.postServerEvent(
														new SEvent(
																EventMap.CAT,
																EventMap.DeleteDevice,
																pkg));										
									}
									// The local delete runs only when no devices were collected;
									// removeSubnet on the server runs in both cases.
									if (sz == 0) {
										Log.println("Removing the subnet which is empty, device list size is : "+sz);
										s.delete();
									}
									DiscoClientComponent
										.getDiscoServerIF()
										.removeSubnet(
												s.getDbid(),
												m_domain
														.getAddress());
								} else {
									// A NO answer keeps the subnet: it is added back to the
									// unmanaged table on the event thread, and invokeAndWait
									// blocks this worker until the model is updated.
									if (!removalDeclined) {
										removalDeclined = true;
									}
									// the subnet is kept, so put it back into the unmanaged table
									final Subnet snet = s;
									try {
										SwingUtilities.invokeAndWait(new Runnable() {
											public void run() {
												SubnetTableModel umsTblModel = (SubnetTableModel) m_subnetTable
														.getModel();
												umsTblModel.addObject(snet, null);
											}
										});
									}
									catch (Exception ex) {
										Log.printError(
												"could not update subnet tablemodel",
												ex);
									}
								}
							} catch (Exception ex) {
								// A failure on one subnet is logged and the loop goes on with the
								// next one.
								Log.printError("Failed to delete subnet", ex);
							}
						}
						// Clearing after the loop means a later commit does not process the same
						// subnets again.
						m_deletedNets.clear();
					}

					catch (Exception ex) {
						Log.printError("Exception saving subnet changes", ex);
					}
				}
			});
			t.start();
		}

		/**
		 * @return a textual representation of this node
		 */
		public String toString() {
			// Constant text; equals below relies on it.
			return "DiscoRoot";
		}

		/**
		 * Two panels are equal when their textual representations match.
		 */
		public boolean equals(Object o) {
			// Any object whose toString is "DiscoRoot" counts as equal, and the restart list's
			// contains check uses this comparison.
			return toString().equals(o.toString());
		}

		/**
		 * Walks the managed subnet rows; always returns false.
		 */
		public boolean isManagedSubnetAddr(String ipAddr, String mask) {
			boolean managed = false;

			SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
					.getModel();
			int n = mgTblModel.getRowCount();

			for (int i = 0; i < n; i++) {
				SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) mgTblModel
						.getRowAt(i);
				Subnet s = row.getSubnet();
			}
			return managed;
		}

		/**
		 * Linear scan by exact string match on the subnet IP address; the first match returns true
		 * and an empty model returns false. The mask plays no part.
		 */
		private boolean containsSubnet(String ipAddress, SubnetTableModel stm) {
			boolean found = false;

			int n = stm.getRowCount();

			for (int i = 0; i < n; i++) {
				SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) stm
						.getRowAt(i);
				Subnet s = row.getSubnet();

				found = s.getSubnetIPAddress().equals(ipAddress);
				if (found) {
					return true;
				}
			}

			return found;
		}

		/**
		 * Delegates through the subnet's IP address, so two subnets with the same address count as
		 * the same entry.
		 */
		private boolean containsSubnet(Subnet sub, SubnetTableModel stm) {
			return containsSubnet(sub.getSubnetIPAddress(), stm);
		}

		/**
		 * Adds the subnet panel to the restart list and fires a data change.
		 */
		public void stateChanged(ChangeEvent e) {
			// Same three steps as the action handlers: add the panel to the restart list at most
			// once, then notify the tab pane.
			if (!m_restartList.contains(m_subnetPanel))
				m_restartList.add(m_subnetPanel);
			m_discoTabPane.fireDataChangedEvent();
		}

		/**
		 * Adds the subnet panel to the restart list and fires a data change.
		 */
		public void changedUpdate(DocumentEvent e) {
			if (!m_restartList.contains(m_subnetPanel))
				m_restartList.add(m_subnetPanel);
			m_discoTabPane.fireDataChangedEvent();
		}

		/**
		 * Adds the subnet panel to the restart list and fires a data change.
		 */
		public void insertUpdate(DocumentEvent e) {
			if (!m_restartList.contains(m_subnetPanel))
				m_restartList.add(m_subnetPanel);
			m_discoTabPane.fireDataChangedEvent();
		}

		/**
		 * Adds the subnet panel to the restart list and fires a data change.
		 */
		public void removeUpdate(DocumentEvent e) {
			if (!m_restartList.contains(m_subnetPanel))
				m_restartList.add(m_subnetPanel);
			m_discoTabPane.fireDataChangedEvent();
		}

		/**
		 * Moves the selected unmanaged rows into the managed table; the server is only told at
		 * commit time.
		 */
		private class AddSubnetAction extends AbstractAction {
			public AddSubnetAction(String title) {
				super(title);

				setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				int[] selRows = m_subnetTable.getSelectedRows();
				LinkedList lstRem = new LinkedList();

				SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
						.getModel();
				SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
						.getModel();

				if (selRows == null || selRows.length == 0)
					return;

				// Rows are collected first and removed afterwards because removing inside the loop
				// would shift indices: with rows 1 and 3 selected, removing row 1 first would turn
				// old row 3 into row 2.
				for (int i = 0; i < selRows.length; i++) {
					SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) umTblModel
							.getRowAt(selRows[i]);
					lstRem.add(row.getSubnet());
					mgTblModel.addObject(row.getSubnet(), null);
				}

				Iterator iL = lstRem.iterator();
				while (iL.hasNext()) {
					Subnet sub = (Subnet) iL.next();
					umTblModel.removeObject(sub);
				}
				// Marks the panel for restart and tells the tab pane that data changed.
				if (!m_restartList.contains(m_subnetPanel))
					m_restartList.add(m_subnetPanel);
				m_discoTabPane.fireDataChangedEvent();
			}
		}

		/**
		 * Opens NewSubnetDialog for a new subnet, passing both table models so the dialog can add
		 * its result to them.
		 */
		private class AddRemoteSubnetAction extends AbstractAction {
			public AddRemoteSubnetAction(String title) {
				super(title);
			}

			public void actionPerformed(ActionEvent e) {
				ConfigUI configIF = (ConfigUI) m_compMgr
						.getInterface("ConfigUIComponent");

				NewSubnetDialog addDialog = new NewSubnetDialog(m_domain,
						AgentMgrClientComponent.getBaseUI().getAppWin(),
						(SubnetTableModel) m_subnetTable.getModel(),
						(SubnetTableModel) m_managedTable.getModel());

				// Centered using the dialog's current width and height, before it is shown.
				addDialog.setLocation(GuiUtils.windowCenter(AgentMgrClientComponent.getBaseUI().getAppWin(),
						addDialog.getWidth(), addDialog.getHeight()));
				addDialog.setVisible(true);
			}
		}

		/**
		 * Edits the subnet selected in the managed table; the managed selection listener enables
		 * this only for exactly one selected row.
		 */
		private class ModifySubnetAction extends AbstractAction {
			public ModifySubnetAction(String title) {
				super(title);

				setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				ConfigUI configIF = (ConfigUI) m_compMgr
						.getInterface("ConfigUIComponent");

				SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
						.getModel();
				SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
						.getModel();
				// getSelectedRow gives the first selected index, which is the only one when this
				// action is enabled.
				int idx = m_managedTable.getSelectedRow();

				Subnet sub = ((SubnetTableModel.SubnetRow) mgTblModel
						.getRowAt(idx)).getSubnet();

				NewSubnetDialog modDialog = new NewSubnetDialog(m_domain,
						AgentMgrClientComponent.getBaseUI().getAppWin(),
						(SubnetTableModel) m_subnetTable.getModel(),
						(SubnetTableModel) m_managedTable.getModel(), sub);
				modDialog.setLocation(GuiUtils.windowCenter(AgentMgrClientComponent.getBaseUI().getAppWin(),
						modDialog.getWidth(), modDialog.getHeight()));
				// The subnet field is locked, so only the subnet's other settings can change.
				modDialog.disableSubnetField();

				modDialog.setVisible(true);
			}
		}

		/**
		 * Same as ModifySubnetAction but for the row selected in the unmanaged table.
		 */
		private class ModifyRemoteSubnetAction extends AbstractAction {
			public ModifyRemoteSubnetAction(String title) {
				super(title);

				setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				ConfigUI configIF = (ConfigUI) m_compMgr
						.getInterface("ConfigUIComponent");

				SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
						.getModel();
				SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
						.getModel();
				int idx = m_subnetTable.getSelectedRow();

				Subnet sub = ((SubnetTableModel.SubnetRow) umTblModel
						.getRowAt(idx)).getSubnet();

				NewSubnetDialog modDialog = new NewSubnetDialog(m_domain,
						AgentMgrClientComponent.getBaseUI().getAppWin(),
						(SubnetTableModel) m_subnetTable.getModel(),
						(SubnetTableModel) m_managedTable.getModel(), sub);
				modDialog.setLocation(GuiUtils.windowCenter(AgentMgrClientComponent.getBaseUI().getAppWin(),
						modDialog.getWidth(), modDialog.getHeight()));
				modDialog.disableSubnetField();

				modDialog.setVisible(true);
			}
		}

		/**
		 * Drops the selected unmanaged rows from the table and queues them in m_deletedNets; the
		 * actual delete happens in recordStateChanged.
		 */
		private class RemoveRemoteSubnetAction extends AbstractAction {
			public RemoveRemoteSubnetAction(String title) {
				super(title);

				setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				int[] selRows = m_subnetTable.getSelectedRows();
				LinkedList lstRem = new LinkedList();

				SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
						.getModel();

				if (selRows == null || selRows.length == 0)
					return;

				for (int i = 0; i < selRows.length; i++) {
					SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) umTblModel
							.getRowAt(selRows[i]);
					Subnet sub = row.getSubnet();

					lstRem.add(sub);
					m_deletedNets.add(sub);

				}

				Iterator iL = lstRem.iterator();
				while (iL.hasNext()) {
					Subnet sub = (Subnet) iL.next();
					umTblModel.removeObject(sub);
				}

				// Here the data-change event fires before the restart-list update, the reverse of
				// AddSubnetAction.
				m_discoTabPane.fireDataChangedEvent();
				if (!m_restartList.contains(m_subnetPanel))
					m_restartList.add(m_subnetPanel);
			}
		}

		/**
		 * Moves the selected managed rows back into the unmanaged table; the managed flag is
		 * cleared on the server at commit time.
		 */
		private class RemoveSubnetAction extends AbstractAction {
			public RemoveSubnetAction(String title) {
				super(title);

				setEnabled(false);
			}

			public void actionPerformed(ActionEvent e) {
				int[] selRows = m_managedTable.getSelectedRows();
				LinkedList lstRem = new LinkedList();

				SubnetTableModel mgTblModel = (SubnetTableModel) m_managedTable
						.getModel();
				SubnetTableModel umTblModel = (SubnetTableModel) m_subnetTable
						.getModel();

				if (selRows == null || selRows.length == 0)
					return;

				for (int i = 0; i < selRows.length; i++) {
					SubnetTableModel.SubnetRow row = (SubnetTableModel.SubnetRow) mgTblModel
							.getRowAt(selRows[i]);
					Subnet sub = row.getSubnet();

					lstRem.add(sub);
					umTblModel.addObject(sub, null);

				}

				Iterator iL = lstRem.iterator();
				while (iL.hasNext()) {
					Subnet sub = (Subnet) iL.next();
					mgTblModel.removeObject(sub);
				}

				m_discoTabPane.fireDataChangedEvent();
				if (!m_restartList.contains(m_subnetPanel))
					m_restartList.add(m_subnetPanel);
			}
		}

		/**
		 * Sets the unmanaged-table actions by selection size: none disables add, remove and
		 * modify; one enables all three; more than one enables add and remove but not modify,
		 * which edits a single subnet.
		 */
		private class SubnetListSelectionListener implements
				ListSelectionListener {

			public SubnetListSelectionListener() {
			}

			public void valueChanged(ListSelectionEvent e) {
				int[] selRows = m_subnetTable.getSelectedRows();

				boolean enable = UserLookupClass
						.checkPermission(DiscoClientComponent.s_allowModifyProps);

				// Without permission the method returns at once, leaving the button states as they
				// were.
				if (!enable)
					return;

				int cnt = selRows.length;

				if (cnt == 0) {
					m_addAction.setEnabled(false);
					m_removeRemote.setEnabled(false);
					m_modifyRemote.setEnabled(false);
				}

				if (cnt == 1) {
					m_removeRemote.setEnabled(true);
					m_addAction.setEnabled(true);
					m_modifyRemote.setEnabled(true);
				}
				if (cnt > 1) {
					m_removeRemote.setEnabled(true);
					m_addAction.setEnabled(true);
					m_modifyRemote.setEnabled(false);
				}
			}
		}

		/**
		 * Same pattern for the managed table: remove needs at least one selected row, and modify
		 * needs exactly one.
		 */
		private class ManagedSubnetListSelectionListener implements
				ListSelectionListener {

			public ManagedSubnetListSelectionListener() {

			}

			public void valueChanged(ListSelectionEvent e) {
				boolean enable = UserLookupClass
						.checkPermission(DiscoClientComponent.s_allowModifyProps);

				if (!enable)
					return;

				int[] selRows = m_managedTable.getSelectedRows();

				int cnt = selRows.length;

				// Example: selecting two managed rows enables remove and disables modify.
				if (cnt == 0) {
					m_removeAction.setEnabled(false);
					m_modAction.setEnabled(false);
				} else if (cnt > 1) {
					m_removeAction.setEnabled(true);
					m_modAction.setEnabled(false);
				} else if (cnt == 1) {
					m_removeAction.setEnabled(true);
					m_modAction.setEnabled(true);
				}
			}
		}

	}
}
