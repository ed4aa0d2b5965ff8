package com.galsatix.netmgmt.automation.client.contrib.action.message;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

/**
 * An implementation of ActionEventDetailsPanel that provides access to the message
 * designed by the user.
 *
 */
public class MessageActionEventDetailsPanel extends ActionEventDetailsPanel
{
	public MessageActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
	
		throws InvalidModelObjectException
	{
		super(so, updateOnModelChange);
	}
	
	/**
	* Returns a map with key/value pairs in plain english relaying to the user the
	* configuration parameters for a given Action implementation. 
	*
	* @param aed The ActionExecutionDescriptor whose message template is shown.
	*
	* @return A HashMap mapping the message template label to the message template text.
	*
	* @throws InvalidModelObjectException Thrown when the descriptor's action type id
	*	does not match this capability.
	*
	*/
	public HashMap getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
	throws InvalidModelObjectException
	{
		// A descriptor that belongs to another action type is refused, so that its properties are
		// not shown under the message template label.
		if(aed.getActionTypeId() != MessageActionClientCapability.getInstance().getTypeId()) 
		{
		    throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
		}

		// The map always holds a single entry. Its value is null if the descriptor has no template
		// property.
		HashMap<String, String> map = new HashMap<String, String>();
		
		Resource r = MessageActionClientCapability.getInstance().getResource();
		String label = r.getString("event_details_message_template_label");
		String messageText = 
				aed.getProperty(MessageActionClientCapability.s_propertyKey, MessageActionClientCapability.s_textTemplateKey);
		
		map.put(label, messageText);
		
		return map;
	}
}
