/*
 * Runs a nine-step Swing wizard that picks a configuration template, its target groups or a fixed
 * device list, whether to deploy now or on a schedule, and the SCP/TFTP transfer mode. It either
 * builds or edits a TemplateDeployPolicy, or runs the deployment at once and shows its progress.
 * Each step is an inner StepBase subclass stored in stepViews by index. The steps share
 * m_template, m_icdevs and m_policy as outer fields and route the wizard through getNextStep and
 * getPreviousStep, using the flags m_bNeedTemplate, m_bNeedGroups and m_bDeployLater. The four
 * constructors set those flags and then call init, which fills the shared fields before it builds
 * any step. On the deploy-now path the confirm step stores a policy carrying the transfer mode;
 * the progress step deletes it and hands the template and devices to a CmTemplateDeploymentThread,
 * together with a DeployContextHandler that feeds the progress bar.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.CfgMgrSCPSettingsPanel;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.cfgmgr.deploy.DeployThread;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.coreserver.CoreServer;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.model.DevicePortsGroup;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 *<P>
 * The DeployTemplateWizardController creates a Deploy Template Wizard that 
 * allows deployment of configuration templates.
 *</P>
 *
 */
 
public class DeployTemplateWizardController extends BaseWizardController {
    
	/**
	 * createNewPolicy writes the group and server capability names into every new policy.
	 */
	public static final String CLIENT_CAPNAME_TEMPLATE = "ConfigManager: Deploy template to group";
	public static final String CLIENT_CAPNAME_TEMPLATEDEVS = "ConfigManager: Deploy template to devices";
	public static final String SERVER_CAPNAME_TEMPLATE = "ConfigManagerServer: Template";
    private DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Step indices into stepViews and stepTitles. The routing methods return these values or
     * compute offsets from the current step, such as curStep+1 or curStep-2, so renumbering a step
     * moves every such jump. NUMSTEPS must be declared before stepViews, because field
     * initializers run in textual order and the array is sized from it.
     */
    protected int NUMSTEPS          = 9;
    protected int STEP_WELCOME      = 0;
    protected int STEP_TEMPLATE_SEL = 1;
    protected int STEP_GROUPS       = 2;
    protected int STEP_DECISION     = 3;
    protected int STEP_POLICY_INFO  = 4;
	protected int STEP_SCPDECISION  = 5;
	protected int STEP_DEVICES      = 6;
    protected int STEP_WARNING      = 7;
    protected int STEP_PROGRESS     = 8;
    protected static final int STEP_CANCELED = 10;

    /**
     * Holds one descriptor per step and is filled by init. getHelpID and getOverviewPane index it
     * by the current step without a null check.
     */
    StepBase stepViews[] = new StepBase[NUMSTEPS];
    
    /**
     * The titles are matched to the step constants by position, so their order must follow those
     * constants.
     */
    protected static final String stepTitles[] = {
        "",                         // 0 WelcomeStep.
        " ",                        // 1 TemplateSelectionStep.
        "Device Group Selection",   // 2 GroupsStep.
        "   ",                      // 3 DecisionStep.
		"    ",                     // 4 CmPolicyStep.
		"      ",                   // 5 DecisionSCPStep.
		"Review device(s)",         // 6 DevicesStep.
		"Confirm deployment",       // 7 ConfirmStep.
		"Monitor deployment progress" // 8 MonitorProgressStep.
    };
    
    /**
     * Static fields: each constructor overwrites m_componentMgr, so getCompMgr returns the manager
     * of the most recently built wizard to every instance, and init resets s_tracer in the same
     * way.
     */
    private static Tracer s_tracer;
    private Resource m_res;
    /**
     * Progress units already credited to the device in progress. deployComplete credits
     * NUM_DEPLOY_STEPS minus this value and then sets it back to 0.
     */
    private int m_devProgress; 
    private String m_group;
    private static ComponentMgr m_componentMgr;
    private String m_policyName = "";
    /**
     * Set by the Halt button and cleared when the policy step starts; finished reads it to choose
     * its closing line.
     */
    private boolean m_bHalted = false;
    /**
     * When set, every storeStepInfo that writes the policy returns early, and the steps disable
     * their controls.
     */
    private boolean m_bReadOnly = false;
    /**
     * True means the targets come from group selection. False means a fixed device list in
     * m_icdevs, which GroupsStep turns into an ad hoc group. m_bNeedTemplate decides whether the
     * template selection step is shown.
     */
    private boolean m_bNeedGroups = false;
    private boolean m_bNeedTemplate;
    /**
     * Volatile flags read by step routing and button logic. The Deploy now/later radio buttons
     * switch m_bDeployLater.
     */
    private volatile boolean m_bDeployLater = false;
    private volatile boolean m_bComplete = false;
    private volatile boolean m_bDeletePolicy = false;
	/**
	 * The policy being edited, or null. ConfirmStep creates one when it is null, and
	 * MonitorProgressStep deletes it and clears the field.
	 */
	private Policy m_policy = null;	
	/**
	 * Set only by the policy-editing constructor. It locks the policy name, disables Deploy now
	 * and skips the duplicate-name check.
	 */
	private boolean launchedForEditing = false;
    /**
     * The template to deploy. Until validateStep reads the real selection, it can hold
     * TemplateSelectionStep's placeholder.
     */
    private Template m_template = null;
    private JLabel  m_banner = null;
    private CoreServer m_coreSvr = null;
	private CmIpPoolMgrCfg m_pool = null;
	private LocalEventServer m_evSvr = null;
	private InterconnectDevice m_dev = null;
	/**
	 * Target devices. The device-list constructors supply them, or GroupsStep.validateStep
	 * rebuilds them from the chosen groups. Their count sets the progress bar maximum.
	 */
	private InterconnectDevice[] m_icdevs = null;
	/**
	 * The most recent DeployThread started by sendConfig. Each device overwrites it, and cancel
	 * closes whichever thread is held.
	 */
	private DeployThread m_deployThread = null;
	/**
	 * Blank pane shown beside the progress step in place of the banner.
	 */
	private JLabel m_emptyOverviewPane = new JLabel("");
    /**
     * Deployment driver created by MonitorProgressStep.startStep. Either cancel or the Halt button
     * closes it and clears it.
     */
    private CmTemplateDeploymentThread m_deployHelper = null;

    /**
     * Progress units budgeted for each device. The bar's maximum is this value times the device
     * count, so 3 devices give 8 * 3 = 24.
     */
    private static final int NUM_DEPLOY_STEPS = 8;


    /**
     * DeployTemplateWizardController constructor.
     * This is used for deploying to all devices in a selected group.
     * @param mgr ComponentMgr for relative components.
     */
    public DeployTemplateWizardController( ComponentMgr mgr ) {
        // Group mode: the user picks both a template and target groups. init runs with no
        // template, policy, devices or group filter.
        super (null, "Deploy Template Wizard", false);
        m_bNeedGroups = true;
        m_bNeedTemplate = true;
        m_componentMgr = mgr;
        init(null, null, null, null, false);
    }

    /**
     * DeployTemplateWizardController constructor for a given list of devices.
     * @param icdevs Interconnect device array for corresponding tree node.
     * @param tgroup Group name where the devices belong to.
     * @param mgr ComponentMgr for relative components.
     */
    public DeployTemplateWizardController( InterconnectDevice[] icdevs, String tgroup, ComponentMgr mgr ) {
        super (null, "Deploy Template Wizard", false);
        // Device-list mode: the targets are fixed to icdevs, so group selection is skipped, and
        // tgroup limits the template list to that group's templates.
        m_bNeedGroups = false;
        m_bNeedTemplate = true;
        m_componentMgr = mgr;
        init(null, null, icdevs, tgroup, false);
    }

    /**
     * DeployTemplateWizardController constructor for a given template.
     * @param aTemplate Template object which user wants to deploy.
     * @param mgr ComponentMgr for relative components.
     */
    public DeployTemplateWizardController( Template aTemplate, ComponentMgr mgr ) {
        super (null, "Deploy Template Wizard", false);
        // The template is fixed, so the selection step is skipped and groups are chosen. The
        // template's group name is passed on as the filter.
        m_bNeedGroups = true;
        m_bNeedTemplate = false;
        m_componentMgr = mgr;
        init( aTemplate, null, null, aTemplate.getGroupName(), false );
    }

    /**
     * DeployTemplateWizardController constructor for editing policy .
     * @param policy Policy object which user wants to edit
     * @param readOnly Read Only of the Policy .
     * @param mgr ComponentMgr for relative components.
     */
    public DeployTemplateWizardController( Policy policy, boolean readOnly, ComponentMgr mgr ) {
        // Editing mode: readOnly goes to both the base controller and init.
        super (policy, "Deploy Template Wizard", readOnly);
		launchedForEditing = true;
        m_componentMgr = mgr;
        m_icdevs = null;

		TemplateDeployPolicy tdp = (TemplateDeployPolicy)policy;
		// A device-list policy keeps its devices in an ad hoc DevicePortsGroup stored as its first
		// target group. That group is loaded back into m_icdevs, so the wizard works on the same
		// devices.
		if ( tdp.getIsDeviceList() ){
			m_bNeedGroups = false;
			long[] gids = policy.getTargetGroups();
			if ( gids.length > 0 ){
				DevicePortsGroup adhocGroup = (DevicePortsGroup)StorableObject.load(new Dbid(gids[0]));
				Vector vDevs = adhocGroup.getDevices();
				m_icdevs = new InterconnectDevice[vDevs.size()];
				vDevs.toArray(m_icdevs);
			}
			else	// Defensive
				m_icdevs = new InterconnectDevice[0];
		}
		else
			m_bNeedGroups = true;

        // The template step is shown again so it can be changed. The template is loaded from the
        // dbid held by the policy, and this load must come before init, which reads its group
        // name.
        m_bNeedTemplate = true;
		Dbid dbid = new Dbid(((TemplateDeployPolicy)policy).getTemplateDbid());
		m_template = (Template)StorableObject.load(dbid);

        init( m_template, policy, m_icdevs, m_template.getGroupName(), readOnly );
    }

    /**
     * Stores the constructor's choices in the outer fields and only then builds every step. The
     * order matters because step constructors read these fields: DecisionStep reads m_policy,
     * m_bReadOnly and launchedForEditing, and every step reads m_res.
     */
    public void init( Template dct, Policy policy, InterconnectDevice[] icdevs, String tgroup, boolean readOnly ){

        // Load resources.
        s_tracer = ConfigManagerComponent.getTracer();
        m_res = ConfigManagerComponent.getResource();       
        m_evSvr = ConfigManagerComponent.getEventServer(); 
		// When the component has no event server, one is looked up through the component manager
		// under CLIENT_EVENT_SERVER. If that also fails, the field stays null and only a trace
		// records it.
		if ( m_evSvr == null ){
			s_tracer.trace(8, "DeployTemplateWC: evSvr is null");
			m_evSvr = (LocalEventServer)(ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER"));
			if ( m_evSvr == null )
				s_tracer.trace(8, "DeployTemplateWC: evSvr is still null");
		}
		if ( policy == null )
			s_tracer.trace(8, "DeployTemplateWC: policy is null");
        if ( dct == null )
			s_tracer.trace(8, "DeployTemplateWC: template is null");
        if ( tgroup == null )
			s_tracer.trace(8, "DeployTemplateWC: group name is null");
        else
			s_tracer.trace(8, "DeployTemplateWC: group name is " + tgroup);
        m_template = dct;
		m_group = tgroup;
        m_policy = policy;
		m_icdevs = icdevs;
        m_bReadOnly = readOnly;
        ImageIcon iibanner = m_res.getImage("deploy_template_banner");
        m_banner = new JLabel(iibanner);
        // logToDeviceLog is the only user of the core server here, and it does nothing while this
        // is null.
        m_coreSvr = (CoreServer)ConfigManagerComponent.getCompMgr().getInterface("CoreServerComponent");

        // Initialize step descriptors.
        stepViews[STEP_WELCOME]      = new WelcomeStep();
        stepViews[STEP_TEMPLATE_SEL] = new TemplateSelectionStep();
        stepViews[STEP_GROUPS]       = new GroupsStep(policy);
        stepViews[STEP_DECISION]     = new DecisionStep();
        stepViews[STEP_POLICY_INFO]  = new CmPolicyStep(policy);
        stepViews[STEP_SCPDECISION]  = new DecisionSCPStep(policy);
		stepViews[STEP_DEVICES]      = new DevicesStep(policy);
        stepViews[STEP_WARNING]      = new ConfirmStep();
        stepViews[STEP_PROGRESS]     = new MonitorProgressStep();
        // Hands the banner, titles and step descriptors to the base controller; stepTitles and
        // stepViews are paired by index.
        setContents( iibanner, stepTitles, stepViews );
    }

    public int getVisibleButtons() {
        return 31;
    }

    /**
     * Both this method and getOverviewPane delegate to the current step's descriptor, so each step
     * supplies its own help topic and side pane.
     */
    public String getHelpID() {
        return stepViews[getStep()].getHelpID();
    }

    public JComponent getOverviewPane() {
        return stepViews[getStep()].getOverviewPane();
    }

    /**
     * Runs the base cancel first, then stops deployment work only when the wizard is on the
     * progress step. The deployment objects are created in MonitorProgressStep.startStep and
     * sendConfig.
     */
    public void cancel() {
        super.cancel();
        int step = getStep();
        // Stop any running deployment when cancelled from the progress step.
        if ( step == STEP_PROGRESS ) {
            if ( m_deployThread != null ) {
                m_deployThread.close();
                // Both references are cleared, so a later cancel or Halt does not close the same
                // object twice.
                m_deployThread = null;
            }
            if ( m_deployHelper != null ) {
                m_deployHelper.close();
                m_deployHelper = null;
            }
        }
    }

    /**
     * Builds an enabled TemplateDeployPolicy with the group capability names.
     * ConfirmStep.getNextStep calls it when no policy exists yet and then stores the result.
     */
    public Policy createNewPolicy() {
        s_tracer.trace(8, "DeployTemplateWC:  createNewPolicy Entered.");
        TemplateDeployPolicy policy = new TemplateDeployPolicy();
        policy.setDescription("Deploy a configuration template to device(s) at the scheduled time.");
        policy.setServerCapabilityName(SERVER_CAPNAME_TEMPLATE);
        policy.setClientCapabilityName(CLIENT_CAPNAME_TEMPLATE);
        policy.setEnabled(true);
        return policy;
    }

    public Dimension getDimensions() {
        return new Dimension(590, 425);
    }

    /* Method to log the given entry to the Device Log of the specified device.
     */
    public void logToDeviceLog( Dbid dbid, String entry, int severity ) {
        // Does nothing when no core server was found. A RemoteException is traced at level 5
        // instead of being thrown, and only the entry text is traced when the Dbid is null.
        if ( m_coreSvr != null ) {
            try {
                m_coreSvr.logDeviceEntry( dbid, entry, severity );
            }catch ( RemoteException re ) {
                if ( dbid != null )
                    s_tracer.stackTrace( 5, "Exception logging to device: Dbid=" + dbid.toString(), re );
                else
                    s_tracer.trace(5, "Null Dbid while logging to device log. Entry=" + entry);
            }
        }
    }
 

    /** WelcomeStep descriptor */
    private class WelcomeStep extends StepBase {
        public WelcomeStep() {
            super.initComponents( m_res.getString("DtwcWelcomeStepTitle"), m_res.getString("DtwcWelcomeStepDetail"), m_res.getString("WelcomeStepNote") );
        }
        public String getHelpID() {
            return "DeployWelcome";
        }
        public void storeStepInfo( Policy p ) { }
        public JComponent getOverviewPane() {
            return m_banner;
        }
        /**
         * Goes to template selection unless a constructor fixed the template; in that case it goes
         * straight to groups.
         */
        public int getNextStep( int curStep ) {
            if ( m_bNeedTemplate )
                return STEP_TEMPLATE_SEL;
            else
				return STEP_GROUPS;
        }
        public int getEnabledButtons (int defBtnIDs ) {
            return 20;
        }
    }


    /** TemplateSelectionStep descriptor */
    private class TemplateSelectionStep extends StepBase {
        public TemplateSelectionStep() {
            super.initComponents( m_res.getString("DtwcSelectionStepTitle"), m_res.getString("DtwcSelectionStepDetail"), null );
        }
        /**
         * Rebuilds the combo on every entry. When editing, the template is reloaded from the
         * policy's dbid. With no template, a placeholder named Select a template is put at index 0
         * and becomes m_template, so the name comparison in the loop runs against the
         * placeholder's name.
         */
        public void startStep() {
            poolCB.removeAllItems();
			if ( m_policy != null ){
				m_template = (Template)StorableObject.load(new Dbid(((TemplateDeployPolicy)m_policy).getTemplateDbid()));
			}
            if ( m_template == null ) {
                m_blank = new Template();
                m_blank.setName("Select a template");
                poolCB.insertItemAt( m_blank, 0 );
                poolCB.setSelectedItem( m_blank );
                m_template = m_blank;
            }
            // The shared template list is walked while holding its lock. A null m_group lists
            // every template; otherwise only templates whose group name matches exactly are
            // listed. Each case-insensitive name match with m_template is selected in turn, so the
            // last match wins.
            Vector vTemplateList = ConfigManagerComponent.getInstance().getTemplateList();
            synchronized(vTemplateList){
                for(Iterator it = vTemplateList.iterator(); it.hasNext();) {
                    Template atemp = (Template)it.next();
					if ( (null == m_group) || atemp.getGroupName().equals(m_group) ){
						poolCB.addItem(atemp);
						if ( m_template.getName().equalsIgnoreCase(atemp.getName()) )
							poolCB.setSelectedItem(atemp);
					}
                }
            }
            // In read-only mode the list stays visible but cannot be changed.
            poolCB.setEnabled( !m_bReadOnly );
        }
        public JComponent getOverviewPane() {
            return m_banner;
        }
        /**
         * Creates the combo box that startStep fills. It sits in row 3; rows 1 and 5 have weight
         * 1.0 and center it vertically, in a column at least 125 dlu wide.
         */
        public JComponent getConfigComponent() {
            JPanel p = new JPanel();
            poolCB = new JComboBox();
            CellConstraints cc = new CellConstraints();

            // create combo box renderer
            ComboBoxRenderer cbRendr = new ComboBoxRenderer();
            poolCB.setRenderer( cbRendr  );
			
			p.setLayout( new FormLayout(
							ColumnSpec.decodeSpecs("max(default;125dlu)"),
							new RowSpec[] {
							new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
                }));

            p.add( poolCB, cc.xy( 1, 3 ) );
            return p;
        }
        /**
         * Leaves the policy untouched in read-only mode. Otherwise the placeholder is discarded
         * and the chosen template's dbid is written into the policy.
         */
        public void storeStepInfo( Policy policy ) {
            if ( m_bReadOnly ) return;
			if ( m_blank != null ){
				m_blank.delete();
				m_blank = null;
			}
            s_tracer.trace( 8, "DeployTemplateWC: Set template in policy to " + m_template.getName() );
            ((TemplateDeployPolicy)policy).setTemplateDbid( m_template.getDbid().longValue());
        }
        /**
         * Reads the combo selection into m_template and rejects only the placeholder, which is
         * compared by identity. When no placeholder was made, any selection passes.
         */
        public String validateStep() {
            m_template = (Template) poolCB.getSelectedItem();
            if ( m_template == m_blank )
                return "You must select a template to use.";
            else
                return null;
       }
        /**
         * Editing always continues to groups. Otherwise group mode goes on to step 2, and
         * device-list mode jumps to step 3, the now-or-later decision.
         */
        public int getNextStep( int curStep ) {
            if ( m_policy != null )
                return STEP_GROUPS;
			else if ( m_bNeedGroups ) 
                return curStep+1;
            else
                return curStep+2;
        }
        public String getHelpID() {
            return "DeployTemplate";
        }
        public int getEnabledButtons (int defBtnIDs ) {
            return 23;
        }
        private JComboBox poolCB;
        private Template m_blank = null;
    }


    /** GroupsStep descriptor */
    private class GroupsStep extends DefaultGroupSelectionStep {
        public GroupsStep( Policy policy ){
            super( policy, "DeployGroups", false, false );
        }
        public String getHelpID() {
            return "DeployGroups";
        }
        public JComponent getOverviewPane() {
            return m_banner;
        }
        public void startStep() {}
        
		public void fillPanel(Policy p,boolean readOnly)
		{
			super.fillPanel( p, readOnly );

		}
		
		/**
		 * After the base stores the group choice, device-list mode marks the policy as a device
		 * list. If the policy has no target group yet, an ad hoc group is stored holding every
		 * device in m_icdevs, named from CmPolicyStep's name field, and its dbid becomes the only
		 * target. A policy that already has a target group gets no new one.
		 */
		public void storeStepInfo( Policy policy ) {
            if ( m_bReadOnly ) return;
			super.storeStepInfo( policy );
			if ( !m_bNeedGroups ) {
				((TemplateDeployPolicy)policy).setIsDeviceList(true);
				long[] gids = policy.getTargetGroups();
				if ( gids.length == 0  ){
					// Must make an ad hoc data structure.
		            s_tracer.trace(8, "DeployTemplateWC:  Creating adhoc group size = " + m_icdevs.length );
					String groupName = stepViews[STEP_POLICY_INFO].getName();
					DevicePortsGroup adhocGroup = new DevicePortsGroup();
					adhocGroup.setName(groupName);
					adhocGroup.setPathName(groupName);
					adhocGroup.loadDevPorts();
					for ( int i = 0; i < m_icdevs.length; i++ )
						adhocGroup.addDevice( m_icdevs[i], true );
					adhocGroup.store();
					policy.addTargetGroup( adhocGroup.getDbid().longValue() );
				}
			}
        }
		/**
		 * Goes back to template selection when that step was shown; otherwise to welcome.
		 */
		public int getPreviousStep( int curStep ) {
            if ( m_bNeedTemplate )
                return STEP_TEMPLATE_SEL;
			else
				return STEP_WELCOME;
        }
        public int getEnabledButtons (int defBtnIDs ) {
            s_tracer.trace(8, "DeployTemplateWC:  Group step deploy later = " + m_bDeployLater );
            return 23;
        }
        /**
         * GroupsStep.validateStep.
         * Make sure the selection is valid and
         * create an array of interconnect devices from the selected group(s).
         */
        public String validateStep()
        {
            // The base validation runs first, and its error is returned unchanged.
            String err = super.validateStep();
            if ( err != null )
                return err;
					
           	long[] aGids = getTargetGroups();
           	s_tracer.trace(8, "DeployTemplateWC:  aGids size = " + aGids.length );
           	
           	// Expands the selected groups into their device set and casts each element to
           	// InterconnectDevice, replacing m_icdevs. Later steps count and list these devices.
           	List dlist = CoreGroupManager.getInstance().getDeviceSet( aGids );
           	m_icdevs = new InterconnectDevice[dlist.size()];
           	for ( int i = 0; i < dlist.size(); i++ ) {
   	           	s_tracer.trace(8, "Element[" + i + "] class = " + dlist.get(i).getClass() );
   	           	m_icdevs[i] = (InterconnectDevice)dlist.get(i);
	       	}
           	s_tracer.trace(8, "DeployTemplateWC:  m_icdevs size = " + m_icdevs.length );
           	         	
            return null;
        }
    }
 
    /** DecisionStep descriptor */
    private class DecisionStep extends StepBase {
        public DecisionStep() {
            super.initComponents( m_res.getString("DtwcDecisionStepTitle"), m_res.getString("DtwcDecisionStepDetail"), null );
			// Runs inside the constructor after initComponents and uses radioButton1 and
			// radioButton2, which only getConfigComponent creates.
			postInit();
        }
        public String getHelpID() {
            return "DeployWhen";
        }
        public void storeStepInfo( Policy policy ) { }
        public JComponent getOverviewPane() {
            return m_banner;
        }
        public JComponent getConfigComponent() {
            JPanel p = new JPanel();
			radioButton1 = new JRadioButton();
			radioButton2 = new JRadioButton();
            CellConstraints cc = new CellConstraints();

            p.setLayout(new FormLayout(
            	new ColumnSpec[] {
            	FormFactory.DEFAULT_COLSPEC,
            	FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            	new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0F),
            	},
            	new RowSpec[] {
            	new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
            	FormFactory.LINE_GAP_ROWSPEC,
            	FormFactory.DEFAULT_ROWSPEC,
            	FormFactory.LINE_GAP_ROWSPEC,
            	FormFactory.DEFAULT_ROWSPEC,
            	FormFactory.LINE_GAP_ROWSPEC,
            	new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
            	}));
			
			radioButton1.setText("Deploy now");
			p.add(radioButton1, cc.xy(1,3));
			radioButton2.setText("Deploy later");
			p.add(radioButton2, cc.xy(1,5));
			ButtonGroup buttonGroup1 = new ButtonGroup();
			buttonGroup1.add( radioButton1 );
			buttonGroup1.add( radioButton2 );
			
 			return p;
       }
	   
	   void postInit(){
   			// Deploy later is preselected whenever a policy is being edited; this works because
   			// init sets m_policy before the step is built. An edit also disables Deploy now, so an
   			// edited policy stays scheduled.
   			m_bDeployLater = ( m_policy != null );
			s_tracer.trace(8, "DeployTemplateWC:  deploy later = " + m_bDeployLater );
			if ( m_bDeployLater )
	   			m_selAction = CMD_DEPLOYLATER;
	   		else
				m_selAction = CMD_DEPLOYNOW;
	   		ActionRadioBtnListener arbl = new ActionRadioBtnListener();
			radioButton1.setActionCommand(CMD_DEPLOYNOW);
			radioButton1.setSelected( !m_bDeployLater );
			radioButton1.addActionListener( arbl );
			radioButton1.setEnabled( !m_bReadOnly );
			if ( launchedForEditing ) 
				 radioButton1.setEnabled(false);
			radioButton2.setActionCommand(CMD_DEPLOYLATER);
			radioButton2.setSelected( m_bDeployLater );
			radioButton2.addActionListener( arbl );
			radioButton2.setEnabled( !m_bReadOnly );
	   }
    
  		private String m_selAction = CMD_DEPLOYNOW;
		private static final String CMD_DEPLOYNOW = "Now";
		private static final String CMD_DEPLOYLATER = "Later";
        /**
         * Later goes to step 4 to name and schedule the policy. Now skips that step and goes to
         * step 5, the transfer-mode choice.
         */
        public int getNextStep( int curStep ) {
            if ( m_bDeployLater ) {
                return curStep+1;
            } else {
                return curStep+2;
            }
		
        }
        /**
         * From step 3: an edit returns to groups; next a shown template step is chosen; then group
         * mode goes to step 2. The last branch gives step 1.
         */
        public int getPreviousStep( int curStep ) {
			if ( m_policy != null )
                return STEP_GROUPS;
            else if ( m_bNeedTemplate )
                return STEP_TEMPLATE_SEL;
            else if ( m_bNeedGroups )
                return curStep-1;
            else
                return curStep-2;
        }
		
		/**
		 * Passes only when at least one target device is held, so an empty group blocks both
		 * paths.
		 */
		public String validateStep() {

			if ( m_icdevs.length > 0 )
				return null;
			return "To Deploy , you must select a group with at least one device in it!";
        }
	   
		/**
		 * Each radio click records the choice and refreshes the buttons, because the next step and
		 * DevicesStep's button mask both depend on m_bDeployLater.
		 */
		private class ActionRadioBtnListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				String cmd = e.getActionCommand();
				m_selAction = cmd;
				m_bDeployLater = cmd.equals(CMD_DEPLOYLATER);
				s_tracer.trace(8, "DeployTemplateWC:  RadioBtnListener deploy later = " + m_bDeployLater );
				fireButtonChangedEvent();
			}
		}
		
		public int getEnabledButtons (int defBtnIDs ) {
			return 23;
		}
		
        private JRadioButton radioButton1;
        private JRadioButton radioButton2;

    }

	/**
	 * Static accessor, used by the SCP step to build its settings panel.
	 */
	public static ComponentMgr getCompMgr(){ 
        return m_componentMgr;
    }


    /** CmPolicyStep descriptor */
    private class CmPolicyStep extends DefaultScheduleStep {
        /**
         * Keeps its own m_policy, which hides the outer field. This step therefore always works on
         * the policy it was built with, which is null for a new deployment.
         */
        public CmPolicyStep( Policy policy ) {
            super( policy, false, false, true );
			m_policy = policy;
            super.initComponents( m_res.getString("DtwcPolicyStepTitle"), m_res.getString("DtwcPolicyStepDetail"), null );
        }

        public int getEnabledButtons (int defBtnIDs ) {
            return 23;
        }
        
        public String getHelpID() {
            return "DeployPolicy";
        }
 

       public JComponent getOverviewPane() {
            return m_banner;
       }

		Policy m_policy;
        public JComponent getConfigComponent() {
			// The top panel holds the name field and the delete-after checkbox. The scheduler
			// panel below it is built from the policy with a fixed flags mask, and
			// validateSchedulePanel and storeSchedulerPanelInfo read it later.
			JPanel policyPnl = new JPanel(new GridLayout(2,1));
			policyPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(165, 163, 151)),"Policy Information"));

			Box hbox = Box.createHorizontalBox();
			hbox.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
			JLabel lbl = new JLabel("Policy Name:  ", SwingConstants.LEFT);
			hbox.add(lbl);
			m_txtName.setMaximumSize(new Dimension(240, 24));
			// An edited policy's name cannot change, which is why validateStep skips the duplicate
			// check when editing.
			if ( launchedForEditing )
				m_txtName.setEditable(false);
			hbox.add(m_txtName);
			policyPnl.add( hbox );
			
			m_delPolicyCbox = new JCheckBox("Delete policy after enforcement",false);
			m_delPolicyCbox.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ));			
			policyPnl.add( m_delPolicyCbox);

		    int flags = -268370176;
			                 
			m_timePnl = createSchedulerPanel( m_policy, true, flags );

			JPanel p = new JPanel();
        	CellConstraints cc = new CellConstraints();
			// The first column follows its content between 100 and 225 dlu. Rows 3 and 5 hold the
			// two panels, each between 50 and 100 dlu high.
			p.setLayout(new FormLayout(
				new ColumnSpec[] {
				new ColumnSpec(Sizes.bounded(Sizes.PREFERRED, Sizes.dluX(100), Sizes.dluX(225))),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				},
				new RowSpec[] {
				new RowSpec(Sizes.DLUY5),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(Sizes.bounded(Sizes.DEFAULT, Sizes.dluY(50), Sizes.dluY(100))),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(Sizes.bounded(Sizes.DEFAULT, Sizes.dluY(50), Sizes.dluY(100))),
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				}));

			p.add(policyPnl, cc.xywh(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));		
 			p.add(m_timePnl, cc.xy(1, 5));
			return p;
		}
        
		/**
		 * Entering this step clears the completion and halt flags and copies an existing policy's
		 * name and delete flag into the controls.
		 */
		public void startStep() {
			m_bComplete = false;
			m_bHalted = false;
			if ( m_policy != null ){
				m_txtName.setText(m_policy.getName());
				m_delPolicyCbox.setSelected(((TemplateDeployPolicy)m_policy).getDeleteAfterDeploy());
			}
			if ( m_bReadOnly ){
				m_txtName.setEnabled( false );
				m_delPolicyCbox.setEnabled( false );
				m_timePnl.enablePanelFields( false );
			}
 		}
        
		/**
		 * Returns an empty string before the field exists. GroupsStep uses this text as the ad hoc
		 * group's name.
		 */
		public String getName(){
			if ( null == m_txtName )
        			return new String();
			return m_txtName.getText();
		}
		
		/**
		 * An empty name is rejected first. A new policy's name is compared with that of every
		 * stored TemplateDeployPolicy using a case-sensitive equals, so Nightly passes even when
		 * nightly exists. The schedule panel's own check decides the final result.
		 */
		public String validateStep(){
			if ( m_txtName.getText().length() > 0 ){
				if ( launchedForEditing == false ){
					Iterator i = StorableObject.loadAll(TemplateDeployPolicy.class).iterator();
					while (i.hasNext()) {
						TemplateDeployPolicy policy = (TemplateDeployPolicy)i.next();
						if(policy.getName().equals(m_txtName.getText()))
							return "Duplicate Policy name," + m_txtName.getText() + "\n Policy names must be unique!";
					}
				}
				return validateSchedulePanel( m_timePnl );
			}
			return "You must enter a name for the policy!";
		}

        /**
         * A policy whose name is still empty counts as new, so the template's policy count rises
         * by one only on the first store. The template is stored after the name, delete flag and
         * schedule have been copied into the policy.
         */
        public void storeStepInfo( Policy policy ) {
            if ( m_bReadOnly ) return;
			if ( policy instanceof TemplateDeployPolicy ) {
				if(((TemplateDeployPolicy)policy).getName().length()==0)
					m_template.setNumPolicies(m_template.getNumPolicies()+1);
				((TemplateDeployPolicy)policy).setName(getName());
				((TemplateDeployPolicy)policy).setDeleteAfterDeploy(m_delPolicyCbox.isSelected());
				storeSchedulerPanelInfo( policy, m_timePnl );
				m_template.store();
			}
        }
        private FixedWidthTextField m_txtName = new FixedWidthTextField(32, 32);
        
        JTextField m_nameTextField  = new JTextField();
        JCheckBox m_delPolicyCbox;
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        TitledBorder m_nameBorder;
        TitledBorder m_descrBorder;
       
		private SchedulerPanel m_timePnl;
   }

   /**
    * Shows the friendly name of each target device in a fixed-width scrolling list.
    */
   private class DevicesStep extends StepBase {
   
        public DevicesStep( Policy policy ) {
            super(new BorderLayout());
			JPanel pnl = new JPanel();
			pnl.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createTitledBorder("The template will be deployed to the following devices: ")));

			m_dlist = new JList();
			m_dlist.setFixedCellWidth(320);				
			m_dlist.setVisibleRowCount(15);
			JScrollPane sp = new JScrollPane(m_dlist);
			pnl.add( sp, "Center");
			add( pnl, "Center");
       }

        
       public String getHelpID() {
            return "DeployDevices";
        }

       public JComponent getOverviewPane() {
            return m_banner;
       }

        public void storeStepInfo( Policy policy ) {
            ;
        }
		
		/**
		 * Returns a different button mask when deploying later.
		 */
		public int getEnabledButtons (int defBtns ) {
            s_tracer.trace(8, "DeployTemplateWC:  deploy later = " + m_bDeployLater );
    		if ( m_bDeployLater )
				return 27;
			return 23;
        }

       /**
        * Refreshes the list from m_icdevs on each entry, because the group step may have rebuilt
        * the array. A null array leaves the earlier contents.
        */
       public void startStep() {
            s_tracer.trace(8, "DeployTemplateWC:  entered devices step" );
			if ( m_icdevs != null ){
				String lstModel[] = new String[m_icdevs.length];
				for ( int i = 0; i < m_icdevs.length; i++ ) 
					lstModel[i] = m_icdevs[i].getFriendlyName();
				m_dlist.setListData(lstModel);
			}
		}
	
        /**
         * From step 6, both branches give step 5, the transfer-mode step.
         */
        public int getPreviousStep( int curStep ) {
            if ( m_bDeployLater )
                return curStep-1;
            else
                return STEP_SCPDECISION;
        }

       private JList m_dlist;
    }

	/**
	 * One label is reused for every cell, so each call must set both colors and the text. Values
	 * are cast to Template, and null shows as empty text.
	 */
	private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		public ComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * Renders a template by its name.
		 * @return A component whose paint() method will render the
		 * specified value
		 */
		public Component getListCellRendererComponent(
												  JList list,
												  Object value,
												  int index,
	 											  boolean isSelected,
												  boolean cellHasFocus) {
			if (isSelected ) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// Set the text
			if (value == null) {
                setText("");
            } else {
                setText(((Template)value).getName());
			}
			return this;
		}
	} 

    private class CfgMgrScpPanel extends JPanel {
   
    	public CfgMgrScpPanel() {
      	 	init();
    	}

    	private void init() {
            m_cpr = (LocalPropertiesIF) getCompMgr().getInterface( "PropertiesClientComponent" );
			m_remoteDb = m_cpr.getSubTree("Global.CfgMgr");
		
			setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

			JPanel radioPanel = new JPanel();
		
			radioPanel.setLayout( new BoxLayout( radioPanel, BoxLayout.Y_AXIS ));
		
			m_scpRadioBtn = new JRadioButton( "Secure Copy Only" );
			m_tftpRadioBtn = new JRadioButton( "TFTP Only" );
			m_scpFailOverTftpRadioBtn  = new JRadioButton( "Secure Copy FailOver, use TFTP" );
			m_scpGrp.add( m_scpRadioBtn );
 			m_scpGrp.add( m_tftpRadioBtn );
 			m_scpGrp.add( m_scpFailOverTftpRadioBtn );

			radioPanel.add( Box.createRigidArea(new Dimension(0,60)) );
			radioPanel.add( m_scpRadioBtn );
			radioPanel.add( Box.createRigidArea(new Dimension(0,10)) );
			radioPanel.add( m_tftpRadioBtn );
			radioPanel.add( Box.createRigidArea(new Dimension(0,10)) );
			radioPanel.add( m_scpFailOverTftpRadioBtn );

			add( radioPanel, BorderLayout.CENTER );

			// Fill the panel with settings in the config manager db.
			//
			readGlobalPdbFile();
	   }

	   private void readGlobalPdbFile() {
	   		// Use SCP, and fall back to TFTP if needed by default.
	   		long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
			
			if (m_remoteDb != null) {
	 			nScpTftpType = m_remoteDb.getLong( "ScpTftpType", "Value", CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
			} 

			if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_ONLY)>0) {
		   		m_scpRadioBtn.setSelected(true);
			} else 				
			if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_TFTP_ONLY)>0) {
		   		m_tftpRadioBtn.setSelected(true);
			}
			else
		   	   if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP)>0){
		    	m_scpFailOverTftpRadioBtn.setSelected(true);
			}
   		}

   		public long getScpTftpType() {

   	    if (m_scpRadioBtn.isSelected()) {
   			return CfgMgrScpConstants.CFGMGR_SCP_ONLY; 
		} else 				
		if (m_tftpRadioBtn.isSelected()) {
   			return CfgMgrScpConstants.CFGMGR_TFTP_ONLY; 
		} 
		else
 		{
    		return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP; 
		}
   		}

		PropertyDB m_remoteDb = null;
        ButtonGroup m_scpGrp = new ButtonGroup();
		JRadioButton m_scpRadioBtn = null;
		JRadioButton m_tftpRadioBtn = null;
		JRadioButton m_scpFailOverTftpRadioBtn = null;
		LocalPropertiesIF m_cpr;
    }

    private class DecisionSCPStep extends StepBase {
		/**
		 * Holds the transfer-mode choice. storeStepInfo writes it into the policy payload as a
		 * decimal string, and ConfirmStep and MonitorProgressStep read it through getScpTftpType.
		 */
		CfgMgrSCPSettingsPanel m_panel = null;
		Policy m_scpPolicy = null;

        public DecisionSCPStep( Policy policy ) {
            m_scpPolicy = policy;
            super.initComponents( m_res.getString("SCPDecisionStepTitle"), m_res.getString("SCPDecisionStepDetail"), null );
        }
		
        public String getHelpID() {
            return "DeployHow";
        }
		
        public void storeStepInfo( Policy policy ) { 
			Long bInt = new Long(m_panel.getScpTftpType());
			
			policy.setDataPayload(bInt.toString());
		}

		public long getScpTftpType() {
			return m_panel.getScpTftpType();
		}

		public String getPolicyName() {
			return getName();
		}

       public JComponent getOverviewPane() {
            return m_banner;
       }

        /**
         * Parses an existing policy's payload as a long to preselect the panel, and passes 0 when
         * there is no policy. m_panel exists only after this runs; storeStepInfo and
         * getScpTftpType use it.
         */
        public JComponent getConfigComponent() {
            JPanel p = new JPanel();
			long nScpTftpTye = 0;
			if (m_scpPolicy != null) {
				String strPayload = m_scpPolicy.getDataPayload();
				Long lLong = new Long (strPayload);
				nScpTftpTye = lLong.longValue();
			}
			m_panel  = new CfgMgrSCPSettingsPanel( getCompMgr(), false, nScpTftpTye );
 			return m_panel;
       }
       
  		private String m_selAction = CMD_DEPLOYNOW;
		private static final String CMD_DEPLOYNOW = "Now";
		private static final String CMD_DEPLOYLATER = "Later";
		
        /**
         * From step 5, goes back to step 4 when a schedule was entered, and to step 3, the
         * decision, otherwise.
         */
        public int getPreviousStep( int curStep ) {
            if ( m_bDeployLater )
                return curStep-1;
            else
                return curStep-2;
        }
		
		public String validateStep() {
        	return null ;
        }
	   
		public int getEnabledButtons (int defBtnIDs ) {
			return 23;
		}
		
 	}

 
    /** ConfirmStep descriptor */
    private class ConfirmStep extends StepBase {
        public ConfirmStep() {
            super(new BorderLayout());
            setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                BorderFactory.createTitledBorder("Deployment Confirmation")));
            
            m_txtArea = new JTextArea();
			m_txtArea.setBackground( getBackground() );
            m_txtArea.setRows(4);
            m_txtArea.setLineWrap(true);
            m_txtArea.setEditable(false);
            m_txtArea.setWrapStyleWord(true);
            m_txtArea.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
			m_txtArea.setText("Press \"Next\" to deploy the configuration template to the selected device or device group.\n\n");
			m_txtArea.append("Each device will reboot after the configuration has been downloaded to the device(s).");
            add(m_txtArea, BorderLayout.CENTER);
        }

        public String getHelpID() {
            return "DeployWarning";
        }
        
		public JComponent getOverviewPane() {
            return m_banner;
        }

        public int getEnabledButtons (int defBtnIDs ) {
            return 23;
       }
        
        /**
         * From step 7, group mode goes back to step 5 and device-list mode to step 6, the device
         * review.
         */
        public int getPreviousStep( int curStep ) {
            if ( m_bNeedGroups )
                return curStep-2;
            else
                return curStep-1;
        }
		
		/**
		 * Leaving the confirmation creates a policy when none exists, copies the SCP step's
		 * transfer mode into its payload and stores it, then moves to the progress step.
		 * MonitorProgressStep deletes this policy again as soon as it starts.
		 */
		public int getNextStep(int curStep)
		{
			DecisionSCPStep dss = (DecisionSCPStep)stepViews[STEP_SCPDECISION];
			if ( dss != null ) {		
				if (m_policy == null){
					m_policy =createNewPolicy();
				} 
				Long bInt = new Long(dss.getScpTftpType());
				m_policy.setDataPayload(bInt.toString());
				if ( m_policy != null )
					m_policy.store() ;
			}
			return curStep +1;
		}
		
        public void storeStepInfo( Policy policy ) {
}
       private JTextArea m_txtArea;
    }

 
     /** 
      *  MonitorProgressStep descriptor.
      */
     private class MonitorProgressStep extends StepBase {
         private static final String HALT_TEXT = "Halt!";
         private static final String HALTING_TEXT = "Halting...";
 
         public MonitorProgressStep() {
             super(new BorderLayout());
             setBorder(BorderFactory.createCompoundBorder(
                 BorderFactory.createEmptyBorder(10, 10, 10, 10),
                 BorderFactory.createTitledBorder("Deploy activity and status")));
             
             // Create text area.
             m_txtArea = new JTextArea();
             JScrollPane scrollpane = new JScrollPane(m_txtArea);
             add(scrollpane, BorderLayout.CENTER);
             
             // Create progress bar and Halt button.
             JPanel pnl = new JPanel( new BorderLayout());
             m_pBar = new JProgressBar( 0, 100 );
             m_pBar.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ));
             pnl.add( m_pBar, BorderLayout.CENTER );

             m_btnHalt = new JButton(HALT_TEXT);
             m_btnHalt.addActionListener(new HaltListener());
             // Halt stays disabled until start enables it for a run.
             m_btnHalt.setEnabled(false);
             pnl.add( m_btnHalt, BorderLayout.WEST );
             add( pnl, BorderLayout.SOUTH );
         }
         public String getHelpID() {
             return "DeployMonitor";
         }
        
		public JComponent getOverviewPane() {
            return m_emptyOverviewPane;
        }
 
         /**
          * Sizes the bar at NUM_DEPLOY_STEPS per device and deletes any stored policy. It then
          * passes the template, devices, transfer mode and a DeployContextHandler to a new
          * CmTemplateDeploymentThread. TFTP only is used when the SCP step slot is empty.
          */
         public void startStep() {
             // Initialize progress bar and Halt button.
			 start( NUM_DEPLOY_STEPS * m_icdevs.length );

          	 // Delete the policy, if it was used.
          	 if ( m_policy != null ) {
          	 	s_tracer.trace(8, "DeployTemplateWC: Deleting policy " + m_policy.getName() );        	 
          	 	m_policy.delete();
          	 	m_policy = null;
          	 }

			 // Delegate the work to a deployment thread.
             DeployContextHandler dch = new DeployContextHandler( this );
		     long nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;

			 DecisionSCPStep dss = (DecisionSCPStep)stepViews[STEP_SCPDECISION];
			 if ( dss != null ) {		
			 	nScpTftpType = dss.getScpTftpType();
			 }
			 
		 	m_deployHelper = new CmTemplateDeploymentThread(s_tracer, m_template, m_icdevs, dch, nScpTftpType );       
		}
 
          /**
           * Switches to a different button mask once m_bComplete is set.
           */
          public int getEnabledButtons( int defBtnIDs ) {
              if (m_bComplete) {
                  return 17;
              } else {
                  return 16;
              }
          }
    
        public boolean useClose(){
       		return true;
       	}

       public void storeStepInfo( Policy policy ) {}

        /**
         * Resets the running counter m_val together with the bar, so units from an earlier run do
         * not carry over.
         */
        public void start( int numSteps ) {
             m_pBar.setMaximum( numSteps );
             m_pBar.setValue(0);
             m_pBar.setStringPainted( true );
             m_btnHalt.setEnabled(true);
             m_val = 0;
             m_txtArea.setText("Starting Deploy Template...\n");
         }
       
         /**
          * Called from the deployment callbacks. Each change is queued onto the Swing event
          * thread, so m_val and the text area are updated there in arrival order.
          */
         public void update( String result, int count ) {
        	 SwingUtilities.invokeLater(new UpdateBar(result,count));
         }
         
       /**
        * Fills the bar to its maximum whatever number of units was counted, appends a halted or a
        * normal closing line, and refreshes the wizard buttons.
        */
       public void finished() {
         	m_btnHalt.setText(HALT_TEXT);
             m_btnHalt.setEnabled(false);
             // Make progress bar become filled.
             // Count tasks to solve problem if device terminated, then continue to next device.
             m_pBar.setValue( NUM_DEPLOY_STEPS * m_icdevs.length );
             if ( m_bHalted )
             	 m_txtArea.append("Deploy Template halted.\n");
             else
             	m_txtArea.append("End Deploy Template.\n");
             fireButtonChangedEvent();
         }
        
         private class HaltListener implements ActionListener {
             /**
              * Halt closes and drops the deployment driver. Any running DeployThread is left for
              * cancel to close.
              */
             public void actionPerformed(ActionEvent e){
                 m_bHalted = true;
                 m_btnHalt.setText( HALTING_TEXT );
                 m_btnHalt.setEnabled( false );
                 m_txtArea.append("Halting deployment after current device completes ...\n");
				 if ( m_deployHelper != null ){
					m_deployHelper.close();
					m_deployHelper = null;
				 }
             }
         }
         
       private class UpdateBar implements Runnable {
           private int m_count;
           private String m_result;
                       
           public UpdateBar(String result, int count){
               this.m_result = result;
               this.m_count = count;
           }
           
           /**
            * Adds this message's units to the running total. For example, an info message adds 1,
            * and a finished device adds NUM_DEPLOY_STEPS minus what it had already earned.
            */
           public void run() {
               m_val += m_count; 
               m_pBar.setValue( m_val );
   			   m_txtArea.append(m_result + "\n");
           }
        }  
         
         private JButton m_btnHalt;
         private JTextArea m_txtArea;
         private JProgressBar m_pBar;
         private int m_val;
     

       /**
        * Links the deployment driver to the progress step. Each message is shown through
        * mps.update with its own weight in progress units.
        */
       private class DeployContextHandler implements CmDeployHandlerIF {

		private Dbid m_dbid = null;
	        private DeployProgressIF m_progif = null;
		private MonitorProgressStep mps;
		
		public DeployContextHandler( MonitorProgressStep mpstep ) {
		    mps = mpstep;
		}
	        
			/* The capability has determined that a device should be deployed.  
			 * The config to send and header information is in the args.
	             */
		public void sendConfig(DeployProgressIF progif, InterconnectDevice dev, String cfg, String comment, long nScpTftpType) {
	        // Starts a DeployThread for one device, which reports through progif, then posts a
	        // server event naming the template and the device address.
	        s_tracer.trace(8, "WizardContextHandler: Enter sendConfig for device " + dev.getFriendlyName());
		    m_progif = progif;
	        m_deployThread = new DeployThread( m_progif, dev, cfg, comment, nScpTftpType, true );
         	m_deployThread.start(); 
	        String msg = "Deploying template \'"+ m_template.getName() + "\' to " + dev.getIpAddress();
			m_dbid = dev.getDbid();
			m_evSvr.postServerEvent(new SEvent(ConfigManagerServerComponent.TEMPLATEPOLICY_EVENT_CAT, 2L, msg));
		}

	        /* Called by the config manager to indicate that all configs have been sent.
	         * @param msg Diagnostic message for all configs.
	         */
			public void deployComplete(String msg) {
	            // Credits the rest of this device's NUM_DEPLOY_STEPS units: with m_devProgress at
	            // 0 the bar moves 8, and then the counter is reset for the next device.
	            s_tracer.trace(8, "WizardContextHandler:  deployComplete msg = \'" + msg + "\'");
		    mps.update(msg,NUM_DEPLOY_STEPS - m_devProgress);
	            m_devProgress = 0;
			}

			/* Called by the config manager to indicate that we are done.
	         */
	        public void finished(){
	            s_tracer.trace(8, "WizardContextHandler:  Enter finished");
		        mps.finished();
	        }	

			/* Called by the config manager when a non important state transition occurs such as firmware load. */
	        public void processInfoMsg( String msg ) {
	            s_tracer.trace(8, "WizardContextHandler:  processInfoMsg = \'" + msg + "\'");
		        // Each info message moves the bar by one unit.
		        mps.update(msg,1);            
	        }

	        /* Called by the config manager when an important state transition occurs.
	         * The message is also posted as a server event.
	         */
			public void processImportantMsg( int eid, String msg ) {
	            // Important messages are shown without moving the bar and are also posted as
	            // server events under the given event id.
	            s_tracer.trace(8, "WizardContextHandler:  processImportantMsg = \'" + msg + "\'");
		        mps.update(msg,0);    
			        m_evSvr.postServerEvent(new SEvent(ConfigManagerServerComponent.TEMPLATEPOLICY_EVENT_CAT, eid, msg));
				int sev = ( eid == ConfigManagerServerComponent.TEMPLATEPOLICY_EID_ERROR ) ? 3 : 4;
	      }
	  } 
     }

}
