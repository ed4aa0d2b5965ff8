/*
 * Device management features are wired into the client's navigation tree, device tables, popup
 * menus and toolbars by this component. The framework calls initialize first. It looks up the
 * remote servers and creates two toolbar factories and the shared popup actions. It also registers
 * report types, a user-change listener and a license callback. registerUI then stores the base UI,
 * attaches the tree selection listener and reads the permission codes; until it runs, every
 * permission code is 0 and m_selector is null. After that, nav-container events add toolbar
 * buttons or popup contributions to device and group nodes. Selection listeners, popup building
 * and updateToolbarButtons each recompute which buttons are enabled, from the device's stored
 * settings and the current user's permissions. The actions open the device frame, wizards, a test
 * frame, a built-in or external terminal, or a browser, and terminal launches are written to the
 * audit log.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentproxy.server.AgentProxyServerIF;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.auditlog.server.AuditLogIF;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.client.capabilities.AuthMgrActionClientCapability;
import com.hp.nis.devmgr.client.capabilities.CommParaActionClientCapability;
import com.hp.nis.devmgr.client.capabilities.TestCommActionClientCapability;
import com.hp.nis.devmgr.client.capabilities.TrapRecvrActionClientCapability;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.sshterminal.SSHTerminal;
import com.hp.nis.telnetterminal.TelnetTerminal;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.UnknownGroupNavObject;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.base.StandardNavSelector;
import com.hp.phluid.widget.BrowserLauncher;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This class provides the main control/interaction logic for the device manager
 * client.
 */
public class DM_ClientComp extends StandardUIComponent
        implements NavContainerListener,
        PopupContributor
{

   /**
    * Number of button slots each DevMgrToolFactory holds; the six index constants below, 0 through
    * 5, must all stay below it.
    */
   public static final int MAX_TOOLS = 6;

   /**
    * Slot indexes shared by the enableTool calls, getDefaultEnabledState and the switch in
    * createActionHandler, so a new button needs a new index below MAX_TOOLS, handled in all three
    * places.
    */
   public static final int DEV_MGR_BTN_IDX = 0;
   public static final int TELNET_BTN_IDX = 1;
   public static final int WEBAGENT_BTN_IDX = 2;
   public static final int COMMPARA_IN_PCM_BTN_IDX = 3;
   public static final int COMMPARA_IN_DEV_BTN_IDX = 4;
   public static final int TEST_COMMPARA_BTN_IDX = 5;
   public static final int DELETE_BTN_IDX = 1;
   public static final int EXCLUDE_BTN_IDX = 2;

   /**
    * Component name returned by getName.
    */
   public static String name = "DeviceManagerClient";
   public static LocalLoggerService s_localLogger;

   // tool factory for single-device case (object tree)
   private DevMgrToolFactory m_singleToolFactory;

   // for group-of-devices case (device table)
   private DevMgrToolFactory m_groupToolFactory;

   /**
    * Client event server looked up in initialize. It is static so getEventServer and the terminal
    * windows can reach it, and shutdown removes the user listener from it.
    */
   private static LocalEventServer m_evSvr;

   // Resource bundle
   public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");

   /**
    * Help loader, fetched lazily on the first showHelpContext call.
    */
   private static HelpFileLoaderComponent m_help;
   /**
    * Static copy of the component manager passed to initialize, returned by getCompMgr.
    */
   private static ComponentMgr m_compMgr;
   /**
    * Navigation selector stored by registerUI; updateToolbarButtons and updateSSHToolbarButton
    * read the current selection from it, so both need registerUI to have run.
    */
   private StandardNavSelector m_selector;

   /**
    * Nav container of the base UI, stored by registerUI.
    */
   private NavContainer m_navCon;

   /**
    * Remote device manager interface from initialize; it is handed to DevFrame, both wizards and
    * TestResultFrame, and is null when the server interface could not be obtained.
    */
   private DM_Interface m_remDevMgr;
   private static CoreServerIF m_coreServerIF;
   /**
    * Parent window for frames and dialogs; registerUI sets it and each handler fetches it again
    * from m_base if it is still null.
    */
   private JFrame m_appWindow;

   /**
    * Instance copy of the base UI; handlers call refresh on it after their dialogs.
    */
   private BaseUI m_base;
   /**
    * Static copy of the same base UI so getBaseUI and the static showHelpContext can use it.
    */
   private static BaseUI s_base;

   private NavContainer navCon;

   // right-click popups
   private DevMgrHandler m_devMgrHandlerPop;
   /**
    * Popup actions are created once in initialize and shared by every device node; setNavObject
    * retargets them each time a popup is built or a tree device is selected.
    */
   private CommParaInPCMWizardHandler m_commParaInPCMWizardPop;
   private CommParaInDevWizardHandler m_commParaInDevWizardPop;
   private TestCommParaHandler m_testCommParaPop;

   // selection listeners
   private ObjectTableSelectionListenerIF m_selectionListener = null;
   /**
    * Tree selection listener, created on the first registerUI call and reused afterwards.
    */
   private NavObjectSelectionListener m_deviceSelectionListener = null;

   /**
    * Telnet action whose title and enabled state the selection listeners keep in step with the
    * selected device's CLI mode.
    */
   private TelnetAction m_telnetActionPop;
   /**
    * Starts as a plain action in initialize and is replaced each time the tool factory creates a
    * telnet button, so title and enabled updates through this field reach the most recently
    * created toolbar telnet action.
    */
   private TelnetAction m_telnetAction;
   /**
    * Listener for "UserMgr" events, added in initialize and removed in shutdown.
    */
   private NewUserListener m_newUserListener;

   /**
    * Single web agent action reused in every device popup; setWebDevice points it at the device of
    * the latest popup or tree selection.
    */
   private WebAgentAction m_webAgentAction;

   /**
    * Tracer from the local logger service; stays null when no logger service exists, which trace()
    * tolerates.
    */
   private static Tracer s_tracer = null;

   /**
    * Agent proxy server interface; each terminal or web launch asks it for a socket forwarder for
    * the device's agent.
    */
   private AgentProxyServerIF m_agentProxyIF;
   /**
    * Key under which the device manager server interface is looked up.
    */
   private final static String SERVER_NAME = "DeviceManager";
   /**
    * Host the terminals use as the proxy endpoint: the string the server reports, replaced by the
    * loopback address when it matches this client's IP, and null when no server interface was
    * found.
    */
   private String serverIp;

   /**
    * License enforcer created in initialize; isLicensed dereferences it, so it is usable only
    * after initialize.
    */
   public static LicEnforcer s_licEnforcer = null;
   /**
    * Feature id handed to the license enforcer.
    */
   private final static String DEVMGR_SECURE_FEATURE_ID = "GALSATIX_MGRPLUS";

   private final static String DEVMGR = "DevMgrClient";
   private final static String PROPKEY = "DevMgr.Client";
   private final static String TRACERNAME = "DevMgrClient";

   /**
    * License compliance flag, true until DevMgrLicCallback reports otherwise.
    */
   private static boolean s_bCompliant = true;
   /**
    * Properties client component; the telnet action reads the external terminal commands from it
    * when it is present.
    */
   private static LocalPropertiesIF m_cpr;

   /**
    * Most recently constructed instance, returned by getInstance.
    */
   private static DM_ClientComp s_this;

   // audit log
   private static AuditLogIF m_auditIF;
   
   /**
    * Permission codes looked up by registerUI from resource strings; every enable decision passes
    * one of them to UserLookupClass.checkPermission, and they are all 0 before registerUI runs.
    */
   public static long s_DevManagerPermision = 0;
   public static long s_DevManagerTelnetPermision = 0;
   public static long s_DevManagerWebAgentPermision = 0;
   public static long s_DevManagerCommParamPcmPermision = 0;
   public static long s_DevManagerCommParamDevPermision = 0;
   public static long s_DevManagerTestCommParamDevPermision = 0;

   /**
    * Records this instance for getInstance; constructing a second instance replaces the stored
    * one.
    */
   public DM_ClientComp()
   {
      s_this = this;
   }

   public static DM_ClientComp getInstance() {
      return s_this;
   }

   /**
    * Returns the factory used for device tables, not the one used for single tree devices.
    */
   public DevMgrToolFactory getToolFactory() {
      return m_groupToolFactory;
   }

   /**
    * @return ComponentMgr
    */
   public static ComponentMgr getCompMgr()
   {
      return m_compMgr;
   }
   
   /**
    * @return Properties Component
    */
   public static LocalPropertiesIF getCPR()
   {
      return m_cpr;
   }

   /**
    * @return Menu component name
    */
   public String getName()
   {
      return name;
   }

   /**
    * @return BaseUI
    */
   public static BaseUI getBaseUI() {
      return s_base;
   }

   /**
    * Must complete before registerUI and before any nav or selection event, because it creates the
    * tool factories, popup actions, event server reference and license enforcer that those
    * callbacks dereference.
    */
   public void initialize(ComponentInfo info, ComponentMgr mgr)
   {
      super.initialize(info, mgr);

      // grab the local logger service and create a local tracer

      LocalLoggerService lls =
            LocalLoggerService.getLocalLoggerService(mgr);

      // Without a logger service the tracer stays null; getTracer then returns null while trace()
      // silently drops messages.
      if (lls != null) {
         s_tracer =
                 lls.getTracer(
                 info.getString(null, "TRACER_CATEGORY"),
                 info.getString(null, "TRACER_PROPERTY"),
                 info.getString(null, "TRACER_NAME"));
      }
      // Kept static so getCompMgr works from code that has no reference to this instance.
      m_compMgr = mgr;

      // Registers the tool group icon under the same resource label that navObjectAdded later uses
      // when adding the toolbar buttons.
      NetMgmtNavObject.setGroupIcon(res.getString("devmgr_toolbar"),
                        res.getImage("tool_group_icon"));

      m_remDevMgr =
              (DM_Interface)mgr.getServerInterface(SERVER_NAME);

      m_coreServerIF = (CoreServerIF)mgr.getServerInterface("CoreServerComponent");
      m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("PropertiesClientComponent");      
      m_auditIF =
              (AuditLogIF) mgr.getServerInterface("AuditLogServer");

      m_agentProxyIF = (AgentProxyServerIF)
              mgr.getServerInterface("AgentProxyComponent");

      DM_Interface server =
              (DM_Interface)mgr.getServerInterface(SERVER_NAME);

      // Skipped when no device manager server interface exists, leaving serverIp null; a
      // RemoteException is only printed and also leaves serverIp as it was.
      if (server != null) {

         try
         {
            try
            {
               // The server's reported host string is compared as text with this machine's IP
               // address string; equal strings mean both run on the same host.
               serverIp = server.getLocalHostName();
               String clientIp = InetAddress.getLocalHost().getHostAddress();

               // server runs on this machine: reach it through the loopback address
               if (serverIp.equals(clientIp)) {
                  serverIp = serverIp.replace(serverIp, "127.0.0.1");
               }
            }
            catch (UnknownHostException e)
            {
               //TODO: handle this exception.
            }
         }
         catch (RemoteException e)
         {
            e.printStackTrace();
         }
      }

      // create the tool factories for single & multiple device cases
      m_singleToolFactory = new DevMgrToolFactory(true);
      // The single-device factory starts with its buttons enabled and the table factory with them
      // disabled; the table buttons are turned on later by DevMgrObjectTableSelectionListener as
      // rows are selected.
      m_groupToolFactory = new DevMgrToolFactory(false);

      // The no-argument popup actions are created once; DevMgrHandler starts disabled while the
      // telnet and web agent actions start enabled until a popup or selection sets their state.
      m_devMgrHandlerPop = new DevMgrHandler();
      m_telnetActionPop = new TelnetAction();
      m_telnetAction = new TelnetAction();
      m_webAgentAction = new WebAgentAction();
      m_commParaInPCMWizardPop = new CommParaInPCMWizardHandler();
      m_commParaInDevWizardPop = new CommParaInDevWizardHandler();
      m_testCommParaPop = new TestCommParaHandler();

      // DevMgrUtils receives the tree's device map here, before any devMgrSupported or device-type
      // check runs in the handlers below.
      ClientDevMap devmap = TreeComponent.getClientDevMap();
      DevMgrUtils.initialize(devmap);

      // add the options to the configuration UI
      DevMgrConfigUIContributor devmgrUIContributor =
              new DevMgrConfigUIContributor(info, mgr);

      ConfigUIRegistry cr = (ConfigUIRegistry)
              this.getComponentMgr().getInterface("ConfigUIComponent");

      // The configuration UI component is optional; without it the device manager options are not
      // registered.
      if (cr != null)
      {
         cr.regConfigUIContributor(devmgrUIContributor);
      }

      // Severity 1 is used for the missing remote interface and 4 for routine progress messages.
      if (m_remDevMgr == null)
         trace(1,
         "DeviceManagerClient::Remote Interface is Null");
      else
         trace(4,
         "DeviceManagerClient::Retrieved Remote Interface");

      // The event server must exist, since the next step adds a listener to it without a null
      // check.
      m_evSvr = (LocalEventServer)
              mgr.getInterface("CLIENT_EVENT_SERVER");

      // create and register new user listener.
      m_newUserListener = new NewUserListener();
      m_evSvr.addListener("UserMgr", m_newUserListener);

      // The enforcer calls DevMgrLicCallback when compliance changes, which updates s_bCompliant.
      s_licEnforcer =
              LicEnforcer.getLicEnforcer(
              (ClientComponentMgr)mgr,
              DEVMGR_SECURE_FEATURE_ID,
              new DevMgrLicCallback());

      trace(4, "DeviceManagerClient::Created Logger");

      trace(4, "DeviceManagerClient::InitializedComponent");

      // The report manager is used without a null check, and nine report contributors are
      // registered on it.
      ReportManagerClientComponent reportManager =
              (ReportManagerClientComponent)
              mgr.getInterface("ReportManagerClientComponent");

      reportManager.addReportType(new SecurityHistoryReportClientContributor());
      reportManager.addReportType(new PasswordPolicyComplianceReportClientContributor());
      reportManager.addReportType(new CurrentCredentialsReportClientContributor());
      reportManager.addReportType(new EventActivityReportClientContributor());
      reportManager.addReportType(new EventManagerSummaryReportClientContributor());
      reportManager.addReportType(new TestCommunicationReportClientContributor());
      reportManager.addReportType(new ExecutedPoliciesReportClientContributor());
      reportManager.addReportType(new DevicesListByAgentReportCC());
      reportManager.addReportType(new ListOfActiveInactivePortsReportCC());
   }

   /**
    * Returns the compliant/non-compliant license state of this installation.
    */
   public static boolean getComplianceState()
   {
      return s_bCompliant;
   }

   /**
    * Sets the compliant state of the product.
    */
   public static void setComplianceState(boolean bCompliant)
   {
      s_bCompliant = bCompliant;
   }

   /**
    * Displays help context on the specified window.
    */
   public static void showHelpContext(Window win, String context)
   {
      // Fetched only once; later calls reuse the same loader.
      if (m_help == null)
      {
         m_help = HelpFileLoaderComponent.getInstance();
      }

      // A null window falls back to the application window of s_base, which requires registerUI to
      // have run.
      m_help.setActivationWindow((win == null)?s_base.getAppWin():win);
      m_help.showContext(context);
   }

   /**
    * Shutdown the component.
    */
   public void shutdown()
   {
      // The listener is removed before the superclass shutdown so no user event reaches this
      // component while it shuts down.
      m_evSvr.removeListener("UserMgr", m_newUserListener);
      super.shutdown();
   }

   /**
    * @return the client event server
    */
   public static LocalEventServer getEventServer()
   {
      return m_evSvr;
   }

   /**
    * Registers this component as a nav container listener.
    */
   public void registerNavContainerListeners(NavContainerNotifier ncn)
   {
      // Lets the nav container report added and removed nodes to navObjectAdded and
      // navObjectRemoved.
      ncn.addNavContainerListener(this);
   }

   /**
    * Hooks this component into the base UI and looks up the permissions.
    */
   public void registerUI(BaseUI base)
   {
      // Both copies of the base UI are set here; handlers use the instance copy and static helpers
      // use the static one.
      m_base = base;
      s_base = base;
      m_navCon = base.getNavContainer();
      m_appWindow = m_base.getAppWin();

      m_selector = (StandardNavSelector)m_base.getNavSelector();
      // Created only once, but added to the selector on each registerUI call.
      if (m_deviceSelectionListener == null)
         m_deviceSelectionListener = new DevMgrDeviceSelectionListener();
      m_selector.addNavObjectSelectionListener(m_deviceSelectionListener);

      // register with automation services
      AutomationClientComponent.contributeCapability
            (new AuthMgrActionClientCapability());

      AutomationClientComponent.contributeCapability
            (new TestCommActionClientCapability());

      AutomationClientComponent.contributeCapability
            (new TrapRecvrActionClientCapability());

      AutomationClientComponent.contributeCapability
            (new CommParaActionClientCapability());
      
      // Until these lookups run every code is 0, so permission checks made earlier use 0 as their
      // argument.
      s_DevManagerPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_DEVICE_MANAGER"));
      s_DevManagerTelnetPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_TELNET"));
      s_DevManagerWebAgentPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_WEBAGENT"));
      s_DevManagerCommParamPcmPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_COMMUNICATION_PARAMETERS_IN_PCM"));
      s_DevManagerCommParamDevPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_COMMUNICATION_PARAMETERS_IN_DEVICE"));
      s_DevManagerTestCommParamDevPermision = UserLookupClass
            .getPermission(res.getString("PERMISSION_TO_TEST_COMMUNICATION_PARAMETERS_IN_DEVICE"));
   }

   /**
    * Enables/disables device toolbar buttons, as appropriate, when device
    * nodes are added/removed.
    */
   public void navObjectAdded(NavObject no, String contextName, NavContainer navCon)
   {
      if ( no instanceof IcDeviceNavObject ||
            no instanceof IcDeviceGroupNavObject ||
            no instanceof InterconnectGroupNavObject ||
            no instanceof GroupNavObject ||
            no instanceof ZoneNavObject )
      {
         // One listener object is shared by every table node, since it receives the node and clone
         // id with each event.
         if (m_selectionListener == null)
            m_selectionListener = new DevMgrObjectTableSelectionListener();

         // A tree device node is checked first; an UnknownGroupNavObject that is also one of the
         // listed group types receives neither toolbar nor listener.
         if ((no instanceof IcDeviceNavObject) == true)
         {
            // single-device case
            ((NetMgmtNavObject)no).addToolbarButton(m_singleToolFactory,
               res.getString("devmgr_toolbar"));
               no.addPopupContributor(this);
         }
         else if ((no instanceof UnknownGroupNavObject) == false)
         {
            // object table (group of devices) case
            ((NetMgmtNavObject)no).addToolbarButton(m_groupToolFactory,
               res.getString("devmgr_toolbar"));
            ((ObjectTableNavObject)no).addSelectionListener(m_selectionListener);
         }
      }
   }

   public void navObjectWillBeRemoved(NavObject no, String contextName,
                                     Vector children, NavContainer navCon, String reason)
   {
   }

   /**
    * Removes listeners that were added to nav objects.
    */
   public void navObjectRemoved(NavObject no, String contextName,
                                   Vector children, NavContainer navCon, String reason)
   {
      // Handles only device, device group and interconnect group nodes, undoing what
      // navObjectAdded attached to them.
      if ( no instanceof IcDeviceNavObject ||
            no instanceof IcDeviceGroupNavObject ||
            no instanceof InterconnectGroupNavObject )
      {
         if ((no instanceof IcDeviceNavObject) == true)
         {
            // single-device case
            no.removePopupContributor(this);
         }
         else if (no instanceof UnknownGroupNavObject)
         {
         }
         else
         {
            // object table (group of devices) case
            ((ObjectTableNavObject)no).removeSelectionListener(m_selectionListener);
         }
      }
   }

   /**
    * Gets a popup menu for segment NetMgmtNavObject
    * @return Vector
    */
   public Vector getPopupContribution(NavObject no)
   {
      // Non-device nodes yield an empty vector; for a device node a single submenu with six items
      // is returned, built from the shared actions retargeted to that node plus a telnet action
      // made for this popup.
      Vector menu = new Vector();
      JMenu topmenu = new JMenu(res.getString("devmgr_toolbar"));
      TelnetAction telnetActionPop = null;

      if (no instanceof IcDeviceNavObject)
      {
         // The device model comes from the node itself, so these settings describe the device the
         // user right-clicked.
         InterconnectDevice dev = ((IcDeviceNavObject)no).getModel();

         m_devMgrHandlerPop.setNavObject((IcDeviceNavObject)no);
         m_commParaInPCMWizardPop.setNavObject((IcDeviceNavObject)no);
         m_commParaInDevWizardPop.setNavObject((IcDeviceNavObject)no);
         m_testCommParaPop.setNavObject((IcDeviceNavObject)no);
       
         DeviceSecurityInfo devInfo = dev.getDeviceSecurityInfo();

         // Reloaded from storage by its database id so the CLI mode and credentials reflect the
         // latest saved values rather than the cached copy.
         devInfo = (DeviceSecurityInfo)StorableObject.load(devInfo.getDbid());

         if( devInfo.getIsManagementCliModeSSH() )
         {
            // A fresh telnet action is built for every popup so its label is "SSH" or "Telnet" per
            // device; it has no nav object, so its actionPerformed uses the device given by
            // setTelnetDevice.
            telnetActionPop = new TelnetAction(res.getString("ssh_text"));
         }
         else
         {
            telnetActionPop = new TelnetAction(res.getString("telnet_text"));
         }
         telnetActionPop.setTelnetDevice(dev);

         m_webAgentAction.setWebDevice(dev);         
         // Web agent protocol 0 disables both the popup item and the node's toolbar button; any
         // other value enables them when the user holds the web agent permission.
         if (dev.getWebAgentProtocol() == 0) {
            m_webAgentAction.setEnabled(false);
            m_singleToolFactory.enableTool(
                    WEBAGENT_BTN_IDX, (NetMgmtNavObject)no, 0, false);
         } 
         else 
         {
            m_webAgentAction.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
            m_singleToolFactory.enableTool(
                    WEBAGENT_BTN_IDX, (NetMgmtNavObject)no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
         }
         
         // Setting communication parameters in the device is offered only for devices DevMgrUtils
         // reports as supported, and then only with the matching permission.
         if( DevMgrUtils.devMgrSupported(dev) ) 
         {
            m_commParaInDevWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision));
         }
         else
         {
            m_commParaInDevWizardPop.setEnabled(false);
         }
         
         // Wireless controller and web-managed devices get the terminal item disabled whatever the
         // permission; for all others SSH and telnet use the same telnet permission.
         if ( DevMgrUtils.isWirelessCtnrlDev(dev) || DevMgrUtils.isWebManagedDev(dev)) {
            telnetActionPop.setEnabled(false);
            
         } else {
            if( devInfo.getIsManagementCliModeSSH() )
            {
               telnetActionPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
            
            }
             else
             {
                telnetActionPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
            
             }
         }
         
         // These three items depend on the user's permission alone, not on the device.
         m_devMgrHandlerPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision));
         m_commParaInPCMWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision));
         
         m_testCommParaPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision));
                  
         // Item order in the submenu is fixed: device manager, terminal, web agent, parameters in
         // PCM, parameters in device, test.
         topmenu.add(new JMenuItem(m_devMgrHandlerPop));
         topmenu.add(new JMenuItem(telnetActionPop));
         topmenu.add(new JMenuItem(m_webAgentAction));
         topmenu.add(new JMenuItem(m_commParaInPCMWizardPop));
         topmenu.add(new JMenuItem(m_commParaInDevWizardPop));
         topmenu.add(new JMenuItem(m_testCommParaPop));
         
         menu.add(topmenu);
      }

      return menu;
   }

   public static boolean isLicensed(int version)
   {
      // Delegates to the enforcer created in initialize.
      return s_licEnforcer.isEnabled (version);
   }

   public static LicEnforcer getLicEnforcer()
   {
      return s_licEnforcer;
   }

   /**
    * This method should be called to log audit entries
    * @param a AuditEntry
    * @return void
    */
   public static void logAuditEntry(AuditEntry a)
   {
      // send the audit entry over to the audit server (if available)
      try
      {
        // Does nothing when no audit server interface was found; a RemoteException is printed and
        // not rethrown, so callers such as the terminal launchers carry on.
        if (m_auditIF != null) {
          m_auditIF.logAuditEntry(a);
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
   }

   /**
    * @return boolean
    */
   public static boolean isLicensed()
   {
      // Same as isLicensed(2).
      return s_licEnforcer.isEnabled (2);
   }

   /**
    * @return Tracer
    */
   public static Tracer getTracer()
   {
      return s_tracer;
   }

    /**
    * trace
    * @param severity int
    * @param content String
    * @return void
    */
   public static void trace(int severity, String content)
   {
      // Messages are dropped when no tracer was created in initialize.
      if( s_tracer != null )
         s_tracer.trace(severity, content);
   }

   /*********************************************************************/
    /* right-click "Device Manager..." item handler and its inner class. */
   /*********************************************************************/
   private class DevMgrHandler extends AbstractAction
   {
      /**
       * Node whose device or table selection this action works on.
       */
      protected NetMgmtNavObject m_no;
      /**
       * Clone id of the table view whose selection is read when the node is a table.
       */
      protected int m_cloneID;

      /**
       * Unlike the other constructors, this one leaves the action enabled.
       */
      public DevMgrHandler(String s)
      {
         super(s);
      }

      public DevMgrHandler()
      {
         super(res.getString("devMgrBtn_text"));
         setEnabled(false);
      }

      public DevMgrHandler(ImageIcon icon, NetMgmtNavObject no, int cloneID)
      {
         super(res.getString("devMgrBtn_text"), icon);
         putValue(Action.SHORT_DESCRIPTION, res.getString("devMgrBtn_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      /**
       * Stores only the clone id; m_no stays null until setNavObject is called.
       */
      public DevMgrHandler(NetMgmtNavObject no, int cloneID)
      {
         super(res.getString("devMgrBtn_text"));
         setEnabled(false);
         m_cloneID = cloneID;
      }

      public DevMgrHandler(NetMgmtNavObject no)
      {
         super(res.getString("devMgrBtn_text"));
         setEnabled(false);
         m_no = no;
      }

      public void setNavObject(NetMgmtNavObject no)
      {
         m_no = no;
      }

      /**
       * Opens a DevFrame for the node's device: a tree device directly, or the first selected row
       * of a table; for any other node no frame opens, and the UI is refreshed in every case.
       */
      public void actionPerformed(ActionEvent event)
      {
         if (m_remDevMgr == null)
         trace(4, "DeviceManagerClient::Retrieved Device");

         // Falls back to the base UI's window when registerUI ran before the window existed.
         if (m_appWindow == null)
            m_appWindow = m_base.getAppWin();

         if (m_no instanceof IcDeviceNavObject)
         {
            new DevFrame(
                    m_remDevMgr,
                    (InterconnectDevice)m_no.getModel(),
                    m_appWindow,
                    getComponentMgr());
         }
         else if (m_no instanceof ObjectTableNavObject)
         {
            // The table's device manager button is enabled only when exactly one row is selected,
            // so objs[0] is that row.
            Object objs[] = ((ObjectTableNavObject)m_no).getSelectedObjects(m_cloneID);
            InterconnectDevice dev = (InterconnectDevice)objs[0];

            new DevFrame(
                    m_remDevMgr,
                    dev,
                    m_appWindow,
                    getComponentMgr());
         }

         // Refresh after the frame is created so changes shown in the tree or tables are redrawn.
         m_base.refresh();
      }
   }
    /*********************************************************************/
   /* right-click "Communication Parameters in PCM..." item handler and its inner class. */
   /*********************************************************************/
   private class CommParaInPCMWizardHandler extends AbstractAction
   {
      /**
       * Node the wizard acts on; a tree device gives one device, a table gives its selected rows.
       */
      protected NetMgmtNavObject m_no;
      protected int m_cloneID;

      public CommParaInPCMWizardHandler()
      {
         super(res.getString("commparainpcm_title"));
         putValue(Action.SHORT_DESCRIPTION, res.getString("commparainpcmBtn_tooltip"));
         setEnabled(false);
      }

      public CommParaInPCMWizardHandler(ImageIcon icon, NetMgmtNavObject no, int cloneID)
      {
         super(res.getString("commparainpcm_title"),icon);
         putValue(Action.SHORT_DESCRIPTION, res.getString("commparainpcmBtn_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      public void setNavObject(NetMgmtNavObject no)
      {
         m_no = no;
      }

      /**
       * Collects the target devices, returns when there are none, then creates and shows the PCM
       * wizard with its controller and wizard linked both ways before showing it.
       */
      public void actionPerformed(ActionEvent event)
      {
         if (m_remDevMgr == null)
         trace(4, "DeviceManagerClient::Retrieved Device");

         if (m_appWindow == null)
            m_appWindow = m_base.getAppWin();
		
         InterconnectDevice[] devs;
         if (m_no instanceof IcDeviceNavObject)
         {
        	 devs = new InterconnectDevice[1];
        	 devs[0] = ((IcDeviceNavObject)m_no).getModel();
         }
         else {
        	 // For tables the devices come from the current selection of the clone recorded at
        	 // construction.
        	 devs = getDevMgrSelectedDevices(m_no, m_cloneID);
         }        
        
         // An empty selection returns before any wizard is created.
         if(devs.length <=0) return;
        
         CommParaInPCMWizard ctrl = new CommParaInPCMWizard(m_remDevMgr,m_appWindow,devs,getComponentMgr());
         Wizard wiz = new Wizard(ctrl,m_appWindow);
         // The controller needs its wizard reference set before the wizard is shown.
         ctrl.setWizard(wiz);
         wiz.setVisible(true);     
         
         // Refresh the toolbar buttons for the edited device.
         if (devs.length == 1) {         	
         	// Button states are refreshed only for a single edited device, matching the
         	// single-device guard inside updateToolbarButtons.
         	updateToolbarButtons(devs, m_cloneID);
         }
         
         m_base.refresh();
      }

   }
   
   /**
    * Re-evaluates the toolbar buttons of the currently selected node if it shows the one edited
    * device: a tree node must hold that device, and a table must have exactly that device as its
    * single selected row; otherwise nothing changes.
    */
   private void updateToolbarButtons(InterconnectDevice[] devs, int cloneID)
   {
     NavObject no = m_selector.getSelectedNavObject();     
     // More than one edited device leaves the toolbar untouched; the selection read just above is
     // read again below.
     if (devs.length != 1) return;
     
     no = m_selector.getSelectedNavObject();
     InterconnectDevice selectedDevice = null;
     DevMgrToolFactory toolFactory = null;
     
     // A tree node uses the single-device factory and a table uses the table factory; a mismatch
     // clears selectedDevice so no factory is touched.
     if (no instanceof IcDeviceNavObject)
     {
       selectedDevice = (InterconnectDevice)no.getModel();
        
       if (selectedDevice.equals(devs[0])) {
         toolFactory = m_singleToolFactory;
       }
       else {
         selectedDevice = null;
       }
     }
     else if( no instanceof IcDeviceGroupNavObject ||
              no instanceof InterconnectGroupNavObject ||
              no instanceof GroupNavObject ||
              no instanceof ZoneNavObject )
     {
       // The listed group and zone node types are handled as object tables here, matching the
       // nodes that received the table toolbar in navObjectAdded.
       Object[] objs = ((ObjectTableNavObject)no).getSelectedObjects(cloneID);
       
       // Only a single selected row can match the one edited device; a null or multi-row selection
       // leaves selectedDevice null.
       if (objs != null && objs.length == 1) {
         selectedDevice = (InterconnectDevice)objs[0];

         if (selectedDevice.equals(devs[0])) {
           toolFactory = m_groupToolFactory;
         }
         else {
           selectedDevice = null;
         }
       }        
     }
     // Reloaded by database id so the values just saved by a wizard decide the new button states.
     if(selectedDevice != null){
       selectedDevice = (InterconnectDevice)StorableObject.load(selectedDevice.getDbid());
         int nWebProto = selectedDevice.getWebAgentProtocol();
       
         // 1 = http, 2 = https
         if (nWebProto == 1 ||
                 nWebProto == 2) {
          toolFactory.enableTool(
                  WEBAGENT_BTN_IDX, (NetMgmtNavObject)no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
         }
         else
          toolFactory.enableTool(
                  WEBAGENT_BTN_IDX, (NetMgmtNavObject)no, 0, false);
      
         DeviceSecurityInfo devsecInfo = selectedDevice.getDeviceSecurityInfo(); 
       
         // Without security info the comm-parameter and terminal buttons keep their current state.
         if ( devsecInfo != null )
         {
           devsecInfo = (DeviceSecurityInfo)StorableObject.load(devsecInfo.getDbid());            
       
           // Default label; it becomes the SSH label only when the stored CLI mode is SSH and the
           // device is not excluded below.
           String title = res.getString("telnet_text");         
       
           // The comm-parameters-in-device button needs both device support and the user's
           // permission.
           if (DevMgrUtils.devMgrSupported(selectedDevice))
               toolFactory.enableTool(
           COMMPARA_IN_DEV_BTN_IDX,(NetMgmtNavObject)no,0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision));
         else // if device mgt is not supported disable comm para in device menu&button
          toolFactory.enableTool(
           COMMPARA_IN_DEV_BTN_IDX,(NetMgmtNavObject)no,0,false);     
        
         // Wireless controller and web-managed devices get the terminal button disabled; the label
         // is still written below.
         if ( DevMgrUtils.isWirelessCtnrlDev(selectedDevice) || DevMgrUtils.isWebManagedDev(selectedDevice))
        	 toolFactory.enableTool(
           TELNET_BTN_IDX,(NetMgmtNavObject)no,0,false);
         else
         {
           if (devsecInfo.getIsManagementCliModeSSH())
           {
            title = res.getString("ssh_text");
               toolFactory.enableTool(TELNET_BTN_IDX,
                                             (NetMgmtNavObject)no,0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
               m_telnetAction.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
           }
           else
           {
               toolFactory.enableTool(TELNET_BTN_IDX,
                                             (NetMgmtNavObject)no,0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
           }
         }
      
          // The label goes to m_telnetAction, the most recently created toolbar telnet action.
          m_telnetAction.putValue(Action.NAME, title);         
        }
     } 
   }
   
    /*********************************************************************/
   /* right-click "Communication Parameters in Device..." item handler and its inner class. */
   /*********************************************************************/
   private class CommParaInDevWizardHandler extends AbstractAction
   {
      /**
       * Node the wizard acts on; a tree device gives one device, a table gives its selected rows.
       */
      protected NetMgmtNavObject m_no;
      protected int m_cloneID;

      public CommParaInDevWizardHandler()
      {
         super(res.getString("commparaindev_title"));
         putValue(Action.SHORT_DESCRIPTION, res.getString("commparainDevBtn_tooltip"));
         setEnabled(false);
      }

      public CommParaInDevWizardHandler(ImageIcon icon, NetMgmtNavObject no, int cloneID)
      {
         super(res.getString("commparaindev_title"),icon);
          putValue(Action.SHORT_DESCRIPTION, res.getString("commparainDevBtn_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      public void setNavObject(NetMgmtNavObject no)
      {
         m_no = no;
      }

      /**
       * Splits the target devices into supported and unsupported, warns about the unsupported
       * ones, and runs the wizard on the supported ones only. Example: three rows with one
       * unsupported show a warning listing that one, and if the user continues the wizard receives
       * the other two.
       */
      public void actionPerformed(ActionEvent event)
      {
         if (m_remDevMgr == null)
         trace(4, "DeviceManagerClient::Retrieved Device");

         if (m_appWindow == null)
            m_appWindow = m_base.getAppWin();
		
         InterconnectDevice[] devs;
         if (m_no instanceof IcDeviceNavObject)
         {
        	 devs = new InterconnectDevice[1];
        	 devs[0] = ((IcDeviceNavObject)m_no).getModel();
         }else {
        	 devs = getDevMgrSelectedDevices(m_no, m_cloneID);
         }
         
         // Nothing to do without target devices.
         if(devs.length <=0) return;
         
         Vector devnotSup = new Vector();
         Vector devSup = new Vector();
         for(int i=0;i<devs.length;i++){
        	 if( !DevMgrUtils.devMgrSupported(devs[i]))
             {
                 devnotSup.add(devs[i]);        	  
             }
             else
             {
                 devSup.add(devs[i]);
             }        	 
         }
         
         // The warning appears only when at least one device is unsupported; cancelling it ends
         // the action before any wizard is shown.
         if(devnotSup.size() > 0){
        	 WarningPane warn = new WarningPane(m_appWindow);
        	 String msg = "Setting communication parameters not supported on the following device(s)";
        	 warn.setContent(msg,devnotSup);
        	 warn.showCentered();
        	 if(warn.isCanceled()){
        		 return;
        	 }
         }
         
         // If every device was unsupported there is nothing left for the wizard.
         if(devSup.size() <= 0) return;
         
         // The Vector of supported devices is copied into an array in the same order for the
         // wizard constructor.
         InterconnectDevice[] icdevSup = new InterconnectDevice[devSup.size()];
         for(int i=0;i<devSup.size();i++){
        	icdevSup[i] = (InterconnectDevice)devSup.elementAt(i); 
         }        
        
         CommParaInDevWizard ctrl = new CommParaInDevWizard(m_appWindow,icdevSup,m_remDevMgr, getComponentMgr());
         Wizard wiz = new Wizard(ctrl,m_appWindow);
         // The controller is linked to its wizard before the wizard is shown.
         ctrl.initilize(wiz);
         wiz.setVisible(true);           
         // Refresh the toolbar buttons for the edited devices.
         updateToolbarButtons(icdevSup, m_cloneID);
         // Refresh after the toolbar update so both reflect the edited devices.
         m_base.refresh();
      }

   }
  
    /*********************************************************************/
   /* right-click "Test communication Parameters..." item handler and its inner class. */
   /*********************************************************************/
   private class TestCommParaHandler extends AbstractAction
   {
      /**
       * Node whose device or selected table rows are tested.
       */
      protected NetMgmtNavObject m_no;
      protected int m_cloneID;

      /**
       * Unlike the icon constructor, this one sets no tooltip.
       */
      public TestCommParaHandler()
      {
         super(res.getString("testcommpara_title"));
         setEnabled(false);
      }

      public TestCommParaHandler(ImageIcon icon, NetMgmtNavObject no, int cloneID)
      {
         super(res.getString("testcommpara_title"),icon);
         putValue(Action.SHORT_DESCRIPTION, res.getString("test_commparainpcmBtn_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      public void setNavObject(NetMgmtNavObject no)
      {
         m_no = no;
      }

      /**
       * Works on nav objects rather than device models, because TestResultFrame takes
       * IcDeviceNavObject entries; a tree node yields itself and a table yields its selected nav
       * objects.
       */
      public void actionPerformed(ActionEvent event)
      {
         if (m_remDevMgr == null)
         trace(4, "DeviceManagerClient::Retrieved Device");

         if (m_appWindow == null)
            m_appWindow = m_base.getAppWin();
		
         IcDeviceNavObject[] devs;
         if (m_no instanceof IcDeviceNavObject)
         {
        	 devs = new IcDeviceNavObject[1];
        	 devs[0] = (IcDeviceNavObject)m_no;
         }
         else {
        	 devs = getDevMgrSelectedNavObjects(m_no, m_cloneID);
         }        
        
         // An empty selection opens no frame.
         if(devs.length <=0) return;
        
         // The result frame is created and not kept; the UI is refreshed right after.
         new TestResultFrame(m_remDevMgr, devs, m_appWindow, getComponentMgr());                
     
         m_base.refresh();
      }

   }
   
   
   /*********************************************************************/
   /* right-click "Telnet..." item handler and its inner class. */
   /*********************************************************************/
   private class TelnetAction extends AbstractAction
   {
      protected String m_addr;
      protected String m_startCommand = "";
      protected String m_telnetCommand = "telnet.exe";
      /**
       * Only the exact value "default" selects the built-in SSH terminal; the field starts empty
       * and is overwritten only when the properties component exists.
       */
      protected String m_sshStartCommand = "";
      /**
       * Target device, set through setTelnetDevice for popup actions or resolved from m_no at
       * launch for toolbar actions.
       */
      protected InterconnectDevice m_telnetDevice;
      protected NetMgmtNavObject m_no;
      protected int m_cloneID;

      /**
       * This constructor leaves the action enabled; the icon variants start disabled until
       * enableTool or a listener enables them.
       */
      public TelnetAction()
      {
         super(res.getString("telnet_text"));
      }

      public TelnetAction(String title)
      {
         super(title);
      }

      public TelnetAction(ImageIcon i) {
         super(res.getString("telnet_text"), i);
         setEnabled(false);
         putValue(Action.SHORT_DESCRIPTION, res.getString("telnet_tooltip"));
      }

      /**
       * Used by the tool factory, which passes the SSH or Telnet label chosen from the device's
       * stored CLI mode.
       */
      public TelnetAction(String title, ImageIcon icon, NetMgmtNavObject no, int cloneID) {
         super(title, icon);
         putValue(Action.SHORT_DESCRIPTION, res.getString("telnetBtn_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      public void setTelnetDevice(InterconnectDevice dev)
      {
         m_telnetDevice = dev;
      }

      /**
       * Resolves the device, reloads its security info, reads the configured commands, then takes
       * one of four paths: built-in SSH with public key, built-in SSH with passwords, an external
       * SSH command, or the built-in telnet terminal. Both built-in terminals first ask the agent
       * proxy for a forwarder and connect directly when none is available.
       */
      public void actionPerformed(ActionEvent e)
      {
      // get appropriate device
      if(m_no != null)
      {
         // A node set by the tool factory takes precedence over the device given through
         // setTelnetDevice; for tables the first selected row is used.
         if (m_no instanceof IcDeviceNavObject)
         {
            m_telnetDevice = (InterconnectDevice)m_no.getModel();
         }
         else if (m_no instanceof ObjectTableNavObject)
         {
            Object[] objs = ((ObjectTableNavObject)m_no).getSelectedObjects(m_cloneID);
            if(objs != null)
            {
               m_telnetDevice = (InterconnectDevice)objs[0];
            }
         }
      }
      
      DeviceSecurityInfo devInfo = m_telnetDevice.getDeviceSecurityInfo();
      
      // Reloaded from storage so the current CLI mode, port, key and credentials are used.
      devInfo = (DeviceSecurityInfo)StorableObject.load(devInfo.getDbid());

      PropertyDB prop = null;

      if(m_cpr != null)
      {
         // Missing keys give "" for the telnet command and "default" for the SSH command, so a
         // property tree without an SSH entry keeps the built-in terminal.
         prop = m_cpr.getSubTree("Global.DeviceAccess.Telnet.Command");

         m_startCommand      = prop.getString(null, "TelnetCommand", "");
         m_sshStartCommand = prop.getString(null, "SshCommand", "default");
      }

      // SSH: use the built-in terminal unless an external command is configured

      if( devInfo.getIsManagementCliModeSSH())
      {
         if( m_sshStartCommand.equals("default") )
         {
            // Authentication type and port come from the reloaded security info, not from the
            // cached copy on the device.
            int sshAuthType = devInfo.getSshAuthType();
            int sshPort = devInfo.getSshPort();

            // A port of zero or below falls back to 22, the standard SSH port.
            if( sshPort <= 0 )
            {
               sshPort = 22;
            }

            // 1 = public key authentication
            if( sshAuthType == 1 )
            {
               // Argument list passed to SSHTerminal: device IP, flags, the username chosen by
               // getUsername (manager first, then operator), the stored public key and the port.
               String[] pubArgs =
               {
                  m_telnetDevice.getIpAddress(),"-k","-u",
                  getUsername(),
                  "-key", devInfo.getSshPublicKey(),
                  "-port", String.valueOf(sshPort)
               };
               SSHTerminal sshterminal = null;

               try
               {
                  // -1 marks that no forwarder exists; a RemoteException from the proxy server is
                  // logged and leaves it at -1, so the terminal connects directly.
                  int proxyPort = -1;
                  long agentId = m_telnetDevice.getAgentAddress();

                  try
                  {
                     proxyPort = m_agentProxyIF.createSocketForwarder(agentId);
                  }
                  catch (RemoteException re)
                  {
                     DM_ClientComp.getTracer().trace5("DM_ClientComp::SSH, failed" +
                                " while retrieving proxy port number," +
                                " will try to connect directly to device");

                     DM_ClientComp.getTracer().trace5(re.toString());
                     re.printStackTrace();
                  }

                  if (proxyPort > 0)
                  {
                     String[] proxyArgs = new String[2];
                     proxyArgs[0] = serverIp;
                     proxyArgs[1] = String.valueOf(proxyPort);

                     sshterminal = 
                        new SSHTerminal(m_evSvr, m_appWindow, pubArgs, proxyArgs, DM_ClientComp.getTracer());
                     sshterminal.start();
                  }
                  else
                  {
                     sshterminal = 
                        new SSHTerminal(m_evSvr, m_appWindow, pubArgs, DM_ClientComp.getTracer());
                     sshterminal.start();
                  }
               }
               catch(Exception ex)
               {
                  // Any exception from creating or starting the terminal is shown as an error
                  // dialog assembled from two resource strings around the words "SSH Terminal".
                  ex.printStackTrace();

                  // 5 is only the buffer's starting capacity; it grows as the message is appended.
                  StringBuffer sb = new StringBuffer(5);
                  sb.append(res.getString("execution_error")).append(" ");
                  sb.append("SSH Terminal").append(" ");
                  sb.append(res.getString("execution_error2"));

                  JOptionPane.showMessageDialog(m_appWindow, 
                                       sb.toString(),
                               res.getString("execution_error_title"), JOptionPane.ERROR_MESSAGE);
               }               
            }
            else
            {
               //first make sure we have a username and password.
               String strMgrUsername = "";
               // Credentials start as empty strings so that null stored values still produce a
               // complete argument list.
               String strMgrPassword = "";
               
               String strOpUsername = "";
               String strOpPassword = "";
                          
               //If username and/or password are in the machine model then set them.
               if (devInfo != null)
               {
                  if (devInfo.getCliManagerUsername() != null)
                  {
                     strMgrUsername = devInfo.getCliManagerUsername();
                  }
                  
                  if (devInfo.getCliManagerPassword() != null)
                  {
                     strMgrPassword = devInfo.getCliManagerPassword();
                  }
                  
                  if (devInfo.getCliOperatorUsername() != null)
                  {
                     strOpUsername = devInfo.getCliOperatorUsername();
                  }
                  
                  if (devInfo.getCliOperatorPassword() != null)
                  {
                     strOpPassword = devInfo.getCliOperatorPassword();
                  }                  
               }               
                     
               // Password argument list: device IP, flags, manager username and password, operator
               // username and password, then the port chosen above.
               String[] args =
               {
                  m_telnetDevice.getIpAddress(), "-p", "-u",
                  strMgrUsername,
                  "-pw", strMgrPassword,
                  "-opU", strOpUsername,
                  "-opPw", strOpPassword,
                  "-port", String.valueOf(sshPort)
               };
               
               SSHTerminal sshterminal = null;

               try
               {
                  int proxyPort = -1;
                  long agentId = m_telnetDevice.getAgentAddress();

                  try
                  {
                     proxyPort = m_agentProxyIF.createSocketForwarder(agentId);
                  }
                  catch (RemoteException re)
                  {
                     DM_ClientComp.getTracer().trace5("DM_ClientComp::SSH, failed" +
                                " while retrieving proxy port number," +
                                " will try to connect directly to device");

                     DM_ClientComp.getTracer().trace5(re.toString());
                     re.printStackTrace();
                  }

                  if (proxyPort > 0)
                  {
                     String[] proxyArgs = new String[2];
                     proxyArgs[0] = serverIp;
                     proxyArgs[1] = String.valueOf(proxyPort);

                     sshterminal = 
                        new SSHTerminal(m_evSvr, m_appWindow, args, proxyArgs, DM_ClientComp.getTracer());
                     sshterminal.start();
                  }
                  else
                  {
                     sshterminal = 
                        new SSHTerminal(m_evSvr, m_appWindow, args, DM_ClientComp.getTracer());
                     sshterminal.start();
                  }
               }// end try
               catch(Exception ex)
               {
                  ex.printStackTrace();

                  StringBuffer sb = new StringBuffer(5);
                  sb.append(res.getString("execution_error")).append(" ");
                  sb.append("SSH Terminal").append(" ");
                  sb.append(res.getString("execution_error2"));

                  JOptionPane.showMessageDialog(m_appWindow, 
                                       sb.toString(),
                               res.getString("execution_error_title"), JOptionPane.ERROR_MESSAGE);
               }
            }
         }
         else
         {

            String command = m_sshStartCommand + " " + m_telnetDevice.getIpAddress();

            try
            {
               Runtime.getRuntime().exec(command);
               // The trace and the audit entry follow only a successful exec; an IOException skips
               // both and shows the error dialog.
               trace(4, "DM_ClientComp::TelnetAction:Running command " + command);

               String hostName = null;
               try
               {
                  // The client host name is best effort and stays null in the audit entry when it
                  // cannot be resolved.
                  hostName = JCoreFramework.getLocalHost().getHostName();
               }
               catch(Exception exp){/* do nothing */}
               String username = UserLookupClass.getCurrentUser();

               // create an audit entry and log it
               AuditEntry a = new AuditEntry();

               a.setDevIPAddress(m_telnetDevice.getIpAddress());
               a.setUserName(username);
               a.setclientIP(hostName);
               a.setAction("Launched SSH Application");
               a.setContext("Device Manager");

               // The audit entry records device IP, current user, client host, action text and
               // context before it is handed to logAuditEntry.
               logAuditEntry(a);
            }
            catch(IOException ioe)
            {
               ioe.printStackTrace();
               trace(5, ioe.getMessage());

               // launching the ssh terminal was not a success
               StringBuffer sb = new StringBuffer(5);
               sb.append(res.getString("execution_error")).append(" ");
               sb.append("SSH executable").append(" ");
               sb.append(res.getString("execution_error2"));
               JOptionPane.showMessageDialog(m_appWindow,
                                             sb.toString(),
                                             res.getString("execution_error_title"),
                                             JOptionPane.ERROR_MESSAGE);
            }

         }// end else
      }// end if
      else
      {
        // Telnet uses port 23 fixed, with a forwarder when the agent proxy provides one.
        int proxyPort = -1;
        long agentId = m_telnetDevice.getAgentAddress();
        String[] args = null;

        try
        {
          proxyPort = m_agentProxyIF.createSocketForwarder(agentId);
        }
        catch (RemoteException re)
        {
          DM_ClientComp.getTracer().trace5("DM_ClientComp::Telnet, failed" +
            " while retrieving proxy port number," +
            " will try to connect directly to device");

          DM_ClientComp.getTracer().trace5(re.toString());
          re.printStackTrace();
        }

        // With forwarder port 40001 the terminal gets {device IP, "23", serverIp, "40001"};
        // without one only {device IP, "23"}.
        if (proxyPort > 0)
        {
          args = new String[]
          {
            m_telnetDevice.getIpAddress(),String.valueOf(23),
            serverIp,
            String.valueOf(proxyPort)
          };
        }
        else
        {
          args = new String[]
          {
              m_telnetDevice.getIpAddress(),String.valueOf(23)
          };
        }

        try
        {
          TelnetTerminal telnetterminal = 
                      new TelnetTerminal(m_evSvr, m_appWindow, args, DM_ClientComp.getTracer());

          // The audit entry is written only after the terminal starts without an exception.
          telnetterminal.start();

          String hostName = null;
          try
          {
             hostName = JCoreFramework.getLocalHost().getHostName();
          }
          catch(Exception exp){/* do nothing */}
          String username = UserLookupClass.getCurrentUser();

          // create an audit entry and log it
          AuditEntry a = new AuditEntry();

          a.setDevIPAddress(m_telnetDevice.getIpAddress());
          a.setUserName(username);
          a.setclientIP(hostName);
          a.setAction("Launched Telnet Application");
          a.setContext("Device Manager");

          logAuditEntry(a);
       }
       catch(Exception ex)
       {
          // Any failure in creating or starting the telnet terminal is reported in an error dialog
          // and not logged to the audit server.
          ex.printStackTrace();

          StringBuffer sb = new StringBuffer(5);
          sb.append(res.getString("execution_error")).append(" ");
          sb.append("Telnet Terminal").append(" ");
          sb.append(res.getString("execution_error2"));

          JOptionPane.showMessageDialog(m_appWindow, 
                               sb.toString(),
                               res.getString("execution_error_title"), JOptionPane.ERROR_MESSAGE);
       }
     }//end outer else
   }

   /**
    * Reloads the target device's security info and returns the manager username if it is
    * non-empty, otherwise the operator username, otherwise ""; for example manager "" and operator
    * "op1" give "op1".
    */
   public String getUsername()
   {
     DeviceSecurityInfo devInfo =
             (DeviceSecurityInfo)StorableObject.load(m_telnetDevice.getDeviceSecurityInfo().getDbid());
     String cliMgrUsername = devInfo.getCliManagerUsername();
     String cliOpUsername = devInfo.getCliOperatorUsername();

     //get manager username if it is not null or blank.
     if((cliMgrUsername != null) && (cliMgrUsername.equals("") == false))
     {
       return cliMgrUsername;
     }

     //use operator username if it is not null or blank.
     if((cliOpUsername != null) && (cliOpUsername.equals("") == false))
     {
       return cliOpUsername;
     }

     return "";
   }

   /**
    * Same precedence as getUsername applied to passwords: manager password if non-empty, then
    * operator password, then "".
    */
   public String getPassword()
   {
     DeviceSecurityInfo devInfo =
             (DeviceSecurityInfo)StorableObject.load(m_telnetDevice.getDeviceSecurityInfo().getDbid());
     String cliMgrPassword = devInfo.getCliManagerPassword();
     String cliOpPassword = devInfo.getCliOperatorPassword();

     //get the manager password if not null or blank.
     if((cliMgrPassword != null) && (cliMgrPassword.equals("") == false))
     {
       return cliMgrPassword;
     }

     //get the operator password if not null or blank.
     if((cliOpPassword != null) && (cliOpPassword.equals("") == false))
     {
       return cliOpPassword;
     }

     return "";
   }
}

   /*********************************************************************/
   /* right-click "WebAgent..." item handler and its inner class.       */
   /*********************************************************************/
   private class WebAgentAction extends AbstractAction
   {
      /**
       * Device whose web agent is opened; set by setWebDevice for the popup, or resolved from m_no
       * for toolbar actions.
       */
      private InterconnectDevice m_webAgentDevice;
      private int m_cloneID;
      private NetMgmtNavObject m_no;

      /**
       * This constructor leaves the action enabled; popup building and the selection listeners set
       * its state.
       */
      public WebAgentAction()
      {
         super(res.getString("webagent_text"));
      }

      public WebAgentAction(ImageIcon i)
      {
         super(res.getString("webagent_text"), i);
         setEnabled(false);
         putValue(Action.SHORT_DESCRIPTION, res.getString("webagent_tooltip"));
      }

      public WebAgentAction(ImageIcon icon, NetMgmtNavObject no, int cloneID) {
         super(res.getString("webagent_text"), icon);
         putValue(Action.SHORT_DESCRIPTION, res.getString("webagent_tooltip"));
         setEnabled(false);
         m_no = no;
         m_cloneID = cloneID;
      }

      public void setWebDevice(InterconnectDevice dev)
      {
         m_webAgentDevice = dev;
      }

      /**
       * Resolves the device as the telnet action does, returns when there is none or its web agent
       * protocol is 0, then opens a browser on the device's web agent.
       */
      public void actionPerformed(ActionEvent e)
      {
         if(m_no != null)
         {
            if (m_no instanceof IcDeviceNavObject)
            {
               m_webAgentDevice = (InterconnectDevice)m_no.getModel();
            }
            else if (m_no instanceof ObjectTableNavObject)
            {
               Object[] objs = ((ObjectTableNavObject)m_no).getSelectedObjects(m_cloneID);
               if(objs != null)
               {
                  m_webAgentDevice = (InterconnectDevice)objs[0];
               }
            }
         }

         if (m_webAgentDevice != null)
         {
            if (m_webAgentDevice.getWebAgentProtocol() == 0)
               return;

            String protocol = "http://";
            // 2 = https
            if (m_webAgentDevice.getWebAgentProtocol() == 2)
            {
                protocol = "https://";
            }
            String url = protocol + m_webAgentDevice.getIpAddress() + ":"
                    + m_webAgentDevice.getWebAgentPort();

            // A forwarder is requested for the device's agent before the browser opens; a
            // RemoteException from the proxy server is only logged.
            int proxyPort = -1;
            long agentId = m_webAgentDevice.getAgentAddress();

            try
            {
                proxyPort = m_agentProxyIF.createSocketForwarder(agentId);
            }
            catch (RemoteException re)
            {
                DM_ClientComp.getTracer().trace5("DM_ClientComp::Web, failed" +
                           " while retrieving proxy port number," +
                           " will try to connect directly to device");

                DM_ClientComp.getTracer().trace5(re.toString());
                re.printStackTrace();
            }

            try
            {
               trace(4, "DM_ClientComp::WebAgentAction:Opening url:" + url);
                   BrowserLauncher.openURL(url);
            }
            catch (IOException ioe)
            {
                    // A browser launch failure is shown as a warning dialog, not an error.
                    JOptionPane.showMessageDialog(m_appWindow,
                              res.getString("webagent_error"),
                              res.getString("execution_error"), JOptionPane.WARNING_MESSAGE);
            }
         }
      }
   }

   /*********************************************************************/
   /*             Handlers to deal with the toolbar stuff.              */
   /*********************************************************************/
   protected class DevMgrToolFactory extends ToolCache
   {
      private InterconnectDevice m_device;

      public DevMgrToolFactory(boolean defState)
      {
         // MAX_TOOLS buttons in the toolbar, all starting in the given default state
         super(MAX_TOOLS, defState);
      }

      public void setDevice(InterconnectDevice dev)
      {
         m_device = dev;
      }

      /**
       * For tree device nodes the state starts true and is ANDed with each condition for the slot,
       * so for example web agent protocol 0 gives false whatever the permissions; other nodes use
       * the ToolCache default given to the constructor.
       */
      protected boolean getDefaultEnabledState(int idx, NetMgmtNavObject no, int cloneID)
      {
         if (no instanceof IcDeviceNavObject) 
         {            
            boolean ret = true;
            InterconnectDevice ic = (InterconnectDevice)no.getModel();
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            // Reloaded so the stored CLI mode decides the telnet slot.
            devInfo = (DeviceSecurityInfo)
                    StorableObject.load(devInfo.getDbid());

            if (idx == DEV_MGR_BTN_IDX)
            {
               ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision);
            }
            else if (idx == TELNET_BTN_IDX) 
            {
               // Wireless controller and web-managed devices never get the terminal button enabled
               // by default.
               if ( DevMgrUtils.isWirelessCtnrlDev(ic) || 
                       DevMgrUtils.isWebManagedDev(ic) ) 
               {
                  ret = false;
               }
               else
               {
                  if( devInfo.getIsManagementCliModeSSH() ) 
                  {
                     ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision);
                  } 
                 else
                  {
                     ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision);
                  }
               }
            }
            else if (idx == WEBAGENT_BTN_IDX) 
            {
                if (ic.getWebAgentProtocol() == 0) {
                    ret = false;
                } else {
                    ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision);
                }
            }
            else if (idx == COMMPARA_IN_PCM_BTN_IDX)
            {
               ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision);
            }
            else if (idx == COMMPARA_IN_DEV_BTN_IDX)
            {
               // Both device support and permission must hold for the comm-parameters-in-device
               // slot.
               ret &= DevMgrUtils.devMgrSupported(ic);
               ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision);
               
            }
            else if (idx == TEST_COMMPARA_BTN_IDX)
            {
               ret &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision);
            }
            return ret;
         } 
         else 
         {
            return super.getDefaultEnabledState(idx, no, cloneID);
         }
      }

      /**
       * Builds a new action for the slot, bound to the node and clone id, so each toolbar button
       * reads its own node's selection; an index outside 0 to 5 returns null.
       */
      protected AbstractAction createActionHandler(int index, NetMgmtNavObject no, int cloneID)
      {
         AbstractAction retVal = null;

         switch (index)
         {
            case DEV_MGR_BTN_IDX:
               // bring up DevFrame
               retVal = new DevMgrHandler(res.getImage("devMgr_icon"), no, cloneID);
               break;

            case TELNET_BTN_IDX:
               // launch a telnet session
               InterconnectDevice dev = null;
               if (no != null)
               {
                  if (no instanceof IcDeviceNavObject)
                  {
                     dev = (InterconnectDevice)no.getModel();
                  }
                  else if (no instanceof ObjectTableNavObject)
                  {
                     Object[] objs = ((ObjectTableNavObject)no).getSelectedObjects(cloneID);
                     if(objs != null)
                     {
                        dev = (InterconnectDevice)objs[0];
                     }
                  }
               }

               String title = res.getString("telnet_text");
               // Without a device, for example an empty table selection, the label stays "Telnet".
               if (dev != null)
               {
                  DeviceSecurityInfo devInfo = dev.getDeviceSecurityInfo();
                  devInfo = (DeviceSecurityInfo)
                          StorableObject.load(devInfo.getDbid());

                  if (devInfo.getIsManagementCliModeSSH())
                  {
                     title = res.getString("ssh_text");
                  }
               }

               // The new action replaces m_telnetAction, so later label and enabled updates
               // through that field reach this button.
               m_telnetAction = null;
               m_telnetAction = new TelnetAction(
                  title,res.getImage("telnet_icon"), no, cloneID);
               retVal = m_telnetAction;
               break;

            case WEBAGENT_BTN_IDX:
               retVal = new WebAgentAction(
                  res.getImage("webagent_icon"), no, cloneID);
               break;
               
            case COMMPARA_IN_PCM_BTN_IDX:
               retVal = new CommParaInPCMWizardHandler(res.getImage("com_para_in_pcm_icon"),no, cloneID);
               break;
               
            case COMMPARA_IN_DEV_BTN_IDX:
               retVal = new CommParaInDevWizardHandler(res.getImage("com_para_in_dev_icon"),no, cloneID);
               break;
               
            case TEST_COMMPARA_BTN_IDX:
               retVal = new TestCommParaHandler(res.getImage("test_icon"),no, cloneID);
               break;

            default:
               // should not get here
               break;
         }
         return retVal;
      }
   }

   /*********************************************************************/
   /* Methods to extract selected InterconnectDevices's from different  */
   /* types of NavObjects.                                              */
   /*********************************************************************/
   private InterconnectDevice[] getDevMgrSelectedDevices(
         NavObject no, int cloneID)
   {
	  // Maps a node to devices: null gives an empty array, a tree device gives one element, and
	  // any other node is treated as a table; a null table selection returns null.
	  InterconnectDevice[] devs = null;  

      if (no == null) {
    	  devs = new InterconnectDevice[0];
    	  return devs;
      }
      if (no instanceof IcDeviceNavObject)
      {
    	 devs = new InterconnectDevice[1];  
    	 devs[0] = (InterconnectDevice)no.getModel();
      }
      else
      {
         ObjectTableNavObject ono = (ObjectTableNavObject)no;
         Object[] objs = ono.getSelectedObjects(cloneID);
         if (objs != null) {
	        // The array has the selection's length and leaves null at positions whose row is not
	        // an InterconnectDevice; for example rows [A, x, B] give [A, null, B].
	        devs = new InterconnectDevice[objs.length];
	        
	        for(int i=0;i<objs.length;i++){
	        	if(objs[i] instanceof InterconnectDevice){
	        		devs[i] = (InterconnectDevice)objs[i];
	        	}
	        }
         }          
      }
      return devs;
   }

   /**
    * Same mapping as getDevMgrSelectedDevices but returning nav objects; every selected entry is
    * cast to IcDeviceNavObject.
    */
   private IcDeviceNavObject[] getDevMgrSelectedNavObjects(
         NavObject no, int cloneID)
   {
     IcDeviceNavObject noDevs[] = null;
     if (no == null) {
       noDevs = new IcDeviceNavObject[0];
       return noDevs;
     }

     if (no instanceof IcDeviceNavObject)
     {
       noDevs = new IcDeviceNavObject[1];
       noDevs[0] = (IcDeviceNavObject)no;
     }
     else
     {
       ObjectTableNavObject ono = (ObjectTableNavObject)no;
       Object[] objs = ono.getSelectedNavObjects(cloneID);

       if (objs != null) {
         noDevs = new IcDeviceNavObject[objs.length];

         for(int i=0; i < objs.length; i++){
           noDevs[i] = (IcDeviceNavObject)objs[i];
         }
       }
     }

     return noDevs;
   }

   /**
    * Recomputes the table factory's six buttons for one table clone whenever its selection
    * changes; num is the number of selected rows.
    */
   private class DevMgrObjectTableSelectionListener implements
                                        ObjectTableSelectionListenerIF
   {
      public void selectionChanged(
         ObjectTableNavObject no, int cloneID, int num)
      {
         boolean bOn;

         // verify that exactly 1 node is selected
         bOn = ((num == 1) && (UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision)==true));
         // The device manager button needs exactly one selected row and the device manager
         // permission.
         m_groupToolFactory.enableTool(DEV_MGR_BTN_IDX, no, cloneID,	bOn);

         // The telnet button's title follows the CLI mode (SSH/Telnet) of
         // the selected device.
         boolean bTelnetEnabled = (num == 1);
         // Devices are fetched for any selection size, since the comm-parameters-in-device check
         // below looks at every selected device.
         InterconnectDevice[] ic = getDevMgrSelectedDevices(no, cloneID);
         try
         {
            // Device-specific checks and label updates run only for a single selection; for other
            // counts the telnet flag and bOn keep their num-based values, which are false.
            if ( ic!=null && ic.length > 0 && num==1)
            {
               DeviceSecurityInfo devInfo = ic[0].getDeviceSecurityInfo();
               devInfo = (DeviceSecurityInfo)
                       StorableObject.load(devInfo.getDbid());

               String title = res.getString("telnet_text");
               
               if ( DevMgrUtils.isWirelessCtnrlDev(ic[0]) || 
                    DevMgrUtils.isWebManagedDev(ic[0]) )
               {
                  bTelnetEnabled = false;		 
               }
               else{
                 if (devInfo.getIsManagementCliModeSSH())
                 {
                   title = res.getString("ssh_text");
                   bTelnetEnabled &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision);
                 }
                 else
                 {
                   bTelnetEnabled &= UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision);
                 }

                 // Both telnet actions get the label matching the selected device's CLI mode;
                 // excluded device types keep their previous label.
                 m_telnetActionPop.putValue(Action.NAME, title);                              
                 m_telnetAction.putValue(Action.NAME, title);
               }

               // bOn is reused for the web agent button: protocol 0 disables it, anything else
               // follows the web agent permission.
               if (ic[0].getWebAgentProtocol() == 0) {
                  bOn = false;
               } else {
                  bOn = UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision);
               }
            }

            m_groupToolFactory.enableTool(TELNET_BTN_IDX,no, cloneID,	bTelnetEnabled);
            m_groupToolFactory.enableTool(WEBAGENT_BTN_IDX, no, cloneID, bOn);

            if (num == 0)
            {
               bOn = false;
            }
            else
            {
               bOn = true;
            }
            
            // The PCM and test buttons need at least one selected row and the matching permission;
            // for example three rows with permission enable both.
            m_groupToolFactory.enableTool(COMMPARA_IN_PCM_BTN_IDX,no, cloneID,(num >= 1)&&(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision)==true));
            m_groupToolFactory.enableTool(TEST_COMMPARA_BTN_IDX,no,cloneID,(num >= 1)&&(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision)==true));
            // The comm-parameters-in-device button is enabled when any selected device is
            // supported and the user has the permission; for example three rows with one supported
            // enable it, and the handler later warns about the other two.
            boolean supported = false;
            if(ic != null) {
	            for(int i=0;i<ic.length;i++){
	            	if(DevMgrUtils.devMgrSupported(ic[i])){
	            		supported = true;
	            		break;
	            	}
	            }
            }
            supported = supported && (UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision)==true);
            m_groupToolFactory.enableTool(COMMPARA_IN_DEV_BTN_IDX,no,cloneID,supported);            
            
         }
         catch (Exception ee)
         {
            m_groupToolFactory.enableTool(
               DEV_MGR_BTN_IDX, no, cloneID, false);
            m_groupToolFactory.enableTool(
               TELNET_BTN_IDX, no, cloneID, false);
            m_groupToolFactory.enableTool(
               WEBAGENT_BTN_IDX, no, cloneID, false);
            m_groupToolFactory.enableTool(
               COMMPARA_IN_PCM_BTN_IDX,no, cloneID, false);
            m_groupToolFactory.enableTool(
               COMMPARA_IN_DEV_BTN_IDX, no, cloneID, false);   
            m_groupToolFactory.enableTool(
               TEST_COMMPARA_BTN_IDX, no, cloneID, false);
         }
      }
   }

   /*********************************************************************/
   /*        New handler for device selection.                          */
   /*********************************************************************/
   private class DevMgrDeviceSelectionListener implements
                                        NavObjectSelectionListener
   {
      /**
       * Handles tree selection of a single device: points the shared popup actions at it and sets
       * the popup and single-device toolbar states from the reloaded device and the user's
       * permissions; other node types are ignored.
       */
      public void valueChanged(NavObjectSelectionEvent event)
      {
         if ( event.getNavObject() instanceof IcDeviceNavObject ){
            IcDeviceNavObject no = (IcDeviceNavObject)event.getNavObject();
            InterconnectDevice ic = no.getModel();         

            m_devMgrHandlerPop.setNavObject( no );

            m_telnetActionPop.setTelnetDevice( no.getModel() );
            m_webAgentAction.setWebDevice( no.getModel() );
            m_commParaInPCMWizardPop.setNavObject(no);
            m_commParaInDevWizardPop.setNavObject(no);
           	m_testCommParaPop.setNavObject(no);

            // Reloaded by database id so the support, web agent and security checks use stored
            // values.
            ic = (InterconnectDevice)StorableObject.load(ic.getDbid());
            if( DevMgrUtils.devMgrSupported(ic) )
            {
            	m_commParaInDevWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision));
            	m_singleToolFactory.enableTool(COMMPARA_IN_DEV_BTN_IDX,no,0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision));
            }
            else
            {
               m_commParaInDevWizardPop.setEnabled(false);
            }
            
            // Protocol 0 disables the web agent popup item and toolbar button; otherwise both
            // follow the web agent permission.
            if (ic.getWebAgentProtocol() == 0) {
               m_webAgentAction.setEnabled(false);
               m_singleToolFactory.enableTool(WEBAGENT_BTN_IDX, no, 0, false);
            } else {
               m_webAgentAction.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
               m_singleToolFactory.enableTool(WEBAGENT_BTN_IDX, no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
            }
            
           	m_devMgrHandlerPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision));
           	m_commParaInPCMWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision));
            m_testCommParaPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision));
            m_singleToolFactory.enableTool(
               DEV_MGR_BTN_IDX, no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision));
            m_singleToolFactory.enableTool(
               COMMPARA_IN_PCM_BTN_IDX,no, 0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision));
            m_singleToolFactory.enableTool(
               TEST_COMMPARA_BTN_IDX, no, 0,UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision));

            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            // The security info is reloaded as well, since the CLI mode decides the terminal
            // label.
            devInfo = (DeviceSecurityInfo)StorableObject.load(devInfo.getDbid());

            String title = res.getString("telnet_text");
            if (devInfo.getIsManagementCliModeSSH())
            {
               title = res.getString("ssh_text");
            }

            // Labels are set for both the popup and toolbar telnet actions before the enabled
            // state is decided.
            m_telnetActionPop.putValue(Action.NAME, title);
            m_telnetAction.putValue(Action.NAME, title);
            // Wireless controller and web-managed devices get the terminal popup item disabled;
            // the toolbar button is set only for the other device types.
            if ((DevMgrUtils.isWirelessCtnrlDev(ic) || 
               DevMgrUtils.isWebManagedDev(ic)) )
            {
               m_telnetActionPop.setEnabled(false);
            }
            else{
                  if(devInfo.getIsManagementCliModeSSH())
                  {
                     m_telnetActionPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
                     m_singleToolFactory.enableTool(TELNET_BTN_IDX, no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
                  }
                  else
                  {
                     m_telnetActionPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
                     m_singleToolFactory.enableTool(TELNET_BTN_IDX, no, 0, UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
                  }
           }
         }
      }
   }

   /*********************************************************************/
   /*             New handler for user context change.                  */
   /*********************************************************************/
   private class NewUserListener extends LocalEventListener
   {
      /**
       * On a user-manager event the popup actions are re-enabled from the new user's permissions
       * alone; device-based checks run again at the next popup or selection, and the SSH toolbar
       * button is updated right away.
       */
      public void processEvent(SEvent evt)
      {
         m_webAgentAction.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerWebAgentPermision));
         m_telnetActionPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
         m_devMgrHandlerPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerPermision));
         m_commParaInPCMWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamPcmPermision));
         m_commParaInDevWizardPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerCommParamDevPermision));
         m_testCommParaPop.setEnabled(UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTestCommParamDevPermision));
         updateSSHToolbarButton();
      }
   }

   /**
    * Updates the SSH toolbar button when the user changes at run time.
    */
   private void updateSSHToolbarButton()
   {
      // Acts only when the current selection is a tree device whose stored CLI mode is SSH;
      // telnet-mode devices and tables keep their button state.
      NavObject no = m_selector.getSelectedNavObject();
      if (no == null)
         return;
      if (no instanceof IcDeviceNavObject)
      {
         InterconnectDevice ic = (InterconnectDevice)no.getModel();
         if (ic != null)
         {
           DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
           // Reloaded so the stored CLI mode is checked, not the cached one.
           devInfo = (DeviceSecurityInfo)StorableObject.load(devInfo.getDbid());
      
           if (devInfo.getIsManagementCliModeSSH()) {
              m_singleToolFactory.enableTool(TELNET_BTN_IDX,
                                             (NetMgmtNavObject)no,0,
                                             UserLookupClass.checkPermission(DM_ClientComp.s_DevManagerTelnetPermision));
         }
         }
      }
   }

   /**
    * Tracks changes of the license compliance state.
    */
   private class DevMgrLicCallback implements ComplianceStateIF
   {
    /**
     * Reacts only when the compliance value actually changes; a new value below 0.001 counts as
     * zero and marks the installation non-compliant, so 0.0 gives false and 0.5 gives true.
     */
    public void majorChangeInCompliance(float oldC, float newC)
    {      
          if (oldC != newC) {
             if (newC < 0.001) {
                setComplianceState(false);
             } else {
                setComplianceState(true);
             }
          }
    }
   }
}
