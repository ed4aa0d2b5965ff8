package com.hp.nis.cfgmgr.client.contrib.deploy;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.GroupDeployActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.ConfigLabel;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;

/**
 * The RollbackConfigurationPanel is used to configure a Group Deployment Action for Auto Rollback.
 *
 */

public class RollbackConfigurationPanel extends ContributionConfigurationPanel {

	private ActionConfiguration m_modelObject = null;

	private static final String s_tabName =
		AuCfgMgrResource.getString("RollbackTabName"); //$NON-NLS-1$

	private static final String s_helpContextId = "Depwiz_setup_policy";

	/**
	 * The prompt entry is recognised by comparing strings, so a config label with this exact name
	 * would be read as "no selection".
	 */
	private static final String s_RollbackSelectionPrompt =	AuCfgMgrResource.getString("RollbackSelectionPrompt");

	private JComboBox m_combo;

	/**
	 * Stands for "no label": used when the model has no dbid or the prompt is selected.
	 */
	private static final long INVALID_DBID = -1;

	/**
	 * Set only when the model's dbid matches a loaded label, and stays null otherwise. It is not
	 * cleared on reload.
	 */
	private String m_origLabel;

    /**
     * Constructs the RollbackConfigurationPanelAction
     * @param so The ActionConfiguration (model object) containing the Config Label DBID.
     * @param isReadOnly Indicates if GUI should be read-only
     * @param auChangeIf The STD callback to call validation of user input
     * @exception InvalidModelObjectException Is thrown if the <code>so</code>, is not a ActionConfiguration
     */
	public RollbackConfigurationPanel(
		AutoBaseConfiguration so,
		boolean isReadOnly,
		AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
		super(so, isReadOnly, auChangeIf);
		setReadOnly(isReadOnly);
		setModelObject(so);
		init();

	} // Constructor(AutoBaseConfiguration)

    /**
     * init
     * Construct the GUI.
     */
	private void init() {

		// Set up the GUI.
		this.setLayout(new BorderLayout());

        JPanel pnlTarget = new JPanel();
		pnlTarget.setLayout(new BoxLayout(pnlTarget, BoxLayout.Y_AXIS));
		pnlTarget.setBorder((BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5),
			BorderFactory.createTitledBorder(AuCfgMgrResource.getString("RollbackGeneralTitle")))));

		// add 2 lines of info. Use JTextArea so that it can wrap
		JTextArea txtA = new JTextArea();
		txtA.setBackground(getBackground());
		txtA.setRows(4);
		txtA.setLineWrap(true);
		txtA.setEditable(false);
		txtA.setWrapStyleWord(true);
		// padding
		txtA.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
		txtA.setText(
			AuCfgMgrResource.getString("RollbackGeneralDesc1") + "\n");
		txtA.append(AuCfgMgrResource.getString("RollbackGeneralDesc2"));
		pnlTarget.add(txtA);

        // add the drop down list
		m_combo = new JComboBox();
		pnlTarget.add(m_combo);

		this.add(pnlTarget, BorderLayout.NORTH);
		// Fills the combo before the listener is attached, so the initial fill raises no change
		// event.
		initializeControls();

		// now register event listener to handle the selection of the drop down list
		m_combo.addItemListener(new LabelListSelectionListener());

	} // init()

    /**
     * initializeControls
     * Fills the drop down list with the config labels and selects the one stored in the model object.
     */
	private void initializeControls() {
		m_combo.removeAllItems();
		long modelDbid = getLabelDbidFromModelObject();
		if (modelDbid == INVALID_DBID) {
			// The prompt is first only when no dbid is stored. If a stored dbid has no matching
			// label, the prompt is inserted at index 0 further down.
			m_combo.addItem(new String(s_RollbackSelectionPrompt));
		}

		// now, load the dbid's and load into combo box
		Vector vCfgLabels = StorableObject.loadAll(ConfigLabel.class);
		Iterator i = vCfgLabels.iterator();
		boolean bItemFound = false;
		while (i.hasNext()) {
			ConfigLabel cfgLabel = (ConfigLabel) i.next();
			m_combo.addItem(new String(cfgLabel.getName()));
			// Matching is done by dbid, but the selection is made by name. If two labels share a
			// name, the first one with that name is selected.
			if (cfgLabel.getDbid().longValue() == modelDbid) {
				m_combo.setSelectedItem(cfgLabel.getName());
				bItemFound = true;
				m_origLabel = cfgLabel.getName();
			}

		}
		if (modelDbid != INVALID_DBID && (bItemFound == false)) {
			Log.outMajor(
				this.getClass().getName()
					+ "::initializeControls() - the stored dbid: "
					+ modelDbid
					+ " cannot be found in the config label table.");
			m_combo.insertItemAt(new String(s_RollbackSelectionPrompt), 0);
			m_combo.setSelectedItem(s_RollbackSelectionPrompt);
		}

		// disable the controls if we are in read-only mode
		m_combo.setEnabled(getIsReadOnly() ? false : true);
	}


	private long getLabelDbidFromModelObject() {
		long dbid = INVALID_DBID;
		if (m_modelObject != null) {
			String str = m_modelObject.getProperty(
				GroupDeployActionCapability.getPropertyKey(),
				GroupDeployActionCapability.getPropertyNameDbid());
			// An empty or null property means no label. A non-numeric value throws
			// NumberFormatException.
			if ((str != null) && (str.equals("") == false))
				dbid = (Long.valueOf(str)).longValue();
		}

		return dbid;
	} // getLabelDbidFromModelObject


	private long getLabelDbidFromGUI() {
		// Labels are resolved back to a dbid by name, using the first label whose name matches.
		String selectedLabel = m_combo.getSelectedItem().toString();
		if (selectedLabel.equals(s_RollbackSelectionPrompt)) {
			return INVALID_DBID;
		}
		Vector vCfgLabels = StorableObject.loadAll(ConfigLabel.class);
		Iterator i = vCfgLabels.iterator();
		while (i.hasNext()) {
			ConfigLabel cfgLabel = (ConfigLabel) i.next();
			if (cfgLabel.getName().equals(selectedLabel))
				// we have found the object
				return cfgLabel.getDbid().longValue();
		}
		return INVALID_DBID;
	}



	public String getTabTitle() {
		return s_tabName;
	} // getTabTitle()

	public String getHelpContext() {
		return s_helpContextId;
	} // getHelpContext()

	private class LabelListSelectionListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {

			// A deselect event is ignored. A select counts as a change only when it differs from
			// the original label, or when there was none.
			if ((e.getStateChange() == ItemEvent.SELECTED)
				&& ((m_origLabel == null)
					|| (m_origLabel.equals((String) (m_combo.getSelectedItem()))
						== false)))
				// meaning that it is actually changed
				RollbackConfigurationPanel.this.stateChanged(
					new ChangeEvent(this));

		}
	} // LabelListSelectionListener

	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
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

	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
		Log.outMajor(
			this.getClass().getName()
				+ "::writeToModelObject() - setting control states for ActionConfiguration with id = "
				+ m_modelObject.getDbid());

        // the control state of the combo selection is directly saved to the model object
		
		long selectedDbid = getLabelDbidFromGUI();
		// When the prompt is selected or the name no longer matches a label, the stored dbid is
		// left unchanged.
		if (m_modelObject != null
			&& selectedDbid != INVALID_DBID // unsaved returned invalid DBID
			) {
			m_modelObject.setProperty(
				GroupDeployActionCapability.getPropertyKey(),
				GroupDeployActionCapability.getPropertyNameDbid(),
				String.valueOf(selectedDbid));
		}
	} // writeToModelObject()

	public Collection<String> isConfigurationValid() {
		String selectedLabel = m_combo.getSelectedItem().toString();
		// Only the prompt is treated as invalid. Any label name passes.
		if (selectedLabel.equals(s_RollbackSelectionPrompt)) {
			Vector<String> v = new Vector<String>();
			v.add(AuCfgMgrResource.getString("AUSelectLabel"));
			return v;
		} else
			return null; // meaning valid
	}

	public void stateChanged(ChangeEvent ce) {
		m_changeIf.stateChanged(ce);
	}

	public void cancelChanges() {
		// Rebuilds the list from the database, so labels added or removed since construction are
		// included.
		initializeControls();
	} // cancelChanges()


} // class RollbackConfigurationPanel
