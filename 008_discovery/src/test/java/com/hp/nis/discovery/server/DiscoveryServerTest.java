package com.hp.nis.discovery.server;

import static com.hp.nis.discovery.DiscoverySetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Subnet;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;

/** The discovery server's jobs, asked as the clients ask them. */
class DiscoveryServerTest {
    @Test
    void manualDiscoveryStoresTheDeviceWithItsPorts() throws Exception {
        launcher();
        forget("10.20.0.12");
        BlockingQueue<SEvent> q = listen("Discovery", 262144L);
        DiscoDevicePackage pkg = new DiscoDevicePackage(7);
        DevID id = new DevID(InetAddress.getByName("10.20.0.12"), null);
        id.setSnmpReadCommName("public");
        pkg.setDevID(id);
        pkg.setDomainDbid(1);
        serverEvents().postEvent(new SEvent("Discovery", 4L, pkg));
        DiscoStatusPayload done = (DiscoStatusPayload) next(q, 262144L).getPayload();
        assertEquals(7, done.m_clientID);
        assertEquals(100, done.m_percComplete);
        InterconnectDevice d = device("10.20.0.12");
        assertEquals("edge-sw2", d.getSysName());
        assertEquals(3, d.loadPorts().size());
    }

    @Test
    void managingASubnetDiscoversItsDevices() throws Exception {
        forget("10.20.0.11");
        forget("10.20.0.21");
        DiscoSubnetInfo info = new DiscoSubnetInfo();
        info.setName("Building A");
        info.setIpAddress("10.20.0.0");
        info.setSubnetMask("255.255.255.0");
        long id = server().addSubnet(1, info);
        assertTrue(server().setSubnetManaged(new Dbid(id), 1, true));
        for (int i = 0; i < 100 && device("10.20.0.21") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("ap-lobby", device("10.20.0.21").getSysName());
        assertEquals("core-sw1", device("10.20.0.11").getSysName());
        assertEquals("Building A", ((Subnet) Subnet.load(new Dbid(id))).getName());
    }
}
