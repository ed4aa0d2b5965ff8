/*
 * Adds a password-policy compliance report to the report wizard. The outer class tells the wizard
 * whether to offer the report, under which submenu, and whether the current user's permission and
 * the license allow it. It also hands over three wizard panels: device group and sort order, then
 * the password length and character-class rules, then which credential fields to check. Each panel
 * follows the same cycle. init copies saved values from a PropertyDB into its widgets,
 * validateStep returns an error message or null, and fillConfiguration writes the widgets back.
 * Every panel reads and writes under the same report-name section and the same resource keys,
 * which is what lets saved settings load back in.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Report contributor whose strings, permission name and property keys all come from the shared
 * bundle res.
 */
public class PasswordPolicyComplianceReportClientContributor implements ReportTypeClientContributorIF {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by the three inner panels, which take every section name, key and label from this
     * bundle.
     */
    public final static Resource res = new Resource(
            "com.hp.nis.devmgr.client.resource.devicemanager");

    /**
     * Resolved once, when the class loads, from the permission name stored in the bundle;
     * isAllowed tests the user against this value.
     */
    public static long DeviceAccessPasswordAudit = UserLookupClass.getPermission(res
            .getString("PERMISSION_TO_DeviceAccessPasswordAudit"));
    /**
     * These localized column titles are the items of the GroupPanel sort combo, and the chosen
     * title text itself is saved as ORDERED_BY.
     */
    public final static String[] PASSWORD_POLICY_COMPLIANCE_REPORT_ORDEREDBY_HEADERS = {
            res.getString("REPORT_DEV_NAME"), res.getString("REPORT_IP_ADDRESS"),
            res.getString("REPORT_PASSWD_COMPL") };

    /**
     * Always true, so the report is listed in the menu whenever the wizard asks.
     */
    public boolean getShouldShowInMenu() {
        return true;
    }

    /**
     * The submenu title comes from the bundle, so the grouping follows the active locale.
     */
    public String getReportSubmenu() {
        return res.getString("REPORT_SUBMENU_DAC");
    }

    /**
     * Compares the current user against the permission resolved in DeviceAccessPasswordAudit.
     */
    public boolean isAllowed() {
        return UserLookupClass.checkPermission(PasswordPolicyComplianceReportClientContributor.DeviceAccessPasswordAudit);
    }

    /**
     * A new set of panels is built on each call and returned in wizard order: group and sort,
     * password policy, then fields to verify. The propertyDB argument is not used here; each panel
     * loads its values later in its own init.
     */
    public Collection getReportWizardPanels(PropertyDB propertyDB) {
        ArrayList<ReportWizardPanelIF> list = new ArrayList<ReportWizardPanelIF>();
        list.add(new GroupPanel());
        list.add(new PasswordPolicyPanel());
        list.add(new FieldsToVerifyPanel());
        return list;
    }

    /*
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getName()
     */
    public String getName() {
        // This same string is the PropertyDB section under which every panel stores its settings,
        // so changing it would orphan saved reports.
        return res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME");
    }

    /*
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getDisplayName()
     */
    public String getDisplayName() {
        return res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_TITLE");
    }

    public String getDescription() {
        return res.getString("PASSWORD_DESCRIPTION");
    }

    public boolean isSchedulable() {
        return true;
    }

    /**
     * Licensing is delegated to DM_ClientComp with a fixed argument.
     */
    public boolean isLicensed() {
        return DM_ClientComp.isLicensed(2);
    }

    /**
     * First wizard step: the user picks one device group, a sort column and an ascending or
     * descending order, and these are saved as DEVICE_GROUP_ID, ORDERED_BY and ASCENDENT.
     */
    private class GroupPanel extends JPanel implements ReportWizardPanelIF {

        private static final long serialVersionUID = 1L;
        /**
         * Its items are the localized column titles from
         * PASSWORD_POLICY_COMPLIANCE_REPORT_ORDEREDBY_HEADERS.
         */
        private JComboBox orderedBy;
        /**
         * Holds the ObGroup objects fetched once at construction, so groups created later do not
         * appear until a new panel is built.
         */
        private JList deviceGroups;
        /**
         * Grouped with descendentRadioButton in initComponent, so at most one of the two is
         * selected at a time.
         */
        private JRadioButton ascendentRadioButton;
        private JRadioButton descendentRadioButton;
        private JLabel label3;
        private JLabel label4;
        private JLabel label1;
        private JLabel label2;
        private JComponent separator1;
        private JLabel description_row1;
        private JLabel description_row2;

        public GroupPanel() {
            initComponent();
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#init(com.hp.jcore.util.PropertyDB, boolean)
         */

        public void init(PropertyDB propertyDB, boolean readOnly) {

            // With a null database only the enabled state changes, and the widgets keep the
            // defaults set in initComponent: the first group and ascending order.
            if (propertyDB != null) {

                // this is for device groups
                long gid = propertyDB.getLong(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("DEVICE_GROUP_ID"), -1);
                // -1 is the default passed to getLong, so it means no group id has been saved yet.
                if (gid == -1) {
                    // selecting the first group by default
                    deviceGroups.setSelectedIndex(0);
                }
                else {
                    // The saved id may refer to a group that no longer exists. In that case the
                    // lookup gives null and the first-group selection made in initComponent stays
                    // in place.
                    ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
                    if (selectedObGroup != null) {
                        // The list is matched against the group object returned by the manager,
                        // and passing true scrolls the list so the selected group is visible.
                        deviceGroups.setSelectedValue(selectedObGroup, true);
                    }
                }

                // this is for ordered by
                orderedBy.setSelectedItem(propertyDB.getString(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res.getString("ORDERED_BY"), ""));

                // this is for the sort order radio buttons

                boolean radio = propertyDB.getBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("ASCENDENT"), true);

                // One call is enough because the ButtonGroup clears the other button. For example,
                // a saved false selects descending, and the group then unselects ascending.
                if (radio) {
                    ascendentRadioButton.setSelected(radio);
                }
                else {
                    descendentRadioButton.setSelected(!radio);
                }
            }

            // In read-only mode every editable widget is disabled, so the user can view but not
            // change the saved choices.
            deviceGroups.setEnabled(!readOnly);
            orderedBy.setEnabled(!readOnly);
            ascendentRadioButton.setEnabled(!readOnly);
            descendentRadioButton.setEnabled(!readOnly);

        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getTitle()
         */
        public String getTitle() {

            return res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_TITLE");
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#fillConfiguration(com.hp.jcore.util.PropertyDB)
         */
        public void fillConfiguration(PropertyDB db) {

            // With no group selected (for example an empty group list) no group id is stored.
            ObGroup obGroup = (ObGroup) deviceGroups.getSelectedValue();
            if (obGroup != null) {
                db.setLong(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res.getString("DEVICE_GROUP_ID"), obGroup
                        .getID());
            }
            // The displayed title text is stored rather than an index, and init looks the item up
            // again by this same text.
            db.setString(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res.getString("ORDERED_BY"),
                    (String) orderedBy.getSelectedItem());
            // Only the ascending state is written, and descending is read back as ASCENDENT false.
            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res.getString("ASCENDENT"),
                    ascendentRadioButton.isSelected());

        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getHelpID()
         */
        public String getHelpID() {
            return res.getString("PASSWORD_POLICY_COMPLIANCE_HELP_ID_1");
        }

        /*
         * If an error it is detected, the message error is returned, if not it is return null
         */
        public String validateStep() {

            // does not apply to this case
            return null;
        }

        /**
         * Builds the widgets and places them on a JGoodies FormLayout grid. The selections made
         * here are the defaults that init either replaces or leaves in place.
         */
        private void initComponent() {

            // The list shows the groups in the order returned by getAllGroupsSorted at this
            // moment.
            deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());
            orderedBy = new JComboBox(PasswordPolicyComplianceReportClientContributor.PASSWORD_POLICY_COMPLIANCE_REPORT_ORDEREDBY_HEADERS);

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            label3 = compFactory.createLabel(res.getString("REPORT_LABEL_1"));
            label4 = compFactory.createLabel(res.getString("REPORT_LABEL_2"));

            label1 = new JLabel();
            separator1 = compFactory.createSeparator(res.getString("REPORT_SORTBY"));
            label2 = new JLabel();

            ascendentRadioButton = new JRadioButton();
            descendentRadioButton = new JRadioButton();

            CellConstraints cc = new CellConstraints();

            // The grid has 13 columns, alternating content columns and gap columns, and 23 rows,
            // alternating content rows and line gaps. Row 9 is the only row with grow weight 1, so
            // extra height goes to the group list, which spans rows 7 to 9.
            this.setLayout(new FormLayout(
                    new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC }, new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0),
                            new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0), FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 1),
                            FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC }));

            // The html prefix lets the label render and wrap the two description strings as one
            // text in row 5, which spans all 13 columns.
            description_row1 = compFactory.createLabel("<html>" + res.getString("PASSWORD_POLICY_DESC_LABEL_1") + " "
                    + res.getString("PASSWORD_POLICY_DESC_LABEL_2"));
            add(description_row1, cc.xywh(1, 5, 13, 1));

            // The two report labels take rows 1 and 3, each spanning the full width above the
            // description.
            add(label3, cc.xywh(1, 1, 13, 1));
            add(label4, cc.xywh(1, 3, 13, 1));

            label1.setText(res.getString("REPORTS_GRP"));
            add(label1, cc.xy(1, 7));

            // Only one group can be chosen,
            // which matches the single DEVICE_GROUP_ID stored.
            deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Sets the default for a new report; init replaces it when a saved group id resolves
            // to an existing group.
            deviceGroups.setSelectedIndex(0);

            JScrollPane jsp = new JScrollPane(deviceGroups, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The scroll pane covers columns 3 to 11 and rows 7 to 9 and fills vertically, so it
            // takes the extra height from the growing row 9.
            add(jsp, cc.xywh(3, 7, 9, 3, CellConstraints.DEFAULT, CellConstraints.FILL));

            // Spans columns 1 to 11 in row 15 and visually separates the sort controls from the
            // group list.
            add(separator1, cc.xywh(1, 15, 11, 1));

            label2.setText(res.getString("REPORTS_COLM"));
            add(label2, cc.xy(1, 17));

            add(orderedBy, cc.xywh(3, 17, 9, 1));

            ascendentRadioButton.setText(res.getString("REPORTS_ASC"));
            // Ascending is the default for a new report, and it matches the default of true used
            // by init when ASCENDENT is missing.
            ascendentRadioButton.setSelected(true);
            add(ascendentRadioButton, cc.xywh(1, 19, 9, 1));

            descendentRadioButton.setText(res.getString("REPORTS_DESC"));
            add(descendentRadioButton, cc.xywh(1, 21, 9, 1));

            // this is to assure just one of the ascendent/descendent radio buttons is selected

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(ascendentRadioButton);
            buttonGroup.add(descendentRadioButton);

        // Sets the preferred size to the furthest right and bottom edges of all child bounds, plus
        // the right and bottom insets. For example, a child at x 10 with width 100 gives a width
        // of 110, and a right inset of 5 makes it 115.
        final Dimension preferredSize = new Dimension();
        for (int i = 0; i < getComponentCount(); i++) {
          Rectangle bounds = getComponent(i).getBounds();
          preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
          preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
        }
        Insets insets = getInsets();
        preferredSize.width += insets.right;
        preferredSize.height += insets.bottom;
        setPreferredSize(preferredSize);
        }

    }

    /**
     * Second wizard step: minimum and maximum password length, plus a required-or-not flag and a
     * minimum count for each of five character classes. The panel listens to its own checkboxes so
     * that each count field is enabled only while its class is ticked.
     */
    private class PasswordPolicyPanel extends JPanel implements ReportWizardPanelIF, ChangeListener {

        private static final long serialVersionUID = 1L;
        /**
         * Free text that validateStep accepts when empty or a non-negative integer; an empty value
         * is stored as 0.
         */
        private JTextField minimumLength;
        private JTextField maximumLength;
        private JCheckBox lowercaseCheckbox;
        private JCheckBox uppercaseCheckbox;
        private JCheckBox numbersCheckbox;
        private JCheckBox spacesCheckbox;
        private JCheckBox punctuationsCheckbox;
        /**
         * Each of the five count fields holds the minimum number of characters of its class.
         * validateStep checks it and fillConfiguration stores it only when the matching checkbox
         * is ticked.
         */
        private JTextField lowercaseTextField;
        private JTextField uppercaseTextField;
        private JTextField numbersTextField;
        private JTextField spacesTextField;
        private JTextField punctuationsTextField;

        /**
         * Construct the panel
         */
        public PasswordPolicyPanel() {
            initComponent();
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#init(com.hp.jcore.util.PropertyDB, boolean)
         */

        public void init(PropertyDB propertyDB, boolean readOnly) {

            // The defaults used for a report with nothing saved are: length 6 to 24, uppercase and
            // numbers required, lowercase, spaces and punctuation optional, and each count 1.
            if (propertyDB != null) {
                // this is for Password policy compliance report
                // 1 "Password Minimum Length".
                Integer minimum_length = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_MINIMUM_LENGTH"), 6);
                minimumLength.setText(minimum_length.toString());

                // 2 "Password Maximum Length".
                Integer maximum_length = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_MAXIMUM_LENGTH"), 24);
                maximumLength.setText(maximum_length.toString());

                // 3 "Password Lowercase Mandatory"
                lowercaseCheckbox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_LOWERCASE_MANDATORY"), false));

                // 4 "Password Uppercase Mandatory"
                uppercaseCheckbox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_UPPERCASE_MANDATORY"), true));

                // 5 "Password Numbers Mandatory"
                numbersCheckbox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_NUMBERS_MANDATORY"), true));

                // 6 "Password Spaces Mandatory"
                spacesCheckbox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_SPACES_MANDATORY"), false));

                // 7 "Password Punctuations Mandatory"
                punctuationsCheckbox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_PUNCTUATIONS_MANDATORY"), false));

                // 8 "Password Lowercase Minimum Amount"
                Integer lowercase_minimum_amount = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_LOWERCASE_MINIMUM_AMOUNT"), 1);
                lowercaseTextField.setText(lowercase_minimum_amount.toString());

                // 9"Password Uppercase Minimum Amount"
                Integer uppercase_minimum_amount = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_UPPERCASE_MINIMUM_AMOUNT"), 1);
                uppercaseTextField.setText(uppercase_minimum_amount.toString());

                // 10 "Password Numbers Minimum Amount"
                Integer numbers_minimum_amount = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_NUMBERS_MINIMUM_AMOUNT"), 1);
                numbersTextField.setText(numbers_minimum_amount.toString());

                // 11"Password Spaces Minimum Amount"
                Integer spaces_minimum_amount = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_SPACES_MINIMUM_AMOUNT"), 1);
                spacesTextField.setText(spaces_minimum_amount.toString());

                // 12 "Password Punctuations Minimum Amount"
                Integer punctuations_minimum_amount = propertyDB.getInteger(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_PUNCTUATIONS_MINIMUM_AMOUNT"), 1);
                punctuationsTextField.setText(punctuations_minimum_amount.toString());

            }

            // disabling components
            lowercaseTextField.setEnabled(lowercaseCheckbox.isSelected());
            punctuationsTextField.setEnabled(punctuationsCheckbox.isSelected());
            spacesTextField.setEnabled(spacesCheckbox.isSelected());
            numbersTextField.setEnabled(numbersCheckbox.isSelected());
            uppercaseTextField.setEnabled(uppercaseCheckbox.isSelected());

            // Read-only mode disables the length fields and checkboxes. The count fields are not
            // listed here; their enabled state follows their checkbox alone.
            minimumLength.setEnabled(!readOnly);
            maximumLength.setEnabled(!readOnly);
            lowercaseCheckbox.setEnabled(!readOnly);
            uppercaseCheckbox.setEnabled(!readOnly);
            numbersCheckbox.setEnabled(!readOnly);
            spacesCheckbox.setEnabled(!readOnly);
            punctuationsCheckbox.setEnabled(!readOnly);

        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getTitle()
         */
        public String getTitle() {
            return res.getString("PASSWORD_TITLE");
        }

        /*
         * If an error is detected, the error message is returned, if not null
         */
        public String validateStep() {

            // Checks run in a fixed order and the first failure returns its message. Only if every
            // check passes is null returned.
            String errorMessage = null;
            int intMinimumLength = 0;
            int intMaximumLength = 0;

            // errorMessage is set before each block so that every early return in that block
            // reports that field's message.
            errorMessage = res.getString("PASSWORD_MIN_LENGTH");
            String text = minimumLength.getText();
            // An empty minimum is accepted and counts as 0. Any text that Integer cannot parse
            // fails, including text with surrounding spaces.
            if (text != null && text.length() > 0) {
                try {
                    intMinimumLength = (new Integer(text)).intValue();
                    if (intMinimumLength < 0) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            // The maximum follows the same rules as the minimum: empty counts as 0, a negative or
            // unparsable value is rejected.
            errorMessage = res.getString("PASSWORD_MAX_LENGTH");
            text = maximumLength.getText();
            if (text != null && text.length() > 0) {
                try {
                    intMaximumLength = (new Integer(text)).intValue();
                    if (intMaximumLength < 0) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            // Because an empty field counts as 0, a minimum of 8 with an empty maximum gives 0 < 8
            // and fails here. Both fields empty give 0 and 0 and pass.
            if (intMaximumLength < intMinimumLength) {
                return res.getString("PASSWORD_MAX_MIN");
            }

            // A ticked class needs a count that parses to at least 1. For example, 0 fails, x
            // fails and 2 passes. An unticked class is not checked at all, whatever its field
            // holds.
            errorMessage = res.getString("PASSWORD_MIN_LOWERCASES");
            if (lowercaseCheckbox.isSelected()) {
                text = lowercaseTextField.getText();
                if (text == null || text.length() <= 0) {
                    return errorMessage;
                }
                try {
                    int value = (new Integer(text)).intValue();
                    if (value < 1) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            errorMessage = res.getString("PASSWORD_MIN_UPPERCASES");
            if (uppercaseCheckbox.isSelected()) {
                text = uppercaseTextField.getText();
                if (text == null || text.length() <= 0) {
                    return errorMessage;
                }
                try {
                    int value = (new Integer(text)).intValue();
                    if (value < 1) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            errorMessage = res.getString("PASSWORD_MIN_NUM");
            if (numbersCheckbox.isSelected()) {
                text = numbersTextField.getText();
                if (text == null || text.length() <= 0) {
                    return errorMessage;
                }
                try {
                    int value = (new Integer(text)).intValue();
                    if (value < 1) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            errorMessage = res.getString("PASSWORD_MIN_SPACE");
            if (spacesCheckbox.isSelected()) {
                text = spacesTextField.getText();
                if (text == null || text.length() <= 0) {
                    return errorMessage;
                }
                try {
                    int value = (new Integer(text)).intValue();
                    if (value < 1) {
                        return errorMessage;
                    }
                }
                catch (NumberFormatException e) {
                    return errorMessage;
                }
            }

            // This block is ordered differently from the four before it but applies the same rule.
            // Empty text, unparsable text or a value below 1 returns the punctuation message.
            errorMessage = res.getString("PASSWORD_MIN_PUNCT");
            if (punctuationsCheckbox.isSelected()) {
                text = punctuationsTextField.getText();
                if (text != null && text.length() > 0) {
                    try {
                        int value = (new Integer(text)).intValue();
                        if (value < 1) {
                            return errorMessage;
                        }
                    }
                    catch (NumberFormatException e) {
                        return errorMessage;
                    }
                }
                else {
                    return errorMessage;
                }
            }
            // Reaching this point means both lengths and all ticked class counts passed.
            return null;
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#fillConfiguration(com.hp.jcore.util.PropertyDB)
         */
        public void fillConfiguration(PropertyDB db) {

            // Zero is the value stored for any empty length field and for any unticked class, so
            // the text left in a disabled field is never saved.
            int intMinimumLength = 0;
            int intMaximumLength = 0;
            int intMinimumLowercases = 0;
            int intMinimumUppercases = 0;
            int intMinimumNumbers = 0;
            int intMinimumSpaces = 0;
            int intMinimumPunctuations = 0;

            String text = minimumLength.getText();
            if (text != null && text.length() > 0) {
                // The parse here is not guarded, so this method expects text that validateStep has
                // already accepted. Unparsable text would throw a NumberFormatException.
                intMinimumLength = (new Integer(text)).intValue();
            }

            text = maximumLength.getText();
            if (text != null && text.length() > 0) {
                intMaximumLength = (new Integer(text)).intValue();
            }

            if (lowercaseCheckbox.isSelected()) {
                // A ticked class has already been checked by validateStep to be an integer of at
                // least 1.
                intMinimumLowercases = new Integer(lowercaseTextField.getText()).intValue();
            }

            if (uppercaseCheckbox.isSelected()) {
                intMinimumUppercases = new Integer(uppercaseTextField.getText()).intValue();
            }

            if (numbersCheckbox.isSelected()) {
                intMinimumNumbers = new Integer(numbersTextField.getText()).intValue();
            }

            if (spacesCheckbox.isSelected()) {
                intMinimumSpaces = new Integer(spacesTextField.getText()).intValue();
            }

            if (punctuationsCheckbox.isSelected()) {
                intMinimumPunctuations = new Integer(punctuationsTextField.getText()).intValue();
            }

            // All twelve keys are written on every call. For example, lowercase unticked with 3 in
            // its field stores mandatory false and amount 0, and the next init shows 0 in the
            // disabled field.
            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_MINIMUM_LENGTH"), intMinimumLength);

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_MAXIMUM_LENGTH"), intMaximumLength);

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_LOWERCASE_MANDATORY"), lowercaseCheckbox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_UPPERCASE_MANDATORY"), uppercaseCheckbox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_NUMBERS_MANDATORY"), numbersCheckbox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_SPACES_MANDATORY"), spacesCheckbox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_PUNCTUATIONS_MANDATORY"), punctuationsCheckbox.isSelected());

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_LOWERCASE_MINIMUM_AMOUNT"), intMinimumLowercases);

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_UPPERCASE_MINIMUM_AMOUNT"), intMinimumUppercases);

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_NUMBERS_MINIMUM_AMOUNT"), intMinimumNumbers);

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_SPACES_MINIMUM_AMOUNT"), intMinimumSpaces);

            db.setInteger(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_PUNCTUATIONS_MINIMUM_AMOUNT"), intMinimumPunctuations);
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getHelpID()
         */
        public String getHelpID() {
            return res.getString("PASSWORD_POLICY_COMPLIANCE_HELP_ID_2");
        }

        /**
         * Builds the widgets and the grid. The five checkbox listeners are registered here, so
         * stateChanged only ever receives events from these boxes.
         */
        private void initComponent() {

            minimumLength = new JTextField();
            maximumLength = new JTextField();
            lowercaseCheckbox = new JCheckBox();
            uppercaseCheckbox = new JCheckBox();
            numbersCheckbox = new JCheckBox();
            spacesCheckbox = new JCheckBox();
            punctuationsCheckbox = new JCheckBox();
            lowercaseCheckbox.addChangeListener(this);

            uppercaseCheckbox.addChangeListener(this);
            numbersCheckbox.addChangeListener(this);
            spacesCheckbox.addChangeListener(this);
            punctuationsCheckbox.addChangeListener(this);

            lowercaseTextField = new JTextField();
            uppercaseTextField = new JTextField();
            numbersTextField = new JTextField();
            spacesTextField = new JTextField();
            punctuationsTextField = new JTextField();

            // New panels start with a count of 1 in each field, disabled to match the unticked
            // checkboxes. The value 1 is the smallest count that validateStep accepts.
            lowercaseTextField.setText("1");
            uppercaseTextField.setText("1");
            numbersTextField.setText("1");
            spacesTextField.setText("1");
            punctuationsTextField.setText("1");

            lowercaseTextField.setEnabled(false);
            uppercaseTextField.setEnabled(false);
            numbersTextField.setEnabled(false);
            spacesTextField.setEnabled(false);
            punctuationsTextField.setEnabled(false);

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            JComponent separator1 = compFactory.createSeparator(res.getString("PASSWORD_LENGTH"));

            JLabel label4 = new JLabel();
            JLabel label5 = new JLabel();

            JComponent separator2 = compFactory.createSeparator(res.getString("PASSWORD_CHARACTER"));

            JLabel title1 = compFactory.createTitle(res.getString("PASSWORD_CLASS"));
            JLabel title2 = compFactory.createTitle(res.getString("PASSWORD_MIN_PRES"));

            CellConstraints cc = new CellConstraints();

            // The grid has 9 columns, with content in columns 1, 3, 5, 7 and 9 and gaps between
            // them, and 23 rows alternating content and line gaps. Only column 3 grows, so the
            // text fields take any extra width.
            this.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, }));

            // The length separator sits in row 3, spanning columns 1 to 4; row 1 stays empty.
            add(separator1, cc.xywh(1, 3, 4, 1));

            label4.setText(res.getString("PASSWORD_LABEL_MIN_LENGTH"));
            add(label4, cc.xy(1, 5));
            add(minimumLength, cc.xywh(3, 5, 2, 1));

            label5.setText(res.getString("PASSWORD_LABEL_MAX_LENGTH"));
            add(label5, cc.xy(1, 7));
            add(maximumLength, cc.xywh(3, 7, 2, 1));

            add(separator2, cc.xywh(1, 9, 3, 1));

            add(title1, cc.xy(1, 11));
            // The second heading spans columns 2 to 8 of row 11, so it sits over the count fields
            // in column 3.
            add(title2, cc.xywh(2, 11, 7, 1));

            lowercaseCheckbox.setText(res.getString("PASSWORD_LABEL_LOWER_LETTERS"));
            // Each class takes one odd row from 13 to 21, with its checkbox in column 1 and its
            // count field in column 3.
            add(lowercaseCheckbox, cc.xy(1, 13));
            add(lowercaseTextField, cc.xy(3, 13));

            uppercaseCheckbox.setText(res.getString("PASSWORD_LABEL_UPPER_LETTERS"));
            add(uppercaseCheckbox, cc.xy(1, 15));
            add(uppercaseTextField, cc.xy(3, 15));

            numbersCheckbox.setText(res.getString("PASSWORD_LABEL_NUM"));
            add(numbersCheckbox, cc.xy(1, 17));
            add(numbersTextField, cc.xy(3, 17));

            spacesCheckbox.setText(res.getString("PASSWORD_LABEL_SPACES"));
            add(spacesCheckbox, cc.xy(1, 19));
            add(spacesTextField, cc.xy(3, 19));

            punctuationsCheckbox.setText(res.getString("PASSWORD_LABEL_SYMBOLS"));
            add(punctuationsCheckbox, cc.xy(1, 21));
            add(punctuationsTextField, cc.xy(3, 21));

        }

        /**
         * The cast relies on this listener being registered only on the five checkboxes. Each box
         * toggles only its own count field. Change events also fire for presses and rollovers,
         * which just set the same enabled state again.
         */
        public void stateChanged(ChangeEvent e) {
            JCheckBox source = (JCheckBox) e.getSource();

            if (source == lowercaseCheckbox) {
                lowercaseTextField.setEnabled(lowercaseCheckbox.isSelected());
            }
            else if (source == uppercaseCheckbox) {
                uppercaseTextField.setEnabled(uppercaseCheckbox.isSelected());
            }

            else if (source == numbersCheckbox) {
                numbersTextField.setEnabled(numbersCheckbox.isSelected());
            }

            else if (source == spacesCheckbox) {
                spacesTextField.setEnabled(spacesCheckbox.isSelected());
            }

            else if (source == punctuationsCheckbox) {
                punctuationsTextField.setEnabled(punctuationsCheckbox.isSelected());
            }
        }

        public void mouseReleased(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {

        }

        public void mouseEntered(MouseEvent e) {

        }

        public void mouseExited(MouseEvent e) {

        }

    }

    /**
     * Third wizard step: the user ticks which credential fields of the devices the report should
     * check. Each box is stored as its own boolean key under the report section.
     */
    private class FieldsToVerifyPanel extends JPanel implements ReportWizardPanelIF {
        private static final long serialVersionUID = 1L;
        private JLabel label1;
        private JCheckBox cliOperatorPasswordCheckBox;
        private JCheckBox cliManagerPasswordCheckBox;
        private JCheckBox snmpV3AuthPasswordCheckBox;
        private JCheckBox snmpV3PrivacyPasswordCheckBox;
        private JCheckBox snmpV2CommunityNames;

        public FieldsToVerifyPanel() {
            initComponents();
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#init(com.hp.jcore.util.PropertyDB, boolean)
         */
        public void init(PropertyDB propertyDB, boolean readOnly) {
            // Every field defaults to unticked, so a report with nothing saved fails validateStep
            // until the user ticks a box that validateStep counts.
            if (propertyDB != null) {
                cliOperatorPasswordCheckBox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_CLI_OPERATOR"), false));

                cliManagerPasswordCheckBox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_CLI_MANAGER"), false));

                snmpV3AuthPasswordCheckBox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_SNMP_V3_AUTH"), false));

                snmpV3PrivacyPasswordCheckBox.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_SNMP_V3_PRIVACY"), false));

                snmpV2CommunityNames.setSelected(propertyDB.getBoolean(res
                        .getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                        .getString("PASSWORD_SNMP_V2_COMMUNITY"), false));
            }
            // Read-only mode disables all five boxes but keeps the values just loaded.
            cliOperatorPasswordCheckBox.setEnabled(!readOnly);
            cliManagerPasswordCheckBox.setEnabled(!readOnly);
            snmpV3AuthPasswordCheckBox.setEnabled(!readOnly);
            snmpV3PrivacyPasswordCheckBox.setEnabled(!readOnly);
            snmpV2CommunityNames.setEnabled(!readOnly);
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getTitle()
         */
        public String getTitle() {
            return res.getString("PASSWORD_VERIFY");
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#validateStep()
         */
        public String validateStep() {
            // Only the two CLI boxes and the two SNMPv3 boxes count here. Ticking only the SNMPv2
            // community box still returns the validation message.
            if (!cliOperatorPasswordCheckBox.isSelected() && !cliManagerPasswordCheckBox.isSelected()
                    && !snmpV3AuthPasswordCheckBox.isSelected() && !snmpV3PrivacyPasswordCheckBox.isSelected()) {
                return res.getString("PASSWORD_VALIDATE_STEP");
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#fillConfiguration(com.hp.jcore.util.PropertyDB)
         */
        public void fillConfiguration(PropertyDB db) {

            // All five flags are written every time, including unticked ones, so a box cleared by
            // the user overwrites an earlier true.
            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_CLI_OPERATOR"), cliOperatorPasswordCheckBox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_CLI_MANAGER"), cliManagerPasswordCheckBox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_SNMP_V3_AUTH"), snmpV3AuthPasswordCheckBox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_SNMP_V3_PRIVACY"), snmpV3PrivacyPasswordCheckBox.isSelected());

            db.setBoolean(res.getString("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME"), res
                    .getString("PASSWORD_SNMP_V2_COMMUNITY"), snmpV2CommunityNames.isSelected());
        }

        /*
         * (non-Javadoc)
         * @see com.hp.nis.reportmgr.util.ReportWizardPanelIF#getHelpID()
         */
        public String getHelpID() {
            return res.getString("PASSWORD_POLICY_COMPLIANCE_HELP_ID_3");
        }

        /**
         * Builds the panel on a grid with one growing column and 17 rows. The prompt is in row 5
         * and the five boxes are in the odd rows 7 to 15, leaving rows 1 to 3 empty.
         */
        private void initComponents() {
            label1 = new JLabel();
            cliOperatorPasswordCheckBox = new JCheckBox();
            cliManagerPasswordCheckBox = new JCheckBox();
            snmpV3AuthPasswordCheckBox = new JCheckBox();
            snmpV3PrivacyPasswordCheckBox = new JCheckBox();
            snmpV2CommunityNames = new JCheckBox();
            CellConstraints cc = new CellConstraints();

            // The single column is decoded from the spec string "default:grow", so the checkboxes
            // get the full panel width.
            this.setLayout(new FormLayout(ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC }));

            label1.setText("Please select the password fields to verify");
            add(label1, cc.xy(1, 5));

            cliOperatorPasswordCheckBox.setText("CLI Operator Password");
            add(cliOperatorPasswordCheckBox, cc.xy(1, 7));

            cliManagerPasswordCheckBox.setText("CLI Manager Password");
            add(cliManagerPasswordCheckBox, cc.xy(1, 9));

            snmpV3AuthPasswordCheckBox.setText("SNMP V3 Auth Password");
            add(snmpV3AuthPasswordCheckBox, cc.xy(1, 11));

            snmpV3PrivacyPasswordCheckBox.setText("SNMP V3 Privacy Password");
            add(snmpV3PrivacyPasswordCheckBox, cc.xy(1, 13));

            snmpV2CommunityNames.setText("SNMP V2 Community Names");
            add(snmpV2CommunityNames, cc.xy(1, 15));

        }
    }

}
