/*
 * Checks what the client component adds to the running application: the toolbar and Tools menu
 * entries, the Agents tab of an agent group, the dashboard charts, the state tracker fed by server
 * events, the properties and status monitoring tabs, and the acknowledge item of a device's popup
 * menu. All tests share one started application, and agents they add stay, so each uses its own
 * names and addresses and counts rows relative to a starting value.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.agentmgr.AgentMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentStatusEventPayload;
import com.hp.nis.agentmgr.statusmonitor.StatMonPrefContributor;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.tracker.StatusChart;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Region;
import com.hp.phluid.NavObject;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ViewPanelTab;
import com.hp.nis.tree.IcDeviceNavObject;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client component's contributions: the dialog launcher, the Agents tab, charts, tabs, states. */
class AgentMgrClientTest {
    /**
     * Callback that ignores every call, for tabs built outside the Agent Manager dialog.
     */
    private static final AgentMgrDialogIF NO_DIALOG = tab -> { };

    @BeforeAll
    static void start() throws Exception {
        // Starting the application here keeps its startup out of the first test.
        launcher();
    }

    @Test
    void toolbarButtonAndToolsMenuOpenTheAgentManager() throws Exception {
        // get() throws NoSuchElementException if no tool group has that name, which fails the
        // test.
        ToolGroup group = launcher().getBaseUI().getToolGroups().stream()
                .filter(g -> AgentMgrClientComponent.TOOLGROUP.equals(g.getName())).findFirst().get();
        assertTrue(group.getTools().get(0).isEnabled());
        assertTrue(menuItem("toolsMenu", "Agent Manager...").isEnabled());
        AgentMgrMainDialogWindow dlg = dialog();
        assertEquals("Agent Manager", dlg.getTitle());
        // dialog() hides the window once it has shown, so it must not be showing here.
        assertFalse(dlg.isShowing());
    }

    @Test
    void agentsTabListsTheGroupsAgentsAndFollowsNewOnes() throws Exception {
        NavObject region = navObject(Region.DEFAULT_NAME);
        Vector<ViewPanelTab> tabs = region.getViewPanelTabs(launcher().getBaseUI(), launcher().getBaseUI(), "Main",
                launcher().getBaseUI().getConfig(), launcher().getBaseUI().getAppRes());
        ViewPanelTab agents = tabs.stream().filter(t -> t.getName().equals(AgentsTabView.TABNAME)).findFirst().get();
        SortableTable table = find((java.awt.Container) agents.getComponent(), SortableTable.class);
        // Counted before the add because other tests leave agents; at least one agent must already
        // be in the group.
        int before = table.getModel().getRowCount();
        assertTrue(before >= 1);
        addAgent("Lisbon", "10.60.0.5");
        // Waits for exactly one more row, so no other agent may be added to the group meanwhile.
        waitFor("the new row", () -> table.getModel().getRowCount() == before + 1);
        boolean found = false;
        for (int r = 0; r < table.getModel().getRowCount(); r++) {
            // The loop does not stop at a match; found is true when any row has both the name and
            // the address.
            found |= "Lisbon".equals(table.getModel().getValueAt(r, AgentListTableModel.COL_NAME))
                && "10.60.0.5".equals(table.getModel().getValueAt(r, AgentListTableModel.COL_IP));
        }
        assertTrue(found);
    }

    @Test
    void dashboardChartsCountTheAgentsOfGroupAndHome() throws Exception {
        NetMgmtNavObject region = (NetMgmtNavObject) navObject(Region.DEFAULT_NAME);
        StatusChart chart = (StatusChart) region.getContentContributors("Dashboard").get(0);
        int total = 0;
        // The first three values of the status array are summed; for example 4, 1 and 0 give 5,
        // which must equal the number of agents the query returns.
        for (int i = 0; i < 3; i++) {
            total += chart.getStatusArray().getValue(i);
        }
        assertEquals(Agent.getAgents("WHERE itype = 1", "").size(), total);
        NetMgmtNavObject home = (NetMgmtNavObject) launcher().getBaseUI().getNavContainer().getRoot();
        ContentContributorIF homeChart = home.getContentContributors("Dashboard").get(0);
        assertEquals("Agent Status", homeChart.getFriendlyName());
    }

    @Test
    void agentStateEventsUpdateTheTrackedState() throws Exception {
        Agent a = addAgent("Oslo", "10.61.0.5");
        AgentStateTracker tracker = AgentMgrClientComponent.getAgentStateTracker();
        // A newly added agent must reach YELLOW before any state event; the tracker is keyed by
        // the address cast to int.
        waitFor("the tracker", () -> tracker.getAgentState((int) a.getAddress()) == AgentStateTracker.YELLOW);
        events().postEvent(new SEvent("AgentStateEvents", 2, new AgentStatusEventPayload(a.getAddress(), 2, -1, -1)));
        // drain delivers the posted event before the assertion reads the tracker.
        EventDelivery.drain();
        assertEquals(AgentStateTracker.RED, tracker.getAgentState((int) a.getAddress()));
        // Status 0 with the other two fields set moves the same agent from RED to GREEN.
        events().postEvent(new SEvent("AgentStateEvents", 2, new AgentStatusEventPayload(a.getAddress(), 0, 12, 3)));
        EventDelivery.drain();
        assertEquals(AgentStateTracker.GREEN, tracker.getAgentState((int) a.getAddress()));
    }

    @Test
    void propertiesTabValidatesAndCommitsTheAgent() throws Exception {
        Agent a = addAgent("Madrid", "10.62.0.5");
        // getTab is declared with the base tab type, so the cast assumes the component gives its
        // properties panel for an agent.
        AgentPropertiesPanel p = (AgentPropertiesPanel) AgentMgrClientComponent.getInstance().getTab(NO_DIALOG, a, null);
        // init and field edits run on the event thread, as the panel's listeners expect.
        SwingUtilities.invokeAndWait(() -> {
            p.init();
            p.tbPort.setText("1024");
        });
        // 1024 lies below the allowed range of 49152 to 65535.
        assertEquals("The port must be between 49152 and 65535.", p.validateData());
        SwingUtilities.invokeAndWait(() -> {
            p.tbPort.setText("51200");
            p.tbName.setText("Madrid-2");
        });
        assertNull(p.validateData());
        SwingUtilities.invokeAndWait(p::commitChanges);
        assertEquals("Madrid-2", a.getName());
        assertEquals(51200, a.getPort());
        // LatencyWarning was never edited, yet committing the panel writes its value of 500 into
        // the data.
        assertEquals(500, p.getData().getInteger(null, "LatencyWarning", 0));
    }

    @Test
    void statusMonitoringTabRejectsOverlappingThresholds() throws Exception {
        // The agent with address 1 must exist in the starting data.
        Agent a = Agent.getAgentByAddress(1);
        // Null data makes the tab use its own values, which commit as Critical MinStatus 3.
        AgentMgrTabBasePanel ok = new StatMonPrefContributor().getTab(NO_DIALOG, a, null);
        assertNull(ok.validateData());
        ok.commitChanges();
        assertEquals(3, ok.getData().getInteger("Critical", "MinStatus", 0));
        PropertyDB same = new PropertyDB("StatusMonitoringConfiguration");
        same.setInteger("Critical", "MinStatus", 2);
        // Critical MinStatus 2, one below that value, is rejected as not stricter than the warning
        // threshold.
        AgentMgrTabBasePanel overlap = new StatMonPrefContributor().getTab(NO_DIALOG, a, same);
        assertEquals("The critical threshold must be stricter than the warning threshold.", overlap.validateData());
    }

    @Test
    void rightClickTogglesTheAcknowledgedStatus() throws Exception {
        IcDeviceNavObject no = com.hp.nis.tree.TreeComponent.getTreeComponent()
                .findDeviceNavObject(InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.12"));
        InterconnectDevice dev = no.getModel();
        // The first popup item is the acknowledge item; it is disabled while the device's status
        // is normal.
        JMenuItem normal = (JMenuItem) no.getPopupItems(new Vector()).get(0);
        assertFalse(normal.isEnabled(), "a normal status cannot be acknowledged");
        dev.setStatus(2);
        // The popup is built again after the status change, since each build reflects the status
        // at that moment.
        JMenuItem item = (JMenuItem) no.getPopupItems(new Vector()).get(0);
        item.doClick();
        assertTrue(dev.getIsStatusAcknowledged());
        item.doClick();
        assertFalse(dev.getIsStatusAcknowledged());
        // Status is restored and stored so later tests find the device as before.
        dev.setStatus(1);
        dev.store();
    }
}
