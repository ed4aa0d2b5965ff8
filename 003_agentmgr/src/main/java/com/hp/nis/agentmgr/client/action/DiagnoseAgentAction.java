package com.hp.nis.agentmgr.client.action;

import com.hp.clay.StorableList;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.model.PreferencesDB;
import com.hp.phluid.Resource;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * The DiagnoseAgentAction is the action to implement the agent diagnostic action.
 * 
 *
 */
public class DiagnoseAgentAction extends AgentMgrBaseAction {
    
    /** 
     * <code>serialVersionUID</code> 
     */
    private static final long serialVersionUID = -9048947194780324789L;

    /**
     * constructor of the AgentMgrAction.
     */
    public DiagnoseAgentAction() {
        // The resource is static so it already exists when the superclass constructor is given the
        // action name.
        super(m_res.getString("diagnoseAgentActionName"), m_res);
        init();         	        
    }
        
    private static final Resource m_res = 
        new Resource("com.hp.nis.agentmgr.client.action.resource.DiagnoseAgentAction");
    
    /**
     * Shows the diagnostic details of the selected agent.
     * 
     */
    public void workCompleted(Object o) {
                
        // define the dialog to show
        final int dialogMsgType = JOptionPane.INFORMATION_MESSAGE;        
        
        // m_selectedAgent is read without a null check, so the action must only run while an agent
        // is selected.
        int agentDescLineLen = m_selectedAgent.getDescription().length();
        int reduceDescLen = 64;
        String parsedDescription = "";
        
        // Only descriptions longer than 64 characters are wrapped; exactly 64 stays on one line,
        // which getDescriptionSlashN relies on because it always takes the first 64.
        if (agentDescLineLen > reduceDescLen)
            parsedDescription = getDescriptionSlashN(m_selectedAgent.getDescription());
        else
            parsedDescription = m_selectedAgent.getDescription(); 
        
        String sslProtocol = "Plain Text";
        // Protocol value 1 is shown as SSL; every other value is shown as plain text.
        if (m_selectedAgent.getProtocol() == 1)
            sslProtocol = "SSL";
        
        String isInitiateConnection = "No";
        if (m_selectedAgent.getInitConnection() == true)
            isInitiateConnection = "Yes";        
        
        String proxyPort = "Proxy Port is not assigned";        
        if (m_selectedAgent.getUseProxy() == true) {
        	// The agent address, not its IP, is the key1 value matched in the preferences table.
        	proxyPort = consultPreferencesProxy (
        			String.valueOf(m_selectedAgent.getAddress()));
        }
                       
        // The order here must match the placeholders in the diagnoseAgentActionMsg resource
        // string.
        final Object[] obj = new Object[] {
        		m_selectedAgent.getName(),
        		parsedDescription,
        		sslProtocol,
        		m_selectedAgent.getAgentIp (),
        	    String.valueOf(m_selectedAgent.getPort ()),
        	    proxyPort,
        	    isInitiateConnection
        } ;
        
        // display a dialog showing the status of the operation.
        JOptionPane. showMessageDialog (
                            AgentMgrClientComponent.getBaseUI().getAppWin(),
                            m_res.getString(
                                "diagnoseAgentActionMsg", obj, Locale.getDefault()), 
                            m_res.getString("diagnoseAgentActionTitle"), dialogMsgType);
    }
    
    /**
     * Get the proxy port that the user wants, from AgentSettings.
     * If no port is configured, a message telling that the agent runs on
     * the dynamic PCM assigned port is returned.
     * 
     * @param tagConstraint is the agent search tag to search for the preferencesDBs
     * @return String which contains the proxy port, or the dynamic port message
     */
    private String consultPreferencesProxy(String tagConstraint) {
    	
    	String port = "Running on Dynamic PCM assigned port";    //the default message
    	
    	// select the ordered preferencesDB
        int index = 0;
    	final String typeConstraint = "WHERE type = 'AgentSettings' AND key2 = 'AgentProxyContributor' AND key1 = '";
    	StorableList agentPrefList =
    			PreferencesDB.getPreferencesDBs(
    					typeConstraint + tagConstraint + "'",
						"ORDER BY key1");
    	
    	if (agentPrefList != null && agentPrefList.size() > 0) {
            // Only the first row, by key1 order, is used when several match.
            PreferencesDB prefs = (PreferencesDB)agentPrefList.get(index);
            String payload = prefs.getPayload();
            
            PropertyDB props = AgentMgrUtil.createPropertyDB(payload);    
            // When the setting is absent the default PCM port is assumed, so the dynamic-port
            // message is kept.
            boolean isDefaultPort = props.getBoolean(
            							null,                             
            							"UseDefaultPortInPCM", 
            							true);// default for this setting
            
            if (isDefaultPort == false) {
            	// 49350 is used only when a custom port is requested but no Port value is stored.
            	port = String.valueOf(props.getInteger(
        							null, 
									"Port", 
									49350));
            }
    	}
    	
    	return port;
    }
    
    /**
     * Breaks the description into lines of 64 characters, indenting
     * each following line so it lines up in the dialog.
     * 
     * @param description the agent description
     * @return the wrapped description
     */
    private String getDescriptionSlashN(String description) {
        int length = description.length();
        // number of 64 character chunks, counting a shorter last one
        int times = (length + 63) / 64;
        String tmp = description.substring(0, 64);
        for (int i = 1; i < times; i++) {
            int endIndex;
            // The last chunk ends at the string length so substring never runs past the end.
            if ((i + 1) * 64 > length)
                endIndex = length;
            else
                endIndex = (i + 1) * 64;
            // The spaces indent each following line to sit under the first line in the dialog.
            tmp = tmp + "\n" + "                                           "
                    + description.substring(i * 64, endIndex);
        }
        return tmp;
    }
}
