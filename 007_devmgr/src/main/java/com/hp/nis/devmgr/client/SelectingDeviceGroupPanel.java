/*
 * A reusable wizard step that shows a description and a single-selection list of all device
 * groups, then saves the chosen group's id. The constructor takes a property section name, title,
 * help id and two description lines, keeps a built-in default for any that is null, and builds the
 * components at once. init restores the saved group from that section, and fillConfiguration
 * writes it back under the key DEVICE_GROUP_ID. validateStep never blocks the step.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SelectingDeviceGroupPanel extends   JPanel implements ReportWizardPanelIF
{
		private static final long serialVersionUID = 1L;
		private JLabel description_row1;
		private JList deviceGroups;
		private JLabel label = new JLabel();
		private JLabel instruction01 = new JLabel();
		//name to store the DB
		private String DB_ID = "DB_ID";
		//Title
		private String Title =" Title ";
		//help id
		private String HelpID = "help id";
		//descLine01
		private String DesL01 = "descLine01";
		//descLine02
		private String DesL02 = "descLine02";
		/**
		 * Null arguments leave the field defaults in place, so a caller may pass only the values
		 * it needs.
		 */
		public SelectingDeviceGroupPanel(String db_ID, String title, String helpId, 
								String descLine01,String descLine02)
		{
			if(db_ID != null)
			{
				this.DB_ID = db_ID;
			}
			if(title != null)
			{
				this.Title = title;
			}
			if(helpId != null)
			{
				this.HelpID = helpId;
			}
			if(descLine01 != null)
			{
				this.DesL01 = descLine01;
			}
			if(descLine02 != null)
			{
				this.DesL02 = descLine02;
			}
			// Must run after the fields are set, because the description label is built from
			// DesL01 and DesL02.
			initComponent();
		}
		public void initComponent()
		{
			CellConstraints cc = new CellConstraints();
					
			// Same grid as the security history group panel: odd columns carry content, with 3 to
			// 11 stretching. Row 5 holds the description and rows 7 to 9 the list, with row 9 the
			// only row that grows vertically.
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
			
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		
		// The html prefix lets Swing wrap the two lines, joined by a space, to the label's width.
		description_row1 = compFactory.createLabel("<html>"+DesL01+
				" " +
				DesL02);
		this.add(description_row1, cc.xywh(1, 5,13, 1));
		
		instruction01.setText("<html>Please choose the group of devices you wish the report for.");
		this.add(instruction01, cc.xywh(1, 1,13, 1));					
		
				
		label.setText("Group:");
		this.add(label, cc.xy(  1,  7));
				
		// The list holds ObGroup objects, which fillConfiguration casts and init selects by value.
		deviceGroups = new JList(CoreGroupManager.getInstance().
                                      getAllGroupsSorted());
		deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		// Preselecting the first group means an untouched panel still saves a group, unless there
		// are none.
		deviceGroups.setSelectedIndex(0);
		JScrollPane jsp = new JScrollPane(deviceGroups,
										  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		
		this.add(jsp, cc.xywh(3, 7,9,3,CellConstraints.DEFAULT,CellConstraints.FILL));
		
		
		
		}//Init component
		public void init(PropertyDB db, boolean readOnly) {
            if (db != null) {
                // -1 means no group was saved and selects the first entry. An id with no matching
                // group keeps the current selection.
                long gid = db.getLong(DB_ID, "DEVICE_GROUP_ID", -1);
                if (gid == -1) {
                    deviceGroups.setSelectedIndex(0);
                }
                else {
                    ObGroup selectedObGroup = CoreGroupManager.getInstance().
						getGroup(gid);
					if (selectedObGroup != null) {
						deviceGroups.setSelectedValue(selectedObGroup, true);
					}
                }
            }
            // Read-only only disables the list; with a null db the selection is left as it was
            // built.
            deviceGroups.setEnabled(!readOnly);
        }
		public void fillConfiguration(PropertyDB db) {
            // With no selection (for example an empty group list) nothing is stored.
            ObGroup obGroup = (ObGroup)deviceGroups.getSelectedValue();
            if (obGroup != null) {
                db.setLong(DB_ID, "DEVICE_GROUP_ID", obGroup.getID());
            }
        }

        public String getTitle() {
            return Title;
        }

        public String getHelpID() {
            return HelpID;
        }

        /**
         * Always allows leaving the step, so an empty selection is not reported here.
         */
        public String validateStep() {
            return null;
        }
	}
