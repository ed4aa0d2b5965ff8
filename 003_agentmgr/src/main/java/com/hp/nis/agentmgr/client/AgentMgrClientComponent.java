/*
 * Client-side agent manager component. On initialize it looks up the remote agent manager server
 * interface, the client event server and a tracer, and keeps them in static fields that other
 * client classes read through the static getters. It also registers itself, plus a status-monitor
 * preference contributor, as a tab contributor for agent types. As a nav container listener it
 * gives each region and region group nav object an agent list model, an Agents view tab and a
 * dashboard status chart, and it adds status-monitor tools to device and group nav objects. A
 * toolbar button and a Tools menu item both open the agent manager dialog, and their enabled state
 * follows the permissions map, refreshed on user events and on licensing compliance changes.
 * initialize must run before registerUI and tool contribution, because the button is built from
 * the resources and handler that initialize creates.
 */
package com.hp.nis.agentmgr.client;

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
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.agentmgr.statusmonitor.StatMonPrefContributor;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.gui.tracker.StatusChart;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.RegionGroupNavObject;
import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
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
import com.hp.phluid.base.StandardNavSelector;
import com.hp.phluid.widget.ToolBarButton;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class AgentMgrClientComponent extends StandardUIComponent implements NavContainerListener, ViewPanelContributor, MenuBarContributor, AgentTabContributorIF {

  public static final String NAME = "AgentMgrClientComponent";
  public static final String TOOLGROUP = "AgentMgrTools";
  
  //
  // Licensing
  //
  private static final String AGENTMGR_LICENSING_ID = "GALSATIX_MGRPLUS";
  /**
   * Licensing enforcer created in initialize; its callback is what drives setComplianceState.
   */
  public static LicEnforcer s_lEnforcer = null;

  public static ComponentMgr s_compMgr = null;
  private static BaseUI m_baseUI;
  
  private static Tracer s_tracer = null;
  private static LocalEventServer s_evSvr = null;
  private static AgentMgrServerIF s_remif;
  /**
   * Last initialized instance, returned by getInstance and used as the contributor key when
   * looking up contributed tabs.
   */
  private static AgentMgrClientComponent s_this = null;
  private static AgentMgrContribMgr s_agentMgrContribMgr = null;
  private static AgentStateTracker s_agentTracker = null;
  private static HelpFileLoaderComponent m_help;
  /**
   * Maps each region or region group nav object to the agent list model created for it in
   * navObjectAdded; read when building its Agents tab and when it is removed.
   */
  private static Hashtable<NetMgmtNavObject,AgentListTableModel> s_navObjHtbl = new Hashtable<NetMgmtNavObject,AgentListTableModel>(127);
  /**
   * Both server values are filled once in initialize; they stay null and 0 if the remote interface
   * is missing or its call throws.
   */
  private static String s_serverIp = null;
  private static long s_serverAddress = 0; 
  private static AgentMgrPermissionsMap agentMgrPermissionsMap = null;
  /**
   * Read from the component info key DISPLAY_AGENT_UPDATE_BUTTON with default false, and exposed
   * through getDisplayAgentUpdateBtn.
   */
  private static boolean bDisplayAgentUpdateBtn = false;  

  
  private AgentMgrButtonHandler m_agentMgrButtonHandler;
  private Resource m_resource = null;
  private String m_agentMgrContribTabTitle = null;
  
  /**
   * Starts compliant and is cleared only when the licensing callback reports a compliance value
   * below 0.001.
   */
  private boolean m_compliant = true;
    
  private NewUserListener m_newUserListener;
  private StandardNavSelector m_selector;
  /**
   * Created in contributeToolGroups, so updateGUI expects tool groups to have been contributed
   * before it runs.
   */
  private AgentMgrTabButton agentMgrTabButton;
  /**
   * Menu item backed by its own handler instance, separate from m_agentMgrButtonHandler, so its
   * enabled state is set directly in updateGUI.
   */
  private JMenuItem menuBarContributor;
  private StatMonPrefContributor m_smpc;
  
  @Override
  public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
    
    s_this = this;

    bDisplayAgentUpdateBtn = info.getBoolean(null,"DISPLAY_AGENT_UPDATE_BUTTON",false);
    
    s_compMgr = mgr;
    // The tracer is shared static state and is only created here if getTracer has not already made
    // one.
    if (s_tracer == null) {
      LocalLoggerService lls =	LocalLoggerService.getLocalLoggerService(mgr);
      s_tracer = lls.getTracer(NAME, "AgentMgr", "AMgrClient");
    }
    m_resource = new Resource("com.hp.nis.agentmgr.client.resource.Bundle");
    menuBarContributor = new JMenuItem(new AgentMgrButtonHandler(m_resource.getString("agentmgr_tool_menuname")));
    m_agentMgrContribTabTitle = m_resource.getString("agentmgr_tab_title");
    // May be null; the server IP and address lookups below are then skipped and only a trace is
    // written.
    s_remif = (AgentMgrServerIF)mgr.getServerInterface("AgentMgrComponent");
    s_evSvr = (LocalEventServer)mgr.getInterface("CLIENT_EVENT_SERVER");
    s_agentTracker = new AgentStateTracker(s_tracer);
    agentMgrPermissionsMap = new AgentMgrPermissionsMap(this, s_tracer);
    
    //
    // Listen for new users
    //
    m_newUserListener = new NewUserListener();
    // Local UserMgr events and server-side UserEdited events go to the same listener, which
    // re-evaluates permissions.
    s_evSvr.addListener("UserMgr", m_newUserListener);
    s_evSvr.addServerListener("UserEdited", m_newUserListener);

    // 
    // Create licensing enforcer
    //
    s_lEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr) mgr, AGENTMGR_LICENSING_ID, new AgentMgrLicensingCallback());

    // Action for the toolbar button; it must exist before contributeToolGroups builds
    // AgentMgrTabButton, which attaches it.
    m_agentMgrButtonHandler = new AgentMgrButtonHandler(m_resource.getString("agentmgr_button_name"), m_resource.getImage("agentmgr_button_icon"));
    AgentTblToolbarHandler.getInstance();
    if (s_remif != null) {
      // Each lookup has its own try, so a failure in one still lets the other value be fetched.
      try {
        s_serverIp = s_remif.getServerIpAddress();
      }
      catch (RemoteException re) {
        s_tracer.stackTrace(5, "[AgentMgrClientComponent::initialize] Failed to get server IP address", re);
      }
      catch (UnknownHostException uhe) {
        s_tracer.stackTrace(5, "[AgentMgrClientComponent::initialize] Failed to get server IP address", uhe);
      }
      try {
        s_serverAddress = s_remif.getServerAddress();
      }
      catch (RemoteException re) {
        s_tracer.stackTrace(5, "[AgentMgrClientComponent::initialize] Failed to get server address", re);
      }
    }
    else {
      s_tracer.trace(5, "[AgentMgrClientComponent::initialize] Agent Manager remote interface is null");
    }
    
    //
    // Register as a tab contributor for the PCM and IDM agent types with the AgentMgrContribMgr
    //
    s_agentMgrContribMgr = AgentMgrContribMgr.getInstance();
    // This component is registered under both the PCM and IDM type names from the resource bundle,
    // while the status-monitor preference contributor below goes only under PCM.
    String sPCM = m_resource.getString("agentmgr_contributor_PCM_type");
    s_agentMgrContribMgr.addTabContributor(this, sPCM);
    s_agentMgrContribMgr.addTabContributor(this,m_resource.getString("agentmgr_contributor_IDM_type"));
    s_tracer.trace(7, "[AgentMgrClientComponent::initialize] AgentMgr registered as tab contributor with the Agent Manager");
    m_smpc = new StatMonPrefContributor();
    s_agentMgrContribMgr.addTabContributor(m_smpc,sPCM);
  }

  public String getName() {
    return NAME;
  }
  
  @Override
  public AgentMgrTabBasePanel getTab(AgentMgrDialogIF amd, Agent agent, PropertyDB configData) {

    // Builds the properties panel for one agent and hands it every stored Region so the panel can
    // offer them.
    AgentPropertiesPanel app = new AgentPropertiesPanel(amd, getContributorID(), agent, configData);
    Vector<Region> regions = StorableObject.loadAll(Region.class);
    app.setRegions(regions);
    return app;
  }
  
  @Override
  public String getTitle() {
    return m_agentMgrContribTabTitle;
  }
  
  @Override
  public String getContributorID() {
    return "AgentMgrContributor";
  }
  
  private NetMgmtNavObject m_homeNO = null;
  /**
   * Routes each added nav object by type: home is remembered, regions and region groups get a
   * model, tab and dashboard chart, device nodes get a right-click item and device or group
   * containers a tool button.
   */
  public void navObjectAdded(NavObject no, String contextName, NavContainer navCon) {
	    if (no instanceof HomeNavObject) {
	      m_homeNO = (NetMgmtNavObject) no;
	      s_tracer.trace(8, "[AgentMgrClient] Found home nav object");
	    }
	    else if (no instanceof RegionNavObject || no instanceof RegionGroupNavObject) {
	      ((NetMgmtNavObject)no).addViewPanelContributor(this);
	      // Stored under its nav object so getViewPanelContribution and navObjectRemoved can find
	      // the same model later.
	      AgentListTableModel altm = new AgentListTableModel(((NetMgmtNavObject)no), s_agentTracker, s_tracer);
	      s_navObjHtbl.put((NetMgmtNavObject)no, altm);
	      AgentStatusChart asc = new AgentStatusChart(
	    		  m_baseUI,
	    		  "Agent Status",
	    		  "Click to go to agent list",
	    		  TreeComponent.getAppUIConfig(), // default config
	    		  (NetMgmtNavObject)no,
	    		  TreeComponent.getPrimaryContext(), // default context
	    		  "Agents",
	    		  altm.getAgentStatusArray(),
	    		  "AgentStatContributor");
	      s_tracer.trace(8, "[AgentMgrClient] Created agent status panel for region '" + ((NetMgmtNavObject)no).getName() + "'");
	      ((NetMgmtNavObject)no).addContentContributor("Dashboard", asc);
	      // A region group also gets a second chart on the home dashboard, backed by a fresh model
	      // that is not stored in s_navObjHtbl; this relies on the home nav object having been
	      // added earlier so m_homeNO is set.
	      if (no instanceof RegionGroupNavObject) {
	    	// create region group level
	    	altm = new AgentListTableModel(((NetMgmtNavObject)no), s_agentTracker, s_tracer);
	    	asc = new AgentStatusChart(
    	    		  m_baseUI,
    	    		  "Agent Status",
    	    		  "Click to go to agent list",
    	    		  TreeComponent.getAppUIConfig(), // default config
    	    		  (NetMgmtNavObject)no,
    	    		  TreeComponent.getPrimaryContext(), // default context
    	    		  "Agents",
    	    		  altm.getAgentStatusArray(),
    	    		  "AgentStatContributor");
	        m_homeNO.addContentContributor("Dashboard", asc);
		      s_tracer.trace(8, "[AgentMgrClient] Created agent status panel for home nav object");
	      }
	    }
	    else if (no instanceof IcDeviceNavObject) {
	      m_smpc.contributeRightClickItem((IcDeviceNavObject)no);
	    }
	    else if (no instanceof InterconnectGroupNavObject
	    		|| no instanceof IcDeviceGroupNavObject
	    		|| no instanceof ZoneNavObject
	    		|| no instanceof GroupNavObject) {
	      // All four types in the condition above are cast to ObjectTableNavObject here.
	      m_smpc.contributeToolbutton((ObjectTableNavObject)no);
	    }
  }

  public void navObjectWillBeRemoved(NavObject no, String contextName, Vector children, NavContainer navCon, String reason) {
  }
  
  public void navObjectRemoved(NavObject no, String contextName, Vector children, NavContainer navCon, String reason) {
	  
	// If the region nav object goes away, we need to unregister our model change listeners
	  
	if (no instanceof RegionNavObject || no instanceof RegionGroupNavObject) {
	  ((NetMgmtNavObject) no).removeViewPanelContributor(this );
	  // Fetches the model that navObjectAdded stored for this nav object so its listeners can be
	  // detached.
	  AgentListTableModel altm = s_navObjHtbl.get((NetMgmtNavObject)no);
	  altm.cleanupListeners();
	}
  }

  public void registerNavContainerListeners(NavContainerNotifier ncn) {
    ncn.addNavContainerListener(this);
  }

  /**
   * Contributes to the regions and region groups that navObjectAdded registered it on, returning
   * one Agents tab bound to that object's stored model and shown without a scroll pane.
   */
  public Vector getViewPanelContribution(NavObject no, NavSelector selector, ProgressIndicator progress, String contextName, Config cfg, Resource appRes) {

    Vector panels = new Vector();
    AgentsTabView atv = new AgentsTabView((NetMgmtNavObject)no, m_resource, s_navObjHtbl.get((NetMgmtNavObject)no), 0);
    
    boolean useScrollPane = false;
    panels.add(NetMgmtTabView.makeViewPanelTab(atv, useScrollPane));
    return panels;
  }

  /**
   * Stores the base UI and selector that setComplianceState and NewUserListener read, and hooks in
   * the toolbar and menu contributions.
   */
  public void registerUI(BaseUI base) {
    m_baseUI = base;
    m_selector = (StandardNavSelector)m_baseUI.getNavSelector();
    m_baseUI.addToolContributor(new ToolContributionHandler());
    m_baseUI.addMenuBarContributor(this);
  }

  public static AgentMgrClientComponent getInstance() {
    return s_this;
  }

  /**
   * Lazily creates the tracer if initialize has not done so yet, which needs s_compMgr to be set;
   * it uses different tracer names from initialize.
   */
  public static Tracer getTracer() {
    if (s_tracer == null) {
      LocalLoggerService lls =	LocalLoggerService.getLocalLoggerService(s_compMgr);
      s_tracer = lls.getTracer("AgentMgr", "AgentMgr", "Client");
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
    return m_baseUI;
  }
  
  public static AgentMgrServerIF getRemAgentMgrIf() {
    return s_remif;
  }
  
  public static AgentStateTracker getAgentStateTracker() {
    return s_agentTracker;
  }

  /**
   * Fetches the help loader once and reuses it; a null window falls back to the application
   * window.
   */
  public static void showHelpContext(Window win, String context) {
    if (m_help == null) {
      m_help = HelpFileLoaderComponent.getInstance();
    }
    m_help.setActivationWindow(win == null ? getBaseUI().getAppWin() : win);
    m_help.showContext(context);
  }

  public static String getServerIpAddress() {
    return s_serverIp;
  }

  public static long getServerAddress() {
    return s_serverAddress;
  }

  public boolean isAllowed(int permId) {
	return agentMgrPermissionsMap.isAllowed(permId);
  }

  protected void launchAgentMgrDialog() {
    s_agentMgrContribMgr.showAgentMgrDialog();
  }

  public boolean getComplianceState() {
    return m_compliant;
  }

  public static boolean getDisplayAgentUpdateBtn() {
    return bDisplayAgentUpdateBtn;
  }  
  
  /**
   * Enables or disables each tab this component contributed to the selected region or region
   * group; any other selection only gets the refresh and permission update below.
   */
  private void setComplianceState(boolean bCompliant) {
    m_compliant = bCompliant;
    
    if (!m_compliant) {
    }

    // Get the selected nav object
    NavObject no = m_selector.getSelectedNavObject();
    if (no instanceof RegionNavObject || no instanceof RegionGroupNavObject) {
      Iterator i = ((NetMgmtNavObject)no).getContributedTabs(s_this).iterator();
      while (i.hasNext()) {
        ViewPanelTab tab = (ViewPanelTab)i.next();
        s_tracer.trace(8, "CfgMgr: View panel tab = " + tab.getTitle() + ", setEnable = " + m_compliant);
        tab.setEnabled(m_compliant);
      }
    }
    m_baseUI.refresh();
    updateGUI();
  }
  
  private void updateGUI() {
	// Permissions are re-read first, so the button and menu item reflect the current user.
	agentMgrPermissionsMap.initializeAndUpDate();
    agentMgrTabButton.setEnabled(agentMgrPermissionsMap.isAllowedAccess());
    menuBarContributor.setEnabled(agentMgrPermissionsMap.isAllowedAccess());
    //update nested dialogs
    if (s_agentMgrContribMgr != null) {
      AgentMgrMainDialogWindow ammdw = s_agentMgrContribMgr.getParentWin();
      if (ammdw != null)
        ammdw.enableAllActionHandlers();
    }    
  }
  
  public void contributeMenuItems(MenuContainer menuCon, NavSelector navCon, boolean mainWin) {
    // Places the item at the position insertIndex reports for slot 2 of the Tools menu.
    int index = menuCon.insertIndex("toolsMenu", 2 );
    menuCon.getMenu( "toolsMenu").add(menuBarContributor, index);   
  }
  
  public void contributeMenus(MenuContainer menuCon, NavSelector navCon, boolean mainWin) {  
  }
  
  private class ToolContributionHandler implements ToolContributor {
    
    public void contributeToolGroups(ToolGroupContainer toolCon, NavSelector selector, boolean mainWin) {
      // A new button is built on each contribution, and agentMgrTabButton is repointed to the
      // latest one.
      ToolGroup group = new ToolGroup(TOOLGROUP); 
      Config cfg = m_baseUI.getConfig().getSubConfig("toolbar.buttons");
      agentMgrTabButton = new AgentMgrTabButton(m_baseUI.getAppRes(),cfg);
      group.add(agentMgrTabButton);
      toolCon.addToolGroup(group);
    }
    
    public void contributeTools(ToolGroupContainer toolCon, NavSelector selector, boolean mainWin) {
    }
    
  }

  private class AgentMgrTabButton extends ToolBarButton {
    private AgentMgrButtonHandler handler;
    public AgentMgrTabButton(Resource appRes, Config cfg) {
      super(m_resource.getString("agentmgr_button_name"), m_resource.getImage("agentmgr_button_icon"), appRes, cfg);
      // Disabled first, then set from the current access permission.
      setEnabled(false);
      handler = m_agentMgrButtonHandler;
      addActionListener(handler);
      setEnabled(agentMgrPermissionsMap.isAllowedAccess());
      setToolTipText(m_resource.getString("agentmgr_button_tooltip"));
    }
  }

  private class AgentMgrButtonHandler extends AbstractAction {
    public AgentMgrButtonHandler(String name, Icon icon) {
      super(name, icon);
    }

    public AgentMgrButtonHandler(String name) {
      super(name);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
      launchAgentMgrDialog();
    }
  }

  private class AgentStatusChart extends StatusChart {
	  
	public AgentStatusChart(BaseUI base, String title, String tooltip, PropertyDB appConfig, NetMgmtNavObject no, 
			 String context, String targetTab, StatusArray sa, String contributorID) {
		super(base,title,tooltip,appConfig,no,context,targetTab,sa,contributorID);
	}
	  
    @Override
    public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab, int cloneId, String ctabId, RegionDef rdef) {
      s_tracer.trace(8, "AgentStatusAgent: getContent *******");
      return super.getContent(no, tab, cloneId, ctabId, rdef);
    }
  }

  private class AgentMgrLicensingCallback implements ComplianceStateIF {

    /**
     * Acts only when the value changes: old 1.0 to new 0.0 gives non-compliant, old 0.0 to new 0.5
     * gives compliant.
     */
    public void majorChangeInCompliance(float oldC,float newC) {
      if (oldC != newC){
        boolean bCompliant;
        if (newC<0.001) {
          bCompliant = false;
        }
        else {
          bCompliant = true;
        }
        
        setComplianceState(bCompliant);
      }
    }
  }  

  private class NewUserListener extends LocalEventListener implements ToolCache.ToolEnabler {

    /**
     * Recomputes permissions on each user event and also updates the toolbar action, which the
     * menu item does not share.
     */
    public void processEvent(SEvent evt) {
      s_tracer.trace(8, "NewUserListener: evtID = " + evt.getID());
      NavObject no = m_selector.getSelectedNavObject();
      String title = no.getTitle();
      if (no instanceof RegionNavObject) {
      } else if (no instanceof RegionGroupNavObject) {
      }
      updateGUI();
      m_agentMgrButtonHandler.setEnabled(agentMgrPermissionsMap.isAllowedAccess());
    }

    public void enableTool(int idx, Action a) {
    }
  }

}
