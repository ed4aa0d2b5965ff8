/*
 * Shuts down DiscoveryComponent through the server manager and then posts a device discovery
 * request, as event 4 with a DiscoDevicePackage. It checks that no event 262144 arrives within 2
 * s. It also checks that the default region has no "Discovery.licenseTimeout" attribute
 * afterwards.
 */
package com.hp.nis.discovery.server;

import static com.hp.nis.discovery.DiscoverySetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.model.Region;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The discovery server's stop, in a process of its own. */
class DiscoveryShutdownTest {
    @Test
    void shutdownStopsTheRequestsWithoutAGracePeriodToKeep() throws Exception {
        launcher().getServerMgr().getComponent("DiscoveryComponent").shutdown();
        // The listener is added after the shutdown, so only events sent in response to the request
        // below are counted.
        BlockingQueue<SEvent> q = listen("Discovery", 262144L);
        serverEvents().postEvent(new SEvent("Discovery", 4L, new DiscoDevicePackage("10.20.0.11", "public", "public")));
        // Waits 2 s; null means no completion event arrived in that time.
        assertNull(q.poll(2, TimeUnit.SECONDS));
        assertNull(Region.getDefaultRegion().getAttribute("Discovery.licenseTimeout"));
    }
}
