/*
 * Exercises the Events tab of one device and the windows opened from it: archive viewer,
 * aggregation dialog, frame and popup, report tables and event detail area. The one-time setup
 * clears the NetworkEvent table, logs three events for DEVICE_IP (two of severity 5, one of
 * severity 2), shows the tab in a frame and waits for its three rows. Most tests read that shared
 * tab or build their own windows from the same three events. Swing work runs through onEdt, and
 * rows and windows that fill asynchronously are awaited with the polling helpers of
 * EvtBrowserSetup.
 */
package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.evtbrowser.aggregation.AggregatedEventDialog;
import com.hp.nis.evtbrowser.aggregation.AggregatedEventFrame;
import com.hp.nis.evtbrowser.aggregation.AggregatedViewPopup;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventDataReportHelper;
import com.hp.nis.evtbrowser.common.EventDetailTextArea;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.tree.TreeComponent;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tools of an Events tab: archived events, aggregation, report, event details. */
class EventTabToolsTest {
    /**
     * Frame holding the shared tab; it is disposed on the event thread once all tests have run.
     */
    private static JFrame s_frame;
    /**
     * The shared Events tab of DEVICE_IP. Tests that log extra events use another source and
     * delete them afterwards, so this tab keeps exactly three rows.
     */
    private static java.awt.Component s_tab;

    @BeforeAll
    static void showTheDeviceEventsTab() throws Exception {
        launcher();
        // Cleared again here because launcher() clears the table only on its first call. Several
        // assertions rely on exactly these three events: a total of 3 and two severity groups.
        sql("delete from NetworkEvent");
        logEvent(DEVICE_IP, 5, "Link down on port 7");
        logEvent(DEVICE_IP, 5, "Link down on port 8");
        logEvent(DEVICE_IP, 2, "Link up on port 7");
        s_tab = tabNamed(tabsOf(deviceNavObject()), "Events").getComponent();
        s_frame = show(s_tab);
        // waitForRows returns after at most about 10 s even if the count is not reached, so later
        // assertions catch a short page.
        waitForRows(s_tab, 3);
    }

    @AfterAll
    static void close() throws Exception {
        onEdt(() -> {
            s_frame.dispose();
            return null;
        });
    }

    @Test
    void archivedEventsAreReadFromTheArchiveFiles() throws Exception {
        // The viewer is given the files that getArchivedFiles lists from this directory for the
        // prefix below.
        File dir = new File("data/events/CommonArchive");
        dir.mkdirs();
        // One archived record. The assertions read its eighth field as the event text and expect
        // the numeric origin and category fields to be shown by name.
        Files.writeString(new File(dir, "EVT-ArchivedTraps-2024-05-01.csv").toPath(),
                "1,1,10.20.0.11,Critical,false,0,0,Port 3 failed,1,1,1,1714521600000\n");
        // Exactly one file is expected, so no other file with this prefix may lie in the
        // directory.
        String[] files = EventBrowserComponent.getCoreServerIF().getArchivedFiles(dir.getPath(), "EVT-ArchivedTraps");
        assertEquals(1, files.length);
        EventArchiveViewer v = onEdt(() -> new EventArchiveViewer("Archived", files));
        onEdt(() -> {
            v.populate();
            return null;
        });
        // find returns the first JTable in depth-first order, which here is the viewer's event
        // table.
        JTable t = find(v.getContentPane(), JTable.class);
        assertEquals(1, t.getRowCount());
        assertEquals("Port 3 failed", t.getValueAt(0, 7));
        assertEquals("PCM", t.getValueAt(0, 10), "origin 1 shown by name");
        assertEquals("Fault", t.getValueAt(0, 9), "category bits shown by name");
        v.dispose();
    }

    /**
     * Builds the aggregation dialog filtered to DEVICE_IP on the event thread, calling initPanel
     * before panelShown. Its table fills asynchronously, so callers wait for rows.
     */
    private static AggregatedEventDialog aggregation() throws Exception {
        return onEdt(() -> {
            AggregatedEventDialog a = new AggregatedEventDialog("source = '" + DEVICE_IP + "'", 500, new Date(), "Aggregate");
            a.initPanel();
            a.panelShown();
            return a;
        });
    }

    @Test
    void aggregationGroupsTheEventsBySeverity() throws Exception {
        AggregatedEventDialog d = aggregation();
        // Two groups, because the three events carry severities 5 and 2.
        JTable t = waitForRows(d, 2);
        assertEquals(2, t.getRowCount(), "two severities");
        int total = 0;
        for (int r = 0; r < t.getRowCount(); r++) {
            // Reads the count from model column 1, so its index does not depend on the view's
            // column order; 2 + 1 gives 3.
            total += ((Number) t.getModel().getValueAt(r, 1)).intValue();
        }
        assertEquals(3, total);
        onEdt(() -> {
            d.destroy();
            return null;
        });
    }

    @Test
    void doubleClickOnAGroupShowsItsEventsUnderTheirHeader() throws Exception {
        AggregatedEventDialog d = aggregation();
        JTable t = waitForRows(d, 2);
        onEdt(() -> {
            Rectangle r = t.getCellRect(0, 0, true);
            // A click count of 2 makes this a double click, placed 5 px inside cell (0,0) and
            // dispatched straight to the table.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false));
            return null;
        });
        AggregatedViewPopup popup = waitForWindow(AggregatedViewPopup.class);
        // Count of the clicked group; the popup must list that many events.
        int events = ((Number) t.getModel().getValueAt(0, 1)).intValue();
        assertEquals(events, waitForRows(popup, events).getRowCount(), "the events of the group");
        // Header texts may carry HTML non-breaking spaces, which are turned into plain spaces
        // before matching.
        String header = onEdt(() -> shownTexts(popup)).replace("&nbsp;", " ");
        // The first row may be either severity group, so either header is accepted.
        assertTrue(header.contains("Events whose Severity is Critical") || header.contains("Events whose Severity is Warning"), header);
        assertTrue(header.contains("Logged before "), header);
        onEdt(() -> {
            popup.dispose();
            d.destroy();
            return null;
        });
    }

    @Test
    void closingTheAggregationWindowReleasesIt() throws Exception {
        AggregatedEventFrame f = onEdt(() -> {
            AggregatedEventFrame a = new AggregatedEventFrame("Aggregate", "source = '" + DEVICE_IP + "'", new Date());
            a.setVisible(true);
            return a;
        });
        waitForRows(f, 2);
        onEdt(() -> {
            // The close event is dispatched synchronously; the frame's own close handling has to
            // dispose it for isDisplayable to turn false.
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(f.isDisplayable(), "the closed window keeps no native resources");
    }

    @Test
    void groupOfAnAgentNoLongerKnownShowsItsEvents() throws Exception {
        // An event with 7 as its second argument and a source other than DEVICE_IP; its uid is
        // kept so the finally block removes only this event.
        long uid = eventManager().logEvent(new NetworkEvent("10.20.0.99", 7, "1.3.6.1.6.3.1.1.5.3", 5, "Link down on port 2",
                System.currentTimeMillis()));
        try {
            AggregatedViewPopup popup = onEdt(() -> {
                // Opens the popup directly for key 7 of the AGENT column, with the other filters
                // left null.
                AggregatedViewPopup p = new AggregatedViewPopup(7L, EventColumn.AGENT, null, null, 500, null, new Date());
                p.setVisible(true);
                return p;
            });
            assertEquals(1, waitForRows(popup, 1).getRowCount(), "the event of agent 7");
            String header = onEdt(() -> shownTexts(popup)).replace("&nbsp;", " ");
            // Without a known agent the header shows the raw key 7.
            assertTrue(header.contains(" is 7"), header);
            onEdt(() -> {
                popup.dispose();
                return null;
            });
        } finally {
            sql("delete from NetworkEvent where uid = " + uid);
        }
    }

    @Test
    void aggregationReportKeepsTheCountsUnderTheirHeaderWhenColumnsAreMoved() throws Exception {
        AggregatedEventDialog d = aggregation();
        StandardTable t = (StandardTable) waitForRows(d, 2);
        StandardTable report = onEdt(() -> {
            // Swaps the first two view columns; the model order stays, so count is model column 1
            // but view column 0.
            t.moveColumn(0, 1);
            return EventDataReportHelper.getReportReadyAggregationDataTable(t);
        });
        // The report follows view order, so the count column is looked up through the view index:
        // 0 after the move.
        int counts = onEdt(() -> t.convertColumnIndexToView(1));
        int total = 0;
        for (int r = 0; r < report.getRowCount(); r++) {
            total += ((Number) report.getValueAt(r, counts)).intValue();
        }
        assertEquals(3, total);
        onEdt(() -> {
            d.destroy();
            return null;
        });
    }

    @Test
    void reportTableShowsSeverityAndAcknowledgeAsText() throws Exception {
        BaseEventTable table = find(s_tab, BaseEventTable.class);
        StandardTable report = onEdt(() -> EventDataReportHelper.getReportReadyDataTable(table));
        assertEquals(3, report.getRowCount());
        int sev = -1;
        int ack = -1;
        for (int c = 0; c < report.getColumnCount(); c++) {
            // Columns are located by header name because their positions may vary; an index stays
            // -1 if the name is absent.
            sev = report.getColumnName(c).equals("Severity") ? c : sev;
            ack = report.getColumnName(c).equals("Ack") ? c : ack;
        }
        // Sort order is not fixed, so the first row may have either severity.
        assertTrue(report.getValueAt(0, sev).equals("Critical") || report.getValueAt(0, sev).equals("Warning"));
        // None of the logged events is acknowledged, so Ack reads "No".
        assertEquals("No", report.getValueAt(0, ack));
    }

    @Test
    void selectingAnEventShowsItsDetails() throws Exception {
        JTable table = find(s_tab, BaseEventTable.class);
        EventDetailTextArea detail = find(s_tab, EventDetailTextArea.class);
        String text = onEdt(() -> {
            // The detail area is read in the same event-thread task, right after the selection
            // that fills it.
            table.setRowSelectionInterval(0, 0);
            return detail.getText();
        });
        assertTrue(text.contains("Link"), text);
        // The source may be shown as its address or as a resolved name.
        assertTrue(text.contains("10.20.0.11") || text.contains("core-sw1"), text);
    }

    @Test
    void eventDetailsShowTheTextAsItWasLogged() throws Exception {
        String ip = "10.20.0.12";
        // Angle brackets and an ampersand would be altered if the text were treated as markup; the
        // check needs them exactly as logged.
        long uid = logEvent(ip, 4, "Port <A1> link down & up");
        try {
            // Uses another device, so the shared tab's three rows are unaffected.
            java.awt.Component tab = tabNamed(tabsOf(TreeComponent.getTreeComponent().findDeviceNavObject(ip, 1)), "Events").getComponent();
            JFrame f = show(tab);
            JTable table = waitForRows(tab, 1);
            EventDetailTextArea detail = find(tab, EventDetailTextArea.class);
            String shown = onEdt(() -> {
                table.setRowSelectionInterval(0, 0);
                // Reads the document content itself, so the check sees the stored characters.
                String s = detail.getDocument().getText(0, detail.getDocument().getLength());
                f.dispose();
                return s;
            });
            assertTrue(shown.contains("Port <A1> link down & up"), shown);
        } finally {
            sql("delete from NetworkEvent where uid = " + uid);
        }
    }
}
