/*
 * Builds a four-step scan policy wizard: name, transfer type, recurrence schedule and device
 * groups, indexed 0 to 3 with titles from s_stepTitles. The constructor creates each step from the
 * given policy (null for a new one), starts the name step and hands the banner, titles and steps
 * to the base controller. Each step's storeStepInfo later writes its part into a Policy. The
 * component manager is kept in a static field that the panels read through getCompMgr, so the most
 * recent constructor call decides which manager they see.
 */
package com.hp.nis.cfgmgr.scan;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.CfgMgrSCPSettingsPanel;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.model.Policy;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ScanPolicyWizardController extends BaseWizardController {
	private static ComponentMgr m_componentMgr;

	// Steps
	protected final static int STEP_NAME = 0;
	protected final static int STEP_SECURE_COPY = 1;
	protected final static int STEP_SCHEDULE = 2;
	protected final static int STEP_GROUPS = 3;
	/**
	 * The last step shares index 3 with STEP_GROUPS; NUMSTEPS is one more than that and sizes the
	 * step array.
	 */
	protected final static int STEP_LASTSTEP = 3;
	protected final static int NUMSTEPS = 4;

	protected final static int STEP_CANCELED = 10;

	public ScanPolicyWizardController(ComponentMgr mgr) {
		this(null, false, mgr); // no policy, not read-only
	}

	public ScanPolicyWizardController(Policy policy, boolean bReadOnly,
			ComponentMgr mgr) {
		super(policy, "Scan Policy Wizard", bReadOnly);
		// Must be set before the steps below are built, because SecureCopyProgressStep reads
		// m_componentMgr in its constructor.
		m_componentMgr = mgr;
		ImageIcon image = res.getImage("scan_banner");
		m_policy = policy;
		// Indexed by the STEP_* constants, which must stay in the same order as s_stepTitles.
		StepBase[] stepViews = new StepBase[NUMSTEPS];
		stepViews[STEP_NAME] = new NameStep(policy);
		stepViews[STEP_SECURE_COPY] = new SecureCopyProgressStep(policy);
		stepViews[STEP_SCHEDULE] = new DefaultScheduleStep(policy,
				"Scan_schedule_policy", false, false, false);// no edit alerts,
		// no proc, no
		// clearlog
		stepViews[STEP_GROUPS] = new GroupSelectionStep(policy, bReadOnly);

		// Only the name step is started at construction.
		stepViews[STEP_NAME].startStep();

		setContents(image, s_stepTitles, stepViews);

	}

	public String getHelpID() {
		String hid = super.getHelpID();
		// super.getHelpID() must not return null here. A "Welcome" ID is replaced by the scan
		// wizard's own help page; any other ID passes through unchanged.
		if (hid.equals("Welcome"))
			hid = "cm_scanwizard";
		return hid;
	}

	public Policy createNewPolicy() {
		Policy p = new Policy();
		// Both capability names tie the new policy to scan handling; the description is the same
		// text the name step shows.
		p.setDescription(s_DESCRIPTION);
		p.setServerCapabilityName(ScanPolicyCapabilities.SERVER_CAPNAME_SCAN);
		p.setClientCapabilityName(ScanPolicyCapabilities.CLIENT_CAPNAME_SCAN);

		return p;
	}

	// /////////
	// PRIVATES
	private static final Resource res = new Resource(
			"com.hp.nis.cfgmgr.resource.ConfigManager");

	/**
	 * One title per step in STEP_* order; adding a step needs a title here and a larger NUMSTEPS.
	 */
	protected final static String[] s_stepTitles = {
			"Select a name",
			"Secure Copy settings",
			"Specify the recurrence schedule",
			"Select the groups of devices to scan" };

	private final static String s_DESCRIPTION = "This defines a schedule for configuration scanning of the specified set of devices.";

	/**
	 * Returns the manager from the latest constructor call, or null if none has run yet.
	 */
	public static ComponentMgr getCompMgr() {
		return m_componentMgr;
	}

	private Tracer m_tracer = ConfigManagerComponent.getTracer();

	// NameStep to enter the name of the policy
	private class NameStep extends StepBase {
		private JTextField m_txtName;

		private PropertyDB m_remoteDb;

		public NameStep(Policy policy) {
			super(new BorderLayout());
			// name
			JPanel pnlName = new JPanel(new BorderLayout());
			pnlName.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(5, 5, 5, 5), BorderFactory
					.createTitledBorder("Name")));
			// For a new policy the field starts empty; for an existing one it shows the stored
			// name.
			m_txtName = new JTextField();
			if (policy != null) {
				m_txtName.setText(policy.getName());
			}
			pnlName.add(m_txtName, BorderLayout.CENTER);
			add(pnlName, BorderLayout.NORTH);

			// description
			JPanel pnlDesc = new JPanel(new BorderLayout());
			pnlDesc.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(5, 5, 5, 5), BorderFactory
					.createTitledBorder("Description")));

			JTextArea txtA = new JTextArea();
			txtA.setBackground(this.getBackground());
			txtA.setRows(4);
			txtA.setLineWrap(true);
			txtA.setEditable(false);
			txtA.setWrapStyleWord(true);
			txtA.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
			txtA.setText(s_DESCRIPTION);
			txtA
					.append("\nYou may create more than one configuration scanning policy, allowing you to scan different groups of devices on different schedules.");
			pnlDesc.add(txtA, BorderLayout.CENTER);

			// Read-only mode disables only the name field; the description area is never editable.
			m_txtName.setEnabled(!m_bReadOnly);

			add(pnlDesc, BorderLayout.CENTER);

		}

		// /////////
		// StepBase
		// /////////

		public String getName() {
			return m_txtName.getText();
		}

		public void storeStepInfo(Policy policy) {
			// Copies the typed text as is, so an empty field gives an empty name.
			policy.setName(getName());
		}

		public String getHelpID() {
			return "Scan_name_policy";
		}

	}

	/*
	 * Step to choose the Secure Copy / TFTP transfer type
	 */
	private class SecureCopyProgressStep extends StepBase {

		CfgMgrSCPSettingsPanel m_panel = null;

		public SecureCopyProgressStep(Policy policy) {
			super(new BorderLayout());
			// Stays 0 for a new policy; CfgMgrSCPSettingsPanel receives this value as its initial
			// transfer type.
			long nScpTftpTye = 0L;

			if (policy != null) {
				// take the transfer type from the policy payload
				String strPayload = policy.getDataPayload();
				// The data payload must hold a decimal long, as written by storeStepInfo; a null
				// or non-numeric payload makes this constructor throw NumberFormatException.
				Long lLong = new Long(strPayload);
				nScpTftpTye = lLong.longValue();
			}

			m_panel = new CfgMgrSCPSettingsPanel(m_componentMgr, nScpTftpTye);

			add(m_panel, BorderLayout.NORTH);

		}

		public String getHelpID() {
			return "cm_scan_securecopy";
		}

		public long getScpTftpType() {
			return m_panel.getScpTftpType();
		}

		public void storeStepInfo(Policy policy) {
			policy.setName(getName());

			// The transfer type is saved as its decimal string, for example 2 is stored as "2",
			// which the constructor above parses back into a long.
			Long scpTypeValue = new Long(getScpTftpType());
			
			policy.setDataPayload(scpTypeValue.toString());
		}

	}

	/**
	 * Lays out a note and three mutually exclusive radio buttons, then preselects one from the
	 * Global.CfgMgr property subtree.
	 */
	private class CfgMgrScpPanel extends JPanel {

		PropertyDB m_remoteDb = null;

		ButtonGroup m_scpGrp = new ButtonGroup();

		JRadioButton m_scpRadioBtn = null;

		JRadioButton m_tftpRadioBtn = null;

		JRadioButton m_scpFailOverTftpRadioBtn = null;

		LocalPropertiesIF m_cpr;

		public CfgMgrScpPanel() {
			init();
		}

		private void init() {

			// The properties interface comes from the static component manager, so a controller
			// must have been constructed before this panel.
			m_cpr = (LocalPropertiesIF) getCompMgr().getInterface(
					"PropertiesClientComponent");

			// If getSubTree returns null, readGlobalPdbFile keeps the failover default.
			m_remoteDb = m_cpr.getSubTree("Global.CfgMgr");

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);

			JPanel scpNotePanel = new JPanel(flowLayout1);

			flowLayout1.setHgap(10);

			JLabel scpNoteLabel = new JLabel(
					"<html>Please enable SSH on the device(s) and choose SSH as <br>a preferred CLI mode in \"Communication Parameters in <br>PCM Wizard\" for Secure Scan</html>",
					SwingConstants.RIGHT);

			scpNotePanel.add(scpNoteLabel);

			JPanel radPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

			JPanel radioPanel = new JPanel();

			radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));

			m_scpRadioBtn = new JRadioButton("Secure Copy Only");

			m_tftpRadioBtn = new JRadioButton("TFTP Only");

			m_scpFailOverTftpRadioBtn = new JRadioButton(
					"Secure Copy FailOver, use TFTP");

			// The ButtonGroup keeps at most one of the three buttons selected.
			m_scpGrp.add(m_scpRadioBtn);

			m_scpGrp.add(m_tftpRadioBtn);

			m_scpGrp.add(m_scpFailOverTftpRadioBtn);

			radioPanel.add(Box.createRigidArea(new Dimension(0, 60)));

			radioPanel.add(m_scpRadioBtn);

			radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));

			radioPanel.add(m_tftpRadioBtn);

			radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));

			radioPanel.add(m_scpFailOverTftpRadioBtn);

			add(scpNotePanel);

			radPanel.add(radioPanel, BorderLayout.CENTER);

			add(radPanel);

			// Runs last, after all three buttons exist, because it selects one of them.
			readGlobalPdbFile();

		}

		private void readGlobalPdbFile() {

			// Failover is used when there is no subtree and is also passed to getLong as the
			// default value.
			long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;

			if (m_remoteDb != null) {
				nScpTftpType = m_remoteDb
						.getLong("ScpTftpType", "Value",
								CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
			}

			// Bits are tested in a fixed order: a value with both the SCP-only and TFTP-only bits
			// set selects Secure Copy Only, and a value with none of the three bits leaves every
			// button unselected.
			if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_ONLY) > 0) {
				m_scpRadioBtn.setSelected(true);
			} else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_TFTP_ONLY) > 0) {
				m_tftpRadioBtn.setSelected(true);
			} else if ((nScpTftpType & CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP) > 0) {
				m_scpFailOverTftpRadioBtn.setSelected(true);
			}

		}

		public long getScpTftpType() {

			// With no button selected, as after an unmatched stored value, failover is returned.
			if (m_scpRadioBtn.isSelected()) {
				return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
			} else if (m_tftpRadioBtn.isSelected()) {
				return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
			}

			return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
		}
	}

	/*
	 * GroupSelectionStep, so that the user can pick the groups of devices that
	 * will be scanned
	 */
	private class GroupSelectionStep extends DefaultGroupSelectionStep {
		public GroupSelectionStep(Policy policy, boolean bReadOnly) {
			super(policy, "Scan_show_groups", false, true); // no manage button,
			// yes defGrp check
			// box
		}

		/**
		 * curStep is not used; the result is 2 for any input.
		 */
		public int getPreviousStep(int curStep) {
			// always go back to the schedule step
			return STEP_SCHEDULE;
		}

		public void storeStepInfo(Policy policy) {
			super.storeStepInfo(policy);
		}

		public void fillPanel(Policy policy, boolean bReadOnly) {
			super.fillPanel(policy, bReadOnly);
		}
	}

}
