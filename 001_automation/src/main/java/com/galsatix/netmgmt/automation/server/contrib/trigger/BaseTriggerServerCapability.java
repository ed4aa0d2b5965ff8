package com.galsatix.netmgmt.automation.server.contrib.trigger;

import com.hp.clay.StorableObject;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common part of the trigger capabilities: the server they fire to and the stored trigger
 * configurations of their type.
 */
public abstract class BaseTriggerServerCapability implements TriggerServerCapability {

    /**
     * Volatile, so a start or stop on one thread is seen by the threads that fire.
     */
    private volatile AutomationServer m_server;

    public void start(AutomationServer server) {
        m_server = server;
    }

    public void stop() {
        m_server = null;
    }

    public void automationChanged(Automation automation) {
    }

    protected AutomationServer getServer() {
        return m_server;
    }

    /** The stored trigger configurations of this capability's type. */
    protected List<TriggerConfiguration> getTriggerConfigurations() {
        List<TriggerConfiguration> l = new ArrayList<TriggerConfiguration>();
        // Every stored configuration is loaded on each call and filtered by this type's uid.
        for (Object o : StorableObject.loadAll(TriggerConfiguration.class)) {
            TriggerConfiguration tc = (TriggerConfiguration) o;
            if (tc.getTypeId() == getTypeUid()) {
                l.add(tc);
            }
        }
        return l;
    }

    /** Fires the configuration: its enabled policies run. Returns the trigger events made. */
    protected List<AutomationTriggerEvent> fire(TriggerConfiguration tc, AutomationTriggerEvent template) {
        // The server is read once, so a concurrent stop between the check and the call cannot
        // cause a null dereference.
        AutomationServer server = m_server;
        if (server == null) {
            return Collections.emptyList();
        }
        // Policies run as the user who created the configuration.
        return server.fireTrigger(tc, template, tc.getCreateByUser());
    }
}
