/*
 * Shows the interconnect devices of a navigation object's table in a device access table and lets
 * the user start a security scan of the selected rows. Selection changes enable the scan toolbar
 * action only when rows are selected and the user is authorized. Starting a scan fills dbIdList
 * with the selected devices' database ids. A background thread then asks the remote access manager
 * for status, blocked host data and device access data, and stamps the footer with the update
 * time. Progress events for this client id come from the client event server and advance a
 * progress bar until the running total reaches 100. Four repository adapters refresh any table row
 * whose device IP address matches a changed security or authentication object.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.ModelEventListener;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.accessmgr.common.EventMap;
import com.hp.nis.accessmgr.common.SecurityPayLoad;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.ObjectTableTabView;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.model.Device;
import com.hp.nis.model.DeviceAccessAuthInfo;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DeviceAccessTabView extends ObjectTableTabView
                                 implements ListSelectionListener,
                                           ModelEventListener {
 
  /**
   * Static, so every clone shares one bundle; it supplies the tab title, the scan button label,
   * its tooltip and its icon.
   */
  protected static final Resource m_res = new Resource(
      "com.hp.nis.accessmgr.client.resource.DeviceAccessTabView");
  protected DeviceAccessTable m_table;
  protected DeviceAccessTableModel m_model;
  private ObjectTableModel m_objectTableModel;
  protected ObjectTableNavObject m_no;
  protected NavSelector m_sel;
  protected ComponentMgr m_mgr;
  protected LocalEventServer m_evSvr;
  /**
   * The server looked up under "CLIENT_EVENT_SERVER" in initTab; the progress listener is
   * registered here, destroy removes it from here, and cloneTabView hands this one on rather than
   * the constructor argument held in m_evSvr.
   */
  private LocalEventServer evtSvr;
  protected StandardTableFooter m_stf;
  private PropertyDB m_db = null;
  protected SecurityScanAction m_securityScanAction;
  private ProgressListener m_progressListener = null;
  protected AccessMgrServerIF  m_amgrServerIF=null;
  protected Tracer m_tracer;
  protected AccessMgrClientComponent m_client;
  protected Frame  m_parent;
  protected JPanel m_mainPanel;
  protected JLabel timeStampLabel=null;
  private BaseUI m_base;
  private Vector devList;
  
  /**
   * Database ids of the devices in the current scan: actionPerformed refills it, the background
   * thread reads it for the remote requests, and it is emptied when progress reaches 100; while it
   * is empty, progress events leave the bar untouched.
   */
  private Vector dbIdList= new Vector();
  /**
   * Static, so all instances and clones share one value; initTab sets it from the
   * ClientComponentMgr and getClientId refreshes it before each scan, and ProgressListener drops
   * any payload whose client id differs.
   */
  private static long s_clientId = 0;
  private JProgressBar progressBar;
  private DevSecModelAdapter m_DSmodelAdapter = null;
  private DevAccessModelAdapter m_DAmodelAdapter = null;
  private PortAuthModelAdapter m_PAuthInfomodelAdapter = null;
  private PortSecModelAdapter  m_PSmodelAdapter=null;
  /**
   * Running total of progress increments for the current scan, e.g. payloads of 25, 25 and 50 give
   * 25, 50, then 100, which ends the scan display; only a total of exactly 100 triggers that
   * reset.
   */
  private int progPercentage = 0;
  private ObjectTableSelectionListenerIF m_selListener = null;
  private NavObjectSelectionListener m_devSelListener = null;

  /**
   * Only stores collaborators; the access manager component is a singleton, and the remote
   * interface and tracer both come from it. No Swing parts are built until initTab runs.
   */
  public DeviceAccessTabView(Frame parent,ObjectTableNavObject no,NavSelector sel,
      int cloneID, ComponentMgr componentMgr,LocalEventServer eventSvr,PropertyDB db) {
     super(no, cloneID,true, false);
    m_no = no;
    m_parent = parent;
    m_sel = sel;
    m_base = no.getBaseUI();
    m_mgr=componentMgr;
    m_evSvr=eventSvr;
    m_db=db;
    m_client = AccessMgrClientComponent.getInstance();
    // May be null, in which case the scan action does nothing after collecting the selection.
    m_amgrServerIF=AccessMgrClientComponent.getRemAccessMgr();
    m_tracer=m_client.getTracer();
    
  }
  
     /**
     * Returns a localized name for this tab.
     * @return String - the localized name
     */
  public String getTabName() {
    return m_res.getString("deviceAccessTabTitle");
  }
  /**
   * Builds the device access table and its model, sets up the toolbar
   * and registers the model and progress listeners.
   */
 protected void initTab()
  {
    // Fetched before createTable because the table model is constructed with this bar.
    progressBar = super.getProgressBar();
    // Assumes the component manager is the client-side implementation; any other kind fails the
    // cast here.
    s_clientId = ((ClientComponentMgr )m_mgr).getClientID();
    /* getting the table model of the navobject
     */
    if(m_no instanceof ZoneNavObject){
     ZoneNavObject zno = (ZoneNavObject)m_no;
     m_objectTableModel = zno.getTableModel(); 
    }
     else
     m_objectTableModel=(ObjectTableModel)m_no.getModel();

    m_mainPanel = new JPanel(new BorderLayout());

    m_mainPanel.add(createTable(), "Center");

    m_tracer.trace(4,"DeviceAccessTabView:: initTab:: progressBar = " + progressBar.isEnabled());
    progressBar.setVisible(false);

    // Built after the tracer is set, since its constructor traces; it stays disabled until
    // valueChanged sees an authorized, non-empty selection.
    m_securityScanAction = new SecurityScanAction();
    m_securityScanAction.setEnabled(false);

    JToolBar toolbar = getToolBar();
    toolbar.add(m_securityScanAction);
    toolbar.add(progressBar);

    // The bar was made visible by the toolbar add above; this hides the base class's own display
    // until a scan reports progress.
    super.showProgressBar(false);
   addContributorTools(toolbar,true, null);
  showToolBar();
    //important!!  needed to enable/disable the appropriate toolbar buttons
    m_table.getSelectionModel().addListSelectionListener(this);
    
    //add ModelEventListeners
    
    ModelEventDispatcher.addListener(true,this,InterconnectDevice.class);
    // Each adapter watches one repository class and refreshes matching rows; destroy removes each
    // one with the same class key it was added under.
    m_DSmodelAdapter = new DevSecModelAdapter();
    ModelEventDispatcher.addListener(false,m_DSmodelAdapter,DeviceSecurityInfo.class);
    m_DAmodelAdapter = new DevAccessModelAdapter();
    ModelEventDispatcher.addListener(false,m_DAmodelAdapter, DeviceAccessAuthInfo.class);
    m_PAuthInfomodelAdapter = new PortAuthModelAdapter();
    ModelEventDispatcher.addListener(false,m_PAuthInfomodelAdapter, PortAuthInfo.class);
     m_PSmodelAdapter = new PortSecModelAdapter();
    ModelEventDispatcher.addListener(false,m_PSmodelAdapter, PortSecurityInfo.class);
   
   // ProgressListener's constructor traces through m_tracer, which the constructor of this view
   // has already set.
   m_progressListener = new ProgressListener();
	evtSvr = (LocalEventServer)m_mgr.getInterface("CLIENT_EVENT_SERVER");
	// The same category must be passed to removeServerListener in destroy, or the listener stays
	// registered.
	evtSvr.addServerListener(EventMap.CAT ,m_progressListener);
    this.add(m_mainPanel,"Center");
   

 }
  
  
    /**
   * Notifies tab listeners that we are now hidden.
   * @see BaseTabView
   */
  protected void tabHidden()
  {
    super.tabHidden();
    
  }
  
   
  /**
   * Detaches and clears the table model, unregisters this view and the four adapters from the
   * dispatcher, then drops the progress listener before the base class cleans up. If initTab never
   * ran, the model, adapters and listener are all null, so both guarded blocks are skipped.
   */
  public void destroy()
  {
    
      if(m_model != null)
      {
        m_model.removeBaseModelListener();
        m_model.clearAll();
      }
      
  
     // Unguarded, unlike the adapter removals below, so this view is unregistered on every
     // destroy.
     ModelEventDispatcher.removeListener(this, InterconnectDevice.class);
     
     if(m_DSmodelAdapter != null || m_DAmodelAdapter != null 
                                   || m_PSmodelAdapter != null || m_progressListener!=null){
       ModelEventDispatcher.removeListener(m_DSmodelAdapter,DeviceSecurityInfo.class);
       ModelEventDispatcher.removeListener(m_DAmodelAdapter,DeviceAccessAuthInfo.class);
       ModelEventDispatcher.removeListener(m_PAuthInfomodelAdapter,PortAuthInfo.class);
       ModelEventDispatcher.removeListener(m_PSmodelAdapter, PortSecurityInfo.class);
        // evtSvr is set only in initTab, hence the null check.
        if(evtSvr !=null)
          evtSvr.removeServerListener(EventMap.CAT, m_progressListener);
      if(m_tracer != null)
	m_tracer.trace(4," DeviceAccessTabView :: destroy() completed ");
     
    }
    super.destroy();
    
    }
  /**
   * Called from ShowTableProgressBar when the running total reaches 100.
   */
  public void indicateModelComplete()
  {
    
    super.showProgressBar(false);
  }
  
  public void enableProgressBar()
  {
    super.showProgressBar(true);
  }
  
  /**
   * Ignores events while the selection is still being dragged. On the final event, if the lowest
   * index is selected, the scan action is enabled when rows are selected and the user is
   * authorized, and contributors learn the row count. Example: shift-selecting rows 2 to 4 ends
   * with index 2 selected, giving an enabled action and a count of 3. An empty selection makes
   * getMinSelectionIndex return -1, which is never selected, so only the empty branch runs.
   */
  public void valueChanged(ListSelectionEvent e) {
	    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	    if(lsm.getValueIsAdjusting() == false)
	    {
	      int first = lsm.getMinSelectionIndex();
	      if(lsm.isSelectedIndex(first))
	      {
			boolean selected = !lsm.isSelectionEmpty();
			boolean isAuthorized = 
				(AccessMgrClientComponent.canGetDeviceAccessAttributes());
			// An unauthorized user only gets a trace entry here; the setEnabled call below keeps
			// the action disabled for them.
			if (!isAuthorized){
				m_tracer.trace(4,"\t user [" +
				   AccessMgrClientComponent.currentLoggedInUser() +
					"] is not authorized to retreive Device Access Security information.");
			}
			m_securityScanAction.setEnabled(selected && isAuthorized);
			enableToolbarContributors();
	      }
	      if(lsm.isSelectionEmpty())
	      {
	    	  m_tracer.trace(4, "\t DeviceAccessTabView:: selection is EMPTY..");
	          m_securityScanAction.setEnabled(false);
	      }
	    }
	    else
	    {
	    	m_tracer.trace(4, "\t DeviceAccessTabView:: getValueIsAdjusting ==TRUE");	    }
	  }
  /**
   * Passes the table's selected row count on to the nav object's listeners for this clone.
   */
  void enableToolbarContributors(){
	  int n = m_table.getSelectedRowCount();
	  m_tracer.trace(4, "\t DeviceAccessTabView :: # of rows selected = "+n); 
	 	  notifySelectionListeners(n);

  }
  
  /**
   * The clone id lets the shared nav object tell this clone's selection apart from that of other
   * views of it.
   */
  protected void notifySelectionListeners(int num) {
	    ((ObjectTableNavObject)getNavObject()).notifySelectionListeners(num, 
	    		getCloneID());
	    m_tracer.trace(4, "\t DeviceAccessTabView :: notified contributors of selection.."); 
	  }
  /**
   * Returns null before createTable has built the table; otherwise it installs a fresh print
   * factory titled "Device Access " on every call before returning it.
   */
  protected JTable getTable() {
		if (m_table != null) {
			DefaultPrintFactory pf =
				new DefaultPrintFactory(m_table, "Device Access ");
			m_table.setPrintFactory(pf);
		}
		return m_table;
	}

	
	  /**
	   * Runs on the Swing event thread through invokeLater and carries one progress payload.
	   */
	  private class ShowTableProgressBar implements Runnable {
	    SecurityPayLoad p;
	    public ShowTableProgressBar(SecurityPayLoad pload) {p = pload;}
	    public void run() {
	      // An empty id list means no scan is pending, so late or stray progress events change
	      // nothing.
	      if(dbIdList.size()>0){
					enableProgressBar();
					progressBar.setVisible(true);
					 progPercentage= progPercentage +p.getProgress();
					 m_tracer.trace(4, "c = progress% = "+progPercentage+"  "+progressBar.isEnabled()); 
					progressBar.setValue(progPercentage);
					// Completing the scan hides the bar, resets the total, disables the scan
					// action and empties the id list, so selecting rows again is needed to start
					// another scan.
					if(progPercentage==100){
					  progressBar.setVisible(false);
					  progPercentage =0;
					 m_securityScanAction.setEnabled(false);
					 dbIdList.removeAllElements();
					indicateModelComplete();
					}
				
	      	}
	    }
	    
	  }//end ShowTableProgressBar
	  
	  /**
	   * Receives events that the client event server sends for EventMap.CAT; every payload is cast
	   * to SecurityPayLoad, so events of that category must carry one.
	   */
	  public class ProgressListener extends LocalEventListener {
		  
		public ProgressListener() {
		  
		  super(7L);
		  m_tracer.trace(4,"DeviceAccessTabView:: ProgressListener initialized");
		}
		  
		public void processEvent(SEvent e) {
		    SecurityPayLoad payload = (SecurityPayLoad)e.getPayload();
		    int nClientId = payload.getClientId();
		    
		    // The int payload id is widened to long for the comparison, so ids match only when the
		    // shared id fits in an int.
		    if (nClientId == s_clientId){
		     			    m_tracer.trace(4,"Received event from server---"+e.getPayload()+"eid = "+e.getID());
		   
		      // progress events advance the progress bar on the event thread
		      if (e.getID() == EventMap.PROGRESS) {
                   m_tracer.trace(4,"progress is------"+payload.getProgress()+"  "+payload.getProgressComplete());
		            // Hands the payload to the Swing thread so the progress bar is only touched
		            // there.
		            SwingUtilities.invokeLater(new ShowTableProgressBar(payload));
		      }
		    }
		  }
		}
    /**
     * Formats the current time with a short date and medium time. The first call creates the
     * label; later calls take the old label out of the footer and refresh the base UI before
     * re-adding it, so the footer keeps a single timestamp. It is called on the scan thread after
     * the remote requests finish.
     */
    public void updateTimeStamp()
     
    {
 	     
    	Date date = new Date(System.currentTimeMillis());
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM);
		String timeStamp = df.format(date);
		if (timeStampLabel != null) {
			this.getTableFooter().removeFromFooter(timeStampLabel);
			AccessMgrClientComponent.getBaseUI().refresh();
		} else
			timeStampLabel = new JLabel();
		timeStampLabel.setText("  Last updated: " + timeStamp);
		this.getTableFooter().addToFooter(timeStampLabel);
		m_tracer.trace(4," refreshed last update time to "+timeStamp);
     }
	  
	/**
	 * Builds the DeviceAccessTableModel from this tab's nav object and the progress bar, wraps the
	 * resulting DeviceAccessTable in a scroll pane, and connects the footer to the table.
	 */
	public JScrollPane createTable() {
	int numDevices = m_objectTableModel.getRowCount();
		Vector devices = new Vector(numDevices);
		for (int i = 0; i < numDevices; i++) {
			NavObject deviceNavObject = m_objectTableModel.getNavObjectForRow(i);
			// Every row's model must be an InterconnectDevice, or this cast throws a
			// ClassCastException.
			devices.add((InterconnectDevice) deviceNavObject.getModel());
		}

	    m_model = new DeviceAccessTableModel(this, 
	    		(ObjectTableNavObject)getNavObject(), 
	    		progressBar);
	    

		m_table = new DeviceAccessTable(m_model, m_db, m_sel);
		// Lets the footer follow changes in the table.
		getTableFooter().setupTableListener(m_table);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(m_table);

		return scrollPane;
	}

  
  /**
   * The label, icon and tooltip come from the resource bundle; the action is created once in
   * initTab and enabled or disabled by valueChanged and by scan completion.
   */
  protected class SecurityScanAction extends AbstractAction
  {
    public SecurityScanAction(){  
    super(m_res.getString("securityScanBtnTitle"), 
          m_res.getImage("icon_refreshBtn"));
     putValue(SHORT_DESCRIPTION, m_res.getString("securityScanBtnToolTip"));
    m_tracer.trace(4,"Security Scan Action in DevAccessTabView..initialized.....");
    }
    
 /**
  * Column 0 of each selected row holds a NavObjectTableCell that wraps an IcDeviceNavObject. Those
  * nav objects are gathered, their devices' database ids replace dbIdList, the client id is
  * refreshed, the progress total is reset and a background thread issues the remote requests.
  * Example: rows 0 and 3 selected give two ids and one thread.
  */
 public void actionPerformed(ActionEvent event)
   {
    Vector devList=new Vector();
    m_tracer.trace(4,"actionPerformed -Security Scan Action in DevAccessTabView");
    m_table.getSelectedRowCount();
    m_tracer.trace(4," m_table.getSelectedRow == "+m_table.getSelectedRows());     
    m_tracer.trace(4," TableModel== "+m_table.getModel());
   
    m_tracer.trace(4,"selected row== "+m_table.getTableModel().getRowAt(m_table.getSelectedRow()).get(0) );
    int[] selectedRows= m_table.getSelectedRows();
    m_tracer.trace(4,"selectedRows length= "+selectedRows.length);
    
    	 for(int i=0;i<selectedRows.length;i++)
    	    { 
    	     m_tracer.trace(4,"selectedRows = "+selectedRows[i] );
    	     m_tracer.trace(4," i = " +i+"=="+ m_table.getTableModel().getRowAt(selectedRows[i]).get(0) );
    	     Object o=  m_table.getTableModel().getRowAt(selectedRows[i]).get(0);
    	     // Both casts require the table model to put that cell type, wrapping a device nav
    	     // object, in column 0.
    	     NavObjectTableCell ntc =(NavObjectTableCell)o;
    	     IcDeviceNavObject ico = (IcDeviceNavObject)ntc.getNavObject();
    	     devList.add(ico);
    	    }//end for
    
    m_tracer.trace(4,"devList = "+devList.size());
   if(m_amgrServerIF!=null){
     // Ids from the previous scan are dropped, so progress and the remote requests cover only the
     // current selection.
     dbIdList.clear();   
		if (devList.size() > 0) {
			
			Iterator dIt = devList.iterator();
			while (dIt.hasNext()) {
				IcDeviceNavObject icdno = (IcDeviceNavObject) dIt.next();
				String name = icdno.getName();
				m_tracer.trace(4, "an IC device---"+name);
				InterconnectDevice icd = icdno.getModel();
				dbIdList.add((icd.getDbid()));
				m_tracer.trace(4, "dbId from icd = "	+ icd.getDbid());
				m_tracer.trace(4, "icd = "	+ icd);
				
				

			}

		}
		devList.clear();
		// Refreshed before the thread starts, so the id sent with the request matches the one
		// ProgressListener compares against.
		getClientId();
		progPercentage=0;
		UpdateDevAccessTab dtab = new UpdateDevAccessTab();
		// Keeps the remote calls off the Swing event thread.
		new Thread(dtab).start();
		

	}//end if m_amgr !=null	 
   }
  }
    /**
     * Any failure is traced at level 1 and leaves the previous s_clientId in place.
     */
    public void getClientId()
	{
		try{
            
		  	s_clientId = m_client.getClientID();

		}
		catch(Exception e)
	    {
	    	m_tracer.trace(1, "DeviceAccessTabView::getClientId() "+e.getMessage());
	    }
	}
    
    public String getHelpContextID()
     {
       return "m_deviceAccess_security_setting";
     }
    /**
     * Requests status and blocked host data first, then device access data for the same ids. The
     * long client id is narrowed to int, keeping only its low 32 bits. A RemoteException is
     * traced, not rethrown, so the caller still updates the timestamp.
     */
    public void updateDevTab(){
    	        try{
				 m_tracer.trace(1,"DeviceAccessTabView :: updateDev()");
 				updateVtData();
				 m_amgrServerIF.getDeviceAccessData(dbIdList,(int)s_clientId);
 				m_tracer.trace(4, " Scan "+ m_no.getName());
                          }
		catch(RemoteException re){
                            m_tracer.trace(5, " DeviceAccessTabView::updateDevTab"+re.getMessage());
                          } 

    }
    /**
     * Both requests use the shared dbIdList; an exception from the first skips the second, and
     * either kind is traced at level 5 and swallowed.
     */
    public void updateVtData(){
		try{
		 m_tracer.trace(1,"DeviceAccessTabView :: updateVtData()");
		 m_amgrServerIF.getVtStatus(dbIdList);
		 m_amgrServerIF.getVtBlockedHostInfo(dbIdList);
		
		}
		catch(RemoteException re){
   		 m_tracer.trace(5, " DeviceAccessTabView::updateVtData"+re.getMessage());
   		 } 
		catch(Exception e){
		 m_tracer.trace(5, " DeviceAccessTabView::updateVtData"+e.getMessage());
		 } 
		
		
    }    
    /**
     * Body of the scan thread: the remote requests first, then the footer timestamp, so the stamp
     * marks when the requests returned.
     */
    private class UpdateDevAccessTab implements Runnable
    {
     UpdateDevAccessTab(){}
     	
		public void run() {
			
			updateDevTab();
			updateTimeStamp();
			m_tracer.trace(4, "updateTimeStamp()");
		}//end run
			
    	
    }
   /**
    * A null nav object gives an empty array, and a single device nav object gives a one-element
    * array of its model. Any other nav object is treated as an ObjectTableNavObject and its
    * selected objects for this clone are cast to devices. The result is null when that nav object
    * reports no selection array.
    */
   private InterconnectDevice[] getSelectedDevices(NavObject no, int cloneID) {
    InterconnectDevice[] devs = null;
    if (no == null) {
      devs = new InterconnectDevice[0];
      return devs;
    }
    if (no instanceof IcDeviceNavObject) {
      devs = new InterconnectDevice[1];
      devs[0] = (InterconnectDevice)no.getModel();
    } else {
      ObjectTableNavObject ono = (ObjectTableNavObject)no;
        Object[] objs = ono.getSelectedObjects(cloneID);
        if (objs != null) {
          devs = new InterconnectDevice[objs.length];
          for(int i=0; i < objs.length; i++) {
            devs[i] = (InterconnectDevice)objs[i];
          }
        }
     }
    return devs;
  }
  
  /**
   * Follows the same three cases as getSelectedDevices, but returns the nav objects themselves
   * rather than their models.
   */
  private IcDeviceNavObject[] getSelectedNavObjects(NavObject no, int cloneID) {
    IcDeviceNavObject[] noDevs = null;
    if (no == null) {
      noDevs = new IcDeviceNavObject[0];
      return noDevs;
    }
    if (no instanceof IcDeviceNavObject) {
      noDevs = new IcDeviceNavObject[1];
      noDevs[0] = (IcDeviceNavObject)no;
    } else {
      ObjectTableNavObject ono = (ObjectTableNavObject)no;
      Object[] objs = ono.getSelectedNavObjects(cloneID);
      if (objs != null) {
        noDevs = new IcDeviceNavObject[objs.length];
        for(int i=0; i < objs.length; i++) {
          noDevs[i] = (IcDeviceNavObject)objs[i];
        }
      }
    }
    return noDevs;
  }
    
/**
 * Matches each repository DeviceSecurityInfo to table rows by comparing the row device's IP
 * address with the parent device's IP address, and asks the model to refresh that parent device.
 */
private class DevSecModelAdapter extends ModelEventAdapter
 {
  public void modelObjectAdded(RepositoryEvent event, StorableObject object)
    {
     
      DeviceSecurityInfo devSec = (DeviceSecurityInfo)object;
      m_tracer.trace(4," DevSecModelAdapter:: modelObjectAdded-object = "+ devSec);
      if(object instanceof DeviceSecurityInfo)
       {
      for (int i=0; i < m_model.getRowCount(); i++){
       NavObject no = m_model.getNavObjectForRow(i); 
       Device d =(Device) no.getModel();
       Device eventDev = devSec.getParentDevice(); 
       if(d.getIpAddress().equals(eventDev.getIpAddress()))
         {
         m_model.updateObject(devSec.getParentDevice());
         }
         
        
       }//end for
       
        // After the loop the parent device is refreshed once more, whether or not any row matched.
        m_model.updateObject(devSec.getParentDevice());
        
      
       }
    }
  /**
   * No null check on m_model here, so it relies on initTab having built the table before events
   * arrive.
   */
  public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
    {
      DeviceSecurityInfo devSec = (DeviceSecurityInfo)object;
      m_tracer.trace(4," DevSecModelAdapter ::modelObjectUpdated -- "+ devSec );
     
      if(object instanceof DeviceSecurityInfo)
      {
      for (int i=0; i < m_model.getRowCount(); i++){
          NavObject no = m_model.getNavObjectForRow(i);
          
       Device d =(Device) no.getModel();
       Device eventDev = devSec.getParentDevice();
       if(d.getIpAddress().equals(eventDev.getIpAddress()))
       {
       m_model.updateObject(devSec.getParentDevice());
       }
     }
     
     }
    }
  public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
    {
      
      DeviceSecurityInfo devSec = (DeviceSecurityInfo)object;
      m_tracer.trace(4," DevSecModelAdapter ::modelObjectDELETED -- "+ devSec );
      
      if(object instanceof DeviceSecurityInfo)
       {
      for (int i=0; i < m_model.getRowCount(); i++){
         NavObject no = m_model.getNavObjectForRow(i);
         Device d =(Device) no.getModel();
         Device eventDev = devSec.getParentDevice();  
         if(d.getIpAddress().equals(eventDev.getIpAddress()))
           {
           m_model.updateObject(devSec.getParentDevice());
           }
       }
       
     }  
      
  
    }
    
  
   }//end Device SecurityModelAdapter
   
   
   /**
    * Reaches the device through the auth info's DeviceSecurityInfo and then its parent device;
    * each handler does nothing while m_model is null.
    */
   private class DevAccessModelAdapter extends ModelEventAdapter
   {
   public void modelObjectAdded(RepositoryEvent event, StorableObject object)
     {
      DeviceAccessAuthInfo devA = (DeviceAccessAuthInfo)object;
      if(devA instanceof DeviceAccessAuthInfo){
      if (m_model != null)
        {
        for (int i=0; i < m_model.getRowCount(); i++){
          NavObject no = m_model.getNavObjectForRow(i);
          Device d =(Device) no.getModel();
          Device eventDev = devA.getDeviceSecurityInfo().getParentDevice(); 
        
          if(d.getIpAddress().equals(eventDev.getIpAddress()))
            {
            m_model.updateObject(devA.getDeviceSecurityInfo().getParentDevice());
            
            }
          }
        
        }
      }
    }
   
  public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
     {
      
      DeviceAccessAuthInfo devA = (DeviceAccessAuthInfo)object;
      if(devA instanceof DeviceAccessAuthInfo)
        { 
      m_tracer.trace(4," DevAccessModelAdapter:: modelObjectUpdated--object = "+ devA);
      
   if (m_model != null){
       
        for (int i=0; i < m_model.getRowCount(); i++){
          
           NavObject no = m_model.getNavObjectForRow(i);
          Device d =(Device) no.getModel();
          Device eventDev = devA.getDeviceSecurityInfo().getParentDevice();
         
          if(d.getIpAddress().equals(eventDev.getIpAddress()))
            {
            m_model.updateObject(devA.getDeviceSecurityInfo().getParentDevice());
            
            }
          }
       
        }
      }
    }
public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
     {
     m_tracer.trace(4," DevAccessModelAdapter::modelObjectDELETED -- ");
                  DeviceAccessAuthInfo devA = (DeviceAccessAuthInfo)object;
      if(devA instanceof DeviceAccessAuthInfo){
      
       if (m_model != null){
         for (int i=0; i < m_model.getRowCount(); i++){
         NavObject no = m_model.getNavObjectForRow(i);
         Device d =(Device) no.getModel();
         Device eventDev = devA.getDeviceSecurityInfo().getParentDevice(); 
        
           if(d.getIpAddress().equals(eventDev.getIpAddress()))
             {
             m_model.updateObject(devA.getDeviceSecurityInfo().getParentDevice());
            
             }
           }
         
        }
      }
     }
  
}//DevAccessModelAdapter

  /**
   * Reaches the device through the auth info's parent port; a null port or a null parent device
   * skips that row. The add handler compares IP addresses ignoring case, while the update and
   * delete handlers compare them exactly.
   */
  private class PortAuthModelAdapter  extends ModelEventAdapter
 {
  public void modelObjectAdded(RepositoryEvent event, StorableObject object)
    {
     if(object instanceof PortAuthInfo)
         {
       PortAuthInfo info = (PortAuthInfo) object;
          if( m_model != null)
          {
           
            for (int i=0; i < m_model.getRowCount(); i++){
              NavObject no = m_model.getNavObjectForRow(i);
              Device d =(Device) no.getModel();
              Port parentPort = info.getParentPort();
              if(parentPort != null){
              
                Device eventDev = parentPort.getParentDevice();
                if(eventDev != null && (!eventDev.getIpAddress().equals(null) || !d.getIpAddress().equals(null)))
                  {
                  if(d.getIpAddress().equalsIgnoreCase(eventDev.getIpAddress()))
                    {
                    m_model.updateObject(info.getParentPort().getParentDevice());
                    m_tracer.trace(4, "PortAuthModelAdapter: modelObjectAdded dev= "+info.getParentPort().getParentDevice());
                    
                    }
                  }
                }
              }
            }
         }
    }
        
  
public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
    {
          if(object instanceof PortAuthInfo)
           {
              PortAuthInfo info = (PortAuthInfo) object;
             
              if( m_model != null)
                 {
       for (int i=0; i < m_model.getRowCount(); i++){
              NavObject no = m_model.getNavObjectForRow(i);
              Device d =(Device) no.getModel();
              Port parentPort = info.getParentPort();
              if(parentPort != null){
                  Device eventDev = parentPort.getParentDevice();
                  if(eventDev != null && (!eventDev.getIpAddress().equals(null) || !d.getIpAddress().equals(null)))
                       {
                        if(d.getIpAddress().equals(eventDev.getIpAddress()))
                             {
                             m_model.updateObject(info.getParentPort().getParentDevice());
                             m_tracer.trace(4, "PortAuthModelAdapter: modelObject Updated");
                             
                             }
                        }
                
                   }
              }
          }
      }
    }

  
   
 public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
  {
  
   if(object instanceof PortAuthInfo)
    {
     PortAuthInfo info = (PortAuthInfo) object;
     if( m_model != null)
       {
      for (int i=0; i < m_model.getRowCount(); i++){
         NavObject no = m_model.getNavObjectForRow(i);
         Device d =(Device) no.getModel();
         Port parentPort = info.getParentPort();
         if(parentPort != null){
           Device eventDev = parentPort.getParentDevice();
           if(eventDev != null && (!eventDev.getIpAddress().equals(null) || !d.getIpAddress().equals(null)))
             {
             if(d.getIpAddress().equals(eventDev.getIpAddress()))
               {
             m_model.updateObject(info.getParentPort().getParentDevice());
             m_tracer.trace(4,"PortAuthModelAdapter ::modelObjectDELETED -- ");
             
                }
              }
           }
         }
         
      }
   }
  }

}//end Port Authentication ModelAdapter

//port security

private class PortSecModelAdapter  extends ModelEventAdapter
 {
  /**
   * Uses the same port-to-device matching as PortAuthModelAdapter, with exact IP address
   * comparison throughout.
   */
  public void modelObjectAdded(RepositoryEvent event, StorableObject object)
    {
     PortSecurityInfo test = (PortSecurityInfo)object;
     if(object instanceof PortSecurityInfo)
         {
       PortSecurityInfo info = (PortSecurityInfo) object;
          if( m_model != null)
          {  
            for (int i=0; i < m_model.getRowCount(); i++){
         
              NavObject no = m_model.getNavObjectForRow(i);
              Device d =(Device) no.getModel();
              Port parentPort = info.getParentPort();
              if(parentPort != null){
              
                Device eventDev = parentPort.getParentDevice();
                if(eventDev != null && (!eventDev.getIpAddress().equals(null) || !d.getIpAddress().equals(null)))
                  {
                  if(d.getIpAddress().equals(eventDev.getIpAddress()))
                    {
                    
                    m_model.updateObject(info.getParentPort().getParentDevice());
                    
                    m_tracer.trace(4, "PortSecModelAdapter: modelObjectAdded dev= "+info.getParentPort().getParentDevice());
                    
                    }
                  }
                }
              }
            }
         }
    }
        
  
public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
    {
          if(object instanceof PortSecurityInfo)
           {
              PortSecurityInfo info = (PortSecurityInfo) object;            
              if( m_model != null)
                 {
                   for (int i=0; i < m_model.getRowCount(); i++){
              NavObject no = m_model.getNavObjectForRow(i);
              Device d =(Device) no.getModel();
              Port parentPort = info.getParentPort();
              if(parentPort != null){
                  Device eventDev = parentPort.getParentDevice();
                  if(eventDev != null && (!eventDev.getIpAddress().equals(null) || !d.getIpAddress().equals(null)))
                       {
                        if(d.getIpAddress().equals(eventDev.getIpAddress()))
                             {
                             m_model.updateObject(info.getParentPort().getParentDevice());
                             m_tracer.trace(4, "PortSecModelAdapter: modelObject Updated");
                            
                             }
                        }
                
                   }
              }
          }
      }
    }

  
   
 public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
  {
  
   if(object instanceof PortSecurityInfo)
    {
     PortSecurityInfo info = (PortSecurityInfo) object;
     if( m_model != null)
       {
      for (int i=0; i < m_model.getRowCount(); i++){
         NavObject no = m_model.getNavObjectForRow(i);
         Device d =(Device) no.getModel();
         Port parentPort = info.getParentPort();
         if(parentPort != null){
           Device eventDev = parentPort.getParentDevice();
           // Unlike the add and update handlers, delete tests only that the parent device is
           // non-null before comparing addresses.
           if(eventDev != null )
             {
                 if(d.getIpAddress().equals(eventDev.getIpAddress()))
                     {
                     m_model.updateObject(info.getParentPort().getParentDevice());
             
                     }
                }
           }
         }
         
      }
   }
  }

}//end Port Security Model Adapter


  /**
   * The attribute callbacks have empty bodies, so attribute events for InterconnectDevice leave
   * the table unchanged.
   */
  public void modelAttributeAdded( RepositoryEvent event,StorableObject object) {}
  
 
 public void modelAttributeDeleted(RepositoryEvent event,StorableObject object) {}
  
public void modelAttributeUpdated(RepositoryEvent event,StorableObject object) {}


public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
    if(object instanceof InterconnectDevice)
        {
         InterconnectDevice idevice  = (InterconnectDevice)object;
         }
 }//modelObjectAdded
   

public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
       if(object instanceof InterconnectDevice)
         {
          InterconnectDevice idevice  = (InterconnectDevice)object;
          }
  }//modelObjectDeleted
  
public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
       if(object instanceof InterconnectDevice)
          {
           InterconnectDevice idevice  = (InterconnectDevice)object;
           }
    }//modelObjectUpdated

	/**
	 * @see com.hp.nis.gui.ObjectTableTabView#cloneTabView(int)
	 */
	public BaseTabView cloneTabView(int cloneId) {
		// The clone shares the nav object, selector, manager and property database and differs
		// only in cloneId; it gets the event server found in initTab, which is null if this view's
		// initTab has not run.
		return new DeviceAccessTabView(m_parent, m_no, m_sel, cloneId, m_mgr, evtSvr,m_db);
	}



}
