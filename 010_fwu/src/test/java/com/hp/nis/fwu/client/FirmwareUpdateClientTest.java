/*
 * Drives the firmware update client through its user-facing paths against the components started
 * by FwuTestSetup. It covers the toolbar and popup contributions, the update wizard scanning a
 * simulated device and scheduling an update the device then runs, the schedule status dialog, and
 * the configuration panels of the reboot and software download actions. The shared index is
 * installed before any test so that scans and selection panels have versions to offer. Swing work
 * goes through invokeAndWait and server events are drained with EventDelivery, so assertions see a
 * settled state instead of racing the event thread.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.eventserver.EventDelivery;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.FwuTestSetup;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.ToolGroup;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client jobs: the tools it adds, the update wizard and the schedule status dialog. */
class FirmwareUpdateClientTest {
    private static Launcher s_launcher;

    @BeforeAll
    static void start() throws Exception {
        // Reuses the launcher if another test class in the same JVM has already started it.
        s_launcher = FwuTestSetup.start();
        FwuTestSetup.installIndex();
    }

    private static FirmwareUpdateComponent component() {
        // The client side of the component, looked up by name from the client manager of the
        // shared launcher.
        return (FirmwareUpdateComponent) s_launcher.getClientMgr().getComponent(FirmwareUpdateComponent.NAME);
    }

    @Test
    void addsStatusButtonDeviceToolAndLicensedPopup() {
        boolean found = false;
        for (ToolGroup g : s_launcher.getBaseUI().getToolGroups()) {
            // The |= keeps found true once any group matches. The match requires the group's name
            // and exactly one tool, so a second tool added to the group fails the test.
            found |= g.getName().equals(FirmwareUpdateComponent.TOOLGROUP) && g.getTools().size() == 1;
        }
        assertTrue(found, "status button group on the main toolbar");
        IcDeviceNavObject no = FwuTestSetup.deviceNavObject();
        assertFalse(no.getToolbarButtons(0).isEmpty(), "update button on the device's toolbar");
        // The popup for the device's node holds a single item.
        Vector items = component().getPopupContribution(no);
        assertEquals(1, items.size());
        // The licence is refused, so the wizard cannot be started from the popup.
        assertFalse(((JMenuItem) items.get(0)).isEnabled());
    }

    @Test
    void wizardSchedulesUpdateThatTheDeviceRuns() throws Exception {
        // The wizard is built for the one device node; the first next moves it to the refresh
        // step, which starts the scan.
        UpdateWizardController uwc = new UpdateWizardController(new Object[] { FwuTestSetup.deviceNavObject() });
        uwc.next();
        RefreshInfoStep refresh = (RefreshInfoStep) uwc.getStepObject(UpdateWizardController.STEP_REFRESH);
        // The refresh step reports enabled buttons only once its scan has finished, so a non-zero
        // value ends the wait.
        FwuTestSetup.waitFor("device scan", () -> refresh.getEnabledButtons(0) != 0);
        assertEquals(1, refresh.getScannedList().size());
        UpdateWizardController.DeviceInfo info = (UpdateWizardController.DeviceInfo) refresh.getScannedList().get(0);
        // The primary and secondary images come from the simulated device and differ from every
        // version in the index.
        assertEquals("K.15.18.0007", info.getPrimary());
        assertEquals("K.15.16.0004", info.getSecondary());
        // next runs on the Swing thread, as the wizard's steps expect. The selection step then
        // picks the highest indexed version, given in its underscored form.
        SwingUtilities.invokeAndWait(uwc::next);
        assertEquals("K_15_20_0001", info.getSelected(), "latest version chosen");
        info.setReboot(true);
        SwingUtilities.invokeAndWait(uwc::next);
        // finish hands the schedule to the server; the test then waits on the schedule status for
        // the device's address. Only a run that completed on the device makes its firmware read
        // NEW_VERSION.
        uwc.finish();
        FwuTestSetup.waitFor("update done", () -> "Completed".equals(status()));
        assertEquals(FwuTestSetup.NEW_VERSION, SimulatedDevice.find(FwuTestSetup.DEVICE_IP).get("firmware"));
    }

    @Test
    void scanThatFindsNoSoftwareOffersNoNextBesideAScanThatDoes() throws Exception {
        IcDeviceNavObject edge = TreeComponent.getTreeComponent().findDeviceNavObject(
                InterconnectDevice.getInterconnectDeviceByIpAddress("10.20.0.12"));
        UpdateWizardController none = new UpdateWizardController(new Object[] { edge });
        UpdateWizardController some = new UpdateWizardController(new Object[] { FwuTestSetup.deviceNavObject() });
        RefreshInfoStep noneStep = (RefreshInfoStep) none.getStepObject(UpdateWizardController.STEP_REFRESH);
        RefreshInfoStep someStep = (RefreshInfoStep) some.getStepObject(UpdateWizardController.STEP_REFRESH);
        AtomicInteger replies = new AtomicInteger();
        // Counts scan replies, which arrive as events with ID 1, so the Swing task below knows
        // when both have been posted.
        LocalEventListener counter = new LocalEventListener() {
            public void processEvent(SEvent e) {
                if (e.getID() == 1L) {
                    replies.incrementAndGet();
                }
            }
        };
        FirmwareUpdateComponent.getEventServer().addServerListener("FwuEvents", counter);
        try {
            // Both wizards scan while the Swing thread is busy, so each hears the other's reply.
            SwingUtilities.invokeAndWait(() -> {
                none.next();
                some.next();
                // Blocks until both replies are in, then delivers them while both wizards are
                // still listening.
                EventDelivery.await(() -> replies.get() >= 2);
                EventDelivery.drain();
            });
        } finally {
            // Removed in finally, so a failure inside the Swing task does not leave the counter
            // attached for later tests.
            FirmwareUpdateComponent.getEventServer().removeServerListener("FwuEvents", counter);
        }
        FwuTestSetup.waitFor("both scans", () -> noneStep.getEnabledButtons(0) != 0 && someStep.getEnabledButtons(0) != 0);
        assertEquals(1, someStep.getScannedList().size());
        // The exact button masks are compared, so any change to the buttons the refresh step
        // enables changes these expectations.
        assertEquals(23, someStep.getEnabledButtons(0));
        assertEquals(0, noneStep.getScannedList().size());
        assertEquals(19, noneStep.getEnabledButtons(0), "no Next after a scan that found no software");
    }

    /**
     * Turns RemoteException into AssertionError so the status can be read inside a
     * BooleanSupplier, which cannot throw checked exceptions.
     */
    private static String status() {
        try {
            return FwuTestSetup.server().getFwuScheduleStatusByIp(FwuTestSetup.DEVICE_IP);
        } catch (java.rmi.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void statusDialogShowsAndDeletesSchedules() throws Exception {
        // Reserves one schedule number and names the schedule Dev plus that number, the form the
        // server's schedules use.
        long n = FwuTestSetup.server().getNextScheduleNumber(1);
        PropertyDB s = new PropertyDB("Dev" + n);
        s.setString(null, "DEVICE_IP_ADDRESS", "10.20.0.12");
        s.setString(null, "DEVICE_NAME", "edge-sw2");
        s.setString(null, "NEW_IMAGE_VERSION", "R_11_80");
        s.setString(null, "IMAGE_TO_UPDATE", "Primary");
        // The schedule time is an hour from now, with status Waiting.
        s.setLong(null, "TIME", new Date().getTime() + 3600000);
        s.setString(null, "STATUS", "Waiting");
        Vector v = new Vector();
        v.add(s);
        assertTrue(FwuTestSetup.server().writeToFwuPropertyDB(v));
        fwuDeviceStatusDialog dlg = new fwuDeviceStatusDialog(null);
        int before = dlg.tblModel.getRowCount();
        // Schedules left by other tests may also be listed, so the count is only checked to be at
        // least one, and the deletion is checked as a drop of exactly one.
        assertTrue(before >= 1);
        assertTrue(FwuTestSetup.server().deleteFwuUpdateSchedule("Dev" + n));
        // The empty task flushes pending Swing events. Draining afterwards delivers the deletion
        // event so the dialog's table has caught up before the count is read.
        SwingUtilities.invokeAndWait(() -> { });
        EventDelivery.drain();
        assertEquals(before - 1, dlg.tblModel.getRowCount());
        dlg.dispose();
    }

    @Test
    void rebootPanelWritesTheChosenRebootTime() throws Exception {
        RebootActionClientCapability cap = new RebootActionClientCapability();
        // The configuration model is a fresh ActionConfiguration, which the panel writes into
        // below.
        ActionConfiguration cfg = (ActionConfiguration) cap.getNewConfigurationModelClass();
        RebootConfigurationPanel p = (RebootConfigurationPanel) cap.getCapPanelCfgGui(cfg, false,
                new com.galsatix.netmgmt.automation.client.AuCfgStateIF() {
                    public void stateChanged(javax.swing.event.ChangeEvent e) {
                    }

                    public void replaceTabs(java.util.Collection<com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel> panels,
                            int typeId) {
                    }
                }).iterator().next();
        Date when = new Date(System.currentTimeMillis() + 3600000L);
        SwingUtilities.invokeAndWait(() -> {
            // Both components are found depth-first, so these are the first check box and the
            // first spinner in the panel.
            find(p, javax.swing.JCheckBox.class).setSelected(true);
            find(p, javax.swing.JSpinner.class).setValue(when);
        });
        p.writeToModelObject();
        assertEquals("true", cfg.getProperty("Reboot_DB", "SCHEDULE_ENABLE_FLAG"));
        // The reboot time is stored as its milliseconds in text, compared here with the Date the
        // spinner was given.
        assertEquals(String.valueOf(when.getTime()), cfg.getProperty("Reboot_DB", "SCHEDULE_REBOOT_TIME"));
    }

    /**
     * Searches depth-first in component order. A component of the wanted type is returned before
     * its children are looked at, and null comes back when nothing matches.
     */
    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            T t = type.isInstance(k) ? type.cast(k) : k instanceof java.awt.Container ? find((java.awt.Container) k, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    void downloadActionPanelOffersTheIndexedSoftwareOfEachModel() throws Exception {
        FirmwareDownloadActionClientCapability cap = new FirmwareDownloadActionClientCapability();
        ActionConfiguration cfg = (ActionConfiguration) cap.getNewConfigurationModelClass();
        // The stored selection marks ALL and names a 2600 model, for which the index offers
        // nothing.
        PropertyDB stored = new PropertyDB("Firmware_Selection");
        stored.setBoolean(null, "ALL", true);
        stored.setString("GT-Switch-2600", "Firmwares", "R.11.80");
        cfg.getPropertyDB().addSubkey(stored);
        FirmwareSelectionPanel p = (FirmwareSelectionPanel) cap.getCapPanelCfgGui(cfg, false, null).iterator().next();
        p.writeToModelObject();
        PropertyDB model = cfg.getPropertyDB().getSubkeyDB("Firmware_Selection.GT-Switch-5400");
        // The 5400 lists both indexed versions, newest first. The package list follows in the same
        // order, so the nth package belongs to the nth version.
        assertEquals("K.15.20.0001,K.15.18.0007", model.getString(null, "Firmwares"));
        assertEquals("K_15_20_0001.zip,K_15_18_0007.zip", model.getString(null, "PackageList"));
        // Writing the panel back drops a model that the index no longer offers.
        assertNull(cfg.getPropertyDB().getSubkeyDB("Firmware_Selection.GT-Switch-2600"), "a model no longer offered");
    }

    /**
     * A shared no-op state listener for panels built by the download tests.
     */
    private static final com.galsatix.netmgmt.automation.client.AuCfgStateIF NO_STATE = new com.galsatix.netmgmt.automation.client.AuCfgStateIF() {
        public void stateChanged(javax.swing.event.ChangeEvent e) {
        }

        public void replaceTabs(java.util.Collection<com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel> panels,
                int typeId) {
        }
    };

    /** A download action whose stored selection holds only the newest software of the 5400. */
    private static FirmwareSelectionPanel downloadPanel(ActionConfiguration cfg, boolean readOnly) throws Exception {
        PropertyDB stored = new PropertyDB("Firmware_Selection");
        // ALL is false, so only the versions named under each model are chosen, here the newest of
        // the 5400.
        stored.setBoolean(null, "ALL", false);
        stored.setString("GT-Switch-5400", "Firmwares", "K.15.20.0001");
        cfg.getPropertyDB().addSubkey(stored);
        return (FirmwareSelectionPanel) new FirmwareDownloadActionClientCapability().getCapPanelCfgGui(cfg, readOnly, NO_STATE)
                .iterator().next();
    }

    /** Shows the panel and presses the check box of the first model in its tree. */
    private static void clickFirstModel(FirmwareSelectionPanel p) throws Exception {
        // The panel is shown in a sized, visible frame so that the tree has laid-out rows for
        // getPathBounds to measure.
        javax.swing.JFrame f = new javax.swing.JFrame();
        SwingUtilities.invokeAndWait(() -> {
            f.add(p);
            f.setSize(400, 500);
            f.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JTree tree = find(p, javax.swing.JTree.class);
            // Painting the visible area first makes sure the row bounds are computed before they
            // are read.
            tree.paintImmediately(tree.getVisibleRect());
            javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
            java.awt.Rectangle r = tree.getPathBounds(new javax.swing.tree.TreePath(new Object[] { root, root.getChildAt(0) }));
            // The press lands 3 pixels inside the left edge of the first model's row, halfway
            // down, with a click count of 1. The frame is disposed afterwards, while the panel
            // keeps the state the click left.
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 3, r.y + r.height / 2, 1, false));
        });
        SwingUtilities.invokeAndWait(f::dispose);
    }

    @Test
    void readOnlyDownloadPanelKeepsTheStoredSelection() throws Exception {
        ActionConfiguration cfg = (ActionConfiguration) new FirmwareDownloadActionClientCapability().getNewConfigurationModelClass();
        FirmwareSelectionPanel p = downloadPanel(cfg, true);
        clickFirstModel(p);
        // validateStep returns null when the selection is acceptable, so the read-only panel
        // ignored the click.
        assertNull(p.validateStep(), "the model stays checked");
        p.writeToModelObject();
        assertEquals("K.15.20.0001", cfg.getProperty("Firmware_Selection.GT-Switch-5400", "Firmwares"));
    }

    @Test
    void cancelRestoresTheStoredSoftwareOfAModel() throws Exception {
        ActionConfiguration cfg = (ActionConfiguration) new FirmwareDownloadActionClientCapability().getNewConfigurationModelClass();
        FirmwareSelectionPanel p = downloadPanel(cfg, false);
        clickFirstModel(p);
        // On an editable panel the click unchecks the only selected model, which validateStep
        // reports with this message.
        assertEquals("Please select at least one Firmware", p.validateStep(), "the model was unchecked");
        // cancelChanges brings back the selection the panel was built from, so writing now stores
        // the original version again.
        p.cancelChanges();
        p.writeToModelObject();
        assertEquals("K.15.20.0001", cfg.getProperty("Firmware_Selection.GT-Switch-5400", "Firmwares"));
    }

    @Test
    void cancelWithNoStoredSelectionLeavesNothingSelected() throws Exception {
        FirmwareDownloadActionClientCapability cap = new FirmwareDownloadActionClientCapability();
        // A brand-new configuration has no Firmware_Selection subkey, so the panel starts with
        // nothing checked.
        FirmwareSelectionPanel p = (FirmwareSelectionPanel) cap.getCapPanelCfgGui(cap.getNewConfigurationModelClass(), false, NO_STATE)
                .iterator().next();
        assertEquals("Please select at least one Firmware", p.validateStep());
        p.cancelChanges();
        // Cancelling with nothing stored to go back to leaves the panel as empty as before.
        assertEquals("Please select at least one Firmware", p.validateStep());
    }
}
