package com.hp.nis.cfgmgr.client.contrib.cli;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.CLIGroupActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The CLIScriptConfigurationPanel implements a panel where the user can enter CLI commands to be executed on one or more Galsatix Switches.
 */

public class CLIScriptConfigurationPanel extends ContributionConfigurationPanel {

	/**
	 * Resolved once when the class loads, so every panel shares the same tab label.
	 */
	private static final String s_tabName = AuCfgMgrResource.getString("CLIScriptTabName"); //$NON-NLS-1$

	private static final String s_helpContextId = "cm_cli_script";

	private ActionConfiguration m_modelObject = null;

	// GUI Controls
	private JCheckBox m_cbCommit;
	private JCheckBox m_cbCapture;
	/**
	 * The text is stored unchanged as the script property; validateScript only needs one non-empty
	 * line in it.
	 */
	private JTextArea m_txtCmds; // the CLI that the user enters goes in this field

	/**
	 * Baseline values read from the model; the listeners compare against them so that restoring an
	 * original value raises no change event.
	 */
	private String m_origScript;
	private boolean m_bOrigCommit;
	private boolean m_bOrigCapture;

	/**
	 * Constructs the CLIScriptConfigurationPanel
	 * @param so The ActionConfiguration (model object) containing the CLI script.
	 * @param isReadOnly Indicates if GUI should be read-only
	 * @param auChangeIf The STD callback to call validation of user input
	 * @exception InvalidModelObjectException Is thrown if the <code>so</code>, is not an ActionConfiguration
	 */
	public CLIScriptConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
		// The read-only flag must be set and the model object attached before init(), because
		// initializeControls reads both.
		super(so, isReadOnly, auChangeIf);
		setReadOnly(isReadOnly);
		setModelObject(so);
		init();
	}

	/**
	 * Constructs the UI. Is called by the public constructor.
	 */

	private void init() {
		// Set up the GUI.
		this.setLayout(new BorderLayout());
		this.setBorder(
			(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10),
				(BorderFactory.createTitledBorder(AuCfgMgrResource.getString("CLIScriptCommandLabel"))))))
			;

		//add the script txt field
		m_txtCmds = new JTextArea();
		JScrollPane scroll = new JScrollPane(m_txtCmds);
		this.add(scroll, BorderLayout.CENTER);

		// add the cb's into a panel at the bottom of the layout

		CommandCBListener cbl = new CommandCBListener();

		// Zero rows with one column stacks the check boxes vertically, however many are added.
		JPanel pnl = new JPanel(new GridLayout(0, 1));

		m_cbCommit = new JCheckBox(AuCfgMgrResource.getString("CLIScriptCommitLabel"));
		pnl.add(m_cbCommit);

		m_cbCapture = new JCheckBox(AuCfgMgrResource.getString("CLIScriptCaptureLabel"));
		pnl.add(m_cbCapture);

		this.add(pnl, BorderLayout.SOUTH);

		// disable the controls if we are in read-only mode
		if (this.getIsReadOnly() == true) {
			m_txtCmds.setEnabled(false);
			m_cbCommit.setEnabled(false);
			m_cbCapture.setEnabled(false);
		}

		// set the initial ui control states
		initializeControls();

		// add ItemListeners to the commit button and capture flag check box to handle refire of state change event upon deselect
		m_cbCommit.addItemListener(cbl);
		// The item listeners are added only after initializeControls has set the boxes from the
		// model, so that setting the initial state raises no change event.
		m_cbCapture.addItemListener(cbl);

	} // init()

	/**
	 * Sets the control states based on the model object data and the read-only state of the panel.
	 * Control states may be set upon completion of GUI construction and/or if changes are cancelled.
	 */

	private void initializeControls() {

		// save current settings
		m_origScript = getScript();
		// Read from the model, not from the controls, so cancelChanges restores what was last
		// stored.
		m_bOrigCommit = getCommit();
		m_bOrigCapture = getCapture();

		// set controls to current settings
		m_cbCommit.setSelected(m_bOrigCommit);
		m_cbCapture.setSelected(m_bOrigCapture);

		// setText fires document events. When the model holds a null script, m_origScript is null
		// and MyDocumentListener treats any update as a change.
		m_txtCmds.setText(m_origScript);
		// fire change event when text change
		m_txtCmds.getDocument().addDocumentListener(new MyDocumentListener());

		// The enable state is set again here as well as in init(), so cancelChanges also applies
		// the read-only state.
		m_txtCmds.setEnabled(getIsReadOnly() ? false : true);
		m_cbCommit.setEnabled(getIsReadOnly() ? false : true);
		m_cbCapture.setEnabled(getIsReadOnly() ? false : true);
	}

	/**
	 * Get the CLI script property from the ActionConfiguration
	 */
	private String getScript() {
		// Stays empty when no model is attached. When one is attached, the model's value is
		// returned as is and may be null.
		String script = "";

		// Get the script
		if (m_modelObject != null) {
			script =
				m_modelObject.getProperty(
					CLIGroupActionCapability.getPropertyKey(),
					CLIGroupActionCapability.getPropertyNameScript());
		}

		return script;
	} // getScript()

	/**
	 * Get the commit property from the ActionConfiguration
	 */
	private boolean getCommit() {
		// Get Commit flag
		boolean bCommit = false;
		if (m_modelObject != null) {
			String strCommit =
				m_modelObject.getProperty(
					CLIGroupActionCapability.getPropertyKey(),
					CLIGroupActionCapability.getPropertyNameCommit());
			// Boolean.valueOf gives true only for "true" in any letter case, so a missing (null)
			// or malformed property reads as unchecked.
			bCommit = (Boolean.valueOf(strCommit)).booleanValue();
		}

		return bCommit;
	} // getCommit()

	/**
	 * Get the capture-flag property from the ActionConfiguration
	 */
	private boolean getCapture() {
		// Get capture flag
		boolean bCapture = false;
		if (m_modelObject != null) {
			String strCapture =
				m_modelObject.getProperty(
					CLIGroupActionCapability.getPropertyKey(),
					CLIGroupActionCapability.getPropertyNameCapture());
			// As with commit, a missing or non-"true" value reads as unchecked.
			bCapture = (Boolean.valueOf(strCapture)).booleanValue();
		}

		return bCapture;
	} // getCapture()

	/**
	 * Returns the label associated with this Panel when displayed in a JTabbedPane.
	 */
	public String getTabTitle() {
		return s_tabName;
	} // getTabTitle()

	public String getHelpContext() {
		return s_helpContextId;
	} // getHelpContext()

	/**
	 * <b>setModelObject</b>
	 * Use this method to associate a ContributionConfigurationPanel with a particular
	 * model object instance.
	 *
	 * This methods throws an exception if the model object being used with the panel does
	 * not match the specific model object class that the panel utilizes for its data.
	 */
	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
		// Null or any class other than ActionConfiguration is rejected, so m_modelObject is never
		// set to an unsuitable object.
		if ((so == null) || !(so instanceof ActionConfiguration)) {
			Log.outMajor(
				this.getClass().getName()
					+ "::setModelObject() - invalid model class provided, class = "
					+ ((so == null) ? "null" : so.getClass().getName()));
			throw new InvalidModelObjectException(
				this.getClass().getName()
					+ " can not accept model objects of class = "
					+ ((so == null) ? "null" : so.getClass().getName()));
		} else {
			Log.outMinor(
				this.getClass().getName()
					+ "::setModelObject() - setting panel to use ActionConfiguration with id = "
					+ so.getDbid());
			m_modelObject = (ActionConfiguration) so;
		}

	} // setModelObject(AutoBaseConfiguration)

	/**
	 * <b>writeToModelObject</b>
	 * Stores the commit flag, the capture flag and the CLI script entered in the panel
	 * into the model object.
	 */
	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
		Log.outMajor(
			this.getClass().getName()
				+ "::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = "
				+ m_modelObject.getDbid());

		if (m_modelObject != null) {
			// The booleans are stored as the strings "true" or "false", the form getCommit and
			// getCapture read back.
			m_modelObject.setProperty(
				CLIGroupActionCapability.getPropertyKey(),
				CLIGroupActionCapability.getPropertyNameCommit(),
				String.valueOf(m_cbCommit.isSelected()));
			m_modelObject.setProperty(
				CLIGroupActionCapability.getPropertyKey(),
				CLIGroupActionCapability.getPropertyNameCapture(),
				String.valueOf(m_cbCapture.isSelected()));

			String script = m_txtCmds.getText();
			m_modelObject.setProperty(
				CLIGroupActionCapability.getPropertyKey(),
				CLIGroupActionCapability.getPropertyNameScript(),
				script);
		}
	} // writeToModelObject()

	/**
	 * Returns null when the script is valid, or a one-element collection holding the error
	 * message.
	 */
	public Collection<String> isConfigurationValid() {
		Vector<String> v = new Vector<String>();
		String error = validateScript();
		if (error != null) {
			v.add(error);
			return v;
		} else {
			return null;
		}

	} // isConfigurationValid();

	public void stateChanged(ChangeEvent ce) {
		m_changeIf.stateChanged(ce);
	}

	/**
	 * Cancels any edits by the user and causes the panel to set itself to the original
	 * values obtained from its model object.
	 */
	public void cancelChanges() {
		// Reloads the controls and the baseline values from the model, discarding the user's
		// edits.
		initializeControls();
	} // cancelChanges()

	/**
	* ItemListener to take action for command commit button and capture flag check box state change
	*/
	private class CommandCBListener implements ItemListener {
		/**
		 * This listener fires on both select and deselect. It reports a change only when the box
		 * that fired now differs from its original value, so toggling back to the original raises
		 * no event.
		 */
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getItemSelectable();
			// if there is actually a change in state, enable the Apply button
			if (((source == m_cbCommit)
				&& (m_bOrigCommit != m_cbCommit.isSelected()))
				|| ((source == m_cbCapture)
					&& (m_bOrigCapture != m_cbCapture.isSelected())))
				m_changeIf.stateChanged(new ChangeEvent(this));

		}
	} // CommandCBListener

	/**
	* Method to handle data validation
	*/
	private String validateScript() {
		String s = m_txtCmds.getText();
		// Text made only of line breaks, for example "\n\r\n", has length 3 but no tokens, and is
		// reported as empty.
		if (s.length() > 0) {
			// validate CLI commands: there should be at least one non-empty line
			final String tokenSeparators = "\n\r";
			// Each maximal run of non-separator characters is one token. Spaces are not
			// separators, so a line holding only blanks still counts as content.
			StringTokenizer parser = new StringTokenizer(s, tokenSeparators);
			final int n = parser.countTokens();
			if (n > 0)
				return null; // meaning valid script

		}
		return AuCfgMgrResource.getResource().getString("AUEmptyScript");
	}

	/* Class to track Document changes */

	private class MyDocumentListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			Document sourceDoc = e.getDocument();
			try {
				// The document is read in full on every edit, so the comparison is against the
				// whole text.
				if (sourceDoc == m_txtCmds.getDocument()) {
					if (m_origScript == null
						|| !sourceDoc
							.getText(0, sourceDoc.getLength())
							.equals(m_origScript)) {
						// Goes through the outer panel's stateChanged, which forwards to
						// m_changeIf.
						CLIScriptConfigurationPanel.this.stateChanged(new ChangeEvent(this));
					}
				}
			} catch (Exception ex) {
				// getText can throw BadLocationException. It is logged and not passed on, so a
				// failed read raises no change event.
				Log.outMajor(
					"MyDocumentListener::changeUpdate() - exception on Document.getText "
						+ ex.getMessage());
			}
		}
		/**
		 * Inserts and removals follow the same comparison path as attribute changes.
		 */
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}
		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}
	}

} // class CLIScriptConfigurationPanel
