/*
 * Supplies a port-access-security report type to the report manager: its menu placement, names,
 * description, permission and licence checks, and one wizard panel for setting the report up. The
 * panel lists the sorted device groups, a sort column chosen from s_colNames, and an ascending or
 * descending choice. init loads saved values from a PropertyDB, and fillConfiguration writes them
 * back. Both use the same section and key resource strings, so the two methods must stay in step.
 * When nothing is saved, init leaves the defaults from initComponent: the first group and
 * ascending order.
 */
package com.hp.nis.accessmgr.client;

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

public class PortAccessReportClientContributor implements ReportTypeClientContributorIF{
	
	private static final long serialVersionUID = 1L;

	private static final Resource res = new Resource("com.hp.nis.accessmgr.client.resource.AccessMgrClient");

	/**
	 * Resolved once per contributor instance from a resource key; isAllowed checks the current
	 * user against this stored permission value.
	 */
	long PortAccessConfiguration = UserLookupClass.getPermission(res.getString("PortAccessConfiguration"));
	
	/**
	 * Titles offered in the sort combo box. fillConfiguration saves the chosen title text itself,
	 * so init can reselect a saved choice only while these resource strings stay the same.
	 */
	public String [] s_colNames =new String[] {
		res.getString("REPORT_PORT_NAME"),
		res.getString("REPORT_INDEX"),
		
        res.getString("REPORT_AUTH_TYPE"),
		res.getString("REPORT_AUTH_STATUS"),
		res.getString("REPORT_LEARN_MODE")
		};

	public boolean getShouldShowInMenu() {
	    return true;
	}

	public String getReportSubmenu() {
		return res.getString("PORT_ACCESS_SEC");

	}

	public boolean isAllowed() {
	    return UserLookupClass.checkPermission(PortAccessConfiguration);
	}

	/**
	 * Builds a new list holding one configuration panel on each call. propertyDB is not read here;
	 * the panel receives stored values later through init.
	 */
	public Collection getReportWizardPanels(PropertyDB propertyDB) {
		ArrayList<ReportWizardPanelIF> panels = new ArrayList<ReportWizardPanelIF>();
		panels.add(new GroupReportConfigurationPanel());
		return panels;
	}

	public String getName() {
		return res.getString("PORT_ACCESS_SECURITY_REPORT");
	}
	
    public String getDisplayName() {
		return res.getString("PORT_ACCESS_SECURITY");
    }

	
	public String getDescription() {
		return res.getString("PORT_ACCESS_SECURITY_DESCRIPTION");
	}
	
	public boolean isSchedulable() {
		return true;
	}

	public boolean isLicensed() {
		// Licensing is delegated to the component with a fixed argument.
		return AccessMgrClientComponent.isLicensed(2);
	}
	
	/**
	 * Wizard step that edits the report's group, sort column and sort direction. Its controls are
	 * created in the constructor, filled by init and read back by fillConfiguration.
	 */
	private class GroupReportConfigurationPanel extends JPanel implements ReportWizardPanelIF {
		
		private static final long serialVersionUID = -2403100503527697058L;
		private JComboBox orderedBy;
	    private JList  deviceGroups;

	    private JRadioButton ascendentRadioButton;
	    private JRadioButton descendentRadioButton;
	    private JLabel label3;
	    private JLabel label4;
	    private JLabel label1;
	    private JLabel label2;
	    private JComponent separator1;
	    private JLabel description_row1;
			 
		public GroupReportConfigurationPanel() {
			initComponent();
		}
	
		/**
		 * A null propertyDB skips loading and keeps the constructor defaults, but readOnly is
		 * still applied to every control.
		 */
		public void init(PropertyDB propertyDB, boolean readOnly) { 
			boolean radio = true;
			if(propertyDB != null){
				// A stored -1, or no stored value at all, means no group was saved, and the first
				// list entry is selected.
				long gid = propertyDB.getLong(res.getString("PORT_ACCESS_SECURITY_REPORT"), res.getString("DEVICE_GROUP_ID"),-1);
				if(gid==-1)
					deviceGroups.setSelectedIndex(0);				
				else {
					ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
					// A saved id that no longer resolves to a group leaves the selection as
					// initComponent set it.
					if (selectedObGroup != null)
						deviceGroups.setSelectedValue(selectedObGroup, true);	
				}
			
				// An uneditable JComboBox ignores an item that is not in its list, so the empty
				// default keeps the current first column selected.
				orderedBy.setSelectedItem(propertyDB.getString(res.getString("PORT_ACCESS_SECURITY_REPORT"), res.getString("ORDERED_BY"),""));
				radio = propertyDB.getBoolean(res.getString("PORT_ACCESS_SECURITY_REPORT"),res.getString("ASCENDENT"),radio);
				
				// The two buttons share a ButtonGroup, so selecting one deselects the other and
				// only one call is needed.
				if(radio)
					ascendentRadioButton.setSelected(radio);
				else{
					descendentRadioButton.setSelected(!radio);
				}
			}

			//enable or disable options depending on readOnly
			ascendentRadioButton.setEnabled(!readOnly);
			descendentRadioButton.setEnabled(!readOnly);
			
			deviceGroups.setEnabled(!readOnly);
			orderedBy.setEnabled(!readOnly);
		}
	
		public String getTitle() {
			return res.getString("PORT_ACCESS_SECURITY");
		}
	
		public void fillConfiguration(PropertyDB db) {
			// With no group selected the cast yields null and no group id is stored.
			ObGroup obGroup = (ObGroup)deviceGroups.getSelectedValue();
			if (obGroup != null)
				db.setLong(res.getString("PORT_ACCESS_SECURITY_REPORT"), res.getString("DEVICE_GROUP_ID"), obGroup.getID());	
			// The title text is stored, not its index. A null is stored when nothing is selected.
			db.setString(res.getString("PORT_ACCESS_SECURITY_REPORT"), res.getString("ORDERED_BY"),(String)orderedBy.getSelectedItem());
			// Only the ascending flag is written; descending is read back as false.
			db.setBoolean(res.getString("PORT_ACCESS_SECURITY_REPORT"),res.getString("ASCENDENT"),ascendentRadioButton.isSelected());
	
		}
	
		public String getHelpID(){
			return res.getString("PORT_ACCESS_SECURITY_HELP_ID");
		}	
	
		//if we have any error on this step return an error message
		//if everything is ok return null
		public String validateStep(){
			//all is ok, we don't need to validate this step
			return null;
		}
	
	
		////////INIT COMPONET DESIGN//////////////////
		private void initComponent() {
	
			// Groups come pre-sorted from the group manager, so the list order matches the
			// manager's sort.
			deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());	
			orderedBy = new JComboBox(s_colNames);
			
			DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
			
			
			
	        label3 = compFactory.createLabel(res.getString("REPORT_LABEL_1"));
		    
	        label4 = compFactory.createLabel(res.getString("REPORT_LABEL_2"));
	       
	        label1 = new JLabel();
	        separator1 = compFactory.createSeparator(res.getString("PORT_ACCESS_SECURITY_SORTBY"));
	        label2 = new JLabel();
	        ascendentRadioButton = new JRadioButton();
	        descendentRadioButton = new JRadioButton();

	        // The grid has 13 columns, with content in the odd columns and gaps in the even ones;
	        // columns 3 to 11 share extra width equally. Of the 23 rows, only row 9 has grow
	        // weight, so the group list's last row takes any extra height.
	        CellConstraints cc = new CellConstraints();

	        //======== this ========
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
	                FormFactory.DEFAULT_COLSPEC
	            },
	            new RowSpec[] {
	                FormFactory.DEFAULT_ROWSPEC,
	                FormFactory.LINE_GAP_ROWSPEC,
	                FormFactory.DEFAULT_ROWSPEC,
	                FormFactory.LINE_GAP_ROWSPEC,
	                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0d),
	                new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0d),
	                FormFactory.DEFAULT_ROWSPEC,
	                FormFactory.LINE_GAP_ROWSPEC,
	                new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 1d),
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
	                FormFactory.DEFAULT_ROWSPEC
	            }));
	        // The html prefix makes the JLabel render its text as HTML, so the two joined
	        // sentences wrap across the full 13-column span instead of staying on one line.
	        description_row1 = compFactory.createLabel("<html>" + res.getString("PORT_ACCESS_SECURITY_DESC_LABEL_1")+" "+res.getString("PORT_ACCESS_SECURITY_DESC_LABEL_2"));
	        add(description_row1, cc.xywh(1, 5, 13, 1));
	        add(label3, cc.xywh(1, 1, 13, 1));
	        add(label4, cc.xywh(1, 3, 13, 1));

	        //---- label1 ----
	        label1.setText(res.getString("PORT_ACCESS_SECURITY_GRP"));
	        add(label1, cc.xy(1, 7));
	
	        //LIST OF GROUPS
	        deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());	
	        // Single selection makes getSelectedValue map to one group id. Index 0 is preselected
	        // when the list has entries.
	        deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        deviceGroups.setSelectedIndex(0);
	        JScrollPane jsp = new JScrollPane(deviceGroups,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        // Spans columns 3 to 11 and rows 7 to 9 and fills vertically, so the scroll pane grows
	        // with row 9.
	        add(jsp, cc.xywh(3, 7, 9, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
	        add(separator1, cc.xywh(1, 15, 11, 1));

	        //---- label2 ----
	        label2.setText(res.getString("PORT_ACCESS_SECURITY_COLM"));
	        add(label2, cc.xy(1, 17));

	        //---- orderedBy ----
	        add(orderedBy, cc.xywh(3, 17, 9, 1));

	        //---- ascendentRadioButton ----
	        ascendentRadioButton.setText(res.getString("PORT_ACCESS_SECURITY_ASC"));
	        // Ascending is the default when init finds nothing saved.
	        ascendentRadioButton.setSelected(true);
	        add(ascendentRadioButton, cc.xywh(1, 19, 9, 1));

	        //---- descendentRadioButton ----
	        descendentRadioButton.setText(res.getString("PORT_ACCESS_SECURITY_DESC"));
	        add(descendentRadioButton, cc.xywh(1, 21, 9, 1));
	        ButtonGroup buttonGroup = new ButtonGroup();
	        buttonGroup.add(ascendentRadioButton);
	        buttonGroup.add(descendentRadioButton);

	        //---- set preferred size
	        Dimension preferredSize = new Dimension();
	        // Preferred size is the farthest right and bottom edge of any child, plus the right
	        // and bottom insets. For example, a child at x=10 with width 200 gives 210, and a
	        // right inset of 5 makes it 215.
	        for(int i = 0; i < getComponentCount(); i++) {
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
}
