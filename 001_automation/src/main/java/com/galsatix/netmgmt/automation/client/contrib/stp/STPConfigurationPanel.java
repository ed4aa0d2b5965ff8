package com.galsatix.netmgmt.automation.client.contrib.stp;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * This class is used to allow the configuration of an STP Au.
 * 
 *
 */
public class STPConfigurationPanel extends ContributionConfigurationPanel {

	public static final String s_tabName = "STP State";
	
	public static final String s_helpContextId = "STP_CONFIGURATION_PANEL";	

	/**
	 * Used when the model has no stored flag (null or blank), so a new configuration shows STP
	 * enabled.
	 */
	private boolean          m_defaultEnableState = true;

	private JRadioButton 	m_enableStpRadio   	= new JRadioButton();
	private JRadioButton 	m_disableStpRadio   = 	new JRadioButton();

	private ActionConfiguration   				m_modelObject   = null;
	private Resource                            m_resource      = null;


	/**
	 * Constructor.
	 * 
	 * @param so      -  the Au Configuration bean associated with this panel
	 * @param isReadOnly - read only mode indicator       
	 * @param changeIf - a listener to be notified when changes are made on this panel
	 * @throws InvalidModelObjectException if the model object passed it is not the expected type
	 */
	public STPConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException {

		// The model object and resource are set before init(), because init() reads the resource
		// and setValues() reads the model.
		super(so, isReadOnly, changeIf);
		m_resource    	= STPActionClientCapability.getInstance().getResource();
		setModelObject(so);
		init();
	}

	// ---------------------------------------------------
	// ---   ContributionConfigurationPanel Methods    ---
	// ---------------------------------------------------

	/**
	 * Provides the tab name for this panel.
	 */
	public String getTabTitle() {
		return s_tabName;
	}

	/**
	 * This panel's configuration is always considered valid.
	 * @return null
	 */
	public Collection<String> isConfigurationValid() {

		// Returning null means no validation errors; a two-state radio choice cannot be invalid.
		return null;

	}

	/**
	 * This is called when the user cancels any pending changes; the panel is
	 * reset from the model object on the event dispatch thread.
	 */
	public void cancelChanges() {

		Log.outMinor("STPContributionConfigurationPanel::cancelChanges()");
		
		// The reset is queued on the event dispatch thread because it changes Swing component
		// state.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setValues();

			}
		});

	}
	
	/**
	 * This is called when the user request to set the GUI to read only or read/write.
	 * @param isReadOnly - read only mode indicator
	 */
    public void setReadOnly(boolean isReadOnly) {
        Log.outMinor("STPContributionConfigurationPanel::setReadOnly() - setting read only to = " + isReadOnly);
        super.setReadOnly(isReadOnly, this);
    }	

	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {

        // Accepts only ActionConfiguration, so the cast below cannot fail; null is rejected too.
        if (so == null || ! ( so instanceof ActionConfiguration)) {
            Log.outMajor("STPContributionConfigurationPanel::setModelObject() - invalid model class provided, class = " + (so == null ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("STPContributionConfigurationPanel can not accept model objects of class = " + (so == null ? "null" : so.getClass().getName()));
        }

        Log.outMinor("STPContributionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());

        m_modelObject = (ActionConfiguration) so;
	}

	/**
	 * Fill the model object with the state of the panel's configuration.
	 * 
	 * @throws InvalidConfigurationException if the container's state is not valid
	 */
	public void writeToModelObject() throws InvalidConfigurationException {

		// Only the enable radio is consulted, so the stored value is "true" only when it is
		// selected and "false" otherwise.
		boolean enableState = m_enableStpRadio.isSelected() ? true : false;
		
		/*
		 * Simply store the enableState as a string in the property 
		 */
		if (enableState) {
			Log.outMajor("STPContributionConfigurationPanel::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = " + m_modelObject.getDbid());
			// Stored as lowercase "true", which the details panel accepts.
			m_modelObject.setProperty(STPActionClientCapability.s_stpPropertyKey, STPActionClientCapability.s_stpEnableFlagPropertyName, "true");
		} else {
			Log.outMajor("STPContributionConfigurationPanel::fillModelObject() - setting enable state to FALSE for ActionConfiguration with id = " + m_modelObject.getDbid());
			m_modelObject.setProperty(STPActionClientCapability.s_stpPropertyKey, STPActionClientCapability.s_stpEnableFlagPropertyName, "false");
		}
		
	}

	/**
	 * This method provides the context id for the help window.
	 */	
	public String getHelpContext() {
		return s_helpContextId;
	}
	
	// ----------------------------------------------------
	// --            Internal Panel Methods              --
	// ----------------------------------------------------

	private void init() {

		Log.outMinor("STPConfigurationPanel::init()");
		
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createTitledBorder(
						m_resource.getString("stp_panel_title"))));
		
		m_enableStpRadio.setToolTipText(m_resource.getString("enable_stp_tip"));
		m_enableStpRadio.setText(m_resource.getString("enable_stp_label"));
        // The two radios are not in a ButtonGroup; the action handlers below keep them mutually
        // exclusive by hand.
        m_enableStpRadio.addActionListener(new StpPanel_m_enableStpRadio_actionAdapter(this));
		
		m_disableStpRadio.setToolTipText(m_resource.getString("disable_stp_tip"));
		m_disableStpRadio.setText(m_resource.getString("disable_stp_label"));
        m_disableStpRadio.addActionListener(new StpPanel_m_disableStpRadio_actionAdapter(this));			

		setLayout(new GridBagLayout() );
		JPanel innerPanel = new JPanel(new GridBagLayout());	

		innerPanel.add(  m_enableStpRadio ,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
                , new Insets(20, 20, 20, 20), 0, 0));

		innerPanel.add(  m_disableStpRadio ,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
				, new Insets(20, 20, 20, 20), 0, 0));

		add( innerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
                , new Insets(0, 0, 0, 0), 100, 50));

		// setValues() runs after the radios are built and added, so the initial selection reflects
		// the model.
		setValues();

		// In read-only mode the radios are disabled after their values are set, so the stored
		// state still shows.
		if (m_isReadOnly) {
			m_enableStpRadio.setEnabled(false); 
			m_disableStpRadio.setEnabled(false);
		}

		// Listeners are registered last, after the initial setValues(), so setting up the panel
		// does not register as a change.
		super.addConfigurationChangeListener(this);
	}

	/**
	 * Updates the radio buttons from the Au configuration bean (see modelObject).
	 * Falls back to the default enable state if the stored value is empty or NULL.
	 */
	private void setValues() {
		Log.outMinor("STPContributionConfigurationPanel::setValues() , initializing from ActionConfiguration with id = " + m_modelObject);
		if (m_modelObject != null) {
			String enableStateStr = m_modelObject.getProperty(STPActionClientCapability.s_stpPropertyKey, 
					                        STPActionClientCapability.s_stpEnableFlagPropertyName);
			boolean enableState = m_defaultEnableState;
			// A null or blank value falls back to the default; any other text that is not "true"
			// (ignoring case) gives false, for example "yes" gives false.
			if (enableStateStr != null && !enableStateStr.trim().equals("")) {
				enableState = Boolean.valueOf(enableStateStr);
				Log.outMinor("STPContributionConfigurationPanel::setValues() , initializing from ActionConfiguration with id = " + m_modelObject.getDbid() + ", found enableState property = " + enableState + ", derived from str = " + enableStateStr);
			}
			Log.outMinor("STPContributionConfigurationPanel::setValues(), STP_ENABLE_FLAG == " + enableStateStr +  ", converted to boolean = " + enableState);
			// Both radios are always set so exactly one is selected, since no ButtonGroup enforces
			// it.
			m_enableStpRadio.setSelected(enableState);
			m_disableStpRadio.setSelected(!enableState);
		} else {
			m_enableStpRadio.setSelected(m_defaultEnableState);
			m_disableStpRadio.setSelected(!m_defaultEnableState);
		}
	}
	
    void m_enableStpRadio_actionPerformed(ActionEvent e) {
    	// Clicking an already selected radio keeps it selected, and the other radio is always
    	// cleared.
    	m_enableStpRadio.setSelected(true);
    	m_disableStpRadio.setSelected(false);
    }	
	
    void m_disableStpRadio_actionPerformed(ActionEvent e) {
    	m_enableStpRadio.setSelected(false);
    	m_disableStpRadio.setSelected(true);
    }	
    
    private class StpPanel_m_enableStpRadio_actionAdapter implements ActionListener {
        STPConfigurationPanel adaptee;

        StpPanel_m_enableStpRadio_actionAdapter(STPConfigurationPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.m_enableStpRadio_actionPerformed(e);
        }
    }
    
    private class StpPanel_m_disableStpRadio_actionAdapter implements ActionListener {
        STPConfigurationPanel adaptee;

        StpPanel_m_disableStpRadio_actionAdapter(STPConfigurationPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.m_disableStpRadio_actionPerformed(e);
        }
    }        
    
}
