/*
 * Draws a bordered, centred row of five step labels joined by four separator labels, with a button
 * at each end. The label and separator texts come from a resource bundle. Each button is built
 * from a handler given to the constructor. A step's completion is kept only as its label's
 * foreground colour: setStepComplete paints it, and isStepComplete checks it against
 * COMPLETE_STATUS. Every index-taking method ignores indexes outside its array.
 */
package com.hp.nis.agentmgr.client;

import com.hp.phluid.Resource;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel displaying the progress set of actions in creating an agent.  Each step turns green
 * as it is completed.  The first and last steps have buttons bound to their actions.
 */

public class AgentConfigStepsPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

	// public constants declaration goes here
    public static final Color   COMPLETE_STATUS   = Color.GREEN;
    /**
     * Every step label starts in this colour.
     */
    public static final Color   INCOMPLETE_STATUS = Color.BLACK;

    /**
     * These are the sizes of the label and separator arrays; there is one separator fewer than
     * steps, because they sit between the steps.
     */
    public final static int NUM_STEPS           = 5;
    public final static int NUM_STEP_SEPARATORS = 4;

	/**
	 * Each STEP index is a position in m_confSteps, from 0 to NUM_STEPS - 1.
	 */
	public final static int STEP_1_IDX = 0;
	public final static int STEP_2_IDX = 1;
	public final static int STEP_3_IDX = 2;
	public final static int STEP_4_IDX = 3;
	public final static int STEP_5_IDX = 4;

	/**
	 * Each SEP index is a position in m_stepSeparators; SEP_1_IDX lies between steps 1 and 2.
	 */
	public final static int SEP_1_IDX  = 0;
	public final static int SEP_2_IDX  = 1;
	public final static int SEP_3_IDX  = 2;
	public final static int SEP_4_IDX  = 3;


    public AgentConfigStepsPanel(  AgentMgrMainDialogWindow.CreateAgentHandler         createAgentHandler,
                                   AgentMgrMainDialogWindow.MarkOperationalAgentHandler activateAgentHandler
                                  )
    {
        // The handlers are stored before init() because initButtons builds the end buttons from
        // them.
        m_createAgentHandler   = createAgentHandler;
        m_activateAgentHandler = activateAgentHandler;

        init();
    }


    private void init()
    {
        // The bundle must load before initLabels reads the step and separator strings from it.
        m_res = new Resource("com.hp.nis.agentmgr.client.resource.AgentConfigStepsPanel");

        initLabels();
        initButtons();


        FlowLayout stepsLayout = new FlowLayout();
        setLayout( stepsLayout );
        stepsLayout.setAlignment( FlowLayout.CENTER);
        setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
        setBorder( BorderFactory.createLineBorder( Color.GRAY ) );

        // FlowLayout places children in the order they are added, so the strip reads: button, step
        // 1, separator, and so on up to step 5, then the second button.
        add(m_step1Button);
        add(m_confSteps[0]);
        add(m_stepSeparators[0]);
        add(m_confSteps[1]);
        add(m_stepSeparators[1]);
        add(m_confSteps[2]);
        add(m_stepSeparators[2]);
        add(m_confSteps[3]);
        add(m_stepSeparators[3]);
        add(m_confSteps[4]);
        add(m_step5Button);
    }

    private void initLabels()
    {
        m_confSteps = new JLabel[NUM_STEPS];

        m_confSteps[0] = new JLabel( m_res.getString("conf_agent_step1") );
        m_confSteps[1] = new JLabel( m_res.getString("conf_agent_step2") );
        m_confSteps[2] = new JLabel( m_res.getString("conf_agent_step3") );
        m_confSteps[3] = new JLabel( m_res.getString("conf_agent_step4") );
        m_confSteps[4] = new JLabel( m_res.getString("conf_agent_step5") );

        for (int idx=0; idx < NUM_STEPS; idx++)
        {
            setStepComplete( idx, INCOMPLETE_STATUS );
        }

        m_separatorStr = m_res.getString( "conf_agent_step_sep" );
        m_stepSeparators = new JLabel[NUM_STEP_SEPARATORS];

        m_stepSeparators[0] = new JLabel( m_separatorStr );
        m_stepSeparators[1] = new JLabel( m_separatorStr );
        m_stepSeparators[2] = new JLabel( m_separatorStr );
        m_stepSeparators[3] = new JLabel( m_separatorStr );

        for (int idx=0; idx<NUM_STEP_SEPARATORS; idx++)
        {
            // Separators start visible. setStepVisible does not touch them, so hiding a step
            // leaves its separators showing unless they are hidden too.
            setSeparatorVisible( idx, true );
        }

    }

    private void initButtons()
    {
        // The handler configures the button. Hiding the action text and leaving the content area
        // unfilled means no action name and no filled button background are shown.
        m_step1Button = new JButton( m_createAgentHandler );
        m_step1Button.setHideActionText( true );
        m_step1Button.setContentAreaFilled( false );

        m_step5Button = new JButton( m_activateAgentHandler );
        m_step5Button.setHideActionText( true );
        m_step5Button.setContentAreaFilled( false );
    }


    public boolean isStepComplete(int idx)
    {
        boolean rv = false;

        // Only 0 to 4 are checked; any other index reports false.
        if (idx >= 0  &&  idx <= (NUM_STEPS-1))
        {
            // The colours are compared by reference, so a Color with the same RGB values but a
            // different instance reads as incomplete.
            rv = ( m_confSteps[idx].getForeground() == COMPLETE_STATUS );
        }

        return rv;
    }


    /**
     * The argument is the colour to paint, not a flag. Any colour other than the COMPLETE_STATUS
     * instance makes isStepComplete return false.
     */
    public void setStepComplete(int idx, Color completed)
    {
        if (idx >= 0  &&  idx <= (NUM_STEPS-1))
        {
            m_confSteps[idx].setForeground( completed );
        }
    }


    /**
     * Indexes outside 0 to 4 are ignored.
     */
    public void setStepVisible(int idx, boolean visible)
    {
        if (idx >= 0  &&  idx <= (NUM_STEPS-1))
        {
            m_confSteps[idx].setVisible( visible );
        }
    }

    /**
     * Indexes outside 0 to 3 are ignored.
     */
    public void setSeparatorVisible(int idx, boolean visible)
    {
        if (idx >= 0  &&  idx <= (NUM_STEP_SEPARATORS-1))
        {
            m_stepSeparators[idx].setVisible( visible );
        }
    }

    // private members declaration goes here
    private JButton m_step1Button = null;
    private JButton m_step5Button = null;

    private JLabel []   m_confSteps      = null;
    private JLabel []   m_stepSeparators = null;
    private String      m_separatorStr   = null;

    private Resource m_res = null;

    /**
     * Both handlers are used only to build the two end buttons.
     */
    private AgentMgrMainDialogWindow.CreateAgentHandler          m_createAgentHandler = null;

    private AgentMgrMainDialogWindow.MarkOperationalAgentHandler m_activateAgentHandler = null;

}
