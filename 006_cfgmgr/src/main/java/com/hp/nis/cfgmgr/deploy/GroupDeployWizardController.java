/*
 * Drives a four-step wizard that creates or edits a GroupDeployPolicy. The steps are name and
 * rollback label, secure-copy/TFTP transfer type, schedule, and target groups. The constructor
 * builds every step from the policy (null when creating), starts the first step and hands banner,
 * titles and steps to the base controller; each step's storeStepInfo later writes its part back
 * into a policy. The ComponentMgr is held in a static field that inner steps and getCompMgr read,
 * so the most recently constructed controller's manager is the one all of them see. The transfer
 * type travels in the policy's data payload as a decimal long string.
 */
package com.hp.nis.cfgmgr.deploy;

import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.CfgMgrSCPSettingsPanel;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.GroupDeployPolicy;
import com.hp.nis.model.Policy;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Manages the wizard data and the operations the user performs.
 */
public class GroupDeployWizardController extends BaseWizardController
{

    /**
     * Static, so every new controller overwrites the value for all existing ones.
     */
    private static ComponentMgr m_componentMgr;

    // ///////////////////////////////
    // steps
    // ///////////////////////////////
    protected static final int STEP_NAME = 0;
    protected static final int STEP_SCP_TFTP = 1;
    protected static final int STEP_SCHEDULE = 2;
    protected static final int STEP_GROUPS = 3;
    protected static final int STEP_LASTSTEP = STEP_GROUPS;
    /**
     * Derived from the last index: 3 + 1 = 4 steps. A new step must move STEP_LASTSTEP and add a
     * title to s_stepTitles at the matching index.
     */
    protected static final int NUMSTEPS = STEP_LASTSTEP + 1; // zero
                                                             // relative

    protected static final int STEP_CANCELED = 10;

    public GroupDeployWizardController( ComponentMgr mgr )
    {
        // Create mode: no policy and not read-only.
        this( null, false, mgr ); // create
    }

    /**
     * constructor
     * 
     * @param policy
     *            PolicyStorable to modify/readonly. Can be null.
     * @param bReadOnly
     *            set to true if existing policy with no permissions
     */
    public GroupDeployWizardController( GroupDeployPolicy policy,
            boolean bReadOnly, ComponentMgr mgr )
    {
        // The read-only flag goes to the base class; NameStep reads it back as m_bReadOnly to
        // disable its inputs.
        super( "Group Deploy Wizard", bReadOnly );

        m_componentMgr = mgr;

        ImageIcon image = res.getImage( "deploy_banner" );
        m_policy = policy;

        m_stepViews = new StepBase[4];

        // Indexed by the STEP_ constants, so array position, title position and step order must
        // agree.
        StepBase[] stepViews = new StepBase[NUMSTEPS];
        stepViews[STEP_NAME] = new NameStep( policy );
        stepViews[STEP_SCP_TFTP] = new SecureCopyProgressStep( policy );
        stepViews[STEP_SCHEDULE] = new ScheduleStep(
                policy );
        stepViews[STEP_GROUPS] = new DefaultGroupSelectionStep( policy,
                "Depwiz_show_groups", false, true );
        // Only the name step is started here, before setContents installs the steps.
        stepViews[STEP_NAME].startStep();
        setContents( image, s_stepTitles, stepViews );
    }

    /**
     * Builds a fresh enabled policy. Its client capability name equals
     * GroupDeployPolicyCapability's name, which links the stored policy back to that capability.
     */
    public Policy createNewPolicy()
    {
        GroupDeployPolicy policy = new GroupDeployPolicy( null );
        policy
                .setDescription( "Roll back the configuration to labelled version for an entire group of devices." );
        policy.setServerCapabilityName( "ConfigManagerServer: Deploy" );
        policy.setClientCapabilityName( "ConfigManager: Deploy group" );
        policy.setEnabled( true );
        return policy;
    }

    // nls
    private static final Resource res = new Resource(
            "com.hp.nis.cfgmgr.resource.ConfigManager" );
    /**
     * Cleared whenever the secure-copy step starts.
     */
    private boolean m_bHalted = false;

    // step titles
    protected static final String[] s_stepTitles = {
            "Set properties", "Secure Copy settings",
            "Specify the date and time",
            "Select the groups of devices to update" };

    public static ComponentMgr getCompMgr()
    {
        return m_componentMgr;
    }

    // ///////////////////////////////////////////////////
    // Actual Step Panels.
    // ///////////////////////////////////////////////////

    private class NameStep extends StepBase
    {
        private JTextField m_txtName;
        private JComboBox m_combo;

        /**
         * Builds a name field and a combo of all stored label names; the chosen name is kept in
         * m_selLabel.
         */
        public NameStep( GroupDeployPolicy policy )
        {
            super( new BorderLayout() );

            JPanel pnlName = new JPanel( new BorderLayout() );

            pnlName.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder( 5, 5, 5, 5 ),
                    BorderFactory.createTitledBorder( "Name" ) ) );
            m_txtName = new JTextField();
            if ( policy != null )
            {
                m_txtName.setText( policy.getName() );
            }
            pnlName.add( m_txtName, BorderLayout.CENTER );
            add( pnlName, BorderLayout.NORTH );

            JPanel pnlTarget = new JPanel( new BorderLayout() );

            pnlTarget.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder( 5, 5, 5, 5 ),
                    BorderFactory
                            .createTitledBorder( "Rollback label" ) ) );

            JTextArea txtA = new JTextArea();
            txtA.setBackground( getBackground() );
            txtA.setRows( 4 );
            txtA.setLineWrap( true );
            txtA.setEditable( false );
            txtA.setWrapStyleWord( true );
            txtA.setBorder( BorderFactory.createEmptyBorder( 1, 3, 5, 3 ) );
            txtA
                    .setText( "This policy allows you to schedule the rollback of a group of devices to a previously labelled configuration.\n" );
            txtA
                    .append( "In the box below, select the label that you want to roll back to." );

            pnlTarget.add( txtA, BorderLayout.CENTER );

            Vector vLbls = new Vector();
            // Every ConfigLabel is loaded. Without a policy, m_selLabel defaults to the first
            // loaded name.
            Vector vCfgLabels = StorableObject.loadAll( ConfigLabel.class );
            Iterator i = vCfgLabels.iterator();
            while ( i.hasNext() )
            {
                ConfigLabel cfgLabel = (ConfigLabel) i.next();
                vLbls.add( cfgLabel.getName() );
                if ( m_selLabel == null )
                    m_selLabel = cfgLabel.getName();
            }
            // -1 means "not matched": either there is no policy, or the saved label is not among
            // the loaded names.
            int selIndex = -1;
            if ( policy != null )
            {
                // A saved policy's label wins when it exists among the loaded labels; otherwise
                // the combo falls back to index 0 and m_selLabel follows that entry.
                m_selLabel = policy.getLabel();
                selIndex = vLbls.indexOf( m_selLabel );
            }
            m_combo = new JComboBox( vLbls );
            // Example: with labels [A, B, C], a saved label B gives index 1. A saved label Z falls
            // back to index 0 and m_selLabel A. With no labels, the combo is empty and m_selLabel
            // keeps the policy's label, or null when creating.
            if ( selIndex >= 0 )
                m_combo.setSelectedIndex( selIndex );
            else if ( vCfgLabels.size() > 0 )
            {
                m_combo.setSelectedIndex( 0 );
                m_selLabel = (String) vLbls.get( 0 );
            }
            // The listener is added after preselection, so the setSelectedIndex calls above don't
            // reach it; that is why m_selLabel is assigned by hand at index 0.
            m_combo.addItemListener( new LabelListSelectionListener() );

            pnlTarget.add( m_combo, BorderLayout.SOUTH );

            add( pnlTarget, BorderLayout.CENTER );

            // In read-only mode both inputs stay visible but cannot be edited.
            m_txtName.setEnabled( !m_bReadOnly );
            m_combo.setEnabled( !m_bReadOnly );

        }

        public String getName()
        {
            return m_txtName.getText();
        }

        // /////////////////////////////////////
        // store data you entered and normalize.
        // /////////////////////////////////////
        public void storeStepInfo( Policy policy )
        {
            // The name is always written. The label is written only when one was found or saved,
            // so an empty label list leaves the policy's label untouched.
            policy.setName( getName() );
            if ( m_selLabel != null )
                ((GroupDeployPolicy) policy).setLabel( m_selLabel );
        }

        public String getHelpID()
        {
            return "Depwiz_setup_policy";
        }

        // /////////////////////////////////////////////
        // Internal helpers.
        // /////////////////////////////////////////////
        private String m_selLabel = null;
        private JCheckBox m_alwaysSecureCopy;
        private JCheckBox m_tftpFailover;
        private PropertyDB m_remoteDb;
        LocalPropertiesIF m_cpr;

        private class LabelListSelectionListener implements ItemListener
        {
            public void itemStateChanged( ItemEvent event )
            {
                // Only SELECTED events count; the DESELECTED event for the old item is ignored, so
                // m_selLabel is never cleared.
                if ( event.getStateChange() == ItemEvent.SELECTED )
                    m_selLabel = (String) m_combo.getSelectedItem();
            }
        }

        // TFTP failover is only available while secure copy is selected
        private class CboxItemListener implements ItemListener
        {
            public void itemStateChanged( ItemEvent ie )
            {
                JCheckBox item = (JCheckBox) ie.getItem();
                if ( item.equals( m_alwaysSecureCopy ) )
                {
                    if ( item.isSelected() )
                    {
                        m_tftpFailover.setEnabled( true );
                    }
                    else
                    {
                        // Clearing the failover box before disabling it means no checked option
                        // stays hidden behind a disabled box.
                        m_tftpFailover.setSelected( false );
                        m_tftpFailover.setEnabled( false );
                    }
                }
            }
        }
    }

    private class SecureCopyProgressStep extends StepBase
    {
        CfgMgrSCPSettingsPanel m_panel = null;

        public SecureCopyProgressStep( Policy policy )
        {
            super( new BorderLayout() );

            // Stays 0 when creating. For an existing policy the payload must hold a decimal long,
            // the form storeStepInfo writes; anything else makes the Long constructor throw.
            long nScpTftpTye = 0;
            if ( policy != null )
            {
                String strPayload = policy.getDataPayload();
                Long lLong = new Long( strPayload );
                nScpTftpTye = lLong.longValue();
            }

            // The panel takes the shared component manager and the starting transfer type.
            m_panel = new CfgMgrSCPSettingsPanel( m_componentMgr, nScpTftpTye );
            add( m_panel, BorderLayout.NORTH );
        }

        public void startStep() // init step
        {
            // Runs each time this step starts, resetting the shared halted flag.
            m_bHalted = false;
        }

        public String getHelpID()
        {
            return "cm_scan_securecopy";
        }

        public long getScpTftpType()
        {
            return m_panel.getScpTftpType();
        }

        // /////////////////////////////////////
        // store data you entered and normalize.
        // /////////////////////////////////////
        public void storeStepInfo( Policy policy )
        {
            // Written as a decimal string, e.g. 2 becomes "2", which the constructor parses back
            // the same way when the policy is modified.
            Long bInt = new Long( m_panel.getScpTftpType() );
            policy.setDataPayload( bInt.toString() );
        }

    }

    private class ScheduleStep extends DefaultScheduleStep
    {
        private SchedulerPanel m_timePnl;

        public ScheduleStep( GroupDeployPolicy policy )
        {
            super( policy, "Depwiz_schedule_policy", false, false, true );
            // A null result swaps in an error label, so the panel field can stay null for the
            // validate and store calls below.
            m_timePnl = createSchedulerPanel( policy, true, 0xf000ff00 );
            if ( m_timePnl != null )
                add( m_timePnl, BorderLayout.CENTER );
            else
                add( new JLabel( "Exception creating panel",
                        JLabel.CENTER ), BorderLayout.CENTER );
        }

        public String validateStep()
        {
            // Validation is left entirely to the base helper, applied to the panel (or null) built
            // in the constructor.
            return validateSchedulePanel( m_timePnl );
        }

        public void storeStepInfo( Policy policy )
        {
            storeSchedulerPanelInfo( policy, m_timePnl );
        }

        /**
         * Left empty, so any base-class call to fill the panel does nothing for this step.
         */
        protected void fillPanel( Policy policy, boolean bOneTime )
        {
        }
    }

    /**
     * A standalone three-way radio selector for the transfer type. Its starting choice comes from
     * the global "Global.CfgMgr" property subtree, not from a policy.
     */
    private class CfgMgrScpPanel extends JPanel
    {
        PropertyDB m_remoteDb = null;
        LocalPropertiesIF m_cpr;
        ButtonGroup m_scpGrp = new ButtonGroup();
        JRadioButton m_scpRadioBtn = null;
        JRadioButton m_tftpRadioBtn = null;
        JRadioButton m_scpFailOverTftpRadioBtn = null;

        public CfgMgrScpPanel()
        {
            init();
        }

        private void init()
        {
            // Reaches the properties client through the static component manager; getSubTree is
            // called on it directly.
            m_cpr = (LocalPropertiesIF) m_componentMgr
                    .getInterface( "PropertiesClientComponent" );
            // May be null; readGlobalPdbFile then uses the built-in default.
            m_remoteDb = m_cpr.getSubTree( "Global.CfgMgr" );

            setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
            FlowLayout flowLayout1 = new FlowLayout( FlowLayout.LEFT );
            JPanel scpNotePanel = new JPanel( flowLayout1 );
            flowLayout1.setHgap( 10 );
            scpNotePanel
                    .add( new JLabel(
                            "<html>Please enable SSH on the device(s) and choose SSH as <br>a preferred CLI mode in \"Communication Parameters in <br>PCM Wizard\" for Secure Scan</html>",
                            JLabel.RIGHT ) );

            JPanel radPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
            JPanel radioPanel = new JPanel();
            radioPanel.setLayout( new BoxLayout( radioPanel, BoxLayout.Y_AXIS ) );
            m_scpRadioBtn = new JRadioButton( "Secure Copy Only" );
            m_tftpRadioBtn = new JRadioButton( "TFTP Only" );
            m_scpFailOverTftpRadioBtn = new JRadioButton(
                    "Secure Copy FailOver, use TFTP" );
            // Group the radio buttons.
            m_scpGrp.add( m_scpRadioBtn );
            m_scpGrp.add( m_tftpRadioBtn );
            m_scpGrp.add( m_scpFailOverTftpRadioBtn );

            // Rigid areas give fixed vertical gaps of 60 pixels above the first button and 10
            // between buttons.
            radioPanel.add( Box.createRigidArea( new Dimension( 0, 60 ) ) );
            radioPanel.add( m_scpRadioBtn );
            radioPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
            radioPanel.add( m_tftpRadioBtn );
            radioPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
            radioPanel.add( m_scpFailOverTftpRadioBtn );

            add( scpNotePanel );

            radPanel.add( radioPanel, BorderLayout.CENTER );

            add( radPanel );
            // Must run after the buttons exist, because it selects one of them.
            readGlobalPdbFile();
        }

        private void readGlobalPdbFile()
        {
            // Scp-with-TFTP-failover is the default when there is no property database or no
            // stored ScpTftpType value.
            long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP; // Default
            if ( m_remoteDb != null )
            {
                nScpTftpType = m_remoteDb.getLong( "ScpTftpType", "Value",
                        CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP );
            }

            // The bits are tested in order: SCP only, then TFTP only, then failover, so a value
            // with several bits set selects the first match. A value matching none leaves every
            // button unselected.
            if ( (nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_ONLY) > 0 )
            {
                m_scpRadioBtn.setSelected( true );
            }
            else if ( (nScpTftpType & CfgMgrScpConstants.CFGMGR_TFTP_ONLY) > 0 )
            {
                m_tftpRadioBtn.setSelected( true );
            }
            else if ( (nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP) > 0 )
            {
                m_scpFailOverTftpRadioBtn.setSelected( true );
            }
        }

        /**
         * Any state other than SCP-only or TFTP-only, including no button selected, is reported as
         * the failover type.
         */
        public long getScpTftpType()
        {
            if ( m_scpRadioBtn.isSelected() )
            {
                return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
            }
            else if ( m_tftpRadioBtn.isSelected() )
            {
                return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
            }
            else
            {
                return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
            }
        }
    }
}
