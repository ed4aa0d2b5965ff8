package com.hp.nis.cfgmgr.client.contrib.templates;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.client.common.SecureCopySettingsPanel;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class TemplateSecureCopySettingsConfigurationPanel
 *
 */
public class TemplateSecureCopySettingsConfigurationPanel extends ContributionConfigurationPanel implements ChangeListener
{
	/**
	 * Constructor for the template secure copy settings panel
	 * 
	 * @param so            the action configuration that is being used to store
	 *            all configuration data
	 * @param isReadOnly    true if the return values of this panel should not
	 *            be put back into the model object
	 * @param auChangeIf    a state change listener to notify when
	 *            data has changed via user interaction with this panel
	 * @exception InvalidModelObjectException when the provided model object is not of the
	 *                expected type.
	 */
	public TemplateSecureCopySettingsConfigurationPanel(	AutoBaseConfiguration so,
												boolean isReadOnly,
												AuCfgStateIF auChangeIf) throws InvalidModelObjectException
	{
		// setModelObject runs before init so that init can read the stored transfer option from
		// the model.
		super(so, isReadOnly, auChangeIf);
		setReadOnly(isReadOnly);
		setModelObject(so);
		init();
	}

	/**
	 * This routine is responsible for finishing off the building of the UI objects and
	 * the 'bindings' between them so that they don't need to be rebuilt every time this
	 * panel it displayed.
	 */
	private void init()
	{
		setLayout(new BorderLayout());

		// extract data from the model object that this page is attached to
		String scpTftpType = null;
		// Same default rule as initializeControls: a missing or empty property means TFTP only.
		if(m_modelObject != null)
		{
			scpTftpType = m_modelObject.getProperty(TemplateGroupDeployActionCapability.getPropertyKey(),
													TemplateGroupDeployActionCapability.getPropertyNameScpType());
		}

		// if no property string is found use tftp only.
		if (scpTftpType != null && !scpTftpType.equals(""))
			m_nScpTftpType = Long.valueOf(scpTftpType).longValue();
		else
			m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;


		// This replaces the BorderLayout set above, so the CENTER constraint below has no effect
		// in a BoxLayout.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The panel is passed as its own ChangeListener so edits in the child panel reach
		// stateChanged.
		m_secureCopyPanel = new SecureCopySettingsPanel(this);
		add(m_secureCopyPanel,BorderLayout.CENTER);

		// initialize the control values and states
		initializeControls();
	}

	/**
	 * Rereads the model each time so cancelChanges restores the last stored setting, not the
	 * on-screen one.
	 */
	private void initializeControls()
	{
		String scpTftpType = null;
		if(m_modelObject != null)
		{
			scpTftpType = m_modelObject.getProperty(TemplateGroupDeployActionCapability.getPropertyKey(),
													TemplateGroupDeployActionCapability.getPropertyNameScpType());
		}

		// if no property string is found use tftp only.
		if (scpTftpType != null && !scpTftpType.equals(""))
			m_nScpTftpType = Long.valueOf(scpTftpType).longValue();
		else
			m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;

		// Controls are disabled when the panel is read-only.
		m_secureCopyPanel.initializeControls(m_nScpTftpType, getIsReadOnly());
	}

	// ---------------------------------------------------------------------------------------
	//  Panel methods

	/**
	 *  Gets the tabTitle attribute of this panel
	 * @return    The tabTitle value
	 */
	public String getTabTitle()
	{
		return(s_tabName);
	}

	public String getHelpContext()
	{
		return s_helpContextId;
	}

	// ---------------------------------------------------------------------------------------
	//  AutoBaseConfiguration related methods

	/**
	 * Action configuration object that all settings in this panel will be honoured within.
	 */
	private ActionConfiguration m_modelObject = null;


	/**
	 *  Sets the modelObject attribute of this panel.
	 *  This is the model object that this panel will display/collect data from.
	 *
	 * @param  so the model object to use to save this panels configuration to
	 * @exception  InvalidModelObjectException  the parameter passed couldn't be represented by the objects used within this panel.
	 */
	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException
	{
		if( (so != null) && (so instanceof ActionConfiguration) )
		{
			Log.outMinor(getClass().getName() + "::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
			m_modelObject = (ActionConfiguration) so;
		}
		else
		{
			Log.outMajor(getClass().getName() + "::setModelObject() - invalid model class provided, class = " + ((so==null) ? "null" : so.getClass().getName()));
			throw( new InvalidModelObjectException(this.getClass().getName() + " can not accept model objects of class = " + ((so==null) ? "null" : so.getClass().getName())) );
		}
	}


	/**
	 * Get the data from the panel and store it in the model object.
	 *
	 * @exception  InvalidModelObjectException     thrown when the panel is associated with an invalid model object.
	 * @exception  InvalidConfigurationException   thrown when the panel can't write its configuration.
	 */
	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
	{
		// The chosen option is stored as a decimal string, the same form init parses back with
		// Long.valueOf.
		if(m_modelObject != null)
		{
			long scpTftpValue = m_secureCopyPanel.computeScpTftpType();
			m_modelObject.setProperty(	TemplateGroupDeployActionCapability.getPropertyKey(),
										TemplateGroupDeployActionCapability.getPropertyNameScpType(),
										String.valueOf(scpTftpValue));
		}
	}

	/**
	 * @return    Returns information about what was invalid.
	 */
	public Collection<String> isConfigurationValid()
	{
		// Returning null means any computed transfer type is accepted.
		return (null);
	}

	private long			m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
	private static final String	s_tabName					= AuCfgMgrResource.getString("TemplateSecureCopyTabName");
	private static final String	s_helpContextId				= "cm_scan_securecopy";

	private SecureCopySettingsPanel		m_secureCopyPanel;

	/**
	 * This allows the owner of the enclosed panel to be notified of changes made
	 * inside the panel.
	 * 
	 * @param e the change event generated by the source of the change
	 */
	public void stateChanged(ChangeEvent e)
	{
		// pass the change on to the owner
		m_changeIf.stateChanged(e);
	}

	/**
	 *  Cancels all changes made to this panel.
	 */
	public void cancelChanges()
	{
		// revert to the original settings
		initializeControls();
	}
}
