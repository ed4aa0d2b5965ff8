/*
 * Runs the move-subnets wizard and sends the user's choices to the agent manager server.
 * createWizardScreens builds seven steps and keeps references to the subnet,
 * authentication-manager and result-file steps, and the getters read the user's choices from those
 * steps. moveSubnets starts a daemon worker thread that sends the moved subnets and four
 * add/remove flags to the remote server in one call. If that call throws RemoteException, the
 * worker logs it and shows an error dialog on the Swing event thread.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.wizard.BaseWizard;
import com.hp.nis.gui.wizard.BaseWizardController;
import com.hp.nis.gui.wizard.WizardStepIF;
import com.hp.phluid.Resource;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MoveSubnetsWizard extends BaseWizardController
{
    private BaseWizard m_parentWindow;
    
    public static final Resource res = new Resource("com.hp.nis.agentmgr.client.resource.MoveSubnetsWizard");

    /**
     * Each constant is the index of a step in the array returned by createWizardScreens, so
     * reordering that array means renumbering these, and the reverse.
     */
    public static final int STEP_WELCOME = 0;     // Welcome step
    public static final int STEP_SUBNETS = 1;     // Select subnets
    public static final int STEP_CONFIRM_MOVE_TREE = 2; // Confirm subnet tree for the move   
    public static final int STEP_AUTH_MGRS = 3;   // Select which authentication and trap receivers to keep
    public static final int STEP_RESULT_FILE = 4; // Store result info in a file
    public static final int STEP_RESULTS = 5;     // Results/success
    public static final int STEP_RESTART = 6;     // Restart required notification
    
    /**
     * These three fields are null until createWizardScreens runs, so the forwarding getters and
     * MoveSubnetsThread throw NullPointerException if they are used before the screens are built.
     */
    private MoveSubnetSelectionStep m_subnetsStep;
    private AuthMgrsStep m_authMgrsStep;
    private StoreResultFileStep m_storeResultFileStep;
    
    public MoveSubnetsWizard()
    {
        super("Move subnets");
    }
    
    
    @Override
    protected WizardStepIF[] createWizardScreens() 
    {
        
        m_subnetsStep = new MoveSubnetSelectionStep();
        MoveSubnetConfimTreeStep confirmTreeStep = new MoveSubnetConfimTreeStep( this );           
        m_authMgrsStep = new AuthMgrsStep( this );
        m_storeResultFileStep = new StoreResultFileStep( this );
        ResultsStep resultsStep = new ResultsStep( this );
        RestartStep restartStep = new RestartStep( this );
            
        // Order matters: welcome is index 0 and restart is index 6, matching STEP_WELCOME through
        // STEP_RESTART.
        return new WizardStepIF[] 
        { 
            new WelcomeStep(),
            m_subnetsStep,
            confirmTreeStep,
            m_authMgrsStep,
            m_storeResultFileStep,
            resultsStep,
            restartStep         
        };
    }
    
    public void setParentWindow( BaseWizard window )
    {
        m_parentWindow = window;
    }
    
    
    /**
     * Go ahead and do all of the subnet moving
     */
    public void moveSubnets()
    {
        // Each call starts a separate thread, so calling this twice sends two move requests to the
        // server.
        MoveSubnetsThread subnetsThread = new MoveSubnetsThread();
        subnetsThread.start();
    }
    
    public boolean isAuthMgrAdded() { return m_authMgrsStep.isAuthMgrAdded(); }
    public boolean isAuthMgrRemoved() { return m_authMgrsStep.isAuthMgrRemoved(); }
    public boolean isTrapRecvrAdded() { return m_authMgrsStep.isTrapRecvrAdded(); }
    public boolean isTrapRecvrRemoved() { return m_authMgrsStep.isTrapRecvrRemoved(); }
    public ArrayList<MoveSubnetConfirmTreeNode> subnetDataAsTree() { return m_subnetsStep.getRegionTreeNodes(); }
    
    public String getFilePath() { return m_storeResultFileStep.getPath(); }
    
    public String getHelpID()
    {
        // Returns the help ID of the step at the current step index, so it relies on the array
        // order matching the step numbering.
        return getWizardScreens()[getStep()].getHelpID();
    }    
        
    /**
     * Asks the agent manager server to move the selected subnets. If the server
     * cannot be reached, an error dialog is shown on the GUI thread.
     */
    private class MoveSubnetsThread extends Thread
    {
        public MoveSubnetsThread()
        {
            super("MoveSubnetsThread");
            // A daemon thread does not keep the JVM alive if the application exits while the
            // remote call is still running.
            setDaemon(true);
        }

        @Override
        public void run()
        {
            try
            {
                // The subnet list comes from the selection step and the four flags from the
                // authentication-manager step; they are read now, on the worker thread, not when
                // moveSubnets was called.
                AgentMgrClientComponent.getRemAgentMgrIf().moveSubnets( m_subnetsStep.getSubnetsMoved(),
                                                                        m_authMgrsStep.isAuthMgrAdded(),
                                                                        m_authMgrsStep.isAuthMgrRemoved(),
                                                                        m_authMgrsStep.isTrapRecvrAdded(),
                                                                        m_authMgrsStep.isTrapRecvrRemoved()
                                                                        );
            }
            catch( RemoteException re )
            {
                AgentMgrClientComponent.getTracer().trace(5, "Remote exception occured while moving the subnets" + re.getMessage());
                // Swing dialogs must be created on the event thread, and because invokeAndWait
                // waits for the modal dialog to be dismissed, this worker stays blocked until the
                // user closes it.
                try
                {
                    // Communications with the server issue
                    SwingUtilities.invokeAndWait( new Runnable()
                    {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(m_parentWindow,
                                    res.getString("rmi_comm_error_message"),
                                    res.getString("comm_error_title"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                catch( InterruptedException e )
                {
                    // Both failures of the hand-off to the event thread are only traced; no other
                    // dialog or retry follows.
                    AgentMgrClientComponent.getTracer().trace(4, "MoveSubnetsThread::MoveSubnetsThread:" + e.getMessage());  
                }
                catch( InvocationTargetException e )
                {
                    AgentMgrClientComponent.getTracer().trace(4, "MoveSubnetsThread::MoveSubnetsThread:" + e.getTargetException()); 
                }
            }
        }
    }  // end private class MoveSubnetsThread
}
