/*
 * Base for configuration tab panels: subclasses supply the tab title, bind to an
 * AutoBaseConfiguration, write edits back, validate and give a help context, while this class
 * handles two tasks over whole component trees. setReadOnly walks a tree and enables or disables
 * each known control type, and addConfigurationChangeListener walks a tree and attaches a listener
 * to each known control that calls AuCfgStateIF.stateChanged(null) on any edit. Every such
 * listener first checks m_isChangeListenerEnabled, so code can switch reporting off while it fills
 * fields from the model and back on to report only later edits.
 */
package com.galsatix.netmgmt.automation.client.contrib;

import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.gui.SchedulerPanelChangeListener;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCapPanelCfgHandlerIF;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public abstract class ContributionConfigurationPanel extends JPanel implements AuCapPanelCfgHandlerIF
{
	protected boolean m_isReadOnly = false;
    /**
     * Shared by every listener this panel creates; when false, edits are not reported.
     */
    private boolean m_isChangeListenerEnabled = true;
    /**
     * Handed to each listener when it is created; the Generic listeners keep the value they
     * received, so reassigning this field does not reach them, while the AWT List item listener
     * reads the field on each event.
     */
    protected AuCfgStateIF m_changeIf;
    
    public ContributionConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException
	{
        Log.outMinor("ContributionConfigurationPanel()");
        
        // The constructor does not call setModelObject; binding the model object is left to the
        // subclass.
        m_changeIf = changeIf;
        	
        m_isReadOnly = isReadOnly; 
	}

	/// returns the title for tab that the connector contributes
	public abstract String getTabTitle();
	
	/// sets the ref to the model object
	public abstract void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException; 

	public abstract void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException;

	public abstract Collection<String> isConfigurationValid();

	public void cancelChanges() {}

	public abstract String getHelpContext();

	///////// AuCapPanelCfgHandlerIF ///////////////
	/// sets the read only status for the tab
	public void setReadOnly(boolean isReadOnly) 
	{ 
		// Only records the flag; components keep their enabled state until setReadOnly(boolean,
		// Component) is run over them.
		m_isReadOnly = isReadOnly;
	}
	
	/// sets the current user for the tab
	public void setCurrentUser(String s) 
	{
		
	}
	///////// END OF AuCapPanelCfgHandlerIF ///////////////////
	
	/// returns the current read only state of the panel
	public boolean getIsReadOnly()
	{
		return m_isReadOnly;
	}

    /// recursive function to set read only mode on a given component.  Does not FULLY support all component, although 
    /// it is ok if setIsReadOnly is not supported for a component
    public void setReadOnly(boolean readOnly, Component c)  
    {
        Log.outMinor("ContributionConfigurationPanel::setPanelReadOnly() - setting " + c + ", to read only = " + readOnly);
        // The panel-wide flag is set on every call, recursive ones included, so it ends up holding
        // the last value passed.
        m_isReadOnly = readOnly;
        
        // Leaf control types are tested before Container because Swing components are Containers
        // too; with Container tested first, a text field or button would be descended into instead
        // of disabled. Example: a JPanel holding a JTextField and a JCheckBox, with readOnly true,
        // leaves the JPanel as it is and disables both children.
        if (c == null) {
        	// noop
        } else if (c instanceof javax.swing.text.JTextComponent) 
        {
            ((javax.swing.text.JTextComponent)c).setEnabled(!readOnly);
        }
        else if (c instanceof TextComponent)
        {
        	((TextComponent)c).setEnabled(!readOnly);
		}
        else if (c instanceof AbstractButton)
        {
        	((AbstractButton)c).setEnabled(!readOnly);
		}
        else if (c instanceof Button)
        {
        	((Button)c).setEnabled(!readOnly);
		}
        else if (c instanceof List)
        {
        	((List)c).setEnabled(!readOnly);
		}
        else if (c instanceof SchedulerPanel)
		{
			((SchedulerPanel)c).setEnabled(!readOnly);
		}
        else if (c instanceof javax.swing.JSpinner)
		{
			((JSpinner)c).setEnabled(!readOnly);
		}
        else if (c instanceof javax.swing.JLabel)
        {
        	((JLabel)c).setEnabled(!readOnly);
		}
        else if (c instanceof java.awt.Label)
        {
        	((Label)c).setEnabled(!readOnly);
		}
        else if (c instanceof JComboBox)
        {
        	((JComboBox)c).setEnabled(!readOnly);
		}
        else if (c instanceof JList)
        {
        	((JList)c).setEnabled(!readOnly);
		}
        else if (c instanceof Container)
        {
            // Any other container, such as a JPanel, is not disabled itself; its children are
            // handled one by one, at any depth.
            Component[] comps = ((Container)c).getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				setReadOnly(readOnly, comps[i]);
			}
        }
        else 
		{
			// Non-container components of other types are left unchanged and only logged.
			Log.outMinor("ContributionConfigurationPanel::setPanelReadOnly() - setting " + c + ", to read only = " 
					+ readOnly + ", class not supported");			
		}
    }

    /// sets the member variable that ensures the configuration panel is responsive to changes
	public void setIsChangeListenerEnabled(boolean enabled)
	{
		// Turn this off before loading values into the controls and back on afterwards; otherwise
		// those changes made in code are reported through stateChanged as edits.
		m_isChangeListenerEnabled = enabled;
	}

    /// gets the member variable that indicates whether configuration panel is responsive to changes
	public boolean getIsChangeListenerEnabled()
	{
		return m_isChangeListenerEnabled;
	}
	
    /// adds a listener to a given configuration component
    public void addConfigurationChangeListener(Component c)
    {
        // Each call adds new listeners, so running it twice over the same tree reports every edit
        // twice. The listeners check only m_isChangeListenerEnabled, never m_isReadOnly.
        Log.outMinor("ContributionConfigurationPanel::addConfigurationChangeListener() - adding " + c);

        // Text components report through their Document, so changes made in code count too:
        // setText on a field that already holds text fires a remove and then an insert, giving two
        // stateChanged calls.
        if (c instanceof javax.swing.text.JTextComponent) 
        {
            ((javax.swing.text.JTextComponent)c).getDocument().addDocumentListener(new GenericDocumentListener(m_changeIf));
        }
        if (c instanceof TextComponent)
		{
			((TextComponent)c).addTextListener(new GenericTextListener(m_changeIf));
		}
        else if (c instanceof AbstractButton)
        {
			((AbstractButton)c).addActionListener(new GenericActionListener(m_changeIf));
        }
        else if (c instanceof Button)
        {
        	((Button)c).addActionListener(new GenericActionListener(m_changeIf));
		}
        else if (c instanceof JComboBox)
		{
			((JComboBox)c).addActionListener(new GenericActionListener(m_changeIf));
		}
        else if (c instanceof List)
        {
        	((List)c).addActionListener(new GenericActionListener(m_changeIf));
        	((List)c).addItemListener(new java.awt.event.ItemListener() {
        		// Item events report selection changes, and the action listener added just above
        		// reports double-click or Enter, so both kinds of use notify.
        		public void itemStateChanged(java.awt.event.ItemEvent ie)
        		{
        			if (getIsChangeListenerEnabled())
        			{
        				m_changeIf.stateChanged(null);
        			}
        		}
        	});
		}
        else if (c instanceof SchedulerPanel)
		{
			((SchedulerPanel)c).addPanelChangeListener(new GenericSchedulerPanelListener(m_changeIf));
		}
    	else if (c instanceof JSpinner)
		{
    		((JSpinner)c).addChangeListener(new GenericSpinnerListener(m_changeIf));
		}
        else if (c instanceof JList)
		{
			((JList)c).addListSelectionListener(new GenericListSelecctionListener(m_changeIf));
		}
        else if (c instanceof Container)
        {
            // A container that matches none of the types above gets no listener itself; its
            // children are visited recursively, and any other component is skipped without
            // logging.
            Component[] comps = ((Container)c).getComponents();

			for (int i = 0; i < comps.length; i++)
			{
				addConfigurationChangeListener(comps[i]);
			}
        }
    }

    /**
     * Turns every document change into stateChanged(null) while the panel's flag is on; typing
     * over a selection fires a remove and then an insert, giving two notifications.
     */
    public class GenericDocumentListener implements DocumentListener
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericDocumentListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}

    	public void changedUpdate(javax.swing.event.DocumentEvent de)
    	{
    		Log.outMinor("GenericDocumentListener::changedUpdate() = " + de);
    		if (getIsChangeListenerEnabled())
    		{
    			m_changeIf.stateChanged(null);
    		}
    	}
	
    	public void removeUpdate(javax.swing.event.DocumentEvent de)
    	{
    		Log.outMinor("GenericDocumentListener::removeUpdate() = " + de);
    		if (getIsChangeListenerEnabled())
    		{
    			m_changeIf.stateChanged(null);
    		}
    	}

    	public void insertUpdate(javax.swing.event.DocumentEvent de)
    	{
    		Log.outMinor("GenericDocumentListener::insertUpdate() = " + de);
    		if (getIsChangeListenerEnabled())
    		{
    			m_changeIf.stateChanged(null);
    		}
    	}
    }
	
    /**
     * Reports each change of the spinner's value.
     */
    public class GenericSpinnerListener implements ChangeListener
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericSpinnerListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}

    	public void stateChanged(ChangeEvent ce) {
    		Log.outMinor("GenericSpinnerListener::stateChanged() = " + ce);
    		if (getIsChangeListenerEnabled())
    		{
    			m_changeIf.stateChanged(null);
    		}
    	}
	}

    public class GenericSchedulerPanelListener implements SchedulerPanelChangeListener
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericSchedulerPanelListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}
    	
		/**
		 * Both arguments are ignored; any scheduler change is reported the same way.
		 */
		public void panelChanged(int arg0, int arg1)
		{
			Log.outMinor("GenericSchedulerPanelListener::actionPerformed()"); 
			if (getIsChangeListenerEnabled())
			{
				m_changeIf.stateChanged(null);
			}
		}
    }

    public class GenericListSelecctionListener implements ListSelectionListener
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericListSelecctionListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}
    	
		/**
		 * Fires for each selection change, including the interim events during a mouse drag, since
		 * the adjusting state is not checked, so one drag can report several times.
		 */
		public void valueChanged(ListSelectionEvent le)
		{
			Log.outMinor("GenericListSelecctionListener::valueChanged() = " + le); 
			if (getIsChangeListenerEnabled())
			{
				m_changeIf.stateChanged(null);
			}
		}
    }
    
    /**
     * Used in this class only as an ActionListener, for buttons, combo boxes and AWT lists.
     */
    public class GenericActionListener extends AbstractAction 
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericActionListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}
    	
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae)
		{
			Log.outMinor("GenericActionListener::actionPerformed() = " + ae.paramString()); 
			if (getIsChangeListenerEnabled())
			{
				m_changeIf.stateChanged(null);
			}
		}
    }
	
    /**
     * Serves AWT TextComponents, which report through TextListener rather than through a Document.
     */
    public class GenericTextListener implements TextListener
    {	
    	private AuCfgStateIF m_changeIf = null;
    	public GenericTextListener(AuCfgStateIF acsif)
    	{
    		m_changeIf = acsif;
    	}
    	
		/* (non-Javadoc)
		 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
		 */
		public void textValueChanged(TextEvent te)
		{
			Log.outMinor("GenericTextListener::textValueChanged() = " + te);
			if (getIsChangeListenerEnabled())
			{
				m_changeIf.stateChanged(null);
			}
		}
    }
}
