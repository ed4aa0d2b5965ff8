package com.galsatix.netmgmt.automation.client.contrib.trigger.event;

import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class EventTriggerSourceSelectionPanel extends ContributionConfigurationPanel
{   
    private static final String s_tabNameKey = "source_selection_tab_name";

    private static final String s_helpContext = "ALERT_SOURCE_SELECTION_PANEL";

    private TriggerConfiguration m_modelObject = null;

    private Resource m_resource = null;

    private JRadioButton m_eventSourceRadio = null;
    private JRadioButton m_eventContentsRadio = null;

    private ButtonGroup m_buttonGroup = null;
    
    /**
     * CONSTRUCTOR
     */
    public EventTriggerSourceSelectionPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException
    {
        super(so, isReadOnly, changeIf);
        // Relies on the capability singleton having been constructed; otherwise this line throws
        // NullPointerException.
        m_resource = EventTriggerClientCapability.getInstance().getResource();
        // The model must be set before init(), because setValues() inside init() reads it.
        setModelObject(so);
        init(isReadOnly);
    }
    
      
    /**
     * Required getHelpContext method.
     *
     * @return the help context as a string
     */
    public String getHelpContext()
    {
        return s_helpContext;
    }

    /**
     * Provides the title of the tab displaying this panel.
     *
     * @return  a Resource external string used to title a tab used for displaying the contents of this panel.
     */
    public String getTabTitle()
    {
      return m_resource.getString(s_tabNameKey);
    }
    
    /**
     * Implementing the required method to check the configuration.
     * 
     * @return          always returns null
     * 
     */
    public Collection isConfigurationValid()
    {
        return null; //no validation required.
    }
    

    /**
     * Sets the trigger configuration displayed and configured by this panel.
     * Throws a InvalidModelObjectException if a null reference or any other object type is passed.
     *
     * @param   abc  the trigger configuration to use.
     *
     * @throws  InvalidModelObjectException  in the event that the passed reference is not the expected type.
     */
    public void setModelObject(AutoBaseConfiguration abc) throws InvalidModelObjectException {
        // A null or non-TriggerConfiguration model is logged and rejected with an exception, so
        // m_modelObject is never null once the constructor returns.
        if (abc != null && abc instanceof TriggerConfiguration) {
            Log.outMinor("EventTriggerSourceSelectionPanel::setModelObject() - setting panel to use TriggerConfiguration with id = " + abc.getDbid());
            m_modelObject = (TriggerConfiguration) abc;
        } else {
            Log.outMajor("EventTriggerSourceSelectionPanel::setModelObject() - invalid model class provided, class = " + (abc == null ? "null" : abc.getClass().getName()));
            throw new InvalidModelObjectException("EventTriggerSourceSelectionPanel can not accept model objects of class = " +
                                                  (abc == null ? "null" : abc.getClass().getName()));
        }
    }
    
    public void setReadOnly(boolean isReadOnly)
    {
        Log.outMinor("EventTriggerSourceSelectionPanel::setReadOnly() - setting read only to = " + isReadOnly);
        super.setReadOnly(isReadOnly, this);
    }
    
    /**
     * Called when changes made to this panel are cancelled and it is necessary to reinitialize the components of this panel.
     */
    public void cancelChanges() {
        Log.outMinor("EventTriggerSourceSelectionPanel::cancelChanges()");
        
        // The widgets are reset on the Swing event thread, since cancelChanges may be called from
        // another thread.
        Runnable r = new Runnable()
                     {
                         public void run()
                         {
                             setValues();
                         }
                     };
        SwingUtilities.invokeLater(r);
    }
        
    /**
     * Writes the selected alert source back to the underlying model reference.
     */
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
    {
        // Only the event source radio is read; the contents radio being selected means logical
        // source, and the two flags are written as opposites.
        boolean usePhys = m_eventSourceRadio.isSelected();
        m_modelObject.setUsePhysicalSourceAsAlertSource(usePhys);
        m_modelObject.setUseLogicalSourceAsAlertSource(usePhys == false);
    }
    
    /**
     * Perform the initialization routines to lay out this panel.
     */
    private void init(boolean isReadOnly)
    {
        Log.outMinor("STPConfigurationPanel::init()");
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),  
                      BorderFactory.createTitledBorder(m_resource.getString("alert_source_panel_title"))));
        
        // Configure the "event source" radio button.
        m_eventSourceRadio = new JRadioButton();
        m_eventSourceRadio.setToolTipText(m_resource.getString("event_source_tip"));
        m_eventSourceRadio.setText(m_resource.getString("event_source_label"));

        // Configure the "event contents" radio button.
        m_eventContentsRadio = new JRadioButton();
        m_eventContentsRadio.setToolTipText(m_resource.getString("contents_source_tip"));
        m_eventContentsRadio.setText(m_resource.getString("contents_source_label"));
        
        // Add the radios to a button group and add the buttons to the container.
        m_buttonGroup = new ButtonGroup();

        // The group makes the two radios mutually exclusive, so setSelected on one clears the
        // other.
        m_buttonGroup.add(m_eventSourceRadio);
        m_buttonGroup.add(m_eventContentsRadio);

        // Set the layout manager for the contribution panel and add the components.
        setLayout(new GridBagLayout());

        JPanel innerPanel = new JPanel(new GridBagLayout());

        innerPanel.add(m_eventSourceRadio, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));
        innerPanel.add(m_eventContentsRadio, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                       GridBagConstraints.NONE, new Insets(20, 20, 20, 20), 0, 0));

        add(innerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 100, 50));
                         
        // Values are loaded before read-only is applied and before this panel is registered as a
        // change listener.
        setValues();
        setReadOnly(isReadOnly);
        super.addConfigurationChangeListener(this);
    }    
    
    /**
     * Set the values in the widgets using the data returned in the model object.
     */
    private void setValues()
    {
        boolean usePhysSource = m_modelObject.getUsePhysicalSourceAsAlertSource();
        
        // A false physical source flag selects the contents radio, so one radio is always selected
        // after this runs.
        if(usePhysSource) {
            m_eventSourceRadio.setSelected(true);
        } else {
            m_eventContentsRadio.setSelected(true);
        } 
    }
}
