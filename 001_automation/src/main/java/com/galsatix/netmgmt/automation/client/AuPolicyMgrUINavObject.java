/*
 * Lets the user edit the policy-manager preferences (history size and period unit, enabling
 * device-changing policy actions, event suppression) in a configuration dialog and saves them to
 * the properties store. The constructor fetches the properties and event services and the
 * "Global.PolicyMgr.Preferences" subtree into the static m_propDb, which the static getters also
 * read. The first getBaseViewPanelTabs call builds the inner panel, which loads the stored values
 * into the outer public fields. Its listeners then update those fields as the user edits and fire
 * content-change events. commitChanges copies the fields into m_propDb and stores the subtree
 * back.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 *   Nav object for the policy preferences UI,
 *   which looks like a 'real' config object
 *   Implements ConfigNavObject
 *
 */

public class AuPolicyMgrUINavObject extends ConfigNavObject
{
	protected ComponentInfo m_compInfo;
	protected ComponentMgr m_compMgr;
	/**
	 * Static, so one subtree is shared by every instance and by the static getters; a later load
	 * or shutdown replaces it for all of them.
	 */
	protected static PropertyDB m_propDb;
	protected static PropertyDB m_listFileDb;
	protected LocalEventServer m_evSvr; // gets this from cmgr
	LocalPropertiesIF m_cpr;
	
	private static Tracer s_tracer = null;	

	private AuPolicyUIPanel m_configPanel;
	private boolean firstTime = true;

	//Model and components for the history period spinner
	private SpinnerNumberModel m_periodCfgModel;
	private JSpinner spinnerPeriod;
	private JComboBox periodCombo;
	private JCheckBox m_suppressEventsCheckBox = null;

	// Attributes of Policy Preferences maintained by this GUI
	public int m_maxHistory = 0;
	public int m_minHistory = 0;
	public int m_incHistory = 0;
	public int m_currHistory = 0;
	public int m_currPeriod = 0;
	private String m_currPeriodStr = null;
	/**
	 * The panel constructor overwrites this from "DeviceConfigAllowed", defaulting to false.
	 */
	public boolean devConfig = true; // On by default, user can control
	
	// padding bottom of panel
	public int m_space = 200;
	
	public boolean m_suppressEvents = false;

	// Checkbox enabling policy actions
	private JCheckBox m_gui_checkbox = null;

	public static final Resource m_resource 
        = new Resource("com.galsatix.netmgmt.automation.client.resources.configUI");


	/**
	 * Lookups are by registered name; if the properties service is absent, m_propDb is not
	 * assigned here and only a trace records the failure.
	 */
	public AuPolicyMgrUINavObject( ComponentInfo info,
			ComponentMgr mgr)
	{
		super(null);
			
		m_compInfo = info;
		m_compMgr = mgr;
		boolean success=false;
		
		s_tracer = AutomationClientComponent.getTracer();
		
		m_cpr = (LocalPropertiesIF)
		m_compMgr.getInterface("PropertiesClientComponent");	
		
		m_evSvr = (LocalEventServer)
				m_compMgr.getInterface("CLIENT_EVENT_SERVER");			
	
		if( m_cpr != null )
		{	
	
			s_tracer.trace(1, "AuPolicyMgrUINavObject::CPRMap.PREFERENCE_PROP_PATH " + "Global.PolicyMgr.Preferences");

			m_propDb = m_cpr.getSubTree( "Global.PolicyMgr.Preferences" );	
			
			if( m_propDb == null )
			{
				s_tracer.trace(1, "AuPolicyMgrUINavObject::create db" );
				success=false;
			}
			else
			{
				s_tracer.trace(1, "AuPolicyMgrUINavObject::CPRMap.PREFERENCE_PROP_PATH \n" + m_propDb);
				success = true;
			}				
					
		}
		
		if( success == false )
		{
			s_tracer.trace(1, "AuPolicyMgrUINavObject::Failed to create m_propDb");			
		}
	}

	public void commitChanges()
	{
		s_tracer.trace(1, "commitChanges()");
		
		// Must run before the store: it copies the edited fields into m_propDb, otherwise the old
		// values would be written back.
		m_configPanel.recordStateChanged();
		
		try
		{
			// Writes the whole preferences subtree back in one call. An exception skips the status
			// update and is passed on to the caller.
			m_cpr.storeSubTree( "Global.PolicyMgr.Preferences", m_propDb);
			
			AutomationClientComponent.getInstance().setAutomationStatus(devConfig);
		}
		catch(Exception e){
			s_tracer.trace(1, "AuPolicyMgrUINavObject::commitChanges()"
					+ "Failed to store DB " + e.getMessage());
			throw new RuntimeException("Commit of policy manager preferences failed", e);
		}	
	}

	/**
	 * The range check only traces its outcome; the method returns null either way, so it never
	 * blocks a commit.
	 */
	public String validateChanges()
	{
		s_tracer.trace(1, "validateChanges()");
		
		if( m_minHistory <= m_currHistory && m_currHistory <= m_maxHistory)
		{
			s_tracer.trace(1, "validateChanges()::m_currentHistory is correct.");
		}
		else
		{
			s_tracer.trace(1, "validateChanges()::m_currentHistory is incorrect.");		
		}

		return null;
	}

	/**
	 * Clearing the static subtree also affects the static getters and any other instance still
	 * holding this class.
	 */
	public void shutdown()
	{
		s_tracer.trace(1, "shutdown()");
			
		if( m_configPanel != null)
		{
			m_configPanel.removeListeners();
		}
	
		m_propDb = null;
	}


	public String getHelpJarName()
	{
		s_tracer.trace(1, "getHelpJarName()");		

		return null;
	}

	public String getHelpContext()
	{
		s_tracer.trace(1, "getHelpContext()policy_preference_help");
		
		return "policy_preference_help";
	}

	public int getPosPriority()
	{
		return 0;
	}


	public String getParentName()
	{
		return AuPolicyMgrUIContributor.getResourceBundle().getString("parent_name");
	}


	/**
	 * Only traces; the flag passed in is not kept anywhere.
	 */
	final void setChangedStatus(boolean changed)
	{
		s_tracer.trace(1, "setChangedStatus()");	
	}


	public String getName()
	{
		return AuPolicyMgrUIContributor.getResourceBundle().getString(
		"handler_name");
	}


	/**
	 * Joins the two resource strings, e.g. "Policy" and "Preferences" give "Policy: Preferences".
	 */
	public String getTitle()
	{
		return getParentName() + ": " + getName();
	}


	protected Vector getBaseViewPanelTabs(NavSelector navSel,
			ProgressIndicator progress,
			String contextName,
			Config cfg,
			Resource appRes)
	{
		
		// The subtree is loaded again and the panel built only once; later calls wrap the same
		// panel in a new scroll pane and tab, so edits survive re-showing the view.
		if( firstTime )
		{
			m_propDb = m_cpr.getSubTree(
			"Global.PolicyMgr.Preferences" );
			
			s_tracer.trace(1, "new db\n" + m_propDb);
			m_configPanel = new AuPolicyUIPanel(
					m_propDb, this, getCfgIF().getConfigDialog(), m_compMgr);
			
			firstTime = false;
		}
		
		JPanel dummy = new JPanel(new BorderLayout());
		
		dummy.add(NetMgmtWidgets.scrollPane(m_configPanel), BorderLayout.CENTER);
		
		ViewPanelTab tab = new ViewPanelTab(dummy, getName());
		
		Vector viewTabs = new Vector();
		viewTabs.add(tab);
		
		return viewTabs;
	}
	
	/**
	 * Reads the stored value, not the pending edit in m_currHistory, and falls back to 2 when the
	 * key is missing.
	 */
	public static int getMaxPolicyHistory()
	{
		return m_propDb.getInteger(null, "CurrentHistoryPeriodMaxSize", 2);
	}

	public static boolean getEnforcement()
	{
		return m_propDb.getBoolean(null, "DeviceConfigAllowed", false);
	}

	/**
	 * Each setter writes one field into the subtree in memory; nothing is saved until
	 * commitChanges stores the subtree.
	 */
	public void setMaxPolicyHistory()
	{
		m_propDb.setInteger(null, "CurrentHistoryPeriodMaxSize", m_currHistory);		
	}
	
	public void setCurrPeriodPolicyHistory()
	{
		m_propDb.setInteger(null, "CurrentHistoryPeriod", m_currPeriod);		
	}

	public void setEnforcement()
	{
		m_propDb.setBoolean(null, "DeviceConfigAllowed", devConfig);		
	}
	
	public void setSuppressEvents()
	{
		m_propDb.setBoolean(null, "SuppressEvents", m_suppressEvents);		
	}	
	
	public int getCurrentHistory()
	{
		return m_currHistory;
	}

	/*
	 * Whether policy actions that change device configuration
	 * are enabled.
	 */
	public boolean getEnforcementConfig()
	{
		return devConfig;
	}

	public boolean getSuppressEvents()
	{
		return m_suppressEvents;
	}

	/**
	 * This is the main GUI panel which displays the configurable items:
	 *
	 * 1. Policy history period size and period unit
	 * 2. Enabling of policy actions that change device configuration
	 * 3. Suppression of events
	 *
	 */
	public class AuPolicyUIPanel extends JPanel implements ChangeListener, ActionListener, ItemListener
	{
		private ComponentMgr m_componentMgr = null;

		/**
		 * The subtree passed in at construction, used only to read the starting values.
		 */
		private PropertyDB m_remoteDb;

		public AuPolicyUIPanel(PropertyDB remoteDb,
				ConfigNavObject cno,
				JDialog parentDialog,
				ComponentMgr componentMgr)
		{
			m_remoteDb = remoteDb;
			
			m_componentMgr = componentMgr;
			
			setLayout(new BoxLayout( this, BoxLayout.Y_AXIS ));        		
			
			// Both branches give the same range 1..10000 with step 1; only the current values come
			// from the store, with the same defaults as the else branch.
			if (remoteDb != null)
			{
				s_tracer.trace(1, "Property \n" + remoteDb);
				m_maxHistory = 10000;
				m_minHistory = 1;
				m_incHistory = 1;
				m_currHistory = remoteDb.getInteger(null, "CurrentHistoryPeriodMaxSize", 2);	
				m_currPeriod = remoteDb.getInteger(null, "CurrentHistoryPeriod", 1);
				devConfig = remoteDb.getBoolean(null, "DeviceConfigAllowed", false);
				m_suppressEvents = remoteDb.getBoolean(null, "SuppressEvents", false);
				
				s_tracer.trace(1, m_maxHistory + " " + 
									m_minHistory + " " + 
									m_incHistory + " " + 
									m_currHistory + " " + 
									devConfig + ", suppress = " +
									m_suppressEvents);
			}
			else
			{
				s_tracer.trace(1, "Property is null");
				m_maxHistory = 10000;
				m_minHistory = 1;
				m_incHistory = 1;
				m_currHistory = 2;	
				m_currPeriod = 1;	
				devConfig = false;	
				m_suppressEvents = false;
			}

			s_tracer.trace(1, "creating panel....");			

			// Any exception while building is traced and swallowed, leaving the boxes not yet
			// added missing from the panel.
			try
			{
				// This box will contain the Number of policy history periods
				Box chp = Box.createVerticalBox();
				
				chp.setBorder( BorderFactory.createTitledBorder(m_resource.getString("history_title")));
				
				// Setup the history period panel
				JPanel maxCfgs = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

				JLabel labelDate = new JLabel(m_resource.getString("label_spinner_days"));
				JPanel datePanel = new JPanel();
				
				datePanel.setLayout( new FlowLayout( FlowLayout.LEFT) );
				
				// SpinnerNumberModel rejects a stored size outside 1..10000 with
				// IllegalArgumentException, which lands in the catch below.
				m_periodCfgModel = new SpinnerNumberModel(m_currHistory, m_minHistory, m_maxHistory, m_incHistory);
				spinnerPeriod = new JSpinner(m_periodCfgModel);
				// The listener is attached after the model gets its initial value, so loading does
				// not fire a content-change event.
				spinnerPeriod.addChangeListener(this);
        		
				// The period units come as a comma separated list
				String tempComboStr = m_resource.getString("period_combo_box");
				// StringTokenizer skips empty tokens, so "a,,b" yields two entries and countTokens
				// matches the loop count.
				StringTokenizer tokens = new StringTokenizer(tempComboStr, ",");				
				String periodStr[] = new String[tokens.countTokens()];
				
				int i = 0;
				while(tokens.hasMoreTokens()) {
					periodStr[i] = tokens.nextToken();
					i++;
				}
				
				DefaultComboBoxModel periodModel = new DefaultComboBoxModel(periodStr);
				periodCombo = new JComboBox( periodModel);
				// The stored period is an index into the resource list, e.g. 1 with "a,b,c"
				// selects "b"; an index out of range throws and aborts the rest of the panel.
				// Selecting before adding the listener keeps loading from firing a change.
				periodCombo.setSelectedIndex(m_currPeriod);
				periodCombo.addActionListener(this);

				datePanel.add(labelDate);
				datePanel.add(spinnerPeriod);
				datePanel.add(periodCombo);
				
				maxCfgs.add(datePanel);
				
				chp.add(maxCfgs);
				
				// This box will contain the checkbox for enablement of policy
				Box chp2 = Box.createVerticalBox();
				chp2.setBorder( BorderFactory.createTitledBorder(m_resource.getString("panel_title")));
				
				// Panel holding the policy action checkbox and notes
				JPanel radPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));	
				
				JPanel radioPanel = new JPanel();
				radioPanel.setLayout( new BoxLayout( radioPanel, BoxLayout.Y_AXIS ));
				
				// The initial state comes from the constructor argument, and the listener is added
				// afterwards, so setting it does not trigger itemStateChanged.
				m_gui_checkbox = new JCheckBox("Enable policy actions (allowing changes to device configurations) and log the actions.", devConfig);	
				m_gui_checkbox.addItemListener(this);				
				
				JLabel caution = new JLabel("<html><table ><tr><td valign='top'>Caution: </td><td>Enabling policy actions is a very powerful feature.  If checked, this option will turn on ALL<br>policy actions that affect device configuration.  All other actions (sending email, generating<br>reports, etc.) are unaffected.  If you are not familiar with your policies and actions,<br>unintentional changes can occur across your network.<br></td></tr></table></html>");
				caution.setForeground(Color.RED);
				JLabel note = new JLabel("<html><br><br>Note: if you do not select the above checkbox PCM will continue to log actions that were <br>triggered, but NOT executed.</html>");
				
				radioPanel.add(caution);
				radioPanel.add(new JLabel(" "));
				radioPanel.add(m_gui_checkbox);
				radioPanel.add(note);
				
				radPanel.add(radioPanel);
				
				chp2.add(radPanel);		

				// setup the contents of the panel		
				add(chp);
				add(chp2);					
				
				// This box will contain the checkbox for suppressing events
				Box chp3 = Box.createVerticalBox();
				chp3.setBorder( BorderFactory.createTitledBorder(m_resource.getString("suppress_events_title")));
				JPanel suppressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				m_suppressEventsCheckBox = new JCheckBox(m_resource.getString("suppress_events_label"), m_suppressEvents);
				m_suppressEventsCheckBox.addItemListener(this);				
				suppressPanel.add(m_suppressEventsCheckBox);
				chp3.add(suppressPanel);
				
				add(chp3);
				
				add(Box.createVerticalStrut(m_space));

			}catch(Exception e ){
				s_tracer.trace(1, "exception creating panel = " + e);
				e.printStackTrace();
			}
		}

		/**
		 * Only traces; no listeners are detached.
		 */
		public void removeListeners()
		{
			s_tracer.trace(1, "AuConfigPanel::removeListeners()");
		}

		/**
		 * Each setter runs in its own try so a failure in one is traced and the remaining fields
		 * are still written.
		 */
		public void recordStateChanged(){
			
			s_tracer.trace(1, "AuConfigPanel::recordStateChanged()");
			
			try{				
				AuPolicyMgrUINavObject.this.setMaxPolicyHistory();
			}catch(Exception e){
				s_tracer.trace(1, e.getMessage());
			}
			
			try{		
				AuPolicyMgrUINavObject.this.setCurrPeriodPolicyHistory();
			}catch(Exception e){
				s_tracer.trace(1, e.getMessage());
			}
			
			try{			
				AuPolicyMgrUINavObject.this.setEnforcement();
			}catch(Exception e){	
				s_tracer.trace(1, e.getMessage());
			}

			try{
				AuPolicyMgrUINavObject.this.setSuppressEvents();
			}catch(Exception e){
				s_tracer.trace(1, e.getMessage());
			}			
			
		}
		
		
		/**
		 * Only the combo box is registered for action events; its index, not its text, becomes the
		 * period that is stored.
		 */
		public void actionPerformed(ActionEvent ae) {

			s_tracer.trace(1, "AuConfigPanel::actionPerformed fireContentChangeEvent() = " + ae);

			String periodSel = (String) periodCombo.getSelectedItem();
			s_tracer.trace(1, "AuConfigPanel::periodCombo.getSelectedItem()" + periodSel);
			m_currPeriod = periodCombo.getSelectedIndex();

			m_currPeriodStr = periodSel;
			AuPolicyMgrUINavObject.this.fireContentChangeEvent();
		}
		
		/**
		 * Both checkboxes share this handler, which rereads both boxes instead of the event
		 * source, so either event brings both flags up to date. The null checks cover events that
		 * arrive before a box has been created.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			s_tracer.trace(1, "AuConfigPanel::itemStateChanged fireContentChangeEvent() = " + e);		
		
			if (m_suppressEventsCheckBox != null) {
				if (m_suppressEventsCheckBox.isSelected())
					m_suppressEvents = true;
				else
					m_suppressEvents = false;
			}

			if( m_gui_checkbox != null ) {
				if(m_gui_checkbox.isSelected())
					devConfig = true;
				else
					devConfig = false;

				s_tracer.trace(1, "Enforcement Button " + devConfig);
			}
			
			AuPolicyMgrUINavObject.this.fireContentChangeEvent();
		}

		/**
		 * Only the spinner is registered for change events; the model already holds the value
		 * within 1..10000, which becomes the pending history size.
		 */
		public void stateChanged(ChangeEvent ce) {			
			
			s_tracer.trace(1, "AuConfigPanel::stateChanged fireContentChangeEvent() = " + ce);

			int iMaxCfgs = m_periodCfgModel.getNumber().intValue();
			s_tracer.trace(1, "AuConfigPanel::m_maxCfgsModel.getNumber().intValue()" + iMaxCfgs);
			m_currHistory = iMaxCfgs;

			s_tracer.trace(1, "AuConfigPanel::m_currHistory " + m_currHistory);

			AuPolicyMgrUINavObject.this.fireContentChangeEvent();
		}
	}

}
