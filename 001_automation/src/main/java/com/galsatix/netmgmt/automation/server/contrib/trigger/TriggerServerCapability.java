package com.galsatix.netmgmt.automation.server.contrib.trigger;

import com.hp.nis.model.Automation;
import com.galsatix.netmgmt.automation.server.AutomationServer;

/**
 * A server side trigger (alert) type. Once started it watches for what its trigger
 * configurations describe (events, a schedule, ...) and calls AutomationServer.fireTrigger for a
 * configuration that fires.
 */
public interface TriggerServerCapability {

    String getTypeName();

    /**
     * Stored trigger configurations are matched to this type by this id.
     */
    int getTypeUid();

    /** Name of the component that contributed this trigger type. */
    String getContributorComponentName();

    /** Starts watching; the server is the one that runs the policies. */
    void start(AutomationServer server);

    /** Stops watching. */
    void stop();

    /** A policy was enabled, disabled or deleted. */
    void automationChanged(Automation automation);
}
