/*
 * Runs tests against the shared launcher and its simulated switches. One test deletes both
 * switches through the delete wizard and discovers them again. It then checks that the tree nodes
 * and the Device Access tab rows hold the new device objects. The other test selects the "System
 * Name (IP Address)" display format and checks the tree name and the sorted tab names. Both tests
 * send System.err into a buffer while the work runs, so they can fail on listener or compareTo
 * errors printed there.
 */
package com.hp.nis.accessmgr.client;

import static com.hp.nis.accessmgr.AccessMgrSetup.CORE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.EDGE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.device;
import static com.hp.nis.accessmgr.AccessMgrSetup.navObject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.nis.accessmgr.AccessMgrSetup;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cfgui.ConfigUIComponent;
import com.hp.nis.devmgr.client.DeviceAccessHandlerNavObject;
import com.hp.nis.discovery.client.DeleteExcludeWizController;
import com.hp.nis.discovery.DiscoverySetup;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.phluid.ViewPanelTab;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The devices of the tree and of the Device Access tab: their names and their coming back after a deletion. */
class DeviceTreeTest {
    /** The device group's Device Access tab, once it has its rows and listens to the group. */
    private static DeviceAccessTabView deviceAccessTab() throws Exception {
        // The device group is taken as the tree parent of the core switch's node.
        ObjectTableNavObject group = (ObjectTableNavObject) AccessMgrSetup.launcher().getBaseUI().getNavContainer()
                .getParent(navObject(CORE_SW));
        // The access manager's first view contribution for the group is taken to be the Device
        // Access tab.
        ViewPanelTab tab = (ViewPanelTab) AccessMgrSetup.client().getViewPanelContribution(group, null, null, null, null, null).get(0);
        // Waits until no thread whose class name ends in DataBuilderThread is alive, so the tab's
        // table model has its rows before anyone reads it.
        EventDelivery.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("DataBuilderThread")));
        return (DeviceAccessTabView) tab.getComponent();
    }

    /**
     * Discovery is started by posting a request event with the "public" community to the local
     * event server, as a real discovery request would arrive.
     */
    private static void discover(String ip) throws Exception {
        ((LocalEventServer) AccessMgrSetup.launcher().getServerMgr().getInterface("EVENT_SERVER"))
                .postEvent(DiscoverySetup.request(ip, "public", 0));
    }

    @Test
    void devicesDeletedAndDiscoveredAgainComeBackToTheTreeAndTheTab() throws Exception {
        // The tab is built before the deletion, so the final check shows that this same tab picked
        // up the rediscovered devices.
        DeviceAccessTabView view = deviceAccessTab();
        DeleteExcludeWizController del = new DeleteExcludeWizController(true, List.of(device(CORE_SW), device(EDGE_SW)));
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The replacement stream flushes on every write, so all messages printed during the
        // deletion reach the buffer; the finally block restores the real stream even when waiting
        // fails.
        System.setErr(new PrintStream(printed, true));
        try {
            del.next();
            // The wait ends once the wizard enables exactly 4 buttons. Draining then delivers the
            // pending events, so every listener has run before System.err is restored.
            EventDelivery.await(() -> del.getEnabledButtons() == 4);
            EventDelivery.drain();
        } finally {
            System.setErr(err);
        }
        // The captured text is the failure message, so any printed listener error shows up in the
        // test report.
        assertFalse(printed.toString().contains("Model listener"), printed.toString());
        assertNull(device(CORE_SW));
        discover(CORE_SW);
        discover(EDGE_SW);
        // Rediscovery creates the devices again. Until both look-ups succeed, the later checks
        // would compare against null.
        EventDelivery.await(() -> device(CORE_SW) != null && device(EDGE_SW) != null);
        EventDelivery.drain();
        // Equality with a fresh look-up shows the tree node now holds the rediscovered device.
        assertEquals(device(CORE_SW), navObject(CORE_SW).getModel());
        assertEquals(device(EDGE_SW), navObject(EDGE_SW).getModel());
        // A row index of 0 or more means the row is present; -1 means the table lacks that device.
        assertTrue(view.m_model.findRowIndex(device(CORE_SW)) >= 0 && view.m_model.findRowIndex(device(EDGE_SW)) >= 0);
    }

    @Test
    void theStoredDisplayNameFormatNamesAndSortsTheDevices() throws Exception {
        // Under the default format, the name is the DNS name followed by the IP in parentheses.
        assertEquals(device(CORE_SW).getDNSName() + " (" + CORE_SW + ")", navObject(CORE_SW).getName());
        ConfigNavObject page = null;
        // The loop keeps the last page of the device access handler type. If no such page exists,
        // the lookup below fails with a NullPointerException.
        for (ConfigNavObject p : ConfigUIComponent.getInstance().getPages()) {
            if (p instanceof DeviceAccessHandlerNavObject) {
                page = p;
            }
        }
        java.awt.Container tab = (java.awt.Container) page.getViewPanelTabs(null, null, "", null, null).get(0).getComponent();
        AccessMgrClientTest.find(tab, AbstractButton.class, b -> "System Name (IP Address)".equals(b.getText())).doClick();
        // commitAll must report success, or the new format would not be stored before the names
        // are read.
        assertTrue(ConfigUIComponent.getInstance().commitAll());
        assertEquals("core-sw1 (10.20.0.11)", navObject(CORE_SW).getName());

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        List<String> names = new ArrayList<String>();
        try {
            DeviceAccessTabView view = deviceAccessTab();
            // Sorting runs on the Swing event thread and waits there, so the rows are read only
            // after the sort has finished.
            SwingUtilities.invokeAndWait(() -> view.m_model.sort(DeviceAccessTableModel.DEVICE_COL, true));
            for (int i = 0; i < view.m_model.getRowCount(); i++) {
                names.add(String.valueOf(view.m_model.getValueAt(i, DeviceAccessTableModel.DEVICE_COL)));
            }
        } finally {
            System.setErr(err);
        }
        // The expected list holds all three devices, including the access point, in alphabetical
        // order of the new names.
        assertEquals(List.of("ap-lobby (10.20.0.21)", "core-sw1 (10.20.0.11)", "edge-sw2 (10.20.0.12)"), names);
        assertFalse(printed.toString().contains("UserTableRow.compareTo"), printed.toString());
    }
}
