/*
 * Adds a "configuration change" report type to the report wizard, exposing its menu placement,
 * names, permission and licence checks, and a single settings panel. The wizard gets the panel
 * through getReportWizardPanels and then calls init to load saved settings. It calls
 * fillConfiguration to write the user's choices back into the PropertyDB. init and
 * fillConfiguration read and write the same keys, all under the section named by the
 * CONFIGURATION_CHANGE_REPORT resource string, so the two must change together.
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

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class contributes to the Reporting Wizard by providing a dialog component
 * and initialization info to the wizardr when a report of this type needs to be created.
 */
public class ConfigurationChangeReportClientContributor  implements ReportTypeClientContributorIF
{

	private static final long serialVersionUID = 1L;

	/**
	 * Resource bundle used for every label, menu text, help ID and PropertyDB section or key name
	 * in this class, so renaming a resource entry changes where settings are stored.
	 */
	public static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.Reports");

	/**
	 * Property keys written by fillConfiguration and read back by init; the day count and checkbox
	 * keys come from the resource bundle instead.
	 */
	private static final String NAME_GROUPID = "GROUPID";
	private static final String NAME_SORTBY = "SortBy";
	private static final String NAME_SORTDIR = "SortDir";

	/**
	 * Permission id resolved once, when the class loads, from a permission name held in the
	 * resource bundle; isAllowed tests the current user against this cached value.
	 */
	public static long  DeviceConfigChangeHistory = UserLookupClass.getPermission(res.getString("PERMISSION_TO_DeviceConfigChangeHistory"));

	/**
	 * Returning true makes the report available from the menu, placed under the submenu named by
	 * getReportSubmenu.
	 */
	public boolean getShouldShowInMenu()
	{
		return true;
	}

	public String getReportSubmenu()
	{
		return res.getString( "CONFIGURATION_CHANGE_REPORTS" );
	}

	/**
	 * Grants access only when the user holds the device configuration change history permission
	 * resolved above.
	 */
	public boolean isAllowed()
	{

		return UserLookupClass.checkPermission(DeviceConfigChangeHistory);

	}

	/**
	 * The db argument is not used; each call builds a new panel with empty state, and the wizard
	 * is expected to call init on it to load saved values.
	 */
	public Collection getReportWizardPanels(PropertyDB db)
	{
		ArrayList<ReportWizardPanelIF> lst = new ArrayList<ReportWizardPanelIF>();
		lst.add( new GroupReportConfigurationPanel() );
		return lst;
	}


	public String getName()
	{
		// the name of this report
		return res.getString( "CONFIGURATION_CHANGE_REPORT" );
	}

	public String getDisplayName()
	{
		// the name of this report
		return res.getString("CONFIGURATION_CHANGE");
	}

	public String getDescription()
	{
		// description of the report that will be displayed in the UI
		return res.getString( "CONFIGURATION_CHANGE_DESCRIPTION" );
	}

        /**
         * Schedulable, so the settings saved by fillConfiguration may be replayed later without
         * this panel on screen.
         */
        public boolean isSchedulable()
        {
                return true;
        }

        /**
         * The licence check is delegated to the component's shared enforcer with a fixed feature
         * argument; no state here affects it.
         */
        public boolean isLicensed() {
                return ConfigManagerComponent.s_lEnforcer.isEnabled( 2 );
        }

	/**
	 * The panel that will be added to the ReportWizard
	 * for all panels shown to the user, they should be Panels that implements ReportWizardPanelIF
	 */
	private class GroupReportConfigurationPanel extends JPanel implements ReportWizardPanelIF, KeyListener
	{


		/**
		 * Swing controls built in initComponent and laid out on a FormLayout grid; init and
		 * fillConfiguration read and write their values, so each must be created before either
		 * runs.
		 */
		private JComboBox orderedBy;
		private JList deviceGroups;
		private JRadioButton ascendentRadioButton;
		private JRadioButton descendentRadioButton;
		private JComponent separator1;
		private JComponent separator2;

		private JCheckBox change;
		private JSpinner days;

		private JLabel periodoftime;
		private JLabel Ldays;
        private String S;

        private JLabel lDescription;
        private JLabel lDescription2;
        private JLabel lGroup;
        private JScrollPane jsp;
		private JLabel labelSortBy2;
		private JLabel labelSortBy;
		private JLabel Column;

		/**
		 * All controls exist once construction finishes, with defaults of first group, ascending
		 * sort, checkbox ticked and 30 days, before any saved settings are applied.
		 */
		public GroupReportConfigurationPanel()
		{
			initComponent();
		}

		/**
		 * Applies saved values, then sets enabled states from readOnly; the enabling runs even
		 * when propertyDB is null, in which case radio stays true and the constructor defaults
		 * remain.
		 */
		public void init( PropertyDB propertyDB , boolean readOnly)
		{

			boolean radio = true;

			// Each read supplies a default, so missing keys fall back to the first group, sort
			// column 0, ascending, 31 days and the checkbox ticked.
			if (propertyDB != null) {


				//get group id
				long gid = propertyDB.getLong( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_GROUPID, -1);

				// A stored id of -1 means no group was saved; a saved group that no longer appears
				// in the list leaves the selection null, which the following check turns into
				// index 0.
				if (gid == -1) {
					deviceGroups.setSelectedIndex(0);
				} else {
					ObGroup selectedObGroup = CoreGroupManager.getInstance().getGroup(gid);
					deviceGroups.setSelectedValue(selectedObGroup, true);
					// Falling back to the first group keeps a selection present, which
					// fillConfiguration relies on when it reads the selected group's ID.
					if (deviceGroups.getSelectedValue() == null)
						deviceGroups.setSelectedIndex(0);
				}


				//sort by
				orderedBy.setSelectedIndex( propertyDB.getInteger( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_SORTBY, 0) );

				//sort dir
		    	radio = propertyDB.getBoolean( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_SORTDIR, true);

		    	// Only one button is ever set selected; the ButtonGroup built in initComponent
		    	// clears the other, so true gives ascending and false gives descending.
		    	if (radio)
		    	{
		    		ascendentRadioButton.setSelected(radio);
		    	}
		    	else
		    	{
		    		descendentRadioButton.setSelected(!radio);
		    	}



		    	//consulting boxes
		    	days.setValue(propertyDB.getInteger( res.getString( "CONFIGURATION_CHANGE_REPORT"), res.getString( "CONFIGURATION_CHANGE_DAYS"), 31));

			 // The checkbox is loaded before the enabling block below, because the spinner and its
			 // labels copy its selected state.
			 if(propertyDB.getBoolean( res.getString( "CONFIGURATION_CHANGE_REPORT"),res.getString( "CONFIGURATION_CHANGE_CREDENTIALS_CHANGED"),true))
			 {	
					change.setSelected(true);
			 }
			 else
			 {
				 	change.setSelected(false);
			 }
		}

		    	// The day spinner and its two labels follow the checkbox instead of readOnly,
		    	// matching what changeStateChanged does when the box is toggled.
		    	change.setEnabled(!readOnly);
		    	days.setEnabled(change.isSelected());
		    	periodoftime.setEnabled(change.isSelected());
		    	Ldays.setEnabled(change.isSelected());


		        // Only the button matching the loaded direction has its enabled state set from
		        // readOnly; the other keeps whatever state it already had.
		        if (radio)
				 	ascendentRadioButton.setEnabled(!readOnly);
				else
					descendentRadioButton.setEnabled(!readOnly);


				deviceGroups.setEnabled(!readOnly);
				orderedBy.setEnabled(!readOnly);



		}

		public String getTitle()
		{
			return res.getString( "CONFIGURATION_CHANGE" );
		}

		/**
		 * Writes the current choices under the same section and keys that init reads, so a saved
		 * report reopens with the same selections.
		 */
		public void fillConfiguration(PropertyDB db)
		{


			//save device Grouping
			ObGroup grp = (ObGroup) deviceGroups.getSelectedValue();
			// Expects a selected group, which init and initComponent arrange by selecting index 0;
			// with no selection the cast gives null and getID fails.
			db.setLong( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_GROUPID, grp.getID() );

			//save Order By
			db.setInteger( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_SORTBY, orderedBy.getSelectedIndex() );

			//Sort Dir
			db.setBoolean( res.getString( "CONFIGURATION_CHANGE_REPORT"), NAME_SORTDIR, ascendentRadioButton.isSelected() );


	        // The spinner value comes from its SpinnerNumberModel, so converting through toString
	        // yields the whole day count, e.g. 45 gives 45.
	        int valor = Integer.parseInt(days.getValue().toString());


			db.setInteger(res.getString( "CONFIGURATION_CHANGE_REPORT"), res.getString( "CONFIGURATION_CHANGE_DAYS"), valor);

			// The day count is saved even when the checkbox is cleared; only the checkbox value
			// records whether the period applies.
			db.setBoolean( res.getString( "CONFIGURATION_CHANGE_REPORT"), res.getString( "CONFIGURATION_CHANGE_CREDENTIALS_CHANGED"), change.isSelected() );
		}




		public String getHelpID()
		{
			return res.getString( "CONFIGURATION_CHANGE_HELP_ID_Selection" );
		}

		/**
		 * No cross-field checks are made: the day range is held by the spinner model and a group
		 * is preselected, so null lets the wizard continue.
		 */
		public String validateStep()
		{
			return null;
		}

		/**
		 * Runs on every change event from the checkbox, including rollover and press, which only
		 * re-applies the same enabled states.
		 */
		private void changeStateChanged( ChangeEvent e )
		{

			days.setEnabled(change.isSelected());
	    	periodoftime.setEnabled(change.isSelected());
	    	Ldays.setEnabled(change.isSelected());

		}

		/**
		 * Builds all controls and places them on a 17-column by 41-row FormLayout grid, in which
		 * odd rows hold controls and even rows are line gaps, except row 18, a small fixed spacer.
		 */
		private void initComponent() {
			//---- orderedBy ----
	    	String[] s_colNames = new String[]
	    		{
	    		res.getString( "CCR_DEV"),
	    	    res.getString( "CCR_Result"),
	            res.getString( "CCR_Version" ),
	    	    res.getString( "CCR_LastChange" ),

	            res.getString( "CCR_SW_Configuration" ),
	    	    res.getString( "CCR_HW" ),

	            res.getString( "CCR_SW_ROM_Version" ),
	    	    res.getString( "CCR_LastScan" )

	    	};

	    // The HTML wrapping lets the long description labels wrap within their 16-column span
	    // instead of widening the panel.
	    DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
	        lDescription = compFactory.createLabel("<html><p>" + res.getString( "CONFIGURATION_CHANGE_DESCRIPTION" ) + "</html>");
	        lDescription2 = compFactory.createLabel("<html><p>" + res.getString( "REPORT_LABEL_1") + " " + res.getString( "REPORT_LABEL_2")+ "</html>");
	        lGroup = new JLabel();
	        jsp= new JScrollPane();
	        // The list holds the group objects themselves, so the selection in init and
	        // fillConfiguration works on ObGroup values and their IDs.
	        deviceGroups = new JList(CoreGroupManager.getInstance().getAllGroupsSorted());
	        labelSortBy2= new JLabel();
	        separator2 = new JSeparator();
	        change = new JCheckBox();
	        periodoftime= new JLabel();
	        days = new JSpinner();
	        Ldays= new JLabel();
	        labelSortBy= new JLabel();
	        separator1 = new JSeparator();
	        Column= new JLabel();
	        orderedBy = new JComboBox(s_colNames);
	        ascendentRadioButton = new JRadioButton();
	        descendentRadioButton = new JRadioButton();

	        CellConstraints cc = new CellConstraints();
	        // Columns 3 to 13 stretch with weight 1.0 and most content rows grow as well, so extra
	        // width and height are shared among the fields and the group list.
	        FormLayout layout = new FormLayout(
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
	                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
	                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
	                    FormFactory.DEFAULT_COLSPEC,
	                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
	    	            FormFactory.DEFAULT_COLSPEC},
		                new RowSpec[] {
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
		                new RowSpec(RowSpec.TOP, Sizes.DLUY3 , 0.0),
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
		            }
	        );
	        setLayout(layout);


//			Line 1

			lDescription.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
			// Spanning columns 1 to 16 lets the description use the full width above the grid of
			// labelled controls.
			add(lDescription,  cc.xywh(1, 1, 16, 1));


//			Line 2

			lDescription2.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 12));
			add(lDescription2,  cc.xywh(1, 3, 16, 1));


//          Line 3


			lGroup.setText(res.getString( "REPORTS_GRP") );
			add(lGroup,  cc.xy(1, 5));

 //          Line 4

            deviceGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            deviceGroups.setSelectedIndex(0);
		    deviceGroups.setLayoutOrientation(JList.VERTICAL);

		    jsp.setViewportView(deviceGroups);
			// The list occupies rows 5 to 28, including the growing FILL row, so it absorbs most
			// of the spare height.
			add(jsp, cc.xywh(3, 5, 11, 24 , CellConstraints.DEFAULT, CellConstraints.FILL));


//			Line 5

			labelSortBy2.setText(res.getString( "CONFIGURATION_CHANGE_CRITERIA" ));
			labelSortBy2.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			add(labelSortBy2,  cc.xy(1, 29));
			add(separator2,  cc.xywh(3, 29, 11, 1));


//			Line 6

			change.setText(res.getString("CONFIGURATION_CHANGE_CHANGE"));
			// Ticked by default, matching the default init uses when the property is absent.
			change.setSelected(true);
			change.setMnemonic('C');

			// Keeps the spinner and its labels enabled exactly while the box is ticked.
			change.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					changeStateChanged(e);
				}
			});
			add(change, cc.xywh(1, 31, 11, 1));

//			Line 7

			days.setModel(new SpinnerNumberModel(100, 1, 390, 1));
			// The model allows 1 to 390 in steps of 1; its initial 100 is replaced here by 30,
			// which init may then overwrite from the saved settings.
			days.setValue(30);
			((JSpinner.DefaultEditor)days.getEditor()).getTextField().addKeyListener(this);

			((JSpinner.DefaultEditor) days.getEditor()).getTextField().setColumns(3);

			periodoftime.setText(res.getString("CONFIGURATION_CHANGE_TIME"));
			add(periodoftime, cc.xywh(1, 33, 3, 1));

	        add(days, cc.xywh(5, 33, 3, 1));

			Ldays.setText(res.getString("CONFIGURATION_CHANGE_TIMEDAYS"));
			add(Ldays, cc.xy(9, 33));



//			Line 8

			labelSortBy.setText(res.getString("REPORT_SORTBY" ));
			labelSortBy.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			add(labelSortBy,  cc.xy(1,35));
			add(separator1,  cc.xywh(3, 35, 11, 1));


//			Line 9

		    Column.setText(res.getString("REPORTS_COLM"));
			add(Column, cc.xy(1, 37));

			add(orderedBy, cc.xywh(3, 37, 11, 1));


//		    Line 10

		    ascendentRadioButton.setText(res.getString("REPORTS_ASC"));
		    // Ascending is the default, matching the true default that init reads for the sort
		    // direction.
		    ascendentRadioButton.setSelected(true);
		    add(ascendentRadioButton, cc.xywh(1, 39, 7, 1));


//			Line 11

		    descendentRadioButton.setText(res.getString("REPORTS_DESC"));
		    add(descendentRadioButton, cc.xywh(1, 41, 7, 1));

//          Botones

		    ButtonGroup radioGroup = new ButtonGroup();
		    // Grouping the two buttons makes them mutually exclusive, which init depends on when
		    // it selects only one.
		    radioGroup.add(ascendentRadioButton);
		    radioGroup.add(descendentRadioButton);


		}


		// toto vigilar al meter teclas en el spinner
	    // la S se ira quedando con los numeros introducidos en el spinner
	    // 48-57    = numeros
	    // 8        = borrar
	    // 127      = suprimir
	    // 37-40    = flechas izquierda=37 , derecha=39, arriba=38 , abajo=40
		public void keyPressed(KeyEvent e){}
		/**
		 * Filters the spinner's text after each key is released, keeping at most three digits so
		 * the field cannot show more characters than the model's three-digit maximum of 390 needs.
		 */
		public void keyReleased(KeyEvent e)
		{
			// The text is captured before the source check; the listener is added only to the
			// spinner's text field in initComponent.
			S = ((JFormattedTextField)e.getSource()).getText();

			if (! e.getSource().equals(  ((JSpinner.DefaultEditor)days.getEditor()).getTextField() ) )
		        return;


			// A key outside digits, backspace, delete and left/right arrows triggers stripping of
			// every non-digit character; for example typing 'a' into "12" gives "12a", which is
			// reduced to "12".
			if ( ! ( (e.getKeyCode() >= 48 && e.getKeyCode()<=57) ||  e.getKeyCode() == 8 || e.getKeyCode() == 127
					|| e.getKeyCode() == 37 || e.getKeyCode() == 39 )   )
		    {
		        // The output array has the input's length, so unused slots remain '\0', which trim
		        // removes because it is below the space character.
		        char[] o = S.toCharArray();
		        char[] d = new char[o.length];
		        int j =0;

		        for (int i=0 ; i<o.length ; i++ )
		        {
//		        	chequeamos si se ha introducido alguna letra de forma que no se deberia poder..
		        	if ( o[i]>=48 && o[i]<=57 && j<=2)
		            	d[j++] = o[i];
		        }

		        ((JFormattedTextField)e.getSource()).setText(String.copyValueOf(d).trim());
		        // Returning here skips the length check below, since the text has just been
		        // rebuilt.
		        return;
		    }


		    // After a digit key on text of two or more characters, the text is cut to its first
		    // three digits; for example "1234" becomes "123", while arrow and delete keys leave it
		    // untouched.
		    if (S.length() >= 2 && e.getKeyCode()!=37 && e.getKeyCode()!=39  && e.getKeyCode()!=8 && e.getKeyCode()!=127)
		    {
		        char[] o = S.toCharArray();
		        char[] d = new char[o.length];
		        int j =0;
		        int x =0;
		        for (int i=0 ; i<o.length ;i++ )
		        {
		        	// The j <= 2 test stops copying after three digits, so indices 0, 1 and 2 are
		        	// filled and later digits are dropped.
		        	if ((o[i]>=48) && (o[i]<=57) && ( j <= 2  ) )
		            	d[j++] = o[i];
		        }

		        ((JFormattedTextField)e.getSource()).setText(String.copyValueOf(d).trim());

		        return;
		    }
		}
		/**
		 * Filtering happens only on release, once the field's text already includes the typed
		 * character, so the pressed and typed events need no handling.
		 */
		public void keyTyped(KeyEvent e){}




    }

}
