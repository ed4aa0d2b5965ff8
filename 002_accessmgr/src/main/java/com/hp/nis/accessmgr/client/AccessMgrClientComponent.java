/*
 * Client-side UI component for device and port access security. On initialize it sets up
 * licensing, tracers, local property trees, the remote server interface, automation capabilities
 * and reports; registerUI then hooks the navigation selector and reads the permission handles. As
 * navigation objects are added, it attaches view panels, port content panels, toolbar tool caches,
 * table selection listeners and popups. Those listeners enable or disable the VT tool and the MAC
 * lockout tools from the selected devices, the user's permissions and the licence state. Static
 * fields hold the single instance and shared services, so initialize must run before the static
 * getters, and registerUI before selection, login or compliance events arrive.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.StorableList;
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
import com.hp.nis.accessmgr.client.contrib.VTConfigActionClientCapability;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.ComplianceStateIF2;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ViewPanelContributor;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.maclockout.client.MacLockoutDialog;
import com.galsatix.netmgmt.maclockout.client.MacLockoutTracer;
import com.galsatix.netmgmt.maclockout.client.MacLockoutsDialog;
import com.galsatix.netmgmt.maclockout.client.contrib.MacLockoutActionClientCapability;
import com.galsatix.netmgmt.maclockout.common.MacLockoutUtil;
import com.galsatix.netmgmt.portmirror.client.contrib.MacMirrorActionClientCapability;
import com.galsatix.netmgmt.portmirror.client.contrib.PortMirrorActionClientCapability;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Serves as view panel contributor for group-like nodes, as listener for nodes entering the
 * navigation container, and as popup contributor for single device nodes. The framework calls
 * initialize, which sets s_this, so getInstance returns null before then.
 */
public class AccessMgrClientComponent extends StandardUIComponent
        implements ViewPanelContributor, NavContainerListener,
        PopupContributor {

    /**
     * Manager given to initialize; the logger service, the event server and the report manager are
     * all looked up through it.
     */
    private static ComponentMgr s_componentMgr;

    // singleton
    private static AccessMgrClientComponent s_this;

    /**
     * Looked up by name in initialize; it stays null when the lookup throws, because the exception
     * is only traced.
     */
    private static AccessMgrServerIF s_remAccessMgr = null;

    /**
     * Created lazily by getPMTracer and public so other client classes can trace port mirror work
     * through it.
     */
    public static Tracer pm_tracer = null;

    /**
     * Created lazily by getMACLockoutTracer, in the same way as pm_tracer.
     */
    public static Tracer mac_lockout_tracer = null;

    /**
     * Created by getTracer; initialize traces through this field directly, so initLogging has to
     * run before the first trace call.
     */
    private Tracer s_tracer = null;

    private static ClientComponentMgr s_clientComponentMgr;

    /**
     * Taken from the client component manager in initialize and 0 until then.
     */
    private static long s_nClientId = 0;

    /**
     * Licence id handed to LicEnforcer for the main licence, which checkCompliance, isCompliant
     * and isLicensed all query.
     */
    public static final String LICENSING_ID = "GALSATIX_MGRPLUS";

    /**
     * Licence id for the second enforcer, queried by checkMMCompliance and isMMCompliant.
     */
    public static final String MM_LICENSING_ID = "GALSATIX_MM";

    public static LicEnforcer licEnforcer = null;

    public static LicEnforcer mmLicEnforcer = null;

    /**
     * Starts true and changes only through setComplianceState from the licensing callback. It
     * decides whether new device access tabs are enabled, and it is used when login events
     * re-enable the single-device MAC lockout tool.
     */
    private boolean m_compliant = true;

    // component's resource bundle
    private static final Resource res = new Resource(
            "com.hp.nis.accessmgr.client.resource.AccessMgrClient");

    public static final String NAME = "AccessMgrClientComponent";

    private BaseUI m_base;

    /**
     * Built on the first navObjectAdded call and shared by all nodes; tool index 2 in it is the VT
     * tool that turnVTButtonON and turnVTButtonOFF switch.
     */
    private AccessMgrToolbarFactory m_accessMgrButtons;

    /**
     * One instance is shared by all object table nodes and created on first use, so
     * navObjectRemoved can remove the same object it added.
     */
    private ObjectTableSelectionListenerIF m_selListener = null;

    /**
     * Event server from the EVENT_SERVER interface, passed to every DeviceAccessTabView; it is a
     * different lookup from m_clientes.
     */
    private static LocalEventServer m_evSvr;

    /**
     * Client event server from CLIENT_EVENT_SERVER; initialize throws when it is missing, and
     * getEventServer hands it out.
     */
    private LocalEventServer m_clientes;

    private NavObjectSelectionListener m_devSelListener = null;

    /**
     * Selector of the base UI, set in registerUI; the login listener and setComplianceState read
     * the current selection through it.
     */
    private StandardNavSelector m_selector;

    // Help support
    private static HelpFileLoaderComponent m_help = null;

    // CPR Node References for properties
    private static final String CPRNODE_TREE = "DeviceAccessTable";

    private static final String CPRNODE_PORTLIST_TREE = "PortListTable";

    /**
     * Each path is the node name prefixed with the root node Local, for example
     * Local.DeviceAccessTable; initPropertyDBs creates the node under Local when the path is
     * absent.
     */
    private static final String CPRPATH_TREE = "Local." + CPRNODE_TREE;

    private static final String CPRPATH_PORTLIST_TREE = "Local."
            + CPRNODE_PORTLIST_TREE;

    private static final String CPRNODE_PS_PRN_TABLELAYOUT = "PortStatusTabViewTable";

    private static final String CPRNODE_PS_TREE = "AccessMgrClientPortStatus";

    private static final String CPRPATH_PS_TREE = "Local." + CPRNODE_PS_TREE;

    /**
     * Full layout key, a child of the tree node:
     * Local.AccessMgrClientPortStatus.PortStatusTabViewTable.
     */
    private static final String CPRPATH_PS_PRN_TABLELAYOUT = CPRPATH_PS_TREE
            + "." + CPRNODE_PS_PRN_TABLELAYOUT;

    private static final String CPRNODE_US_PRN_TABLELAYOUT = "PortUserSessionsTable";

    private static final String CPRNODE_US_TREE = "AccessMgrClientPortUser";

    private static final String CPRPATH_US_TREE = "Local." + CPRNODE_US_TREE;

    private static final String CPRPATH_US_PRN_TABLELAYOUT = CPRPATH_US_TREE
            + "." + CPRNODE_US_PRN_TABLELAYOUT;

    private static final String CPRNODE_USD_PRN_TABLELAYOUT = "PortUserSessionsDialog";

    private static final String CPRNODE_USD_TREE = "AccessMgrClient";

    private static final String CPRPATH_USD_TREE = "Local." + CPRNODE_USD_TREE;

    private static final String CPRPATH_USD_PRN_TABLELAYOUT = CPRPATH_USD_TREE
            + "." + CPRNODE_USD_PRN_TABLELAYOUT;
    private static final String CPRNODE_LPS_PRN_TABLELAYOUT = "LocationPortAccessTable";

    private static final String CPRNODE_LPS_TREE = "AccessMgrClientPortAccess";

    private static final String CPRPATH_LPS_TREE = "Local." + CPRNODE_LPS_TREE;

    private static final String CPRPATH_LPS_PRN_TABLELAYOUT = CPRPATH_LPS_TREE
            + "." + CPRNODE_LPS_PRN_TABLELAYOUT;

    private PropertyDB m_lpsdb;

    private static final String CPRNODE_LUS_PRN_TABLELAYOUT = "LocationPortUserSessionsTable";

    /**
     * Same node name as CPRNODE_US_TREE, so the user sessions and location user sessions layouts
     * are two children of one node, Local.AccessMgrClientPortUser.
     */
    private static final String CPRNODE_LUS_TREE = "AccessMgrClientPortUser";

    private static final String CPRPATH_LUS_TREE = "Local." + CPRNODE_LUS_TREE;

    private static final String CPRPATH_LUS_PRN_TABLELAYOUT = CPRPATH_LUS_TREE
            + "." + CPRNODE_LUS_PRN_TABLELAYOUT;

    private PropertyDB m_lusdb;

    private PropertyDB m_lpadb;

    /**
     * Device access table settings, loaded in initPropertyDBs and passed to every
     * DeviceAccessTabView.
     */
    private PropertyDB m_db;

    /**
     * Port list settings, loaded in initPropertyDBs and passed to each PortStatusContentPanel.
     */
    private PropertyDB m_pldb;

    /**
     * The layout fields from here on are null until their getter's first call; once set, the
     * getter returns the cached object without touching the store again.
     */
    private PropertyDB m_psdb;

    private PropertyDB m_usdb;

    private PropertyDB m_usDialogdb;

    private LocalPropertiesIF cpr;

    /**
     * Fetched the same way as cpr; cpr is used only inside initPropertyDBs, while m_cpr backs the
     * lazy layout getters and getLocalPropertiesIF.
     */
    private LocalPropertiesIF m_cpr;

    /**
     * Both lists are created empty in initialize. The getters return the fields themselves, so
     * callers change the lists in place.
     */
    private StorableList m_userSessionSeleted;

    private StorableList m_userSessionSeletedHistory;

    private ComponentInfo info;

    /**
     * Handles from UserLookupClass.getPermission, set in initUserAuthorizationConstructs when
     * registerUI runs and passed to checkPermission by the can methods; they hold the default 0
     * before that.
     */
    static long s_authorizeConfigureVT;

    static long s_authorizeGetDeviceAccessAttributes;

    static long s_authorizeGetPortAccessAttributes;

    static long s_authorizeViewPortUserSessions;

    static long s_authorizeViewPortAclDetails;

    /**
     * Permission names that initUserAuthorizationConstructs turns into the handles above.
     */
    static String CONFIGURE_VT = "PCM.DevicePortAccessSecurity.ConfigureVT";

    static String GET_DEVICEACCESS_ATTRIBUTES = "PCM.DevicePortAccessSecurity.GetDeviceAccessSecurity";

    static String GET_PORTACCESS_ATTRIBUTES = "PCM.DevicePortAccessSecurity.GetPortAccessSecurity";

    static String VIEW_PORT_USERSESSIONS = "PCM.DevicePortAccessSecurity.UserSessions";

    static String VIEW_PORT_ACLS = "PCM.DevicePortAccessSecurity.ACLDetails";

    /**
     * Category, key and name that getTracer asks the logger service for.
     */
    private static final String TRACER_CAT = "Loggers";

    private static final String TRACER_KEY = "AccessMgr";

    private static final String TRACER_NAME = "AccessMgrClient";

    public String getName() {
        return NAME;
    }

    public static ComponentMgr getCompMgr() {
        return s_componentMgr;
    }

    public static AccessMgrServerIF getRemAccessMgr() {
        return s_remAccessMgr;
    }

    // singleton
    public static AccessMgrClientComponent getInstance() {
        return s_this;
    }

    /**
     * Needs initialize to have set s_this and registerUI to have set m_base; before registerUI it
     * returns null.
     */
    public static BaseUI getBaseUI() {
        return s_this.m_base;
    }

    public String getToolBarGroupName() {
        return res.getString("accessMgrGroupName");
    }

    public long getClientID() {
        return s_nClientId;
    }

    public StorableList getUserSessionList() {
        return m_userSessionSeleted;
    }

    /**
     * Empties only the current selection list; the history list keeps its entries.
     */
    public void clearUserSessionList() {
        m_userSessionSeleted.clear();
    }

    public StorableList getUserSessionHistoryList() {
        return m_userSessionSeletedHistory;
    }

    /**
     * Same local properties server that backs the layout getters.
     */
    public LocalPropertiesIF getLocalPropertiesIF() {
        return m_cpr;
    }

    public boolean getCompliant() {
        return m_compliant;
    }

    // Mac Lockout

    private final String MACLOCKOUT_DIALOG_NAME = "maclockout_dialog_name";

    /**
     * Holds the most recent MAC lockout permission result. The selection listeners, the login
     * listener and the popup code all overwrite it just before reading it, so it is not a per-node
     * value.
     */
    boolean bAllowed = true;

    /**
     * MAC lockout permission handle, fetched in initialize; the other permission handles wait for
     * registerUI.
     */
    private long m_MacLockoutPerm;

    /**
     * mlToolCacheSingle backs the button on single device nodes and mlToolCacheTbl the button on
     * group and zone tables. Both are built in initialize with a default state of false.
     */
    private MacLockoutToolCache mlToolCacheSingle;

    private MacLockoutToolCache mlToolCacheTbl;

    /**
     * Entry point for clients to check for PCM license before performing any
     * operations.
     *
     * @return <b>true</b> if the PCM Plus license is valid; <b>false</b> if the
     *         license is invalid.
     *         <p>
     */
    public static boolean checkCompliance() {
        // Uses version 1, which is also the only version the licensing callback acts on.
        return checkCompliance(1);
    }

    /**
     * Entry point for clients to check for PCM Plus license before performing
     * any operations of a specific contract version.
     *
     * @return <b>true</b> if the PCM Plus license is valid; <b>false</b> if the
     *         license is invalid.
     *         <p>
     *
     * @param version
     *            Support contract version
     */
    public static boolean checkCompliance(int version) {
        // licEnforcer is assigned in initLicensing, so every static licence method needs
        // initialize to have run first.
        return licEnforcer.checkCompliance(version);
    }

    /**
     * Entry point for clients to check if the PCM Plus license is valid.
     *
     * @return <b>true</b> if the PCM Plus license is valid; <b>false</b> if the
     *         license is invalid.
     *         <p>
     */
    public static boolean isCompliant() {
        return licEnforcer.isEnabled();
    }

    /**
     * Entry point for clients to check if the PCM Plus license is valid for a
     * specific contract version.
     *
     *
     * @return <b>true</b> if the PCM Plus license is valid; <b>false</b> if the
     *         license is invalid.
     *         <p>
     *
     * @param version
     *            Support contract version
     */
    public static boolean isCompliant(int version) {
        return licEnforcer.isEnabled(version);
    }

    /**
     * Entry point for clients to check for PCM Multi Managers license before
     * performing any operations.
     *
     * @return <b>true</b> if the PCM Multi Manager license is valid;
     *         <b>false</b> if the license is invalid.
     *         <p>
     */
    public static boolean checkMMCompliance() {
        // mmLicEnforcer is assigned in initLicensing, next to licEnforcer.
        return mmLicEnforcer.checkCompliance();
    }

    /**
     * Entry point for clients to check if the PCM Multi Manager license is
     * valid.
     *
     * @return <b>true</b> if the PCM Multi Manager license is valid;
     *         <b>false</b> if the license is invalid.
     *         <p>
     */
    public static boolean isMMCompliant() {
        return mmLicEnforcer.isEnabled();
    }

    /**
     * The help loader is fetched once and cached in a static field. A null window falls back to
     * the application window, which needs registerUI to have set the base UI.
     */
    public static void showHelpContext(Window win, String context) {
        if (m_help == null) {
            m_help = HelpFileLoaderComponent.getInstance();
        }
        m_help.setActivationWindow(
                win == null ? AccessMgrClientComponent.getBaseUI().getAppWin()
                        : win);
        m_help.showContext(context);
    }

    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        // Order matters here: s_componentMgr must be set before initLogging, because getTracer
        // finds the logger service through it, and initLogging must come before the first
        // s_tracer.trace call.
        super.initialize(info, mgr);
        s_componentMgr = mgr;
        s_this = this;

        s_clientComponentMgr = (ClientComponentMgr) mgr;
        s_nClientId = s_clientComponentMgr.getClientID();

        // Both licence enforcers exist from here on, before any code below reads licEnforcer.
        initLicensing();
        // After these lines, setComplianceState and the listeners can call enableTool and
        // enableAll on the caches.
        mlToolCacheSingle = new MacLockoutToolCache(false);
        mlToolCacheTbl = new MacLockoutToolCache(false);
        m_MacLockoutPerm = UserLookupClass.getPermission(
                "PCM.DevicePortAccessSecurity.MAC_Lockout");
        initLogging();
        s_tracer.trace(1,
                "AccessMgrClientComponent::initialize...");
        m_evSvr = (LocalEventServer) s_componentMgr
                .getInterface("EVENT_SERVER");

        initPropertyDBs();

        // A failed lookup is traced, and initialization goes on with s_remAccessMgr still null.
        try {
            s_remAccessMgr = (AccessMgrServerIF) getComponentMgr()
                    .getServerInterface("AccessMgrServerComponent");
            if (s_remAccessMgr != null) {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::initialize: AccessMgrServerIF");
            }
        } catch (Exception e) {
            s_tracer.stackTrace(1,
                    "Could not get AccessMgrServer interface ", e);
        }

        m_userSessionSeleted = new StorableList();
        m_userSessionSeletedHistory = new StorableList();

        // A missing client event server aborts initialize with a RuntimeException. The later steps
        // (Log tracer, VTUtil, contributions, reports) then never run.
        m_clientes = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
        if (m_clientes == null) {
            s_tracer.trace(1,
                    "AccessMgrClientComponent.initialize: Unable to get event component");
            s_tracer.trace(1,
                    "AccessMgrClientComponent.initialize: Aborting initialize.");
            throw new RuntimeException(
                    "AccessMgrClientComponent unable to locate event server component \"CLIENT_EVENT_SERVER\"");
        }

        // The common Log helper writes through this component's tracer from here on.
        Log.setTracer(s_tracer);

        ClientDevMap devmap = TreeComponent.getClientDevMap();
        // VTUtil gets the client device map from the tree component before any VT support checks
        // are made.
        VTUtil.initialize(devmap);

        this.info = info;

        // Contributions and reports are registered last, after the tracer and the event servers
        // are in place.
        registerContributions();
        registerReports();
    }

    /**
     * Each enforcer gets its own callback; only PCMPlusLicensingCallback reacts to changes.
     */
    private void initLicensing() {
        licEnforcer = LicEnforcer.getLicEnforcer(s_clientComponentMgr,
                LICENSING_ID, new PCMPlusLicensingCallback());
        mmLicEnforcer = LicEnforcer.getLicEnforcer(s_clientComponentMgr,
                MM_LICENSING_ID, new MMLicensingCallback());
    }

    private void initLogging() {
        // get our own tracer
        getTracer();
        getPMTracer();
        getMACLockoutTracer();
    }

    private void initPropertyDBs() {
        // For each of the two trees, the path is looked up first. If it is absent, the Local root
        // is read, a new empty node is added to it and the root is stored back. In that case the
        // new node object itself becomes the cached db; it is not read back from the store.
        cpr = PropertiesClient.getLocalPropertiesServer();

        m_db = cpr.getSharedLocalSubTree(CPRPATH_TREE);
        if (m_db == null) {
            PropertyDB dbRoot = cpr.getSharedLocalSubTree("Local");
            m_db = new PropertyDB(CPRNODE_TREE);
            dbRoot.addSubkey(m_db);
            cpr.storeSubTree("Local", dbRoot);
        }

        m_pldb = cpr.getSharedLocalSubTree(CPRPATH_PORTLIST_TREE);
        if (m_pldb == null) {
            PropertyDB dbRoot2 = cpr.getSharedLocalSubTree("Local");
            m_pldb = new PropertyDB(CPRNODE_PORTLIST_TREE);
            dbRoot2.addSubkey(m_pldb);
            cpr.storeSubTree("Local", dbRoot2);
        }

        // The lazy layout getters return null while m_cpr is null, so they depend on this
        // assignment.
        m_cpr = PropertiesClient.getLocalPropertiesServer();
    }

    private void registerContributions() {
        // Registers four automation capabilities: MAC lockout, port mirror, VT configuration and
        // MAC mirror actions.
        AutomationClientComponent.contributeCapability(
                new MacLockoutActionClientCapability());
        AutomationClientComponent.contributeCapability(
                new PortMirrorActionClientCapability());
        AutomationClientComponent
                .contributeCapability(new VTConfigActionClientCapability());
        AutomationClientComponent
                .contributeCapability(new MacMirrorActionClientCapability());

    }

    private void registerReports() {

        // The cast result is used directly, so the ReportManagerClientComponent interface must be
        // present when initialize runs.
        ReportManagerClientComponent reportMgr = (ReportManagerClientComponent) s_componentMgr
                .getInterface("ReportManagerClientComponent");
        reportMgr.addReportType(new PortAccessReportClientContributor());
        reportMgr.addReportType(
                new DeviceAccessSecurityReportClientContributor());
    }

    // PortStatus column layout configuration
    public PropertyDB getPortStatusPropertyDBConfig() {
        // Lazy load with up to three steps. It returns the cached layout if set; otherwise it
        // reads the key path. If that finds nothing, it builds the tree node with the table
        // subkey, attaches it under Local, stores Local and reads the path again. It returns null
        // when m_cpr is null, and also when the second read finds nothing, which is only traced.
        if (m_psdb == null) {
            if (m_cpr != null) {
                m_psdb = m_cpr.getSharedLocalSubTree(
                        getPortStatusTableLayoutKey());
                if (m_psdb == null) {
                    // The table layout node does not exist yet. Create
                    // one here.
                    PropertyDB tableLayoutDb = new PropertyDB(
                            "AccessMgrClientPortStatus");
                    // The subkey name has to equal the last part of the layout key, or the second
                    // read cannot find it.
                    tableLayoutDb.addSubkey("PortStatusTabViewTable");

                    PropertyDB parentDb = m_cpr
                            .getSharedLocalSubTree("Local");
                    parentDb.addSubkey(tableLayoutDb);
                    m_cpr.storeSubTree("Local", parentDb);
                    // The result is read back through the store rather than taken from
                    // tableLayoutDb, so the cached object is the store's shared subtree.
                    m_psdb = m_cpr.getSharedLocalSubTree(
                            getPortStatusTableLayoutKey());
                    if (m_psdb != null) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getPortStatusPropertyDBConfig() "
                                        + m_psdb.toString());
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getPortStatusPropertyDBConfig() DB = null");
                    }
                }
                return (m_psdb);
            } else {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::getPortStatusPropertyDBConfig() unable to get table layout key.");
                return null;
            }
        }
        return (m_psdb);
    }

    /**
     * Returns Local.AccessMgrClientPortStatus.PortStatusTabViewTable and traces it at level 8.
     */
    public String getPortStatusTableLayoutKey() {
        s_tracer.trace(8,
                "AccessMgrClientComponent::getPortStatusTableLayoutKey() "
                        + CPRPATH_PS_PRN_TABLELAYOUT);
        return (CPRPATH_PS_PRN_TABLELAYOUT);
    }

    // UserSessions column layout configuration
    public PropertyDB getUserSessionsPropertyDBConfig() {
        // Same lazy pattern as getPortStatusPropertyDBConfig, with the key
        // Local.AccessMgrClientPortUser.PortUserSessionsTable.
        if (m_usdb == null) {
            if (m_cpr != null) {
                m_usdb = m_cpr.getSharedLocalSubTree(
                        getUserSessionsTableLayoutKey());
                if (m_usdb == null) {
                    // The table layout node does not exist yet. Create
                    // one here.
                    PropertyDB tableLayoutDb = new PropertyDB(
                            "AccessMgrClientPortUser");
                    tableLayoutDb.addSubkey("PortUserSessionsTable");

                    PropertyDB parentDb = m_cpr
                            .getSharedLocalSubTree("Local");
                    parentDb.addSubkey(tableLayoutDb);
                    m_cpr.storeSubTree("Local", parentDb);
                    m_usdb = m_cpr.getSharedLocalSubTree(
                            getUserSessionsTableLayoutKey());
                    if (m_usdb != null) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getUserSessionsPropertyDBConfig() "
                                        + m_usdb.toString());
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getUserSessionsPropertyDBConfig() DB = null");
                    }
                }
                return (m_usdb);
            } else {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::getUserSessionsPropertyDBConfig() unable to get table layout key.");
                return null;
            }
        }
        return (m_usdb);
    }

    public String getUserSessionsTableLayoutKey() {
        s_tracer.trace(8,
                "AccessMgrClientComponent::getUserSessionsTableLayoutKey() "
                        + CPRPATH_US_PRN_TABLELAYOUT);
        return (CPRPATH_US_PRN_TABLELAYOUT);
    }

    /**
     * Same lazy pattern, with the key Local.AccessMgrClientPortAccess.LocationPortAccessTable.
     */
    public PropertyDB getLocationPortStatusPropertyDBConfig() {
        if (m_lpsdb == null) {
            if (m_cpr != null) {
                m_lpsdb = m_cpr.getSharedLocalSubTree(
                        getLocationPortStatusTableLayoutKey());
                if (m_lpsdb == null) {
                    // The table layout node does not exist yet. Create
                    // one here.
                    PropertyDB tableLayoutDb = new PropertyDB(
                            "AccessMgrClientPortAccess");
                    tableLayoutDb.addSubkey("LocationPortAccessTable");

                    PropertyDB parentDb = m_cpr
                            .getSharedLocalSubTree("Local");
                    parentDb.addSubkey(tableLayoutDb);
                    m_cpr.storeSubTree("Local", parentDb);
                    m_lpsdb = m_cpr.getSharedLocalSubTree(
                            getLocationPortStatusTableLayoutKey());
                    if (m_lpsdb != null) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getLocationPortStatusPropertyDBConfig() "
                                        + m_lpsdb.toString());
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getLocationPortStatusPropertyDBConfig() DB = null");
                    }
                }
                return (m_lpsdb);
            } else {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::getLocationPortStatusPropertyDBConfig() unable to get table layout key.");
                return null;
            }
        }
        // Only on the cached path does this getter also print the layout to standard output.
        System.out.println(
                "AccessMgrClientComponent::getLocaationPortStatusPropertyDBConfig()\n "
                        + m_lpsdb.toString());
        return (m_lpsdb);
    }

    public String getLocationPortStatusTableLayoutKey() {
        s_tracer.trace(8,
                "AccessMgrClientComponent::getLocationPortStatusTableLayoutKey() "
                        + CPRPATH_LPS_PRN_TABLELAYOUT);
        return (CPRPATH_LPS_PRN_TABLELAYOUT);
    }

    /**
     * Same lazy pattern. Its key, Local.AccessMgrClientPortUser.LocationPortUserSessionsTable,
     * shares its parent node name with the user sessions table.
     */
    public PropertyDB getLocationUserSessionsPropertyDBConfig() {
        if (m_lusdb == null) {
            if (m_cpr != null) {
                m_lusdb = m_cpr.getSharedLocalSubTree(
                        getLocationUserSessionsTableLayoutKey());
                if (m_lusdb == null) {
                    // The table layout node does not exist yet. Create
                    // one here.
                    PropertyDB tableLayoutDb = new PropertyDB(
                            "AccessMgrClientPortUser");
                    tableLayoutDb.addSubkey("LocationPortUserSessionsTable");

                    PropertyDB parentDb = m_cpr
                            .getSharedLocalSubTree("Local");
                    parentDb.addSubkey(tableLayoutDb);
                    m_cpr.storeSubTree("Local", parentDb);
                    m_lusdb = m_cpr.getSharedLocalSubTree(
                            getLocationUserSessionsTableLayoutKey());
                    if (m_lusdb != null) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getLocationUserSessionsPropertyDBConfig() "
                                        + m_lusdb.toString());
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getLocationUserSessionsPropertyDBConfig() DB = null");
                    }
                }
                return (m_lusdb);
            } else {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::getLocationUserSessionsPropertyDBConfig() unable to get table layout key.");
                return null;
            }
        }
        return (m_lusdb);
    }

    public String getLocationUserSessionsTableLayoutKey() {
        s_tracer.trace(8,
                "AccessMgrClientComponent::getLocationUserSessionsTableLayoutKey() "
                        + CPRPATH_LUS_PRN_TABLELAYOUT);
        return (CPRPATH_LUS_PRN_TABLELAYOUT);
    }

    public LocalEventServer getEventServer() {
        return m_clientes;
    }

    public AccessMgrServerIF getServerInterface() {
        return getRemAccessMgr();
    }

    /**
     * Same lazy pattern, built from the constants, for the key
     * Local.AccessMgrClient.PortUserSessionsDialog.
     */
    public PropertyDB getUserSessionsDialogPropertyDBConfig() {
        if (m_usDialogdb == null) {
            if (m_cpr != null) {
                m_usDialogdb = m_cpr.getSharedLocalSubTree(
                        getUserSessionsDialogTableLayoutKey());
                if (m_usDialogdb == null) {
                    PropertyDB tableLayoutDb = new PropertyDB(
                            CPRNODE_USD_TREE);
                    tableLayoutDb.addSubkey(CPRNODE_USD_PRN_TABLELAYOUT);

                    PropertyDB parentDb = m_cpr
                            .getSharedLocalSubTree("Local");
                    parentDb.addSubkey(tableLayoutDb);
                    m_cpr.storeSubTree("Local", parentDb);
                    m_usDialogdb = m_cpr.getSharedLocalSubTree(
                            getUserSessionsDialogTableLayoutKey());
                    if (m_usDialogdb != null) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getUserSessionsDialogPropertyDBConfig() "
                                        + m_usDialogdb.toString());
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent::getUserSessionsDialogPropertyDBConfig() DB = null");
                    }
                }
                return (m_usDialogdb);
            } else {
                s_tracer.trace(1,
                        "AccessMgrClientComponent::getUserSessionsDialogPropertyDBConfig() unable to get table layout key.");
                return null;
            }
        }
        return (m_usDialogdb);
    }

    public String getUserSessionsDialogTableLayoutKey() {
        s_tracer.trace(8,
                "AccessMgrClientComponent::getUserSessionsDialogTableLayoutKey() "
                        + CPRPATH_USD_PRN_TABLELAYOUT);
        return (CPRPATH_USD_PRN_TABLELAYOUT);
    }

    /**
     * Same result as isCompliant; both ask licEnforcer.isEnabled.
     */
    public static boolean isLicensed(int version) {
        return licEnforcer.isEnabled(version);
    }

    public static boolean isLicensed() {
        return licEnforcer.isEnabled();
    }

    public void registerNavContainerListeners(NavContainerNotifier ncn) {
        ncn.addNavContainerListener(this);
    }

    /**
     * Runs after initialize. It keeps the base UI and its selector and attaches the device
     * selection listener, which is created once and reused. It then loads the permission handles
     * and registers the login listeners.
     */
    public void registerUI(BaseUI base) {
        m_base = base;
        m_selector = (StandardNavSelector) m_base.getNavSelector();
        if (m_devSelListener == null) {
            m_devSelListener = new DeviceSelectionListener();
        }
        m_selector.addNavObjectSelectionListener(m_devSelListener);
        initUserAuthorizationConstructs();
    }

    /**
     * Each handle is looked up once here; the can methods pass it to checkPermission on every
     * call.
     */
    void initUserAuthorizationConstructs() {
        s_authorizeConfigureVT = UserLookupClass.getPermission(CONFIGURE_VT);
        s_authorizeGetDeviceAccessAttributes = UserLookupClass
                .getPermission(GET_DEVICEACCESS_ATTRIBUTES);
        s_authorizeGetPortAccessAttributes = UserLookupClass
                .getPermission(GET_PORTACCESS_ATTRIBUTES);
        s_authorizeViewPortAclDetails = UserLookupClass
                .getPermission(VIEW_PORT_ACLS);
        s_authorizeViewPortUserSessions = UserLookupClass
                .getPermission(VIEW_PORT_USERSESSIONS);

        registerUserProfileListeners();
    }

    /**
     * One listener serves both the login event (UserMgr) and profile edits (UserEdited), and
     * recomputes the tool states for the selected device.
     */
    void registerUserProfileListeners() {
        UserLoginListener listener = new UserLoginListener();
        LocalEventServer evSvr = (LocalEventServer) getComponentMgr()
                .getInterface("CLIENT_EVENT_SERVER");
        // listener for login event
        evSvr.addListener("UserMgr", listener);
        // listener for 'edit user profile' event
        evSvr.addListener("UserEdited", listener);
    }

    // ViewPanelContributor implementation
    public Vector getViewPanelContribution(NavObject no, NavSelector navSel,
            ProgressIndicator progress, String contextName, Config conf,
            Resource appRes) {
        // Returns one device access tab for group, device group and interconnect group nodes, and
        // an empty vector for any other node. The node is cast to ObjectTableNavObject. The tab
        // starts enabled only while m_compliant is true, and setComplianceState toggles it later.
        Vector viewPanels = new Vector(1);

        if (no instanceof IcDeviceGroupNavObject
                || no instanceof InterconnectGroupNavObject
                || no instanceof GroupNavObject) {
            DeviceAccessTabView deviceAccessTabView = new DeviceAccessTabView(
                    m_base.getAppWin(), (ObjectTableNavObject) no, navSel,
                    0, s_componentMgr, m_evSvr, m_db);
            ViewPanelTab vpTab = NetMgmtTabView
                    .makeViewPanelTab(deviceAccessTabView, false);
            vpTab.setEnabled(m_compliant);
            viewPanels.add(vpTab);
            s_tracer.trace(8, "DeviceAccessTabView is added as a ViewPanel.");
        }
        return (viewPanels);
    }

    // NavContainerListener implementation
    public void navObjectAdded(NavObject no, String contextName,
            NavContainer navCon) {
        // Built on the first added node, which needs registerUI to have set m_base; the VT switch
        // methods depend on this factory existing.
        NetMgmtNavObject n_no = (NetMgmtNavObject) no;
        if (m_accessMgrButtons == null) {
            m_accessMgrButtons = new AccessMgrToolbarFactory(m_base, false);
        }
        // Group, device group, interconnect group and zone nodes get this component as view panel
        // contributor, the shared table selection listener and the table MAC lockout button.
        if ((no instanceof IcDeviceGroupNavObject)
                || (no instanceof InterconnectGroupNavObject)
                || (no instanceof GroupNavObject)
                || (no instanceof ZoneNavObject)) {
            no.addViewPanelContributor(this);

            if (m_selListener == null) {
                m_selListener = new DeviceAccessTableSelectionListener();
            }
            if (!(no instanceof IcDeviceNavObject)) {
                ((ObjectTableNavObject) no).addSelectionListener(m_selListener);

            }
            n_no.addToolbarButton(mlToolCacheTbl,
                    MacLockoutDialog.res
                            .getString(MACLOCKOUT_DIALOG_NAME));
        }
        // Device and group nodes get Port Status and Port Access content under PortListTab, the
        // access toolbar and this component's popup; device nodes also get the single-device MAC
        // lockout button.
        if (no instanceof IcDeviceNavObject
                || no instanceof GroupNavObject) {
            n_no.addContentContributor(
                    "PortListTab", new PortsContentContributor());
            n_no.addContentContributor("PortListTab",
                    new PortAccessContentContributor("PortAccess"));

            n_no.addToolbarButton(m_accessMgrButtons,
                    res.getString("accessMgrGroupName"));

            n_no.addPopupContributor(this);

            if (no instanceof IcDeviceNavObject) {
                n_no.addToolbarButton(mlToolCacheSingle,
                        MacLockoutDialog.res
                                .getString(MACLOCKOUT_DIALOG_NAME));
            }

        }
        // Device group, zone and interconnect group nodes get the access toolbar here; group nodes
        // already received it in the block above.
        if (no instanceof IcDeviceGroupNavObject
                || no instanceof ZoneNavObject
                || (no instanceof InterconnectGroupNavObject)) {
            n_no.addToolbarButton(m_accessMgrButtons,
                    res.getString("accessMgrGroupName"));
        }
    }

    public void navObjectWillBeRemoved(NavObject no, String contextName,
            Vector children, NavContainer navCon, String reason) {
        // don't care
    }

    public void navObjectRemoved(NavObject no, String contextName,
            Vector children, NavContainer navCon, String reason) {

        // Device nodes drop this view panel contributor, while device group and interconnect group
        // nodes drop the shared table selection listener. Group and zone nodes are not handled.
        if (no instanceof IcDeviceNavObject
                || no instanceof IcDeviceGroupNavObject
                || no instanceof InterconnectGroupNavObject) {
            if (no instanceof IcDeviceNavObject) {
                no.removeViewPanelContributor(this);
            } else {
                ((ObjectTableNavObject) no).removeSelectionListener(
                        m_selListener);
            }
        }
    }

    /**
     * Runs when a table selection changes. num is the selected count, and cloneID picks the table
     * view whose tools are switched.
     */
    private class DeviceAccessTableSelectionListener
            implements ObjectTableSelectionListenerIF {
        public void selectionChanged(ObjectTableNavObject no, int cloneID,
                int num) {
            boolean bEnable = UserLookupClass
                    .checkPermission(m_MacLockoutPerm);
            // An empty selection turns the VT tool off; the code below still reads the node's
            // current selection.
            if (num <= 0) {
                turnVTButtonOFF(no, cloneID);
            }
            Object[] navDevs = null;
            InterconnectDevice[] icdevs = null;
            ObjectTableNavObject ono = no;
            navDevs = ono.getSelectedNavObjects(cloneID);
            if (navDevs != null) {
                int n = navDevs.length;
                icdevs = new InterconnectDevice[n];
                IcDeviceNavObject[] noDevs = new IcDeviceNavObject[n];
                if (n > 0) {
                    // Only the first selected object is type-checked. A table whose rows are not
                    // devices returns here and leaves the MAC lockout tool as it was.
                    if (!(navDevs[0] instanceof IcDeviceNavObject)) {
                        return;
                    } else {
                        if (!(((IcDeviceNavObject) navDevs[0])
                                .getModel() instanceof InterconnectDevice)) {
                            return;
                        }
                    }
                }
                // The VT tool ends on when any selected device supports VT, given permission and
                // licence, because the loop stops at the first such device. For example, with A
                // (no VT) then B (VT), it turns off at A and then on at B. Each device is also
                // reloaded by database id into icdevs, but only up to that break.
                for (int i = 0; i < n; i++) {
                    noDevs[i] = (IcDeviceNavObject) navDevs[i];
                    InterconnectDevice icdev = noDevs[i].getModel();
                    icdevs[i] = (InterconnectDevice) InterconnectDevice
                            .load(icdev.getDbid());
                    if (canConfigureVT()
                            && licEnforcer.isEnabled()) {
                        if (VTUtil.isVTSupported(icdev)) {
                            turnVTButtonON(no, cloneID);
                            break;
                        } else {
                            turnVTButtonOFF(no, cloneID);
                        }
                    } else {
                        turnVTButtonOFF(no, cloneID);
                    }
                }

                bAllowed = UserLookupClass.checkPermission(m_MacLockoutPerm);

                // With several rows selected, only permission decides; with exactly one, the
                // device in icdevs[0] must also support MAC lockout. Without permission or licence
                // the tool keeps its previous state.
                if (bEnable && licEnforcer.isEnabled()) {
                    if (num > 1) {
                        mlToolCacheTbl.enableTool(0,
                                no, cloneID, bAllowed);
                    } else {
                        mlToolCacheTbl.enableTool(0,
                                no, cloneID,
                                (num == 1
                                        && MacLockoutUtil
                                                .isMLSupported(
                                                        icdevs[0])
                                        && bAllowed));
                    }
                }
            }
        } // selectionChanged()
    }

    /**
     * Only device nodes contribute, and any other node gets an empty vector. The device is
     * reloaded by its database id; the vector then holds the VT item, a null entry and the MAC
     * lockout item, in that order.
     */
    public Vector getPopupContribution(NavObject no) {
        Vector v = new Vector();
        if (no instanceof IcDeviceNavObject) {
            InterconnectDevice icDevice = (InterconnectDevice) no.getModel();
            icDevice = (InterconnectDevice) StorableObject
                    .load(icDevice.getDbid());
            addVTPopupContribution(icDevice, no, v);
            addMacLockoutPopupContribution(icDevice, no, v);

        }
        return v;
    }

    /**
     * The item is always added. It is enabled only when the device supports VT, the licence is
     * enabled and the user may configure VT; the handler gets cloneID -1.
     */
    void addVTPopupContribution(InterconnectDevice icDevice, NavObject no,
            Vector v) {
        Action vtconfigPopUpHandler = new VTConfigActionHandler(
                "VT Configuration", (NetMgmtNavObject) no, -1);
        JMenuItem vtMenuItem = new JMenuItem(vtconfigPopUpHandler);
        v.add(vtMenuItem);
        if (VTUtil.isVTSupported(icDevice) && licEnforcer.isEnabled()) {
            s_tracer.trace(1,
                    "VT supported in " + icDevice.getIpAddress());
            if (canConfigureVT()) {
                vtMenuItem.setEnabled(true);
            } else {
                vtMenuItem.setEnabled(false);
            }
        } else {
            vtMenuItem.setEnabled(false);
            s_tracer.trace(1,
                    "VT not supported in " + icDevice.getIpAddress());
        }
    }

    /**
     * The item is enabled only when the device supports MAC lockout, the licence is enabled and
     * the fresh permission check passes; the null entry goes in before it.
     */
    void addMacLockoutPopupContribution(InterconnectDevice icDevice,
            NavObject no, Vector v) {
        Action mlHandler = new MacLockoutHandler(
                MacLockoutDialog.res.getString(MACLOCKOUT_DIALOG_NAME),
                (NetMgmtNavObject) no, -1);
        JMenuItem mlJmItem = new JMenuItem(mlHandler);

        bAllowed = UserLookupClass.checkPermission(m_MacLockoutPerm);
        v.add(null);
        v.add(mlJmItem);

        if (MacLockoutUtil.isMLSupported(icDevice)
                && licEnforcer.isEnabled() && bAllowed) {
            mlJmItem.setEnabled(true);
        } else {
            mlJmItem.setEnabled(false);
        }

    }

    /**
     * Returns an empty array for a null node and the node's model for a device node. Otherwise it
     * returns the table's selected objects cast to InterconnectDevice, or null when the table
     * gives no selection array.
     */
    private InterconnectDevice[] getSelectedDevices(
            NavObject no, int cloneID) {
        InterconnectDevice[] devs = null;

        if (no == null) {
            return new InterconnectDevice[0];
        }
        if (no instanceof IcDeviceNavObject) {
            devs = new InterconnectDevice[1];
            devs[0] = (InterconnectDevice) no.getModel();
        } else {
            ObjectTableNavObject ono = (ObjectTableNavObject) no;
            Object[] objs = ono.getSelectedObjects(cloneID);
            if (objs != null) {
                devs = new InterconnectDevice[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    devs[i] = (InterconnectDevice) objs[i];
                }
            }
        }
        return (devs);
    }

    /**
     * Reacts to navigator selection with cloneID 0. For a device node it sets the VT tool and the
     * single-device MAC lockout tool from support, permission and licence. For device group or
     * interconnect group nodes it disables the table MAC lockout tool until a table selection
     * enables it.
     */
    private class DeviceSelectionListener
            implements NavObjectSelectionListener {

        public void valueChanged(NavObjectSelectionEvent event) {
            NavObject no = event.getNavObject();
            if (no instanceof IcDeviceNavObject) {
                InterconnectDevice dev = (InterconnectDevice) no.getModel();
                if (canConfigureVT()
                        && licEnforcer.isEnabled()) {
                    if (!VTUtil.isVTSupported(dev)) {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent:VT is NOT supported by "
                                        + dev.getIpAddress());
                        turnVTButtonOFF((NetMgmtNavObject) no, 0);
                    } else {
                        s_tracer.trace(1,
                                "AccessMgrClientComponent:VT is supported by "
                                        + dev.getIpAddress());
                        turnVTButtonON((NetMgmtNavObject) no, 0);
                    }
                } else {
                    s_tracer.trace(1,
                            "AccessMgrClientComponent: either user has no permission to configure VT or license validation failed");
                    turnVTButtonOFF((NetMgmtNavObject) no, 0);
                }

                // The single-device tool needs MAC lockout support, permission and an enabled
                // licence together.
                bAllowed = UserLookupClass
                        .checkPermission(m_MacLockoutPerm);
                mlToolCacheSingle.enableTool(0,
                        (NetMgmtNavObject) no, 0,
                        (MacLockoutUtil.isMLSupported(dev)
                                && bAllowed && licEnforcer.isEnabled()));

                MacLockoutTracer.trace(3,
                        "\nAccessMgrClientComponent:MacLockout supported = "
                                + MacLockoutUtil.isMLSupported(dev)
                                + "ip = " + dev.getIpAddress());

            } else if ((no instanceof InterconnectGroupNavObject)
                    || (no instanceof IcDeviceGroupNavObject)) {
                mlToolCacheTbl.enableTool(0,
                        (NetMgmtNavObject) no, 0, false);
            }
        }
    }

    /**
     * Handles login and profile edit events against whatever node the selector currently shows.
     */
    private class UserLoginListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
            processEventForMacLockout();
            processEventForVT();
        }

        /**
         * Re-checks the MAC lockout permission and re-enables the single-device tool for the
         * selected device. In this path the licence part comes from m_compliant, not from
         * licEnforcer.
         */
        void processEventForMacLockout() {
            bAllowed = UserLookupClass.checkPermission(m_MacLockoutPerm);
            NavObject no = m_selector.getSelectedNavObject();
            if (no != null && no instanceof IcDeviceNavObject) {
                InterconnectDevice dev = ((IcDeviceNavObject) no).getModel();
                if (dev != null) {
                    mlToolCacheSingle.enableTool(0,
                            (NetMgmtNavObject) no, 0,
                            (bAllowed && m_compliant
                                    && MacLockoutUtil.isMLSupported(dev)));
                }
                Log.info("inside UserLoginListener m_compliant = "
                        + m_compliant + "   bAllowed =  " + bAllowed);
            }
        }

        /**
         * In this path the VT tool depends only on device support and the VT permission.
         */
        void processEventForVT() {
            Log.info("Handling user-profile event for VT...");
            NavObject no = m_selector.getSelectedNavObject();
            if (no != null
                    && no instanceof IcDeviceNavObject) {
                InterconnectDevice dev = ((IcDeviceNavObject) no)
                        .getModel();
                if (dev != null) {
                    if (VTUtil.isVTSupported(dev)
                            && canConfigureVT()) {
                        turnVTButtonON((NetMgmtNavObject) no, 0);
                    } else {
                        turnVTButtonOFF((NetMgmtNavObject) no,
                                0);
                    }
                }
            }
        }
    }

    /**
     * Creates a new PortStatusContentPanel on each request, with the region's background colour,
     * the application window and the port list settings in m_pldb.
     */
    private class PortsContentContributor
            implements ContentContributorIF {

        public static final String CONTRIBUTOR_ID = "Ports";

        public PortsContentContributor() {
        }

        public ContentPanel getContent(NetMgmtNavObject no,
                NetMgmtTabView tab, int cloneID, String ctabID, RegionDef rdef) {
            return new PortStatusContentPanel(rdef.getBackgroundColor(), no, tab,
                    m_base.getAppWin(), m_pldb);
        }

        public String getContributorID() {
            return CONTRIBUTOR_ID;
        }

        public String getFriendlyName() {
            return "Port Status";
        }

        public String getHelpContextID() {
            return "PortListTabHelp";
        }
    }

    private class PortVlanAssignmentContentContributor
            implements ContentContributorIF {

        public static final String CONTRIBUTOR_ID = "PortVlanAssignment";

        public PortVlanAssignmentContentContributor() {
        }

        public ContentPanel getContent(NetMgmtNavObject no,
                NetMgmtTabView tab, int cloneID, String ctabID, RegionDef rdef) {
            System.out.println(
                    "PortVlanAssignmentContentContributor : getContent");

            return new PortVlanAssignmentContentPanel(
                    rdef.getBackgroundColor());
        }

        public String getContributorID() {
            System.out.println(
                    "PortVlanAssignmentContentContributor : getContributorID() = "
                            + CONTRIBUTOR_ID);
            return CONTRIBUTOR_ID;
        }

        public String getFriendlyName() {
            return "Port VLAN Assignment";
        }

        public String getHelpContextID() {
            return "PortListTabHelp";
        }
    }

    private class PortVlanAssignmentContentPanel extends JPanel
            implements ContentPanel {

        public PortVlanAssignmentContentPanel(Color back) {
            setLayout(new BorderLayout());
            setBackground(back);
        }

        public JComponent getComponent() {
            return this;
        }

        public void init() {
        }

        public void shown() {
        }

        public void hidden() {
        }

        public void abandoned() {
        }

        public void destroy() {
        }

        public void newUser() {
        }

        public void licenseEnforcement() {
        }

        public void modelChanged() {
        }

        public boolean showTitle() {
            return true;
        }
    }

    /**
     * Its contributor ID is the string given at construction; navObjectAdded passes PortAccess.
     */
    private class PortAccessContentContributor
            implements ContentContributorIF {

        private String m_id;

        public PortAccessContentContributor(String id) {
            m_id = id;
        }

        public ContentPanel getContent(NetMgmtNavObject no,
                NetMgmtTabView tab, int cloneID, String ctabID, RegionDef rdef) {
            return new PortAccessContentPanel(rdef.getBackgroundColor(), no, tab,
                    m_base.getAppWin());
        }

        public String getContributorID() {
            return m_id;
        }

        public String getFriendlyName() {
            return "Port Access";
        }

        public String getHelpContextID() {
            return "PortListTabHelp";
        }
    }

    /**
     * Each of these static checks passes a handle cached by initUserAuthorizationConstructs to
     * UserLookupClass.checkPermission, and checks again on every call.
     */
    public static boolean canConfigureVT() {
        return UserLookupClass.checkPermission(s_authorizeConfigureVT);
    }

    public static boolean canGetDeviceAccessAttributes() {
        return UserLookupClass
                .checkPermission(s_authorizeGetDeviceAccessAttributes);
    }

    public static boolean canGetPortAccessAttributes() {
        return UserLookupClass
                .checkPermission(s_authorizeGetPortAccessAttributes);
    }

    public static boolean canViewPortUserSessions() {
        return UserLookupClass
                .checkPermission(s_authorizeViewPortUserSessions);
    }

    public static boolean canViewPortAclDetails() {
        return UserLookupClass.checkPermission(s_authorizeViewPortAclDetails);
    }

    public static String currentLoggedInUser() {
        return UserLookupClass.getCurrentUser();
    }

    /**
     * m_accessMgrButtons is created in navObjectAdded, so both VT switch methods need a node to
     * have been added first.
     */
    public void turnVTButtonOFF(NetMgmtNavObject navObj, int cloneID) {
        m_accessMgrButtons.enableTool(2,
                navObj, cloneID, false);
    }

    public void turnVTButtonON(NetMgmtNavObject navObj, int cloneID) {
        m_accessMgrButtons.enableTool(2,
                navObj, cloneID, true);
    }

    /**
     * Decides whether a port is shown. It checks first against the configured ifType list, then by
     * trunk-like names for ifTypes 54 and 161; anything else is not viewable.
     */
    public static boolean isPortViewable(Port port) {

        boolean viewable = false;
        int ifType = port.getIfType();
        String portName = port.getPortName();
        // SUPPORTED_IFTYPE is read from the resource bundle as a comma-separated list of numbers;
        // an entry that is not a number makes parseInt throw NumberFormatException.
        String str[] = res.getString("SUPPORTED_IFTYPE").split(",");

        if (str == null) {
            return (viewable);
        }

        // ports of a supported ifType that are not part of a trunk or mesh
        for (int i = 0; i < str.length; i++) {
            int subPort = Integer.parseInt(str[i]);
            // A listed type counts only when the port is in no trunk and no mesh. For example,
            // with a list of 6,71, a port of type 6 with no trunk and no mesh returns true at
            // once.
            if (subPort == ifType && port.getTrunk() == null && port.getMesh() == null) {
                viewable = true;
                return viewable;
            }
        }
        // Otherwise ifTypes 54 and 161 count by name prefix Trk, Dyn or Mesh. For example, ifType
        // 161 named Trk3 is viewable, while one named A3 is not.
        switch (ifType) {
        case 54:
        case 161:
            if (portName.startsWith("Trk") || portName.startsWith("Dyn")
                    || portName.startsWith("Mesh")) {
                viewable = true;
            }
            break;
        default:
            break;
        }
        return viewable;
    }

    /**
     * Created once from the local logger service found through s_componentMgr, so it needs
     * initialize to have set that field.
     */
    public Tracer getTracer() {
        if (s_tracer == null) {
            LocalLoggerService lls = LocalLoggerService
                    .getLocalLoggerService(s_componentMgr);
            if (lls == null) {
                System.err.println("LocalLoggerService == null");
            }
            s_tracer = lls.getTracer(TRACER_CAT, TRACER_KEY, TRACER_NAME);
        }
        return s_tracer;
    }

    public Tracer getPMTracer() {

        if (pm_tracer == null) {
            LocalLoggerService lls = LocalLoggerService
                    .getLocalLoggerService(s_componentMgr);
            if (lls == null) {
                System.err.println("LocalLoggerService == null");
            }
            pm_tracer = lls.getTracer("Loggers", "PortMirror",
                    "PortMirror-Client");
        }
        return pm_tracer;
    }

    public Tracer getMACLockoutTracer() {
        if (mac_lockout_tracer == null) {
            LocalLoggerService lls = LocalLoggerService
                    .getLocalLoggerService(s_componentMgr);
            if (lls == null) {
                System.err.println("LocalLoggerService == null");
            }
            mac_lockout_tracer = lls.getTracer("Loggers", "MacLockout",
                    "MacLockout-Client");
        }
        return mac_lockout_tracer;
    }

    /**
     * Goes through getTracer, so the tracer is created on first use if needed.
     */
    public void trace(int level, String s) {
        this.getTracer().trace(level, s);
    }

    // ======================================================
    // ############### Mac Lockout stuff ######################
    // ======================================================

    private class MacLockoutToolCache extends ToolCache {

        /**
         * Holds one tool, index 0, whose default state comes from defState.
         */
        public MacLockoutToolCache(boolean defState) {
            super(1, defState);
        }

        protected boolean getDefaultEnabledState(
                int idx, NetMgmtNavObject no, int cloneID) {
            return super.getDefaultEnabledState(idx, no, cloneID);
        }

        /**
         * Each tool gets a MacLockoutHandler bound to its node and cloneID, with the name, icon
         * and tooltip taken from the MacLockoutDialog resources.
         */
        protected AbstractAction createActionHandler(int idx,
                NetMgmtNavObject no, int cloneID) {
            return new MacLockoutHandler(
                    MacLockoutDialog.res.getString(MACLOCKOUT_DIALOG_NAME),
                    MacLockoutDialog.res.getImage("maclockout_icon"),
                    MacLockoutDialog.res
                            .getString("maclockout_dialog_name_tooltip"),
                    no, cloneID);
        }
    }

    /**
     * Action behind both the toolbar tool and the popup item; popup items pass cloneID -1 and no
     * icon.
     */
    private class MacLockoutHandler extends AbstractAction {

        private NetMgmtNavObject m_no;

        private int m_cloneID;

        private MacLockoutHandler(String name, ImageIcon img,
                String tooltip, NetMgmtNavObject no, int cloneID) {
            super(name, img);
            putValue(AbstractAction.SHORT_DESCRIPTION, tooltip);
            m_no = no;
            m_cloneID = cloneID;
        }

        private MacLockoutHandler(String name, NetMgmtNavObject no,
                int cloneID) {
            super(name);
            m_no = no;
            m_cloneID = cloneID;
        }

        /**
         * Checks in this order: licence compliance, then the device list, then write permission.
         * Only when both checks pass does it open MacLockoutsDialog on the application window with
         * those devices.
         */
        public void actionPerformed(ActionEvent event) {

            if (!licEnforcer.checkCompliance()) {
                return;
            }

            InterconnectDevice[] devs;

            if (m_no instanceof IcDeviceNavObject) {
                devs = new InterconnectDevice[1];
                devs[0] = ((IcDeviceNavObject) m_no).getModel();
            } else {
                devs = getSelectedDevices(m_no, m_cloneID);
            }

            // Permission is checked on each action, so a change in the user's rights after the
            // tool was enabled still stops the dialog.
            if (!UserLookupClass.checkPermission(m_MacLockoutPerm)) {
                s_tracer.trace(8,
                        "AccessMgrClient. Skip MacLockout, user doesn't have write permission.");
                return;
            }

            new MacLockoutsDialog(
                    AccessMgrClientComponent.getBaseUI().getAppWin(),
                    devs);

        }
    }

    /**
     * Requires registerUI to have set m_selector and m_base.
     */
    private void setComplianceState(boolean bCompliant) {
        m_compliant = bCompliant;

        // Non-compliance disables every tool in both caches, but compliance does not re-enable
        // them; that is left to the selection and login listeners.
        if (!m_compliant) {
            mlToolCacheSingle.enableAll(false);
            mlToolCacheTbl.enableAll(false);
        }

        // Get the current Node, and go through all its contributed tabs

        NavObject no = m_selector.getSelectedNavObject();
        // Only when a group, device group or interconnect group is selected are this component's
        // contributed tabs on that node enabled or disabled to match.
        if (no instanceof GroupNavObject
                || no instanceof IcDeviceGroupNavObject
                || no instanceof InterconnectGroupNavObject) {
            // Get the tab thru NetMgmtNavObject
            Iterator i = ((NetMgmtNavObject) no).getContributedTabs(s_this)
                    .iterator();
            while (i.hasNext()) {
                ViewPanelTab tab = (ViewPanelTab) i.next();
                s_tracer.trace(8, "DeviceAccess: View panel tab = "
                        + tab.getTitle() + ", setEnable = " + m_compliant);
                tab.setEnabled(m_compliant);
            }
        }

        // Refreshes the base UI so the new tab and tool states show.
        m_base.refresh();
    }

    // PCM Plus Multi Manager uses its own callback.
    private class PCMPlusLicensingCallback
            implements ComplianceStateIF2 {

        /**
         * Acts only when the compliance value changes, and then only for version 1. A new value
         * below 0.001 counts as non-compliant: for example, 0.0 disables and 1.0 enables.
         */
        public void majorChangeInCompliance(final int version,
                final float oldC, final float newC) {
            if (oldC != newC) { // compliance value change

                s_tracer.trace(5, "AccessMgrClient PCMPlusLicensingCallback");

                try {
                    // invokeAndWait runs the update on the Swing event thread while the calling
                    // thread waits; exceptions it throws are printed and dropped.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (version == 1) {
                                if (newC < 0.001) {
                                    setComplianceState(false);
                                    s_tracer.trace(5,
                                            "AccessMgrClient PCMPlusLicensingCallback compliance = false");
                                } else {
                                    setComplianceState(true);
                                    s_tracer.trace(5,
                                            "AccessMgrClient PCMPlusLicensingCallback compliance = true");
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The unversioned notification is ignored; only the versioned overload above acts.
         */
        public void majorChangeInCompliance(float oldC, float newC) {
        }
    }

    /**
     * Multi-manager licence changes are ignored here; that state is read on demand through
     * mmLicEnforcer.
     */
    private class MMLicensingCallback implements ComplianceStateIF {

        public void majorChangeInCompliance(float oldC, float newC) {
        }
    }
}
