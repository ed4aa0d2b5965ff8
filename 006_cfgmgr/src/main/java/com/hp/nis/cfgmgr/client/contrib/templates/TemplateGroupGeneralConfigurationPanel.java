package com.hp.nis.cfgmgr.client.contrib.templates;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.client.common.GeneralConfigurationPanel;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.GroupDeployPolicy;
import com.hp.nis.model.Policy;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JComboBox;

/**
 * Class TemplateGroupGeneralConfigurationPanel
 */
public class TemplateGroupGeneralConfigurationPanel extends ContributionConfigurationPanel
{
	/**
	 * Constructor for the template group general configuration panel
	 *
	 * @param  so            the action configuration that is being used to store all configuration data
	 * @param  isReadOnly    true if the return values of this panel should not be put back in the
	 *                       model object store
	 * @param  auChangeIf    a state change listener to notify when data has changed
	 * via user interaction with this panel.
	 * @exception  InvalidModelObjectException  when the provided model object is not of the expected type.
	 */
	public TemplateGroupGeneralConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf)
			throws InvalidModelObjectException
	{
		// The model object is checked in setModelObject before init builds the UI, so a wrong type
		// throws before any widgets exist.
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
	    GeneralConfigurationPanel pnlDesc = new GeneralConfigurationPanel(s_PANEL_TITLE, s_DESCRIPTION);
		setLayout(new BorderLayout());
	    // The panel shows only a title and description; it has no input controls.
	    add(pnlDesc,BorderLayout.NORTH);		
	}



	// ---------------------------------------------------------------------------------------
	//  Panel methods

	/**
	 * Gets the tabTitle attribute of this panel.
	 * This returns the name of the tab that a user will see
	 * @return    The tabTitle value
	 */
	public String getTabTitle()
	{
		return(s_tabName);
	}

	/**
	 * Stores the panel name and the selected label in the given policy.
	 */
	public void storeStepInfo(Policy policy)
	{
		// The policy takes this panel's component name, not a user-entered value.
		policy.setName(this.getName());
		// m_selLabel is never assigned in this class, so the label is left unchanged.
		if( m_selLabel != null) {
			((GroupDeployPolicy)policy).setLabel(m_selLabel);
		}
	}

	public String getHelpContext() { return s_helpContextId; }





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
	 * @param  so                               The new modelObject value
	 * @exception  InvalidModelObjectException  when so is not an ActionConfiguration
	 */
	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException
	{
		// Rejects null and any configuration that is not an ActionConfiguration, logging the class
		// before throwing.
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
	 * Nothing from this panel is stored in the model object; the call is only logged.
	 *
	 * @exception  InvalidModelObjectException   thrown when the panel is associated with an invalid model object.
	 */
	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
	{
		// Only logs; m_modelObject is dereferenced, so this throws NullPointerException if no
		// model was set.
		Log.outMajor("STPContributionConfigurationPanel::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = " + m_modelObject.getDbid());
	}

	/**
	 * This panel does no validation.
	 */
	public Collection<String> isConfigurationValid()
	{
		// Returning null means there are no validation errors to report.
		return (null);
	}
	
	private String m_selLabel = null;

	private static final String s_tabName							= AuCfgMgrResource.getString("TemplateGroupGeneralTabName");
	private static final String s_helpContextId						= "CfgTempWelcome";
	private static final String s_DESCRIPTION						= AuCfgMgrResource.getString("TemplateGroupGeneralDesc");
	private static final String s_PANEL_TITLE						= AuCfgMgrResource.getString("TemplateGroupGeneralTitle");
	private JComboBox m_combo;
}
