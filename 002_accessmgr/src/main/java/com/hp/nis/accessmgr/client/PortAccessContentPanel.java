/*
 * Swing panel that lists port access data for one interconnect device or for every member device
 * of a location group, inside a shared network-management tab. The constructor records the
 * navigation object and, for a group, starts observing it; init() must run next to build the
 * table, add toolbar actions and start a daemon loader that feeds viewable ports to the table
 * model in batches on the event thread. Refresh, or the optional polling timer, gathers device ids
 * into devCollection and asks the remote access manager for VT attributes and access data on a
 * background thread. Progress events whose client id matches s_nClientId then drive the tab's
 * progress bar, and shown(), hidden() and destroy() manage the toolbar, print action and
 * listeners.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.accessmgr.common.EventMap;
import com.hp.nis.accessmgr.common.SecurityPayLoad;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.views.BlankGalsaTixPanel;
import com.hp.nis.le.ComplianceStateIF2;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.GrpNotifyInfo;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements ContentPanel so the owning tab can drive its lifecycle, and ListSelectionListener so
 * row selections in the table rebuild m_selectedPorts for the user-session action.
 */
public class PortAccessContentPanel extends JPanel
	implements ContentPanel, ListSelectionListener
{
    /**
     * Resource bundle that supplies the button labels, icons, tooltips, dialog titles and warning
     * texts used by every action below.
     */
    protected static final Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTabView");
    /**
     * Either an IcDeviceNavObject or a GroupNavObject; the constructor derives deviceType,
     * m_device or m_gno/m_obg from it, and it is also what the table model, dialogs and report
     * window receive.
     */
    protected NavObject m_no;
	protected NavSelector m_sel;
	protected StandardTableFooter m_stf;
	protected Frame m_parent;
	protected Tracer m_tracer;
	protected AccessMgrClientComponent m_client;
	
	// Device whose ports are shown
	private InterconnectDevice m_device;
	
	protected JPanel m_mainPanel;
	protected PortAccessTable m_table;
	protected PortAccessTableModel m_model;
	private NetMgmtTabView m_tab;
 

	public StorableList m_ports; 
	/**
	 * Rebuilt from the selected table rows by valueChanged; it stays null until the first
	 * selection event, which UserSessionAction treats the same as having nothing selected.
	 */
	public StorableList m_selectedPorts; 
    /**
     * Table layout store: the client component's port-status config for a single device, or the
     * shared Local.LocPortAccessTable subtree for a group; hidden() writes it back when it is
     * dirty.
     */
    public PropertyDB configDb;
    /**
     * Set to true when a manual refresh begins and cleared by UpdatePort after the server data
     * arrives; StartAction will not begin polling while it is true.
     */
    public boolean m_refreshing = false;
    /**
     * True while timed polling is active; a manual refresh then only sets m_refreshing and leaves
     * the actual update to the next timer tick.
     */
    public boolean m_polling = false;
    
    /**
     * START and STOP are aliases for true and false used to set POLLING_FLAG.
     */
    public static boolean START = true;
    public static boolean STOP = false;
    /**
     * Checked by PollingTimerListener on every tick: true runs a status update, false stops and
     * drops the shared timer.
     */
    public boolean POLLING_FLAG = START;
    /**
     * Times of the two most recent timer ticks in milliseconds, kept only so the tick interval can
     * be traced; StopAction resets both to 0.
     */
    public long previous = 0;
    public long now = 0;

	/**
	 * Global.AccMgrPolling property node holding the Polling flag and the TimeInterval in seconds;
	 * getGlobalProps creates it with false and 60 when it does not exist yet.
	 */
	public PropertyDB m_pollingDB;
	
	public JToolBar toolbar;
	public JButton userBtn;
	public JButton refreshBtn;
	public JButton aclBtn;
	public JButton startBtn = null;
	public JButton stopBtn = null;

	protected static final int CANCEL_OPTION = 2;

	protected UserSessionAction m_UserSessionAction;
	protected AclAction m_AclDetailsAction;
	protected RefreshAction m_RefreshAction;
	protected StartAction m_StartAction;
	protected StopAction m_StopAction;	
	/**
	 * Created only when getDemoMode() is true; shown() and hidden() check startBtn for null before
	 * touching the spinner and its label.
	 */
	protected JSpinner m_spinner = null;
	protected JLabel slabel;
	/**
	 * Seconds between polls, taken from the spinner when polling starts and multiplied by 1000 for
	 * the timer.
	 */
	protected int m_timeInterval;

	/**
	 * Device list handed to the server calls: the single device's Dbid for a device view, or the
	 * member devices copied from locationDevList for a group view; it is cleared and refilled
	 * before each refresh.
	 */
	protected Vector devCollection = new Vector();
	protected AccessMgrServerIF m_amgrServerIF = null;
	/**
	 * Static, so every panel in the client shares one id; getClientId refreshes it before each
	 * server request, and ProgressListener ignores events carrying any other id.
	 */
	protected static long s_nClientId;	

	/**
	 * Created lazily by the first updateTimeStamp call, then removed from and re-added to the
	 * footer on every later update.
	 */
	protected JLabel timeStampLabel = null;
	/**
	 * Obtained from the tab, and fetched again by UpdateProgressBar each time a refresh starts.
	 */
	protected JProgressBar progressBar;
	protected int m_progressValue = 0;

	/**
	 * Running total of the progress increments received from the server; it returns to 0 only when
	 * it equals exactly 100.
	 */
	private int progPercentage = 0;
	protected int numberOfPorts = 0;
	
	/**
	 * Client event server that delivers progress events; init registers m_progressListener with it
	 * and destroy unregisters it.
	 */
	private LocalEventServer evtSvr;
	
	private PortUserSessionTable m_userTable;
	private PortUserSessionTableModel m_userTableModel;
	private PortUserSessionDialog m_userSessionDialog;
	
	private ProgressListener m_progressListener = null;
	
	/**
	 * The polling timer and its listener are static, so pressing Start in another panel replaces
	 * the timer reference. The earlier timer is stopped before it is replaced.
	 */
	private static MultiTimer s_mt = null;
	/**
	 * Listener belonging to the panel that last pressed Start; it is replaced together with s_mt.
	 */
	private static PollingTimerListener s_pl = null;
	/**
	 * Set in init() before getGlobalProps runs; getDemoMode, getTimeInterval and saveTimeInterval
	 * all read it, so they must not be called before init().
	 */
	private static LocalPropertiesIF m_cpr = null;

	// Licensing and Compliance
	private boolean m_compliant = true;
	public static LicEnforcer s_licEnforcer = null;
	public static final String LICENSING_ID = "GALSATIX_MGRPLUS";     
	
	/**
	 * Becomes false when createTable falls back to a blank panel, and then init() disables the
	 * toolbar buttons even under a compliant license.
	 */
	private boolean m_successCreateTable = true;
    
    // DeviceType
    protected static final int ICDEVICEOBJECT = 0x01;
    protected static final int GROUPNAVOBJECT = 0x02;
    /**
     * Stays 0 when the navigation object is neither kind; createTable then gets no config DB and
     * init() starts no loader thread.
     */
    protected int deviceType = 0;
    
    /**
     * Group navigation object and its ObGroup, set only in group mode; m_obg is observed for
     * membership changes until destroy().
     */
    protected GroupNavObject m_gno = null;
    private ObGroup m_obg = null;
    
    /**
     * Filled with each member's device by getGroupNavObjectPorts and copied into devCollection by
     * getGroupDeviceCollection, so a group refresh covers only the devices that the loader has
     * already visited.
     */
    public Vector locationDevList =  new Vector();
	/**
	 * Every port of every member is appended here, viewable or not, each time
	 * getGroupNavObjectPorts runs.
	 */
	public StorableList location_portlist = new StorableList();
	private GroupNavObjectObserver m_gObserver;
       
	/**
	 * Node name and full path of the local property subtree that stores the group table's layout.
	 */
	private static final String CPRNODE_LOC_PORTACCESS_TREE = "LocPortAccessTable";
    private static final String CPRPATH_LOC_PORTACCESS_TREE = "Local" + "."+ CPRNODE_LOC_PORTACCESS_TREE;
    /**
     * Created the first time the panel is shown and reused afterwards.
     */
    private PrintPortAccessAction m_printAction;
    
	
	// constructor - takes background color, nav object, owning tab and parent frame
	public PortAccessContentPanel(Color back, NetMgmtNavObject no, NetMgmtTabView tab, Frame parent)
	{
 		// Only captures references and resolves the device or group; the table and toolbar are
 		// built later by init().
 		setLayout(new BorderLayout());
		setBackground(back);
		m_no = no;
		m_tab = tab;
		m_parent = parent;
		m_client = AccessMgrClientComponent.getInstance();
		// Remote access manager interface; portStatusUpdate checks it for null before any server
		// request.
		m_amgrServerIF = AccessMgrClientComponent.getRemAccessMgr();
		m_tracer = m_client.getTracer();
		progressBar = m_tab.getProgressBar();
		
		// This is IcDevice 
		if( no instanceof IcDeviceNavObject )
		{
			// m_device is set only in device mode; findDisplayPortsList and PortModelWorker
			// dereference it, so they apply only to device views.
			m_device = (InterconnectDevice)m_no.getModel();
			deviceType = ICDEVICEOBJECT;	
		}
		if( no instanceof GroupNavObject )
		{
			// get the ObGroup
			m_gno = (GroupNavObject)no;
			// updateGroup is called before getGroup so that m_obg reflects the group's current
			// membership.
			m_gno.updateGroup();
			deviceType = GROUPNAVOBJECT;
			m_obg = m_gno.getGroup();
			m_tracer.trace(5,"PortAccessContentPanel::GroupNavObject = " + m_obg);
			// Now add in ourselves as an observer of ObGroup m_obg.
			m_gObserver = new GroupNavObjectObserver();
			// Each change notification from the group starts an UpdateModelWorker; destroy()
			// removes this observer again.
			m_obg.addObserver(m_gObserver);
		}		
	}

	// initialize function - creates all controls
	public void init() 
	{
		m_tracer.trace(5,"PortAccessContentPanel(AccessTab): init()...");
	
		// m_cpr has to be set before getGlobalProps and the demo-mode checks further down read
		// from it.
		m_cpr = m_client.getLocalPropertiesIF();

		//read polling properties
		getGlobalProps();


		// The footer is created here because updateTimeStamp, on the next line, adds its label to
		// m_stf.
		m_mainPanel = new JPanel(new BorderLayout());
		m_stf = new StandardTableFooter();
		updateTimeStamp();
		
		 // get clientID 
		getClientId();
		
		// create progress listener
		m_progressListener = new ProgressListener();
		
	    // add ProgressListener
		evtSvr = (LocalEventServer)AccessMgrClientComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
		// Without the event server no progress events arrive, but the table is still built.
		if(evtSvr!=null)
			evtSvr.addServerListener(EventMap.CAT, m_progressListener);
		else 
			m_tracer.trace(5,"PortAccessContentPanel(AccessTab): addServerListener failed" );
		
		// createTable returns null only when no config DB could be found; when the model or table
		// cannot be created it returns a scroll pane holding a blank placeholder panel.
		JScrollPane vertSplitPane = createTable();
		
		if (vertSplitPane != null) {
		    m_mainPanel.add(vertSplitPane, BorderLayout.CENTER);
			
			m_UserSessionAction = new UserSessionAction();
			m_AclDetailsAction = new AclAction();
			m_RefreshAction = new RefreshAction();

			// The buttons go onto the tab's shared toolbar, which is why shown() and hidden()
			// toggle their visibility instead of adding and removing them.
			toolbar = m_tab.getToolBar();
		
			userBtn = toolbar.add(m_UserSessionAction);
			aclBtn = toolbar.add(m_AclDetailsAction);
			refreshBtn = toolbar.add(m_RefreshAction);
			
			//Demo : for adding time interval widget
				if (getDemoMode()) {
					// The spinner allows 0 to 600 seconds in steps of 10, starting from the stored
					// interval (default 60); StartAction rejects a value of 0.
					slabel = new JLabel(m_res.getString("spinner_label"));
					m_timeInterval = getTimeInterval();
					m_spinner = new JSpinner(
										new SpinnerNumberModel
										(m_timeInterval, 0, 600, 10)
									);
					toolbar.add(slabel);
					toolbar.add(m_spinner);
			
					m_StartAction = new StartAction();	
					m_StopAction = new StopAction();

					startBtn = toolbar.add(m_StartAction);
					stopBtn = toolbar.add(m_StopAction);
					// Stop stays disabled until Start has begun polling.
					m_StopAction.setEnabled(false);
				}

		} 
		else {
			// On this path the toolbar buttons are never created, so setToolBarBtns and shown()
			// skip them through their null checks.
			JLabel error = new JLabel("Error: Failed to create Port Status Table(AccessTab).");
			m_mainPanel.add(error, BorderLayout.CENTER);
			m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::init() failed to create Scroll Panel");
		}
		
	    // add footer to the table
	    m_mainPanel.add(m_stf,BorderLayout.SOUTH);
	    
        // add the main panel that contains the table and footer to the main ContentPanel
        add(m_mainPanel, BorderLayout.CENTER);

		// The bar stays hidden until the loader's first batch shows it.
		m_tab.showProgressBar(false);
		m_tab.showToolBar();

		
		// Check the compliance
		m_compliant = AccessMgrClientComponent.getInstance().getCompliant();
		// Buttons are enabled only when the license is compliant and the table was created; either
		// failure disables all three.
		m_tracer.trace(1,"\t License compliant? "+ m_compliant);
		if(m_compliant)
		{
		    if (m_successCreateTable)
		 	   setToolBarBtns(true);
		    else
		       setToolBarBtns(false);
		}
		else
		{
			setToolBarBtns(false);
		}
	
		// Each worker's constructor starts its own thread, so creating the object is enough; the
		// early returns mean the completion trace at the end runs only when deviceType is neither
		// kind.
		if(deviceType == ICDEVICEOBJECT){
			m_tracer.trace(5,"\t deviceType is: " + m_device.toString());
			PortModelWorker worker = new PortModelWorker(); // This is called for IcDeviceObject
			return;
		}
		if(deviceType == GROUPNAVOBJECT)
		{
			m_tracer.trace(5,"\t device GROUPNAVOBJECT ");
			GroupNavObjectPortModelWorker worker = new GroupNavObjectPortModelWorker(); // This is called for GROUPNAVOBJECT
			return;
		}
		  m_tracer.trace(5,"PortAccessContentPanel(AccessTab):: init() completed..");
	}
	

	//*******************************************************************
	//  ContentPanel interface methods
	//*******************************************************************
	 public JComponent getComponent() { return this; }

    /** ContentPanel status change method - called when tab shows
      *
      * Allows content panel to do whatever is necessary when visible
      *  for the first time or when brought back to visible state.
      */
    public void shown() 
    {
		m_tracer.trace(5, "PortAccessContentPanel(AccessTab)::shown()");
		// The buttons are null when createTable returned null, hence the guard.
		if (userBtn != null) {
		userBtn.setVisible(true);
    	aclBtn.setVisible(true);
        refreshBtn.setVisible(true);
		}
        // Reapplies the stored compliance state together with each user permission whenever the
        // tab becomes visible.
        setToolBarBtns(m_compliant);
        if(startBtn != null){
	        startBtn.setVisible(true);    
        	stopBtn.setVisible(true);
			slabel.setVisible(true);
       		m_spinner.setVisible(true);
        }
		// Add the print action
		if (m_printAction == null){
			// The print action replaces the tab's default print action while this panel is
			// visible; hidden() removes it.
			m_printAction = new PrintPortAccessAction(m_tab.getDefaultPrintButtonIcon());
		}
		m_tab.overloadPrintAction(m_printAction);
		m_tab.showPrintAction();
     }

    /** ContentPanel status change method - called when tab is hidden
     *
     * Allows content panel to do whatever is necessary when moving
     * from visible tab to hidden.
     * (Usually used to cancel tasks/threads that are running and
     * only needed when tab is visible.)
     */
    public void hidden() 
    {
	m_tracer.trace(5, "PortAccessContentPanel(AccessTab)::hidden()");

	//save the table configuration..
	saveTableLayout();

	if (userBtn != null) {
	userBtn.setVisible(false);
	aclBtn.setVisible(false);
        refreshBtn.setVisible(false);
	}
        if(startBtn != null){
	        startBtn.setVisible(false);
	        stopBtn.setVisible(false);
			slabel.setVisible(false);
		    m_spinner.setVisible(false);
        }
		m_tab.removePrintAction();
    }
    /** ContentPanel method - when tab/view is being abandoned - do cleanup
     * 
     * Called when the ContentPanel will no longer be used.
     * Free up any allocated resources (such as listeners) here so that the
     * content panel can be garbage collected.
     */
	public void abandoned()
	{
		// Does nothing but trace; listener cleanup happens in destroy().
		m_tracer.trace(5, "PortAccessContentPanel(AccessTab)::abandoned()");
	}
    
    /**
     * Detaches the group observer, model listeners, the selection listener and the progress
     * listener, then turns polling off.
     */
    public void destroy()
    {
        if(m_obg != null && m_gObserver != null)
            m_obg.deleteObserver(m_gObserver);
        if(m_model!=null){
	    	m_model.removeDBListeners();
	    	m_model.removeCPRListener();
        }
	    if(m_table!=null){
	    	m_table.getSelectionModel().removeListSelectionListener(this);
	    }
	    
	    if(m_progressListener!=null && evtSvr!=null){
    		evtSvr.removeServerListener(EventMap.CAT, m_progressListener);
	    }
	    // Clearing the flag makes the next timer tick stop the shared timer and drop s_mt instead
	    // of starting another update.
	    POLLING_FLAG = STOP;
	    m_polling = false;
		if(m_tracer != null)
	       m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::destroy()::DONE..");
    }
	// handle new user
    public void newUser() { }

    // handle license enforcement
    public void licenseEnforcement() {}

    public void modelChanged() {}

    //uses title text as returned by getTitle() if showTitle() returns true
	public boolean showTitle(){ return true;}

	// ------------------------------------------------------------------------------------------------
	
	// function to create the port access table
	// ------------------------------------------------------------------------------------------------

	public JScrollPane createTable(){
		
		// The model starts empty; the loader threads started by init() add the ports afterwards.
		StorableList ports = new StorableList();
		
		if (deviceType == ICDEVICEOBJECT){
			m_tracer.trace(5,"\t device is " + m_device.toString());
			configDb = AccessMgrClientComponent.getInstance().getPortStatusPropertyDBConfig();
        }		
		if (deviceType == GROUPNAVOBJECT){
			m_tracer.trace(5,"\t device is GROUPNAVOBJECT ");
			configDb = getLocProperty();
		}
		
		//initialize table only if the config db is available.
		if(configDb != null)
		{
		    m_tracer.trace(1,"\t got config db..");
			// The model and the table both receive deviceType, and a group view gets one extra
			// leading column, which checkAclEnable accounts for.
			m_model = new PortAccessTableModel(m_no, ports, getDeviceType());
			if(m_model != null)
			{
			        // The DB and CPR listeners registered here are removed again in destroy().
			        m_model.addDBListeners();
					m_tracer.trace(1,"\t added DBListeners for " +m_no.getName());
			        m_model.addCPRListener();
					m_table = new PortAccessTable(m_model, configDb, getDeviceType());
					if(m_table != null)
					{
						// add the listener to enable events on the buttons associated with table
						m_table.getSelectionModel().addListSelectionListener(this);
						// After this, valueChanged rebuilds m_selectedPorts whenever the selection
						// settles.
						m_tracer.trace(1,"\t added selectionListener to table..");
						// setup the footer to listen to this table for selection changes
						m_stf.setupTableListener(m_table);
						// Success path: the table sits directly inside the returned scroll pane.
						JScrollPane scrollPane = new JScrollPane();
						scrollPane.setViewportView(m_table);
						return scrollPane;

					} else
					{
						
						m_tracer.trace(1,"\t failed to create table.");
						// Placeholder path: the blank panel takes the table's place and
						// m_successCreateTable tells init() to disable the toolbar.
						BlankGalsaTixPanel bv = new BlankGalsaTixPanel(
                              m_res.getString("blankPortAccessTable"),
                              m_res.getString("blankPortAccessTableMsg"));
						JScrollPane scrollPane = new JScrollPane();
						scrollPane.setViewportView(bv);
						m_successCreateTable = false;
						return scrollPane;

					}
				} else
				{
					m_tracer.trace(1,"\t failed to create table model.");
					BlankGalsaTixPanel bv = new BlankGalsaTixPanel(
                              m_res.getString("blankPortAccessTable"),
                              m_res.getString("blankPortAccessTableMsg"));
					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setViewportView(bv);
					m_successCreateTable = false;
					return scrollPane;
				}
		} else
		{
			m_tracer.trace(1," could not obtain configDb!. Cannot create table...");
		}
		// Reached only when configDb is null; init() then shows an error label instead of a table.
		return null;
	}

	// utility functions
    // ------------------------------------------------------------------------
	public void setToolBarBtns(boolean state)
    {
		m_tracer.trace(1,"\t setting ToolBarButtons to " + state);
		// Returns early when init() never created the buttons.
		if (userBtn == null)
			return;
		
		// enable the toolbar buttons according to compliance state and user permissions
        	if (AccessMgrClientComponent.canViewPortUserSessions())
				userBtn.setEnabled(state);
			else
				userBtn.setEnabled(false);
				
			// Each button is enabled only when state is true and the user holds the matching
			// permission; for example, with state true but no ACL permission, the ACL button stays
			// disabled.
			if (AccessMgrClientComponent.canGetPortAccessAttributes())
				refreshBtn.setEnabled(state);
			else 
				refreshBtn.setEnabled(false);
				
			if(AccessMgrClientComponent.canViewPortAclDetails())
				aclBtn.setEnabled(state);
			else
				aclBtn.setEnabled(false);	
		
			// Repaints the base UI so the changed button states appear at once.
			AccessMgrClientComponent.getBaseUI().refresh();
    }

    /**
     * Returns the shared local layout subtree for group views, creating it on first use.
     */
    public PropertyDB getLocProperty(){
        // Get cpr server.
        LocalPropertiesIF cpr = 
            AccessMgrClientComponent.getInstance().
            getLocalPropertiesIF();

	// Read property store
	String cprRoot  = CPRPATH_LOC_PORTACCESS_TREE;
        PropertyDB pldb = cpr.getSharedLocalSubTree(cprRoot);
	if (pldb == null){
	   // When the subtree is missing, an empty node is added under Local and stored, so later
	   // calls find it and its layout persists.
	   PropertyDB dbRoot2 = cpr.getSharedLocalSubTree("Local");
	   pldb = new PropertyDB(CPRNODE_LOC_PORTACCESS_TREE);
       dbRoot2.addSubkey(pldb);
	   cpr.storeSubTree("Local", dbRoot2);
	}
	return pldb;
	
	}
	/*
	getDeviceType() function returns device type either ICDEVICEOBJECT or GROUPNAVOBJECT
	*/
	public int getDeviceType(){
        return deviceType;
    }
	
	/*
	PortModelWorker class --> if given NavObject exists then it is for only one device.
	*/
	private class PortModelWorker extends Thread
	{
		/**
		 * Batch buffer; it is passed to SwingUpdator and cleared after each flush.
		 */
		Vector portList = new Vector();
	
		// Constructor
		public PortModelWorker()
		{
			// Daemon thread below normal priority that starts itself, so it neither keeps the
			// client running nor competes with the UI thread.
			super("PortAccessTablelWorkerThread");
			// start thread
			this.setDaemon(true);

			// set the priority to low -
			this.setPriority(NORM_PRIORITY - 1);
			this.start();
		}

		public void run()
		{
			StorableList physicalPortList = new StorableList();
			int k = 0;
			// A null port list is traced and the thread returns without adding any rows.
			physicalPortList = m_device.getPorts();
			int mportSize = (physicalPortList == null) ? 0 : physicalPortList.size();
			int n = mportSize;
			m_tracer.trace(4, "PortAccessContentPanel(AccessTab):: PortModelWorkerThread# = " + n);
			if( physicalPortList == null)
			{
				m_tracer.trace(1,"PortAccessContentPanel(AccessTab):: no physical ports found for "
										+ m_device.getIpAddress());
				try
				{
					SwingUtilities.invokeAndWait(
						new Runnable(){
							public void run(){
								BlankGalsaTixPanel bv = new BlankGalsaTixPanel(
                            	  m_res.getString("blankPortAccessTable"),
                            	  m_res.getString("blankPortAccessTableMsg"));
								JScrollPane scrollPane = new JScrollPane();
								scrollPane.setViewportView(bv);
							}
						}
					);
				}
				catch(Exception e){
					m_tracer.stackTrace(1, "PortAccessContentPanel(AccessTab):: Error showing blank panel:", e);
				}
				return;
			}
			Port port = null;
			Iterator it  = physicalPortList.iterator();
			m_tracer.trace(1,"\t Determining port types for :"+physicalPortList.size()+" ports of "+ m_device.getIpAddress());
			// Reads exactly n ports from the iterator; only ports that
			// AccessMgrClientComponent.isPortViewable accepts are put into the batch.
			for(int i=0; i<=n-1; i++){
				port = (Port)it.next();
				if(AccessMgrClientComponent.isPortViewable(port)){
					portList.add(port);					
				}	
				// Flushes on every tenth index and on the last one; with n = 25 it flushes at i =
				// 0, 10, 20 and 24, and the progress values computed below are 0, 40, 80 and 96.
				if(i%10 == 0 || i ==n-1){
					int p = (int)((i/ (double)n) * 100);
					try{
						// SwingUpdator keeps a reference to the same Vector rather than a copy, so
						// the batch is cleared only after invokeAndWait has returned, once the
						// event thread has finished adding it.
						SwingUtilities.invokeAndWait(new SwingUpdator(portList,p));
					}catch(Exception e){
						m_tracer.stackTrace(1,"PortAccessContentPanel(AccessTab)::Error updating ", e);
					}
				portList.clear();
				}//end if 10
			} // end of for loop
				// Hides the tab's progress bar once every port has been processed.
				m_tab.showProgressBar(false);
				m_tracer.trace(4,"PortAccessContentPanel(AccessTab):: finished updating ports of "+m_device.getIpAddress());	
		} // end of run
	} //END of WorkerThread Class
	
	// SwingUpdater Class invoked from above-class
	private class SwingUpdator implements Runnable{
		/**
		 * Runs on the event thread: appends one batch of ports to the model and moves the progress
		 * bar to the given percentage.
		 */
		Vector updateTableportList = new Vector();
		private int m_p;
		public SwingUpdator(Vector portList, int p){
			updateTableportList = portList;
			m_p = p;
		}
		// add ports to the model
		public void run(){
			// When there is no model, neither the rows nor the progress bar change.
			if( m_model != null) {
				m_model.addPorts(updateTableportList);
				m_tab.showProgressBar(true);
				JProgressBar pb = m_tab.getProgressBar();
				pb.setValue(m_p);
			}
		}
		
	}
	
	
	private class GroupNavObjectPortModelWorker extends Thread{
	Vector portList = new Vector();
	
		/**
		 * Same daemon, low-priority, self-starting setup as PortModelWorker, but it loads the
		 * ports of every member device of the group.
		 */
		public GroupNavObjectPortModelWorker()
		{
			super("GroupNavObject_PortAccessTablelWorkerThread");
			// start thread
			this.setDaemon(true);
			// set the priority to low -
			this.setPriority(NORM_PRIORITY - 1);
			this.start();
		}
		public void run()
		{
		   getGroupNavObjectPorts();		
		}
	}
	// function to retrieve Ports from a GroupNavObject
	public void getGroupNavObjectPorts()
	{
		Port toPort = null;
		Vector portlist = new Vector();
		Collection dbidc = null;
		Collection vGroup = new Vector();
		vGroup.add(m_obg.getID());
		// Only the size of this collection is used, as the total port count behind the progress
		// percentage.
		dbidc = CoreGroupManager.getInstance().getAllPortsInLocations(vGroup);
		int csize = dbidc.size();
		DevicePortList dpl;
		int n = 0;
		int count= 0;
		
		// clear locationDevlist Vector for reuse.
		locationDevList.removeAllElements();
		// locationDevList is emptied on the line above, so each load rebuilds the device list from
		// the group's current members.
		Vector vList = m_obg.getMembers();
		m_tracer.trace(5,"PortAccessContentPanel::getGroupNavObjectPorts() Members #  " + vList.size());
		Iterator<DevicePortList> dplit = vList.iterator();
		while(dplit.hasNext()){	
		    dpl = dplit.next();
		    // Add device to locationDevList 
		    locationDevList.add(dpl.getDevice());
		    Iterator<Port> pit = dpl.getPortObjects().iterator();
		    // The port count of each member sets how many ports are read from that member's
		    // iterator.
		    n = dpl.getPortCount();
		    m_tracer.trace(5,"PortAccessContentPanel::getGroupNavObjectPorts() n  " + n);
		    for(int i=0; i<=n-1; i++){
				toPort = pit.next();
				count++;
				if(AccessMgrClientComponent.isPortViewable(toPort)){
					portlist.add(toPort);
					m_tracer.trace(5,"PortAccessContentPanel::Added Port: " + toPort.toString());
				}	
				// Add each port to location_portlist.
				location_portlist.add(toPort);
				
				// i restarts for each device but count keeps growing; with csize = 30 and two
				// devices of 15 ports, the flushes report 3, 36, 50, then 53, 86 and 100 percent.
				if(i%10 == 0 || i ==n-1){
					int p = (int)((count/ (double)csize) * 100);
					try{
						SwingUtilities.invokeAndWait(new SwingUpdator(portlist,p));
					}catch(Exception e){
						m_tracer.stackTrace(1,"PortAccessContentPanel(AccessTab)::SwingUpdator thread exception!", e);
					}
					portlist.clear();
				}//end if 10
		    } // end of for loop
			// Runs after each member device, so the bar is hidden between devices until the next
			// batch shows it again.
			m_tab.showProgressBar(false);
		} // end of dpl.hasNext
	}
	/*
	* updates Timestamp
	*
	*/ 
	public void updateTimeStamp(){
		
		// Formats the current time with a short date and a medium time in the default locale.
		Date date = new Date(System.currentTimeMillis());
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, 
												 	   DateFormat.MEDIUM);
		String timeStamp = df.format(date);
		// Removes the old label from the footer before adding it back, so the footer holds only
		// one timestamp label; the first call creates the label instead.
		if(timeStampLabel != null){
			m_stf.remove(timeStampLabel);
			AccessMgrClientComponent.getBaseUI().refresh();
		}
		else 
			timeStampLabel = new JLabel();
		
		timeStampLabel.setText("\tLast update: "+timeStamp);
		timeStampLabel.setVisible(true);
		m_stf.add(timeStampLabel);
	
	}
	
	/* collects the ports of the selected table rows
	 */
	public void valueChanged(ListSelectionEvent e){
		

		// Both lists are replaced on every event, including adjusting ones, so m_selectedPorts
		// stays empty while a drag is in progress and is filled only once the selection settles.
		m_ports = new StorableList();
		m_selectedPorts = new StorableList();
		
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		if(!lsm.getValueIsAdjusting()){
			int first = lsm.getMinSelectionIndex();
			int last = lsm.getMaxSelectionIndex();
			
			int count = last - first;
			
			// Uses the table's selected rows rather than the min/max range, so non-contiguous
			// selections are collected too; each row object is cast to Port.
			int [] selectedRows = m_table.getSelectedRows();
			Object [] selObjs = new Object[selectedRows.length];
			for (int i=0; i<selectedRows.length; i++){
				selObjs[i] = m_table.getTableModel().getObjectForRow(selectedRows[i]);
				Port devp = (Port)selObjs[i];
				int indx = devp.getIfIndex();
				m_selectedPorts.add(devp);
			}
		}
		
	}
	
	 /** Loops thru the device ports and finds and returns a
	  * list of physical display ports and physically
	  * trunked ports. Only ports with and ifType that is
	  * type specified are added to the list
	  */

	public StorableList findDisplayPortsList()
	{
	    // Returns null when the device reports no port list; this method is valid only in device
	    // mode because it reads m_device.
	    StorableList portList = new StorableList();
    	StorableList physicalPortList = new StorableList();
    	physicalPortList = m_device.getPorts();
    	if( physicalPortList == null){
    		m_tracer.trace(1,"PortAccessContentPanel(Access tab)::findDisplayPortsList get null for device Ports ");
   			return null;
    	}
 
    	Port port = null;
    	Iterator it  = physicalPortList.iterator();
    	while(it.hasNext()){
	    	port = (Port)it.next();
	    	// A port is listed if it is an Ethernet or gigabit port in no trunk and no mesh, a
	    	// trunk or dynamic trunk whose name starts with Trk or Dyn, or a mesh port whose name
	    	// starts with Mesh.
	    	int ifType = port.getIfType();
	    	String portName = port.getPortName();
	    	m_tracer.trace(4,"PortAccessContentPanel(AccessTab)::findDisplayPortsList " + portName +" " + ifType);
	    	
	    	//add normal ports here
	    	if(ifType == CPRMap.ETHPORT_IFTYPE && port.getTrunk() == null && port.getMesh() == null)  {
	    		m_tracer.trace(4,"add " +port.getPortFriendlyName());
	    		portList.add(port);
	    	} else
	    	//add fast/giga ports (Vt-switches)
	    	if(ifType == CPRMap.GIGA_IFTYPE && port.getTrunk() == null && port.getMesh() == null)  {
	    		m_tracer.trace(4,"add " +port.getPortFriendlyName());
	    		portList.add(port);
	    	} else

	    	//add (lacp) trunk ports 
	    	if(ifType == CPRMap.TRUNK_IFTYPE || ifType == CPRMap.DYNTRUNK_IFTYPE)
	    		if(portName.startsWith("Trk") || portName.startsWith("Dyn")){
	    			m_tracer.trace(4,"add " +port.getPortFriendlyName());
	    			portList.add(port);
	    		}
	    	
	    	//add mesh ports here (Vt switches only)
	    	if(ifType == CPRMap.MESH_IFTYPE)
	    		if(portName.startsWith("Mesh")){
					m_tracer.trace(4,"add " +port.getPortFriendlyName());
	    			portList.add(port);
	    		}
    	} //end while
 		return portList;
	}
	/* checks to see if ACL enabled 
	   returns true if enabled,
	   false if disabled
	*/
	
	public boolean checkAclEnable()
	{
		// Precondition: exactly one row is selected and its ACL cell is not null; AclAction checks
		// the selection count before calling this.
		boolean status;
			
		//Get cell value; group views have an extra leading column
		int shift = 0;
		if (deviceType == GROUPNAVOBJECT)
			shift = 1;
		Object aclValue = m_table.getTableModel().getValueAt(m_table.getSelectedRow(), PortAccessTableModel.ACL_COL+shift);
		// Only the text Yes, in any letter case, counts as enabled; any other value reads as
		// disabled.
		String aclText = aclValue.toString();
	
		if(aclText.equalsIgnoreCase("Yes")) {
			 status = true;
		} else
		{
			 status = false;
		}
		return status;
	}

	/**
	 * Adds up the active users over ports that have security info and at least one loaded user
	 * session; for example, three ports whose counts are 2, none and 1 give 3.
	 */
	public int getSessionCount(StorableList ports)
	{
		Iterator it = ports.iterator();
		int subcount, count=0;
		while(it.hasNext())
		{
			Port port = (Port)it.next();
			PortSecurityInfo psInfo = port.getPortSecurityInfo();
			if (psInfo != null)
			{
				// The sessions are loaded again on each call, so the count reflects the data at
				// the moment the button is pressed.
				StorableList userSessionList = port.loadPortUserSessions();
				if (userSessionList.size() > 0)
				{
					subcount = m_model.getActiveUserNum(userSessionList);
					m_tracer.trace(4,"PortUserSessionTableModel::getSessionCount() ="+subcount);
					count = count + subcount;
				}
			}
		}
		return count;
	}
	//-------------
	public void initUpdate()
	{
		m_tracer.trace(4,"PortAccessContentPanel(AccessTab)::initUpdate");
		// Same as the Refresh button but without the license check.
		m_refreshing = true;
		if (!m_polling)
		{
		    portStatusUpdate();
		}
		
	}
	
	/**
	 * Shows the progress bar on its own thread, rebuilds devCollection for the current view type,
	 * and fetches the data on a second thread so the caller is never blocked by the remote calls.
	 */
	private void portStatusUpdate(){
		//fire a status update, set progress bar.
		m_tracer.trace(5,"\t Starting status update...");
		UpdateProgressBar pg = new UpdateProgressBar();
		Thread pbThread = new Thread(pg);
		pbThread.start();
		if(m_amgrServerIF != null)
		{
		    // The timestamp is hidden during the refresh and shown again when UpdatePort calls
		    // updateTimeStamp.
		    if(timeStampLabel != null){
			    timeStampLabel.setVisible(false);
		    }
		
			// determine deviceType and update devicecollection
			if (deviceType == ICDEVICEOBJECT){
				getDeviceCollection();
				m_tracer.trace(5,"\t deviceType = ICDEVICEOBJECT");
			}	
			if (deviceType == GROUPNAVOBJECT){
				// For groups this copies locationDevList, so the group loader must have run for
				// the refresh to include any device.
				getGroupDeviceCollection();
				m_tracer.trace(5,"\t deviceType = GROUPNAVOBJECT");
			}
			
			//refresh the client id before invoking the AccessMgr Server API's
			getClientId();
			// The client id is refreshed just before the request so that progress events for this
			// request pass the ProgressListener filter.
			UpdatePort p = new UpdatePort();
			Thread upThread = new Thread(p);
			upThread.start();
		}
		else {
			m_tracer.trace(5,"\t Error: AccessMgrServerIF instance not available!");
		}
		

	}
	
	private class UpdatePort implements Runnable
	{
		/**
		 * Fetches the data, renews the timestamp and hides the bar; m_refreshing is cleared last,
		 * so Start stays blocked until all of this is done.
		 */
		public void run ()
		{
		    updatePortSettingsTabel();
		    updateTimeStamp();
			
			m_tab.showProgressBar(false);
			m_refreshing = false;
		}
	}
	public void updatePortSettingsTabel()
	{
		try
		{
			m_tracer.trace(1,"\t Starting to update table...");
			long startTime, endTime;
			startTime = System.currentTimeMillis();
			
			//update the vt attributes on the devicecollection
			m_tracer.trace(1,"\t Retrieving VT attributes...");
			// VT attributes are requested first, then the access data for the same devCollection.
			updateVtPortData();
			m_tracer.trace(1,"\t Retrieving Port Access data for : "+m_no.getName());
			// The client id is narrowed to int for the server call, and the progress payloads
			// carry it back as an int.
			m_amgrServerIF.getDeviceAccessData(devCollection,(int)s_nClientId);
			endTime = System.currentTimeMillis();
			m_tracer.trace(1,"\t Finished retrieving Port Access data for: "+m_no.getName()+" in "+
				(endTime-startTime)+" miliseconds");
		}
		catch (RemoteException re)
		{
			m_tracer.trace(5,"PortAccessContentPanel(AccessTab):: Error updating table:" + re.getMessage());	
		}
		
	}
	
	public void updateVtPortData()
	{	
		// Every exception is traced here, so a failure does not stop the access data request that
		// follows.
		try{
		   m_amgrServerIF.getVtPortAttributes(devCollection);
		} catch (RemoteException re){
						m_tracer.trace(5,"PortAccessContentPanel(AccessTab)::updateVtPortData" + re.getMessage());	
		}
		catch (Exception e)
		{
					m_tracer.trace(5,"PortAccessContentPanel(AccessTab)::updateVtPortData" + e.getMessage());	
		}
				
		
	}
	
	class ProgressListener extends LocalEventListener
	{
		public ProgressListener()
		{
			// Passes 1L to the LocalEventListener constructor.
			super(1L);
		}
		
		public void processEvent(SEvent e)
		{
			SecurityPayLoad payload = (SecurityPayLoad)e.getPayload();
			int nClientId = payload.getClientId();
			// Events whose payload client id differs from s_nClientId are ignored.
			if(nClientId == s_nClientId)
			{
				 m_tracer.trace(4,"\t PortAccessContentPanel(AccessTab)::ProgressListener :: received event from server, eventid = "+e.getID());
				 if(e.getID() == EventMap.PROGRESS)
				 {
				 	// Only PROGRESS events are handled, and the bar is updated on the event
				 	// thread.
				 	SwingUtilities.invokeLater(new ShowTableProgressBar(payload));
			
				 }
			}
		}
	}

	private class ShowTableProgressBar implements Runnable
	{
		SecurityPayLoad p;
		public ShowTableProgressBar(SecurityPayLoad pload)
		{
			p = pload;
		}
		
		public void run()
		{
			progressBar.setVisible(true);
            // Increments are added up: 25, 25 and 50 give 25, 50 and 100, at which point the bar
            // hides and the total resets; a total that passes 100 without equalling it keeps
            // growing.
            progPercentage = progPercentage + p.getProgress();
	
			m_tracer.trace(4,"\t progress = "+progPercentage+",  Device: "+m_no.getName());
		    progressBar.setValue(progPercentage);
			
			 if(progPercentage == 100) 
			 {
					progressBar.setValue(progPercentage);
					progressBar.setVisible(false);
				 	progPercentage = 0;
				 	m_tracer.trace(1,"reached 100%...completed Refresh action for device "+m_no.getName());
			 }
		}
		
	}
	
	private void saveTableLayout(){
		// Writes to the local properties server only when configDb reports changes, under the key
		// from getPortStatusTableLayoutKey.
		if( configDb!=null && configDb.isDirty(true))
    			PropertiesClient.getLocalPropertiesServer().storeSubTree( 
      					AccessMgrClientComponent.getInstance().getPortStatusTableLayoutKey(),
						configDb);
	}
	
	protected class UserSessionAction
			extends AbstractAction
	{
		
		/**
		 * Enabled according to the user's permission to view port user sessions; its tooltip comes
		 * from createUserTooltip.
		 */
		public UserSessionAction()
		{	
			super(m_res.getString("btnText_user"),
				m_res.getImage("icon_userSessionBtn"));
			putValue(SHORT_DESCRIPTION, createUserTooltip());
			setEnabled((AccessMgrClientComponent.canViewPortUserSessions()));
		}

		public void actionPerformed(ActionEvent event)
		{
			// Checks run in order: license compliance, permission, then the selection; a failing
			// license or permission check returns without any message.
			m_tracer.trace(5, "UserAction");		
			 
			//check for compliance here
			if (!(AccessMgrClientComponent.licEnforcer.checkCompliance()==true))
			{
				return;
			}
			
			// abort if the user lacks permission to view user sessions
			if(!AccessMgrClientComponent.canViewPortUserSessions())
			{
				m_tracer.trace(8,"User does not have permission to view user sessions.");
				return;
			} else if (m_selectedPorts!=null)
			{
				// A selection with zero active sessions only produces a warning dialog.
				if (getSessionCount(m_selectedPorts) <=0)
				{
					JOptionPane.showMessageDialog(m_parent,
						m_res.getString("userDefault_text"),
						"User Sessions",
						JOptionPane.WARNING_MESSAGE
					);
				} else  {
						Vector actPorts = new Vector(m_selectedPorts.size());
						m_tracer.trace(5,"UserSessionAction::# rows selected: "+m_selectedPorts.size());
						// Only traces the name and ifIndex of each selected port.
						Iterator it = m_selectedPorts.iterator();
						while(it.hasNext()){
				    		Port port = (Port)it.next();
				    		m_tracer.trace(5,"PortName" + port.getPortName() +" Indx " +
						String.valueOf(port.getIfIndex()));
						
						}
						m_tracer.trace(5,"PortAccessContentPanel(AccessTab)::Create PortUserSessionDialog");
						// The dialog opens only when its layout config exists, and it receives the
						// selected ports together with the shared table model.
						PropertyDB m_dialogConfigDb = AccessMgrClientComponent.getInstance().getUserSessionsDialogPropertyDBConfig();
						if (m_dialogConfigDb != null)
						{
								m_tracer.trace(5,"PortAccessContentPanel(AccessTab)::UserSessionAction:m_dialogConfigDb done.");
							m_userSessionDialog = new PortUserSessionDialog(m_dialogConfigDb, 
										m_parent,  m_res.getString("userSessionDialogTitle"), JOptionPane.CANCEL_OPTION,
												   false, true, m_no, m_selectedPorts, getDeviceType(), m_model);
							m_userSessionDialog.setVisible(true);
							AccessMgrClientComponent.getBaseUI().refresh();
						}
						else
							m_tracer.trace(5,"PortAccessContentPanel(AccessTab)::UserSessionAction:m_dialogConfigDb is  null.");
				}
			} else //PortList is null
			{
		     	// Reached when no selection event has happened yet, so m_selectedPorts is still
		     	// null.
		     	JOptionPane.showMessageDialog(
							m_parent, 
							m_res.getString("userDefault_text"), 
							"User Sessions",
							JOptionPane.WARNING_MESSAGE
							); 
				return;
			}
			AccessMgrClientComponent.getBaseUI().refresh();
		}
		private String createUserTooltip()
		{
			// The tooltip text is the toolTip_instr resource string.
			String instrTip, retTip = m_res.getString("toolTip_user");
			
			StringBuffer sb = new StringBuffer(8);
			instrTip = m_res.getString("toolTip_instr");
			sb.append(instrTip);
			
			return (sb.toString());
		}
	}

	protected class AclAction
		 extends AbstractAction
	{
		public AclAction(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID){
			super(name, icon);
			putValue(NAME, name);
			setEnabled((AccessMgrClientComponent.canViewPortAclDetails()));
		}
		
		public AclAction(String name, NetMgmtNavObject no, int cloneID){
			super(name);
			putValue(NAME, name);
			setEnabled((AccessMgrClientComponent.canViewPortAclDetails()));
		}
		
		/**
		 * Constructor used by init(): label, icon and tooltip come from resources, and the action
		 * is enabled by the user's permission to view ACL details.
		 */
		public AclAction()
		{	
			super(m_res.getString("btnText_acl"),
				m_res.getImage("icon_aclDetailsBtn"));

			putValue(SHORT_DESCRIPTION, m_res.getString("toolTip_acl"));
			setEnabled(AccessMgrClientComponent.canViewPortAclDetails());
		}
		
		public AclAction(String name, Icon icon){
			super(name);
			putValue(SMALL_ICON, icon);
			setEnabled(AccessMgrClientComponent.canViewPortAclDetails());
		}
        
		/**
		 * Shows the ACL text of exactly one selected port whose table row says ACL Yes; no
		 * selection, several rows, or a row without ACL each produce their own dialog.
		 */
		public void actionPerformed(ActionEvent event){
			//check for compliance
			if (! (AccessMgrClientComponent.licEnforcer.checkCompliance()==true))
				return;
			//check privilege first
			if (!AccessMgrClientComponent.canViewPortAclDetails())
			{
				m_tracer.trace(4," User does not have permission to view ACL details");
				return;
			}
			String  m_aclDetails = null;
			String m_separator = m_res.getString("separator");
			String m_portAcl = null;
			
				// getSelectedRow returns -1 when nothing is selected.
				if(m_table.getSelectedRow() < 0)
				{
	       			JOptionPane.showMessageDialog(
						m_parent, 
						m_res.getString("acl_null_text"), 
						"ACL Details",
						JOptionPane.WARNING_MESSAGE
					); 
					return;				
				}
	    

				if (m_table.getSelectedRowCount() > 1)
				{

	        		JOptionPane.showMessageDialog(
						m_parent, 
						m_res.getString("acl_warning_text"), 
						"ACL Details",
						JOptionPane.WARNING_MESSAGE
					);

				} 	else if ((m_table.getSelectedRowCount() == 1)  && 
						(!checkAclEnable()))
				{
	        		JOptionPane.showMessageDialog(
						m_parent, 
						m_res.getString("acl_error_text"),
						"ACL Details",
						JOptionPane.ERROR_MESSAGE
					);
				}	else if((m_table.getSelectedRowCount() == 1)&&
						(checkAclEnable()))
				{

					// The selected row index is passed unchanged to the model to get the Port.
					Object obj = 
					m_table.getTableModel().getObjectForRow(m_table.getSelectedRow());
					Port selectedPort = (Port)obj;

					m_tracer.trace(4,"Port "+selectedPort.getPortName()
							+" Index "+ selectedPort.getIfIndex()+" Dbid "+
							selectedPort.getDbid());

					StorableList portAuthInfoList = null;
					portAuthInfoList = selectedPort.loadPortAuthInfos();
					if(portAuthInfoList != null){
						m_tracer.trace(4,"portAuthInfoList");
						Iterator authIt = portAuthInfoList.iterator();
						// Only the first PortAuthInfo of the port is examined.
						if(authIt.hasNext()){
							PortAuthInfo authInfo = (PortAuthInfo) authIt.next();
							m_tracer.trace(4,"authInfo");
						 	if (authInfo.getHasAcl())
						 	{
						 		// The dialog text is the navigation object's name, then for group
						 		// views the port's display name, then the ACL text or the
						 		// undefined placeholder when the detail is empty.
						 		m_aclDetails = m_no.getName()+"\n";
						 		
						 		m_portAcl = authInfo.getAclDetail();
						 		if(m_portAcl == null || m_portAcl.length() < 1){
									m_portAcl = m_res.getString("undefined_text");
									m_tracer.trace(4,"AclAction::ACL:" +m_res.getString("undefined_text"));
								}
								
								if (deviceType == GROUPNAVOBJECT){
									m_aclDetails += m_model.findNavObjectDisplayNameByPort(selectedPort) + "\n";
								}
								m_aclDetails += m_portAcl;
								m_tracer.trace(4,m_aclDetails);
					 		   	AclDialog m_aclDialog = 
					 			new AclDialog(m_parent, 
						  		m_res.getString("aclDialogTitle"),
						  		m_aclDetails);
					       		 	m_aclDialog.setVisible(true);
						     		AccessMgrClientComponent.getBaseUI().refresh();
						     		m_tracer.trace(4,"AclAction::ACL: "+m_no.getName());
						 	} else {
						 		// The table showed ACL enabled but the auth info has none: only an
						 		// error dialog is shown, and the assembled text is traced.
						 		m_aclDetails = m_no.getName()+"\n";
						 		if(m_portAcl==null) 
						 			m_portAcl = m_res.getString("acl_error_text");
						 		
						 		m_aclDetails += m_portAcl;
					       		JOptionPane.showMessageDialog(
									m_parent, 
									m_res.getString("acl_error_text"), 
									"ACL Details",
									JOptionPane.ERROR_MESSAGE
								);
								m_tracer.trace(4,"AclAction::"+m_aclDetails+" "+m_no.getName());
						    }
						}
					    else
				       	{
							m_tracer.trace(4,"AclAction::Cannot get PortAuthInfo Iterator authIt.hasNext() " +m_no.getName());
					    }
				    } else 
			        {
					 	m_tracer.trace(4,"AclAction::Cannot get PortAuthInfo in loadPortAuthInfos() "+m_no.getName());
				    }
				} //end of row==1 && aclcheck
			
		AccessMgrClientComponent.getBaseUI().refresh();
		} // end of void actionPerformed
	    
	}

	protected class RefreshAction
		extends AbstractAction
	{
		/**
		 * Unlike the other constructors, this one enables the action without checking permission.
		 */
		public RefreshAction(String name, Icon icon, String tooltip,
				       NetMgmtNavObject no, int cloneID)
		{
			super(name, icon);
			putValue(NAME, name);
			setEnabled(true);
		}
		
		public RefreshAction(String name, NetMgmtNavObject no, int cloneID)
		{
			super(name);
			putValue(NAME, name);
			setEnabled(AccessMgrClientComponent.canGetPortAccessAttributes());
		}
		
		/**
		 * Constructor used by init(), enabled by the user's permission to get port access
		 * attributes.
		 */
		public RefreshAction()
		{	
			super(m_res.getString("btnText_refresh"),
				m_res.getImage("icon_refreshBtn"));

			putValue(SHORT_DESCRIPTION, m_res.getString("toolTip_refresh"));
			setEnabled(AccessMgrClientComponent.canGetPortAccessAttributes());
		}
		
		public RefreshAction(String name, Icon icon)
		{
			super(name);
			putValue(SMALL_ICON, icon);
			setEnabled(AccessMgrClientComponent.canGetPortAccessAttributes());
		}
        
		public void actionPerformed(ActionEvent event)
		{
			m_tracer.trace(4,"PortAccessContentPanel(AccessTab):: Refresh action invoked..");
			// check for license compliance first
			if (!(AccessMgrClientComponent.licEnforcer.checkCompliance()==true))
			{
				m_tracer.trace(4,"PortAccessContentPanel(AccessTab):: Not license compliant. No refresh will happen.");
				return;
			}
		   	
		   	// While polling is on, no update starts here; the next timer tick performs it.
		   	m_refreshing = true;
			if (!m_polling)
			{
			    portStatusUpdate();
			}
			AccessMgrClientComponent.getBaseUI().refresh();
		}
		
			
	}
	
	/**
	 * Present only in demo mode; it reads the interval from the spinner and replaces the shared
	 * polling timer.
	 */
	protected class StartAction extends AbstractAction
	{
		public StartAction()
		{	
			super(m_res.getString("btnText_start"),
				  m_res.getImage("icon_startBtn"));

			putValue(SHORT_DESCRIPTION, m_res.getString("toolTip_start"));
			setEnabled(true);
		}
		
		public void actionPerformed(ActionEvent event)
		{
			   System.out.println("StartAction");
			   m_tracer.trace(4,"StartAction");

			   // check for license compliance first
			   if (!(AccessMgrClientComponent.licEnforcer.checkCompliance()==true))
			   	 return;
			   
			// Polling cannot start while a manual refresh is still running.
			if (m_refreshing)
			{
				JOptionPane.showMessageDialog(
					m_parent, 
                            			m_res.getString("start_warning_text"),
                            			"Start Polling",
                            			JOptionPane.WARNING_MESSAGE
					); 
			} else
			{
				System.out.println("Start "+System.currentTimeMillis());
			    	// m_polling is set only after the interval is validated.
				Integer input = (Integer)m_spinner.getValue();
				// The spinner model holds Integer values, so the cast matches the model created in
				// init().
				m_timeInterval = input.intValue();
				// Only a positive interval starts polling; 0 shows the invalid-interval warning
				// instead.
				if ((m_timeInterval) > 0)
				{
					System.out.println(m_timeInterval);
					// Saving also sets the stored Polling flag to true, so the start/stop controls
					// keep appearing in later sessions.
					saveTimeInterval(m_timeInterval);
					m_polling = true;
					m_StartAction.setEnabled(false);
					m_StopAction.setEnabled(true);
					POLLING_FLAG = START;
					System.out.println("Start Polling");
					// s_mt is static, so a timer started from any panel is stopped before it is
					// replaced.
					if (s_mt != null)
						s_mt.stop();
					s_pl = new PollingTimerListener();
					// The interval is given in milliseconds: 60 seconds becomes 60000.
					s_mt = new MultiTimer(
								(m_timeInterval*1000), 
								s_pl);
				} else
				{
					JOptionPane.showMessageDialog(
					m_parent, 
                    m_res.getString("start_invalid_text"),
                    "Start Polling",
                    JOptionPane.WARNING_MESSAGE
					); 
				}
			}
			AccessMgrClientComponent.getBaseUI().refresh();
		}

   	 }

	protected class StopAction extends AbstractAction
	{
		public StopAction()
		{	
			super(m_res.getString("btnText_stop"),
				  m_res.getImage("icon_stopBtn"));

			putValue(SHORT_DESCRIPTION, m_res.getString("toolTip_stop"));
			setEnabled(true);
		}
		
		/**
		 * Stop does not halt the timer directly; it clears POLLING_FLAG, so the next tick stops
		 * the timer and sets s_mt to null.
		 */
		public void actionPerformed(ActionEvent event)
		{
			   System.out.println("StopAction");
			   
			   // check for license compliance first
			   if (!(AccessMgrClientComponent.licEnforcer.checkCompliance()==true))
			   	 return;
			   	 
			   // With m_polling false, the Refresh button starts updates immediately again.
			   m_polling = false;
			   m_tracer.trace(4, "StopAction");

			   m_StopAction.setEnabled(false);
			   m_StartAction.setEnabled(true);
			
		   	   POLLING_FLAG = STOP;
		   	   previous = 0;
		   	   now = 0;
		   	   AccessMgrClientComponent.getBaseUI().refresh();
		 }
	}
	
	public void getDeviceCollection()
	{
		try
		{
		  	// Any exception is traced, and one raised after the clear leaves devCollection empty.
		  	devCollection.clear();
	   		InterconnectDevice icDevice = 
							(InterconnectDevice)m_no.getModel();
				// Device mode sends only the Dbid of the device shown by this panel.
				devCollection.add(icDevice.getDbid());
			
				int count = devCollection.size();
			
			} catch (Exception e)
			{
				m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::getDeviceCollection() exception: " + e.getMessage());
			}

	}
	public void getGroupDeviceCollection()
	{
		try
		{
			devCollection.clear();
			m_tracer.trace(3,"PortAccessContentPanel(AccessTab)::locationDevList " + locationDevList.toString());
			// Empty until the group loader has filled locationDevList.
			devCollection.addAll(locationDevList);
			m_tracer.trace(3,"PortAccessContentPanel(AccessTab)::devCollection " + devCollection.toString());
				int count = devCollection.size();
				m_tracer.trace(3,"PortAccessContentPanel(AccessTab)::devCollection.size()" + count);
			m_tracer.trace(3,"PortAccessContentPanel(AccessTab)::getGroupDeviceCollection(): devCollection.size " + count);
		    } catch (Exception e)
			{
			    m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::getGroupDeviceCollection() exception: " + e.getMessage());
			}
		
	}

	public void getClientId()
	{
		// When the client component throws, the earlier id stays in s_nClientId and the error is
		// only traced.
		try{
			// call AccessMgr Client comp, get clientid here
			s_nClientId= m_client.getClientID();
					
		}
		catch(Exception e){
			m_tracer.trace(1,"PortAccessContentPanel::getClientId() " + e.getMessage());
		}
	}
	
	public void getGlobalProps() {
		
		m_tracer.trace(1,"\t getGlobalProps() : retrieving properties..");
		try
		{
			String cprRoot = "Global";
			String accmgrpolling = cprRoot + "." + "AccMgrPolling";

			String subKey = null;
			// The parent Global node is read so that a newly created polling node can be attached
			// to it and stored.
			PropertyDB parentDB = m_cpr.getSubTree(cprRoot);

			m_pollingDB = m_cpr.getSubTree(accmgrpolling);
			// The defaults are polling off and a 60-second interval; an existing node is left as
			// it is.
			if (m_pollingDB == null){
			    	m_tracer.trace(1,"\t\t creating new properties");
				m_pollingDB = new PropertyDB("AccMgrPolling"); 
				parentDB.addSubkey(m_pollingDB);
				subKey = accmgrpolling;
				m_pollingDB.setBoolean(null, "Polling", false);
				m_pollingDB.setInteger(null, "TimeInterval", 60);

				m_cpr.storeSubTree(cprRoot, parentDB);
			} else
			{
			    	m_tracer.trace(1,"\t\t properties file already exists..");
			}
		}catch(Exception e)
		{
		    	// Any exception, including a missing Global subtree, is only traced.
		    	m_tracer.stackTrace(1,"\t\t error during retrieval of properties", e);
		}
	}

	
	public boolean getDemoMode() {
		
		String cprRoot = "Global";
		String accmgrpolling = cprRoot + "." + "AccMgrPolling";

		String subKey = null;
		subKey = accmgrpolling;
		// Defaults to false, and the interval spinner and the Start/Stop buttons are added only
		// when this returns true.
		return m_cpr.getBoolean(subKey, "Polling", false);
	}
	
	public int getTimeInterval() {
		
		String cprRoot = "Global";
		String accmgrpolling = cprRoot + "." + "AccMgrPolling";

		String subKey = null;
		subKey = accmgrpolling;
		// Defaults to 60 seconds when no value is stored.
		return m_cpr.getInteger(subKey, "TimeInterval",60);
	}
	
	public void saveTimeInterval(int time) {
	    	m_tracer.trace(1,"saveTimeInterval()"+time);
		try
		{
			String cprRoot = "Global";
			String accmgrpolling = cprRoot + "." + "AccMgrPolling";

			String subKey = null;
			PropertyDB parentDB = m_cpr.getSubTree(cprRoot);
			
			// Nothing is written when getGlobalProps left m_pollingDB null.
			if (m_pollingDB != null)
			{
			    	m_tracer.trace(1,"getGlobalProps() write DB");
				// Re-attaches the node under Global, sets Polling to true and the new interval,
				// then stores the whole Global subtree.
				parentDB.addSubkey(m_pollingDB);
				m_pollingDB.setBoolean(null, "Polling", true);
				m_pollingDB.setInteger(null, "TimeInterval", time);

				m_cpr.storeSubTree(cprRoot, parentDB);
			} else {
			    	m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::getGlobalProps() DB exist");
			}
		}catch(Exception e)
		{
		    	m_tracer.trace(1,"PortAccessContentPanel(AccessTab)::getGlobalProps() failed");
		}
	    	m_tracer.trace(4,"Save time " +time);
	}
	
	private class PollingTimerListener
            implements TimerListener
        {
            /** <code>TimerListener</code> implementation method.
             */
            public void timerFired(EventObject evt)
            {
		// While the flag is on, every tick records the tick times and starts a full status update,
		// even if the previous one has not finished.
		if (POLLING_FLAG)
		{
		    	previous = now;
			now = System.currentTimeMillis();

		    	System.out.println("timerFired(): "+now+" - "+previous+" = "+((now-previous)/1000));
		    	m_tracer.trace(5,"timerFired(): "+now +" - "+previous+" = "+((now-previous)/1000));

		    	portStatusUpdate();

		}
		else if (s_mt != null)
		{ 
			// With the flag off, the shared timer is stopped and set to null, so Start will create
			// a new one.
			s_mt.stop();
			if (s_mt.isStopped())
		    	System.out.println("PollingTimerListener:: stop()");
			s_mt = null;
		}
            }
        }
	/**
	 * Runnable wrapper that calls createTable.
	 */
	private class CreateTable implements Runnable
	{
		public void run()
		{
			createTable();
		}
	}
	
	private class UpdateProgressBar implements Runnable
	{
		public void run()
		{
			m_tracer.trace(4,"\t Progress bar started for Refresh Action..");
			// Shows the tab's bar and re-reads its reference, which ShowTableProgressBar then
			// updates.
			m_tab.showProgressBar(true);
			progressBar = m_tab.getProgressBar();
		}
	}	

	/**
	 * Group change notifications arrive here, each carrying a GrpNotifyInfo as its argument.
	 */
	private class GroupNavObjectObserver implements Observer //meant to handle GROUPNAVOBJECT
	{
	    	public void update(Observable o, Object arg)
    		{
    			m_tracer.trace(5,"PortAccessContentPanel::GroupNavObjectObserver:update");
    			// Each notification gets its own worker thread, so the notifying code is not
    			// blocked by port loading.
    			new UpdateModelWorker(arg);
    		}
	}

	private  class UpdateModelWorker extends Thread{
		/**
		 * Reassigned for each device; the anonymous runnables read it, and invokeAndWait makes
		 * sure each batch is applied before the next assignment.
		 */
		Vector ports;

		public UpdateModelWorker(Object arg){
			super("PortStatusModelWorker");
			// The field initializer for grpInfo runs before this constructor body even though it
			// appears lower down, so this assignment is the one that remains.
			grpInfo = (GrpNotifyInfo)arg;
			this.setDaemon(true);
			this.setPriority(NORM_PRIORITY - 1);
			//add ports to the table model.
			this.start();
		}

		public void run()	{
			int evtType = grpInfo.getAction();
			Iterator<Dbid> pit;	
			Port aport;

			Iterator<DevicePortList> dplit = grpInfo.getDevices().iterator();
			while (dplit.hasNext()) {
				DevicePortList dpl = dplit.next();

				ports = new Vector(dpl.getPortCount());
				pit = dpl.portIterator();
				while (pit.hasNext()) {
					// Each port Dbid is loaded from storage, and ids that load as null are
					// skipped.
					aport = (Port)StorableObject.load(pit.next());
					if(aport != null)
						ports.add(aport);
				}//end of while

				// A device with no loadable ports changes nothing, whether ports were added or
				// removed.
				if(ports.size()>0){
					try {
						// 1/4: ports added, 2/8: ports removed; anything else ends processing
						switch (evtType) {
							// Additions and removals are applied to the model on the event thread,
							// one device at a time.
							case GrpNotifyInfo.DEVICES_ADDED:
							case GrpNotifyInfo.PORTS_ADDED:
								SwingUtilities.invokeAndWait(
									new Runnable(){
										public void run(){
											if(m_model!=null) {
												m_model.addPorts(ports);
											}
										}
									}
								);
								break;
							case GrpNotifyInfo.DEVICES_REMOVED:
							case GrpNotifyInfo.PORTS_REMOVED:
								SwingUtilities.invokeAndWait(
									new Runnable(){
										public void run(){
											if(m_model != null){
												m_model.removePorts(ports);
											}
										}
									}
								);
								break;
							default:
								return;
						}
					}
					catch (Exception ex){
						m_tracer.stackTrace(5,"PortAccessContentPanel::UpdateModelWorker exception",ex);
					}
				}
			}
		}

		/**
		 * Notification being processed, set in the constructor.
		 */
		GrpNotifyInfo grpInfo = null;
	}

	/* --------------------------------------------------------------------- 
		private PCMPlusLicensingCallback inner class is needed to
		call setComplianceState() on the change of PCMPlus license compliance
		state.		
		---------------------------------------------------------------------
		*/
	private void setComplianceState(boolean bCompliant)
	{
	    // Stores the state so that shown() can reapply it, and updates the buttons at once.
	    m_compliant = bCompliant;
	    setToolBarBtns(m_compliant);
	}
	
	/**
	 * License callback that turns the toolbar buttons on or off when compliance changes.
	 */
	private class PCMPlusLicensingCallback 
			  implements ComplianceStateIF2
	{
	     /**
      	* Notification method for changes in compliance.
     	*/
    	public void majorChangeInCompliance(
    		final int version,
    		final float oldC,
    		final float newC)
    	{
			// Acts only when the compliance value actually changes, and then only for version 1.
			if (oldC != newC)
       	    {
            	m_tracer.trace(5,"PortAccessContentPanel PCMPlusLicensingCallback");
            	try
            	{
					// invokeAndWait cannot be called from the event thread, so this callback
					// relies on being notified from another thread.
					SwingUtilities.invokeAndWait(new Runnable()
                	{
                    	public void run()
                    	{
                        	if(version == 1)
                        	{
                            	// Values below 0.001 count as non-compliant: 0.0 disables the
                            	// buttons and 0.5 enables them.
                            	if (newC < 0.001)
                            	{
									setComplianceState(false);
									m_tracer.trace(5,"PortAccessContentPanel PCMPlusLicensingCallback compliance = false");
                            	}
                            	else
                            	{
									setComplianceState(true);
									m_tracer.trace(5,"PortAccessContentPanel PCMPlusLicensingCallback compliance = true");	
                            	}
                        	}
                    	}
                	});
            	}
            	catch (Exception e) {e.printStackTrace();}
        	}
    	}
    	/**
    	 * The two-argument notification does nothing.
    	 */
    	public void majorChangeInCompliance(float arg0, float arg1) {
		}
	}
	
	/**
	 * Icon-only print action that opens a report window for the current table.
	 */
	private class PrintPortAccessAction extends AbstractAction
    	{
    		PrintPortAccessAction(ImageIcon printIcon)
    		{
    			super(null, printIcon);
    			putValue(SHORT_DESCRIPTION, PortAccessContentPanel.m_res.getString("printbutton.tooltip"));
    		}
    	
    		public void actionPerformed(ActionEvent e)
    		{
				if (m_table != null){
        			// A new print factory titled Port Access is attached to the table each time
        			// the action runs.
        			DefaultPrintFactory pf = new DefaultPrintFactory(m_table, "Port Access ");
        			m_table.setPrintFactory(pf);
    			}	
        		// The report window receives this panel's navigation object and its table.
        		new ReportWindow((NetMgmtNavObject)m_no, m_table);
    		}
    	}
}
