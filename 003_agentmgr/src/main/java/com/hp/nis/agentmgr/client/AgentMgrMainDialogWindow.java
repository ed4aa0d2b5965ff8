package com.hp.nis.agentmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.action.GetLogsAgentAction;
import com.hp.nis.agentmgr.client.action.PingAgentAction;
import com.hp.nis.agentmgr.client.action.TestCredentialsAgentAction;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.ServerSettings;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.NmToolBar;
import com.hp.nis.gui.NmToolBarButton;
import com.hp.nis.gui.ToolMenu;
import com.hp.nis.gui.actions.BaseAction;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.wizard.BaseWizard;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.Region;
import com.hp.phluid.Config;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.BaseDialog;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ----------------------------------------------------------------------------------------------
/**
 * The main agentMgr dialogWindow. The AgentMgrMainDialogWindow consists of the toolbar,
 * the tabbed panel "tabbedPane" and the control buttons "OK, Apply,
 * Cancel and Help". The dialog window and its dialog panel are
 * initialized and configured in here.
 * <br>
 * The dialog window will have two main sections: <br>
 * 1. "Agents Configuration" - contains the agent container tabs<br>
 * with all common agent information and all tabs created by
 * the agent configuration tab contributors<br>
 * <br>
 * 2. "Server Configuration" - tab where you configure the PCM server <br>
 * <br>
 *
 * @see   com.hp.nis.agentmgr.client.AgentMgrDialogIF
 * @see   com.hp.nis.agentmgr.client.AgentTabContributorIF
 * @see   com.hp.nis.agentmgr.client.ServerSetupPanel
 *
 */
public class AgentMgrMainDialogWindow extends BaseDialog
    implements AgentMgrDialogIF, ChangeListener {
  
	private static final long serialVersionUID = 2923559439647484252L;

  /**
   * Default constructor. Initializes the different panels that makes the contents of the dialog.
   */
  public AgentMgrMainDialogWindow(JFrame parent, Vector<String> agentTypes, HashMap<String, Vector<AgentTabContributorIF>> contributorsMap, Resource res, Tracer tracer, boolean modal) {
	super(parent, res.getString("rootTitle"), 6, modal);
    m_agentTypes = agentTypes;
    m_contributorsMap = contributorsMap; 
    m_res = res;
    cfg = AgentMgrClientComponent.getBaseUI().getConfig();
    m_tracer = tracer;
    m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf(); 
    m_regionModelListener = new RegionModelListener();
    ModelEventDispatcher.addListener(true, m_regionModelListener,
    		Region.class);
    ModelEventDispatcher.addListener(true, new AgentModelListener(),
    		Agent.class);
    ModelEventDispatcher.addListener(true, new PreferencesDBModelListener(), PreferencesDB.class);
    // Init local event listener if Event server is available.
    ComponentMgr mgr = AgentMgrClientComponent.getCompMgr();
    LocalEventServer evSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
    if(evSvr != null){
    	evSvr.addServerListener("UseReleaseLicense", new UseLicenseListener());
    }
    
    // Region list used to allow agent creation. It is never null afterwards, because an empty
    // vector replaces a null result.
    m_vtrRegions = StorableObject.loadAll( Region.class );
    if (m_vtrRegions == null) {
      m_vtrRegions = new Vector<Region>();
    }
    
    setIconImage(IconFactory.getAppIconImage());
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    
    m_preferencesdbType = "AgentSettings";
    m_preferencesdbLabel = "AgentSettings";
    m_preferencesMap = new HashMap<AgentMgrTabBasePanel, PreferencesDB>();
    
    Dimension dim = new Dimension();
    // The width and height resources must be integer strings. parseInt throws otherwise.
    dim.width = Integer.parseInt(m_res.getString("width"));
    dim.height = Integer.parseInt(m_res.getString("height"));
    setPreferredSize(dim);

    // This has to be done before calling populateAgentContainers()
    setButtonBar();
    setTabbedPanel();

    // Check if the IDM Component is or not installed
    setIDMComponentInstalled();
    // IDM is removed from the type list before the containers are built, so no IDM container tab
    // is ever created.
    if (!isIDMComponentInstalled()) {
      // If not installed then remove the IDM Type from the agent types
      m_agentTypes.remove("IDM");
      if( m_serverSetupPanel != null ){
        m_serverSetupPanel.hideIDMInformation();
      }
    }
    // Containers must exist before the toolbar is built, because setToolBar attaches selection
    // listeners to every container tab present at that time.
    populateAgentContainers();
    if (isIDMComponentInstalled()) {
      // This is called after populateAgentContainers() because the agent
      // container tabs have to exist first
      enabledIDMTabAndSetsComplianceTabServer();
    }
    
    setToolBar();
  
    // Sets the panel and toolbar as the contents of the dialog
    contentPane.add(m_toolbar, BorderLayout.NORTH);
    contentPane.add(buttonBar, BorderLayout.SOUTH);
    contentPane.add(dialogPanel, BorderLayout.CENTER);
    
    // The dialog window handles the close operation
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    // Any listeners inherited from the base dialog are removed, so closing the window runs
    // closeButtonHandler alone.
    removeWindowListeners(getWindowListeners());
    addWindowListener(new AgentMgrWindowAdapter());
    
    enableAllActionHandlers();
  }
  
  /**
   * Allow to remove the WindowListeners that could be added
   * previously to the WindowListener array.
   * @param wListeners - the WindowListener array.
   */
  private void removeWindowListeners(WindowListener[] wListeners) {
    if (wListeners != null) {
      for (WindowListener wl : wListeners) {
        removeWindowListener(wl);
      }
    }
  } // End of removeWindowListeners()
  
  /**
   * This method is triggered when a component such as a tab (containers or contributors) 
   * is changed. The handler will perform operations to show the appropriate agent container
   * with its corresponding agents. This handler will also show the correct tab contributed panel
   * for a given container with its respective agents. 
   * Within an agent container tab click the first agent and the first contributed tab is selected.  
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() instanceof JTabbedPane) {
      JTabbedPane tp = (JTabbedPane) e.getSource();
      JTabbedPane contributors = m_agentMgrSetupPanel.getContributorsTabs();
      // Get the agent containers within the PCM tab.
      JTabbedPane containers = m_agentMgrSetupPanel.getContainersTabs();
      
      // If the agent container changed then evaluate the agent selected
      // within that container and for that agent populate the contributors tabs. 
      if (tp.equals(containers) && (m_containerTabIndex != tp.getSelectedIndex())) {
        // Reset the tab bookkeeping before the rebuild. -1 means no contributed tab is shown or
        // needs hidden() called.
        m_hiddenTabIndex = -1;
        m_contributedTabIndex = -1;
        removeContributedTabs();
        m_containerTabIndex = tp.getSelectedIndex();
        
        AgentBaseContainer abc = getAgentContainer(m_containerTabIndex);
        if (abc != null) {
          // Retrieve the agent selected within this container tab.
          Agent agent = (Agent) abc.getSelectedValue();
          if (agent != null) {
            // A cfgState of 0 enables "mark operational", and any other value enables "mark
            // inactive". The two handlers are always set opposite to each other here.
            enableActivateAgentHandler(agent.getCfgState() == 0);
            enableMarkAgentInactiveHandler(agent.getCfgState() != 0);
            // Test credentials is offered only for an agent that does not initiate the connection
            // and whose connection status is 0.
            enableTestCredentialsAction(!agent.getInitConnection() && agent.getConnectionStatus() == 0);
            // Replace is offered only for an agent with itype other than 2 that initiates the
            // connection and has connection status 0. The same rule is repeated in every place
            // that refreshes the handlers.
            enableReplaceAgentHandler(agent.getItype() != 2 && agent.getInitConnection() && agent.getConnectionStatus() == 0);
            populateContributedTabs(agent);
          } else {
            enableActivateAgentHandler(false);
            enableMarkAgentInactiveHandler(false);
            enableTestCredentialsAction(false);
            enableReplaceAgentHandler(false);
          }
          enableActionHandlers(abc.getSelectedIndex() >= 0);
          enableContributorsHandlers(true,null);
          // The IDM configuration steps are only shown for PCM agents.
          showIDMConfigurationSteps(abc.getAgentType().equals("PCM"));

        }
        
        // After a container change, the first contributed tab is shown, and it is initialised on
        // its first display only.
        if (contributors.getTabCount() > 0) {
          m_contributedTabIndex = 0;
          AgentMgrTabBasePanel currentTab = (AgentMgrTabBasePanel) 
            ((JScrollPane)contributors.getComponent(m_contributedTabIndex)).getViewport().getComponent(0);
          // init() runs once per tab per agent selection. m_initTab records which tabs have
          // already been initialised, because setupInitTabs resets it for each agent.
          if (!m_initTab[m_contributedTabIndex].booleanValue()) {
            currentTab.init();
            enableContributorsHandlers(false,currentTab); // enable fields 
            m_initTab[m_contributedTabIndex] = new Boolean(true);
          }
          currentTab.shown();
          // Remember the shown tab so that hidden() can be called on it when the user switches to
          // another contributed tab.
          m_hiddenTabIndex = m_contributedTabIndex;
        } 
      }
      
      // Contributors pane events are skipped while tabs are being rebuilt (see
      // populateContributedTabs).
      if (tp.equals(contributors) && !m_populatingTabs) {
        if (tp.getSelectedIndex() >= 0) {
          m_contributedTabIndex = tp.getSelectedIndex();
          // Call hidden() on the tab being left before calling shown() on the new one. This keeps
          // each tab's hidden/shown calls paired.
          if (m_hiddenTabIndex >= 0) {
            AgentMgrTabBasePanel currentTab = (AgentMgrTabBasePanel) 
              ((JScrollPane)contributors.getComponent(m_hiddenTabIndex)).getViewport().getComponent(0);
            currentTab.hidden();
          }
          AgentMgrTabBasePanel currentTab = (AgentMgrTabBasePanel) 
            ((JScrollPane)contributors.getComponent(m_contributedTabIndex)).getViewport().getComponent(0);
          if (!m_initTab[m_contributedTabIndex].booleanValue()) {
            currentTab.init();
            enableContributorsHandlers(false,currentTab); // this enables each field of each contributors tab
            m_initTab[m_contributedTabIndex] = new Boolean(true);
          }
          currentTab.shown();
          m_hiddenTabIndex = m_contributedTabIndex;
        } else {
          // Do this check to support the case where the user has an agent
          // that does not have registered tab contributors.
          if (m_contributedTabIndex < 0) {
            m_hiddenTabIndex = -1;
            if (contributors.getTabCount() > 0) {
              m_contributedTabIndex = 0;
              contributors.setSelectedIndex(m_contributedTabIndex);
            }
          }
        }
      }
      
      if (tp.equals(m_tabbedPane)) {
        // Index 1 is the server setup tab. That panel is initialised lazily, on its first display
        // only.
        if (tp.getSelectedIndex() == 1) {
          if (!m_initServerSetupTab) {
            m_serverSetupPanel.init();
            m_initServerSetupTab = true;
          }
          m_serverSetupPanel.shown();
        } else {
          // hidden() is only sent to the server panel after it has been initialised at least once.
          if (m_initServerSetupTab) {
            m_serverSetupPanel.hidden();
          }
        }
      }
    }
  } // End of stateChanged()
  
  /**
   * This method is implemented because the AgentMgrMainDialogWindow extends a base dialog.
   * The handler will call a method within the current contributed tab to commit the
   * changes of the tab. If the commit changes were successful then the dialog is closed
   * if the current action was performed on the OK button. The Apply button will not
   * close the dialog to do multiple changes.
   */
  public void actionPerformed(ActionEvent aEvent) {
    Object src = aEvent.getSource();
    // Reset on every button press. Only the Apply path sets it, and commitContributedTabsChanges
    // reads it to decide whether to show the restart progress bar.
    m_wasApplyBtn = false;

    if (src.equals(cancelButton)) {
      closeButtonHandler();
    } else if (src.equals(helpButton)) {
      String helpID = null;
      // Help follows the visible tab. For the agents tab it uses the current contributed tab, and
      // a null helpID is passed when no agent is selected.
      if (m_tabbedPane.getSelectedIndex() == 1) {
        helpID = m_serverSetupPanel.getHelpID();
      } else if (m_tabbedPane.getSelectedIndex() == 0) {
        JTabbedPane contributors = m_agentMgrSetupPanel.getContributorsTabs();
        // There is no contributed tab when no agent is selected.
        if (m_contributedTabIndex >= 0 && m_contributedTabIndex < contributors.getComponentCount()) {
          AgentMgrTabBasePanel currentTab = (AgentMgrTabBasePanel) 
              ((JScrollPane)contributors.getComponent(m_contributedTabIndex)).getViewport().getComponent(0);
          if (currentTab != null) {
            helpID = currentTab.getHelpID();
          }
        }
      }
      AgentMgrClientComponent.showHelpContext(null, helpID);
    } else if (src.equals(okButton)) {
      int currentTabIdx = m_tabbedPane.getSelectedIndex();
      // A selected index of -1 (no tab) is treated as the agents tab.
      if (currentTabIdx < 0) {
        currentTabIdx = 0;
      }
      // The dialog only hides when the commit succeeds. After a failed validation or a remote
      // error it stays open with the changes intact.
      if (commitChanges(currentTabIdx)) {
        setHidden();
        // Destroy the contributed tabs on close, so the next display rebuilds them from the stored
        // preferences.
        removeContributedTabs();
      }
      // Remember the window size and location for the next time
      // the dialog is shown.
      saveWindowSizeAndLocation();
    } else {
      /* this is the apply button */
      m_wasApplyBtn = true;
      int currentTabIdx = m_tabbedPane.getSelectedIndex();
      if (currentTabIdx < 0) {
        currentTabIdx = 0;
      }
      commitChanges(currentTabIdx);
    }
  } // End of actionPerformed()
  
  /**
   * Method for AgentMgrDialogIF interface to notify the main dialog that the Data in the tab
   * has been modified.
   *
   * @param aTab tab that was modified.
   */
  public void fireChanged(AgentMgrTabBasePanel aTab) {
    updateApplyButton(true);
  } // End of fireChanged()
  
  /**
   * Sets the dialog window invisible.
   */
  public void setHidden() {
    setVisible(false);
  } // End of setHidden()
  
  /**
   * @see com.hp.phluid.widget.BaseDialog#close()
   */
  public void close() {
    super.close();
  } // End of close()
  
  /**
   * Destroys dialog window.
   */
  public void destroy() {
    m_vtrRegions.removeAllElements();
    m_vtrRegions = null;
    dispose();
  } // End of destroy()

  /**
   * Set the dialog window size and location.
   */
  public void setSizeAndLocation(){
    // Only a size saved by a previous close is restored. Packing is disabled so that size is kept.
    if (windowSize != null){
      setSize(windowSize);
      windowLocation = windowLoc;
      setShouldPack(false);
    }
  } // End of setSizeAndLocation()
  
  /**
   * Go through all the agent containers and selects the first agent that
   * is present in the current model.
   */
  void selectFirstAgentsInTabs() {
    // Get the agent containers from the agent containers panel.
    Component[] tabs = m_agentMgrSetupPanel.getContainersTabs().getComponents();
    
    // Select the first agent present in the current model in every agent container tab.
    for (Component tab : tabs) {
      AgentBaseContainer abc = ((AgentBaseContainerTab)tab).getContainer();
      abc.selectFirstAgent();
    }
  } // End of selectFirstAgentsInTabs()
  
  /**
   * Gets and saves the window size and location.
   */
  private void saveWindowSizeAndLocation() {
    // Get the dialog window size and location.
    windowSize = getSize();
    windowLoc = getLocation();
  } // End of saveWindowSizeAndLocation()
  
  /**
   * Returns true if the IDM Component is installed in the system.
   *
   * @return true if the IDM components is installed
   */
  private boolean isIDMComponentInstalled() {
    return idmInstalled;
  } // End of isIDMComponentInstalled()

  /**
   * Sets the idmInstalled private field to true if the IDM Component is
   * installed in the system.
   */
  private void setIDMComponentInstalled() {
    ComponentMgr mgr = AgentMgrClientComponent.getCompMgr();    
    if (mgr.getInterface(NAME_IDM_TREE_COMPONENT) != null) {
      s_lEnforcer =
        LicEnforcer.getLicEnforcer((ClientComponentMgr) mgr, AGENTMGR_LICENSING_ID, new AgentMgrLicensingCallback());
      idmInstalled = true;
    }
  } // End of setIDMComponentInstalled()

  /**
   * Performs the following operations:
   * <BR> Selects the PCM container tab if the IDM container tab is selected.
   * <BR> enables the Agent Tab that contains all the IDM agents according to the compliance state
   * <BR> Sets the compliance state to the Server Setup Tab
   */
  private void enabledIDMTabAndSetsComplianceTabServer() {
    boolean compliance = s_lEnforcer.isEnabled();
    // A disabled IDM container must not stay selected, so the selection moves to the PCM container
    // first. Indexes 0 and 1 assume the PCM and IDM containers were added in that order.
    if (m_idmContainerIndex == m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex()) {
      m_agentMgrSetupPanel.getContainersTabs().setSelectedIndex(m_pcmContainerIndex);
    }
    m_agentMgrSetupPanel.getContainersTabs().setEnabledAt(m_idmContainerIndex, compliance);

    // Sets the compliance state to the Server Setup Tab
    if( m_serverSetupPanel != null ){
      m_serverSetupPanel.setComplianceStateIDM(compliance);
    }
  } // End of enabledIDMTabAndSetsComplianceTabServer()
  
  /**
   * Creates all the buttons at the bottom and positions them.
   */
  private void setButtonBar() {
    
    buttonBar = new JPanel();

    // Create the OK button
    okButton = getOkBtn();
    okButton.setMargin(new Insets(2, 14, 1, 14));
    okButton.setText( m_res.getString( "ok"));
    okButton.setMnemonic('O');
    
    Font buttonsFont = okButton.getFont();

    CellConstraints cc = new CellConstraints();

    // Create the Apply button
    applyButton = getApplyBtn();
    applyButton.setMargin(new Insets(2, 14, 1, 14));
    applyButton.setFont( buttonsFont);
    applyButton.setText( m_res.getString( "apply"));
    applyButton.setMnemonic('A');
    
    // Create the Cancel button
    cancelButton = getCancelBtn();
    cancelButton.setMargin(new Insets(2, 14, 1, 14));
    cancelButton.setFont( buttonsFont);
    cancelButton.setText( m_res.getString( "cancel"));
    cancelButton.setMnemonic('C');

    // Create the Help button
    helpButton = getHelpBtn();
    helpButton.setMargin(new Insets(2, 14, 1, 14));
    helpButton.setFont( buttonsFont);
    helpButton.setText( m_res.getString( "help"));
    helpButton.setMnemonic('H');

    // Make cancelButton the default button
    getRootPane().setDefaultButton(cancelButton);
    
    buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
    buttonBar.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.GLUE_COLSPEC,
        FormFactory.BUTTON_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
        FormFactory.BUTTON_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
        FormFactory.BUTTON_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
        FormFactory.BUTTON_COLSPEC }, RowSpec.decodeSpecs("pref")));

    // Add the buttons
    buttonBar.add(okButton, cc.xy(2, 1));
    buttonBar.add(applyButton, cc.xy(4, 1));
    buttonBar.add(cancelButton, cc.xy(6, 1));
    buttonBar.add(helpButton, cc.xy(8, 1));
    // Add the border to the button bar
    buttonBar.setBorder(Borders.TABBED_DIALOG_BORDER);
  } // End of setButtonBar()
  
  /**
   * Creates the tabbed panel and adds to it
   * the AgentMgrSetupPanel and ServerSetupPanel.
   */
  private void setTabbedPanel() {
    dialogPanel = new JPanel();
    // The main container to put the agent container tabs and contributors tabs.
    m_tabbedPane = new JTabbedPane();

    // Initialize the create agent handler
    m_createAgentHandler = new CreateAgentHandler(
        m_res.getString("newagentname"),
        m_res.getImage("newagenticon"),
        m_res.getString("newagenttooltip"));
    m_markOperationalAgentHandler = new MarkOperationalAgentHandler(
        m_res.getString("markactiveagentname"),
        m_res.getImage("markoperationalagenticon"),
        m_res.getString("markactiveagenttooltip"));
    m_confAgentSteps = new AgentConfigStepsPanel(
        m_createAgentHandler,
        m_markOperationalAgentHandler);
    
    // Initialize and add container tabs to the main tabbed pane.
    m_agentMgrSetupPanel = new AgentMgrSetupPanel();
    m_tabbedPane.add(m_res.getString("agentstabtitle"), m_agentMgrSetupPanel);
    
    // Initialize and add server tab to the main tabbed pane.
    m_serverSetupPreferences = getConfig("AgentMgrContributor", AgentMgrClientComponent.getServerAddress());
    PropertyDB configData = null;
    String payload = m_serverSetupPreferences.getPayload();
    if (payload != null) {
      configData = AgentMgrUtil.createPropertyDB(payload);
    }
    m_serverSetupPanel = new ServerSetupPanel(this, "AgentMgrContributor", null, configData);
    m_tabbedPane.add(m_res.getString("servertabtitle"), new JScrollPane(m_serverSetupPanel));

    // The custom models are installed after the tabs are added. From then on every selection
    // change goes through the pending-changes prompt.
    m_tabbedPane.setModel(new OuterTabsSelectionModel());
    // Keep a valid selection, because a fresh model starts at -1.
    if (m_tabbedPane.getSelectedIndex() < 0) {
      m_tabbedPane.setSelectedIndex(0);
    }
    m_agentMgrSetupPanel.getContainersTabs().setModel(new InnerTabsSelectionModel());
      
    m_tabbedPane.addChangeListener(this);
    m_agentMgrSetupPanel.getContainersTabs().addChangeListener(this);
    m_agentMgrSetupPanel.getContributorsTabs().addChangeListener(this);
    
    dialogPanel.setMinimumSize(getDimension(Integer.parseInt(m_res.getString("width")),
                                            Integer.parseInt(m_res.getString("height"))));
    dialogPanel.setPreferredSize(dialogPanel.getMinimumSize());

    dialogPanel.setLayout(new BorderLayout());
    dialogPanel.add(m_tabbedPane);
    // Add the border to the dialog panel
    dialogPanel.setBorder(Borders.TABBED_DIALOG_BORDER);
  } // End of setTabbedPanel()
  
  /**
   * Add the toolbar to the dialog window.
   */
  private void setToolBar() {
    NmToolBarButton button = null;
    JMenu menu = null;
    ToolMenu diagnosticsToolMenu = null;
    
    cfg.getSubConfig("toolbar.buttons");
    m_toolbar = new NmToolBar(cfg);

    m_toolbar.setFloatable(false);
    m_toolbar.setRollover(true);
    
    // Initialize the topology menu action handlers. 
    m_cloneAgentHandler = new CloneAgentHandler(m_res.getString("cloneagentname"),
                                                m_res.getImage("cloneagenticon"),
                                                m_res.getString("cloneagenttooltip"));
    m_deleteAgentHandler = new DeleteAgentHandler(m_res.getString("deleteagentname"), 
                                                  m_res.getImage("deleteagenticon"),
                                                  m_res.getString("deleteagenttooltip"));
    m_replaceAgentHandler = new ReplaceAgentHandler(m_res.getString("replaceagentname"),
                                                    m_res.getImage("replaceagenticon"),
                                                    m_res.getString("replaceagenttooltip"));
    m_restartAgentHandler = new RestartAgentHandler(m_res.getString("restartagentname"),
                                                    null,
                                                    m_res.getString("restartagenttooltip"));
    m_markInactiveAgentHandler = new MarkInactiveAgentHandler(m_res.getString("markinactiveagentname"),
                                                              m_res.getImage("markinactiveagenticon"),
                                                              m_res.getString("markinactiveagenttooltip"));
    m_moveSubnetsHandler = new MoveSubnetsHandler(m_res.getString("movesubnetsname"),
                                                  m_res.getImage("movesubnetsicon"),
                                                  m_res.getString("movesubnetstooltip"));
    boolean displayAgentUpdateBtn = AgentMgrClientComponent.getDisplayAgentUpdateBtn();
    if(displayAgentUpdateBtn){
      m_agentUpdateHandler = new AgentUpdateHandler(m_res.getString("agentupdatename"),
                                                    m_res.getImage("launchagentupdateicon"),
                                                    m_res.getString("agentupdatetooltip"));
    }
    // Add all topology menu items to the main toolbar.
    m_toolbar.add(m_createAgentHandler);
    m_toolbar.add(m_cloneAgentHandler);
    m_toolbar.add(m_deleteAgentHandler);
    m_toolbar.add(m_replaceAgentHandler);
    m_toolbar.add(m_markOperationalAgentHandler);
    m_toolbar.add(m_markInactiveAgentHandler);
    m_toolbar.add(m_moveSubnetsHandler);
    if(displayAgentUpdateBtn){
      m_toolbar.add(m_agentUpdateHandler);
    }

    // create the default tools menu

    ImageIcon opIcon = m_res.getImage("testagenticon");
    diagnosticsToolMenu = new ToolMenu(opIcon);
    menu = new JMenu(m_res.getString("diagnosticsmenu"));
    menu.setIcon(opIcon);
    
    // Initialize the diagnostics menu action handlers.
    
    // Ping Agent Action.
    pingAgentAction = new PingAgentAction();
    diagnosticsToolMenu.addMenuItem(new JMenuItem(pingAgentAction));
    menu.add(new JMenuItem(pingAgentAction));
    addAgentSelectionListener(pingAgentAction);
    addAgentContainerSelectionListener(pingAgentAction);
    
    // Get logs agent action.
    getLogsAgentAction = new GetLogsAgentAction();
    diagnosticsToolMenu.addMenuItem(new JMenuItem(getLogsAgentAction));
    menu.add(new JMenuItem(getLogsAgentAction));
    addAgentSelectionListener(getLogsAgentAction);
    addAgentContainerSelectionListener(getLogsAgentAction);
    
    // Agent Restart Action.
    diagnosticsToolMenu.addMenuItem(new JMenuItem(m_restartAgentHandler));
    menu.add(new JMenuItem(m_restartAgentHandler));
    
    // Test credentials agent action.
    testCredentialsAgentAction = new TestCredentialsAgentAction();
    diagnosticsToolMenu.addMenuItem(new JMenuItem(testCredentialsAgentAction));
    menu.add(new JMenuItem(testCredentialsAgentAction));
    addAgentSelectionListener(testCredentialsAgentAction);
    addAgentContainerSelectionListener(testCredentialsAgentAction);
    
    // Adhoc file manager action.
    m_adhocFileMgrAction = new AdhocFileMgrAction(m_res.getString("launchahfname"), m_res.getString("launchahftooltip"));
    diagnosticsToolMenu.addMenuItem(new JMenuItem(m_adhocFileMgrAction));
    menu.add(new JMenuItem(m_adhocFileMgrAction));
    button = (NmToolBarButton) m_toolbar.add(diagnosticsToolMenu);
    diagnosticsToolMenu.setButton( button);
  } // End of setToolBar()
  
  /**
   * Add agent selection listener. Attaches JAction (extended from BaseAction)
   * like a list selection listener, for all agents configured in agent
   * containers.
   * 
   * @param baseAction
   *          The JAction to be attached as a list selection listener.
   */
  private void addAgentSelectionListener(BaseAction baseAction) {
    // Get tabs panel that contains several agent container tabs.
    JTabbedPane agentContainers = getAgentContainersPanel();
    Component[] compArray = agentContainers.getComponents();
    
    // Attach agent selection listener for each agent container tab.
    for (Component comp : compArray) {
      AgentBaseContainerTab agentContainerTab = (AgentBaseContainerTab) comp;
      AgentBaseContainer agentContainer = agentContainerTab.getContainer();
      agentContainer.addListSelectionListener((ListSelectionListener)baseAction);
    }
  } // End of addAgentSelectionListener()
  
  /**
   * Add agent container selection listener. Attaches JAction (extended from BaseAction)
   * like a change listener to the agent containers tabs panel.
   * 
   * @param baseAction
   *          The JAction to be attached as a change listener.
   */
  private void addAgentContainerSelectionListener(BaseAction baseAction) {
    // Get tabs panel that contains several agent container tabs.
    JTabbedPane agentContainers = getAgentContainersPanel();
    agentContainers.addChangeListener((ChangeListener)baseAction);
  } // End of addAgentContainerSelectionListener()
  
  /**
   * Creates a dimension object.
   * 
   * @param width Width of the dimension to be created.
   * @param height Height of the dimension to be created.
   * @return The dimension created.
   */
  private Dimension getDimension(int width, int height) {
    Dimension dim = new Dimension();
    dim.width = width;
    dim.height = height;
    return dim;
  } // End of getDimension()

  /**
   *  Populates the agent containers tabs from the agent container panel
   *  corresponding to the agent types held by the agent types array.
   *  For each agent type creates an agent container that in turn contains
   *  a list of the agents of that type.
   */
  private void populateAgentContainers() {

    // For each type obtains the agents belonging to that type and creates
    // a tab containing a JList with those agents.
    for (String agentType : m_agentTypes) {
      Vector agents = AgentMgrUtil.getAgentsByType(agentType);
      if (agents != null) {
        m_agentMgrSetupPanel.getContainersTabs().add(agentType,
            createAgentContainer(agentType, agents));
      }
    }
    
    m_tracer.trace(7,
	    "[AgentMgrMainDialogWindow::propulateAgentContainers] Done populating agent containers!");
  } // End of populateAgentContainers()
  
  /**
   * Populates the tabs of the contributor tabs panel corresponding to the
   * agent passed as parameter. Tries to get the tabs from all the registered
   * tab contributors. An exception within a tab contributor shouldn't propagate
   * to the level of the agent manager; an exception tab is shown instead and
   * the remaining contributors keep loading.
   *
   * @param agent Agent for the tabs to populate.
   */
  private void populateContributedTabs(Agent agent) {
    
    m_tracer.trace(7,
	    "[AgentMgrMainDialogWindow::populateContributedTabs] Populate tab contributors for agent " + agent.getAddress());
    
    // While this flag is true, stateChanged ignores selection events on the contributors pane.
    // Adding the first tab auto-selects it, and handling that event would call init()/shown()
    // before m_initTab and m_preferencesMap are ready. The flag must be reset at the end, or
    // contributed tab switches stop being handled.
    m_populatingTabs = true;
    m_tabContributors = m_contributorsMap.get(agent.getType());
    // The map goes from tab panel to its stored PreferencesDB row. It only ever holds the current
    // agent's tabs, so commit and restore write back to the right row.
    m_preferencesMap.clear();
    
    // Keep the caller's contributed tab index. Adding tabs fires change events, but stateChanged
    // ignores them while m_populatingTabs is true. The index is put back afterwards so the same
    // tab position can be reselected.
    int tmpTabIndex = m_contributedTabIndex;
    
    if (m_tabContributors != null) {
      
      m_tracer.trace(7,
	      "[AgentMgrMainDialogWindow::populateContributedTabs] Number of " + agent.getType() + " registered contributors = " + m_tabContributors.size());
      
      // Setup initialization tabs.
      setupInitTabs(m_tabContributors.size());
      
      // Let each contributor create its respective tab panel to be added 
      // to the contributors tab panel.
      for (AgentTabContributorIF atc : m_tabContributors) {
        long agentAddress = agent.getAddress();
        PreferencesDB preferences = null;
        preferences = getConfig(atc.getContributorID(),agentAddress);
        PropertyDB configData = null;
        String payload = preferences.getPayload();
        if (payload != null) {
          configData = AgentMgrUtil.createPropertyDB(payload);
        }
        AgentMgrTabBasePanel amtbp = null;
        // A failing contributor must not stop the rest of the agent's tabs from loading. An
        // exception panel takes its place. That panel is still registered in m_preferencesMap with
        // the contributor's row, so commit and restore treat it like any other tab.
        try {
          amtbp = atc.getTab(this, agent, configData);
        } catch (Exception ex) {
    	  m_tracer.stackTrace(7,
    		      "[AgentMgrMainDialogWindow::populateContributedTabs] Exception in tab contributor " 
    			  + atc.getTitle() + " from contributor " + atc.getContributorID() + " to the agent with address " + agentAddress,
    			  ex);
          // Create the exception tab panel.
          amtbp = new AgentMgrExceptionTabPanel(this, atc.getContributorID(), agent, configData, ex);
        }
        addContributedTab(atc.getTitle(),new JScrollPane(amtbp));
        m_preferencesMap.put(amtbp, preferences);
        m_tracer.trace(7,
    		"[AgentMgrMainDialogWindow::populateContributedTabs] Added tab contributor " 
        	+ atc.getTitle() + " from contributor " + atc.getContributorID() + " to the agent with address " + agentAddress);
      }
    } else {
      m_tracer.trace(7,
	      "[AgentMgrMainDialogWindow::populateContributedTabs] There are no registered tab contributors to the " + agent.getType() + " agents type");
    }
    
    // Restore the index saved before the rebuild. The tabs just added may have moved it through
    // selection events.
    m_contributedTabIndex = tmpTabIndex;
    
    updateApplyButton(false);
    
    // From here on, contributors pane selection events are handled again by stateChanged.
    m_populatingTabs = false;
    
    m_tracer.trace(7,
    	    "[AgentMgrMainDialogWindow::populateContributedTabs] Done processing tab contributors for agent " + agent.getAddress());
  } // End of populateContributedTabs()
  
  /**
   * Creates a agent container from the panel 
   * corresponding to the agent type passed as parameter. Adds all the agents
   * to the given type passed as parameter to the container.
   * 
   * @param agentType Agent type of the agent container to create.
   * @param agents Agents to be added to the agent container.
   * @return An agent container instance will all the agents passed as
   * parameter added to it.
   */
  private JPanel createAgentContainer(String agentType, Vector agents) {
    
    // Create a agent container component corresponding to the
    // agent type passed as parameter.
    AgentBaseContainer ac = new AgentBaseContainer(agentType,
                                                   m_serverSetupPanel);
    
    // Add all the agents to the agent container.
    Iterator<Agent> i = agents.iterator();
    while (i.hasNext()) {
      ac.addAgent(i.next());
    }
    // Set the selection model for the agent container.
    ac.setSelectionModel(new AgentSelectionModel());
    
    // Create the selection listener for the agent container.
    ac.addListSelectionListener(new AgentSelectionListener());
    
    // Create a scroll pane and add the agent container to it.
    JScrollPane sp = new JScrollPane(ac);
    
    // Create a tab for this agent container.
    AgentBaseContainerTab attab = new AgentBaseContainerTab(ac);
    // Set the layout for this agent container tab.
    attab.setLayout(new BorderLayout());
    // Add the scroll pane to this agent container tab.
    attab.add(sp, BorderLayout.CENTER);
    
    m_tracer.trace(7,
    	"[AgentMgrMainDialogWindow::createContainerTab] Added container tab for " + agentType + " agent type");
    
    return attab;
  } // End of createAgentContainer()
  
  /**
   * Adds contributed tab.
   * 
   * @param tabName
   *          Name of the tab.
   * @param jsp
   *          The tab panel to be added.
   */
  private void addContributedTab(String tabName, JScrollPane jsp) {
    m_agentMgrSetupPanel.getContributorsTabs().add(tabName,jsp);
  } // End of addContributedTab()
  
  /**
   * Removes all the tabs corresponding to a give agent from the contributors
   * tab panel.
   */
  private void removeContributedTabs() {
    // Get all the contributed tabs from the contributors panel.
    Component[] tabs = m_agentMgrSetupPanel.getContributorsTabs().getComponents();
    // Destroy all the tabs. This will call method destroy() from
    // AgentMgrTabBasePanel.
    for (Component t : tabs) {
      // Each contributed tab is a JScrollPane whose viewport holds the AgentMgrTabBasePanel. Every
      // cast in this class assumes that structure, which addContributedTab and
      // populateContributedTabs create.
      AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
        ((JScrollPane)t).getViewport().getComponent(0);
      tab.destroy();
    }
    
    // Nothing is shown any more, so no tab is left to receive hidden().
    m_hiddenTabIndex = -1;
    // Remove all the contributed tabs from the contributors panel
    m_agentMgrSetupPanel.getContributorsTabs().removeAll();
  } // End of removeContributedTabs()
  
  /**
   * Setup initialization tabs.
   * 
   * @param tabCount Size of the initialization tabs array
   * to be created.
   */
  private void setupInitTabs(int tabCount) {
    // The old entries are nulled, and the array is then replaced when tabCount > 0. With tabCount
    // 0 the cleared old array stays, which holds no tabs to index.
    if (m_initTab != null) {
      for (int i = 0; i < m_initTab.length; ++i) {
        m_initTab[i] = null;
      }
    }
    
    if (tabCount > 0) {
      m_initTab = new Boolean[tabCount];
      for (int i = 0; i < m_initTab.length; ++i) {
        m_initTab[i] = new Boolean(false);
      }
    }
  } // End of setupInitTabs()
  
  /**
   * Updates apply button status. Apply button is only enabled if there
   * is settings that have changed.
   * 
   * @param enabled
   *          Determines if the apply button is to enabled or not.
   */
  private void updateApplyButton(boolean enabled) {
    AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
    // Apply needs both pending changes and permission level 0. Read-only users therefore never see
    // Apply enabled, and without it the change prompts are not shown.
    applyButton.setEnabled(enabled && amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS));
    amcc = null;
  } // End of updateApplyButton()
  
  /**
   * Gets property database object corresponding to the changes of a given
   * agent that will be applied to an agent remote object. This structure holds
   * all the information common to all agent types.
   * 
   * @param agent
   *          Agent to get the root property database object from.
   * @param serverSettings The settings values obtained from the server setup tab
   * stored in an object. 
   * @return a property database object holding the agent settings of the root
   *         property tree.
   */
  private PropertyDB getAgentChanges(Agent agent, ServerSettings serverSettings) {
    
    PropertyDB agentChanges = new PropertyDB("AgentPDB");
    agentChanges.setString(null, "Name", agent.getName());
    agentChanges.setString(null, "Description", agent.getDescription());
    agentChanges.setString(null, "Password", agent.getPassword());
    agentChanges.setBoolean(null, "InitConnection", agent.getInitConnection());
    // Get server settings from the server panel tab.
    agentChanges.setString(null, "ServerIP", ""); // not used anymore
    agentChanges.setString(null, "ServerPassword", serverSettings.getServerPassword());
    agentChanges.setInteger(null, "ServerPort", serverSettings.getListeningPort());
    // An agent that initiates the connection uses the server's listening protocol. Any other agent
    // keeps its own protocol.
    agentChanges.setInteger(null, "EncryptionType", (agent.getInitConnection()) ? serverSettings.getListeningProtocol() : agent.getProtocol());
    agentChanges.setInteger(null, "Port", agent.getPort());
    
    return agentChanges;
  } // End of getAgentChanges()
  
  /**
   * Get a registered tab contributor corresponding to a given contributor ID.
   * 
   * @param contributorID
   *          Contributor ID to get the contributor for.
   * @return The contributor found for the contributor ID passed as a parameter.
   *         If a contributor could not be find for the ID passed as a parameter
   *         null is returned.
   */
  private AgentTabContributorIF getContributorByID(String contributorID) {
    AgentTabContributorIF contributor = null;
    
    if (contributorID != null) {
      for (AgentTabContributorIF contrib : m_tabContributors) {
        if (contrib.getContributorID().equals(contributorID)) {
          contributor = contrib;
          break;
        }
      }
    }
    
    return contributor;
  } // End of getContributorByID()
  
  /**
   * Validates all contributors tabs.
   * 
   * @return 
   *         On errors returns a string containing the error message.
   *         Otherwise, if no validation errors are found returns null.
   */
  private String validateAllContributedTabs() {
    String errorMsg = null;
    // Validate contributor tabs.
    
    // Get the contributed tabs from the respective container.
    Component[] tabs = m_agentMgrSetupPanel.getContributorsTabs().getComponents();
    
    // Validate the data of every contributed tab, stopping at the first error.
    for (Component t : tabs) {
      AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
        ((JScrollPane)t).getViewport().getComponent(0);
      errorMsg = tab.validateData();
      if (errorMsg != null) {
        // The contributor's title in bold is prefixed to the message, so the error names its
        // source tab.
        AgentTabContributorIF tabContributor = getContributorByID(tab.getContributorID());
        if (tabContributor != null) {
          errorMsg = "<html><b>"+tabContributor.getTitle()+"</b></html>\n" + errorMsg;
        }
        break;
      }
    }
    return errorMsg;
  } // End of validateAllContributedTabs()
  
  /**
   * Validates the contributed tabs. In particular it validates the tabs
   * that have been modified.
   * 
   * @return On errors returns a string containing the error message.
   *         Otherwise, if no validation errors are found returns null.
   */
  private String validateContributedTabs() {
    String errorMsg = null;
    // Validate contributor tabs.
    
    // Get the contributed tabs from the respective container.
    Component[] tabs = m_agentMgrSetupPanel.getContributorsTabs().getComponents();
    
    // For each contributed tab validate its data only if the tab has been
    // modified.
    for (Component t : tabs) {
      AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
        ((JScrollPane)t).getViewport().getComponent(0);
      if (tab.isChanged()) {
        errorMsg = tab.validateData();
        if (errorMsg != null) {
          AgentTabContributorIF tabContributor = getContributorByID(tab.getContributorID());
          if (tabContributor != null) {
            errorMsg = "<html><b>"+tabContributor.getTitle()+"</b></html>\n" + errorMsg;
          }
          break;
        }
      }
    }
    return errorMsg;
  } // End of validateContributedTabs()
  
  /**
   * Commits the changes of all the contributor's tabs.
   * 
   * @return Returns true if successful; false otherwise. 
   */
  private boolean commitContributedTabsChanges() {
    boolean success = false;
    boolean agentPropertiesPanelChanged = false;
    
    // Only tabs marked changed are validated. The first error aborts the whole commit before
    // anything is stored.
    String validationErrorMsg = validateContributedTabs();
    if (validationErrorMsg == null) {
      try {
        Component[] tabs = m_agentMgrSetupPanel.getContributorsTabs().getComponents();
        // Commit all changes for all contributor tabs.
        for (Component t : tabs) {
          AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
            ((JScrollPane)t).getViewport().getComponent(0);
          if (tab.isChanged()) {
            // Remember whether the agent properties tab was among the changed tabs. Only that tab
            // can trigger the restart progress bar below.
            if( tab instanceof AgentPropertiesPanel ) {
              agentPropertiesPanelChanged = true;
            }
            tab.commitChanges();
            PropertyDB configData = tab.getData();
            // A tab whose getData() returns null is committed but not stored, and it keeps its
            // changed flag.
            if (configData != null) {
              PreferencesDB preferences = m_preferencesMap.get(tab);
              preferences.setPayload(configData.toString());
              preferences.store();
              tab.setChanged(false);
            }
          }
        }
        
        // Get the current agent from the selected agents container tab.
        Agent agent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
        if (agent != null) {
          boolean restartAgent = false;
          boolean agentIpAddressChanged = false;
          
          // Compare against the values captured by setAgentConnectionValues when the agent was
          // selected or last committed.
          agentIpAddressChanged = agentIpAddressChanged(agent);
          // This variable gets the outcome of the agent object model dirty state,
          // after all the tabs contributors have committed their changes. 
          boolean dirtyAgent = agent.isDirty();
          
          if( dirtyAgent ){
            // Save changes made to the contributors tabs.
            agent.store();
          }
          // A restart is needed when the protocol or the port differs from the values captured at
          // selection time.
          restartAgent = restartAgentConnection(agent);
          m_tracer.trace(8,"[AgentMgrMainDialogWin::commitContribTabChanges] restartAgent = " +
                             restartAgent + ", dirtyAgent = " + dirtyAgent +
                             ", propsPanelChanged = "+ agentPropertiesPanelChanged);
          // The progress bar is shown only for Apply, not OK, because OK hides the dialog. It also
          // requires a connection-affecting change from the properties tab on an agent whose
          // connection status is 1. The progress bar thread starts from its constructor.
          if( restartAgent && agentPropertiesPanelChanged && 
              agent.getConnectionStatus() == 1 && m_wasApplyBtn){
            m_progressBar = new ApplyChangesProgressBar(this);
          }
          boolean updateAgent = false;
          // The remote server is informed when the model object was stored or a restart is needed.
          // Otherwise no remote call is made.
          updateAgent = restartAgent || dirtyAgent;
          if( updateAgent ){
            // Prepare the agent data and send it.
            PropertyDB agentChanges = getAgentChanges(agent, m_serverSetupPanel.getServerSettings());
            agentChanges.setBoolean(null, "Restart", restartAgent);
            agentChanges.setBoolean(null, "IpAddressChanged", agentIpAddressChanged);
            m_agentMgrRemIF.updateAgent(agent.getAddress(), agentChanges);
          }
          // Reset the baseline so that the next commit compares against the values just applied.
          setAgentConnectionValues(agent);
        }
        // success is set only when no exception was thrown, so failures leave Apply enabled.
        success = true;
      } catch (RemoteException re) {
        m_tracer.stackTrace(5, 
        	"[AgentMgrMainDialogWindow::commitContributedTabsChanges] Error updating changes!",
        	re);
      } catch (Exception e) {
        m_tracer.stackTrace(5, 
        	"[AgentMgrMainDialogWindow::commitContributedTabsChanges] An error occurred when updating changes!",
        	e);
      }
    } else {
      // Show a dialog with the error message.
      JOptionPane.showMessageDialog(this, validationErrorMsg, m_res.getString("error"), JOptionPane.ERROR_MESSAGE);
    }
    
    return success;
  } // End of commitContributedTabsChanges()
  
  /**
   * This method validates all the settings in the server tab panel. In particular
   * it validates those settings that have been modified.
   * 
   * @return Returns true if all the settings are valid; false otherwise.
   */
  private boolean validateServerChanges() {
    boolean isValid = true;
    
    if (m_serverSetupPanel.isChanged()) {
      String errorMsg = m_serverSetupPanel.validateData();
      if (errorMsg != null) {
        isValid = false;
        // Show a dialog with the error message.
        JOptionPane.showMessageDialog(this, errorMsg, m_res.getString("error"), JOptionPane.ERROR_MESSAGE);
      }
    }
    
    return isValid;
  } // End of validateServerChanges()
  
  /**
   * Commits the changes for the server tab panel settings.
   *
   * @return Returns true if successful; false otherwise.
   */
  private boolean commitServerChanges() {
    boolean success = false;
    
    // An invalid server tab stops the commit and shows its error. Nothing is stored in that case.
    if (validateServerChanges()) {
      m_serverSetupPanel.commitChanges();
      PropertyDB configData = m_serverSetupPanel.getData();
      if (configData != null) {
        try {
          m_serverSetupPreferences.setPayload(configData.toString());
          m_serverSetupPreferences.store();
          m_serverSetupPanel.setChanged(false);
          // Retrieve these values before resetting them. 
          boolean closeIncomingConnections = m_serverSetupPanel.closeIncomingConnections();
          boolean closeOutgoingConnections = m_serverSetupPanel.closeOutgoingConnections();
          boolean serverPasswordChanged = m_serverSetupPanel.isServerPasswordChanged();
          m_serverSetupPanel.setFlags(false);
          // The server is only called remotely when the password changed or connections are to be
          // closed.
          if (serverPasswordChanged || closeIncomingConnections || closeOutgoingConnections) {
            m_agentMgrRemIF.updateServer(m_serverSetupPanel.getServerPassword(),
                                         closeIncomingConnections,
                                         closeOutgoingConnections);
          }
          success = true;
        } catch (RemoteException re) {
          m_tracer.stackTrace(5,
        	  "[AgentMgrMainDialogWindow::commitServerChanges] Error updating changes!", 
        	  re);
        } catch (Exception e) {
          m_tracer.stackTrace(5, 
        	  "[AgentMgrMainDialogWindow::commitServerChanges] An error occurred when updating changes!", 
        	  e);
        }
      }  // else Do Nothing.
    }  // else Do Nothing.
    
    return success;
  } // End of commitServerChanges()
  
  /**
   * Commits the changes in the current tab. If no changes were made
   * then do nothing.
   * 
   * @param currentTabIndex
   *          Current tab index.
   * @return Returns true if successful; false otherwise.
   */
  private boolean commitChanges(int currentTabIndex) {
    
    // The Apply enabled state works as the "unsaved changes" flag. For an unknown tab index the
    // current flag is kept unchanged.
    boolean preferencesToSave = applyButton.isEnabled();
    switch (currentTabIndex) {
      case AGENTS_SETUP_TAB_INDEX:
        // Success clears the pending flag, and failure keeps Apply enabled so the user can retry.
        preferencesToSave = !commitContributedTabsChanges();
        break;
      case SERVER_SETUP_TAB_INDEX:
        preferencesToSave = !commitServerChanges();
        break;
      default:
      break;
    }
    
    this.updateApplyButton(preferencesToSave);
    
    // Returns true when nothing is left pending after the commit.
    return !preferencesToSave;
  } // End of commitChanges()
  
  /**
   * Restore the data in the contributed tabs of the
   * AgentMgrSetupPanel tab.
   */
  private void restoreContributedTabsData() {
    // Get the contributed tabs from the respective container.
    Component[] tabs = m_agentMgrSetupPanel.getContributorsTabs().getComponents();
    
    // For each contributed tab restore its data only if the tab has been
    // modified.
    for (Component t : tabs) {
      AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
        ((JScrollPane)t).getViewport().getComponent(0);
      if (tab.isChanged()) {
        PreferencesDB preferences = m_preferencesMap.get(tab);
        String strConfig = preferences.getPayload();
        PropertyDB config = null;
        if (strConfig != null) {
          config = AgentMgrUtil.createPropertyDB(strConfig);
        }
        tab.setData(config);
        tab.setChanged(false);
      }
    }  
  } // End of restoreContributedTabsData()
  
  /**
   * Restore the data in the Server Setup Tab.
   */
  private void restoreServerTabData() {
    
    // Only restore the stored data if the server tab has been modified.
    if (m_serverSetupPanel.isChanged()) {
      
      String strConfig = m_serverSetupPreferences.getPayload();
      PropertyDB config = null;
      if (strConfig != null) {
        config = AgentMgrUtil.createPropertyDB(strConfig);
      }
      m_serverSetupPanel.setData(config);
      m_serverSetupPanel.setChanged(false);
      
    }  // else Do Nothing.
  } // End of restoreServerTabData()
  
  /**
   * Get the stored configuration of a contributor for an agent. If none is stored
   * yet, a new one is created and stored.
   * @param contributorID Identifies the contributor to get the configuration for.
   * @param agentAddress Address of the agent were the contributor is registered.
   * @return Agent configuration as a PreferencesDB object.
   */
  private PreferencesDB getConfig(String contributorID, long agentAddress) {
    PreferencesDB preferences = null;
    
    // Settings rows are keyed by type, key2 = contributor ID and key1 = agent address. The server
    // settings use the server address as key1. Only the first matching row is used.
    StorableList agentSettings = PreferencesDB.getPreferencesDBs("WHERE type = '" + 
                                                                 m_preferencesdbType +
                                                                 "' AND key2 = '" +
                                                                 contributorID + 
                                                                 "' AND key1 = '" + 
                                                                 agentAddress + "'",
                                                                 "ORDER BY key1");
    if (agentSettings != null && agentSettings.size() > 0) {
      preferences = (PreferencesDB) agentSettings.get(0);
    }
    
    // Missing settings are created and stored at once, so callers always get a row with its keys
    // set. The payload of a new row may still be null.
    if (preferences == null) {
      preferences = new PreferencesDB();
      preferences.setType(m_preferencesdbType);
      preferences.setLabel(m_preferencesdbLabel);
      preferences.setKey1(String.valueOf(agentAddress));
      preferences.setKey2(contributorID);
      preferences.store();
    }
    
    return preferences;
  } // End of getConfig()
  
  /**
   * Gets the agent container for the given index.
   * 
   * @param containerIdx The index of the agent container.
   * @return An AgentBaseContainer component.
   */
  private AgentBaseContainer getAgentContainer(int containerIdx) {
    
    AgentBaseContainer abc = null;
    
    // Get the containers tab panel.
    // Then retrieve the specific agents container tab.
    AgentBaseContainerTab container = (AgentBaseContainerTab) 
      m_agentMgrSetupPanel.getContainersTabs().getComponentAt(containerIdx);
    if (container != null) {
      // Get the agent container from the agent container tab.
      abc = container.getContainer();
    }
    
    return abc;
  } // End of getAgentContainer()
  
  /**
   * Return the selected agent for a selected container.
   * @param containerIdx The index of the agent container.
   * @return An agent. If there is no an agent selected null is returned.
   */
  private Agent getSelectedAgent(int containerIdx) {
    Agent agent = null;
    
    AgentBaseContainer abc = getAgentContainer(containerIdx);
    if (abc != null) {
      agent = (Agent) abc.getSelectedValue();
    }
    
    return agent;
  } // End of getSelectedAgent()
  
  /**
   * Updates the enabling state of the action handlers.
   * 
   */
  private void enableActionHandlers(boolean enable) {
    // Action handlers must be ready to manipulate.
    if (m_createAgentHandler != null &&
        m_adhocFileMgrAction != null &&
        m_cloneAgentHandler != null &&
        m_deleteAgentHandler != null &&
        m_replaceAgentHandler != null &&
        m_restartAgentHandler != null &&
        pingAgentAction != null &&
        getLogsAgentAction != null &&
        testCredentialsAgentAction != null) {
      
      // Agent actions are disabled whenever the server setup tab is in front.
      boolean isAgentsTabSelected = (m_tabbedPane.getSelectedIndex() != SERVER_SETUP_TAB_INDEX);
      // Get the handle to the AgentMgrClientComponent instance.
      AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
      // Determine if the buttons should be enabled or not depending
      // on the compliance state of the installed license.
      boolean compliant = amcc.getComplianceState();
      
      int containerSelectedIndex = getAgentContainersPanel().getSelectedIndex();
      Agent selectedAgent = getSelectedAgent(containerSelectedIndex);
      
      // Defining these vars prevents the boolean logic in the method calls from
      // becoming cumbersome and thereby error prone.
      // Just in case this agent is in a non-operational state still.
      boolean operationalState = false;
      // Just in case this agent is disconnected.
      boolean connStatus = false;
      
      // Restart and Get Logs require cfgState 1 and connection status 1 on the selected agent.
      if(selectedAgent != null && selectedAgent.getCfgState() == 1){
        operationalState = true;
      }
      
      if(selectedAgent != null && selectedAgent.getConnectionStatus() == 1){
        connStatus = true;
      }
      
      // Change enabling state of buttons.
      m_createAgentHandler.setEnabled(isAgentsTabSelected && compliant && amcc.isAllowed(0));
      // Clone and delete also require a licence-compliant state and permission level 0. The agent
      // selection flag is read from the ping action, which listens to every container.
      m_cloneAgentHandler.setEnabled(isAgentsTabSelected && compliant && enable && pingAgentAction.isAgentSelected() && amcc.isAllowed(0));
      m_deleteAgentHandler.setEnabled(isAgentsTabSelected && compliant && enable && pingAgentAction.isAgentSelected() && amcc.isAllowed(0));
      m_restartAgentHandler.setEnabled(isAgentsTabSelected && enable && pingAgentAction.isAgentSelected() && operationalState && connStatus && amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
      pingAgentAction.setEnabled(isAgentsTabSelected && enable && pingAgentAction.isAgentSelected() && amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
      getLogsAgentAction.setEnabled(isAgentsTabSelected && enable && getLogsAgentAction.isAgentSelected() && operationalState && connStatus && amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
      
      boolean isPCMTabSelected = false;
      AgentBaseContainer abc = getAgentContainer(containerSelectedIndex);
      isPCMTabSelected = (abc != null && abc.getAgentType().equals("PCM"));
      
      // The adhoc file manager is only enabled while a PCM container is selected.
      m_adhocFileMgrAction.setEnabled(isAgentsTabSelected && isPCMTabSelected && compliant && amcc.isAllowed(0));
      // Move subnets needs permission 4 and does not depend on the agent selection.
      m_moveSubnetsHandler.setEnabled(isAgentsTabSelected && compliant && amcc.isAllowed(4));

      // Enable OK button
      okButton.setEnabled(amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS));
      amcc = null;
    }
  } // End of enableActionHandlers()
  
  /**
   * Enables all the handlers of the action handlers.
   */
  public void enableAllActionHandlers(){
    enableActionHandlers( true );
    enableContributorsHandlers( true, null );
  }

  /**
   * Enables contributors handlers both server and clients contributors tabs.
   *
   */
  private void enableContributorsHandlers( boolean enableAll, AgentMgrTabBasePanel temp ) {
    // Get the handle to the AgentMgrClientComponent instance.
    AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
    // Determine if the fields should be enabled or not depending
    // on the permissions of the user.
    boolean enable = amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS);
    // With enableAll, the server tab and every contributed tab get the user's field permission.
    // Otherwise only the given tab does, and temp must then be non-null.
    if( enableAll ){
      setEnabledFieldsContributorTabPanel( enable );
    } else {
      // Set field enable status only to the tab passed as parameter.
      contributorEnableFields( temp, enable );
    }
    amcc = null;
  }

  /**
   *  Enables the contributor tab panel, passed as parameter, fields according
   *  to the value passed as parameter, as well.
   *
   * @param temp Contributor tab panel to enable the fields of
   * @param enable Indicates if the fields of the Contributor tab panel, passed as
   * parameter, should be enabled or not
   */
  private void contributorEnableFields(AgentMgrTabBasePanel temp, boolean enable) {
    temp.setEnabledFields( enable );
  }

  /**
   * Enables the contributor tab panels fields according to the value passed as
   * parameter.
   *
   * @param enable Indicates if the fields should be enabled or not.
   */
  protected void setEnabledFieldsContributorTabPanel( boolean enable ) {
    if( m_serverSetupPanel != null ){
      m_serverSetupPanel.setEnabledFields( enable );
    }
    if( (m_agentMgrSetupPanel != null) && (m_agentMgrSetupPanel.getContributorsTabs() != null) &&
            (m_agentMgrSetupPanel.getContributorsTabs().getComponentCount() >= 1) ) {
      for (int i=0; i<m_agentMgrSetupPanel.getContributorsTabs().getComponentCount(); i++ ) {
        AgentMgrTabBasePanel temp = (AgentMgrTabBasePanel)((JScrollPane)m_agentMgrSetupPanel.getContributorsTabs().
                                                            getComponent( i) ).getViewport().getComponent(0);
        contributorEnableFields( temp, enable);
        temp = null;
      }
    }
  }

  /**
   * Enables the Activate Agent Handler.
   * 
   *  @param enable Determines if the handler is to enabled or not.
   */
  private void enableActivateAgentHandler(boolean enable) {
    boolean isAgentsTabSelected = (m_tabbedPane.getSelectedIndex() != SERVER_SETUP_TAB_INDEX);
    // Get the handle to the AgentMgrClientComponent instance.
    AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
    
    if (m_markOperationalAgentHandler != null) {
      m_markOperationalAgentHandler.setEnabled(isAgentsTabSelected && enable && amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS));
    }
    amcc = null;
  } // End of enableActivateAgentHandler()
  
  /**
   * Enables the Replace Agent Handler.
   * 
   *  @param enable Determines if the handler is to enabled or not.
   */
  private void enableReplaceAgentHandler(boolean enable) {
    boolean isAgentsTabSelected = (m_tabbedPane.getSelectedIndex() != SERVER_SETUP_TAB_INDEX);
    // Get the handle to the AgentMgrClientComponent instance.
    AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
    
    if (m_replaceAgentHandler != null) {
      m_replaceAgentHandler.setEnabled(isAgentsTabSelected && enable && amcc.getComplianceState() && amcc.isAllowed(1));
    }
    amcc = null;
  } // End of enableReplaceAgentHandler()
  
  /**
   * Enables the Mark Agent Inactive Handler.
   * 
   *  @param enable Determines if the handler is to enabled or not.
   */
  private void enableMarkAgentInactiveHandler(boolean enable) {
    if (m_markInactiveAgentHandler != null) {
      m_markInactiveAgentHandler.setEnabled((m_tabbedPane.getSelectedIndex() != SERVER_SETUP_TAB_INDEX) && 
    		  enable && AgentMgrClientComponent.getInstance().isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS));
    }
  } // End of enableMarkAgentInactiveHandler()
  
  /**
   * Enables the Test Credentials Agent Handler.
   * 
   *  @param enable Determines if the handler is to enabled or not.
   */
  private void enableTestCredentialsAction(boolean enable) {
    testCredentialsAgentAction.setEnabled((m_tabbedPane.getSelectedIndex() != SERVER_SETUP_TAB_INDEX) && 
    		enable && AgentMgrClientComponent.getInstance().isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
  } // End of enableTestCredentialsAction()
  
  /**
   * Shows or hides the configuration steps for an PCM agent.
   * 
   * @param visible Determines if the steps are to shown or hidden.
   */
  private void showIDMConfigurationSteps(boolean visible) {
    // Sets the visibility of the configuration steps
    m_confAgentSteps.setSeparatorVisible(2, visible);
    m_confAgentSteps.setSeparatorVisible(3, visible);
    
    m_confAgentSteps.setStepVisible(2, visible);
    m_confAgentSteps.setStepVisible(3, visible);
  } // End of showIDMConfigurationSteps()

  /**
   *  Determines if the underlying agent's connection parameters have changed.  If they
   *  have then the agent is restarted or reconnected to the server.
   *
   *  @param agent Agent provides the ability to query the fields that hold the
   *  information about agent connectivity.
   */
  private boolean restartAgentConnection( Agent agent ){
    return (m_oldEncryption != agent.getProtocol() ||
            m_oldPort != agent.getPort());
  }

  private void setAgentConnectionValues(Agent agent) {
    m_oldEncryption = agent.getProtocol();
    m_oldPort = agent.getPort();
    m_oldIPAddress = agent.getAgentIp();
  } // End of setAgentConnectionValues()
  
  /**
   *  Tests to see if the given agent's IP Address has changed from the last time.
   *  @param agent must not be null.
   */
  private boolean agentIpAddressChanged(Agent agent) {
    // m_oldIPAddress is set only by setAgentConnectionValues, which therefore has to run before
    // the first commit for an agent.
    return !m_oldIPAddress.equals(agent.getAgentIp());
  }

  /**
   * Convenience method to show a option dialog indicating to apply changes, discard
   * changes or to cancel.
   *
   * @return the button chosen from user (YES, NO or CANCEL)
   */
  private int showPendingChangesDialog() {
    Object[] options = { m_res.getString("optionapply"),
                         m_res.getString("optiondiscard"),
                         m_res.getString("optioncancel") };
    // The dialog's options are Apply, Discard and Cancel, and they map to YES, NO and CANCEL in
    // that order. Closing the dialog returns CLOSED_OPTION, which callers treat as cancel.
    int option = JOptionPane.showOptionDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                              m_res.getString("unsavedchangesamsg"),
                                              m_res.getString("confchangestitle"),
                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE,
                                              null,
                                              options,
                                              options[0]);
    return option;
  } // End of showPendingChangesDialog()

  /**
   * Discards the changes in the contributed tabs
   */
  private void discardContributedTabsChanges() {
    restoreContributedTabsData();
    updateApplyButton(false);
  }

  /**
   * Discards the changes in the Server Tab
   */
  private void discardServerTabChanges() {
    restoreServerTabData();
    updateApplyButton(false);
  }

  /**
   * Gets Tabs panel that contains all the contributed tabs for an agent.
   * 
   * @return The tabs panel that contains all the contributors tabs for an agent.
   */
  private JTabbedPane getAgentContributedTabsPanel() {
    return m_agentMgrSetupPanel.getContributorsTabs();
  } // End of getAgentContributedTabsPanel()
  
  /**
   * Gets agent containers panels.
   * 
   * @return containers tabs panel.
   */
  private JTabbedPane getAgentContainersPanel() {
    return m_agentMgrSetupPanel.getContainersTabs();
  } // End of getAgentContainersPanel()
  
  /**
   * Finds the AgentPropertiesPanel among the contributed tabs of the dialog.
   *
   * @return the AgentPropertiesPanel, or null if it is not shown.
   */
  private AgentPropertiesPanel findAgentPropertiesPanel() {
    AgentPropertiesPanel agentPropertiesPanel = null;
    Component[] tabs = getAgentContributedTabsPanel().getComponents();
    for (Component scrollpane : tabs) {
      AgentMgrTabBasePanel tab = (AgentMgrTabBasePanel) 
        ((JScrollPane)scrollpane).getViewport().getComponent(0);
      if (tab instanceof AgentPropertiesPanel) {
        agentPropertiesPanel = (AgentPropertiesPanel) tab;
      }
    }
    return agentPropertiesPanel;
  }

  /**
   * Synchronizes the selected agent with the model and reloads the
   * AgentPropertiesPanel from the stored configuration.
   */
  private void synchronizeAgentChanges(){
    // agent is used without a null check past this point. The method is only reached for the
    // selected agent, and the properties panel exists only while an agent's tabs are shown.
    Agent agent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());

    AgentPropertiesPanel app = findAgentPropertiesPanel();
    // might be null if user not allowed to see this (demo users)
    if (app == null) {
      return;
    }

    PreferencesDB preferences = null;
    preferences = getConfig("AgentMgrContributor", agent.getAddress());

    PropertyDB configData = null;
    String payload = preferences.getPayload();
    if (payload != null) {
      configData = AgentMgrUtil.createPropertyDB(payload);
    }
    // Pulls into the Agent object in memory the values stored in the designated agent in the model.
    agent.load();
    if (configData != null) {
      app.setData(configData);
    } else {
      // With no stored payload, the panel re-initialises from the Agent object itself.
      app.init();
    }
    app.setChanged(false);
    updateApplyButton(false);
  }

  /**
   * Determines whether the agent updated is the one currently selected by the user.
   *
   * @param agentUpdated Address of the agent which has been updated and may be currently selected
   */
  private boolean hasSelectedAgentChanged(long agentUpdated){

    boolean selectedAgentHasChanged = false;
    // The currently selected agent, which may have changed.
    Agent agent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
    if (agent != null && agent.getAddress() == agentUpdated) {
      // There may have been a change in status of the currently selected agent.
      selectedAgentHasChanged = true;
    }
    return selectedAgentHasChanged;
  }

  /**
   * Enables the Restart and Get Logs action handlers.
   *
   * @param enable Determines if the handlers are to enabled or not.
   */
  private void enableRestartLogActions(boolean enable) {
    
    AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
    
    if (enable) {
      getLogsAgentAction.setEnabled(amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
      m_restartAgentHandler.setEnabled(amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTORUNAGENTDIAGNOSTICS));
    } else {
      getLogsAgentAction.setEnabled(false);
      m_restartAgentHandler.setEnabled(false);
    }
    
    amcc = null;
  } // End of enableRestartLogActions()
  
  /**
   * Extracts the server settings from an PropertyDB object 
   * and returns it as an object of the ServerSettings class.
   *
   * @param serverConfig PropertyDB object where to extract the server settings.
   */
  private ServerSettings getServerSettings(PropertyDB serverConfig) {
    ServerSettings serverSettings = new ServerSettings();
    serverSettings.load(serverConfig);
    return serverSettings;
  } // End of getServerSettings()
  
  /**
   * Allow to handle the close operation if the Cancel button or the close button are
   * selected. In these cases, it checks if there are changes prior to the
   * window closing and if so, show a dialog to discards those changes. This
   * operation can be cancel in this dialog.
   */
  private void closeButtonHandler() {
    // Checks if there are changes.
    if (applyButton.isEnabled()) {
      // Present a dialog message
      int option = JOptionPane.showConfirmDialog(this,
    		  m_res.getString("unsavedchangesdmsg"),
    		  m_res.getString("confcanceltitle"),
                          JOptionPane.YES_NO_OPTION);
      // OK_OPTION and YES_OPTION have the same value, so this tests for Yes on the Yes/No dialog.
      // Yes discards both tabs' changes and closes. No leaves the dialog open.
      if (option == JOptionPane.OK_OPTION) {
        restoreContributedTabsData();
        restoreServerTabData();
        updateApplyButton( false );

        setHidden();
        removeContributedTabs();
        m_contributedTabIndex = -1;
      }
      // else - do nothing.
    } else {
      setHidden();
      removeContributedTabs();
      m_contributedTabIndex = -1;
    }
    // Remember the window size and location for the next time
    // the dialog is shown.
    saveWindowSizeAndLocation();
  } // End of closeButtonHandler()
  
  /** Class of this base panel to represent an agent container.
   * 
   */
  public class AgentBaseContainerTab extends JPanel {
	private static final long serialVersionUID = 1L;

	public AgentBaseContainerTab(AgentBaseContainer abc) {
      m_container = abc;
    } // End of AgentBaseContainerTab()
    
    public AgentBaseContainer getContainer() {
      return m_container;
    } // End of getContainer()
    
    public String getAgentType() {
      return m_container.getAgentType();
    } // End of getAgentType()
    
    public Vector<Agent> getAgents() {
      return m_container.getAgents();
    } // End of getAgents()
    
    private AgentBaseContainer m_container = null;
  } // End of class AgentBaseContainerTab
  
  /**
   * Selection model.
   */
  private class OuterTabsSelectionModel extends DefaultSingleSelectionModel {
	private static final long serialVersionUID = 0L;

	/**
     * Sets the selection index on a JScrollPane based tab selection.
     * 
     * @see javax.swing.DefaultSingleSelectionModel#setSelectedIndex(int index)
     * @param index
     *          Index to set the selection.
     */
    public void setSelectedIndex(int index) {
      int currentTabIdx = m_tabbedPane.getSelectedIndex();
      if (currentTabIdx < 0) {
        currentTabIdx = 0;
      }
      // Switching the main tabs with pending changes asks first. Cancel (or closing the prompt)
      // leaves the selection unchanged. Yes only switches when the commit succeeds.
      if (applyButton.isEnabled()) {
        int option = showPendingChangesDialog();
        switch (option) {
          case JOptionPane.YES_OPTION:
            if (commitChanges(currentTabIdx)) {
              super.setSelectedIndex(index);
              updateActioHandlersState(index);
            }
            break;
          case JOptionPane.NO_OPTION:
            // Discard restores only the tab being left, because changes on the other tab cannot be
            // pending while this one is in front.
            switch (currentTabIdx) {
              case AGENTS_SETUP_TAB_INDEX:
                discardContributedTabsChanges();
                super.setSelectedIndex(index);
                updateActioHandlersState(index);
                break;
              case SERVER_SETUP_TAB_INDEX:
                discardServerTabChanges();
                super.setSelectedIndex(index);
                updateActioHandlersState(index);
                break;
              default:
                break;
            }
            break;
          default:
            break;
        }
      } else {
        super.setSelectedIndex(index);
        updateActioHandlersState(index);
      }
    }
    
    /**
     * Updates the enabling state of action handlers, based on index passed
     * as a parameter.
     * 
     * @param index
     *          Index used to define the status for actions.
     */
    private void updateActioHandlersState(int index) {
      switch (index) { 
        case AGENTS_SETUP_TAB_INDEX: 
          enableActionHandlers(true);
          // The component at index 0 of the main pane is the AgentMgrSetupPanel. This cast would
          // fail for any other index.
          int selected = ((AgentMgrSetupPanel)m_tabbedPane.getComponent(index)).getContainersTabs().getSelectedIndex();
          if (selected >= 0) {
            Agent agent = getSelectedAgent(selected);
            if (agent != null) {
              enableActivateAgentHandler(agent.getCfgState() == 0);
              enableMarkAgentInactiveHandler(agent.getCfgState() != 0);
              enableTestCredentialsAction(!agent.getInitConnection() && agent.getConnectionStatus() == 0);
              enableReplaceAgentHandler(agent.getItype() != 2 && agent.getInitConnection() && agent.getConnectionStatus() == 0);
            }
          }  
          break;
        case SERVER_SETUP_TAB_INDEX:
          enableActionHandlers(false);
          enableActivateAgentHandler(false);
          enableMarkAgentInactiveHandler(false);
          enableTestCredentialsAction(false); 
          enableReplaceAgentHandler(false);
          break;
        default:
        break;
      }
    }
  } // End of inner class OuterTabsSelectionModel()
  
  /**
   * Selection model.
   */
  private class InnerTabsSelectionModel extends DefaultSingleSelectionModel {
	private static final long serialVersionUID = 0L;

	/**
     * Sets the selection index on a JScrollPane based tab selection.
     * 
     * @see javax.swing.DefaultSingleSelectionModel#setSelectedIndex(int index)
     * @param index
     *          Index to set the selection.
     */
    public void setSelectedIndex(int index) {
      boolean showLbLicenses = false;
      // The licences label is shown only for the first container, index 0.
      if( index == 0 ){
        showLbLicenses = true;
      }
      if (applyButton.isEnabled()) {
        int option = showPendingChangesDialog();
        switch (option) {
          case JOptionPane.YES_OPTION:
            // Pending changes always belong to the agents tab here, because containers only exist
            // on that tab.
            if (commitChanges(AGENTS_SETUP_TAB_INDEX)) {
              super.setSelectedIndex(index);
            }
            break;
          case JOptionPane.NO_OPTION:
            discardContributedTabsChanges();
            super.setSelectedIndex(index);
            break;
          default:
            break;
        }
      } else {
        super.setSelectedIndex(index);
      }
      // The label visibility only changes when the selection actually moved. A cancelled prompt
      // leaves the label as it is.
      if( super.getSelectedIndex() == index ){
        m_agentMgrSetupPanel.setVisibleLbLicenses( showLbLicenses );
      }
    } // End of setSelectedIndex()
  } // End of inner class InnerTabsSelectionModel()
  
  /**
   * Selection model.
   */
  private class AgentSelectionModel extends DefaultListSelectionModel {
	private static final long serialVersionUID = 0L;

	public AgentSelectionModel() {
      setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    } // End of AgentSelectionModel()
    
    /**
     * @see javax.swing.DefaultListSelectionModel#setSelectionInterval(int, int)
     *
     */
    public void setSelectionInterval(int index0, int index1) {
      // Agent selection follows the same Apply/Discard/Cancel guard as the tab selection models.
      if (applyButton.isEnabled()) {
        int option = showPendingChangesDialog();
        switch (option) {
          case JOptionPane.YES_OPTION:
            if (commitChanges(AGENTS_SETUP_TAB_INDEX)) {
              super.setSelectionInterval(index0, index1);
              // A value-changed event is fired explicitly after the prompt. The modal dialog may
              // have consumed the adjusting/non-adjusting event sequence, and
              // AgentSelectionListener ignores adjusting events.
              super.fireValueChanged(false);
            }
            break;
          case JOptionPane.NO_OPTION:
            discardContributedTabsChanges();
            super.setSelectionInterval(index0, index1);
            super.fireValueChanged(false);
            break;
          default:
            break;
        }
      } else {
        super.setSelectionInterval(index0, index1);
      }
    } // End of setSelectionInterval()
    
  } // End of inner class AgentSelectionModel()
  
  /**
   * Class that aids in dealing with single agent selection.
   */
  private class AgentSelectionListener implements ListSelectionListener{
    
    /**
     * Default constructor.
     */
    public AgentSelectionListener() {
      // Do nothing.
    } // End of AgentSelectionListener()
    
    /**
     * Method implementing the ListSelectionListener interface.
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent e).
     */
    public void valueChanged(ListSelectionEvent e) {
      
      // Intermediate events during a drag or multi-step selection are skipped. Tabs are rebuilt
      // once per final selection.
      if (!e.getValueIsAdjusting()) {
        
        AgentBaseContainer abc = (AgentBaseContainer) e.getSource();
        AgentBaseContainer selectedAbc = 
          getAgentContainer(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
        
        // Events from containers that are not in front are ignored, so selecting in a hidden list
        // never rebuilds the visible tabs.
        if (abc != null && selectedAbc.equals(abc)) {
          boolean agentSelected = !abc.isSelectionEmpty();
          if (agentSelected) {
            removeContributedTabs();
            Agent agent = (Agent) abc.getSelectedValue();
            populateContributedTabs(agent);
            // Capture the connection baseline (protocol, port, IP) for later restart and IP-change
            // detection.
            setAgentConnectionValues(agent);
            
            // Resolution of the contributed tab to show after a new agent is selected.
            // populateContributedTabs restored m_contributedTabIndex to its value before the
            // rebuild, so the agent's tabs reopen at the same position as the previous agent's.
            // When the tabbed pane already reports that index as selected, no change event will
            // fire, so init/shown are done here directly. Otherwise setSelectedIndex fires
            // stateChanged, and that does the same work.
            JTabbedPane contributors = m_agentMgrSetupPanel.getContributorsTabs();
            if (contributors.getTabCount() > 0) {
              // Do this check to support the case where the user has an agent
              // that does not have registered tab contributors.
              if (m_contributedTabIndex == contributors.getSelectedIndex()) {
                
                AgentMgrTabBasePanel currentTab = (AgentMgrTabBasePanel)
                  ((JScrollPane)contributors.getComponent(m_contributedTabIndex)).getViewport().getComponent(0);
                // m_initTab has one slot per contributor and was sized by setupInitTabs during
                // populateContributedTabs. The index must stay below the current tab count, or
                // this lookup fails.
                if (!m_initTab[m_contributedTabIndex].booleanValue()) {
                  currentTab.init();
                  m_initTab[m_contributedTabIndex] = new Boolean(true);
                }
                currentTab.shown();
                m_hiddenTabIndex = m_contributedTabIndex;
              } else {
                contributors.setSelectedIndex(m_contributedTabIndex);
              }
            }
            
            enableActionHandlers(agentSelected);
            enableActivateAgentHandler(agent.getCfgState() == 0);
            enableMarkAgentInactiveHandler(agent.getCfgState() != 0);
            enableTestCredentialsAction(!agent.getInitConnection() && agent.getConnectionStatus() == 0);
            enableReplaceAgentHandler(agent.getItype() != 2 && agent.getInitConnection() && agent.getConnectionStatus() == 0);
            enableContributorsHandlers(true,null);
          } else {
            removeContributedTabs();
            enableActionHandlers(agentSelected);
            enableActivateAgentHandler(agentSelected);
            enableMarkAgentInactiveHandler(agentSelected);
            enableTestCredentialsAction(agentSelected);
            enableReplaceAgentHandler(agentSelected);
            enableContributorsHandlers(true,null);
          }
          
        }
      }
      
    }
    
  } // End of class AgentSelectionListener

  /**
   * Panel object made up of the agent containers tabs, the available
   * licenses label and the contributed tabs of the selected agent.
   */
  private class AgentMgrSetupPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Building the setup panel reads the dialog's preferred size, so setPreferredSize must run
	 * before setTabbedPanel.
	 */
	public AgentMgrSetupPanel() {
      initComponents();
    } // End of AgentMgrSetupPanel()
    
    /** Gets the agent containers tabs.
     * 
     * @return Tabs panel that contains the agent containers. 
     */
    protected JTabbedPane getContainersTabs() {
      // Return the m_agentTypes which is tabbed panel containing all
      // agent container tabs.
      return m_agentTypes;
    } // End of getContainersTabs()
    
    /** Gets the contributed tabs for the selected agent.
     * 
     * @return Tabs panel that contains all the contributed tabs for
     * an agent.
     */
    protected JTabbedPane getContributorsTabs() {
      // Return the m_tabsContainer which is tabbed panel containing all
      // contributed tabs.
      return m_tabsContainer;
    } // End of getContributorsTabs()
    
    private void initComponents() { 
      splitPane1 = new JSplitPane();
      splitPane2 = new JSplitPane();
      m_agentTypes = new JTabbedPane();
      lbLicenses = new JLabel();
      m_tabsContainer = new JTabbedPane();
      CellConstraints cc = new CellConstraints();

      Dimension dim = AgentMgrMainDialogWindow.this.getPreferredSize();
      // Fixed fractions of the dialog's preferred size. For example, with 900×600 the agents list
      // is 150×300, its minimum is 75×150, and the contributors pane is 562×900.
      Dimension agentsDimension = new Dimension( (int)(dim.width * 0.16666667f), (int)(dim.height * 0.5f) );
      Dimension tabsDimension = new Dimension( (int)(dim.width * 0.625f), (int)(dim.height * 1.5) );
      m_agentTypes.setMinimumSize(new Dimension(agentsDimension.width/2, agentsDimension.height/2));
      m_agentTypes.setPreferredSize(agentsDimension);
      m_tabsContainer.setPreferredSize(tabsDimension);
      
      setLayout(new FormLayout(
          new ColumnSpec[] {
            FormFactory.GROWING_BUTTON_COLSPEC,
          },
          RowSpec.decodeSpecs("default, fill:default:grow")));
      add(m_confAgentSteps, cc.xy(1, 1));

      splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
      splitPane2.setResizeWeight(1.0);
      splitPane2.setTopComponent(m_agentTypes);
      // Make the call before the next statement.
      remoteCallAvailableLicences();
      
      lbLicenses.setHorizontalAlignment(SwingConstants.CENTER);
      lbLicenses.setFont(new Font("Tahoma", Font.PLAIN, 12));
      splitPane2.setBottomComponent(lbLicenses);
      
      splitPane1.setLeftComponent(splitPane2);
      splitPane1.setRightComponent(m_tabsContainer);
      add(splitPane1, cc.xy(1, 2));
    } // End of initComponents()
    
    /**
     * Sets the remaining Licenses to the AgentManager display.
     *
     * @param pcmCount Remaining licenses available.
     */
    public void setTextlbLicenses( String pcmCount ){
      Object[] argument = new Object[1];
      argument[0] = pcmCount;
      lbLicenses.setText(m_res.getString("licenses",argument,getLocale()));
    }
    private void remoteCallAvailableLicences() {
      try {
        setTextlbLicenses( String.valueOf( m_agentMgrRemIF.getAvailableLicenses() ) );
      } catch (RemoteException re) {
        setTextlbLicenses( m_res.getString("nolicense") );
        m_tracer.stackTrace(5,
      	    "[AgentMgrMainDialogWindow$AgentMgrSetupPanel::initComponents] Error in getting available Licences", re);
      }
    }

    /**
     * Controls the visibility of the Licenses string based on
     * the parameter.
     *
     * @param show The boolean that controls the visibility, show = true and viceversa.
     */
    private void setVisibleLbLicenses( boolean show ){
      if( !show ){
        // Index 2 is removed from the split pane, where the bottom component sits after the
        // divider and the top component.
        splitPane2.remove( 2 );
      } else {
        splitPane2.setBottomComponent(lbLicenses);
        // The divider is put back near the bottom, at 96% of the height, leaving a thin strip for
        // the label.
        splitPane2.setDividerLocation( 0.96d );
      }
    }

    private JSplitPane splitPane1;
    private JSplitPane splitPane2;
    protected JTabbedPane m_agentTypes;
    private JLabel lbLicenses;
    protected JTabbedPane m_tabsContainer;
  } // End of AgentMgrSetupPanel
  
  /**
   * Class that handles the Create Agent button event.
   */
  protected class CreateAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public CreateAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(true);
    } // End of CreateAgentHandler()
    
    public CreateAgentHandler(String name) {
      super(name);
      
      setEnabled(true);
    } // End of CreateAgentHandler()
    
    /**
     * Main method of the class that handles the Create Agent button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      
      // Determines if any region has been defined or not.
      // If there is no region defined then agents cannot be added since
      // they should belong to a region.
      boolean complianceIDM = false;
    	
      // Agents must belong to a region, so creation is refused while the region list is empty. The
      // list is kept current by RegionModelListener.
      if (m_vtrRegions.size() > 0){
        
        ServerSettings serverSettings = m_serverSetupPanel.getServerSettings();
        int serverEncryption = serverSettings.getListeningProtocol();

        // s_lEnforcer is only set when the IDM component is installed. Otherwise IDM compliance
        // stays false.
        if (s_lEnforcer != null) {
          complianceIDM = s_lEnforcer.isEnabled();
        }
        // Opens the Add Agent Dialog.
        NewAgentDialog dlg = new NewAgentDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                                m_vtrRegions, serverEncryption, complianceIDM,
                                                isIDMComponentInstalled());
        dlg.setVisible(true);
        
      } else {
        // A dialog with a warning message is shown.
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("forbid_agent_add_msg"),
        		m_res.getString("newagentname"),
                                      JOptionPane.WARNING_MESSAGE);
      }
    } // End of actionPerformed()
  } // End of class CreateAgentHandler
  
  /**
   * Class that handles the Clone Agent button event.
   */
  private class CloneAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public CloneAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(false);
    } // End of CloneAgentHandler()
    
    public CloneAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of CloneAgentHandler()
    
    /**
     * Main method of the class that handles the Clone Agent button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      // Get the selected agent.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
      if (selectedAgent != null) {
        CloneAgentDialog dlg = new CloneAgentDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                                    selectedAgent);
        dlg.setVisible(true);
      }
    } // End of actionPerformed()
    
  } // End of class CloneAgentHandler
  
  /**
   * Class that handles the Delete Agent button event.
   */
  private class DeleteAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public DeleteAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(false);
    } // End of DeleteAgentHandler()
    
    public DeleteAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of DeleteAgentHandler()
    
    /**
     * Main method of the class that handles the Delete Agent button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      // If an Agent is selected, then continue, if not,
      // no actions will be triggered.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
      if (selectedAgent != null) {
        ServerSettings serverSettings = m_serverSetupPanel.getServerSettings();
        // You can't delete the PCM or IDM template.
        if (selectedAgent.getAddress() != serverSettings.getPCMTemplate() &&
            selectedAgent.getAddress() != serverSettings.getIDMTemplate()) {
		
          Object[] argument = new Object[1];
          argument[0] = selectedAgent.getName();
          
          //if it is a local agent
          if(selectedAgent.getIsLocalAgent()){
			String deleteLocalAgentMsg = m_res.getString("deletelocalagentwarningmsg",
			                                             argument,
			                                             getLocale());
			  // If the user clicks YES, continue, else
			  // do not proceed further.
			int chkDeleteLocalAgent = JOptionPane.showConfirmDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
			                                                        deleteLocalAgentMsg,
			                                                        m_res.getString("deleteconfirmlocalagentmsg"),
			                                                        JOptionPane.YES_NO_OPTION);
        
	        // If YES then remove the local agent. Else, do nothing
	        if (chkDeleteLocalAgent == JOptionPane.YES_OPTION) {
	          deleteAgent(selectedAgent);
		  }
          //not a local agent
          }else{
            // If itype = 1 then we are deleting a physical agent. If not,
            // we are dealing with another agent type.
            String msg = (selectedAgent.getItype() == 1 ) ? 
                         m_res.getString("deleteagentwarningmsg",
                                         argument,
                                         getLocale()) :
                         m_res.getString("deleteidmagentwarningmsg",
                                         argument,
                                         getLocale());
            // If the user clicks YES, continue, else
            // do not proceed further.
            int chk = JOptionPane.showConfirmDialog( AgentMgrClientComponent.getBaseUI().getAppWin(),
            		msg,
            		m_res.getString( "deleteagentname" ),
                                                     JOptionPane.YES_NO_OPTION);
        
	        if (chk == JOptionPane.YES_OPTION) {
	          deleteAgent(selectedAgent);
	        }
		  }
          // Tell the user why a template cannot be deleted
        } else {
          JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		  m_res.getString("deletetemplateforbidmsg"),
        		  m_res.getString("deleteagentname"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    } // End of actionPerformed()
    
    /**
     * Deletes an agent object from the AgentManager remote
     * server.
     *
     * @param agent
     *          Agent to be removed.
     */
    private void deleteAgent(Agent agent) {
      try {
        m_agentMgrRemIF.removeAgent(agent.getAddress());
        // There are no unsaved changes in the dialog now
        updateApplyButton(false);
      } catch (AgentNotFoundException anfe) {
        Object[] argument = new Object[1];
        argument[0] = agent.getName();
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("agentnotfoundmsg",
        				argument, getLocale()),
        				m_res.getString("deleteagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5,
        	"[AgentMgrMainDialogWindow::DeleteAgentHandler] Could not find the agent to delete!", 
        	anfe);
      } catch (RemoteException re) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("rmierrormsg"),
        		m_res.getString("deleteagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5,
        	"[AgentMgrMainDialogWindow::DeleteAgentHandler] Error while trying to delete agent with address [" 
        	+ agent.getAddress() + "]", 
        	re);
      }
    } // End of deleteAgent()
    
  } // End of class DeleteAgentHandler

  /**
   * Class that handles the Replace Agent button event.
   */
  private class ReplaceAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public ReplaceAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(false);
    } // End of ReplaceAgentHandler()
    
    public ReplaceAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of ReplaceAgentHandler()
    
    /**
     * Main method of the class that handles the Replace Agent button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      
      // If an agent is selected, then continue, if not,
      // no actions will be triggered.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
      if (selectedAgent != null) {
        AgentBaseContainer abc = getAgentContainer(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
        if (abc != null) {
          Vector<Agent> agents = abc.getAgents();
          ReplaceAgentDialog dlg = new ReplaceAgentDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                                          agents,
                                                          selectedAgent);
          dlg.setVisible(true);
        }
      }
    } // End of actionPerformed()
    
  } // End of class ReplaceAgentHandler

  /**
   * Class that handles the Restart Agent button event.
   */
  private class RestartAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public RestartAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      putValue(Action.MNEMONIC_KEY,
               KeyStroke.getKeyStroke(m_res.getString("restartagentmnemonic")).getKeyCode());
      setEnabled(false);
    } // End of RestartAgentHandler()
    
    public RestartAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of RestartAgentHandler()
    
    /**
     * Main method of the class that handles the Restart Agent button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      Object[] argument = new Object[1];
      // If an Agent is selected, then continue, if not,
      // no actions will be triggered.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
      try {
        if (selectedAgent != null) {
        	argument[0] = selectedAgent.getName();
          // Ask the user to confirm the restart
	      int chkRestartLocalAgent = JOptionPane.showConfirmDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
	    		  m_res.getString("restartagentconfmsg",
	    				  argument, getLocale()),
	    				  m_res.getString("restartagentconfmsgtitle"),
	                                                               JOptionPane.YES_NO_OPTION);
          if (chkRestartLocalAgent == JOptionPane.YES_OPTION) {
            m_agentMgrRemIF.restartAgent(selectedAgent.getAddress());
		    JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                          m_res.getString("sentrestartmsg"),
                                          m_res.getString("restartagenttitle"),
		                                  JOptionPane.INFORMATION_MESSAGE);
          } // else Do Nothing.
        } // else Do Nothing.
      } catch (RemoteException re) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("rmierrormsg"),
        		m_res.getString("restartagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5, 
        	"[AgentMgrMainDialogWindow::RestartAgentHandler] Error while trying to restart agent with address [" 
        	+ selectedAgent.getAddress() + "]", 
        	re);
      } catch (AgentNotFoundException anfe) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("agentnotfoundmsg",
        				argument, getLocale()),
        				m_res.getString("restartagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5,
        	"[AgentMgrMainDialogWindow::RestartAgentHandler] Unable to find agent with address [" 
        	+ selectedAgent.getAddress() + "]", 
        	anfe);
      }
    } // End of actionPerformed()
    
  } // End of class RestartAgentHandler
  
  /**
   * Class that handles the Mark Operational Agent button event.
   */
  protected class MarkOperationalAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public MarkOperationalAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(false);
    } // End of MarkOperationalAgentHandler()
    
    public MarkOperationalAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of MarkOperationalAgentHandler()
    
    /**
     * Main method of the class that handles the Mark Operational Agent button
     * event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      Object[] argument = new Object[1];
      // If an Agent is selected, then continue, if not,
      // no actions will be triggered.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
	try {
	  String errorMsg = null;
	  // Marking operational is refused while there are unsaved changes. All contributed tabs are
	  // validated, changed or not, before the state is set to 1.
	  if (!applyButton.isEnabled()) {
        if (selectedAgent != null) {
		  argument[0] = selectedAgent.getName();
          errorMsg = validateAllContributedTabs();
    	  if (errorMsg == null) {
    	    m_agentMgrRemIF.setAgentConfigurationState(selectedAgent.getAddress(),
    	                                               1);
            enableActivateAgentHandler(false);
            enableMarkAgentInactiveHandler(true);

            AgentPropertiesPanel agentPropertiesPanel = findAgentPropertiesPanel();
            if( agentPropertiesPanel != null ){
              agentPropertiesPanel.setActiveStatus( true );
              // Region changes are locked once the agent is operational.
              agentPropertiesPanel.enableRegionChange( false );

              // The properties panel's new active status is stored straight into its settings row,
              // outside the normal Apply path.
              PropertyDB configData = agentPropertiesPanel.getData();
              if (configData != null) {
                PreferencesDB preferences = m_preferencesMap.get(agentPropertiesPanel);
                preferences.setPayload(configData.toString());
                preferences.store();
              }
            }

            String msg = m_res.getString("markactiveagentconfirmmsg",
            		argument, getLocale());
            JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                          msg,
                                          m_res.getString("markactiveagentname"),
                                          JOptionPane.INFORMATION_MESSAGE);
    	  } else {
            JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                          errorMsg,
                                          m_res.getString("markactiveagentname"),
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
	  } else {
          String msg = m_res.getString("markactiveagenterrmsg");
          JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                        msg,
                                        m_res.getString("markactiveagentname"),
                                        JOptionPane.ERROR_MESSAGE);
      }
	} catch(RemoteException re){
          JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
          m_res.getString("rmierrormsg"),
          m_res.getString("markactiveagentname"),
                                        JOptionPane.ERROR_MESSAGE);
          m_tracer.stackTrace(5,
        	  "[AgentMgrMainDialogWindow::MarkOperationalAgentHandler] Error while trying to mark agent with address [" 
        	  + selectedAgent.getAddress() + "]",
        	  re);
	} catch (AgentNotFoundException anfe) {
          JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
          		m_res.getString("agentnotfoundmsg",
          				argument, getLocale()),
          				m_res.getString("markactiveagentname"),
                                        JOptionPane.ERROR_MESSAGE);
          m_tracer.stackTrace(5,
        	  "[AgentMgrMainDialogWindow::MarkOperationalAgentHandler] Unable to find agent with address [" 
        	  + selectedAgent.getAddress() + "]", 
        	  anfe);
	}
    } // End of actionPerformed()
    
  } // End of class MarkOperationalAgentHandler

  /**
   * Class that handles the Mark Inactive button event.
   */
  private class MarkInactiveAgentHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public MarkInactiveAgentHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(false);
    } // End of MarkInactiveAgentHandler()
    
    public MarkInactiveAgentHandler(String name) {
      super(name);
      
      setEnabled(false);
    } // End of MarkInactiveAgentHandler()
    
    /**
     * Main method of the class that handles the Mark Inactive button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      Object[] argument = new Object[1];
      // If an Agent is selected, then continue, if not,
      // no actions will be triggered.
      Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
	  try {
        if (selectedAgent != null) {
		  argument[0] = selectedAgent.getName();
          // Get the user confirmation.
	      int chkInactiveAgent = JOptionPane.showConfirmDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
	    		  m_res.getString("inactiveagentconfmsg",
	    				  argument, getLocale()),
	    				  m_res.getString("inactiveagentconfmsgtitle"),
                                                               JOptionPane.YES_NO_OPTION);
          if (chkInactiveAgent == JOptionPane.YES_OPTION) {
            // Configuration state 0 is inactive. The activate/inactive handlers swap to match.
            m_agentMgrRemIF.setAgentConfigurationState(selectedAgent.getAddress(),
                                                       0);
            enableActivateAgentHandler(true);
            enableMarkAgentInactiveHandler(false);

            AgentPropertiesPanel agentPropertiesPanel = findAgentPropertiesPanel();
            if( agentPropertiesPanel != null ){
              agentPropertiesPanel.enableRegionChange( false );
            }

		    JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                          m_res.getString("inactiveagentconfmsgyes",
                                                          argument, getLocale()),
                                          m_res.getString("inactiveagentconfmsgtitle"),
		                                  JOptionPane.INFORMATION_MESSAGE);
          } // else Do Nothing.
        } // else Do Nothing.
      } catch (RemoteException re) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("rmierrormsg"),
        		m_res.getString("markinactiveagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5, 
        	"[AgentMgrMainDialogWindow::MarkInactiveAgentHandler] Error while trying to deactivate agent with address [" 
        	+ selectedAgent.getAddress() + "]", 
        	re);
	  } catch (AgentNotFoundException anfe) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                      m_res.getString("agentnotfoundmsg",
                                                      argument, getLocale()),
                                      m_res.getString("markinactiveagentname"),
                                      JOptionPane.ERROR_MESSAGE);
        m_tracer.stackTrace(5,
        	"[AgentMgrMainDialogWindow::MarkInactiveAgentHandler] Unable to find agent with address [" 
        	+ selectedAgent.getAddress() + "]", 
        	anfe);
      }
    } // End of actionPerformed()
    
  } // End of class MarkInactiveAgentHandler

   /**
   * Class that handles the Adhoc File Manager button event.
   */
  private class AdhocFileHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public AdhocFileHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(true);
    } // End of AdhocFileHandler()
    
    public AdhocFileHandler(String name) {
      super(name);
      
      setEnabled(true);
    } // End of AdhocFileHandler()
    
    /**
     * Main method of the class that handles the Adhoc File Manager button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      AdhocFileDownloadDialog dlg = new AdhocFileDownloadDialog(AgentMgrClientComponent.getBaseUI().getAppWin());
      dlg.setSize(600, 450);
      dlg.setShouldPack(false); 
      dlg.setVisible(true);
    } // End of actionPerformed()
    
  } // End of class AdhocFileHandler
  
  private class AdhocFileMgrAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public AdhocFileMgrAction(String name, String tooltip) {
      super(name);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      putValue(Action.MNEMONIC_KEY, 
               KeyStroke.getKeyStroke(m_res.getString("agentfilemgrmnemonic")).getKeyCode());
      setEnabled(true);
    } // End of AdhocFileMgrAction()
    
    public AdhocFileMgrAction(String name) {
      super(name);
      
      setEnabled(true);
    } // End of AdhocFileMgrAction()
    
    /**
     * Main method of the class that handles the Adhoc File Manager button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      AdhocFileDownloadDialog dlg = new AdhocFileDownloadDialog(AgentMgrClientComponent.getBaseUI().getAppWin());
      dlg.setSize(600, 450);
      dlg.setShouldPack(false); 
      dlg.setVisible(true);
    } // End of actionPerformed()
    
  } // End of class AdhocFileMgrAction

  /**
   * Class that handles the Move Subnets button event.
   */
  private class MoveSubnetsHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public MoveSubnetsHandler(String name, Icon icon, String tooltip) {
      super(name, icon);
      
      putValue(Action.SHORT_DESCRIPTION, tooltip);
      setEnabled(true);
    } // End of MoveSubnetsHandler()
    
    public MoveSubnetsHandler(String name) {
      super(name);
      
      setEnabled(true);
    } // End of MoveSubnetsHandler()
    
    /**
     * Main method of the class that handles the Move Subnets button event.
     * 
     * @param event Event that caused this handler to be activated.
     */
    public void actionPerformed(ActionEvent event) {
      // Opens the Move Subnets wizard.
      MoveSubnetsWizard wiz = new MoveSubnetsWizard();
      BaseWizard wizard = new BaseWizard(wiz,
                                         AgentMgrClientComponent.getBaseUI().getAppWin());
      wizard.setModal( true );
      wizard.setSize( 550, 400 );
      wizard.setVisible(true);
    } // End of actionPerformed()
    
  } // End of class MoveSubnetsHandler

  /**
   * Listener that "listens" for region related model changes.
   */
  private class RegionModelListener extends ModelEventAdapter {
    
    /**
     * Region object is added to the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectAdded(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event object indicating the type of operation to be performed over the
     * model.
     * @param obj Region object to be added.
     */
    public void modelObjectAdded(RepositoryEvent evt, StorableObject obj) {
      
      if (!(obj instanceof Region)) {
        return;
      }
      
      Region region = (Region) obj;
      m_vtrRegions.add(region);
      AgentPropertiesPanel app = findAgentPropertiesPanel();
      // might be null if user not allowed to see this (demo users)
      if (app != null) {
        app.addRegion(region);
      }
    } // End of modelObjectAdded()
    
    /**
     * Region object is updated in the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectUpdated(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event object indicating the type of operation to be performed over the
     * model.
     * @param obj Region object to be updated.
     */
    public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj) {

    } // End of modelObjectUpdated()
    
    /**
     * Region object is deleted in the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectDeleted(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event object indicating the type of operation to be performed over the
     * model.
     * @param obj Region object to be deleted.
     */
    public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj) {
      Region region = null;

      // When the event carries no object, the region is found by the dbid in the event descriptor.
      if (obj == null) {
        long dbid = evt.getDescriptor().getDbid().longValue();
        for (Iterator<Region> it = m_vtrRegions.iterator(); it.hasNext();) {
          Region r = it.next();
          if (r.getDbid().longValue() == dbid) {
            it.remove();
            AgentPropertiesPanel app = findAgentPropertiesPanel();
            // might be null if user not allowed to see this (demo users)
            if (app != null) {
              app.removeRegion(r);
            }
            break;
          }
        }
      } else {
        region = (Region) obj;
        m_vtrRegions.remove(region);
        AgentPropertiesPanel app = findAgentPropertiesPanel();
        // might be null if user not allowed to see this (demo users)
        if (app != null) {
          app.removeRegion(region);
        }
      }
    } // End of modelObjectDeleted()
    
  } // End of inner class RegionModelListener()
  
  /**
   * Listener that "listens" for agent related model changes to update the information
   * displayed in the UI when an agent is updated. 
   */
  private class AgentModelListener extends ModelEventAdapter {
    
    /**
     * Agent object is added to the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectAdded(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event describing the type of action caused over the agent object.
     * @param obj Agent object to be added.
     */
    public void modelObjectAdded(RepositoryEvent evt, StorableObject obj) {
      
    } // End of modelObjectAdded()
    
    /**
     * Agent object is updated in the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectUpdated(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event describing the type of action caused over the agent object.
     * @param obj Agent object to be updated.
     */
    public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj) {
      
      if (!(obj instanceof Agent)) {
        return;
      }

      // A missing event or field list makes the update impossible to classify, so it is ignored.
      if (evt == null || evt.getChangedFields() == null){
        // Nothing to do without the list of changed fields.
        return;
      }
      
      Agent agent = (Agent)obj;
      if (hasSelectedAgentChanged(agent.getAddress())) {
        // Determine which field of the Agent object has been changed:
        // the fields shown in the contributed tabs (name, description, agentIp,
        // password, port, regionId, initConnection, appVersion and protocol)
        // cause a synchronization of the UI; cfgState and connectionStatus
        // update the state of the action handlers.
        for (int i=0; i < evt.getChangedFields().size(); i++) {
          // The scan stops at the first changed field that decides the action. A listed
          // connection/UI field resynchronises the panel, while cfgState or connectionStatus
          // refreshes the handlers. Fields in neither group are skipped.
          if (!evt.getChangedFields().get(i).equals( "name" ) &&
              !evt.getChangedFields().get(i).equals( "description" ) &&
              !evt.getChangedFields().get(i).equals( "agentIp" ) &&
              !evt.getChangedFields().get(i).equals( "password" ) &&
              !evt.getChangedFields().get(i).equals( "port" ) &&
              !evt.getChangedFields().get(i).equals( "regionId" ) &&
              !evt.getChangedFields().get(i).equals( "initConnection" ) &&
              !evt.getChangedFields().get(i).equals( "appVersion" )&&
              !evt.getChangedFields().get(i).equals( "protocol" )) {
            if (evt.getChangedFields().get(i).equals( "cfgState" ) ||
                evt.getChangedFields().get(i).equals( "connectionStatus" )) {
              // The status of the agent has changed so enable or disable
              // the Restart and Get Logs actions handlers.
              enableRestartLogActions(agent.getCfgState() == 1 &&
                                      agent.getConnectionStatus() == 1);
              // The agent connection status has changed then depending on the state
              // enable or disable the Test Credentials action handler.
              enableTestCredentialsAction(!agent.getInitConnection() && agent.getConnectionStatus() == 0);
              // The agent connection status has changed then depending on the state
              // enable or disable the Replace Agent handler.
              enableReplaceAgentHandler(agent.getItype() != 2 && agent.getInitConnection() && agent.getConnectionStatus() == 0);
              // Once the agent is operational and connected again, the
              // progress bar waiting for it is unlocked.
              if(agent.getCfgState() == 1 &&
                 agent.getConnectionStatus() == 1 &&
                 m_progressBar != null && m_progressBar.isRunning()){
                m_progressBar.notifyProgressBar();
              }
              // If the connection state has changed to connected, then update all the info as 
              // may be the case that a contributor is adding fields. 
              if(evt.getChangedFields().get(i).equals( "connectionStatus" )){
                // Once the agent is connected, a full resync is done, because contributors may
                // have added fields.
                if(agent.getConnectionStatus() == 1){
                  synchronizeAgentChanges();
                }
              }
              break;
            } // else Do Nothing.
          } else {
	        // The agent connection variables have been changed
	        // so update the Test Credentials action handler.
	        enableTestCredentialsAction(!agent.getInitConnection() && agent.getConnectionStatus() == 0);
	        // The agent connection status and encryption specs have changed then depending on the state
            // enable or disable the Replace Agent handler.
            enableReplaceAgentHandler(agent.getItype() != 2 && agent.getInitConnection() && agent.getConnectionStatus() == 0);
	        // Ensure that any changes made to the agent object, by other parties than
	        // the ones present in this UI, are reflected in the UI.
	        synchronizeAgentChanges();
            break; 
          } 
        }
      }  // else Do Nothing, not our selected agent.

    } // End of modelObjectUpdated()
    
    /**
     * Agent object is deleted in the agent manager GUI.
     * 
     * @see com.hp.clay.ModelEventListener#modelObjectDeleted(RepositoryEvent evt, StorableObject obj)
     * 
     * @param evt Repository event describing the type of action caused over the agent object.
     * @param obj Agent object to be deleted.
     */
    public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj) {

    } // End of modelObjectDeleted()

  } // End of inner class AgentModelListener()


  private class AgentUpdateHandler extends AbstractAction {

	  private static final long serialVersionUID = 1341757442709658763L;

	  AgentUpdateHandler(String name, Icon icon, String tooltip){
	    super(name,icon);

	    putValue(Action.SHORT_DESCRIPTION, tooltip);
	    setEnabled(true);
	  }

	  /* (non-Javadoc)
	   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	   */
	  public void actionPerformed(ActionEvent arg0) {
      try{
    	  // The pending tab changes are committed before the update dialog opens. A failed commit
    	  // shows an error instead.
    	  if(commitContributedTabsChanges()) {
          Agent selectedAgent = getSelectedAgent(m_agentMgrSetupPanel.getContainersTabs().getSelectedIndex());
          if(selectedAgent != null){
            AgentUpdateDialog dlg = new AgentUpdateDialog(AgentMgrClientComponent.getBaseUI().getAppWin(), selectedAgent);
            dlg.setSize( 400, 750 );
            dlg.setShouldPack( false );
            dlg.setVisible(true);
          }
        } else {
          String msg = m_res.getString("errorconfigurationmsg");
    	  JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(), msg,
    			  m_res.getString("updatetitle"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }catch(Exception e){
        e.printStackTrace();
      }
	  }
	}


  /**
   * Listener that "listens" for agent configuration server settings. Updates
   * the modified fields on this agent contributor once the update is received.
   */
  private class PreferencesDBModelListener extends ModelEventAdapter {
    
    public void modelObjectAdded(RepositoryEvent evt, 
                                 StorableObject obj) {
      
      if (obj instanceof PreferencesDB) {
        PreferencesDB preferencesDB = (PreferencesDB)obj;
        // Only agent-manager contributor rows trigger a refresh. key1 holds the agent address used
        // to set the latency threshold.
        if (preferencesDB.getType().equals("AgentSettings") &&
            preferencesDB.getKey2().equals("AgentMgrContributor")) {
          // Get the Agent Properties panel
          AgentPropertiesPanel agentPropertiesPanel = findAgentPropertiesPanel();
          if (agentPropertiesPanel != null) {
            // Get the server tab settings from the server setup tab.
            String serverCfgStr = m_serverSetupPreferences.getPayload();
            // serverCfgStr may be null when the server row has no payload yet.
            PropertyDB serverConfig = AgentMgrUtil.createPropertyDB(serverCfgStr);
            // Get a ServerSettings object from serverConfig to contain the server settings.
            ServerSettings serverSettings = getServerSettings(serverConfig);
            agentPropertiesPanel.setWarningLatencyThreshold(Long.valueOf(preferencesDB.getKey1()),
                                                            serverSettings.getLatencyWarning());
          }
        }
      }
    } // End of modelObjectAdded()
    
    public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj) {
      
      if (!(obj instanceof PreferencesDB)) {
        return;
      }

      PreferencesDB preferencesDB = (PreferencesDB)obj;
      if (preferencesDB.getType().equals("AgentSettings") &&
          preferencesDB.getKey2() != null &&
          preferencesDB.getKey2().equals("AgentMgrContributor")) {
        // A key1 of "0" marks the server settings row. Any other key1 is an agent address.
        if (preferencesDB.getKey1().equals("0")) {
          
          // The server settings have changed.
          serverSetupUpdate();
          // Notify the agentPropertiesPanel by calling its charInJPswField(),
          // this method will toggle the enable/disable state of buttons depending
          // if there are unsaved changes in the dialog
          AgentPropertiesPanel agentPropertiesPanel = findAgentPropertiesPanel();
          if (agentPropertiesPanel != null) {
            agentPropertiesPanel.charInJPswField();
          }
           
        } else {
          // key1 must parse as a number here, or the conversion throws.
          if (hasSelectedAgentChanged(new Long(preferencesDB.getKey1()).longValue())) {
            // The settings of the selected agent have changed in the model.
            // Ensure the indicators on the UI match the values in the model.
            synchronizeAgentChanges();
          } // else Do Nothing, ie do not act on model object if it does not matches the agent
            // currently selected on the UI.
        }
      } // else Do Nothing
    } // End of modelObjectUpdated()
    
    public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj) {
      if (!(obj instanceof PreferencesDB)) {
        return;
      }
    } // End of modelObjectDeleted()

    /***** Server Setup Update Methods  ******/

    /**
     * If there are unsaved changes in the server setup tab, inform the user that
     * these changes will be replaced, since there is a new version
     * of the server settings available.
     */
    private void serverSetupUpdate() {
      // Unsaved server edits are overwritten by the new stored settings. The user is only told
      // about it, not asked.
      if (m_serverSetupPanel.isChanged()) {
        JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
        		m_res.getString("schangesonotherpcmmsg"),
                                      m_res.getString("updateNotify"),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      
      m_serverSetupPreferences = getConfig("AgentMgrContributor", AgentMgrClientComponent.getServerAddress());
      String payload = null;
      if (m_serverSetupPreferences != null) {
        payload = m_serverSetupPreferences.getPayload();
      }
      if (payload != null) {
        // The panel's config field is replaced and init() is called, so it reloads from the new
        // payload.
        m_serverSetupPanel.m_configData = AgentMgrUtil.createPropertyDB(payload);
        m_serverSetupPanel.init();
        m_serverSetupPanel.setChanged(false);
        updateApplyButton(false);
      }
    }
    
  } // End of inner class PreferencesDBModelListener()


  /**
   * Listener to be called when an update of the compliance
   * state occurs.
   */
  private class AgentMgrLicensingCallback implements ComplianceStateIF {
   
    public void majorChangeInCompliance(float oldC, float newC) {
      // Only a real change of compliance refreshes the IDM tab and the server panel. The IDM tab
      // enabled state is read again from the enforcer.
      if (oldC != newC) {
        boolean bCompliant = true;
        if (newC < 0.001) {
         bCompliant = false;
        }

        enabledIDMTabAndSetsComplianceTabServer();
        if (m_serverSetupPanel != null) {
          m_serverSetupPanel.setEnabledIDMInformation();  
        }
      }
    } // End of majorChangeInCompliance() 
    
  } // End of inner class AgentMgrLicensingCallback()

   /**
    * Class that will provide a progress bar for when making configuration
    * changes that will cause an agent to restart.
    *
    *  @see Thread
    *  @see ActionListener
    */

   private class ApplyChangesProgressBar extends Thread implements ActionListener, MouseMotionListener, MouseListener{

     private JDialog dialog = null;
     private JPanel panel = null, panel1 = null, panel2 = null, panel3 = null, panel4 = null, panel5 = null, panel6 = null;
     private JButton halt = null;
     private JProgressBar progressBar = null;
     private JDialog frameOwner = null;
     private int progressBarValue = 0, progressBarMaxValue = 0, enableBtnTime = 0;
     private boolean halted = false, running = false;
     private int  oldX = 0, oldY = 0;

     /**
      * Creates the progress bar dialog and starts the thread.
      */
     public ApplyChangesProgressBar( JDialog frameOwner ){
       this.frameOwner = frameOwner;
       
       // Get the total time of the progress bar.
       try {
    	   // Total wait in seconds. A missing or bad value falls back to 60.
    	   progressBarMaxValue = Integer.parseInt(m_res.getString("progressBarTime"));
       } catch(NumberFormatException nfe) {
           progressBarMaxValue = 60;
           m_tracer.stackTrace(5,
         	  "[AgentMgrMainDialogWindow::ApplyChangesProgressBar] Error getting the total time of the progress bar!", 
         	  nfe);
       }
       // Set the time when to enable the button.
       enableBtnTime = progressBarMaxValue / 2; 
       initComponents();
       setName("AgentMgrProgressBar");
       start();
     }

     /**
      * Allows the initialization of all the visual components.
      */
     public void initComponents(){
       // The progress dialog is modeless and without decoration. Dragging is done by hand through
       // panel1's mouse listeners.
       dialog = new JDialog( frameOwner, Dialog.ModalityType.MODELESS);
       panel = new JPanel(); panel1 = new JPanel(); panel2 = new JPanel();
       panel3 = new JPanel();panel4 = new JPanel();panel5 = new JPanel(); 
       panel6 = new JPanel();
       halt = new JButton("Halt"); halt.addActionListener( this );
       halt.setEnabled(false);
       progressBar = new JProgressBar( 0, progressBarMaxValue);
       TitledBorder titleBorder = BorderFactory.createTitledBorder("Applying changes, please wait...");
       panel1.addMouseMotionListener(this);
       panel1.addMouseListener(this);
       panel1.setBackground( Color.BLUE );
       panel1.setLayout( new FlowLayout() );
       panel2.setLayout( new BorderLayout() );
       panel3.setLayout(new FlowLayout());panel3.add( halt );
       panel4.setLayout(new FlowLayout());
       panel5.setLayout(new FlowLayout());
       panel6.setLayout(new FlowLayout());
       panel2.add(panel6, BorderLayout.NORTH);
       panel2.add( progressBar, BorderLayout.CENTER);
       panel2.add( panel3, BorderLayout.SOUTH);
       panel2.add(panel4, BorderLayout.WEST);
       panel2.add(panel5, BorderLayout.EAST);
       panel2.setBorder( titleBorder );
       BorderLayout bl = new BorderLayout();
       bl.setVgap( 5 ); bl.setHgap( 5 );
       panel.setLayout( bl );
       
       panel.add( panel1, BorderLayout.NORTH);
       panel.add( panel2, BorderLayout.CENTER);
       dialog.add(panel);
       dialog.setUndecorated(true);
       dialog.setPreferredSize( new Dimension( 300, 120 ) );
       dialog.setSize( new Dimension( 300, 120 ));
       dialog.setResizable( false );
       dialog.setLocationRelativeTo( frameOwner );
       dialog.setVisible(true);
     }

     /**
     * Advances the progress bar once per second until it is full or halted.
     */
     public void run(){
       running = true;
       // The owning dialog is disabled for the whole wait and re-enabled when the loop ends,
       // whether it was halted or timed out.
       frameOwner.setEnabled(false);
       // One step per second until the maximum is reached. Once halted, the loop sleeps one more
       // second and exits.
       while( ( progressBarValue < progressBarMaxValue ) ){
         try{
           if( !halted ){
        	 if (progressBarValue >= enableBtnTime) {
        		halt.setText("Halt");
        		halt.setEnabled( true );
        	 }
             progressBar.setValue( progressBarValue+1 );
             // Sleep for one second, one value in our progress bar...
             Thread.sleep( 1000 );
             progressBarValue++;
           } else {
        	 try {
                Thread.sleep(1000);
             } catch (InterruptedException ie) {
            	 m_tracer.stackTrace(5,
            	 "[AgentMgrMainDialogWindow::ApplyChangesProgressBar::run] Error while sleeping the thread during exit!", 
            	 ie);
             }
             break;
           }
         } catch( Exception e ){
        	 m_tracer.stackTrace(5, "[AgentMgrMainDialogWindow::ApplyChangesProgressBar::run] "+
        	 "Error in run !", e);
         }
       }

       frameOwner.setEnabled( true );
       dialog.dispose();
       running = false;
     }

     /* (non-Javadoc)
    * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
    */
   public void mouseDragged(MouseEvent e) {
     int xd = dialog.getX();
     int yd = dialog.getY();
     int xs = e.getXOnScreen();
     int ys = e.getYOnScreen();
     // The dialog moves by the pointer's delta since the last event, starting from the press
     // position recorded in mousePressed.
     int difx = xs - oldX;
     int dify = ys - oldY;

     dialog.setLocation( xd+difx, yd+dify );
     oldX = xs; oldY = ys;
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
    */
   public void mouseMoved(MouseEvent e) {}

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public void mouseClicked(MouseEvent e) {}

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
    */
   public void mouseEntered(MouseEvent e) {}

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   public void mouseExited(MouseEvent e) {}

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   public void mousePressed(MouseEvent e) {
     oldX = e.getXOnScreen();
     oldY = e.getYOnScreen();
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   public void mouseReleased(MouseEvent e) {}

     /**
      * Stops the progress bar.
      */
     public void stopProgressBar(){
       halted = true;
     }

     /**
      * Returns the state of the progress bar, this is shown for
      * updating a agent changes and hence to restart the agent.
      */
     public boolean isRunning(){
       return running;
     }

     /**
      * Notifies the progress bar that the agent is connected so it
      * stops waiting.
      */
     public void notifyProgressBar(){
       halt.setText("Agent connected, stop waiting...");
       stopProgressBar();
     }

     /* (non-Javadoc)
      * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
      */
     public void actionPerformed(ActionEvent a) {
       if( a.getSource() == halt ){
         halted = true;
         halt.setText("Halting");
       }
     }
   }

   /**
    * Listens to changes in the remaining Licenses of the Agent Manager.
    */
   private class UseLicenseListener extends LocalEventListener {

     public void processEvent( SEvent event ) {
       // The event payload is shown as-is as the licence count.
       m_agentMgrSetupPanel.setTextlbLicenses( String.valueOf(event.getPayload()));
     }
   }

   /**
    * Handles the closing of the window like the Cancel button.
    */
   private class AgentMgrWindowAdapter extends WindowAdapter {
     public void windowClosing(WindowEvent we) {
       closeButtonHandler();
     }
   }

   private NmToolBar m_toolbar;
   private JPanel dialogPanel;
   private JPanel buttonBar;
   private JButton okButton;
   private JButton applyButton;
   private JButton cancelButton;
   private JButton helpButton;
   private JTabbedPane m_tabbedPane = null;
   private AgentMgrSetupPanel m_agentMgrSetupPanel = null;
   private ServerSetupPanel m_serverSetupPanel = null;
   private Vector<String> m_agentTypes = null;
   private Vector<AgentTabContributorIF> m_tabContributors = null;
   private AgentConfigStepsPanel m_confAgentSteps = null;
   private HashMap<String, Vector<AgentTabContributorIF>> m_contributorsMap = null;
   private final int AGENTS_SETUP_TAB_INDEX = 0;
   private final int SERVER_SETUP_TAB_INDEX = 1;
   private int m_contributedTabIndex = -1;
   private int m_hiddenTabIndex = -1;
   private int m_containerTabIndex = 0;
   private boolean m_populatingTabs = false;
   private Boolean[] m_initTab = null;
   private boolean m_initServerSetupTab = false;
   private boolean m_wasApplyBtn = false;
   private String m_preferencesdbType = null;
   private String m_preferencesdbLabel = null;
   private HashMap<AgentMgrTabBasePanel, PreferencesDB> m_preferencesMap = null;
   private PreferencesDB m_serverSetupPreferences = null;
   private AgentMgrServerIF m_agentMgrRemIF = null;
   private CreateAgentHandler m_createAgentHandler = null;
   private CloneAgentHandler m_cloneAgentHandler = null;
   private DeleteAgentHandler m_deleteAgentHandler = null;
   private ReplaceAgentHandler m_replaceAgentHandler = null;
   private RestartAgentHandler m_restartAgentHandler = null;
   private MarkOperationalAgentHandler m_markOperationalAgentHandler = null;
   private MarkInactiveAgentHandler m_markInactiveAgentHandler = null;
   private AdhocFileMgrAction m_adhocFileMgrAction = null;
   private MoveSubnetsHandler m_moveSubnetsHandler = null;
   private AgentUpdateHandler m_agentUpdateHandler = null;
   private ApplyChangesProgressBar m_progressBar = null;
   private RegionModelListener m_regionModelListener = null;
   private Vector<Region> m_vtrRegions = null;
   private Config cfg;
   // Agent Manager tracer.
   private Tracer m_tracer = null;
   // Agent Manager Resources
   private Resource m_res = null;
   // Ping Action because it needs permanent action updating.
   private PingAgentAction pingAgentAction;
   // Get Logs Action because it needs permanent action updating.
   private GetLogsAgentAction getLogsAgentAction;
   // Test credentials action because it needs permanent action updating.
   private TestCredentialsAgentAction testCredentialsAgentAction;
   // Keeps the agents IP Address before any changes as of this point.
   private String m_oldIPAddress = null;
   // Keep track of the last encryption type used for this agent.
   private int m_oldEncryption;
   // Keep track of the last port type used by this agent.
   private int m_oldPort;
   private int m_pcmContainerIndex = 0;
   private int m_idmContainerIndex = 1;

   // Dimension of the dialog
   private Dimension windowSize = null;
   // Location of the dialog
   private Point windowLoc = null;
   // Indicates if the IDM Component is installed or not
   private boolean idmInstalled;
   // Indicates the license enforcer object for this component
   private static LicEnforcer s_lEnforcer = null;
   // Id used to identify a specific license for the IDM component
   private static final String AGENTMGR_LICENSING_ID = "GALSATIX_IDM";
   // Name of the IDM Tree component interface
   private static final String NAME_IDM_TREE_COMPONENT = "IDMTreeComponent";
}
