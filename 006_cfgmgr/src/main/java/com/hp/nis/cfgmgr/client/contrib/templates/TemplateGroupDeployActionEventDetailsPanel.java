package com.hp.nis.cfgmgr.client.contrib.templates;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Template;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Shows the configuration details of an executed template group deploy action.
 */
public class TemplateGroupDeployActionEventDetailsPanel extends ActionEventDetailsPanel
{
	/**
	 * Constructor for the TemplateGroupDeployActionEventDetailsPanel object
	 *
	 * @param  so                            the action execution descriptor to display
	 * @param  updateOnModelChange           true if the panel should follow model changes
	 * @exception  InvalidModelObjectException  when so is not an ActionExecutionDescriptor
	 */
	public TemplateGroupDeployActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
	{
		// The base constructor runs before the type check, so a wrong object is rejected only
		// after the superclass has received it.
		super(so, updateOnModelChange);
		if(!(so instanceof ActionExecutionDescriptor))
		{
			throw new InvalidModelObjectException("Invalid model object passed to ActionEventDetailsPanel");
		}
	}


	/**
	 * Method to extract properties from the action configuration and add them to the parameter map.
	 * This will be displayed within table of the 'variable panel.
	 *
	 * @param  aed  Parameter to provide configuration data that will extracted and blended into
	 *              the HashMap returned to the parent prior to being displayed within the 'variable panel'.
	 * @return      the display labels mapped to their values
	 */
	public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) throws InvalidModelObjectException
	{
		// Only descriptors of this action type are shown; any other type id throws rather than
		// returning an empty map.
		if ((aed.getActionTypeId() == TemplateGroupDeployActionCapability.getTypeUid()))
		{
			HashMap<String, String> map = new HashMap<String, String>();
			String label;
			String text;

			label = AuCfgMgrResource.getString("file_transfer_option");
			String scpTftpValue = aed.getProperty(	TemplateGroupDeployActionCapability.getPropertyKey(),
													TemplateGroupDeployActionCapability.getPropertyNameScpType());

			// Long.valueOf throws NumberFormatException if the stored transfer option is missing
			// or not numeric.
			text = AuCfgMgrResource.getSecureCopyString(Long.valueOf(scpTftpValue));
			map.put(label, text);

			label = AuCfgMgrResource.getString("template_dbid_handle");
			text = aed.getProperty(	TemplateGroupDeployActionCapability.getPropertyKey(),
									TemplateGroupDeployActionCapability.getPropertyNameDbid());

			// Every Template is loaded to map the stored dbid back to a name, so the cost grows
			// with the template table.
			Vector v = StorableObject.loadAll(Template.class);

			// show the template name if the stored dbid still matches a template
			Iterator i = v.iterator();
			boolean bItemFound = false;
			while(i.hasNext())
			{
				Template tmplt = (Template)i.next();
				// Compared as decimal strings, so a stored value such as "42" matches a template
				// whose dbid is 42.
				if(String.valueOf(tmplt.getDbid().longValue()).equals(text))
				{
					bItemFound = true;
					map.put(label, tmplt.getName());
					break;
				}
			}

			// If no template matches, for example because it was deleted, the raw dbid text is
			// shown instead of a name.
			if(!bItemFound)
				map.put(label, text);

			return (map);
		}
		else
		{
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
		}
	}
}
