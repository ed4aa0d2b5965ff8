package com.hp.nis.agentmgr.client.action;

import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.agentmgr.client.AgentMgrContribMgr;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.phluid.Resource;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * The TestCredentialsAgentAction is the action to test the credentials of an agent.
 *
 *
 */
public class TestCredentialsAgentAction extends AgentMgrBaseAction {

    private static final long serialVersionUID = 1L;
    private static final Resource m_res =
        new Resource("com.hp.nis.agentmgr.client.action.resource.TestCredentialsAgentAction");

    /**
     * constructor of the TestCredentialsAgentAction.
     */
    public TestCredentialsAgentAction() {
        super(m_res.getString("testCredentialsAgentActionName"), m_res);
        init();
    }

    /**
     * The method workCompleted is to test the credentials of an agent.
     */
    public void workCompleted(Object o) {

        // get the progress bar
        final ProgressBar pb =
            new ProgressBar(AgentMgrContribMgr.getInstance().getParentWin(),
                    m_res.getString("progress_bar_title"));
        Thread t = new Thread (new Runnable(){
            public void run() {

                // Default dialog messages
                String dialogMsg = m_res.getString("unable_to_connect_msg");
                int dialogOption = JOptionPane.WARNING_MESSAGE;
                try {
                    // The result codes are 1 for success, 2 for failure, and 3 for agent success
                    // with server failure; any other value keeps the unable-to-connect message.
                    int testResult = m_agentMgrRemIF.testAgentCredentials(m_selectedAgent.getAddress());

                    // define the dialog to show
                    switch (testResult) {
                    case 1:
                        dialogMsg   = m_res.getString("success_msg");
                        // Only a full success is shown as information; every other outcome stays a
                        // warning.
                        dialogOption = JOptionPane.INFORMATION_MESSAGE;
                        break;
                    case 2:
                        dialogMsg   = m_res.getString("failure_msg");
                        break;
                    case 3:
                        dialogMsg   = m_res.getString("success_agent_failure_server_msg");
                        break;
                    default:
                        break;
                    }
                } catch (RemoteException e) {
                    dialogMsg =  m_res.getString("rmi_error_msg");
                } catch (AgentNotFoundException anfe) {
                    dialogMsg =  m_res.getString("agent_not_found_msg");
                }

                // notify progress bar to stop after dialog response
                pb.notifyProgressBar();

                // display a dialog showing the status of the operation.
                JOptionPane.showMessageDialog(AgentMgrClientComponent.getBaseUI().getAppWin(),
                                dialogMsg + m_selectedAgent.getName(),
                                m_res.getString("test_agent_credentials_title"),
                                dialogOption);
            }
        });
        
        // As in the ping action, the bar starts first so the owner is disabled for the whole
        // remote call.
        pb.start();
        t.start();
    }
}
