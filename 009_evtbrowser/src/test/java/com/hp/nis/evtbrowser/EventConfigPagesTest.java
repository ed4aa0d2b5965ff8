package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.evtbrowser.syslogevent.SyslogConfigNavObject;
import com.hp.nis.model.PreferencesDB;
import com.hp.phluid.ViewPanelTab;

import java.awt.Component;
import java.util.Collections;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The configuration pages the event browser registers, and what their commits change. */
class EventConfigPagesTest {

    @BeforeAll
    static void start() throws Exception {
        launcher();
    }

    private static <T extends ConfigNavObject> T page(Class<T> type) {
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Builds the page's tabs, as the configuration window does when the page is chosen. */
    private static Component content(ConfigNavObject p) throws Exception {
        return onEdt(() -> {
            ViewPanelTab t = p.getViewPanelTabs(null, null, "Config", null, null).get(0);
            return t.getComponent();
        });
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void eventsPageStoresTheSettingsAndThePagePreferences() throws Exception {
        EventConfigNavObject p = page(EventConfigNavObject.class);
        content(p);
        assertNull(onEdt(p::validateChanges), "the default percentages add up to 100");
        onEdt(() -> {
            p.commitChanges();
            return null;
        });
        assertEquals(30, PropertiesClient.getLocalPropertiesServer().getSubTree("Global.Events")
                .getInteger(null, "ARCHIVE_EVENTS_AGE", -1));
        PreferencesDB pref = (PreferencesDB) PreferencesDB.getPreferencesDBs(
                "where type = 'userPageConfig' and key1 = '1' and key2 = 'NetworkEvent'", null).get(0);
        assertEquals(500, new PropertyDB(new java.io.StringReader(pref.getPayload())).getInteger(null, "PAGE_SIZE", -1));
    }

    @Test
    void ignoredEventsPageListsTheDefinitionsAndIgnoreReachesTheServer() throws Exception {
        Component c = content(page(IgnoreEventsNavObject.class));
        waitFor(() -> find(c, JTable.class).getRowCount() == 7);
        assertEquals(7, find(c, JTable.class).getRowCount(), "the event definitions of the server");

        PropertyDB devices = new PropertyDB("devices");
        devices.setBoolean(null, "ALL_DEVICES", true);
        IgnoreEventInfo info = new IgnoreEventInfo(devices);
        info.setID("1.3.6.1.6.3.1.1.5.3");
        EventActions.ignore(Collections.singletonList(info));
        waitFor(() -> EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().existsName("1_3_6_1_6_3_1_1_5_3"));
        assertTrue(EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().getBoolean("1_3_6_1_6_3_1_1_5_3",
                "ALL_DEVICES", false));
    }

    @Test
    void throttleReachesTheServerWithItsPeriod() throws Exception {
        PropertyDB devices = new PropertyDB("devices");
        devices.addSubkey(new PropertyDB("1:10_20_0_11"));
        ThrottleEventInfo info = new ThrottleEventInfo(devices);
        info.setID("1.3.6.1.6.3.1.1.5.5");
        info.setThrottlePeriod(15);
        EventActions.throttle(Collections.singletonList(info));
        waitFor(() -> EventBrowserComponent.getEventMgrServerIF().getThrottledEvents().existsName("1_3_6_1_6_3_1_1_5_5"));
        PropertyDB throttled = EventBrowserComponent.getEventMgrServerIF().getThrottledEvents();
        assertEquals(15, throttled.getInteger("1_3_6_1_6_3_1_1_5_5", "THROTTLE_INTERVAL", -1));
        assertTrue(throttled.getSubkeys("1_3_6_1_6_3_1_1_5_5").contains("1:10_20_0_11"));
    }

    @Test
    void smtpProfilesCommitReachesTheServer() throws Exception {
        SMTPProfileNavObject p = page(SMTPProfileNavObject.class);
        Component c = content(p);
        SMTPProfilePanel panel = find(c, SMTPProfilePanel.class);
        onEdt(() -> {
            panel.setData(Collections.singletonList(new SMTPProfile("Operations", "mail.example.com", 25, "noc@example.com")));
            p.commitChanges();
            return null;
        });
        waitFor(() -> !EventBrowserComponent.getEventMgrServerIF().getSMTPProfiles().isEmpty());
        SMTPProfile sp = EventBrowserComponent.getEventMgrServerIF().getSMTPProfiles().iterator().next();
        assertEquals("mail.example.com", sp.getSmtpServer());
        assertEquals(1, find(c, JTable.class).getRowCount());
    }

    @Test
    void syslogPageStoresItsSettings() throws Exception {
        SyslogConfigNavObject p = page(SyslogConfigNavObject.class);
        content(p);
        onEdt(() -> {
            p.commitChanges();
            return null;
        });
        assertTrue(PropertiesClient.getLocalPropertiesServer().getSubTree("Global.SyslogEventConfig")
                .getBoolean(null, "ARCHIVE_SYSLOG", false));
    }
}
