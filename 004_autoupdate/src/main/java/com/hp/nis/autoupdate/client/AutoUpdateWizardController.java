/*
 * Runs the update wizard through five pages: choose a mode, check for updates, show a status, pick
 * updates, and watch the install. Each page is a StepBase panel that picks its own next step,
 * button mask, help id and close behaviour. Choosing a mode and pressing Next starts a worker
 * thread that fetches the update list, fills the shared table model and moves to the selection or
 * status page. Once the selection passes validateStep, the install page sorts the chosen updates
 * and starts another worker to apply them. Progress arrives as server events, which a listener
 * queues and a long-lived handler thread replays on the Swing thread through fields that every
 * page reads.
 */
package com.hp.nis.autoupdate.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.ObjectQueue;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.QSortAlgorithm;
import com.hp.nis.autoupdate.common.UpdateData;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.usermgr.UserClientComponent;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Worker threads write shared fields such as m_updates, m_errMessage and m_completed, and the step
 * views read them later on the Swing thread, so the order in which these fields are set matters.
 */
public class AutoUpdateWizardController extends DefaultWizardController
{
    /**
     * These are indexes into both m_stepViews and m_stepTitles and are also passed to setStep;
     * next and back move between them as each view's getNextStep or getPreviousStep decides.
     */
    protected static final int STEP_SELECT_UPDATE_MODE = 0;
    protected static final int STEP_CHECK_UPDATE = 1;
    protected static final int STEP_UPDATE_STATUS = 2;
    protected static final int STEP_SELECT_UPDATES = 3;
    protected static final int STEP_UPDATE_PROGRESS = 4;
    protected static final int NUMSTEPS = 6;

    /**
     * Values of m_mode. The field starts at 0, so automatic mode holds until the mode page's
     * listener reports a change, which matches the radio button that starts selected.
     */
    public static final int AUTOMATIC_MODE = 0;
    public static final int MANUAL_MODE = 1;

    /**
     * Set when the user answers Yes to the stop-services warning on the selection page;
     * ApplyUpdates reads it after applying to disable the check-now button.
     */
    private boolean m_stopRequired;

    private static final Resource s_res = new Resource(
	"com.hp.nis.autoupdate.resource.autoupdateclient");

    /**
     * Subtitles returned by getSubtitle. Worker threads overwrite some entries in place, for
     * example the status page title, before they fire the subtitle event, so the new text appears
     * on the next read.
     */
    protected String[] m_stepTitles =
    {
	s_res.getString("auto_wizard_step_title_1"),
	s_res.getString("auto_wizard_step_title_3"),
	s_res.getString("auto_wizard_step_title_4"),
	s_res.getString("auto_wizard_step_title_5"),
	s_res.getString("auto_wizard_step_title_6")
    };
    private Log log = AutoUpdateClientComponent.log;
    private StepBase[] m_stepViews;

    private Wizard m_wizard;
    private JLabel m_opane;

    /**
     * Source of progress events for this client. ProgressListener is registered under the category
     * plus the client id, and it is removed on abort or in destroy.
     */
    private LocalEventServer m_evSvr;
    private long m_clientId;
    /**
     * Id and payload of the event being shown. EvtHandler writes them just before it runs m_upbar,
     * and only UpdateProgressBar reads them.
     */
    private long m_evtId;
    private ProgressListener m_progressListener;
    private AutoUpdatePayload m_pload;

    /**
     * One reusable runnable that invokeAndWait runs once for each progress event.
     */
    private UpdateProgressBar m_upbar;
    /**
     * Created by SelectUpdatesStep's initComponents during construction. The check workers append
     * to it, and the install page reads its selections.
     */
    private UpdateTableModel m_tblModel;
    private Vector m_updates;
    private String m_errMessage;
    /**
     * Last description appended to the install log. UpdateProgressBar appends new text only when
     * the payload's description differs from this value.
     */
    private String m_descr = "";
    /**
     * Set once an end event arrives, so that text appended afterwards is followed by a line break.
     */
    private boolean m_newline;
    /**
     * Selected updates that need services stopped. Each validateStep call rebuilds it, and
     * SelectUpdatesStep.getNextStep reads it.
     */
    private Vector m_sservices;
    /**
     * Update history from the remote manager, searched by validateStep for dependencies that are
     * not in the table.
     */
    private Vector m_history;
    /**
     * Sorted selected updates, rebuilt by the install page's startStep and passed to applyUpdates.
     */
    private Vector m_sendList;
    /**
     * Server address, compared with this host's address before a stop-all-services warning is
     * shown.
     */
    private String m_serverAddr;
    /**
     * Becomes true after an end event, an abort or a failed apply. The install page's button mask
     * depends on it.
     */
    private boolean m_completed;
    /**
     * Hands events from the listener's thread to EvtHandler; destroy sets it to null.
     */
    private ObjectQueue m_evtQueue;
    private Thread m_evThread;
    /**
     * The apply worker's thread, kept so the abort button can interrupt it.
     */
    private Thread m_task;
    private WindowAdapter m_wadapter;
    private int m_mode;

    /**
     * Column count of the update table. The six width fractions in setWizard and the header keys 0
     * to 5 both depend on it being 6.
     */
    public static final int NUMCOLUMNS = 6;

    /**
     * Builds all step views up front, so the table model exists before any worker uses it. It then
     * starts the event thread, which blocks on the queue until destroy interrupts it.
     */
    public AutoUpdateWizardController()
    {
	super("Automatic Updates");

        // retrieve images
	ImageIcon image = s_res.getImage("auto_wizard_banner");

	m_opane = new JLabel();

	// Sized by NUMSTEPS; only the five step constants are given views.
	m_stepViews = new StepBase[NUMSTEPS];

	m_stepViews[STEP_SELECT_UPDATE_MODE] = new SelectUpdateModeStep();

	m_stepViews[STEP_CHECK_UPDATE] = new CheckUpdatesStep();
	m_stepViews[STEP_UPDATE_STATUS] = new UpdateStatusStep();
	m_stepViews[STEP_SELECT_UPDATES] = new SelectUpdatesStep();
	m_stepViews[STEP_UPDATE_PROGRESS] = new UpdateProgressStep();
	setContents(image, m_stepTitles, m_stepViews);

        m_evSvr = (LocalEventServer)AutoUpdateClientComponent
	    .getCompMgr().getInterface("CLIENT_EVENT_SERVER");
	m_progressListener = new ProgressListener();
	m_clientId = AutoUpdateClientComponent.getClientId();
	m_upbar = new UpdateProgressBar();
	m_evtQueue = new ObjectQueue();
	// The handler thread starts before any listener is registered. It waits on the empty queue
	// until a check worker subscribes.
	m_evThread = new Thread(new EvtHandler());
	m_evThread.start();
    }

    /**
     * Stops the event thread and unsubscribes from progress events. The m_evThread null check
     * turns a second call into a no-op, because the first call clears the field.
     */
    public void destroy()
    {
	if (m_evThread != null)
	{
	    try
	    {
		m_evThread.interrupt();
	    }
	    catch(Exception ex)
	    {
	    }

	    m_evThread = null;
	    m_evtQueue = null;

	    // Tells the server side that this client is closing, before the progress listener is
	    // dropped.
	    m_evSvr.postServerEvent(new SEvent(AutoUpdatePayload.CAT,
					       AutoUpdatePayload.CLIENT_CLOSING,
					       ""));
	    m_evSvr.removeServerListener(AutoUpdatePayload.CAT +
					 m_clientId,
					 m_progressListener);
	    m_progressListener = null;
	}
    }

    public JComponent getOverviewPane()
    {
	return m_opane;
    }

    public String getHelpID()
    {
	int step = getStep();
	// Help comes from the page currently shown; StepBase returns an empty id for pages that do not
	// override it.
	return m_stepViews[step].getHelpID();
    }

    /**
     * Returns null when the current page accepts its input, otherwise the message to show. Only
     * SelectUpdatesStep overrides the null default.
     */
    public String validateStep()
    {
	return m_stepViews[getStep()].validateStep();
    }

    /**
     * Ties window closing to destroy and sizes the table columns from the wizard's width at the
     * moment this method is called.
     */
    public void setWizard(Wizard wizard)
    {
	m_wizard = wizard;

	m_wadapter = new WindowAdapter()
	    {
		public void windowOpened(WindowEvent we)
		{
		    log.debug("windowOpened");
		}

		public void windowClosed(WindowEvent we)
		{
		    // Detaches the adapter before the controller is torn down.
		    m_wizard.removeWindowListener(m_wadapter);
		    destroy();
		}
	    };

	wizard.addWindowListener(m_wadapter);
        // set top column sizes when wizard is displayed
        int twidth = m_wizard.getWidth();

        // Fractions of the wizard width for each column. At 700 pixels they give 70, 84, 154, 98,
        // 98 and 98, which totals 602 and leaves 14 percent of the width unassigned.
        double[] widths = { 0.1, 0.12, 0.22, 0.14, 0.14, 0.14 };

	JTable table = ((SelectUpdatesStep)m_stepViews[STEP_SELECT_UPDATES])
                                          .getTable();

        for (int i=0; i<NUMCOLUMNS; ++i)
        {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setPreferredWidth((int) (twidth * widths[i]));
        }
    }

    public int getVisibleButtons()
    {
	// A fixed mask. Which of these buttons are enabled is decided per page in getEnabledButtons.
	return 22;
    }

    public int getEnabledButtons()
    {
	int step = getStep();
	// Each page may return its own mask; the StepBase default passes the inherited mask through
	// unchanged.
	return m_stepViews[step].getEnabledButtons(super.getEnabledButtons());
    }

    public String getSubtitle()
    {
	return m_stepTitles[getStep()];
    }

    /**
     * Moves to the step returned by the current view's getNextStep, then calls startStep on the
     * view of the step that was actually set. When the selection page returns its own step after
     * No, the same page stays, and its startStep only logs.
     */
    public void next()
    {
	int step = getStep();
	int nxtStep = m_stepViews[step].getNextStep(step);
	super.setStep(nxtStep);
	step = getStep();
	m_stepViews[step].startStep();
    }

    public void startOver()
    {
	super.startOver();
	m_stepViews[getStep()].startStep();
    }

    /**
     * Mirrors next, using getPreviousStep, which defaults to one step back.
     */
    public void back()
    {
	int step = getStep();
	int prvStep = m_stepViews[step].getPreviousStep(step);
	super.setStep(prvStep);
	step = getStep();
	m_stepViews[step].startStep();
    }

    public boolean useClose()
    {
	int step = getStep();
	// StepBase answers false; the status and install pages answer true.
	return m_stepViews[step].useClose();
    }

    public Dimension getDimensions()
    {
	return new Dimension(700,
			     448);
    }

    public boolean isResizable()
    {
	return true;
    }

    /**
     * Posted with invokeLater by the apply worker, so the button event fires on the Swing thread.
     */
    private class ProgressComplete implements Runnable
    {
	public void run()
	{
	    fireButtonChangedEvent();
	}
    }

    /**
     * Runs on the Swing thread through invokeAndWait, with m_pload and m_evtId already set for one
     * event. What it updates depends on the page currently shown, and while any other page is
     * shown it changes nothing.
     */
    private class UpdateProgressBar implements Runnable
    {
	public void run()
	{
	    switch (getStep())
	    {
		case STEP_CHECK_UPDATE:
		{
		    CheckUpdatesStep cus = (CheckUpdatesStep)m_stepViews[STEP_CHECK_UPDATE];

		    // Forces 90 instead of the reported value. Because updateProgressBar never lowers the
		    // bar, a bar already above 90 stays where it is.
		    if (m_pload.getProgressComplete() == true)
		    {
  //This is sort of a hack, but when we have to 
  //access it, We know that all information is
  //here, but the remaining progress has not been shown
  //so, we fake it.
			cus.updateProgressBar(90);
		    }
		    else
		    {
			cus.updateProgressBar(m_pload.getProgress());
		    }
		}
		break;

		case STEP_UPDATE_PROGRESS:
		{
		    UpdateProgressStep ups = (UpdateProgressStep)m_stepViews[STEP_UPDATE_PROGRESS];
		    // The payload's progress is shifted by an offset that depends on the event id. For
		    // example, a progress of 30 shows 85 on event 2 and 35 on event 1.
		    int inc = m_pload.getProgress();

		    switch ((int)m_evtId)
		    {
			case 1:
		            inc += 5.0;
			    ups.updateProgressBar(inc);
	                    break;
			case 2:
		            inc += 55.0;
			    ups.updateProgressBar(inc);
			    break;

			// These two ids end the run: the bar fills, the label clears, abort is disabled, and
			// m_completed is set so the page's button mask changes.
			case 4:
			case 16:
			    log.debug("uc:");
			    ups.updateProgressBar(100);
			    ups.setLabelMsg(" ");
			    ups.setCancel(false);
			    m_newline = true;
			    m_completed = true;
	                    break;
			// This id only disables abort; the run stays open.
			case 32:
			    ups.setCancel(false);
			    break;
		    }

		    // Only a changed description is appended, so repeated events that carry the same text
		    // add nothing to the log.
		    if (!m_pload.getDescription().equals(m_descr))
		    {
			m_descr = m_pload.getDescription();

			if (m_pload.getNotes() != null &&
				    m_pload.getNotes().length() > 0)
			{
			    // Notes, when present, are added to the same text block, so they appear in the log
			    // together with their description.
			    m_descr += "\r\n" +
					   "NOTE:" +
					   m_pload.getNotes() +
					   "Please check the log files for details.";
			}
			ups.setDescription();
		    }

		    // Fires only once m_completed is set, so getEnabledButtons already returns the page's
		    // completion mask.
		    if (m_completed)
		    {
			fireButtonChangedEvent();
		    }
		}
		break;
		default:
		    break;
	    }
	}
    }

    /**
     * Worker thread started by the install page. It blocks in applyUpdates while progress arrives
     * separately as events, so on success the run is normally ended by an end event rather than by
     * this method.
     */
    private class ApplyUpdates implements Runnable
    {
        public void run()
        {
	    log.debug("ApplyUpdates");
	    m_errMessage = null;
	    boolean success = false;

	    try
	    {
		boolean dwnld = false;
		UpdateProgressStep ups = 
		   (UpdateProgressStep)m_stepViews[STEP_UPDATE_PROGRESS];
                // Resets the bar before the remote call begins.
                ups.updateProgressBar(0);

		// Only automatic mode passes true as the last argument of applyUpdates; manual mode passes
		// false.
		if(m_mode == AutoUpdateWizardController.AUTOMATIC_MODE)
		{
		   dwnld = true;
		}

		   AutoUpdateClientComponent.getRemCfgMgr()
		  .applyUpdates(m_sendList, m_clientId, UserClientComponent.getUser(),dwnld);

		  // Reached only when applyUpdates returns without throwing.
		  if(m_stopRequired == true)
		  {
			AutoUpdateClientComponent.getCompRef().disableCheckNowButton();
			AutoUpdateClientComponent.s_disableCheckNow = true;
		  }
	    }
	    catch(Exception ex)
	    {
	        log.stackTrace("downloadUpdatesFile", ex);
		// A failed call ends the run as an end event does: the error is shown and the wizard
		// can be closed.
		UpdateProgressStep ups =
		   (UpdateProgressStep)m_stepViews[STEP_UPDATE_PROGRESS];
		m_descr = s_res.getString("auto_wizard_err_apply_msg");
		m_completed = true;
		ups.setCancel(false);
		ups.setDescription();
		SwingUtilities.invokeLater(new ProgressComplete());
	    }
        }
    }

    /**
     * Worker for automatic mode. It subscribes to progress events, then asks the remote manager to
     * download the update list. Status 0 goes on to read the list, each other tested status picks
     * a status-page title and message, and an unlisted status or an exception leaves the step
     * unchanged.
     */
    private class CheckUpdates implements Runnable
    {
        public void run()
        {
	    log.debug("CheckUpdates");
	    m_errMessage = null;

	    // Registered before the download starts so that its progress events reach the queue. It
	    // stays registered until an abort or destroy.
	    m_evSvr.addServerListener(AutoUpdatePayload.CAT +
				      m_clientId,
				      m_progressListener);

	    boolean success = false;
	    int status = 2;

	    try
	    {
		 status = AutoUpdateClientComponent.getRemCfgMgr()
				  .downloadUpdatesFile(m_clientId);

		if (status == 0)
		{
		    m_updates = AutoUpdateClientComponent.getRemCfgMgr()
			    .getUpdates(m_clientId);

		    // A null list is handled like an index error and sends the user to the status page.
		    if (m_updates == null)
		    {
			m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS] =
			    s_res.getString("auto_wizard_step_title_7");
			m_errMessage =
			    s_res.getString("auto_wizard_index_error_msg");
		    }
		    else
		    {	//The history list is used by SelectUpdatesStep.validateStep()
			m_serverAddr = AutoUpdateClientComponent.getRemCfgMgr()
						  .getServerIpAddress(m_clientId);
					  
			// Both results are stored for the selection page: the address for the stop-services
			// warning and the history for the dependency check.
			m_history = AutoUpdateClientComponent.getRemCfgMgr()
					  .getUpdatesHistory(m_clientId);

			if (m_updates != null)
			{
			    if (m_updates.size() > 0)
			    {
				Iterator iter = m_updates.iterator();
				UpdateData data;

				while (iter.hasNext())
				{
				    data = (UpdateData)iter.next();
				    log.debug(data.toString());
				    // Rows are added from this worker thread. The table is told about them only
				    // later, inside the invokeLater block.
				    m_tblModel.add(data);
				}

				// The step is set here on the worker thread, before the Swing-thread block fires
				// the change events.
				setStep(AutoUpdateWizardController.STEP_SELECT_UPDATES);

				SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
					SelectUpdatesStep sus = (SelectUpdatesStep)
					   m_stepViews[AutoUpdateWizardController.STEP_SELECT_UPDATES];

					m_tblModel.fireTableDataChanged();
					// Selecting row 0 triggers SelectionListener, which shows the first update's
					// details.
					sus.getTable()
					     .addRowSelectionInterval(0, 0);
					fireButtonChangedEvent();
					fireSubtitleChangedEvent();
					fireDetailPaneChangedEvent();
				    }
			        });
			    }
			    else
			    {
//There are no updates to be installed on the client.
				m_errMessage =
				    s_res.getString("auto_wizard_noupdates_msg_string");
				m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS]
				    = s_res.getString("auto_wizard_step_title_4");
			    }
			}
		    }
		}
		else if (status == 2)
		{
		    m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS]
			= s_res.getString("auto_wizard_step_title_7");

		    m_errMessage
			= s_res.getString("auto_wizard_err_download_msg");
		}
		else if (status == 1)
		{
		    m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS] =
			s_res.getString("auto_wizard_step_title_7");
		    m_errMessage = s_res.getString("auto_wizard_err_session_msg");
		}
		else if (status == 4)
		{
		    m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS] =
			s_res.getString("auto_wizard_step_title_8");
		    m_errMessage = s_res.getString("auto_wizard_err_sched_msg");
		}
		else if (status == 3)
		{
		    m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS] =
			s_res.getString("auto_wizard_step_title_7");
		    m_errMessage = s_res.getString("auto_wizard_index_error_msg");
		}

		// Every error path ends here. The status page gets the message and becomes the current
		// step, both on the Swing thread.
		if (m_errMessage != null)
		{
		    SwingUtilities.invokeLater(new Runnable()
		    {
			public void run()
			{
			    UpdateStatusStep usstep = (UpdateStatusStep)
				m_stepViews[AutoUpdateWizardController.STEP_UPDATE_STATUS];

			    // Resets the install page title, which a manual-mode run may have changed.
			    m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_PROGRESS] =
				s_res.getString("auto_wizard_step_title_6");

			    usstep.setMessage(m_errMessage);
			    setStep(AutoUpdateWizardController.STEP_UPDATE_STATUS);
			    fireButtonChangedEvent();
			    fireSubtitleChangedEvent();
			    fireDetailPaneChangedEvent();
			}
		    });
		}
	    }
	    catch(Exception ex)
	    {
	        // A failed call is only logged, and no step change follows.
	        log.stackTrace("downloadUpdatesFile", ex);
	    }

	    log.debug("downloadUpdatesFile returns: " + success);
        }
    }

    /**
     * Manual-mode counterpart of CheckUpdates. It reads updates from a local directory instead of
     * downloading them, so there is no status code, and on success it also retitles the install
     * page and sets its label.
     */
    private class CheckUpdatesLocal implements Runnable
    {
        private String m_path;

	public String getPath()
	{
	   return m_path;
	}

	public void setPath(String path)
	{
	   m_path = path;
	}

	public CheckUpdatesLocal (String path)
        {
	   m_path = path;
        }

        public void run()
        {
	    log.debug("CheckUpdatesLocal");
	    m_errMessage = null;

	    m_evSvr.addServerListener(AutoUpdatePayload.CAT +
				      m_clientId,
				      m_progressListener);

	    boolean success = false;
	    int status = 2;

	    try
	    {
		  // m_path is passed through unchanged; the mode page's worker passes a directory relative
		  // to the working directory.
		  m_updates = AutoUpdateClientComponent.getRemCfgMgr()
			   .getUpdatesLocal(m_clientId,m_path);

                  log.debug("Entering client getUpdatesLocal ");
			    
		    if (m_updates == null)
		    {
			m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS] =
			    s_res.getString("auto_wizard_step_title_7");
			m_errMessage =
			    s_res.getString("auto_wizard_index_error_msg");
		    }
		    else
		    {	//The history list is used by SelectUpdatesStep.validateStep()
			log.debug("Entering client getServerIPAddress: ");
			m_serverAddr = AutoUpdateClientComponent.getRemCfgMgr()
						  .getServerIpAddress(m_clientId);
					  
			m_history = AutoUpdateClientComponent.getRemCfgMgr()
					  .getUpdatesHistory(m_clientId);

			log.debug("Entering client gethistory: ");
			if (m_updates != null)
			{
			    if (m_updates.size() > 0)
			    {
				Iterator iter = m_updates.iterator();
				UpdateData data;

				while (iter.hasNext())
				{
				    data = (UpdateData)iter.next();
				    log.debug(data.toString());
				    m_tblModel.add(data);
				}

				setStep(AutoUpdateWizardController.STEP_SELECT_UPDATES);

				SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
					SelectUpdatesStep sus = (SelectUpdatesStep)
					   m_stepViews[AutoUpdateWizardController.STEP_SELECT_UPDATES];

					// Retitles the install page for the local source before the user reaches it.
					m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_PROGRESS]
					    = s_res.getString("auto_wizard_step_title_9");

				       UpdateProgressStep ups =
				         (UpdateProgressStep)m_stepViews[AutoUpdateWizardController.STEP_UPDATE_PROGRESS];

				       ups.setLabelMsg(s_res.getString("auto_wizard_status_msg_3"));

					m_tblModel.fireTableDataChanged();
					sus.getTable().addRowSelectionInterval(0, 0);
					fireButtonChangedEvent();
					fireSubtitleChangedEvent();
					fireDetailPaneChangedEvent();
				    }
			        });
			    }
			    else
			    {
//There are no updates to be installed on the client.
				m_errMessage =
				    s_res.getString("auto_wizard_noupdates_inpath_msg_string");
				// Uses the in-path no-updates message together with the same status title as the
				// automatic path.
				m_stepTitles[AutoUpdateWizardController.STEP_UPDATE_STATUS]
				    = s_res.getString("auto_wizard_step_title_4");
			    }
			}
		    }

		if (m_errMessage != null)
		{
		    SwingUtilities.invokeLater(new Runnable()
		    {
			public void run()
			{
			    UpdateStatusStep usstep = (UpdateStatusStep)
				m_stepViews[AutoUpdateWizardController.STEP_UPDATE_STATUS];

			    usstep.setMessage(m_errMessage);
			    setStep(AutoUpdateWizardController.STEP_UPDATE_STATUS);
			    fireButtonChangedEvent();
			    fireSubtitleChangedEvent();
			    fireDetailPaneChangedEvent();
			}
		    });
		}
	    }
	    catch(Exception ex)
	    {
	        log.stackTrace("downloadUpdatesFile", ex);
	    }

	    log.debug("downloadUpdatesFile returns: " + success);
        }
    }

    /**
     * Runs on the event server's thread and only queues the event, so all UI work happens in
     * EvtHandler and on the Swing thread.
     */
    private class ProgressListener extends LocalEventListener
    {
	public void processEvent(SEvent e)
	{
	    m_evtQueue.postObject(e);
	}
    }

    /**
     * Defaults shared by the pages: one step forward or back, no close button, the inherited
     * button mask, an empty help id, and no validation error. Each page overrides only what it
     * needs.
     */
    private class StepBase extends JPanel
    {
	public StepBase(LayoutManager layout)
	{
	    super(layout);
	}

	public int getNextStep(int curStep)
	{
	    log.debug("getNextStep");
	    return curStep + 1;
	}

        public int getPreviousStep(int curStep)
	{
	    log.debug("getPreviousStep");
	    return curStep - 1;
        }

	public void startStep()
	{
	    log.debug("startStep");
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
	    return "";
	}

	public String validateStep()
	{
	    return null;
	}
    }

    /**
     * First page. Its radio buttons write m_mode, which CheckUpdatesStep reads to choose which
     * worker to start.
     */
    public class SelectUpdateModeStep extends StepBase
    {
	public SelectUpdateModeStep()
	{
	    super(new GridBagLayout());
	    // The description strings are fields declared further down. Java runs field initializers
	    // before the rest of this constructor body, so they are ready when initComponents reads
	    // them.
	    initComponents();
	}

	private void initComponents()
	{
	    m_autoButton = new JRadioButton();
	    m_manualButton = new JRadioButton();
	    JScrollPane scrollPane1 = new JScrollPane();
	    m_descriptionArea = new JTextPane();
	    m_listener = new BtnListener();

	    //======== this ========
	    ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0};
	    ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0};
	    ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
	    ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

	    //---- m_autoButton ----
	    m_autoButton.setFont(new Font("Tahoma", Font.BOLD, 11));
	    m_autoButton.setText(s_res.getString("auto_wizard_ftp_title"));
	    m_autoButton.addActionListener(m_listener);
	    m_autoButton.setActionCommand(CMD_AUTO);

	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.weightx = 1.0;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets.top = 10;
	    gbc.insets.bottom = 10;
	    add(m_autoButton, gbc);


	    //---- m_manualButton ----
	    m_manualButton.setFont(new Font("Tahoma", Font.BOLD, 11));
	    m_manualButton.setText(s_res.getString("auto_wizard_local_title"));
		m_manualButton.setActionCommand(CMD_MANUAL);
	    m_manualButton.addActionListener(m_listener);

	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 1;
	    gbc.weightx = 1.0;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets.bottom = 10;
	    add(m_manualButton, gbc);


	    //======== scrollPane1 ========
	    scrollPane1.setBorder(null);
	    scrollPane1.setViewportBorder(new TitledBorder("Description"));

	    //---- m_descriptionArea ----
	    m_descriptionArea.setBorder(new EtchedBorder());
	    m_descriptionArea.setEditable(false);
	    m_descriptionArea.setFocusTraversalPolicyProvider(true);
	    m_descriptionArea.setContentType("text/html");
	    scrollPane1.setViewportView(m_descriptionArea);

	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 2;
	    gbc.weightx = 1.0;
	    gbc.weighty = 1.0;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets.top = 20;
	    add(scrollPane1, gbc);

	    // The group keeps exactly one mode selected. setSelected fires no action event, so m_mode
	    // keeps its default of AUTOMATIC_MODE here.
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(m_autoButton);
	    bg.add(m_manualButton);
	    m_autoButton.setSelected(true);
	    m_descriptionArea.setText(AUTO_DESCRIPTION);
	}

	private class BtnListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Reads the button states instead of the action command, so both buttons can share one
		// listener.
		if (m_autoButton.isSelected())
		{
		    m_descriptionArea.setText(AUTO_DESCRIPTION);
		    m_mode = AUTOMATIC_MODE;
		}
		else if (m_manualButton.isSelected())
		{
		    m_descriptionArea.setText(MANUAL_DESCRIPTION);
		    m_mode = MANUAL_MODE;
		}
	    }
	}
	public void startStep()
	{
	    log.debug("SelectUpdateModeStep::startStep");
	}

	public void start()
	{
	    log.debug("SelectUpdateModeStep::start");
	}

	public void finished()
	{
	    log.debug("SelectUpdateModeStep::finished");
	}

	public int getNextStep(int curStep)
	{
	    int step = curStep + 1;
	    // Always goes to the check page, whatever the current step is.
	    step = AutoUpdateWizardController.STEP_CHECK_UPDATE;
	    return step;
	}

	public int getEnabledButtons(int defBtnIDs)
	{
	    return 20;
	}

	public boolean useClose()
	{
	    return false;
	}

	public String getHelpID()
	{
	    return "auto_update_wizard_update_mode_page";
	}

	private JRadioButton m_autoButton;
	private JRadioButton m_manualButton;
	private JTextPane m_descriptionArea;
	private BtnListener m_listener;

	private final String CMD_AUTO = "auto_download";
	private final String CMD_MANUAL = "manual_download";

	private final String AUTO_DESCRIPTION = s_res.getString("auto_wizard_ftp_descrip_string");
	private final String MANUAL_DESCRIPTION = s_res.getString("auto_wizard_local_descrip_string");

    }

    /**
     * Shows a progress bar while a worker fetches the list. Its button mask is 0, and it is left
     * when a worker calls setStep.
     */
    private class CheckUpdatesStep extends StepBase
    {
	public CheckUpdatesStep()
	{
	    super(new GridBagLayout());

	    initComponents();
	}

	private void initComponents()
	{
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.gridx = 0;
	    gc.gridy = 0;
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.weightx = 0.5;

	    m_message = new JPanel(new BorderLayout());
	    JLabel message = new JLabel(
		s_res.getString("auto_wizard_check_title"));
	    Font ft = new Font(m_message.getFont().getName(), Font.BOLD, 12);
	    message.setFont(new Font("Tahoma", Font.BOLD, 11));
	    message.setHorizontalAlignment(JLabel.LEFT);
	    m_message.setBorder(new LineBorder(Color.BLACK));
	    m_message.setBackground(Color.WHITE);
	    m_message.add(message, BorderLayout.WEST);
		gc.ipady = 40;
	    gc.insets = new Insets(0, 0, 10, 0);
	    gc.anchor = GridBagConstraints.PAGE_START;

	    gc.ipady = 0;
	    m_pbar = new JProgressBar();

	    JLabel label = new JLabel(
		s_res.getString("auto_wizard_check_msg_1"));
	    gc.gridy++;
	    gc.insets = new Insets(10, 10, 5, 10);

	    label.setFont(new Font("Tahoma", Font.BOLD, 11));
	    add(label, gc);

	    gc.gridy++;
	    gc.insets = new Insets(5, 10, 5, 100);
	    add(m_pbar, gc);

	    gc.weighty = 1.0;
	    gc.insets = new Insets(5, 10, 5, 10);
	    gc.gridy++;
	    label = new JLabel(
		s_res.getString("auto_wizard_check_msg_2"));

		label.setFont(new Font("Tahoma", Font.BOLD, 11));
	    add(label, gc);
	}

        public void startStep()
        {
	    log.debug("CheckUpdatesStep::startStep");

	    // Any mode other than automatic reads from a fixed directory relative to the working
	    // directory.
	    if(m_mode != AutoUpdateWizardController.AUTOMATIC_MODE)
	    {

		CheckUpdatesLocal   cul =
		//Start the other thread that checks for updates.
		new CheckUpdatesLocal("./data/download/autoupdate/");
		Thread thr = new Thread(cul);
		thr.start();
	    }
	    else
	    {

		CheckUpdatesStep cus = (CheckUpdatesStep)
		    m_stepViews[AutoUpdateWizardController.STEP_CHECK_UPDATE];

		// Automatic mode starts the bar at 5 before the worker starts and any event arrives.
		cus.updateProgressBar(5);

		//Start the other thread that checks for updates.
		CheckUpdates   cu = new CheckUpdates();
		Thread thr = new Thread(cu);
		thr.start();
	    }
        }

        public String getHelpID()
        {
	    return "auto_update_wizard_check_page";
        }

        public int getEnabledButtons(int defBtnIDs)
        {
	    return 0;
        }

	/**
	 * Only raises the bar. With the bar at 40, a call with 30 is ignored and a call with 60 moves
	 * it to 60.
	 */
	public void updateProgressBar(int val)
	{
	    if (m_pbar.getValue() < val)
	    {
		m_pbar.setValue(val);
	    }
	}

	public int getProgressValue()
	{
	    return m_pbar.getValue();
	}

	private JPanel m_message;
	private JProgressBar m_pbar;
    }

    /**
     * End page for errors and empty lists. Its label shows the no-updates text until setMessage
     * replaces it, and this page uses the close button.
     */
    private class UpdateStatusStep extends StepBase
    {
	public UpdateStatusStep()
	{
	    super(new GridBagLayout());

	    initComponents();
	}

	private void initComponents()
	{
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.gridx = 0;
	    gc.gridy = 0;
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.weightx = 0.5;

	    String msg = s_res.getString("auto_wizard_noupdates_msg_string");
	    m_msgLabel = new JLabel(msg);

	    m_msgLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
	    gc.insets = new Insets(10, 20, 10, 10);
	    add(m_msgLabel, gc);

	    gc.gridy++;
	    gc.weighty = 1.0;
	    add(new JLabel(), gc);
	}

	 public void setMessage(String messge)
	 {
	     m_msgLabel.setText(messge);
	 }

	// Called every time this step is about to be shown
        public void startStep()
        {
        }

        public void start()
        {
        }

        public void finished()
        {
        }

        public int getEnabledButtons(int defBtnIDs)
        {
	    return 16;
        }

        public boolean useClose()
        {
	    return true;
        }

        public String getHelpID()
        {
	    return "auto_update_wizard_status_page";
        }

	private JLabel m_msgLabel;
    }

    /**
     * Selection page: a sortable table of updates with a checkbox column, above a details pane.
     * validateStep checks the selection and its dependencies, and getNextStep asks for
     * confirmation before services are stopped.
     */
    private class SelectUpdatesStep extends StepBase
    {
	public SelectUpdatesStep()
	{
	    super(new GridBagLayout());

	    initComponents();
	}

	private void initComponents()
	{
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.gridx = 0;
	    gc.gridy = 0;
	    gc.fill = GridBagConstraints.BOTH;
	    gc.weightx = 1.0;

	    m_tblModel = new UpdateTableModel();
	    // The model is created here, so m_tblModel is non-null as soon as the controller's
	    // constructor has built this page.
	    m_table = new SortableTable(m_tblModel);
	    m_table.getTableHeader().setReorderingAllowed(false);
	    SelectionListener listener = new SelectionListener(m_table);
	    m_table.getSelectionModel().addListSelectionListener(listener);
	    m_table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
	    m_table.setRowHeight(24);
	    m_table.setColumnSelectionAllowed(false);
	    m_table.setRowSelectionAllowed(true);
	    m_table.setModel(m_tblModel);
	    CheckBoxEditor cbe = new CheckBoxEditor();
	    // A single CheckBoxEditor is both renderer and editor for the Boolean column 0.
	    m_table.setDefaultRenderer(Boolean.class, cbe);
	    m_table.setDefaultEditor(Boolean.class, cbe);

	    m_descripArea = new JTextPane();
	    m_descripArea.setEditable(false);
		m_descripArea.setContentType("text/html");
	    // Activated links in the HTML details open in the system browser; an event without a URL
	    // is ignored.
	    m_descripArea.addHyperlinkListener(new HyperlinkListener() {
		public void hyperlinkUpdate(HyperlinkEvent e)
		{
		    if (e.getURL() == null)
			    return;
		    String url = e.getURL().toString();

		    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		    {
			try
			{
			    BrowserLauncher.openURL(url);
			}
			catch(Exception ex)
			{
			    JOptionPane.showMessageDialog(
				m_wizard,
			    "Could not launch browser");
		    	}
		    }
		}
	    });
	    JScrollPane tabpane = new JScrollPane(m_table);
	    tabpane.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    s_res.getString("auto_wizard_update_list")),
		    tabpane.getBorder()));

	    JScrollPane txtpane = new JScrollPane(m_descripArea);
	    txtpane.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    s_res.getString("auto_wizard_update_descrip")),
		    txtpane.getBorder()));

	    JSplitPane jsp = new JSplitPane(
		JSplitPane.VERTICAL_SPLIT, tabpane, txtpane);

	    jsp.setBorder(BorderFactory.createEmptyBorder());
	    // Gives the table 70 percent of any extra height when the split is resized.
	    jsp.setResizeWeight(0.7);
	    gc.gridy++;
	    gc.insets = new Insets(5, 10, 5, 10);
	    gc.weighty = 1.0;
	    add(jsp, gc);
	}

	public void setDescription(String text)
	{
	    m_descripArea.setText(text);
	}

	public JTable getTable()
	{
	    return m_table;
	}

	/**
	 * Relies on m_sservices having been built by validateStep for the current selection. With an
	 * empty list it simply moves one step on; otherwise it shows a Yes/No warning and advances
	 * only on Yes, which also sets m_stopRequired.
	 */
	public int getNextStep(int curStep)
	{
	    log.debug("ss:getNextStep");
		int step = AutoUpdateWizardController.this.getStep();
		int services;
	    int tblCnt = m_tblModel.getRowCount();
	    StringBuffer message = new StringBuffer();
	    UpdateData data;

	    if (m_sservices.size() > 0)
	    {
		Iterator iter = m_sservices.iterator();
		services = UpdateData.NONE_CASE;

		// The loop stops at the first selected update that needs all services stopped. If none
		// does, services keeps the value of the last entry.
		while (iter.hasNext())
		{
		    data = (UpdateData)iter.next();
		    services = data.getStopServices();
		    if (services == UpdateData.ALL_SERVICES_CASE &&
			data.getSelected() == true)
		    {
			break;
		    }
		}

		if (services == UpdateData.ALL_SERVICES_CASE)
		{
		    String addr = "";

		    try
		    {
			addr = JCoreFramework.getLocalHost().getHostAddress();
		    }
		    catch(Exception ex)
		    {
			log.stackTrace("getlocalhost", ex);
		    }

		    // When all services must stop and the server address differs from this host's address,
		    // an address warning replaces the stop-services text.
		    if (m_serverAddr.equals(addr) == false)
		    {
			message.append(s_res.getString(
					   "auto_wizard_addr_warn_1"));
			message.append(m_serverAddr);
			message.append("\r\n");
			message.append(s_res.getString(
					   "auto_wizard_addr_warn_2"));
			message.append("\r\n");
			message.append(s_res.getString(
					   "auto_wizard_addr_warn_3"));
		}
	    else
            {
			message.append(UpdateData.getStopServicesString(services));
			message.append(" ");
			message.append(s_res.getString(
				       "auto_wizard_stop_serv_warn_1"));
			message.append("\r\n");
			message.append(s_res.getString(
				       "auto_wizard_stop_serv_warn_2"));
			message.append("\r\n");
			message.append(s_res.getString(
				       "auto_wizard_stop_serv_warn_3"));
		    }
		}
		else
		{
		    message.append(UpdateData.getStopServicesString(services));
		    message.append(" ");
		    message.append(s_res.getString("auto_wizard_stop_serv_warn_1"));
		    message.append("\r\n");
		    message.append(s_res.getString("auto_wizard_stop_serv_warn_3"));
	    }

		// Yes is option index 0, which equals JOptionPane.OK_OPTION, so only Yes advances. No
		// returns 1 and closing the dialog returns -1, and both keep the current step.
		Object[] options = {"Yes", "No"};

		int ret = JOptionPane.showOptionDialog(
		    AutoUpdateWizardController.this.m_wizard,
			message.toString(), "Warning!", JOptionPane.DEFAULT_OPTION,
		    JOptionPane.WARNING_MESSAGE, null, options, options[0]);

		if (ret == JOptionPane.OK_OPTION)
		{
		    step = AutoUpdateWizardController.this.getStep() + 1;
		    m_stopRequired = true;
		}

		return step;
		}
	    else
	{
		step++;
		return step;
	}
	}

	/**
	 * Returns null when at least one update is selected and each dependency of a selected update
	 * is either selected in the table or recorded in the history. Otherwise it returns error text,
	 * and the last error assigned wins. As a side effect it rebuilds m_sservices.
	 */
	public String validateStep()
	{
	    log.debug("validateStep");
	    String msg = null;
	    StringBuffer patchList = new StringBuffer();
	    int cnt = m_tblModel.getRowCount();
	    int selected = 0;
	    Vector patches = new Vector();
	    m_sservices = new Vector();

	    for (int i = 0; i < cnt; i++)
	    {
	    	UpdateData data;
	        data = (UpdateData)(m_tblModel.getElementAt(i));
	     	int services = data.getStopServices();
		// Only selected updates whose stop-services value is not NONE_CASE go into m_sservices.
		if( services != UpdateData.NONE_CASE &&  data.getSelected() == true)
		{
		    m_sservices.add(data);
		}

	    	if (data.getSelected() == true)
	    	{
		    selected++;
		    Vector deps = data.getDependencies();
		    Iterator iter = deps.iterator();

		    while (iter.hasNext())
		    {
		        String uid = ((String)iter.next()).trim();
			UpdateData ud = getData(uid);
			int idx = uid.indexOf(UpdateData.s_greater);

			if (idx > 0)
			{
			    uid = uid.substring(0, idx - 1);
			}

			// Dependencies found in the table are collected here, and after the loop they are
			// checked for whether they are selected.
			if (ud != null)
			{
			    patches.add(ud);
			}
			else
			{
// Dependency is not in the update list; check whether the update
// history shows it as installed or obsoleted.
			    Iterator it = m_history.iterator();
			    UpdateHistoryData uhd;
			    boolean found = false;

			    while (it.hasNext())
			    {
				uhd = (UpdateHistoryData)it.next();
				if (uhd.getPatchId().equals(uid) || uhd.isObsoleted(uid))
				{
				    found = true;
				    break;
				}
			    }

			    if (found == false)
			    {
				msg = s_res.getString("auto_wizard_dependency_err");
			        msg += "\r\n";
			        msg += uid;
			    }
			}
		    }
		}
	    }

	    // With nothing selected, the dependency results are replaced by the none-selected message.
	    if (selected > 0)
	    {
		Iterator iter = patches.iterator();
		UpdateData data = new UpdateData();

		while (iter.hasNext())
		{
		    data = (UpdateData)iter.next();
		    if (data.getSelected() == false)
		    {
			patchList.append(data.getPatchId());
			patchList.append("\r\n");
		    }
		}

		// Any collected dependency that is not selected turns the result into a dependency error.
		if (patchList.length() > 0)
		{
		    msg = s_res.getString("auto_wizard_dependency_err");
		    msg += "\r\n";
		    msg += data.getDescription();
		}
	    }
	    else
	    {
		msg = s_res.getString("auto_wizard_none_selected_err");
	    }

	    return msg;
	}

	/**
	 * Finds the first table row, in insertion order, whose patch id equals the given id or whose
	 * obsoleted list contains it, and returns null if none does. Text from the s_greater marker
	 * onward is cut off first, together with the character before the marker, so a marker at index
	 * 4 leaves the first three characters.
	 */
	private UpdateData getData(String patchId)
	{
	    UpdateData data = null;

	    int idx = patchId.indexOf(UpdateData.s_greater);

	    if (idx > 0)
	    {
		patchId = patchId.substring(0, idx - 1);
	    }

	    int cnt = m_tblModel.getRowCount();
	    for (int i = 0; i < cnt; i++)
	    {
	        UpdateData udata = (UpdateData)(m_tblModel.getElementAt(i));

		log.debug("patchId:" + patchId + "," +
			  udata.getPatchId());

		if (udata.getPatchId().equals(patchId) ||
		    udata.isObsoleted(patchId) )
		{
		    data = udata;
		    break;
		}
	    }

	    return data;
	}

        public boolean useClose()
        {
	    return false;
        }

        public int getEnabledButtons(int defBtnIDs)
        {
	    return 20;
        }

        public String getHelpID()
        {
	    return "auto_update_wizard_select_page";
        }

	private JPanel m_message;
	private SortableTable m_table;
	private JTextPane m_descripArea;
    }

    /**
     * Install page with a status label, a progress bar, an abort button and a log area fed by
     * setDescription. startStep collects and sorts the selected updates and starts ApplyUpdates;
     * after that, events drive the page through UpdateProgressBar.
     */
    private class UpdateProgressStep extends StepBase
    {
	public UpdateProgressStep()
	{
	    super(new GridBagLayout());

	    initComponents();
	}

	public void setLabelMsg(String msg)
	{
	    m_msgLabel.setText(msg);
	}

	private void initComponents()
	{
	    GridBagConstraints gc = new GridBagConstraints();
	    gc.gridx = 0;
	    gc.gridy = 0;
	    gc.fill = GridBagConstraints.HORIZONTAL;
	    gc.weightx = 0.5;

	    m_message = new JPanel(new BorderLayout());
	    JLabel message = new JLabel(
		s_res.getString("auto_wizard_check_title"));
	    Font ft = new Font(m_message.getFont().getName(), Font.BOLD, 12);
	    message.setFont(ft);
	    message.setHorizontalAlignment(JLabel.LEFT);
	    m_message.setBorder(new LineBorder(Color.BLACK));
	    m_message.setBackground(Color.WHITE);
	    m_message.add(message, BorderLayout.WEST);
		gc.ipady = 40;
	    gc.insets = new Insets(0, 0, 10, 0);
	    gc.anchor = GridBagConstraints.PAGE_START;

	    gc.ipady = 0;
	    m_pbar = new JProgressBar();

	    m_msgLabel = new JLabel(
		s_res.getString("auto_wizard_status_msg_1"));
	    gc.gridy++;
	    gc.insets = new Insets(10, 10, 5, 10);

	    add(m_msgLabel, gc);

	    gc.gridy++;
	    gc.insets = new Insets(5, 10, 5, 10);
	    gc.weightx = 0.8;
	    add(m_pbar, gc);

	    m_abortButton = new JButton();

	    m_abortButton.setText(s_res.getString("auto_wizard_abort_btn_text"));
	    m_abortButton.addActionListener(new ActionListener()
	    {
		// Ends the run locally: it marks completion, tells the server, stops listening so later
		// events are not shown, interrupts the worker and fills the bar.
		public void actionPerformed(ActionEvent event)
		{
		    m_statusText.append("\r\n" +
				s_res.getString("auto_wizard_cancel_msg") +
				"\r\n");
		    m_completed = true;

		    m_evSvr.postServerEvent(new SEvent(
			AutoUpdatePayload.CAT,
			AutoUpdatePayload.CLIENT_ABORT, ""));

		    m_evSvr.removeServerListener(AutoUpdatePayload.CAT +
					m_clientId,
					m_progressListener);

		    try
		    {
			m_task.interrupt();
		    }
		    catch(Exception ex)
		    {
		    }

			m_pbar.setValue(100);

		    m_abortButton.setEnabled(false);
		    // Fired after m_completed is set, so the completion mask applies.
		    fireButtonChangedEvent();
		}
	    });

	    gc.insets = new Insets(0, 5, 5, 10);
	    gc.gridx++;
	    gc.weightx = 0.2;
	    add(m_abortButton, gc);

	    gc.gridx--;
	    gc.insets = new Insets(5, 10, 5, 10);
	    gc.gridwidth = 2;
	    gc.weighty = 1.0;

	    gc.fill = GridBagConstraints.BOTH;
	    gc.insets = new Insets(5, 10, 5, 10);
	    gc.gridy++;
	    m_text = new JLabel(s_res.getString("auto_wizard_status_msg_2"));

	    m_statusText = new JTextArea();
	    JScrollPane jsp = new JScrollPane(m_statusText);
	    m_statusText.setEditable(false);

		m_statusText.setLineWrap(true);
	    jsp.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder(
		    s_res.getString("auto_wizard_status_text")),
		    jsp.getBorder()));

	    add(jsp, gc);
	}
	// Called every time this step is about to be shown
        public void startStep()
        {
	    log.debug("ups:startStep");

	    // A fresh list each time, so entering the page again does not resend updates from an
	    // earlier visit.
	    m_sendList = new Vector();

	    Vector allList = m_tblModel.getAllData();
		Vector tmp = new Vector();

	    Iterator iter = allList.iterator();
	    UpdateData data;
	    while (iter.hasNext())
		{
		data = (UpdateData)iter.next();
		if (data.getSelected() == true)
		{
		    tmp.add(data);
		}
	    }

	    //Sort the selected updates so they are applied in order.
		Object[] all = tmp.toArray();

		try
		{
		    // Orders the selected updates using whatever ordering QSortAlgorithm applies to
		    // UpdateData. If sorting throws, the array is sent in whatever order it is in at that
		    // point.
		    QSortAlgorithm.sort(all);
		}
		catch(Exception ex)
		{
		    log.stackTrace("sort", ex);
		}

	    for (int i = 0; i < all.length; i++)
	    {
		m_sendList.add(all[i]);
	    }

	    ApplyUpdates au = new ApplyUpdates();

	    // Kept in m_task so the abort button can interrupt it.
	    m_task = new Thread(au);

	    m_task.start();
        }

	public void setCancel(boolean cancelled)
	{
	    m_abortButton.setEnabled(cancelled);
	}

	public void updateProgressBar(int val)
	{
	    m_pbar.setValue(val);
	}

	/**
	 * The block reads m_descr when the Swing thread runs it, not at call time, so a change made
	 * before it runs is what gets appended.
	 */
	public void setDescription()
	{
	    SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    m_statusText.append(m_descr);
		    if (m_newline)
		    {
			m_statusText.append("\r\n");
		    }
		}
	    });
	}

	public int getProgressValue()
	{
	    return m_pbar.getValue();
	}

        public boolean useClose()
        {
	    return true;
        }

        public int getEnabledButtons(int defBtnIDs)
        {
	    // The mask stays 0 until m_completed is set, and then it becomes 16.
	    int btnId = 0;

	    if (m_completed)
	    {
	        btnId = 16;
	    }

	    return btnId;
        }

        public String getHelpID()
        {
	    return "auto_update_wizard_install_page";
        }

	private JPanel m_message;
	private JProgressBar m_pbar;
	private JLabel m_text;
	private JLabel m_msgLabel;
	private JTextArea m_statusText;
	private JButton m_abortButton;
    }

	/**
	 * Shared by all rows to format update dates as month/day/year; it is used only while rows are
	 * built.
	 */
	private SimpleDateFormat m_dateFormat = new SimpleDateFormat(
		"MM/dd/yyyy");

    /**
     * Keeps updates in m_data in insertion order, alongside the rows added through addRow.
     * getElementAt indexes m_data, while getElementAtRow reads the update held by a row object.
     */
    private class UpdateTableModel extends SortableTableModel
    {
	public UpdateTableModel()
	{
	    String[] header = new String[NUMCOLUMNS];
	    String s = "auto_wizard_update_table_";
	    for (int i = 0; i < NUMCOLUMNS; i++)
	    {
		// Header keys end in 0 to 5, one for each column.
		header[i] = s_res.getString(s + new Integer(i).toString());
	    }
	    setHeaders(header);
	}

	public int getRowCount()
	{
	    int cnt = 0;

	    if (m_data != null)
	    {
		cnt = m_data.size();
	    }

	    return cnt;
	}

	public int getColumnCount()
	{
	    return NUMCOLUMNS;
	}

	public void add(UpdateData data)
	{
	    // Appends to both stores; the false argument is passed to the inherited addRow.
	    m_data.add(data);
	    addRow(new UpdateTableRow(data), false);
	}

	public Class getColumnClass(int c)
	{
	    // Column 0 reports Boolean, which selects the CheckBoxEditor registered for that class.
	    if (c == 0)
	    {
		return Boolean.class;
	    }

	    return String.class;
	}

	public Object getElementAt(int index)
	{
	    Object ret = null;

	    // Returns null for any index outside 0 to size minus 1.
	    if ((index >= 0 && m_data != null) && (index < m_data.size()))
	    {
		ret = m_data.get(index);
	    }
	    return ret;
	}

	/**
	 * Used by the checkbox editor and the selection listener. A row of -1 or any row past the end
	 * yields null.
	 */
	private Object getElementAtRow(int row)
	{
	    if (row < 0 || row >= getRowCount())
	    {
		return null;
	    }
	    return ((UpdateTableRow)getRowAt(row)).m_update;
	}

	public Vector getAllData()
	{
	    return m_data;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
	    boolean ret = false;

	    if (columnIndex == 0)
	    {
		ret = true;
	    }

	    return ret;
	}

	/*--TableRow--*/
	private class UpdateTableRow extends SortableTableModel.TableRow
	{
	    public UpdateTableRow(UpdateData update)
	    {
		cols = new Object[NUMCOLUMNS];
		m_update = update;
		fillRow();
	    }

	    /**
	     * Values are copied when the row is built. Column 1 passes getDate to java.util.Date as
	     * milliseconds, and column 4 shows the service text for the stop-services value.
	     */
	    private void fillRow()
	    {
		cols[0] = new Boolean(m_update.getSelected());
		cols[1] = m_dateFormat.format(new Date(m_update.getDate()));
		cols[2] = new String(m_update.getPatchId());
		cols[3] = new String(m_update.getUpdateTarget());
		cols[4] = UpdateData.getStopServicesString(
		    m_update.getStopServices());
		cols[5] = m_update.getDescription();
	    }

	    private UpdateData m_update;
	}

	private Vector m_data = new Vector();
	private int m_index;
    }

    /**
     * Serves column 0 as both renderer and editor, using separate checkboxes. Editing writes the
     * choice straight into the UpdateData through m_curr, and validateStep and the install page
     * later read it through getSelected.
     */
    public class CheckBoxEditor extends AbstractCellEditor
	implements TableCellEditor, TableCellRenderer
    {
        public CheckBoxEditor()
        {
	    m_renderer.setHorizontalAlignment(SwingConstants.CENTER);
			m_checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	    m_checkBox.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
							// Ignores clicks until an edit session has set m_curr.
							if (m_curr != null)
							{
								m_curr.setSelected(m_checkBox.isSelected());
							}
		}
	    });
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row, int column)
        {
	    if (isSelected)
	    {
			m_checkBox.setForeground(table.getSelectionForeground());
			m_checkBox.setBackground(table.getSelectionBackground());
	    }
	    else
	    {
			m_checkBox.setForeground(table.getForeground());
			m_checkBox.setBackground(table.getBackground());
	    }
                    // The edited update is the one that table row keeps.
                    UpdateData data = (UpdateData)m_tblModel.getElementAtRow(row);

                    // Remembers the update being edited so the action listener can write the new
                    // state into it.
                    m_curr = data;
	    log.debug("tcec: " + m_curr.getSelected());
                    m_checkBox.setSelected(m_curr.getSelected());
	    return m_checkBox;
        }

        public Object getCellEditorValue()
        {
	    // Boxes the checkbox state; the model value is not where the selection is kept.
	    return new Boolean(m_checkBox.isSelected());
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
	    if (isSelected)
	    {
			m_renderer.setForeground(table.getSelectionForeground());
			m_renderer.setBackground(table.getSelectionBackground());
	    }
	    else
	    {
			m_renderer.setForeground(table.getForeground());
			m_renderer.setBackground(table.getBackground());
	    }

                    Boolean managed =
                        (Boolean)m_tblModel.getValueAt(row, column);

	    log.debug("gtcrc:" + managed.toString());
			// The renderer shows the model's value for the cell, while the editor works from the
			// UpdateData itself.
			m_renderer.setSelected(managed);
	    return m_renderer;
        }

        private JCheckBox m_checkBox = new JCheckBox();
        private JCheckBox m_renderer = new JCheckBox();
	private UpdateData m_curr;
    }

    /**
     * Shows the details of the selected row in the selection page's description pane.
     */
    private class SelectionListener implements ListSelectionListener
    {
	JTable table;

	// It is necessary to keep the table since it is not possible
	// to determine the table from the event's source
        public SelectionListener(JTable table)
        {
	    this.table = table;
        }

        public void valueChanged(ListSelectionEvent e)
        {
	    if (e.getSource() == table.getSelectionModel() &&
					table.getRowSelectionAllowed())
	    {
	        // Only row selection changes are handled; column selection events are ignored. A row
	        // of -1 returns null from getElementAtRow, so the details pane keeps its previous text.
	        updateDetailsPanel(table.getSelectedRow());
	    }

	    if (e.getValueIsAdjusting())
	    {
	    }
        }

	/**
	 * Leaves the pane unchanged when no update exists at the given row.
	 */
	private void updateDetailsPanel(int row)
	{
	    String text = null;

	    UpdateData data = (UpdateData)m_tblModel.getElementAtRow(row);
	    log.debug("udp: " + row + "," + data);
	    if (data != null)
	    {
	        text = data.getDetailDescription();

		SelectUpdatesStep step = (SelectUpdatesStep)m_stepViews[STEP_SELECT_UPDATES];
		step.setDescription(text);
	    }
	}
    }

    /**
     * Loops for the controller's lifetime, taking one event at a time from the queue. An interrupt
     * from destroy ends the loop.
     */
    private class EvtHandler implements Runnable
    {
	public void run()
	{
	    log.debug("waiting for objs....");
	    while (true)
	    {
		SEvent e = null;

		try
		{
		    e = (SEvent)m_evtQueue.waitForObjectI();
		}
		catch(InterruptedException ie)
		{
		    log.stackTrace("waitForObject", ie);
		    break;
		}

		if (e != null)
		{
		    // Set before invokeAndWait, which blocks until UpdateProgressBar has read them, so the
		    // next event cannot overwrite them during an update.
		    m_evtId = e.getID();
		    m_pload = new AutoUpdatePayload((PropertyDB)e.getPayload());

		    switch ((int)e.getID())
		    {
			// Id 4 clears the check-now flag and then falls through into the shared handling
			// below.
			case 4:
			    AutoUpdateClientComponent.s_disableCheckNow = false;

			case 1:
			case 2:
			case 16:
			case 32:
			    try
			    {
				SwingUtilities.invokeAndWait(m_upbar);
				AutoUpdateClientComponent.s_disableCheckNow = false;

			    }
			    catch(InterruptedException ie)
			    {
				log.stackTrace("InterruptedException", ie);
			    }
			    catch(InvocationTargetException ite)
			    {
				log.stackTrace("InvocationTargetException", ite);
			    }
			break;

			default:
			break;
		    }

		    // The acknowledgement is posted after any UI update above has finished.
		    if (e.getID() == AutoUpdatePayload.DOWNLOADS_COMPLETE)
		    {
			m_evSvr.postServerEvent(new SEvent(
			    AutoUpdatePayload.CAT,
			    AutoUpdatePayload.CLIENT_ACK, ""));
		    }
		}
	    }
	}
    }
}
