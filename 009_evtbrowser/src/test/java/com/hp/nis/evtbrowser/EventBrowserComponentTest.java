/*
 * Uses the EvtBrowserSetup helpers to check the event browser component as the launcher starts it.
 * The checks cover its service interfaces and database connection, a 15 s dashboard refresh, four
 * advanced filters, the tabs it adds to devices, regions and Home, and the View menu's Events
 * item. The last two tests post a DIALOG_EVENT_ACTION server event and check the alert dialog that
 * appears, including its texts and the width of its number field.
 */
package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.evtbrowser.aggregation.AggregationEventFilterManager;
import com.hp.nis.gui.FixedWidthIntegerTextField;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;
import com.hp.phluid.ViewPanelTab;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The component as the launcher starts it: its services, its tabs in the tree, its alerts. */
class EventBrowserComponentTest {

    @Test
    void startUpGetsTheServicesAndTheEventDatabase() throws Exception {
        component();
        assertNotNull(EventBrowserComponent.getEventMgrServerIF(), "event manager server");
        assertNotNull(EventBrowserComponent.getCoreServerIF(), "core server");
        assertNotNull(EventBrowserComponent.getEventBrowserDbContext().getConnection());
        assertEquals(15, EventBrowserComponent.getEventDashboardRefreshSeconds());
        assertEquals(4, AggregationEventFilterManager.getInstance().getAdvanceEventFilterList().size());
    }

    @Test
    void deviceGetsEventsAndDisabledSyslogTabsAndGroupsGetEventsTabs() throws Exception {
        List<ViewPanelTab> tabs = tabsOf(deviceNavObject());
        assertFalse(tabNamed(tabs, "Device Syslog").isEnabled(), "syslog tab needs the licence");
        assertTrue(tabNamed(tabs, "Events").isEnabled());
        NavObject regions = TreeComponent.getTreeComponent().getRegionGroupNavObject();
        // A region group gets exactly one tab, and that tab is Events.
        assertEquals(1, tabsOf(regions).size());
        assertEquals("Events", tabsOf(regions).get(0).getName());
        assertTrue(((NetMgmtNavObject) TreeComponent.getTreeComponent().getHomeNavObject())
                .getContentPages().contains("Dashboard"));
    }

    @Test
    void viewMenuItemShowsTheEventsTabOfTheRegions() throws Exception {
        BaseUI base = launcher().getBaseUI();
        JMenuItem item = null;
        // Any Events item in the View menu is taken; if there are several, the last one wins.
        for (java.awt.Component c : base.getMenu("viewMenu").getMenuComponents()) {
            if (c instanceof JMenuItem && "Events".equals(((JMenuItem) c).getText())) {
                item = (JMenuItem) c;
            }
        }
        assertNotNull(item, "View > Events");
        JMenuItem events = item;
        // The click runs on the event thread, so the selection is settled before the assertions
        // read it.
        onEdt(() -> {
            events.doClick();
            return null;
        });
        assertSame(TreeComponent.getTreeComponent().getRegionGroupNavObject(), base.getSelectedNavObject());
        assertEquals("Events", base.getViewPanel().getTitleAt(base.getViewPanel().getSelectedIndex()));
    }

    @Test
    void dialogEventShowsTheAlertDialog() throws Exception {
        LocalEventServer events = (LocalEventServer) launcher().getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        events.postServerEvent(new SEvent("DIALOG_EVENT_ACTION", 1L, "Port 5 of core-sw1 is down"));
        AlertActionDialog shown = null;
        // Tries up to 50 rounds. Each invokeAndWait with an empty block lets the event thread
        // finish pending work before the windows are scanned for a showing alert dialog.
        for (int i = 0; i < 50 && shown == null; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows()) {
                if (w instanceof AlertActionDialog && w.isShowing()) {
                    shown = (AlertActionDialog) w;
                }
            }
        }
        assertNotNull(shown, "alert dialog");
        assertEquals(EventBrowserComponent.res.getString("dialog_alert_title"), shown.getTitle());
        AlertActionDialog dialog = shown;
        String texts = onEdt(() -> shownTexts(dialog));
        // Each text ends with a newline in shownTexts, so "Alert\n" matches only a whole text and
        // not a longer one that starts with it.
        assertTrue(texts.contains("Alert\n") && texts.contains("Close\n") && texts.contains("Next alert\n"), texts);
        assertFalse(texts.contains("_"), "no text is a key of the bundle: " + texts);
        shown.dispose();
    }

    @Test
    void alertDialogNumberFieldKeepsTheWidthOfItsColumns() throws Exception {
        LocalEventServer events = (LocalEventServer) launcher().getClientMgr().getInterface("CLIENT_EVENT_SERVER");
        events.postServerEvent(new SEvent("DIALOG_EVENT_ACTION", 1L, "Fan 2 of core-sw1 failed"));
        EventDelivery.drain();
        // drain lets the event reach the client before waitForWindow looks for the dialog.
        AlertActionDialog dialog = waitForWindow(AlertActionDialog.class);
        assertNotNull(dialog, "alert dialog");
        FixedWidthIntegerTextField field = find(dialog, FixedWidthIntegerTextField.class);
        int[] widths = onEdt(() -> {
            FontMetrics fm = field.getFontMetrics(field.getFont());
            Insets in = field.getInsets();
            // The needed width is the column count times the width of 'm', plus the left and right
            // insets. For example, 3 columns at 8 px with insets of 2 and 2 need 28 px.
            return new int[] { field.getWidth(), field.getColumns() * fm.charWidth('m') + in.left + in.right };
        });
        // The dialog is disposed before the assertion, so a failure does not leave it open.
        dialog.dispose();
        assertTrue(widths[0] >= widths[1], "field " + widths[0] + " px, its columns need " + widths[1] + " px");
    }
}
