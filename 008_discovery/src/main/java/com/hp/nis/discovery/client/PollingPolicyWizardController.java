package com.hp.nis.discovery.client;

import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.Policy;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.ImageIcon;

/**
 * Abstract class for the wizards that create a new Policy,
 * or modify existing ones.
 */
public abstract class PollingPolicyWizardController
        extends DefaultWizardController {
    /**
     * Four base panes: welcome, schedule, group selection and the config pane at CONFIG_STEP; the
     * array is sized for these panes only.
     */
    protected static final int NUMBER_OF_BASE_STEPS = 4;

    // Titles to use for steps.
    protected static final String[] BASE_STEP_TITLES = {
        PollingPolicy.s_resource.getString("policy_prop_title"),
        PollingPolicy.s_resource.getString("condition_selection_step"),
        PollingPolicy.s_resource.getString("target_selection_step_title")
    };

    protected static final int WELCOME_STEP = 0;
    public static final int CONFIG_STEP = 3;
    protected static final int GROUP_SELECTION_STEP = 2;
    protected static final int SCHEDULE_SELECTION_STEP = 1;
    /**
     * Index after the base panes where extra config panes would start.
     */
    protected static final int START_ADDING_INDEX = 4;

    /**
     * True when an existing policy is modified, false when a new one is created.
     */
    protected boolean m_modify;

    // read-only flag - might be needed by subclasses
    protected boolean m_readOnly;

    // panes for this WizardController
    protected BaseWizardStep[] m_panes;

    // Wizard state - might be needed by subclasses
    protected Policy m_policy;

    protected Frame m_parent;

    /**
     * Constructor to be called when a new policy is created.
     *
     * @param   title    the wizard title
     * @param   frame    the parent Frame
     * @param   readOnly true if the properties dialog is readonly, false otherwise.
     */
    public PollingPolicyWizardController(String title, Frame frame,
                                         boolean readOnly) {
        super(title);
        m_modify = false;
        m_parent = frame;
        m_readOnly = readOnly;

        // createPanes calls the abstract getConfigPanels from the constructor, so subclass fields
        // set in the subclass constructor are not yet assigned; the new policy is created first.
        m_policy = new Policy();

        createPanes();

        // Base titles are set up for the new policy
        final String[] titles = {
                PollingPolicy.s_resource.getString("policy_prop_title"),
                PollingPolicy.s_resource.getString("condition_selection_step"),
                PollingPolicy.s_resource.getString("target_selection_step_title"),
                getConfigPanelTitle() };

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
    public PollingPolicyWizardController(String title, Frame frame,
                                         boolean readOnly, Policy p) {
        super(title);
        m_modify = true;
        m_policy = p;
        m_parent = frame;
        m_readOnly = readOnly;
        createPanes();

        // Base titles are used for the modified policy
        final String[] titles = {
                PollingPolicy.s_resource.getString("policy_prop_title"),
                PollingPolicy.s_resource.getString("condition_selection_step"),
                PollingPolicy.s_resource.getString("target_selection_step_title"),
                getConfigPanelTitle() };

        setContents(getBanner(), titles, m_panes);
    }

    public abstract ImageIcon getBanner();

    /**
     * Get the dimension.
     *
     * @return  the initial size of this controller
     */
    public Dimension getDimensions() {
        return new Dimension(505, 435); // java.awt.Dimension
    }

    protected abstract Collection getConfigPanels();

    // WizardController
    public abstract void finish();

    protected abstract String getConfigPanelTitle();

    /**
     * Get the policy associated with this controller.
     *
     * @return  the policy
     */
    public Policy getPolicy() {
        return m_policy;
    }

    // create the panes of the wizard
    protected void createPanes() {
        // getConfigPanels must return at least one BaseWizardStep; an empty collection throws, and
        // only the first is placed, at CONFIG_STEP.
        Object[] configPanes = getConfigPanels().toArray();

        // the config panes are appended after the base panes
        m_panes = new BaseWizardStep[NUMBER_OF_BASE_STEPS];
        m_panes[0] = new StartPane(m_policy, m_readOnly);
        m_panes[2] = new TargetSelectPane(m_policy, m_readOnly);
        m_panes[1] = new ScheduleSelectionPane(m_policy, m_readOnly);
        m_panes[CONFIG_STEP] = (BaseWizardStep) configPanes[0];
    }

    public int getVisibleButtons() {
        int buttons = super.getVisibleButtons();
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

        // Unlike PollingPolicy, no finish bit is added here; each pane decides its own enabled
        // buttons.
        return m_panes[step].getEnabledButtons(super.getEnabledButtons());
    }

    public void back() {
        int step = getStep();
        int preStep = m_panes[step].getPreviousStep(step);
        m_panes[step].back();
        setStep(preStep);
    }

    /**
     * No help context is given for any step.
     */
    public String getHelpID() {
        return null;
    }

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
        m_panes[getStep()].startOver();
        super.startOver();
    }
}
