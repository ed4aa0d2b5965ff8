/*
 * Drives a four-step Swing wizard that edits a device configuration, picks a file-transfer mode,
 * chooses to deploy now or schedule it, and then shows the deploy's progress. The steps sit in
 * m_stepViews, indexed by the STEP_ constants. The progress step reads the edited text and the
 * transfer type from the first two steps, then starts a DeployThread and passes it this controller
 * as its DeployProgressIF. showProgress and progressComplete send every UI change through
 * SwingUtilities.invokeLater, so the change runs on the event thread. The constructors set m_dev,
 * m_cfg and the static m_componentMgr before building the steps, because the step constructors
 * read those fields.
 */
package com.hp.nis.cfgmgr.deploy;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.CfgMgrSCPSettingsPanel;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * DeployWizard implementation that supports deploying configuration to
 * single device
 */
public class DeployWizardController extends BaseWizardController implements DeployProgressIF {
    /**
     * Server capability name that createNewPolicy writes on each scheduled deploy policy.
     */
    public static final String SERVER_CAPNAME_DEPLOY = "ConfigManagerServer: Deploy";
    /**
     * Client capability name set on new policies; DeviceDeployPolicyCapabilities also returns it
     * as its name, which pairs that plug-in with these policies.
     */
    public static final String CLIENT_CAPNAME_DEPLOYDEVICE = "ConfigManager: Deploy device";
    public static final String CLIENT_CAPNAME_DEPLOYGROUP = "ConfigManager: Deploy group";
    /**
     * Static, so all instances share it: each constructor overwrites it, and getCompMgr returns
     * the manager from whichever wizard was built last.
     */
    private static ComponentMgr m_componentMgr;

    /**
     * Constructor for new Deploy wizard
     */
    public DeployWizardController(InterconnectDevice dev, String cfg, ComponentMgr mgr) {
        // New deploy with no saved policy and editing allowed.
        super("Deploy Wizard", false);
        m_componentMgr = mgr;
        m_dev = dev;
        m_trc = ConfigManagerComponent.getTracer();
        m_trc.trace(8, "DeployWC:: Constructor entered with device '" + dev.getFriendlyName() + "'");
        // cfg must not be null, since trim is called on it; the trimmed text becomes the edit
        // step's starting content.
        m_cfg = new String(cfg.trim());
        // ScheduleStep.getName returns this value.
        m_policyName = "DeployConfig: " + m_dev.getIpAddress();

        ImageIcon image = res.getImage("deploy_banner");
        StepBase[] stepViews;
        // The slots follow the STEP_ constants and must line up with s_stepTitles, which has the
        // same NUMSTEPS entries.
        stepViews = new StepBase[ NUMSTEPS ];
        // A null policy makes the edit step show m_cfg and the schedule step start on "Deploy
        // now".
        stepViews[ STEP_EDITCFG ] = new EditCfgStep((DeviceDeployPolicy) null);
        stepViews[ STEP_SCP_TFTP ] = new SecureCopyProgressStep();
        stepViews[ STEP_SCHEDULE ] = new ScheduleStep((DeviceDeployPolicy) null);
        stepViews[ STEP_PROGRESS ] = new MonitorProgressStep();
        setContents(image, s_stepTitles, stepViews);
    }

    /**
     * Constructor for re-entering a saved Scheduled Deploy wizard
     */
    public DeployWizardController(DeviceDeployPolicy policy, boolean bReadOnly, ComponentMgr mgr) {
        // Re-entry path: the device and config text come from the saved policy, and bReadOnly
        // disables the edit and radio controls in the steps.
        super(policy, "Scheduled Deploy Wizard", bReadOnly);
        m_trc = ConfigManagerComponent.getTracer();
        m_trc.trace(8, "DeployWC:: Constructor entered with policy '" + policy.getName() + "'");
        m_componentMgr = mgr;
        m_dev = policy.getDevice();
        // Unlike the first constructor, the policy text is not trimmed.
        m_cfg = policy.getConfigText();
        m_policyName = policy.getName();

        ImageIcon image = res.getImage("deploy_banner");
        StepBase[] stepViews;
        stepViews = new StepBase[ NUMSTEPS ];
        // Passing the policy makes the edit step show the policy's config text and makes the
        // schedule step open on "Deploy later" with "Deploy now" disabled.
        stepViews[ STEP_EDITCFG ] = new EditCfgStep(policy);
        stepViews[ STEP_SCP_TFTP ] = new SecureCopyProgressStep();
        stepViews[ STEP_SCHEDULE ] = new ScheduleStep(policy);
        stepViews[ STEP_PROGRESS ] = new MonitorProgressStep();
        setContents(image, s_stepTitles, stepViews);
    }

    /**
     * Handles request to show more progress from deploy thread
     */
    public void showProgress(String result) {
        // The cast works because both constructors put a MonitorProgressStep in this slot.
        MonitorProgressStep mps = (MonitorProgressStep) m_stepViews[ STEP_PROGRESS ];
        // update only queues a Runnable, so this method can be called from the deploy thread
        // without touching Swing directly.
        mps.update(result);
    }

    /**
     * Handles request after completion of the Deploy thread
     */
    public void progressComplete(String msg) {
        MonitorProgressStep mps = (MonitorProgressStep) m_stepViews[ STEP_PROGRESS ];
        // invokeLater runs tasks in the order they were posted, so this final message and its bar
        // step appear before ProgressComplete fills the bar and appends "End Deploy".
        mps.update(msg);
        SwingUtilities.invokeLater(new ProgressComplete());
    }

    /**
     * Makes the component manager available to other classes
     */
    public static ComponentMgr getCompMgr() {
        // Returns null if no wizard has been constructed yet.
        return m_componentMgr;
    }

    /**
     * Dimensions for this dialog
     */
    public Dimension getDimensions() {
        // Fixed dialog size in pixels.
        return new Dimension(570, 385);
    }

    /**
     * Cancels the wizard and stops a running deploy thread
     */
    public void cancel() {
        // The base cancel runs first; the deploy thread is stopped only when the user cancels on
        // the progress step.
        super.cancel();
        int step = getStep();
        if (step == STEP_PROGRESS) {
            // if we're processing then halt processing.
            if (m_deployThread != null) {
                m_deployThread.close();
                // Cleared so a second cancel does not close the same thread again.
                m_deployThread = null;
            }
        }
    }

    /**
     *  Creates and stores a new policy for a scheduled deploy
     */
    public Policy createNewPolicy() {
        DeviceDeployPolicy policy = new DeviceDeployPolicy();
        // The short date and time format has minute precision, so two policies made for the same
        // address within one minute get the same name.
        policy.setName("DeployConfig:" + m_dev.getIpAddress() + ":" + formatter.format(new java.util.Date()));
        policy.setDescription("Deploy a configuration to a device at the scheduled time.");
        policy.setServerCapabilityName(SERVER_CAPNAME_DEPLOY);
        policy.setClientCapabilityName(CLIENT_CAPNAME_DEPLOYDEVICE);
        policy.setEnabled(true);
        // Persisted at once with only these fields; the steps' storeStepInfo methods are what set
        // the device, config text, transfer type and schedule.
        policy.store();
        m_trc.trace(8, "DeployWC:: Created new policy with name '" + policy.getName() + "'");
        return policy;
    }

    /*** Helper classes ***/

    /**
     * Marks the deploy as complete and updates the dialog
     */
    private class ProgressComplete implements Runnable {
        /**
         * Runs on the event thread. Setting m_bComplete makes
         * MonitorProgressStep.getEnabledButtons switch from 16 to 17 when fireButtonChangedEvent
         * asks the buttons to refresh.
         */
        public void run() {
            m_bComplete = true;
            fireButtonChangedEvent();
            MonitorProgressStep mps = (MonitorProgressStep) m_stepViews[ STEP_PROGRESS ];
            // finished forces the bar to its maximum, even if fewer than NUM_DEPLOY_STEPS updates
            // arrived.
            mps.finished();
        }
    }

    /**
     * Prompts the user to customize or view the configuration to be deployed
     */
    private class EditCfgStep extends StepBase {
        /**
         * Holds the text the user actually deploys; m_cfg is only its starting value.
         */
        private JTextArea m_txtCfg;

        public EditCfgStep(DeviceDeployPolicy policy) {
            super(new BorderLayout());
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(10, 10, 10, 10),
                    BorderFactory.createTitledBorder("Configuration")));

            // Display text of configuration for editing
            m_txtCfg = new JTextArea(m_cfg);
            JScrollPane scroll = new JScrollPane(m_txtCfg);
            // A policy's stored text replaces m_cfg in the text area.
            if (policy != null)
                m_txtCfg.setText(policy.getConfigText());
            // In read-only mode the text can be viewed but not changed.
            m_txtCfg.setEnabled(!m_bReadOnly);
            add(scroll, BorderLayout.CENTER);
            JLabel lblDev = new JLabel(m_dev.getDNSName(), JLabel.LEFT);
            add(lblDev, BorderLayout.NORTH);
        }

        /**
         * Entering this step clears the completion and halt flags, so button state from an earlier
         * run does not carry over.
         */
        public void startStep() {
            m_bComplete = false;
            m_bHalted = false;
        }

        /**
         * Returns the current contents of the text area, which may include user edits, and traces
         * the full text at level 8.
         */
        public String getConfig() {
            String s = m_txtCfg.getText();
            m_trc.trace(8, "DeployWC::EditCfgStep send this config\n" + s);
            return s;
        }

        /**
         * Policies of any other type are left unchanged.
         */
        public void storeStepInfo(Policy policy) {
            if (policy instanceof DeviceDeployPolicy) {
                ((DeviceDeployPolicy) policy).setDevice(m_dev);
                ((DeviceDeployPolicy) policy).setConfigText(getConfig());
            }
        }

        public String getHelpID() {
            return "Depwiz_edit_configuration";
        }
    }

    /**
     * Allows user to choose TFTP/SCP settings for file transfer
     */
    private class SecureCopyProgressStep extends StepBase {
        /**
         * Built in the constructor from m_componentMgr, so the static manager must already be set
         * when this step is created.
         */
        CfgMgrSCPSettingsPanel m_panel = null;

        public SecureCopyProgressStep() {
            super(new BorderLayout());
            m_panel = new CfgMgrSCPSettingsPanel(m_componentMgr);
            add(m_panel, BorderLayout.NORTH);
        }

        public void startStep() {
            m_bHalted = false;

        }

        public String getHelpID() {
            return "cm_scan_securecopy";
        }

        public long getScpTftpType() {
            return m_panel.getScpTftpType();
        }

        /**
         * Saves the chosen transfer type as decimal text in the policy's data payload.
         */
        public void storeStepInfo(Policy policy) {
            Long bInt = new Long(m_panel.getScpTftpType());
            policy.setDataPayload(bInt.toString());
        }
    }

    /**
     * This class controls setting the date/time (Schedule) of the deploy operation
     */
    private class ScheduleStep extends DefaultScheduleStep {
        public ScheduleStep(DeviceDeployPolicy policy) {
            super(policy, false, false, true);
            Box box = Box.createVerticalBox();
            box.add(Box.createVerticalGlue());
            // Used only to borrow the default label font for the note below.
            JLabel lbl = new JLabel(".");
            Font f = lbl.getFont();

            JTextArea txtA = new JTextArea();
            // Matching the panel background makes the read-only text area look like a wrapped
            // label.
            txtA.setBackground(getBackground());

            txtA.setRows(4);
            txtA.setFont(f);
            txtA.setEditable(false);
            txtA.setLineWrap(true);
            txtA.setWrapStyleWord(true);
            txtA.setBorder(BorderFactory.createEmptyBorder(5, 3, 10, 10));
            txtA.setText("Note that deploying a configuration causes the device to reboot itself!  ");
            txtA.append("Therefore you may find it useful to schedule the deployment to occur at a time when demands on the network are light.");
            box.add(txtA);

            ButtonGroup group = new ButtonGroup();
            ActionListener arbl = new ActionRadioBtnListener();

            // enable proper buttons/states for Schedule Step depending on whether Re-Entrant
            boolean bLater = (m_policy != null);
            // A re-entered wizard starts in Deploy later mode, and below, Deploy now is disabled,
            // so a saved schedule cannot be switched to an immediate deploy.
            if (bLater)
                m_selAction = CMD_DEPLOYLATER;
            else
                m_selAction = CMD_DEPLOYNOW;

            JRadioButton rb2 = new JRadioButton("Deploy now", !bLater);
            rb2.setActionCommand(CMD_DEPLOYNOW);
            rb2.addActionListener(arbl);
            box.add(rb2);
            JRadioButton rb4 = new JRadioButton("Deploy later", bLater);
            rb4.setActionCommand(CMD_DEPLOYLATER);
            rb4.addActionListener(arbl);
            box.add(rb4);
            group.add(rb2);
            group.add(rb4);
            add(box, BorderLayout.NORTH);
            // createSchedulerPanel may return null, which is traced; otherwise the panel stays
            // hidden until Deploy later is chosen.
            m_timePnl = createSchedulerPanel(policy, true, -268370176);
            if (m_timePnl != null) {
                m_timePnl.setVisible(false);
            } else {
                m_trc.trace(8, "DeployWC::ScheduleStep failed to create SchedulerPanel");
            }
            // For a re-entered policy the schedule is shown at once.
            if (m_policy != null) {
                m_timePnl.setVisible(true);
                rb2.setEnabled(false);
            }

            add(m_timePnl, BorderLayout.CENTER);

            // Read-only mode locks both choices so the viewer cannot change the mode.
            if (m_bReadOnly) {
                rb2.setEnabled(false);
                rb4.setEnabled(false);
            }
        }

        // fillPanel, support shared with base class
        protected void fillPanel(Policy p, boolean bSelected) { /*nothing to do*/ }

        /* Called to determine if we should advance to the next state after pressing 'Next' */
        public int getNextStep(int curStep) {
            // Deploy now moves Next from the schedule step (2) to the progress step (3). Deploy
            // later returns the same step, so the wizard does not advance into a deploy.
            if (m_selAction.equals(CMD_DEPLOYNOW)) {
                return curStep + 1;  // set Deploy Now for Schedule
            }
            return curStep;
        }

        /**
         * The two modes return different fixed button sets; defBtnIDs is ignored.
         */
        public int getEnabledButtons(int defBtnIDs) {
            if (m_selAction.equals(CMD_DEPLOYNOW)) {
                return 23;
            }
            return 27;
        }

        /**
         * Returning null means the step is valid, so Deploy now skips checking the schedule;
         * Deploy later defers to validateSchedulePanel.
         */
        public String validateStep() {
            if (m_selAction.equals(CMD_DEPLOYNOW)) {
                return null;
            }
            return validateSchedulePanel(m_timePnl);
        }

        public String getName() {
            return m_policyName;
        }

        public void storeStepInfo(Policy policy) {
            // After saving the schedule, the name is replaced with a fresh timestamped one,
            // overwriting any earlier name, including the one set in createNewPolicy.
            storeSchedulerPanelInfo(policy, m_timePnl);
            policy.setName("DeployConfig:" + m_dev.getIpAddress() + ":" + formatter.format(new java.util.Date()));
        }

        public String getHelpID() {
            return "Depwiz_schedule";
        }

        private class ActionRadioBtnListener implements ActionListener {
            /**
             * The command is "Now" or "Later", and m_selAction then drives getNextStep,
             * getEnabledButtons and validateStep.
             */
            public void actionPerformed(ActionEvent event) {
                String cmd = event.getActionCommand();
                m_selAction = cmd;
                // show the scheduler panel only when deploying later
                boolean bSchedPanelOn = (cmd.equals(CMD_DEPLOYLATER));
                // This dereferences m_timePnl, so the handler depends on createSchedulerPanel
                // having returned a panel.
                m_timePnl.setVisible(bSchedPanelOn);
                // enable the correct buttons based on selection
                fireButtonChangedEvent();
            }
        }

        /**
         * This initial value is always overwritten in the constructor.
         */
        private String m_selAction = CMD_DEPLOYNOW;
        private SchedulerPanel m_timePnl;
        private static final String CMD_DEPLOYNOW = "Now";
        private static final String CMD_DEPLOYLATER = "Later";
    }

    /**
     * Shows the activity and status of the deploy operation
     */
    private class MonitorProgressStep extends StepBase {
        private static final String HALT_TEXT = "Hide";

        /**
         * A text area and a progress bar for the deploy progress
         */
        public MonitorProgressStep() {
            super(new BorderLayout());
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(10, 10, 10, 10),
                    BorderFactory.createTitledBorder("Deploy activity and status")));

            m_txtArea = new JTextArea();
            m_txtArea.setEditable(false);
            JScrollPane scrollpane = new JScrollPane(m_txtArea);
            add(scrollpane, BorderLayout.CENTER);

            JPanel pnl = new JPanel(new BorderLayout());
            m_pBar = new JProgressBar(0, 100);
            m_pBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            pnl.add(m_pBar, BorderLayout.CENTER);
            add(pnl, BorderLayout.SOUTH);
        }

        /**
         * Starts the deploy thread with the configuration and transfer settings
         * from the earlier steps
         */
        public void startStep() {
            // Reads the other steps' values at the moment this step is entered, so later edits on
            // those steps do not affect a deploy that has already started.
            EditCfgStep cfg = (EditCfgStep) m_stepViews[ STEP_EDITCFG ];
            SecureCopyProgressStep scp = (SecureCopyProgressStep) m_stepViews[ STEP_SCP_TFTP ];

            String saCfg = cfg.getConfig();

            long nScpTftpType = scp.getScpTftpType();

            // Resets the bar to a maximum of NUM_DEPLOY_STEPS (5) and clears the text before any
            // update arrives.
            start(NUM_DEPLOY_STEPS);

            // remove the reentrant object from the dialog so that when it is
            // selected again in the future a new deploy instance will be generated
            if (m_policy != null) {
                m_policy.delete();
                m_policy = null;
            }

            // This controller is passed in as the progress listener that receives showProgress and
            // progressComplete.
            m_deployThread = new DeployThread(DeployWizardController.this, m_dev, saCfg,
                    "Deploy/Capture", nScpTftpType, false);
            m_deployThread.start();
        }

        public int getEnabledButtons(int defBtnIDs) {
            // Switches from 16 to 17 once ProgressComplete has set m_bComplete.
            if (m_bComplete)
                return 17;
            else
                return 16;
        }

        /**
         * Tells the wizard to show a close action for this final step.
         */
        public boolean useClose() {
            return true;
        }

        /**
         * Prepare the display of progress and status
         */
        public void start(int numSteps) {
            m_pBar.setMaximum(numSteps);
            m_pBar.setValue(0);
            // The bar shows a percentage, so with a maximum of 5 each update adds 20%.
            m_pBar.setStringPainted(true);
            m_val = 0;
            m_txtArea.setText("Starting Deploy...\n");
        }

        /**
         * Handles an asynchronous update to progress
         */
        public void update(String result) {
            // Posts the work to the event thread because callers may be on the deploy thread.
            SwingUtilities.invokeLater(new UpdateBar(result));
        }

        /**
         * In addition to completing the progress bar, mark completion in the text area
         */
        public void finished() {
            // Fills the bar regardless of how many updates came in. If more than five arrived,
            // JProgressBar had already capped the value at the maximum.
            m_pBar.setValue(NUM_DEPLOY_STEPS);
            m_txtArea.append("End Deploy");
        }

        public String getHelpID() {
            return "Depwiz_monitor_progress";
        }

        /**
         * Asynchronously updates the progress bar and appends text to the text area
         */
        private class UpdateBar implements Runnable {
            private String m_result;

            public UpdateBar(String result) {
                m_result = result;
            }

            public void run() {
                // Each message advances the bar by one; after three updates the bar shows 3 of 5,
                // which is 60%.
                ++m_val;
                m_pBar.setValue(m_val);
                m_txtArea.append(m_result + '\n');
            }
        }

        /**
         * Nothing to save: progress is not part of the policy.
         */
        public void storeStepInfo(Policy policy) {
        }

        private JTextArea m_txtArea;
        private JProgressBar m_pBar;
        private int m_val;
    }

    /**
     * Panel which has controls for Scp TFTP Settings
     */
    private class CfgMgrScpPanel extends JPanel {
        /**
         * Remote property subtree holding the global transfer setting; it stays null if the lookup
         * returns nothing.
         */
        PropertyDB m_remoteDb = null;
        LocalPropertiesIF m_cpr;
        ButtonGroup m_scpGrp = new ButtonGroup();
        JRadioButton m_scpRadioBtn = null;
        JRadioButton m_tftpRadioBtn = null;
        JRadioButton m_scpFailOverTftpRadioBtn = null;

        public CfgMgrScpPanel() {
            this.init();
        }

        private void init() {
            // Needs getCompMgr to be non-null, which holds once a wizard constructor has run.
            m_cpr = (LocalPropertiesIF) getCompMgr().getInterface("PropertiesClientComponent");
            m_remoteDb = m_cpr.getSubTree("Global.CfgMgr");
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
            JPanel scpNotePanel = new JPanel(flowLayout);
            flowLayout.setHgap(10);

            JLabel scpToenableLabel = new JLabel(
                    "<html>Please enable SSH on the device(s) and choose SSH " +
                            "as <br>a preferred CLI mode in \"Communication Parameters " +
                            "in <br>PCM Wizard\" for Secure Scan</html>", JLabel.RIGHT);

            scpNotePanel.add(scpToenableLabel);

            JPanel radPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JPanel radioPanel = new JPanel();
            radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));

            m_scpRadioBtn = new JRadioButton("Secure Copy Only");
            m_tftpRadioBtn = new JRadioButton("TFTP Only");
            m_scpFailOverTftpRadioBtn = new JRadioButton("Secure Copy FailOver, use TFTP");

            m_scpGrp.add(m_scpRadioBtn);
            m_scpGrp.add(m_tftpRadioBtn);
            m_scpGrp.add(m_scpFailOverTftpRadioBtn);

            radioPanel.add(Box.createRigidArea(new Dimension(0, 60)));
            radioPanel.add(m_scpRadioBtn);
            radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            radioPanel.add(m_tftpRadioBtn);
            radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            radioPanel.add(m_scpFailOverTftpRadioBtn);

            this.add(scpNotePanel);
            radPanel.add(radioPanel, BorderLayout.CENTER);
            this.add(radPanel);
            this.readGlobalPdbFile();
        }

        private void readGlobalPdbFile() {
            // Failover is the default when there is no property tree or no stored value.
            long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;

            if (m_remoteDb != null) {
                nScpTftpType = m_remoteDb.getLong("ScpTftpType", "Value", CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
            }

            // Bits are tested in a fixed order (SCP only, then TFTP only, then failover), and the
            // first match wins. If no bit matches, no button is selected, and getScpTftpType then
            // reports failover.
            if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_ONLY) > 0)
                m_scpRadioBtn.setSelected(true);
            else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_TFTP_ONLY) > 0)
                m_tftpRadioBtn.setSelected(true);
            else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP) > 0)
                m_scpFailOverTftpRadioBtn.setSelected(true);
        }

        /**
         * Any state other than the first two buttons, including no selection at all, yields
         * failover.
         */
        public long getScpTftpType() {
            if (m_scpRadioBtn.isSelected())
                return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
            else if (m_tftpRadioBtn.isSelected())
                return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
            else
                return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
        }
    }

    // Private members
    private InterconnectDevice m_dev;
    /**
     * Marked volatile because the flag is written by ProgressComplete and step code, and read when
     * the buttons refresh.
     */
    private volatile boolean m_bComplete = false;
    private DeployThread m_deployThread = null;
    private boolean m_bHalted = false;
    private String m_cfg = null;
    private String m_policyName = "";
    private Tracer m_trc = null;
    /**
     * Sets the progress bar maximum in start and the value that finished forces.
     */
    private static final int NUM_DEPLOY_STEPS = 5;
    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
    /**
     * Short date and time in the default locale; both policy-naming paths use it.
     */
    private DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT);

    // Wizard Steps
    protected static final int STEP_EDITCFG = 0;
    protected static final int STEP_SCP_TFTP = 1;
    protected static final int STEP_SCHEDULE = 2;
    protected static final int STEP_PROGRESS = 3;
    protected static final int NUMSTEPS = 4;
    /**
     * Equals NUMSTEPS, so it lies outside the valid indexes of m_stepViews.
     */
    protected static final int STEP_CANCELED = 4;
    /**
     * Indexed by the STEP_ constants; its length must equal NUMSTEPS.
     */
    protected static final String[] s_stepTitles = {
            "Edit Configuration",
            "Secure Copy settings",
            "Schedule the deployment",
            "Monitor the progress"
    };
}
