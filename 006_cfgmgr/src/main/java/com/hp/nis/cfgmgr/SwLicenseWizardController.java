/*
 * Drives a four-step Swing wizard that applies a software license to one interconnect device. The
 * welcome step fetches the device's license packages on a worker thread. The registration step
 * checks a 31-character registration ID remotely and fetches the agreement text. The confirm step
 * requires the agreement checkbox, and the monitor step starts the remote licensing run and shows
 * its progress events. Worker threads hand results back through shared fields such as m_pkgs,
 * m_lictext, m_errmsg and the validity flags, then fire panel or button change events; a
 * user-change listener added in the constructor is removed again by finish or cancel.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.drivers.FeatureInfo;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * This class acts as the main class of the license wizard
 */
public class SwLicenseWizardController extends BaseWizardController
{
    /**
     * Every label, message and image in the wizard is looked up by key in this resource bundle, so
     * a missing key shows up in whichever step uses it.
     */
    private final static Resource res = new Resource( "com.hp.nis.cfgmgr.resource.ConfigManager" );

    private final static String WIZARD_TITLE = res.getString("LicCfgWizard");
    /**
     * Only the constructor uses this map, to read a per-device capability keyed by the device's
     * sysOID.
     */
    private static final ClientDevMap cDevMap
        = TreeComponent.getClientDevMap();

    // Number of stepPanels
    protected final static int NUMSTEPS   = 4;

    // Step identifiers
    protected final static int STEP_WELCOME  = 0;
    /**
     * These indices are also positions in stepViews and s_stepTitles, so each must stay below
     * NUMSTEPS. RegistrationIdStep.getNextStep moves to curStep+1 and
     * MonitorProgressStep.getPreviousStep to curStep-1, so the confirm step must stay directly
     * between the registration and monitor steps.
     */
    protected final static int STEP_REGID    = 1;
    protected final static int STEP_CONFIRM  = 2;
    protected final static int STEP_MONITOR  = 3;

    protected final static int STEP_CANCELED = 10;

    /*
     * Constructor
     */
    public SwLicenseWizardController( InterconnectDevice dev )
    {
        super( WIZARD_TITLE, false );

        m_trc    = ConfigManagerComponent.getTracer();
        m_icdev  = dev;
        m_licwc  = this;    // allows finding it from another object
        // This must be read before the step objects are built, because the WelcomeStep and
        // ConfirmStep constructors pick their detail text from it; true is passed as the fallback
        // for a device type that lacks the property.
        m_bRebootReqd =
            cDevMap.getBooleanProperty( m_icdev.getSysOID(),
                                          "Capabilities.isSwLicenseCauseReboot",
                                           true );

        //Get handle to the local event server
        m_evSvr = (LocalEventServer)
                   ConfigManagerComponent.getCompMgr().
                                              getInterface("CLIENT_EVENT_SERVER");

        // The listener recomputes m_bOkView and m_bOkModify on every UserMgr event; finish and
        // cancel each remove it.
        m_newUserListener = new NewUserListener();
        m_evSvr.addListener( "UserMgr", m_newUserListener );

        ImageIcon img = res.getImage( "swlicense_banner" );
        // The slots are filled in STEP_* order, and setContents receives the same array together
        // with s_stepTitles, so titles and views must line up index for index.
        stepViews[STEP_WELCOME] = new WelcomeStep();
        stepViews[STEP_REGID]   = new RegistrationIdStep();
        stepViews[STEP_CONFIRM] = new ConfirmStep();
        stepViews[STEP_MONITOR] = new MonitorProgressStep();

        setContents(img, s_stepTitles, stepViews);
    }

    //--------------------------------------------------------------------------
    // This method is only needed to follow base wizard controller conventions
    public Policy createNewPolicy() { return null; }

    /*
     * This method determines which bottom action buttons are shown.
     */
    public int getVisibleButtons() {
        // The same value is returned in every state; which buttons are enabled is decided per step
        // by each getEnabledButtons.
        return 22;
    }

    /*
     * Called when the finish button is pressed.
     */
    public void finish()
    {
        m_trc.trace( 8, "SwLicenseWC: entered finish." );

        // Nulling the field after removal makes the removal happen at most once, even if both
        // finish and cancel run.
        if ( m_newUserListener != null )
        {
            LocalEventServer evSvr = (LocalEventServer)
                       ConfigManagerComponent.getCompMgr().
                                      getInterface("CLIENT_EVENT_SERVER");
            evSvr.removeListener( "UserMgr", m_newUserListener );
            m_newUserListener = null;
        }
        super.finish();
    }

    /*
     * Called when the cancel button or the 'x' button is pressed
     */
    public void cancel()
    {
        m_trc.trace( 8, "SwLicenseWC: entered cancel." );

        // Same teardown as finish: the event server is looked up again and the UserMgr listener is
        // removed once.
        if ( m_newUserListener != null )
        {
            LocalEventServer evSvr = (LocalEventServer)
                       ConfigManagerComponent.getCompMgr().
                                      getInterface("CLIENT_EVENT_SERVER");
            evSvr.removeListener( "UserMgr", m_newUserListener );
            m_newUserListener = null;
        }
        super.cancel();
    }

    /*
     * Display progress on the progress view.
     * Typically called from a different thread than the UI thread;
     * the view update itself is queued on the UI thread.
     */
    public void showProgress( final String result )
    {
        // This relies on the STEP_MONITOR slot holding a MonitorProgressStep. update() queues the
        // change with invokeLater, so listener threads may call this; each call advances the bar
        // by one unit and appends result to the text area.
        MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_MONITOR];
        mps.update( result );
    }

    // This method is called from a different thread than the UI thread
    public void progressComplete()
    {
        // ProgressComplete changes Swing components and the completion flag that getEnabledButtons
        // reads, so it is queued onto the event thread rather than run on the caller's thread.
        SwingUtilities.invokeLater( new ProgressComplete());
    }

    /*
     * This method overrides a policy wizard method;
     * it returns the overview pane of the current step
     */
    public JComponent getOverviewPane()
    {
        // This delegates to the current step: the first three steps return the shared banner and
        // the monitor step returns an empty label.
        return( stepViews[ getStep() ].getOverviewPane() );
    }

    // Actual steps
    StepBase stepViews[] = new StepBase[NUMSTEPS];

    /**
     * Order must match the STEP_* indices; only the monitor step gets a title from the resource
     * bundle, and the other three are whitespace strings.
     */
    protected final static String[] s_stepTitles =
    {
        "",                                  // welcome panel title
        " ",                                 // First panel title
        "  ",                                // Second panel title
        res.getString("LicMonitorStepTitle"), // Monitor progress panel title
    };

    private static Tracer m_trc;
    private boolean m_bOkView = true;
    /**
     * Set by HaltListener and read by MonitorProgressStep.finished to choose between the halt and
     * done messages.
     */
    private boolean m_bHalted = false;
    /**
     * Starts true; RegistrationIdStep.startStep copies it into the checkbox and validateStep
     * copies it back, so revisiting the step shows the last choice, and LicenseThread receives it.
     */
    private boolean m_bSaveCfg = true;
    /**
     * Every step's getEnabledButtons returns 16 while this is false. The welcome fetch clears it
     * on any failure, and NewUserListener recomputes it from permission and compliance.
     */
    private boolean m_bOkModify = true;
    private boolean m_bRebootReqd = true;
    /**
     * CheckRegidThread sets this on a worker thread once the remote check succeeds;
     * RegistrationIdStep.validateStep resets it whenever the entered ID differs from m_regid.
     */
    private boolean m_bRegidIsValid = false;

    private java.awt.Dialog m_parent = null;

    // Data gathered in the steps which needed by later steps:
    private String m_regid = "";
    /**
     * m_pkgname, m_descr and the save flag are captured in RegistrationIdStep.validateStep, shown
     * in ConfirmStep and passed to LicenseThread.
     */
    private String m_pkgname;
    private String m_descr;
    /**
     * Agreement text returned by the remote ID check; ConfirmStep.startStep puts it in place of
     * the text built from the resource bundle.
     */
    private String m_lictext;
    /**
     * An empty array rather than null lets RegistrationIdStep.startStep loop over it safely before
     * a fetch; the fetch result may itself be null, which GetDeviceInfoThread treats as zero
     * packages.
     */
    private FeatureInfo m_pkgs[] = {};
    private LocalEventServer m_evSvr = null;
    private NewUserListener m_newUserListener = null;

    // when presented with the license monitoring view,
    // the following will be false until the license process is complete
    private volatile boolean m_bSwLicenseComplete = false;

    /**
     * Supplies the sysOID in the constructor and the Dbid for each remote call.
     */
    private InterconnectDevice m_icdev;
    // For later access to the wizard methods:
    private SwLicenseWizardController m_licwc;

    // Within wizard, instead of using this.getOverviewPane,
    // we create one in this controller.
    private JLabel m_emptyOverviewPane = new JLabel("");
    /**
     * One banner label is shared as the overview pane of the welcome, registration and confirm
     * steps.
     */
    private JLabel m_banner = new JLabel( res.getImage("swlicense_banner"));


    //--------------------------------------------------------------------------
    // Marks the license run as complete; queued onto the UI thread
    // by progressComplete().
    private class ProgressComplete implements Runnable
    {
        public void run()
        {
            // The flag is set before the button event fires so that
            // MonitorProgressStep.getEnabledButtons already sees completion and returns 16;
            // finished() then fills the bar and appends the closing message.
            m_bSwLicenseComplete = true;
            fireButtonChangedEvent();
            MonitorProgressStep mps =
                (MonitorProgressStep)SwLicenseWizardController.this.m_stepViews[STEP_MONITOR];
            mps.finished();
        }
    }

    /*
     * Step 1 panel for configuration options
     */
    private class WelcomeStep extends StepBase
    {
        public WelcomeStep()
        {
           // The detail text depends on whether licensing this device type reboots it.
           if ( m_bRebootReqd == true )
               super.initComponents( res.getString("LicenseStepTitle"),
                                     res.getString("LicenseStepDetail"),
                                     null );
           else
               super.initComponents( res.getString("LicenseStepTitle"),
                                     res.getString("LicenseStepDetailNoBoot"),
                                     null );
        }
        public JComponent getOverviewPane() { return( m_banner ); }
        public String getHelpID() { return( "SwLicWelcome" ); }
        public void storeStepInfo( Policy policy ) {}

        /**
         * Does nothing but trace; the package fetch starts from validateStep instead.
         */
        public void startStep()
        {
            m_trc.trace( 8, "License Welcome step: AutoUpdate Test" );
        }

        //----------------------------------------------------------------------

        public int getEnabledButtons( int defBtns )
        {
            // Close button checked in super.getEnabledButtons()
            if ( !m_bOkModify )
                return 16;

            // 20 when modification is allowed; 16 once permission is lost or the package fetch has
            // failed.
            return 20;
        }

        public JComponent getConfigComponent()
        {
            // The FlowLayout is replaced at once by a one-column FormLayout whose glue row pushes
            // the progress label into the fixed 16-dlu row at the bottom.
            JPanel p = new JPanel( new FlowLayout() );
            CellConstraints cc = new CellConstraints();

            p.setLayout( new FormLayout( ColumnSpec.decodeSpecs("default:grow"),
                                         new RowSpec[] {
                                           FormFactory.DEFAULT_ROWSPEC,
                                           FormFactory.GLUE_ROWSPEC,
                                           new RowSpec(Sizes.dluY(16))
                                         }) );

            p.add( m_progressLabel, cc.xywh( 1, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT ) );
            // The same label is rewritten by ProgressTask and GetDeviceInfoThread, so this note
            // shows only until a fetch starts.
            m_progressLabel.setText( res.getString("UnlicenseStepNote") );

            return( p );
        }

        public int getNextStep( int curStep )
        {
            int next = curStep;
            // Clearing m_errmsg here discards any fetch failure message that validateStep has not
            // yet returned.
            m_errmsg = null;
            m_trc.trace( 8,
                         "SwLicenseWC: getNextStep for curStep = " + curStep +
                         ", bGotDeviceInfo = " + m_bGotDeviceInfo );
            // The wizard stays on the welcome step until GetDeviceInfoThread has stored a
            // non-empty package list with no permanent license; only then does it move to
            // STEP_REGID.
            if ( m_bGotDeviceInfo == true )
            {
                next = STEP_REGID;
            }

            m_trc.trace( 8, "SwUnlicenseWC: welcome getNextStep" +
                                             " returning " + next );
            return( next );
        }

        public String validateStep()
        {
            // get the list of interconnect packages -- do this just once
            // from the remote CfgMgr.
            m_trc.trace( 8,
                         "SwLicenseWC: getting list of packages from device" );

            // Once packages have been fetched, later presses do not fetch again.
            if ( m_bGotDeviceInfo == true )
            {
                return null;
            }

            // A message left by a failed fetch is returned exactly once; because it is cleared,
            // the following call starts a new fetch.
            if ( m_errmsg != null )
            {
                String errmsg = m_errmsg;
                m_errmsg = null;
                return( errmsg );
            }

            // Initialize m_progressTask task
            m_progressTask =
                       new ProgressTask( res.getString("LicProgTaskStrg") );

            // Schedule m_progressTask to execute every 2 seconds. A new Timer is made for each
            // fetch because GetDeviceInfoThread cancels the timer when it ends.
            m_progressTimer.cancel();
            m_progressTimer = new java.util.Timer( "LicGetDeviceInfo" );
            // The first tick comes 2 seconds after scheduling and then one every 2 seconds; for
            // example, after 6 seconds three dots have been appended to the message.
            m_progressTimer.scheduleAtFixedRate( m_progressTask, 2000, 2000 );

            // The thread starts itself in its constructor and reports only through fields and
            // events, so validateStep returns null while the fetch is still running.
            new GetDeviceInfoThread();
            return null;
        }

        //--------------------------------------------------------------
        private class GetDeviceInfoThread extends Thread
        {
            public GetDeviceInfoThread()
            {
                super( "GetDeviceInfoThread");
                // m_errmsg is cleared before the thread starts so that a message from an earlier
                // run is not mistaken for this run's result.
                m_errmsg = null;
                this.start();
            }

            public void run()
            {
                CmFeatureList   pkglist = new CmFeatureList( null, null );
                Dbid dbid = m_icdev.getDbid();

                // call the remote getLicPkgsStatus
                try
                {
                    pkglist = ConfigManagerComponent.getRemCfgMgr().
                                               getLicensePkgsStatus( dbid );
                    // m_pkgs is written on this worker thread and read later on the UI side by
                    // RegistrationIdStep.startStep.
                    m_pkgs = pkglist.getFeatureList();
                }
                catch( RemoteException ex )
                {
                    m_trc.stackTrace( 5, "SwLicenseWC: Exception " +
                                             "in getLicensePkgsStatus!", ex );
                    // The shown error joins the resource prefix with the exception's own message.
                    m_errmsg = res.getString("RemoteExStrg") + ex.getMessage();

                    // no pkglist available, so we must stop here...
                    m_bOkModify = false;
                    m_progressTimer.cancel();
                    fireButtonChangedEvent();
                    firePanelStateChangedEvent();
                    return;
                } // end catch Remote Exception

                // Timer.cancel stops the schedule but does not call the task's overridden cancel,
                // so the progress label is not cleared by this call; the success path resets the
                // label itself further down.
                m_progressTimer.cancel();

                // if we have no package list, then we need to stop here...
                int pkglen = (m_pkgs == null) ? 0 : m_pkgs.length;
                // A null list and an empty list both count as zero packages, and the message adds
                // the list's own error text.
                if ( pkglen == 0 )
                {
                    m_errmsg = res.getString("GetPkgsError") + " "
                                +  pkglist.getErrorMsg();
                    m_bOkModify = false;
                    fireButtonChangedEvent();
                    firePanelStateChangedEvent();
                    return;
                }

                // if we have a Permanent license stop here...
                if ( isPermanentLicensePresent() == true )
                {
                    m_trc.trace( 8, "SwLicenseWC: Detected a permanent license" );
                    m_errmsg = res.getString("PermanentLicenseMsg");
                    m_bOkModify = false;
                    fireButtonChangedEvent();
                    firePanelStateChangedEvent();
                    return;

                }

                // We successfully received packages in the list
                m_bGotDeviceInfo = true;
                m_progressLabel.setForeground( Color.BLACK );
                m_progressLabel.setText( res.getString("UnlicenseStepNote"));

                firePanelStateChangedEvent();
            }  // end run

            /**
             * Returns true at the first package whose status is 3; for statuses [1, 3, 2] the scan
             * stops at the second entry, and a null or empty list returns false.
             */
            private boolean isPermanentLicensePresent()
            {
                boolean isPresent = false;

                if ( m_pkgs == null || m_pkgs.length == 0 )
                    return( isPresent );

                for ( FeatureInfo licInfo: m_pkgs )
                {
                    // 3 is the permanent license status
                    if ( licInfo.getLicenseStatus() == 3 )
                    {
                        isPresent = true;
                        break;
                    }
                } // end for each package
                return( isPresent );

            } // end isPermanentLicensePresent
         } // end GetDeviceInfoThread class

        //--------------------------------------------------------------
        private class ProgressTask extends TimerTask
        {
            /**
             * Counts the timer runs so the task can stop itself.
             */
            private int numticks = 0;
            public ProgressTask( String msg )
            {
                m_progressLabel.setForeground( java.awt.Color.BLUE );
                m_progressLabel.setText( msg );
                m_progressLabel.setFont( new Font("Tahoma",
                                                  java.awt.Font.BOLD, 12) );
            }

            /**
             * Each run adds one dot to the label, so after three runs it reads the message
             * followed by "...". On the 30th run, about 60 seconds after scheduling, the task
             * cancels itself.
             */
            public void run()
            {
                 numticks++;
                 if ( numticks == 30 ) this.cancel();

                 String oldtxt = m_progressLabel.getText();
                 m_progressLabel.setText( oldtxt + "." );
                 return;
            }  //end run

            /**
             * Clears the label before delegating; in the shown code only the task's own 30th run
             * calls this, because Timer.cancel does not reach it.
             */
            public boolean cancel()
            {
                 m_trc.trace( 8,
                              "SwLicenseWC: ProgressTask.cancel() entered" );
                 m_progressLabel.setText( "" );
                 return super.cancel();
            } // end cancel

        } // end class ProgressTask
        //--------------------------------------------------------------

        private boolean m_bGotDeviceInfo = false;
        /**
         * Passes a failure message from the worker thread to the next validateStep call on the UI
         * side.
         */
        private String m_errmsg;
        private JLabel m_progressLabel = new JLabel(""); //init to blank
        /**
         * A Timer exists from the start so that the first validateStep can cancel it before making
         * a new one.
         */
        private java.util.Timer m_progressTimer =
            new java.util.Timer( "LicGetDeviceInfo" );
        private java.util.TimerTask m_progressTask;

    } // end WelcomeStep class

    /*
     * Step 2 panel for configuration options
     */
    private class RegistrationIdStep extends StepBase
    {
        public RegistrationIdStep()
        {
           // The registration step's title and detail text do not depend on the reboot capability.
           super.initComponents( res.getString("RegIdTitle"),
                                 res.getString("RegIdDetail"), null );
        }

        public JComponent getConfigComponent()
        {
            JPanel p = new JPanel( new FlowLayout() );
            JLabel pkgLabel = new JLabel();
            // The combo box, description field and validating label are created anew on each call,
            // while the registration ID field and save checkbox are field-initialized and reused.
            m_cb            = new JComboBox();
            JLabel regidLabel = new JLabel();
            JLabel descrLabel = new JLabel();
            m_descrField      = new JTextField();
            m_validatingLabel  = new JLabel();

            CellConstraints cc = new CellConstraints();
            // Columns are a right-aligned label, a gap and a growing field. Rows 3, 5, 7 and 9
            // hold the package, ID, description and checkbox, with glue above and below, and row
            // 11 is a fixed 16-dlu strip for the validating label.
            p.setLayout( new FormLayout(new ColumnSpec[] {
                                          new ColumnSpec(ColumnSpec.RIGHT,
                                                         Sizes.DEFAULT, 0.0),
                                          FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                          new ColumnSpec(ColumnSpec.FILL,
                                                         Sizes.DEFAULT, 1.0)
                                        },
                                        new RowSpec[] {
                                          FormFactory.GLUE_ROWSPEC,
                                          FormFactory.LINE_GAP_ROWSPEC,
                                          FormFactory.DEFAULT_ROWSPEC,
                                          FormFactory.UNRELATED_GAP_ROWSPEC,
                                          FormFactory.DEFAULT_ROWSPEC,
                                          FormFactory.UNRELATED_GAP_ROWSPEC,
                                          FormFactory.DEFAULT_ROWSPEC,
                                          FormFactory.UNRELATED_GAP_ROWSPEC,
                                          FormFactory.DEFAULT_ROWSPEC,
                                          FormFactory.GLUE_ROWSPEC,
                                          new RowSpec(Sizes.dluY(16))
                                        }) );

            pkgLabel.setLabelFor( m_cb );
            pkgLabel.setText( res.getString("FeatureGrp") );
            p.add( pkgLabel, cc.xy( 1, 3 ) );
            p.add( m_cb, new CellConstraints( 3, 3, 1, 1, CellConstraints.DEFAULT,
                                                  CellConstraints.DEFAULT,
                                                  new Insets( 0, 0, 0, 5 ) ) );

            regidLabel.setText( res.getString("RegId") );
            p.add( regidLabel, cc.xy( 1, 5 ) );

            p.add( m_regIdField, new CellConstraints( 3, 5, 1, 1, CellConstraints.DEFAULT,
                                                          CellConstraints.DEFAULT,
                                                          new Insets( 0, 0, 0, 5 ) ) );

            descrLabel.setText( res.getString("Descr") );
            p.add( descrLabel, cc.xy( 1, 7 ) );
            p.add( m_descrField, new CellConstraints( 3, 7, 1, 1, CellConstraints.DEFAULT,
                                                      CellConstraints.DEFAULT,
                                                      new Insets( 0, 0, 0, 5 ) ) );

            m_savecfgCkbx.setText( res.getString("SaveCfg" ) );
            p.add( m_savecfgCkbx, cc.xy( 3, 9 ) );

            m_validatingLabel.setFont( new Font("Tahoma", Font.BOLD, 12) );
            // The validating label spans all three columns of the bottom row.
            p.add( m_validatingLabel, cc.xywh( 1, 11, 3, 1 ) );

            return( p );
        }


        public JComponent getOverviewPane() { return( m_banner ); }

        public void startStep()
        {
            m_trc.trace( 8,
                         "SwLicenseWC: startStep for Registration ID Step" );

            // in case of a wizEVBackIf case, don't allow the modify stuff....
            m_regIdField.setEnabled( m_bOkModify );
            // Restores the checkbox from the last stored choice, so returning to this step keeps
            // it.
            m_savecfgCkbx.setSelected( m_bSaveCfg );

            // The combo is emptied before it is refilled from m_pkgs, so revisiting the step does
            // not duplicate entries.
            m_cb.removeAllItems();
            for ( int i = 0; i < m_pkgs.length; i++ )
            {
                m_trc.trace( 8, "SwLicenseWC: Feature[" + i + "] = " +
                          m_pkgs[i].getFeatureName());

                m_cb.addItem( m_pkgs[i].getFeatureName() );
            }
        }

        //----------------------------------------------------------------------

        public int getEnabledButtons( int defBtns )
        {
            // Close button checked in super.getEnabledButtons()
            if ( !m_bOkModify )
                return 16;

            // 22 when modification is allowed; 16 when it is not.
            return 22;
        }

        public String validateStep()
        {
            // This assumes the combo has a selection, which the welcome step ensures by refusing
            // to advance with zero packages.
            m_pkgname = ((String)m_cb.getSelectedItem()).trim();
            String regid = m_regIdField.getText().trim();
            // Editing the ID drops any earlier validation. For example, validating one ID and then
            // changing a single character resets m_bRegidIsValid, so the remote check runs again.
            if ( !regid.equals( m_regid ))
            {
                // We tweaked some of the data, so mark that we haven't
                // fully validated yet...
                m_regid = regid;
                m_bRegidIsValid = false;
            }

            m_descr = m_descrField.getText();
            m_bSaveCfg = m_savecfgCkbx.isSelected();

            m_trc.trace( 8,
                         "SwLicenseWC: validating registration id '"
                         + m_regid + "', len = " + m_regid.length() );

            // The trimmed ID must be exactly 31 characters; a 30-character entry returns BadRegID
            // without any remote call.
            if ( m_regid.length() != SwREGID_LEN )
            {
                return res.getString("BadRegID");
            }

            // A message from the last CheckRegidThread run is returned once and then cleared, so
            // the next press checks again.
            if ( m_errmsg != null )
            {
                String errmsg = m_errmsg;
                m_errmsg = null;
                return( errmsg );
            }

            // An ID already validated and unchanged, for example after Back then Next, skips the
            // remote check.
            if ( m_bRegidIsValid == true )
            {
                return null;
            }

            // Initialize the progress task
            java.util.TimerTask progressTask =
                    new ProgressTask();

            // Schedule the progress task to execute every 2 seconds.
            m_progressTimer = new java.util.Timer( "ChkRegidTimer" );
            m_progressTimer.scheduleAtFixedRate( progressTask, 2000, 2000 );

            // kick off the CheckRegidThread, which cancels the timer when it ends
            new CheckRegidThread( m_regid );

            return null;
        }

        public int getNextStep( int curStep )
        {
            m_trc.trace( 8,
                         "SwLicenseWC: getNextStep: m_bRegidIsValid = "
                         + m_bRegidIsValid );

            // The wizard advances only after a successful check, from STEP_REGID to STEP_CONFIRM.
            int next = (m_bRegidIsValid) ? curStep+1 : curStep;
            return( next );
        }

        public void storeStepInfo( Policy policy ) {}
        public String getHelpID() { return( "SwLicRegId" ); }

        //--------------------------------------------------------------

        private class ProgressTask extends java.util.TimerTask
        {
            private int numticks = 0;
            public ProgressTask()
            {
                // The validating label turns blue with its text as soon as the task is created,
                // before the first 2-second tick.
                m_validatingLabel.setForeground( Color.BLUE );
                m_validatingLabel.setText( res.getString("ValidatingText"));
            }

            /**
             * Same ticking as the welcome step's task: one dot per run and a self-cancel on the
             * 30th run, about a minute after scheduling.
             */
            public void run()
            {
                 numticks++;
                 if ( numticks == 30 ) this.cancel();

                 String oldtxt = m_validatingLabel.getText();
                 m_validatingLabel.setText( oldtxt + "." );
                 return;
            }  //end run

            public boolean cancel()
            {
                 m_trc.trace( 8,
                              "SwLicenseWC: ProgressTask.cancel() entered" );
                 // Clearing the text here means the label ends empty when the task stops itself.
                 m_validatingLabel.setText( "" );
                 return super.cancel();
            } // end cancel
        } // end ProgressTask class

        //**************************************************************
        private class CheckRegidThread extends Thread
        {
            /**
             * The thread keeps its own copy of the ID so that later edits to m_regid do not change
             * what it checks.
             */
            String l_regid;

            public CheckRegidThread( String regid )
            {
                super( "CheckRegidThread" );
                l_regid = regid;
                m_errmsg = null;
                this.start();
            }

            public void run()
            {
               // validate the registration id
                try
                {
                    // The ID counts as valid only when the agreement text comes back without an
                    // exception; the text is kept for ConfirmStep.
                    m_lictext =
                        ConfigManagerComponent.getRemCfgMgr().
                            getLicenseAgreementText( l_regid );
                    m_bRegidIsValid = true;
                    m_trc.trace( 8,
                                 "SwLicenseWC: CheckRegidThread Reg ID is valid" );
                }
                catch( MyGalsaTixPortalException pex )
                {
                    // The message of MyGalsaTixPortalException is shown to the user as it stands,
                    // while remote and other exceptions get the generic ValidateFailed text. The
                    // order of the catch clauses matters, because the broad Exception handler
                    // comes last.
                    m_errmsg = pex.getMessage();
                    m_trc.trace( 8,
                                 "SwLicenseWC: MyGalsaTixPortalException received with msg: "
                                 + m_errmsg );
                }
                catch( RemoteException ex )
                {
                    m_errmsg = res.getString("ValidateFailed");
                    m_trc.trace( 8,
                                 "SwLicenseWC: RemoteException received with msg: "
                                 + m_errmsg );
                }
                catch( Exception ex )
                {
                    m_errmsg = res.getString("ValidateFailed");
                    m_trc.trace( 8,
                                 "SwLicenseWC: Exception received with msg: "
                                 + m_errmsg );
                }
                // Every exception is caught above, so this cleanup runs on each outcome: the label
                // is reset, the timer stops and the panel state event is fired.
                m_validatingLabel.setText( "" );
                m_validatingLabel.setForeground( Color.BLACK );
                m_progressTimer.cancel();

                firePanelStateChangedEvent();
            } // end run
         }  // end CheckRegidThread

        private JCheckBox  m_savecfgCkbx = new JCheckBox();
        private JLabel     m_validatingLabel;

        private JComboBox  m_cb;
        private FixedWidthTextField m_regIdField = new FixedWidthTextField( SwREGID_LEN, 32 );
        private JTextField m_descrField;
        private String     m_errmsg = null;

        private java.util.Timer m_progressTimer = null;
        /**
         * The required registration ID length, used both for the field width and for the length
         * check in validateStep.
         */
        private static final int SwREGID_LEN = 31;

    } // end RegistrationIdStep class

    /*
     * Panel for Confirmation of license info.
     */
    private class ConfirmStep extends StepBase
   {
        public ConfirmStep()
        {
           // The confirm detail text, like the welcome text, depends on whether licensing reboots
           // the device.
           if ( m_bRebootReqd == true )
               super.initComponents( res.getString("LicConfirmTitle"),
                                     res.getString("LicConfirmDetail"), null );
           else
               super.initComponents( res.getString("LicConfirmTitle"),
                                     res.getString("LicConfirmDetailNoBoot"), null );

        }

        public JComponent getConfigComponent()
        {
            // Two trailing spaces on each label separate it from its value in the next column.
            JLabel pkgLabel  = new JLabel( res.getString("FeatureGrp") + "  " );
            JLabel regidLabel= new JLabel( res.getString("RegId") + "  " );
            JLabel descrLabel= new JLabel( res.getString("Descr") + "  " );
            JLabel saveCfgLabel= new JLabel( res.getString("SaveCfg") + "  " );
            JScrollPane licSP = new JScrollPane();

            JPanel p = new JPanel( new FlowLayout() );
            CellConstraints cc = new CellConstraints();
            // Thin 1-pixel rows separate the four summary lines; the license pane spans both
            // columns in rows 11 and 12, where row 12 grows, and the agreement checkbox sits in
            // row 13.
            p.setLayout( new FormLayout( ColumnSpec.decodeSpecs("default, default:grow"),
                                         new RowSpec[] {
                                           new RowSpec("top:1px"),
                                           FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                           FormFactory.DEFAULT_ROWSPEC,
                                           new RowSpec("top:1px"),
                                           FormFactory.DEFAULT_ROWSPEC,
                                           new RowSpec("top:1px"),
                                           FormFactory.DEFAULT_ROWSPEC,
                                           new RowSpec("top:1px"),
                                           FormFactory.DEFAULT_ROWSPEC,
                                           new RowSpec(RowSpec.TOP, Sizes.dluY(7), 0.0),
                                           new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
                                           FormFactory.LINE_GAP_ROWSPEC,
                                           FormFactory.DEFAULT_ROWSPEC
                                         }) );


            p.add( pkgLabel, cc.xywh( 1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT ) );
            p.add( m_pkgName, new CellConstraints( 2, 3, 1, 1, CellConstraints.DEFAULT,
                                                      CellConstraints.DEFAULT,
                                                      new Insets( 0, 0, 0, 5 ) ) );

            p.add( regidLabel, cc.xywh( 1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT ) );
            p.add( m_regidText, new CellConstraints( 2, 5, 1, 1, CellConstraints.DEFAULT,
                                                      CellConstraints.DEFAULT,
                                                      new Insets( 0, 0, 0, 5 ) ) );

            p.add( descrLabel, cc.xywh( 1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT ) );
            p.add( m_descrText, new CellConstraints( 2, 7, 1, 1, CellConstraints.DEFAULT,
                                                      CellConstraints.DEFAULT,
                                                      new Insets( 0, 0, 0, 5 ) ) );

            p.add( saveCfgLabel, cc.xywh( 1, 9, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT ) );
            p.add( yesNoLabel, cc.xywh( 2, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT ) );


            m_licTxt.setEditable( false );
            m_licTxt.setContentType( "text/plain" );

            // This text, joined from nine resource strings, is only the initial content; startStep
            // replaces it with the text fetched during the ID check.
            String license = res.getString("LicAgreement") +
                             res.getString("LicAgreement2") +
                             res.getString("LicAgreement3") +
                             res.getString("LicAgreement4") +
                             res.getString("LicAgreement5") +
                             res.getString("LicAgreement6") +
                             res.getString("LicAgreement7") +
                             res.getString("LicAgreement8") +
                             res.getString("LicAgreement9");

            m_licTxt.setText( license );

            // Only vertical scrolling is offered for the agreement.
            licSP.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
            licSP.setViewportBorder( new TitledBorder( res.getString("LicAgreeTitle") ) );

            licSP.setViewportView( m_licTxt );
            p.add( licSP, cc.xywh( 1, 11, 2, 2 ) );

            m_licenseCkbx.setText( res.getString("LicCkbox") );
            // Ticking or unticking the box fires a button event so that getEnabledButtons is asked
            // again at once.
            m_licenseCkbx.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged( ChangeEvent e ) { fireButtonChangedEvent(); }
                });
                p.add( m_licenseCkbx, cc.xywh( 1, 13, 2, 1 ) );

            return( p );
        }


        public JComponent getOverviewPane() { return( m_banner ); }

        public String getHelpID() { return( "SwLicConfirm" ); }

        public void startStep()
        {
            m_trc.trace( 8,
                         "SwLicenseWC: startStep for Confirm Step" );

            // Values are wrapped in single quotes, so an ID abc shows as 'abc' and an empty
            // description shows as ''.
            m_pkgName.setText( "'" + m_pkgname + "'" );
            m_regidText.setText( "'" + m_regid + "'" );
            m_descrText.setText( "'" + m_descr + "'" );
            // The agreement shown is the one the server returned for this registration ID.
            m_licTxt.setText( m_lictext );

            if ( m_bSaveCfg )
                yesNoLabel.setText( res.getString( "yes" ));
            else
                yesNoLabel.setText( res.getString( "no" ));
        }

        //----------------------------------------------------------------------

        public int getEnabledButtons( int defBtns )
        {
            // Close button checked in super.getEnabledButtons()
            if ( !m_bOkModify )
                return 16;

            // 22 once the agreement box is ticked; 18 until then.
            if ( m_licenseCkbx.isSelected() )
                return 22;

            return 18;
        }

        public String validateStep()
        {
            // The agreement is enforced here as well as through the button state.
            if ( !m_licenseCkbx.isSelected() )
            {
                return res.getString("LicenseErrMsg");
            }
            return null;
        }
        public void storeStepInfo( Policy policy ) {}

        private JLabel      yesNoLabel = new JLabel();
        private JLabel      m_pkgName  = new JLabel();
        private JLabel      m_regidText = new JLabel();
        private JLabel      m_descrText = new JLabel();
        private JEditorPane m_licTxt   =  new JEditorPane();
        private JCheckBox   m_licenseCkbx = new JCheckBox();

    } // end ConfirmStep class

    /*
     * Monitor progress step panel.
     */
    private final static String HALT_TEXT = res.getString("halt");
    private final static String HALTING_TEXT = res.getString("halting");

    private class MonitorProgressStep extends StepBase
     {
        /**
         * The bar's maximum; finished() sets the bar to this value however many progress updates
         * actually arrived.
         */
        private static final int NUM_LIC_STEPS = 6;

        public MonitorProgressStep()
        {
            // The text area fills the centre; the progress bar and halt button share a panel along
            // the bottom.
            super( new BorderLayout());

            setBorder( BorderFactory.createCompoundBorder(
                          BorderFactory.createEmptyBorder(10,10,10,10),
                          BorderFactory.createTitledBorder(res.getString("LicActivityTitle"))));

            m_txtArea = new JTextArea();
            m_txtArea.setEditable(false);
            JScrollPane scrollpane = new JScrollPane( m_txtArea );
            add( scrollpane, BorderLayout.CENTER );

            JPanel pnl = new JPanel( new BorderLayout() );
                m_pBar = new JProgressBar( 0, 100 );
                m_pBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            pnl.add( m_pBar, BorderLayout.CENTER );

            m_btnHalt = new JButton( HALT_TEXT );
            m_btnHalt.addActionListener( new HaltListener() );
            // The halt button starts disabled.
            m_btnHalt.setEnabled( false );
            pnl.add( m_btnHalt, BorderLayout.WEST );

            add( pnl, BorderLayout.SOUTH );
        }

        public void startStep()
         {
            m_trc.trace( 8,
                         "SwLicenseWC: startStep for Monitor Step" );

            // The flag is reset before the run starts, so getEnabledButtons returns 0 while
            // licensing is in progress.
            m_bSwLicenseComplete = false;
            // The bar is reset before LicenseThread starts, so early progress updates count up
            // from zero.
            start( NUM_LIC_STEPS );

            // Here is where we actually kick off the license thread
            // and this returns almost immediately
            new LicenseThread( m_icdev, m_regid, m_pkgname, m_descr, m_bSaveCfg );
         }

        /**
         * Resets the bar to 0 of numSteps, resets the update counter and replaces the text area
         * with the start message.
         */
        public void start( int numSteps )
        {
            m_pBar.setMaximum( numSteps );
            m_pBar.setValue( 0 );
            m_pBar.setStringPainted( true );
            m_val = 0;
            m_txtArea.setText( res.getString("LicStart") );
        }

        public void update( String result )
        {
            // Can be called from any thread; each call is queued and moves the bar one unit.
            SwingUtilities.invokeLater( new UpdateBar( result ));
        }

        public void finished()
        {
            // Restores the button text in case Halt was pressed, fills the bar and appends the
            // halt or done message according to m_bHalted.
            m_btnHalt.setText( HALT_TEXT );
            m_pBar.setValue( NUM_LIC_STEPS  );
            m_btnHalt.setEnabled( false );
            if ( m_bHalted )
                m_txtArea.append( res.getString( "LicHalt" ));
            else
                m_txtArea.append( res.getString( "LicDone" ));
        }

        public int getPreviousStep( int curStep )
        {
            // Goes back one index, to STEP_CONFIRM.
            return( curStep-1 );
        }

        public boolean useClose() { return( true ); }

        public String getHelpID() { return( "SwLicProgress" ); }

        public JComponent getOverviewPane()
        {
            return( m_emptyOverviewPane );
        }

        public void storeStepInfo(Policy p) {}

        /**
         * 16 when modification isn't allowed or once the run is complete; 0 while licensing is
         * still running.
         */
        public int getEnabledButtons(int defBtns)
        {
            // Close button checked in super.getEnabledButtons()
            if ( !m_bOkModify )
                return 16;

            if ( m_bSwLicenseComplete == true )
                return 16;

            return 0;
        }

        public String validateStep() { return null; }

        //----------------------------------------------------------------------
        private class UpdateBar implements Runnable
        {
            private String m_result;
            public UpdateBar( String result)
            {
                m_result = result;
            }

            public void run()
            {
                // Runs on the event thread through invokeLater; after two updates the bar shows 2
                // of 6.
                ++m_val;
                m_pBar.setValue( m_val );
                m_txtArea.append( m_result);
            }
        }
        private class LicenseThread extends Thread
        {
            /**
             * Values are copied when the thread is built, so they cannot change during the run.
             */
            boolean l_savecfg; String l_pkgname;
            String l_regid; String l_descr;
            Dbid l_dbid;

            public LicenseThread( InterconnectDevice icdev,
                                  String regid,
                                  String pkgname,
                                  String descr,
                                  boolean saveCfg )
            {
                super( "LicenseThread" );
                l_regid    = regid;
                l_dbid     = icdev.getDbid();
                l_descr    = descr;
                l_pkgname  = pkgname;
                l_savecfg  = saveCfg;

                this.start();
            }

            public void run()
            {

                try
                {
                    // start listening for events first; the listener is
                    // removed once the final progress event arrives
                    m_progressListener = new ProgressListener();
                    // This listener subscribes to CfgMgrServer events, separate from the UserMgr
                    // listener added by the wizard's constructor.
                    m_evSvr.addServerListener( "CfgMgrServer", m_progressListener );

                    // get a unique token to use as m_keyToken
                    m_keyToken = ConfigManagerComponent.getRemCfgMgr().getUniqueKeyToken();
                    String username = UserLookupClass.getCurrentUser();
                    // A failed host lookup is swallowed, and licensing goes on with a null host
                    // name.
                    String hostname = null;
                    try {
                        hostname = JCoreFramework.getLocalHost().getHostName();
                    } catch (Exception e) { /* hostname may stay null */ }
                    // Progress and completion arrive later as events handled by ProgressListener.
                    ConfigManagerComponent.getRemCfgMgr().licenseOptSoftware(m_keyToken, l_dbid, l_regid, l_pkgname, l_descr, l_savecfg, username, hostname);
                }
                catch( Exception ex )
                {
                   // Any failure removes the listener, shows LicenseFailed as one progress line
                   // and ends the run through progressComplete, so the buttons return to the
                   // completed state.
                   m_evSvr.removeServerListener("CfgMgrServer", m_progressListener);
                   String msg = res.getString("LicenseFailed");
                   m_licwc.showProgress( msg );
                   m_licwc.progressComplete();
                }

            }// end run

        } // end LicenseThread class

        class ProgressListener extends LocalEventListener
        {
            public void processEvent( SEvent e )
            {
                // 16 is the license progress event id
                if( e.getID() == 16L )
                {
                    // The payload is read as a PropertyDB wrapped in CfgMgrLicensePayload to get
                    // the token, message, success code and completion flag.
                    CfgMgrLicensePayload cmp =
                        new CfgMgrLicensePayload( 
                               (PropertyDB) e.getPayload());

                    // must have right cfgmgr for progress
                    if( cmp.getKeyToken() == m_keyToken )
                    {
                        // should this be the last progress event notification?...
                        if ( cmp.getProgressComplete() != true )
                        {
                           // this may be called on the progress event thread
                           m_licwc.showProgress( cmp.getMsg() );

                           // A nonzero success code adds a second LicFailed line, so a failed step
                           // advances the bar by two units instead of one.
                           if ( cmp.getSuccess() != 0 )
                               m_licwc.showProgress( res.getString("LicFailed") );
                        }
                        else
                        if ( m_evSvr != null )
                        {
                            // The final event stops the listener before completion is queued, so
                            // later events for this token are not processed.
                            m_evSvr.removeServerListener("CfgMgrServer", m_progressListener);
                            // this may be called on the progress event thread
                            m_licwc.progressComplete();
                        }
                    } // end if this is the payload we are looking for
                } // end if this is a license progress event
            } // end process event
        }

        private class HaltListener implements ActionListener
        {
            /**
             * Halting here only changes the button and sets m_bHalted; finished() then appends
             * LicHalt instead of LicDone.
             */
            public void actionPerformed(ActionEvent evt)
            {
                m_btnHalt.setText( HALTING_TEXT );
                m_btnHalt.setEnabled( false );
                m_bHalted = true;
            }
        }

        private InterconnectDevice m_curDev = null;

        private ProgressListener m_progressListener;

        private JTextArea m_txtArea;
        private JProgressBar m_pBar;
        private int m_val;
        private JButton m_btnHalt;
        /**
         * The token of the current run, set by LicenseThread and compared by ProgressListener.
         */
        private int m_keyToken;
     }  // end MonitorProgressStep class

    private class NewUserListener extends LocalEventListener
    {
        /**
         * Runs on every UserMgr event and recomputes both flags from the same license permission
         * and the component's compliance state, so either a missing permission or non-compliance
         * clears them.
         */
        public void processEvent( SEvent evt )
        {
            boolean bCompliant = ( ConfigManagerComponent.getInstance().getComplianceState() );
            m_bOkView =
                UserLookupClass.checkPermission(
                    UserLookupClass.getPermission("PCM.ConfigManager.License_Unlicense_Software") ) &&
                            bCompliant;

            m_bOkModify =
               UserLookupClass.checkPermission(
                    UserLookupClass.getPermission("PCM.ConfigManager.License_Unlicense_Software") ) &&
                            bCompliant;

            m_trc.trace( 8, "TemplateWiz: New User" +
                         " - bCompliant = " + bCompliant +
                         ", View = " + m_bOkView +
                         ", Modify = " + m_bOkModify);

        } // end processEvent
    } // end NewUserListener class

} // end of License WizardController class
