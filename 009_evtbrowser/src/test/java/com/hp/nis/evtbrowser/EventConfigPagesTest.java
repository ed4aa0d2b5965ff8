/*
 * Starts the launcher once for all tests and finds the configuration pages registered with
 * ConfigUIComponent by their type. It builds each page's first tab on the event thread and sets
 * its Swing controls. After committing, it checks what reached the stored global properties, the
 * user's page preferences, or the event manager server. markForAllDevicesAndCommit drives the
 * ignore and throttle pages through their row popup and devices dialog, using the button and
 * besideLabel searches to find controls by their text.
 */
package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.evtbrowser.syslogevent.SyslogConfigNavObject;
import com.hp.nis.model.PreferencesDB;
import com.hp.phluid.ViewPanelTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The configuration pages the event browser registers, and what their commits change. */
class EventConfigPagesTest {

    @BeforeAll
    static void start() throws Exception {
        launcher();
    }

    /**
     * Returns the first registered page of the given type. If none is registered, it throws an
     * AssertionError naming the type.
     */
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
        // Polls up to 50 times at 100 ms, about 5 s. It returns quietly on timeout so that the
        // assertion after it reports the failure.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    /** The control laid out right after the label that reads the text. */
    private static Component besideLabel(Component root, String text) {
        // The search is depth-first and the first matching label wins. The label needs a following
        // sibling, otherwise getComponent throws.
        if (root instanceof JLabel && ((JLabel) root).getText().contains(text)) {
            Container parent = root.getParent();
            return parent.getComponent(java.util.Arrays.asList(parent.getComponents()).indexOf(root) + 1);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                Component found = besideLabel(c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void eventsPageStoresTheSettingsAndThePagePreferences() throws Exception {
        EventConfigNavObject p = page(EventConfigNavObject.class);
        Component c = content(p);
        // validateChanges returns null when the page's values are valid.
        assertNull(onEdt(p::validateChanges), "the default percentages add up to 100");
        onEdt(() -> {
            ((JSpinner) besideLabel(c, "Archive events older than")).setValue(60);
            ((JSpinner) besideLabel(c, "Events per page")).setValue(250);
            p.commitChanges();
            return null;
        });
        // The archive age goes to the global Global.Events properties.
        assertEquals(60, PropertiesClient.getLocalPropertiesServer().getSubTree("Global.Events")
                .getInteger(null, "ARCHIVE_EVENTS_AGE", -1));
        // The page size goes to a per-user preference instead, whose payload is parsed as a
        // PropertyDB.
        PreferencesDB pref = (PreferencesDB) PreferencesDB.getPreferencesDBs(
                "where type = 'userPageConfig' and key1 = '1' and key2 = 'NetworkEvent'", null).get(0);
        assertEquals(250, new PropertyDB(new java.io.StringReader(pref.getPayload())).getInteger(null, "PAGE_SIZE", -1));
    }

    @Test
    void eventsPageOpensWithStoredPercentagesThatRoundAboveAHundred() throws Exception {
        PropertyDB stored = PropertiesClient.getLocalPropertiesServer().getSubTree("Global.Events");
        // The stored values are copied first and restored in finally, so later tests see the
        // defaults again.
        PropertyDB saved = new PropertyDB(stored);
        // 3, 3, 1, 1 and 0 of 8 scale to 38, 38, 13 and 13, which is 102 before critical.
        stored.setInteger(null, "INFO_PECENT", 3);
        stored.setInteger(null, "WARN_PECENT", 3);
        stored.setInteger(null, "MINOR_PECENT", 1);
        stored.setInteger(null, "MAJOR_PECENT", 1);
        stored.setInteger(null, "CRITICAL_PECENT", 0);
        PropertiesClient.getLocalPropertiesServer().storeSubTree("Global.Events", stored);
        try {
            EventConfigNavObject p = page(EventConfigNavObject.class);
            content(p);
            // Opening the page must adjust the shown percentages back to a total of 100.
            assertNull(onEdt(p::validateChanges), "the percentages shown add up to 100");
        } finally {
            PropertiesClient.getLocalPropertiesServer().storeSubTree("Global.Events", saved);
        }
    }

    @Test
    void ignoredEventsPageListsTheDefinitionsAndIgnoreReachesTheServer() throws Exception {
        Component c = content(page(IgnoreEventsNavObject.class));
        // The table is filled once the server's 7 event definitions have arrived. The assertion
        // that follows carries the message if they never do.
        waitFor(() -> find(c, JTable.class).getRowCount() == 7);
        assertEquals(7, find(c, JTable.class).getRowCount(), "the event definitions of the server");

        PropertyDB devices = new PropertyDB("devices");
        devices.setBoolean(null, "ALL_DEVICES", true);
        IgnoreEventInfo info = new IgnoreEventInfo(devices);
        info.setID("1.3.6.1.6.3.1.1.5.3");
        EventActions.ignore(Collections.singletonList(info));
        // The server keys an event by its id with the dots replaced by underscores, so
        // "1.3.6.1.6.3.1.1.5.3" becomes "1_3_6_1_6_3_1_1_5_3".
        waitFor(() -> EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().existsName("1_3_6_1_6_3_1_1_5_3"));
        assertTrue(EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().getBoolean("1_3_6_1_6_3_1_1_5_3",
                "ALL_DEVICES", false));
    }

    @Test
    void throttleReachesTheServerWithItsPeriod() throws Exception {
        PropertyDB devices = new PropertyDB("devices");
        // A single device is added as a subkey named "1:10_20_0_11", and the server stores it
        // under the event's entry.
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

    /**
     * Shows the page, opens the devices dialog from the popup menu of the event's row, chooses all
     * devices with the period (when the dialog has one) and presses OK; then commits the page.
     */
    private static void markForAllDevicesAndCommit(ConfigNavObject p, String eventName, String allDevices, int period)
            throws Exception {
        Component c = content(p);
        JFrame f = show(c);
        JTable t = find(c, JTable.class);
        waitFor(() -> t.getRowCount() == 7);
        onEdt(() -> {
            int row = 0;
            // Finds the first row whose first column contains the event's name. If there is no
            // such row, the loop runs past the table's end.
            while (!String.valueOf(t.getValueAt(row, 0)).contains(eventName)) {
                row++;
            }
            t.setRowSelectionInterval(row, row);
            Rectangle r = t.getCellRect(row, 0, true);
            // A press marked as a popup trigger opens the row's menu, which then heads the menu
            // selection path.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true));
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            menu.setVisible(false);
            ((AbstractButton) menu.getComponent(2)).doClick();
            return null;
        });
        BaseDialog<?, ?> d = waitForWindow(BaseDialog.class);
        onEdt(() -> {
            button(d, allDevices).doClick();
            // Only a dialog with a spinner takes a period, so the 0 passed for the ignore page is
            // never used.
            if (find(d, JSpinner.class) != null) {
                find(d, JSpinner.class).setValue(period);
            }
            button(d, "OK").doClick();
            return null;
        });
        // The commit waits for the dialog to close, so the marks it made are in the page before
        // they are committed.
        waitFor(() -> !d.isShowing());
        onEdt(() -> {
            p.commitChanges();
            f.dispose();
            return null;
        });
    }

    private static AbstractButton button(Component root, String text) {
        // Matches the exact button text, searching depth-first.
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
            return (AbstractButton) root;
        }
        for (Component c : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
            AbstractButton b = button(c, text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void ignoreDialogMarksTheEventAndTheCommitReachesTheServer() throws Exception {
        // "Cold Start" is stored on the server under the key "1_3_6_1_6_3_1_1_5_1".
        markForAllDevicesAndCommit(page(IgnoreEventsNavObject.class), "Cold Start", "Ignore from all devices", 0);
        waitFor(() -> EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().existsName("1_3_6_1_6_3_1_1_5_1"));
        assertTrue(EventBrowserComponent.getEventMgrServerIF().getIgnoredEvents().getBoolean("1_3_6_1_6_3_1_1_5_1",
                "ALL_DEVICES", false));
    }

    @Test
    void throttleDialogMarksTheEventWithItsPeriodAndTheCommitReachesTheServer() throws Exception {
        markForAllDevicesAndCommit(page(ThrottleEventsNavObject.class), "Warm Start", "Throttle from all devices", 20);
        waitFor(() -> EventBrowserComponent.getEventMgrServerIF().getThrottledEvents().existsName("1_3_6_1_6_3_1_1_5_2"));
        PropertyDB throttled = EventBrowserComponent.getEventMgrServerIF().getThrottledEvents();
        assertTrue(throttled.getBoolean("1_3_6_1_6_3_1_1_5_2", "ALL_DEVICES", false));
        assertEquals(20, throttled.getInteger("1_3_6_1_6_3_1_1_5_2", "THROTTLE_INTERVAL", -1));
    }

    @Test
    void smtpProfilesCommitReachesTheServer() throws Exception {
        SMTPProfileNavObject p = page(SMTPProfileNavObject.class);
        Component c = content(p);
        SMTPProfilePanel panel = find(c, SMTPProfilePanel.class);
        onEdt(() -> {
            // The panel is given one profile and the page is committed in the same block on the
            // event thread.
            panel.setData(Collections.singletonList(new SMTPProfile("Operations", "mail.example.com", 25, "noc@example.com")));
            p.commitChanges();
            return null;
        });
        waitFor(() -> !EventBrowserComponent.getEventMgrServerIF().getSMTPProfiles().isEmpty());
        SMTPProfile sp = EventBrowserComponent.getEventMgrServerIF().getSMTPProfiles().iterator().next();
        assertEquals("mail.example.com", sp.getSmtpServer());
        // After the commit, the page's table still shows the single profile.
        assertEquals(1, find(c, JTable.class).getRowCount());
    }

    @Test
    void syslogPageStoresItsSettings() throws Exception {
        SyslogConfigNavObject p = page(SyslogConfigNavObject.class);
        Component c = content(p);
        onEdt(() -> {
            // The first check box on the page is the archiving option.
            JCheckBox archive = find(c, JCheckBox.class);
            assertTrue(archive.isSelected(), "archiving is on by default");
            archive.setSelected(false);
            p.commitChanges();
            return null;
        });
        // The default passed is true, so the check passes only if false was actually stored.
        assertFalse(PropertiesClient.getLocalPropertiesServer().getSubTree("Global.SyslogEventConfig")
                .getBoolean(null, "ARCHIVE_SYSLOG", true));
    }
}
