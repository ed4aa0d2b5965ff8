/*
 * Provides the current-credentials report type to a report manager. It supplies the report's menu
 * placement, names and description, and it gates the report on a user permission and a licence
 * check. It offers a single wizard page, ReportPanel, where the user picks a device group, a sort
 * column from the report's ten column headers, and ascending or descending order. The constructor
 * builds the widgets, init restores earlier choices from a PropertyDB, and fillConfiguration
 * writes them back. Both init and fillConfiguration use the report name as the section and
 * resource strings as the keys.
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

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CurrentCredentialsReportClientContributor implements
        ReportTypeClientContributorIF {
    //~ Static fields/initializers ------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;
    public static final Resource res = new Resource(
            "com.hp.nis.devmgr.client.resource.devicemanager");
    /**
     * The permission is looked up once, when the class loads, from the resource string; isAllowed
     * checks the current user against this cached value.
     */
    public static long s_CurrentCredentialReportPermision = UserLookupClass.getPermission(res.getString("PERMISSION_TO_DEVICE_ACCESS_CREDENTIALS"));

    //~ Instance fields -----------------------------------------------------------------------------------------------

    private final String[] CURRENT_CREDENTIALS_REPORT_HEADERS =  {
            res.getString("REPORT_DEV_NAME"), res.getString("REPORT_READ_COMM_NAME"),
            res.getString("REPORT_WRITE_COMM_NAME"), res.getString("REPORT_SNMP_V3_USR_NAME"),
            res.getString("REPORT_SNMP_V3_AUTH_PASSWD"), res.getString("REPORT_SNMP_V3_PRIVACY_PASSWD"),
            res.getString("REPORT_MGR_USR"), res.getString("REPORT_MGR_PASSWD"),
            res.getString("REPORT_OPER_USR"), res.getString("REPORT_OPER_PASSWD")
    };

    //~ Methods -------------------------------------------------------------------------------------------------------

    public boolean getShouldShowInMenu()
    {
        // The report is always offered in the menu; isAllowed and isLicensed are separate checks.
        return true;
    }

    public String getReportSubmenu()
    {
        // The submenu title comes from the resource bundle, so it follows the client's locale.
        return res.getString("REPORT_SUBMENU_DAC");
    }

    @Override
	public boolean isAllowed()
    {
        // Delegates to the user lookup, using the permission resolved in the static field above.
        return UserLookupClass.checkPermission(s_CurrentCredentialReportPermision);
    }

    public Collection getReportWizardPanels(PropertyDB db)
    {
        // The panel does not read db here; stored settings reach it later through
        // ReportPanel.init.
        ArrayList<ReportWizardPanelIF> panels = new ArrayList<ReportWizardPanelIF>();
        panels.add(new ReportPanel());

        return panels;
    }

    public String getName()
    {
        // This string is also the PropertyDB section under which ReportPanel stores and reads
        // every setting, so changing its resource text moves where settings are kept.
        return res.getString("CURRENT_CREDENTIALS_REPORT_NAME");
    }

    public String getDisplayName()
    {
        return res.getString("CURRENT_CREDENTIALS_REPORT_TITLE");
    }

    public String getDescription()
    {
        return res.getString("CURRENT_CREDENTIALS_DESCRIPTION");
    }

    public boolean isSchedulable()
    {
        return true;
    }

    public boolean isLicensed() {
        // Licensing is delegated to DM_ClientComp with the argument 2.
        return DM_ClientComp.isLicensed(2);
    }

    //~ Inner Classes -------------------------------------------------------------------------------------------------

    public class ReportPanel extends JPanel implements ReportWizardPanelIF {
        //~ Instance fields -------------------------------------------------------------------------------------------

        private static final long serialVersionUID = 1L;
        private JComboBox orderedBy;
        private JList     deviceGroups;
        private JRadioButton ascendentRadioButton;
        private JRadioButton descendentRadioButton;
        private JLabel label3;
        private JLabel label4;
        private JLabel label1;
        private JLabel label2;        
        private JComponent separator1;
        private JLabel description_row1;

        //~ Constructors ----------------------------------------------------------------------------------------------

        public ReportPanel()
        {
            // Building the widgets in the constructor means init and fillConfiguration can use
            // them without null checks.
            initComponent();
        }

        //~ Methods ---------------------------------------------------------------------------------------------------

        public void init(PropertyDB p, boolean isRO)
        {
            // Ascending stays the default both when p is null and when p holds no stored value for
            // the key.
            boolean ascendent = true;            
            if (p != null)
            {
                // -1 is the default returned when no group id has been stored, and the code below
                // treats it as "nothing saved".
                long ogId = p.getLong(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"),
                        res.getString("DEVICE_GROUP_ID"), -1);

                if (ogId == -1)
                {
                    // With nothing saved, the first group in the sorted list is selected.
                    deviceGroups.setSelectedIndex(0);
                }
                else
                {
                    // If the stored group no longer exists the lookup gives null, and the
                    // selection made in initComponent (the first entry) is kept.
                    ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(ogId);
                    if (selectedObGroup != null)
                    {
                        deviceGroups.setSelectedValue(selectedObGroup, true);
                    }
                }

                // The stored value is a header string, and "" is used when none is stored. A
                // non-editable JComboBox selects only items in its list, so an empty or unknown
                // value leaves the current column selected.
                orderedBy.setSelectedItem(p.getString(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"),
                        res.getString("ORDERED_BY"), ""));

                ascendent = (p.getBoolean(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"),
                        res.getString("ASCENDENT"), 
                        ascendent));
                
                // Only one button is set; the ButtonGroup clears the other. Each branch passes
                // true, so the chosen direction is always switched on.
                if (ascendent)
                {
                    ascendentRadioButton.setSelected(ascendent);
                }
                else 
                {
                    descendentRadioButton.setSelected(!ascendent);
                }
            }
            
            // In read-only mode the restored choices stay visible but cannot be changed.
            ascendentRadioButton.setEnabled(!isRO);
            descendentRadioButton.setEnabled(!isRO);
           
            deviceGroups.setEnabled(!isRO);
            orderedBy.setEnabled(!isRO);
        }

        public String getTitle()
        {
            return res.getString("CURRENT_CREDENTIALS_REPORT_TITLE");
        }

        public void fillConfiguration(PropertyDB p)
        {
            // With no group selected (for example an empty group list) no group id is stored.
            ObGroup selectedObGroup = (ObGroup) deviceGroups.getSelectedValue();
            
            if (selectedObGroup != null)
                p.setLong(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"),
                        res.getString("DEVICE_GROUP_ID"), selectedObGroup.getID());
            // The sort column is stored as its display text, so a saved value matches only while
            // the resource strings stay the same.
            p.setString(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"), res.getString("ORDERED_BY"),
                    (String) orderedBy.getSelectedItem());
            // Only the ascending state is saved; false means descending, because the two buttons
            // are exclusive.
            p.setBoolean(res.getString("CURRENT_CREDENTIALS_REPORT_NAME"), res.getString("ASCENDENT"), 
            		ascendentRadioButton.isSelected());            
        }

        public String getHelpID()
        {
            // The help id comes from the resource bundle like every other string in this class.
            return res.getString("CURRENT_CREDENTIALS_HELP_ID");
        }

        private void initComponent()
        {
            // The group list is captured once when the panel is built. Groups created afterwards
            // will not appear until a new panel is made.
            deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());
            // The sort choices are the ten report column headers, in report order.
            orderedBy = new JComboBox(CURRENT_CREDENTIALS_REPORT_HEADERS);                        
            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            // The "<html>" prefix makes the label render as HTML, so long text can wrap within its
            // 13-column span.
            label3 = compFactory.createLabel("<html>" + res.getString("REPORT_LABEL_1"));
            label4 = compFactory.createLabel("<html>" + res.getString("REPORT_LABEL_2"));            
            label1 = new JLabel();
            separator1 = compFactory.createSeparator(res.getString("REPORT_SORTBY"));
            label2 = new JLabel();            
            ascendentRadioButton = new JRadioButton();
            descendentRadioButton = new JRadioButton();
        	
        	CellConstraints cc = new CellConstraints();

            // There are 13 columns: columns 1 and 13 take default width, the even columns are
            // gaps, and columns 3, 5, 7, 9 and 11 fill and share extra width equally. Of the 21
            // rows, only row 9 has a grow weight (1), so extra height goes to the group list that
            // spans rows 7 to 9.
            this.setLayout(new FormLayout(new ColumnSpec[] {FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    },
                    new RowSpec[] {FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0),
                        new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0), FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC, 
						new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 1),						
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
                        FormFactory.DEFAULT_ROWSPEC
                    }));
            
            
            description_row1 = compFactory.createLabel(res.getString("CURRENT_CREDENTIALS_DESC_LABEL_1"));
            // The description sits in row 5, across all 13 columns, below the two introductory
            // labels in rows 1 and 3.
            add(description_row1, cc.xywh(1, 5, 13, 1));
            
            
            add(label3, cc.xywh(1, 1, 13, 1));
            add(label4, cc.xywh(1, 3, 13, 1));
            
            label1.setText(res.getString("REPORTS_GRP"));
            add(label1, cc.xy(1, 7));
            deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The first group is preselected so that fillConfiguration has a group to store even
            // if the user never touches the list.
            deviceGroups.setSelectedIndex(0);            
            
            JScrollPane jsp = new JScrollPane(deviceGroups, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
            
            // The scroll pane spans columns 3 to 11 and rows 7 to 9 and fills vertically, so it
            // takes up the growth of row 9.
            add(jsp, cc.xywh(3, 7, 9, 3, CellConstraints.DEFAULT, CellConstraints.FILL));            
            
            // The "sort by" separator starts the sorting section in row 15 and spans columns 1 to
            // 11.
            add(separator1, cc.xywh(1, 15, 11, 1));
            
            label2.setText(res.getString("REPORTS_COLM"));
            add(label2, cc.xy(1, 17));
            
            // The combo box sits beside its label in row 17 and spans the fill columns 3 to 11.
            add(orderedBy, cc.xywh(3, 17, 9, 1));
            
            ascendentRadioButton.setText(res.getString("REPORTS_ASC"));            
            // Preselecting ascending matches the default that init falls back on when nothing is
            // stored.
            ascendentRadioButton.setSelected(true);
            
            add(ascendentRadioButton, cc.xywh(1, 19, 9, 1));
            
            descendentRadioButton.setText(res.getString("REPORTS_DESC"));
            
            add(descendentRadioButton, cc.xywh(1, 21, 9, 1));
            
            // Grouping the buttons makes them mutually exclusive, which lets init set just one
            // button and fillConfiguration store a single boolean.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(ascendentRadioButton);
            buttonGroup.add(descendentRadioButton);
            
        }

        
        
		/**
		 * Always returns null, the same "no warning" result that ConfigSettingPanel.validateStep
		 * gives, so every combination of choices is accepted.
		 */
		public String validateStep() {
			return null;
		}
    }
}
