/*
 * Sets the STP value on the device of each non-vetoed target and records per-target and overall
 * outcomes on the AED. For each target executeAction looks the device up by address through
 * SimulatedDevice.find and writes the enable flag as the string "true" or "false". It then writes
 * an audit entry and posts a policy event. Progress is stored after every target, and complete
 * stores the final result and notifies the listeners.
 */
package com.galsatix.netmgmt.automation.server.contrib.action.stp;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.util.Collection;

/**
 * "Spanning Tree Protocol" action: enables or disables STP on each target device. Nothing is
 * written while device configuration changes are not allowed (the DeviceConfigAllowed
 * preference).
 */
public class STPActionServerCapability extends BaseActionServerCapability {

    public static final int TYPE_UID = 1000;
    public static final String TYPE_NAME = "Device Management: Spanning Tree Protocol";
    public static final String PROPERTY_KEY = "STP_DB";
    public static final String ENABLE_FLAG_KEY = "STP_ENABLE_FLAG";

    /** Name of the device value holding the STP state. */
    public static final String DEVICE_STP_KEY = "stp";

    public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
        checkType(aed);
        boolean enable = Boolean.parseBoolean(aed.getProperty(PROPERTY_KEY, ENABLE_FLAG_KEY));
        Collection<ActionTarget> targets = aed.getNonVetoedTargets();
        if (targets == null || targets.isEmpty()) {
            // Having no targets counts as full success rather than failure.
            complete(aed, true, 100, "No devices to target");
            return;
        }
        int ok = 0;
        int done = 0;
        for (ActionTarget target : targets) {
            if (aed.getAbortNow()) {
                break;
            }
            // The target is marked attempted before the checks, so a skipped or unreachable device
            // still shows as attempted.
            target.setWasExecutionAttempted(true);
            String ip = target.getTargetAddress();
            String details;
            boolean success = false;
            SimulatedDevice dev = ip == null ? null : SimulatedDevice.find(ip);
            // The AED's own allow flag wins over a reachable device: nothing is written and the
            // target fails.
            if (!aed.getAllowDeviceConfigChanges()) {
                details = "Configuration changes not allowed - set globally, skipping device " + ip;
            } else if (dev == null) {
                details = "Device " + ip + " cannot be reached";
            } else {
                dev.set(DEVICE_STP_KEY, String.valueOf(enable));
                success = true;
                details = "Spanning tree " + (enable ? "enabled" : "disabled") + " on " + ip;
                // The audit entry is written with no device object, so its text reads "unknown
                // device"; the address is carried in the details.
                logToAuditLog(null, "STP", "Device Manager", details, aed.getCreatedByUserName());
            }
            target.setWasExecutionSuccessful(success);
            target.setExecutionDetails(details);
            target.store();
            postActionExecutionEvent(aed, "Policy action [" + aed.getActionName() + "]: " + details);
            if (success) {
                ok++;
            }
            done++;
            // Progress is the share of targets handled so far: with 4 targets it reads 25, 50 and
            // 75, and then complete sets 100.
            aed.setProgress((100 * done) / targets.size());
            aed.store();
        }
        // An abort leaves the unhandled targets in the denominator, so 2 of 5 succeeding gives 40
        // and an overall failure.
        complete(aed, ok == targets.size(), (100 * ok) / targets.size(),
            ok + " out of " + targets.size() + " devices succeeded");
    }

    public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName() {
        return "Device Manager";
    }

    public int getExecutionPriority() {
        return 10;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }

    public boolean requiresTargets() {
        return true;
    }
}
