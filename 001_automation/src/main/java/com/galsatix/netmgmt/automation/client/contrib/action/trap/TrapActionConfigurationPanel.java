/*
 * Edits the four settings of a forward-trap action, namely receiver, port, template text and
 * community name, held in an ActionConfiguration. The constructor binds the model object, borrows
 * the resource bundle from the TrapActionClientCapability singleton and then builds the widgets in
 * init, which calls setValues to copy stored values into the fields. isConfigurationValid reports
 * blank or over-long entries as a list of messages, writeToModelObject copies the field text back
 * under the TRAP_DB property group, and cancelChanges reloads the fields from the model. setValues
 * turns off the inherited change-listener flag while it fills the fields, so loading is not
 * reported as an edit.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.trap;

import com.hp.nis.evtbrowser.RegexTextField;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Configuration panel for Trap Action
 */
public class TrapActionConfigurationPanel extends ContributionConfigurationPanel 
{
  /**
   * Tab title and help context id of this panel
   */
  public static final String s_tabName = "Trap";
  public static final String s_helpContextId = "TRAP_CONFIGURATION_PANEL";
  
  /**
   * Constructor, build the panel
   * 
   * @param aModelObject
   *            the initial model object
   * @param isReadOnly
   *            have the actions on this tab taken away
   */
  public TrapActionConfigurationPanel( AutoBaseConfiguration aModelObject, boolean isReadOnly, AuCfgStateIF changeIf ) throws InvalidModelObjectException
  {
    // Field initializers such as m_modelObject = null run after this call returns, so the model
    // object has to be assigned in the body below for the assignment to stick.
    super( aModelObject, isReadOnly, changeIf );

    // set up initial model
    // 
    setModelObject( aModelObject );
    // Fetched before init because init reads every label from m_resource; this requires a
    // TrapActionClientCapability to have been constructed, since getInstance returns null
    // otherwise.
    m_resource = TrapActionClientCapability.getInstance().getResource();
    init();
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getHelpContext()
   */
  public String getHelpContext()
  {
          return s_helpContextId;
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getTabTitle()
   */
  public String getTabTitle()
  {
          return s_tabName;
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#isConfigurationValid()
   */
  public Collection<String> isConfigurationValid()
  {
    Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid()");

    // Every check runs, so one call can collect several messages. Blank means empty after
    // trimming, so a field holding only spaces fails too.
    Vector v = new Vector();

    if (m_portField.getText() == null || m_portField.getText().trim().equals(""))
    {
    	v.add(m_resource.getString("invalid_port"));
      	Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty port");
    }    

    if (m_trapRecField.getText() == null || m_trapRecField.getText().trim().equals(""))
    {
    	v.add(m_resource.getString("invalid_traprec"));
      	Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty trap");
    }    

    if (m_trapContentField.getText() == null || m_trapContentField.getText().trim().equals(""))
    {
    	v.add(m_resource.getString("invalid_template"));
      Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty template");
    }    

    if (m_trapCommunityField.getText() == null || m_trapCommunityField.getText().trim().equals(""))
    {
      v.add(m_resource.getString("invalid_comname"));
      Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty Community Name");
  }
    else
    {
    	// Reached only for a non-blank name. The limit counts the untrimmed text, so "public" (6
    	// characters) passes, while a 17-character name, or a 15-character name with two trailing
    	// spaces, is rejected.
    	if(m_trapCommunityField.getText().length() > 16)
    	{
            v.add(m_resource.getString("invalid_length_comname"));
            Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration invalid due to longer 16 characters Community Name");
    	}
  }
    
    // A non-empty vector means invalid; null, not an empty collection, means valid.
    if (v.size() > 0)
    {
      return v;
    }

    Log.outMinor("TrapActionConfigurationPanel::isConfigurationValid() - configuration valid");

    return null;
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setModelObject(AutoBaseConfiguration)
   */
  public void setModelObject(AutoBaseConfiguration so ) throws InvalidModelObjectException
  {
    // Rejects null and any model that is not an ActionConfiguration, logging the class name (or
    // "null") before throwing, so m_modelObject is either null or an ActionConfiguration.
    if (so == null || !( so instanceof ActionConfiguration ))
    {
      Log.outMajor("TrapActionConfigurationPanel::setModelObject() - invalid model class provided, class = " + (so == null?"null":so.getClass().getName()));
      throw new InvalidModelObjectException("TrapActionConfigurationPanel can not accept model objects of class = "+(so == null?"null":so.getClass().getName()));
    }
    Log.outMinor("TrapActionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = "+so.getDbid());
    m_modelObject = (ActionConfiguration)so;
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#writeToModelObject()
   */
  public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
  {
    Log.outMinor("TrapActionClientCapability::writeToModelObject() - model object = " + m_modelObject);

    if (m_modelObject == null)
    {
      throw new InvalidModelObjectException("Model object is null");
    }

    // Field text is stored exactly as typed, without trimming, and no validity check runs here.
    // Each value goes into the TRAP_DB group under its own key, so setValues and the event-details
    // panel read it back by the same pair.
    String port = m_portField.getText();

    Log.outMinor("TrapActionClientCapability::writeToModelObject() - model object = " + m_modelObject+", port = "+port);    
    m_modelObject.setProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_portKey, port);

    String trap = m_trapRecField.getText();

    Log.outMinor("TrapActionClientCapability::writeToModelObject() - model object = " + m_modelObject+", trap = "+trap);    
    m_modelObject.setProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapRecKey, trap);

    String content = m_trapContentField.getText();
    Log.outMinor("TrapActionClientCapability::writeToModelObject() - model object = " + m_modelObject+", content = "+content);    
    m_modelObject.setProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapTemplateKey, content);

    String community = m_trapCommunityField.getText();
    Log.outMinor("TrapActionClientCapability::writeToModelObject() - model object = " + m_modelObject+", content = "+community);
    m_modelObject.setProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapComNameKey, community);

  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setReadOnly(boolean)
   */
  public void setReadOnly(boolean isReadOnly)
  {
      // Delegates to the base class's two-argument form, passing this panel itself.
      super.setReadOnly(isReadOnly, this);
  }

  /**
   * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#cancelChanges()
   */
  public void cancelChanges()
  {
    Log.outMinor("TrapActionClientCapability::cancelChanges()");

    // perform update out in the event dispatch thread to save on threaded problems
    //
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        setValues();
      }
    });
  }

  /**
   * Implementation specific methods
   */
  /**
   * init, creates the subpanels within this panel and assigns
   * the change listeners
   */
  private void init()
  {
    Log.outMinor("TrapActionClientCapability::init() - model object = " + m_modelObject);

    setLayout(new BorderLayout());
    
    JPanel panel = new JPanel();

    panel.setLayout(new ScaledLayout());

    // Labels for the fields
    JLabel trapRecLabel = new JLabel(m_resource.getString("trap_receiver_label"));
    JLabel contentLabel = new JLabel(m_resource.getString("trap_template_label"));
    JLabel portLabel = new JLabel(m_resource.getString("trap_port_label"));
    JLabel communityLabel = new JLabel(m_resource.getString("community_name_label"));

    // Text fields
    m_trapRecField = new FixedWidthTextField(35, 20);

    // The pattern matches any text containing at least one digit anywhere, so "162" and "a1" both
    // match and "abc" does not.
    m_portField = new RegexTextField(PORT_ALLOW_REGEX, 5,5,true);
    // This default, and the one on the community field, shows only until setValues, called at the
    // end of init, replaces it from the model.
    m_portField.setText(DEFAULT_TRAP_PORT);
    

    m_trapContentField = new FixedWidthTextField(255);
    
    m_trapCommunityField = new FixedWidthTextField(200);
    m_trapCommunityField.setText(DEFAULT_COMMUNITY);
    
  	JPanel tp = new JPanel(new ScaledLayout());
  	tp.add(trapRecLabel, new ScaledConstraints(0.0f, 0.0f, -1.0f, -1.0f));
  	tp.add(m_trapRecField, new ScaledConstraints(0.25f, 0.0f, -1.0f, -1.0f));
    
  	JPanel cp = new JPanel(new ScaledLayout());
  	cp.add(contentLabel, new ScaledConstraints(0.0f, 0.0f, -1.0f, -1.0f));
  	cp.add(m_trapContentField, new ScaledConstraints(0.25f, 0.0f, -2.0f, -1.0f));
    
  	JPanel pp = new JPanel(new ScaledLayout());
  	pp.add(portLabel, new ScaledConstraints(0.0f, 0.0f, -1.0f, -1.0f));
  	pp.add(m_portField, new ScaledConstraints(0.25f, 0.0f, -1.0f, -1.0f));
    
  	JPanel pc = new JPanel(new ScaledLayout());
  	pc.add(communityLabel, new ScaledConstraints(0.0f, 0.0f, -1.0f, -1.0f));
  	pc.add(m_trapCommunityField, new ScaledConstraints(0.25f, 0.0f, -2.0f, -1.0f));
  	
  	JPanel bp = new JPanel();
  	// Four rows in one column with a 5-pixel vertical gap. Rows are added below in the order
  	// receiver, port, template, community, which differs from the order they were built in.
  	bp.setLayout(new GridLayout(4,1,0,5));
  	bp.setBorder(BorderFactory.createTitledBorder(m_resource.getString("trap_format_border_title")));
  	
  	bp.add(tp);
  	bp.add(pp);
  	bp.add(cp);
        bp.add(pc);
  	add(bp, BorderLayout.NORTH);
        
  	// The substitution list sits below the field block and names the placeholders described for
  	// use in the template.
  	add(new SubPane(), BorderLayout.SOUTH);
        

    // The fields are filled before the panel registers itself as a change listener on the next
    // line, so loading the model is not reported as a change.
    setValues();
    
    super.addConfigurationChangeListener(this);

  }

  /**
   * Helper method 
   */
  private void setValues()
  {
    // don't report changes in state as a result of
    // updating the fields from the modelObject
    //
    setIsChangeListenerEnabled( false );  
    
    // With no model bound, the fields keep their current text, for instance the defaults set in
    // init.
    if (m_modelObject != null)
    {

      String port = m_modelObject.getProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_portKey);
      // A blank or missing port falls back to "162": a stored "" or "  " shows 162, while a stored
      // "1162" is shown unchanged.
      if(port == null || port.trim().equals(""))
      {
		port = DEFAULT_TRAP_PORT;
      }
      m_portField.setText(port);

      String trapRec = m_modelObject.getProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapRecKey);
      // Receiver and template have no default and are shown exactly as stored, null included.
      m_trapRecField.setText(trapRec);

      String template = m_modelObject.getProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapTemplateKey);
      m_trapContentField.setText(template);

      String community = m_modelObject.getProperty(TrapActionClientCapability.s_propertyKey, TrapActionClientCapability.s_trapComNameKey);
      if (community == null || community.trim().equals(""))
      {
        community = DEFAULT_COMMUNITY;
      }
      m_trapCommunityField.setText(community);
    }

    // This branch only disables the fields; nothing in setValues enables them, so a false
    // read-only flag leaves their enabled state as it was.
    if (getIsReadOnly())
    {
      // Disable all fields
      //
        m_portField.setEnabled(false);
        m_trapRecField.setEnabled(false);
        m_trapContentField.setEnabled(false);
        m_trapCommunityField.setEnabled(false);
    }

    // Turned back on last, so edits the user makes afterwards are reported again.
    setIsChangeListenerEnabled( true );  
  }

  /**
   * Scroll pane of JLabels naming each substitution variable from WellKnownNamesEnum with a short
   * description; it holds no state and reads nothing from the model.
   */
  protected class SubPane extends JScrollPane
  {
      public SubPane()
      {
          JPanel subPanel = new JPanel();
                  subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
                  subPanel.setBorder(BorderFactory.createTitledBorder("Substitution List"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SUBVAR_POLICY.getName() +" for the name of the policy that executed this action"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SUBVAR_ALERT.getName() +" for the name of the alert that triggered the policy"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SEVERITY.getName() +" for the severity of the alert"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_DATE.getName() +" for the date of the alert"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SUBVAR_TEXT.getName() +" for the description of the alert's source event (if any)"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_IP.getName() +" for the alert's source IP address (if any)"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTNAME.getName() +" for the alert's source port name (if any)"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTIF.getName() +" for the alert's source port index (if any)"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SOURCE_DNS.getName() +" for the alert's source hostname (if any)"));
                  subPanel.add( new JLabel(WellKnownNamesEnum.KEY_SOURCE_MAC.getName() +" for the alert's source MAC address (if any)"));

          this.setViewportView(subPanel);
          // An empty border on the scroll pane leaves the titled Substitution List border as the
          // only visible frame.
          this.setBorder(BorderFactory.createEmptyBorder());

      }
  }

  /**
   * Constants, used for the port field and the field defaults
   */
  public static final String PORT_ALLOW_REGEX = ".*\\d.*";           
  /**
   * Also the fallback that setValues applies when the stored port is blank.
   */
  public static final String DEFAULT_TRAP_PORT = "162";           
  /**
   * Fallback for a blank stored community name; at 6 characters it is within the 16-character
   * limit checked in isConfigurationValid.
   */
  public static final String DEFAULT_COMMUNITY = "public";

// Main elements within this widget
// 
private ActionConfiguration m_modelObject = null;
/**
 * The same Resource object the capability holds, fetched in the constructor. It stays null until
 * then, and every label and validation message is read from it.
 */
private Resource m_resource = null;
private FixedWidthTextField m_trapRecField = null;
private RegexTextField m_portField = null;
private FixedWidthTextField m_trapContentField = null;
private FixedWidthTextField m_trapCommunityField = null;
}
