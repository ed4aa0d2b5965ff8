/*
 * Shows, for an executed command action, the configured command text in the details view inherited
 * from ActionEventDetailsPanel. The descriptor's action type id must match the command
 * capability's id, otherwise InvalidModelObjectException is thrown. On a match the result is a
 * single-entry map from the localized command label to whatever template the descriptor holds
 * under the command keys.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.command;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class CommandActionEventDetailsPanel extends ActionEventDetailsPanel
{
	public CommandActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
		throws InvalidModelObjectException
	{
		super(so, updateOnModelChange);
	}
	
	public HashMap getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
		throws InvalidModelObjectException
	{
		// Requires a constructed CommandActionClientCapability, since its instance supplies both
		// the expected type id and the label.
		if(aed.getActionTypeId() != CommandActionClientCapability.getInstance().getTypeId())
		{
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
		}
		
		// Create the HashMap to return
		HashMap<String, String> map = new HashMap<String,String>();
		
		// Obtain the executed command text
		String label = CommandActionClientCapability.getInstance().getResource().getString("event_details_command_label");
		String commandText = aed.getProperty(CommandActionClientCapability.s_dbKey, CommandActionClientCapability.s_commandTemplateKey);
		map.put(label, commandText);

		return map;
	}

}
