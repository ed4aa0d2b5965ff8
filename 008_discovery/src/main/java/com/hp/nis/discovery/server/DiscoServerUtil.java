package com.hp.nis.discovery.server;

import com.hp.clay.StorableAttribute;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.tree.TreeComponent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Helpers of the discovery server: device types from the device map, addresses, port counters. */
public class DiscoServerUtil {
    /** Device attributes counting the ports whose class the user set to edge or infrastructure. */
    public static final String USER_EDGE_PORTS = "Discovery.userEdgePorts";
    public static final String USER_INFRA_PORTS = "Discovery.userInfraPorts";

    /** True for a device type the device map marks as a CIP device. */
    public static boolean isCIP(String sysOid) {
        // A device type with no entry in the map, or with no such property, gives false.
        return TreeComponent.getClientDevMap().getBooleanProperty(sysOid, "Capabilities.isCIP", false);
    }

    /** True for a device type the device map marks as a security appliance. */
    public static boolean isSecurity(String sysOid) {
        return TreeComponent.getClientDevMap().getBooleanProperty(sysOid, "Capabilities.isSecurity", false);
    }

    /** The name of the device type's entry in the device map; null when it has none. */
    public static String isOidFilePresent(String sysOid) {
        return TreeComponent.getClientDevMap().getStringProperty(sysOid, "Name", null);
    }

    /** The dotted address of a host name or address. */
    public static String getHostAddress(String host) throws UnknownHostException {
        return InetAddress.getByName(host).getHostAddress();
    }

    /**
     * Moves the port from the device's count of user-classified ports of its old class to that of
     * the new class; called before the new class is stored on the port.
     */
    public static void updateUserPortClassCounters(InterconnectDevice dev, Port port, int newClass) {
        // The old class is read from the port here. If the new class were already stored, the -1
        // and the +1 would fall on the same counter and the move would be lost.
        count(dev, port.getUserPortClass(), -1);
        count(dev, newClass, 1);
    }

    /**
     * Only the edge and infrastructure classes have counters. Moving a port from any other class
     * to edge only adds 1 to the edge count.
     */
    private static void count(InterconnectDevice dev, int portClass, int delta) {
        String name = portClass == PortClassTransferObject.PORT_CLASS_EDGE ? USER_EDGE_PORTS
                : portClass == PortClassTransferObject.PORT_CLASS_INFRA ? USER_INFRA_PORTS : null;
        if (name != null) {
            StorableAttribute a = dev.getAttribute(name);
            // A missing attribute counts as 0, and a count never goes below 0. Taking a port from
            // a count of 0 leaves 0, not -1.
            dev.setAttribute(name, Integer.valueOf(Math.max(0, (a == null ? 0 : a.toInteger()) + delta)));
        }
    }
}
