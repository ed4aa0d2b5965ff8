/*
 * Shows execution details for the device status polling action. It takes its resource from the
 * registered capability and accepts only descriptors whose action type id matches that
 * capability's id. The display map has a single fixed entry.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DeviceStatusPollActionEventDetailsPanel
	extends ActionEventDetailsPanel
{
	private Resource m_resource = null;
	
	public DeviceStatusPollActionEventDetailsPanel(StorableObject so, 
			boolean updateOnModelChange) 
					throws InvalidModelObjectException 
	{
		super(so, updateOnModelChange);
		// Needs the capability to have been constructed first, because getInstance returns
		// whatever the constructor stored.
		m_resource = DeviceStatusPollActionCapability.getInstance().getResource();
	}

	/* 
	 * (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel#getConfigurationPropertiesForDisplay(com.hp.nis.model.ActionExecutionDescriptor)
	 */
	public HashMap<String, String> getConfigurationPropertiesForDisplay
	(ActionExecutionDescriptor aed)
		throws InvalidModelObjectException 
	{
		// Any other action type id raises InvalidModelObjectException instead of producing a map.
		if (aed.getActionTypeId() != DeviceStatusPollActionCapability.getInstance().getTypeId())
		{
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in " +
				"ActionExecutionDescriptor");
		}
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The value is a single space, so only the label carries information.
        map.put("Device Status Polling", " ");
		return map;
	}

}
