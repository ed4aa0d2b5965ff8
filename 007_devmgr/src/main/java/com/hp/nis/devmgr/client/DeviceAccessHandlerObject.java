package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.Agent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the actual object for device access handling which is put in a
 * resource tree object for each agent.
 */
public class DeviceAccessHandlerObject extends AgentMgrTabBasePanel {

	// Names used in the property
	private static final String DEVICE_ACCESS_DEVICEPROPERTIES = "DeviceProperties";

	// Used by "Use port friendly names" option
	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_FRDLY_PORT_NAME = "FriendlyPortNames";

	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_FRDLY_PORT_VALUE = "false";

	// Used by Substitution Codes in DNS,IP & System Name
	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_FORMAT_NAME = "FormatString";

	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_FORMAT_VALUE = "%D (%I)";

	// Used to track agent resp timeout spinner
	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT = "Tornado_Agent_Response_Timeout";

	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MAX_NAME = "Max";

	private static final int DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MAX_VALUE = 240000;

	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MIN_NAME = "Min";

	private static final int DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MIN_VALUE = 1000;

	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_NAME = "Value";

	private static final int DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_VALUE = 120000;

	// Used by Help support
	private static final String DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID = "pcm_device_display_name";

	// Indicates if any change to the configuration data occurred
	private boolean m_changedOccurred;

	private static PropertyDB m_propDb;

	private ConfigPanel m_configPanel;

	private AgentDeviceAccessConfigPanel.ResponseHandler responseHandler;

	// Grab the interface to access the agent stuff
	protected DM_Interface m_compMgr;

	protected LocalPropertiesIF m_cpr;

	public static final Resource res = new Resource(
			"com.hp.nis.devmgr.client.resource.devicemanager");

	// Defines the permission to change Agent Device Access configurations
	public static long s_AgentDevAccesConfigPermision;

	/**
	 * This method provides the DeviceAccessHandlerObject Constructor.
	 */
	public DeviceAccessHandlerObject(AgentMgrDialogIF amd,
			String contributorID, Agent agent, PropertyDB config,
			AgentDeviceAccessConfigPanel.ResponseHandler respHandler, ComponentMgr mgr) {
		// calls the constructor of AgentMgrTabBasePanel, it fills the
		// m_configData Object
		super(amd, contributorID, agent, config);

		// gets the property database for the Device Properties Key of the
		// config database
		m_propDb = m_configData.getSubkeyDB(DEVICE_ACCESS_DEVICEPROPERTIES);

		// Keep the handler before getBaseViewPanelTabs runs, because panel listeners call
		// fireChanges on it.
		this.responseHandler = respHandler;

		// Grab the interface to access the agent stuff
		m_compMgr = (DM_Interface) mgr
				.getServerInterface("DeviceManager");
		m_cpr = (LocalPropertiesIF) mgr
				.getInterface("PropertiesClientComponent");
		// The permission is resolved before the panel is built, because the ConfigPanel
		// constructor checks it.
		s_AgentDevAccesConfigPermision = UserLookupClass
				.getPermission(res.getString("PERMISSION_TO_AGENT_DEV_ACCESS"));
		getBaseViewPanelTabs();
	}

	/**
	 * This method validates the the user data.
	 */
	public String validateData() {
		// this method verifies the data entered by the user and returns
		// the error msg in a String
		return null;
	}

	/**
	 * This method commits any changes made to the data.
	 */
	public void commitChanges() {
		// The panel is created in the constructor, but the check guards against calls made after a
		// failed construction.
		if (m_configPanel != null) {
			m_configPanel.recordStateChanged();
		}
	}

	/**
	 * This method allows or disallows any fields which may not be updateable.
	 */
	public void setEnabledFields(boolean enable) {
		// this is blank now.
	}

	/**
	 * This method returns the parent node's display name.
	 */
	public String getParentName() {
		return DM_ClientComp.res.getString("device_access_parent_name");
	}

	/**
	 * This method returns the contributor's display name.
	 */
	@Override
	public String getName() {
		return DM_ClientComp.res.getString("device_access_handler_name");
	}

	/**
	 * This method shows info on the panel.
	 */
	public String getTitle() {
		return getParentName() + ": " + getName();
	}

	/**
	 * This method performs any cleanup necessary for the shutdown to proceed.
	 */
	public void shutdown() {
		m_propDb = null;
	}

	/**
	 * This method provides the help string provided by the ResourceNode.
	 */
	public String getHelpID() {
		return DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID;
	}

	/**
	 * Method to return html help context
	 */
	public String getHelpContext() {
		return DEVICE_ACCESS_DEVICEPROPERTIES_HELP_ID;
	}

	/**
	 * This method validates user changes when an attempt is made to change
	 * resource tree selection.
	 */
	public String validateChanges() {
		if (m_configPanel != null)
			return m_configPanel.validateStateChanged();
		return null;
	}

	/**
	 * This method creates the configuration panel and adds it in a scroll pane.
	 */
	protected void getBaseViewPanelTabs() {
		m_configPanel = new ConfigPanel();

		JScrollPane scrollPane = new JScrollPane(m_configPanel);
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Customize device info form
	 */
	public class ConfigPanel extends JPanel implements ChangeListener,
			DocumentListener {

		private ConfigNavObject m_cno = null;

		private JDialog m_parentDialog = null;

		private JCheckBox m_usePortNamesCB = null;

		private PropertyDB m_remoteDb = null;

		private boolean m_bFriendlyNames;

		private SpinnerNumberModel m_timeoutModel = null;

		private JSpinnerComp timeoutSpnr = null;

		private JFormattedTextField timeoutTextField = null;

		private int initTimeout = 0;

		private boolean isOk = true;

		private int timeoutValue = 0;

		JRadioButton customRad = new JRadioButton();

		private static final String FORMAT_DNS = "%D";

		private static final String FORMAT_DNSIP = "%D (%I)";

		private static final String FORMAT_IP = "%I";

		private static final String FORMAT_SYS = "%S";

		private static final String FORMAT_SYSIP = "%S (%I)";

		private static final String CUSTOM_FORMAT = "CustomFormat";

		private JTextField m_txtFormat;

		/**
		 * Public constructor
		 */
		public ConfigPanel() {

			m_remoteDb = m_configData
					.getSubkeyDB(DEVICE_ACCESS_DEVICEPROPERTIES);

			DefaultComponentFactory compFactory = DefaultComponentFactory
					.getInstance();

			JComponent goodiesFormsSeparator4 = compFactory
					.createSeparator("<html><b>Agent Timeout</b></html>");
			JLabel labelRespTimeout = new JLabel();
			JLabel labelRespSecs = new JLabel();

			compFactory
					.createSeparator("<html><b>Port Names</b></html>");
			m_usePortNamesCB = new JCheckBox();

			compFactory
					.createSeparator("<html><b>Device Display Name</b></html>");
			JRadioButton dnsRad = new JRadioButton();
			JLabel label1 = new JLabel();

			JRadioButton dnsIPRad = new JRadioButton();
			JLabel label2 = new JLabel();

			JRadioButton ipRad = new JRadioButton();
			JLabel label3 = new JLabel();

			JRadioButton sysNameRad = new JRadioButton();
			JLabel label4 = new JLabel();

			JRadioButton sysNameIPRad = new JRadioButton();
			JLabel label5 = new JLabel();

			m_txtFormat = new JTextField();

			compFactory
					.createSeparator("<html><b>Substitution Codes</b></html>");
			JLabel label14 = new JLabel();
			JLabel label15 = new JLabel();
			JLabel label17 = new JLabel();

			CellConstraints cc = new CellConstraints();

			// allow the initial creation of the panel
			m_changedOccurred = false;

			// ======== this ========
			this.setBorder(Borders.DIALOG_BORDER);
			this
					.setLayout(new FormLayout(new ColumnSpec[] {
							new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec("max(default;75dlu)"),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1) },
							new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC,
									FormFactory.LINE_GAP_ROWSPEC,
									FormFactory.DEFAULT_ROWSPEC }));
			this.add(goodiesFormsSeparator4, cc.xywh(1, 1, 5, 1));

			// ---- labelRespTimeout ----
			labelRespTimeout.setText("Agent Response Timeout:");
			this.add(labelRespTimeout, cc.xy(1, 3));

			// The stored limits are in milliseconds and the spinner works in whole seconds, so
			// each value is divided by 1000 with integer truncation. With the defaults the spinner
			// runs from 1 to 240 and starts at 120; a stored 1500 ms minimum would become 1.
			int min = m_remoteDb.getInteger(
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MIN_NAME,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MIN_VALUE) / 1000;
			int max = m_remoteDb.getInteger(
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MAX_NAME,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_MAX_VALUE) / 1000;
			int initValue = m_remoteDb.getInteger(
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_NAME,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_VALUE) / 1000;
			// initTimeout is the baseline against which stateChanged detects edits.
			// recordStateChanged moves it forward after each commit.
			initTimeout = initValue;

			// SpinnerNumberModel expects min <= initValue <= max. A stored value outside the
			// stored limits would break that, and the model would not correct it.
			m_timeoutModel = new SpinnerNumberModel(initValue, min, max, 1);
			timeoutSpnr = new JSpinnerComp(m_timeoutModel);

			timeoutSpnr.addChangeListener(this);

			this.add(timeoutSpnr, cc.xy(3, 3));

			JComponent editor = timeoutSpnr.getEditor();
			timeoutTextField = ((JSpinner.DefaultEditor) editor)
					.getTextField();
			timeoutTextField.getDocument().addDocumentListener(this);
			// This text is set after the document listener is attached, so it fires stateChanged
			// once during construction. Because timeoutValue then equals initTimeout, no change is
			// reported.
			timeoutTextField.setText(new Integer(initValue).toString());

			// ---- labelRespSecs ----
			labelRespSecs.setText("seconds");
			this.add(labelRespSecs, cc.xy(5, 3));

			// ---- m_usePortNamesCB ----
			m_usePortNamesCB.setText("Use Port Friendly Names");

			// ---- dnsRad ----
			dnsRad.setText("DNS");

			// ---- label1 ----
			label1.setText("server1.example");

			// ---- dnsIPRad ----
			dnsIPRad.setText("DNS (IP Address)");

			// ---- label2 ----
			label2.setText("server1.example (10.1.2.3)");

			// ---- ipRad ----
			ipRad.setText("IP Address");

			// ---- label3 ----
			label3.setText("10.1.2.3");

			// ---- sysNameRad ----
			sysNameRad.setText("System Name");

			// ---- label4 ----
			label4.setText("ThunderBox");

			// ---- sysNameIPRad ----
			sysNameIPRad.setText("System Name (IP Address)");

			// ---- label5 ----
			label5.setText("ThunderBox (10.1.2.3)");

			// ---- customRad ----
			customRad.setText("Custom format");

			// ---- label14 ----
			label14.setText("%D = DNS name");

			// ---- label15 ----
			label15.setText("%I = IP address");

			// ---- label17 ----
			label17.setText("%S = System name (SNMP hostname)");

			// ---- radio button group ----
			ButtonGroup buttonGroup1 = new ButtonGroup();
			buttonGroup1.add(dnsRad);
			buttonGroup1.add(dnsIPRad);
			buttonGroup1.add(ipRad);
			buttonGroup1.add(sysNameRad);
			buttonGroup1.add(sysNameIPRad);
			buttonGroup1.add(customRad);

			// Obtain the current preferences and set the controls accordingly.
			String sCurVal = m_remoteDb.getString(null,
					DEVICE_ACCESS_DEVICEPROPERTIES_FORMAT_NAME);

			// A missing format falls back to "%D (%I)", which selects the DNS (IP Address) button.
			if (sCurVal == null) {
				sCurVal = DEVICE_ACCESS_DEVICEPROPERTIES_FORMAT_VALUE;
			}

			m_bFriendlyNames = m_remoteDb.getBoolean(null,
					DEVICE_ACCESS_DEVICEPROPERTIES_FRDLY_PORT_NAME,
					false);

			RadioButtonListener rbl = new RadioButtonListener();

			ipRad.setActionCommand(FORMAT_IP);
			ipRad.setSelected(sCurVal.equals(FORMAT_IP));
			ipRad.addActionListener(rbl);

			dnsIPRad.setActionCommand(FORMAT_DNSIP);
			dnsIPRad.setSelected(sCurVal.equals(FORMAT_DNSIP));
			dnsIPRad.addActionListener(rbl);

			dnsRad.setActionCommand(FORMAT_DNS);
			dnsRad.setSelected(sCurVal.equals(FORMAT_DNS));
			dnsRad.addActionListener(rbl);

			sysNameRad.setActionCommand(FORMAT_SYS);
			sysNameRad.setSelected(sCurVal.equals(FORMAT_SYS));
			sysNameRad.addActionListener(rbl);

			sysNameIPRad.setActionCommand(FORMAT_SYSIP);
			sysNameIPRad.setSelected(sCurVal.equals(FORMAT_SYSIP));
			sysNameIPRad.addActionListener(rbl);

			customRad.setActionCommand(CUSTOM_FORMAT);
			// Any stored string other than the five presets, including an empty one, selects
			// Custom and leaves the text field editable.
			customRad.setSelected(!sCurVal.equals(FORMAT_DNS)
					&& !sCurVal.equals(FORMAT_IP)
					&& !sCurVal.equals(FORMAT_DNSIP)
					&& !sCurVal.equals(FORMAT_SYS)
					&& !sCurVal.equals(FORMAT_SYSIP));
			customRad.addActionListener(rbl);

			m_txtFormat.setEnabled(!sCurVal.equals(FORMAT_DNS)
					&& !sCurVal.equals(FORMAT_IP)
					&& !sCurVal.equals(FORMAT_DNSIP)
					&& !sCurVal.equals(FORMAT_SYS)
					&& !sCurVal.equals(FORMAT_SYSIP));

			// ---- checkbox buttons ----
			m_usePortNamesCB.addActionListener(new CheckBoxListener());

            // Port friendly names are disabled when not in compliance state
            if (!DM_ClientComp.getComplianceState())
            {
                m_usePortNamesCB.setEnabled(false);
                m_bFriendlyNames = false;
            }

			m_usePortNamesCB.setSelected(m_bFriendlyNames);

			m_txtFormat.setText(sCurVal);
			// The listener is attached after setText, so loading the initial format does not fire
			// stateChanged.
			m_txtFormat.getDocument().addDocumentListener(this);

			/**
			 * Disables the fields based on the privileges
			 */
			if (!UserLookupClass
					.checkPermission(s_AgentDevAccesConfigPermision)) {
				timeoutSpnr.setEnabled(false);
			}
		}

		/**
		 * Method that validates user changes when an attempt is made to change
		 * resource tree selection.
		 * 
		 * @return null if no problem, error msg if there is a problem
		 */
		public String validateStateChanged() {
			// An empty or whitespace-only custom format is rejected only while Custom is selected.
			// The preset buttons always fill the field.
			if (customRad.isSelected()) {
				String text = m_txtFormat.getText().trim();
				if (text.equals("")) {
					return DM_ClientComp.res.getString("custom_format_error");
				}
			}
			// Should have a valid timeout between 1 and 240
			if (isOk == false) {

				/**
				 * Display the effective value to the user.
				 */
				timeoutTextField.setValue(timeoutSpnr.getValue());
				isOk = true; // attempt to correct the problem.
				return "The Number must be between 1 and 240. Try again by entering a number in this range.";
			}

			return null;
		}

		/**
		 * Method that records any changes made by the user to the ResourceNode
		 * object
		 */
		public void recordStateChanged() {
			// set the timeout value entered by the user and pass it to
			// the ResponseHandler.
			int timeout = m_timeoutModel.getNumber().intValue();

			m_remoteDb.setInteger(
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT,
					DEVICE_ACCESS_DEVICEPROPERTIES_AGENT_RESPTIMEOUT_NAME,
					(timeout * 1000));

			responseHandler.setConfigData(m_remoteDb,
					DEVICE_ACCESS_DEVICEPROPERTIES);

			// reset the change indicator
			m_changedOccurred = false;
			// Move the baseline forward so that later edits are compared with what was just
			// committed.
			initTimeout = timeout;
		}

		/**
		 * Method that performs the actual listening for events
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// Start from the committed value so that unparsable text in the editor leaves
			// timeoutValue at the baseline and does not count as a change.
			timeoutValue = initTimeout;

			int timeout = m_timeoutModel.getNumber().intValue();

			// the text field may not hold a valid number

			try {
				timeoutValue = (Integer.valueOf(timeoutTextField.getText()))
						.intValue();
			} catch (Exception ee) {

			}

			// Checks whether the value in the Spinner Box is changed or not.
			// If so fires the changes by calling the fireChanges method

			if (timeoutValue != initTimeout || timeout != initTimeout) {
				responseHandler.fireChanges();
				// The 1..240 bounds are hard-coded here and in the validation message, independent
				// of the Min and Max read from the database. Once isOk is false, it stays false
				// until validateStateChanged resets it.
				if ((timeoutValue > 240 || timeoutValue < 1) ||
						(timeout > 240 || timeout < 1)) {
					isOk = false;
				}
			}
			// m_changedOccurred is forced to false here, so the document listeners never suppress
			// a call.
			m_changedOccurred = false;

		}

		/**
		 * Method that changes the enabled fields based on user selection
		 */
		private class RadioButtonListener implements ActionListener {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent event) {
				// determine the action command and act accordingly
				String cmd = event.getActionCommand();
				// A preset copies its own format code into the field and locks it. Custom unlocks
				// the field but keeps the current text as a starting point.
				if (!cmd.equals(CUSTOM_FORMAT)) {
					m_txtFormat.setText(cmd);
					m_txtFormat.setEnabled(false);
				}
				else {
					m_txtFormat.setEnabled(true);
				}

				// stateChanged is called with a null event, so it must not dereference its
				// argument.
				stateChanged(null);
			}
		}

		/**
		 * Listener that reports a change when the check box is toggled
		 */
		private class CheckBoxListener implements ActionListener {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent event) {
				stateChanged(null);
			}
		}

		/**
		 * Method to handle inserts into the document for the JTextField.
		 * 
		 * @param e
		 *            Event generated.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			if (m_changedOccurred == false)
				stateChanged(null);
		}

		/**
		 * Method to handle removals from the document for the JTextField.
		 * 
		 * @param e
		 *            Event generated.
		 */
		@Override
		public void removeUpdate(DocumentEvent e) {
			if (m_changedOccurred == false)
				stateChanged(null);
		}

		/**
		 * Method to handle changes in attributes of the document for the
		 * JTextField.
		 * 
		 * @param e
		 *            Event generated.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			if (m_changedOccurred == false)
				stateChanged(null);
		}

		/**
		 * Spinner that stops the value from changing when an erroneous value
		 * is entered.
		 */

		private class JSpinnerComp extends JSpinner {

			/**
			 * @param snm
			 */
			public JSpinnerComp(SpinnerNumberModel snm) {
				super(snm);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see javax.swing.JSpinner#commitEdit()
			 */
			@Override
			public void commitEdit() {
				// An unparsable entry makes the editor show the model's value again, and the model
				// is then reset to the last committed timeout. As a result, bad input never
				// reaches the model.
				try {
					super.commitEdit();
				}
				catch (ParseException pe) {
					// this catches the parse exception.
					JComponent editor = timeoutSpnr.getEditor();
					if (editor instanceof JSpinner.DefaultEditor) {
						((JSpinner.DefaultEditor) editor)
								.getTextField()
								.setValue(timeoutSpnr.getValue());
					}
					timeoutSpnr.setValue((initTimeout));
				}
			}
		}

	}

}
