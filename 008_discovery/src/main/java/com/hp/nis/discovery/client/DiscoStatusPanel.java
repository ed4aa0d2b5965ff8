package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * GUI component for presenting discovery status, used in Dashboard window.
 */
public class DiscoStatusPanel extends JPanel implements ContentPanel {

	private PropertyDB m_domainDb;
	
	private Agent m_agent;
	
	private boolean m_globalDiscoRunning;
	
	private BitSet m_runningStatePerAgent;
	
	private int MAX_AGENTS = 10;
	/** The table showing the discovery status per agent. */
	StatusTable m_statusTable;

	Vector m_tableColumnHeaders;

	static int COL_AGENTNAME = 0;

	static int COL_ARP = 1;

	static int COL_NEIGHBOUR = 2;

	static int COL_PING = 3;

	static int COL_DEVATTRIB = 4;

	static ImageIcon RUNNING_ICON;

	static ImageIcon IDLE_ICON;

	static ImageIcon STOPPED_ICON;

	private DiscoveryIF m_discoSvr;

	private LocalEventServer m_evSvr;

	protected LocalPropertiesIF m_cpr;

	public DiscoStatusPanel(DiscoveryIF discoSvr, LocalEventServer evSvr,
			ComponentMgr mgr) {
		super(new BorderLayout());

		m_discoListener = new DiscoStatusListener(); 
		m_discoSvr = discoSvr;
		m_evSvr = evSvr;
		m_cpr = (LocalPropertiesIF) mgr.getInterface("PropertiesClientComponent");
		m_agent = DiscoClientComponent.getDefaultDomain();
		// The listener is registered before the table exists, so an early event could reach
		// m_statusTable while it is still null.
		m_evSvr.addServerListener(EventMap.CAT, m_discoListener);
		setOpaque(false);
		// Sized for MAX_AGENTS bits only as an initial capacity; BitSet grows if a larger domain
		// id is set.
		m_runningStatePerAgent = new BitSet(MAX_AGENTS); 
		JPanel pnlMain = new JPanel(new ScaledLayout());
		pnlMain.setOpaque(false);
		
		this.add(pnlMain, BorderLayout.CENTER);
		pnlMain.add(createGlobalPanel(), new ScaledConstraints(0.0F, 0.0F, 1.0F, -1.0F));

		createTableColumnHeaders();
		Vector rowData = new Vector();
		m_statusTable = new StatusTable(new StatusTableModel(rowData,
				m_tableColumnHeaders));

		JScrollPane statusTablePanel = new JScrollPane(m_statusTable);
		statusTablePanel.setBorder(BorderFactory.createEtchedBorder());
		statusTablePanel.setViewportView(m_statusTable);
		pnlMain.add(statusTablePanel, new ScaledConstraints(0.0F, -3.0F, 1.0F, -1.0F));
		
		

		// ask the server for the current status of the agents
		SEvent se = new SEvent(EventMap.CAT, EventMap.DiscoStatusInfo, "");
		// Dereferenced unconditionally a few lines above, so this check never changes the outcome.
		if (m_evSvr != null) {
			Log.println("requesting status info...");
			m_evSvr.postServerEvent(se);
		}
	}

	

	void createTableColumnHeaders() {
		m_tableColumnHeaders = new Vector();
		m_tableColumnHeaders.add(COL_AGENTNAME, res
				.getString("dashboard.status.table.colheader.agentName"));
		m_tableColumnHeaders.add(COL_ARP, res
				.getString("dashboard.status.table.colheader.arp"));

		m_tableColumnHeaders.add(COL_NEIGHBOUR, res
				.getString("dashboard.status.table.colheader.neighbour"));

		m_tableColumnHeaders.add(COL_PING, res
				.getString("dashboard.status.table.colheader.ping"));

		m_tableColumnHeaders.add(COL_DEVATTRIB, res
				.getString("dashboard.status.table.colheader.devattrib"));
	}

	private JPanel createGlobalPanel() {
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl.setBorder(BorderFactory.createEtchedBorder());
		JLabel lbl = new JLabel(res.getString("dashboard.status.table.headText"),
				SwingConstants.LEFT);
		Font f = new Font("SanSerif", Font.BOLD, 12);
		lbl.setFont(f);
		pnl.add(lbl);
		return pnl;
	}
	
	private DiscoStatusListener m_discoListener = null;

	/**
	 * Runs the status updates one after another, in the order their events came, so an older
	 * status never overwrites a newer one (SwingWorker.execute() may run them side by side).
	 */
	private static final ExecutorService s_statusUpdates = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "DiscoStatusPanel");
		t.setDaemon(true);
		return t;
	});

	private static final String ENABLE_STRING = "Enabled";

	private static final String DOMAINS_STRING = "Domains";
	
	private static final String DOMAIN_NAME_STRING = "Agent-";
	
	static String ARP = "ARP";

	static String NEIGHBOUR = "Neighbour";

	static String PINGSWEEP = "PingSweep";

	static String DEVATTRIB = "Device Attribute";

	private static final Resource res = new Resource(
	"com.hp.nis.discovery.client.resource.discoclient");

	/**
	 * returns whether discovery is running or not
	 * @return boolean
	 */
	public boolean isDiscoveryRunning() {
		return m_globalDiscoRunning;
	}

	/**
	 * extract the incoming PDB into a vector of AgentRows. each AgentRow
	 * has the status data of one particular Agent and the discoveries it runs.
	 * 
	 * @param status
	 *            PDB
	 * @return Vector
	 */
	private Vector extractStatusVector(PropertyDB status) {
		// Null, missing or empty subkeys yield null rather than an empty vector;
		// populateStatusTable checks for null and skips the update, and the global status is left
		// unchanged.
		if (status == null || status.getSubkeys(null) == null
				|| status.getSubkeys(null).size() == 0) {
			Log.println("Empty / null status PDB received!");
			return null;
		}

		Vector<String> list = status.getSubkeys(null);
		Vector tableRowData = new Vector();

		Iterator<String> iter = list.iterator();
		PropertyDB db = null;
		StatusInfo info = null;
		// One slot per discovery type, indexed by AgentRow's *_INDEX constants; a slot stays null
		// if no subkey reports that type, and a later subkey of the same type overwrites an
		// earlier one.
		DiscoveryStatus statusArray[] = new DiscoveryStatus[4];
		String agentId = "Default";
		long agentIndex = 1;
		AgentRow agRow = null;
		boolean running = false;
		while (iter.hasNext()) {
			String dbName = iter.next();
			db = status.getSubkeyDB(dbName);
			info = new StatusInfo(db);
			agentId = Agent.getAgentByAddress(info.getDomainId()).getName(); 
			// The bit index in the per-agent running set is this domain id, so ids must fall
			// within the range a BitSet index accepts once cast to int; a negative id after the
			// cast throws.
			agentIndex = info.getDomainId();
			switch (info.getId()) {
			case 0: // neighbour
				statusArray[AgentRow.NEIGHBOUR_INDEX] = new DiscoveryStatus(
						info.getStatus(), getIconForStatus(info.getStatus()));
				break;
			case 1: // ARP
				statusArray[AgentRow.ARP_INDEX] = new DiscoveryStatus(info
						.getStatus(), getIconForStatus(info.getStatus()));
				break;
			case 2: // ping sweep
				statusArray[AgentRow.PING_INDEX] = new DiscoveryStatus(info
						.getStatus(), getIconForStatus(info.getStatus()));
				break;
			case 5: // device attributes
				statusArray[AgentRow.DEVATTRIB_INDEX] = new DiscoveryStatus(
						info.getStatus(), getIconForStatus(info.getStatus()));
				break;

			}
			// Once any tracked discovery reports idle (-1) or running (1), the agent counts as
			// active; only the stopped (2) or an unknown status for all four types leaves it
			// inactive.
			if(!running) {
				switch (info.getId()) {
				case 0:
				case 1:
				case 2:
				case 5: {
					// -1 is idle, 1 is running
					if (info.getStatus() == -1 || info.getStatus() == 1) {
						running=true;
					}
				}
				default:
					break;
			}
			}
		}
		// Only one row is built per payload, after the loop, using the agent name and domain id of
		// the last subkey read, so every subkey is assumed to belong to the same agent.
		agRow = new AgentRow(agentId, statusArray);
		tableRowData.add(agRow);
		updateGlobalStatus(agentIndex, running);
		return tableRowData;
	}
	
	/**
	 * updates statusPanel's according to the discoveryRunning status.
	 * Mainly bcoz once any agent's discovery starts, then the Main CTRL Panel of dashboard
	 * reflects that discovery is still running. Thereafter, it never sets the status to Idle
	 * , unless all the agents's discoveries are in idle state. Thus we need to keep track of discovery
	 * state changes / status values of each agent.
	 * <br/> <b>Note:: a likely problem may arise if some agent goes down and does not send any STOP event 
	 * for its discovery processes, then the status panel will never reflect a discoveryIdle state.</b>
	 * @param agentId long
	 * @param agentDiscoStatus boolean
	 */
	public void updateGlobalStatus(long agentId, boolean agentDiscoStatus) {
			
		determineOverallDiscoStatus(agentId,agentDiscoStatus);
		// The computed value is captured now and applied on the event thread, so a later change to
		// the field does not alter this update.
		SwingUtilities.invokeLater(new DiscoStatusSetter(m_globalDiscoRunning));
	}
	
	/**
	 * The global flag is true while any agent's bit is set, so it only returns to false after
	 * every agent that ever reported activity has reported inactive.
	 */
	void determineOverallDiscoStatus(long agentId, boolean currentAgentDiscoStatus) {
		m_runningStatePerAgent.set((int)agentId, currentAgentDiscoStatus);
		if(m_runningStatePerAgent.isEmpty()) {
			m_globalDiscoRunning = false;
			Log.println("\t DiscoStatusPanel:: No discovery process is running in any of the agents!");
		}
		else {
			m_globalDiscoRunning = true;
			Log.println("\t DiscoStatusPanel::atleast 1 discovery process is running/idle in an agent");
		}
	}
	
	
	
	/**
	 * Unknown codes fall back to "Idle", matching -1.
	 */
	private String getStatusString(int status) {
		String statusText = "Idle";
		switch (status) {
		case -1:
			statusText = "Idle";
			break;
		case 1:
			statusText = "Running";
			break;
		case 2:
			statusText = "Stopped";
			break;
		default:
			break;
		}
		return statusText;
	}

	/**
	 * Icons are loaded on first use and cached in static fields shared by all panels; any code
	 * other than -1, 1 or 2 gets no icon.
	 */
	ImageIcon getIconForStatus(int status) {
		ImageIcon icon = null;
		switch (status) {
		case -1:
			if (IDLE_ICON == null)
				IDLE_ICON = res
						.getImage("dashboard.status.table.idle.icon");
			return IDLE_ICON;

		case 1:
			if (RUNNING_ICON == null)
				RUNNING_ICON = res
						.getImage("dashboard.status.table.running.icon");
			return RUNNING_ICON;

		case 2:
			if (STOPPED_ICON == null)
				STOPPED_ICON = res
						.getImage("dashboard.status.table.stopped.icon");
			return STOPPED_ICON;

		}
		return null;
	}
	private class DiscoStatusSetter implements Runnable {
		private boolean m_bOn;
		public DiscoStatusSetter(boolean bOn) {
			m_bOn = bOn;
		}
		public void run() {
			DiscoClientComponent.s_this.setDiscoStatus(m_bOn);
		}
		
	}
	
	public class DiscoSwingWorker extends SwingWorker<Void, Void>  {
		PropertyDB eventPayload;
		StatusTableModel tableModel;
		
		public DiscoSwingWorker(PropertyDB payloadFromEvent) {
			eventPayload = payloadFromEvent;
			tableModel = (StatusTableModel) m_statusTable.getModel();;
		}
		
		
		/* (non-Javadoc)
		 * @see javax.swing.SwingWorker#doInBackground()
		 */
		@Override
		protected Void doInBackground() throws Exception {
			if (eventPayload == null) {
				Log.println("DiscoStatusPanel:: no payload from event.DOMAIN_STATUS_INFO!, skipping update");
				return null;
			}
			// This runs on the SwingWorker background thread, so the table model edits are handed
			// to the event thread.
			SwingUtilities.invokeLater(new DiscoStatusTableUpdater(eventPayload));
			return null;
		}


		/* (non-Javadoc)
		 * @see javax.swing.SwingWorker#done()
		 */
		@Override
		protected void done() {
			super.done();
		}
	}
	void populateStatusTable(PropertyDB eventPayload, StatusTableModel tableModel) {
		Log
				.println(" DiscoStatusPanel:: Received event.DOMAIN_STATUS_INFO payload::"
						+ eventPayload);
		Vector agentRows = extractStatusVector(eventPayload);
		if (agentRows != null) {
			Iterator it = agentRows.iterator();
			Vector rowColVector = tableModel.getDataVector();
			while (it.hasNext()) {
				AgentRow aRow = (AgentRow) it.next();
				Vector colVector = new AgentVector();
				colVector.add(COL_AGENTNAME, aRow.getAgentName());
				colVector.add(COL_ARP, aRow.getArpStatus());
				colVector.add(COL_NEIGHBOUR, aRow.getNeighbourStatus());
				colVector.add(COL_PING, aRow.getPingSweepStatus());
				colVector.add(COL_DEVATTRIB, aRow.getDeviceAttrStatus());
				// AgentVector equality compares only the first element (the agent name), so this
				// finds the existing row for the same agent regardless of its status cells.
				int existingRowIndex = rowColVector.indexOf((AgentVector)colVector);
				if(existingRowIndex!=-1) {
					Log.println("Replacing existing row " + existingRowIndex);
					// Remove then insert at the same index keeps the agent's row position while
					// replacing all its cells.
					tableModel.removeRow(existingRowIndex);
					tableModel.insertRow(existingRowIndex, colVector);
				} else {
				tableModel.addRow(colVector);
				Log.println("Added " + colVector
						+ "to status table");
				}
			} // end while loop
		}
	}

	static class AgentRow {

		String agentName;

		DiscoveryStatus[] discoStatusArray;

		static int ARP_INDEX = 0;

		static int NEIGHBOUR_INDEX = 1;

		static int PING_INDEX = 2;

		static int DEVATTRIB_INDEX = 3;

		public AgentRow(String aName, DiscoveryStatus[] dStatus) {
			agentName = aName;
			discoStatusArray = dStatus;
		}

		/**
		 * Only slot 0 (ARP) is checked; other slots may still be null, and getSummaryString would
		 * then throw on them.
		 */
		private boolean noDataYet() {
			return (discoStatusArray == null || discoStatusArray[0] == null);

		}

		/**
		 * @return Returns the agentName.
		 */
		public String getAgentName() {
			return agentName;
		}

		/**
		 * @return Returns the arpStatus.
		 */
		public DiscoveryStatus getArpStatus() {
			return discoStatusArray[ARP_INDEX];
		}

		/**
		 * @return Returns the neighbourStatus.
		 */
		public DiscoveryStatus getNeighbourStatus() {
			return discoStatusArray[NEIGHBOUR_INDEX];
		}

		/**
		 * @return Returns the pingSweepStatus.
		 */
		public DiscoveryStatus getPingSweepStatus() {
			return discoStatusArray[PING_INDEX];
		}

		/**
		 * @return Returns the deviceAttrStatus.
		 */
		public DiscoveryStatus getDeviceAttrStatus() {
			return discoStatusArray[DEVATTRIB_INDEX];
		}

		public String toString() {
			if (noDataYet()) {
				return "Agent[" + agentName + "]==> [NA]";
			}
			return getSummaryString();

		}

		String getSummaryString() {
			StringBuilder sb = new StringBuilder("Agent[");
			sb.append(agentName).append("]====>");
			sb.append("[ARP,").append(discoStatusArray[ARP_INDEX].getStatusId()).append("]");
			sb.append(",[PING,").append(discoStatusArray[PING_INDEX].getStatusId()).append("]");
			sb.append(",[NEIGHBOUR,").append(discoStatusArray[NEIGHBOUR_INDEX].getStatusId()).append("]");
			sb.append(",[DEVATTRIB,").append(discoStatusArray[DEVATTRIB_INDEX].getStatusId()).append("]");
			return sb.toString();
		}

	} // end inner class AgentRow

	private class DiscoveryStatus {

		String discoName;

		String discoStatus;

		ImageIcon statusIcon;

		/**
		 * Only the (int, ImageIcon) constructor sets statusId; the other constructors leave it at
		 * 0, which getStatusString shows as "Idle".
		 */
		private int statusId;

		/**
		 * @param name
		 * @param status
		 */
		public DiscoveryStatus(String name, String status) {
			discoName = name;
			discoStatus = status;
		}
		/**
		 * constructor for DiscoStatus.
		 * 
		 * @param status
		 *            String
		 * @param icon
		 *            ImageIcon
		 */
		public DiscoveryStatus(String status, ImageIcon icon) {

			discoStatus = status;

			statusIcon = icon;
		}
		
		/**
		 * constructor for DiscoStatus.
		 * 
		 * @param statusNo
		 *            int
		 * @param icon
		 *            ImageIcon
		 */
		public DiscoveryStatus(int statusNo, ImageIcon icon) {

			statusId = statusNo;

			statusIcon = icon;

		}

		/**
		 * @return Returns the statusIcon.
		 */
		public ImageIcon getStatusIcon() {
			return statusIcon;
		}

		/**
		 * @return Returns the discoName.
		 */
		public String getDiscoName() {
			return discoName;
		}

		/**
		 * @return Returns the discoStatus.
		 */
		public String getDiscoStatus() {
			return discoStatus;
		}

		
		public String toString() {
			return "["+statusId+"]";
		}
		
		
		public int getStatusId() {
			return statusId;
		}
	} // end inner class DiscoveryStatus

	private class DiscoStatusTableUpdater implements Runnable {
		PropertyDB eventPayload;

		StatusTableModel tableModel;

		public DiscoStatusTableUpdater(PropertyDB payloadFromEvent) {
			eventPayload = payloadFromEvent;
			tableModel = (StatusTableModel) m_statusTable.getModel();
		}

		public void run() {
			if (eventPayload == null) {
				Log.println("DiscoStatusPanel:: no payload from event.DOMAIN_STATUS_INFO!, skipping update");
				return;
			}
			populateStatusTable(eventPayload, tableModel);

		}

	}

	/**
	 * Vector extension, to override the equals() method. 
	 */
	private class AgentVector extends Vector {

		/* (non-Javadoc)
		 * @see java.util.Vector#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			if(o==this) 
				return true;
			
			// Comparison against a plain Vector is always false, even with the same contents.
			if(!(o instanceof AgentVector)) 
			 return false; 
			
			AgentVector agVector = (AgentVector) o;
			Object firstEle = agVector.get(0);
			if(!(firstEle instanceof String))
				return false;
			String otherAgentName = (String) firstEle;
			// Assumes this vector's first element is a String agent name; the cast fails
			// otherwise.
			String thisAgentName = (String) this.get(0);
			
			return otherAgentName.equals(thisAgentName);
		}
	}

	private class DiscoStatusListener extends LocalEventListener {
		public DiscoStatusListener() {
			super(EventMap.DOMAIN_STATUS_INFO);
		}

		public void processEvent(SEvent evt) {
			if (evt.getID() == EventMap.DOMAIN_STATUS_INFO) {
				PropertyDB pdb = (PropertyDB) evt.getPayload();
				if (pdb != null) {
					DiscoSwingWorker dsw = new DiscoSwingWorker(pdb); 
					s_statusUpdates.execute(dsw); 

				} else
					Log
							.println(" DiscoStatusPanel:: WARN ::received DOMAIN_STATUS_INFO event, but no payload!");
			}
		}
	}

	private class DiscoInfoListener extends LocalEventListener {
		public DiscoInfoListener() {
			super(EventMap.PingSweepSubnet);
		}

		public void processEvent(SEvent evt) {
			if (evt.getID() == EventMap.PingSweepSubnet) {
				String payloadText = (String) evt.getPayload();
				Log.println("PingSweep Event->  " + payloadText);
			}
		}
	}

	/**
	 * @see com.hp.nis.gui.ContentPanel#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}

	/**
	 * initialize this panel with its settings.
	 */
	public void init() {
		Log.println("init");
	}

	/**
	 * do any work needed to start this panel showing.
	 */
	public void shown() {
	}

	/**
	 * do any work needed to stop this panel from showing.
	 */
	public void hidden() {
		Log.println("DiscoStatusPanel:hidden");
	}
	/**
	 * do any work needed to stop this panel from showing.
	 */
	public void abandoned() {
	}

	/**
	 * Release resources held by this content panel.
	 */
	public void destroy() {
		// Pairs with the registration in the constructor; without it the listener keeps this panel
		// reachable after disposal.
		m_evSvr.removeListener(EventMap.CAT, m_discoListener);
		Log.println("DiscoStatusPanel:destroy:removed listener.");
	}

	/**
	 * A new user event.
	 */
	public void newUser() {
	}

	/**
	 * The model changed event.
	 */
	public void modelChanged() {
	}


	/**
	 * @see com.hp.nis.gui.ContentPanel#showTitle()
	 */
	public boolean showTitle() {
		return false;
	}

	/**
	 * The table showing the discovery status per agent.
	 */

	private class StatusTable extends SortableTable {
		/**
		 * Construct a new status table.
		 * 
		 * @param model
		 *            the table model.
		 * @param config
		 *            the configuration for this object.
		 */
		public StatusTable(TableModel model, PropertyDB config) {
			super(model, config);
		}

		/**
		 * Construct a new status table.
		 * 
		 * @param model
		 *            the table model.
		 */
		public StatusTable(TableModel model) {
			this(model, null);

		}

		protected void setCellRenderers() {
			int colCount = getColumnCount();
			// Every column, including the agent name, gets a StatusTableRenderer; non-status
			// values pass through to the base renderer.
			for (int x = 0; x < colCount; x++) {
				setCellRenderer(new StatusTableRenderer(), x);
			}
		}
	} // end class StatusTable

	private class StatusTableModel extends DefaultTableModel {
		/**
		 * constructor
		 * 
		 * @param rowData
		 *            the table rows.
		 * @param columnHeaders
		 *            the column headers.
		 */
		public StatusTableModel(Vector rowData, Vector columnHeaders) {
			super(rowData, columnHeaders);
		}

		/**
		 * Return the class at the given column.
		 * 
		 * @param colIndex
		 *            the column index to return the class for.
		 * @return the column class.
		 */
		public Class getColumnClass(int colIndex) {
			// Columns 1 to 4 match COL_ARP through COL_DEVATTRIB; any other index returns null.
			switch (colIndex) {
			case 0:

				return String.class;

			case 1:
			case 2:
			case 3:
			case 4:
				return DiscoveryStatus.class;
			default:
				return null;
			}
		}

		/**
		 * Overridden to return false since the status table is never editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	} // end class StatusTableModel

	/**
	 * @see javax.swing.table.TableCellRenderer
	 */
	public class StatusTableRenderer extends StandardTable.StandardTableCellRenderer {

		public StatusTableRenderer() {
			super();
		}

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			DiscoveryStatus discoStatus = null;
			if (value instanceof DiscoveryStatus) {
				discoStatus  = (DiscoveryStatus) value;
				// Never true here, since instanceof already rejects null; null cell values take
				// the else branch instead.
				if(null==discoStatus) {
					Log.println("Null DiscoStatus obj:((((");
					return (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, col);
				}
				int statusId = discoStatus.getStatusId();
				
				JLabel label = (JLabel) super.getTableCellRendererComponent(
						table, discoStatus, isSelected, hasFocus, row, col);
				// The base renderer's text is replaced by the status word for the code, and the
				// icon is taken from the status object.
				label.setText(getStatusString(statusId));
				label.setIcon(discoStatus.getStatusIcon());
				return label;
			} else {
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, col);
			}
		}
	} // end class StatusTableRenderer
	
	

	

} // end class DiscoStatusPanel
