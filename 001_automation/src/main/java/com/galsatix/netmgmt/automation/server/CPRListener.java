/*
 * Reacts to a common-properties change event by re-reading the Policy Manager preferences and
 * pushing them into the running automation server. The payload must be a String path, and only a
 * change at the preferences node itself or at one of its ancestors passes the filter. Nothing
 * happens until the server exists.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.galsatix.netmgmt.automation.util.Log;

/**
 * Hears changes of the common properties (the payload is the changed subtree's path). When the
 * Policy Manager preferences change, the server picks up the new "SuppressEvents" and
 * "DeviceConfigAllowed" values.
 */
public class CPRListener extends LocalEventListener {

    public static final String PREFERENCES_PATH = "Global.PolicyMgr.Preferences";

    private final AutomationServerComponent m_component;

    public CPRListener(AutomationServerComponent component, Object unused) {
        m_component = component;
    }

    public void processEvent(SEvent event) {
        Object payload = event.getPayload();
        if (!(payload instanceof String)) {
            return;
        }
        String path = (String) payload;
        // An ancestor matches through the dot-suffixed prefix, so "Global.PolicyMgr" passes, while
        // "Global.Policy" and the child "Global.PolicyMgr.Preferences.X" do not.
        if (!PREFERENCES_PATH.equals(path) && !PREFERENCES_PATH.startsWith(path + ".")) {
            return;
        }
        AutomationServer server = AutomationServerComponent.getAutomationServer();
        if (server == null) {
            return;
        }
        boolean suppress = AutomationServerComponent.getSuppressEvents();
        boolean allow = AutomationServerComponent.getAllowConfigChange();
        server.setSuppressEvents(suppress);
        server.setAllowConfigChange(allow);
        // The static debug flag is refreshed on the same trigger.
        AutomationServerComponent.s_debug = AutomationServerComponent.getDebugFlag();
        Log.outMinor("CPRListener::processEvent() - " + (m_component == null ? "" : m_component.getName())
            + " preferences changed: SuppressEvents=" + suppress + ", DeviceConfigAllowed=" + allow);
    }
}
