package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.ToolMenu;
import com.hp.nis.gui.actions.BaseAction;
import com.hp.nis.gui.views.BlankGalsaTixPanel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.GrpNotifyInfo;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.portmirror.client.AddMacMonitoringAction;
import com.galsatix.netmgmt.portmirror.client.ConfigureMirrorPortAction;
import com.galsatix.netmgmt.portmirror.client.MonitorPortAction;
import com.galsatix.netmgmt.portmirror.client.ViewMacMonitoringAction;
import com.galsatix.netmgmt.portmirror.client.ViewMirrorPortStatusAction;
import com.galsatix.netmgmt.portmirror.client.ViewMonitoredPortStatusAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is instantiated by an NetMgmtTabView to mediate between
 * the OV navigation tree and the Status screens. This object's 
 * init() method is called from the NavMgr so we ensure all of our
 * client-side data is loaded up.
 */

public class PortStatusContentPanel extends javax.swing.JPanel 
	implements ContentPanel {
	
	/** Invoked by navigation paddle or other object.*/	
	public PortStatusContentPanel(Color back, NetMgmtNavObject no, 
					          NetMgmtTabView tab, 
						  Frame parent, 
						  PropertyDB db) {
					
		setLayout(new BorderLayout());
		setBackground (back);
		m_no = no;
		m_tab = tab;
		m_parent = parent;
		m_plconfigDb = db;
		
		m_client = AccessMgrClientComponent.getInstance();
		m_tracer = m_client.getTracer();
		
		// Casting through Object lets the instanceof test compile against these types. If the
		// object is neither kind, deviceType stays 0 and init starts no worker.
		if ((( Object) no) instanceof IcDeviceNavObject) {						
				m_device = (InterconnectDevice) m_no.getModel();
				deviceType = ICDEVICEOBJECT;
		}
		if((( Object) no) instanceof GroupNavObject) {
						
			m_gno = (GroupNavObject)(Object)no;
			m_gno.updateGroup();
			deviceType = GROUPNAVOBJECT;
			m_obg = m_gno.getGroup();
			
			// The group is refreshed before it is read, and this observer then drives the later
			// model updates.
			m_tracer.trace(5,
                "PortStatusContentPanel::GroupNavObject = " + m_obg);
			m_gObserver = new GroupNavObjectObserver();
			m_obg.addObserver(m_gObserver);
		
		}
				
	}
    
    public JComponent getComponent() {
        return this;
    }
    
    private class UserLoginListener
		extends LocalEventListener  {
			
		public void processEvent(SEvent evt) {
			
			long lPermission = UserLookupClass.getPermission("PCM.PortMirror_Node.Monitoring_Node");
			boolean bEnable = UserLookupClass.checkPermission (lPermission);
			// The mirror-port and monitor-port actions are always created by setupToolbar, which
			// runs in init, before this listener can receive events. The MAC action exists only
			// for single devices, hence its null check.
			btnConfigMonitorPortAction.setEnabled(bEnable);
			// only created for single devices
			if (btnConfigMonitorMacAction != null) {
				btnConfigMonitorMacAction.setEnabled(bEnable);
			}
			lPermission = UserLookupClass.getPermission("PCM.PortMirror_Node.MirrorPort_Node");
			bEnable = UserLookupClass.checkPermission (lPermission);
			btnConfigMirrorPortAction.setEnabled(bEnable);
		}
	}    
  
	/**Can be called on different mechanisms e.g. either from a status tree
	 *navigation or paddle navigation. */
	public void init() {
		
		m_tracer.trace(1,
							"PortStatusContentPanel(StatusTab)::init()");
	
		// The listener is added on every init call. destroy removes only the last one stored in
		// m_Listener.
		m_Listener = new UserLoginListener();
		LocalEventServer evSvr = AccessMgrClientComponent.getInstance().getEventServer();
		evSvr.addServerListener("UserEdited", m_Listener);
		m_mainPanel = new JPanel(new BorderLayout());
		m_stf = new StandardTableFooter();
		// m_stf must already exist, because updateTimeStamp adds the label to it.
		updateTimeStamp();
		
		// for creating default view of the table		
		JScrollPane contentPane = createTable();
		if (contentPane != null) {
				
				m_mainPanel.add(contentPane, BorderLayout.CENTER);
				if (m_table != null) {
					m_tracer.trace(1, "PortStatusContentPanel(StatusTab)::" +
											"init::addListSelectionListener");
				}
							
				m_tab.getToolBar();
				
		}
	
		m_mainPanel.add(m_stf, BorderLayout.SOUTH );
		this.add(m_mainPanel, BorderLayout.CENTER);
		// This runs after createTable, so the actions get the built table. For a group, m_device
		// is still null here and the actions are given null as their device.
		setupToolbar(m_table);
		
		m_tab.showProgressBar(false);
		m_tab.showToolBar();
		
		// The worker threads start only once the table and toolbar exist, so the model they fill
		// is already in place.
		if(deviceType == ICDEVICEOBJECT) {
			
			m_tracer.trace(5, "PortStatusContentPanel::device ICDEVICEOBJECT "
				+ m_device.toString());
			// The constructor starts the thread itself, so no reference is kept.
			new PortModelWorker();
		}
		else if(deviceType == GROUPNAVOBJECT) {
			
			m_tracer.trace(5, "PortStatusContentPanel::device GROUPNAVOBJECT ");
			new GroupNavObjectPortModelWorker();
		}
		
	} //init()


	public void shown() {
	
		m_tracer.trace(1,
			"\nPortStatusContentPanel(StatusTab)::shown called...\n ");
		JToolBar tb = m_tab.getToolBar();
		// shown and hidden add and remove the same button, so they are expected to alternate.
		// Calling shown twice would add it twice.
		tb.add(portMirrorTbBtn);
		
		// The print action is made once and reused on later shows.
		if (m_printAction == null) {
			m_printAction = new PrintPortStatusAction(m_tab.getDefaultPrintButtonIcon());
		}
		
		m_tab.overloadPrintAction(m_printAction);
		m_tab.showPrintAction();
		
	}
	

    //Removes the port mirror button and the print action when the panel is hidden
	public void hidden() {
		
		m_tracer.trace(1, 
						"\nPortStatusContentPanel(StatusTab)::hidden called...\n ");
				
		JToolBar tb = m_tab.getToolBar();
		tb.remove(portMirrorTbBtn);
		m_tab.removePrintAction();
	
	}
			


	/**This method is called when the user selects a new navigation object. */
	public void abandoned(){


	}
	
			
	/**Destroy this content by removing any listeners (OV/Cpr/PropertyChangeListeners).*/
	public void destroy() {
		
		
		// This undoes the listener setup done in createTable. The group observer added in the
		// constructor is removed below.
		if (m_obg != null && m_gObserver != null) {
			m_obg.deleteObserver(m_gObserver);
		}
		if (m_model != null) {
			
			m_model.removeDBListeners();
			m_model.removeCPRListener();
		
		}
							
		if(m_Listener != null) {
		
			LocalEventServer evSvr = AccessMgrClientComponent.getInstance().getEventServer();
			evSvr.removeServerListener("UserEdited", m_Listener);
				
		}
		
		if(m_tracer != null) {
						
			m_tracer.trace(1, " PortStatusContentPanel(StatusTab)::destroy()::DONE..");			
		}
		
	}
							
	public void newUser(){}
	public void licenseEnforcement() {}
	public void modelChanged(){}
	
	public boolean showTitle() {
		return true;
	}
	
	/**update the time stamp */
		public void updateTimeStamp() {
		
		Date date = new Date(System.currentTimeMillis());
		DateFormat df = DateFormat.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.MEDIUM);
			
		String timeStamp = df.format(date);
		// On the first call the label is created. On later calls the old label is taken off the
		// footer before it is added again, so the footer never holds it twice.
		if( m_timeStampLabel != null) {
			m_stf.remove(m_timeStampLabel);
			AccessMgrClientComponent.getBaseUI().refresh();
		}
		else {
			m_timeStampLabel = new JLabel();
		}
		
		m_timeStampLabel.setText("\t Last update: "+  timeStamp);
		m_timeStampLabel.setVisible(true);
		m_stf.add(m_timeStampLabel);
			
	}

	public JScrollPane createTable() {
		
		StorableList ports = new StorableList();
		
		// The model starts from an empty list, and the worker threads add ports to it later.
		m_model = new PortStatusTableModel(m_no, ports, getDeviceType());
		if (m_model != null) {
			m_tracer.trace(5, "PortStatusContentPanel(StatusTab)::model " + m_model);
			m_model.addDBListeners();
			m_model.addCPRListener();	
		} 
		int numberOfPorts = m_portSize;
		m_tracer.trace(5, 
               "PortStatusContentPanel(StatusTab)::createTable:NUMBER OF PORT " + numberOfPorts);
		// For a device the table uses the PropertyDB handed in. For a group it uses a shared local
		// subtree, created on first use.
		if(deviceType == ICDEVICEOBJECT)
			m_table = new PortStatusTable(m_model, m_plconfigDb, getDeviceType());
		if(deviceType == GROUPNAVOBJECT) {
			
			m_tracer.trace(5, "LocProperty \n" + getLocProperty().toString());
			m_table = new PortStatusTable(m_model, getLocProperty(),getDeviceType());
		}
		m_stf.setupTableListener(m_table);
		ListSelectionModel rowSM = m_table.getSelectionModel();
		rowSM.addListSelectionListener(new PortTableSelectionListener());
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(m_table);
		
		return scrollPane;
	}
	
	/**
	 * <code>getDeviceType()</code>
	 * return device type (ICDEVICEOBJECT or GROUPNAVOBJECT) in the form of an integer
	 */
	 
	public int getDeviceType() {
		
		return deviceType;
	}
	
	
	
	/**
	 * A worker thread to populate a table model. This is sometimes called
	 * indirectly by a thread from the navigation tree, when a new node
	 * is selected.
	 */
	private class PortModelWorker extends Thread {
		
		Vector portList = new Vector();
		
		public PortModelWorker() {
			super("PortListTablelWorkerThread");
			setDaemon(true);
			setPriority(4);
			start();
		}
		
		public void run() {
						
			StorableList physicalPortList = new StorableList();
			int k = 0;
		   	physicalPortList = m_device.getPorts();
			// m_portSize is written here on the worker thread. createTable reads it earlier on the
			// caller's thread, so the value traced there is whatever was set before, 0 on a fresh
			// panel.
			m_portSize = (physicalPortList == null) ? 0 : physicalPortList.size();
			
			int n = m_portSize;
			m_tracer.trace(4, 
					"PortStatusContentPanel(StatusTab):: PortListTablelWorkerThread n = " + n);
		   	if(physicalPortList == null) {
		   		m_tracer.trace(1, "PortStatusContentPanel(StatusTab):: get null for device Ports ");
		   		try {
					SwingUtilities.invokeAndWait( new Runnable() {
						
						public void run() {
														
							BlankGalsaTixPanel bv = new BlankGalsaTixPanel(m_res.getString("blankPortTable"),m_res.getString("blankPortTableMsg"));
							JScrollPane scrollPane = new JScrollPane();
							scrollPane.setViewportView(bv);
												
						 }
					});	
		
				}catch (Exception e) {
				
					m_tracer.stackTrace(1, "PortStatusContentPanel(StatusTab):::: exception!", e);
				}
				return;
			}
			Port port = null;
			Iterator it = physicalPortList.iterator();
			
			// Walks exactly n ports, where n is the size taken before the loop. It relies on the
			// iterator yielding at least n elements, and each index calls next() once.
			for(int index = 0; index <= n-1; index++) {

				port = (Port)it.next();
				if(AccessMgrClientComponent.isPortViewable(port))
					portList.add(port);
			
				// keep updating with the interval of 10 				
				if( (index % 10) == 0 || index == n -1) {					
				
				// Progress is index/n scaled to 0..100 and cut to an int. With n = 25 at index 10
				// this gives 40, and at the last index it gives 96, so the bar never reaches 100
				// here. n is at least 1 inside the loop, so there is no division by zero.
				int p = (int)(100 * (((double) index) / n));
				try {
							// invokeAndWait blocks this worker until the model has taken the
							// ports. That is why clearing portList right after is allowed: the
							// updater holds the same Vector, not a copy.
							SwingUtilities.invokeAndWait(new SwingUpdator(portList, p));	
					
			  	} catch (Exception e) {
							
					m_tracer.stackTrace(1,
										"PortStatusContentPanel(StatusTab)::"
										+ "SwingUpdator thread exception!", e);
				}
				
				// This must run only after invokeAndWait returns. Clearing it earlier would empty
				// the Vector the Swing runnable still reads.
				portList.clear();
				}
			}
			// This is called off the Swing thread, unlike the progress updates made in
			// SwingUpdator.
			m_tab.showProgressBar(false);
			m_tracer.trace(4, "PortStatusContentPanel(StatusTab)::OUT OF THE LOOP");
	   }
	}
	
	/**
	 * This is a worker to update the port stats table.
	 */
	private class SwingUpdator implements Runnable {
		
		Vector updateTableportList = new Vector();
		private int m_p;
		
		public SwingUpdator(Vector portList, int p) {
			
			updateTableportList = portList;
			m_p = p;
		}
		
		/**
		 * Runs on the Swing thread through invokeAndWait. The progress bar is shown and set on
		 * every batch.
		 */
		public void run() {
					
					if (m_model != null) {					
				
							m_model.addPorts(updateTableportList);
							m_tab.showProgressBar(true);
							JProgressBar pb = m_tab.getProgressBar();
							pb.setValue(m_p);
		  			}
				}
	}
	
/*GroupNavObjectPortModelWorker class is a wrapper for calling getGroupNavObjectPorts()
*method in the PortStatusContentPanel
*/ 	

	private class GroupNavObjectPortModelWorker extends Thread {
		
		Vector portList = new Vector();
		
		public GroupNavObjectPortModelWorker() {
			
			super("GroupNavObject_PortListTablelWorkerThread");
			setDaemon(true);
			setPriority(4);
			start();
		}
		 /**
		 * run() to get into a loop getting all the ports for the GroupNavObject works
		 *Over to the getGroupNavObjectPorts() method to get all the DbID for all the ports for 
		 *all the devices that belongs to a location_group.Then for each device it gets
		 *all the Ports. 
		 */
		
		
		public void run(){
				
				getGroupNavObjectPorts(); //get all the database  ids for all the ports
				
		}
	}
		
	/**
		*getGroupNavObjectPorts() calls the group manager API to get a collection of 
		* DbID's that contains all the Ports(DbId) for all the devices location_group
		* then get all the Port for all the devices asks the database to give to give each
		*port and adds all the port that is viewable to an vector 
		*and than all the way to the SwingUpdator() to populate the table model
		*
	 */
	 
	 public void getGroupNavObjectPorts() {
		
		Vector portlist = new Vector();
		Collection vGroup = new Vector();
		vGroup.add(m_obg.getID());
		
		Collection dbidc = CoreGroupManager.getInstance().getAllPortsInLocations(vGroup);
		
		//get all the dbids in collection
		int csize = dbidc.size();
		int count = 0;
	   	int n = 0;
		// The device list is rebuilt on each call, so calling again does not pile up duplicates.
		// location_portlist is not cleared and keeps growing.
		locationDevList.removeAllElements();
		Vector vList= m_obg.getMembers();
		m_tracer.trace(5, "PortStatusContentPanel::getGroupNavObjectPorts() Members #  " + vList.size());
			
		Iterator dplit = vList.iterator();
		
		while(dplit.hasNext()) {//iterate through Device/port list
			//for each device on each location
			DevicePortList dpl = (DevicePortList)dplit.next();
			locationDevList.add(dpl.getDevice());
			Port toPort = null;
			Iterator pit = dpl.getPortObjects().iterator();
			n = dpl.getPortCount();
			for(int i = 0; pit.hasNext(); i++) {
				toPort = (Port)pit.next();
				count++;
				if(AccessMgrClientComponent.isPortViewable(toPort)) {
					portlist.add(toPort);
					m_tracer.trace(5, "PortStatusContentPanel::Added Port: " + toPort.toString());
				}
   				// Every port is recorded here, viewable or not. Only viewable ports go to the
   				// table model.
   				location_portlist.add(toPort);
				// i counts per device, but the percentage uses count, the running total over all
				// devices, against csize from the group manager. The bar therefore moves across
				// the whole group and is not reset for each device. With csize = 40 and count =
				// 12, p is 30.
				if( ( i% 10) == 0 || i == n -1) {	
					// If csize is 0, the double division gives infinity or NaN, and the int cast
					// turns that into Integer.MAX_VALUE or 0. It throws no exception.
					int p = (int)(100 * (((double) count) / csize));
					try {
						
						// This blocks until the model has copied in the shared portlist, which is
						// then cleared and reused for the next batch.
						SwingUtilities.invokeAndWait(new SwingUpdator(portlist, p));
					
				  	} catch (Exception e) {
							
								m_tracer.stackTrace(1,
										"PortStatusContentPanel(StatusTab)::"
										+ "SwingUpdator thread exception!", e);
					}		 			
					portlist.clear();
																			
				}
				
			}
			m_tab.showProgressBar(false);
	   	}	
	  }
	 
	 public PropertyDB getLocProperty() {
	 	
	 	PropertyDB pldb = null;
		LocalPropertiesIF cpr = AccessMgrClientComponent.getInstance().getLocalPropertiesIF();
		pldb = cpr.getSharedLocalSubTree(CPRPATH_LOC_PORTLIST_TREE); 
		
		// If the subtree is missing, it is created under "Local" and stored back, so later calls
		// find it at CPRPATH_LOC_PORTLIST_TREE.
		if (pldb == null)  {	
		
			PropertyDB dbRoot2 = cpr.getSharedLocalSubTree("Local");
  			pldb = new PropertyDB(CPRNODE_LOC_PORTLIST_TREE);
			dbRoot2.addSubkey(pldb);
			cpr.storeSubTree("Local", dbRoot2);
			
		}
		return pldb;
	}
//	ListSelectionListener implemented through the event dispatching
//  mechanism. Whenever a row selection occurs this listener gets invoked
	private class PortTableSelectionListener 
						implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent event) {

			// Only the final selection change is acted on, not the changes made while dragging.
			if (event.getValueIsAdjusting()) {
				return;
			}
			m_table.getSelectedRowCount();
			
		}		
	
	}
	
	
	/**
	   * This is the OVL&F interface for enabling and disabling tool
	   * bar buttons. It is the responsibility of this method to do that.
	   */
	  private void setupToolbar(JTable table) {
		
		  m_tracer.trace(1, "PortStatusContentPanel(StatusTab)::" +
									"setupToolbar called...\n ");
			JToolBar tb = m_tab.getToolBar();
			System.out.println ("**  setupToolbar -locationDevList " + locationDevList.toString());
			BaseAction action = null;
					
			portMirrorTm = null;
			ImageIcon icon = null;
			portMirrorTbBtn = null;
				
			/*****************************************************************
			*                Port Mirror Monitor Menu
			*****************************************************************/
			
			/*Adding sub menu items to portMirrorTm */
		  
			icon = ViewMirrorPortStatusAction.res.getImage ("PortMirrorMenuIcon");
		  	// We don't use an action for the menu but the menu must be
	 	  	// constructed with a toolbar-button-sized icon.

			portMirrorTm = new ToolMenu (icon); 
			
			ViewMirrorPortStatusAction action1 = new ViewMirrorPortStatusAction (table, m_device);
			
			portMirrorTm.addMenuItem (new JMenuItem (action1));
		   	ViewMonitoredPortStatusAction action2 =  new ViewMonitoredPortStatusAction (table, m_device);
		   	portMirrorTm.addMenuItem (new JMenuItem (action2));
		   	btnConfigMirrorPortAction = new ConfigureMirrorPortAction (table, m_device);
		   	portMirrorTm.addMenuItem (new JMenuItem (btnConfigMirrorPortAction));
		   	btnConfigMonitorPortAction = new MonitorPortAction (table, m_device);
		   	portMirrorTm.addMenuItem (new JMenuItem (btnConfigMonitorPortAction));
			
			if(deviceType == ICDEVICEOBJECT) {
						
				btnConfigMonitorMacAction = new AddMacMonitoringAction (table, m_device);
			    	portMirrorTm.addMenuItem (new JMenuItem (btnConfigMonitorMacAction));
				ViewMacMonitoringAction action3 =  new ViewMacMonitoringAction (table, m_device);
				portMirrorTm.addMenuItem (new JMenuItem (action3));
			}
		   	// The menu's button is kept so that shown and hidden can add and remove it, and so the
		   	// menu can be tied back to it.
		   	portMirrorTbBtn = tb.add (portMirrorTm);
			portMirrorTm.setButton (portMirrorTbBtn);
		   	// Disable the menu if the agent is not compliant.
			
			portMirrorTm.setEnabled(AccessMgrClientComponent.getInstance().getCompliant());
		  	m_tab.showToolBar();

			
		}
	 
		/**
		 * Each group change starts its own worker thread, so the order in which several quick
		 * notifications reach the model is not fixed.
		 */
		private class GroupNavObjectObserver implements Observer {
		
		/**
		 * Called when something in this group changed. See GrpNotifyInfo for changes.
		 * @param o the Observable calling this
		 * @param arg the GrpNotifyInfo object 
		 */
		public void update(Observable o, Object arg) {
			
			// The work is passed to a thread because loading ports from storage must not run on
			// the caller's thread.
			new UpdateModelWorker(arg);
		}
	 }
	    	
		/**
		 * Processes the group notify info and applies the model changes in
		 * terms of added or removed ports.
		 */
		private class UpdateModelWorker extends Thread {
		GrpNotifyInfo grpInfo = null;
		Vector ports;
		public UpdateModelWorker(Object arg) {
	
			super("PortStatusModelWorker");
			grpInfo = (GrpNotifyInfo)arg;
			setDaemon(true);
			setPriority(4);
			start();
		}
	
		/**
		 * evtType picks the model operation. Codes 2 and 8 remove the device's ports and codes 1
		 * and 4 add them. Any other code returns at once and skips the remaining devices in this
		 * notification.
		 */
		public void run() {
	
			int evtType = grpInfo.getAction();
			Iterator dplit = grpInfo.getDevices().iterator();
			
			while(dplit.hasNext()) {
		
				DevicePortList dpl = (DevicePortList)dplit.next();
				// A fresh Vector is made for each device. The Swing runnables read the field
				// ports, and invokeAndWait finishes before the next device replaces it.
				ports = new Vector(dpl.getPortCount());
				
				//Iterate through the ports in this device port list
				Iterator pit = dpl.portIterator();
				while(pit.hasNext()) {
		
					// A Dbid that loads as null is left out. A device whose ports all fail to load
					// causes no model call at all.
					Port aport = (Port)StorableObject.load((Dbid)pit.next());
					if(aport != null)
						ports.add(aport);
				}
		
				//Now synch the update on the swing thread
				if(ports.size() > 0) {
		
					try {
			
						switch(evtType) {
				
							case GrpNotifyInfo.DEVICES_REMOVED:
							case GrpNotifyInfo.PORTS_REMOVED:
								SwingUtilities.invokeAndWait( new Runnable() {
	
									public void run() {
					
										if(m_model != null) {
						
											m_model.removePorts(ports);
										}
									}					});		
								break;
					
							case GrpNotifyInfo.DEVICES_ADDED:
							case GrpNotifyInfo.PORTS_ADDED:	
								SwingUtilities.invokeAndWait(new Runnable() {
							 
									public void run() {
								
										if(m_model != null) {
									
											m_model.addPorts(ports);
										}
								  }
							});	
							break;
	
							default:
								return;
						}
					
					} catch(Exception ex) {
						
						m_tracer.stackTrace(5,				"PortStatusContentPanel::UpdateModelWorker exception", ex);
					}
				}
		  }
		}
	}
	
		
		 private class PrintPortStatusAction extends AbstractAction {
	    
	    PrintPortStatusAction (ImageIcon printIcon) {        
           
            // A null name leaves the button with only the icon and the tooltip.
            super(null, printIcon);
            putValue(SHORT_DESCRIPTION, m_res.getString("printbutton.tooltip"));
        
        }

        
        
       	public void actionPerformed(ActionEvent e) {
            
            	 if(m_table != null) {
                
                	DefaultPrintFactory pf = new DefaultPrintFactory(m_table, "Port Status ");  
 	          		m_table.setPrintFactory(pf);
                                                       
                	
            	 }
            	 // The report window opens even when m_table is null.
            	 new ReportWindow ((NetMgmtNavObject) m_no,m_table);
        		
       	 }
	}
	
	
	
	// Private instance data.
	
	private NavObject m_no;
                         
	private Frame m_parent;

	private NetMgmtTabView m_tab;
	
	private InterconnectDevice m_device;
	private JPanel m_mainPanel;
	
	protected StandardTableFooter m_stf;
	protected JLabel m_timeStampLabel = null;				
	protected Tracer m_tracer;
	
	protected AccessMgrClientComponent	m_client;
 	protected final static Resource m_res = 
		new Resource("com.hp.nis.accessmgr.client.resource.PortTableModel");
 	private int m_portSize = 0;
	
	public StorableList m_ports;
	public StorableList m_selectedPorts;
	public PropertyDB m_plconfigDb;
	public PortStatusTable m_table;
	private PortStatusTableModel m_model;
	 
	private ConfigureMirrorPortAction btnConfigMirrorPortAction;
	private MonitorPortAction btnConfigMonitorPortAction;
	private AddMacMonitoringAction btnConfigMonitorMacAction;
	private UserLoginListener m_Listener;
		
	ToolMenu portMirrorTm = null;
	JButton portMirrorTbBtn = null;
	protected static final int ICDEVICEOBJECT = 1;
	protected static final int GROUPNAVOBJECT = 2;
	protected int deviceType = 0;
	protected GroupNavObject m_gno = null;
	private ObGroup  m_obg= null;
	
	public Vector locationDevList = new Vector();
	public StorableList location_portlist = new StorableList();
	
	private GroupNavObjectObserver m_gObserver;
	
	private static final String CPRNODE_LOC_PORTLIST_TREE = "LocPortListTable";
	private static final String CPRPATH_LOC_PORTLIST_TREE = "Local.LocPortListTable";
   	
	
	private PrintPortStatusAction m_printAction;
	
} // PortStatusContentPanel
