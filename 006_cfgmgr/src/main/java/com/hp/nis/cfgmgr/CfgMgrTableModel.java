package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model for the configuration manager.  
 */
public class CfgMgrTableModel extends ObjectTableModel
{
    
    private CfgMgrTableView             m_tabView;
    private ModelEventAdapter           m_histListener;
    private IcObjectTableListener       m_otnoListener;
    private ObjectTableNavObject        m_no;
    private Tracer                      m_tracer;

	/**
	 * Constructor.
	 * 
     * @param tabView CfgMgrTableView showing this model
     * @param no ObjectTableNavObject supplying the devices
	 * @param pb JProgressBar to display scanning progress
	 */
	public CfgMgrTableModel(CfgMgrTableView tabView, ObjectTableNavObject no, JProgressBar pb)
    {
        // The icons are static and shared by every model instance, so they are loaded once, when
        // the first model is built; s_changedIcon stands in as the flag for the whole set.
        if (s_changedIcon == null) {
            s_changedIcon   = res.getImage("delta_icon");
            s_unchangedIcon = res.getImage("blank_icon");
            s_resGood       = res.getImage("result_good");
            s_resLogErr     = res.getImage("result_loginerr");
            s_resNetErr     = res.getImage("result_neterr");
            s_resTimeout    = res.getImage("result_timeout");
            s_resNvrScan    = res.getImage("result_neverscanned");
            s_resNotSupErr  = res.getImage("result_notSupported");
        }/*fi*/
        if (s_context == null) {
            s_context = TreeComponent.getPrimaryContext();
        }/*fi*/
        // Start with an empty row array so the table can be shown at once while DataBuilderThread
        // fills it in the background.
        CfgMgrTableRow[] rows = new CfgMgrTableRow[0];
        super.setData(rows, s_colNames);
        sort(0, true);
        m_tabView = tabView;
        pb.setValue(0);
        m_no      = no;
        m_tracer  = ConfigManagerComponent.getTracer();
        // The thread starts itself from its constructor, so it must be created last, after
        // m_tabView, m_no and m_tracer are set, because run() reads all three.
        new DataBuilderThread(pb, no);
	}
    
    /**
     * Get the shared renderer for the change columns.
     * 
     * @param alignment horizontal alignment of the image
     * @return the change renderer
     */
    public DefaultTableCellRenderer getChangeRenderer(int alignment) {
        // Only the first call creates the renderer, so the alignment passed on later calls is
        // ignored.
        if (s_chgRenderer == null) {
            s_chgRenderer = new ChangeRenderer(alignment);
        }/*fi*/
        return s_chgRenderer;
    }

    /**
     * Shared result-column renderer; as with getChangeRenderer, only the alignment from the first
     * call takes effect.
     */
    public DefaultTableCellRenderer getResultRenderer(int alignment) {
        if (s_resRenderer == null) {
            s_resRenderer = new ResultRenderer(alignment);
        }/*fi*/
        return s_resRenderer;
    }

	// Must override... used by table sorter to determine how values are compared
	public Class getColumnClass( int c ) {
		// Row 0 decides the class of the whole column, so every row must hold the same type in a
		// given column. With no rows this call needs row 0 to exist.
		return getValueAt(0, c).getClass();
	}

	/**
	 * Add a list of devices to this table.  This method assumes that 
	 * this method is invoked on the event thread because of the 
	 * overhead to utilize SwingUtilities.invokeLater() for each add
	 * in a bulk data load. It is the responsibility of the client 
	 * thread to be sure this method is invoked on the event thread
	 * 
	 * @param v Vector of device NavObjects
	 * @param bSort true if the table should be re-sorted
	 */
	public void addObjects(Vector v, boolean bSort) {
		// SimpleDateFormat is not thread-safe, so each call builds its own instance and reuses it
		// for the whole batch.
		SimpleDateFormat sdf   = new SimpleDateFormat("MM/dd/yy HH:mm");
		Vector           vRows = new Vector(v.size());
		
		for (Iterator i = v.iterator(); i.hasNext();) {
			IcDeviceNavObject devNO = (IcDeviceNavObject)i.next();
			InterconnectDevice dev    = devNO.getModel();
			// add a row for this device
			CfgMgrTableRow row = new CfgMgrTableRow(dev, devNO, sdf);
			vRows.add(row);
		}/*rof*/
		
		int sc = getSortColumn();
		// Sorts only when the caller asks for it and a sort column is set (getSortColumn() >= 0).
		// The bulk loader passes false for each batch of 100 and true only for the last, so the
		// table is sorted once.
		addRows(vRows, bSort && sc >= 0);
	}
	
	/**
	 * Add a device to this table
	 * 
	 * @param o InterconnectDevice
	 * @param no IcDeviceNavObject of the device
	 */
	public void addObject(Object o, NavObject no) {
		
		int sc = getSortColumn();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
		// The casts assume the listener always sends an InterconnectDevice together with its
		// IcDeviceNavObject.
		CfgMgrTableRow row = new CfgMgrTableRow((InterconnectDevice)o, (IcDeviceNavObject)no, sdf);
		addRow(row, sc >= 0);
	}
	
	/**
	 * Called to clean up this model when the TabView is destroyed
	 *
	 */
	public synchronized void removeListeners() {
		
		// Must run before m_no is set to null. If the builder thread has not registered its
		// listeners yet, nothing is removed here and the thread will not register them.
		if (m_otnoListener != null) {
			m_no.removeOTNOListener(m_otnoListener);
			ModelEventDispatcher.removeListener(m_histListener, ConfigHistory.class);
		}/*fi*/
		m_no       = null;
		m_tracer   = null;
		m_tabView  = null;
        m_histListener  = null;
		m_otnoListener  = null;
		// Replacing the data with an empty array lets go of every row and the devices they point
		// to.
		CfgMgrTableRow[] rowA = new CfgMgrTableRow[0];
		super.setData(rowA, s_colNames);
		
	}
	
	/**
	 * Listen for changes to the model data
     * These listeners only get notified when something is added/deleted from the underlying model.
	 */
	private void registerObjectTableListener() {
        m_otnoListener = new IcObjectTableListener();
		m_no.addOTNOListener(m_otnoListener);
	}
    
    /**
     * Maps a scan result code to its icon: 0 good, -1 login error, -2 timeout, -5 not supported,
     * NEVER_SCANNED (-99) never scanned. Any other value, including other negatives, shows the
     * network error icon.
     */
    public static ImageIcon getResultImage(int resData) {
        ImageIcon img = null;
        switch (resData) {
            case 0:                                 {img = s_resGood;      break;}
            case -1:                                {img = s_resLogErr;    break;}
            case -2:                                {img = s_resTimeout;   break;}
            case CfgMgrTableModel.NEVER_SCANNED:    {img = s_resNvrScan;   break;}
            case -5:                                {img = s_resNotSupErr; break;}
            default:                                {img = s_resNetErr;    break;}
        }
        return img;
    }
    
    public static ImageIcon getChangedImage() {
        return s_changedIcon;
    }

    private class CfgMgrTableRow extends ObjectTableRow {

		CfgMgrTableRow(InterconnectDevice dev, IcDeviceNavObject devNO, SimpleDateFormat sdf) {
			super(dev, devNO);
			// One cell per column name, so each index in fillRow must stay below s_colNames.length
			// (8).
			cols = new Object[s_colNames.length];
			fillRow(dev, sdf);
		}

		/**
		 * Update the data within a row
		 * 
		 * @param o Object
		 */
		public void updateObject(Object o) {
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
			
			// Update the model data
			InterconnectDevice dev = (InterconnectDevice)o;
			
			// The result of this call is not used; fillRow reads the history again.
			dev.getConfigHistory();
			
			fillRow(dev, sdf);
		}
		
		/**
		 * Rebuilds every cell from the device's current ConfigHistory, so a row can be refilled in
		 * place whenever the history changes.
		 */
		public void fillRow(InterconnectDevice dev, SimpleDateFormat sdf){
			// Determine the current result and generate the data for the row
			ConfigHistory chist  = dev.getConfigHistory();
			NavObject no = getNavObject();
			NavObjectTableCell notc = null;
			// A row without a NavObject gets a null device cell.
			if ( no != null){
				notc = new NavObjectTableCell(no, s_context);
			}/*fi*/
			cols[CfgMgrTableModel.IDX_DEVICE] = notc;
			
			boolean bNeverScanned = true;
			Date lsDate = chist.getLastScanDate();
			// A null date, or a time of 0 or less, counts as never scanned. The result cell then
			// holds NEVER_SCANNED instead of the stored result, and the last scan cell shows "-".
			if (lsDate != null && lsDate.getTime() > 0) {
				cols[CfgMgrTableModel.IDX_LASTSCAN] = sdf.format(lsDate);
				bNeverScanned = false;
			} else {
				cols[CfgMgrTableModel.IDX_LASTSCAN] = "-";
			}/*fi*/
			if (bNeverScanned) {
				cols[CfgMgrTableModel.IDX_RESULT] = new Integer(CfgMgrTableModel.NEVER_SCANNED);
			} else {
				cols[CfgMgrTableModel.IDX_RESULT] = new Integer(chist.getLastScanResult());
			}/*fi*/
			// Uses the config event for the current moment; when there is none, the date shows "-"
			// and all three change flags are false.
			ConfigEvent cfgEv = chist.getConfigEvent(new Date());
			if (cfgEv != null) {
				cols[CfgMgrTableModel.IDX_LASTCHG] = sdf.format(cfgEv.getCaptureDate());
			} else {
				cols[CfgMgrTableModel.IDX_LASTCHG] = "-";
			}/*fi*/
			if (cfgEv != null) {
				cols[CfgMgrTableModel.IDX_SWCHG] = new Boolean(cfgEv.getSwChild() != null);
			} else {
				cols[CfgMgrTableModel.IDX_SWCHG] = Boolean.FALSE;
			}/*fi*/
			if (cfgEv != null) {
				cols[CfgMgrTableModel.IDX_HWCHG] = new Boolean(cfgEv.getHwChild() != null);
			} else {
				cols[CfgMgrTableModel.IDX_HWCHG] = Boolean.FALSE;
			}/*fi*/
			if (cfgEv != null) {
				cols[CfgMgrTableModel.IDX_OSCHG] = new Boolean(cfgEv.getOsChild() != null);
			} else {
				cols[CfgMgrTableModel.IDX_OSCHG] = Boolean.FALSE;
			}
			cols[CfgMgrTableModel.IDX_LATEST] = new Boolean(chist.getLatestOS());
		}
	}
    
    private static ChangeRenderer                           s_chgRenderer   = null;
	private static ResultRenderer                           s_resRenderer   = null;
	private static final Resource                           res             =
		new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
	/**
	 * The order must match the IDX_ constants below, for example "Result" sits at IDX_RESULT = 1.
	 */
	private static String[]                                 s_colNames      = {
			"Device", 			  //NAVOBJECT TABLE CELL
			"Result",          //IMAGE
			"Version",         //BOOLEAN
			"Last Change",     //DATE
			"SW Config",       //IMAGE
			"HW",              //IMAGE
			"SW/ROM Version",  //IMAGE
			"Last Scan"        //DATE
		};
	private static String									s_context		= null;
    private static ImageIcon                                s_resGood       = null;
    private static ImageIcon                                s_resLogErr     = null;
    private static ImageIcon                                s_resNetErr     = null;
    private static ImageIcon                                s_resTimeout    = null;
    private static ImageIcon                                s_resNotSupErr  = null;
   	private static ImageIcon								s_resNvrScan	= null;
    private static ImageIcon                                s_changedIcon   = null;
    private static ImageIcon                                s_unchangedIcon = null;

	/**
	 * IDX_SWCHG through IDX_OSCHG must stay consecutive, because the view and print code test them
	 * as the range 4..6.
	 */
	private final static int								IDX_DEVICE      = 0;
	private final static int								IDX_RESULT      = 1;
	private final static int								IDX_LATEST      = 2;
	private final static int								IDX_LASTCHG     = 3;
	private final static int								IDX_SWCHG       = 4;
	private final static int								IDX_HWCHG       = 5;
	private final static int								IDX_OSCHG       = 6;
	private final static int								IDX_LASTSCAN    = 7;
	public final static int                                 IDX_NAVOB_COL   = IDX_DEVICE;
	public final static int                                 IDX_RESLT_COL   = IDX_RESULT;
	public final static int                                 IDX_SWIMG_COL   = IDX_SWCHG;
	public final static int                                 IDX_HWIMG_COL   = IDX_HWCHG;
	public final static int                                 IDX_OSIMG_COL   = IDX_OSCHG;
    public final static int                                 IDX_LATEST_COL  = IDX_LATEST;
	/**
	 * Chosen outside the real result codes (0, -1, -2, -5), so getResultImage can tell it apart.
	 */
	private final static int								NEVER_SCANNED	= -99;

    
    /**
     * Update historical configuration summary info
     * 
     * @param history ConfigHistory object being added or updated
     */
    private void configHistoryUpdated(ConfigHistory history) {
        // This path does not switch threads; a call from another thread is only traced, and the
        // update still runs on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            m_tracer.trace(5, "CfgMgrTableModel::configHistoryUpdated NOT in Swing thread!!!!  ********** ");
        }/*fi*/
        
        InterconnectDevice dev = history.getInterconnectDevice();
        ObjectTableRow row = super.findRow(dev);
        if (row != null) {
            row.updateObject(dev);
            // The tree refresh happens only when a matching row was found and updated.
            TreeComponent.getTreeComponent().getBaseUI().refresh();
        }else if(dev==null){
        	m_tracer.trace(7, "CfgMgrTableModel::configHistoryUpdated InterconnectDevice is NULL!");
        }else{
        	m_tracer.trace(7, "CfgMgrTableModel::configHistoryUpdated could not find row for device:"
        			+dev.getDNSName()+"//"+dev.getIpAddress());
        }/*fi*/
        // Notifies selection listeners again so anything that depends on the selected devices sees
        // the new history. Nothing is sent when no row is selected.
        Object[] objs = m_tabView.getSelectedObjects();
        if (objs.length > 0) {
            m_no.notifySelectionListeners(objs.length, m_tabView.getCloneID());
        }/*fi*/
        
    }
    
	/**
	 * Data Builder Thread build the initial set of Objects
	 */
	private class DataBuilderThread extends Thread
	{
		private JProgressBar							m_pb;
		private int									    m_pbVal;
		private Vector                                  m_v;
		private ObjectTableNavObject                    m_src;
		private Tracer                                  m_trc;

		public DataBuilderThread(JProgressBar pb, ObjectTableNavObject no)
		{
			m_pb = pb;
			m_src = no;
			m_trc = m_tracer;
			// A daemon thread, so a load still running does not keep the JVM alive.
			setDaemon(true);
			start();
		}
		public void run()
		{
			// Get list of devices from parent NavObject's children
            int n = 0;
            ObjectTableModel otm = (ObjectTableModel)m_src.getModel();
            // n is the row count of the parent model and is used as the progress total. For a
            // group, its member count can differ from n, so progress can go past 100 or stop
            // short.
            n = otm.getRowCount();
            m_v = new Vector(100);
            m_pbVal = 0;
            int count = 0;
            
            if (m_src instanceof GroupNavObject) {
                Vector<DevicePortList> customDeviceList = ((GroupNavObject)m_src).getGroup().getMembers();
                int device_count = customDeviceList.size();
                for (int i = 0; i < device_count; i++) {
                    DevicePortList dpl = customDeviceList.get(i);
                    // the objects may not be in memory, so load them
                    Object device = StorableObject.load (dpl.getDevice());
                    if (device != null) {
                        IcDeviceNavObject idevNO = null;
                        if (device instanceof InterconnectDevice) {
                            InterconnectDevice id = (InterconnectDevice)device;
                            idevNO = TreeComponent.getTreeComponent().findDeviceNavObject(id);
                        }/*fi*/
                        // A member without a device nav object is counted but not added to the
                        // batch.
                        if (idevNO != null) {
                            m_v.add(idevNO);
                        }/*fi*/
                        count++;
                        // Rows are handed over in batches of 100. For example, 250 devices with n
                        // = 250 give progress 40, then 80, and the last 50 rows arrive in the
                        // final call.
                        if(count % 100 == 0){
                            m_pbVal = (int)((double)count/(double)n * 100);
                            try {
                                // invokeAndWait blocks until the batch has been added, so clearing
                                // m_v after the call cannot race with the event thread reading it.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        addObjects(m_v, false);
                                        m_pb.setValue(m_pbVal);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }/*yrt*/
                            m_v.clear();                    
                        }/*fi*/
                    }/*fi*/
                }/*rof*/
            } else {
                for (int i = 0; i < n; i++) {
                    NavObject devNO = otm.getNavObjectForRow(i);
                    m_v.add(devNO);
                    count++;
                    if(count % 100 == 0){
                        m_pbVal = (int)((double)count/(double)n * 100);
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    addObjects(m_v, false);
                                    m_pb.setValue(m_pbVal);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }/*yrt*/
                        m_v.clear();                    
                    }/*fi*/
                }/*rof*/
            }/*fi*/
            // The final batch is sorted once, and the view is told loading is done. This also runs
            // when no rows remain.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (m_v.size() > 0) {
                            addObjects(m_v, true);
                        }/*fi*/
                        m_pb.setValue(100);
                        if (m_tabView != null) {
                            m_tabView.indicateModelComplete();
                        }/*fi*/
                    }
                });  
            } catch (Exception e) {
            	m_trc.stackTrace(1," Error while loading CfgMgrTableModel :",e);
            }
            // Listen for added, updated and removed devices.
            synchronized (CfgMgrTableModel.this) {
                if (m_no != null) {
                    registerObjectTableListener();            
            
                    // Listen for ConfigHistory updates once the initial rows are built.
                    m_histListener = new HistoryModelListener();
                    ModelEventDispatcher.addListener(true, m_histListener, ConfigHistory.class);
                }/*fi*/
            }
            m_pb = null;
            m_v.clear();
            m_v = null;
		}
	}

    /**
     * ResultRenderer shows the last scan result as an image
     */
    public class ResultRenderer extends SortableTable.DefaultImageRenderer
    {   
      
    	public ResultRenderer(int alignment){
    		super(alignment);
    	}
        public Component getTableCellRendererComponent(JTable table, Object imageID, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The cell holds an Integer result code; it is turned into an icon only when drawn,
            // which keeps sorting numeric.
            int imgId = ((Integer)imageID).intValue();
            ImageIcon img = CfgMgrTableModel.getResultImage(imgId);
            return super.getTableCellRendererComponent(table, img, isSelected, hasFocus, row, column);

        }
    }
    
    /**
     * ChangeRenderer shows an image when the configuration changed
     */
    public class ChangeRenderer extends SortableTable.DefaultImageRenderer
    {   
    	public ChangeRenderer(int alignment){
    		super(alignment);
    	}
        public Component getTableCellRendererComponent(JTable table, Object bChanged, boolean isSelected, boolean hasFocus, int row, int column)
        {
            ImageIcon img = null;
            // The cell must hold a non-null Boolean.
            if (((Boolean)bChanged).booleanValue()) {
                img = s_changedIcon;
            } else {
                img = s_unchangedIcon;
            }/*fi*/
            return super.getTableCellRendererComponent(table, img, isSelected, hasFocus, row, column);
        }
    }
    
    private class HistoryModelListener extends ModelEventAdapter {
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            // Every ConfigHistory update from the dispatcher reaches the table, whichever device
            // it belongs to; configHistoryUpdated skips devices that have no row.
            configHistoryUpdated((ConfigHistory)object);
        }
    }
    
    /**
     * The IcObjectTableListener automatically updates the table whenever
     * an external change is made.
     */
    private class IcObjectTableListener implements ObjectTableNavObject.OTNOListenerIF {
        
        public void objectAdded(Object obj, NavObject navObj) {
            m_tracer.trace(8, "CfgMgrTableModel::IcObjectTableListener objectAdded");
            addObject(obj, navObj);
        }
        
        public void objectUpdated(Object obj) {
            m_tracer.trace(8, "CfgMgrTableModel::IcObjectTableListener objectUpdated");
            updateObject(obj);
        }

        public void objectDeleted(Object obj, Dbid dbid) {
        	m_tracer.trace(8, "CfgMgrTableModel::IcObjectTableListener objectDeleted");
        	// When the deleted object is not in memory, the row is removed by its Dbid.
        	if (obj != null) {
                removeObject(obj);
            } else {
                removeObject(dbid);
            }/*fi*/
        }
        
    }
}
