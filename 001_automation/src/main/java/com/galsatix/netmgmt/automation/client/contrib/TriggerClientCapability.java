/*
 * Marker interface for trigger capabilities, adding no methods to AuCapabilityIF.
 */
package com.galsatix.netmgmt.automation.client.contrib;

import com.galsatix.netmgmt.automation.client.AuCapabilityIF;

public interface TriggerClientCapability extends AuCapabilityIF
{
}
