package com.galsatix.netmgmt.automation.client.contrib;

import com.galsatix.netmgmt.automation.client.AuCapabilityIF;

/**
 * Interface for capability settings for objects that represents
 * components of related classes of Automation.
 *
 */

public interface ActionClientCapability extends AuCapabilityIF{
	/*
	 * Whether the implementation of the object using this interface is 
	 * capable of accepting target devices in the action configuration
	 * that is associated to it.
	 */
    public boolean requiresTargets();
    
    /*
     * Whether the implementation of the object using this interface is
     * capable of accepting rollback of action taken to the devices in
     * the target devices defined in the action configuration.
     */
    public boolean supportsRollback();
}
