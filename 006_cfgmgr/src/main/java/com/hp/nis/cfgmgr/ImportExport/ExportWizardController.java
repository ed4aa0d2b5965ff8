/*
 * Runs a two-step wizard that exports the configurations of a fixed list of devices. A review step
 * lists their names, then a progress step starts an ImportExportThread and shows its reports. The
 * worker calls showProgress and progressComplete from its own thread. Both hand their Swing work
 * to the event thread with invokeLater, which updates the text area, progress bar and buttons.
 * next, back, getHelpID, getEnabledButtons and useClose all delegate to the panel of the current
 * step, and each step entered is started through startStep.
 */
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class ExportWizardController extends DefaultWizardController implements ImportExportInterface
{
    /**
     * Passed to ImportExportThread to pick the remote call. Any value other than EXPORT_TYPE makes
     * it import.
     */
    public final static int IMPORT_TYPE = 0;
    public final static int EXPORT_TYPE = 1;

    protected static final int STEP_REVIEW       = 0;
    protected static final int STEP_PROGRESS     = 1;
    protected static final int NUMSTEPS          = 2;
    protected static final int STEP_CANCELED  = 10;

    /**
     * Copies devices into m_devList, which the review step lists and the worker later receives.
     * Both step panels are built now, but only the review step is started.
     */
    public ExportWizardController(InterconnectDevice[] devices)
    {
        super("Export Device Configurations Wizard");

        m_devList = new LinkedList();
        for (int i = 0; i < devices.length; i++)
        {
            m_devList.add((devices[i]));
        }
                
        m_trc = ConfigManagerComponent.getTracer();
        m_trc.trace(8, "Starting Import/Export Wizard Controller...");
        ImageIcon image = res.getImage("export_banner");

        m_stepViews = new StepBase[NUMSTEPS];

        m_stepViews[STEP_REVIEW] = new ReviewDevicesStep();
        m_stepViews[STEP_PROGRESS] = new MonitorProgressStep();

        m_stepViews[STEP_REVIEW].startStep();

        setContents(image, s_exportStepTitles, m_stepViews);
    }

    /**
     * Each step panel supplies its own help ID through its override.
     */
    public String getHelpID()
    {
        int step = getStep();
        return m_stepViews[step].getHelpID();
    }

    public int getEnabledButtons()
    {
        int step = getStep();
        return m_stepViews[step].getEnabledButtons(super.getEnabledButtons());
    }

    /**
     * The current step chooses its successor, so a step can jump ahead or stay put. Whichever step
     * results is started, which for the progress step launches a new worker.
     */
    public void next()
    {
        int step = getStep();
        int nxtStep = m_stepViews[step].getNextStep(step);
        super.setStep(nxtStep);
        step = getStep();
        m_stepViews[step].startStep();
    }

    /**
     * Clears the completion and halt flags before the base resets the step, so buttons and the
     * closing message are not carried over from the previous run. m_bInitialized stays set, so the
     * review list is not appended twice.
     */
    public void startOver()
    {
        m_bComplete = false;
        m_bHalted = false;
        super.startOver();
        m_stepViews[getStep()].startStep();
    }

    /**
     * From the progress step this goes to review, whose startStep returns at once because
     * m_bInitialized is already set.
     */
    public void back()
    {
        int step = getStep();
        int prvStep = m_stepViews[step].getPreviousStep(step);
        super.setStep(prvStep);
        step = getStep();
        m_stepViews[step].startStep();
    }
    
    /**
     * Called from the worker's event listener, off the event thread. update defers the Swing
     * changes with invokeLater.
     */
    public void showProgress(int status, String msg)
    {
        MonitorProgressStep mps = (MonitorProgressStep)(m_stepViews[STEP_PROGRESS]);
        mps.update(status, msg);
    }
    
    /**
     * The worker reference is dropped at once on the calling thread, while the button and text
     * changes run later on the event thread. After this the Halt listener finds no worker and does
     * nothing.
     */
    public void progressComplete()
    {
        m_trc.trace(8, "IEWC: progressComplete() entered");
        SwingUtilities.invokeLater(new ProgressComplete());  
        m_worker = null;
    }

    public boolean useClose()
    {
        int step = getStep();
        return m_stepViews[step].useClose();
    }

    protected static final String[] s_exportStepTitles = {
        "Review export devices",
        "Monitor the export progress"
    };
    /**
     * Set once the device names have been written into the review text area.
     */
    private boolean m_bInitialized = false;
    /**
     * Set by the Halt button. finished uses it to choose the closing message.
     */
    private boolean m_bHalted = false;
    private Tracer m_trc = null;
    private LinkedList m_devList;
    private StepBase[] m_stepViews;
    /**
     * Written on the event thread by ProgressComplete and read by getEnabledButtons. startOver
     * resets it.
     */
    private volatile boolean m_bComplete = false;
    /**
     * Current worker thread: null before the progress step starts and after progressComplete.
     */
    private ImportExportThread m_worker = null;

    protected static final String HALT_TEXT = "Halt!";
    protected static final String HALTING_TEXT = "Halting...";
    
    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

    /**
     * Sets m_bComplete before firing the button change, so getEnabledButtons already reports
     * completion when the change is announced.
     */
    private class ProgressComplete implements Runnable
    {
        public void run()
        {
            m_bComplete = true;
            MonitorProgressStep mps = (MonitorProgressStep)(m_stepViews[STEP_PROGRESS]);
            fireButtonChangedEvent();
            mps.finished();
        }
    }

    /**
     * Default step behaviour: move one index forward or back, do nothing on start, no Close
     * button, the default buttons unchanged, and the wizard's general help page. Subclasses
     * override only what differs.
     */
    private class StepBase extends JPanel 
    {
        public StepBase(LayoutManager layout)
        {
            super(layout);
        }

        public int getNextStep(int curStep) { return curStep + 1; }

        public int getPreviousStep(int curStep) { return curStep - 1; }

        public void startStep() { }

        public boolean useClose() { return false; }

        public int getEnabledButtons(int defBtnIDs)
        {
            return defBtnIDs;
        }

        public String getHelpID()
        {
            return "cm_exportwizard";
        }
    }

    private class ReviewDevicesStep extends StepBase
    {
        private JLabel m_lbl;
        private JTextArea m_txta;
        
        public ReviewDevicesStep()
        {
            super(new BorderLayout());
            JPanel panel = new JPanel(new ScaledLayout());
            JLabel m_lbl = new JLabel();
            String txt = "The configurations for this set of devices will be exported:";

            m_lbl.setText(txt);
            Font f = new JLabel(".").getFont();
            m_txta = new JTextArea();
            m_txta.setFont(f);
            m_txta.setEditable(false);
            JScrollPane scrollpane = new JScrollPane(m_txta);
            add(m_lbl, BorderLayout.NORTH);
            add(scrollpane, BorderLayout.CENTER);
        }

        public int getNextStep(int step) { return STEP_PROGRESS; }

        /**
         * Fills the text area only on first entry. Later visits through back or startOver leave
         * the list as it is.
         */
        public void startStep()
        {
            if (m_bInitialized)
                return;

            m_bInitialized = true;
            Iterator i = m_devList.iterator();
            while (i.hasNext())
            {
                InterconnectDevice dev = (InterconnectDevice)(i.next());
                m_txta.append(" " + dev.getFriendlyName() + "\n");
            }
        }

        public int getEnabledButtons(int defBtnIDs)
        {
            // Ignores the default button set and returns a fixed one.
            return 20;
        }

        public String getHelpID()
        {
            return "cm_exportreview";
        }
    }

    /**
     * Progress step: a log area, a progress bar counting devices, and a Halt button that is
     * enabled only while a worker runs.
     */
    private class MonitorProgressStep extends StepBase
    {
        private JTextArea m_txtArea;
        private JProgressBar m_pBar;
        private int m_val;
        private JButton m_btnHalt;
        
        public MonitorProgressStep()
        {
            super(new BorderLayout());

            setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10,10,10,10),
                BorderFactory.createTitledBorder("Export activity and status")
            ));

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
         * Resets the display before the worker exists, so its first reports land in a cleared
         * area. A new ImportExportThread is created on each entry, because a Java Thread can be
         * started only once.
         */
        public void startStep()
        {
            start();
            m_worker = new ImportExportThread(ExportWizardController.this, EXPORT_TYPE, false, m_devList);
            m_worker.start();
        }

        /**
         * Returns its own index, so next() stays on this step.
         */
        public int getNextStep(int curStep)
        {
            return curStep;
        }

        public int getPreviousStep(int curStep)
        {
            return STEP_REVIEW;
        }

        public boolean useClose()
        {
            return true;
        }

        public void start()
        {
            m_pBar.setMaximum(m_devList.size() - 1);
            m_pBar.setValue(0);
            m_pBar.setStringPainted(true);
            // m_val counts the devices reported as new or skipped during this run.
            m_val = 0;
            m_txtArea.setText("<Starting to export configurations...>\n");
            m_btnHalt.setEnabled(true);
            m_btnHalt.setText(HALT_TEXT);
        }

        /**
         * Runs on the worker's side. UpdateBar applies the change later on the event thread.
         */
        public void update(int status, String msg)
        {
            SwingUtilities.invokeLater(new UpdateBar(status, msg));
        }
        
        /**
         * Runs on the event thread through ProgressComplete. m_bHalted chooses between the halted
         * and complete markers appended to the log.
         */
        public void finished()
        {
            m_trc.trace(8, "IEWC: Finished entered - bHalt = " + m_bHalted);
            m_btnHalt.setText(HALT_TEXT);
            m_btnHalt.setEnabled(false);
            m_pBar.setValue(m_devList.size() - 1);
            if (m_bHalted)
            {
                m_txtArea.append("<Export halted>");
            }
            else
            {
                m_txtArea.append("<Export complete>");
            }
        }

        /**
         * No buttons are offered while the export runs. A fixed set appears once m_bComplete is
         * set.
         */
        public int getEnabledButtons(int defBtnIDs)
        {
            if (m_bComplete)
                return 16;
            return 0;
        }

        public String getHelpID()
        {
            return "cm_exportprogress";
        }
        
        private class UpdateBar implements Runnable
        {
            private String m_msg;
            private int m_status;
            
            public UpdateBar(int status, String msg)
            {
                m_msg = msg;
                m_status = status;
            }
            
            /**
             * Only CM_NEW_DEV and CM_SKIP_DEV reports advance the bar by one. CM_SUCCESS and
             * CM_FAILURE reports only add their message. A null message is not appended but is
             * still traced.
             */
            public void run()
            {
                if ((m_status == CfgMgrImportExportPayload.CM_NEW_DEV) ||
                    (m_status == CfgMgrImportExportPayload.CM_SKIP_DEV))
                {
                    m_val++;
                    m_pBar.setValue(m_val);
                }
                if (m_msg != null)
                {
                    m_txtArea.append(m_msg);
                }
                m_trc.trace(8, "IEWC: Progress msg = '" + m_msg + "'");
            }
        }
        
        private class HaltListener implements ActionListener
        {
            /**
             * Does nothing once progressComplete has cleared m_worker. Otherwise it disables the
             * button and sets m_bHalted before asking the worker to halt, so the later finished
             * call reports a halt. The wizard still waits for progressComplete to end the run.
             */
            public void actionPerformed(ActionEvent event)
            {
                m_trc.trace(8, "IEWC: Halt button pressed.");
                if (m_worker != null)
                {
                    m_trc.trace(8, "IEWC: Halting...");
                    m_btnHalt.setText(HALTING_TEXT);
                    m_btnHalt.setEnabled(false);
                    m_bHalted = true;
                    m_worker.halt();
                }
            }
        }
    }
}
