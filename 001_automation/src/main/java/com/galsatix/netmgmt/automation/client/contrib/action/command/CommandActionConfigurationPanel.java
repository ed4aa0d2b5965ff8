/*
 * Swing tab that edits a command action's configuration: a text pane for the command template, a
 * checkbox for running once per target, and a read-only list of substitution variables the
 * template may use. The constructor must bind the model, fetch the capability's shared resource
 * bundle and only then build the GUI, because init and setValues read both fields. setValues
 * copies model properties into the widgets, writeToModelObject copies them back under the same
 * group and keys, and cancelChanges reloads from the model to discard edits.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.command;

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
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class CommandActionConfigurationPanel extends ContributionConfigurationPanel
{
	// Constants
	public static final String s_tabName = "Command";
	public static final String s_helpContextId = "COMMAND_CONFIGURATION_PANEL";
	
	/**
	 * Set only through setModelObject, which admits only an ActionConfiguration.
	 */
	private ActionConfiguration m_modelObject = null;
	private Resource m_resource = null;
	private JTextPane m_commandField = null;
	private JCheckBox m_executeOnEachTargetCheckBox = null;
	
	public CommandActionConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) 
		throws InvalidModelObjectException
	{
		super(so, isReadOnly, changeIf);
      // The model must be set before init, whose call to setValues reads properties from it; a
      // null or wrong-typed model throws here and aborts construction.
      setModelObject(so);
		// Relies on a CommandActionClientCapability having been constructed already, since
		// getInstance returns null otherwise.
		m_resource = (CommandActionClientCapability.getInstance()).getResource();
      init();
	}

	public String getHelpContext() 
	{
		return s_helpContextId;
	}

	public String getTabTitle() 
	{
		return s_tabName;
	}

	public Collection<String> isConfigurationValid() 
	{
		Log.outMinor("CommandActionConfigurationPanel::isConfigurationValid()");
		Vector<String> v = new Vector<String>();
		
		// Whitespace-only text counts as empty: "   " trims to "" and adds the invalid_no_command
		// message.
		if((m_commandField.getText() == null) || (m_commandField.getText().trim().equals("")))
		{
			v.add(m_resource.getString("invalid_no_command"));
			Log.outMinor("CommandActionConfigurationPanel::isConfigurationValid() - configuration invliad due to empty 'command' field");
		}

		// Callers get null, not an empty collection, when there are no problems, so a null result
		// means the configuration is valid.
		if(v.size() > 0)
		{
			return v;
		}
		else
		{
			Log.outMinor("CommandActionConfigurationPanel::isConfigurationValid() - configuration valid");
			return null;
		}
	}

	public void setReadOnly(boolean isReadOnly)
	{
		Log.outMinor("CommandActionConfigurationPanel::setReadOnly() - setting read only to = " + isReadOnly);
		super.setReadOnly(isReadOnly, this);
	}

	public void cancelChanges() 
	{
		Log.outMinor("CommandActionConfigurationPanel::cancelChanges()");
		// The reload is queued on the Swing event thread with invokeLater, so it runs after the
		// current event is handled rather than inside the caller.
		Runnable r = new Runnable()
		{
			public void run()
			{
				setValues();
			}
		};
		SwingUtilities.invokeLater(r);
	}

	public void setModelObject(AutoBaseConfiguration so)
		throws InvalidModelObjectException 
	{
		if((so != null) && (so instanceof ActionConfiguration))
		{
			Log.outMinor("COmmandActionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
			m_modelObject = (ActionConfiguration)so;
		}
		else
		{
			// A null or non-ActionConfiguration model is logged and rejected, and the previous
			// model stays in place.
			Log.outMajor("CommandActionConfigurationPanel::setModelObject() - invalid model class provided, class = " +
				((so == null) ? "null" : so.getClass().getName()));
			throw new InvalidModelObjectException("CommandActionConfigurationPanel can not accept model objects of class = " +
				((so == null) ? "null" : so.getClass().getName()));
		}
	}

	public void writeToModelObject()
		throws InvalidModelObjectException, InvalidConfigurationException
	{
		Log.outMinor("CommandActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject);
		if(m_modelObject == null)
		{
			throw new InvalidModelObjectException("Model object is null");
		}
		
		// Obtain the command
		String command = m_commandField.getText();
		
		// Obtain the "Execute Once Per Target" value
		boolean executePerTarget = m_executeOnEachTargetCheckBox.isSelected();
		
		Log.outMinor("CommandActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject +
			", command = " + command +
			", execute once per target = " + executePerTarget);

		// The command is stored exactly as typed, without trimming, and the checkbox as "true" or
		// "false" via Boolean.toString, matching what setValues parses.
		m_modelObject.setProperty(CommandActionClientCapability.s_dbKey,
			CommandActionClientCapability.s_commandTemplateKey, command);

		m_modelObject.setProperty(CommandActionClientCapability.s_dbKey,
			CommandActionClientCapability.s_executeForEachTargetKey, Boolean.toString(executePerTarget));
	}
   
   
   ////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// Inits this panel.
	private void init()
	{
		Log.outMinor("CommandActionConfigurationPanel::init() - model object = " + m_modelObject);
		
		setLayout(new BorderLayout());
		
		JPanel commandPanel = new JPanel();
		commandPanel.setBorder(BorderFactory.createTitledBorder(m_resource.getString("command_border_title")));
		commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.Y_AXIS));

		// Add the command text field
		m_commandField = new JTextPane();
		commandPanel.add(new JScrollPane(m_commandField), BorderLayout.CENTER);
		
		// Create the "Execute Once Per Target" checkbox
		m_executeOnEachTargetCheckBox = new JCheckBox(m_resource.getString("execute_on_each_device_label"));
		commandPanel.add(m_executeOnEachTargetCheckBox);
		// The command editor sits in the center with the substitution list below it.
		JPanel bp = new JPanel(new BorderLayout());
		
		bp.add(commandPanel, BorderLayout.CENTER);
		bp.add(new SubPane(), BorderLayout.SOUTH);
		add(bp, BorderLayout.CENTER);

		// Fields are filled from the model before the panel registers itself as a configuration
		// change listener.
		setValues();

	   super.addConfigurationChangeListener(this);
	}

	// Sets the panel contents to the values of the model objects
	private void setValues()
	{
	  // Listener notifications are turned off while the widgets are filled from the model and
	  // turned back on at the end.
	  super.setIsChangeListenerEnabled(false);
		
	  // Set the command value
		String command = m_modelObject.getProperty(CommandActionClientCapability.s_dbKey,
			CommandActionClientCapability.s_commandTemplateKey);

	  // Set the execute once per target value
	  boolean executePerTarget =
	    Boolean.parseBoolean(m_modelObject.getProperty(CommandActionClientCapability.s_dbKey,
		CommandActionClientCapability.s_executeForEachTargetKey));

	  // Set the values in the UI
	  m_commandField.setText(command);
	  // Boolean.parseBoolean yields false for null or any text other than "true" in any case, so a
	  // missing flag leaves the checkbox unchecked.
	  m_executeOnEachTargetCheckBox.setSelected(executePerTarget);

	  // In read-only mode only the command pane is disabled by this method.
	  if(getIsReadOnly())
	  {
	    m_commandField.setEnabled(false);
	  }

	  super.setIsChangeListenerEnabled(true);
	}
	
	/**
	 * Scrollable, borderless view listing each substitution token name from WellKnownNamesEnum
	 * with the alert or policy value it stands for.
	 */
	protected class SubPane 
		extends JScrollPane
	{
		public SubPane()
		{
			JPanel subPanel = new JPanel();
			subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
			subPanel.setBorder(BorderFactory.createTitledBorder("Substitution List"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_POLICY.getName()
					+ " for the name of the policy that executed this action"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_ALERT.getName()
					+ " for the name of the alert that triggered the policy"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SEVERITY.getName()
					+ " for the severity of the alert"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_DATE.getName()
					+ " for the date of the alert"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_TEXT.getName()
					+ " for the description of the alert's source event (if any)"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_IP.getName()
					+ " for the alert's source IP address (if any)"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_DNS.getName()
					+ " for the alert's source hostname (if any)"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_MAC.getName()
					+ " for the alert's source MAC address (if any)"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTNAME.getName()
					+ " for the alert's source port name (if any)"));
			subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTIF.getName()
					+ " for the alert's source port index (if any)"));
			setViewportView(subPanel);
			
			setBorder(BorderFactory.createEmptyBorder());
		}
	}
}
