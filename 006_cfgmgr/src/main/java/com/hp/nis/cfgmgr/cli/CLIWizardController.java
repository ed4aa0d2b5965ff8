/*
 * Runs a six-step Swing wizard that either sends a list of CLI commands to chosen interconnect
 * devices right away or saves them as a scheduled group CLI policy. The constructor gathers the
 * target devices, builds one step panel per step index and hands them to the base controller. Each
 * step names its neighbours through getNextStep and getPreviousStep, reading shared controller
 * state such as m_bEnableNow and m_devList. On the "now" path the progress step starts a
 * CLIThread, which reports back through showProgress and progressComplete; both move their UI work
 * onto the Swing event thread. Each step's storeStepInfo copies its panel values into the policy.
 */
package com.hp.nis.cfgmgr.cli;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.DevicePortsGroup;
import com.hp.nis.model.InfrastructureDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Controller class for Cli wizard
 *
 */
public class CLIWizardController extends BaseWizardController
{
    /**
     *  Client capability name of group CLI policies.
     */
    public static final String CLIENT_CAPNAME_GROUPCLI = "ConfigManager: Group CLI";

    /**
     * Set to true whenever a policy is passed to the constructor. ScheduleStep reads it to lock
     * the name field and to skip the duplicate-name check.
     */
    private boolean launchedForEditing = false;

    /**
     * Runs commands against the given devices with no policy. Because devices is non-null, the Now
     * option is offered.
     */
    public CLIWizardController(IcDeviceNavObject[] devices)
    {
        this(null, devices, false);
    }

    /**
     * With no policy and no devices, m_devList stays null and m_bEnableNow is false, so the wizard
     * goes from the script step straight to scheduling.
     */
    public CLIWizardController()
    {
        this(null, null, false);
    }

    /**
     * Clis wizard controller for policies
     *
     * @param policy policy
     * @param bReadOnly indicates whether read only
     */
    public CLIWizardController(CLIGroupPolicy policy, boolean bReadOnly)
    {
        // Opens an existing policy. Devices are then taken only from the policy's target groups,
        // and only when it is a device-list policy.
        this(policy, null, bReadOnly);
    }

    /**
     * The order matters here. m_devList and m_bEnableNow must be set before the step panels are
     * built, because SelectedDevicesStep copies m_devList in its constructor. launchedForEditing
     * must be set before ScheduleStep reads it.
     */
    public CLIWizardController(CLIGroupPolicy policy, IcDeviceNavObject[] devices, boolean bReadOnly )
    {
        super(policy, "CLI Wizard",bReadOnly);
     if(policy != null){
        launchedForEditing = true;
    }
        // m_devList stays null when neither devices nor a device-list policy supply entries. Later
        // steps take null to mean there is no fixed device set.
        m_devList = null;
        if(devices != null)
        {
            m_devList = new LinkedList();
            // Each nav object contributes its model object, so m_devList holds model objects
            // rather than tree nodes.
            for(int i = 0; i < devices.length; ++i)
                m_devList.add(devices[i].getModel());
        }
        //existing device-list policy: load the devices from its target groups
  else if(policy != null && policy.getIsDeviceList())
  {
          long[] gids = policy.getTargetGroups();
          // A device-list policy with no target groups leaves m_devList null.
          if(gids.length > 0)
          {
              m_devList = new LinkedList();

              //get all the device dbids and add them...
              List deviceids = CoreGroupManager.getInstance().getDeviceDbidSet(gids);

              // Every dbid from the groups is loaded as a StorableObject. These objects become the
              // entries shown by SelectedDevicesStep.
              for(int i = 0; i < deviceids.size(); i++ )
              {

                  StorableObject so = StorableObject.load((Dbid)deviceids.get(i));
                  m_devList.add(so);
              }


          }
  }


        // Now is offered only for a fresh run against explicit devices. For example, no policy and
        // three devices gives true. Opening any existing policy gives false, so the script step
        // goes straight to scheduling.
        m_bEnableNow = policy == null && devices != null;
        ImageIcon image = res.getImage("cli_banner");

        // The array is indexed by the STEP_ constants, so a step index returned by getNextStep
        // maps directly to its panel.
        StepBase[] stepViews = new StepBase[NUMSTEPS];
        stepViews[STEP_SCRIPT] = new ScriptStep(policy);
        stepViews[STEP_NOW] = new NowOrLaterStep();
        stepViews[STEP_PROGRESS] = new MonitorProgressStep();
        stepViews[STEP_SCHEDULE] = new ScheduleStep(policy);
        stepViews[STEP_OPTIONS] = new OutputOptionsStep(policy);
        stepViews[STEP_DEVICES] = new SelectedDevicesStep(policy);

        // Only the first step is started by hand here. This clears the completion and halt flags
        // before the wizard is shown.
        stepViews[STEP_SCRIPT].startStep();

        setContents(image, s_stepTitles, stepViews);
    }

  public Dimension getDimensions()
  {
      return new Dimension(565,385);
  }

    /**
     * CLIThread calls this once per device result. The progress step queues the actual UI change
     * on the event thread, so this can be called from the worker thread.
     */
    public void showProgress(InterconnectDevice dev, String result)
    {
        MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_PROGRESS];
        mps.update(dev, result);
    }

    /**
     * Completion handling is deferred to the event thread through ProgressComplete. Dropping the
     * thread reference makes the halt listener's null check skip any later clicks.
     */
    public void progressComplete()
    {
        SwingUtilities.invokeLater(new ProgressComplete());
        m_cliThread = null; // Collect garbage please!
    }


    /**
     * New policies get fixed server and client capability names and the standard description, and
     * they start enabled.
     */
    protected Policy createNewPolicy()
    {
        Policy policy = new CLIGroupPolicy();
        policy.setDescription(s_DESCRIPTION);
        policy.setServerCapabilityName("ConfigManagerServer: GroupCLI");
        policy.setClientCapabilityName(CLIENT_CAPNAME_GROUPCLI);
        policy.setEnabled(true);
        return policy;
     }

    ///////////////////////////////////////////////////////////////////////////
    // Data
    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

    // 0 - script panel,
    // 1 - send now or later panel,
    // 2 - progress display panel,
    // 3 - set schedule panel,
    // 4 - capture panel,
    // 5 - selected devices panel
    protected static final int   STEP_SCRIPT = 0;
    protected static final int   STEP_NOW = 1;
    protected static final int   STEP_PROGRESS = 2;
    protected static final int   STEP_SCHEDULE = 3;
    protected static final int   STEP_OPTIONS = 4;
    protected static final int   STEP_DEVICES = 5;

    /**
     * NUMSTEPS is 6, one past the last index. A new step index must be added after STEP_DEVICES,
     * and this line must track it.
     */
    protected static final int   NUMSTEPS = STEP_DEVICES + 1;

    /**
     * This value lies outside the 0 to 5 range of real step indices, so it cannot be mistaken for
     * one.
     */
    protected static final int   STEP_CANCELED = 10;    //the wizard was canceled

    /**
     * The titles are in step-index order, because setContents pairs them by position with
     * stepViews.
     */
    protected static final String[] s_stepTitles = { "Enter the commands you want to issue?",
                                        "Select when you want to execute",
                                        "Monitor the progress",
                                        "Setup the schedule",
                                        "Specify output options",
                                        "Show the selected devices"};


    private LinkedList    m_devList;        //list of selected devices
    private boolean       m_bEnableNow;     //enable the Now option in the select when panel

    /**
     * ProgressComplete sets this on the event thread and ScriptStep.startStep resets it;
     * MonitorProgressStep.getEnabledButtons reads it. The volatile modifier makes writes visible
     * across threads.
     */
    private volatile boolean       m_bCliComplete = false;
    private CLIThread          m_cliThread = null;
    /**
     * HaltListener sets this, and MonitorProgressStep.finished reads it to choose between the
     * halted and complete messages.
     */
    private boolean       m_bHalted = false;
    /**
     * getCommands returns this when the command text area is empty.
     */
    private final static String[] DEF_COMMANDS = { "show config"};

    private static final String s_DESCRIPTION =
        "Policy to execute a CLI script against a selected set of " +
        "devices on a specified recurrence schedule.";


    ///////////////////////////////////////////////////////////////////////////
    // Private Types supporting the wizard

    private class ProgressComplete implements Runnable
    {
        /**
         * Runs on the event thread. The flag is set before the button event fires, so
         * getEnabledButtons already sees the run as complete when buttons are recomputed.
         */
        public void run()
        {
            m_bCliComplete = true;
            fireButtonChangedEvent();
            MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_PROGRESS];
            mps.finished();
        }
    };

    /**
     * The first step. It collects the command text and the commit and capture flags. A new policy
     * gets both flags true; an existing one copies its script, auto-commit and auto-scan values.
     */
    private class ScriptStep extends StepBase
    {
        public ScriptStep(CLIGroupPolicy policy)
        {
            super(new BorderLayout());

                System.out.println("CliWizardController::ScriptStep m_bReadOnly is="+m_bReadOnly);
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10),
                                              BorderFactory.createTitledBorder("Commands")));

            m_txtCmds = new JTextArea();

            m_bCommit = true; // default the checkbox to true
            m_bCapture = true;

            if(policy != null)
            {
                m_txtCmds.setText(policy.getScript());
                m_bCommit = policy.getAutoCommit();
                m_bCapture = policy.getAutoScan();
            }

            JScrollPane scroll = new JScrollPane(m_txtCmds);
            add(scroll, BorderLayout.CENTER);

            // A single listener serves both check boxes and tells them apart by event source.
            CommandCBListener cbl = new CommandCBListener();
            JPanel pnl;
            {
                pnl = new JPanel(new GridLayout(0,1));
                m_cb1 = new JCheckBox("Commit to flash");
                m_cb1.setSelected(m_bCommit);
                m_cb1.addItemListener(cbl);
                pnl.add(m_cb1);

                m_cb2 = new JCheckBox("Commit to flash and Capture configuration");
                m_cb2.setSelected(m_bCapture);
                m_cb2.addItemListener(cbl);
                pnl.add(m_cb2);
            }

            add(pnl, BorderLayout.SOUTH);

            // Read-only mode.
            if (m_bReadOnly)
            {
                m_txtCmds.setEnabled(false);
                m_cb1.setEnabled(false);
                m_cb2.setEnabled(false);
            }

        }

        @Override public void startStep()
        {
            // Clears the flags so the progress step's buttons and closing message reflect only the
            // next run.
            m_bCliComplete = false;
            m_bHalted = false;
        }

        /**
         * Goes to the now-or-later choice only when Now is offered; otherwise it goes to
         * scheduling.
         */
        @Override public int getNextStep(int curStep)
        {
            if(m_bEnableNow)
            {
                return STEP_NOW;
            }

            return STEP_SCHEDULE;
        }

        @Override public void storeStepInfo(Policy policy)
        {
            // The instanceof guard leaves any other policy type untouched.
            if(policy instanceof CLIGroupPolicy)
            {
                ((CLIGroupPolicy)policy).setScript(m_txtCmds.getText());
                ((CLIGroupPolicy)policy).setAutoCommit(m_bCommit);
                ((CLIGroupPolicy)policy).setAutoScan(m_bCapture);
            }
        }

        /**
         * Splits the text on CR and LF characters. StringTokenizer merges consecutive delimiters,
         * so blank lines disappear: "show ver\r\n\r\nshow run" gives two commands. Empty text
         * returns DEF_COMMANDS. Text made only of newlines has length above zero but zero tokens,
         * so it returns an empty array.
         */
        public String[] getCommands()
        {
            String s = m_txtCmds.getText();
            if(s.length() > 0)
            {
                StringTokenizer parser = new StringTokenizer(s, "\n\r");
                int n = parser.countTokens();
                String[] cmds = new String[n];
                for(int cmdIx = 0; parser.hasMoreTokens() && cmdIx < n; ++cmdIx)
                {
                    String cmd = parser.nextToken();
                    cmds[cmdIx] = cmd;
                }
                return cmds;
            }
            return DEF_COMMANDS;
        }

        public boolean getCommit() { return m_bCommit; }
        public boolean getCapture() { return m_bCapture; }

        /**
         * Returns null when there is at least one non-empty line, and an error message otherwise.
         * For example, "\n\n" has length 2 but no tokens, so it is rejected.
         */
        @Override public String validateStep()
        {
            String s = m_txtCmds.getText();
            if(s.length() > 0)
            {
                StringTokenizer parser = new StringTokenizer(s, "\n\r");
                int n = parser.countTokens();
                if(n > 0)
                {
                    return null;
                }
            }

            return "No commands entered.\nYou must enter at least one command.";
        }

        @Override
        public String getHelpID()
        {
            return "Cliwiz_commands_step";
        }

        private class CommandCBListener implements ItemListener
        {
            public void itemStateChanged(ItemEvent e)
            {
                Object source = e.getItemSelectable();

                // Anything other than SELECTED, such as DESELECTED, clears the flag.
                boolean bState = e.getStateChange() == ItemEvent.SELECTED;

                if(source == m_cb1)
                {
                    m_bCommit = bState;
                }
                else if(source == m_cb2)
                {
                    m_bCapture = bState;
                }
            }
        }

        /**
         * The constructor overwrites these initial values, from the policy when there is one.
         */
        private boolean    m_bCommit = true;
        private boolean    m_bCapture = true;

        private JCheckBox  m_cb1;
        private JCheckBox  m_cb2;
        private JTextArea  m_txtCmds;
    }

    /**
     * Lets the user choose between running now and scheduling. m_selAction holds the action
     * command of the chosen radio button and decides the next step.
     */
    private class NowOrLaterStep extends StepBase
    {
        public NowOrLaterStep()
        {
            super(new BorderLayout());

            ButtonGroup group = new ButtonGroup();
            ActionRadioBtnListener arbl = new ActionRadioBtnListener();

            // This default matches the radio button that starts out selected.
            m_selAction = CMD_DEPLOYNOW;

            Box box = Box.createVerticalBox();
            box.setBorder( BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(5, 5, 5, 5),
                            BorderFactory.createEtchedBorder()));

            JRadioButton rb2 = new JRadioButton("Send commands now", true);
            rb2.setActionCommand(CMD_DEPLOYNOW);
            rb2.addActionListener(arbl);
            box.add(rb2);
            JRadioButton rb4 = new JRadioButton("Send commands later", false);
            rb4.setActionCommand(CMD_DEPLOYLATER);
            rb4.addActionListener(arbl);
            box.add(rb4);

            // The ButtonGroup makes the two radio buttons mutually exclusive.
            group.add(rb2);
            group.add(rb4);

            add(box, BorderLayout.NORTH);

            // Borrowing a label's font and the panel's background makes the read-only text area
            // look like a label.
            Font f = new JLabel(".").getFont();
            JTextArea txtA = new JTextArea();
            txtA.setFont(f);
            txtA.setBackground(getBackground());
            txtA.setRows(4);
            txtA.setLineWrap(true);
            txtA.setEditable(false);
            txtA.setWrapStyleWord(true);
            txtA.setBorder(BorderFactory.createEmptyBorder(1,3,5,3));
            txtA.setText("You may send the CLI commands now, or at some scheduled time in the future.\n\n");
            txtA.append("If you choose to send the commands in the future, then you may also select to " +
                "execute the commands just " +
                "once, or repeatedly on a specified recurrence schedule.");
                txtA.append("Also, PCM will create a custom group of all selected devices with policy name given in schedule pane.");

            JPanel pnl = new JPanel(new BorderLayout());
            pnl.setBorder(BorderFactory.createCompoundBorder
                          (BorderFactory.createEmptyBorder(5, 5, 5, 5),
                            BorderFactory.createEtchedBorder()));
            pnl.add(txtA, BorderLayout.CENTER);

            add(pnl, BorderLayout.CENTER);
            // Read-only mode.
            if (m_bReadOnly)
            {
                rb2.setEnabled(false);
                rb4.setEnabled(false);
            }

        }
               /**
                * In read-only mode with "Later" chosen, this returns the fixed button mask 19
                * instead of the default. In every other case the default mask passes through
                * unchanged.
                */
               @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            // button flags
            if (m_bReadOnly && !m_selAction.equals(CMD_DEPLOYNOW))
                return 19;
            else
                return defBtnIDs;
        }

        /**
         * Now leads to the progress step; Later leads to scheduling.
         */
        @Override public int getNextStep(int curStep)
        {
            if(m_selAction.equals(CMD_DEPLOYNOW))
            {
                return STEP_PROGRESS;
            }

            return STEP_SCHEDULE;
        }

        /**
         * Stores nothing, because this choice only routes the wizard.
         */
        @Override public void storeStepInfo(Policy policy)
        {
        }

        private class ActionRadioBtnListener implements ActionListener
        {
            public void actionPerformed(ActionEvent event)
            {
                // The button event that follows makes the base controller ask getEnabledButtons
                // again for the new choice.
                m_selAction = event.getActionCommand();
                //enable next and finish options here...
                CLIWizardController.this.fireButtonChangedEvent();

            }
        }

    public String getHelpID()
    {
        return "Cliwiz_now_or_later";
    }
        /**
         * Compared with equals against the two constants below.
         */
        private String m_selAction = CMD_DEPLOYNOW; // Which radio button selected next or finish button is enabled accordingly
        private static final String CMD_DEPLOYNOW =             "Now";
        private static final String CMD_DEPLOYLATER =           "Later";
    }

    /**
     * Runs the commands on a CLIThread. A text area shows per-device output, and a progress bar
     * counts devices.
     */
    private class MonitorProgressStep extends StepBase
    {
        private static final String HALT_TEXT = "Halt!";
        private static final String HALTING_TEXT = "Halting...";

        public MonitorProgressStep()
        {
            super(new BorderLayout());

            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10),
                                              BorderFactory.createTitledBorder("CLI activity and status")));
            m_txtArea = new JTextArea();
            m_txtArea.setEditable(false);
            JScrollPane scrollpane = new JScrollPane(m_txtArea);
            add(scrollpane, BorderLayout.CENTER);

            JPanel pnl = new JPanel(new BorderLayout());

            m_pBar = new JProgressBar(0, 100);
            m_pBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            pnl.add(m_pBar, BorderLayout.CENTER);

            m_btnHalt = new JButton(HALT_TEXT);
            m_btnHalt.addActionListener(new HaltListener());
            m_btnHalt.setEnabled(false);

            pnl.add(m_btnHalt, BorderLayout.WEST);

            m_detachHandler = new DetachCliHandler();
            // The action carries only an icon and a tooltip.
            pnl.add(new JButton(m_detachHandler) ,BorderLayout.EAST);  // No text will be set!!
            add(pnl, BorderLayout.SOUTH);
        }

        /**
         * Reads the commands and flags from the script step when this step is entered, resets the
         * UI and then starts the worker thread.
         */
        @Override public void startStep()
        {
            final ScriptStep cmdStep = (ScriptStep)m_stepViews[STEP_SCRIPT];

            String []saCmds = cmdStep.getCommands();
            String comment = "CLI scan";
            boolean bCommit = cmdStep.getCommit();
            boolean bCapture = cmdStep.getCapture();

            // The UI is reset before the thread starts, so no update from the thread can land
            // before the reset.
            start(saCmds.length);
            m_cliThread = new CLIThread(CLIWizardController.this, m_devList, saCmds, comment, bCommit, bCapture);
            m_cliThread.start();
        }

        public void start(int numCommands)
        {
            m_curDev = null;
         // The bar counts devices. With four devices, four updates take it to 4 of 4. m_devList is
         // non-null here, because this step is reached only when Now is offered, and that requires
         // a devices array.
         m_pBar.setMaximum( m_devList.size() ); //this is #devices
            m_pBar.setValue(0);
        m_pBar.setStringPainted(true);
        m_val = 0;
               m_txtArea.setText("Starting...\n");
            m_btnHalt.setEnabled(true);
               m_detachHandler.setEnabled(false);
               m_btnHalt.setText(HALT_TEXT);
        }

        /**
         * Called from the worker thread. The text and bar changes happen in UpdateBar on the event
         * thread.
         */
        public void update(InterconnectDevice dev, String result)
        {
            SwingUtilities.invokeLater(new UpdateBar(dev, result));
        }

        /**
         * Runs on the event thread through ProgressComplete. It restores the Halt button and
         * re-enables the detach button.
         */
        public void finished()
        {
            m_btnHalt.setText(HALT_TEXT);
            m_btnHalt.setEnabled(false);
            m_detachHandler.setEnabled(true);
            if(m_bHalted)
            {
                m_txtArea.append("CLI halted.");
            }
            else
            {
                m_txtArea.append("\nCLI complete.");
            }
        }

        @Override
        public boolean useClose()
        {
            return true;
        }

        @Override public void storeStepInfo(Policy policy)
        {
        }

        /**
         * Returns 0 while the run is in progress, then the fixed mask 19 once ProgressComplete has
         * set m_bCliComplete.
         */
        @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            if(m_bCliComplete)
            {
                // button flags
                return 19;
            }
            return 0;
        }

        private class UpdateBar implements Runnable
        {
            private InterconnectDevice m_dev;
            private String m_result;

            public UpdateBar(InterconnectDevice dev, String result)
            {
                m_dev = dev;
                m_result = result;
            }

            /**
             * Each update counts one device. m_val is changed only on the event thread.
             */
            public void run()
            {
                ++m_val;
                m_pBar.setValue(m_val);
                m_txtArea.append(m_result);
            }
        }

         private class HaltListener implements ActionListener
        {
            public void actionPerformed(ActionEvent event)
            {
                // m_cliThread becomes null in progressComplete, so a click after completion does
                // nothing.
                if (m_cliThread != null)
                {
                    m_btnHalt.setText(HALTING_TEXT);
                    m_btnHalt.setEnabled(false);
                    m_detachHandler.setEnabled(true);
                    // The flag is set before halt is requested, so finished prints the halted
                    // message even if completion follows immediately.
                    m_bHalted = true;
                    m_cliThread.halt();
                }
            }
        }

        // Opens a CLI output dialog to view the complete output.
        private class DetachCliHandler extends AbstractAction
        {
            public DetachCliHandler()
            {
                super(null,res.getImage("detach_cli_icon"));
                putValue(AbstractAction.SHORT_DESCRIPTION, "Enlarge output window");
            }

                public void actionPerformed(ActionEvent event)
                {
                // The dialog receives a copy of the text as it stands at the moment of the click.
                CliOutputDialog cod = new CliOutputDialog(m_txtArea.getText());
                    cod.setVisible( true);
                }
            }

    public String getHelpID()
        {
            return "Cliwiz_monitor_progress";
        }




        private InterconnectDevice m_curDev = null;
        private JTextArea m_txtArea;
        private JProgressBar m_pBar;
        private int m_val;
        private JButton m_btnHalt;
        private DetachCliHandler m_detachHandler;
    }

    /**
     * Collects the policy name and the recurrence schedule, and sends Back to the Now step or the
     * script step.
     */
    private class ScheduleStep extends DefaultScheduleStep
    {

        public ScheduleStep(Policy policy)
        {
            super(policy, false, false, false);

            JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pnl.setBorder(BorderFactory.createCompoundBorder
                          (BorderFactory.createEmptyBorder(5, 5, 5, 5),
                            BorderFactory.createEtchedBorder()));
            JLabel lbl = new JLabel("Policy Name:", SwingConstants.LEFT);
            pnl.add(lbl);
            m_txtName = new JTextField(20);
            if(policy != null) m_txtName.setText(policy.getName());
            pnl.add(m_txtName);
            // The name of an existing policy being edited cannot be changed.
            if(launchedForEditing) m_txtName.setEditable(false);

            add(pnl, BorderLayout.NORTH);

            // When panel creation returns null, a placeholder label takes the scheduler's place.
            m_schedPnl = createSchedulerPanel(policy, false, -268435456);
            if(m_schedPnl != null)
            {
                add(m_schedPnl, BorderLayout.CENTER);
            }
            else
            {
                add(new JLabel("Exception creating panel", SwingConstants.CENTER), BorderLayout.CENTER);
            }

            // Name field disabled in read-only mode.
            m_txtName.setEnabled(!m_bReadOnly);
        }

        /**
         * Left empty because all content is built in the constructor.
         */
        @Override
        protected void fillPanel(Policy policy, boolean bOneTime)
        {
        }

     @Override public String validateStep()
        {

            // An empty name is rejected first. Next, for a new policy only, the name is compared
            // exactly and case-sensitively with every stored CLIGroupPolicy. Last, the schedule
            // panel is validated.
            if(m_txtName.getText().length() > 0)
            {

                // Check for duplicate CLI policy names.
                    Iterator i = StorableObject.loadAll(CLIGroupPolicy.class).iterator();
                //Skip Name check while editing by checking if launchedForEditing flag is false
                if(!launchedForEditing){
                  while(i.hasNext())
                  {
                      CLIGroupPolicy policy = (CLIGroupPolicy) i.next();

                      if(policy.getName().equals(m_txtName.getText()))
                      {
                       return "Duplicate Policy name," +
                               m_txtName.getText()+"\n Policy names must be unique!";
                      }
                  }
                }

                // Reached only when the name is unique or an existing policy is being edited.
                return validateSchedulePanel(m_schedPnl);

            }
            else
            {
                return "You must supply a policy name";

            }
        }

        @Override
        public void storeStepInfo(Policy policy)
        {

          // SelectedDevicesStep.storeStepInfo uses policy.getName() to name its ad hoc group, so
          // it relies on the name set here.
          policy.setName(m_txtName.getText());
          storeSchedulerPanelInfo(policy,m_schedPnl);

        }

        @Override
        public int getPreviousStep(int curStep)
        {
            // When "Now" was never offered, Back goes to the script step
            // instead.
            if(m_bEnableNow)
            {
                return STEP_NOW;
            }
            else
            {
                return STEP_SCRIPT;
            }
        }

        private JTextField m_txtName;
        private SchedulerPanel m_schedPnl;


    public String getHelpID()
    {
        return "Cliwiz_setup_schedule";
        }
    }

    /**
     * Controls whether the session output is written to a file, with a filename and an append
     * flag.
     */
    private class OutputOptionsStep extends StepBase
    {
        public OutputOptionsStep(Policy policy)
        {
            super(new BorderLayout());

            Font f = new JLabel(".").getFont();
            JTextArea txtA = new JTextArea();
            txtA.setFont(f);
            txtA.setBackground(getBackground());
            txtA.setRows(4);
            txtA.setEditable(false);
            txtA.setLineWrap(true);
            txtA.setWrapStyleWord(true);
            txtA.setBorder(BorderFactory.createEmptyBorder(8,5,5,3));
            txtA.setText("You may capture the output for the entire session in a single file. " +
                        "The file will be placed in the server\\data directory under your install location.");

            add(txtA, BorderLayout.NORTH);
            JPanel pnl = new JPanel(new ScaledLayout());
            pnl.setBorder(BorderFactory.createCompoundBorder
                          (BorderFactory.createEmptyBorder(10, 5, 10, 5),
                            BorderFactory.createEtchedBorder()));

            m_cbCapture = new JCheckBox("Capture output to a file");
            pnl.add(m_cbCapture, new ScaledConstraints(0.1f, 0.05f, -1.0f,-1.0f));

            pnl.add(new JLabel("Filename:", SwingConstants.LEFT), new ScaledConstraints(0.2f, -3.0f, -1.0f,-1.0f));

            m_txtName = new JTextField(10);
            m_cbAppend = new JCheckBox("Append", true);
            pnl.add(m_txtName, new ScaledConstraints(-3.0f, -4.0f, -1.0f,-1.0f));
            pnl.add(m_cbAppend, new ScaledConstraints(0.2f, -3.0f, -1.0f,-1.0f));
            add(pnl, BorderLayout.CENTER);

            // The cast assumes the policy is a CLIGroupPolicy. The filename is loaded only when
            // output-to-file is on.
            if (policy != null)
            {
                CLIGroupPolicy cgp = (CLIGroupPolicy)policy;
                boolean bOTF = cgp.getOutputToFile();
                m_cbCapture.setSelected(bOTF);
                m_cbAppend.setSelected(cgp.getAppend());
                if (bOTF)
                {
                    m_txtName.setText(cgp.getFilename());
                }
            }

            // Capture cannot be changed in read-only mode.
            m_cbCapture.setEnabled(!m_bReadOnly);

            // This runs before the listener is added, so the controls match the loaded check box
            // state without needing an event.
            enableControls();
            m_cbCapture.addItemListener(new CBListener());
        }

        /**
         * Both branches lead to the selected-devices step.
         */
        @Override public int getNextStep(int curStep)
        {
            if(m_devList != null)
            {
                return STEP_DEVICES;
            }

            return STEP_DEVICES;
        }

        /**
         * A filename is required only while capture is checked.
         */
        @Override public String validateStep()
        {
            if(m_cbCapture.isSelected())
            {
                if(m_txtName.getText() == null || m_txtName.getText().length() == 0)
                {
                    return "You must supply a file name to capture output ";
                }
            }
            return null;
        }

        @Override public void storeStepInfo(Policy policy)
        {
            CLIGroupPolicy cgp = (CLIGroupPolicy)policy;
            cgp.setOutputToFile(m_cbCapture.isSelected());
            // The filename is stored even when capture is off.
            cgp.setFilename(m_txtName.getText());
            cgp.setAppend(m_cbAppend.isSelected());
        }

        public String getHelpID()
        {
            return "Cliwiz_output_options";
        }

        /**
         * In read-only mode both controls are always disabled. Otherwise they follow the capture
         * check box.
         */
        private void enableControls()
        {
                // Read-only mode.
                if (m_bReadOnly)
                {
                        m_txtName.setEnabled(false);
                        m_cbAppend.setEnabled(false);
                }
                else
                {
                    boolean bOtf = m_cbCapture.isSelected();

                    m_txtName.setEnabled(bOtf);
                    m_cbAppend.setEnabled(bOtf);
                }
            }

        private class CBListener implements java.awt.event.ItemListener
        {
            public void itemStateChanged(ItemEvent e)
            {
                enableControls();
            }
        }


        private JCheckBox  m_cbCapture;
        private JCheckBox  m_cbAppend;
        private JTextField m_txtName;
    }

    /**
     * A group selection step based on the default step. Back always goes to output options. Groups
     * are stored only when there is no device list, so an explicit device list takes precedence.
     */
    private class GroupSelectionStep extends DefaultGroupSelectionStep
    {
        public GroupSelectionStep(Policy policy)
        {
            super(policy,"Cliwiz_show_groups",false,true);
        }

        @Override public int getPreviousStep(int curStep)
        {
            return STEP_OPTIONS;
        }

        @Override public void storeStepInfo(Policy policy)
        {
            if(m_devList == null)
            {
                super.storeStepInfo(policy);
            }
        }

        @Override public void fillPanel(Policy policy, boolean bReadOnly)
        {
            super.fillPanel(policy,bReadOnly);
        }

    }

    /**
     * Lists the entries of m_devList as they were when this step was built. An empty list is shown
     * when there is no device list.
     */
    private class SelectedDevicesStep extends StepBase
    {
        public SelectedDevicesStep(CLIGroupPolicy policy)
        {
            super(new BorderLayout());

            Object[] lstModel;
            if(m_devList != null)
            {
                 lstModel = m_devList.toArray();
             }
             else
             {
                 lstModel = new Object[0];
            }
            JList list = new JList(lstModel);
            JScrollPane sp = new JScrollPane(list);

            add(sp, BorderLayout.CENTER);
        }



         /**
          * Always returns the fixed mask 27, whatever default is passed in.
          */
         @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            // button flags
            return 27;
        }

        /**
         * Marks the policy as a device-list policy. An ad hoc group is created only when the
         * policy has no target groups yet. For example, a new policy "Nightly" with three devices
         * gets a stored group "Nightly" holding them, and that group's dbid is added as a target
         * group. The constructor later expands this group back into devices when the policy is
         * reopened.
         */
        @Override public void storeStepInfo(Policy policy)
        {
            if(m_devList != null)
            {
                ((CLIGroupPolicy)policy).setIsDeviceList(true);

                long[] gids = policy.getTargetGroups();

                //no target groups yet: store the devices as an ad hoc group...
          if( gids.length == 0 )
            {
                String groupName = policy.getName();
                DevicePortsGroup adhocGroup = new DevicePortsGroup();
                adhocGroup.setName(groupName);
              adhocGroup.setPathName(groupName);

                Iterator i = m_devList.iterator();
                adhocGroup.loadDevPorts();
                while(i.hasNext())
                {
                    adhocGroup.addDevice((InfrastructureDevice)i.next(), true);
                }
                adhocGroup.store();
                // The group is stored before its dbid is read and added as a target group.
                policy.addTargetGroup(adhocGroup.getDbid().longValue());
            }
            }

        }

         /**
          * Back always goes to the output options step.
          */
         @Override public int getPreviousStep(int curStep)
        {
            return STEP_OPTIONS;
        }

        public String getHelpID()
        {
            return "Cliwiz_show_devices";
        }
    }

}
