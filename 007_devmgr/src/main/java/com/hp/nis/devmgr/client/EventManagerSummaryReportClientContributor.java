/*
 * Contributes an event summary report type to the report wizard. Resource strings give its name,
 * title, description and submenu. A permission value looked up once at class load gates isAllowed,
 * and isLicensed asks DM_ClientComp with argument 2. getReportWizardPanels returns one inner
 * panel. The wizard fills that panel from a PropertyDB through init and reads it back through
 * fillConfiguration, both under the section "EVENT_MANAGER_SUMMARY_REPORT_NAME". The panel
 * collects a day count and either a source-string mode or a time interval of 1 to 60 hours or
 * minutes, and its key listener trims the spinner text to two digits.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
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
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EventManagerSummaryReportClientContributor implements ReportTypeClientContributorIF {
	private static final long serialVersionUID = 1L;
	public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
	/**
	 * Resolved once, when the class loads, from the permission name held in the resource bundle;
	 * isAllowed checks the current user against this value on every call.
	 */
	public static long EventTotalsbySeverity = UserLookupClass.getPermission(res.getString("PERMISSION_TO_EventTotalsbySeverity"));
	public EventManagerSummaryReportClientContributor() {
		// Empty constructor
	}
	public String getDescription() {
		return res.getString("EVENT_MANAGER_SUMMARY_REPORT_DESCRIPTION"); 
  	}
	public String getDisplayName() {
		return res.getString("EVENT_MANAGER_SUMMARY_REPORT_TITLE"); 
	}
	public String getName() {
		return res.getString("EVENT_MANAGER_SUMMARY_REPORT_NAME"); 
	}
	public String getReportSubmenu() {
		return res.getString("REPORT_CATEGORY_NAPA"); 
	}
//	 Called to determine whether this content should show in the menu.
	public boolean getShouldShowInMenu() {
		return true;
	}
    public boolean isAllowed() {
        return UserLookupClass.checkPermission(EventTotalsbySeverity);
    }
//    Supplies the wizard panels that collect the report parameters
	public Collection <ReportWizardPanelIF> getReportWizardPanels(PropertyDB db) {
		// A new list and panel are built on each call, so every wizard run starts from the
		// defaults set in initComponent until init loads saved values; db is not read here.
		Collection <ReportWizardPanelIF> panels = new ArrayList <ReportWizardPanelIF>();
		ReportWizardPanelIF panel = new EventManagerSummaryReportPanel();
		panels.add(panel);
		return panels;
	}
	
	/**
	 * Single wizard step holding all report parameters; it registers itself as the KeyListener of
	 * both spinner text fields so keyReleased can filter what is typed into them.
	 */
	private class EventManagerSummaryReportPanel extends JPanel implements ReportWizardPanelIF, KeyListener {
		private static final long serialVersionUID = 1L;
		private JSpinner days;
		private JLabel periodoftime;
		private JRadioButton sourceString;
		private JRadioButton timeInterval;
		private ButtonGroup buttonGroup1;
		private JComboBox cbTime;
		private JSpinner timeValue; 
		/**
		 * Holds the text read in the latest keyReleased call; it is read only within that call.
		 */
		private String text;		
		private JLabel lDescription;
		private JLabel lDescription2;
		private JLabel label4;
		private javax.swing.JLabel labelSortBy;
		private javax.swing.JSeparator separator1;
		
		public EventManagerSummaryReportPanel() {
			initComponent();
		}
		/**
		 * When db is null the controls keep their initComponent defaults (1 day, source string
		 * selected, 1 hrs); the enabled states below are applied in either case.
		 */
		public void init(PropertyDB db, boolean bReadOnly) {
			if (db != null) {
				days.setValue(db.getInteger("EVENT_MANAGER_SUMMARY_REPORT_NAME", "DAYS", 1)); 				
				// The flag defaults to true; each branch selects one button, and the ButtonGroup
				// then deselects the other, so exactly one radio ends up selected.
				boolean radio = db.getBoolean("EVENT_MANAGER_SUMMARY_REPORT_NAME", "EVENT_MANAGER_SUMMARY_RADIO", true);
				if(radio)
				{					
					sourceString.setSelected(radio);
				} else {					
					timeInterval.setSelected(!radio);
				}				 
				timeValue.setValue(db.getInteger("EVENT_MANAGER_SUMMARY_REPORT_NAME", "TIME_VALUE", 1));
				// cbTime is not editable, so a stored string other than "hrs" or "min" leaves the
				// current selection unchanged.
				cbTime.setSelectedItem(db.getString("EVENT_MANAGER_SUMMARY_REPORT_NAME","TIME_TYPE","hrs"));
				}
			// setSelected in init fires no action, so the radio actions never run here; the
			// enabled states must therefore be set directly.
			days.setEnabled(!bReadOnly);
			sourceString.setEnabled(!bReadOnly);
			timeInterval.setEnabled(!bReadOnly);
			// The interval controls are enabled only in editable mode with the time interval
			// radio selected.
			timeValue.setEnabled(!bReadOnly && timeInterval.isSelected());			
			cbTime.setEnabled(!bReadOnly && timeInterval.isSelected());
		}
		public String getTitle() {
			return res.getString("EVENT_MANAGER_SUMMARY_REPORT_TITLE"); 
		}
		/**
		 * Spinner values come from SpinnerNumberModel instances bounded 1..60, so parsing their
		 * string form cannot fail. The interval value and unit are saved even in source-string
		 * mode, so they come back if the user switches modes later.
		 */
		public void fillConfiguration(PropertyDB db) {	
			int valor = Integer.parseInt(days.getValue().toString());
			db.setInteger("EVENT_MANAGER_SUMMARY_REPORT_NAME", "DAYS", valor); 
			db.setBoolean("EVENT_MANAGER_SUMMARY_REPORT_NAME","EVENT_MANAGER_SUMMARY_RADIO",sourceString.isSelected());
			valor = Integer.parseInt(timeValue.getValue().toString());
			db.setInteger("EVENT_MANAGER_SUMMARY_REPORT_NAME", "TIME_VALUE", valor);
			db.setString("EVENT_MANAGER_SUMMARY_REPORT_NAME", "TIME_TYPE",(String)cbTime.getSelectedItem());			
		}
		public String getHelpID() {
            return res.getString("EVENT_MANAGER_SUMMARY_HELP_ID"); 
		}
		/**
		 * Performs no check; both spinners' models already keep their values within 1..60.
		 */
		public String validateStep() {
			 return null;
		 }
		 /**
		  * Builds the controls and lays them out in a FormLayout of 17 columns (one default
		  * column, then eight gap-plus-fill pairs) and 11 rows. Content sits in the odd rows 1, 3,
		  * 5, 7, 9, 11, and the even rows are line gaps.
		  */
		 private void initComponent() {
			DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		    CellConstraints cc = new CellConstraints();
			lDescription = compFactory.createLabel("<html><p>" + res.getString("EVENT_MANAGER_SUMMARY_REPORT_DESCRIPTION") + "</html>");
			lDescription2 = compFactory.createLabel("<html><p>" + res.getString("EVENT_SUMMARY_LABEL_1") + " " + res.getString("EVENT_SUMMARY_LABEL_2") + "</html>");
		    buttonGroup1 = new ButtonGroup(); 
		    periodoftime = new javax.swing.JLabel();
			days = new javax.swing.JSpinner();
			label4 = new javax.swing.JLabel();
			labelSortBy = new javax.swing.JLabel();
			separator1 = new javax.swing.JSeparator();
			timeValue = new javax.swing.JSpinner();
			cbTime = new JComboBox();
			
			// The action runs on user clicks only, not on setSelected calls; choosing source
			// string disables the interval spinner and unit box.
			sourceString = new JRadioButton(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if(sourceString.isSelected()){
						cbTime.setEnabled(false);
						timeValue.setEnabled(false);					
					} else {
						cbTime.setEnabled(true);
						timeValue.setEnabled(true);				
					}
				}
			});
	
			// Mirror of the sourceString action: selecting the interval enables its value and unit
			// controls.
			timeInterval = new JRadioButton(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if(timeInterval.isSelected()){						
						cbTime.setEnabled(true);
						timeValue.setEnabled(true);										
					} else {						
						cbTime.setEnabled(false);
						timeValue.setEnabled(false);
					}
				}
			});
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
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
				},
				new RowSpec[] {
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
			
			lDescription.setFont(new Font("Microsoft Sans Serif", Font.PLAIN , 12));
			// Spans columns 1 to 16, so the description stretches across nearly all of the form's
			// 17 columns.
			add(lDescription, cc.xywh(1, 1, 16, 1));
			lDescription2.setFont(new Font("Microsoft Sans Serif", Font.PLAIN , 12));
			add(lDescription2, cc.xywh(1, 3, 16, 1));
			
			// Day count bounded 1..60 in steps of 1, with a two-column editor; the key listener on
			// the editor's text field trims typed input.
			days.setModel(new SpinnerNumberModel(1, 1, 60, 1));		
			((JSpinner.DefaultEditor) days.getEditor()).getTextField().addKeyListener(this);
			((JSpinner.DefaultEditor) days.getEditor()).getTextField().setColumns(2);
			days.setValue(1);
			periodoftime.setText("Period of time:");
			add(periodoftime, cc.xy(1, 5));	
			add(days, cc.xy(3, 5));	
			label4.setText("(days)");
			add(label4, cc.xy(5, 5));
			
			labelSortBy.setText(res.getString("REPORT_SORTBY")); 
			labelSortBy.setFont(new java.awt.Font("MS Sans Serif", 1, 11));
			add(labelSortBy, cc.xy(1, 7));
			// The separator spans columns 3 to 13 on the same row as the sort-by label.
			add(separator1, cc.xywh(3, 7, 11, 1));
			sourceString.setText("Source string");
			// Source string starts selected, which is why cbTime and timeValue are created
			// disabled below, to match that state.
			sourceString.setSelected(true);
			add(sourceString, cc.xywh(1, 9, 3, 1));
				
			cbTime.setModel(new DefaultComboBoxModel(new String[] {"hrs","min" })); 
			cbTime.setEnabled(false);
			//----------time interval of the event manager summary---------------
			timeValue.setModel(new SpinnerNumberModel(1, 1, 60, 1)); 
			((JSpinner.DefaultEditor) timeValue.getEditor()).getTextField().addKeyListener(this);
			((JSpinner.DefaultEditor) timeValue.getEditor()).getTextField().setColumns(2);
			timeValue.setValue(1);
			timeValue.setEnabled(false);
			timeInterval.setText("Time interval:");
			timeInterval.setSelected(false);
			add(timeInterval, cc.xywh(1, 11, 3, 1));
			add(timeValue, cc.xy(5, 11));
		    add(cbTime, cc.xy(7, 11));
			//---------------button group-----------------	
			buttonGroup1.add(sourceString);
			// Grouping makes the two radios mutually exclusive; without it both could be selected,
			// and the enable logic would disagree with the saved flag.
			buttonGroup1.add(timeInterval); 
		}
		@Override
		public void keyPressed(KeyEvent e) {
		}
		@Override
		public void keyReleased(KeyEvent e) {
			// The cast holds because this listener is added only to the spinners' editor text
			// fields. Arrow, backspace and delete keys leave the text alone; digit keys on
			// non-empty text, and any other key, keep at most the first two digits.
			text = ((JFormattedTextField)e.getSource()).getText();
			if(((e.getKeyCode() >= KeyEvent.VK_0) && (e.getKeyCode() <= KeyEvent.VK_9))||(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)|| (e.getKeyCode() == KeyEvent.VK_DELETE)|| (e.getKeyCode() == KeyEvent.VK_LEFT)|| (e.getKeyCode() == KeyEvent.VK_RIGHT)){					
				// Only digit keys on non-empty text reach the trimming below; editing and arrow
				// keys pass through untouched.
				if(!(text.length() < 1) && (e.getKeyCode() != KeyEvent.VK_LEFT)&& (e.getKeyCode() != KeyEvent.VK_RIGHT) && (e.getKeyCode() != KeyEvent.VK_BACK_SPACE)&& (e.getKeyCode() != KeyEvent.VK_DELETE)){	
					char[] o = text.toCharArray();	
					int j = 0;
					char[] d = new char[o.length];					
					for(int i = 0; i < o.length; i++){												
						if(((o[i] >= '0') && (o[i] <= '9')) && j<=1){
							d[j++]=o[i];							
						} 
					}
					((JFormattedTextField)e.getSource()).setText(String.copyValueOf(d).trim());					
				}
			} else {
				// Any other key strips non-digits and keeps two digits, so "5a" becomes "5" and
				// "a12b3" becomes "12".
				char[] caracteres = text.toCharArray();	
				char[] soloNumeros = new char[caracteres.length];	
				int j = 0;					
					for(int i = 0; i < caracteres.length; i++){								
						if(((caracteres[i] >= '0') && (caracteres[i] <= '9')) && j<=1){							
							soloNumeros[j++]=caracteres[i];
							}									
					}
				((JFormattedTextField)e.getSource()).setText(String.copyValueOf(soloNumeros).trim());
				}
		}	
		@Override
		public void keyTyped(KeyEvent e) {
		}	
	}
	/**
	 * Licensing is delegated to DM_ClientComp with argument 2; the report is always offered as
	 * schedulable.
	 */
	public boolean isLicensed() {
		return DM_ClientComp.isLicensed(2);	
	}
	public boolean isSchedulable() { return true; }
}
