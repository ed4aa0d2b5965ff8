package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;

/**
 * Matcher to determine if an automation trigger event
 * has been generated from a device that is a member of the object group
 */
public class ATEDeviceGroupEventMatcher implements Matcher<AutomationTriggerEvent>
{
	/**
	 * The ObGroup for this matcher
	 */
	private final ObGroup deviceGroup;
	
	private static Tracer tracer = AutomationClientComponent.getTracer();
	
	/**
	 * Constructs a new matcher for the specified object group
	 * @param deviceGroup The object group for this matcher
	 */
	public ATEDeviceGroupEventMatcher(ObGroup deviceGroup)
	{
		this.deviceGroup = deviceGroup;
	}
	
	/**
	 * True iff the ATE was generated from a source in the object group
	 */
    public boolean matches(AutomationTriggerEvent ate)
    {
    	if (ate == null)
    	{
    		return false;
    	}
    	
        if (deviceGroup == null) 
        {
            return false; // no group selected. Exit.
        }
        
        // The unique id is the only link from an event to its source device, so without it nothing
        // can match.
        if (ate.getLogicalSourceUniqueId()  == null)
        {
            return false; // null unique id. Exit.
        }
        
        // first get the InterconnectDevice
        InterconnectDevice device = InterconnectDevice.getInterconnectDeviceByUniqueId(ate.getLogicalSourceUniqueId() );
        // An unknown source device is traced and treated as outside the group.
        if (device == null){
        	tracer.trace8("ATEDeviceGroupEventMatcher::matches getInterconnectDeviceByUniqueId returned null for unique id = " + ate.getLogicalSourceUniqueId());
        	return false;
        }
		NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(device);
		// Devices with no node in the navigation tree are treated as outside the group.
		if (no != null) 
		{
			CoreDevice d = (CoreDevice) no.getModel();
			
			if (deviceGroup.hasMember(d.getDbid())) 
			{
				return true; // this ATE has a trigger in this selected group. Show it.
			}
		}        		
        	
        return false;
    }
}
