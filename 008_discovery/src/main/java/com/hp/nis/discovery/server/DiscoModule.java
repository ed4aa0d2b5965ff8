/*
 * Removes one interconnect device from discovery and from the stored model for a client.
 * deleteIcDevice keeps a fixed order. The secondary capabilities are told first, while the device
 * is still stored. Next, the agent server of the device's domain drops it from its device map.
 * Then its ports, subnet links, security info and the device itself are deleted, and last a delete
 * event goes out for the requesting client.
 */
package com.hp.nis.discovery.server;

import com.hp.clay.StorableObject;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.model.DeviceSubnet;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;

/** Takes a discovered interconnect device out of discovery and out of the model. */
public class DiscoModule {
    private final DiscoveryDomainsManager m_manager;
    private final InterconnectDevice m_device;

    public DiscoModule(DiscoveryDomainsManager manager, InterconnectDevice device) {
        m_manager = manager;
        m_device = device;
    }

    /**
     * The secondary capabilities hear of the deletion, the agent's discovery forgets the device,
     * its ports and subnet entries and the device leave the model, and Discovery/32768 tells the
     * requesting client.
     */
    public void deleteIcDevice(InterconnectDevice d, long clientId) {
        // A failing capability is logged and skipped, so the other capabilities and the rest of
        // the deletion still run.
        for (DiscoveryCapability cap : m_manager.getSecondaryCapabilities()) {
            try {
                cap.delete(d, Log.s_tracer);
            } catch (RuntimeException e) {
                Log.printError("Secondary discovery " + cap.getName() + " failed to delete " + d.getIpAddress(), e);
            }
        }
        // The device's agent address is the key of its domain; when no server exists for it, this
        // step is skipped.
        DiscoveryAgentServer as = m_manager.getDiscoveryAgentServerByDomainID(d.getAgentAddress());
        if (as != null) {
            // forget true removes the map entry without flagging it deleted.
            as.deleteDevice(d.getIpAddress(), true);
        }
        // Loads every stored port and keeps those whose parent dbid equals the device's.
        for (Object o : StorableObject.loadAll(Port.class.getName())) {
            if (((Port) o).getParentDeviceDbid().equals(d.getDbid())) {
                ((Port) o).delete();
            }
        }
        for (Object o : StorableObject.loadAll(DeviceSubnet.class.getName())) {
            // Compares by identity, so only links that hold this same device instance are deleted.
            if (((DeviceSubnet) o).getInfrastructureDevice() == d) {
                ((DeviceSubnet) o).delete();
            }
        }
        d.getDeviceSecurityInfo().delete();
        d.delete();
        // The package carries the device's dbid, address and community names together with the
        // client id, so the answer reaches the requester.
        DiscoDevicePackage pkg = new DiscoDevicePackage(d.getDbid().longValue(), d.getIpAddress(),
                d.getDeviceSecurityInfo().getWriteCommunityName(), d.getDeviceSecurityInfo().getReadCommunityName(), clientId);
        pkg.setDeleteDbid(d.getDbid().longValue());
        pkg.setDeleteDevice(true);
        // Posted on the discovery event category through the manager's static post.
        DiscoveryDomainsManager.post(EventMap.CAT, EventMap.DiscoDeviceDeleted, pkg);
        Log.println("Device " + d.getIpAddress() + " deleted");
    }
}
