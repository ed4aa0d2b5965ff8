package com.hp.nis.evtbrowser;

import static com.hp.nis.evtbrowser.EvtBrowserSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.evtbrowser.network.NetworkEventDeviceTab;
import com.hp.nis.model.PreferencesDB;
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
        sql("delete from NetworkEvent");
        s_pref = new PreferencesDB();
        s_pref.setType("userPageConfig");
        s_pref.setKey1("1");
        s_pref.setKey2("NetworkEvent");
        s_pref.setPayload("PAGE_SIZE=500\nREFRESH_PAGE_INTERVAL=1000\n");
        s_pref.store();
        logEvent(DEVICE_IP, 5, "Link down on port 1");
        logEvent(DEVICE_IP, 2, "Link up on port 1");
        logEvent("10.20.0.12", 4, "Link down on another switch");
        s_tab = (NetworkEventDeviceTab) tabNamed(tabsOf(deviceNavObject()), "Events").getComponent();
        s_frame = show(s_tab);
        waitForPage(s_tab);
    }

    @AfterAll
    static void close() throws Exception {
        s_pref.delete();
        onEdt(() -> {
            s_frame.dispose();
            return null;
        });
    }

    private static JTable table() {
        return find(s_tab, JTable.class);
    }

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

    @Test
    @Order(2)
    void descriptionFilterNarrowsTheRows() throws Exception {
        onEdt(() -> {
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
        answerNextDialog(JOptionPane.YES_OPTION);
        run(toolbarAction(EventBrowserComponent.res.getString("delete_tooltip")));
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
            table().clearSelection();
            return null;
        });
        logEvent(DEVICE_IP, 3, "Authentication failure");
        assertEquals(2, waitForRows(s_tab, 2).getRowCount(), "the refresh (1 s) fetched the new event");
    }

    @Test
    @Order(6)
    void deviceGroupTabShowsTheEventsOfAllItsDevices() throws Exception {
        NavObject group = null;
        for (NavObject no : launcher().getBaseUI().getNavContainer().getChildren(
                TreeComponent.getTreeComponent().getHomeNavObject())) {
            group = no instanceof InterconnectGroupNavObject ? no : group;
        }
        Component tab = tabNamed(tabsOf(group), "Events").getComponent();
        JFrame f = show(tab);
        waitForPage(tab);
        long expected = queryLong("select count(*) from NetworkEvent");
        assertEquals(expected, waitForRows(tab, (int) expected).getRowCount(), "events of both switches");
        onEdt(() -> {
            f.dispose();
            return null;
        });
    }
}
