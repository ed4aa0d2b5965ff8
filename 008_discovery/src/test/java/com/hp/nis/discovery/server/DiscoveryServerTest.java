/*
 * Puts questions to the discovery server through server() and through events posted on the
 * "Discovery" channel, in the same way the clients and components do. It then checks the results
 * in stored model objects: devices, ports, subnets, excluded and unknown devices, and hosts. All
 * tests share one launched process and its stored devices, so several of them run discover first
 * to make sure the device they need is present. recorder builds a secondary capability that notes
 * each store call it receives, which lets the tests see which agent payloads reach those
 * capabilities.
 */
package com.hp.nis.discovery.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.discovery.DiscoverySetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.common.DeviceChangedPayload;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.model.Host;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.Subnet;
import com.hp.nis.model.UnknownDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The discovery server's jobs, asked as the clients and the other components ask them. */
class DiscoveryServerTest {
    @Test
    void manualDiscoveryStoresTheDeviceWithItsPortsAndNames() throws Exception {
        launcher();
        forget("10.20.0.12");
        DiscoStatusPayload done = discover("10.20.0.12", "public", 7);
        // The client id 7 passed to discover comes back in the completion payload, together with
        // 100 percent complete.
        assertEquals(7, done.m_clientID);
        assertEquals(100, done.m_percComplete);
        InterconnectDevice d = device("10.20.0.12");
        assertEquals("edge-sw2", d.getSysName());
        assertEquals(3, d.loadPorts().size());
        assertEquals("GT Switch 2610", d.getProductName());
        // The expected DNS name comes from the JVM's own resolver for the same address, so the
        // check holds whatever the host's DNS returns.
        assertEquals(InetAddress.getByName("10.20.0.12").getCanonicalHostName(), d.getDNSName());
    }

    @Test
    void discoveryKeepsTheCommunicationParametersTheStationHolds() throws Exception {
        discover("10.20.0.21", "public", 0);
        DeviceSecurityInfo si = device("10.20.0.21").getDeviceSecurityInfo();
        // The write community and SSH mode are changed on the device's security info before the
        // managed subnet is discovered. The assertions below reload the device to confirm that
        // discovery left these values in place.
        si.setWriteCommunityName("private");
        si.setIsManagementCliModeSSH(true);
        DiscoSubnetInfo info = new DiscoSubnetInfo();
        info.setIpAddress("10.20.0.0");
        info.setSubnetMask("255.255.255.0");
        server().setSubnetManaged(new Dbid(server().addSubnet(1, info)), 1, true);
        discover("10.20.0.11", "public", 0);
        assertEquals("private", device("10.20.0.21").getDeviceSecurityInfo().getWriteCommunityName());
        assertTrue(device("10.20.0.21").getDeviceSecurityInfo().getIsManagementCliModeSSH());
    }

    @Test
    void managedSubnetsAreDiscoveredChangedAndRemoved() throws Exception {
        launcher();
        forget("10.20.0.21");
        DiscoSubnetInfo info = new DiscoSubnetInfo();
        info.setName("Building A");
        info.setIpAddress("10.20.0.0");
        info.setSubnetMask("255.255.255.0");
        Dbid id = new Dbid(server().addSubnet(1, info));
        assertTrue(server().setSubnetManaged(id, 1, true));
        // Polls up to 100 times at 100 ms each, about 10 s, for the managed subnet's discovery to
        // store 10.20.0.21.
        for (int i = 0; i < 100 && device("10.20.0.21") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("ap-lobby", device("10.20.0.21").getSysName());
        info.setName("Building A, all floors");
        assertTrue(server().modifySubnet(id, 1, info));
        // Subnet.load reads the stored record, so the new name is confirmed as persisted and not
        // only held in info.
        assertEquals("Building A, all floors", ((Subnet) Subnet.load(id)).getName());
        server().removeSubnet(id, 1);
        assertNull(Subnet.load(id));
    }

    @Test
    void statusesComeOnePropertyDbAnAgent() throws Exception {
        Vector statuses = server().getAllDomainStatuses();
        PropertyDB agent = (PropertyDB) statuses.get(0);
        // The first entry of the statuses is a PropertyDB for one agent. It holds one subkey per
        // engine, and StatusInfo wraps one such subkey.
        StatusInfo ping = new StatusInfo(agent.getSubkeyDB(StatusInfo.PING_SWEEP_DISCOVERY_ENGINE_STRING));
        assertEquals(1, ping.getDomainId());
        assertEquals(StatusInfo.STATUS_IDLE, ping.getStatus());
        // An event with id 512 is posted, and the reply awaited has id 256. The reply's payload
        // lists the engines as subkeys, and these include the ARP engine.
        SEvent e = next(listenAndPost(512L), 256L);
        assertTrue(((PropertyDB) e.getPayload()).getSubkeys(null).contains(StatusInfo.ARP_DISCOVERY_ENGINE_STRING));
    }

    private static java.util.concurrent.BlockingQueue<SEvent> listenAndPost(long id) throws Exception {
        // The listener is registered before the post, so a reply sent at once is still queued.
        java.util.concurrent.BlockingQueue<SEvent> q = listen("Discovery", 256L);
        serverEvents().postEvent(new SEvent("Discovery", id, ""));
        return q;
    }

    /** A secondary capability that notes each device it stores with the ids of its payloads. */
    private static DiscoveryCapability recorder(List<String> seen) {
        // Only store records anything; discover, poll and delete do nothing. getName gives the
        // name that getSecondaryDiscoveries lists.
        return new DiscoveryCapability() {
            public void discover(InterconnectDevice d, Tracer t) { }
            public void poll(InterconnectDevice d, Tracer t) { }
            public void store(InterconnectDevice d, DeviceInfo info, Tracer t) {
                seen.add(d.getIpAddress() + " " + new java.util.TreeSet<String>(info.getSecondaryDiscoMap().keySet()));
            }
            public void delete(InterconnectDevice d, Tracer t) { }
            public String getName() { return "VLAN"; }
            public String getDescription() { return "VLANs of the ports"; }
        };
    }

    @Test
    void secondaryCapabilitiesAreListedAndStoreTheAgentsPayloads() throws Exception {
        List<String> seen = new ArrayList<String>();
        DiscoveryCapability cap = recorder(seen);
        server().addSecondaryDiscoCapability(cap);
        // Each listed capability is a PropertyDB whose "name" value is the capability's name.
        assertTrue(server().getSecondaryDiscoveries().stream().anyMatch(p -> "VLAN".equals(((PropertyDB) p).getString(null, "name"))));
        discover("10.20.0.11", "public", 0);
        // The capability is removed before the assertions, so a failing check does not leave it
        // registered for later tests.
        server().removeSecondaryDiscoCapability(cap);
        // Exactly one store call is expected, carrying the payloads with ids AccessMgr and VT.
        assertEquals(List.of("10.20.0.11 [AccessMgr, VT]"), seen);
        assertTrue(server().getSecondaryDiscoveries().stream().noneMatch(p -> "VLAN".equals(((PropertyDB) p).getString(null, "name"))));
    }

    @Test
    void theDeviceAttributeEngineStopsAndStarts() throws Exception {
        // A CopyOnWriteArrayList allows adds and reads to happen at the same time without extra
        // locking.
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<String>();
        DiscoveryCapability cap = recorder(seen);
        server().addSecondaryDiscoCapability(cap);
        PropertyDB ids = new PropertyDB("StopDiscovery");
        // The same PropertyDB is sent with id 64 to stop the engine and with id 32 to start it
        // again. drain returns once each event has been delivered, so the next discover sees the
        // new engine state.
        ids.setString(null, "Ids", "5,");
        serverEvents().postEvent(new SEvent("Discovery", 64L, ids));
        EventDelivery.drain();
        discover("10.20.0.11", "public", 0);
        assertEquals(StatusInfo.STATUS_STOPPED, attributeEngine().getStatus());
        // While the engine is stopped, discovery does not reach the capability's store.
        assertTrue(seen.isEmpty());
        serverEvents().postEvent(new SEvent("Discovery", 32L, ids));
        EventDelivery.drain();
        discover("10.20.0.11", "public", 0);
        server().removeSecondaryDiscoCapability(cap);
        assertEquals(StatusInfo.STATUS_IDLE, attributeEngine().getStatus());
        // contains is used here and not equals, because the list is only required to hold this
        // entry after the restart.
        assertTrue(seen.contains("10.20.0.11 [AccessMgr, VT]"));
    }

    private static StatusInfo attributeEngine() throws Exception {
        // Reads the device attribute engine's subkey from the first domain status.
        return new StatusInfo(((PropertyDB) server().getAllDomainStatuses().get(0)).getSubkeyDB(StatusInfo.DEVICE_ATTRIBUTE_STRING));
    }

    @Test
    void excludedDevicesLeaveTheModelAndAreNotFoundAgain() throws Exception {
        discover("10.20.0.21", "public", 0);
        server().excludeDevices(new Vector<Dbid>(List.of(device("10.20.0.21").getDbid())), 3);
        assertNull(device("10.20.0.21"));
        ExcludedDevice ed = ExcludedDevice.getExcludedDeviceByIpAddress("10.20.0.21");
        // The excluded record's unique id is the address, a dash, and the default region's dbid.
        assertEquals("10.20.0.21-" + com.hp.nis.model.Region.getDefaultRegion().getDbid(), ed.getUniqueId());
        assertTrue(discover("10.20.0.21", "public", 0).m_status.contains("excluded"));
        ed.delete();
        // After the exclusion is deleted, an event with id 16 and an "Agent-1" PropertyDB is
        // posted. The next discovery then stores the device again, which the "Discovered ap-lobby"
        // status shows.
        serverEvents().postEvent(new SEvent("Discovery", 16L, new PropertyDB("Agent-1")));
        EventDelivery.drain();
        assertTrue(discover("10.20.0.21", "public", 0).m_status.startsWith("Discovered ap-lobby"));
    }

    @Test
    void unknownDevicesAreReclassifiedAsHostsAndHostsDeleted() throws Exception {
        forget("10.20.0.12");
        // A wrong read community leaves the device unknown, and the discovery status says so.
        assertTrue(discover("10.20.0.12", "wrong", 0).m_status.contains("unknown"));
        UnknownDevice u = UnknownDevice.getUnknownDeviceByIpAddress("10.20.0.12");
        server().reclassifyAsHosts(new Vector<Dbid>(List.of(u.getDbid())));
        assertNull(UnknownDevice.getUnknownDeviceByIpAddress("10.20.0.12"));
        // Takes the first stored host. This assumes the reclassified device is the only Host
        // stored.
        Host h = StorableObject.loadAll(Host.class).get(0);
        assertEquals("10.20.0.12", h.getIpAddress());
        // The host's unique id starts with the device's sysObjectID and then its address, each
        // followed by a dash.
        assertTrue(h.getUniqueId().startsWith(oid("10.20.0.12") + "-10.20.0.12-"));
        server().deleteDevices(new Vector<Dbid>(List.of(h.getDbid())), true);
        assertTrue(StorableObject.loadAll(Host.class).isEmpty());
    }

    @Test
    void userPortClassesAreStoredOnThePorts() throws Exception {
        InterconnectDevice d = device("10.20.0.11");
        // Each transfer object carries a device dbid, an interface index (2 here) and the user
        // class to set on that port.
        server().updatePortClassification(List.of(new PortClassTransferObject(d.getDbid().longValue(), 2,
                PortClassTransferObject.PORT_CLASS_EDGE)));
        assertEquals(PortClassTransferObject.PORT_CLASS_EDGE,
                Port.getPortByParentDeviceDbidAndIFIndex(d.getDbid().longValue(), 2).getUserPortClass());
        // Setting one edge port leaves the device's USER_EDGE_PORTS attribute at 1.
        assertEquals(1, d.getAttribute(DiscoServerUtil.USER_EDGE_PORTS).toInteger());
    }

    @Test
    void uniqueIdsAndSubnetChecksComeFromTheDevice() throws Exception {
        assertEquals(oid("10.20.0.12") + "-00:1a:4b:20:00:12",
                server().getDeviceUniqueId("10.20.0.12", "1.3.6.1.4.1.99999.2.2", "public", 1));
        DevID id = new DevID(InetAddress.getByName("10.20.0.21"), null);
        id.setSnmpReadCommName("public");
        id.setAgentAddress(1);
        assertEquals(oid("10.20.0.21") + "-00:1a:4b:30:00:21",
                server().getDeviceUniqueId("10.20.0.21", "1.3.6.1.4.1.99999.3.1", id));
        assertEquals("success", server().getSubnetIpAndCheck("10.20.0.21", "1.3.6.1.4.1.99999.3.1", "public", 1, null));
        // With the wrong community the check returns "timeout" where the right one gives
        // "success".
        assertEquals("timeout", server().getSubnetIpAndCheck("10.20.0.21", "1.3.6.1.4.1.99999.3.1", "wrong", 1, null));
        assertEquals("1.2.3-10.1.1.1", server().getDeviceUniqueId("10.1.1.1", "1.2.3", "public", 1));
    }

    private static String oid(String ip) {
        // Reads sysObjectID from the record that SimulatedDevice.find returns for the address.
        return com.hp.nis.tornado.txport.SimulatedDevice.find(ip).get("sysObjectID");
    }

    @Test
    void theFreeLicenceLimitsStayWithoutALicence() throws Exception {
        // With no licence installed, both compliance states are false, the free limit is 50, that
        // limit is not yet reached, and the grace period is -1.
        assertFalse(server().getPcmPlusComplianceState());
        assertFalse(server().getBasePcmComplianceState());
        assertEquals(50, server().getMetricCountForFreePCM());
        assertFalse(server().isMaximumDevicesReachedForFreePCM());
        assertEquals(-1, server().getRemainingGracePeriodLeft());
    }

    @Test
    void anAddressChangeFromTheConfigurationManagerMovesTheDevice() throws Exception {
        discover("10.20.0.12", "public", 0);
        // The payload carries the old address, the new address and the MAC. Event 4194304 asks
        // discovery to move the device to the new address.
        serverEvents().postEvent(new SEvent("Discovery", 4194304L,
                new DeviceChangedPayload("10.20.0.12", "10.20.0.112", "00:1a:4b:20:00:12")));
        EventDelivery.drain();
        assertNotNull(device("10.20.0.112"));
        assertNull(device("10.20.0.12"));
        device("10.20.0.112").setIpAddress("10.20.0.12");
    }
}
