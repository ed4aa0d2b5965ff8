// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A device that answers pings but not SNMP, so its kind is not known. */
public class UnknownDevice extends CoreDevice {
    public UnknownDevice(String ip) {
        setIpAddress(ip);
    }

    public static UnknownDevice getUnknownDeviceByIpAddress(String ip) {
        for (Object o : StorableObject.loadAll(UnknownDevice.class.getName())) {
            if (ip.equals(((UnknownDevice) o).getIpAddress())) {
                return (UnknownDevice) o;
            }
        }
        return null;
    }
}
