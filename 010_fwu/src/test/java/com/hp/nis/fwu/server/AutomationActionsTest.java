/*
 * Runs the three automation actions of the firmware update component through the AutomationServer
 * capability registry, against the components and software site that FwuTestSetup starts. Type
 * 1018 downloads the index, 1035 downloads the software packages chosen per model and sends them
 * to the agents, and 1036 reboots the target devices. Each test builds a descriptor with
 * FwuTestSetup.aed, runs it synchronously and then checks the descriptor's outcome fields together
 * with files on disk or the simulated devices and file transfers.
 */
package com.hp.nis.fwu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.FwuTestSetup;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tornado.txport.SimulatedFileTransfer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The policy actions: download the index, download software to the agents, reboot devices. */
class AutomationActionsTest {
    @BeforeAll
    static void start() throws Exception {
        FwuTestSetup.start();
    }

    private static ActionExecutionDescriptor run(int type, ActionExecutionDescriptor aed) throws Exception {
        // executeAction runs on the calling thread and fills in the descriptor, which is returned
        // so tests can read the outcome.
        AutomationServer.getActionCapability(type).executeAction(aed);
        return aed;
    }

    @Test
    void downloadIndexActionFetchesTheIndex() throws Exception {
        // The index is deleted first, so the file found afterwards must come from this run's
        // download.
        new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).delete();
        // This descriptor has no targets, since the index download needs none.
        ActionExecutionDescriptor aed = run(1018,
                FwuTestSetup.aed(1018, "Software Update: Download Software Index"));
        assertTrue(aed.getActionWasSuccessful());
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).isFile());
    }

    @Test
    void downloadSoftwareActionSendsThePackagesToTheAgents() throws Exception {
        ActionExecutionDescriptor aed = FwuTestSetup.aed(1035, "Software Update: DownLoad Software for Devices");
        // The selection lives under Firmware_Selection.<model>, with the dotted version under
        // Firmwares and the zip name under PackageList at the same position.
        PropertyDB model = aed.getPropertyDB().addSubkey("Firmware_Selection.GT-Switch-5400");
        model.setString(null, "Firmwares", FwuTestSetup.NEW_VERSION);
        model.setString(null, "PackageList", FwuTestSetup.NEW_PACKAGE);
        run(1035, aed);
        assertEquals(100, aed.getActionTargetSuccessPercentange());
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.NEW_PACKAGE).isFile());
        // The package must be both downloaded locally and transferred to agent 1.
        assertTrue(SimulatedFileTransfer.hasFile(FwuTestSetup.AGENT, FwuTestSetup.NEW_PACKAGE));
    }

    @Test
    void downloadSoftwareActionFetchesOnlyItsOwnSelection() throws Exception {
        ActionExecutionDescriptor first = FwuTestSetup.aed(1035, "Software Update: DownLoad Software for Devices");
        PropertyDB model = first.getPropertyDB().addSubkey("Firmware_Selection.GT-Switch-5400");
        model.setString(null, "Firmwares", FwuTestSetup.NEW_VERSION);
        model.setString(null, "PackageList", FwuTestSetup.NEW_PACKAGE);
        run(1035, first);
        File earlier = new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.NEW_PACKAGE);
        // The first run's package is deleted before the second run, which selects only the older
        // version.
        earlier.delete();
        ActionExecutionDescriptor second = FwuTestSetup.aed(1035, "Software Update: DownLoad Software for Devices");
        model = second.getPropertyDB().addSubkey("Firmware_Selection.GT-Switch-5400");
        model.setString(null, "Firmwares", "K.15.18.0007");
        model.setString(null, "PackageList", "K_15_18_0007.zip");
        run(1035, second);
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, "K_15_18_0007.zip").isFile());
        // If the second run downloaded anything beyond its own PackageList, the deleted newer
        // package would be back.
        assertFalse(earlier.exists());
    }

    @Test
    void downloadSoftwareActionTakesAPackageWithNestedFolders() throws Exception {
        // This package is placed straight into the download directory and is not on the software
        // site; its one entry sits two folders deep.
        File pkg = new File(FwuTestSetup.DOWNLOAD_DIR, "K_15_30_0001.zip");
        Files.write(pkg.toPath(), FwuTestSetup.zip("images/K_15_30/K_15_30_0001.swi",
                "image K_15_30_0001".getBytes(StandardCharsets.UTF_8)));
        ActionExecutionDescriptor aed = FwuTestSetup.aed(1035, "Software Update: DownLoad Software for Devices");
        PropertyDB model = aed.getPropertyDB().addSubkey("Firmware_Selection.GT-Switch-5400");
        model.setString(null, "Firmwares", "K.15.30.0001");
        model.setString(null, "PackageList", pkg.getName());
        try {
            run(1035, aed);
            assertEquals(100, aed.getActionTargetSuccessPercentange());
            assertTrue(pkg.isFile());
            assertTrue(SimulatedFileTransfer.hasFile(FwuTestSetup.AGENT, pkg.getName()));
        } finally {
            // Deletes the package and then the folders innermost first, since File.delete only
            // removes an empty directory.
            pkg.delete();
            new File(FwuTestSetup.DOWNLOAD_DIR, "images/K_15_30").delete();
            new File(FwuTestSetup.DOWNLOAD_DIR, "images").delete();
        }
    }

    @Test
    void rebootActionRestartsTheTargets() throws Exception {
        SimulatedDevice d = SimulatedDevice.find(FwuTestSetup.DEVICE_IP);
        // Reads the reboot count before the action, defaulting to 0 for a device that has never
        // rebooted.
        int boots = Integer.parseInt(d.get("rebootCount", "0"));
        ActionExecutionDescriptor aed = run(1036,
                FwuTestSetup.aed(1036, "Software Update: Reboot Device(s)", FwuTestSetup.device()));
        assertEquals(boots + 1, Integer.parseInt(d.get("rebootCount", "0")));
        ActionTarget t = aed.getTargets().iterator().next();
        assertTrue(t.getWasExecutionSuccessful());
        // Progress reaches 100 once the only target has been handled.
        assertEquals(100, aed.getProgress());
    }

    @Test
    void rebootActionFailsATargetItCannotReach() throws Exception {
        // A device record with an address no simulated device answers is stored, then deleted in
        // finally so that later tests do not see it.
        InterconnectDevice d = new InterconnectDevice();
        d.setIpAddress("10.20.9.99");
        d.store();
        try {
            // assertTimeout runs the action and fails the test if it takes longer than 60 seconds.
            ActionExecutionDescriptor aed = assertTimeout(Duration.ofSeconds(60), () -> run(1036,
                    FwuTestSetup.aed(1036, "Software Update: Reboot Device(s)", d)));
            ActionTarget t = aed.getTargets().iterator().next();
            assertTrue(t.getWasExecutionAttempted());
            assertFalse(t.getWasExecutionSuccessful());
            // Progress still reaches 100 when the target was attempted but failed.
            assertEquals(100, aed.getProgress());
        } finally {
            d.delete();
        }
    }
}
