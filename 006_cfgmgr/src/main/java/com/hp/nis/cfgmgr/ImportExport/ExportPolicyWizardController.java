/*
 * Builds a three-step wizard for an export-configurations policy: name, recurrence schedule, then
 * device groups. The constructor builds all step panels up front from the given policy, which is
 * null when creating a new one. It starts the name step and hands the panels, banner image and
 * titles to BaseWizardController. Steps copy their values into a Policy through storeStepInfo.
 * createNewPolicy supplies a fresh Policy that carries the export client and server capability
 * names from ExportPolicyCapabilities.
 */
package com.hp.nis.cfgmgr.ImportExport;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.model.Policy;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExportPolicyWizardController extends BaseWizardController
{
    /**
     * These indices are positions in both stepViews and s_stepTitles, so the constants, the array
     * and the titles must stay aligned.
     */
    protected static final int STEP_NAME         = 0;
    protected static final int STEP_SCHEDULE     = 1;
    protected static final int STEP_GROUPS       = 2;

    protected static final int STEP_LASTSTEP     = 2;
    protected static final int NUMSTEPS          = 3;
    protected static final int STEP_CANCELED  = 10;

    public ExportPolicyWizardController()
    {
        this(null, false);
    }

    public ExportPolicyWizardController(Policy policy, boolean bReadOnly)
    {
        super(policy,"Export Configurations Policy Wizard",bReadOnly);

        // res is a static field, initialised when the class is loaded, so it is ready here even
        // though it is declared further down.
        ImageIcon image = res.getImage("export_banner");

        m_policy = policy;

        StepBase stepViews[] = new StepBase[NUMSTEPS];

        stepViews[STEP_NAME] = new NameStep(policy);
        stepViews[STEP_SCHEDULE] = new DefaultScheduleStep(policy,
                                                           "Export_schedule_policy",
                                                           false, false, false);
        stepViews[STEP_GROUPS] = new GroupSelectionStep(policy, bReadOnly);

        stepViews[STEP_NAME].startStep();

        setContents(image, s_stepTitles, stepViews);
    }

    /**
     * Replaces only the base's generic "Welcome" help ID with this wizard's page. Any
     * step-specific ID passes through unchanged.
     */
    public String getHelpID()
    {
        String hid = super.getHelpID();
        if (hid.equals("Welcome"))
        {
            // over-ride the base help file to display that of this wizard instead
            return "cm_exportwizard";
        }
        return hid;
    }

    public Policy createNewPolicy()
    {
        Policy p = new Policy();
        // Same wording as s_DESCRIPTION, which the name step displays.
        p.setDescription("This policy defines a schedule for exporting the " +
                         "configurations of the specified set of devices.");

        p.setServerCapabilityName(ExportPolicyCapabilities.SERVER_CAPNAME_EXPORT);
        p.setClientCapabilityName(ExportPolicyCapabilities.CLIENT_CAPNAME_EXPORT);

        return p;
    }

    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
    protected static final String[] s_stepTitles = {
        "Select a name",
        "Specify the recurrence schedule",
        "Select which devices to export",
    };

    private static final String s_DESCRIPTION = 
        "This policy defines a schedule for exporting the configurations " +
        "of the specified set of devices.";

    private Tracer m_tracer = ConfigManagerComponent.getTracer();

    /**
     * Name step: an editable name field, prefilled from an existing policy, sits above a read-only
     * description. The field is disabled when the wizard is read-only.
     */
    private class NameStep extends StepBase
    {
        public NameStep(Policy policy)
        {
            super(new BorderLayout());

            JPanel pnlName = new JPanel(new BorderLayout());
            pnlName.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5,5,5,5),
                BorderFactory.createTitledBorder("Name")
            ));
            m_txtName = new JTextField();
            if (policy != null)
                m_txtName.setText(policy.getName());
            pnlName.add(m_txtName, BorderLayout.CENTER);

            add(pnlName, BorderLayout.NORTH);

            JPanel pnlDesc = new JPanel(new BorderLayout());
            pnlDesc.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5,5,5,5),
                BorderFactory.createTitledBorder("Description")
            ));
            JTextArea txtA = new JTextArea();
            // Matching the panel background makes the read-only text look like a label rather than
            // an input.
            txtA.setBackground(getBackground());
            txtA.setRows(4);
            txtA.setLineWrap(true);
            txtA.setEditable(false);
            txtA.setWrapStyleWord(true);
            txtA.setBorder(BorderFactory.createEmptyBorder(1,3,5,3));

            txtA.setText(s_DESCRIPTION);
            txtA.append("\n" +
                "You may create more than one export configurations policy, " +
                "allowing you to export the configurations for different groups " +
                "of devices on different schedules.");

            pnlDesc.add(txtA, BorderLayout.CENTER);

            m_txtName.setEnabled(!m_bReadOnly);

            add(pnlDesc, BorderLayout.CENTER);
        }

        /**
         * Overrides Component.getName, so on this panel getName returns the typed policy name
         * rather than a component name.
         */
        public String getName() { return m_txtName.getText(); }

        /**
         * Whatever text is in the field, including an empty string, becomes the policy name.
         */
        public void storeStepInfo(Policy policy)
        {
            policy.setName(getName());
        }

        private JTextField m_txtName;

        public String getHelpID()
        {
            return "Export_name_policy";
        }
    }

    /**
     * Device-group step. Back always returns to the schedule step. storeStepInfo and fillPanel
     * only delegate to DefaultGroupSelectionStep.
     */
    private class GroupSelectionStep extends DefaultGroupSelectionStep
    {
        public GroupSelectionStep(Policy policy, boolean bReadOnly)
        {
            super(policy, "Export_show_groups", false, true);
        }

        public int getPreviousStep(int curStep)
        {
            return STEP_SCHEDULE;
        }

        public void storeStepInfo(Policy policy)
        {
            super.storeStepInfo(policy);
        }

        public void fillPanel(Policy policy, boolean bReadOnly)
        {
            super.fillPanel(policy, bReadOnly);
        }
    };
}
