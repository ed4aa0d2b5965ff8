/*
 * Drives a device's Events tab, opened in a frame by the EvtBrowserSetup helpers, and checks what
 * it shows against NetworkEvent rows queried from the database. The tests share the static tab,
 * frame and page preference row, and run in @Order sequence because each starts from the rows and
 * acknowledgements the earlier ones left. Fetches, refreshes and database writes finish
 * asynchronously, so checks poll with short sleeps before asserting.
 */
package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.network.NetworkEventDeviceTab;
import com.hp.nis.evtbrowser.syslogevent.SyslogEventTableModel;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.model.events.SyslogEvent;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavObject;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Events tab of a device: events logged by the server, paged, filtered, acknowledged, deleted. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetworkEventTabTest {
    private static NetworkEventDeviceTab s_tab;
    private static JFrame s_frame;
    private static PreferencesDB s_pref;

    @BeforeAll
    static void showTheDeviceEventsTab() throws Exception {
        launcher();
        // Clears every event first, so counts start from the three logged below: two from
        // DEVICE_IP (severities 5 and 2) and one from 10.20.0.12.
        sql("delete from NetworkEvent");
        s_pref = new PreferencesDB();
        s_pref.setType("userPageConfig");
        s_pref.setKey1("1");
        s_pref.setKey2("NetworkEvent");
        // The 1000 ms refresh interval is what the auto-refresh and pause tests time against; the
        // row is stored before the tab is created.
        s_pref.setPayload("PAGE_SIZE=500\nREFRESH_PAGE_INTERVAL=1000\n");
        s_pref.store();
        logEvent(DEVICE_IP, 5, "Link down on port 1");
        logEvent(DEVICE_IP, 2, "Link up on port 1");
        logEvent("10.20.0.12", 4, "Link down on another switch");
        s_tab = (NetworkEventDeviceTab) tabNamed(tabsOf(deviceNavObject()), "Events").getComponent();
        s_frame = show(s_tab);
        // The first page must be in before any test counts rows.
        waitForPage(s_tab);
    }

    @AfterAll
    static void close() throws Exception {
        // The preference row is removed, then the frame disposed on the event thread; onEdt takes
        // a lambda that returns a value, hence the null.
        s_pref.delete();
        onEdt(() -> {
            s_frame.dispose();
            return null;
        });
    }

    private static JTable table() {
        return find(s_tab, JTable.class);
    }

    /**
     * Finds a toolbar button by its action's tooltip, which callers take from
     * EventBrowserComponent.res, so button order does not matter; no match fails the test.
     */
    private static Action toolbarAction(String name) {
        for (Component c : find(s_tab, JToolBar.class).getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null
                    && name.equals(((AbstractButton) c).getAction().getValue(Action.SHORT_DESCRIPTION))) {
                return ((AbstractButton) c).getAction();
            }
        }
        throw new AssertionError("no toolbar action " + name);
    }

    /** Selects the first row once no page fetch is under way (a selection pauses the refresh). */
    private static void selectFirstRow() throws Exception {
        // A page landing after the selection can drop it, so each of up to 20 tries selects, waits
        // 300 ms and the next fetch, then checks one row is still selected.
        for (int i = 0; i < 20; i++) {
            waitForPage(s_tab);
            onEdt(() -> {
                table().setRowSelectionInterval(0, 0);
                return null;
            });
            Thread.sleep(300);
            waitForPage(s_tab);
            if (onEdt(() -> table().getSelectedRowCount()) == 1) {
                return;
            }
        }
        throw new AssertionError("row not selected");
    }

    /**
     * Invokes the action directly on the event thread with the tab as source, rather than clicking
     * its button.
     */
    private static void run(Action a) throws Exception {
        onEdt(() -> {
            a.actionPerformed(new ActionEvent(s_tab, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    @Test
    @Order(1)
    void showsTheEventsOfTheDeviceOnly() throws Exception {
        assertEquals(2, waitForRows(s_tab, 2).getRowCount());
    }

    /** Clicks the header of the Severity column, then waits until the page shows the severities in that order. */
    private static void clickSeverityHeader(int... expected) throws Exception {
        // Clicks 2 px inside the Severity header cell, found through the column model, and returns
        // the model index, since the model reports its sort column in model terms.
        int col = onEdt(() -> {
            javax.swing.table.JTableHeader h = table().getTableHeader();
            int view = h.getColumnModel().getColumnIndex(com.hp.nis.evtbrowser.common.EventColumn.SEVERITY.getDisplayCol());
            java.awt.Rectangle r = h.getHeaderRect(view);
            h.dispatchEvent(new java.awt.event.MouseEvent(h, java.awt.event.MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false));
            return table().convertColumnIndexToModel(view);
        });
        com.hp.nis.gui.ObjectTableModel m = (com.hp.nis.gui.ObjectTableModel) table().getModel();
        // Renders the model's severities in row order, e.g. "[5, 2]", the same form
        // Arrays.toString gives the expected values.
        java.util.function.Supplier<String> shown = () -> java.util.stream.IntStream.range(0, m.getRowCount())
                .mapToObj(i -> String.valueOf(((NetworkEvent) m.getObjectForRow(i)).getSeverity())).toList().toString();
        // Polls up to 50 times 100 ms, about 5 s, until the model is sorted on that column and
        // shows the expected order; the assertion then reports what was shown.
        for (int i = 0; i < 50 && (m.getSortColumn() != col || !shown.get().equals(java.util.Arrays.toString(expected))); i++) {
            Thread.sleep(100);
        }
        assertEquals(java.util.Arrays.toString(expected), shown.get());
    }

    @Test
    @Order(1)
    void twoClicksOnTheSeverityHeaderSortTheEventsDownThenUp() throws Exception {
        // With the two device events, descending gives [5, 2] and ascending [2, 5]; the final wait
        // lets the resorted page land before the next test selects.
        clickSeverityHeader(5, 2);
        clickSeverityHeader(2, 5);
        waitForPage(s_tab);
    }

    @Test
    @Order(2)
    void descriptionFilterNarrowsTheRows() throws Exception {
        onEdt(() -> {
            // Only "Link up on port 1" contains "up on"; the empty pattern removes the filter and
            // both device rows return.
            s_tab.descripFilter.setPattern("up on");
            return null;
        });
        assertEquals(1, waitForRows(s_tab, 1).getRowCount());
        onEdt(() -> {
            s_tab.descripFilter.setPattern("");
            return null;
        });
        assertEquals(2, waitForRows(s_tab, 2).getRowCount());
    }

    @Test
    @Order(3)
    void acknowledgeSelectedMarksTheRowInTheDatabase() throws Exception {
        selectFirstRow();
        // Waits up to 5 s for the write, then checks that the acknowledged row carries the current
        // user.
        run(toolbarAction(EventBrowserComponent.res.getString("ack_tooltip")));
        for (int i = 0; i < 50 && queryLong("select count(*) from NetworkEvent where isAcknowledged = 1") == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, queryLong("select count(*) from NetworkEvent where isAcknowledged = 1 and ackUser = '"
                + UserLookupClass.getCurrentUser() + "'"));
    }

    @Test
    @Order(4)
    void deleteSelectedRemovesTheRowFromTheDatabase() throws Exception {
        selectFirstRow();
        // Queued before the delete so the dialog it raises is answered Yes.
        answerNextDialog(JOptionPane.YES_OPTION);
        run(toolbarAction(EventBrowserComponent.res.getString("delete_tooltip")));
        // Polls while the device still has both events, then expects one left in the database and
        // in the tab.
        for (int i = 0; i < 50 && queryLong("select count(*) from NetworkEvent where source = '" + DEVICE_IP + "'") == 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, queryLong("select count(*) from NetworkEvent where source = '" + DEVICE_IP + "'"));
        assertEquals(1, waitForRows(s_tab, 1).getRowCount());
    }

    @Test
    @Order(5)
    void autoRefreshShowsNewEvents() throws Exception {
        onEdt(() -> {
            // A selection pauses the refresh and the previous test may leave one, so it is cleared
            // before logging.
            table().clearSelection();
            return null;
        });
        // The device had one event left after the delete; this brings it back to two.
        logEvent(DEVICE_IP, 3, "Authentication failure");
        assertEquals(2, waitForRows(s_tab, 2).getRowCount(), "the refresh (1 s) fetched the new event");
    }

    /** Shows the tab of the nav object until it shows the rows expected; the rows it shows are returned. */
    private static int rowsOfTab(NavObject no, String name, long expected) throws Exception {
        // Each call opens the tab in a frame of its own and disposes it, leaving the shared tab
        // untouched.
        Component tab = tabNamed(tabsOf(no), name).getComponent();
        JFrame f = show(tab);
        waitForPage(tab);
        int rows = waitForRows(tab, (int) expected).getRowCount();
        onEdt(() -> {
            f.dispose();
            return null;
        });
        return rows;
    }

    @Test
    @Order(6)
    void deviceGroupTabShowsTheEventsOfAllItsDevices() throws Exception {
        NavObject group = null;
        // Keeps the last InterconnectGroupNavObject among the home object's children; group stays
        // null if there is none.
        for (NavObject no : launcher().getBaseUI().getNavContainer().getChildren(
                TreeComponent.getTreeComponent().getHomeNavObject())) {
            group = no instanceof InterconnectGroupNavObject ? no : group;
        }
        // Every event in the table, here three: two of the device and one of 10.20.0.12.
        long expected = queryLong("select count(*) from NetworkEvent");
        assertEquals(expected, rowsOfTab(group, "Events", expected), "events of both switches");
    }

    @Test
    @Order(7)
    void pauseKeepsThePageUntilResume() throws Exception {
        // The same action pauses and, run again, resumes.
        Action freeze = toolbarAction(EventBrowserComponent.res.getString("freeze_tooltip"));
        run(freeze);
        int shown = table().getRowCount();
        logEvent(DEVICE_IP, 4, "Fan failure");
        // 2.5 s spans two 1 s refresh intervals, so a refresh that ran would have fetched the Fan
        // failure event.
        Thread.sleep(2500);
        assertEquals(shown, table().getRowCount(), "no refresh while paused");
        assertTrue(shownTexts(s_tab).contains(EventBrowserComponent.res.getString("evtTab_ref_pause")));
        run(freeze);
        // With two rows shown before pausing, resuming must bring three.
        assertEquals(shown + 1, waitForRows(s_tab, shown + 1).getRowCount(), "the refresh runs again");
    }

    @Test
    @Order(8)
    void acknowledgeAllMarksEveryEventOfTheDevice() throws Exception {
        answerNextDialog(JOptionPane.YES_OPTION);
        run(toolbarAction(EventBrowserComponent.res.getString("ackAllToolTip")));
        // Ends with "source " so one query checks this device with "=" and every other source with
        // "<>".
        String unacked = "select count(*) from NetworkEvent where isAcknowledged = 0 and source ";
        for (int i = 0; i < 50 && queryLong(unacked + "= '" + DEVICE_IP + "'") > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, queryLong(unacked + "= '" + DEVICE_IP + "'"));
        assertEquals(1, queryLong(unacked + "<> '" + DEVICE_IP + "'"), "the other switch's event is left");
    }

    @Test
    @Order(9)
    void deleteAllRemovesEveryEventOfTheDevice() throws Exception {
        answerNextDialog(JOptionPane.YES_OPTION);
        run(toolbarAction(EventBrowserComponent.res.getString("delAllToolTip")));
        String ofDevice = "select count(*) from NetworkEvent where source = '" + DEVICE_IP + "'";
        for (int i = 0; i < 50 && queryLong(ofDevice) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, queryLong(ofDevice));
        assertEquals(1, queryLong("select count(*) from NetworkEvent"), "the other switch's event is left");
        assertEquals(0, waitForRows(s_tab, 0).getRowCount());
    }

    @Test
    @Order(10)
    void regionsTabShowsTheEventsOfNoAgent() throws Exception {
        // The device's events were all deleted; of the two rows now in the table, the regions tab
        // must show only this one.
        eventManager().logEvent(new NetworkEvent("10.99.0.1", 0, "1.3.6.1.6.3.1.1.5.1", 2, "Cold start", System.currentTimeMillis()));
        assertEquals(1, rowsOfTab(TreeComponent.getTreeComponent().getRegionGroupNavObject(), "Events", 1));
    }

    @Test
    @Order(11)
    void regionTabShowsTheEventsOfItsAgents() throws Exception {
        NavObject regions = TreeComponent.getTreeComponent().getRegionGroupNavObject();
        logEvent(DEVICE_IP, 5, "Power supply failed");
        assertEquals(2, rowsOfTab(launcher().getBaseUI().getNavContainer().getChildren(regions).get(0), "Events", 2),
                "the events of both switches, which its agent reaches, and not the one of no agent");
    }

    @Test
    @Order(12)
    void deviceSyslogTabShowsTheMessagesOfTheDevice() throws Exception {
        // One message per switch, so the device's Syslog tab must show exactly one.
        for (String source : new String[] {DEVICE_IP, "10.20.0.12"}) {
            SyslogEvent e = new SyslogEvent();
            e.setSource(source);
            e.setAgentAddress(1);
            e.setSeverity(3);
            e.setText("Login of admin on " + source);
            eventManager().logEvent(e);
        }
        // The tab is disabled while the licence is refused; its content is read from behind the check.
        assertEquals(1, rowsOfTab(deviceNavObject(), "Device Syslog", 1));
    }

    @Test
    @Order(12)
    void syslogRowOfADeviceNotInTheTreeShowsItsUpdates() throws Exception {
        SyslogEvent e = new SyslogEvent();
        e.setSource("10.20.0.99");
        e.setAgentAddress(1);
        e.setText("Login of admin");
        SyslogEventTableModel m = new SyslogEventTableModel();
        // Fills the model from a list, then updates the same object after acknowledging it; the
        // row's Acknowledge column must then read true.
        m.replaceAll(java.util.List.of(e));
        e.setIsAcknowledged(true);
        m.updateObject(e);
        assertEquals(Boolean.TRUE, m.getValueAt(0, m.getColumnIndex(EventColumn.ACKNOWLEDGE)));
    }

    @Test
    @Order(13)
    void pagePreferencesThatDoNotParseLeaveTheTabOnItsDefaults() throws Exception {
        // Wrapping the keys in a "NetworkEvent {...}" block gives a payload the tab cannot parse;
        // it must still show every device event.
        s_pref.setPayload("NetworkEvent {\nPAGE_SIZE=500\n}\n");
        s_pref.store();
        try {
            // After the earlier tests the device has one event; the count is read rather than
            // fixed.
            long expected = queryLong("select count(*) from NetworkEvent where source = '" + DEVICE_IP + "'");
            assertEquals(expected, rowsOfTab(deviceNavObject(), "Events", expected));
        } finally {
            // Restored even if the check fails, leaving the shared row as setup stored it.
            s_pref.setPayload("PAGE_SIZE=500\nREFRESH_PAGE_INTERVAL=1000\n");
            s_pref.store();
        }
    }
}
