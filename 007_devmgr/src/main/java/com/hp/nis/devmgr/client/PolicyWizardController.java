package com.hp.nis.devmgr.client;

import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.Policy;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.ImageIcon;

/**
 * Wizard with three fixed steps (properties, schedule, targets) followed by the config panes that
 * a subclass supplies. Step order is set by the index constants, not by BASE_STEP_TITLES.
 */
public abstract class PolicyWizardController extends DefaultWizardController
{
    // Step Index definitions
    
    // The number of steps that are always present
    protected final static int NUMBER_OF_BASE_STEPS = 3; 
    
    // The titles of the static steps
    protected final static String[] BASE_STEP_TITLES = {
        DM_ClientComp.res.getString("policy_prop_title"),
        DM_ClientComp.res.getString("condition_selection_step"),
        DM_ClientComp.res.getString("target_selection_step_title") };
    
    // The index of the welcome step
    protected final static int WELCOME_STEP = 0;
    
    // The index of the configuration step
    public final static int CONFIG_STEP = 3;
    
    // The index of the group selection step
    protected final static int GROUP_SELECTION_STEP = 2;
    
    // the index of the schedule selection step
    protected final static int SCHEDULE_SELECTION_STEP = 1;
    
    // generating steps start at three
    protected final static int START_ADDING_INDEX = NUMBER_OF_BASE_STEPS;
    
    protected boolean m_modify = false;
    protected boolean m_readOnly;
    
    // Step panes
    protected BaseWizardStep[] m_panes;
    
    // Saved objects from GUI
    protected Policy m_policy;

    // Parent for dialogs created by the wizard
    protected Frame m_parent;

    // Constructor
    public PolicyWizardController(String title, Frame owner, boolean readOnly)
    {
        super(title);
        m_parent = owner;
        m_readOnly = readOnly;
        
        // createPanes runs before m_policy is assigned here, so the fixed panes are built with a
        // null policy; the new Policy is only created afterwards.
        createPanes();
        m_policy = new Policy();
        
        // Only one title is given for the config step, even when getConfigPanels returns several
        // panes.
        String[] titles = {
            DM_ClientComp.res.getString("policy_prop_title"),
            DM_ClientComp.res.getString("condition_selection_step"),
            DM_ClientComp.res.getString("target_selection_step_title"),
            getConfigPanelTitle(),
        };
        
        // getBanner and getConfigPanelTitle are abstract and are called from this constructor, so
        // a subclass override runs before that subclass's own fields are initialised.
        setContents(getBanner(), titles, m_panes);
    }
    
    // Constructor
    public PolicyWizardController(String title, Frame owner, boolean readOnly, Policy existingPolicy)
    {
        super(title);
        m_modify = true;
        // The policy is assigned before createPanes, so the panes are built with the existing
        // policy.
        m_policy = existingPolicy;
        m_parent = owner;
        m_readOnly = readOnly;
        
        createPanes();
        String[] titles = {
            DM_ClientComp.res.getString("policy_prop_title"),
            DM_ClientComp.res.getString("condition_selection_step"),
            DM_ClientComp.res.getString("target_selection_step_title"),
            getConfigPanelTitle(),
        };
        
        setContents(getBanner(), titles, m_panes);
    }
    
    // get the toplevel banner for this wizard
    public abstract ImageIcon getBanner();
    
    
    // return the dimensions for the dialog that the wizard will
    // be rendered in
    public Dimension getDimensions()
    {
        // Fixed dialog size of 505 by 435 pixels.
        return new Dimension(505, 435);
    }
    
    /**
     * returns a collection of gui components that represent 
     * the middle pane(s) in the wizard
     */
    protected abstract Collection getConfigPanels();
            
    // An extending class implements this method to finish
    // setting the action for the selected objects
    public abstract void finish();
    
    /**
     * Provide a title to show in the step line for this policy type
     */
    protected abstract String getConfigPanelTitle();
    
    
    // Get the policy that was defined
    // by the wizard
    public Policy getPolicy()
    {
	return m_policy;
    }
    
    /**
     * Creates all the panes that are to be displaed by the Wizard.
     * If there is a need to have dynamic panes per instance then 
     * override this method.
     */
    protected void createPanes()
    {
        // getConfigPanels must return at least one BaseWizardStep. An empty collection throws on
        // configPanes[0], and any other element type fails the cast.
        Object[] configPanes = getConfigPanels().toArray();
        // Array length is the three fixed steps plus one slot per config pane. For example, two
        // config panes give a length of 5. Only index CONFIG_STEP is filled here, so any later
        // slots stay null.
        m_panes = new BaseWizardStep[3 + configPanes.length];
        m_panes[WELCOME_STEP] = new StartPane (m_policy, m_readOnly);
        m_panes[GROUP_SELECTION_STEP] = new TargetSelectPane(m_policy, m_readOnly);
        m_panes[SCHEDULE_SELECTION_STEP] = new ScheduleSelectionPane(m_policy, m_readOnly);        
        m_panes[CONFIG_STEP] = (BaseWizardStep)configPanes[0];
    }

    // Add the help button to the controls
    public int getVisibleButtons()
    {
	int buttons = super.getVisibleButtons();
	// Adds the bit with value 8 to the visible button flags.
	return buttons | 8;
    }

    // get the enabled buttons
    public int getEnabledButtons()
    {
	int step = getStep();
	// The current pane decides which buttons are enabled, starting from the default set.
	return m_panes[step].getEnabledButtons(super.getEnabledButtons());
    }

    // WizardController methods

    public void back()
    {
	int step = getStep();
	// The pane chooses the step to go back to, and it is asked before its own back() runs.
	int preStep = m_panes[step].getPreviousStep(step);
	m_panes[step].back();
	setStep( preStep );
    }
    
    public String getHelpID()
    {
	return null;
    }

    /**
     * The current pane picks the target step, then saves its state in next(). The target pane gets
     * start() only after setStep, so it starts as the visible step.
     */
    public void next()
    {
	int step = getStep();
	int preStep = m_panes[step].getNextStep(step);
	m_panes[step].next();
	setStep( preStep );
	m_panes[preStep].start();        
    }

    public boolean useClose()
    {
	return m_panes[getStep()].useClose();
    }


    public String validateStep()
    {
	return m_panes[getStep()].validateStep();
    }

    public void startOver()
    {
	// The current pane resets its own state before the base controller resets the step.
	m_panes[getStep()].startOver();
	super.startOver();
    }
}
