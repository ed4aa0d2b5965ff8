package com.galsatix.netmgmt.automation.server;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.galsatix.netmgmt.automation.util.Log;

/**
 * Hears the framework's start-up complete event. By then every component has contributed its
 * capabilities, so the server logs what it offers and applies the current preferences.
 */
public class StartupCompleteListener extends LocalEventListener {

    /** Id of the framework's start-up complete event. */
    public static final long STARTUP_COMPLETE = 1L;

    private final AutomationServerComponent m_component;

    /**
     * Volatile so other threads calling isStartupComplete see the flag once it is set.
     */
    private volatile boolean m_started;

    public StartupCompleteListener(AutomationServerComponent component, Object unused) {
        m_component = component;
    }

    public boolean isStartupComplete() {
        return m_started;
    }

    public void processEvent(SEvent event) {
        if (event.getID() != STARTUP_COMPLETE) {
            return;
        }
        // Set before the server check, so start-up counts as complete even when no server exists.
        m_started = true;
        AutomationServer server = AutomationServerComponent.getAutomationServer();
        if (server == null) {
            return;
        }
        server.setAllowConfigChange(AutomationServerComponent.getAllowConfigChange());
        server.setSuppressEvents(AutomationServerComponent.getSuppressEvents());
        // A RemoteException here loses only the log line. The preferences are already applied.
        try {
            Log.outMajor("StartupCompleteListener - " + (m_component == null ? "" : m_component.getName())
                + " ready with " + server.getTriggerCapabilityTypes().size() + " alert types and "
                + server.getActionCapabilityTypes().size() + " action types");
        } catch (java.rmi.RemoteException e) {
            Log.printStackTrace("StartupCompleteListener", e);
        }
    }
}
