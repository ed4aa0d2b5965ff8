package com.galsatix.netmgmt.automation.server.contrib.trigger.manual;

import com.galsatix.netmgmt.automation.server.contrib.trigger.BaseTriggerServerCapability;

/**
 * The "Manual" trigger: a user enforces a policy now (AutomationServer.triggerAutomationNow).
 * It watches nothing; its type marks the trigger events of such runs.
 */
public class ManualTriggerServerCapability extends BaseTriggerServerCapability {

    /**
     * Other trigger types here use 1, 100, 101 and 104; type ids tell the types apart.
     */
    public static final int TYPE_UID = 105;
    public static final String TYPE_NAME = "Manual";

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }
}
