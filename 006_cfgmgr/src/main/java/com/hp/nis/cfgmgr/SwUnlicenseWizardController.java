package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.drivers.FeatureInfo;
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 *     This class is the controller class for the Software Uninstall License wizard.
 */
public class SwUnlicenseWizardController
	extends BaseWizardController{

	/**
	 * The resource instance used to look up all the 
	 * strings for the license wizard.
	 */
	private static final Resource res = 
		new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

	/**
	 * The title of this wizard.
	 */
	private static final String WIZARD_TITLE = res.getString("UnlicCfgWizard");
	
	/** Used to read device capability properties. */
	private static final ClientDevMap cDevMap = TreeComponent.getClientDevMap();
	
	/** The total number of steps in this wizard. */
	protected static final int NUMSTEPS = 6;
	
	/** The first step. */
	protected static final int STEP_WELCOME = 0;
	/** The second step. */
	protected static final int STEP_CHOOSE = 1;
	/** The third step. */
	protected static final int STEP_UNLICKEY = 2;
	/** The fourth step. */
	protected static final int STEP_PKGNAME = 3;
	/** The fifth step. */
	protected static final int STEP_CONFIRM = 4;
	/** The sixth step. */
	protected static final int STEP_MONITOR = 5;
	
	/** An extra step: set to cancelled status  */
	protected static final int STEP_CANCELED = NUMSTEPS + 4;
	
	public SwUnlicenseWizardController(InterconnectDevice adev) {
		super(WIZARD_TITLE,false);
		
		m_trc = ConfigManagerComponent.getTracer();
		m_icdev = adev;
		m_licwc = this;
		// This defaults to true, so a device without this capability property is treated as
		// needing a reboot, and the reboot text is shown.
		m_bRebootReqd = cDevMap.getBooleanProperty(m_icdev.getSysOID(),
												"Capabilities.isSwLicenseCauseReboot",
												true);
		
		m_evSvr = 
			(LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
		
		m_newUserListener = new NewUserListener();

		/* Add user mgr listener to look for logout/login events */
		m_evSvr.addListener("UserMgr",m_newUserListener);
		
		/* Look for the banner logo image */
		ImageIcon image = res.getImage("swlicense_banner");

		// Each index must match its STEP_ constant, because the step classes return these
		// constants as next and previous targets.
		stepViews[STEP_WELCOME] = new WelcomeStep();
		stepViews[STEP_CHOOSE] = new ChooseUnlicTypeStep();
		stepViews[STEP_UNLICKEY] = new UnlicKeyStep();
		stepViews[STEP_PKGNAME] = new PackageNameStep();
		stepViews[STEP_CONFIRM] = new ConfirmStep();
		stepViews[STEP_MONITOR] = new MonitorProgressStep();

		setContents(image,s_stepTitles,stepViews);
	}
	
	public Policy createNewPolicy() {
		return null;
	}
	
	public int getVisibleButtons() {
		return 22;
	}
	
	public void finish() {
		m_trc.trace(8,
					"SwUnlicenseWC: entered finish.");
		// finish and cancel both remove the listener; setting it to null stops a second removal if
		// both are called.
		if(m_newUserListener != null) {
			LocalEventServer evSvr = 
				(LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
			evSvr.removeListener("UserMgr",m_newUserListener);
			m_newUserListener = null;
		}
		super.finish();
	}
	
	public void cancel() {
		m_trc.trace(8,
					"SwUnlicenseWC: entered cancel.");
		if(m_newUserListener != null) {
			LocalEventServer evSvr = 
				(LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
			evSvr.removeListener("UserMgr",m_newUserListener);
			m_newUserListener = null;
		}
		super.cancel();
	}
	
	/**
	 * update() queues its work with invokeLater, so calling this from a background thread is fine;
	 * the text is appended in the order the calls were made.
	 */
	public void showProgress(String result) {
		// The cast relies on index STEP_MONITOR holding a MonitorProgressStep, as the constructor
		// sets up.
		MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_MONITOR];
		mps.update(result);
	}
	
	/**
	 * This may be called from the unlicense thread or the event listener thread, so the flag
	 * update and button refresh are moved onto the event thread.
	 */
	public void progressComplete() {
		SwingUtilities.invokeLater(new ProgressComplete());
	}
	
	private class ProgressComplete implements Runnable {
		public void run() {
			m_bSwLicenseComplete = true;
			fireButtonChangedEvent();
			MonitorProgressStep mps = (MonitorProgressStep)m_stepViews[STEP_MONITOR];
			mps.finished();
		}
	}
	
	public JComponent getOverviewPane() {
		return stepViews[getStep()].getOverviewPane();
	}
	
	/** An array of the views that make up this wizard */
	BaseWizardController.StepBase[] stepViews = new BaseWizardController.StepBase[NUMSTEPS];
	
	/* The titles of all the steps used by the step indicator */
	protected static final String[] s_stepTitles = {
		"",
		" ",
		"  ",
		"   ",
		"    ",
		res.getString("UnlicMonitorStepTitle")
	};

	/** Tracer */
	private static Tracer m_trc;

	/** Boolean used to tell if we're OK to view the wizard */
	private boolean m_bOkView = true;
	
	/** Boolean used to tell if we have halted */
	private boolean m_bHalted = false;
	
	private boolean m_bSaveCfg = true;
	
	/** Boolean used to tell if we're OK to use the wizard */
	private boolean m_bOkModify = true;
	
	/** Need to reboot device after unlicense? */
	private boolean m_bRebootReqd = true;
	
	/** Does this device support more than one software license? */
	private boolean m_bMultipleLicenses = false;
	
	private boolean m_bGetRegIdForKey = false; 
	
	/** The parent of this dialog */
	private Dialog m_parent = null;
	
	/** Registration Id for a new purchased key */
	private String m_regid;
	
	/** The software package name to unlicense */
	private String m_pkgname;
	
	/** Set to the description of the device */
	private String m_descr;
	
	/** The key to be uninstalled */
	private String m_unlicKey;
	
	/** The available software package names */
	private FeatureInfo[] m_pkgs = new FeatureInfo[0];
	
	/** The available license keys */
	private FeatureInfo[] m_unlicKeys = new FeatureInfo[0];
	
	/** The local event server */
	private LocalEventServer m_evSvr = null;
	
	/** Listen for user logout/login events */
	private NewUserListener m_newUserListener = null;
	
	/** Configuration is completed. */
	private volatile boolean m_bSwLicenseComplete = false;
	
	/** The device to be unlicensed */
	private InterconnectDevice m_icdev;
	
	/** The instance of this controller */
	private SwUnlicenseWizardController m_licwc;
		
	/** The overview pane */
	private JLabel m_emptyOverviewPane = new JLabel("");
	
	/** The banner */
	private JLabel m_banner	= new JLabel(res.getImage("swunlicense_banner"));
		
	/**
	 * The first step of the wizard. It fetches the uninstall keys and
	 * license packages of the device in the background.
	 * The next step is either the <i>ChooseUnlicTypeStep</i> or the
	 * <i>PackageNameStep</i>.
	 */
	private class WelcomeStep
		extends BaseWizardController.StepBase {
			
		/**
		 * Constructs a new <code>WelcomeStep</code>, with the appropriate
		 * strings.
		 */
		public WelcomeStep() {
			// The welcome text depends on whether the device reboots after unlicensing, which is
			// read once in the constructor; the constructor sets that flag before building the
			// steps.
			if(m_bRebootReqd)
				super.initComponents(res.getString("UnlicenseStepTitle"),
									 res.getString("UnlicenseStepDetail"),
									 null);
			else
				super.initComponents(res.getString("UnlicenseStepTitle"),
						 			 res.getString("UnlicenseStepDetailNoBoot"),
						 			 null);
		}
		
		public JComponent getOverviewPane() {
			return m_banner;
		}
		
		public String getHelpID() {
			return "SwUnlicWelcome";
		}
			
		public void startStep() {
			m_trc.trace(8, "Unlicense Welcome step");
			// Going back to the welcome page resets the choice, so a later pass through the choose
			// step starts from the default path.
			m_bGetRegIdForKey = false;
		}
		
		public int getEnabledButtons(int defBtns) {
			if(!SwUnlicenseWizardController.this.m_bOkModify) {
				return 16;
			}
			return 20;
		}
		
		/**
		* Get the configuration component for this step.
		* @return the GUI component
		*/
		public JComponent getConfigComponent() {
			JPanel p = new JPanel(new FlowLayout());
			CellConstraints cc = new CellConstraints();
			p.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default:grow"),
	                   new RowSpec[] {FormFactory.DEFAULT_ROWSPEC,
	                   				   FormFactory.GLUE_ROWSPEC,
	                   				   new RowSpec(Sizes.dluY(16)),
                   }));
            p.add(m_progressLabel, cc.xywh(1,3,1,1,CellConstraints.FILL,CellConstraints.DEFAULT));
            m_progressLabel.setText(res.getString("UnlicenseStepNote"));
			return (p);
		}
		
		public int getNextStep(int curStep) {
			int next = curStep;
			m_errmsg = null;
			m_trc.trace(8,
						"SwUnlicenseWC: getNextStep for curStep = " +
						curStep +
						", bGotDeviceInfo = " +
						m_bGotDeviceInfo);
			// The first uninstall key is the default, so the path that skips key selection still
			// has a key to send; with no keys, m_unlicKey stays null.
			if(m_unlicKeys.length > 0)
				m_unlicKey = m_unlicKeys[0].getUninstallKey(); 
			// Until the background fetch succeeds, next stays at the current step, which keeps the
			// wizard on the welcome page while the data loads or after a failure.
			if(m_bGotDeviceInfo) {
				if(m_bMultipleLicenses && (m_unlicKeys.length > 0))
					next = STEP_CHOOSE;
				else
					next = STEP_PKGNAME;
			}
			m_trc.trace(8,
						"SwUnlicenseWC: welcome getNextStep returning " + next);
			return next;
		}
		
		public void storeStepInfo(Policy p) {
		}

				
		/**
		 * <p>This method is called when the Next button is pressed.</p>
		 *
		 * @return an error message, or null if the step may continue.
		 */
		public String validateStep() {
			m_trc.trace(8,
						"SwUnlicenseWC: validating welecome step, m_bGotDeviceInfo = " +
						m_bGotDeviceInfo + ", m_errmsg = " + m_errmsg);
			// The first Next press starts the fetch and returns null with m_bGotDeviceInfo still
			// false, so getNextStep stays on this step; a later press either goes on or shows the
			// stored error once and then clears it.
			if(m_bGotDeviceInfo)
				return null;
				
			// The error is cleared after it is returned so that the next Next press starts a fresh
			// fetch instead of showing the same message again.
			if(m_errmsg != null) {
				String errmsg = m_errmsg;
				m_errmsg = null;
				return errmsg;
			}

			m_progressTimer.cancel();
			m_progressTimer = new Timer("UnlicGetDeviceInfo");
			// The dots start 2 s after the fetch begins and then repeat every 2 s; the timer is
			// cancelled on every exit path of GetDeviceInfoThread.
			m_progressTask = new ProgressTask(res.getString("LicProgTaskStrg"));
			m_progressTimer.scheduleAtFixedRate(m_progressTask,2000,2000);
			/* Get the data for this device in another thread */
			new GetDeviceInfoThread();
			/* Return null to get GUI for progress display */
			return(null);
		}
		
		
		private class GetDeviceInfoThread extends Thread {
			
			public GetDeviceInfoThread() {
				super("GetDeviceInfoThread");
				m_errmsg = null;
				start();
			}
		
			/**
			 * 	Get the feature info for the device.
			 */
			public void run() {
				Dbid dbid = m_icdev.getDbid();

				m_trc.trace(8,
							"SwUnlicenseWC: getting uninstall license keys.");
				CmFeatureList keys;
				try {
					keys = ConfigManagerComponent.getRemCfgMgr().getUnlicenseKeys(dbid);
				} catch (RemoteException rex) {
					m_trc.stackTrace(5,
									 "SwUnlicenseWC: Exception in getLicensePkgsStatus!",
									 rex);
					// Cancelling a java.util.Timer is permanent, so after any exit from the fetch
					// this timer cannot schedule a new task; a retry creates a new timer
					// before it schedules.
					m_progressTimer.cancel();
					m_bOkModify = false;
					fireButtonChangedEvent();
					m_errmsg = res.getString("RemoteExStrg") + rex.getMessage();
					firePanelStateChangedEvent();
					return;
				}
				
				if(keys.getErrorMsg() != null) {
					/* Got error trying to get license keys */
					m_trc.trace(8,
								"SwUnlicenseWC: getting keys returned '" +
								keys.getErrorMsg() + "'.");
					m_bOkModify = false;
					m_progressTimer.cancel();
					fireButtonChangedEvent();
					m_errmsg = res.getString("GetKeysError") + " " + keys.getErrorMsg();
					firePanelStateChangedEvent();
					return;
				}
				
				m_unlicKeys = keys.getFeatureList();

				m_trc.trace(8,
						"SwUnlicenseWC: getting keys returned " +
						m_unlicKeys.length +
						" keys.");
					
				try {
					Thread.sleep(500);
				} catch(Exception ex) {
					// Ignore this
				}


				// This starts as an empty list so that, if the package status has no error
				// message, the error text built below still has a list to read from.
				CmFeatureList pkglist = new CmFeatureList(null,null);
				try {
					pkglist = ConfigManagerComponent.getRemCfgMgr().getLicensePkgsStatus(dbid);
					m_pkgs = pkglist.getFeatureList();
				} catch (RemoteException rex) {
					m_trc.stackTrace(5,
									 "SwUnlicenseWC: Exception in getLicensePkgsStatus!",
									 rex);
					m_progressTimer.cancel();
					m_bOkModify = false;
					fireButtonChangedEvent();
					m_errmsg = res.getString("RemoteExStrg") + rex.getMessage();
					firePanelStateChangedEvent();
					return;
				}
				
				m_trc.trace(8,
						"SwUnlicenseWC: got " + m_pkgs.length + " feature packages");
				
				m_progressTimer.cancel();
				
				// An empty package list is treated as a failure even if no remote exception was
				// thrown; the error string from the list, which may be null, is appended to the
				// message.
				if(m_pkgs.length == 0) {
					/* Got error trying to get software package info */
					m_bOkModify = false;
					fireButtonChangedEvent();
					m_errmsg = res.getString("GetPkgsError") + " " + pkglist.getErrorMsg();
					firePanelStateChangedEvent();
					return;
				}
				
				// A permanent license blocks unlicensing altogether: the user gets a message and
				// the wizard stays on the welcome step with modification turned off.
				if (isPermanentLicensePresent()) {
                    m_bOkModify = false;
                    fireButtonChangedEvent();
                    m_errmsg = res
                            .getString("PermanentUnLicenseMsg");
                    firePanelStateChangedEvent();
                    return;	
                }
				
				if(cDevMap.getBooleanProperty(m_icdev.getSysOID(),
										"Capabilities.isMultipleSwLicenses",
										false))
					m_bMultipleLicenses = true;
					
				// This flag is set last, after every check has passed, because validateStep and
				// getNextStep use it to decide whether to leave the welcome page.
				m_bGotDeviceInfo = true;
				m_progressLabel.setForeground(Color.BLACK);
				m_progressLabel.setText(res.getString("UnlicenseStepNote"));
				firePanelStateChangedEvent();
			}
			
			private boolean isPermanentLicensePresent() {
				boolean isPresent = false;
				
				if ((m_pkgs != null) && (m_pkgs.length != 0)) {
					for (FeatureInfo licInfo : m_pkgs) {
						/* Status 3 marks a permanent license */
						if (licInfo.getLicenseStatus() == 3)
						{
							isPresent = true;
							break;
						}
					}
				}
				
				return isPresent;
			}
		}
		
		private class ProgressTask 
			extends TimerTask {
				
			private int numticks = 0;
			
			public ProgressTask(String msg) {
				m_progressLabel.setForeground(Color.BLUE);
				m_progressLabel.setText(msg);
				m_progressLabel.setFont(new Font("Tahoma", 
														  Font.BOLD, 
														  12));
			}
			
			public void run() {
				++numticks;
				// Print a maximum of 30 dots then quit.
				if(numticks == 30) {
					cancel();
				}
				String oldtxt = m_progressLabel.getText();
				m_progressLabel.setText(oldtxt + ".");
			}
			
			/**
			 * Clearing the text here also erases the dots when the fetch thread cancels the whole
			 * timer, before the step note is shown again.
			 */
			public boolean cancel() {
				m_trc.trace(8,
							"SwUnlicenseWC: ProgressTask.cancel() entered");
				m_progressLabel.setText("");
				return super.cancel();
			}
		  }
		  
		  private boolean m_bGotDeviceInfo = false;
		  private String m_errmsg;
		  private JLabel m_progressLabel = new JLabel("");
		  private Timer m_progressTimer = new Timer("UnlicGetDeviceInfo");
		  private TimerTask m_progressTask;
	}
	
	private class ChooseUnlicTypeStep 
	extends BaseWizardController.StepBase
{
	public ChooseUnlicTypeStep() {
		super.initComponents(res.getString("UnlicChoiceTitle"),
							 res.getString("UnlicChoiceDetail"),
							 null);
	}
	
	public JComponent getConfigComponent() {
		unlicRadioBtn = new JRadioButton();
		getRegIdRadioBtn = new JRadioButton();
	    CellConstraints cc = new CellConstraints();
		JPanel p = new JPanel(new FlowLayout());
		p.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default"),
				new RowSpec[] {FormFactory.GLUE_ROWSPEC,
							   FormFactory.LINE_GAP_ROWSPEC,
							   FormFactory.DEFAULT_ROWSPEC,
							   FormFactory.LINE_GAP_ROWSPEC,
							   FormFactory.DEFAULT_ROWSPEC,
							   FormFactory.LINE_GAP_ROWSPEC,
							   FormFactory.GLUE_ROWSPEC}));
		m_btnGroup = new ButtonGroup();
		
		/* First radio button is for user to enter an existing unlicense key */
		unlicRadioBtn.setText(res.getString("UnlicRadioBtn1"));
		unlicRadioBtn.setSelected(true);
		p.add(unlicRadioBtn,cc.xy(1,3));
		m_btnGroup.add(unlicRadioBtn);
		
		/* Second radio button is for obtaining a new key */
		getRegIdRadioBtn.setText(res.getString("UnlicRadioBtn2"));
		p.add(getRegIdRadioBtn,cc.xy(1,5));
		m_btnGroup.add(getRegIdRadioBtn);
		
		return p;
	}
	
	public JComponent getOverviewPane() {
		return m_banner;
	}
	
	public void startStep() {
		m_trc.trace(8,
					"SwUnlicenseWC: startStep for Choose unlic type Step");
	}
	
	public int getEnabledButtons(int defBtns) {
		if(!SwUnlicenseWizardController.this.m_bOkModify) {
			return 16;
		}
		return 22;
	}
	
	/**
	 * Choosing a new registration ID leads to key selection, which then goes straight to
	 * monitoring and skips the package and confirm pages.
	 */
	public int getNextStep(int curStep) {
		int next;
		if(m_bGetRegIdForKey)
			next = STEP_UNLICKEY;
		else
			next = STEP_PKGNAME;
		m_trc.trace(8,
				"SwUnlicenseWC: getNextStep for Choose unlic type Step returning " + next);
		return next;
	}
	
	public String validateStep() {
		// The choice is read only when Next is pressed, so going back and changing the radio
		// button takes effect on the next validation.
		m_bGetRegIdForKey = getRegIdRadioBtn.isSelected();
		return null;
	}
	
	public void storeStepInfo(Policy p) {
	}

	public String getHelpID() {
		return "SwChooseUnlicType";
	}
	
	private ButtonGroup m_btnGroup;
	private JRadioButton unlicRadioBtn;
	private JRadioButton getRegIdRadioBtn;
}
	
	private class UnlicKeyStep 
		extends BaseWizardController.StepBase {
		public UnlicKeyStep() {
			super.initComponents(res.getString("UnlicKeyTitle"),
								 res.getString("UnlicKeyDetail"),
								 null);
		}
		
		public JComponent getConfigComponent() {
			m_trc.trace(8,
						"SwUnlicenseWC: entered UnlicKeyStep getConfigComp.");
			JPanel p = new JPanel(new FlowLayout());
			JLabel pkgLabel = new JLabel();
			m_cb = new JComboBox();
		    CellConstraints cc = new CellConstraints();
			p.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default, default:grow"),
					new RowSpec[] {FormFactory.GLUE_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.UNRELATED_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.GLUE_ROWSPEC}));
            pkgLabel.setLabelFor(m_cb);
            pkgLabel.setText(res.getString("UninstallKey"));
		    p.add(pkgLabel,cc.xywh(1,3,1,1,CellConstraints.LEFT,CellConstraints.DEFAULT));
		    p.add(
		    	m_cb,
		    	new CellConstraints(1,
        							5,
        							2,
        							1,
        							CellConstraints.DEFAULT,
                  					CellConstraints.DEFAULT,
                  					new Insets(0,0,0,5)));
			return p;
		}

		public JComponent getOverviewPane() {
			return m_banner;
		}
		
		
		public void startStep() {
			m_trc.trace(8,
			"SwUnlicenseWC: startStep for UnlicKey Step");
			// Items are appended each time the step starts without clearing the box first, so keys
			// appear more than once if the step is entered again on the same component.
			for(int i=0; i<m_unlicKeys.length; i++) {
				m_trc.trace(8,
							"SwUnlicenseWC: UnlicKey[" +
							i + "] = " +
							m_unlicKeys[i].getUninstallKey());
				m_cb.addItem(m_unlicKeys[i].getUninstallKey());
			}
			m_trc.trace(8,
						"SwUnlicenseWC: exited startStep for PackageName Step");
		}
		
		public int getEnabledButtons(int defBtns) {
			if(!SwUnlicenseWizardController.this.m_bOkModify) {
				return 16;
			}
			return 22;
		}
		
		public int getNextStep(int curStep) {
			return STEP_MONITOR;
		}
		
		public String validateStep() {
			m_unlicKey = (String)m_cb.getSelectedItem();
			m_trc.trace(8,
						"SwUnlicenseWC: Unlic key = " +
						m_unlicKey);
			return null;
		}
		
		public void storeStepInfo(Policy p) {
		}
		
		public String getHelpID() {
			return "SwUnlicKeyName";
		}
		
		private JComboBox m_cb;
	}
	
	private class PackageNameStep 
		extends BaseWizardController.StepBase {
		public PackageNameStep() {
			super.initComponents(res.getString("UnlicPkgTitle"),
								 res.getString("UnlicPkgDetail"),
								 null);
		}
		
		public JComponent getConfigComponent() {
			m_trc.trace(8,
						"SwUnlicenseWC: entered PackageNameStep getConfigComp.");
			JPanel p = new JPanel(new FlowLayout());
			JLabel pkgLabel = new JLabel();
			m_cb = new JComboBox();
		    CellConstraints cc = new CellConstraints();
			p.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default, default:grow"),
					new RowSpec[] {FormFactory.GLUE_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.UNRELATED_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.UNRELATED_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.GLUE_ROWSPEC}));
            pkgLabel.setLabelFor(m_cb);
            pkgLabel.setText(res.getString("FeatureGrp"));
		    p.add(pkgLabel,cc.xywh(1,3,1,1,CellConstraints.RIGHT,CellConstraints.DEFAULT));
		    p.add(
		    	m_cb,
		    	new CellConstraints(2,
        						3,
        						1,
        						1,
        						CellConstraints.DEFAULT,
                  					CellConstraints.DEFAULT,
                  					new Insets(0,0,0,5)));
   			m_savecfgCkbx.setText(res.getString("SaveCfg"));
		    p.add(m_savecfgCkbx, cc.xywh(1, 5, 2, 1));

			return p;
		}

		public JComponent getOverviewPane() {
			return m_banner;
		}
		
		
		public void startStep() {
			m_trc.trace(8,
						"SwUnlicenseWC: startStep for PackageName Step");
			m_savecfgCkbx.setSelected(m_bSaveCfg);
			// As with the key list, names are added on every entry to this step; the selection
			// here becomes m_pkgname for the confirm page and the unlicense call.
			for(int i=0; i<m_pkgs.length; i++) {
				m_trc.trace(8,
						"SwUnlicenseWC: Feature[" +
						i + "] = " +
						m_pkgs[i].getFeatureName());
				m_cb.addItem(m_pkgs[i].getFeatureName());
			}
			m_trc.trace(8,
			"SwUnlicenseWC: exited startStep for PackageName Step");
		}
		
		public int getEnabledButtons(int defBtns) {
			if(!SwUnlicenseWizardController.this.m_bOkModify) {
				return 16;
			}
			return 22;
		}
		
		/**
		 * Going back always returns to welcome, even when the user came through the choose step.
		 */
		public int getPreviousStep(int curStep) {
			m_trc.trace(8,
			"SwUnlicenseWC: getPrevStep for PackageName Step");
			return STEP_WELCOME;
		}
		
		public String validateStep() {
			m_pkgname = (String)m_cb.getSelectedItem();
			m_bSaveCfg = m_savecfgCkbx.isSelected();
			m_trc.trace(8,
						"SwUnlicenseWC: Package name = " +
						m_pkgname + ", SaveCfg = " + m_bSaveCfg);
			return null;
		}
		
		public void storeStepInfo(Policy p) {
		}
		
		public String getHelpID() {
			return "SwUnlicPkgName";
		}
		
		private JComboBox m_cb;
		private JCheckBox m_savecfgCkbx = new JCheckBox();
	}
	
	private class ConfirmStep 
		extends BaseWizardController.StepBase {
		public ConfirmStep() {
			if(m_bRebootReqd)
				super.initComponents(res.getString("UnlicConfirmTitle"),
									 res.getString("UnlicConfirmDetail"),
									 null);
			else
				super.initComponents(res.getString("UnlicConfirmTitle"),
			 						 res.getString("UnlicConfirmDetailNoBoot"),
						 			 null);
		}
		
		public JComponent getConfigComponent() {
			JLabel pkgLabel = new JLabel(res.getString("FeatureGrp") + "  ");
			JLabel saveCfgLabel = new JLabel(res.getString("SaveCfg") + "  ");
			JPanel p = new JPanel(new FlowLayout());
		    CellConstraints cc = new CellConstraints();
			p.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default, default:grow"),
					new RowSpec[] {FormFactory.GLUE_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.UNRELATED_GAP_ROWSPEC,
								   FormFactory.DEFAULT_ROWSPEC,
								   FormFactory.LINE_GAP_ROWSPEC,
								   FormFactory.GLUE_ROWSPEC}));
		    p.add(pkgLabel,cc.xywh(1,3,1,1,CellConstraints.RIGHT,CellConstraints.DEFAULT));
		    p.add(
		    	m_pkgName,
		    	new CellConstraints(2,
        						3,
        						1,
        						1,
        						CellConstraints.DEFAULT,
                  					CellConstraints.DEFAULT,
                  					new Insets(0,0,0,5)));
		    p.add(	saveCfgLabel,
		    		cc.xywh(1,5,1,1,CellConstraints.RIGHT,CellConstraints.DEFAULT));
		    p.add(	yesNoLabel,
		    		cc.xywh(2,5,1,1,CellConstraints.LEFT,CellConstraints.DEFAULT));
			return p;
		}

		public JComponent getOverviewPane() {
			return m_banner;
		}
		
		
		public void startStep() {
			m_trc.trace(8,
						"SwUnlicenseWC: startStep for Confirm Step");
			m_pkgName.setText(
				("'" + m_pkgname + "'"));
			if(m_bSaveCfg)
				yesNoLabel.setText(res.getString("yes"));
			else
				yesNoLabel.setText(res.getString("no"));
				
		}
		
		public int getEnabledButtons(int defBtns) {
			if(!SwUnlicenseWizardController.this.m_bOkModify) {
				return 16;
			}
			return 22;
		}
		
		public String validateStep() {
			return null;
		}
		
		public void storeStepInfo(Policy p) {
		}

		public String getHelpID() {
			return "SwUnlicConfirm";
		}
		
		private JLabel m_pkgName = new JLabel();
		private JLabel yesNoLabel = new JLabel();
	}
	
	/**
	 * The texts of the halt button.
	 */
	private static final String HALT_TEXT = res.getString("halt");
	private static final String HALTING_TEXT = res.getString("halting");	
	
	/**
	 * This step creates and updates a progress bar and an
	 * activity text area.
	 */
	private class MonitorProgressStep
		extends BaseWizardController.StepBase {
	 
		/** The number of steps in the unlicense wizard */
		private static final int NUM_UNLIC_STEPS = 5;
		
		/** The place to put all the text indicating what is going on */
		private JTextArea m_txtArea;
	 
		/** The progress bar itself */
		private JProgressBar m_pBar;
	 
		/** The current value of the progress bar */
		private int m_val;
		
		/** The halt button */
		private JButton m_btnHalt;
	
		/** The key token passed to config mgr and returned to message
		  * listener
		 */
		private int m_keyToken;
	
		/**
		 * Create a progress monitor object with some initial text.
		 */
		public MonitorProgressStep() {
			super(new BorderLayout());
			setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10),
					BorderFactory.createTitledBorder(
					res.getString("UnlicActivityTitle"))));
	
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
			add(pnl, BorderLayout.SOUTH);
		}
	  
		/**
		 * Start the process of updating the progress bar.
		 * @param  numSteps  The new maximum value for the progress bar.
		 */
		public void start(int numSteps) {
	
			m_pBar.setMaximum(numSteps);
			m_pBar.setValue(0);
			m_pBar.setStringPainted(true);
			m_val = 0;
			m_txtArea.setText(res.getString("UnlicStart"));
		}
	  
		/** Get the result and display it in the text area
		  *
		  *	@param result  The result of the unlicense step
		  */
		public void update(String result) {
			SwingUtilities.invokeLater(new UpdateBar(result));
		}
	
		/** Invoked when the unlicense process is complete */
		public void finished() {
			m_btnHalt.setText(HALT_TEXT);
			m_btnHalt.setEnabled(false);	
			// The bar is forced to NUM_UNLIC_STEPS even if fewer progress messages came in, so a
			// run that fails early still shows a full bar.
			m_pBar.setValue(NUM_UNLIC_STEPS);
			if(m_bHalted)
				m_txtArea.append(res.getString("UnlicHalt"));
			else
				m_txtArea.append(res.getString("UnlicDone"));
		}
	  
		public void startStep() {
			m_trc.trace(8,
			"SwUnlicenseWC: startStep for Summary Step");
			// This is cleared before the thread starts so the buttons stay disabled (0) until
			// progressComplete sets it on the event thread.
			m_bSwLicenseComplete = false;
			start(NUM_UNLIC_STEPS);
			// The values are copied into the thread when it is created, so changes made in the
			// wizard later do not affect a request that is already running.
			new UnlicenseThread(m_icdev,
								m_bGetRegIdForKey,
								SwUnlicenseWizardController.this.m_pkgname,
								SwUnlicenseWizardController.this.m_bSaveCfg,
								SwUnlicenseWizardController.this.m_unlicKey);
		}
		
		/**
		 * Going back follows the path taken forward: key selection if a registration ID was
		 * requested, otherwise confirmation.
		 */
		public int getPreviousStep(int curStep) {
			if(m_bGetRegIdForKey)
				return STEP_UNLICKEY;
			else
				return STEP_CONFIRM;
		}
		
		public int getEnabledButtons(int defBtns) {
			if(!SwUnlicenseWizardController.this.m_bOkModify) {
				return 16;
			}
			// After completion only the value-16 button set is enabled, matching the state used
			// when modification is not allowed.
			if(m_bSwLicenseComplete)
				return 16;
			else
				return 0;
		}
		
		public boolean useClose() {
			return true;
		}
		
		public void storeStepInfo(Policy p) {
		}
		
		public String validateStep() {
			return null;
		}
	
		public String getHelpID() {
			return "SwUnlicProgress";
		}
	
		public JComponent getOverviewPane() {
			return m_emptyOverviewPane;
		}
		
		private InterconnectDevice m_curDev = null;
		private ProgressListener m_progressListener;
			
		/** An inner class which does the unlicense */
		private class UnlicenseThread
			extends Thread {
				
			Dbid l_dbid;
			String	l_ulkey;
			String l_pkgname;
			boolean l_savecfg;
			boolean l_getRegIdForKey;
			
			public UnlicenseThread(	InterconnectDevice icdev,
									boolean bGetRegIdForKey,
									String pkgname,
									boolean savecfg,
									String ulkey) {
				super("UnlicenseThread");
				this.l_dbid = icdev.getDbid();
				this.l_ulkey = ulkey;
				this.l_pkgname = pkgname;
				this.l_savecfg = savecfg;
				this.l_getRegIdForKey = bGetRegIdForKey;
				// The thread starts from its constructor, so all fields must be assigned before
				// start(), which is why start() comes last.
				start();
			}
			
			public void run() {
				/* Start the unlicense process */
				try {
					/* Set up to listen for progress messages */
					m_progressListener = new ProgressListener();
					// The listener is registered before the remote call starts so that progress
					// events sent right after the request are not missed.
					m_evSvr.addServerListener("CfgMgrServer",m_progressListener);
					/* Set up a unique key token */
	                m_keyToken = ConfigManagerComponent.getRemCfgMgr().getUniqueKeyToken();    
					/* Get the username */
					String username = UserLookupClass.getCurrentUser();
					String hostname = null;
					// The hostname is passed only as extra information; if the lookup throws, null
					// is sent and the unlicense request still goes ahead.
					try {
						hostname = JCoreFramework.getLocalHost().getHostName();
					} catch(Exception e) {
						/* Make getting hostname be optional */
					}
					ConfigManagerComponent.getRemCfgMgr().unlicenseOptSoftware(	m_keyToken,
																				l_dbid,
																				l_getRegIdForKey,
																				l_pkgname,
																				l_savecfg,
																				l_ulkey,
																				username,
																				hostname);
				} catch (RemoteException ex) {
					// On a remote failure no completion event will arrive from the server, so the
					// listener is removed here and completion is driven locally to re-enable the
					// buttons.
					m_evSvr.removeServerListener("CfgMgrServer",m_progressListener);
					String msg = res.getString("UnlicenseFailed");
					m_licwc.showProgress(msg);
					m_licwc.progressComplete();
				}
			}
		}
			
		class ProgressListener
			extends LocalEventListener {
			public void processEvent(SEvent e) {
				/*
				* Only take care of properly tagged events coming in
				*/
				if(e.getID() == 16L) {
					// Events with ID 16 carry a PropertyDB payload that is wrapped here; every
					// wizard listening on "CfgMgrServer" receives the same events, so the key
					// token check below is what separates this run's messages from those of other
					// runs.
					CfgMgrLicensePayload cmp = new CfgMgrLicensePayload((PropertyDB)e.getPayload());
					/*
					* Check that this message is for us by comparing keys.
					*/
					if(cmp.getKeyToken() == m_keyToken) {
						if(cmp.getProgressComplete() == false) {
							m_licwc.showProgress(cmp.getMsg());
							// A non-zero success code means the step failed; the failure text is
							// appended after the step's own message, and each showProgress call
							// advances the bar by one.
							if(cmp.getSuccess() != 0)
								m_licwc.showProgress(res.getString("UnlicFailed"));
						}
						else {
							// The listener is removed before progressComplete so that no further
							// progress event can append text after the completion message.
							if(m_evSvr != null) {
								m_evSvr.removeServerListener("CfgMgrServer",m_progressListener);
								m_licwc.progressComplete();
							}
						}
					}
				}
			}
		}
	
		/**
		 * This class updates a progress bar in the EDT without affecting the
		 * thread that runs the configuration.
		 */
		private class UpdateBar implements Runnable {
	 
			/** The text to append to the activity area */
			private String m_result;
		
			public UpdateBar(String result) {
				m_result = result;
			}
	  
			public void run() {
				// This runs on the event thread; m_val counts updates, so with a maximum of 5 the
				// bar fills after five messages, and a sixth message leaves it at the maximum.
				++ m_val;
				m_pBar.setValue(m_val);
				m_txtArea.append(m_result);
			}
		};
	
		/**
		 * This class handles the pressing of the Halt button
		 * by marking the process as halted.
		 */
		 
		private class HaltListener 
			implements ActionListener {
	 
			public void actionPerformed(ActionEvent event) {
				m_btnHalt.setText(HALTING_TEXT);
				m_btnHalt.setEnabled(false);
				// This only sets a flag that finished() reads to choose the closing text; it does
				// not stop the remote operation.
				SwUnlicenseWizardController.this.m_bHalted = true;
			}
		
		};
	}
	
	private class NewUserListener
		extends LocalEventListener {
		
		public void processEvent(SEvent evt) {
			boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();
		
			// View and modify rights use the same permission and are both turned off when the
			// system is not compliant.
			m_bOkView = UserLookupClass.checkPermission(
							UserLookupClass.getPermission("PCM.ConfigManager.License_Unlicense_Software")
							) && bCompliant;
			m_bOkModify = UserLookupClass.checkPermission(
							UserLookupClass.getPermission("PCM.ConfigManager.License_Unlicense_Software")
							) && bCompliant;
							
			m_trc.trace(8,"TemplateWiz: New User - bCompliant = " + bCompliant + 
							", View = " + m_bOkView +
							", Modify = " + m_bOkModify);
		}
	}

}
