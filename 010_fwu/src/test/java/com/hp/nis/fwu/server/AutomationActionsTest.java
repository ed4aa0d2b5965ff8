package com.hp.nis.fwu.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.FwuTestSetup;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.tornado.txport.SimulatedDevice;
import com.hp.nis.tornado.txport.SimulatedFileTransfer;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The policy actions: download the index, download software to the agents, reboot devices. */
class AutomationActionsTest {
    @BeforeAll
    static void start() throws Exception {
        FwuTestSetup.start();
    }

    private static ActionExecutionDescriptor run(int type, ActionExecutionDescriptor aed) throws Exception {
        AutomationServer.getActionCapability(type).executeAction(aed);
        return aed;
    }

    @Test
    void downloadIndexActionFetchesTheIndex() throws Exception {
        new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).delete();
        ActionExecutionDescriptor aed = run(1018,
                FwuTestSetup.aed(1018, "Software Update: Download Software Index"));
        assertTrue(aed.getActionWasSuccessful());
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.INDEX).isFile());
    }

    @Test
    void downloadSoftwareActionSendsThePackagesToTheAgents() throws Exception {
        ActionExecutionDescriptor aed = FwuTestSetup.aed(1035, "Software Update: DownLoad Software for Devices");
        PropertyDB model = aed.getPropertyDB().addSubkey("Firmware_Selection.GT-Switch-5400");
        model.setString(null, "Firmwares", FwuTestSetup.NEW_VERSION);
        model.setString(null, "PackageList", FwuTestSetup.NEW_PACKAGE);
        run(1035, aed);
        assertEquals(100, aed.getActionTargetSuccessPercentange());
        assertTrue(new File(FwuTestSetup.DOWNLOAD_DIR, FwuTestSetup.NEW_PACKAGE).isFile());
        assertTrue(SimulatedFileTransfer.hasFile(FwuTestSetup.AGENT, FwuTestSetup.NEW_PACKAGE));
    }

    @Test
    void rebootActionRestartsTheTargets() throws Exception {
        SimulatedDevice d = SimulatedDevice.find(FwuTestSetup.DEVICE_IP);
        int boots = Integer.parseInt(d.get("rebootCount", "0"));
        ActionExecutionDescriptor aed = run(1036,
                FwuTestSetup.aed(1036, "Software Update: Reboot Device(s)", FwuTestSetup.device()));
        assertEquals(boots + 1, Integer.parseInt(d.get("rebootCount", "0")));
        ActionTarget t = aed.getTargets().iterator().next();
        assertTrue(t.getWasExecutionSuccessful());
        assertEquals(100, aed.getProgress());
    }
}
