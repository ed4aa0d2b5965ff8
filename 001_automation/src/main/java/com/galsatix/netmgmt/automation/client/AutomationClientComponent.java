/*
 * Wires automation features into the client framework as one UI component whose shared state sits
 * in static fields, so other classes reach it through the static getters once initialize has run.
 * initialize gathers the licensing enforcer, event server, remote server interface, permissions
 * and configuration manager, registers the default trigger and action capabilities and reads the
 * policy preferences. registerUI then adds the toolbar group, Tools menu items, config UI
 * contributor and the enabled-status indicator, and it relies on the resource, contributor and
 * config manager that initialize created. As navigation nodes come and go, listener callbacks
 * attach or detach tab contributors for home, group and device nodes. License compliance changes
 * and user-change events both recompute permissions and enable or disable the automation button
 * and the toolbar button created during tool contribution.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.timesconfig.ShowIDMConfigDialog;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.MenuBarContributor;
import com.hp.phluid.MenuContainer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ToolContributor;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ToolGroupContainer;
import com.hp.phluid.ViewPanelContributor;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.WindowCreatedListener;
import com.hp.phluid.base.ProcessBusyIndicatorData;
import com.hp.phluid.widget.ToolBarButton;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.action.command.CommandActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.action.email.EmailActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.action.message.MessageActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.action.trap.TrapActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.schedule.ScheduledTriggerClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.stp.STPActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.trigger.event.EventTriggerClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.trigger.jce.JCoreEventTriggerClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.trigger.jce.newDevice.NewDeviceInGroupTriggerClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.trigger.manual.ManualTriggerClientCapability;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Serves as the framework component itself, as the view panel contributor for the home node, as
 * the navigation listener, as the menu bar contributor and as the window-created listener;
 * initialize publishes the instance through s_this.
 */
public class AutomationClientComponent extends StandardUIComponent 
	implements com.hp.phluid.ViewPanelContributor, NavContainerListener, MenuBarContributor, 
	WindowCreatedListener {
  
  /**
   * Set in initialize together with the compliance callback; launchAutomationDialog calls
   * checkCompliance on it before opening the dialog.
   */
  public static LicEnforcer s_licEnforcer=null; 
   
  public static final String TRACER_NAME = "AutomationClient";
  public static final String AUTOMATION_LICENSING_ID = "GALSATIX_MGRPLUS";
  public static final String TOOLGROUP = "AutomationTools";
  /**
   * Supplies the icon and tooltip text for the Times toolbar button.
   */
  public static final Resource RESOURCE = new Resource("com.hp.nis.timesconfig.resource.idmtree");
  
  /**
   * Assigned in initialize; getTracer reads it to find the logger service, so it must be set
   * before the first tracer lookup.
   */
  public static ComponentMgr               s_compMgr             = null;
  /**
   * One list is reused for every call of getViewPanelContribution: it is cleared and then
   * returned, never replaced.
   */
  private Vector<ViewPanelTab>   m_currentContributedTabs = new Vector<ViewPanelTab>(1);
  /**
   * Starts as true and is pushed to the configuration manager in initialize; only the licensing
   * callback changes it afterwards.
   */
  private boolean                m_compliant            = true;
  private Resource               m_resource             = null;
  private NewUserListener        m_newUserListener      = null;
  private HelpFileLoaderComponent m_help;
  private AutomationButtonHandler m_automationButtonHandler;
  private AutomationTabButton     m_autoTabButton;
  private AutomationTabContributor automationTabContributor;
  private TimesButton timesBtn = null;
  private Vector<JMenuItem> popupItems = new Vector<JMenuItem>(1);
  /**
   * Created in registerUI and shared by the Tools menu item, the Times toolbar button and the
   * configuration manager; it stays null until registerUI reaches that point.
   */
  private ShowIDMConfigDialog globalConfigAction = null;
  
  /**
   * Both collection managers are created and initialized in initialize; their static getters
   * return null before then.
   */
  private static ATECollectionManager s_ATECollectionManager;
  private static AEDCollectionManager s_AEDCollectionManager;
  
  private static BaseUI s_baseUI;
  
  private static Tracer          s_tracer               = null;
  private static LocalEventServer s_evSvr               = null;
  private static AutomationCfgMgr s_auCfgMgr            = null;
  /**
   * If the server lookup fails this stays null and the failure is only logged, so callers of
   * getRemoteServerIF must expect null.
   */
  private static AutomationServerIF  m_remoteAutomationServer=null;
  private static AutomationClientComponent s_this = null;
  private static AuPermissions   s_permission=null;
  /**
   * Holds 1000 until initialize replaces it with the MaxTargetsInDetailsPanel preference, which
   * itself falls back to 1000.
   */
  private static int s_maxTargetsInDetailsPanel = 1000; // default
  /**
   * Read from the DeviceConfigAllowed preference in initialize; true shows the indicator as BUSY
   * (enabled) and false as IDLE (disabled).
   */
  private boolean  m_automationEnabledStatus = false; 
  
  private AuPolicyMgrUIContributor auPolicyMgrUIContributor;
  
  public AutomationClientComponent() {
    super();
  }
  
  @Override
  public void initialize(ComponentInfo info, ComponentMgr mgr) {
    super.initialize(info, mgr);
    
    // Published first so that getInstance already works for code reached during the rest of
    // initialization.
    s_this=this;
    s_compMgr = mgr;
    m_resource = new Resource("com.galsatix.netmgmt.automation.client.resources.autoprops");
    // getTracer builds the tracer from s_compMgr, so this call must come after s_compMgr is
    // assigned; it also ensures s_tracer is non-null for later trace calls.
    Log.setTracer(getTracer());
    
    Log.outMinor("AutomationClientComponent.initialize()...");
 // Add License Change Listeners
    s_licEnforcer = 
         LicEnforcer.getLicEnforcer((ClientComponentMgr)mgr,
              AUTOMATION_LICENSING_ID,
              new CfgMgrLicensingCallback());
    
    // The event server is needed further down to register the user-change listener.
    s_evSvr=(LocalEventServer)mgr.getInterface("CLIENT_EVENT_SERVER");
    
    m_remoteAutomationServer=(AutomationServerIF)mgr.getServerInterface(AutomationServerIF.NAME);
    if (m_remoteAutomationServer == null) {
      Log.outMajor("AutomationClientComponent.initialize(), AutomationServerIF == null!!!");
    }
    
    // Permissions take the tracer, which is already created at this point.
    s_permission = new AuPermissions(this, getTracer());
    
 
    s_auCfgMgr = AutomationCfgMgr.getInstance();
    // Passes the initial compliance value, which is true until the licensing callback reports
    // otherwise.
    s_auCfgMgr.setComplianceState(m_compliant);
    
    // This one handler is shared with the toolbar button, so enabling or disabling it here affects
    // both.
    m_automationButtonHandler = new AutomationButtonHandler(m_resource.getString("automation_button_name"), 
        m_resource.getImage("automation_button_icon"));
    
    //--- Get initial user permissions (0 = view, 1 = modify, 2 = enable, 3 = enforce) ---
    boolean bViewPerm   = s_permission.isAllowed(0);
    boolean bModifyPerm = s_permission.isAllowed(1);
    boolean bEnablePerm = s_permission.isAllowed(2);
    boolean bEnforcePerm = s_permission.isAllowed(3);
    
    Log.outMinor("AutoClientComp::PermUser view = " 
        + bViewPerm + ", modify = " + bModifyPerm 
        + ", enable = " + bEnablePerm + ", enforce = " + bEnforcePerm);
    
    // Only view and modify reach the configuration manager; enable and enforce are just logged.
    s_auCfgMgr.setUserPermissions(bViewPerm, bModifyPerm);
    //--- disable action if user does not have view permission ---
    m_automationButtonHandler.setEnabled(bViewPerm);
    
    automationTabContributor = new AutomationTabContributor();
    
    //Automation Template Engine
    s_ATECollectionManager = new ATECollectionManager();
    s_ATECollectionManager.initialize();
    
    //Automation Event Dispatcher 
    s_AEDCollectionManager = new AEDCollectionManager();
    s_AEDCollectionManager.initialize();
    
    
    // Kept in a field because registerUI later registers it with the ConfigUIRegistry.
    auPolicyMgrUIContributor = new AuPolicyMgrUIContributor(info, mgr);
    
    // Add default capabilities
    contributeCapability(new ScheduledTriggerClientCapability());
    contributeCapability(new EventTriggerClientCapability());
    contributeCapability(new STPActionClientCapability());
    contributeCapability(new CommandActionClientCapability());
    contributeCapability(new TrapActionClientCapability());
    contributeCapability(new MessageActionClientCapability());
    contributeCapability(new EmailActionClientCapability());
    contributeCapability(new JCoreEventTriggerClientCapability());
    contributeCapability(new NewDeviceInGroupTriggerClientCapability());
    contributeCapability(new ManualTriggerClientCapability());
    
    // One listener instance handles both the local UserMgr events and the server-side UserEdited
    // events.
    m_newUserListener  = new NewUserListener();
    s_evSvr.addListener("UserMgr", m_newUserListener);
    s_evSvr.addServerListener("UserEdited", m_newUserListener);
    
    
 // get max targets into details panel
    LocalPropertiesIF cpr = 
      (LocalPropertiesIF)s_compMgr.getInterface("PropertiesClientComponent");
    // Both preference reads below take their third argument as the fallback, so a missing key
    // gives false and 1000.
    PropertyDB db = cpr.getSubTree("Global.PolicyMgr.Preferences");
    
    // get status to enable or disable PolicyMgr
    m_automationEnabledStatus = db.getBoolean(null, "DeviceConfigAllowed", false);
    
    s_maxTargetsInDetailsPanel = db.getInteger(null, "MaxTargetsInDetailsPanel", 1000);
  }
  
  
  /**
   * Contributes view panel tabs for the home nav object; currently none are added.
   * @param no the NavObject to contribute to
   * @param navSel the NavSelector we belong to
   * @param pi the ProgressIndicator
   * @param contextName the context name
   * @param conf the Config object
   * @param appRes the Resource for the current locale
   * @return a Vector of ViewPanelTabs
   */
  public Vector<ViewPanelTab> getViewPanelContribution(NavObject no, NavSelector navSel,
      ProgressIndicator pi, String contextName, Config conf, Resource appRes) {
    Log.outMinor("AutomationClientComponent.getViewPanelContribution()");

    m_currentContributedTabs.clear();
    
    // The home node branch adds no tab, so the returned list is always empty.
    if(no instanceof HomeNavObject) {
    }
    return m_currentContributedTabs;
  }

  public void registerUI(BaseUI base) {
    Log.outMinor("AutomationMgrClientComponent.registerUI()");
    // Stored statically because the status indicator, the toolbar buttons and the help lookup all
    // reach the UI through this field.
    s_baseUI = base;
    
    s_baseUI.addToolContributor(new ToolContributionHandler());
    s_baseUI.addMenuBarContributor(this);
    
    ConfigUIRegistry cr = TreeComponent.getConfigUIComponentInterface(); 

    // Without the registry the method returns here, so the Times action, the config manager's
    // parent window and the status indicator are never set up.
    if (cr == null) {
      s_tracer.trace(1, "AutomationClientComponent::registerUI Warning: could not get interface for ConfigUIRegistry. Functionality will be limited."); 
      Log.outMinor("++++++++++ AutomationClientComponent::registerUI could not get interface for ConfigUIRegistry.");
      return;
    }
    else {
    	Log.outMinor("++++++++++ AutomationClientComponent::registerUI get interface for ConfigUIRegistry."); 

      if (auPolicyMgrUIContributor != null) {
        cr.regConfigUIContributor(auPolicyMgrUIContributor);
      }
      else {
        s_tracer.trace(1, "++++++++++ AutomationClientComponent::registerUI could not get auPolicyMgrUIContributor. ");
      }
    }
    // The same action backs the popup menu item, the Tools menu entry and the Times toolbar
    // button, and the config manager gets it too.
    globalConfigAction = new ShowIDMConfigDialog(s_baseUI, false); 
    globalConfigAction.setEnabled(true);  

    popupItems.add(new JMenuItem(globalConfigAction)); 
    
    // pass in times config action, which displays the Times config dialog
    s_auCfgMgr.setParentWindow(s_baseUI.getAppWin());
    s_auCfgMgr.setTimesCfgAction(globalConfigAction);
    
    // When the indicator data is null, neither the window listener nor the initial indicator state
    // is installed; only a console message is printed.
    ProcessBusyIndicatorData pbid = s_baseUI.createAutomationEnabledIndicatorData();
    if (pbid != null) {
      pbid.addStateData("BUSY", m_resource.getString("automation_enabled_text"), m_resource.getImage("automation_enabled_indicator"), m_resource.getString("automation_enabled_tooltip"));
      pbid.addStateData("IDLE", m_resource.getString("automation_disabled_text"), m_resource.getImage("automation_disabled_indicator"), m_resource.getString("automation_disabled_tooltip"));

      // Each window created later reapplies the current status through windowCreated and
      // showAutomationStatus.
      base.addWindowCreatedListener(this);
      if (m_automationEnabledStatus) {
        s_baseUI.setAutomationEnabledIndicatorState("BUSY");
      }
      else {
        s_baseUI.setAutomationEnabledIndicatorState("IDLE");
      }
    }
    else {
      System.out.println(
          "AutomationClientComponent::registerUI ProcessBusyIndicatorData is NULL");
    }
    
  }

  public void registerNavContainerListeners(NavContainerNotifier ncn) {
    Log.outMinor("AutomationClientComponent.registerNavContainerListners()");
    ncn.addNavContainerListener(this);
  }
  
  public static AutomationClientComponent getInstance() {
    return s_this;
  }

  public static int getMaxTargetsInDetailsPanel() {
    return s_maxTargetsInDetailsPanel;
  }
	 
  public void windowCreated(boolean mainWindow) {
    showAutomationStatus();
  }
  
  /**
   * Synchronized together with showAutomationStatus, so the flag change and the indicator update
   * cannot interleave with another call.
   */
  public synchronized void setAutomationStatus(boolean bOn) {
    m_automationEnabledStatus = bOn;
    showAutomationStatus();
  }
  
  /**
   * Uses the two-argument indicator setter with null, unlike the one-argument call used in
   * registerUI.
   */
  private synchronized void showAutomationStatus() {
    if (m_automationEnabledStatus) {
      s_baseUI.setAutomationEnabledIndicatorState("BUSY", null);
    }
    else {
      s_baseUI.setAutomationEnabledIndicatorState("IDLE", null);
    }
  }
  
  /**
   * Creates the tracer lazily on first use; the lookup needs s_compMgr, which initialize assigns
   * before its first call here.
   */
  public static Tracer getTracer() {
    if(s_tracer == null) {
      LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(s_compMgr);
      s_tracer = lls.getTracer("Loggers", "Automation", TRACER_NAME);
    }
    return s_tracer;
  }

  public static ComponentMgr getCompMgr() {
    return s_compMgr;
  }

  public static LocalEventServer getEvtServer() {
    return s_evSvr;
  }

  public static BaseUI getBaseUI() {
    return s_baseUI;
  }

  public static LicEnforcer getLicEnforcer() {
    return s_licEnforcer;
  }
  
  /**
   * Loads the help component on first use and keeps it; a null window means the help is tied to
   * the application window instead.
   */
  public void showHelpContext(Window win, String contextString)
  {
    if (m_help == null)
    {
      m_help = HelpFileLoaderComponent.getInstance();
    }
    // determine the activation window
    m_help.setActivationWindow( (win == null) ? s_baseUI.getAppWin() : win);
    
    // display the help
    m_help.showContext(contextString);
  }


  public static AutomationServerIF getRemoteServerIF() {
    return m_remoteAutomationServer;
  }

  public String getName() {
    return "AutomationClientComponent";
  }

  /**
   * Runs the license compliance check before asking the configuration manager to show the
   * automation dialog.
   */
  public void launchAutomationDialog(Dbid context) {
      Log.outMinor("AutomationClientComponent.launchAutomationDialog()");
      
      s_licEnforcer.checkCompliance();
      
      //--- launch automation dialog ---
      s_auCfgMgr.showAutomationDialog();
  }
  
  public boolean getComplianceState() {
    return m_compliant;
  }
  
  /**
   * Called only from the licensing callback; permissions are re-initialized first because the
   * values read below depend on the current license state.
   */
  private void setComplianceState(boolean bNewState) {
    m_compliant = bNewState;
    
    //--- reinit permissions, they might have changed ----
    s_permission.initAndUpdate();
    
    if (s_auCfgMgr != null) {
      s_auCfgMgr.setComplianceState(m_compliant);
    }

    boolean bViewPerm = s_permission.isAllowed(0);
    boolean bModifyPerm = s_permission.isAllowed(1);
    
    Log.outMinor("AutoClientComp::setComplianceState() PermUser view = " + bViewPerm);
    
    // Both the shared handler and the toolbar button are updated, because the menu and toolbar
    // hold separate references.
    m_automationButtonHandler.setEnabled(bViewPerm);
    m_autoTabButton.setEnabled(bViewPerm);
    if (s_auCfgMgr != null) {
      s_auCfgMgr.setUserPermissions(bViewPerm, bModifyPerm);
    }
  }
  
  /**
   * Callers get null rather than an empty array.
   */
  public TriggerClientCapability[] getAllTriggerClientCapabilities() {
    //--- not supported ---
    return null;
  }
  
  public ActionClientCapability[] getAllActionClientCapabilities() {
    //--- not supported ---
    return null;
  }

  /**
   * Static so capabilities can be contributed without an instance; any exception is logged and
   * swallowed, leaving the capability unregistered.
   */
  public static void contributeCapability(AuCapabilityIF cap) {
    try {
      Log.outMinor("AutomationClientComponent::contributeCapability() - adding "+ cap.getTypeName());
      AutomationCfgMgr.addCapability(cap);
    
    } catch(InvalidContributionException ice) {
      Log.outMinor("AutomationClientComponent::contributeCapability() - exception adding "+ cap.getTypeName() + ", InvalidContributionException = " + ice);
    } catch(Exception e) {
      Log.outMinor("AutomationClientComponent::contributeCapability() - exception adding "+ cap.getTypeName() + ", Exception = " + e);
    }
    
  }
  
  
  // NavContainerListener methods
  
  public void navObjectWillBeRemoved(NavObject no, String ctx, Vector dbs,
                                     NavContainer nc, String reason) {
    // Don't need to do anything here
  }
  
  /**
   * contribute to appropriate view panels
   */
  public void  navObjectAdded(NavObject no, String ctx, NavContainer nc) {
    // The home node gets this component as contributor, while group and device nodes get the
    // separate tab contributor below.
    if(no instanceof HomeNavObject) {
      Log.outMinor("AutomationClientComponent.navObjectAdded(), adding view panel contributor");
      no.addViewPanelContributor(this);
    }
    
    //--- add automation tab to all group views, cust group, devgroup, interconnect, and devices
    if(no instanceof IcDeviceGroupNavObject
        || no instanceof InterconnectGroupNavObject
        || no instanceof GroupNavObject
        || no instanceof IcDeviceNavObject) {
      no.addViewPanelContributor(automationTabContributor);
    }
    
  }
  
  
  /**
   * Detaches contributors using the same type tests as navObjectAdded, so each node loses exactly
   * what it was given.
   */
  public void navObjectRemoved(NavObject no, String ctx, Vector dbs,
                               NavContainer nc, String reason) {
    if(no instanceof HomeNavObject) {
      no.removeViewPanelContributor(this);
    }
    if(no instanceof IcDeviceGroupNavObject
        || no instanceof InterconnectGroupNavObject
        || no instanceof GroupNavObject
        || no instanceof IcDeviceNavObject) {
      no.removeViewPanelContributor(automationTabContributor);
    }
  }
  
  /**
   * Non-static inner class so it can use the component's tracer when a device group cannot be
   * resolved.
   */
  public class AutomationTabContributor implements ViewPanelContributor {
    public AutomationTabContributor() {
    } //constructor
    
    /**
     * Create and contribute the proper tabs if dealing with a group or device.
     */
    public Vector<ViewPanelTab> getViewPanelContribution(NavObject no, NavSelector ns,
        ProgressIndicator pi, String ctx, Config conf, Resource appRes) {
      try
      {
      
      // The list stays empty when no branch matches or when the device group lookup finds nothing.
      Vector<ViewPanelTab> v = new Vector<ViewPanelTab>(1);
      ViewPanelTab viewPanelTab = null;

      NetMgmtTabView tabView;
      // Branches are tested in order and only the first match contributes a tab, so a node
      // matching several types gets the earlier one.
      if (no instanceof InterconnectGroupNavObject) {
	viewPanelTab = NetMgmtTabView.makeViewPanelTab(
	   new AutomationTabView((NetMgmtNavObject) no, ns, ctx, 0, 
				 new AutomationInterconnectGroupTab()), false);
        v.add(viewPanelTab);
      }
      else if (no instanceof IcDeviceGroupNavObject) {
        IcDeviceGroupNavObject deviceGroupNavObject = (IcDeviceGroupNavObject)no;
        
        String region = deviceGroupNavObject.getRegionNavObject().getName();
        String navObjName = getIcDevGroupQualifiedName(deviceGroupNavObject, ns);
        
        // Example: region East, parent group Core and group Edge give the lookup name
        // East.Core.Edge; with no device-group parent it is East.Edge.
        String groupLookupName = region + "." + navObjName; // region and then nav object name
        ObGroup group = CoreGroupManager.getInstance().findAnyGroupByName(groupLookupName);
        if (group != null) {
  	tabView = new AutomationTabView((NetMgmtNavObject) no, ns, ctx, 0, 
						new AutomationIcDeviceGroupTab(group));
  	viewPanelTab = NetMgmtTabView.makeViewPanelTab(tabView, false);
          v.add(viewPanelTab);
        }
        else {
  	// No tab is added in this case; the unresolved name is only traced at level 5.
  	s_tracer.trace(5, "Unable to contribute Policy Activity Tab for unknown group: " + groupLookupName);
        }
      }
      else if (no instanceof GroupNavObject) {
        ObGroup group = ((GroupNavObject) no).getGroup();
        tabView = new AutomationTabView((NetMgmtNavObject) no, ns, ctx, 0,
  				      new AutomationCustomGroupTab(group));
        viewPanelTab = NetMgmtTabView.makeViewPanelTab(tabView, false);
        v.add(viewPanelTab);
      }
      else if (no instanceof IcDeviceNavObject) {
        tabView = new AutomationTabView((NetMgmtNavObject) no, ns, ctx, 0, 
				      new AutomationIcDeviceTab((IcDeviceNavObject) no));
        viewPanelTab = NetMgmtTabView.makeViewPanelTab(tabView, false);
        v.add(viewPanelTab);
      } 
      
      return v;
      }catch (RuntimeException e)
    {
      e.printStackTrace();
      throw e;
    }
    } //end getViewPanelContribution
    
  
    /**
     * Only the direct parent is checked; when it is a device group its name and a dot are put in
     * front, and higher ancestors are not included.
     */
    private String getIcDevGroupQualifiedName(IcDeviceGroupNavObject icDevGroupNo, NavSelector navSelector) {
      StringBuffer groupNameBuffer = new StringBuffer();
      
      NavObject parent = navSelector.getSelectedContext().getParent(icDevGroupNo);
      if (parent != null && parent instanceof IcDeviceGroupNavObject) {
        groupNameBuffer.append(parent.getName());
        groupNameBuffer.append(".");
      }
      groupNameBuffer.append(icDevGroupNo.getName());
      return groupNameBuffer.toString();
    }
    
  } //end class AutomationTabContributor
  
  
  public void contributeMenuItems(MenuContainer mc, NavSelector navSelector,
      boolean mainWindow) {
    // The automation item goes in at insert index 2 and the Times item at insert index 1 of the
    // Tools menu.
    int index = mc.insertIndex("toolsMenu", 2); 
    // This menu item wraps a new handler without an icon, not m_automationButtonHandler, so
    // permission updates do not change its enabled state.
    mc.getMenu("toolsMenu").add(new JMenuItem(new AutomationButtonHandler(m_resource.getString("automation_button_name"))), index); 
    Log.outMinor("Add Times Tool Menu Item");
    int time_index = mc.insertIndex("toolsMenu", 1); 
    mc.getMenu("toolsMenu").add(new JMenuItem(globalConfigAction), time_index); 
  }

    public void contributeMenus(MenuContainer menuContainer, NavSelector navSelector, boolean mainWindow) {
    
  }

   
  /**
   * Builds the automation toolbar group; each call creates new buttons and replaces
   * m_autoTabButton, so later permission updates reach only the most recent button.
   */
  private class ToolContributionHandler implements ToolContributor {

    public void contributeToolGroups(ToolGroupContainer tgc,
                                     NavSelector ns, boolean mainWindow) {
      ToolGroup group = new ToolGroup(TOOLGROUP);
     
      Config cfg = s_baseUI.getConfig().getSubConfig("toolbar.buttons");
      
      // Depends on m_automationButtonHandler from initialize, because the button takes its
      // listener and starting state from it.
      m_autoTabButton = new AutomationTabButton(ns, 
          s_baseUI.getAppRes(), cfg);
      group.add(m_autoTabButton);
      timesBtn = new TimesButton(ns, s_baseUI.getAppRes(), cfg);
      group.add(timesBtn);
      tgc.addToolGroup(group);
    }
    
    public void contributeTools(ToolGroupContainer toolGroupContainer, NavSelector navSelector, boolean mainWindow) {
    
    }

  }  

  /**
   * Toolbar button that opens the automation dialog through the shared handler.
   */
  private class AutomationTabButton extends ToolBarButton {
    private AutomationButtonHandler handler;
    
    public AutomationTabButton(NavSelector s, Resource res, Config cfg) {
      super(m_resource.getString("automation_button_name"), 
          m_resource.getImage("automation_button_icon"), res, cfg);
      
      handler = m_automationButtonHandler;  
      addActionListener(handler);
      
      // Starts with the handler's state, which reflects view permission. setComplianceState() and
      // NewUserListener update it later.
      setEnabled(handler.isEnabled());
      setToolTipText(m_resource.getString("automation_button_tooltip"));
    }
    
  }
  
  /**
   * Its action opens the automation dialog without a device context.
   */
  private class AutomationButtonHandler extends AbstractAction{ 
    
    public AutomationButtonHandler(String name, Icon image){ 
      super(name, image);
    } 
    
    public AutomationButtonHandler(String name){ 
      super(name);
    } 
    
    public void actionPerformed(ActionEvent e) { 
      launchAutomationDialog(null);
    }
    
  }
  
  /**
   * Always enabled and fires the shared Times configuration action; its icon and tooltip come from
   * RESOURCE, not the component's own resource.
   */
  private class TimesButton extends ToolBarButton {
    
    public TimesButton(NavSelector s, Resource res, Config cfg) {      
      super("Times Configuration", 
          RESOURCE.getImage("timesToolBtn_icon"),
          res,
          cfg);
      setEnabled(true);
      addActionListener(globalConfigAction);
      setToolTipText(RESOURCE.getString("globalConfig_tooltip"));
    }
  }
 
  /**
   * Receives license compliance changes from the enforcer set up in initialize.
   */
  private class CfgMgrLicensingCallback implements ComplianceStateIF {
    
    /**
     * callback function for changes in license compliance
     * - updates the compliance state when the compliance level changes
     */
    public void majorChangeInCompliance(float oldC, float newC) {
      Log.outMinor("AutoClientComp::LicChange oldC = " +oldC + ", newC = " +newC);
      // Acts only when the level actually changes; equal old and new values leave everything
      // untouched.
      if(oldC != newC) {
        boolean bCompliant;
        // Example: a new level of 0.0 gives non-compliant, while 0.5 or 1.0 gives compliant.
        if(newC < 0.001) {
          bCompliant = false;
        }
        else {
          bCompliant = true;
        
        }
        setComplianceState(bCompliant);
      }
    } //majorChangeInCompliance()
    
  }
  
  /**
   * Reacts to user changes by recomputing permissions, the same way the compliance path does.
   */
  private class NewUserListener extends LocalEventListener {
    public NewUserListener() {
    }
    
    public void processEvent(SEvent evt) {
    
    //--- Update user permissions ---
      s_permission.initAndUpdate();
      // Get new user permissions
      boolean bViewPerm   = s_permission.isAllowed(0);
      boolean bModifyPerm = s_permission.isAllowed(1);
      boolean bEnablePerm = s_permission.isAllowed(2);
      boolean bEnforcePerm = s_permission.isAllowed(3);
      
      Log.outMinor("AutoClientComp::NewUser view = " 
          + bViewPerm + ", modify = " + bModifyPerm 
          + ", enable = " + bEnablePerm + ", enforce = " + bEnforcePerm);
      
      // Disables both the handler and the toolbar button when the new user lacks view permission.
      m_automationButtonHandler.setEnabled(bViewPerm);
      m_autoTabButton.setEnabled(bViewPerm);
      
      if (s_auCfgMgr != null) {
        s_auCfgMgr.setUserPermissions(bViewPerm, bModifyPerm);
      }
    }
  }

  /**
   * Both getters return the managers created in initialize.
   */
  public static AEDCollectionManager getAEDCollectionManager() {
    return s_AEDCollectionManager;
  }

  public static ATECollectionManager getATECollectionManager() {
    return s_ATECollectionManager;
  }
  
}
