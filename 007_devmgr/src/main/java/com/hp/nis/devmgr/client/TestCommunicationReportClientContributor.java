/*
 * Provides the Test Communication report type and its one wizard step, where the user picks a
 * device group, a sort column and a sort direction. getReportWizardPanels builds a fresh
 * GroupPanel2, whose constructor lays out the form. init then loads a saved configuration into the
 * controls, and fillConfiguration writes the controls back under the same PropertyDB section and
 * keys. Both methods resolve those section and key names through the shared resource bundle, so
 * the saved fields only line up while both sides read the same resource entries.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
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

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Client Contributor for the Test Communication Report
 */
public class TestCommunicationReportClientContributor implements ReportTypeClientContributorIF {

    private static final long serialVersionUID = 1;

    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager"); //$NON-NLS-1$

    /**
     * fillConfiguration saves the sort column as its index in this array, and init restores it by
     * index. Reordering or inserting entries therefore changes which column an already saved
     * configuration sorts by; index 0, the first entry, is the default when nothing is stored.
     */
    protected static final String[] TEST_COMMUNICATION_REPORT_ORDEREDBY_HEADERS = { new String(res.getString("device_col")), //$NON-NLS-1$
            new String(res.getString("cli_mgmt_col")), //$NON-NLS-1$
            new String(res.getString("cli_mgr_col")), //$NON-NLS-1$
            new String(res.getString("cli_opr_col")), //$NON-NLS-1$
            new String(res.getString("snmp_mgmt_col")), //$NON-NLS-1$
            new String(res.getString("snmp_read_comm_col")), //$NON-NLS-1$
            new String(res.getString("snmp_write_comm_col")), //$NON-NLS-1$
            new String(res.getString("snmp_v3_comm_col")), //$NON-NLS-1$
            new String(res.getString("status_col")) //$NON-NLS-1$
    };

    public boolean getShouldShowInMenu()
    {
      return false;
    }

   public String getReportSubmenu()
    {
      return "PCM";
    }

    public boolean isAllowed() {
        return true;
    }

    /**
     * The PropertyDB is not read here. Each call returns a new one-element list with a new panel,
     * so every wizard run gets its own component instances.
     */
    public Collection getReportWizardPanels(PropertyDB pdb) {
        ArrayList<ReportWizardPanelIF> panels = new ArrayList<ReportWizardPanelIF>();
        panels.add(new GroupPanel2());
        return panels;
    }

    public String getName() {
        return res.getString("TEST_COMMUNICATION_REPORT_NAME");
    }

    public String getDisplayName() {
        return res.getString("TEST_COMMUNICATION_REPORT_TITLE");
    }

    public String getDescription() {
        return res.getString("TEST_COMMUNICATION_DESCRIPTION");
    }

    public boolean isSchedulable() {
       return true;
    }

  public boolean isLicensed()
  {
    // The licence answer comes entirely from DM_ClientComp, passed the fixed argument 2.
    return DM_ClientComp.isLicensed(2);
  }



    /**
     * Is the single wizard step of this report. The constructor builds the controls, and the
     * wizard's PropertyDB is applied later through init and read back through fillConfiguration.
     */
    private class GroupPanel2 extends JPanel implements ReportWizardPanelIF {

        private JComboBox    deviceGroups;
        private JComboBox    orderedBy;
        private JRadioButton ascendentRadioButton;
        private JRadioButton descendentRadioButton;
        private JLabel       label3;
        private JLabel       label4;
        private JLabel       label1;
        private JLabel       label2;
        private JComponent   separator1;

        public GroupPanel2() {
            initComponent();
        }

        /**
         * With a null pdb no values are loaded and the controls keep their construction defaults,
         * but their enabled state is still set from readOnly below.
         */
        public void init(PropertyDB pdb, boolean readOnly) {
            if (pdb != null) {
                // -1 marks a configuration with no stored group. In that case the first group in
                // the sorted list is selected, so a new report starts with a group rather than an
                // empty choice.
                long gid = pdb.getLong(res.getString("DB_KEY_TCR"), res.getString("DEVICE_GROUP_ID"), -1L); //$NON-NLS-1$ //$NON-NLS-2$

                if (gid == -1L) {
                    deviceGroups.setSelectedIndex(0);
                } else {
                    // setSelectedItem only changes the selection when the combo's list holds an
                    // entry equal to this group. If the stored id no longer matches a listed
                    // group, the previous selection stays.
                    ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
                    deviceGroups.setSelectedItem(selectedObGroup);
                }

                orderedBy.setSelectedIndex(pdb.getInteger(res.getString("DB_KEY_TCR"), res.getString("ORDERED_BY"),
                        0));

                // Ascending is the default when the key is absent. Setting both buttons explicitly
                // keeps the pair consistent with the stored value.
                boolean radio = pdb
                        .getBoolean(res.getString("DB_KEY_TCR"), res.getString("ASCENDENT"), true); //$NON-NLS-1$ //$NON-NLS-2$

                ascendentRadioButton.setSelected(radio);
                descendentRadioButton.setSelected(!radio);

            }
            // These lines run whether or not a configuration was loaded, so a read-only view
            // always locks all four inputs.
            ascendentRadioButton.setEnabled(!readOnly);
            descendentRadioButton.setEnabled(!readOnly);
            deviceGroups.setEnabled(!readOnly);
            orderedBy.setEnabled(!readOnly);
        }

        public String getTitle() {
            return res.getString("TEST_COMMUNICATION_REPORT_TITLE");
        }

        /**
         * Writes the same section and keys that init reads, so a configuration saved here reloads
         * into the same selections.
         */
        public void fillConfiguration(PropertyDB pdb) {
            // With no group selected (for example an empty group list) no group id is stored.
            ObGroup obGroup = (ObGroup) deviceGroups.getSelectedItem();

            if (obGroup != null)
                pdb
                    .setLong(res.getString("DB_KEY_TCR"), res.getString("DEVICE_GROUP_ID"), obGroup.getID()); //$NON-NLS-1$ //$NON-NLS-2$

            // Stores the position in the header array, not the header text. This is why the array
            // order in TEST_COMMUNICATION_REPORT_ORDEREDBY_HEADERS matters.
            pdb.setInteger(res.getString("DB_KEY_TCR"), res.getString("ORDERED_BY"), orderedBy.getSelectedIndex()); //$NON-NLS-1$ //$NON-NLS-2$

            // Only the ascending state is stored; descending is implied by false.
            pdb.setBoolean(res.getString("DB_KEY_TCR"), res.getString("ASCENDENT"), ascendentRadioButton //$NON-NLS-1$ //$NON-NLS-2$
                    .isSelected());
        }

        public String getHelpID() {
            return res.getString("TEST_COMMUNICATION_HELP_ID"); //$NON-NLS-1$
        }

        /**
         * Returns null for every panel state, so this step adds no validation of its own.
         */
        public String validateStep() {
            return null;
        }

        private void initComponent() {
            // The group list is read once, when the panel is built. Groups created afterwards
            // appear only in a newly created panel.
            deviceGroups = new JComboBox(CoreGroupManager.getInstance().getAllGroupsSorted());
            orderedBy = new JComboBox(TEST_COMMUNICATION_REPORT_ORDEREDBY_HEADERS);

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            label3 = compFactory.createLabel(res.getString("REPORT_LABEL_1")); //$NON-NLS-1$
            label4 = compFactory.createLabel(res.getString("REPORT_LABEL_2")); //$NON-NLS-1$
            label1 = new JLabel();
            separator1 = compFactory.createSeparator(res.getString("REPORT_SORTBY")); //$NON-NLS-1$
            label2 = new JLabel();
            ascendentRadioButton = new JRadioButton();
            descendentRadioButton = new JRadioButton();

            CellConstraints cc = new CellConstraints();
            // The form has 13 columns and 35 rows. Odd rows hold content and even rows are line
            // gaps, so every component below is placed on an odd row. Spans of 7 columns reach
            // from the label column across the wide fill column (3) to column 7. For example, row
            // 19 is the tenth content row, and rows 1 to 7 stay empty as top padding.
            setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC }, new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC }));
            add(label3, cc.xywh(1, 9, 7, 1));
            add(label4, cc.xywh(1, 11, 7, 1));

            // ---- label1 ----
            label1.setText(res.getString("REPORTS_GRP")); //$NON-NLS-1$
            add(label1, cc.xy(1, 19));
            add(deviceGroups, cc.xy(3, 19));
            add(separator1, cc.xywh(1, 23, 7, 1));

            // ---- label2 ----
            label2.setText(res.getString("REPORTS_COLM")); //$NON-NLS-1$
            add(label2, cc.xy(1, 25));
            add(orderedBy, cc.xy(3, 25));

            // ---- ascendentRadioButton ----
            ascendentRadioButton.setText(res.getString("REPORTS_ASC")); //$NON-NLS-1$
            // Matches init's default of ascending, so a panel that is never given a configuration
            // still saves true.
            ascendentRadioButton.setSelected(true);
            add(ascendentRadioButton, cc.xy(1, 29));

            // ---- descendentRadioButton ----
            descendentRadioButton.setText(res.getString("REPORTS_DESC")); //$NON-NLS-1$
            add(descendentRadioButton, cc.xy(1, 31));

            // The ButtonGroup makes the two buttons mutually exclusive. Selecting one through
            // setSelected or a click deselects the other.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(ascendentRadioButton);
            buttonGroup.add(descendentRadioButton);
        }
    }

}
