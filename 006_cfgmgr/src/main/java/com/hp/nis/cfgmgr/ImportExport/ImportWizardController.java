package com.hp.nis.cfgmgr.ImportExport;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Implements the controller of the Configuration Import Wizard model-view-controller framework.
 * This is the hook into the MVC framework for the ConfigManager Import Wizard.
 *
 **/
public class ImportWizardController extends DefaultWizardController implements ImportExportInterface
{

    /**
     *  the operation type passed to the import/export worker thread
     **/
    public static final int IMPORT_TYPE = 0;
    /**
     * Step indexes double as positions in m_stepViews and in s_importStepTitles, so the three
     * arrays must stay in the same order.
     */
    protected static final int STEP_REVIEW = 0;
    protected static final int STEP_OPTIONS = 1;
    protected static final int STEP_PROGRESS = 2;
    protected static final int NUMSTEPS = 3;

    /**
      * special step for cancelled, which is not explicityly added to the controller abstraction
     **/
    protected static final int STEP_CANCELED = 10;

    /**
     * Copies the devices into a list in array order, which is the order they are listed and
     * imported. A null array throws here; an empty one gives an empty import.
     */
    public ImportWizardController(InterconnectDevice[] devices){
        super("Import Device Configurations Wizard");

        m_devList = new LinkedList();

        for(int i = 0; i < devices.length; i++)
            m_devList.add(devices[i]);

        m_trc = ConfigManagerComponent.getTracer();
        m_trc.trace(8,"Starting Import Wizard Controller...");

        // The static members of the Controller-View framework are all loaded.
        ImageIcon image = res.getImage("import_banner");

        // The views are built before setContents so the review list is already filled when the
        // wizard first shows.
        m_stepViews = new StepBase[NUMSTEPS];

        m_stepViews[STEP_REVIEW] = new ReviewDevicesStep();
        m_stepViews[STEP_OPTIONS] = new SelectOptionsStep();
        m_stepViews[STEP_PROGRESS] = new MonitorProgressStep();

        // The default controller does not call startStep for the first step, so the review list is
        // filled here.
        m_stepViews[STEP_REVIEW].startStep();

        setContents(image, s_importStepTitles, m_stepViews);

    }
    protected static final String[] s_importStepTitles = {"Review import devices" , "Select import options", "Monitor the import progress"};
    private boolean m_bInitialized = false;
    private boolean m_bHalted = false;
    private boolean m_clearCfgs = false;
    private Tracer m_trc = null;

    private LinkedList m_devList;
    private StepBase[] m_stepViews; // The object implementing the views

    private volatile boolean m_bComplete = false;
    private ImportExportThread m_worker = null;

    protected static final String HALT_TEXT = "Halt!";
    protected static final String HALTING_TEXT = "Halting...";

    // The resource bundle
    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

    /**
     * Each help lookup goes to the view of the current step, so getStep() must always be a valid
     * index into m_stepViews.
     */
    public String getHelpID()
    {
        int step = getStep();
        return m_stepViews[step].getHelpID();
    }

    @Override
    public int getEnabledButtons()
    {
        // currentStep tells the index of which view is being displayed now.
        int step = getStep();
        return m_stepViews[step].getEnabledButtons(super.getEnabledButtons());
    }

    /**
     * Lets the current view pick the next step, then starts whichever step the controller actually
     * lands on. The progress view returns its own index, so Next there restarts it without moving.
     */
    public void next()
    {
        // retrieve the next step.
        // currentStep tells the index of which step the view is displaying now.
        // Each view contains an implementation of "getNextStep()"
        int step = getStep();

        //  Instruct the wizard controller to move the next step.
        // First, get the numeric ID of the next step
        int nxtStep = m_stepViews[step].getNextStep(step);

        // The tell the default Wizard controller to move to it.  This will switch
        // the image and the step name in the upper left portion of the dialog.
        super.setStep(nxtStep);

        // Step is read again after setStep rather than trusting nxtStep, so the view that is
        // started matches the step shown.
        step = getStep();
        m_stepViews[step].startStep();

    }

    /**
     * Both flags are cleared before going back to the first step, so an earlier halt or finish
     * does not carry into the next run.
     */
    @Override
    public void startOver()
    {
        m_bComplete = false;
        m_bHalted = false;
        super.startOver();
        m_stepViews[getStep()].startStep();
    }

    /**
     * Going back also calls startStep on the target; the review step skips a second fill, and the
     * options step reloads the checkbox.
     */
    public void back()
    {
        // retrieve the previous step.
        int step = getStep();
        int prvStep = m_stepViews[step].getPreviousStep(step);

        // The tell the default Wizard controller to move to it.  This will switch
        // the image and the step name in the upper left portion of the dialog.
        super.setStep(prvStep);
        step = getStep();
        m_stepViews[step].startStep();


    }

    /**
     * Update the progress bar types of objects - from the ImportExport interface
     **/
    @Override
    public void showProgress(int status, String msg)
    {
        // May be called from the worker thread; update() passes the Swing work on to the event
        // thread.
        MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_PROGRESS];
        mps.update(status, msg);
    }

    /**
     * This method needs to be thread-safe.  It will be called from a monitor thread.
     **/
    @Override
    public void progressComplete()
    {
        m_trc.trace(8,"IEWC: progressComplete() entered");
        // Completion is posted to the event thread so m_bComplete and the buttons change there;
        // m_worker is cleared at once, so Halt after this does nothing.
        SwingUtilities.invokeLater(new ProgressComplete());
        m_worker = null;
    }

    public boolean useClose()
    {
        // currentStep tells the index of which view is being displayed now.
        int step = getStep();
        return m_stepViews[step].useClose();
    }

    /**
      * StepBase is the base class of the
      * instantiations of a panel displayed by the ConfigManager wizard.
      *
      * There are several execution phases includued in a step.  Each
      * execution phase contains a "get" method - the name and return type
      * is specific to the view.  Together, these "get" methods define a
      * specific view.
      *
      **/
    private class StepBase extends JPanel
    {
        /**
         * Default view: steps in index order, no Close button, buttons left as the controller
         * gives them.
         */
        public StepBase(LayoutManager layout)
        {
            super(layout);
        }

        public int getNextStep(int curStep)
        {
            return curStep+1;
        }

        public int getPreviousStep(int curStep)
        {
            return curStep-1;
        }

        public void startStep()
        {
        }

        public boolean useClose()
        {
            return false;
        }

        public int getEnabledButtons(int defBtnIDs)
        {
            return defBtnIDs;
        }

        public String getHelpID()
        {
            return "cm_importwizard";
        }

    }

    /**
      * This step lists the devices whose configurations will be imported.
      **/
    private class ReviewDevicesStep extends StepBase
    {
        public ReviewDevicesStep()
        {
            super(new BorderLayout());
            JPanel m_pnl = new JPanel(new ScaledLayout());
            JLabel m_lbl = new JLabel();

            String txt = "The configurations for this set of devices will be imported:";
            m_lbl.setText(txt);

            JLabel tmp = new JLabel(".");
            Font f = tmp.getFont();

            m_txta = new JTextArea();
            m_txta.setFont(f);
            m_txta.setEditable(false);
            JScrollPane scrollpane = new JScrollPane(m_txta);

            add(m_lbl, BorderLayout.NORTH);
            add(scrollpane, BorderLayout.CENTER);
        }

        /**
         * Always goes to the options step, whatever index was passed in.
         */
        @Override
        public int getNextStep(int step)
        {
            return STEP_OPTIONS;
        }

        @Override
        public void startStep()
        {
            // The list is built only once per controller; without this guard Back and Next would
            // add the devices to the text again.
            if(m_bInitialized)
                return;

            m_bInitialized = true;
            // Build the list of devices to be imported...
            Iterator i = m_devList.iterator();

            while(i.hasNext()){
                InterconnectDevice dev = (InterconnectDevice)i.next();
                m_txta.append(" " +dev.getFriendlyName() + "\n");
            }
        }

        @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            // Fixed button mask for the first step; the value is a set of controller button bits
            // and replaces the defaults.
            return 20;
        }

        @Override
        public String getHelpID()
        {
            return "cm_importreview";
        }

        private JTextArea m_txta;
        private JLabel m_lbl;

    }

    /**
      * This step lets the user choose whether existing scan configurations
      * are deleted before importing.
      **/
    private class SelectOptionsStep extends StepBase
    {
        public SelectOptionsStep()
        {
            super(new BorderLayout());

            JPanel pnl = new JPanel(new BorderLayout());

            pnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,0,0,0), BorderFactory.createTitledBorder("Import Option")));

            m_ckbox = new JCheckBox("Delete existing device scan configurations");

            JLabel tmp = new JLabel(".");
            Font f = tmp.getFont();

            JEditorPane txta1 = new JEditorPane("text/html", "<html><b>Warning:</b> Selecting this option will permanently delete all scanned configurations for the specified set of devices!");
            txta1.setEditable(false);
            txta1.setBackground(this.getBackground());
            txta1.setBorder(BorderFactory.createEmptyBorder(3,3,3,2));

            pnl.add(m_ckbox, BorderLayout.NORTH);
            pnl.add(txta1 , BorderLayout.CENTER);

            JTextArea txta2 = new JTextArea("Press 'Next' to start importing device configurations.  If you have checked the 'delete existing device scan configurations', all of the device's scanned configuration data will be deleted if an import configuration file is found for the device.");
            txta2.setFont(f);
            txta2.setEditable(false);
            txta2.setLineWrap(true);
            txta2.setWrapStyleWord(true);
            txta2.setBackground(this.getBackground());
            txta2.setBorder(BorderFactory.createEmptyBorder(0,3,5,5));

            add(pnl, BorderLayout.NORTH);
            add(txta2, BorderLayout.SOUTH);

        }

        @Override
        public int getNextStep(int step)
        {
            // The checkbox is read when leaving forward, so the progress step sees the choice when
            // it starts the worker.
            m_clearCfgs = m_ckbox.isSelected();
            return STEP_PROGRESS;
        }

        @Override
        public int getPreviousStep(int curStep)
        {
            return STEP_REVIEW;
        }

        @Override
        public void startStep()
        {
            // Shows the last saved choice again when the user comes back to this step.
            m_ckbox.setSelected(m_clearCfgs);
        }

        @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            // Button mask for the options step; like the other steps it ignores the defaults.
            return 23;
        }

        @Override
        public String getHelpID()
        {
            return "cm_importoption";
        }

        private JCheckBox m_ckbox;
    }

    /**
      * This step monitors the import progress.
      **/
    private class MonitorProgressStep extends StepBase 
    {

        public MonitorProgressStep()
        {
            super(new BorderLayout());

            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), BorderFactory.createTitledBorder("Import activity and status")));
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

            pnl.add(m_btnHalt, BorderLayout.EAST);

            add(pnl, BorderLayout.SOUTH);

        }


        /**
         * Each call resets the display and starts a new worker. Reaching this step again starts
         * another import.
         */
        public void startStep()
        {
            start();
            m_worker = new ImportExportThread(ImportWizardController.this, IMPORT_TYPE, m_clearCfgs, m_devList);
            m_worker.start();
        }

        public int getNextStep(int curStep)
        {
            // Next does not move on from here; the view stays until the import thread reports
            // completion.
            return curStep; // stay at same step -- wait for the callback from the import progress thread
        }

        public int getPreviousStep(int curStep)
        {
            return STEP_OPTIONS ;
        }

        public boolean useClose()
        {
            return true;
        }

        public void start(){
            // The bar counts from 0, so n devices give a maximum of n-1. For 5 devices the range
            // is 0 to 4. With one device the maximum is 0.
            m_pBar.setMaximum(m_devList.size()-1);  // remember, the range starts as 0!
            m_pBar.setValue(0);
            m_pBar.setStringPainted(true);
            // m_val counts completed devices and is changed only in UpdateBar on the event thread.
            m_val = 0;
            m_txtArea.setText("<Starting to import configurations...>\n");
            m_btnHalt.setEnabled(true);
            m_btnHalt.setText(HALT_TEXT);
        }

        public void update(int status, String msg){
            // Use the invokeLater method, since we are likely called from a thread other than the GUI thread.
            // To be perfectly safe, Swing objects should be executed only from the below context, using the
            // SwingUtilities.invokeLater method.
            SwingUtilities.invokeLater(new UpdateBar(status, msg));
        }

        /**
         * Runs on the event thread through ProgressComplete. It fills the bar and writes the
         * halted or complete message.
         */
        public void finished(){
            m_trc.trace(8,"IEWC: Finished entered - bHalt = " + m_bHalted);

            // First, set the halt to full scale
            m_btnHalt.setText(HALT_TEXT);
            m_btnHalt.setEnabled(false);

            // Fills the bar to its maximum even after a halt, so the bar shows the run is over.
            m_pBar.setValue(m_devList.size()-1);

            if(m_bHalted)
                m_txtArea.append("<Import halted>");
            else
                m_txtArea.append("<Import complete>");

        }

        /**
         * No buttons are enabled until completion; after that only the exit mask is.
         */
        @Override
        public int getEnabledButtons(int defBtnIDs)
        {
            // if the operation is complete, allow the user to get outta here...
            if(m_bComplete)
                return 16;
            else
                return 0;
        }

        @Override
        public String getHelpID()
        {
            return "cm_importprogress";
        }

        /**
          * This method and class are used for thread-safe modification of the GUI objects.
         **/
        private class UpdateBar implements Runnable {
            public UpdateBar(int status, String msg){
                m_msg = msg;
                m_status = status;
            }

            public void run() {
               // Only status 1 moves the bar forward; other statuses just add their message.
               if(m_status == CfgMgrImportExportPayload.CM_NEW_DEV)
               {
                   ++m_val;
                   m_pBar.setValue(m_val);
               }

               if(m_msg != null)
                   m_txtArea.append(m_msg);

               m_trc.trace(8,"IEWC: Progress msg = '" + m_msg + "'");
            }
            private String m_msg;
            private int m_status;
        }

        private class HaltListener implements ActionListener{
            public void actionPerformed(ActionEvent event){
                m_trc.trace(8,"IEWC: Halt button pressed.");
                // Does nothing once the worker has finished; m_bHalted is set first so finished()
                // shows the halted message.
                if(m_worker != null){
                    m_trc.trace(8,"IEWC: Halting...");
                    m_btnHalt.setText(HALTING_TEXT);
                    m_btnHalt.setEnabled(false);
                    m_bHalted = true;
                    m_worker.halt();
                }
            }
        }
        private JTextArea m_txtArea;
        private JProgressBar m_pBar;
        private int m_val;
        private JButton m_btnHalt;
    }

    /**
     * Sets m_bComplete before firing the button event, so getEnabledButtons already returns the
     * finished mask when the buttons refresh.
     */
    private class ProgressComplete implements Runnable{
        public void run(){
            m_bComplete = true;
            MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_PROGRESS];
            fireButtonChangedEvent();
            mps.finished();
        }
    }
}
