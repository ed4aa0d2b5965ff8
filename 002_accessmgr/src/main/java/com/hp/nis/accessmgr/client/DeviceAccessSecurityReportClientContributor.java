/*
 * Registers a device access security report and supplies the one wizard panel that edits its
 * settings. The contributor answers menu, permission and license questions and hands out the
 * panel. The panel's init loads saved choices from a PropertyDB, and fillConfiguration writes them
 * back. Both methods use the same section key and the same key names, so a configuration that is
 * saved and then reloaded shows the same choices. The stored choices are the selected group ID,
 * the index of the sort column and seven on/off flags for access and authentication types.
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

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

public class DeviceAccessSecurityReportClientContributor implements ReportTypeClientContributorIF
{
    private static final long serialVersionUID = 1L;
    private static final Resource res = new Resource("com.hp.nis.accessmgr.client.resource.AccessMgrClient");
    /**
     * Permission ID looked up once, when the contributor is constructed, from the name held in the
     * resource bundle; isAllowed checks the current user against this stored value.
     */
    long DeviceAccessConfiguration         = UserLookupClass.getPermission(res.getString("DeviceAccessConfiguration"));
      
    /**
     * Returns true unconditionally; any permission check is left to isAllowed.
     */
    public boolean getShouldShowInMenu() {
        return true;
    }

    public String getReportSubmenu() {
        return res.getString("DEVICE_ACCESS_SECURITY_REPORT_SUBMENU");
    }

    public boolean isAllowed() {
        return UserLookupClass.checkPermission(DeviceAccessConfiguration);
    }

    /**
     * Builds a new list holding exactly one panel on each call. The db argument is not used here;
     * saved settings reach the panel only through its own init.
     */
    public Collection getReportWizardPanels(PropertyDB db) {
        ArrayList<ReportWizardPanelIF> panels = new ArrayList<ReportWizardPanelIF>();
        panels.add(new DEVICE_ACCESS_SECURITY_PANEL());
        return panels;
    }

    public String getName() {
        return res.getString("DEVICE_ACCESS_SECURITY_REPORT_NAME");
    }

    public String getDisplayName() {
        return res.getString("DEVICE_ACCESS_SECURITY_REPORT_TITLE");
    }

    /**
     * Fixed literal, unlike the name and title, which come from the resource bundle.
     */
    public String getDescription() {
        return "Finds all devices ";
    }

    public boolean isSchedulable() {
        return true;
    }
    
    public boolean isLicensed() {
        // Licensing is delegated to AccessMgrClientComponent.isCompliant with the fixed argument
        // 2.
        return AccessMgrClientComponent.isCompliant(2);
    }
    
    /**
     * Wizard step with a single-selection group list, a sort-column combo and seven checkboxes.
     * Every value is stored under the DB_KEY section, one key per control.
     */
    private class DEVICE_ACCESS_SECURITY_PANEL extends javax.swing.JPanel
            implements ReportWizardPanelIF
    {
        private javax.swing.JLabel lDescription;
        private javax.swing.JLabel lGroup;
        private javax.swing.JScrollPane jsp;
        private javax.swing.JList deviceGroups;
        private javax.swing.JLabel labelSortBy;
        private javax.swing.JComboBox orderedBy;
        private javax.swing.JPanel accesstype;
        private javax.swing.JLabel label1;
        private javax.swing.JCheckBox ssh;
        private javax.swing.JCheckBox cli;
        private javax.swing.JCheckBox telnet;
        private javax.swing.JPanel authenticationtype;
        private javax.swing.JLabel label2;
        private javax.swing.JCheckBox radius;
        private javax.swing.JCheckBox none;
        private javax.swing.JCheckBox tacacs;
        private javax.swing.JCheckBox local;
        
        /**
         * These headers are also the choices in the Sort By combo, and ORDERED_BY stores an index
         * into this array, so reordering or inserting entries changes what saved configurations
         * mean. A saved index outside 0..8 makes JComboBox.setSelectedIndex throw
         * IllegalArgumentException in init.
         */
        public String[] DEVICE_ACCESS_SECURITY_REPORT_HEADERS = {"Device Name", "IP Address","Console Authentication (Primary and Secondary)","Telnet Access is locked or not","Telnet Authentication (Primary/Secondary)","SSH Access Locked","SSH Authentication (Primary/Secondary)","Percentage of locked ports", "Percentage of ports a secure access" };
        
        /**
         * Section name for every value this panel reads and writes. The key constants below match
         * the checkbox captions, but the captions are set from separate literals.
         */
        public final String DB_KEY = "DB_DAS_Report";
        public final String SSH = "SSH";
        public final String CLI = "Console";
        public final String TELNET = "Telnet";
        public final String RADIUS = "Radius";
        public final String TACACS = "TACACS";
        public final String NONE = "None";
        public final String LOCAL = "Local";
        
        
        public final String ORDERED_BY = "ORDERED_BY";

        public final String DEVICE_GROUP_ID = "DEVICE_GROUP_ID";    
        
        
        /**
         * Only builds the components, leaving the first group selected, the first sort column
         * chosen and every checkbox unchecked until init loads saved values.
         */
        public DEVICE_ACCESS_SECURITY_PANEL()
        {
            initComponent();
        }

        /**
         * With a null propertyDB no values are loaded, and only the enabled state below is
         * applied.
         */
        public void init(PropertyDB propertyDB, boolean readOnly)
        {
            if (propertyDB != null)
            {

                /* Set the group ID */
                long gid = propertyDB.getLong(DB_KEY, DEVICE_GROUP_ID, -1);
                // -1 is the default returned when no group ID has been saved. On an empty group
                // list, JList.setSelectedIndex(0) has no effect, so nothing gets selected.
                if (gid == -1)
                {
                    deviceGroups.setSelectedIndex(0);
                }
                else
                {
                    // If the saved group ID no longer resolves to a group, the first group in
                    // the list is chosen instead.
                    ObGroup selectedObGroup = CoreGroupManager.getInstance()
                            .getGroup(gid);
                    // setSelectedValue finds the entry using equals and scrolls it into view. If
                    // no list entry equals the looked-up group, nothing is selected.
                    if (selectedObGroup == null)
                        deviceGroups.setSelectedIndex(0);
                    else
                        deviceGroups.setSelectedValue(selectedObGroup, true);
                }

                /* Set the ordered by */
                orderedBy.setSelectedIndex(propertyDB.getInteger(DB_KEY,
                        ORDERED_BY, 0));

                /* Set the access and authentication type selection */
                ssh.setSelected(propertyDB.getBoolean(DB_KEY,
                        SSH, true));                
                // Each flag defaults to true when its key is missing, so a configuration with no
                // saved flags starts with every access and authentication type checked. The sort
                // index above defaults to 0, which is the "Device Name" header.
                cli.setSelected(propertyDB.getBoolean(DB_KEY,
                        CLI, true));                
                telnet.setSelected(propertyDB.getBoolean(DB_KEY,
                        TELNET, true));
                radius.setSelected(propertyDB.getBoolean(DB_KEY,
                        RADIUS, true));
                tacacs.setSelected(propertyDB.getBoolean(DB_KEY,
                        TACACS, true));
                none.setSelected(propertyDB.getBoolean(DB_KEY,
                        NONE, true));                
                local.setSelected(propertyDB.getBoolean(DB_KEY,
                        LOCAL, true));                
            }

            /* Set read only if readOnly is true */
            deviceGroups.setEnabled(!readOnly);
            // Read-only mode disables the inputs but keeps the loaded values visible; the labels
            // and the two bordered subpanels are not disabled.
            orderedBy.setEnabled(!readOnly);

            ssh.setEnabled(!readOnly);
            cli.setEnabled(!readOnly);
            telnet.setEnabled(!readOnly);
            radius.setEnabled(!readOnly);
            tacacs.setEnabled(!readOnly);
            none.setEnabled(!readOnly);
            local.setEnabled(!readOnly);
        } 

        public String getTitle()
        {
            return res.getString("DEVICE_ACCESS_SECURITY_REPORT_TITLE");
        }

        /**
         * Writes the keys that init reads, under the same section. A group must be selected,
         * because the selected value is cast and its ID is read directly.
         */
        public void fillConfiguration(PropertyDB db)
        {

            ObGroup obGroup = (ObGroup) deviceGroups.getSelectedValue();
            db.setLong(DB_KEY, DEVICE_GROUP_ID, obGroup.getID());

            // Stores the position of the chosen header, not its text; see the note on
            // DEVICE_ACCESS_SECURITY_REPORT_HEADERS.
            db.setInteger(DB_KEY, ORDERED_BY, orderedBy.getSelectedIndex());

            db.setBoolean(DB_KEY, SSH, ssh.isSelected());
            db.setBoolean(DB_KEY, CLI, cli.isSelected());
            db.setBoolean(DB_KEY, TELNET, telnet.isSelected());
            db.setBoolean(DB_KEY, RADIUS, radius.isSelected());
            db.setBoolean(DB_KEY, TACACS, tacacs.isSelected());
            db.setBoolean(DB_KEY, NONE, none.isSelected());
            db.setBoolean(DB_KEY, LOCAL, local.isSelected());            
        }

        public String getHelpID()
        {
            return res.getString("DEVICE_ACCESS_SECURITY_HELP_ID");
        }

        /**
         * Performs no checks and always returns null.
         */
        public String validateStep()
        {
            return null;
        }
      
        /**
         * Creates every component first and then places them on a 15-column, 45-row FormLayout.
         * Odd columns and rows hold content and even ones are gaps. Columns 3, 5, 7, 9 and 11 have
         * weight 1, so they share any extra width.
         */
        private void initComponent() {
            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();

            // Wrapping the text in HTML makes the label render the two resource strings as one
            // paragraph.
            lDescription = compFactory.createLabel(("<html><p>"+ res.getString("DEVICE_ACCESS_SECURITY_DESC_LABEL_1") +" "+ res.getString("DEVICE_ACCESS_SECURITY_DESC_LABEL_2")+ "</html>"));

            lGroup = new JLabel();
            jsp = new JScrollPane();
            // This empty list is replaced further down by one filled from CoreGroupManager; that
            // later instance is the one put in the scroll pane and used by init and
            // fillConfiguration.
            deviceGroups = new JList<ObGroup>();
            labelSortBy = new JLabel();
            // The combo's items are the report headers, so the selected index is the sort column.
            orderedBy = new JComboBox<String>(DEVICE_ACCESS_SECURITY_REPORT_HEADERS);            
            accesstype = new JPanel();
            label1 = new JLabel();
            ssh= new JCheckBox();
            cli= new JCheckBox();            
            telnet= new JCheckBox();
            authenticationtype = new JPanel();
            label2 = new JLabel();
            radius = new JCheckBox();
            none  = new JCheckBox();            
            tacacs = new JCheckBox();           
            local = new JCheckBox();            
            
            // One CellConstraints is reused for every add, including adds into the two subpanels.
            // This works because each xy or xywh call resets all of its fields before the add.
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
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                },
                new RowSpec[] {               
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1),
                    new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0),
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),  
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,                    
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), 
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),                    
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    FormFactory.LINE_GAP_ROWSPEC, 
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), 
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), 
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1), 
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

            //---- lDescription ----
            lDescription.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));

            // Spans all 15 columns across the top row.
            add(lDescription, cc.xywh(1, 1, 15, 1));

            //---- lGroup ----
            lGroup.setText("Group");
            add(lGroup, cc.xy(1, 3));

            //======== jsp ========
            deviceGroups = new JList<ObGroup>(CoreGroupManager.getInstance().getAllGroupsSorted());
            // Single selection matches fillConfiguration, which stores exactly one group ID.
            deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Preselects the first group so a selection exists before init runs. Nothing is
            // selected if the manager returns no groups.
            deviceGroups.setSelectedIndex(0);
            deviceGroups.setLayoutOrientation(JList.VERTICAL);

            this.jsp.setViewportView(deviceGroups);
            // Covers columns 3 to 11, which are all five stretching columns, and rows 3 to 17. It
            // fills vertically, so the list grows with the panel.
            add(jsp, cc.xywh(3, 3, 9, 15,CellConstraints.DEFAULT, CellConstraints.FILL));           

            labelSortBy.setText("Sort By");
            labelSortBy.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
            add(labelSortBy, cc.xy(1, 19));
            // The combo spans columns 3 to 13, past the list's right edge.
            add(orderedBy,cc.xywh(3,19,11,1));            

            //======== Access Type ========
            accesstype.setBorder(new BevelBorder(BevelBorder.LOWERED));
            // The subpanel has its own grid: the caption spans all three content columns in row 1,
            // and the three checkboxes sit in columns 1, 3 and 5 of row 3.
            accesstype.setLayout(new FormLayout(
                new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)

                },
               new RowSpec[] {
                
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,                    
                    FormFactory.DEFAULT_ROWSPEC,
                   
                    
               }));

            label1.setText("Selects the type of the access:");
                      
            accesstype.add(label1,cc.xywh(1, 1, 5, 1));

            ssh.setText("SSH");
            accesstype.add(ssh, cc.xy(1, 3));
            cli.setText("Console");
            accesstype.add(cli, cc.xy(3, 3));
            telnet.setText("Telnet");
            accesstype.add(telnet, cc.xy(5, 3));
            
            // Occupies columns 1 to 11 and rows 21 to 27 of the outer grid.
            add(accesstype, cc.xywh(1, 21, 11, 7));
            
            //======== Authentication Type ========
            authenticationtype.setBorder(new BevelBorder(BevelBorder.LOWERED));
            // Two content columns and three content rows: the caption on top and the four
            // checkboxes in a 2-by-2 grid below it.
            authenticationtype.setLayout(new FormLayout(
                new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)

                },
               new RowSpec[] {
                
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,                    
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,  
                       
               }));
                     
            label2.setText("Selects the type of authentication:");
            
            authenticationtype.add(label2,cc.xywh(1, 1, 3, 1)); 

            radius.setText("Radius");
            authenticationtype.add(radius, cc.xy(1, 3));
            none.setText("None");
            authenticationtype.add(none, cc.xy(3, 3));
            tacacs.setText("TACACS");
            authenticationtype.add(tacacs, cc.xy(1, 5));
            local.setText("Local");        
            authenticationtype.add(local, cc.xy(3, 5));         
            
            // Occupies rows 29 to 39, directly below the access-type box.
            add(authenticationtype, cc.xywh(1, 29, 11, 11));          
            
           
        }    
   
    }	
 }
