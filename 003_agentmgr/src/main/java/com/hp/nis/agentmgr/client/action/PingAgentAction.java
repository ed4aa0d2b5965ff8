package com.hp.nis.agentmgr.client.action;

import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.agentmgr.client.AgentMgrContribMgr;
import com.hp.phluid.Resource;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * The PingAgentAction is the action to detect if an agent is alive.
 *
 *
 */
public class PingAgentAction extends AgentMgrBaseAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -9048947194780324789L;

    /**
     * constructor of the AgentMgrAction.
     */
    public PingAgentAction() {
        super(m_res.getString("pingAgentActionName"), m_res);
        init();
        pingAgentDialogTitle       = m_res.getString("ping_agent_title");
        pingRmiErrorMsg      = m_res.getString("ping_rmi_error_msg");
        pingUnsuccessfulMsg    = m_res.getString("ping_unsuccessful_msg");
    }

    private static final Resource m_res =
        new Resource("com.hp.nis.agentmgr.client.action.resource.PingAgentAction");

    /**
     * Pings the selected agent and shows the result.
     *
     */
    public void workCompleted(Object o) {

        // get the progress bar
        final ProgressBar pb =
            new ProgressBar(AgentMgrContribMgr.getInstance().getParentWin(),
                    m_res.getString("ping_progress_bar_title"));

        // The remote ping runs off the event thread so the progress dialog can keep drawing while
        // it waits.
        Thread t = new Thread(new Runnable(){
            public void run() {

                // Default dialog messages
                String dialogMsg = pingUnsuccessfulMsg;
                final int dialogMsgType = JOptionPane.INFORMATION_MESSAGE;
                try {
                    // The server's reply text is shown as given; the unsuccessful message is kept
                    // only if the call returns without setting it.
                    dialogMsg = m_agentMgrRemIF.getAgentisReachable(m_selectedAgent.getAgentIp());
                } catch (RemoteException e) {
                     // Any RMI failure is reduced to one fixed message and the exception detail is
                     // not shown.
                     dialogMsg = pingRmiErrorMsg;
                }
                
                // notify progress bar to stop after dialog response
                pb.notifyProgressBar();

                // display a dialog showing the status of the operation.
                JOptionPane.showMessageDialog (AgentMgrClientComponent.getBaseUI().getAppWin(),
                                "Ping result to Agent : "+ m_selectedAgent.getName() + "\n"
                                + dialogMsg,
                                pingAgentDialogTitle,
                                dialogMsgType);
            }
        });
        
        // The progress bar thread starts first so it disables the owner window before the ping
        // result can arrive.
        pb.start();
        t.start();
    }
    private String pingUnsuccessfulMsg       = null;
    private String pingRmiErrorMsg      = null;
    private String pingAgentDialogTitle       = null;
}
