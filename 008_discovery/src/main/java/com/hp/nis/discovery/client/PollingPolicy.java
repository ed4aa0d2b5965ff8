package com.hp.nis.discovery.client;

import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.Policy;
import com.hp.phluid.Resource;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * PollingPolicy is the controller for the wizards that create new polling policies,
 * or modify existing ones.
 */
public class PollingPolicy
        extends DefaultWizardController {
    /**
     * Shared resource bundle; the other polling policy classes also read their strings and images
     * from it.
     */
    public static final Resource s_resource = new Resource("com.hp.nis.discovery.client.resource.pollingPolicy");

    /**
     * Three panes: welcome, schedule selection and group selection, at the step indexes below.
     */
    protected static final int NUMBER_OF_BASE_STEPS = 3;

    /*
     * Help IDS
     */

    private static final String HELP_ID_STRING_GROUP = "userpol_groups";

    private static final String HELP_ID_STRING_SCHEDULE =
            "devmgr_trapRecvrCapability_schedule";

    private static final String HELP_ID_STRING_WELCOME = "disco_polling";

    // Titles to use for steps.
    protected static final String[] BASE_STEP_TITLES = {
        s_resource.getString("policy_prop_title"),
        s_resource.getString("condition_selection_step"),
        s_resource.getString("target_selection_step_title")
    };

    protected static final int WELCOME_STEP = 0;
    protected static final int SCHEDULE_SELECTION_STEP = 1;

    protected static final int GROUP_SELECTION_STEP = 2;

    // true when an existing policy is modified, false when a new one is created
    protected boolean m_modify;

    // read-only flag
    protected boolean m_readOnly;

    // Panes for this wizard controller
    protected BaseWizardStep[] m_panes;

    // Wizard state:
    protected Policy m_policy;

    protected Frame m_parent;

    /**
     * Constructor to be called when a new policy is created.
     *
     * @param   title    the wizard title
     * @param   frame    the parent Frame
     * @param   readOnly true if the properties dialog is readonly, false otherwise.
     */
    public PollingPolicy(String title, Frame frame, boolean readOnly) {
        super(title);
        m_modify = false;
        m_parent = frame;
        m_readOnly = readOnly;
        // Panes are created before m_policy is set, so they receive a null policy here; they must
        // get the policy some other way.
        createPanes();
        m_policy = new Policy();

        // Base titles are set up for the new policy
        final String[] titles = {
                s_resource.getString("policy_prop_title"),
                s_resource.getString("condition_selection_step"),
                s_resource.getString("target_selection_step_title") };

        setContents(getBanner(), titles, m_panes);
    }

    /**
     * Constructor to be called when the policy is modified.
     *
     * @param   title    the wizard title
     * @param   frame    the parent Frame
     * @param   readOnly true if the properties dialog is readonly, false otherwise.
     * @param   p        the policy to be modified
     */
    public PollingPolicy(String title, Frame frame, boolean readOnly,
                         Policy p) {
        super(title);
        m_modify = true;
        m_policy = p;
        m_parent = frame;
        m_readOnly = readOnly;
        createPanes();

        // Base titles are used for the modified policy
        setContents(getBanner(), BASE_STEP_TITLES, m_panes);
    }

    /**
     * Get the dimension.
     *
     * @return  the initial size of this controller
     */
    public Dimension getDimensions() {
        return new Dimension(505, 435); // java.awt.Dimension
    }

    // WizardController
    public void finish() {
        // Only stores when finishing from the last step and the wizard is not read-only; otherwise
        // finish does nothing.
        if ((getStep() == GROUP_SELECTION_STEP) && !m_readOnly) {
            // Conditions are cleared first so the panes rebuild them from scratch instead of
            // adding to the old ones.
            m_policy.clearEventConditions();
            m_policy.clearScheduleConditions();

            // let every pane fill in its part of the policy
            for (int i = 0; i < m_panes.length; i++) {
                m_panes[i].fillInFields(m_policy);
            }

            System.out.println("Storing Disco Policy.............");
            m_policy.store();
        }
    }

    /**
     * Get the policy associated with this controller.
     *
     * @return  the policy
     */
    public Policy getPolicy() {
        return m_policy;
    }

    public ImageIcon getBanner() {
        return s_resource.getImage("polling_policy_wizard_banner");
    }

    // create the panes of the wizard
    protected void createPanes() {
        m_panes = new BaseWizardStep[NUMBER_OF_BASE_STEPS];
        m_panes[0] = new StartPane(m_policy, m_readOnly);
        m_panes[2] = new TargetSelectPane(m_policy, m_readOnly);
        m_panes[1] = new ScheduleSelectionPane(m_policy, m_readOnly);
    }

    public int getVisibleButtons() {
        int buttons = super.getVisibleButtons();
        // Bit 8 adds one more button to the base set; getEnabledButtons enables that same bit on
        // the last step.
        buttons |= 8;

        return buttons;
    }

    /**
     * Get enabled buttons of the current pane.
     *
     * @return  the enabled buttons
     */
    public int getEnabledButtons() {
        int step = getStep();
        int ret = m_panes[step].getEnabledButtons(super.getEnabledButtons());

        // if this is the last pane, also enable the finish button.
        if (step == (GROUP_SELECTION_STEP)) {
            ret |= 8;
        }

        return ret;
    }

    /**
     * The current pane decides the previous step and gets back() before the step changes.
     */
    public void back() {
        int step = getStep();
        int preStep = m_panes[step].getPreviousStep(step);
        m_panes[step].back();
        setStep(preStep);
    }

    public String getHelpID() {
        String s;

        switch (getStep()) {
        case SCHEDULE_SELECTION_STEP:
            s = HELP_ID_STRING_SCHEDULE;
            break;

        case GROUP_SELECTION_STEP:
            s = HELP_ID_STRING_GROUP;
            break;

        case WELCOME_STEP:
        default:
            s = HELP_ID_STRING_WELCOME;
        }

        return s;
    }

    /**
     * The pane chooses the next step, handles next() while still current, and the new pane then
     * gets start().
     */
    public void next() {
        int step = getStep();

        // Get the number of the next step.
        int preStep = m_panes[step].getNextStep(step);

        m_panes[step].next();
        setStep(preStep);

        // Also call start() on the new step.
        m_panes[preStep].start();
    }

    public boolean useClose() {
        return m_panes[getStep()].useClose();
    }

    public String validateStep() {
        return m_panes[getStep()].validateStep();
    }

    public void startOver() {
        // The current pane resets before the base controller restarts the wizard.
        m_panes[getStep()].startOver();
        super.startOver();
    }

    public Resource getResource() {
        return s_resource;
    }
}
