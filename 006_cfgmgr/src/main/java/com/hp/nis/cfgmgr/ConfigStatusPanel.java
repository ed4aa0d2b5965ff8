/*
 * Shows two charts for the devices under one navigation-tree node: a pie that splits them into
 * Preferred, Other and Unknown switch software, and a bar chart of days since each device's
 * configuration last changed. constructHashMap rebuilds both count arrays and a per-device record
 * map from scratch. It runs on shown, on the hourly timer, on user-manager events for home panels
 * and on certain user-edited events. Model and object-table listeners instead send one device's
 * change through applyUpdate to updateHashMap, which shifts only that device's counts. Background
 * work runs in SwingWorkers and is serialized by the panel's lock, while updateHistogram copies
 * the arrays into the chart data sets on the Swing event thread.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.gui.lnf.color.ColorFactory;
import com.hp.nis.gui.lnf.color.HpovStatusColors;
import com.hp.nis.model.Agent;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.RegionGroupNavObject;
import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDefaultDataRenderingHint;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Lifecycle: the constructor registers listeners, getComponent builds the charts, shown fills them
 * and destroy must come last, because it sets the device map to null.
 */
public class ConfigStatusPanel implements ContentPanel {

    /**
     * True between shown and hidden or destroy; the model, table, timer and profile listeners
     * return early while it is false, so counts are kept current only while the panel is visible.
     */
    private boolean showing = false;
    /**
     * Size of m_aCurrent: one slot per entry of s_prefLabels, in the order Preferred, Other,
     * Unknown.
     */
    private static final int N_CUR			= 3;
    /**
     * One slot per history bucket; the indices are the IDX_BUCKET_ constants and the labels come
     * from s_BktLabels in the same order.
     */
    private static final int N_BUCKETS		= 5;

    /**
     * Day limits for the age buckets: a change is under a day when zero whole days have passed, in
     * the week bucket up to and including 7 days, and in the month bucket up to and including 30.
     */
    private static final int BUCKET_DAY		=  1;
    private static final int BUCKET_WEEK	=  7;
    private static final int BUCKET_MONTH	= 30;
    private static final int BUCKET_EVER	=3652;

    /**
     * Indices into m_aChgBuckets; NEVER holds devices whose history has no event for the current
     * time.
     */
    private static final int IDX_BUCKET_DAY		= 0;
    private static final int IDX_BUCKET_WEEK	= 1;
    private static final int IDX_BUCKET_MONTH	= 2;
    private static final int IDX_BUCKET_GTMTH	= 3;
    private static final int IDX_BUCKET_NEVER   = 4;
    
    /**
     * Kinds of change passed to applyUpdate; updateHashMap chooses its branch from them.
     */
    private static final int OBJECT_ADDED = 0;
    private static final int OBJECT_UPDATED = 1;
    private static final int OBJECT_DELETED = 2;
    
    /**
     * Change kind read by updateHashMap; applyUpdate sets it under the panel lock just before the
     * map is touched, so the unlocked writes in the listeners do not decide the branch.
     */
    private int updateStatus;

    /**
     * Bar labels by bucket index: 0 days, 1 to 7, 8 to 30, over 30, and no event.
     */
    private static final String[] s_BktLabels =
    {
        "<1",
        "<8",
        "<31",
        ">30",
        "--"
    };

    /**
     * Pie labels, also used as the preference values stored in DeviceConfigFirmwareInfo;
     * updateHashMap compares old and new status with equals against these exact strings.
     */
    private static final String[] s_prefLabels =
    {
        "Preferred",
        "Other",
        "Unknown"
    };
    

    private static final Color	BAR_COLOR		= new Color(0, 0, 164);

    /**
     * One hour in milliseconds, 3,600,000; it is both the timer period and the minimum gap the
     * timer needs before it triggers a rebuild.
     */
    private static final long REFRESH_PERIOD	= 60*60*1000;


    /**
     * Device counts by preference index; constructHashMap rebuilds them, updateHashMap adjusts
     * them and doRun copies them into m_dsetPref.
     */
    private double[]		m_aCurrent			= new double[N_CUR];
    /**
     * Device counts by age bucket, with the same life cycle as m_aCurrent.
     */
    private double[]		m_aChgBuckets		= new double[N_BUCKETS];
    /**
     * While set, createConfigPanel zeroes both count arrays before wrapping them in data sets.
     */
    private boolean			s_bFirst            = true;

    private static List	s_lstPnls =
    new LinkedList();

    /**
     * Shared by all panels and only incremented, so trace messages print how many panels have been
     * built, not which panel is tracing.
     */
    private static int		s_instance			= 0;


    private IlvChart	m_hCurrent;
    private IlvDefaultDataSet m_dsetPref;

    private IlvChart	m_hChgs;
    private IlvDefaultDataSet m_dsetHistory;


    /**
     * Node opened when a chart is clicked; it stays null until setActionTarget is called, and
     * clicks do nothing while it is null.
     */
    private NavObject	m_noTarget			= null;


    private Tracer				m_tracer;


    /**
     * Read and written only through the synchronized accessors, since the timer thread reads it
     * and a long is not read atomically without synchronization.
     */
    private long				m_lastUpdateTime = 0;
    private MultiTimer			m_refreshTimer		= null;
    
    /**
     * Tree node whose devices are counted; its concrete type picks the data source in
     * constructHashMap and decides which listeners react.
     */
    private NavObject m_no = null;
    private JPanel cfgStatusPanel;
    
    private static int[] s_BucketAges = {BUCKET_DAY, BUCKET_WEEK, BUCKET_MONTH, BUCKET_EVER};

    private static final String[] s_CurLabels =
    {
        "Preferred SW Version"
    };
    /**
     * Where each device is currently counted, keyed by its dbid value; each entry stands for
     * exactly one preference slot and one age bucket in the arrays. destroy sets it to null.
     */
    private HashMap<Long, DeviceConfigFirmwareInfo> deviceIdToInfo = new HashMap<Long, DeviceConfigFirmwareInfo>();
    private boolean updatingChart = false;
    /**
     * One day in milliseconds, 86,400,000; the int product fits, so nothing overflows before the
     * value widens to long.
     */
    private static final long DAYINMILLIS= 1*24*60*60*1000;
    private IcObjectTableListener m_otnoListener;
    private LocalEventServer evSvr;
    private UserLoginListener m_loginlistener;
    private ProfileChangeListener m_profileChangeListener;
    private HistoryModelListener hml;
    private IcDeviceModelListener icml;
    
    /**
     * Remembers the bucket index and preference label a device was counted under, so an update or
     * delete can subtract exactly that contribution instead of rebuilding everything.
     */
    private class DeviceConfigFirmwareInfo
    {
        private int bucketAge;
        private String preferenceStatus;

        public DeviceConfigFirmwareInfo()
        {

        }

        public int getBucketAge()
        {
            return bucketAge;
        }

        public void setBucketAge(int age)
        {
            this.bucketAge = age;
        }

        public String getPreferenceStatus()
        {
            return preferenceStatus;
        }

        public void setPreferenceStatus(String status)
        {
            this.preferenceStatus = status;
        }
        
        
    }



    /**
     * Registers the event and model listeners and starts an hourly timer; destroy removes them and
     * stops the timer.
     */
    public ConfigStatusPanel(NavObject no)
    {
        // Static count of constructed panels, used only in trace text.
        s_instance++;

        m_tracer = ConfigManagerComponent.getTracer();
        m_no = no;
        
        // The client event server delivers the user-manager and user-edited events; destroy needs
        // this same instance to remove both listeners.
        evSvr =
        (LocalEventServer) ConfigManagerComponent.getCompMgr().
        getInterface("CLIENT_EVENT_SERVER");
        m_loginlistener = new UserLoginListener();
	evSvr.addListener ("UserMgr", m_loginlistener);
        m_profileChangeListener = new ProfileChangeListener();
        evSvr.addServerListener ("UserEdited", m_profileChangeListener);

        // History updates move one device between counts; device adds and deletes add or remove
        // one device.
        hml = new HistoryModelListener();
        ModelEventDispatcher.addListener(false, hml, ConfigHistory.class);
        
        icml = new IcDeviceModelListener();
        ModelEventDispatcher.addListener(false, icml, InterconnectDevice.class);
       
        // Attaches to the node's object table only for table-backed node types; see
        // registerObjectTableListener.
        registerObjectTableListener();
        
		m_refreshTimer = new MultiTimer(REFRESH_PERIOD, new RefreshTimer());

    }

    public boolean showTitle() {
        return true;
    }

    /**
     * Builds new charts and data sets on every call, replacing this panel's chart fields.
     */
    public JComponent getComponent() {
        return createConfigPanel();
    }
    

    /**
     * Wraps the count arrays in two data sets, then builds a preference pie and a change-age bar
     * chart inside a scaled layout.
     */
    private JPanel createConfigPanel()
    {
    	m_tracer.trace(7, "Creating ConfigStatusPanel #" + s_instance);
    	cfgStatusPanel = new JPanel();
    	cfgStatusPanel.setLayout(new BorderLayout());
    	cfgStatusPanel.setOpaque(false);

    	


        JPanel pnl = new JPanel(new ScaledLayout());
        pnl.setOpaque(false);

        cfgStatusPanel.add(pnl, BorderLayout.CENTER);
        
        // Both charts start from zero counts; shown later refills the arrays through
        // constructHashMap.
        if(s_bFirst)
        {
	        m_aCurrent[0] = 0D;
	        m_aCurrent[1] = 0D;
	        m_aCurrent[2] = 0D;
	        for(int i = 0 ; i < N_BUCKETS; i++)
	        {
	            m_aChgBuckets[i] = 0D;
	        }
        }
        
        // The labels name the slices; x values are turned off, so points are addressed by index,
        // as doRun does.
        m_dsetPref = new IlvDefaultDataSet("Pref", m_aCurrent);
        m_dsetPref.useXValues(false);
        m_dsetPref.setDataLabels(s_prefLabels);
        
        m_dsetHistory = new IlvDefaultDataSet("Status", m_aChgBuckets);
        m_dsetHistory.useXValues(false);
        m_dsetHistory.setDataLabels(s_BktLabels);
        


        try
        {
            m_hCurrent = createPieChart(m_dsetPref);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        pnl.add(m_hCurrent,    new ScaledConstraints(0.5f, 0f, -2, -2));

        m_hChgs =
        createBarChart(m_dsetHistory, "Configurations", "Click to see device configurations table");

        pnl.add(m_hChgs,    new ScaledConstraints(0, 0, .5f, -2));


        return cfgStatusPanel;
    }

    public void init() {
    }

    /**
     * Marks the panel visible before the rebuild starts, so listener events that arrive meanwhile
     * wait on the panel lock behind constructHashMap instead of being dropped.
     */
    public void shown() {
    	m_tracer.trace(8, "ConfigStatusPanel::shown() got invoked for instance#" + s_instance );
        showing = true;
    	SwingWorker<Void,Void> updateConfigDashboard = new SwingWorker<Void,Void>()
	    	{
	    		public Void doInBackground()
	        	{
	    			// Runs off the event thread and holds the panel lock for the whole rebuild.
	    			constructHashMap();

	        		return null;
	        	}
	    		public void done()
	        	{
	        		// done runs on the event thread, yet updateHistogram still defers the copy
	        		// with invokeLater.
	        		updateHistogram();
	                showing = true;
	                m_tracer.trace(8, "ConfigStatusPanel::updated Histogram for instance#" + s_instance );
	        	}
	    	};
	    	updateConfigDashboard.execute();
    }

    /**
     * Stops incremental updates; the counts go stale until the next shown rebuilds them.
     */
    public void hidden() {
        showing = false;
    }

    public void abandoned() {
    }

    /**
     * Unregisters everything the constructor registered and stops the timer. The map becomes null,
     * so no rebuild or update may run afterward.
     */
    public void destroy() {
    	evSvr.removeListener("UserMgr", m_loginlistener);
    	evSvr.removeServerListener("UserEdited", m_profileChangeListener);
    	ModelEventDispatcher.removeListener(false, hml, ConfigHistory.class);
    	ModelEventDispatcher.removeListener(false, icml, InterconnectDevice.class);
    	// The table listener was attached only for table-backed node types; it is removed here
    	// whenever the node is an ObjectTableNavObject.
    	if (m_no instanceof ObjectTableNavObject)
    	    ((ObjectTableNavObject)m_no).removeOTNOListener(m_otnoListener);
    	m_refreshTimer.stop();
    	deviceIdToInfo.clear();
    	deviceIdToInfo = null;
        showing = false;
    }

    public void newUser() {
    }

    public void modelChanged() {
    }
    
  
    private Thread t = null ;
    /**
     * Builds the preference pie from dset with a highlight interactor, status colours per slice
     * and click navigation.
     */
    private IlvChart createPieChart(IlvDefaultDataSet dset)
    {
        IlvDefaultDataSource dsrc = new IlvDefaultDataSource();
        dsrc.addDataSet(dset);

        // The picking mode and data labelling values below are the chart library's codes.
        IlvChart chart = new IlvChart(IlvChart.PIE);
         
        chart.setAntiAliasing(true);
        chart.get3DView().setRotation(0D);
        chart.setDataSource(dsrc);
        chart.getRenderer(0).setDataLabelling(2);
        
        // Only these four group-like node types navigate on click, so only they get the tooltip.
        if (( m_no instanceof InterconnectGroupNavObject) 
        	|| (m_no instanceof RegionNavObject)
        	|| (m_no instanceof IcDeviceGroupNavObject)
        	|| (m_no instanceof GroupNavObject))
        {
        	chart.setToolTipText("Click to go to the configurations table");
        }
        

        TreeComponent.getAppUIConfig();
        // Number of child renderers; slice colours are set only when the first child exists.
        int n = chart.getRenderer(0).getChildCount();
 
        ChartInteractionListener lst = new HighlightListener();
        // Shows a data label on the slice under the pointer through HighlightListener.
        IlvChartHighlightInteractor inter = new IlvChartHighlightInteractor();
        inter.setPickingMode(1);
        inter.addChartInteractionListener(lst);
        chart.addInteractor(inter);
               
        if (n > 0)
        {
            IlvSinglePieRenderer spr = (IlvSinglePieRenderer)chart.getRenderer(0).getChild(0);
            // Colours follow the s_prefLabels order: normal for Preferred, major for Other,
            // unknown for Unknown.
            Color[] clrs = new Color[3];
            clrs[0] = ColorFactory.getColorFor(HpovStatusColors.NORMAL);
            clrs[1] = ColorFactory.getColorFor(HpovStatusColors.MAJOR);
            clrs[2] = ColorFactory.getColorFor(HpovStatusColors.UNKNOWN);
            spr.setSliceColors(clrs);
        }
        
        chart.setHeaderText("Preferred Switch Software");
        chart.setLegendVisible(true);
        chart.setLegendPosition("South_Top");
        IlvLegend lgnd = chart.getLegend();
        lgnd.setBackground(GuiUtils.getColor("ChickletBackground"));
        
        chart.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A click opens m_noTarget on the configurations table tab, but only for the same four
        // node types; in every other case it just traces.
        chart.getChartArea().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
            	m_tracer.trace(7, "CfgStatusPnl: mousePressed on instance #" + s_instance);
            	if ( (m_noTarget != null)
                	&& ( ( m_no instanceof InterconnectGroupNavObject)
                		|| (m_no instanceof RegionNavObject)
                		|| (m_no instanceof IcDeviceGroupNavObject)
                		|| (m_no instanceof GroupNavObject)))
            	{
            		m_tracer.trace(7, "CfgStatusPnl: calling gotoNavObjectTab...");
                	gotoNavObjectTab(cfgStatusPanel, m_noTarget, CfgMgrTableView.getTabViewName());
            	}
            	else
            	{
                    	m_tracer.trace(7, "CfgStatusPnl: m_noTarget is NULL!");
            	}
            }
        });
        // The hand cursor depends only on the node not being home or a region group.
        if (!(m_no instanceof HomeNavObject) && !(m_no instanceof RegionGroupNavObject))
        {
        	chart.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        return chart;
    }
    
    /**
     * Builds the age histogram from dset: one gradient bar per bucket, x categories from the data
     * set, grid lines from the application UI settings and a y axis starting at zero.
     */
    private IlvChart createBarChart(IlvDefaultDataSet dset, String title, String tooltip)
    {
        IlvDefaultDataSource dsrc = new IlvDefaultDataSource();
        dsrc.addDataSet(dset);


        IlvBarChartRenderer br = new IlvBarChartRenderer(2);

        br.setDataSource(dsrc);

        IlvChart chart = new IlvChart();
        	
        
        
		PropertyDB appUIdb = TreeComponent.getAppUIConfig();
        Color barColor = GuiUtils.getColor("DataBar");
        
        Color unknown = GuiUtils.getColor("Unknown");
        
        // Bars use a gradient of the configured data-bar colour.
        IlvStyle barStyle = new IlvStyle(IlvColor.getGradient(0, barColor));
            
        br.setRenderingHint(new IlvDefaultDataRenderingHint(barStyle));

        ChartInteractionListener lst = new HighlightListener();
        IlvChartHighlightInteractor inter = new IlvChartHighlightInteractor();
        inter.setPickingMode(1);
        inter.addChartInteractionListener(lst);
        
        chart.addInteractor(inter);
        
        chart.addRenderer(br);
        chart.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 15));
        
        if ((m_no instanceof InterconnectGroupNavObject) 
        	|| (m_no instanceof RegionNavObject)
        	|| (m_no instanceof IcDeviceGroupNavObject)
        	|| (m_no instanceof GroupNavObject))
        {
        	chart.setToolTipText("Click to go to the configurations table");
        }

        

        // Grid visibility comes from the ChartUI section, with false for x lines and true for y
        // lines as the defaults passed.
        boolean bShowX = appUIdb.getBoolean("ChartUI", "ShowXGridMajorLines", false);
        boolean bShowY = appUIdb.getBoolean("ChartUI", "ShowYGridMajorLines", true);

        chart.getXGrid().setMajorLineVisible(bShowX);
        chart.getYGrid(0).setMajorLineVisible(bShowY);
        // The y axis starts at zero, so an empty bucket shows no bar.
        chart.getYGrid(0).getAxis().setDataMin(0D);


        // Makes the x scale a category scale built on the data set, whose labels are s_BktLabels.
        chart.getXScale().setCategory(dsrc.getDataSet(0), false);

        chart.setPlotAreaBackground(GuiUtils.getColor("ChartBackground"));


        chart.setFooterText("Days since last change");
        chart.setHeaderText("Configuration History");


        // Same click rule as the pie chart, without the trace messages.
        chart.getChartArea().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if ((m_noTarget != null) 
                	&& ( ( m_no instanceof InterconnectGroupNavObject)
                		|| (m_no instanceof RegionNavObject)
                		|| (m_no instanceof IcDeviceGroupNavObject)
                		|| (m_no instanceof GroupNavObject)))
                	gotoNavObjectTab(cfgStatusPanel, m_noTarget, CfgMgrTableView.getTabViewName());		}
        });
        if (!(m_no instanceof HomeNavObject) && !(m_no instanceof RegionGroupNavObject))
        {
        	chart.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        



        return chart;
    }
    
    /**
     * Called from outside to set the node that chart clicks open; until then clicks are ignored.
     */
    public void setActionTarget(NavObject no)
    {
        m_noTarget = no;
    }
    
    /**
     * Selects no in the primary context through the base UI's navigation selector, asking for
     * targetTab when one is given; a null node does nothing.
     */
    private void gotoNavObjectTab(JComponent src, NavObject no, String targetTab)
    {
        
        if (no != null)
        {
            BaseUI base = TreeComponent.getTreeComponent().getBaseUI();
            NavSelector nSel = base.getNavSelector();
            
            final NavObjectSelectionEvent nose = new NavObjectSelectionEvent
            (src, no, TreeComponent.getPrimaryContext(), false);
            if (targetTab != null)
            {
                nose.setSelectedTab(targetTab);
            }
            nSel.fireNavObjectSelection(nose);
        }
    }
    
  
    /**
     * Posts doRun to the Swing event queue, so chart data changes only on the event thread,
     * whichever thread calls this.
     */
    private void updateHistogram()
	{
	      SwingUtilities.invokeLater(new Runnable() {
	          public void run () {
	              doRun() ;
	          }
	      });
	}

	/**
	 * Copies all three preference counts and all five bucket counts into the chart data sets by
	 * index. Example: 2 preferred devices changed 2 and 12 days ago, 1 other changed 40 days ago
	 * and 1 with no history give pie 2, 1, 1 and bars 0, 1, 1, 1, 0.
	 */
	private void doRun() {
	    m_dsetPref.setData(0, -1D, m_aCurrent[0]);
	    m_dsetPref.setData(1, -1D, m_aCurrent[1]);
	    m_dsetPref.setData(2, -1D, m_aCurrent[2]);

	    m_tracer.trace(8,"ConfigStatusPanel(#" + s_instance
	    	+ ")::updateHistogram::run aC[0]=" + m_aCurrent[0]
	    	+ "  aC[1]=" + m_aCurrent[1]
	    	+ "  aC[2]=" + m_aCurrent[2]);  

	    for(int i = 0 ; i < m_aChgBuckets.length; i++)
	    {
	        m_dsetHistory.setData(i, -1D, m_aChgBuckets[i]);
	    }
	}
	
	/**
	 * The synchronized accessors keep the 64-bit value whole between the timer thread and the
	 * others.
	 */
	private synchronized void setLastUpdateTime(long time)
	{
		m_lastUpdateTime = time;
	}
	
	private synchronized long getLastUpdateTime()
	{
		return m_lastUpdateTime;
	}
	
	/**
	 * Reacts to devices being added to or removed from the model for region, region group and home
	 * nodes, whose device sets do not come through an object-table listener.
	 */
	private class IcDeviceModelListener extends ModelEventAdapter {
	    public void modelObjectAdded(RepositoryEvent event,
	            StorableObject obj) {
	    	
	    	// Hidden panels ignore adds; the next shown rebuild picks the device up.
	    	if (!showing)
	    	{
	    		return;
	    	}
	        final StorableObject object = obj;
	         
	        if (m_no instanceof RegionNavObject)
	        {
		        m_tracer.trace (8, "ConfigStatusPanel::HistoryModelListener Region name = " 
	        			+ ((RegionNavObject)m_no).getName()); 
		        
		        // Counts the device only if its agent's region name matches this region's name,
		        // ignoring case.
		        if (Agent.getAgentByAddress(((InterconnectDevice)object).getAgentAddress()).getRegion().getName().equalsIgnoreCase(((RegionNavObject)m_no).getName()))
		        {
		            m_tracer.trace (8, "ConfigStatusPanel::HistoryModelListener modelObjectAdded");
		            // applyUpdate sets the same value again under the lock before updateHashMap
		            // reads it.
		            updateStatus = OBJECT_ADDED;
		            
		            SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
		            	{
		            		public double[] doInBackground()
		                	{
		    		            m_tracer.trace (8, "ConfigStatusPanel::HistoryModelListener calling updateHashmap");
		    		            // With a null history updateHashMap adds nothing, since an add
		    		            // needs cfgH.
		    		            applyUpdate(OBJECT_ADDED, ((InterconnectDevice)object).getConfigHistory(), null);
		    		            
		            		return null;
		    		        }
		            		public void done()
		                	{
		            			updateHistogram();
		                	}
		            	};
		            	updateEventDashboard.execute();

		            
		        }
	        }
	        else if ((m_no instanceof RegionGroupNavObject) || (m_no instanceof HomeNavObject))
	        {
		        m_tracer.trace (8, "ConfigStatusPanel::HistoryModelListener calling updateHashmap for RegionGroupNavObject");  
		        // Home and region group panels count a new device only if the current user's
		        // profile bit may manage it, the same filter constructHashMap uses for home.
		        if (((InterconnectDevice)obj).isManagableByProfile(UserLookupClass.getUserProfileBit()))
		        {
		            m_tracer.trace (8, "ConfigStatusPanel::HistoryModelListener::manageble");  
		            updateStatus = OBJECT_ADDED;
		            
		            SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
	            	{
	            		public double[] doInBackground()
	                	{
	            			applyUpdate(OBJECT_ADDED, ((InterconnectDevice)object).getConfigHistory(), null);
	            			
	            		return null;
	    		        }
	            		public void done()
	                	{
	            			updateHistogram();
	                	}
	            	};
	            	updateEventDashboard.execute();

		        }
	        }
	    }
	    public void modelObjectUpdated(RepositoryEvent event,
	            StorableObject obj) {
	    }
	    /**
	     * Handled for the same three node types. updateHashMap ignores devices that are not in
	     * deviceIdToInfo, so no region or profile check is needed here.
	     */
	    public void modelObjectDeleted(final RepositoryEvent evnt,
	            final StorableObject obj) {
	    	
	    	if (m_no instanceof HomeNavObject || m_no instanceof RegionGroupNavObject || m_no instanceof RegionNavObject)
	    	{
	    		if (!showing)
	    		{
	    			return;
	    		}
	    		final StorableObject object = obj;
	    		final RepositoryEvent event = evnt;
	    	
	    		m_tracer.trace (8, "ConfigStatusPanel::IcDeviceModelListener modelObjectDeleted");
	    		updateStatus = OBJECT_DELETED;
	              
	    		 SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
	            	{
	            		public double[] doInBackground()
	                	{
	            			// When the event carries no object, the device is found by the dbid in
	            			// the event descriptor instead.
	            			if (object != null)
	            			{
	            				applyUpdate(OBJECT_DELETED, ((InterconnectDevice)object).getConfigHistory(), null);
	            			}
	            			else
	            			{
	            				applyUpdate(OBJECT_DELETED, null, new Long(event.getDescriptor().getDbid().longValue()));
	            			}
	            			
	            		return null;
	    		        }
	            		public void done()
	                	{
	            			updateHistogram();
	                	}
	            	};
	            	updateEventDashboard.execute();
	    	}
	    }
	}
	
	/**
	 * Follows configuration history updates for every node type; only devices already in
	 * deviceIdToInfo are affected.
	 */
	private class HistoryModelListener extends ModelEventAdapter
	{
	
	    public void modelObjectAdded(RepositoryEvent event, StorableObject obj)
	    {
	    	

	    }
	
	    /**
	     * The updated object is cast to ConfigHistory inside the worker, so this listener must be
	     * registered only for that class, as the constructor does.
	     */
	    public void modelObjectUpdated(RepositoryEvent event, StorableObject obj)
	    {
	        if (!showing)
	        {
	            return;
	        }
	            
	        final StorableObject object = obj;
	        m_tracer.trace (10, "ConfigStatusPanel::HistoryModelListener modelObjectUpdated");
	        updateStatus = OBJECT_UPDATED;
	       
		    
		      SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
		              {
		               		public double[] doInBackground()
		                	{
		   		            applyUpdate(OBJECT_UPDATED, (ConfigHistory)object, null);
		   		        return null;
		    		        }
		            		// Left empty because updateHashMap itself calls updateHistogram when a
		            		// count moves.
		            		public void done()
		                	{
		            			
		                	}
		            	};
		            	updateEventDashboard.execute();

		    
	    }
	
	    public void modelObjectDeleted(RepositoryEvent event, StorableObject obj)
	    {
	    	
	    }
	
	}
    
    /**
     * Rebuilds deviceIdToInfo and both count arrays from zero for the devices under m_no, choosing
     * the source by node type; only the first matching branch runs. It is synchronized with
     * applyUpdate, so an incremental change never sees a half-built map.
     */
    private synchronized void constructHashMap()
    {

        int n = 0;
        ObjectTableModel otm = null;
        
        deviceIdToInfo.clear();
     
        m_aCurrent[0] = 0D;
        m_aCurrent[1] = 0D;
        m_aCurrent[2] = 0D;
     
        for(int i = 0 ; i < N_BUCKETS; i++)
        {
            m_aChgBuckets[i] = 0D;
        }
        
        // Device groups hold device rows directly.
        if ((m_no instanceof InterconnectGroupNavObject) || (m_no instanceof IcDeviceGroupNavObject))
        {
			
        	otm = (ObjectTableModel) m_no.getModel();
            n = otm.getRowCount();
            
            updatebuckets(otm, n);
        }
        else if (m_no instanceof RegionNavObject)
        {
        	
        	// A region counts the rows of its interconnect group table.
        	otm = (ObjectTableModel) ((RegionNavObject)m_no).getInterconnectGroupNavObject().getModel();
            n = otm.getRowCount();
            m_tracer.trace(8, "nav object count in RegionNavObject = " + n);
            updatebuckets(otm, n);
        }
        else if (m_no instanceof RegionGroupNavObject)
        {
        	otm = (ObjectTableModel) m_no.getModel();
        	n = otm.getRowCount();
        	m_tracer.trace(8, "nav object count in RegionGroupNavObject = " + n);
        	// A region group adds up every region's interconnect table; each row here is a region
        	// node, and the counts accumulate across regions.
        	for (int i = 0; i < n; i++)
        	{
        		RegionNavObject rgnNavObj = (RegionNavObject) otm.getNavObjectForRow(i);
        		ObjectTableModel rotm =  (ObjectTableModel)rgnNavObj.getInterconnectGroupNavObject().getModel();
        		m_tracer.trace(8, "nav object count in RegionNavObject = " + rotm.getRowCount());  
        		updatebuckets(rotm, rotm.getRowCount());
        	}
        }
        else if (m_no instanceof ZoneNavObject)
        {
        	otm = (ObjectTableModel) m_no.getModel();
        	n = otm.getRowCount();
        	m_tracer.trace(8, "nav object count in ZoneNavObject = " + n);
        	updatebuckets(otm, n);
        }
        else if (m_no instanceof GroupNavObject)
        {
        	otm = (ObjectTableModel) m_no.getModel();
        	n = otm.getRowCount();
        	m_tracer.trace(8, "nav object count in GroupNavObject = " + n);
        	updatebuckets(otm, n);
        	
        }
        else if(m_no instanceof HomeNavObject)
        {
        	// Home has no table; it walks the devices the current user's profile bit may manage
        	// and classifies each one as updatebuckets does.
        	Date now = new Date();
        	DeviceConfigFirmwareInfo devInfo;
            Iterator iDevs = InterconnectDevice.getDevicesManagableByProfile(UserLookupClass.getUserProfileBit()).iterator();
        	
        	if(iDevs != null)
        	{
            	while(iDevs.hasNext())
            	{
            		InterconnectDevice iDev = (InterconnectDevice) iDevs.next();
            		ConfigHistory cfgH = iDev.getConfigHistory();
            		
            		devInfo = new DeviceConfigFirmwareInfo();

            		// No history: the device counts as Unknown only, gets no age bucket and no map
            		// entry, so later incremental updates skip it.
            		if(cfgH == null)
            		{
            			devInfo.setBucketAge(IDX_BUCKET_NEVER);
            			devInfo.setPreferenceStatus(s_prefLabels[2]);
                		m_aCurrent[2] += 1D;
                   	}
            		else
            		{
	            		// The event for the current time decides both the preference, by whether
	            		// the latest OS flag is set, and the age; with no event the device is
	            		// Unknown and goes to the no-event bucket.
	            		ConfigEvent ce = cfgH.getConfigEvent(now);
	
		                if(ce != null) {
	
		                    if (cfgH.getLatestOS())
		                    {
					devInfo.setPreferenceStatus(s_prefLabels[0]);
					m_aCurrent[0] += 1D;
		                    }
		                    else
		                    {
					devInfo.setPreferenceStatus(s_prefLabels[1]);
					m_aCurrent[1] += 1D;
		                    }
		                }
		                else {
				    devInfo.setPreferenceStatus(s_prefLabels[2]);
				    m_aCurrent[2] += 1D;
		                }
		                
		                if(ce != null) {
		                    Date ceDate = ce.getCaptureDate();
		                    // Example: a capture 36 hours ago gives 129,600,000 / 86,400,000 = 1
		                    // day, which is not below 1 but at most 7, so the device lands in the
		                    // week bucket labelled <8.
		                    int daysSinceChg = computeDaysBetween(ceDate, now);
		                    if(daysSinceChg < BUCKET_DAY)
		                    {
					devInfo.setBucketAge(IDX_BUCKET_DAY);
					m_aChgBuckets[IDX_BUCKET_DAY] += 1D; 
		                    }
		                    else if(daysSinceChg <= BUCKET_WEEK)
		                    {
					devInfo.setBucketAge(IDX_BUCKET_WEEK);
					m_aChgBuckets[IDX_BUCKET_WEEK] += 1D;
		                    }	
		                    else if(daysSinceChg <= BUCKET_MONTH)
		                    {
					devInfo.setBucketAge(IDX_BUCKET_MONTH);
					m_aChgBuckets[IDX_BUCKET_MONTH] += 1D;
		                    }
		                    else
		                    {
					devInfo.setBucketAge(IDX_BUCKET_GTMTH);
					m_aChgBuckets[IDX_BUCKET_GTMTH] += 1D;
		                    }
			    } else {
				    devInfo.setBucketAge(IDX_BUCKET_NEVER);
				    m_aChgBuckets[IDX_BUCKET_NEVER] += 1D;
		                }
		                deviceIdToInfo.put(new Long (iDev.getDbid().longValue()), devInfo);
            		}
            	}
            }
    
            
            
        }
           
    }

    /**
     * Adds each of the first n rows of otm to the counts and the map; every row must be an
     * IcDeviceNavObject. The caller zeroes the arrays first, so calls for several tables
     * accumulate.
     */
    private void updatebuckets(ObjectTableModel otm, int n) 
    {
    	Date now = new Date();
        InterconnectDevice iDev;
        ConfigHistory cfgH;
        int daysSinceChg;
        DeviceConfigFirmwareInfo devInfo;
        
        for (int i = 0; i < n; i++) {
        	IcDeviceNavObject devNO = (IcDeviceNavObject) otm.getNavObjectForRow(i);
        	iDev = devNO.getModel();
        	

            cfgH = iDev.getConfigHistory();
    		
    		devInfo = new DeviceConfigFirmwareInfo();

    		
    		if(cfgH == null)
    		{
    			devInfo.setBucketAge(IDX_BUCKET_NEVER);
    			devInfo.setPreferenceStatus(s_prefLabels[2]);
        		m_aCurrent[2] += 1D;
           	}
    		else
    		{
	    		// Same classification as the home branch of constructHashMap.
	    		ConfigEvent ce = cfgH.getConfigEvent(now);

                if(ce != null) {

                    if (cfgH.getLatestOS())
                    {
                		devInfo.setPreferenceStatus(s_prefLabels[0]);
                		m_aCurrent[0] += 1D;
                    }
                    else
                    {
			devInfo.setPreferenceStatus(s_prefLabels[1]);
        		m_aCurrent[1] += 1D;
                    }
                }
                else {
			    devInfo.setPreferenceStatus(s_prefLabels[2]);
			    m_aCurrent[2] += 1D;
                }
                
                if(ce != null) 
                {
                    Date ceDate = ce.getCaptureDate();
                    daysSinceChg = computeDaysBetween(ceDate, now);
                    if(daysSinceChg < BUCKET_DAY)
                    {
        				devInfo.setBucketAge(IDX_BUCKET_DAY);
        	        	m_aChgBuckets[IDX_BUCKET_DAY] += 1D; 
                    }
                    else if(daysSinceChg <= BUCKET_WEEK)
                    {
        		        devInfo.setBucketAge(IDX_BUCKET_WEEK);
        		    	m_aChgBuckets[IDX_BUCKET_WEEK] += 1D;
                    }	
                    else if(daysSinceChg <= BUCKET_MONTH)
                    {
        		        devInfo.setBucketAge(IDX_BUCKET_MONTH);
        		    	m_aChgBuckets[IDX_BUCKET_MONTH] += 1D;
                    }
                    else
                    {
        		        devInfo.setBucketAge(IDX_BUCKET_GTMTH);
        		    	m_aChgBuckets[IDX_BUCKET_GTMTH] += 1D;
                    }
                } else {
	    		    devInfo.setBucketAge(IDX_BUCKET_NEVER);
	    		    m_aChgBuckets[IDX_BUCKET_NEVER] += 1D;
                }
                // Keyed by dbid value; a device met in two tables overwrites its map entry but is
                // counted twice in the arrays.
                deviceIdToInfo.put(new Long (iDev.getDbid().longValue()), devInfo);
	            	

    		}
        }
             
    }

    /**
     * Sets updateStatus and applies the change while holding the lock, so each worker runs with
     * the status of its own event.
     */
    private synchronized void applyUpdate(int status, ConfigHistory cfgH, Long dbid)
    {
        updateStatus = status;
        updateHashMap(cfgH, dbid);
    }

    /**
     * Adjusts the two count arrays for one device instead of rebuilding them. Which branch runs
     * depends on updateStatus, which applyUpdate sets under the same lock just before calling
     * this. The key comes from the history's device when cfgH is given, otherwise from dbid.
     */
    private synchronized void updateHashMap(ConfigHistory cfgH, Long dbid)
    {
    	// iDev is used only in the update branch, which needs cfgH.
    	InterconnectDevice iDev = (cfgH != null) ? cfgH.getInterconnectDevice() : null;
    	Date now = new Date();
        
    	ConfigEvent ce = null;
    	if (cfgH != null)
    	{
    		ce = cfgH.getConfigEvent(now);
    	}
        
        
    	
    	// The device's dbid is the key when a history is given; otherwise the caller's dbid is
    	// used, as for deletes whose object is gone.
    	Long key = null;
    	if (cfgH != null)
    	{
    		key = new Long (cfgH.getInterconnectDevice().getDbid().longValue());
    	}
    	else
    	{
    		key = dbid;
    	}
    	
        // Keys not in the map are ignored for updates and deletes, and an add for a key already
        // present does nothing, so a repeated add is not counted twice.
        if(deviceIdToInfo.containsKey(key))
        {

        	if (updateStatus == OBJECT_UPDATED)
        	{
	        	m_tracer.trace (8, "m_aChgBuckets[IDX_BUCKET_NEVER] = " + m_aChgBuckets[IDX_BUCKET_NEVER]);
	            // This branch dereferences cfgH, so OBJECT_UPDATED needs a history;
	            // HistoryModelListener passes the updated ConfigHistory.
	            DeviceConfigFirmwareInfo devInfo = deviceIdToInfo.get(new Long (cfgH.getInterconnectDevice().getDbid().longValue()));
	            
	            int pastAge = devInfo.getBucketAge();
	            String pastPrefStatus = devInfo.getPreferenceStatus();
	            String curPrefStatus;
	            int	curAge;
	            boolean cfgChanged = false;
	            boolean prefChanged = false;
	            
	        	if (ce != null)
	        	{
	            	if (cfgH.getLatestOS())
	                {
	            		curPrefStatus = s_prefLabels[0];
	                }
	                else
	                {
	                	curPrefStatus = s_prefLabels[1];
	                }
	        		
	        	}
	            else
	            {
	            	curPrefStatus = s_prefLabels[2];
	            }
	        	
	        	// Status strings are compared by value against the stored label.
	        	if( !(curPrefStatus.equals(pastPrefStatus))) 
	            {
	            	prefChanged = true;
	            	
	            }
	        	
	        	
	            if (ce != null)
	            {
	            	Date ceDate = ce.getCaptureDate();
	            	int daysSinceChg = computeDaysBetween(ceDate, now);
	            	
	            	if(daysSinceChg < BUCKET_DAY)
	                {
	                    curAge = IDX_BUCKET_DAY;
	                }
	                else if(daysSinceChg <= BUCKET_WEEK)
	                {
	                    curAge = IDX_BUCKET_WEEK;
	                }
	                else if(daysSinceChg <= BUCKET_MONTH)
	                {
	                    curAge = IDX_BUCKET_MONTH;
	                }
	                else
	                {
	                	curAge = IDX_BUCKET_GTMTH;
	                }
	            }
	            else
	            {
	            	curAge = IDX_BUCKET_NEVER;
	            }

	            if(curAge != pastAge)
	            {
	            	cfgChanged = true;
	            } 
	            // Moves the device between buckets so the totals stay equal. Example: a device
	            // stored in the week bucket whose change is now 9 days old gets curAge 2, so
	            // bucket 2 gains one and bucket 1 loses one.
	            if (cfgChanged)
	            {
	            	switch (curAge)
	            	{
	            	case IDX_BUCKET_DAY:
	            		m_aChgBuckets[IDX_BUCKET_DAY] +=1;
	            		break;
	            	case IDX_BUCKET_WEEK:
	            		m_aChgBuckets[IDX_BUCKET_WEEK] += 1;
	            		break;
	            	case IDX_BUCKET_MONTH:
	            		m_aChgBuckets[IDX_BUCKET_MONTH] += 1;
	            		break;
	            	case IDX_BUCKET_GTMTH:
	            		m_aChgBuckets[IDX_BUCKET_GTMTH] += 1;
	            		break;
	            	case IDX_BUCKET_NEVER:
	            		m_aChgBuckets[IDX_BUCKET_NEVER] += 1;
	            		break;
	            	default:
	            		break;
	            	}
	            	switch (pastAge)
	            	{
	            	case IDX_BUCKET_DAY:
	            		m_aChgBuckets[IDX_BUCKET_DAY] -= 1;
	            		break;
	            	case IDX_BUCKET_WEEK:
	            		m_aChgBuckets[IDX_BUCKET_WEEK] -= 1;
	            		break;
	            	case IDX_BUCKET_MONTH:
	            		m_aChgBuckets[IDX_BUCKET_MONTH] -= 1;
	            		break;
	            	case IDX_BUCKET_GTMTH:
	            		m_aChgBuckets[IDX_BUCKET_GTMTH] -= 1;
	            		break;
	            	case IDX_BUCKET_NEVER:
	            		m_aChgBuckets[IDX_BUCKET_NEVER] -= 1;
	            		break;
	            	default:
	            		break;
	            	}
	            	
	            	m_tracer.trace (8, "curAge = " + curAge + "pastAge = " + pastAge);
	            	
	            	devInfo.setBucketAge(curAge);
	            	devInfo.setPreferenceStatus(curPrefStatus);
	            	
	            	// Stored again under the same key; the record is the object already in the
	            	// map.
	            	deviceIdToInfo.put(new Long (iDev.getDbid().longValue()), devInfo);

	        	}
	        	// Moves the device between pie slices the same way: add to the new label's slot,
	        	// subtract from the old one.
	        	if(prefChanged)
	        	{
	        			if(curPrefStatus.equals(s_prefLabels[0]))
	        			{
	        				m_aCurrent[0] += 1;
	        			}
	        			else if(curPrefStatus.equals(s_prefLabels[1]))
	        			{
	        				m_aCurrent[1] += 1;
	        			}
	        			else
	        			{
	        				m_aCurrent[2] += 1;
	        			}
	        			
	        			if(pastPrefStatus.equals(s_prefLabels[0]))
	        			{
	        				m_aCurrent[0] -= 1;
	        			}
	        			else if(pastPrefStatus.equals(s_prefLabels[1]))
	        			{
	        				m_aCurrent[1] -= 1;
	        			}
	        			else
	        			{
	        				m_aCurrent[2] -= 1;
	        			}
	        			devInfo.setPreferenceStatus(curPrefStatus);
	        	}
	        	// Redraws from here because the done method of the update listener does nothing.
	        	if (prefChanged || cfgChanged)
	        	{
		            updateHistogram();
	        	}
        	}
        	else if (updateStatus == OBJECT_DELETED)
        	{
        		
        		
        		// Subtracts the device's stored contribution from both arrays, then drops its
        		// record; the key was found above, so devInfo is present.
        		DeviceConfigFirmwareInfo devInfo = null;
        		if (cfgH != null)
        		{
        			devInfo = deviceIdToInfo.get(new Long (cfgH.getInterconnectDevice().getDbid().longValue())); 
        		}
        		else
        		{
        			devInfo = deviceIdToInfo.get(dbid);
        		}
        		
        		if (devInfo.getPreferenceStatus().equals(s_prefLabels[0]))
        		{
        			m_aCurrent[0] -= 1;
        		}
        		else if (devInfo.getPreferenceStatus().equals(s_prefLabels[1]))
        		{
        			m_aCurrent[1] -= 1;
        		}
        		else
        		{
        			m_aCurrent[2] -= 1;
        		}
        		
        		switch (devInfo.getBucketAge())
        		{
        		case IDX_BUCKET_DAY:
        			m_aChgBuckets[IDX_BUCKET_DAY] -=1;
        			break;
        		case IDX_BUCKET_WEEK:
        			m_aChgBuckets[IDX_BUCKET_WEEK] -= 1;
        			break;
        		case IDX_BUCKET_MONTH:
        			m_aChgBuckets[IDX_BUCKET_MONTH] -= 1;
        			break;
        		case IDX_BUCKET_GTMTH:
        			m_aChgBuckets[IDX_BUCKET_GTMTH] -= 1;
        			break;
        		case IDX_BUCKET_NEVER:
        			m_aChgBuckets[IDX_BUCKET_NEVER] -= 1;
        			break;
        		default:
        			break;
        		}
        		
        		if (cfgH != null)
        		{
        			deviceIdToInfo.remove(new Long(cfgH.getInterconnectDevice().getDbid().longValue()));
        		}
        		else
        		{
        			deviceIdToInfo.remove(dbid);
        		}
    			
        	}
        }
        else if (updateStatus == OBJECT_ADDED && cfgH != null)
        {
        	// New device: classified as in a rebuild and recorded, so later updates and deletes
        	// can find it.
        	DeviceConfigFirmwareInfo devInfo = new DeviceConfigFirmwareInfo();
        	
        	String curPrefStatus;
        	int curAge;

        	if (ce != null)
        	{
            	if (cfgH.getLatestOS())
                {
            		curPrefStatus = s_prefLabels[0];
            		m_aCurrent[0] += 1D;
                }
                else
                {
                	curPrefStatus = s_prefLabels[1];
            		m_aCurrent[1] += 1D;
                }
        		
        	}
            else
            {
            	curPrefStatus = s_prefLabels[2];
        		m_aCurrent[2] += 1D;
            }
        	devInfo.setPreferenceStatus(curPrefStatus);

            if (ce != null)
            {
            	Date ceDate = ce.getCaptureDate();
            	int daysSinceChg = computeDaysBetween(ceDate, now);
            	
            	if(daysSinceChg < BUCKET_DAY)
                {
                    curAge = IDX_BUCKET_DAY;
                	m_aChgBuckets[IDX_BUCKET_DAY] += 1D; 
                }
                else if(daysSinceChg <= BUCKET_WEEK)
                {
                    curAge = IDX_BUCKET_WEEK;
                	m_aChgBuckets[IDX_BUCKET_WEEK] += 1D;
                }	
                else if(daysSinceChg <= BUCKET_MONTH)
                {
                    curAge = IDX_BUCKET_MONTH;
                	m_aChgBuckets[IDX_BUCKET_MONTH] += 1D;
                }
                else
                {
                    curAge = IDX_BUCKET_GTMTH;
                	m_aChgBuckets[IDX_BUCKET_GTMTH] += 1D;
                }
        	}
            else
            {
    		    curAge = IDX_BUCKET_NEVER;
    		    m_aChgBuckets[IDX_BUCKET_NEVER] += 1D;
            }
            
            devInfo.setBucketAge(curAge);
            
        	deviceIdToInfo.put(new Long (cfgH.getInterconnectDevice().getDbid().longValue()), devInfo);
	            
        }
    }

    /**
     * Whole days from d1 to d2, truncated toward zero: 47 hours gives 1 and 48 gives 2. A capture
     * date in the future gives zero or a negative number and therefore lands in the day bucket.
     */
    private int computeDaysBetween(Date d1, Date d2)
    {
        long now = d2.getTime();
        long then = d1.getTime();
        long interval = now - then;
        return (int)(interval / DAYINMILLIS);
    }
    
   /**
    * On each tick, rebuilds the counts if the panel is showing and at least REFRESH_PERIOD has
    * passed since the time returned by getLastUpdateTime.
    */
   private class RefreshTimer implements TimerListener
    {
	    	public void timerFired(EventObject evt)
	    	{
	    		long last = getLastUpdateTime();
	    		
	    		{
		    		if (!showing)
		    		{
		    			return;
		    		}
		    		if (System.currentTimeMillis() - last >= REFRESH_PERIOD)
		    		{
		    			m_tracer.trace(8, "ConfigStatusPanel(#" + s_instance + ")::RefreshTimer timerFired-> calling updateData()");
		    	    	
		    	    	SwingWorker<Void,Void> updateConfigDashboard = new SwingWorker<Void,Void>()
		    	    	{
		    	    		public Void doInBackground()
		    	        	{
		    	    			constructHashMap();

		    	        		return null;
		    	        	}
		    	    		public void done()
		    	        	{
		    	        		updateHistogram();
		    	        		m_tracer.trace(8, "ConfigStatusPanel::updated Histogram on timerFired for instance#" + s_instance);
		    	        	}
		    	    	};
		    	    	updateConfigDashboard.execute();
		    		}
	    		}
	    	}
    }
    
    /**
     * Shows a data label on the highlighted point and removes it when highlighting ends; the event
     * is cast without a check, so only highlight interactors may use this listener.
     */
    private class HighlightListener implements ChartInteractionListener
    {
        public void interactionPerformed(ChartInteractionEvent arg0)
        {
            ChartHighlightInteractionEvent hevt = (ChartHighlightInteractionEvent) arg0;
            IlvDisplayPoint dp = hevt.getDisplayPoint();

            if (hevt.isHighlighted()) {
                dp.getRenderer().setAnnotation(dp.getDataSet(), dp.getIndex(), m_annot);
            } else {
                dp.getRenderer().setAnnotation(dp.getDataSet(), dp.getIndex(), null);
            }
        }
    	
        /**
         * One annotation object per listener, reused for every highlighted point of its chart.
         */
        private IlvDataLabelAnnotation m_annot = new IlvDataLabelAnnotation();
    }
    
    /**
     * Home counts depend on the user's profile bit, so user-manager events rebuild only home
     * panels, visible or not.
     */
    private class UserLoginListener extends LocalEventListener
    {
        public void processEvent(SEvent evt)
        {
    		if (m_no instanceof HomeNavObject)
            {
    	    	SwingWorker<Void,Void> updateConfigDashboard = new SwingWorker<Void,Void>()
    	    	{
    	    		public Void doInBackground()
    	        	{
    	        		constructHashMap();
    	        		return null;
    	        	}
    	    		public void done()
    	        	{
    	        		updateHistogram(); 
    	        		m_tracer.trace(8, "ConfigStatusPanel::updated Histogram on HomeNavObject");
    	        	}
    	    	};
    	    	updateConfigDashboard.execute();
          }
        }
    }
    
    /**
     * While showing, a user-edited event with ID 32 or 64 rebuilds all counts in the background;
     * any other event is ignored.
     */
    private class ProfileChangeListener extends LocalEventListener
    {
        public void processEvent(SEvent evt)
        {
        	if (!showing)
        	{
        		return;
        	}
        	
            long evtID = evt.getID();
            if(evtID != 32L && evtID != 64L)
            {
            	return;
            }
            
	    	SwingWorker<Void,Void> updateConfigDashboard = new SwingWorker<Void,Void>()
	    	{
	    		public Void doInBackground()
	        	{
	    			
	    			m_tracer.trace(8, "ConfigStatusPanel::ProfileChangeListener constructHashMap for instance # " + s_instance);
	    			if ((m_no instanceof RegionGroupNavObject) 
	    				|| (m_no instanceof RegionNavObject)
	    				|| (m_no instanceof InterconnectGroupNavObject)
	    				|| (m_no instanceof IcDeviceGroupNavObject)
	    				|| (m_no instanceof ZoneNavObject)
	    				|| (m_no instanceof GroupNavObject))
	    			{
	    				// Region and table-backed node types wait half a second before the rebuild
	    				// reads their tables; home rebuilds at once. An interrupt just ends the
	    				// wait early.
	    				try {
							Thread.sleep(500);
						} catch (InterruptedException ie) {
						}
	    				
	    			}
	    			
	    			constructHashMap();
	        		return null;
	        	}
	    		public void done()
	        	{
	        		updateHistogram(); 
	        		m_tracer.trace(8, "ConfigStatusPanel::updated Histogram for instance # " + s_instance);
	        	}
	    	};
	    	updateConfigDashboard.execute();
        }
    }

	/**
	 * Receives row adds and deletes from the node's object table and turns each into a
	 * single-device update.
	 */
	private class IcObjectTableListener implements ObjectTableNavObject.OTNOListenerIF
    {	       
		public void objectAdded(Object obj, NavObject navObj)
		{

	        m_tracer.trace (8, "ConfigStatusPanel::IcObjectTableListener ObjectAdded");  
	        if (!showing)
	        {
	            return;
	        }
			// An add uses the device's history; a device without one is not counted, since
			// updateHashMap needs a history to add.
			final StorableObject object = ((InterconnectDevice)obj).getConfigHistory();
	        updateStatus = OBJECT_ADDED;
		    
		     SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
              {
               		public double[] doInBackground()
                	{
                		applyUpdate(OBJECT_ADDED, (ConfigHistory)object, null);
                	return null;
    		        }
            		public void done()
                	{
            			updateHistogram();
                	}
            	};
            	updateEventDashboard.execute();
		}
		public void objectUpdated(Object obj)
		{
		}
		public void objectDeleted(Object obj, Dbid dbd)
		{
		        if (!showing)
		        {
		            return;
		        }
		        if (m_no instanceof ZoneNavObject || m_no instanceof GroupNavObject)
		        {
		            m_tracer.trace (8, "ConfigStatusPanel::IcObjectTableListener customgroups ObjectDeleted");
		        }
		        else 
		        {
		            m_tracer.trace (8, "ConfigStatusPanel::IcObjectTableListener ObjectDeleted");
		        }
		        // obj may be null; the worker then falls back to dbd as the key.
		        final StorableObject object = (InterconnectDevice)obj;
		        final Dbid dbid = dbd;
		        
		        updateStatus = OBJECT_DELETED;
	              
		        SwingWorker<double[],Void> updateEventDashboard = new SwingWorker<double[],Void>()
	            	{
	            		public double[] doInBackground()
	                	{
	            			if (object != null)
	            			{
	            				applyUpdate(OBJECT_DELETED, ((InterconnectDevice)object).getConfigHistory(), null);
	            			}
	            			else
	            			{
	            				applyUpdate(OBJECT_DELETED, null, new Long(dbid.longValue()));
	            			}
	            			
	            		return null;
	    		        }
	            		public void done()
	                	{
	            			updateHistogram();
	                	}
	            	};
	            	updateEventDashboard.execute();

		}    	
    
    }
	
	/**
	 * The listener is created for every panel but attached only to interconnect group, device
	 * group, zone and group nodes, which are cast to ObjectTableNavObject.
	 */
	private void registerObjectTableListener()
	{
	      m_otnoListener = this.new IcObjectTableListener();
	      if (m_no instanceof InterconnectGroupNavObject 
	    	  || m_no instanceof IcDeviceGroupNavObject 
	    	  || m_no instanceof ZoneNavObject 
	    	  || m_no instanceof GroupNavObject)
	      {
	    	  ((ObjectTableNavObject)m_no).addOTNOListener(m_otnoListener);
	      }
	      
	}
}
