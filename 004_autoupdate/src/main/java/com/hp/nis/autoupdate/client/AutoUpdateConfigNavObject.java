/*
 * Builds the automatic update configuration page: a panel with three radio buttons for the
 * operating mode, a schedule editor and a check-now button that opens a wizard. The operating mode
 * is stored as a number string under "Autoupdate"/"OperatingMode" in the configuration of the
 * automation's first action instance. The schedule is stored under "SCHEDULE_DB"/"SCHEDULE_SPEC"
 * in the configuration of its first trigger instance. The constructor reads the mode into the
 * panel, and commitChanges writes the schedule, then the mode, then posts an event. Each of those
 * writes disables the automation, stores the change and enables it again.
 */
package com.hp.nis.autoupdate.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.gui.SchedulerPanelChangeListener;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class AutoUpdateConfigNavObject extends ConfigNavObject 
    implements SchedulerPanelChangeListener
{
  private final static String HELP_ID = "auto_update_configui_help";
  protected LocalPropertiesIF m_cpr;
  // Local reference to Log class.
  private Log log = AutoUpdateClientComponent.log;

  /**
   * Created once in the constructor and reused for every view tab, so the radio selection and the
   * check button's enabled state carry over between displays.
   */
  private AutoUpdatePanel m_configPanel;

  /** Does this editable config represent a new element? */
  private boolean m_firstTime = false;

  /**Scheduler panel for the config ui */
  private SchedulerPanel m_schedulePanel;



  /**
   * Supplies the action instance that holds the operating mode and the trigger instance that holds
   * the schedule; index 0 is the only one read or written.
   */
  private Automation m_automation;

  /**
   * The Resource object that provides us with
   * access to component based resources, such as
   * localized strings and icons.
   */
  private Resource m_res = AutoUpdateClientComponent.s_resource;

  /**
   * Looked up in the constructor and used only by commitChanges to announce the new operating
   * mode.
   */
  private LocalEventServer m_evSvr;

  /**
   * Creates the automatic update configuration page for the given
   * automation and preselects its current operating mode.
   *
   * @param automation the automatic update automation
   *
   */
  public AutoUpdateConfigNavObject(Automation automation) 
  {
    super(null);
    m_automation = automation;
    // Constructing the panel also creates m_schedulePanel through buildUI and getSchedulePanel, so
    // commitChanges and validateChanges depend on this step having run.
    m_configPanel = new AutoUpdatePanel();
    String mode = getOperatingMode();
    if (mode != null) {
	// parseInt maps the stored string to a radio index; for example a stored "2" selects the
	// disabled button, and a non-numeric value throws NumberFormatException out of the
	// constructor.
	int sel = Integer.parseInt(mode);
	m_configPanel.setSelection(sel);
    }
    m_evSvr = (LocalEventServer) AutoUpdateClientComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
  }

    /**
     * Falls back to "1" (download and notify) when there is no action instance. When the stored
     * property is null or blank, it writes "1" back and stores the configuration, so a read can
     * also persist.
     */
    private String getOperatingMode() {
	
	
	String mode = new Long(1L).toString();
     
        ActionInstance action = m_automation.getActionInstance(0);
        
        if (action != null) { 
            ActionConfiguration config = action.getParentActionConfiguration();
            mode = config.getProperty("Autoupdate", 
				      "OperatingMode");  

	    if (mode == null ||
		mode.toString().trim().length() == 0) { 
		mode= new Integer(1).toString();
		config.setProperty("Autoupdate", 
				   "OperatingMode",
				   new Long(mode).toString());  
		config.store();
	    }
        }
	return mode;
    }

    /**
     * Does nothing when the requested mode equals the stored one. For example, a stored "1" with
     * selection 0 gives 1 != 0, so the automation is disabled, "0" is stored and the automation is
     * enabled again.
     */
    private void setOperatingMode(long mode) {

     
	String oldmode = getOperatingMode();
	int ol = Integer.parseInt(oldmode);
	 Dbid id = m_automation.getDbid();
     
	 if( ol != mode) {
	     //Disable automation if the mode changed
	     try {
		 
		 // A failure here is only logged, so the property is still written and enabling is still
		 // attempted.
		 AutomationClientComponent.
		     getRemoteServerIF().disableAutomation(id, true, true,5000);
		 
	     } catch(Exception ex) {
		 log.stackTrace("could not disable automation", ex);
	     }
	     
	     ActionInstance action = m_automation.getActionInstance(0);
	     
	     if (action != null) { 
		 ActionConfiguration config = action.getParentActionConfiguration();
		 config.setProperty("Autoupdate", 
				    "OperatingMode",
				    new Long(mode).toString()); 
     
		 config.store();
	     }
	     // Runs even if the disable call failed or there was no action instance to update.
	     try { 
		 AutomationClientComponent.
		     getRemoteServerIF().enableAutomation(id);
	     } catch(Exception ex) {
		 log.stackTrace("could not enable automation", ex);
	     }
	 }
    }

  /**
   * Reached from AutoUpdateClientComponent.disableCheckNowButton; does nothing if the panel has
   * not been built.
   */
  public void disableCheckNow() {
    if(m_configPanel != null)
      m_configPanel.disableCheckButton();
  }


  public String getHelpContext() {
    return AutoUpdateConfigNavObject.HELP_ID;
  }


  /**
   * Called by the controller/confignavobject when we should take our
   * cached changes and commit them to the remote config manager.
   *
   */
  public void commitChanges()
  {
    Log.debug("AUNO:commitChanges()");

    try {
      
      // The schedule spec string is built first. If it throws SchedulerSpecException, neither the
      // schedule nor the mode is saved and no event is posted.
      SchedulerSpec spec = m_schedulePanel.getSchedulerSpec();
      String specStr = spec.getSpecString();
      
      Log.debug("AUNO:commitChanges "+specStr);

      int sel = m_configPanel.getSelection();
      // The schedule is saved before the mode, and each change may disable and re-enable the
      // automation on its own, so one commit can cycle it twice.
      saveChanges(m_automation, specStr);
      setOperatingMode(sel);
      // notify listeners of the option change
      m_evSvr.postServerEvent( 
	  new SEvent(AutoUpdatePayload.CAT,
		     AutoUpdatePayload.AUTOUPDATE_OPER_MODE,
		     new Integer(sel).toString()));
      
      
      
    }
    catch(SchedulerSpecException sse) {
      Log.stackTrace("commit changes", sse);
    } 
  }
  
  /**
   * Writes only when the stored schedule differs from the new one, so an unchanged schedule leaves
   * the trigger and the automation untouched.
   */
  private void saveChanges(Automation auto, String schedule) {
      Dbid id = auto.getDbid();
      TriggerInstance instance= auto.getTriggerInstance(0);
      if(instance != null) {
	  com.hp.nis.model.TriggerConfiguration tc = 
	      instance.getParentTriggerConfiguration();
	  if(tc != null) {
	      
	      String oldSchedule =
		  tc.getProperty("SCHEDULE_DB", "SCHEDULE_SPEC");
	      
	      // A trigger with no stored schedule (null) counts as changed, so a first-time schedule
	      // is saved here too.
	      if (oldSchedule == null || 
		  !oldSchedule.equals(schedule)) {
		  Log.debug("Schedule has changed... storing");
		  try {
		      com.galsatix.netmgmt.automation.client.AutomationClientComponent.
			  getRemoteServerIF().disableAutomation(id, true,true,5000);
		      
		  }catch(Exception ex) {
		      Log.stackTrace("could not disable automation", ex);
		  }
		  
		  tc.setProperty("SCHEDULE_DB", 
				 "SCHEDULE_SPEC", schedule);
		  
		  // Copies the updated property database into the trigger instance so that both stored
		  // objects carry the new schedule.
		  instance.setPropertyDB(tc.getPropertyDB());
		  tc.store();
		  instance.store();
		  try { 
		      com.galsatix.netmgmt.automation.client.AutomationClientComponent.
			  getRemoteServerIF().enableAutomation(id);
		  }catch(Exception ex) {
		      Log.stackTrace("could not enable automation", ex);
		  }
		  
	      }
	  }
      }
  }

  /**
   * Checks the schedule settings; returns an error message if they are
   * invalid, otherwise null.
   */
  public String validateChanges()
  {
    // Returns null when the schedule panel yields a valid spec string; any SchedulerSpecException
    // turns into the fixed message below.
    String errMsg = null;

    try {
      SchedulerSpec spec = m_schedulePanel.getSchedulerSpec();
      spec.getSpecString();
    }
    catch(SchedulerSpecException sse) {
      errMsg = "Please verify the schedule settings";
    } 

    return errMsg;
  }



  /**
   * Returns the name of the parent node of the config page.
   *
   * @return String value parent name for the configuration page
   */ 
  public String getParentName()
  {
    return AutoUpdateClientComponent.s_resource.getString("global_parent_name"); 
  }

    public String getHelpContextID() {
	return AutoUpdateConfigNavObject.HELP_ID;
  }


  /**
   * Called by the controller/confignavobject when it is doneing with it, you can
   * free up a few things.  Does nothing at the moment, but is required by
   * the API.
   *
   */
  public void shutdown()
  {
  }


  /**
   * Returns the node name of the config page <em>without</em> the parent
   * information.
   *
   * @return String value title of the configuration page
   */
  public String getName()
  {
    return AutoUpdateClientComponent.s_resource.getString("autoupdate_configui_name");
  }


 
  /**
   * Returns the complete title (parent plus node name) that should be used as
   * the title of the config page
   *
   * @return String value title of the configuration page title
   */
  public String getTitle()
  {
      // The two resource strings are joined with nothing between them, so any separator must come
      // from the resource text itself.
      return getParentName() + getName();
  }


  /**
   * Returns an array of the view panels that represent the user interface
   * components of this ConfigNavObject.
   *
   * @return Vector array of view panel the configuration page
   */
  protected Vector
      getBaseViewPanelTabs(NavSelector navSel, 
			   ProgressIndicator progress,
			   String contextName,Config cfg, 
			   Resource appRes)
  {
      boolean enable = true;
      // The check button is re-enabled on every build, and the static flag test below must follow
      // this call, otherwise it would turn the button back on.
      m_configPanel.setCheckState(enable);
      JScrollPane jsp = new JScrollPane(m_configPanel);
      jsp.setBorder(com.jgoodies.forms.factories.Borders.DIALOG_BORDER);
      ViewPanelTab tab = new ViewPanelTab(jsp, getName());
      Vector viewTabs = new Vector();
      viewTabs.add(tab);
      if (AutoUpdateClientComponent.s_disableCheckNow) {
	  m_configPanel.disableCheckButton();
      }
      return viewTabs;
  }
  /**
   * Any change in the scheduler panel, whatever the section or field, marks the page as changed.
   */
  public void panelChanged(int panelSection, int field)
  {
    fireContentChangeEvent();
  }
  

  /**
   * Holds the mode radio buttons, the schedule editor and the check-now button, and reports radio
   * clicks as content changes to the enclosing page.
   */
  class AutoUpdatePanel extends JPanel
    implements ActionListener
  {
    private JRadioButton autoButton;
    private JRadioButton notifyButton;
    private JRadioButton disabledButton;
    private JButton checkButton;
    private final String CMD_AUTO = "auto_download";
    private final String CMD_DOWNLOAD = "download_notify";
    private final String CMD_NOTIFY = "nofity";
    private final String CMD_DISABLED = "disabled";
    private final String CMD_CHECK_NOW = "checknow";

    
    public AutoUpdatePanel() {
      super(new GridBagLayout());
      initComponents();
      buildUI();
    }
    

    // 0 = download and apply, 1 = download and notify, 2 = do not download
    public int getSelection() {
	// Maps the buttons to 0 (download and apply), 1 (download and notify) or 2 (do not download);
	// 0 is also returned if no button is selected.
	int sel = 0;
	if(autoButton.isSelected()) {
	    sel = 0;
	} else if(notifyButton.isSelected()) {
	    sel = 1;
	} else if(disabledButton.isSelected()) {
	    sel = 2;

	}
	return sel;
    }


    public void disableCheckButton() {
      checkButton.setEnabled(false);
    }

    /**
     * Values outside 0 to 2 leave the current selection unchanged, which is the auto button set in
     * initComponents.
     */
    public void setSelection(int selection) {
	switch(selection) {
	case 0:
	    autoButton.setSelected(true);
	    break;
	case 1:
	    notifyButton.setSelected(true);
	    break;
	case 2:
	    disabledButton.setSelected(true);
	    break;
	default:
	}
    }

    public void setCheckState(boolean state) {
      checkButton.setEnabled(state);
    }

    private void initComponents() {

      autoButton = new JRadioButton(m_res.
				    getString("auto_download_string"));
      autoButton.addActionListener(this);
      autoButton.setActionCommand(CMD_AUTO);
      notifyButton = new JRadioButton(m_res.
				      getString("auto_download_and_notify_string"));
				     
      notifyButton.addActionListener(this);
      notifyButton.setActionCommand(CMD_NOTIFY);
      disabledButton = new JRadioButton(m_res.
				 getString("auto_download_disable_string"));
      
					
      disabledButton.addActionListener(this);
      disabledButton.setActionCommand(CMD_DISABLED);

      checkButton = 
          new JButton (AutoUpdateClientComponent.s_resource.
          getString ("auto_download_check_now_string"));
  
      checkButton.setActionCommand(CMD_CHECK_NOW);
      checkButton.addActionListener(this);
      // The group makes the three mode buttons mutually exclusive; the check button stays outside
      // it.
      ButtonGroup bg = new ButtonGroup();
      bg.add(autoButton);
      bg.add(notifyButton);
      bg.add(disabledButton);
      // Default selection, which the constructor overrides when a stored mode parses.
      autoButton.setSelected(true);

    }

    /**
     * Lays everything out in one column: gridx 0 with REMAINDER width and RELATIVE gridy puts each
     * added component on its own row, and only the insets are changed between rows.
     */
    private void buildUI(){
      JPanel p = new JPanel();
      p.setLayout(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();
      JLabel label = new JLabel(m_res.
				getString("auto_download_message_string"));
      gc.gridx = 0;
      gc.gridy = GridBagConstraints.RELATIVE ;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.insets = new Insets(0,0,10,0);
      gc.weightx = 1.0;
      gc.weighty = 1.0;
 
      p.add(label, gc);
      DefaultComponentFactory cf = DefaultComponentFactory.getInstance();
      JComponent title = 
	  cf.createSeparator(
			     "<html><b>"+ m_res.
			     getString("auto_download_settings_string")+
			     "</b></html>");

      gc.insets = new Insets(0,0,0,0);

      p.add(title, gc);

      gc.insets = new Insets(6,6,0,0);

      p.add(autoButton, gc);

      p.add(notifyButton, gc);

      p.add(disabledButton, gc);

      gc.insets = new Insets(12,0,0,0);

      title = 
	  cf.createSeparator(
			     "<html><b>"+ m_res.
			     getString("auto_download_schedule_string")+
			     "</b></html>");

      p.add(title, gc);
      gc.insets = new Insets(6,6,0,0);
      // May be null if building the scheduler panel failed, in which case the schedule row is left
      // out.
      JComponent c = getSchedulePanel();
      if (c != null) {
	  p.add(c, gc);
      }
      gc.gridx = GridBagConstraints.RELATIVE;
      gc.insets = new Insets(12,6,0,0);
      // NONE keeps the check button at its preferred size instead of stretching it across the
      // column like the rows above.
      gc.fill = GridBagConstraints.NONE;
      p.add(checkButton, gc);

      // Separate constraints for the outer panel pin the inner panel to the top-left corner while
      // the weights take up any extra space.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
 
      add(p, gbc);
    }
    
    /**
     * Loads the stored schedule and falls back to a monthly spec built from the current time when
     * the stored one is missing, blank or does not parse. It also stores the panel in
     * m_schedulePanel, where commitChanges and validateChanges read it.
     */
    private JComponent getSchedulePanel() {
	long now = System.currentTimeMillis();
	try {
	    String specString = "";
	    com.hp.nis.model.
		TriggerInstance instance = 
		m_automation.getTriggerInstance(0);
	    if(instance != null) {
		com.hp.nis.model.TriggerConfiguration tc = 
		    instance.getParentTriggerConfiguration();
		if(tc != null) {
		    specString =
			tc.getProperty("SCHEDULE_DB", "SCHEDULE_SPEC");
		    
		}
	    }
	    if(specString == null) {
		specString = "";
	    }
	    // All commas are removed and the ends trimmed before the string is parsed or passed to the
	    // panel.
	    specString = specString.replaceAll(",", "").trim();
	    Log.debug("specString:"+specString);
	    
	    try {
		// Built only to test whether the string parses; the result is discarded and a failure
		// blanks the string.
		SchedulerSpec newSpec = new SchedulerSpec(specString);
	    } catch(SchedulerSpecException ex) {
		//specString is invalid
		specString = "";
	    }
	    
	    // At this point an empty string covers all three cases: nothing stored, only blanks
	    // stored, or a spec that failed to parse.
	    if(specString != null &&
	       specString.length() == 0) {
	    
		SchedulerSpec ss =
		    SchedulerSpec.createMonthlySchedulerSpec(now,
							     false, 
							     -1,
							     -1,
							     1,
							     false);
		specString = ss.getSpecString();
	    }
	    m_schedulePanel =
		new SchedulerPanel(specString, 
				   0,
				   -268426494);
	    
	    // Registering the page as listener lets schedule edits reach panelChanged and mark the
	    // page changed.
	    m_schedulePanel.addPanelChangeListener(AutoUpdateConfigNavObject.this);
	} catch(SchedulerSpecException ex) {
	    ex.printStackTrace();
	}
	
	return m_schedulePanel;
    }

    public void actionPerformed (ActionEvent e) {
      windowAction(e);
    }
    
    /**
     * Accepts an ActionEvent or any object whose toString is a command. The three mode commands
     * only mark the page changed, while check-now opens a wizard and leaves the page unchanged.
     */
    private void windowAction(Object actionCommand)
    {
      boolean changed = false;
      String cmd = null;
      if(actionCommand != null) {
	if(actionCommand instanceof ActionEvent)
	  cmd = ((ActionEvent) actionCommand).getActionCommand();
	else
	  cmd = actionCommand.toString();
      }
      //
      // Determine our course of action & perform it.
      //
      if(cmd != null) {
	if(cmd.equals(CMD_AUTO)) {
	    changed=true;
	    
	} else if(cmd.equals(CMD_NOTIFY)) {
	    changed=true;
	} else if(cmd.equals(CMD_DISABLED)) {
	    changed=true;
	} else if(cmd.equals(CMD_CHECK_NOW)){
             JFrame parent = AutoUpdateClientComponent.
                 getCompRef().getBase().getAppWin();
	    AutoUpdateWizardController awc = new AutoUpdateWizardController();
                       
            Wizard wizard = new Wizard(awc, parent);


            // The controller receives its wizard before the wizard is shown.
            awc.setWizard(wizard);
            wizard.setVisible(true);
            

          }
      }

      if(changed)
	fireContentChangeEvent();

    }

  }

}
