/*
 * A report-wizard step for an event activity report: the user picks one device group, a time
 * window of 1 to 60 days, hours or minutes, a severity comparison, and a sort column and
 * direction. initComponents builds the widgets and places them on a FormLayout grid.
 * init(PropertyDB, boolean) copies saved values into those widgets and fillConfiguration writes
 * them back, both under the section named by the EVENT_ACTIVITY_REPORT_NAME resource string and
 * the same keys. Both methods dereference the widget fields, so they need the components to exist
 * first. The panel also listens for key releases on the spinner's text field to filter what is
 * typed there.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.views.AbstractJPanel;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

public class EventActivityReportPanel extends AbstractJPanel
		implements ReportWizardPanelIF,
		KeyListener {
	private static final long serialVersionUID = 1L;

	/** The resource. */
	public static final Resource res = new Resource(
			"com.hp.nis.devmgr.client.resource.devicemanager");

	private JLabel lGroups;
	private JLabel dTime;
	private JLabel lSev;
	private JList cbGroups;
	private JLabel lTime;
	private JComboBox cbTime;
	private JLabel lSeverity;
	private JComboBox cbSeverity;
	private JComboBox options;
	private JComboBox cbSortByColumns;
	private JComponent separator1;
	private JRadioButton ascendentRadioButton;
	private JRadioButton descendentRadioButton;

	private JSpinner timeValue;
	private String currentText;
	private JLabel lDescription;
	private JLabel lDescription2;
	private JScrollPane jsp;
	private JLabel labelSortBy;

	/**
	 * Instantiates a new event activity report panel.
	 * @param propertyDB  the property db
	 */
	public EventActivityReportPanel(PropertyDB propertyDB) {
		// Saved settings are applied later through init(PropertyDB, boolean), not from the
		// argument passed here.
		init();
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#init(com.hp.jcore.util.PropertyDB, boolean)
	 */
	public void init(PropertyDB propertyDB, boolean readOnly) {
		// Keeps the ascending default when no property database is given, matching the button
		// selected in initComponents.
		boolean radio = Boolean.TRUE;
		if (propertyDB != null) {
			// A default of -1 means no group was stored, which selects the first group in the
			// list.
			long gid = propertyDB.getLong(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"DEVICE_GROUP_ID", -1);
			if (gid == -1) {
				cbGroups.setSelectedIndex(0);
			} else {
				ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
				// If the id does not resolve to a group in the list, the selection is left
				// unchanged.
				if (selectedObGroup != null) {
					// JList.setSelectedValue matches the group by equals and, with true, scrolls
					// the list so the selection is visible.
					cbGroups.setSelectedValue(selectedObGroup, true);
				}
			}
			timeValue.setValue(propertyDB.getInteger(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"TIME_VALUE", 1));
			// On a non-editable combo box, a stored string that is not one of the items is ignored
			// and the current selection stays. The defaults "days", "equal to" and "Informational"
			// are each model's first item.
			cbTime.setSelectedItem(propertyDB.getString(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"TIME_TYPE", "days"));
			options.setSelectedItem(propertyDB.getString(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"EVENT_OPTIONS", "equal to"));
			cbSeverity.setSelectedItem(propertyDB.getString(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"SEVERITY", "Informational"));
			// ORDERED_BY holds the position in cbSortByColumns: 0 device name, 1 severity, 2
			// category.
			int nCols = propertyDB.getInteger(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"ORDERED_BY", -1);
			// A stored ORDERED_BY outside the combo box items leaves the current selection in
			// place.
			if (nCols == -1) {
				cbSortByColumns.setSelectedIndex(0);
			} else if (nCols >= 0 && nCols < cbSortByColumns.getItemCount()) {
				cbSortByColumns.setSelectedIndex(nCols);
			}
			radio = propertyDB.getBoolean(
					res.getString("EVENT_ACTIVITY_REPORT_NAME"),
					"ASCENDENT", Boolean.TRUE);
			// The two buttons share a ButtonGroup, so selecting one deselects the other and only
			// the chosen one needs to be set.
			if (radio) {
				ascendentRadioButton.setSelected(radio);
			} else {
				descendentRadioButton.setSelected(!radio);
			}
		}
		
		// The enabled state is applied even when propertyDB is null, so a read-only step always
		// locks every input.
		cbGroups.setEnabled(!readOnly);
		timeValue.setEnabled(!readOnly);
		cbTime.setEnabled(!readOnly);
		options.setEnabled(!readOnly);
		cbSeverity.setEnabled(!readOnly);
		cbSortByColumns.setEnabled(!readOnly);
		ascendentRadioButton.setEnabled(!readOnly);
		descendentRadioButton.setEnabled(!readOnly);
		
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getTitle()
	 */
	public String getTitle() {
		return res.getString("EVENT_ACTIVITY_REPORT_TITLE");
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#fillConfiguration(com.hp.jcore.util.PropertyDB)
	 */
	public void fillConfiguration(PropertyDB propertyDB) {
		// validateStep must pass first: with no selected group, obGroup is null and getID() would
		// throw.
		ObGroup obGroup = (ObGroup) cbGroups.getSelectedValue();
		propertyDB.setLong(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
				"DEVICE_GROUP_ID", obGroup.getID());
		// The spinner model holds an Integer, so its text form always parses. For example, 15 is
		// stored as TIME_VALUE 15.
		int valor = Integer.parseInt(timeValue.getValue().toString());
		propertyDB.setInteger(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
				"TIME_VALUE", valor);
		propertyDB.setString(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
				"TIME_TYPE", (String) cbTime.getSelectedItem());
		propertyDB.setString(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
				"EVENT_OPTIONS", (String) options.getSelectedItem());
		propertyDB.setString(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
				"SEVERITY", (String) cbSeverity.getSelectedItem());
		// The index is stored rather than the label, so the saved value does not depend on the
		// resource text; init reads it back the same way.
		propertyDB.setInteger(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
		    "ORDERED_BY", cbSortByColumns.getSelectedIndex());
		propertyDB.setBoolean(res.getString("EVENT_ACTIVITY_REPORT_NAME"),
		    "ASCENDENT", ascendentRadioButton.isSelected());
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getHelpID()
	 */
	public String getHelpID() {
		return res.getString("EVENT_ACTIVITY_HELP_ID");
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#validateStep()
	 */
	public String validateStep() {
		// Reports a problem when no group is selected; otherwise returns null.
		if (cbGroups.getSelectedValue() == null) {
			return "Select a group.";
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.gui.views.AbstractJPanel#initComponents()
	 */
	protected void initComponents() {
		lGroups = new JLabel();
		jsp = new JScrollPane();
		lTime = new JLabel();
		dTime = new JLabel();
		cbTime = new JComboBox();
		lSeverity = new JLabel();
		lSev = new JLabel();
		cbSeverity = new JComboBox();
		options = new JComboBox();
		cbSortByColumns = new JComboBox();
		ascendentRadioButton = new JRadioButton();
		descendentRadioButton = new JRadioButton();
		timeValue = new JSpinner();

		separator1 = new JSeparator();
		labelSortBy = new JLabel();

		CellConstraints cc = new CellConstraints();
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		lDescription = compFactory.createLabel("<html><p>"
				+ res.getString("EVENT_ACTIVITY_REPORT_DESCRIPTION")
				+ "</html>");
		lDescription2 = compFactory.createLabel("<html><p>"
				+ res.getString("REPORT_LABEL_3")
				+ "</html>");

		// The list content is fixed when the panel is built, so groups added later appear only in
		// a new panel.
		cbGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());

		// There are 14 columns: a label column, then seven stretching columns with six gaps
		// between them. There are 36 rows: rows 1 to 28 hold the descriptions and group list, and
		// rows 29 to 36 hold the time, severity and sort controls.
		setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0) }, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
				new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0.0), 
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC }));

		lDescription.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
		// Spans all 14 columns so the description runs across the full width.
		add(lDescription, cc.xywh(1, 1, 14, 1));

		lDescription2.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
		add(lDescription2, cc.xywh(1, 3, 14, 1));

		lGroups.setText(res.getString("REPORTS_GRP"));
		add(lGroups, cc.xy(1, 5));

		cbGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselecting the first group lets validateStep pass without user action whenever any
		// group exists.
		cbGroups.setSelectedIndex(0);
		cbGroups.setLayoutOrientation(JList.VERTICAL);
		jsp.setViewportView(cbGroups);
		// The group list spans columns 2 to 14 and rows 5 to 28, so the components below it begin
		// at row 29.
		add(jsp, cc.xywh(2, 5, 13, 24, CellConstraints.DEFAULT,
				CellConstraints.FILL));

		dTime.setText(res.getString("REPORT_LABEL_4"));
		dTime.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
		add(dTime, cc.xywh(1, 29, 12, 1));

		lTime.setText("Time:");
		add(lTime, cc.xy(1, 30));

		// The model starts at 1 and allows 1 to 60 in steps of 1. The editor's text field gets
		// this panel as key listener, and its two columns fit the two-digit limit that keyReleased
		// enforces.
		timeValue.setModel(new SpinnerNumberModel(1, 1, 60, 1));
		timeValue.setValue(1);
		((JSpinner.DefaultEditor) timeValue.getEditor()).getTextField().addKeyListener(this);
		((JSpinner.DefaultEditor) timeValue.getEditor()).getTextField().setColumns(2);

		// The chosen string is stored verbatim as TIME_TYPE and matched by text in init.
		cbTime.setModel(new DefaultComboBoxModel(new String[] { "days", "hrs",
				"min" }));

		add(timeValue, cc.xy(2, 30));
		add(cbTime, cc.xywh(6, 30, 7, 1));

		lSeverity.setText("Events that are ");
		add(lSeverity, cc.xy(1, 32));

		// These strings are stored verbatim as EVENT_OPTIONS; init restores only one that matches
		// an entry exactly.
		options.setModel(new DefaultComboBoxModel(new String[] { "equal to",
				"not equal to", "greater than", "greater or equal to",
				"lower than", "lower or equal to" }));
		cbSeverity.setModel(new DefaultComboBoxModel(new String[] {
				"Informational", "Warning", "Minor", "Major", "Critical" }));

		add(options, cc.xywh(2, 32, 5, 1));
		add(cbSeverity, cc.xywh(8, 32, 7, 1));

		labelSortBy.setText(res.getString("REPORT_SORTBY"));
		labelSortBy.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
		add(labelSortBy, cc.xy(1, 33));
		add(separator1, cc.xywh(2, 33, 11, 1));

		lSev.setText(res.getString("REPORTS_COLM"));
		add(lSev, cc.xy(1, 34));

		// Item order defines the ORDERED_BY index, so reordering these entries changes the meaning
		// of saved configurations.
		cbSortByColumns.setModel(
				new DefaultComboBoxModel(new String[] { 
					res.getString("REPORT_DEV_NAME"),
					res.getString("REPORT_EVENT_SEVERITY"),
					res.getString("REPORT_EVENT_CATEGORY")
				}));
		
		add(cbSortByColumns, cc.xywh(2, 34, 11, 1));

		ascendentRadioButton.setText(res.getString("REPORTS_ASC"));
		// Ascending is the default, consistent with the ASCENDENT default of TRUE in init.
		ascendentRadioButton.setSelected(true);
		add(ascendentRadioButton, cc.xywh(1, 35, 6, 1));

		descendentRadioButton.setText(res.getString("REPORTS_DESC"));
		add(descendentRadioButton, cc.xywh(1, 36, 6, 1));

		// Makes the two sort directions mutually exclusive, so fillConfiguration only needs to
		// read the ascending button.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(ascendentRadioButton);
		radioGroup.add(descendentRadioButton);
	}

	
	/**
	 * Unused; filtering is done on release, after the key has changed the text.
	 */
	public void keyPressed(KeyEvent e) {
	}


	/**
	 * Keeps at most two digits in the spinner's text field, dropping any other characters.
	 */
	public void keyReleased(KeyEvent e) {
		// Casts the event source before checking that it is the spinner field; the listener is
		// only registered on that field.
		currentText = ((JFormattedTextField) e.getSource()).getText();
		if (e.getSource().equals(((JSpinner.DefaultEditor)timeValue.getEditor()).getTextField())) {
			// Digits, Backspace, Delete and the arrow keys take this branch; any other key goes to
			// the else branch, which filters every time.
			if ( ( (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) 
					|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE 
					|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT ) ) {
				// Only a digit key triggers filtering here, so editing and caret keys leave the
				// text as typed.
				if (currentText.length() >= 1 && 
						e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_RIGHT && 
						e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE) {
					char[] chars = currentText.toCharArray();
					char[] digits = new char[chars.length];
					int digitCount = 0;
					int count = 0;
					for (int i = 0; i < chars.length; i++) {
						// digitCount <= 1 admits only the first two digits found. For example,
						// "123" keeps "12" and "1a5" keeps "15".
						if ( ((chars[i] >= '0') && (chars[i] <= '9')) && (digitCount <= 1)) {
							digits[digitCount++] = chars[i];
						}
					}
					((JFormattedTextField) e.getSource()).setText(String.copyValueOf(digits).trim());
				}
			} else {
				// Any other key, such as a letter or symbol, strips non-digits and keeps the first
				// two digits, as in the digit branch.
				char[] chars = currentText.toCharArray();
				char[] digits = new char[chars.length];
				int digitCount = 0;
				for (int i = 0; i < chars.length; i++) {
					if ( ((chars[i] >= '0') && (chars[i] <= '9')) && (digitCount <= 1)) {
						digits[digitCount++] = chars[i];
					}
				}
				((JFormattedTextField) e.getSource()).setText(String.copyValueOf(digits).trim());
			}
		} 

	}

	
	/**
	 * Unused; keyReleased handles all filtering.
	 */
	public void keyTyped(KeyEvent e) {
	}

}
