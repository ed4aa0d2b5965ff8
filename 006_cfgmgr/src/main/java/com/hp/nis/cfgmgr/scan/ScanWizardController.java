package com.hp.nis.cfgmgr.scan;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrSCPSettingsPanel;
import com.hp.nis.cfgmgr.CfgMgrUtils;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.cfgmgr.diff.ViewDiffDialog;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.SwConfig;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ===========================================================================
// class ScanWizardController
// ===========================================================================

/**
 * This implements the wizard controller for the config manager's scan
 * wizard. It is basically a wizard step manager. This class implements several
 * inner classes which are <code>StepBase</code> extensions. These are the
 * classes which do the actual work for the individual steps in the wizard.
 * See the source code for <code>com.hp.nis.gui.wizard</code> package for more
 * information.
 */
@SuppressWarnings(value = {"unchecked"})
public class ScanWizardController extends DefaultWizardController {

    // ======================================================================
    // CONSTANTS
    // ======================================================================

    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
    
    /** These are the individual steps of the wizard */
    protected static final int STEP_CHOOSE = 0;
    protected static final int STEP_SECURE_COPY = 1;
    protected static final int STEP_PROGRESS = 2;
    protected static final int STEP_RESULTS = 3;
    protected static final int STEP_VIEWDIFF = 4;
    protected static final int STEP_REDEPLOY = 5;
    // Must equal the number of steps and of titles in s_stepTitles.
    protected static final int NUMSTEPS = 6;
    // Outside 0 to NUMSTEPS-1, so it never indexes m_stepViews.
    protected static final int STEP_CANCELED = 10;
    
    /** Step titles */
    protected static final String[] s_stepTitles = new String[]{
	"Scan for new configurations",
	"Secure Copy settings",
	"Monitor the scan progress",
	"Views results of the scan",
	"View differences between configurations",
	"Edit and redeploy configurations",
	
    };

    protected static final String HALT_TEXT = "Halt!";
    protected static final String HALTING_TEXT = "Halting...";

   /**
    * This is the constructor. The <code>StepBase</code> is an inner
    * class of this class. This class defers most of the work to the
    * various step instances
    */
    public ScanWizardController(InterconnectDevice[] devs, ComponentMgr cmpMgr) {
	// The manager must be stored before building the steps, because the secure-copy step's panel
	// reads it while being constructed.
	super("Scan Wizard");
	m_componentMgr = cmpMgr;
	
	// A copy of the selected list of devices
	m_devList = new LinkedList();
	// The devices are copied into a list owned by this wizard so later steps and the scan thread
	// iterate a fixed selection.
	for (int i = 0; i < devs.length; i++) {
	    m_devList.add(devs[i]);
	}
	
	// Just a simple image appearing on the wizard banner
	ImageIcon image = res.getImage("scan_banner");

	// Setup array of step objects
	m_stepViews = new StepBase[NUMSTEPS];
	// Array positions must equal the STEP_ constants, because navigation and the steps' casts
	// index this array by those values.
	m_stepViews[STEP_CHOOSE] = new ChooseScanTypeStep();
	m_stepViews[STEP_SECURE_COPY] = new SecureCopyProgressStep();
	m_stepViews[STEP_PROGRESS] = new MonitorProgressStep();
	m_stepViews[STEP_RESULTS] = new ViewResultsStep();
	m_stepViews[STEP_VIEWDIFF] = new ViewDiffStep();
	m_stepViews[STEP_REDEPLOY] = new RedeployStep();

	// Start first step
	m_stepViews[STEP_CHOOSE].startStep();

	// Set them up
	setContents(image, s_stepTitles, m_stepViews);
    }
    // ======================================================================
    // PUBLIC METHODS
    // ======================================================================
    public String getHelpID() {
	int step = getStep();
	return(m_stepViews[step].getHelpID());
    }

    // Static so inner panels can reach it; every new wizard instance overwrites it.
    public static ComponentMgr getCompMgr() {
	return m_componentMgr;
    }

    /**
     * This method returns the enabled buttons based upon the button preferences
     * of the <code>StepBase</code>
     */
    public int getEnabledButtons() {
	int step = getStep();
	// The current step may replace the base enabled buttons entirely.
	return(m_stepViews[step].getEnabledButtons(super.getEnabledButtons()));
    }

    /**
     * Moves to the next step in the wizard, as chosen by the current
     * step object's <code>getNextStep(int)</code>, and starts it.
     *
     * @see StepBase
     */
    public void next() {
	int step = getStep();
	// The current step chooses its successor, which lets the results step branch to either the
	// diff or redeploy step instead of always advancing by one.
	int nxtStep = m_stepViews[step].getNextStep(step);
	super.setStep(nxtStep);
	step = getStep();
	m_stepViews[step].startStep();
    }


    /**
     * Starts over completely from the very beginning.
     */
    public void startOver() {
	m_bScanComplete = false;
	m_bHalted = false;
	super.startOver();
	// Every step counter is reset before the first step restarts, so a new run does not inherit
	// the previous scan's complete or halted state.
	m_stepViews[getStep()].startStep();
    }

    /**
     * Back up to the previous step. This will move you to the appropriate
     * previous step, but you can override
     * {@link StepBase#getPreviousStep(int)} to change behavior.
     */
    public void back() {
	int step = getStep();
	// As with next(), the step decides; the diff and redeploy steps always return to the results
	// step, skipping each other.
	int prvStep = m_stepViews[step].getPreviousStep(step);
	super.setStep(prvStep);
	step = getStep();
	m_stepViews[step].startStep();
    }
    /**
     * Updates the steady stream of status & progress from the interface manager
     * which are forwarded from <code>ScanThread</code>
     *
     * @see ScanThread
     */
    public void showProgress(InterconnectDevice dev, int status, String msg) {
	MonitorProgressStep mps = 
		(MonitorProgressStep)m_stepViews[STEP_PROGRESS];
	mps.update(dev, status, msg);
    }

    /**
     * Notified by scan thread that the entire scan is complete
     *
     * @see ScanThread
     */
    public void progressComplete(List completeList) {
	// The completed list is stored before the completion task is queued so the results and
	// redeploy steps see it; every later step indexes into this list.
	m_completeList = completeList;
	// This is called from the scan thread, so the completion work is posted to the Swing event
	// thread rather than touching components here.
	SwingUtilities.invokeLater(new ProgressComplete());
	// The scanner reference is dropped right after queuing the completion task, so a later Halt
	// click finds it null and does nothing; the queued task still runs afterwards on the event
	// thread.
	m_scanner = null;
    }
    
    /**
     * Whether the current step allows close
     */
    public boolean useClose() {
	int step = getStep();
	return(m_stepViews[step].useClose());
    }

    /**
     * This will set the dimensions of the dialog
     */
    public Dimension getDimensions() {
	return(new Dimension(570, 385));
    }

    // ======================================================================
    // PRIVATE CLASSES
    // ======================================================================

    private static final int SCANTYPE_CHANGED = 2;

    // ======================================================================
    // private class ProgressComplete
    // ======================================================================

    /**
     * Called when scan is complete
     */
    private class ProgressComplete implements Runnable {
	
	/**
	 * @see #progressComplete(List)
	 */
	public void run() {
	    // The flag is set before the button-changed event fires so that getEnabledButtons, asked
	    // during that event, already sees the scan as complete.
	    m_bScanComplete = true;
	    fireButtonChangedEvent();

	    MonitorProgressStep mps = 
		    (MonitorProgressStep)m_stepViews[STEP_PROGRESS];
	    mps.finished();
	}
    }

    /**
     * Basic definition for step classes that comprise this wizard.
     * If you just want to use the navigation of the wizard but implement
     * all the panel content into a single class, simply create a class
     * that extends StepBase and then put logic in the
     * <code>getNextStep(step)</code> and <code>getPreviousStep(step)</code> methods
     * to return the proper values for the wizard to talk.
     */
    private class StepBase extends JPanel {

	public StepBase() { }

	public StepBase(LayoutManager lm) { super(lm); }

	public int getNextStep(int step) { return(step + 1); }

	public int getPreviousStep(int step) { return(step - 1); }

	public void startStep() { }

	public boolean useClose() { return(false); }

	// Just return all buttons enabled unless you override
	public int getEnabledButtons(int btns) { return(btns); }

	public String getHelpID() { 
	    return("cm_scanwizard");
	}

    }
    
    // ======================================================================
    // private class ChooseScanTypeStep
    // ======================================================================

    /**
     * This class is the first step in the wizard
     */
    private class ChooseScanTypeStep extends StepBase {

	private boolean m_bScanForChanges = true;
	private JSpinner m_spin;
	private JLabel m_lblDate;
	private JTextField m_txtComment;
	private int m_scanType = SCANTYPE_CHANGED;
	private Date m_date;
	private PropertyDB m_remoteDb; 
	LocalPropertiesIF    m_cpr;

	public ChooseScanTypeStep() {
	    super(new BorderLayout());

	    JPanel pnlCom = new JPanel(new BorderLayout());
	    pnlCom.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(5,10,2,10),
		BorderFactory.createTitledBorder("Comment to add to stored configurations")));

	    m_txtComment = new JTextField();
	    pnlCom.add(m_txtComment, BorderLayout.NORTH);

	    add(pnlCom, BorderLayout.NORTH);
	    // Computed once at construction, so the date reflects histories as they were when the
	    // wizard opened, not when the scan starts.
	    m_date = getLastLastScanDate();
	}

	public int getScanType() {
	    return m_scanType;
	}

	public Date getLastScanDate() {
	    return m_date;
	}

	// Gets the comment
	public String getComment() { 
	    return m_txtComment.getText();
	}

	public void startStep() { 
	     m_bScanComplete = false;
	     m_bHalted = false;
	}

	public String getHelpID() {
	    return("cm_scanwizard");
	}

	/**
	 * Returns the last last scan date. If there is none, current
	 * time is used
	 */
	private Date getLastLastScanDate() {
	    Date d = new Date(0);
	    Iterator i = m_devList.iterator();
	    while(i.hasNext()) {
		InterconnectDevice dev = (InterconnectDevice)i.next();
		Date lastScan = 
		    dev.getConfigHistory().getLastScanDate();
		// Null scan dates are skipped, so the result is the latest scan date found among the
		// selected devices.
		if (lastScan != null && lastScan.after(d)) {
		    d = dev.getConfigHistory().getLastScanDate();
		}
	    }

	    // Date(0) is the sentinel for "no device has a scan date"; it also covers an empty device
	    // list. Example: with no history on any device the result is the current time.
	    if(d.equals(new Date(0)))
		d = new Date();

	    return d;
	}

    }

    // ======================================================================
    // private class SecureCopy 
    // ======================================================================

    /**
     * Secure copy step to choose Scp, Tftp or Scp with Tftp failover
     */
    private class SecureCopyProgressStep extends StepBase {
	
        String m_strComment = null;

	private int m_scanType = SCANTYPE_CHANGED;
	private Date m_date;
	CfgMgrSCPSettingsPanel m_panel = null;


	public SecureCopyProgressStep() {
	    super(new BorderLayout());
	    m_panel = new CfgMgrSCPSettingsPanel(getCompMgr());
	    add(m_panel, BorderLayout.NORTH);
	}

	public void startStep() { 
	     m_bScanComplete = false;
	     m_bHalted = false;

	    ChooseScanTypeStep csts = 
	    (ChooseScanTypeStep)m_stepViews[STEP_CHOOSE];

	    // The comment is re-read each time this step starts, so edits made after going back to the
	    // first step are picked up.
	    m_strComment =  csts.getComment();
	    m_date = csts.getLastScanDate();

	    // An empty string stands in for a null comment so the scan thread always receives a
	    // non-null comment.
	    if (m_strComment == null) {
		m_strComment = "";
	    }
	}

	public String getHelpID() {
	    return("cm_scan_securecopy");
	}

	public int getScanType() {
	    return m_scanType;
	}

	public Date getLastScanDate() {
	    return m_date;
	}

	public String getComment() {
	    return m_strComment;
	}

	/**
	 * Returns the last last scan date. If there is none, current
	 * time is used
	 */
	private Date getLastLastScanDate() {
	    Date d = new Date(0);
	    Iterator i = m_devList.iterator();
	    while(i.hasNext()) {
		InterconnectDevice dev = (InterconnectDevice)i.next();
		Date lastScan = 
		    dev.getConfigHistory().getLastScanDate();
		if (lastScan != null && lastScan.after(d)) {
		    d = dev.getConfigHistory().getLastScanDate();
		}
	    }

	    if(d.equals(new Date(0)))
		d = new Date();

	    return d;
	}

	public long getScpTftpType() {
        // Delegates to the settings panel, which holds the user's transfer-mode choice for the
        // scan.
        return m_panel.getScpTftpType();
    }
    }

    // ======================================================================
    // private class MonitorProgressStep
    // ======================================================================

    /**
     * Displays status messages, progress, etc as scanning is started
     */
    private class MonitorProgressStep extends StepBase {

	private JTextArea m_txtArea;
	private JProgressBar m_pBar;
	private int m_val;
	private JButton m_btnHalt;

	public MonitorProgressStep() {
	    super(new BorderLayout());
	    setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 10, 10, 10),
			BorderFactory.createTitledBorder("Scan activity and status")));
	    m_txtArea = new JTextArea();
	    m_txtArea.setEditable(false);
	    
	    JScrollPane scrollpane = new JScrollPane(m_txtArea);
	    add(scrollpane, BorderLayout.CENTER);

	    JPanel pnl = new JPanel(new BorderLayout());

	    m_pBar = new JProgressBar(0, 100);
	    m_pBar.setBorder(BorderFactory.createBevelBorder(
			BevelBorder.LOWERED));
	    pnl.add(m_pBar, BorderLayout.CENTER);

	    m_btnHalt = new JButton(HALT_TEXT);
	    m_btnHalt.addActionListener(new HaltListener());
	    m_btnHalt.setEnabled(false);
	    pnl.add(m_btnHalt, BorderLayout.EAST);

	    add(pnl, BorderLayout.SOUTH);
	}

	public void startStep() { 
	    Date diffDate;

	    SecureCopyProgressStep csts = 
	    (SecureCopyProgressStep)m_stepViews[STEP_SECURE_COPY];
	    // The date comes from the secure-copy step, which copies it from the first step when it
	    // starts; the scan thread receives it as given.
	    diffDate = csts.getLastScanDate();

	    // The bar and log are reset before the thread starts so that no early update from the new
	    // scan lands on stale state.
	    start();

	    String sComment = csts.getComment();
        long nScpTftpType = csts.getScpTftpType();

	    if (sComment == null) {
		sComment = "";
	    }

	    // The scan thread receives this controller and reports back through showProgress and
	    // progressComplete; it is created anew each time this step starts.
	    m_scanner = new ScanThread(ScanWizardController.this, 
		    m_devList, diffDate, sComment, nScpTftpType);
	    m_scanner.start();
	}

	public void start() {
	    m_pBar.setMaximum(m_devList.size());
	    m_pBar.setValue(0);
	    m_pBar.setStringPainted(true);
	    m_val = 0;
	    m_txtArea.setText("Starting scan...\n");
	    m_btnHalt.setEnabled(true);
	    m_btnHalt.setText(HALT_TEXT);
	}

	/** 
	 * @param status -2 when the scan of a device begins, 0 on success,
	 *  any other value on failure
	 *  @param msg message describing problem (if any) 
	 */
	public void update(InterconnectDevice dev, int status, String msg) {
	    // Threadsafe management of all GUI Code 
	    SwingUtilities.invokeLater(new UpdateBar(dev, status, msg));
	}

	public void finished() {
	    m_btnHalt.setText(HALT_TEXT);
	    m_btnHalt.setEnabled(false);
	    if (m_bHalted) {
		m_txtArea.append("Scan halted.");
	    } else {
		m_txtArea.append("Scan complete.");
	    }
	}

	public int getEnabledButtons(int btns) {
	    // Until the scan completes every button is disabled, so the user can neither leave nor
	    // close mid-scan. Once done, the fixed mask returned depends on whether any device
	    // succeeded, and the base buttons passed in are ignored.
	    if (m_bScanComplete && m_numberSuccess == 0) {
		return(19);
	    }
	    if (m_bScanComplete && m_numberSuccess > 0) {
		return(23);
	    }
	    return(0);
	}

	public String getHelpID() {
	    return("cm_scan_progress");
	}

	/**
	 * Counted on the event thread by UpdateBar and never reset, so a second scan in the same
	 * wizard adds to the earlier count.
	 */
	private int m_numberSuccess = 0;


	// **************************************************************
	// private class UpdateBar
	// **************************************************************

	/** 
	 * Private Inner Class needed to go on AWT Event Thread
	 */
	private class UpdateBar implements Runnable {
	    
	    private InterconnectDevice m_dev;
	    private int m_status;
	    private String m_msg;

	    public UpdateBar(InterconnectDevice dev, int status, String msg) {
		m_dev = dev;
		m_status = status;
		m_msg = msg;
	    }

	    /** 
	     * @see #update(InterconnectDevice,int,String)
	     */
	    public void run() {
		String sStatus = "";
		// -2 marks the start of a device's scan and does not advance the bar
		if (m_status == -2){
		    sStatus = "";
		}
		else {
		    // Only non-start reports advance the bar, so with one final report per device the bar
		    // reaches the maximum set in start(), which is the device count.
		    m_val += 1;
		    m_pBar.setValue(m_val);

		    sStatus = m_status == 
			    0 ? "Success" : "Failure";
		    if (sStatus.equals("Success")){
			m_numberSuccess++;
		    }
		}
		String activity = "";
		if (m_status != -2) {
		    activity = sStatus + ": " + 
			       m_msg + " <" + ConfigManagerComponent.getFriendlyName(m_dev) + ">\n";
		}
		else{
		    activity = m_msg + " <" + ConfigManagerComponent.getFriendlyName(m_dev) + ">\n";
		}
		m_txtArea.append(activity);
	    }
	}

	private class HaltListener implements ActionListener {
	    public void actionPerformed(ActionEvent evt) {
		// Null once progressComplete has run, so a click after completion is ignored. The button
		// is disabled before halt() so it cannot be pressed twice, and m_bHalted lets finished()
		// report "Scan halted." instead of "Scan complete."
		if (m_scanner != null) {
		    m_btnHalt.setText(HALTING_TEXT);
		    m_btnHalt.setEnabled(false);
		    m_bHalted = true;
		    m_scanner.halt();
		} 
	    }
	}

    }

    // ======================================================================
    // private class ViewResultsStep
    // ======================================================================

    /**
     * Presents a summary page of the results of the scan. Determines
     * which {@link StepBase} to go to after it. 
     * If any devices have changed configurations, allows
     * user to view them. There is a single <code>ActionListener</code> for
     * the radio button group (view or redeploy) and a 
     * <code>ListSelectionListener</code>
     * for the list of devices
     *
     * @see ActionRadioBtnListener
     * @see DevListSelectionListener
     */
    private class ViewResultsStep extends StepBase {

	private JRadioButton rb2;
	private JRadioButton rb4;
	private JTextArea m_lbl;
	private JPanel m_nxt;
	private JList m_jlist;

	public ViewResultsStep() {
	    super(new BorderLayout());


	    JPanel pnl = new JPanel(new ScaledLayout());

	    Font f = (new JLabel(".")).getFont(); // Cheap way to get default font

	    m_lbl = new JTextArea();
	    m_lbl.setFont(f);
	    m_lbl.setBackground(getBackground());
	    m_lbl.setRows(2);
	    m_lbl.setLineWrap(true);
	    m_lbl.setEditable(false);
	    m_lbl.setWrapStyleWord(true);
	    m_lbl.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 3));
	    m_lbl.setText(
		"The scan has detected configuration changes on " +
		"the following list of devices.");

	    pnl.add(m_lbl, new ScaledConstraints(0, 0, 1.00f, 0.25f));

	    m_jlist = new JList();
	    m_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    m_jlist.getSelectionModel().addListSelectionListener(
		    new DevListSelectionListener());
	    JScrollPane scrollpane = new JScrollPane(m_jlist);
	    scrollpane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

	    pnl.add(scrollpane, new ScaledConstraints(0.05f, 0.25f, 0.90f, 0.75f));
	    add(pnl, BorderLayout.CENTER);



	    m_nxt = new JPanel(new GridLayout(0, 1));
	    m_nxt.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Next action..."),
			BorderFactory.createEmptyBorder(0, 25, 0, 0)));

	    add(m_nxt, BorderLayout.SOUTH);
	}

	private static final String CMD_DIFFS = "DIFFS";
	private static final String CMD_DEPLOY = "DEPLOY";

	public void setScanType(int scanType) {

	    // Setup list of devices which changed
	    Object[] ldata = new Object[m_completeList.size()];
	    int idx = 0;
	    Iterator i = m_completeList.iterator();
	    while( i.hasNext() ) {
		InterconnectDevice dev = (InterconnectDevice)i.next();
		ldata[idx] = ConfigManagerComponent.getFriendlyName(dev);
		idx++;
	    }
	    m_jlist.setListData(ldata);

	    // Setup actions to view differences, etc.
	    m_nxt.removeAll();
	    ButtonGroup group = new ButtonGroup();
	    ActionRadioBtnListener arbl = new ActionRadioBtnListener();


	    // Reset together with the preselected "View differences" button so the chosen next step
	    // matches the visible radio selection after a restart.
	    m_selAction = CMD_DIFFS;

	    rb2 = new JRadioButton("View differences", true);
	    rb2.setActionCommand(CMD_DIFFS);
	    rb2.addActionListener(arbl);

	    rb4 = new JRadioButton("Edit and redeploy");
	    rb4.setActionCommand(CMD_DEPLOY);
	    rb4.addActionListener(arbl);
	    
	    m_nxt.add(rb2);
	    m_nxt.add(rb4);

	    group.add(rb2);
	    group.add(rb4);
	    m_nxt.invalidate();
	}


	public int getNextStep(int step) {
	    if (m_selAction.equals(CMD_DIFFS)) { 
		return STEP_VIEWDIFF;
	    }
	    return STEP_REDEPLOY;
	}

	public void startStep() { 
	    ChooseScanTypeStep csts = 
	     (ChooseScanTypeStep)m_stepViews[STEP_CHOOSE];

	    int scanType = csts.getScanType();
	    setScanType(scanType);

	    // With no devices in the list neither follow-up action is offered, and the enabled-button
	    // mask below also leaves out moving on.
	    if (m_completeList.size() == 0){
		rb2.setEnabled(false);
		rb4.setEnabled(false);
	    }
	}

	/**
	 * Allows close on this panel
	 */
	public boolean useClose() {
	    return(true);
	}

	/**
	 * A fixed mask is returned that depends only on whether any device was listed; the incoming
	 * btns value is ignored.
	 */
	public int getEnabledButtons(int btns) { 
	    if (m_completeList.size() > 0 ){
		return(21);
	    }
	    else{
		return(17);
	    }
	}

	public String getHelpID() {
	    return("cm_scan_results");
	}

	private String m_selAction = CMD_DIFFS;

	private class ActionRadioBtnListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		m_selAction = cmd;
	    }
	}

	/**
	 * Prevents selection of individual devices
	 */
	private class DevListSelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
		// Clearing inside the listener keeps the list display-only; clearing fires another event
		// that finds nothing selected.
		m_jlist.clearSelection();
	    }
	}

    }

    // ======================================================================
    // private class SelectAndShowStep
    // ======================================================================

    /**
     * Base class for showing an individual device's configs
     * within a ScrollPane text field. Displays a list of devices in a 
     * config set, and allows the user to choose 1. Has a 
     * <code>ListSelectionListener</code> to monitor the list of devices.
     *
     * @see DevListSelectionListener 
     */
    private abstract class SelectAndShowStep extends StepBase {

	private JList m_jlist;
	private JTextArea m_txt2;
	private JButton m_btnShow;

	public SelectAndShowStep(String topMsg, String btnLabel) {
	    super(new BorderLayout());

	    JTextArea txt1 = new JTextArea();
	    txt1.setText(topMsg);
	    txt1.setRows(2);
	    txt1.setLineWrap(true);
	    txt1.setEditable(false);
	    txt1.setWrapStyleWord(true);
	    txt1.setBackground(getBackground());
	    txt1.setBorder(BorderFactory.createEmptyBorder(1, 10, 5, 10));
	    add(txt1, BorderLayout.NORTH);


	    JPanel pnl = new JPanel(new ScaledLayout());

	    m_jlist = new JList();
	    m_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    m_jlist.getSelectionModel().addListSelectionListener(
		    new DevListSelectionListener());
	    JScrollPane scrollpane = new JScrollPane(m_jlist);
	    pnl.add(scrollpane, new ScaledConstraints(0.05f, 0.05f, 0.55f, 0.90f));

	    m_btnShow = new JButton(btnLabel);
	    m_btnShow.addActionListener(new ButtonListener());
	    m_btnShow.setEnabled(false);
	    pnl.add(m_btnShow, new ScaledConstraints(0.65f, 0.40f, 0.30f, 0.20f));

	    add(pnl, BorderLayout.CENTER);


	    m_txt2 = new JTextArea();
	    m_txt2.setRows(3);
	    m_txt2.setLineWrap(true);
	    m_txt2.setEditable(false);
	    m_txt2.setWrapStyleWord(true);
	    m_txt2.setBackground(getBackground());
	    m_txt2.setBorder(BorderFactory.createEmptyBorder(1, 10, 5, 10));
	    add(m_txt2, BorderLayout.SOUTH);
	}

	/**
	 * Allows close on this panel
	 */
	public boolean useClose() {
	    return(true);
	}

	public int getNextStep(int step) {
	    // Returning the same step keeps the wizard here; these steps are only left through Back or
	    // close.
	    return step;
	}

	public int getPreviousStep(int step) {
	    // Both subclasses return to the results page so the user can pick the other action.
	    return STEP_RESULTS;
	}

	public void startStep() { 
	    // Rebuilt on each start in completion-list order, so the selected index maps directly to a
	    // device in m_completeList.
	    Object[] ldata = new Object[m_completeList.size()];
	    int idx = 0;
	    Iterator i = m_completeList.iterator();
	    while( i.hasNext() ) {
		InterconnectDevice dev = (InterconnectDevice)i.next();
		ldata[idx] = ConfigManagerComponent.getFriendlyName(dev);
		idx++;
	    }
	    m_jlist.setListData(ldata);
	}

	public void setHelpText(String msg) {
	    m_txt2.setText(msg);
	}

	public int getEnabledButtons(int btns) {
	    return(19);
	}

	public abstract void doButtonAction(InterconnectDevice dev);

	public abstract boolean isActionEnabledForDevice(InterconnectDevice dev);

	private class DevListSelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
		// An index of -1 means nothing is selected, and the button is disabled so ButtonListener
		// never gets a negative index.
		int idx = m_jlist.getSelectedIndex();
		if (idx >= 0) {
		    InterconnectDevice dev = 
			    (InterconnectDevice)m_completeList.get(idx);
		    m_btnShow.setEnabled(isActionEnabledForDevice(dev));
		} else {
		    m_btnShow.setEnabled(false);
		}
	    }
	}

	private class ButtonListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
		// Relies on the button being enabled only while a row is selected.
		int idx = m_jlist.getSelectedIndex();
		InterconnectDevice dev = 
			(InterconnectDevice)m_completeList.get(idx);
		doButtonAction(dev);
	    }
	}

    }

    // ======================================================================
    // private class ViewDiffStep
    // ======================================================================

    /**
     * Allows user to view the diff for each device in the config set. Extends
     * from SelectAndShowStep which extends from StepBase
     */
    private class ViewDiffStep extends SelectAndShowStep {

	private int m_scanType;
	private Date m_date;

	public ViewDiffStep() {
	    super("Select a device from the list and click \"View...\"", 
		  "View...");
	}

	public void startStep() { 
	    super.startStep();
	    ChooseScanTypeStep csts = 
		 (ChooseScanTypeStep)m_stepViews[STEP_CHOOSE];
	    m_scanType = csts.getScanType();
	    m_date = csts.getLastScanDate();

	    super.setHelpText(
		    "Compares the current configuration " +
		    "with the previous configuration");

	}

	public void doButtonAction(InterconnectDevice dev) {
	    // The earlier config is the one in effect at the date taken from the first step; the later
	    // one is from the device's most recent scan.
	    ConfigEvent ce1 = dev.getConfigHistory().getConfigEvent(m_date);
	    ConfigEvent ce2 = 
		    dev.getConfigHistory().getConfigEvent(
			    dev.getConfigHistory().getLastScanDate());

	    System.out.println("##### ScanWizardController::CompareScanResults ########");
	    // For devices matching this system OID check, certificate content is stripped from both
	    // sides before comparing.
	    if(CfgMgrUtils.isDeviceColubris(dev.getSysOID())){
		ce1 = CfgMgrUtils.discardCerti(ce1);
		ce2 = CfgMgrUtils.discardCerti(ce2);
	    }

	    ViewDiffDialog cdd = 
		    new ViewDiffDialog(JOptionPane.getFrameForComponent(this), 
			    ce1, ce2);

	    cdd.setSize(700, 500);
	    cdd.setVisible(true);
	}

	public boolean isActionEnabledForDevice(InterconnectDevice dev) {
	    ConfigHistory chist = dev.getConfigHistory();
	    // History is loaded before lookup so the check sees stored events; each comparison side
	    // must exist and have a config in effect.
	    chist.load();
	    ConfigEvent cfgEv = chist.getConfigEvent(m_date);
	    if (cfgEv == null) {
		return false;
	    } else {
		SwConfig swCfg = cfgEv.getSwCfgInEffect();
		if (swCfg == null) {
		    return false;
		} else {
		    Date lastScan = chist.getLastScanDate();
		    cfgEv = chist.getConfigEvent(lastScan);
		    if (cfgEv == null) {
			return false;
		    } 
		    // Only the latest-scan event is loaded explicitly before its config is read.
		    cfgEv.load();
		    swCfg = cfgEv.getSwCfgInEffect();
		    if (swCfg == null) {
			return false;
		    } else {
			return true;
		    }
		}
	    }
	}

	public String getHelpID() {
	    return("cm_scan_diffs");
	}

    }

    // ======================================================================
    // private class RedeployStep
    // ======================================================================

    /**
     * Allows user to launch the deploy wizard for each device in the config
     * set. Extends from SelectAndShowStep which extends from StepBase
     */
    private class RedeployStep extends SelectAndShowStep {

	public RedeployStep() {
	    super("Select a device from the list and click \"Deploy...\"", 
		  "Deploy...");
	}

	public void startStep() { 
	    super.startStep();
	    super.setHelpText(
		  "Launches a wizard for editing and deploying " +
		  "the current for the selected device");
	}

	public void doButtonAction(InterconnectDevice dev) {
	    // Uses the config in effect now; the null check mirrors isActionEnabledForDevice, which
	    // gates the button.
	    SwConfig cfg =  dev.getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect();
	    if(cfg != null){
		DeployWizardController deploywc = 
		    new DeployWizardController(dev, cfg.getConfigText(), getCompMgr());

		Wizard wizard = new Wizard(deploywc, null);
		wizard.setResizable(true);
		wizard.setVisible(true);
	    }
	}

	public boolean isActionEnabledForDevice(InterconnectDevice dev) {
	    ConfigHistory chist = dev.getConfigHistory();
	    // The button is enabled only if a config event exists for the current time and has a
	    // config in effect.
	    ConfigEvent cfgEv = chist.getConfigEvent(new Date());
	    if (cfgEv == null) {
		return false;
	    } else {
		SwConfig swCfg = cfgEv.getSwCfgInEffect();
		if (swCfg == null) {
		    return false;
		} else {
		    return true;
		}
	    }
	}

	public String getHelpID() {
	    return("cm_scan_redeploy");
	}

    }

    private class CfgMgrScpPanel extends JPanel{

    //
	// CLASS MEMBERS
	//

	PropertyDB m_remoteDb = null;
	LocalPropertiesIF   m_cpr;
	ButtonGroup m_scpGrp = new ButtonGroup();
	JRadioButton m_scpRadioBtn = null;
	JRadioButton m_tftpRadioBtn = null;
	JRadioButton m_scpFailOverTftpRadioBtn = null;
	ComponentMgr m_mgr = null;

	public CfgMgrScpPanel(ComponentMgr compMgr){
	    m_mgr = compMgr;
	    init();
	}

	private void init(){
	    // The properties interface is looked up through the static component manager, so the
	    // wizard constructor must have set it first.
	    m_cpr  = (LocalPropertiesIF )ScanWizardController.getCompMgr().getInterface("PropertiesClientComponent");

	    m_remoteDb = m_cpr.getSubTree( "Global.CfgMgr");

	    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	    // Create note panel on top
	    FlowLayout flowLayout1 = new FlowLayout(java.awt.FlowLayout.LEFT);
	    JPanel scpNotePanel = new JPanel(flowLayout1);
	    flowLayout1.setHgap(10);

	    scpNotePanel.add(new JLabel("<html>Please enable SSH on the device(s) and choose SSH as <br>a preferred CLI mode in \"Communication Parameters in <br>PCM Wizard\" for Secure Scan</html>", SwingConstants.RIGHT));


	    // Create radio btn panel in a box layout
	    JPanel radPanel = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
	    JPanel radioPanel = new JPanel();

	    radioPanel.setLayout(new BoxLayout(radioPanel,BoxLayout.Y_AXIS));

	    m_scpRadioBtn = new JRadioButton("Secure Copy Only");
	    m_tftpRadioBtn = new JRadioButton("TFTP Only");
	    m_scpFailOverTftpRadioBtn = new JRadioButton("Secure Copy FailOver, use TFTP");


	    m_scpGrp.add(m_tftpRadioBtn);
	    m_scpGrp.add(m_scpRadioBtn);
	    m_scpGrp.add(m_scpFailOverTftpRadioBtn);


	    // Add rigid areas for a blank space below note.
	    radioPanel.add(Box.createRigidArea(new Dimension(0, 60)));
	    radioPanel.add(m_scpRadioBtn);
	    radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    radioPanel.add(m_tftpRadioBtn);
	    radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    radioPanel.add(m_scpFailOverTftpRadioBtn);


	    // adding at the top.
	    add(scpNotePanel);

	    // add rad btns in a center position
	    radPanel.add(radioPanel, BorderLayout.CENTER);  
	    add(radPanel);


	    // Open global pdb and read scp enable / tftp / scp failovertftp settings to save and set the state
	    readGlobalPdbFile();
	}

	private void readGlobalPdbFile(){
	    // The failover mode is the default when no global settings subtree exists or the key is
	    // missing.
	    long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
	    if (m_remoteDb != null){
		nScpTftpType = m_remoteDb.getLong("ScpTftpType", "Value", CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
	    }

	    // Bits are tested in order, so if several are set, SCP-only wins over TFTP-only, which
	    // wins over failover.
	    if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_ONLY) > 0){
		m_scpRadioBtn.setSelected(true);
	    }
	    else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_TFTP_ONLY) > 0){
		m_tftpRadioBtn.setSelected(true);
	    }
	    else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP) > 0){
		m_scpFailOverTftpRadioBtn.setSelected(true);
	    }
	}

	/**
	 * Any state other than the first two buttons, including none selected, reports failover.
	 */
	public long getScpTftpType(){
	    if (m_scpRadioBtn.isSelected()){
		return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
	    }
	    else if (m_tftpRadioBtn.isSelected()){
		return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
	    }
	    else {
		return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
	    }
	}
    }

    // ===========================================
    // PRIVATE READONLY VARIABLES
    // ===========================================
    private static ComponentMgr m_componentMgr;
    private LinkedList m_devList;
    private StepBase[] m_stepViews;

    // ===========================================
    // PRIVATE VARIABLES
    // ===========================================
    private volatile boolean m_bScanComplete = false;
    private List m_completeList = null;
    private ScanThread m_scanner = null;
    private boolean m_bHalted = false;


}
