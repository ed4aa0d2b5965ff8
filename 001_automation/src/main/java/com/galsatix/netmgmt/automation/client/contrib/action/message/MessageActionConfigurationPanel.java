/*
 * Builds the tab that edits a message action's text template: a text pane holding the template,
 * above a fixed list of substitution variable names. The constructor validates and stores the
 * ActionConfiguration, takes its Resource from the MessageActionClientCapability singleton, then
 * builds the widgets and loads the stored template into them. After that, isConfigurationValid
 * checks the pane, writeToModelObject copies the pane's text into the model's template property,
 * and cancelChanges reloads the pane from the model. Loading the pane is done with change
 * notifications switched off, so it is not reported as a user edit.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.message;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class MessageActionConfigurationPanel extends ContributionConfigurationPanel   {
    
    /**
     * Returned unchanged by getTabTitle and getHelpContext respectively.
     */
    public static final String s_tabName = "Message";
    public static final String s_helpContextId = "MESSAGE_CONFIGURATION_PANEL";
    
    /**
     * Set only by setModelObject, which admits nothing but an ActionConfiguration; setValues reads
     * and writeToModelObject writes its template property under MessageActionClientCapability's
     * keys.
     */
    private ActionConfiguration m_modelObject = null;
    private Resource			m_resource = null;
 
    /**
     * Created in init; its text becomes the message template.
     */
    private JTextPane m_dialogArea = null;
    
    public MessageActionConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf)
    	 throws InvalidModelObjectException {
	    super(so, isReadOnly, auChangeIf);
	    
	    //validate and set model
	    setModelObject(so);
	    
        // The model must be set before init because setValues reads it, and the resource must be
        // set before init because it supplies the border title. getInstance returns the capability
        // most recently constructed, so one must exist before this panel is built.
        m_resource = MessageActionClientCapability.getInstance().getResource();
	
        init();
	}
    
    public String getHelpContext() {
        return s_helpContextId;
    }
    
    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.BaseConfigurationPanel#getTabTitle()
     */
    public String getTabTitle() {
        return s_tabName;
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.BaseConfigurationPanel#isConfigurationValid()
     */
    public Collection<String> isConfigurationValid()
    {
        Log.outMinor("MessageActionConfigurationPanel::isConfigurationValid()");
        
        // An empty template is the only thing rejected. Validity is signalled by returning null
        // rather than an empty collection, and an empty template by a one-element list holding a
        // localized message.
        if(m_dialogArea.getText() == null || m_dialogArea.getText().isEmpty())
        {
        	Vector v = new Vector();
        	v.add(m_resource.getString("invalid_empty_text"));
        	Log.outMinor("MessageActionConfigurationPanel::isConfigurationValid() - configuration invliad due to empty message text");
        	return v;
        }
        
        Log.outMinor("MessageActionConfigurationPanel::isConfigurationValid() - configuration valid");
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.BaseConfigurationPanel#setModelObject(com.hp.nis.model.AutoBaseConfiguration)
     */
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        // Anything but a non-null ActionConfiguration raises InvalidModelObjectException, so the
        // cast below always succeeds.
        if(so == null || !(so instanceof ActionConfiguration)) {
            Log.outMajor("MessageActionConfigurationPanel::setModelObject() - invalid model class provided, class = " 
                    + (so == null ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("MessageActionConfigurationPanel can not accept model objects of class = "
                    + (so == null ? "null" : so.getClass().getName()));
        }
        
        Log.outMinor("MessageActionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = "
                + so.getDbid());
        m_modelObject = (ActionConfiguration)so;
    }

    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException 
    {
    	Log.outMinor("MessageActionClientCapability::writeToModelObject() - model object = " + m_modelObject);
        if(m_modelObject == null)
            throw new InvalidModelObjectException("Model object is null");
    
        // Only the template property is written; the sent-text property is left as it was.
        // Emptiness is not checked here but in isConfigurationValid.
        String text = m_dialogArea.getText();
        
        Log.outMinor("MessageActionClientCapability::writeToModelObject() - model object = " + m_modelObject 
        								+ ", text template = " + text);
        m_modelObject.setProperty(MessageActionClientCapability.s_propertyKey, MessageActionClientCapability.s_textTemplateKey, text);
    }

    public void setReadOnly(boolean b) 
    {
        super.setReadOnly(b, this);
    }

    public void cancelChanges() 
    {
    	// The model changes only in writeToModelObject, so reloading it discards unsaved typing.
    	// For example, text typed after the last write is replaced by the last written template.
    	// The reload is queued on the Swing event thread.
    	Log.outMinor("MessageActionClientCapability::cancelChanges()");
        /*
         * restore model values and refresh the display
         */
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			setValues();	
    	    }});
    }
    
	private void init()
	{
		Log.outMinor("MessageActionClientCapability::init() - model object = " + m_modelObject);
		
	    setLayout(new BorderLayout());
	    m_dialogArea = new JTextPane();
	    
	    JScrollPane jsp = new JScrollPane();
	    jsp.setBorder(BorderFactory.createTitledBorder(m_resource.getString("dialog_descrip")));
	    jsp.setViewportView(m_dialogArea);
	    
	    // The text pane and the substitution list are stacked vertically in one panel, which fills
	    // the centre of the tab.
	    JPanel bp = new JPanel();
	    bp.setLayout(new BoxLayout(bp, BoxLayout.Y_AXIS));
	    bp.add(jsp);
	    bp.add(new SubPane());
	    
	    add(bp, BorderLayout.CENTER);
		
		// The values are loaded before the listener is attached, so the initial setText is not
		// reported as a change.
		setValues();
	    
	    super.addConfigurationChangeListener(m_dialogArea);
	}
	
	private void setValues()
	{
	    /*
	     * do not generate notifications as we set the values on the view
	     */
	    super.setIsChangeListenerEnabled(false);
	    
	    /*
	     * write member variables to the fields
	     */
		if(m_modelObject != null)
		{
	        // With no model set, the pane keeps whatever text it already holds.
	        String text = m_modelObject.getProperty(MessageActionClientCapability.s_propertyKey, MessageActionClientCapability.s_textTemplateKey);
			m_dialogArea.setText(text);
		}
	    
		// This only ever turns editing off; nothing here turns it back on.
		if(getIsReadOnly())
			m_dialogArea.setEditable(false);
		
	    super.setIsChangeListenerEnabled(true);
	}
	
	 /**
     * Defines a scrolling pane listing the substitution variables available
     * in the message text.
     */
    protected class SubPane extends JScrollPane
    {
        /**
         * Shows ten labels, each a name from WellKnownNamesEnum followed by a fixed English
         * description; unlike the pane's title, these texts do not come from the resource bundle.
         */
        public SubPane ()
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
            
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTNAME.getName()
                    + " for the alert's source port name (if any)"));
            
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTIF.getName()
                    + " for the alert's source port index (if any)"));
            
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_DNS.getName()
                    + " for the alert's source hostname (if any)"));
            
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_MAC.getName()
                    + " for the alert's source MAC address (if any)"));
            
            setViewportView(subPanel);
            // The empty border hides the scroll pane's own border, so only the inner panel's
            // titled border shows.
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

}
