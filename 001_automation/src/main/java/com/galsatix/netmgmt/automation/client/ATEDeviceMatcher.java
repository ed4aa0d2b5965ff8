package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.Device;

public class ATEDeviceMatcher implements Matcher<AutomationTriggerEvent>
{
	private Device device;
	
	public ATEDeviceMatcher(Device device)
	{
		this.device = device;
	}
	
	/**
	 * True iff the ATE was generated from the device
	 */
    public boolean matches(AutomationTriggerEvent trigger)
    {
    	if (trigger == null)
    	{
    		return false;
    	}
    	
        if (device == null) 
        {
            return false; // no device selected. Exit.
        }
        
        if (trigger.getLogicalSourceUniqueId()  == null)
        {
            return false; // null unique id. Exit.
        }
        
        // Both ids must be present; equals is called on the trigger id so a null device id would
        // otherwise just return false, but the explicit check keeps intent clear.
        if (device.getUniqueId()  == null)
        {
            return false; // null unique id. Exit.
        }
                
        // compare the trigger source and device unique ids
        return (trigger.getLogicalSourceUniqueId().equals(device.getUniqueId()));        	
    }
}
