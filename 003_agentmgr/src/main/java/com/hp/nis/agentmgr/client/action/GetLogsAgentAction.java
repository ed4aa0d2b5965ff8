package com.hp.nis.agentmgr.client.action;

import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.agentmgr.client.LogAgentDialog;
import com.hp.phluid.Resource;

/**
 * The GetLogsAgentAction is the action to retrieve the logs at the client side.
 * 
 */
public class GetLogsAgentAction extends AgentMgrBaseAction {
    
    /** 
     * <code>serialVersionUID</code> 
     */
    private static final long serialVersionUID = -6412747667222304454L;

    /**
     * constructor of the GetLogsAgentAction.
     */
    public GetLogsAgentAction() {
        super(m_res.getString("getLogsAgentActionName"), m_res);
        init();         	        
    }
        
    private static final Resource m_res = 
        new Resource("com.hp.nis.agentmgr.client.action.resource.GetLogsAgentAction");
    
    /**
     * Shows the log dialog for the selected agent.
     * 
     */
    public void workCompleted(Object o) {
                
        // define the dialog to show        
        logAgentDialog = null;
        // A new dialog is built on each call, so it always shows the agent selected at that
        // moment.
        logAgentDialog = new LogAgentDialog(AgentMgrClientComponent.
        										getBaseUI().getAppWin(),
        										m_selectedAgent);
    	
        // display the dialog.
        logAgentDialog.setModal(true);
        // The dialog is modal, so this call returns only after the user closes it.
        logAgentDialog.setVisible(true);        
    }
    
    /**
     * The logAgentDialog is the obj being created.
     */
    private LogAgentDialog logAgentDialog = null;
}
