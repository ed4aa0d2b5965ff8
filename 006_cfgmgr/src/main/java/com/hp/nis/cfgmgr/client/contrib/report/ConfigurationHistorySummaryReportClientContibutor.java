/*
 * Contributes a schedulable configuration history summary report to the report framework. The
 * getters supply resource-bundle text, menu placement, a permission check and a license check, and
 * getReportWizardPanels hands out one inner wizard panel for choosing a single device group. That
 * panel lists every group from CoreGroupManager, and init restores a previously saved group ID
 * from a PropertyDB. fillConfiguration writes the chosen ID back under the same section and key,
 * so a saved report reopens with its group selected.
 */
package com.hp.nis.cfgmgr.client.contrib.report;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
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

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ConfigurationHistorySummaryReportClientContibutor implements com.hp.nis.reportmgr.util.ReportTypeClientContributorIF {
    private static final long serialVersionUID = 6532695582783323192L;

    public static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.Reports");

    /**
     * The permission is looked up once, at class load, from the name held in the resource bundle;
     * isAllowed checks the current user against this value.
     */
    public static long DeviceConfigChangeTotals = UserLookupClass.getPermission(res.getString("PERMISSION_TO_DeviceConfigChangeTotals"));

    /**
     * Key under which the selected group's ID is kept; the section is the report name string, so
     * init and fillConfiguration must use the same pair.
     */
    private static final String NAME_GROUPID = "GROUPID";

    public boolean getShouldShowInMenu() {
        return true;
    }

    public String getReportSubmenu() {
        return res.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT_SUMMENU");
    }

    public boolean isAllowed() {
        if (UserLookupClass.checkPermission(DeviceConfigChangeTotals))
            return true;
        else
            return false;
    }

    /**
     * Each call builds a new panel, so selection state is not shared between wizards; the panel
     * fills its group list in its own constructor.
     */
    public java.util.Collection getReportWizardPanels(PropertyDB db) {
        ArrayList<ReportWizardPanelIF> lst = new ArrayList<ReportWizardPanelIF>();
        lst.add(new GroupReportConfigurationPanel() );
        return lst;
    }


    public java.lang.String getName() {
        return res.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT");
    }

    public java.lang.String getDisplayName() {
        return res.getString("CONFIGURATION_HISTORY_SUMMARY_DISPLAY_NAME");
    }

    public java.lang.String getDescription() {
        return res.getString("CONFIGURATION_HISTORY_SUMMARY_DESCRIPTION");
    }

    public boolean isSchedulable() {
        return true;
    }

    /**
     * Delegates to the configuration manager license enforcer for the feature chosen by the
     * argument.
     */
    public boolean isLicensed() {
        return ConfigManagerComponent.s_lEnforcer.isEnabled(2);
    }

    /**
     * One wizard step holding a single-selection list of device groups with descriptive labels
     * above it.
     */
    private class GroupReportConfigurationPanel extends JPanel implements ReportWizardPanelIF
    {
        private static final long serialVersionUID = -3917334168915526200L;
        private JList deviceGroups;
        private JLabel label3;
        private JLabel label4;
        private JLabel label1;
        private JLabel description_row1;

        public GroupReportConfigurationPanel() {
            initComponent();
        }

        public void init(PropertyDB propertyDB, boolean readOnly) {
            // With no PropertyDB, the selection made in initComponent (index 0) is kept.
            if( propertyDB != null)
            {
                // -1 is the sentinel for no saved group, in which case the first group is
                // selected.
                long gid = propertyDB.getLong( res.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT"), NAME_GROUPID, -1);
                if( gid == -1 )
                    deviceGroups.setSelectedIndex(0);
                else
                {
                    // If the saved group is not found in the current list, setSelectedValue leaves
                    // the previous selection unchanged; if it no longer exists, the first group is
                    // selected instead.
                    ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
                    // Swing's setSelectedValue clears the selection when given null or a value not
                    // equal to any list element, which the null check below catches. With an empty
                    // list, setSelectedIndex(0) selects nothing, so fillConfiguration later stores
                    // no ID.
                    deviceGroups.setSelectedValue( selectedObGroup, true);
                    if (deviceGroups.getSelectedValue() == null)
                        deviceGroups.setSelectedIndex(0);
                }
            }

            // This is done after the selection is restored, so a read-only wizard still shows the
            // saved group, only disabled.
            deviceGroups.setEnabled(!readOnly);
        }

        public java.lang.String getTitle() {
            return res.getString("CONFIGURATION_HISTORY_SUMMARY_TITLE");
        }

        /**
         * Stores the selected group's ID under the report name as section and GROUPID as key; init
         * reads the same pair back. With no selection, grp is null and nothing is stored.
         */
        public void fillConfiguration(PropertyDB db) {
            ObGroup grp = (ObGroup)deviceGroups.getSelectedValue();
            if (grp != null)
                db.setLong( res.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT"), NAME_GROUPID, grp.getID());
        }

        public String getHelpID() {
            return	res.getString("CONFIGURATION_HISTORY_SUMMARY_HELP_ID");
        }

        public String validateStep(){
            return null;
        }


        /**
         * Builds the labels, the group list and the form layout of the panel.
         */
        private void initComponent() {
            // The list model is the sorted group collection fetched once, at construction; groups
            // added later appear only in a newly built panel.
            deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            label3 = new JLabel(res.getString("REPORT_LABEL_7"));
            label4 = new JLabel(res.getString("REPORT_LABEL_8"));
            label1 = new JLabel();

            CellConstraints cc = new CellConstraints();

            // There are thirteen columns: a default-width label column, five equally growing fill
            // columns and a default trailing column, separated by label gaps. Rows: label3 sits in
            // row 1, label4 in row 3, the description in row 5, then a dialog-unit gap and the
            // group row at 7. Row 9 is the only row with a grow weight, so extra height goes to
            // the list.
            setLayout(new FormLayout(
                    new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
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
                            FormFactory.DEFAULT_COLSPEC,
                    },
                    new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0),
                            new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0),
                            FormFactory.DEFAULT_ROWSPEC,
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
                            FormFactory.DEFAULT_ROWSPEC,
                    }));


            // The leading <html> makes the label render its joined text as HTML, which lets it
            // wrap within the 13-column span it is added with below.
            description_row1 = compFactory.createLabel(
                    		"<html>" + res.getString("CONFIGURATION_HISTORY_DESC_LABEL_1") + " " + res.getString("CONFIGURATION_HISTORY_DESC_LABEL_2") );
            add(description_row1,  cc.xywh(1, 5, 13, 1));
            add(label3,         	cc.xywh(1, 1, 13, 1));
            add(label4,         	cc.xywh(1, 3, 13, 1));

            label1.setText(res.getString("CONFIGURATION_HISTORY_SUMMARY_RGRP"));
            add(label1,           		cc.xy(1, 7));

            deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The first group is selected by default, so fillConfiguration has a value even if
            // init is never given a PropertyDB.
            deviceGroups.setSelectedIndex(0);

			JScrollPane jsp = new JScrollPane(deviceGroups,
					javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The scroll pane starts in column 3 and spans nine columns (through column 11) and
            // three rows (7 to 9). It fills vertically into the growing row 9.
            add(jsp,		  			cc.xywh(3, 7, 9, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
        }
    }
}
