package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.InterconnectDevice;

/**
 * Matcher to determine if an action execution descriptor
 * has a target that is the given device
 */
public class AEDDeviceMatcher implements Matcher<ActionExecutionDescriptor>
{
	private final InterconnectDevice interconnectDevice;
	
	/**
	 * Constructs a new matcher for the specified device
	 * @param interconnectDevice The device for this matcher
	 */
	public AEDDeviceMatcher(InterconnectDevice interconnectDevice)
	{
		this.interconnectDevice = interconnectDevice;
	}
	
	/**
	 * True iff one of the AED's targets is the InterconnectDevice
	 */
    public boolean matches(ActionExecutionDescriptor descriptor)
    {
        StorableList<ActionTarget> targets = descriptor.getTargets();
        // An empty target list is taken as not yet loaded, so targets are fetched before matching.
        if (targets.size() == 0)
        {
        	targets = descriptor.loadTargets();
        }
        for (ActionTarget target:targets)
        {
            // retrieve all targets for this AED
        	InterconnectDevice device = InterconnectDevice.load(new Dbid(target.getTargetDeviceDbid()),
        			InterconnectDevice.class);
        	
        	// Targets whose device no longer loads are skipped.
        	if (device != null){
        		// Compared by dbid value, since distinct loaded instances of the same device are
        		// not the same object.
        		if (device.getDbid().longValue() == interconnectDevice.getDbid().longValue()){
        			return true;
        		}
        	}
        }     
        
        return false;
    }
}
