/*
 * Carries out the automation action of type 1034. It finds the reporting device by the trigger
 * event's physical source IP, then that device's port by the event's logical source interface
 * index. It writes the event's time (or the current time) into the port's VT last-detected text
 * and stores the port. Each outcome is passed to complete, with false and 0 when the device or
 * port is unknown, and true and 100 on success; the getters give the framework this action's id,
 * name, configuration class and component.
 */
package com.hp.nis.accessmgr.server.contrib;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Date;

/**
 * The built-in "Update timestamp on VT trap" action (type 1034): when a device reports that virus
 * throttling acted on one of its ports, the port's "last time detected" becomes the event's time.
 */
public class VTEventTriggerActionServerCapability extends BaseActionServerCapability
{
	public static final int TYPE_UID = 1034;

	public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException
	{
		checkType(aed);
		AutomationTriggerEvent ate = aed.getAutomationTriggerEvent();
		// A missing event or a missing source IP gives a null device, so both take the same "no
		// known device" path as an address that matches no device.
		InterconnectDevice dev = ate == null || ate.getPhysicalSourceIP() == null ? null
				: InterconnectDevice.getInterconnectDeviceByIpAddress(ate.getPhysicalSourceIP());
		if (dev == null)
		{
			complete(aed, false, 0, "The VT event came from no known device");
			return;
		}
		// The event is known to be non-null here, because a device could only be found from an
		// event.
		Port port = Port.getPortByParentDeviceDbidAndIFIndex(dev.getDbid().longValue(), ate.getLogicalSourcePortIfIndex());
		if (port == null)
		{
			complete(aed, false, 0, "The VT event names no known port of " + dev.getIpAddress());
			return;
		}
		// An event time of 0 or less counts as unset. For example, 0 stores the current time
		// instead of the 1970 epoch.
		long when = ate.getEventDateTime() > 0 ? ate.getEventDateTime() : System.currentTimeMillis();
		// The time is kept as Date.toString text, in the JVM's default time zone, not as a number.
		port.setVtLastTimeDetected(new Date(when).toString());
		port.setDirty();
		port.store();
		complete(aed, true, 100, "VT detection time of " + dev.getIpAddress() + " port " + port.getPortName() + " updated");
	}

	public Class<? extends AutoBaseConfiguration> getConfigurationModelClass()
	{
		return ActionConfiguration.class;
	}

	public String getContributorComponentName()
	{
		return "Access Manager Server";
	}

	public int getExecutionPriority()
	{
		return 10;
	}

	public String getTypeName()
	{
		return "Access Manager: Update timestamp on VT trap";
	}

	public int getTypeUid()
	{
		return TYPE_UID;
	}
}
