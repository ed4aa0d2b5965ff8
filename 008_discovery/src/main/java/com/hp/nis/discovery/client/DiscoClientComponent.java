/*
 * Adds discovery features to the desktop client and links them to the remote discovery server. The
 * class has two setup calls, and initialize must run before registerUI. initialize stores handles
 * from the component manager in static fields, reads settings from the properties store, builds
 * tool factories, actions and selection listeners, and registers listeners for user events.
 * registerUI hooks into the base UI, the config registry and the busy indicator, then reads the
 * permission masks. Once set up, navObjectAdded attaches buttons, listeners, a popup and dashboard
 * content to tree nodes by type. The actions open dialogs or wizards, or send delete, exclude and
 * reclassify requests to the server on background threads, and permission changes re-enable or
 * disable them.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrContribMgr;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.agentmgr.client.AgentTabContributorIF;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.discovery.common.DiscoveryAttribute;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.UnknownDevice;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.HostGroupNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.UnknownGroupNavObject;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.MenuBarContributor;
import com.hp.phluid.MenuContainer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.WindowCreatedListener;
import com.hp.phluid.base.ProcessBusyIndicatorData;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * DiscoClientComponent that interacts with the discovery component on the
 * server side.
 */
public class DiscoClientComponent extends StandardUIComponent implements
        NavContainerListener, ConfigUIContributor, PopupContributor,
        MenuBarContributor, WindowCreatedListener, AgentTabContributorIF {


    public static final String PCMNNM_COMMNAME_CAT = "PcmNnm";
    public static final long PCMNNM_COMMNAME_ID = 1;

    /**
     * name of the client component.
     */
    public static final String name = "DiscoClientComponent";

    /**
     * property used to disable the seed device ui.
     */
    public static final String DISABLE_SEED_DEVICE_NAME = "DISABLE_SEED_DEVICE_UI";

    /**
     * number of tool buttons.
     */
    public static final int MAX_TOOLS = 1;

    /**
     * number of delete/exclude tool buttons.
     */
    public static final int MAX_DELETE_TOOLS = 2;

    /**
     * number of port classification tool buttons.
     */
    public static final int MAX_PORTCALSS_TOOLS = 1;


    /**
     * number of password tool buttons.
     */
    public static final int MAX_PASSWORD_TOOLS = 2;
    

    /**
     * number of manual discovery tool buttons.
     */
    public static final int MAX_DISCO_TOOLS = 1;

    /**
     * index for reclassify button.
     */
    public static final int RECLASS_BTN_IDX = 0;

    /**
     * index for manual discovery button.
     */
    public static final int MANUALDISCO_BTN_IDX = 0;

    /**
     * index for delete button.
     */
    public static final int DELETE_BTN_IDX = 0;

    /**
     * index for exclude button.
     */
    public static final int EXCLUDE_BTN_IDX = 1;


    /**
     * index for SNMP button.
     */
    public static final int SETSNMP_BTN_IDX = 0;


    /**
     * index for Telnet button.
     */
    public static final int SETTELNET_BTN_IDX = 1;

    /**
     * index for port classification button.
     */
    public static final int PORTCLASS_BTN_IDX = 0;


    /**
     *  licensing identifier. 
     **/
    private static final String LICENSING_ID = "GALSATIX_MGRPLUS";

    /**
     * base license identifier for Free PCM check.
     */
    private static final String BASE_PCM_LICENSE_ID = "GALSATIX_MGR";

    /**
     * id used for identify the contributing discovery tab view within the 
     * overall agent editor.
     */
    public static final String DISCO_AGENT_CONTRIBID = "DiscoveryContributor";

	/**
	 * Permissions
	 */
	public static final String PER_MANUAL_DISCO = "PCM.Discovery.Manaul_disco";
	/**
	 * Each key is passed to UserLookupClass.getPermission in registerUI and in both user
	 * listeners. The long it returns goes into the matching s_allow field, which
	 * UserLookupClass.checkPermission tests whenever an action or tool is enabled.
	 */
	public static final String PER_EXCLUDE_DEV = "PCM.Discovery.Exclude_device";
	public static final String PER_EXPORT_DEV = "PCM.Discovery.Export_dev_sub";
	public static final String PER_IMPORT_DEV = "PCM.Discovery.Import_dev_sub";
	public static final String PER_MODIFY_PROPS = "PCM.Discovery.Modify_properties";
    public static final String PER_DELETE_DEV = "PCM.Discovery.Delete_device";
	public static final String PER_RE_DISCOVERY = "PCM.Discovery.Re_discovery";
	public static final String PER_PORT_CLASS = "PCM.Discovery.Port_Class";

	/** Resource bundle. */
	public static final Resource res = new Resource(
			"com.hp.nis.discovery.client.resource.discoclient");

	/**
	 * parent application window.
	 */
	public static JFrame m_appWindow;

	/**
	 * reference to the client side event server.
	 */
	private static LocalEventServer m_evSvr;
	private static StandardNavSelector m_selector;
    /**
     * Main UI handle, assigned by registerUI. The actions, the busy indicator and showHelpContext
     * reach the app window and call refresh through it, so they depend on registerUI having run
     * first.
     */
    private static BaseUI m_base;

    /* LicEnforcer object that handles the PCM license checking */
    public static LicEnforcer s_lEnforcer = null;

	/** Tracer name. */
	private static final String DISCOVERYCLIENT = "DiscoClient";
	/**
	 * Property key and tracer name passed together with DISCOVERYCLIENT to getTracer in
	 * initialize.
	 */
	private static final String PROPKEY = "DiscoClient.Client";
    private static final String TRACERNAME = "DiscoClient";
	/**
	 * Stays null when the component manager offers no local logger service; trace() then does
	 * nothing.
	 */
	private static Tracer s_tracer = null;
	/**
	 * Component context and manager kept from initialize; regConfigUI passes them to each config
	 * panel, and the dashboard status panel receives the manager.
	 */
	private static ComponentInfo m_compInfo;
	private static ComponentMgr m_compMgr;
	/**
	 * Help loader, fetched the first time showHelpContext runs and reused afterwards.
	 */
	private static HelpFileLoaderComponent m_help;
	private static BaseUI s_base;
	/**
	 * Properties client used by initialize to read and write the discovery subtree under
	 * CPRMap.CPR_KEY.
	 */
	private static LocalPropertiesIF m_cpr;
	/**
	 * Created in initialize and emptied at the start of each regConfigUI call; getRestartList
	 * hands the same vector to the config panels so they can add entries to it.
	 */
	private static Vector m_restartList;

    /**
     * property used to turn off seed ui.
     **/
    private static boolean m_disableSeedUI = false;
    
    /**
     * Set by the constructor, so it refers to the most recently constructed instance.
     */
    public static DiscoClientComponent s_this;
    /**
     * Secondary discoveries from the server, filled in initialize. The manual-discovery actions
     * fetch them again when the list is empty, and they pass this same vector to every wizard
     * controller.
     */
    private Vector<DiscoveryAttribute> m_secondaryList;
    
	/** tool factory for reclassify menu. */
	private ReClassToolFactory m_reclassToolFactory;

	/** tool factories for deleting devices */
	private DeleteToolFactory m_deleteToolFactory;

	/**
	 * Built with a default state of true and attached only to single-device nodes.
	 * m_deleteToolFactory is built with false and serves group views, where row selection turns
	 * its tools on.
	 */
	private DeleteToolFactory m_tabDeleteToolFactory;

	/**
	 * tool factories for manual discovery.
	 */
	private ManualDiscoToolFactory m_manualDiscoToolFactory;
	
	/** tool factory for port classification menu. */
	private PortClassToolFactory m_portClassToolFactory;
	
	private ReClassAction m_reClassAction;
	/**
	 * One shared popup action of each kind serves every device node. getPopupContribution
	 * retargets them with setNavObject just before the menu is built, so each acts on the node
	 * that last asked for a menu.
	 */
	private ReDiscoverAction m_rediscoActionPop;
	private PortClassAction m_portClassPop;
	private ManualDiscoAction m_manualDisco;
	/**
	 * One listener of each kind is shared by all table nav objects. navObjectAdded attaches them
	 * and navObjectRemoved detaches them with the same type tests.
	 */
	private ObjectTableSelectionListenerIF m_reclassSelectionListener = null;
	private ObjectTableSelectionListenerIF m_deleteSelectionListener = null;
	private ObjectTableSelectionListenerIF m_portClassifySelectionListener = null;

	/**
	 * Same event server as m_evSvr, copied into an instance field for the inner classes and
	 * dialogs.
	 */
	private LocalEventServer m_svr;
	private PropertyDB m_db;
	
    /** delete menu item handler. */
    private DeleteDeviceAction m_deleteActionPop;

    /** exclude menu item handler. */
    private DeleteDeviceAction m_excludeActionPop;

    /**
     * Same manager as m_compMgr; initialize uses it to look up local and server interfaces by
     * name.
     */
    private ComponentMgr m_mgr;


    /**
     * server interface.
     */
    private static DiscoveryIF s_discoServerIF;
    /**
     * True shows the BUSY indicator state and false shows IDLE. It is written and read only inside
     * the synchronized setDiscoStatus and showDiscoStatus.
     */
    private boolean m_discoStatus = false;

    /**
     * Remote device manager, looked up in initialize and handed to every manual-discovery wizard
     * controller.
     */
    private DM_Interface m_remDevMgr;

    /**
     * Both user listeners are registered in initialize and removed again in shutdown.
     */
    private NewUserListener m_newUserListener;

    private EditUserListener m_editUserListener;

    /**
     * config UI global settings.
     */
    private boolean m_setSNMPEnabled;

    /**
     * Read from the CPRMap.WARN_DELETE_EXCLUDE key, with a missing key counting as false. When
     * true, the delete and exclude actions show an extra warning dialog.
     */
    private boolean m_warnUserDelete;

    /**
     * Config key read in initialize; the flag picks which status panel DiscoveryContributor builds
     * for the dashboard.
     */
    private static final String NNM_STATUS_PANEL = "NNM_STATUS_PANEL";
    private static boolean m_bNnmStatusPanel;


    /** Tracks whether the tree navobjects are operating a reclassify. */
    private boolean m_reclassifying = false;

	//Import SubNets Action
    private ImportSubnetsActionHandler m_importSubnetsAction;

	//Import Devices Action
    private ImportDevicesActionHandler m_importDevicesAction;

	//Export SubNets Action
    private ExportSubnetsActionHandler m_exportSubnetsAction;

	//Export Devices Action
    private ExportDevicesActionHandler m_exportDevicesAction;
    
    /**
     * automation objects of the loaded agents.
     */
    private Automation m_topoPolicy; 
    /**
     * Each initAutomationObjects call overwrites all four policy fields, so after loadDomains they
     * hold the automations of the last agent in the list.
     */
    private Automation m_arpPolicy;
    private Automation m_vlanPolicy;
    private Automation m_linklayerPolicy;
    private Automation m_pingSweepPolicy;
    private Vector<Integer> m_domainsId;
    /**
     * Starts as an empty vector from the constructor; loadDomains replaces it with every loaded
     * agent, and regConfigUI iterates it.
     */
    private Vector<Agent> m_domains;
    /**
     * First agent returned by loadDomains, and null until that method finds at least one agent.
     */
    private static Agent s_defaultDomain;
    
    private static DiscoRootConfigUI s_discoRootCfgUI;
    
    private String m_toolbarName;
    
    /**
     * contributor manager instance.
     */
    private static AgentMgrContribMgr s_agentMgrContribMgr = null;


    /**
     * random number generator to set the client id based on something.
     */
    public static Random s_generator;
    
    /**
     * allow manual discovery for different users.
     */
    public static long s_allowManualDisco;

    /**
     * allow device exclusion for the different users
     */
    public static long s_allowExcludeDev;
    
    /**
     * allow re-discovery for different users.
     */
    public static long s_allowReDisco;
    
    /**
     * allow modify properties for different users
     */
    public static long s_allowModifyProps;
    
    /**
     * allow import for different users
     */
    public static long s_allowImport;
    
    /**
     * allow export for different users
     */
    public static long s_allowExport;
    
    /**
     * allow port classification for different users.
     */
    public static long s_allowPortClass;

    /**
     * allow device deletion for different users
     */
    public static long s_allowDeleteDev;

    /** Stores the compliance state of the object. */
    private static boolean s_compliant = true;

    /**
     * Name of the shared local properties subtree that PortClassAction reads for the dialog's
     * stored width and height.
     */
    private static final String s_localClientPropsName = "Local.PortClassification";
    /**
     * public constructor.
     */
    public DiscoClientComponent() {
        // The vectors and the random generator must exist before initialize, because initialize
        // appends secondary discoveries to m_secondaryList and getClientId draws from s_generator.
        s_this = this;
        m_domainsId = new Vector<Integer>();
        m_domains = new Vector<Agent>();
        m_secondaryList = new Vector<DiscoveryAttribute>();
        s_generator = new Random();
    }

    /**
     * static method to get a handle to the local client component manager.
     * @return client component manager
     */
    public static ComponentMgr getCompMgr() {
        // Null until initialize has run.
        return m_compMgr;
    }

    /**
     * static method to get a handle to the base ui.
     * @return base ui
     */
    public static BaseUI getBaseUI() {
        // Null until registerUI has run.
        return m_base;
    }

    
    /**
     * Returns the live vector rather than a copy, so callers share the list that the wizards
     * receive and any change they make shows up there.
     */
    public Vector<DiscoveryAttribute> getSecondaries() {
        return m_secondaryList;
    }
    
    /**
     * get the name of the client component.
     * @return name of component
     */
    public String getName() {
        return name;
    }

    /**
     * Access to parent window, used by tools to determine where children should be shown.
     * @return parent application window
     */
    public static JFrame getParentWindow() {
        // May still be null: registerUI, regConfigUI or the first action that runs fills it from
        // the base UI.
        return m_appWindow;
    }
    
    /**
     * Disable the seed device ui.
     * @return true if seed only discovery ui is to be disabled
     */
    public static boolean disableSeedDeviceUI() {
        return m_disableSeedUI;
    }

    /**
     * gets the default domain.
     * @return default domain
     */
    public static Agent getDefaultDomain() {
        // Set only by loadDomains, and null until it has loaded at least one agent.
        return s_defaultDomain;
    }
    
    public DiscoRootConfigUI getRootConfigUIPanel() {
        return s_discoRootCfgUI;
    }
    /**
     * initialize the class.
     * @param info component information context
     * @param mgr component manager
     */
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
    	// The base class initialises first, so the component info and manager are prepared before
    	// this method reads settings from them.
    	super.initialize(info, mgr);
    	
        // When the key is absent, the flag keeps its static default of false.
        if (info.existsName(DISABLE_SEED_DEVICE_NAME)) {
            m_disableSeedUI = info.getBoolean(null, DISABLE_SEED_DEVICE_NAME, false);
        }

        m_bNnmStatusPanel = info.getBoolean(null, NNM_STATUS_PANEL, false);

        // The logger service is optional. Without it s_tracer and Log.s_tracer stay unset, and
        // trace() quietly does nothing.
        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        if (lls != null) {
            s_tracer = lls.getTracer(TRACERNAME, PROPKEY, DISCOVERYCLIENT);
            Log.s_tracer = s_tracer;
            Log.s_level = 4;
        }

        // The restart list is created here, so regConfigUI and getRestartList rely on initialize
        // having run.
        m_restartList = new Vector();

		//save the component info and component manager
		m_compInfo = info;
		m_compMgr = mgr;
		m_mgr = mgr;

        //save handle to event server
		m_evSvr = (LocalEventServer) m_mgr.getInterface("CLIENT_EVENT_SERVER");
		// The event server is looked up by name, and the listener registrations further down
		// depend on this lookup returning it.
		m_svr = m_evSvr;

        //save handle to server
        s_discoServerIF = (DiscoveryIF) m_mgr.getServerInterface("DiscoveryComponent");

        //save handle to device manager
        m_remDevMgr = (DM_Interface) m_mgr.getServerInterface("DeviceManager");

        //save handle to properties client
        m_cpr = (LocalPropertiesIF) m_mgr.getInterface("PropertiesClientComponent");

        Log.println("disco server:" + s_discoServerIF);

        // Discovery settings subtree. Below, a key missing from it is given a default, and the
        // subtree is written back so the key exists on later starts.
        PropertyDB discoDB = m_cpr.getSubTree(CPRMap.CPR_KEY);

        // store becomes true only when ENABLE_COMMNAME_GUI is missing. For example, on the first
        // start with an empty subtree, m_setSNMPEnabled becomes true and both keys are written and
        // stored.
        boolean store = false;
        if (discoDB.existsName(CPRMap.ENABLE_COMMNAME_GUI)) {
            m_setSNMPEnabled = discoDB.getBoolean(null, CPRMap.ENABLE_COMMNAME_GUI, true);
        } else {
            m_setSNMPEnabled = true;
            store = true;
        }

        if (store) {
            // m_warnUserDelete is only read from the store further down, so what gets written here
            // is its current field value, false on the first start.
            discoDB.setBoolean(null, CPRMap.WARN_DELETE_EXCLUDE, m_warnUserDelete);
            discoDB.setBoolean(null, CPRMap.ENABLE_COMMNAME_GUI, m_setSNMPEnabled);
            m_cpr.storeSubTree(CPRMap.CPR_KEY, discoDB);
        }

        //tell the tree group nav object which toolbar group it create and the icon
        //associated with the group.
        NetMgmtNavObject.setGroupIcon(res.getString("discotoolbar_name"), res.getImage("discoGroup_icon"));

        //construct tool factories
		m_reclassToolFactory = new ReClassToolFactory(false);
		m_deleteToolFactory = new DeleteToolFactory(false);
		// Tab variant for single-device nodes; its tools start enabled and follow only the
		// permissions.
		m_tabDeleteToolFactory = new DeleteToolFactory(true);
        m_manualDiscoToolFactory = new ManualDiscoToolFactory();
		m_portClassToolFactory = new PortClassToolFactory();

        //tell the tree that the device toolbar group "End-Nodes-Toolbars-Buttons"
        //should be auto expanded and made visible.
		NetMgmtNavObject.setGroupAutoExpand("End-Nodes-Toolbars-Buttons",
											true);
		// Makes the reclassify toolbar group open and visible, just like the end-node group above.
		NetMgmtNavObject.setGroupAutoExpand(ReClassToolFactory.GROUP_NAME, true);

		// create additional action handlers.
		m_reClassAction = new ReClassAction();
        m_manualDisco = new ManualDiscoAction();
        m_rediscoActionPop = new ReDiscoverAction();
		m_portClassPop = new PortClassAction();
		
		// The boolean picks the mode: false builds the delete popup action and true builds the
		// exclude popup action.
		m_deleteActionPop = new DeleteDeviceAction(false);
		m_excludeActionPop = new DeleteDeviceAction(true);

		// create additional selection listeners.
		m_reclassSelectionListener = new ReClassObjectTableSelectionListener();
		m_deleteSelectionListener = new DeleteObjectTableSelectionListener();
		m_portClassifySelectionListener = new PortClassifyObjectTableSelectionListener();

		// create our Import/Export subnets & devices Action Handlers
		m_importSubnetsAction = new ImportSubnetsActionHandler(); 
		m_importDevicesAction = new ImportDevicesActionHandler(); 
		m_exportSubnetsAction = new ExportSubnetsActionHandler(); 
		m_exportDevicesAction = new ExportDevicesActionHandler(); 

        //	Construct and add our listener for the "new user added" and edit event
        m_newUserListener = new NewUserListener();
        // The user-added event is a local event, while the user-edited event is registered as a
        // server event. Both handlers reread every permission mask.
        m_evSvr.addListener("UserMgr", m_newUserListener);

        m_editUserListener = new EditUserListener();
        m_evSvr.addServerListener("UserEdited", m_editUserListener);

        trace(4, "DiscoClientComponent::Created Logger");
        
		trace(4, "DiscoClientComponent::InitializedComponent");
        
        // Reads the warning flag after the write-back above; a missing key yields false.
        if (discoDB.existsName(CPRMap.WARN_DELETE_EXCLUDE)) {
            m_warnUserDelete = discoDB.getBoolean(null, CPRMap.WARN_DELETE_EXCLUDE, false);
        } else {
            m_warnUserDelete = false;
            store = true;
        }

        // Compliance changes reported by the enforcer arrive in LicensingCallback, which updates
        // s_compliant.
        s_lEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr)mgr, LICENSING_ID, new LicensingCallback());

        Vector<PropertyDB> list = null;
        try {
            // A failure here is only logged and leaves m_secondaryList empty. The manual-discovery
            // actions then fetch the list again when the user clicks them.
            list = s_discoServerIF.getSecondaryDiscoveries();
            if (list != null) {
                Iterator<PropertyDB> iter = list.iterator();
                while (iter.hasNext()) {
                    PropertyDB db = iter.next();
                    DiscoveryAttribute attr = new DiscoveryAttribute(db);
                    m_secondaryList.add(attr);
                }
            }
        } catch (RemoteException re) {
            Log.printError("Error getting secondary discoveries", re);
        } catch (Exception ex) {
            Log.printError("Error getting secondary discoveries", ex);
        }

        //tell the agent manager client bundle the existence of this component
        s_agentMgrContribMgr = AgentMgrContribMgr.getInstance();
        // Registering as a tab contributor makes the agent manager call getTab, getContributorID
        // and getTitle.
        s_agentMgrContribMgr.addTabContributor(this, "PCM");
        Log.println("[DiscoveryClientComponent::initialize] AgentMgr registered as tab contributor with the Agent Manager");
	}

	/**
	 * @see com.hp.phluid.NavContainerListener#registerNavContainerListeners(NavContainerNotifier)
	 */
	public void registerNavContainerListeners(NavContainerNotifier ncn) {
		// Registering itself means the notifier calls navObjectAdded and navObjectRemoved for each
		// tree node.
		ncn.addNavContainerListener(this);
	}

	/**
	 * Loads every agent and looks up its discovery automations. Any exception is logged and leaves
	 * m_domains as it was. The first agent, if there is one, becomes the default domain.
	 */
	private void loadDomains() {
        Iterator iter = null;
        try {
            m_domains = Agent.loadAll(Agent.class);
            iter = m_domains.iterator();
            while (iter.hasNext()) {
                Agent agent = (Agent)iter.next();
                initAutomationObjects(agent); 
            }
        } catch (Exception ex) {
            Log.printError("Failed to load domains", ex);
        }
        if (m_domains.size() > 0) {
            s_defaultDomain = m_domains.get(0);
        }
	}

    private void initAutomationObjects(Agent agent) {
        m_arpPolicy = Automation.getAutomationByName("ArpDisco-" + agent.getAddress());
        m_linklayerPolicy = Automation.getAutomationByName("LinkLayerDisco-" + agent.getAddress());
        m_topoPolicy = Automation.getAutomationByName("TopologyDisco-" + agent.getAddress());
        m_pingSweepPolicy = Automation.getAutomationByName("PingSweepDisco-" + agent.getAddress());
    }
    
    /**
     * register the UI.
     * @param base main interface to the UI
     */
    public void registerUI(BaseUI base) {
    	// The assignment goes to a static field, so all instances and all inner classes share this
    	// base UI. Adding the menu bar contributor leads the UI to call contributeMenus and
    	// contributeMenuItems.
    	this.m_base = base;
        this.m_base.addMenuBarContributor(this);
        
        // An app window that is already set is kept.
        if (m_appWindow == null)
        m_appWindow = this.m_base.getAppWin();
        
        m_selector = (StandardNavSelector)base.getNavSelector();
        
        m_selector = (StandardNavSelector)m_base.getNavSelector();


		// get config panel registry so we can add config ui items
		ConfigUIRegistry cr = TreeComponent.getConfigUIComponentInterface();
		// Without the registry, the method returns here and skips the busy indicator, the
		// automation capability and the permission reads, so every s_allow field keeps its initial
		// 0.
		if (cr == null) {
			System.err
					.println("CoreConfigUIContributor::initialize() Warning: could not get interface for configRegistry. "
							+ "Functionality will be limited.");
			return;
		}
		cr.regConfigUIContributor(this);

        // Create our indicator
        ProcessBusyIndicatorData pbid = m_base.createProcessBusyIndicatorData();
        // The state names BUSY and IDLE registered here are the names showDiscoStatus later
        // selects.
        if (pbid != null) {
            pbid.addBackgroundAnimationStateData("BUSY",
                res.getImage("disco_on_indicator"),
                res.getString("disco_on_text"),
                res.getString("disco_tooltip"),
                Color.WHITE,
                new Color(125, 180, 223),
                70);

            pbid.addStateData("IDLE",
                res.getString("disco_off_text"),
                res.getImage("disco_off_indicator"),
                res.getString("disco_tooltip"));

            m_discoStatus = false;
            // The window listener is added only when indicator data exists, so windowCreated, and
            // through it showDiscoStatus, is only called in that case.
            m_base.addWindowCreatedListener(this);
        } else {
            System.out.println("DiscoClientComponent::registerUI "
                + "ProcessBusyIndicatorData is NULL");
        }

        try {
            // A failure to contribute the status-poll capability is logged and does not stop the
            // permission reads below.
            AutomationClientComponent.contributeCapability(
                new DeviceStatusPollActionCapability());
            Log.println("Added PollingsAction contribution...");
        } catch (Exception e) {
            Log.printError("registerUI exception ", e);
        }

        // Loads the permission mask for each key once. NewUserListener and EditUserListener reload
        // them when users are added or edited.
        s_allowManualDisco = UserLookupClass.getPermission(PER_MANUAL_DISCO);
		s_allowExcludeDev = UserLookupClass.getPermission(PER_EXCLUDE_DEV);
		s_allowExport = UserLookupClass.getPermission(PER_EXPORT_DEV);
		s_allowImport = UserLookupClass.getPermission(PER_IMPORT_DEV);
		s_allowModifyProps = UserLookupClass.getPermission(PER_MODIFY_PROPS);		
		s_allowDeleteDev = UserLookupClass.getPermission(PER_DELETE_DEV);	
		s_allowReDisco = UserLookupClass.getPermission(PER_RE_DISCOVERY);
		s_allowPortClass = UserLookupClass.getPermission(PER_PORT_CLASS);
    }

	/**
	 * Each newly created window shows the current discovery state in its indicator.
	 */
	public void windowCreated(boolean mainWindow) {
		//show the status icon in the indicator.
		showDiscoStatus();
	}

    /**
     * DiscoStatusSetter calls this on the event thread; the lock keeps the flag and the indicator
     * state in step.
     */
    public synchronized void setDiscoStatus(boolean bOn) {
        m_discoStatus = bOn;
        showDiscoStatus();
    }

    /**
     * Maps the flag to one of the two indicator states registered in registerUI.
     */
    private synchronized void showDiscoStatus() {
        if (m_discoStatus) {
            m_base.setProcessBusyIndicatorState("BUSY", null);
        } else {
            m_base.setProcessBusyIndicatorState("IDLE", null);
        }
    }
    
    /**
     * Empties the restart list on every registration and returns two fresh panels built from the
     * saved component context, the network settings panel and the new-location panel.
     */
    public ArrayList regConfigUI() {
        if (m_appWindow == null)
            m_appWindow = this.m_base.getAppWin();
        m_restartList.removeAllElements();
        ArrayList al = new ArrayList();
        al.add(new DiscoNetSettingConfigUI(m_compInfo, m_compMgr));
        al.add(new DiscoSettingNewLocation(m_compInfo, m_compMgr));
        
        Iterator iter = m_domains.iterator();
        while (iter.hasNext()) {
            Agent domain = (Agent)iter.next();
        }
        return al;
    } //end regConfigUI()

    
    /**
     * Implementation of AgentTabContributorIF. 
     */
    public AgentMgrTabBasePanel getTab(AgentMgrDialogIF amd, Agent agent,
        PropertyDB configData) {

        // Builds a new tab on each call, keyed by the same contributor id the agent manager uses
        // to tell tabs apart.
        DiscoveryTabForAgentMgr ct = new DiscoveryTabForAgentMgr(amd, 
            getContributorID(), agent, configData);
        return ct;
    }

    /**
     * Returns the contrbutor ID, which is a label for the tab view 
     * container (when the user chooses tabs it identifies each tab 
     * uniquely). 
     * @return  the contributor id
     */
    public String getContributorID() {
        return DISCO_AGENT_CONTRIBID;
    }
    
    /**
     * Returns the title of the agent manager tab (visual label).
     * @return the title of the tab view.
     */
    public String getTitle() {
        return "Discovery";
    }
    
	/**
	 * @see com.hp.phluid.NavContainerListener#navObjectAdded(NavObject,
	 *      String, NavContainer)
	 */
	public void navObjectAdded(NavObject no, String context, NavContainer navCon) {
        // The tests run as an else-if chain, so a node matching several types gets only the tools
        // of the first branch it matches. Unknown groups get reclassify and delete, host groups
        // get delete, device and zone groups get manual discovery, delete and port classification,
        // device nodes get a popup, and the home node gets dashboard content.
        if (no instanceof UnknownGroupNavObject) {
            ((UnknownGroupNavObject)no).addToolbarButton(
                m_reclassToolFactory,
                ReClassToolFactory.GROUP_NAME);
            ((ObjectTableNavObject)no).addSelectionListener(m_reclassSelectionListener);
            ((UnknownGroupNavObject)no).addToolbarButton(
                m_deleteToolFactory,
                "End-Nodes-Toolbars-Buttons");
            ((ObjectTableNavObject)no).addSelectionListener(m_deleteSelectionListener);

        } else if (no instanceof HostGroupNavObject) {
            ((HostGroupNavObject)no).addToolbarButton(
                m_deleteToolFactory,
                "End-Nodes-Toolbars-Buttons");
            ((ObjectTableNavObject)no).addSelectionListener(m_deleteSelectionListener);

        } else if (no instanceof IcDeviceGroupNavObject ||
            no instanceof InterconnectGroupNavObject || 
			no instanceof GroupNavObject ||
			no instanceof ZoneNavObject) {
           
            ((NetMgmtNavObject)no).addToolbarButton(
                m_manualDiscoToolFactory,
                res.getString("discotoolbar_name"));
            ((ObjectTableNavObject)no).addToolbarButton(
                m_deleteToolFactory,
                res.getString("discotoolbar_name"));
			((ObjectTableNavObject)no).addSelectionListener(m_deleteSelectionListener);
            ((ObjectTableNavObject)no).addToolbarButton(
                m_portClassToolFactory,
                res.getString("discotoolbar_name"));
			((ObjectTableNavObject)no).addSelectionListener(m_portClassifySelectionListener);
		} else if (no instanceof IcDeviceNavObject) {
            // Registering this component as a popup contributor makes right-clicks on the device
            // node call getPopupContribution.
            no.addPopupContributor(this);
            ((IcDeviceNavObject)no).addToolbarButton(
                    m_tabDeleteToolFactory,
                    res.getString("discotoolbar_name"));
            ((IcDeviceNavObject)no).addToolbarButton(
                    m_portClassToolFactory,
                    res.getString("discotoolbar_name"));
                        
		} else if (no instanceof HomeNavObject) {
				((NetMgmtNavObject)no).addContentContributor("Dashboard", 
                    new DiscoveryContributor());
		}
	}

	/**
	 * @see com.hp.phluid.NavContainerListener#navObjectRemoved(NavObject,
	 *      String, Vector, NavContainer, String)
	 */
	public void navObjectRemoved(NavObject no, String context, Vector children,
			NavContainer navCon, String reason) {
        // Detaches the shared reclassify and delete selection listeners from the node types they
        // were attached to; device nodes need no cleanup.
        if (no instanceof UnknownGroupNavObject) {
			//remove our selection listeners
			((ObjectTableNavObject)no).removeSelectionListener(m_reclassSelectionListener);
			((ObjectTableNavObject)no).removeSelectionListener(m_deleteSelectionListener);
           
        } else if (no instanceof HostGroupNavObject) {
            //remove delete selection listener
            ((ObjectTableNavObject)no).removeSelectionListener(m_deleteSelectionListener);

		} else if (no instanceof IcDeviceNavObject) {
            //nothing extra for now
            
        } else if (no instanceof IcDeviceGroupNavObject ||
                    no instanceof InterconnectGroupNavObject ||
                    no instanceof GroupNavObject ||
                    no instanceof ZoneNavObject) {
                        
            //remove delete selection listener
            ((ObjectTableNavObject)no).removeSelectionListener(m_deleteSelectionListener);
        }
	}

	/**
	 * @see com.hp.phluid.NavContainerListener#navObjectWillBeRemoved(NavObject,
	 *      String, Vector, NavContainer, String)
	 */
	public void navObjectWillBeRemoved(NavObject no, String context,
			Vector children, NavContainer navCon, String reason) {
	}

    /**
     * @see com.hp.phluid.PopupContributor#getPopupContribution(NavObject)
     */
    public Vector getPopupContribution(NavObject no) {
        // Returns an empty vector for anything but a device node. For a device node, the four
        // shared actions are pointed at it and enabled from the current masks, then added in this
        // order: rediscover, delete, exclude, port classification.
        Vector menu = new Vector();
        
        if (no instanceof IcDeviceNavObject) {
            
            //set device instance
            m_deleteActionPop.setNavObject((IcDeviceNavObject)no);
            
            //set device instance
            m_excludeActionPop.setNavObject((IcDeviceNavObject)no);
            
            m_rediscoActionPop.setNavObject((NetMgmtNavObject)no);
            
            m_portClassPop.setNavObject((NetMgmtNavObject)no);
            m_deleteActionPop.setEnabled(UserLookupClass.checkPermission(s_allowDeleteDev));
            m_excludeActionPop.setEnabled(UserLookupClass.checkPermission(s_allowExcludeDev));
            m_rediscoActionPop.setEnabled(UserLookupClass.checkPermission(s_allowReDisco));
            m_portClassPop.setEnabled(UserLookupClass.checkPermission(s_allowPortClass));
            menu.add(new JMenuItem(m_rediscoActionPop));
            menu.add(new JMenuItem(m_deleteActionPop));
            
            menu.add(new JMenuItem(m_excludeActionPop));
            menu.add(new JMenuItem(m_portClassPop));
        }
        
        return menu;
    }

    /**
     * @see com.hp.phluid.MenuBarContributor#contributeMenuItems(MenuContainer, NavSelector,
     *      boolean)
     */
    public void contributeMenuItems(MenuContainer menuCon, NavSelector navSel,
                                    boolean mainWin) {

        // Asks the container for the insert position in the tools menu and places the
        // manual-discovery item there.
        int index = menuCon.insertIndex("toolsMenu", 1);
        menuCon.getMenu("toolsMenu").add(new JMenuItem(m_manualDisco),index);
    }

    /**
     * @see com.hp.phluid.MenuBarContributor#contributeMenus(MenuContainer, NavSelector,
     *      boolean)
     */
    public void contributeMenus(MenuContainer menuCon, NavSelector navSel,
                                boolean mainWin) {
        // Only the main window gets the import and export submenus.
        if (mainWin == false) {
            return;
        }
            
        // Get the Tools Menu and insert in it the import/export menus.
        JMenu menu = menuCon.getMenu("toolsMenu");    

        // insert a new IMPORTS menu item
        JMenu importsMenu = new JMenu(res.getString("imports_menu"));
        // insert a new EXPORTS menu item
        JMenu exportsMenu = new JMenu(res.getString("exports_menu"));

        // Each insert uses the current item count, so the two submenus and the separator are
        // appended at the end of the tools menu in that order.
        menu.insert(importsMenu, menu.getMenuComponentCount());
        menu.insert(exportsMenu, menu.getMenuComponentCount());
        menu.insertSeparator(menu.getMenuComponentCount());

        JMenuItem item = null;

        // Running position inside each submenu; it is reset to 0 for the exports menu, so subnets
        // come first and devices second in both.
        int nCount = 0;

        item = new JMenuItem(m_importSubnetsAction);
        importsMenu.insert(item, nCount++);
        item = new JMenuItem(m_importDevicesAction);
        importsMenu.insert(item, nCount++);

        nCount = 0;

        item = new JMenuItem(m_exportSubnetsAction);
        exportsMenu.insert(item, nCount++);
        item = new JMenuItem(m_exportDevicesAction);
        exportsMenu.insert(item, nCount++);
    }

    public static void showHelpContext(Window win, String s) {
		// The help loader is fetched on first use and cached in m_help.
		if (m_help == null)
			m_help = HelpFileLoaderComponent.getInstance();
		// When no window is passed, the application window from m_base is used.
		m_help.setActivationWindow(win == null ? m_base.getAppWin() : win);
		m_help.showContext(s);
	}

	/**
	 * Accessor to the event server for this client component.
	 */
	public static LocalEventServer getEventServer() {
		return m_evSvr;
	}

	/**
	 * return the restart list accumulated by the configUI elements.
	 * 
	 * @return restart list
	 */
	public static Vector getRestartList() {
		// Same vector that regConfigUI empties, so it only holds entries added since the last
		// config registration.
		return m_restartList;
	}

    public void shutdown() {
        // Both user listeners are removed before the base class shuts down.
        m_evSvr.removeListener("UserMgr", m_newUserListener);
        m_evSvr.removeListener("UserEdited", m_editUserListener);
        super.shutdown();
    }

	public static Tracer getTracer() {
		return s_tracer;
	}

	/** Trace an event. */
	public static void trace(int severity, String content) {
		// Does nothing when no tracer was obtained in initialize.
		if (s_tracer != null)
			s_tracer.trace(severity, content);
	}

    /**
     * called when the compliance state changes, mainly to tell us if the
     * licenses have expired.
     **/
    private static void setComplianceState(boolean bCompliant) {
        // Called only by LicensingCallback when the compliance value changes.
        s_compliant = bCompliant;
    }

    /**
     * returns the last known compliance state of PCM.
     * @return flag indicating compliance
     **/
    public static boolean getComplianceState() {
        return s_compliant;
    }

    /**
     * public mechanism to check the compliance state with the license enforcer.
     * @return true if compliant, false otherwise
     */
    public static boolean checkCompliance() {
        // Depends on s_lEnforcer, which initialize sets.
        return s_lEnforcer.checkCompliance();
    }

	/**
	 * @see com.hp.nis.gui.ContentContributorIF
	 */
	private class DiscoveryContributor implements ContentContributorIF {
		/**
		 * @see com.hp.nis.gui.ContentContributorIF#getContent(NetMgmtNavObject,
		 *      NetMgmtTabView, int, String, RegionDef)
		 */
		public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab, int cloneID,
				String ctabID, RegionDef rdef) {
            // Builds a new panel on every call; m_bNnmStatusPanel, read from the component info in
            // initialize, picks the variant, and only the second variant also receives the
            // component manager.
            ContentPanel dsp = null;
            if (m_bNnmStatusPanel) {
                dsp = 
                    new NnmDiscoStatusPanel(s_discoServerIF, m_svr);
            } else {
                dsp = 
                    new DiscoStatusPanel(s_discoServerIF, m_svr,
                        DiscoClientComponent.m_compMgr);
            }
			return dsp;
		}

		public String getContributorID() {
			return DISCO_AGENT_CONTRIBID;
		}

		/**
		 * @see com.hp.nis.gui.ContentContributorIF#getFriendlyName()
		 */
		public String getFriendlyName() {
			return "Discovery status";
		}

		/**
		 * @see com.hp.nis.gui.ContentContributorIF#getHelpContextID()
		 */
		public String getHelpContextID() {
			// No help context is offered for this content.
			return null;
		}
	}

    /**
     * Tool factory for the delete/exclude buttons.
     */
    protected class DeleteToolFactory extends ToolCache {

        private UnknownDevice m_device;

        public static final String GROUP_NAME = "MGMT_DISCO_TOOLBAR_BUTTONS";

        /**
         * defState is handed to ToolCache as the tools' initial enabled state; the group factory
         * passes false and the tab factory passes true.
         */
        public DeleteToolFactory(boolean defState) {
            super(MAX_DELETE_TOOLS, defState);
        }

        // set nav object
        public void setDevice(UnknownDevice dev) {
            m_device = dev;
        }

        protected boolean getDefaultEnabledState(int idx, NetMgmtNavObject no,
                int cloneID) {
            // The delete tools start enabled only on a single device node, and only with the
            // delete or exclude permission matching the button. On group views, the selection
            // listener enables them once rows are selected.
            boolean retVal = false;
            if ((Object)no instanceof IcDeviceNavObject) {
                // Index 1, EXCLUDE_BTN_IDX, checks the exclude mask, and any other index checks
                // the delete mask. Any node that is not a device node returns false.
                retVal = UserLookupClass.checkPermission(
                    idx == EXCLUDE_BTN_IDX ? s_allowExcludeDev : s_allowDeleteDev);
            }
            return retVal;
        }

        /**
         * Sets each tool made so far by the permission matching the button. With bSelection, as
         * on group views, a tool stays on only if the selected rows had turned it on.
         */
        public void enableByPermission(final boolean bSelection) {
            // Walks both button indexes, computing each one's permission once and applying it to
            // every tool already made for that index.
            for (int i = 0; i < MAX_DELETE_TOOLS; i++) {
                final boolean bOn = UserLookupClass.checkPermission(
                    i == EXCLUDE_BTN_IDX ? s_allowExcludeDev : s_allowDeleteDev);
                enableAllByIdx(i, new ToolEnabler() {
                    public void enableTool(int idx, Action a) {
                        // For example, with bSelection true and permission granted, a tool
                        // disabled because no rows are selected stays disabled; without permission
                        // it is always disabled. With bSelection false the tool follows bOn alone.
                        a.setEnabled(bOn && (!bSelection || a.isEnabled()));
                    }
                });
            }
        }

        /**
         * The index picks delete or exclude, and the node type picks the action class. Unknown
         * groups get DeleteUnknownAction, host groups get DeleteHostAction, and any other node
         * gets DeleteDeviceAction. Indexes outside 0 and 1 yield null.
         */
        protected AbstractAction createActionHandler(int index,
                NetMgmtNavObject no, int cloneID) {
            AbstractAction retVal = null;

            switch (index) {
            case DELETE_BTN_IDX:
                if ((Object)no instanceof UnknownGroupNavObject) {
                    retVal = new DeleteUnknownAction(false,
                        res.getImage("delete_unknown_icon"), no, cloneID);
                } else if ((Object)no instanceof HostGroupNavObject) {
                    retVal = new DeleteHostAction(false,
                        res.getImage("delete_host_icon"), no, cloneID);
                } else {
                    retVal = new DeleteDeviceAction(false,
                        res.getImage("delete_device_icon"), no, cloneID);
                }
                break;
            case EXCLUDE_BTN_IDX:
                if ((Object)no instanceof UnknownGroupNavObject) {
                    retVal = new DeleteUnknownAction(true,
                        res.getImage("exclude_unknown_icon"), no, cloneID);
                } else if ((Object)no instanceof HostGroupNavObject) {
                    retVal = new DeleteHostAction(true,
                        res.getImage("exclude_host_icon"), no, cloneID);
                } else {
                    retVal = new DeleteDeviceAction(true,
                        res.getImage("exclude_device_icon"), no, cloneID);
                }
                break;
            default:
                ;// nothing
            }
            return retVal;
        }
    } // end class DeleteToolFactory

    /**
	 * Tool factory, this manages the events from a tree navigational object.
	 */
	protected class ReClassToolFactory extends ToolCache {

		public static final String GROUP_NAME = "RECLASS_TOOLBAR_BUTTONS";

		private UnknownDevice m_device;

        public ReClassToolFactory(boolean defState) {
			super(MAX_TOOLS, defState);
		}

		// set nav object
		public void setDevice(UnknownDevice dev) {
			m_device = dev;
		}

		/**
		 * Reclassify tools always start disabled; ReClassObjectTableSelectionListener enables them
		 * once rows are selected.
		 */
		protected boolean getDefaultEnabledState(int idx, NetMgmtNavObject no,
				int cloneID) {
			return false;
		}

		protected AbstractAction createActionHandler(int index,
				NetMgmtNavObject no, int cloneID) {
			AbstractAction retVal = null;

			switch (index) {
			case RECLASS_BTN_IDX:
				// ReClassToolFactory is built with MAX_TOOLS, 1, so index 0 is the only one that
				// creates an action.
				retVal = new ReClassAction(res.getImage("reclass_icon"), no,
						cloneID);
				break;
			default:
				;// nothing
			}
			return retVal;
		}

	} // end class ReClassToolFactory

    protected class ManualDiscoToolFactory extends ToolCache 
	{
            public static final String GROUP_NAME = "MGMT_DISCO_TOOLBAR_BUTTONS";
                
            public ManualDiscoToolFactory() 
		{
               // The initial state comes from s_allowManualDisco as it stands when initialize
               // builds the factory. The user listeners later reset every tool through enableAll.
               super(MAX_DISCO_TOOLS, 
               UserLookupClass.checkPermission(s_allowManualDisco));
		}

            /**
             * Every manual-discovery tool follows the permission alone, whatever node it sits on.
             */
            public boolean getDefaultEnabledState(int idx, NetMgmtNavObject no, int clone) 
		{
                    return UserLookupClass.checkPermission(s_allowManualDisco);
		}

		protected AbstractAction createActionHandler(int index,
				NetMgmtNavObject no, int cloneID) 
		{
                    AbstractAction retVal = null;

                    switch (index) {
                    case MANUALDISCO_BTN_IDX:
                            retVal = 
                              new ManualDiscoAction(
                                res.getImage("disco_icon"), no, cloneID);
                    break;
                    default:
                      ;// nothing
            }
            return retVal;
		}
	}
    
    /**
     * Tool factory, this manages the events from a tree navigational object.
     */
    protected class PortClassToolFactory extends ToolCache {
        public static final String GROUP_NAME = "MGMT_DISCO_TOOLBAR_BUTTONS";
            
        public PortClassToolFactory(boolean defState) {
            super(MAX_PORTCALSS_TOOLS, defState);
        }

        public PortClassToolFactory() {
            // Starts from the current port-classification permission, like the manual-discovery
            // factory.
            super(MAX_PORTCALSS_TOOLS, UserLookupClass.checkPermission(s_allowPortClass));
        }

        /**
         * Enabled by default only on a single device node. On group views the tool waits until
         * PortClassifyObjectTableSelectionListener sees exactly one selected row.
         */
        public boolean getDefaultEnabledState(int idx, NetMgmtNavObject no, int clone) {
            boolean retVal = false;
            
            if((Object)no instanceof IcDeviceNavObject)
            {
            return UserLookupClass.checkPermission(s_allowPortClass);
            }
            
            return retVal;
        }

        protected AbstractAction createActionHandler(int index,
                NetMgmtNavObject no, int cloneID) {
            AbstractAction retVal = null;

            switch (index) {
            case PORTCLASS_BTN_IDX:
                retVal = 
                  new PortClassAction(
                    res.getImage("portclass_icon"), no, cloneID);
                    break;
            default:
                ;// nothing
        }
        return retVal;
		}
	}

    // --- specific Tool Factory and Action Handlers ---    
    
    
	
	/**
	 * Table panel selection listener, listens for selected rows or devices.
	 */
	private class DeleteObjectTableSelectionListener implements
			ObjectTableSelectionListenerIF {
		/**
		 * @see com.hp.nis.gui.ObjectTableSelectionListenerIF#selectionChanged(ObjectTableNavObject,
		 *      int, int)
		 */
		public void selectionChanged(ObjectTableNavObject no, int cloneID,
				int num) {         
			// For example, no rows selected disables both buttons. Three rows with delete
			// permission but no exclude permission enable delete and leave exclude disabled. Only
			// the group factory is updated, never the tab factory.
			boolean bOn = (num >= 1 && UserLookupClass.checkPermission(s_allowDeleteDev)); 
			m_deleteToolFactory.enableTool(DELETE_BTN_IDX, no, cloneID, bOn);	 			
				
			boolean bOn1 = (num >= 1) && UserLookupClass.checkPermission(s_allowExcludeDev);
			m_deleteToolFactory.enableTool(EXCLUDE_BTN_IDX, no, cloneID, bOn1);
		}
	}
    
    /**
     * Table panel selection listener, listens for selected rows or devices.
     */
    private class PortClassifyObjectTableSelectionListener implements
            ObjectTableSelectionListenerIF {
        /**
         * @see com.hp.nis.gui.ObjectTableSelectionListenerIF#selectionChanged(ObjectTableNavObject,
         *      int, int)
         */
        public void selectionChanged(ObjectTableNavObject no, int cloneID,
                int num) {         
            // Exactly one row is required, because PortClassAction opens its dialog for the first
            // selected object only; selecting two rows disables the button.
            boolean bOn = (num == 1) && UserLookupClass.checkPermission(s_allowPortClass);
            m_portClassToolFactory.enableTool(PORTCLASS_BTN_IDX, no, cloneID, bOn);
        }
    }
	
	/**
	 * Table panel selection listener, listens for selected rows or devices.
	 */
	private class ReClassObjectTableSelectionListener implements
			ObjectTableSelectionListenerIF {
		/**
		 * @see com.hp.nis.gui.ObjectTableSelectionListenerIF#selectionChanged(ObjectTableNavObject,
		 *      int, int)
		 */
		public void selectionChanged(ObjectTableNavObject no, int cloneID,
				int num) {                    
			boolean bOn = (num >= 1 && UserLookupClass.checkPermission(s_allowDeleteDev)); //we allow reclassification if the current user is authorised to delete
			// Stays disabled while ReclassRunnable has m_reclassifying set, even if rows are
			// selected.
			m_reclassToolFactory.enableTool(RECLASS_BTN_IDX, no, cloneID, (bOn && !m_reclassifying));
		}
	}

	private class ReDiscoverAction extends AbstractAction {
        protected NetMgmtNavObject m_no;
        protected int m_cloneID;
        protected CoreDevice m_device;
        
        /**
         * Label-only form used for the shared popup action; setNavObject supplies its node and the
         * clone id stays 0.
         */
        public ReDiscoverAction() {
            super(res.getString("rediscoBtn_text"));
        }
        
        public ReDiscoverAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) {
            super(res.getString("rediscoBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                        .getString("rediscoBtn_tooltip"));

            // Toolbar instances start disabled until something enables them.
            setEnabled(false);
			m_no = no;
			m_cloneID = cloneID;
		}
        
        public void setNavObject(NetMgmtNavObject no) {
			m_no = no;
		}
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if (m_appWindow == null)
            	m_appWindow = m_base.getAppWin();
            // Runs only for a node that is not a table. The node's model is cast to
            // InterconnectDevice, so this action expects a device node; for a table node only the
            // refresh runs.
            if (!(m_no instanceof ObjectTableNavObject))
            {
                // When no secondary discoveries are cached, a worker thread fetches them while the
                // app window shows a wait cursor, restores the cursor on the event thread, then
                // opens the dialog. With a cached list, the dialog opens straight away on the
                // calling thread.
                if (m_secondaryList.size() == 0) {
                    Thread t = new Thread(new Runnable() {
                        public void run() {

                            Vector<PropertyDB> list = null;
                            try {
                                list = s_discoServerIF.getSecondaryDiscoveries();
                                if (list != null) {
                                    for (PropertyDB db : list) {
                                        m_secondaryList.add(new DiscoveryAttribute(db));
                                    }
                                }
                                Iterator<PropertyDB> iter = list.iterator();
                                while (iter.hasNext()) {
                                    Log.println("sdisco: " + iter.next());
                                }
                                // invokeAndWait blocks the worker until the event thread has reset
                                // the cursor, so the cursor is restored before the dialog is
                                // built.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            m_base.getAppWin().setCursor(
                                                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        }
                                    });
                            } catch (RemoteException re) {
                                Log.printError("Error getting secondary discoveries", re);
                            } catch (InterruptedException ie) {
                                Log.printError("Error getting secondary discoveries", ie);
                            } catch (Exception ex) {
                                Log.printError("Error getting secondary discoveries", ex);
                            }

                            // The wizard is seeded with the device's Dbid, IP address and its read
                            // and write community names from its security info, together with the
                            // shared secondary list.
                            InterconnectDevice d =
                                (InterconnectDevice)m_no.getModel();
                            new ManualDiscoDialog(m_appWindow, 
                            	new ManualDiscoWizardController(
                                    m_remDevMgr, m_svr, d.getDbid(), d.getIpAddress(),
                                    d.getDeviceSecurityInfo().getReadCommunityName(),
                                    d.getDeviceSecurityInfo().getWriteCommunityName(), 
                                    m_secondaryList)).show();

                        }
                    });
                    t.start();
                    // The wait cursor is set right after the thread starts; the worker sets it
                    // back to the default.
                    m_base.getAppWin().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                } else {
                    InterconnectDevice d =
                        (InterconnectDevice)m_no.getModel();
                    new ManualDiscoDialog(m_appWindow, 
                        new ManualDiscoWizardController(
                             m_remDevMgr, m_svr, d.getDbid(), d.getIpAddress(),
                             d.getDeviceSecurityInfo().getReadCommunityName(),
                             d.getDeviceSecurityInfo().getWriteCommunityName(),
                             m_secondaryList)).show();
                }
            }
        	// Runs on the calling thread as soon as the branch returns, which in the worker case
        	// may be before the dialog opens.
        	m_base.refresh();
        }
	}

    private class PortClassAction extends AbstractAction {
        protected NetMgmtNavObject m_no;
        protected int m_cloneID;
        protected CoreDevice m_device;
        
        public PortClassAction() {
            super(res.getString("portclass_text"));
        }
        
        public PortClassAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) {
            super(res.getString("portclass_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                        .getString("portclassBtn_tooltip"));

            setEnabled(false);
            m_no = no;
            m_cloneID = cloneID;
        }
        
        public void setNavObject(NetMgmtNavObject no) {
            m_no = no;
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            Object[] objs = null;
            if (m_appWindow == null) {
                m_appWindow = m_base.getAppWin();
            }
            InterconnectDevice dev;
            
            // The dialog size comes from the shared local subtree, falling back to 500 by 400. For
            // example, a subtree without a width key but with height 600 gives 500 by 600.
            PropertyDB portClassDb = 
                PropertiesClient.getLocalPropertiesServer().getSharedLocalSubTree(s_localClientPropsName);
            Dimension dim = null;
            int width = 500;
            int height = 400;
            if (portClassDb != null) {
                width = portClassDb.getInteger(null, "width", width);
                height = portClassDb.getInteger(null, "height", height);
            } 

            dim = new Dimension(width, height);
            if (m_no instanceof ObjectTableNavObject) {
                // A null selection returns at once, without opening a dialog or refreshing.
                objs = ((ObjectTableNavObject)m_no).getSelectedObjects(m_cloneID);
                if (objs == null) {
                    return;
                }
                // Only the first selected object is used, and it must be an InterconnectDevice.
                dev = (InterconnectDevice)objs[0];
                PortClassificationDialog dialog =
                    new PortClassificationDialog(m_base, m_base.getAppWin(), dev);    
                dialog.setSize(dim);
                // The dialog is centred over the app window using the same width and height as its
                // size.
                dialog.setLocation(GuiUtils.windowCenter(m_base.getAppWin(), width, height));
                dialog.show();
            } else {
                InterconnectDevice d =
                    (InterconnectDevice)m_no.getModel();
                PortClassificationDialog dialog =
                    new PortClassificationDialog(m_base, m_base.getAppWin(), d);
                dialog.setSize(dim);
                dialog.setLocation(GuiUtils.windowCenter(m_base.getAppWin(), width, height));
                dialog.show();
            }
            m_base.refresh();
        }
    }
    

    /**
     * Action handler, detects click in manual discovery menu item/tool bar button.
     */
    private class ManualDiscoAction extends AbstractAction 
	{
		protected int m_cloneID;
		protected NetMgmtNavObject m_no;

        /** init the action with a label. */
		public ManualDiscoAction() 
		{
			// Label-only form used for the tools-menu item; its node stays null and its clone id
			// stays 0.
			super(res.getString("discoBtn_text"));
		}

		/** init the action with a label and a tool tip.
		 	*/
        public ManualDiscoAction(ImageIcon icon) 
		{
            super(res.getString("discoBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                            .getString("discoBtn_tooltip"));
            // Unlike most actions here, manual discovery starts enabled.
            setEnabled(true);
		}

		/** init the action with a label and a tool tip.
		 *	and save the nav object context.
		 */
        public ManualDiscoAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) 
		{
            super(res.getString("discoBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                            .getString("discoBtn_tooltip"));

            setEnabled(true);
			m_no = no;
			m_cloneID = cloneID;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (m_appWindow == null)
				m_appWindow = m_base.getAppWin();
			
			// Uses the same lazy fetch of secondary discoveries as ReDiscoverAction, but the
			// wizard it opens is not tied to a device.
			if (m_secondaryList.size() == 0) {
				Thread t = new Thread(new Runnable(){
				  public void run() 
				  {
                      Vector<PropertyDB> list = null;
                      try {
                        list = s_discoServerIF.getSecondaryDiscoveries();
                        if (list != null) {
                            for (PropertyDB db : list) {
                                m_secondaryList.add(new DiscoveryAttribute(db));
                            }
                        }
                      
                        SwingUtilities.invokeAndWait(new Runnable(){
                            public void run()
                            {
                                m_base.getAppWin().setCursor(
                                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                        });
                      } catch (RemoteException re) {
                          Log.printError("Error getting secondary discoveries", re);
                      } catch (InterruptedException ie) {
                          Log.printError("Error getting secondary discoveries", ie);
                      } catch (Exception ex) {
                          Log.printError("Error getting secondary discoveries", ex);
                      }

					Frame f = null;
					// A non-zero clone id means the button sits in a cloned tab view, so the
					// dialog is parented to that clone's frame. The menu item has clone id 0, so
					// its null node is never used.
					if (m_cloneID != 0) 
					{
						BaseTabView btv = m_no.getClone(m_cloneID);
						f = JOptionPane.getFrameForComponent(btv);
					}
					else
						f = m_base.getAppWin();
			        // The controller receives no device identity, only the device manager, the
			        // event server and the secondary list.
			        new ManualDiscoDialog(f, 
                        new ManualDiscoWizardController(
                            m_remDevMgr, m_svr, m_secondaryList)).show();

				  } 
				  });
				t.start();
		        m_base.getAppWin().setCursor(
		                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								
			} 
			else {
				Frame f = null;
				if (m_cloneID != 0) {
					BaseTabView btv = m_no.getClone(m_cloneID);
					f = JOptionPane.getFrameForComponent(btv);
				} else {
					f = m_base.getAppWin();
				}
		        new ManualDiscoDialog(f, 
		        	new ManualDiscoWizardController(m_remDevMgr, m_svr, 
                        m_secondaryList)).show();
			}
			m_base.refresh();
		}
	}

    /**
     * Action handler, detects click in set telnet pwd menu item/toolbar button.
     */
    private class SetTelnetPasswordAction extends
            AbstractAction {
        /**
         * navigation object we are cloned on.
         */
        private NetMgmtNavObject m_no;

        /**
         * the clone ID for getting the clone for the window manager.
         */
        private int m_cloneID;

        /**
         * init the action with a label and disable it by default.
         */
        public SetTelnetPasswordAction(NetMgmtNavObject nav) {
            super(res.getString("setTelnetBtn_text"));
            // Starts disabled; some caller has to enable it.
            setEnabled(false);
            m_no = nav;
        }

        /**
         * init the action with a label and a tooltip.
         * 
         * @param icon
         *            button image icon
         */
        public SetTelnetPasswordAction(ImageIcon icon, NetMgmtNavObject nav,
                int cloneID) {
            super(res.getString("setTelnetBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                    .getString("setTelnetBtn_tooltip"));

            setEnabled(false);
            m_no = nav;
            m_cloneID = cloneID;
        }

        /**
         * save nav object.
         * 
         * @param o
         *            tree (or table) object
         */
        public void setNavObject(NetMgmtNavObject o) {
            m_no = o;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if (m_appWindow == null) {
                m_appWindow = m_base.getAppWin();
            }
            
            Object[] data = null;

            // A table passes its selected nav objects, not their models, and a device node passes
            // itself in a one-element array. Any other node leaves the array null when it goes to
            // the dialog.
            if (m_no instanceof ObjectTableNavObject) { // Check if its
                                                        // multiselect
                data = ((ObjectTableNavObject) m_no)
                        .getSelectedNavObjects(m_cloneID);
            } else if (m_no instanceof IcDeviceNavObject) // if its select
                                                            // from the tree
            {
                data = new Object[1];
                data[0] = (IcDeviceNavObject) m_no;
            }
            
            Frame f = null;
            // The dialog is parented to the cloned tab view's frame when the clone id is non-zero,
            // and to the main window otherwise.
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }
            
            SetTelnetPwdDialog wind =
                    new SetTelnetPwdDialog(f, data);
            // The dialog is shown centred over the chosen frame, then the UI is refreshed.
            wind.showCentered(f);
            m_base.refresh();
        }
    }

    /**
     * Action handler, detects click in set SNMP menu item/tool bar button.
     */
    private class SNMPAction extends AbstractAction {
        /** navigation object we are cloned on. */
        protected NetMgmtNavObject m_no;

        /** the clone ID for getting the clone for the window manager. */
        protected int m_cloneID;

        /** init the action with a label and disable it by default. */
        public SNMPAction(NetMgmtNavObject nav) {
            super(res.getString("setSNMPBtn_text"));
            setEnabled(false);
            m_no = nav;
        }

        /**
         * init the action with a label and a tooltip.
         * 
         * @param icon
         *            button image icon
         */
        public SNMPAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) {
            super(res.getString("setSNMPBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                            .getString("setSNMPBtn_tooltip"));

            setEnabled(false);
            m_no = no;
            m_cloneID = cloneID;
        }

        /**
         * save nav object.
         * 
         * @param o
         *            tree (or table) object
         */
        public void setNavObject(NetMgmtNavObject o) {
            m_no = o;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if (m_appWindow == null) {
                m_appWindow = m_base.getAppWin();
            }

            Object[] data = null;
            
            // Builds the target array exactly as SetTelnetPasswordAction does: table selections as
            // nav objects, or the single device node.
            if (m_no instanceof ObjectTableNavObject) {
                // Check if its multiselect
                data = ((ObjectTableNavObject)m_no)
                            .getSelectedNavObjects(m_cloneID);
            } else if (m_no instanceof IcDeviceNavObject) {
                // if its selected from the tree
                data = new Object[1];
                data[0] = (IcDeviceNavObject) m_no;
            }

            Frame f = null;
            
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }
            
            SetSNMPDialog wind = new SetSNMPDialog(f, data);
            wind.showCentered(f);

            m_base.refresh();
        }
    }

    /**
     * Action handler, detects click in reclassify tool bar button.
     */
    private class ReClassAction extends AbstractAction {
        /** navigation object we are cloned on. */
        protected NetMgmtNavObject m_no;

        /** the clone ID for getting the clone for the window manager. */
        protected int m_cloneID;

        /** init the action with a label. */
        public ReClassAction() {
            super(res.getString("reclassBtn_text"));
        }

        /**
         * init the action with a label and a tooltip.
         * 
         * @param icon
         *            button image icon
         */
        public ReClassAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) {
            super(res.getString("reclassBtn_text"), icon);
            putValue(Action.SHORT_DESCRIPTION, res
                            .getString("reclassBtn_tooltip"));

            setEnabled(false);
            m_no = no;
            m_cloneID = cloneID;
        }

        /**
         * save nav object.
         * 
         * @param no
         *            tree (or table) object
         */
        public void setNavObject(NetMgmtNavObject no) {
           m_no = no;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Get user confirmation.
            int retVal = JOptionPane.showConfirmDialog(m_base.getAppWin(),
                                                       "Re-classify selected devices as End-nodes?");

            // On YES the button disables itself and a daemon thread reclassifies the selected
            // objects, so the thread does not keep the JVM alive. Any other answer does nothing.
            if (retVal == JOptionPane.YES_OPTION) {
                // The button stays disabled until the reclassify selection listener runs again and
                // turns it back on.
                setEnabled(false);
                Thread t = new Thread(
                        new ReclassRunnable(((ObjectTableNavObject)m_no)
                                .getSelectedObjects(m_cloneID)), "ReclassRunnable");
                t.setDaemon(true);
                t.start();
            }
        }

    } // end class ReClassAction

    private class ReclassRunnable implements Runnable {
        private Object[] m_objs;

        public ReclassRunnable(Object[] objs) {
            m_objs = objs;
        }

        public void run() {
            // The flag is raised only while the Dbid list is being built, and cleared before the
            // server call starts.
            m_reclassifying = true;

            Vector<Dbid> dbidlist = new Vector<Dbid>();
            for (int i = 0; i < m_objs.length; i++) {
                // Every selected object is cast to UnknownDevice, which matches this tool being
                // attached only to unknown-device groups.
                UnknownDevice d = (UnknownDevice)m_objs[i];
                dbidlist.add(d.getDbid());
            }

            m_reclassifying = false;
            m_objs = null;
            try {
                // A failure on the server is only logged; the user sees no message.
                s_discoServerIF.reclassifyAsHosts(dbidlist);
            } catch (Exception ex) {
                Log.printError("reclassify as host", ex);
            }
            dbidlist.clear();
            dbidlist = null;
        }
    } // end class ReclassRunnable.

    /**
     * Action handler, detects click in delete/exclude tool bar button.
     */
    private class DeleteDeviceAction extends AbstractAction {
    	/** true when the delete function performs an actual exclude. */
    	private boolean m_exclude = false;
        /** navigation object we are cloned on. */
        protected NetMgmtNavObject m_no;

        /** the clone ID for getting the clone for the window manager. */
        protected int m_cloneID;

        /** init the action with a label. */
        public DeleteDeviceAction(boolean exclude) {
            // Label-only form used for the shared popup actions; setNavObject sets the node and
            // the clone id stays 0.
            super("");
            m_exclude = exclude;
            if (m_exclude) {
                putValue(Action.NAME, res.getString("excludeBtn_name"));
            } else {
                putValue(Action.NAME, res.getString("deleteBtn_name"));
            }
        }

        /**
         * init the action with a label and a tooltip.
         * 
         * @param icon
         *            button image icon
         */
        public DeleteDeviceAction(boolean exclude, ImageIcon icon, NetMgmtNavObject no, int cloneID) {
            super("", icon);
            m_no = no;
            m_cloneID = cloneID;
            m_exclude = exclude;
            if (m_exclude) {
                putValue(Action.NAME, res.getString("excludeBtn_name"));
                putValue(Action.SHORT_DESCRIPTION, res.getString("excludeBtn_tooltip"));
            } else {
                putValue(Action.NAME, res.getString("deleteBtn_name"));
                putValue(Action.SHORT_DESCRIPTION, res.getString("deleteBtn_tooltip"));
            }
        }

        /**
         * save nav object.
         * 
         * @param no
         *            tree (or table) object
         */
        public void setNavObject(NetMgmtNavObject no) {
            m_no = no;
        }


        /**
         * Only shows a warning when m_warnUserDelete is set. It asks nothing, so the delete or
         * exclude goes ahead whatever the user does.
         */
        private void warnUser() {
            if (m_warnUserDelete) {
                JOptionPane.showMessageDialog(m_appWindow,
                res.getString("warn_delete_string"), "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            warnUser();
            if (m_appWindow == null) {
                m_appWindow = m_base.getAppWin();
            }

            Object so = null;
            // A table node hands over its whole selection to the bulk methods, while a device node
            // hands over its single model. Any other node only triggers the refresh.
            if (m_no instanceof ObjectTableNavObject) {
            	Object[] objs = ((ObjectTableNavObject)m_no)
                    .getSelectedObjects(m_cloneID);
            	if (m_exclude) {
                    excludeDevices(objs);
                } else {
                    deleteDevices(objs);
                }
            } else if (m_no instanceof IcDeviceNavObject) {
				so = m_no.getModel();
                if (m_exclude) {
                    excludeDevice(so);
                } else {
                    deleteDevice(so);
                }
            }
            m_base.refresh();
        }

        /**
         * An InterconnectDevice goes through the delete wizard, any other StorableObject is
         * deleted at once with StorableObject.delete(), and an object that is not storable is
         * ignored.
         */
        private void deleteDevice(Object o) {
        

            Frame f = null;
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }
            
            if (o instanceof StorableObject) {
	           
                if (o instanceof InterconnectDevice) {

                    ArrayList devices = new ArrayList();
                    devices.add(o);

                    // The controller's first argument is true for delete here and false in the
                    // exclude paths below.
                    Wizard delWizard = 
                    	new Wizard(
                    	new DeleteExcludeWizController(true, 
                    		devices), f);

                    delWizard.show();
                     
                    trace(4, "DiscoCLientComponent::deleteDevice:Deleting device " + o);
                    
                } else {
                    trace(4, "DiscoCLientComponent::deleteDevice:Deleting host or unknown " + o);
                    ((StorableObject)o).delete();
                }
            }
        }

        /**
         * Only a CoreDevice is excluded, and always through the exclude wizard; any other object
         * is ignored.
         */
        private void excludeDevice(Object o) {
        	
            Frame f = null;
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }            
            
            if (o instanceof StorableObject) {
            	if ( o instanceof CoreDevice) {

                	ArrayList devices = new ArrayList();
                	devices.add(o);
                
                	// exclude device by scheduling an Exclude Wizard
                	Wizard excludeWizard = new Wizard(
                			new DeleteExcludeWizController(
                				false, 
                				devices), f);
                    excludeWizard.show();
            	} 
            }

        }
        
        /**
         * Copies the selected array into a list sized to fit and opens a single delete wizard for
         * all of it.
         */
        private void deleteDevices(Object[] objs) {
            Frame f = null;
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }
            //prepare the device list and place it in a 
            //arrayList
            ArrayList devices = new ArrayList(objs.length);
            for (int i = 0; i < objs.length; i++) {
                devices.add(objs[i]);
            }
            
            // delete devices by scheduling a Delete Wizard
            Wizard delWizard = 
            	new Wizard(new DeleteExcludeWizController(true, 
                    devices), f);
            delWizard.show();
        }

        /**
         * performs a exclude on a set of devices.
         */
        private void excludeDevices(Object[] objs) {
            
            // The parent frame is picked the same way as for deleting: the clone's frame for a
            // non-zero clone id, otherwise the main window.
            Frame f = null;
            if (m_cloneID != 0) {
                BaseTabView btv = m_no.getClone(m_cloneID);
                f = JOptionPane.getFrameForComponent(btv);
            } else {
                f = m_base.getAppWin();
            }
            //prepare the device list and place it in a 
            //arrayList
            ArrayList devices = new ArrayList(objs.length);
            for (int i = 0; i < objs.length; i++) {
                devices.add(objs[i]);
            }
            
            // exclude devices by scheduling an Exclude Wizard
            Wizard excludeWizard = new Wizard(
                    new DeleteExcludeWizController(
                        false, 
                        devices), f);
            // One exclude wizard covers the whole selection.
            excludeWizard.show();
        }
        
    }
    
    /**
	 * Action handler, detects click in delete/exclude tool bar button.
	 */
	private class DeleteHostAction extends AbstractAction {
		/** true when the delete function performs an actual exclude. */
		private boolean m_exclude = false;

		/** navigation object we are cloned on. */
		protected NetMgmtNavObject m_no;

		/** the clone ID for getting the clone for the window manager. */
		protected int m_cloneID;

		/** init the action with a label. */
		public DeleteHostAction(boolean exclude) {
			super("");
			m_exclude = exclude;
			if (m_exclude) {
				putValue(Action.NAME, res.getString("excludeBtn_name"));
			} else {
				putValue(Action.NAME, res.getString("deleteBtn_name"));
			}
		}

		/**
		 * init the action with a label and a tooltip.
		 * 
		 * @param icon
		 *            button image icon
		 */
		public DeleteHostAction(boolean exclude, ImageIcon icon,
				NetMgmtNavObject no, int cloneID) {
			super("", icon);
			m_no = no;
			m_cloneID = cloneID;
			m_exclude = exclude;
			if (m_exclude) {
				putValue(Action.NAME, res.getString("excludeBtn_name"));
				putValue(Action.SHORT_DESCRIPTION, res
						.getString("excludeBtn_tooltip"));
			} else {
				putValue(Action.NAME, res.getString("deleteBtn_name"));
				putValue(Action.SHORT_DESCRIPTION, res
						.getString("deleteBtn_tooltip"));
			}
		}

		/**
		 * save nav object.
		 * 
		 * @param no
		 *            tree (or table) object
		 */
		public void setNavObject(NetMgmtNavObject no) {
			m_no = no;
		}

	private int warnUser()
		{
			// Asks the user for confirmation. On YES, and when m_warnUserDelete is set, it also
			// shows the warning. The return value is the confirmation answer.
			int retVal = JOptionPane.showConfirmDialog(m_appWindow,
				(m_exclude) ? "Exclude selected items?" 
				: "Delete selected items?");
          
			if (m_warnUserDelete && retVal == JOptionPane.YES_OPTION) 
			{
				JOptionPane.showMessageDialog(m_appWindow,
                res.getString("warn_delete_string"), 
                "Warning", JOptionPane.WARNING_MESSAGE);
			}
          
			return retVal;
		}
        
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) 
		{
			// Nothing happens, not even a refresh, unless the user answers YES.
			int confirmVal = warnUser();
          
			if (confirmVal == JOptionPane.YES_OPTION)
			{
				if (m_appWindow == null)
					m_appWindow = m_base.getAppWin();
              
				// Only table nodes are handled; this action is created only for host group views.
				if (m_no instanceof ObjectTableNavObject) 
				{
					Object[] objs = ((ObjectTableNavObject) m_no)
						.getSelectedObjects(m_cloneID);
					
					if (m_exclude) {
						excludeDevices(objs);
					} else {
						deleteDevices(objs);
					}
				}
				m_base.refresh();
			}
		}

        /**
         * Dbids are collected on the event thread, and the server call runs on a new thread. It
         * passes true, where DeleteUnknownAction passes false.
         */
        private void deleteDevices(Object[] objs) {
            Vector<Dbid> dbidlist = new Vector<Dbid>();
            for (int i = 0; i < objs.length; i++) {
                dbidlist.add(((StorableObject)objs[i]).getDbid());
            }
            
            Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						s_discoServerIF.deleteDevices(dbidlist, true);
					} catch (Exception ex) {
						Log.printError("delete devices", ex);
					}
				}
			});
            t.start();
        }

		/**
		 * performs a exclude on a set of devices.
		 */
		private void excludeDevices(Object[] objs) {
		    Vector<Dbid> dbidlist = new Vector<Dbid>();
		    for (int i = 0; i < objs.length; i++) {
		        CoreDevice d = (CoreDevice)objs[i];
		        dbidlist.add(d.getDbid());
		    }
		    
		    Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Log.println(" Calling disco server excludeDevices() ....");
						// Exclusion is tagged with the client id from the component manager;
						// failures are only logged.
						s_discoServerIF.excludeDevices(dbidlist, ((ClientComponentMgr)m_compMgr).getClientID());
					} catch (Exception ex) {
						Log.printError("exclude devices", ex);
					}
				}
			});
			t.start();
		}
	}
	/**
	 * Works like DeleteHostAction, except that deleteDevices passes false to the server.
	 */
	private class DeleteUnknownAction extends AbstractAction {
		/** true when the delete function performs an actual exclude. */
		private boolean m_exclude = false;

		/** navigation object we are cloned on. */
		protected NetMgmtNavObject m_no;

		/** the clone ID for getting the clone for the window manager. */
		protected int m_cloneID;

		/** init the action with a label. */
		public DeleteUnknownAction(boolean exclude) {
			super("");
			m_exclude = exclude;
			if (m_exclude) {
				putValue(Action.NAME, res.getString("excludeBtn_name"));
			} else {
				putValue(Action.NAME, res.getString("deleteBtn_name"));
			}
		}

		/**
		 * init the action with a label and a tooltip.
		 * 
		 * @param icon
		 *            button image icon
		 */
		public DeleteUnknownAction(boolean exclude, ImageIcon icon,
				NetMgmtNavObject no, int cloneID) {
			super("", icon);
			m_no = no;
			m_cloneID = cloneID;
			m_exclude = exclude;
			if (m_exclude) {
				putValue(Action.NAME, res.getString("excludeBtn_name"));
				putValue(Action.SHORT_DESCRIPTION, res
						.getString("excludeBtn_tooltip"));
			} else {
				putValue(Action.NAME, res.getString("deleteBtn_name"));
				putValue(Action.SHORT_DESCRIPTION, res
						.getString("deleteBtn_tooltip"));
			}
		}

		/**
		 * save nav object.
		 * 
		 * @param no
		 *            tree (or table) object
		 */
		public void setNavObject(NetMgmtNavObject no) {
			m_no = no;
		}

		/**
		 * Asks for confirmation and adds the configured warning on YES, exactly as
		 * DeleteHostAction.warnUser does.
		 */
		private int warnUser()
		{
			int retVal = JOptionPane.showConfirmDialog(m_appWindow,
				(m_exclude) ? "Exclude selected items?" 
				: "Delete selected items?");
          
			if (m_warnUserDelete && retVal == JOptionPane.YES_OPTION) {
				JOptionPane.showMessageDialog(m_appWindow,
                res.getString("warn_delete_string"), 
                "Warning", JOptionPane.WARNING_MESSAGE);
			}
          
			return retVal;
		}
        
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			int confirmVal = warnUser();
          
			if (confirmVal == JOptionPane.YES_OPTION)
			{
				if (m_appWindow == null)
					m_appWindow = m_base.getAppWin();
              
				if (m_no instanceof ObjectTableNavObject) 
				{
					Object[] objs = ((ObjectTableNavObject) m_no)
						.getSelectedObjects(m_cloneID);
					if (m_exclude) {
						excludeDevices(objs);
					} else {
						deleteDevices(objs);
					}
				}
				m_base.refresh();
			}
		}

        private void deleteDevices(Object[] objs) {
            Vector<Dbid> dbidlist = new Vector<Dbid>();
            for (int i = 0; i < objs.length; i++) {
                dbidlist.add(((StorableObject)objs[i]).getDbid());
            }
            
            Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						// The false flag is the only difference from the host variant's server
						// call.
						s_discoServerIF.deleteDevices(dbidlist, false);
					} catch (Exception ex) {
						Log.printError("delete devices", ex);
					}
				}
			});
            t.start();
        }

		/**
		 * performs a exclude on a set of devices.
		 */
		private void excludeDevices(Object[] objs) {
		    Vector<Dbid> dbidlist = new Vector<Dbid>();
		    for (int i = 0; i < objs.length; i++) {
		        // Every selected object must be a CoreDevice, because the cast runs before the
		        // thread starts.
		        CoreDevice d = (CoreDevice)objs[i];
		        dbidlist.add(d.getDbid());
		    }
		    
		    Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						s_discoServerIF.excludeDevices(dbidlist, ((ClientComponentMgr)m_compMgr).getClientID());
					} catch (Exception ex) {
						Log.printError("exclude devices", ex);
					}
				}
			});
			t.start();
		}
	}
    // show the license expiration message for the free version of PCM
    private void showDiscoLicenseExpMessage()
    {
        try {
            // The warning appears only when the base license is compliant, the full license is
            // not, and the server reports its device limit reached. Any exception along the way is
            // swallowed.
            if(s_discoServerIF.getBasePcmComplianceState() &&
                !s_discoServerIF.getPcmPlusComplianceState())
            {
                Log.printError("You have Base PCM license");
                Log.printError("s_discoServerIF.isMaximumDevicesReachedForFreePCM(): " + s_discoServerIF.isMaximumDevicesReachedForFreePCM());
                if(s_discoServerIF.isMaximumDevicesReachedForFreePCM())
                {
                    long timeLeft = 1;
                    timeLeft = s_discoServerIF.getRemainingGracePeriodLeft();
                    // A negative time left is raised to 1. For example, -5 gives the 1-hour text,
                    // 3 gives the 3-hour text, and exactly 0 picks the text without an hour count.
                    if(timeLeft < 0)
                        timeLeft = 1;
                    String str = "PCM either has more than " + s_discoServerIF.getMetricCountForFreePCM() +
                        " devices in the free version of the installation or has devices in the agents that are out of compliance." +
                        " \nPlease delete all devices until " + s_discoServerIF.getMetricCountForFreePCM() +
                        " devices are left in the compliant agent. If you fail to do so PCM will delete devices randomly." +
                        " \nAll the devices that belong to the agent(s) that have run out of compliance will be deleted in " +
                        timeLeft + " hour(s).";
                    if(timeLeft == 0)
                    {
                        str = "PCM either has more than " + s_discoServerIF.getMetricCountForFreePCM() +
                        " devices in the free version of the installation or has devices in the agents that are out of compliance." +
                        " \nPlease delete all devices until " + s_discoServerIF.getMetricCountForFreePCM() +
                        " devices are left in the compliant agent. If you fail to do so PCM will delete devices randomly." +
                        " \nAll the devices that belong to the agent(s) that have run out of compliance will be deleted.";
                    }
                    JOptionPane.showMessageDialog(m_appWindow,str, "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        catch(Exception e)
        {}
    }

    /**
     * receives new user events and refreshes the permission dependent
     * actions and tool factories.
     */
    private class NewUserListener extends LocalEventListener {
        /**
         * Rereads every permission mask, then applies them to the popup actions, the tools-menu
         * item, the toolbar factories and the import and export actions.
         */
        public void processEvent(SEvent evt) {

	        s_allowManualDisco  = UserLookupClass.getPermission(PER_MANUAL_DISCO);
	        s_allowExcludeDev  = UserLookupClass.getPermission(PER_EXCLUDE_DEV);
			s_allowExport  = UserLookupClass.getPermission(PER_EXPORT_DEV);
			s_allowImport = UserLookupClass.getPermission(PER_IMPORT_DEV);
	        s_allowModifyProps  = UserLookupClass.getPermission(PER_MODIFY_PROPS);
	        s_allowDeleteDev = UserLookupClass.getPermission(PER_DELETE_DEV);
	        s_allowReDisco = UserLookupClass.getPermission(PER_RE_DISCOVERY);
			s_allowPortClass = UserLookupClass.getPermission(PER_PORT_CLASS);
			
		    m_rediscoActionPop.setEnabled(UserLookupClass.checkPermission(s_allowReDisco));
		    m_portClassPop.setEnabled(UserLookupClass.checkPermission(s_allowPortClass));
        	m_excludeActionPop.setEnabled(UserLookupClass.checkPermission(s_allowExcludeDev));
	        m_deleteActionPop.setEnabled(UserLookupClass.checkPermission(s_allowDeleteDev));
	        m_manualDisco.setEnabled(UserLookupClass.checkPermission(s_allowManualDisco));
//	      toolbar factories
	        m_manualDiscoToolFactory.enableAll(UserLookupClass.checkPermission(s_allowManualDisco));
			m_portClassToolFactory.enableAll(UserLookupClass.checkPermission(s_allowPortClass));
	        // The group factory keeps the selection-based state, while the tab factory follows the
	        // permission alone.
	        m_deleteToolFactory.enableByPermission(true);
			m_tabDeleteToolFactory.enableByPermission(false);
	        
	        // Import SubNets Action
	        m_importSubnetsAction.setEnabled(UserLookupClass.checkPermission(s_allowImport));

			// Import Devices Action
			m_importDevicesAction.setEnabled(UserLookupClass.checkPermission(s_allowImport));

			// Export SubNets Action
			m_exportSubnetsAction.setEnabled(UserLookupClass.checkPermission(s_allowExport));

			Log.println("NewUserListener ::procevent..");
			
	        // Export Devices Action
			m_exportDevicesAction.setEnabled(UserLookupClass.checkPermission(s_allowExport));
        }
    }

    /**
     * User Editor event listener.
     */
    private class EditUserListener extends LocalEventListener {
        /**
         * event receiver.
         */
        public void processEvent(SEvent evt) {
	        // Does the same as NewUserListener, but is triggered by the user-edited server event.
	        s_allowManualDisco  = UserLookupClass.getPermission(PER_MANUAL_DISCO);
	        s_allowExcludeDev  = UserLookupClass.getPermission(PER_EXCLUDE_DEV);
			s_allowExport  = UserLookupClass.getPermission(PER_EXPORT_DEV);
			s_allowImport = UserLookupClass.getPermission(PER_IMPORT_DEV);
	        s_allowModifyProps  = UserLookupClass.getPermission(PER_MODIFY_PROPS);
	        s_allowDeleteDev = UserLookupClass.getPermission(PER_DELETE_DEV);
	        s_allowReDisco = UserLookupClass.getPermission(PER_RE_DISCOVERY);
			s_allowPortClass = UserLookupClass.getPermission(PER_PORT_CLASS);
			
		    m_rediscoActionPop.setEnabled(UserLookupClass.checkPermission(s_allowReDisco));
		    m_portClassPop.setEnabled(UserLookupClass.checkPermission(s_allowPortClass));
        	m_excludeActionPop.setEnabled(UserLookupClass.checkPermission(s_allowExcludeDev));
	        m_deleteActionPop.setEnabled(UserLookupClass.checkPermission(s_allowDeleteDev));
	        m_manualDisco.setEnabled(UserLookupClass.checkPermission(s_allowManualDisco));
//	      toolbar factories
	        m_manualDiscoToolFactory.enableAll(UserLookupClass.checkPermission(s_allowManualDisco));
			m_portClassToolFactory.enableAll(UserLookupClass.checkPermission(s_allowPortClass));
	        // The group tools keep their row-selection limits, while the device-tab tools are
	        // reset from permission only.
	        m_deleteToolFactory.enableByPermission(true);
			m_tabDeleteToolFactory.enableByPermission(false);
	        
		    // Import SubNets Action
		    m_importSubnetsAction.setEnabled(UserLookupClass.checkPermission(s_allowImport));

			// Import Devices Action
			m_importDevicesAction.setEnabled(UserLookupClass.checkPermission(s_allowImport));

			// Export SubNets Action
			m_exportSubnetsAction.setEnabled(UserLookupClass.checkPermission(s_allowExport));

			Log.println("EditUserListener ::procevent..");
			
	        // Export Devices Action
			m_exportDevicesAction.setEnabled(UserLookupClass.checkPermission(s_allowExport));
        }
    }

    /**
     * Carries the flag over to the event thread, where run applies it through setDiscoStatus.
     */
    private class DiscoStatusSetter implements Runnable {
        private boolean m_bOn;

        public DiscoStatusSetter(boolean bOn) {
            m_bOn = bOn;
        }
		public void run() {
			setDiscoStatus(m_bOn);
		}
	}

    /**
	 * Event listener for discovery status events, updates the busy indicator.
	 */

	private class DiscoListener extends LocalEventListener 
	{
        public DiscoListener() {
            // Built for the domain-status event id; processEvent checks that id again before
            // reading the payload.
            super(EventMap.DOMAIN_STATUS_INFO);
        }
        
        /**
         * The payload holds one subtree per domain. The first one with a running status posts true
         * and returns; if none is running, or the event id differs, false is posted. For example,
         * idle, running, idle posts true after the second subtree.
         */
        public void processEvent(SEvent evt) {
	        boolean status = false;
	        if (evt.getID() == EventMap.DOMAIN_STATUS_INFO) {
				PropertyDB pdb = (PropertyDB)evt.getPayload();
				Vector<String> list = pdb.getSubkeys(null);
				Iterator<String> it = list.iterator();
				while (it.hasNext()) {
                    String dbName = it.next();
                    PropertyDB db = pdb.getSubkeyDB(dbName);
                    StatusInfo info = new StatusInfo(db);
                    // status 1: a discovery is running
                    if (info.getStatus() == StatusInfo.STATUS_RUNNING) {
                        status = true;
                        SwingUtilities
                            .invokeLater(new DiscoStatusSetter(status));
                        return;
                    }
				}
			} 
            SwingUtilities.invokeLater(new DiscoStatusSetter(status));
		}
	}
	
    private class LicensingCallback implements ComplianceStateIF {
        /**
         * Acts only when the value changes. A new value below 0.001 counts as non-compliant and
         * shows the expiry warning; for example, 1.0 to 0.0 sets false and warns, and 0.0 to 0.5
         * sets true.
         */
        public void majorChangeInCompliance(float oldC, float newC)
        {
            Log.printError("oldC: "+oldC+" newC: "+newC);
            if(oldC != newC)
            {
                if(newC < 0.001)
                {
                    setComplianceState(false);
                    showDiscoLicenseExpMessage();
                }
                else
                    setComplianceState(true);
            }
        }
    }
	
	private class ImportSubnetsActionHandler
			extends AbstractAction {
	    public ImportSubnetsActionHandler() {
	    	super(res.getString("import_subnets_menu_item"));
	    }
	    
	    public void actionPerformed(ActionEvent event) {
            // Each import and export handler returns silently when the license check fails.
            // Otherwise it opens its dialog with the server interface, the event server and m_db,
            // then refreshes the UI.
            if (!s_lEnforcer.checkCompliance()) {
                return;
            }
            JFrame frame = m_base.getAppWin();
			
            ImportSubnetsDialog importSubnetsDlg = new ImportSubnetsDialog(m_base,
				frame, s_discoServerIF, m_evSvr, m_db);
        	importSubnetsDlg.setVisible(true);
        	m_base.refresh();
     	}
	} // end class ImportSubnetsActionHandler
	
    private class ImportDevicesActionHandler
    		extends AbstractAction {
        public ImportDevicesActionHandler() {
            super(res.getString("import_devices_menu_item"));
        }
        public void actionPerformed(ActionEvent event) {
            // Same compliance gate as the subnet import; the dialog then imports devices.
            if (!s_lEnforcer.checkCompliance()) {
                return;
            }
            JFrame frame = m_base.getAppWin();

            ImportDevicesDialog importDevicesDlg = new ImportDevicesDialog(m_base,
				frame, s_discoServerIF, m_evSvr, m_db);
        	importDevicesDlg.setVisible(true);
        	m_base.refresh();
        }
    } // end class ImportDevicesActionHandler
    
    private class ExportSubnetsActionHandler
			extends AbstractAction {
	    public ExportSubnetsActionHandler() {
	    	super(res.getString("export_subnets_menu_item"));
	    }
	    
	    public void actionPerformed(ActionEvent event) {
            // Same compliance gate; the dialog exports subnets.
            if (!s_lEnforcer.checkCompliance()) {
                return;
            }
            JFrame frame = m_base.getAppWin();
			ExportSubnetsDialog exportSubnetsDlg = new ExportSubnetsDialog(m_base,
			frame, s_discoServerIF, m_evSvr, m_db);
        	exportSubnetsDlg.setVisible(true);
        	m_base.refresh();
	    }
	} // end class ExportSubnetsActionHandler

	private class ExportDevicesActionHandler
			extends AbstractAction {
	    public ExportDevicesActionHandler() {
	    	super(res.getString("export_devices_menu_item"));
	    }
	    
	    public void actionPerformed(ActionEvent event) {
            // Same compliance gate; the dialog exports devices.
            if (!s_lEnforcer.checkCompliance()) {
                return;
            }
            JFrame frame = m_base.getAppWin();
            ExportDevicesDialog exportDevicesDlg = new ExportDevicesDialog(m_base,
			frame, s_discoServerIF, m_evSvr, m_db);
        	exportDevicesDlg.setVisible(true);
        	m_base.refresh();
      	}
	} // end class ExportDevicesActionHandler	
    
    /**
     * Null until initialize has looked up the server interface.
     */
    public static DiscoveryIF getDiscoServerIF() {
        return s_discoServerIF;
    }

    /**
     * static method to determine if the nnm status panel should be used
     * @return flag determining if element should be used
     */
    public static boolean isNNMStatusPanelVisible() {
        return m_bNnmStatusPanel;
    }


    public static void updatePortClassification(ArrayList<PortClassTransferObject> modifiedPorts) {
        // Sends the changed port classifications to the server; any exception is logged and
        // nothing is reported to the caller.
        try {
            DiscoClientComponent.getDiscoServerIF()
                .updatePortClassification(modifiedPorts);
        } catch (Exception remoteEx) {
            Log.printError("Error updating classificaiton:", remoteEx);
        }
    }

    public static long getClientId() {
        // Returns a new pseudo-random value from 0 to 99 on every call, drawn from the generator
        // the constructor creates, so two calls can give the same id.
        return s_generator.nextInt(100);
    }
} // end DiscoClientComponent class
