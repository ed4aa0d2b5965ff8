/*
 * Hooks the event browser into the client UI framework. initialize pulls local and server
 * interfaces from the component manager, reads properties, sets up licensing, tracing and the
 * dashboard refresh interval, registers a dialog-event listener and four aggregation filters, then
 * opens a repository connection. registerUI stores the base UI and nav selector and registers the
 * menu, tool and config contributors. Shared references live in static fields that other classes
 * read through the static getters, which return null until initialize and registerUI have run.
 * Nav-container callbacks attach this object as view-panel contributor, and
 * getViewPanelContribution builds event tabs by nav-object type; shutdown undoes the listener and
 * repository set up in initialize.
 */
package com.hp.nis.evtbrowser;

import com.hp.clay.ConnectionContext;
import com.hp.clay.Repository;
import com.hp.clay.client.RepositoryClientComponent;
import com.hp.clay.server.RepositoryServerIF;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.FrameworkIF;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.eventmgr.server.EventMgrServerIF;
import com.hp.nis.evtbrowser.aggregation.AggregationEventFilterManager;
import com.hp.nis.evtbrowser.aggregation.defaultfilters.NetworkEventAggregationFilter;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.dashboard.AgentGroupContentContributor;
import com.hp.nis.evtbrowser.dashboard.AgentsContentContributor;
import com.hp.nis.evtbrowser.dashboard.HomePageNEContentContributor;
import com.hp.nis.evtbrowser.dashboard.IcGroupContentContributor;
import com.hp.nis.evtbrowser.network.NetworkEventAgentGroupsTab;
import com.hp.nis.evtbrowser.network.NetworkEventAgentsTab;
import com.hp.nis.evtbrowser.network.NetworkEventDeviceTab;
import com.hp.nis.evtbrowser.network.NetworkEventICGroupTab;
import com.hp.nis.evtbrowser.syslogevent.SyslogConfigNavObject;
import com.hp.nis.evtbrowser.syslogevent.SyslogEventDeviceTab;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.RegionGroupNavObject;
import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.MenuBarContributor;
import com.hp.phluid.MenuContainer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ToolContributor;
import com.hp.phluid.ToolGroupContainer;
import com.hp.phluid.ViewPanelContributor;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The Client-Side Event Browser Component
 */
public class EventBrowserComponent extends StandardUIComponent
                                   implements NavContainerListener, 
                                              ViewPanelContributor,
                                              ConfigUIContributor, MenuBarContributor {
    /**
     * Returned by getName and also used to name the thread group handed to the repository, so
     * changing it renames both.
     */
    public static String name = "EventBrowserClient";

    public static final String SMTP_CONFIG_PRP = "config/smtp/smtpconfig.prp";
  
    public static final String TOOLGROUP = "EventBrowserTools";
    /**
     * Shared bundle for every localized string here, including the events tab title that
     * selectEventsTab and the tab builders must agree on; other classes such as the config nav
     * object read it too.
     */
    public static final Resource res = new Resource("com.hp.nis.evtbrowser.resource.eventbrowser");

    /**
     * Filled from the base UI in registerUI or lazily in getViewPanelContribution, only when still
     * null; an earlier value is never overwritten.
     */
    static public JFrame m_appWindow = null;
    
    public static final int EMAIL_ALERT    = 0;
    public static final int FORWARD_TRAP_ALERT    = 1;
    public static final int COMMAND_ALERT  = 2;

    /**
     * Written only by the licensing callback and read only when device tabs are built, so tabs
     * already built keep the enabled state they were created with.
     */
    private boolean m_compliant = true;
    /**
     * Read from Global.Events LISTEN_FOR_TRAPS in initialize and defaults to true; it gates three
     * config nav objects and the View menu item.
     */
    private boolean m_showTrapUI = true;

    /**
     * Event Browser License Type 
     */
    public static final String EVT_LICENSING_ID = "GALSATIX_MGRPLUS";
    
    /**
     * Set in initialize; checkCompliance delegates to it, so it needs initialize to have run
     * first.
     */
    private static LicEnforcer s_licEnforcer = null;
    private static BaseUI m_base = null;
    static private Tracer s_tracer = null;
    
    /**
     * Built on the first selectEventsTab call with the home nav object and reused on every later
     * call, only its selected tab being reset each time.
     */
    private static NavObjectSelectionEvent m_noSelEvent = null;
    private static StandardNavSelector m_selector = null;

    protected ComponentInfo m_compInfo = null;
    private static ComponentMgr m_compMgr = null;
    private static CoreServerIF m_coreIF = null;
    private static FrameworkIF serverFramework = null;

    private static EventMgrServerIF m_evtMgrIF = null;

    private static LocalEventServer m_evSvr = null;
    private static LocalEventServer m_svrEvSvr = null;

    private static HelpFileLoaderComponent m_help = null;

    private DialogEventListener m_dListener = null;

    private static final int DEFAULT_DASH_REFRESH_SEC = 15;
    /**
     * Set once in initialize, either to the stored value or to the 15-second default when the
     * component's property sub tree does not exist yet.
     */
    private static int dashboardRefreshSeconds;
    /**
     * Created at class load; the same group is passed to Repository.open in initialize and to
     * Repository.close in shutdown, which ties the two calls to one context.
     */
    private static ThreadGroup dbContextThreadGroup = new ThreadGroup(name);
    /**
     * Stays null when the repository server interface is missing or opening the connection fails.
     */
    private static ConnectionContext evtBrowserDbContext;

    /**
     * returns component name
     */
    public String getName(){
      return name;
    }

    public static FrameworkIF getServerFramework()
    {
        return serverFramework;
    }

    /**
     * Gets the parent AWT Window
     *
     * @return JFrame
     */
    public static JFrame getParentWindow(){
      return m_appWindow;
    }

    /**
     * Checks that the Event Browser component is not currently under license Compliance
     * violation.
     * @return boolean true if compliant, false if not
     */
    public static boolean checkCompliance(){
      return s_licEnforcer.checkCompliance();
    }


    /**
     * gets the base ui for this component
     * @return com.hp.phluid.BaseUI
     */ 
    public static BaseUI getBaseUI() {
	    return m_base;
    }

    public static LocalEventServer getServerEventServer(){
    	return m_svrEvSvr;
    }
    /**
     * encapsulates a componentMgr object for public use
     * 
     * @return componentMgr object for this component
     */ 
    public static ComponentMgr getCompMgr() {
        return m_compMgr;
    }

    /**
     * encapsulates a CoreServerIF interface for public use
     * @return coreServerIF
     */ 
    public static CoreServerIF getCoreServerIF(){
        return m_coreIF;
    }

    /**
     * encapsulates an EventMgrServerIF interface for public use
     * @return eventMgrServerIF
     */ 
    public static EventMgrServerIF getEventMgrServerIF() {
        return m_evtMgrIF;
    }

    /**
     * Constructs the component
     */
    public EventBrowserComponent(){
    }
    
    /**
     * Selects the events tab of the home nav object
     */
    public static synchronized void selectEventsTab() {
        // The selection targets the home nav object in the tree's primary context; the app window
        // and the selector must already be set by registerUI.
        if (m_noSelEvent == null) {
            TreeComponent tc = TreeComponent.getTreeComponent();
            m_noSelEvent = new NavObjectSelectionEvent(m_appWindow, 
                                                       tc.getHomeNavObject(),
                                                       TreeComponent.getPrimaryContext(),false);
        }
        // The tab is chosen by its localized title, which matches the event tabs built in
        // getViewPanelContribution because both read event_tab_title.
        m_noSelEvent.setSelectedTab(res.getString("event_tab_title"));
        m_selector.fireNavObjectSelection(m_noSelEvent);
    }
    
    public static int getEventDashboardRefreshSeconds()
    {
       return dashboardRefreshSeconds;
    }

    public static ConnectionContext getEventBrowserDbContext()
    {
       return evtBrowserDbContext;
    }
    
    /**
     * initialize this component and local services
     */
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        // The superclass is initialized first, before the manager is used to fetch any interface
        // below.
        super.initialize(info, mgr);
        
        ClientFramework cf = (ClientFramework)mgr.getFramework();
        FrameworkIF svrFramework = cf.getServerFrameworkIF();
        serverFramework = svrFramework;
        
        m_compInfo = info;
        m_compMgr = mgr;

        // Both event server fields are looked up under the same interface name, so getEventServer
        // and getServerEventServer return whatever that single lookup yields.
        m_evSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
        m_svrEvSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
        m_coreIF = (CoreServerIF) m_compMgr.getServerInterface(
                                                               "CoreServerComponent");
      
        m_evtMgrIF = (EventMgrServerIF) m_compMgr.getServerInterface(
                                "EventMgrServerComp");

        LocalPropertiesIF m_cpr = (LocalPropertiesIF) m_compMgr.getInterface(
                                                                             "PropertiesClientComponent");
        // When the key is absent the trap-related UI is shown, because the default passed here is
        // true.
        m_showTrapUI = m_cpr.getBoolean("Global.Events", "LISTEN_FOR_TRAPS",
                                        true);

        // The callback passed here is what later flips m_compliant through setComplianceState.
        s_licEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr)mgr, 
						    EVT_LICENSING_ID,
						     new EVTLicensingCallback());
        
        // The tracer is built only when a logger service exists; until then trace() drops
        // messages, so the two trace calls below may print nothing.
        LocalLoggerService lls=LocalLoggerService.getLocalLoggerService(mgr);
	if(lls!=null){
	    s_tracer = lls.getTracer(info.getString(null, "TRACER_CATEGORY"), 
		 	                    info.getString(null, "TRACER_PROPERTY"),
			                    info.getString(null, "TRACER_NAME"));
	}
    trace(4,"EventBrowserComponent::Created Logger");

	trace(4,"EventBrowserComponent::InitializedComponent");

        LocalPropertiesIF cpr = PropertiesClient.getLocalPropertiesServer();
        PropertyDB db = cpr.getSharedLocalSubTree(CPRMap.COMPONENT_KEY);
        // First run: no component sub tree exists, so one is created under Local with the syslog
        // and event table subkeys, stored, and the refresh interval falls back to 15 seconds.
        if (db == null)
        {
           PropertyDB parentDB = cpr.getSharedLocalSubTree("Local");
           PropertyDB compDB = new PropertyDB(CPRMap.COMPONENT_NAME);
           compDB.addSubkey(CPRMap.SYSLOG_TABLE_NAME);
           compDB.addSubkey(CPRMap.EVENT_TABLE_NAME);
           parentDB.addSubkey(compDB);
           dashboardRefreshSeconds = DEFAULT_DASH_REFRESH_SEC;
           try {
              // A failed store is only printed; initialization carries on with the default
              // interval and the in-memory tree.
              parentDB.store(true);
           } catch(Exception e) {
              e.printStackTrace();
           }
        } else {
           // An existing sub tree without the refresh key also yields 15 seconds, via the default
           // argument.
           dashboardRefreshSeconds = db.getInteger(null, CPRMap.DASH_REFRESH_INT_SECONDS, 
                                                  DEFAULT_DASH_REFRESH_SEC);
        }
        trace(4,
               "EventBrowserComponent:: dashboard refresh seconds " + dashboardRefreshSeconds);

        // Dialog events arrive through this listener; shutdown removes it under the same event
        // name, so the two names must stay equal.
        m_dListener = new DialogEventListener();
        m_evSvr.addServerListener("DIALOG_EVENT_ACTION", m_dListener); 

        // The shared singleton manager gets one filter per event column: source, severity, origin
        // and event type, each labeled from the resource bundle.
        AggregationEventFilterManager advFilterManager = AggregationEventFilterManager.getInstance();
        // Register filters
        NetworkEventAggregationFilter sourceFilter = new NetworkEventAggregationFilter(
                                                                 res.getString("aggSourceFilter"), EventColumn.SOURCE);
        advFilterManager.addAggregationEventFilter(sourceFilter);
        
        NetworkEventAggregationFilter severityFilter = new NetworkEventAggregationFilter(
                res.getString("aggSevFilter"), EventColumn.SEVERITY);
        advFilterManager.addAggregationEventFilter(severityFilter);
        
        NetworkEventAggregationFilter originFilter = new NetworkEventAggregationFilter(
                res.getString("aggOriginFilter"), EventColumn.ORIGIN);
        advFilterManager.addAggregationEventFilter(originFilter);
        
        NetworkEventAggregationFilter typeFilter = new NetworkEventAggregationFilter(
                res.getString("aggTypeFilter"), EventColumn.EVENT_TYPE);
        advFilterManager.addAggregationEventFilter(typeFilter);

        // Opened last, after the tracer exists, because openRepository reports its failures
        // through s_tracer.
        openRepository(dbContextThreadGroup);
    } 

    /**
     * Registers this class as a NavContainer listener 
     * @param ncn notifier that will be sending all the notifications
     */
    public void registerNavContainerListeners(NavContainerNotifier ncn) {
         // Subscribing here is what makes navObjectAdded and navObjectRemoved reach this
         // component.
         ncn.addNavContainerListener(this);
    }

     
    /**
     * Registers UI components up through the BaseUI object
     * registers the menu items that will be triggered
     * @param base  type BaseUI trhough which registration is done
     */
    public void registerUI(BaseUI base) {
        m_base = base;
        if (m_appWindow == null) {
            m_appWindow = m_base.getAppWin();
        }

        // Kept for selectEventsTab; the cast assumes the base UI supplies a StandardNavSelector.
        m_selector = (StandardNavSelector) base.getNavSelector();
        m_base.addToolContributor(new ToolContributionHandler());
        m_base.addMenuBarContributor(this);
        
        // register the config UI handler
        ConfigUIRegistry cr = TreeComponent.getConfigUIComponentInterface();
        // With no config registry a warning is printed and the method returns; the tool and menu
        // contributors are already registered, so only the config nav objects go missing.
        if (cr == null) {
            System.err.println("CoreConfigUIContributor::initialize() Warning: "
                               + "could not get interface for configRegistry. "
                               + "Functionality will be limited.");
            return;
        }
        cr.regConfigUIContributor(this);  
    }
 
    /**
     * The help loader is fetched once and cached; a null window falls back to the base UI's
     * application window as the activation window.
     */
    public static void showHelpContext(Window win, String context) {
        // get the help component
        if(m_help == null) {
            m_help = HelpFileLoaderComponent.getInstance();
        }
        m_help.setActivationWindow((win == null) ?
                                   getBaseUI().getAppWin() : win);
        m_help.showContext(context);
    }

  // ConfigUIContributor interface implementation 

    /**
     * Registers event browser specific Config Nav Objects
     * @return ArrayList of NavObjects 
     */
    public ArrayList regConfigUI() {
        // With trap UI on, the list holds five entries in the order Events, Ignore, Throttle,
        // SMTP, Syslog; with it off, only SMTP and Syslog, two entries.
        ArrayList<ConfigNavObject> al = new ArrayList<ConfigNavObject>();
        if (m_showTrapUI) {
            al.add( new EventConfigNavObject(m_compMgr));
            al.add(new IgnoreEventsNavObject());
            al.add(new ThrottleEventsNavObject());
        }
        al.add(new SMTPProfileNavObject(m_compMgr));
        al.add(new SyslogConfigNavObject(m_compInfo, m_compMgr));
        return al;
    }

   // NavContainerListener interface impl

    /**
     * Adds the ContentContributer for the object that is passed in 
     * @param no The Nav Object being added
     * @param context The NavObject context
     * @param navCon  A reference to the NavContainer
     */
    public void navObjectAdded(NavObject no, String context,
                              NavContainer navCon) {
        // Home gets only a dashboard content contributor; device nav objects get only the
        // view-panel contributor; group, region-group and region objects get both, each with its
        // own dashboard contributor.
        if (no instanceof HomeNavObject) {
            ((NetMgmtNavObject)no).addContentContributor("Dashboard", 
                                                         new HomePageNEContentContributor());
        } else if (no instanceof IcDeviceGroupNavObject || no instanceof InterconnectGroupNavObject) {
            no.addViewPanelContributor(this);
            ((NetMgmtNavObject)no).addContentContributor("Dashboard",  new IcGroupContentContributor());
        } else if (no instanceof IcDeviceNavObject) {
            no.addViewPanelContributor(this);
        } else if (no instanceof RegionGroupNavObject) {
            no.addViewPanelContributor(this);
            ((NetMgmtNavObject)no).addContentContributor("Dashboard",
                new AgentGroupContentContributor());
        } else if (no instanceof RegionNavObject) {
            no.addViewPanelContributor(this);
            ((NetMgmtNavObject)no).addContentContributor("Dashboard",
                new AgentsContentContributor());
        }
    }

    /**
     * Removes this view panel contributor from a device NavObject 
     * that has been removed
     * @param no The Nav Object being removed
     * @param context The NavObject context
     * @param navCon  A reference to the NavContainer
     */
    public void navObjectRemoved(NavObject no, String context,
                                 java.util.Vector dbids,
                                 NavContainer navCon,
                                 String reason) {
	// Only device nav objects are detached here; group and region objects keep this contributor
	// after removal.
	if (no instanceof IcDeviceNavObject) {
	    no.removeViewPanelContributor(this);
	}
    }

    /**
     * Notifies that the NavObject that is passed in 
     * will be removed
     * @param no The Nav Object being removed
     * @param context The NavObject context
     * @param navCon  A reference to the NavContainer
     */
    public void navObjectWillBeRemoved(NavObject no,
                                       String context,
                                       java.util.Vector dbids,
                                       NavContainer navCon,
                                       String reason) {
    }

   // ViewPanelContributor interface impl

    /**
     * Contributes view panel tabs to the Nav Object
     * @param no The Nav Object being added
     * @param navSel A reference to the NavSelector
     * @param po ProgressIndicator
     * @param context The NavObject context
     * @param c  A reference to the Config object
     * @retrun vector of tabs
     */
    public Vector getViewPanelContribution(NavObject no,
                                           NavSelector navSel,
                                           ProgressIndicator po,
                                           String context,
                                           Config c,
                                           Resource r) {
        // Nav objects of any other type, such as the home object, get this empty vector.
        Vector<ViewPanelTab> tabs = new Vector<ViewPanelTab>();

        // Fills the app window when tabs are requested before registerUI has set it.
        if (m_appWindow == null) {
            m_appWindow = m_base.getAppWin();
        }

        // A device gets two tabs, syslog first and events second; only the syslog tab and its
        // view-panel wrapper follow the compliance flag.
        if (no instanceof IcDeviceNavObject) {
            NetMgmtTabView deviceTab = new NetworkEventDeviceTab((NetMgmtNavObject)no,
                                                                 0,
                                                                 res.getString("event_tab_title"),
                                                                 "evtb_main");
            NetMgmtTabView devSysTab = new SyslogEventDeviceTab((NetMgmtNavObject)no,
                                                                0,
                                                                "Device Syslog",
                                                                 "syslog_deviceView");
            ViewPanelTab devSysView = NetMgmtTabView.makeViewPanelTab(devSysTab,false);

            devSysView.setEnabled(m_compliant);
            devSysTab.setEnabled(m_compliant);
 
            tabs.add(devSysView);
            tabs.add(NetMgmtTabView.makeViewPanelTab(deviceTab,false));            
        } else if ((no instanceof IcDeviceGroupNavObject) 
                   || (no instanceof InterconnectGroupNavObject)) {
            // Both group types share one events tab class; region and region-group tabs below use
            // the one-argument makeViewPanelTab instead.
            NetMgmtTabView icDevGroupTab =
                new NetworkEventICGroupTab((NetMgmtNavObject)no,
                                           0,
                                           res.getString("event_tab_title"),
                                           "evtb_main");
            tabs.add(NetMgmtTabView.makeViewPanelTab(icDevGroupTab, false));
        } else if (no instanceof RegionGroupNavObject) {
            NetMgmtTabView regGroupTab =
                new NetworkEventAgentGroupsTab((NetMgmtNavObject)no,
                                               0,
                                               res.getString("event_tab_title"),
                                               "evtb_main");
            tabs.add(NetMgmtTabView.makeViewPanelTab(regGroupTab));
        } else if (no instanceof RegionNavObject) {
            NetMgmtTabView regTab =
                new NetworkEventAgentsTab((NetMgmtNavObject)no,
                                          0,
                                          res.getString("event_tab_title"),
                                          "evtb_main");
            tabs.add(NetMgmtTabView.makeViewPanelTab(regTab));
        }

        return tabs;
    }

    /**
     * Recieves notification that the View menu is being populated.
     * Contributes the Event Browsers items
     * @params menuCon Reference to the menucontainer to which the menuItem 
     * belongs
     * @params navSel Reference to the navSelector
     * @params mainWin boolean flag to indicate the context
     */
    public void contributeMenuItems(MenuContainer menuCon, NavSelector navSel, boolean mainWin) {
        if (m_showTrapUI) {
            // The item goes at the position insertIndex reports for slot 2 of the View menu, and
            // only when the trap UI is shown.
            int index = menuCon.insertIndex("viewMenu", 2);
            menuCon.getMenu("viewMenu").add(new JMenuItem(new EvtBActionHandler(res.getString("tool_menu_name"))), index);
        }
    }

    /**
     * Recieves notification that a menu is being created internally.
     * The Event Browser contributes no menus.
     * @params menuCon Reference to the menucontainer to which the menuItem 
     * belongs
     * @params navSel Reference to the navSelector
     * @params mainWin boolean flag to indicate the context
     */
    public void contributeMenus(MenuContainer menuCon, NavSelector navSel, boolean mainWin) {
    }

    /** sets compliance state */
    private void setComplianceState(boolean bCompliant)
    {
    	// Only the licensing callback calls this; tabs already built are not updated.
    	m_compliant = bCompliant;
    }

    /**
     * Registered in registerUI, but both methods are empty, so it contributes no tool groups or
     * tools.
     */
    private class ToolContributionHandler implements ToolContributor {
      public void contributeToolGroups(ToolGroupContainer toolCon,
                                       NavSelector navSel,
                                       boolean mainWin) {
      }
        
      public void contributeTools(ToolGroupContainer toolCon,
                                  NavSelector navSel,
                                  boolean mainWin) {
      }

    }

    private class EVTLicensingCallback implements ComplianceStateIF
    {
        /**
         * Acts only when the value changes; a new value below 0.001 counts as non-compliant.
         * Example: 1.0 to 0.0 sets false, 0.0 to 0.5 sets true, 0.5 to 0.5 does nothing.
         */
        public void majorChangeInCompliance(float oldC, float newC)
        {
    		if(oldC != newC) {
    			
    			if(newC < 0.001) {
    				setComplianceState(false);
                    
    			} else {
    				setComplianceState(true);
    			}
    		}
        }
    }

    private class DialogEventListener extends LocalEventListener {
    	private AlertActionDialog m_dialog = null;

    	public DialogEventListener() {
    		super(1L); 
   		}
    	
		public void processEvent(SEvent e) {
    		// Events received while no user is logged in, or the user name is blank after
    		// trimming, are ignored and never shown.
    		if (UserLookupClass.getCurrentUser() == null ||
    			UserLookupClass.getCurrentUser().trim().equals("")) {
    			//No user logged in
    			return;
    		}
    		else {
	    		// The payload is cast to a String and copied into a final local so the Swing task
	    		// can use it.
	    		final String s = (String)e.getPayload();
	    		// Dialog work runs on the Swing event thread, so m_dialog is read and replaced
	    		// only on that one thread.
	    		SwingUtilities.invokeLater(new Runnable() {
	    			public void run() {
	    				// While a dialog is visible, further texts are appended to it; otherwise a
	    				// new dialog is built with the text and shown centered, replacing the old
	    				// reference.
	    				if (m_dialog !=null && m_dialog.isVisible()) {
	    					m_dialog.addEventText(s);
	    				} else {
	    					m_dialog = 
	    						new com.hp.nis.evtbrowser.AlertActionDialog(s,
 	    								res.getString("dialog_alert_title"),
	    								m_base.getAppWin(),
	    								false);
	    					m_dialog.showCentered();
	    				}
	    			}
	    		});
    		}
    	}
    }

    /**
     * Class that handles the menu item
     */
    private class EvtBActionHandler extends AbstractAction {
      public EvtBActionHandler(String name, Icon icon) {
        super(name, icon);
      }

      public EvtBActionHandler(String name) {
	      super(name);
      }
    
      /**
       * The Event Browse Action Handler 
       * @params event The event that is to be processed
       */
      public void actionPerformed(ActionEvent event) {
        // Unlike selectEventsTab, this targets the region group nav object, builds a new selection
        // event on each click and reaches the selector through the tree component's base UI.
        RegionGroupNavObject regionGroupNavObject =
            TreeComponent.getTreeComponent().getRegionGroupNavObject();
        BaseUI base = TreeComponent.getTreeComponent().getBaseUI();
        NavSelector navSel = base.getNavSelector();
        NavObjectSelectionEvent nose =
            new NavObjectSelectionEvent(this, regionGroupNavObject, TreeComponent.getPrimaryContext(),false);
        nose.setSelectedTab(res.getString("event_tab_title"));
        navSel.fireNavObjectSelection(nose);
      }
    } 

	/** 
	 * generic alert action 
	 */
	protected class AlertAction extends AbstractAction {
		/**
		 * Every constructor calls init, so each variant gets the tooltip and starts enabled;
		 * actionPerformed does nothing.
		 */
		public AlertAction() {
			super();
			init();
		}
		public AlertAction( ImageIcon i) {
			super("", i);
			init();
		}
		public AlertAction(String s){
			super(s);
			init();
		}
		public AlertAction(ImageIcon i, String s) {
			super(s,i);
			init();
		}
		public void actionPerformed(ActionEvent e){
		}
		
		/**
		 * The tooltip text comes from alert_btn_tooltip in the shared bundle.
		 */
		protected void init(){ 
		  putValue(Action.SHORT_DESCRIPTION, res.getString("alert_btn_tooltip"));
		  this.setEnabled(true);
		}
	}

    public static Tracer getTracer(){
        return s_tracer;
    }

    /**
     * Messages are silently dropped while no tracer exists, which covers any call made before
     * initialize has set one up.
     */
    static public void trace(int severity,  String content){
	    if (s_tracer != null)
		s_tracer.trace(severity,  content);
    }

    public static LocalEventServer getEventServer() {
        return m_evSvr;
    }

    private void openRepository(ThreadGroup threadGroup)
    {
        try 
        {
          // A missing repository server interface leaves evtBrowserDbContext null without logging
          // anything.
          RepositoryServerIF server =
             (RepositoryServerIF)
               getCompMgr().getServerInterface("RepositoryServerComponent");
          if (server != null)
          {
             try
             {
                // The connect path the server hands back depends on whether this client runs on
                // the server host.
                boolean clientOnServer = RepositoryClientComponent.isClientRunningOnServer();
                String connectPath = server.getConnectPath(clientOnServer);
                trace(4,
                      "EventBrowserComponent::Client running on server " + clientOnServer);
                // The connection is opened under the given thread group, which is the same group
                // shutdown passes to Repository.close.
                evtBrowserDbContext = Repository.open(connectPath, threadGroup, 200);
             }
             catch (RemoteException e)
             {
                s_tracer.stackTrace(5,
                                    "EventBrowserComponent:openRepository failed.", e);
                e.printStackTrace();
             }
          }
        }
        catch (Exception ex)
        {
           s_tracer.stackTrace(5,
                               "EventBrowserComponet:openRepository failed.", ex);
           ex.printStackTrace();
        } 
        catch (Error err)
        {
           s_tracer.stackTrace(5,
                               "EventBrowserComponet:openRepository failed.", err);
           err.printStackTrace();
        }
    }

    /**
     * Shuts down the component by removing the event server listener,
     * closing the repository and then calling the super.shutdown()
     */
    public void shutdown() {
        // Order: stop dialog events first, then close the repository context for the shared thread
        // group, then let the superclass shut down.
        m_evSvr.removeListener("DIALOG_EVENT_ACTION", m_dListener); 
        Repository.close(dbContextThreadGroup);
        super.shutdown();
    }
}
