/*
 * Shows a window that tests the communication parameters of a set of devices and fills a table
 * with the results as they arrive. initialize registers a ProgressListener under a key built from
 * a random client id, adds one Scheduled row per device, shows the window and starts
 * TestCommParamsThread, which sends the devices' dbids to the server. Started, partial and
 * finished events come back through the listener into the two updatePrgs methods, which find the
 * row by dbid, change its cells and post a table refresh to the event thread. Halt, Close and the
 * window's close box post a halt event carrying the same client id, and both ways of closing save
 * the window size into the stored table layout.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.ReportWindow;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.tree.IcDeviceNavObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TestResultFrame extends JFrame
{
  private TestTable m_resTab;
  private TestTableModel m_resTabModel;
  private JButton m_haltBtn   = new JButton(DM_ClientComp.res.getString("halt_btn_label"));  
  private JButton m_reportBtn = new JButton(DM_ClientComp.res.getString("generateRep_btn_label"));
  private JButton m_closeBtn  = new JButton(DM_ClientComp.res.getString("close_btn_title"));
  private JButton m_helpBtn   = new JButton(DM_ClientComp.res.getString("help_btn_label"));
  private WindowCloseButtonHandler m_windowCloseBtn;


  /**
   * Parent window, used to center this frame and to own its error dialogs and help.
   */
  protected JFrame m_appWindow;
  protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

  public static final String TEST_HELP_ID  = "devmgr_test_commParams"; 

  private DM_Interface m_devMgr;
  private ComponentMgr m_cMgr;
  /**
   * Devices under test; their order sets the order of the table rows and of the dbids sent to the
   * server, and the array length is the count the Halt button waits for.
   */
  private IcDeviceNavObject[] m_devs;

  /**
   * Random value from 0 to 99 that is used in this frame's listener key, its test request and its
   * halt events.
   */
  private int    m_clientId;

  private LocalEventServer    m_evSvr;
  private ProgressListener    m_progListener;
  /**
   * True while no ProgressListener is registered; dispose and removeListener check it so the
   * listener is removed at most once.
   */
  private boolean		    m_listenersRemoved;
  /**
   * Set once a halt has been posted, so closing afterwards does not post a second one.
   */
  private boolean		m_isHalted;

  /**
   * Counts of start and finish events received; once starts reach the device count there is
   * nothing left to halt.
   */
  private int m_devStarted;
  private int m_devCompleted;

  /**
   * Cached layout node for the table, which also holds the window width and height read at open
   * and written at close.
   */
  private PropertyDB m_tblConfigDb;

  private LocalPropertiesIF m_cpr = null;

  private static final String CPRNODE_TEST_TABLELAYOUT = "TestResultTable";
  private static final String CPRNODE_TREE = "DevMgrComponent";

  private static final String CPRPATH_TREE = "Local." + CPRNODE_TREE;
  /**
   * Resolves to Local.DevMgrComponent.TestResultTable, the node getTableLayoutConfig reads and
   * creates when it is absent.
   */
  private static final String CPRPATH_TEST_TABLELAYOUT = CPRPATH_TREE + "." + CPRNODE_TEST_TABLELAYOUT;

  public TestResultFrame(DM_Interface devMgr, IcDeviceNavObject[] devs, JFrame appwin, ComponentMgr mgr)
  {
    super(DM_ClientComp.res.getString("testDlg_title"));		
    try
      {
        m_devs = devs;
        Random random = new Random();
        m_clientId = random.nextInt(100);

        m_cMgr = mgr;
        m_devMgr = devMgr;
        m_appWindow = appwin;
        m_evSvr = (LocalEventServer)mgr.getInterface("CLIENT_EVENT_SERVER");

        // Starts as true because no listener is registered yet, so a dispose before addListener
        // skips removal.
        m_listenersRemoved = true;

        m_isHalted = false;

        m_devStarted = 0;
        m_devCompleted = 0;

        // jbInit must run first because it builds the model and table that initialize fills; any
        // exception from either is printed and the constructor returns normally.
        jbInit();
        initialize();
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  private void jbInit() throws Exception {
    setIconImage(IconFactory.getAppIconImage());
    JScrollPane tabScrollPane = new JScrollPane();
    m_resTabModel = new TestTableModel();

    // Fetched before the table is built, because the TestTable constructor argument calls
    // getTableLayoutConfig, which needs this server.
    m_cpr = PropertiesClient.getLocalPropertiesServer();


    m_resTab = new TestTable(m_resTabModel, getTableLayoutConfig());
    tabScrollPane.setViewportView(m_resTab);
    JPanel btnPane = new JPanel();
    btnPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

    JPanel tabPane = new JPanel();
    tabPane.setLayout(new BorderLayout());
    tabPane.add(tabScrollPane, BorderLayout.CENTER);
    tabPane.setBorder(BorderFactory.createEtchedBorder());

    m_haltBtn.setMinimumSize(new Dimension(65, 21));
    m_reportBtn.setMinimumSize(new Dimension(130, 21));
    m_closeBtn.setMinimumSize(new Dimension(70, 21));
    m_helpBtn.setMinimumSize(new Dimension(65, 21));
      
    m_haltBtn.setPreferredSize(new Dimension(65, 21));
    m_reportBtn.setPreferredSize(new Dimension(130, 21));
    m_closeBtn.setPreferredSize(new Dimension(70, 21));
    m_helpBtn.setPreferredSize(new Dimension(65, 21));
    m_haltBtn.setMaximumSize(new Dimension(65, 21));
    m_reportBtn.setMaximumSize(new Dimension(130, 21));
    m_closeBtn.setMaximumSize(new Dimension(70, 21));
    m_helpBtn.setMaximumSize(new Dimension(65, 21));
    btnPane.add(m_haltBtn);
    btnPane.add(m_reportBtn);
    btnPane.add(m_closeBtn);
    btnPane.add(m_helpBtn);		
		
    getContentPane().setLayout(new BorderLayout());
    add(tabPane, BorderLayout.CENTER);
    add(btnPane, BorderLayout.SOUTH);
		
    if( m_tblConfigDb == null )
      {
        getTableLayoutConfig();
      }
    // The size comes from the stored layout, where CloseAction or the close box saved it, and
    // defaults to 700 by 500 when no size is stored.
    int width = m_tblConfigDb.getInteger(null, "width", 700);
    int height = m_tblConfigDb.getInteger(null, "height", 500);
    setSize(width, height);	
    m_haltBtn.addActionListener(new HaltAction());	
    m_reportBtn.addActionListener(new ReportAction());
    m_closeBtn.addActionListener(new CloseAction());		
    m_helpBtn.addActionListener(new HelpAction());	
    // Escape is bound in all three input maps, so it closes the frame whether focus is on the
    // table, inside it, or elsewhere in the window.
    CloseAction ca = new CloseAction();
    m_resTab.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
      put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
    m_resTab.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
      put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
    m_resTab.getInputMap(JComponent.WHEN_FOCUSED).
      put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
    m_resTab.getActionMap().put(ESCAPE_ACTION_MAP_STRING, ca);

    // Kept in a field so that dispose can remove exactly this listener.
    m_windowCloseBtn = new WindowCloseButtonHandler();
    addWindowListener(m_windowCloseBtn);

    DefaultPrintFactory pf = new DefaultPrintFactory(m_resTab, "Test Communication Parameters");
    m_resTab.setPrintFactory(pf);

    m_haltBtn.setMnemonic('A');
    m_reportBtn.setMnemonic('G');
    m_closeBtn.setMnemonic('C');
    m_helpBtn.setMnemonic('H');
  }

  /**
   * Returns the stored table layout, creating its node in the local
   * properties first if it does not exist yet.
   */
  private com.hp.jcore.util.PropertyDB getTableLayoutConfig() {
    if (m_tblConfigDb == null) {
      if (m_cpr != null) {
        m_tblConfigDb = m_cpr.getSharedLocalSubTree(getTableLayoutKey());
                
        // When the shared subtree is missing, a DevMgrComponent node holding an empty
        // TestResultTable subkey is added under Local, the result is stored, and the path is read
        // again.
        if( m_tblConfigDb == null )
          {
            PropertyDB tableLayoutDb = new PropertyDB(CPRNODE_TREE);
            tableLayoutDb.addSubkey(CPRNODE_TEST_TABLELAYOUT);
            PropertyDB parentDb = m_cpr.getSubTree("Local");
            parentDb.addSubkey(tableLayoutDb);
            m_cpr.storeSubTree("Local", parentDb);
            m_tblConfigDb = m_cpr.getSharedLocalSubTree(getTableLayoutKey());
          }
        return m_tblConfigDb;
                
      }
      else
        {
          // Without a properties server there is no layout, so null is returned; the field stays
          // null, so the next call tries again.
          return null;
        }
    }
    else
      {
        return m_tblConfigDb;
      }
  }

  private String getTableLayoutKey() {
    return CPRPATH_TEST_TABLELAYOUT;
  }

  public void initialize()
  {
    // Order matters: the listener is registered before the test starts so no early event is
    // missed, and the rows exist before any event looks them up by dbid.
    addListener();
    addDevicesToTable();
    showCentered();
		
    TestCommParamsThread testThread = new TestCommParamsThread();
    // The server call runs on its own thread, so initialize returns without waiting for it.
    testThread.start();
  }


  /**
   * Sends the test request once; the results arrive separately as events through ProgressListener.
   */
  class TestCommParamsThread extends Thread {
    private int retVal;
		
    public TestCommParamsThread()
    {
      super("TestCommParamsThread");
      // A daemon thread, so a pending server call does not by itself keep the program running.
      setDaemon(true);
    }
		
    public void run()
    {
      boolean error = false;
      Vector dbidVec = new Vector();
		
      for( int i = 0; i < m_devs.length; i++ )
        {
          Dbid id = m_devs[i].getModel().getDbid();
          dbidVec.add(id);
        }
		
      try{
        // Passes the same client id that is used in this frame's listener key and in its halt
        // events.
        m_devMgr.testCommParams(dbidVec, m_clientId);
      }
      catch(java.rmi.RemoteException re){
        error = true;
        JOptionPane.showMessageDialog(m_appWindow, "Error While communicating with Server", 
                                      "Testing", JOptionPane.ERROR_MESSAGE);
        re.printStackTrace();
        dispose();
        return ;
      }

      catch(java.io.IOException ie){
        error = true;
        JOptionPane.showMessageDialog(m_appWindow, "Error While communicating with Server", 
                                      "Testing", JOptionPane.ERROR_MESSAGE);
        ie.printStackTrace();
      }
      if( error ){
        JOptionPane.showMessageDialog(m_appWindow, "Error occured while testing", 
                                      "Testing", JOptionPane.ERROR_MESSAGE);
        dispose();
        return ;
      }
    }
  }
	

  public void addDevicesToTable()
  {
    int devsize = m_devs.length;
    // One PropertyDB is filled for every row and each row keeps its own copy, so the row's object
    // holds the dbid of its device.
    PropertyDB db =new PropertyDB("TestResult");
    db.setString(null, "SNMPVersion", "-");
    db.setString(null, "ReadCommunity", "-");
    db.setString(null, "WriteCommunity", "-");
    db.setString(null, "USM", "-");
    db.setString(null, "CLImode", "-");
    db.setString(null, "CliOperator", "-");
    db.setString(null, "CliManager", "-");
    db.setString(null, "Status", DM_ClientComp.res.getString("scheduled_status"));
    for (int i = 0; i < devsize; i++)
      {
        // Each pass overwrites dbid and DeviceName before cloning, so every row gets the dash
        // placeholders and the Scheduled status.
        db.setString(null, "dbid", (m_devs[i].getModel().getDbid()).toString());
        db.setString(null, "DeviceName", m_devs[i].getName());
        m_resTabModel.addObject(db.clone());
      }
    // One insert event covers all rows; for example, 3 devices give rows 0 to 2. With no devices
    // the range would be 0 to -1, so nothing is fired.
    if( devsize > 0 ){
      SwingUtilities.invokeLater(new UpdateTableRowInserted(0, devsize-1));
    }
  }

  /**
   * Handles a started event (startEvent true) or a finished event (false) for one device.
   */
  public void updatePrgs(PropertyDB payLoad, boolean startEvent)
  {
    
    if( startEvent ){
      m_devStarted++;
    }else{
      m_devCompleted++;
    }
    // Example: with 3 devices the third start event disables Halt, since every device has begun
    // and a halt only changes Scheduled rows.
    if( m_devStarted == m_devs.length ){
      m_haltBtn.setEnabled(false);
    }
    String dbid = payLoad.getString(null, "dbid");
    int n = m_resTabModel.getRowCount();
    String id;

    // The table shows no dbid column, so rows are matched by the dbid kept in each row's object;
    // this holds for devices sharing a name and after the table is sorted.
    for (int i = 0; i < n; i++)
      {
        id = ((PropertyDB)m_resTabModel.getObjectForRow(i)).getString(null, "dbid");
        if (id.equals(dbid))
          {
            // update status column
            if( startEvent ){
              String curStatus = (String)m_resTabModel.getValueAt(i, TestTableModel.STATUS_COL);
              // Only a Scheduled row moves to Testing, so a row already marked Halted or Completed
              // is not overwritten.
              if( curStatus.equals(DM_ClientComp.res.getString("scheduled_status")) ){
                m_resTabModel.setValueAt(DM_ClientComp.res.getString("testing_status"), i, TestTableModel.STATUS_COL);
              }
            }else{
              // A finished test writes all seven result cells from the payload and then marks the
              // row Completed.
              m_resTabModel.setValueAt(payLoad.getString(null, "CLImode"), i, TestTableModel.ClI_MGMT_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "CliManager"), i, TestTableModel.CLI_MGR_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "CliOperator"), i, TestTableModel.CLI_OPR_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "SNMPVersion"), i, TestTableModel.SNMP_MGMT_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "ReadCommunity"), i, TestTableModel.SNMP_READ_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "WriteCommunity"), i, TestTableModel.SNMP_WRITE_COL);
              m_resTabModel.setValueAt(payLoad.getString(null, "USM"), i, TestTableModel.SNMPV3_COL);
              m_resTabModel.setValueAt(DM_ClientComp.res.getString("completed_status"), i, TestTableModel.STATUS_COL);
            }
            // The refresh is posted to the event thread, and break stops at the first matching
            // row; a dbid with no row changes nothing.
            SwingUtilities.invokeLater( new UpdateTableRowsUpdated(i, i) );
            break;
          }
      }
    
  }	

  /**
   * Applies a partial result: only fields present in the payload overwrite their cells, and the
   * status column is left unchanged.
   */
  public void updatePrgs(PropertyDB payLoad){ 
    
    String dbid = payLoad.getString(null, "dbid");
    int n = m_resTabModel.getRowCount();
    String id;
    String value=null;
    for (int i = 0; i < n; i++)
      {
        id = ((PropertyDB)m_resTabModel.getObjectForRow(i)).getString(null, "dbid");
				
        if (id.equals(dbid))
          {
            value = payLoad.getString(null, "CLImode");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.ClI_MGMT_COL);
            value = payLoad.getString(null, "CliManager");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.CLI_MGR_COL);
            value = payLoad.getString(null, "CliOperator");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.CLI_OPR_COL);
            value = payLoad.getString(null, "SNMPVersion");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.SNMP_MGMT_COL);
            value = payLoad.getString(null, "ReadCommunity");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.SNMP_READ_COL);
            value = payLoad.getString(null, "WriteCommunity");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.SNMP_WRITE_COL);
            value = payLoad.getString(null, "USM");
            if( value != null )
              m_resTabModel.setValueAt(value, i, TestTableModel.SNMPV3_COL);
            SwingUtilities.invokeLater( new UpdateTableRowsUpdated(i, i) );	
            break;	
          }
      }
			
  }
	
  /**
   * Reached from Close, from the close box or from the test thread; the flag check keeps listener
   * removal to a single call.
   */
  public void dispose()
  {
    if( !m_listenersRemoved )
      removeListener();
    removeWindowListener(m_windowCloseBtn);
    setVisible(false);
    super.dispose();
	
  }

  public void removeListener()
  {
    if( !m_listenersRemoved )
      {
        // The key must match the one built in addListener for the removal to find the listener.
        m_evSvr.removeListener("DeviceManager"+m_clientId, m_progListener);
        m_progListener = null;
        m_listenersRemoved = true;
      }
  }
	
  public void addListener()
  {
    m_progListener = new ProgressListener();
    // Events posted under this key reach updatePrgs through processEvent.
    m_evSvr.addServerListener("DeviceManager"+m_clientId,m_progListener);
    m_listenersRemoved = false;	    	
  }
	
  public void showCentered()
  {
    Point parLoc = m_appWindow.getLocation();
    Dimension parDim = m_appWindow.getSize();
    Dimension myDim = getSize();
    // Example: a parent at (100, 50) sized 1000 by 800 and a frame of 700 by 500 give (250, 200);
    // a frame larger than its parent gets a negative offset.
    int x = parLoc.x + (parDim.width - myDim.width)/2;
    int y = parLoc.y + (parDim.height - myDim.height)/2;
    setLocation(x,y);
    show();
  }

  private class HaltAction extends AbstractAction implements ActionListener {
    public HaltAction() {
      putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("halt_btn_tooltip"));
    }
		
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      // Marked as halted first, so a later close does not post another halt.
      m_isHalted = true;
      m_haltBtn.setEnabled(false);

      // 128 is the halt event id
      SEvent HaltEvent = new SEvent("DeviceManager", DM_Server.TEST_HALT, new Integer(m_clientId));
     
      // The client id in the payload names which test to halt.
      m_evSvr.postServerEvent(HaltEvent);
			
      int n = m_resTabModel.getRowCount();
      String status;
      
      // Only rows still Scheduled become Halted; rows already Testing keep their status and are
      // updated when their finish event arrives.
      for (int i = 0; i < n; i++)
        {
          status = (String)m_resTabModel.getValueAt(i, TestTableModel.STATUS_COL);
          if( status.equals(DM_ClientComp.res.getString("scheduled_status"))){
            m_resTabModel.setValueAt(DM_ClientComp.res.getString("halted_status"), i, TestTableModel.STATUS_COL);
            SwingUtilities.invokeLater( new UpdateTableRowsUpdated(i, i) );	
          }
        }
    }	//Actionperfomed terminates
  }
	
  private class ReportAction extends AbstractAction implements ActionListener {
    public ReportAction() {
      putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("generateRep_btn_label"));
    }
		
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      // Opens a report view of the current table, owned by this frame.
      new ReportWindow(TestResultFrame.this, m_resTab);
    }	// ActionPerformed terminates
  }
	
  private class CloseAction extends AbstractAction {
    public CloseAction() {
      putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("close_btn_tooltip"));
    }
		
    public void actionPerformed(ActionEvent evt) {
      // Posts a halt unless Halt was already pressed, so closing also stops the test on the
      // server.
      if( !m_isHalted )
        {
          SEvent HaltEvent = new SEvent("DeviceManager", DM_Server.TEST_HALT, new Integer(m_clientId));
          m_evSvr.postServerEvent(HaltEvent);
        }
			
      // The size is written only when a layout node exists; jbInit reads these keys when a frame
      // opens.
      if (m_tblConfigDb != null) {
        m_tblConfigDb.setInteger(null, "width", getSize().width);
        m_tblConfigDb.setInteger(null, "height", getSize().height);
      }	
      dispose();
    }
  }
  
  private class WindowCloseButtonHandler extends WindowAdapter {
    /**
     * Does the same as CloseAction when the window's close box is used.
     */
    public void windowClosing(WindowEvent e) {
      if( !m_isHalted )
        {
          SEvent HaltEvent = new SEvent("DeviceManager", DM_Server.TEST_HALT, new Integer(m_clientId));
          m_evSvr.postServerEvent(HaltEvent);
        }
			
      if (m_tblConfigDb != null) {
        m_tblConfigDb.setInteger(null, "width", getSize().width);
        m_tblConfigDb.setInteger(null, "height", getSize().height);
      }	
      dispose();
    }
  }

  private class HelpAction extends AbstractAction implements ActionListener {
    public HelpAction() {
      putValue(SHORT_DESCRIPTION, DM_ClientComp.res.getString("help_btn_tooltip"));
    }
		
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      // Opens the help topic TEST_HELP_ID over the main application window.
      DM_ClientComp.showHelpContext(m_appWindow, TEST_HELP_ID);
    }	//Actionperfomed terminates
  }
	

	
  private class ProgressListener extends LocalEventListener
  {
    public ProgressListener()
    {
      // mask for the started (256), completed (512) and retrieved (4096) events
      super(4864L);
    }
		
    /**
     * Dispatches by event id: started, partial and done each go to the matching updatePrgs call,
     * and any other id is ignored.
     */
    public void processEvent(SEvent e)
    {
      if( e.getID() == DM_Server.TEST_STARTED ){
        updatePrgs( (PropertyDB)(e.getPayload()), true );
      }else if( e.getID() == DM_Server.TEST_PARTIAL ){
        updatePrgs( (PropertyDB)(e.getPayload()) );
      }else if( e.getID() == DM_Server.TEST_DONE ){
        updatePrgs( (PropertyDB)(e.getPayload()), false );
      }

    
    }
  }
	
  /**
   * Posted with invokeLater so the table refresh runs on the Swing event thread; row1 to row2 is
   * the inclusive range that changed.
   */
  private class UpdateTableRowsUpdated implements Runnable
  {
    int row1;
    int row2;
		
    public UpdateTableRowsUpdated(int row1, int row2)
    {
      this.row1 = row1;
      this.row2 = row2;
    }
		
    public void run()
    {
      m_resTabModel.fireTableRowsUpdated(row1,row2);
      m_resTab.updateUI();
    }
		
  }

  /**
   * Same as UpdateTableRowsUpdated, but it announces newly inserted rows.
   */
  private class UpdateTableRowInserted implements Runnable
  {
    int row1;
    int row2;
		
    public UpdateTableRowInserted(int row1, int row2)
    {
      this.row1 = row1;
      this.row2 = row2;
    }
		
    public void run()
    {
      m_resTabModel.fireTableRowsInserted(row1,row2);
      m_resTab.updateUI();
    }
		
  }

}
