// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server;

import com.hp.clay.ConnectionContext;
import com.hp.clay.Repository;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.util.DBParseException;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.eventmgr.server.common.EventActionInfo;
import com.hp.nis.eventmgr.server.common.ThrottleEventActionInfo;
import com.hp.nis.model.events.BaseEvent;
import com.hp.nis.model.events.sql.EvtDbConn;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The event manager server component ("EventMgrServerComp"). It keeps the event definitions (read
 * from eventdefinitions.prp on the class path), the ignored and throttled events and the SMTP
 * profiles, which clients change by posting server events ("IgnoredEvents", "ThrottledEvents",
 * "EventMgrServer" id 64), and it logs events into the event tables of the database.
 */
public class EventMgrServerComp extends ServerComponent implements EventMgrServerIF {
    public static final String NAME = "EventMgrServerComp";
    private static final ThreadGroup DB_GROUP = new ThreadGroup(NAME);

    private final PropertyDB m_definitions;
    private final PropertyDB m_ignored = new PropertyDB("IgnoredEvents");
    private final PropertyDB m_throttled = new PropertyDB("ThrottledEvents");
    private final List<SMTPProfile> m_profiles = new ArrayList<SMTPProfile>();
    private ConnectionContext m_db;

    public EventMgrServerComp() {
        m_definitions = readResource("eventdefinitions.prp", "EventDefinitions");
    }

    /** The settings file of that name on the class path; an empty tree when it is missing or bad. */
    private static PropertyDB readResource(String file, String name) {
        PropertyDB db = new PropertyDB(name);
        try (InputStream in = EventMgrServerComp.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null) {
                db = new PropertyDB(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException | DBParseException e) {
            System.err.println(file + ": " + e);
        }
        return db;
    }

    public String getName() {
        return NAME;
    }

    public Remote getServerInterface() {
        return this;
    }

    @Override
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
        LocalEventServer events = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
        if (events != null) {
            events.addListener("IgnoredEvents", new LocalEventListener() {
                public void processEvent(SEvent e) {
                    applyActions(m_ignored, (Collection<?>) e.getPayload());
                }
            });
            events.addListener("ThrottledEvents", new LocalEventListener() {
                public void processEvent(SEvent e) {
                    applyActions(m_throttled, (Collection<?>) e.getPayload());
                }
            });
            events.addListener("EventMgrServer", new LocalEventListener() {
                public void processEvent(SEvent e) {
                    if (e.getID() == 64L) {
                        setSMTPProfiles((Collection<?>) e.getPayload());
                    }
                }
            });
            startAppEventDrivers(events);
        }
        m_db = Repository.open(com.hp.jcore.framework.Settings.jdbcUrl(), DB_GROUP, 20);
    }

    public synchronized PropertyDB getEventDefinitionDB() {
        return (PropertyDB) m_definitions.clone();
    }

    public synchronized PropertyDB getIgnoredEvents() {
        return (PropertyDB) m_ignored.clone();
    }

    public synchronized PropertyDB getThrottledEvents() {
        return (PropertyDB) m_throttled.clone();
    }

    public synchronized Collection<SMTPProfile> getSMTPProfiles() {
        return new ArrayList<SMTPProfile>(m_profiles);
    }

    private synchronized void setSMTPProfiles(Collection<?> profiles) {
        m_profiles.clear();
        for (Object o : profiles) {
            m_profiles.add((SMTPProfile) o);
        }
    }

    /**
     * Keeps the actions: per event id (sub-key with dots as "_") ALL_DEVICES, or one sub-key per
     * source, and for throttles THROTTLE_INTERVAL; an action on no source removes the event's entry.
     */
    private synchronized void applyActions(PropertyDB db, Collection<?> actions) {
        for (Object o : actions) {
            EventActionInfo a = (EventActionInfo) o;
            String key = a.getEventID().replace(".", "_");
            db.removeSubkey(key);
            String[] ips = a.getSourceIPs();
            if (!a.isAllIPs() && (ips == null || ips.length == 0)) {
                continue;
            }
            PropertyDB entry = db.addSubkey(key);
            if (a.isAllIPs()) {
                entry.setBoolean(null, "ALL_DEVICES", true);
            } else {
                for (String ip : ips) {
                    entry.addSubkey(new PropertyDB(ip));
                }
            }
            if (a instanceof ThrottleEventActionInfo) {
                entry.setInteger(null, "THROTTLE_INTERVAL", ((ThrottleEventActionInfo) a).getThrottlePeriod());
            }
        }
    }

    /** Server event category on which each network event logged is posted (payload: the event). */
    public static final String NETWORK_EVENTS = "NetworkEvents";

    /**
     * Logs the event into its event table; its new uid is returned. A network event is then
     * posted to the server's listeners (category NETWORK_EVENTS).
     */
    public long logEvent(BaseEvent event) throws SQLException {
        long uid = EvtDbConn.insert(event, m_db);
        Object es = getComponentMgr() == null ? null : getComponentMgr().getInterface("EVENT_SERVER");
        if (event instanceof com.hp.nis.model.events.NetworkEvent && es instanceof LocalEventServer) {
            ((LocalEventServer) es).postEvent(new SEvent(NETWORK_EVENTS, 1L, event));
        }
        return uid;
    }

    private final List<com.hp.nis.eventmgr.common.IEventInfo> m_appEvents = new ArrayList<com.hp.nis.eventmgr.common.IEventInfo>();

    /**
     * Loads the application event drivers by name (appeventdrivers.prp on the class path:
     * category=driver class) and lets each turn the server events of its category into events.
     */
    private void startAppEventDrivers(LocalEventServer events) {
        PropertyDB drivers = readResource("appeventdrivers.prp", "AppEventDrivers");
        for (String category : drivers.getKeys(null)) {
            String name = drivers.getString(null, category);
            final GeneralAppEventDriver driver;
            try {
                driver = (GeneralAppEventDriver) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                System.err.println("Event driver " + name + " for " + category + " not loaded: " + e);
                continue;
            }
            events.addListener(category, new LocalEventListener() {
                public void processEvent(SEvent e) {
                    com.hp.nis.eventmgr.common.IEventInfo info = driver.handleMessage(new com.hp.nis.eventmgr.common.JCEMessage(e));
                    if (info != null) {
                        synchronized (m_appEvents) {
                            m_appEvents.add(info);
                        }
                    }
                }
            });
        }
    }

    /** The application events the drivers made, oldest first. */
    public List<com.hp.nis.eventmgr.common.IEventInfo> getAppEvents() {
        synchronized (m_appEvents) {
            return new ArrayList<com.hp.nis.eventmgr.common.IEventInfo>(m_appEvents);
        }
    }
}
