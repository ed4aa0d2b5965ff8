/*
 * Supplies a schedulable, permission-gated report type to the report manager, along with the two
 * wizard panels that gather its settings. getReportWizardPanels builds a group-and-sort panel and
 * a credentials panel. Each panel's init loads saved values from a PropertyDB and disables its
 * controls when read-only, and its fillConfiguration writes the user's choices back. The group
 * panel stores its values under fixed key constants in the null section, while the credentials
 * panel uses keys read from the resource bundle. Menu text, titles and help ids all come from the
 * shared res bundle.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

public class SecurityHistoryReportClientContributor implements
		ReportTypeClientContributorIF {

	private static final long serialVersionUID = 1L;
	public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
	/**
	 * Resolved once, when the class is loaded, from the permission name in the resource bundle;
	 * isAllowed checks the current user against this value.
	 */
	public static long CredentialChangeHistory = UserLookupClass
			.getPermission(res.getString("PERMISSION_TO_CredentialChangeHistory"));

	private static final String NAME_GROUPID = "GROUPID";
	private static final String NAME_SORTBY = "SortBy";
	private static final String NAME_SORTDIR = "SortDir";
	
	
	/**
	 * The sort combo lists these headings, and the selected index is what fillConfiguration saves
	 * under SortBy and init restores. Reordering the array therefore changes the meaning of saved
	 * configurations.
	 */
	public static String[] s_colNames = { res.getString("REPORT_DEV_NAME"),
		res.getString("REPORT_IP_ADDRESS"), 		
		res.getString("REPORT_SNMP_V1V2_CHANGED"),
		res.getString("REPORT_SNMP_V3_CHANGED"),
		res.getString("REPORT_MGR_CHANGED"),
		res.getString("REPORT_OPER_CHANGED") };
	
	/**
	 * The following Method (isLicensed) is used to Confirm that this software is licensed
	 * @return true - if this software is licensed
	 */
	
	public boolean isLicensed() {

		return DM_ClientComp.isLicensed(2);
	}
	
	/**
	 * The schedulable method
	 * @return true - if this software is scheduable 
	 */
	public boolean isSchedulable() {
		return true;
	}
	

	/**
	 * This method will return the privilege to show or not show the button on the menu
	 * 
	 * @return boolean flag
	 */
	public boolean getShouldShowInMenu() {
		return true;
	}

	/**
	 * This method will return the name of the sub button on the menu
	 * that this plugin will be found in.
	 * 
	 * @return String - subbutton name
	 */
	public String getReportSubmenu() {
		return res.getString("DAC_REPORTS_MENU");
		
	}

	/**
	 * This method will return whether or not this user has permission to run
	 * this task.
	 * 
	 * @return boolean flag
	 */
	public boolean isAllowed() {
		
		return UserLookupClass.checkPermission(CredentialChangeHistory);	
	}

	public Collection getReportWizardPanels(PropertyDB properties) {
		

		// Fresh panel instances are built on every call and returned in the order added: the group
		// and sort panel first, then the credentials panel.
		ArrayList<ReportWizardPanelIF> lst = new ArrayList<ReportWizardPanelIF>();
		
		lst.add(new GroupReportConfigurationPanel());
		lst.add(new CredentialsChangedConfigurationPanel());
		
		return lst;
		
	}
	/**
	 * Lets the user pick one device group, a sort column and a sort direction. The group list and
	 * combo are filled once, at construction, so groups created later appear only in a newly built
	 * panel.
	 */
	private class GroupReportConfigurationPanel extends JPanel implements
	 	ReportWizardPanelIF {
		
		private static final long serialVersionUID = 7663276659107529532L;
		private JComboBox orderedBy;
		private JList deviceGroups;
		private JRadioButton ascendentRadioButton;
		private JRadioButton descendentRadioButton;

		private javax.swing.JLabel label3;
		private javax.swing.JLabel label4;
		private javax.swing.JLabel label1;
		private javax.swing.JLabel label2;
		private javax.swing.JComponent separator1;
		
		private javax.swing.JLabel description_row1;

		public GroupReportConfigurationPanel() {
			initComponent();
		}

		public void init(PropertyDB propertyDB, boolean readOnly) {
			boolean radio = true;
			if (propertyDB != null) 
			{
				// -1 marks that no group was saved and falls back to the first list entry. An id
				// whose group no longer exists leaves the selection made by initComponent in
				// place.
				long gid = propertyDB.getLong(null, NAME_GROUPID, -1);
				if (gid == -1) 
				
					deviceGroups.setSelectedIndex(0);
				
				else {
					ObGroup selectedObGroup = CoreGroupManager.getInstance()
					.getGroup(gid);
					if (selectedObGroup != null)
						deviceGroups.setSelectedValue(selectedObGroup, true);
				}

				// The stored sort index must be valid for s_colNames; the default 0 picks the
				// first column.
				orderedBy.setSelectedIndex(propertyDB.getInteger(null,NAME_SORTBY, 0));
				// true means ascending, matching what fillConfiguration writes; selecting one
				// button clears the other through their ButtonGroup.
				radio = propertyDB.getBoolean(null, NAME_SORTDIR, true);
				if (radio)
					ascendentRadioButton.setSelected(radio);
				else
					descendentRadioButton.setSelected(!radio);
			}

			// Only the button matching the loaded direction has its enabled state set here. With a
			// null db, radio stays true, so only the ascending button is touched.
			if (radio)
				ascendentRadioButton.setEnabled(!readOnly);
			else
				descendentRadioButton.setEnabled(!readOnly);

			deviceGroups.setEnabled(!readOnly);
			orderedBy.setEnabled(!readOnly);
		}

		public String getTitle() {
			return res.getString("SECURITY_HISTORY");
		}

		public void fillConfiguration(PropertyDB db) {
			// With no group selected (or an empty group list) no group id is stored.
			ObGroup grp = (ObGroup) deviceGroups.getSelectedValue();
			if (grp != null)
				db.setLong(null, NAME_GROUPID, grp.getID());		
			db.setInteger(null, NAME_SORTBY, orderedBy.getSelectedIndex());
			db.setBoolean(null, NAME_SORTDIR, ascendentRadioButton.isSelected());
		}

	
		
		public String getHelpID() {
			return res.getString("SECURITY_HISTORY_HELP_ID_1");
		}

		public String validateStep() {
	
			return null;
		}

		private void initComponent() {
		
		    // Groups come sorted from the group manager, and the JList holds the ObGroup objects
		    // themselves. That is why fillConfiguration can cast the selection and init can select
		    // by value.
		    deviceGroups = new JList(CoreGroupManager.getInstance().
                                      getAllGroupsSorted());
			orderedBy = new JComboBox(s_colNames);

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();

		
			label3 = new javax.swing.JLabel(  res.getString("REPORT_LABEL_1"));
			label4  = new javax.swing.JLabel(res.getString("REPORT_LABEL_2"));
			this.label1 = new javax.swing.JLabel();
			separator1 = compFactory.createSeparator(res.getString("REPORT_SORTBY"));

			label2 = new javax.swing.JLabel();
			ascendentRadioButton = new JRadioButton();
			descendentRadioButton = new JRadioButton();
						
			CellConstraints cc = new CellConstraints();

			// Thirteen columns: the odd ones hold content (3 to 11 stretch equally) and the even
			// ones are label gaps. Row 5 holds the description and rows 7 to 9 the group list,
			// with row 9 the only row that grows vertically. Rows 15 to 21 hold the sort controls.
			this.setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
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
					FormFactory.DEFAULT_COLSPEC,
				},				   
				new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,					
					new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0.0),
					new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0.0),
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,				
					new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 1.0),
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
			description_row1 = compFactory.createLabel("<html>"+res.getString("SECURITY_HISTORY_DESC_LABEL_1")+" "+
					res.getString("SECURITY_HISTORY_DESC_LABEL_2"));
		
			this.add(description_row1, cc.xywh(1, 5,13, 1));	
		
		
		
		this.add(label3, cc.xywh(1, 1, 13, 1));
			this.add(label4, cc.xywh(1, 3, 13, 1));
			label1.setText(res.getString("REPORTS_GRP"));
			this.add(label1, cc.xy(  1,  7));
				
			deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
			// Preselecting the first group means an untouched panel still saves a group, unless
			// the list is empty.
			deviceGroups.setSelectedIndex(0);
			JScrollPane jsp = new JScrollPane(deviceGroups,
											  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
											JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);			
			
			// Spans columns 3 to 11 and rows 7 to 9, so the list grows with the stretching row 9.
			this.add(jsp, cc.xywh(3, 7,9,3,CellConstraints.DEFAULT,CellConstraints.FILL));
			this.add(separator1, cc.xywh(1, 15, 11, 1));
			label2.setText(res.getString("REPORTS_COLM"));
			this.add(label2, cc.xy(  1,  17));
			this.add(orderedBy, cc.xywh(3, 17,9,1));
			ascendentRadioButton.setText(res.getString("REPORTS_ASC"));
			ascendentRadioButton.setSelected(true);
			this.add(ascendentRadioButton, cc.xywh(1, 19,9,1));
			descendentRadioButton.setText(res.getString("REPORTS_DESC"));
			this.add(descendentRadioButton, cc.xywh(1, 21,9,1));

			// Makes the two direction buttons mutually exclusive; ascending is preselected above.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(ascendentRadioButton);
			buttonGroup.add(descendentRadioButton);

		}
	}
	
	/**
	 * Asks for a period in days and for whether to report credentials that changed or did not
	 * change. It listens for key releases on the spinner's text field and trims what is typed down
	 * to digits.
	 */
	private class CredentialsChangedConfigurationPanel extends JPanel implements ReportWizardPanelIF,KeyListener
	{

		private static final long serialVersionUID = -2181364396407590163L;
		private JRadioButton change;
		private JRadioButton nochange;
		private JSpinner days;
		private JLabel periodoftime;
		/**
		 * Holds the field's text as read by the latest keyReleased.
		 */
		private String S;
		
		public CredentialsChangedConfigurationPanel()
		{
			initComponent();
		}
		public void keyPressed(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
			S = ((JFormattedTextField)e.getSource()).getText();
				
				if( e.getSource().equals(((JSpinner.DefaultEditor)days.getEditor()).getTextField())){
					// Digit and editing keys pass untouched, unless a digit was typed into text of
					// two or more characters; any other key triggers the same cleanup. The cleanup
					// keeps the first three digits in order and drops everything else, so "12a3"
					// becomes "123" and "4567" becomes "456".
					if((e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9)
							||(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
							||(e.getKeyCode() == KeyEvent.VK_DELETE)
							||(e.getKeyCode() == KeyEvent.VK_LEFT)
							||(e.getKeyCode() == KeyEvent.VK_RIGHT))
							
					{
						if(S.length() >= 2  && e.getKeyCode()!=KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE){	
							char[] o = S.toCharArray();
							char[] d = new char[o.length];
							int j = 0;
							for(int i = 0; i < o.length;i++){
								if((o[i]>='0' && o[i]<='9')){
									// j <= 2 admits indexes 0, 1 and 2, so at most three digits
									// are copied.
									if(j <= 2){
										d[j++] = o[i];
									}
								}
							}
							((JFormattedTextField)e.getSource()).setText(String.copyValueOf(d).trim());
						}
						
					}
					else{
							// Same three-digit cleanup as above, applied for keys outside the
							// digit and editing set, such as a typed letter.
							char[] o = S.toCharArray();
							char[] d = new char[o.length];
							int j = 0;
							for(int i = 0; i < o.length;i++){
								if((o[i]>='0' && o[i]<='9')){
									if(j <= 2){
										d[j++] = o[i];
									}
								}
							}
							((JFormattedTextField)e.getSource()).setText(String.copyValueOf(d).trim());
						}
				}
		}
		public void keyTyped(KeyEvent e) {
		}
		
		public void init(PropertyDB db, boolean bReadOnly)
		{
			if(db != null)
			{
				// With no saved value the period defaults to 90 days. The keys are resource
				// strings, so they must match the ones fillConfiguration uses.
				days.setValue(db.getInteger(null, SecurityHistoryReportClientContributor.res.getString("SECURITY_HISTORY_DAYS"), 90));
				// true selects the changed option and false the not-changed one; the ButtonGroup
				// clears the other button.
				boolean radio = db.getBoolean(null, SecurityHistoryReportClientContributor.res.getString("SECURITY_HISTORY_CREDENTIALS_CHANGED"), true);
				if(radio) change.setSelected(radio);
				else nochange.setSelected(!radio);
			}
			
			days.setEnabled(!bReadOnly);
			change.setEnabled(!bReadOnly);
			nochange.setEnabled(!bReadOnly);
		}
		public String getTitle() {
			return SecurityHistoryReportClientContributor.res.getString("SECURITY_REPORTS_TITLE");
		}

		public void fillConfiguration(PropertyDB db) {
			// Reads the spinner model's value, not the raw field text, and parses its string form
			// into the int stored as the day count.
			int valor = Integer.parseInt(days.getValue().toString());
			db.setInteger(null, SecurityHistoryReportClientContributor.res.getString("SECURITY_HISTORY_DAYS"), valor);
			db.setBoolean(null, SecurityHistoryReportClientContributor.res.getString("SECURITY_HISTORY_CREDENTIALS_CHANGED"), change.isSelected());
			
		}

		public String getHelpID() {
			return SecurityHistoryReportClientContributor.res.getString("SECURITY_HISTORY_HELP_ID_2");
		}

		public String validateStep() {	
			
			return null;
		}
		
		private void initComponent()
		{

			change = new JRadioButton();
			nochange = new JRadioButton();
			days = new JSpinner();
			periodoftime = new javax.swing.JLabel();
			
	
			// Null layout: every child is placed with setBounds, which is why the preferred size
			// is computed by hand below.
			this.setLayout(null);

	//---- change ----
			change.setText(res.getString("SECURITY_HISTORY_CHANGE"));
			change.setSelected(true);
			change.setMnemonic('C');
			this.add(change);
			change.setBounds(95, 70, 171, change.getPreferredSize().height);

	//---- nochange ----
			nochange.setText(res.getString("SECURITY_HISTORY_NOTCHANGE"));
			nochange.setMnemonic('N');
			this.add(nochange);
			nochange.setBounds(95, 105, 171, nochange.getPreferredSize().height);
	
	//---- days ----
			days.setModel(new SpinnerNumberModel(90, 1, 390, 1));
			
			((JSpinner.DefaultEditor)days.getEditor()).getTextField().addKeyListener(this);
			((JSpinner.DefaultEditor)days.getEditor()).getTextField().setColumns(3);
			this.add(days);
			days.setBounds(140, 145, 60, days.getPreferredSize().height);
			days.setValue(90);
	//---- periodoftime ----
			periodoftime.setText(res.getString("SECURITY_HISTORY_TIME"));
			this.add(periodoftime);
			periodoftime.setBounds(55, 145, 90, 20);
			
			JLabel label1 = new JLabel(res.getString("SECURITY_HISTORY_TIMEDAYS"));
			this.add(label1);
			label1.setBounds(230,145,55,22);
	
			{
				// compute preferred size
				Dimension preferredSize = new Dimension();
				// The preferred size is the farthest right and bottom edge among the children,
				// plus the right and bottom insets. For the width, the days label at x 230 with
				// width 55 reaches 285, beyond the radio buttons' 95 + 171 = 266.
				for(int i = 0; i < this.getComponentCount(); i++) {
					Rectangle bounds = this.getComponent(i).getBounds();
					preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
					preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
				}
				Insets insets = this.getInsets();
				preferredSize.width += insets.right;
				preferredSize.height += insets.bottom;
				this.setPreferredSize(preferredSize);
			}
			// Makes the two radio buttons exclusive; change starts selected.
			ButtonGroup buttonGroup1 = new ButtonGroup();
			buttonGroup1.add(change);
			buttonGroup1.add(nochange);
	
		}
		
	
	}
	
	public String getName() {
		return res.getString("SECURITY_HISTORY_REPORT");
	}
	public String getDisplayName() {
		return res.getString("SECURITY_HISTORY");
	}

	public String getDescription() {
		return res.getString("SECURITY_HISTORY_DESCRIPTION");
	}
}
