/*
 * Runs the VT configuration action against each non-vetoed target device in turn, in the calling
 * thread. The action's properties are read once. Each target gets a VTIcDevInfo holding the global
 * settings, with its ports placed in the one list the port action selects, and an OperationVTState
 * built for it is run directly. The operation's final status becomes the target's outcome and an
 * execution event. The action completes as successful only when every target succeeded.
 */
package com.hp.nis.accessmgr.server.contrib;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.nis.accessmgr.common.VTConfigActionCapability;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.accessmgr.server.OperationVTState;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The "Security: VT Configuration" action: sets virus throttling on the target devices as the
 * action's VT_DB properties say: VT_ENABLE_FLAG (2 enable, 3 disable, else left as is),
 * VT_SENSITIVITY (1 low ... 4 aggressive) and VT_PORT_ACTION (3 notify, 4 block, 5 throttle,
 * 2 unconfigured, -1 none) for the target ports (all ports of a target without a port list).
 */
public class VTConfigActionServerCapability extends BaseActionServerCapability
{
	public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException
	{
		checkType(aed);
		// When device changes are disallowed, the action ends at once and no target is attempted.
		if (!aed.getAllowDeviceConfigChanges())
		{
			postActionExecutionEvent(aed, "Policy manager actions on devices are disabled");
			complete(aed, false, 0, "Configuration changes not allowed - set globally, no device configured");
			return;
		}
		int state = intProperty(aed, VTConfigActionCapability.s_vtEnableFlagPropertyName);
		int sensitivity = intProperty(aed, VTConfigActionCapability.s_vtSensitivityPropertyName);
		int portAction = intProperty(aed, VTConfigActionCapability.s_vtPortActionPropertyName);
		// Any other value, including -1 for a missing property, leaves the global state alone: the
		// operation skips the global call and only sets port modes.
		if (state != VTConstant.VT_ENABLED && state != VTConstant.VT_DISABLED)
			state = VTConstant.VT_UNKNOWN;

		Collection<ActionTarget> targets = aed.getNonVetoedTargets();
		// All operations of one run report on the group named by the action's id, each with its
		// own index. The index counts only devices that loaded.
		OperationGroupID group = new OperationGroupID((int) aed.getDbid().longValue());
		int index = 0;
		int succeeded = 0;
		for (ActionTarget target : targets)
		{
			target.setWasExecutionAttempted(true);
			InterconnectDevice dev = StorableObject.load(new Dbid(target.getTargetDeviceDbid()), InterconnectDevice.class);
			// A missing device is marked failed but still counts in the total, so it keeps the
			// action from succeeding.
			if (dev == null)
			{
				target.setWasExecutionSuccessful(false);
				target.setExecutionDetails("The device is no longer known.");
				continue;
			}
			Vector ports = portsOf(target, dev);
			Vector notify = new Vector(), block = new Vector(), throttle = new Vector(), unconfigure = new Vector();
			// Only one list is filled, chosen by the port action. A value of -1, or any other
			// value, leaves all four lists empty, so no port mode is sent.
			Vector list = portAction == VTConstant.VT_NOTIFY_ONLY ? notify : portAction == VTConstant.VT_BLOCK ? block : portAction == VTConstant.VT_THROTTLE ? throttle
					: portAction == VTConstant.VT_NOT_CONFIGURED ? unconfigure : null;
			if (list != null)
				list.addAll(ports);
			VTIcDevInfo info = new VTIcDevInfo(dev.getIpAddress(), state, sensitivity, notify, block, throttle, unconfigure);
			// No halt flag is passed, so the operation skips the HALT check.
			OperationVTState op = new OperationVTState(group, null, dev.getDbid(), index++, info,
					aed.getCreatedByUserName(), "Automation");
			// Runs in this thread, so each device finishes before the next starts. Failures come
			// back in the status rather than as exceptions.
			op.run();
			OperationStatus status = op.getStatus();
			target.setWasExecutionSuccessful(status.isCompleted());
			target.setExecutionDetails(status.getMsg());
			postActionExecutionEvent(aed, "VT configuration of " + dev.getIpAddress() + ": "
					+ (status.isCompleted() ? "done" : "failed") + (status.getMsg() == null ? "" : " (" + status.getMsg() + ")"));
			if (status.isCompleted())
				succeeded++;
		}
		// The percent uses integer division: 2 of 3 succeeded gives 66. No targets gives 0 and an
		// unsuccessful completion.
		int percent = targets.isEmpty() ? 0 : succeeded * 100 / targets.size();
		complete(aed, !targets.isEmpty() && succeeded == targets.size(), percent,
				"VT configured on " + succeeded + " of " + targets.size() + " device(s)");
	}

	/** The Dbids of the target's ports: the listed ones, or all the device's ports. */
	private static Vector portsOf(ActionTarget target, InterconnectDevice dev)
	{
		Vector v = new Vector();
		ActionTarget.PortDescriptor[] pds = target.getTargetPorts();
		// An empty port list is treated like all ports, and the device's physical ports are used.
		if (target.getTargetAllPorts() || pds.length == 0)
		{
			for (Iterator it = dev.getPhysicalPorts().iterator(); it.hasNext();)
				v.add(((Port) it.next()).getDbid());
		}
		else
		{
			for (int i = 0; i < pds.length; i++)
				v.add(new Dbid(pds[i].getPortDbid()));
		}
		return v;
	}

	private static int intProperty(ActionExecutionDescriptor aed, String name)
	{
		// The execution's own property takes precedence; the action configuration's value is used
		// only when that is missing. Missing or non-numeric text gives -1, while " 3 " gives 3.
		String s = aed.getProperty(VTConfigActionCapability.s_vtPropertyKey, name);
		if (s == null && aed.getActionConfiguration() != null)
			s = aed.getActionConfiguration().getProperty(VTConfigActionCapability.s_vtPropertyKey, name);
		try
		{
			return s == null ? -1 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public Class<? extends AutoBaseConfiguration> getConfigurationModelClass()
	{
		return ActionConfiguration.class;
	}

	public String getContributorComponentName()
	{
		return VTConfigActionCapability.getContributorComponentName();
	}

	public int getExecutionPriority()
	{
		return VTConfigActionCapability.getExecutionPriority();
	}

	public String getTypeName()
	{
		return VTConfigActionCapability.getTypeName();
	}

	public int getTypeUid()
	{
		return VTConfigActionCapability.getTypeUid();
	}

	public boolean requiresTargets()
	{
		return true;
	}
}
