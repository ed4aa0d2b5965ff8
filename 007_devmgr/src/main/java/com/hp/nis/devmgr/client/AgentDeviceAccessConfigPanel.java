/*
 * Builds the agent-manager tab that edits one agent's device-access settings through five handler
 * panels that share a single PropertyDB. The constructor looks up the global properties component
 * and then runs initComponents, which calls init and then setTabbedPanel. init makes a
 * "DeviceAccess" tree only when no config tree is already held. That tree is keyed by the agent's
 * address and filled with six subtrees taken from the global properties. setTabbedPanel creates
 * the handlers and passes each of them that tree and one ResponseHandler, through which they swap
 * subtrees and report edits. validateData checks the device-access and SNMP handlers, and
 * commitChanges commits all five handlers and then posts a "Discovery" event that carries the
 * tree.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.model.Agent;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AgentDeviceAccessConfigPanel extends AgentMgrTabBasePanel
{
 private static final String DEVICE_ACCESS = "DeviceAccess";
 private static final String DEVICE_ACCESS_AGENTID_NAME = "AgentID";
 private static final String DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID = "pcm_device_display_name";

    private JPanel dialogPanel;
    private JTabbedPane tabbedPane = null;
    private ResponseHandler responseHandler;
    private ComponentMgr  compMgr;
    private Agent agent;
    private DeviceAccessHandlerObject deviceAccessHandler;
    private TelnetHandlerObject cliHandler;
    private SNMPHandlerObject snmpHandler;
    private SSHKeyGenHandlerObject sshKeyHandler;
    private WebAgentHandlerObject webAgentHandler;
    protected LocalPropertiesIF globalProperty;

    public AgentDeviceAccessConfigPanel(AgentMgrDialogIF amd, 
                                        String contributorID, 
                                        Agent agent, 
                                        PropertyDB config, 
                                        ComponentMgr mgr)
    {
        super(amd, contributorID, agent, config);
        compMgr = mgr;
        this.agent = agent;
        // This must be assigned before initComponents runs, because init reads the skeleton
        // subtrees from globalProperty.
        globalProperty = (LocalPropertiesIF)compMgr.getInterface("PropertiesClientComponent");
        initComponents(amd, contributorID, agent, m_configData);
    }

    public String validateData()
    {
       // A null result means valid, and the first non-null message is returned. SNMP is only
       // checked when the device-access handler passes, and the other three handlers are not
       // consulted here.
       String returnValue = deviceAccessHandler.validateChanges();
       if(returnValue == null)
       {
          returnValue = snmpHandler.validateChanges();      
       }
       return returnValue;
    }
	
    public void commitChanges()
    {
        // Handlers commit in this fixed order, and the event below is posted only after all five
        // have returned.
        deviceAccessHandler.commitChanges(); 
        cliHandler.commitChanges();
        snmpHandler.commitChanges();
        sshKeyHandler.commitChanges();
        webAgentHandler.commitChanges();
        // The payload is the whole m_configData tree, including any subtrees that handlers
        // replaced through ResponseHandler.setConfigData.
        SEvent se1 = new SEvent("Discovery",16416L,m_configData);
        DM_ClientComp.getEventServer().postServerEvent(se1);
    }

    /**
     * The argument is ignored, so this panel never changes its handlers' enabled state.
     */
    public void setEnabledFields(boolean enable)
    {
    }

    protected void init()
    {
        super.init();
	
        // A tree the caller already supplied is kept untouched; a fresh one is built only when
        // none exists.
        if ( null == m_configData ) 
        {
            m_configData = new PropertyDB(DEVICE_ACCESS);
            // Set the Agent Id
            m_configData.setLong(null, DEVICE_ACCESS_AGENTID_NAME, agent.getAddress());
            // Add these skeletons to the m_configData
            PropertyDB CLI = globalProperty.getSubTree("Global.DeviceAccess.Cli");
            PropertyDB SSHKEY = globalProperty.getSubTree("Global.DeviceAccess.SshKeyGenerator");
            PropertyDB SNMP = globalProperty.getSubTree("Global.DeviceAccess.SNMP");
            PropertyDB WEBAGENT = globalProperty.getSubTree("Global.DeviceAccess.WebAgent");
            PropertyDB DEVPROPETRY = globalProperty.getSubTree("Global.DeviceAccess.DeviceProperties");
            PropertyDB TELNET = globalProperty.getSubTree("Global.DeviceAccess.Telnet");

            m_configData.addSubkey(SSHKEY);
            m_configData.addSubkey(CLI);
            m_configData.addSubkey(SNMP);
            m_configData.addSubkey(WEBAGENT);
            m_configData.addSubkey(DEVPROPETRY);
            m_configData.addSubkey(TELNET);
        }
    }

    private void initComponents(AgentMgrDialogIF amd, String contributorID, Agent agent, PropertyDB config)
    {
        init();
        // This passes m_configData rather than the config parameter, so the handlers see the tree
        // init may just have built.
        setTabbedPanel(amd, contributorID, agent, m_configData);
        setLayout(new BorderLayout());
        add(dialogPanel, BorderLayout.CENTER);
    }

    private void setTabbedPanel(AgentMgrDialogIF amd, String contributorID, Agent agent, PropertyDB config)
    {
        dialogPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        responseHandler = new ResponseHandler();
        // All five handlers share the same tree and the same ResponseHandler, so a subtree one of
        // them replaces is visible to the others.
        deviceAccessHandler = new DeviceAccessHandlerObject(amd, contributorID, agent, config, responseHandler, compMgr);
        cliHandler = new TelnetHandlerObject(amd, contributorID, agent, config, responseHandler, compMgr);
        snmpHandler = new SNMPHandlerObject(amd, contributorID, agent, config, responseHandler, compMgr);
        sshKeyHandler = new SSHKeyGenHandlerObject(amd, contributorID, agent, config, responseHandler, compMgr);
        webAgentHandler = new WebAgentHandlerObject(amd, contributorID, agent, config, responseHandler, compMgr);


        tabbedPane.add("Device Access",deviceAccessHandler);
        // The Telnet handler object is the one shown under the "CLI" tab.
        tabbedPane.add("CLI",cliHandler);
        tabbedPane.add("SNMP",snmpHandler);
        tabbedPane.add("SSH Key",sshKeyHandler);
        tabbedPane.add("Web Agent",webAgentHandler);

        dialogPanel.setPreferredSize(dialogPanel.getMinimumSize());

        dialogPanel.setLayout(new BorderLayout());
        dialogPanel.add(tabbedPane);

        dialogPanel.setBorder(Borders.TABBED_DIALOG_BORDER);
    }

    /**
     * ResponseHandler is the callback handlers use to write back into the shared tree and to tell
     * the dialog that content changed.
     */
    public class ResponseHandler
    {
        public void setConfigData( PropertyDB db, String subtree)
        {
            // The old subtree is removed by name and then db is added, so a handler replaces its
            // whole section rather than merging into it.
            m_configData.removeSubkey(subtree);
            m_configData.addSubkey(db);
        }

        public void fireChanges()
        {
            // This delegates to the outer panel so the agent-manager dialog learns that something
            // was edited.
            AgentDeviceAccessConfigPanel.this.fireContentChanged();
        }
    }

    /**
     * getHelpID and getHelpContext both return the same identifier.
     */
    public String getHelpID()
    {
        return DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID;
    }

    public String getHelpContext()
    {
        return DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID;
    }

}
