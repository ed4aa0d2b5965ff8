/*
 * Checks that shutting down the automation server component clears both server references it
 * exposes, and that an event posted afterwards to the category an enabled policy's alert watches
 * produces no trigger events for that policy.
 */
package com.galsatix.netmgmt.automation.server;

import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.model.Automation;

import org.junit.jupiter.api.Test;

/** Shutting the automation server component down stops the server and its alert types. */
class ShutdownTest {

    @Test
    void shutdownStopsTheServerSoAlertsNoLongerRunPolicies() throws Exception {
        AutomationServer s = server();
        Automation p = policy("After shutdown", alert("jce", 1, "JCE_DB", "CATEGORY", "ShutdownTestEvents", "EVENT_ID", "-1"),
            action("cmd", 3004, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        // The policy is enabled before shutdown, so the alert would fire on a matching event if
        // its alert type were still running.
        s.enableAutomation(p.getDbid());
        launcher().getServerMgr().getComponent(AutomationServerComponent.NAME).shutdown();
        assertNull(AutomationServerComponent.getAutomationServer());
        assertNull(AutomationServerComponent.getEventServer());
        serverEvents().postEvent(new com.hp.jcore.eventserver.SEvent("ShutdownTestEvents", 1, "late"));
        // This fixed pause gives any alert type that is still alive time to react before the empty
        // result is checked.
        Thread.sleep(300);
        assertTrue(triggerEvents(p).isEmpty(), "the stopped alert types fire nothing");
    }
}
