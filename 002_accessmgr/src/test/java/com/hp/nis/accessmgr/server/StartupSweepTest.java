package com.hp.nis.accessmgr.server;

import static com.hp.nis.accessmgr.AccessMgrSetup.CORE_SW;
import static com.hp.nis.accessmgr.AccessMgrSetup.device;

import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.framework.Launcher;

import org.junit.jupiter.api.Test;

/** The discovery sweep of the managed subnets when the program starts. */
class StartupSweepTest {

    @Test
    void sweepAtStartStoresTheAccessAndVtAttributes() throws Exception {
        // The sweep runs on startup, so the test waits for both the RADIUS address and a blocked
        // host to be stored on the core switch.
        Launcher.start();
        EventDelivery.await(() -> "10.20.0.50".equals(device(CORE_SW).getDeviceSecurityInfo().getRadiusServerIp1())
                && !device(CORE_SW).loadVtBlockedHosts().isEmpty());
    }
}
