/*
 * Fills the NetworkEvent table through sql and logEvent, then builds the Home page's Dashboard
 * chart through its content contributor and reads the bar values from the chart's first data set.
 * The homePanel field holds the last panel built, so that @AfterEach can destroy it. The group
 * test builds each group's Dashboard chart, presses on its chart area, and checks that the group
 * becomes selected with its Events tab in front.
 */
package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObject;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Home dashboard chart: unacknowledged events of the user's devices counted by severity. */
class DashboardTest {
    private ContentPanel homePanel;

    @Test
    void homeChartCountsUnacknowledgedEventsBySeverity() throws Exception {
        launcher();
        // The table is emptied so that the counts come only from the events logged in this test.
        sql("delete from NetworkEvent");
        logEvent(DEVICE_IP, 5, "Power supply failed");
        logEvent("10.20.0.12", 5, "Fan failed");
        logEvent(DEVICE_IP, 2, "High temperature");
        long acked = logEvent(DEVICE_IP, 5, "Power supply failed again");
        // logEvent returns the event's uid. Acknowledging the last critical event leaves two of
        // the three unacknowledged.
        sql("update NetworkEvent set isAcknowledged = 1 where uid = " + acked);

        // The slot is the severity minus one: severity 5 goes to slot 4 and severity 2 to slot 1.
        // Waiting on slot 4 ends once the critical bar has been filled.
        IlvDataSet counts = homeChartCounts(4);
        // Bars are kept as count + 1 (log scale): Informational, Warning, Minor, Major, Critical.
        assertEquals(3.0, counts.getYData(4), "two unacknowledged critical events");
        assertEquals(2.0, counts.getYData(1), "one warning");
        assertEquals(0.0, counts.getYData(3), "no major events");
    }

    @Test
    void homeChartLeavesOutAcknowledgedEventsOfUnmanagedSources() throws Exception {
        launcher();
        sql("delete from NetworkEvent");
        logEvent(DEVICE_IP, 4, "Link down");
        logEvent("10.20.9.9", 4, "Link down");
        sql("update NetworkEvent set isAcknowledged = 1 where severity = 4");
        logEvent(DEVICE_IP, 3, "Port flapping");

        // Slot 2 holds severity 3, so the wait ends when the newly logged event is counted. Slot 3
        // holds severity 4, which must then still be 0.
        IlvDataSet counts = homeChartCounts(2);
        assertEquals(0.0, counts.getYData(3), "every major event is acknowledged");
    }

    @Test
    void groupChartsLeadToTheEventsTabOfTheirGroup() throws Exception {
        BaseUI base = launcher().getBaseUI();
        NavObject regions = TreeComponent.getTreeComponent().getRegionGroupNavObject();
        NavObject region = base.getNavContainer().getChildren(regions).get(0);
        NavObject devices = null;
        for (NavObject no : base.getNavContainer().getChildren(TreeComponent.getTreeComponent().getHomeNavObject())) {
            // Keeps the last child of Home that is an InterconnectGroupNavObject.
            devices = no instanceof InterconnectGroupNavObject ? no : devices;
        }
        for (NavObject no : new NavObject[] {devices, regions, region}) {
            NetMgmtNavObject group = (NetMgmtNavObject) no;
            ContentPanel panel = group.getContentContributors("Dashboard").get(0).getContent(group, null, 0, "Dashboard", null);
            onEdt(() -> {
                JComponent area = ((IlvChart) panel.getComponent()).getChartArea();
                panel.init();
                // A single press at (5, 5) inside the chart area, with no modifiers and no popup
                // trigger.
                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
                return null;
            });
            assertSame(group, base.getSelectedNavObject(), group.getName());
            assertEquals("Events", base.getViewPanel().getTitleAt(base.getViewPanel().getSelectedIndex()), group.getName());
            // Each panel is destroyed before the next group's panel is built.
            panel.destroy();
        }
    }

    /** Shows the Home page's Dashboard chart; its counts once the first refresh has filled the bar of the slot. */
    private IlvDataSet homeChartCounts(int slot) throws Exception {
        NetMgmtNavObject home = (NetMgmtNavObject) TreeComponent.getTreeComponent().getHomeNavObject();
        ContentContributorIF contributor = home.getContentContributors("Dashboard").get(0);
        homePanel = contributor.getContent(home, null, 0, "Dashboard", null);
        // onEdt runs the block on the event thread and returns its result. init runs before shown,
        // which starts the first refresh.
        IlvChart chart = onEdt(() -> {
            IlvChart c = (IlvChart) homePanel.getComponent();
            homePanel.init();
            homePanel.shown();
            return c;
        });
        IlvDataSet counts = chart.getDataSource().getDataSets().get(0);
        // The first refresh runs as the panel is first shown; the next one would come 15 s later.
        EventDelivery.await(() -> counts.getYData(slot) != 0);
        return counts;
    }

    @AfterEach
    void destroyHomePanel() {
        if (homePanel != null) {
            homePanel.destroy();
        }
    }
}
