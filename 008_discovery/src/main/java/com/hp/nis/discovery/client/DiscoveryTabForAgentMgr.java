/*
 * Builds the discovery settings tab of the agent manager dialog for one agent. The tab holds a
 * four-tab pane (General, Exclude Device, Managed Subnet, Status), and all four panels are handed
 * the same PropertyDB. The constructor looks up the agent's discovery Automation policies, creates
 * that PropertyDB with defaults when the base class supplied none, and then builds the panels.
 * commitChanges pushes each panel's edits, posts a DiscoGlobalChanged event carrying the
 * PropertyDB and passes it back to the dialog, while destroy drops it and shuts the Status panel
 * down.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DiscoveryTabForAgentMgr extends AgentMgrTabBasePanel {
	
    private static final Resource s_res = new Resource("com.hp.nis.discovery.client.resource.statusConfigUI");
	
	public static final String DISCOSTATUS_HELP_ID = "disco_settings";
	public static final String DOMAINS_STRING = "Domains";
	/**
	 * Prefix of the PropertyDB name, with the agent address appended; for example, address 5 gives
	 * "Agent-5".
	 */
	public static final String DOMAIN_NAME_STRING = "Agent-";	
	protected ComponentMgr m_compMgr;
	private LocalEventServer	m_svr;	
	private Agent m_domain;	
	private DiscoRootConfigUI 	m_configPanel;
	private DiscoExcludeConfigUI 	m_excludePanel;
	private DiscoSubnetsConfigUI 	m_subnetPanel;
	private DiscoStatusConfigUI	m_statusPanel;
	private JTabbedPane 		m_tabpane  = null;		
    private JPanel discoPanel ;
	/**
	 * Discovery policies of this agent, filled in by initAutomationObjects and passed on to the
	 * Status panel.
	 */
	private Automation  	m_topoPolicy;
	private Automation  	m_arpPolicy;
	private Automation  	m_vlanPolicy;
	private Automation  	m_linklayerPolicy;
	private Automation  	m_pingSweepPolicy;

	public DiscoveryTabForAgentMgr(AgentMgrDialogIF amd, String ref, Agent domain, PropertyDB config) {
		super(amd, ref, domain, config);
		m_domain = domain;
		m_compMgr = DiscoClientComponent.getCompMgr();	
		m_svr = (LocalEventServer)m_compMgr.getInterface("CLIENT_EVENT_SERVER");
		Log.println("DiscoveryTabForAgentMgr is called for agentID :"
		+ m_agent.getAddress() + ", pdb is " + m_configData);		 
		// Must run before the Status panel is built below, because that panel receives the policy
		// objects this call fills in.
		initAutomationObjects(domain);
		
		// When the base class hands over no PropertyDB, a fresh one named after the agent gets the
		// discovery defaults: empty seed address, auto trap off, Run on, retries 1, timeouts 3 and
		// poll interval 30.
		if (m_configData == null) {		  
			m_configData = new PropertyDB(DiscoveryTabForAgentMgr.DOMAIN_NAME_STRING + m_agent.getAddress());
                  
			// Setup defaults
			m_configData.setString(null, "SeedIpAddress", "");
			m_configData.setBoolean(null, CPRMap.AUTO_TRAP_KEY, false);
			m_configData.setBoolean(null, "Run", true);
			m_configData.setInteger(null, "PingRetries", 1);
			m_configData.setInteger(null, "PingTimeout", 3);
			m_configData.setInteger(null, "PollRetries", 1);
			m_configData.setInteger(null, "PollTimeout", 3);
			m_configData.setInteger(null, "PollInterval", 30);
			// DomainId ties these settings to this agent's address.
			m_configData.setLong(null,"DomainId", m_agent.getAddress());
                  
			Log.println("m_configData is created: " + m_configData);
		}		
        discoPanel = new JPanel();        
		m_tabpane = new JTabbedPane();	
		// Each panel receives this tab as owner, the agent and the very same m_configData object.
		if (m_configPanel == null) {  
              m_configPanel = new DiscoRootConfigUI(this, m_domain, m_configData, m_compMgr);
			  m_tabpane.addTab("General", m_configPanel);              
              }
        if (m_excludePanel == null) {      
              m_excludePanel = new DiscoExcludeConfigUI(this, m_domain, m_configData, m_compMgr);
              m_tabpane.addTab("Exclude Device", m_excludePanel);
              }
			  
        if (m_subnetPanel == null) {      
              m_subnetPanel = new DiscoSubnetsConfigUI(this, m_domain, m_configData, m_compMgr);
              m_tabpane.addTab("Managed Subnet", m_subnetPanel);
              }
        if (m_statusPanel == null) { 
			m_statusPanel = new DiscoStatusConfigUI(this, m_domain, m_configData, m_compMgr, m_topoPolicy,
															m_arpPolicy,m_linklayerPolicy, m_pingSweepPolicy );	
			m_tabpane.addTab("Status ", m_statusPanel);			
		}
			
        discoPanel.setPreferredSize(discoPanel.getMinimumSize());
        discoPanel.setLayout(new BorderLayout());
        discoPanel.add(m_tabpane);
        discoPanel.setBorder(Borders.TABBED_DIALOG_BORDER);
		this.setLayout(new BorderLayout());
        this.add(discoPanel, BorderLayout.CENTER);
    }
    protected void init() {
        super.init();
    }
	protected void shown() {
		super.shown();
	}
	protected void hidden() {
		super.hidden();
	}
    public void setEnabledFields(boolean enable) {
    }
        /**
         * Each policy name is a kind prefix plus the agent address; for example, "ArpDisco-" and
         * address 7 give "ArpDisco-7".
         */
        private void initAutomationObjects (Agent domain ) {
        // Init Automation objects to access disco policies
            m_arpPolicy = Automation.getAutomationByName("ArpDisco-" + domain.getAddress());
            m_linklayerPolicy = Automation.getAutomationByName("LinkLayerDisco-" + domain.getAddress()); 
            m_topoPolicy = Automation.getAutomationByName("TopologyDisco-" + domain.getAddress()); 
            m_pingSweepPolicy = Automation.getAutomationByName("PingSweepDisco-" + domain.getAddress());      
		Log.println("Created init policies for agent : "+ domain.getAddress());  
		Log.println("arp : " + m_arpPolicy +"\n");  
		Log.println("lldp : " + m_linklayerPolicy + "\n");  
		Log.println("topo : " + m_topoPolicy + "\n");  
		Log.println("ping : " + m_pingSweepPolicy + "\n");  
             }                
	/**
	 * The three config panels record their state and the Status panel commits before the
	 * DiscoGlobalChanged event carrying m_configData is posted to the client event server.
	 */
	public void commitChanges() {	
		Log.println("DiscoveryTabForAgentMgr::commitChanges called");              
        	m_configPanel.recordStateChanged();
        	m_excludePanel.recordStateChanged();
        	m_subnetPanel.recordStateChanged();
		m_statusPanel.commitChanges();       
		SEvent se = new SEvent(EventMap.CAT,EventMap.DiscoGlobalChanged,m_configData);
		DiscoClientComponent.getEventServer().postServerEvent(se);  	
		Log.println("changes done! post discoGlobal config changed :" + m_configData);
		
		// Give a reference to m_configData to other tabs in the dialog
		// box. Share same PropertyDB among all the fellow panels
		setData( m_configData);	                     	
            m_configPanel.setConfigData(m_configData); 	
            m_excludePanel.setConfigData(m_configData); 	
        }
	public String getHelpID() {
		return DISCOSTATUS_HELP_ID;
	}	
	/**
	 * m_configData is cleared before the Status panel shuts down, so getConfigData returns null
	 * from then on.
	 */
	protected void destroy() {	   
		Log.println("destroy() is called !!!!");
		m_configData = null;
		m_statusPanel.shutdown();
		super.destroy();
	}	 
    /**
     * Only the General panel validates, and its message is returned as is; the other tabs are not
     * consulted.
     */
    public String validateData() {
        String errMsg = null;
		Log.println("validate changes");
        errMsg = m_configPanel.validateChanges();       
        return errMsg;
    }   
    /**
     * Public entry point to the base class's fireContentChanged.
     */
    public void fireDataChangedEvent() {
        fireContentChanged();
    }	 	
	public PropertyDB getConfigData() {
		return m_configData;
	}    
}
