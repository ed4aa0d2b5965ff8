package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;

/**
 * Matcher to determine if an action execution descriptor
 * has a target that is a member of the device group
 */
public class AEDDeviceGroupEventMatcher implements Matcher<ActionExecutionDescriptor>
{
	/**
	 * The ObGroup for this matcher
	 */
	private final ObGroup deviceGroup;
	
	/**
	 * Constructs a new matcher for the specified object group
	 * @param deviceGroup The object group for this matcher
	 */
	public AEDDeviceGroupEventMatcher(ObGroup deviceGroup)
	{
		this.deviceGroup = deviceGroup;
	}
	
	/**
	 * True iff one of the AED's targets (InterconnectDevices) is a member of the object group
	 */
    public boolean matches(ActionExecutionDescriptor descriptor)
    {
		
        StorableList<ActionTarget> targets = descriptor.getTargets();
        // An empty target list is taken as not yet loaded, so targets are fetched before matching.
        if (targets.size() == 0)
        	targets = descriptor.loadTargets();
        
        for (ActionTarget target:targets)
        {
            // retrieve all targets for this AED
        	InterconnectDevice device = InterconnectDevice.load(new Dbid(target.getTargetDeviceDbid()),
        			InterconnectDevice.class);
        	
        	if (device != null){
        		// Devices that have no node in the navigation tree are skipped rather than failing
        		// the match.
        		NavObject no = TreeComponent.getTreeComponent().findDeviceNavObject(device);
        		if (no != null) 
        		{
        			CoreDevice d = (CoreDevice) no.getModel();
        			// A null group matches nothing, but only once a target resolves to a device in
        			// the tree.
        			if (deviceGroup == null) 
        			{
        				return false; // no group selected. Exit.
        			}
        			if (deviceGroup.hasMember(d.getDbid())) 
        			{
        				return true; // this AED has a target in this selected group. Show it.
        			}
        		}        		
        	}
        }        
        // Reached when there are no targets or none lies in the group.
        return false;
    }
}
