/*
 * Listens to network events and fires Event-based Alerts. On start one listener is registered for
 * the "NetworkEvents" category, and each NetworkEvent payload goes to eventReceived. eventReceived
 * loads the stored configurations of type 101 and skips those with no enabled policy or no
 * property DB. For each remaining one it uses a filter kept per alert dbid, built lazily by
 * filterFor, and when the filter accepts the event it builds a trigger event from it and fires.
 * The filters hold counting state until stop clears them.
 */
package com.galsatix.netmgmt.automation.server.contrib.trigger.event;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.server.contrib.trigger.BaseTriggerServerCapability;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "Event-based Alert" trigger: listens to the network events the event manager posts and
 * passes each to the filter of every alert of this type; an alert whose filter accepts the event
 * fires, with the event as the alert's source.
 */
public class EventTriggerServerCapability extends BaseTriggerServerCapability {

    /**
     * getTriggerConfigurations compares this uid with each stored configuration's type id to pick
     * the alerts handled here.
     */
    public static final int TYPE_UID = 101;
    public static final String TYPE_NAME = "Policy Manager: Event-based Alert";

    /** Server event category of new network events (payload: a NetworkEvent). */
    public static final String EVENT_CATEGORY = "NetworkEvents";

    /** Filters by alert dbid. */
    private final Map<Long, BaseEventFilter> m_filters = new ConcurrentHashMap<Long, BaseEventFilter>();

    /**
     * One fixed instance, so stop can pass the same object to removeListener; payloads that are
     * not NetworkEvents are ignored.
     */
    private final LocalEventListener m_listener = new LocalEventListener() {
        public void processEvent(SEvent e) {
            if (e.getPayload() instanceof NetworkEvent) {
                eventReceived((NetworkEvent) e.getPayload());
            }
        }
    };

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
     * With no event server, only the server is set and no network event ever reaches
     * eventReceived.
     */
    public void start(AutomationServer server) {
        super.start(server);
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.addListener(EVENT_CATEGORY, m_listener);
        }
    }

    public void stop() {
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.removeListener(EVENT_CATEGORY, m_listener);
        }
        // Dropping the filters discards partial counts, so after a restart every alert counts from
        // zero.
        m_filters.clear();
        super.stop();
    }

    /** Passes a network event to the alerts of this type; returns the number of alerts fired. */
    public int eventReceived(NetworkEvent event) {
        AutomationServer server = getServer();
        // Events delivered after stop find no server and fire nothing.
        if (server == null) {
            return 0;
        }
        int fired = 0;
        for (TriggerConfiguration tc : getTriggerConfigurations()) {
            // Alerts without an enabled policy are skipped before their filter runs, so their
            // events are not counted toward EVENT_COUNT.
            if (server.getEnabledAutomationsWith(tc).isEmpty()) {
                continue;
            }
            PropertyDB props = tc.getPropertyDB();
            if (props == null) {
                continue;
            }
            BaseEventFilter filter = filterFor(tc);
            // The count includes every accepted alert, even when fire returns no trigger events.
            if (filter.accept(event, props)) {
                fire(tc, triggerEvent(tc, event));
                fired++;
            }
        }
        return fired;
    }

    private BaseEventFilter filterFor(TriggerConfiguration tc) {
        // Filters are cached by dbid and reused, so a changed EVENT_FILTER_CLASS is read again
        // only after stop clears the map.
        Long id = tc.getDbid().longValue();
        BaseEventFilter f = m_filters.get(id);
        if (f == null) {
            String cls = tc.getPropertyDB().getString(BaseEventFilter.EVENT_DB, "EVENT_FILTER_CLASS", null);
            f = new BaseEventFilter();
            // A named class must be a BaseEventFilter subclass with a no-argument constructor. On
            // any failure, such as an unknown class or a failed cast, the error is logged and the
            // base filter is cached in its place.
            if (cls != null && !cls.equals(BaseEventFilter.class.getName())) {
                try {
                    f = (BaseEventFilter) Class.forName(cls).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    Log.outMajor("EventTriggerServerCapability - cannot use event filter " + cls + ": " + e);
                }
            }
            m_filters.put(id, f);
        }
        return f;
    }

    private static AutomationTriggerEvent triggerEvent(TriggerConfiguration tc, NetworkEvent event) {
        AutomationTriggerEvent ate = new AutomationTriggerEvent();
        ate.setEventDateTime(event.getCreatedTime());
        ate.setTriggeringEventText(event.getText());
        // A known severity is stored by name; otherwise the raw number is used as text.
        SeverityEnum sev = SeverityEnum.get(event.getSeverity());
        ate.setEventSeverity(sev != null ? sev.getName() : String.valueOf(event.getSeverity()));
        // dev is null when the event has no source or no device has that address; the DNS name,
        // unique id, device dbid and port name then stay unset.
        InterconnectDevice dev = event.getSource() == null ? null
            : InterconnectDevice.getInterconnectDeviceByIpAddress(event.getSource());
        // The alert source (the logical source the tabs and the history read) is the event's
        // device, whether the alert names the sender or the device in the event's contents.
        ate.setLogicalSourceIP(event.getSource());
        ate.setPhysicalSourceIP(event.getSource());
        ate.setLogicalSourcePortIfIndex(event.getSourcePortIfIndex());
        if (dev != null) {
            ate.setPhysicalSourceDnsName(dev.getFriendlyName());
            ate.setLogicalSourceDnsName(dev.getFriendlyName());
            ate.setLogicalSourceUniqueId(dev.getUniqueId());
            ate.setSourceDeviceDbid(dev.getDbid().longValue());
            // The port is found by device dbid and the event's ifIndex; with no match the port
            // name is set to null.
            Port port = Port.getPortByParentDeviceDbidAndIFIndex(dev.getDbid().longValue(), event.getSourcePortIfIndex());
            ate.setLogicalSourcePortName(port == null ? null : port.getPortName());
        }
        ate.setTriggerResultDetails("Event from " + event.getSource() + ": " + event.getText());
        return ate;
    }
}
