/*
 * Provides the wizard step where the user ticks which trap-receiver and auth-manager changes to
 * apply when moving subnets. start builds the four checkboxes once. next asks the user to confirm
 * and records the answer. getNextStep then uses that answer and the checkbox states to pick the
 * following step number, and the is accessors report each checkbox's state.
 */
package com.hp.nis.agentmgr.client;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public	class AuthMgrsStep extends StepBase
{

    public AuthMgrsStep(MoveSubnetsWizard wiz)
    {
        super(MoveSubnetsWizard.res.getString("authMgr_title"), 
              MoveSubnetsWizard.res.getString("authMgr_description"),
              MoveSubnetsWizard.STEP_AUTH_MGRS, 
              "MoveSubnetsTrapReceivers");
        m_wiz = wiz;
        
    }

    public void start()
    {
        // Keeps the box from being added twice when the step is started again.
        if (!m_initiated)
        {
			initComponents();
			m_initiated = true;
        }
    }
    
    private void initComponents()
    {
         this.setLayout(new BorderLayout());
       
        Box box = new Box(BoxLayout.Y_AXIS);
        
        box.add(m_addNewTrapreceiver);
        box.add(m_removeOldTrapreceiver);
        box.add(m_removeOldAuthMgr);	
        box.add(m_addNewAuthMgr);
		box.setBorder(BorderFactory.createEmptyBorder(15,10,15,10));
		add(box, BorderLayout.CENTER);
    }

    public int getNextStep()
    {
        // gotoNextStep is set only by next(); before that, or after a cancel, the result is 3.
        // Confirming with only the add-auth-manager box ticked gives 4, and confirming with none
        // ticked gives 6.
        if(gotoNextStep)
        {
            // nothing selected: skip the summary step
            if(!(m_addNewTrapreceiver.isSelected() || m_removeOldTrapreceiver.isSelected() ||
            		m_removeOldAuthMgr.isSelected() || m_addNewAuthMgr.isSelected()))
                return 6;
            return 4;
        }       
        else
            return 3;
    }

    public boolean isAuthMgrAdded()
    {
        return m_addNewAuthMgr.isSelected();
    }
    public boolean isAuthMgrRemoved()
    {
        return m_removeOldAuthMgr.isSelected();
    }

    public boolean isTrapRecvrAdded()
    {
        return m_addNewTrapreceiver.isSelected();
    }
    public boolean isTrapRecvrRemoved()
    {
        return m_removeOldTrapreceiver.isSelected();
    }

    public void next()
    {
		int option = JOptionPane.showConfirmDialog(
										this,
										MoveSubnetsWizard.res.getString("confirm_restart_dialog"),
										"Warning!",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.WARNING_MESSAGE);
		// Any other result, including closing the dialog, counts as
		// cancel.
		if(option == JOptionPane.OK_OPTION)
        {
			gotoNextStep = true;
        }
		else		
        {
			gotoNextStep = false;
        }
    }

    private boolean m_initiated;
    private JCheckBox m_removeOldTrapreceiver = new JCheckBox(MoveSubnetsWizard.res.getString("remove_old_trpRcvr"));
    private JCheckBox m_addNewTrapreceiver = new JCheckBox(MoveSubnetsWizard.res.getString("add_new_trpRcvr"));
    private JCheckBox m_removeOldAuthMgr = new JCheckBox(MoveSubnetsWizard.res.getString("remove_old_authMgr"));
    private JCheckBox m_addNewAuthMgr = new JCheckBox(MoveSubnetsWizard.res.getString("add_new_authMgr"));
    private MoveSubnetsWizard m_wiz = null;
    /**
     * Starts false, so getNextStep returns 3 until next() records a confirmation.
     */
    private boolean gotoNextStep = false;
}
