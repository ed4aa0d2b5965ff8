/*
 * Fires JCore Event alerts from server events of the categories those alerts name. listen
 * registers one listener per category found in the stored configurations of type 1. It runs at
 * start and again on every automationChanged, and it adds only categories not already in
 * m_listeners. Each listener passes its category and the event to eventReceived, which checks
 * every alert of that category. m_listeners is guarded by its own lock, and stop unregisters and
 * forgets all listeners.
 */
package com.galsatix.netmgmt.automation.server.contrib.trigger.jce;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.server.contrib.trigger.BaseTriggerServerCapability;

import java.util.HashMap;
import java.util.Map;

/**
 * The "JCore Event" trigger: an alert of this type names a server event category
 * (JCE_DB/CATEGORY) and optionally an event id (JCE_DB/EVENT_ID, -1 for any); a server event of
 * that category and id fires it. Alerts of this type are created by components, not in the
 * policy editor.
 */
public class JCoreEventTriggerServerCapability extends BaseTriggerServerCapability {

    public static final int TYPE_UID = 1;
    public static final String TYPE_NAME = "JCore Event";
    public static final String PROPERTY_KEY = "JCE_DB";
    public static final String CATEGORY_KEY = "CATEGORY";
    public static final String EVENT_ID_KEY = "EVENT_ID";

    /** Listeners by category. */
    private final Map<String, LocalEventListener> m_listeners = new HashMap<String, LocalEventListener>();

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }

    /**
     * The server is set before listeners are added, so an event arriving right after registration
     * can already fire.
     */
    public void start(AutomationServer server) {
        super.start(server);
        listen();
    }

    public void stop() {
        // If the event server is gone, the listeners are only dropped from the map.
        LocalEventServer es = AutomationServerComponent.getEventServer();
        synchronized (m_listeners) {
            for (Map.Entry<String, LocalEventListener> e : m_listeners.entrySet()) {
                if (es != null) {
                    es.removeListener(e.getKey(), e.getValue());
                }
            }
            m_listeners.clear();
        }
        super.stop();
    }

    /**
     * Any policy change rescans, so a category named by a new alert gains a listener; existing
     * listeners stay.
     */
    public void automationChanged(Automation automation) {
        listen();
    }

    /** Listens to the category of every alert of this type. */
    private void listen() {
        LocalEventServer es = AutomationServerComponent.getEventServer();
        // Without an event server nothing is registered; a later automationChanged tries again.
        if (es == null) {
            return;
        }
        for (TriggerConfiguration tc : getTriggerConfigurations()) {
            final String category = tc.getProperty(PROPERTY_KEY, CATEGORY_KEY);
            if (category == null) {
                continue;
            }
            synchronized (m_listeners) {
                // Several alerts sharing a category share one listener; eventReceived then checks
                // each of them.
                if (m_listeners.containsKey(category)) {
                    continue;
                }
                LocalEventListener l = new LocalEventListener() {
                    public void processEvent(SEvent e) {
                        eventReceived(category, e);
                    }
                };
                m_listeners.put(category, l);
                // Registering inside the lock keeps the map and the event server in step with a
                // concurrent stop.
                es.addListener(category, l);
            }
        }
    }

    /** Fires the alerts of this type that name the event's category and id. */
    public int eventReceived(String category, SEvent e) {
        int fired = 0;
        for (TriggerConfiguration tc : getTriggerConfigurations()) {
            // A configuration with no category never matches.
            if (!category.equals(tc.getProperty(PROPERTY_KEY, CATEGORY_KEY))) {
                continue;
            }
            String id = tc.getProperty(PROPERTY_KEY, EVENT_ID_KEY);
            // A missing id or "-1" matches any event. Otherwise the trimmed text must equal the
            // event id, so " 7 " matches id 7.
            if (id != null && !id.trim().equals("-1") && !id.trim().equals(String.valueOf(e.getID()))) {
                continue;
            }
            AutomationTriggerEvent ate = new AutomationTriggerEvent();
            ate.setEventDateTime(e.getTime());
            ate.setTriggeringEventText(category + " event " + e.getID() + ": " + e.getPayload());
            // An alert is counted only when fire returns trigger events; with no server fire
            // returns an empty list.
            if (!fire(tc, ate).isEmpty()) {
                fired++;
            }
        }
        return fired;
    }
}
