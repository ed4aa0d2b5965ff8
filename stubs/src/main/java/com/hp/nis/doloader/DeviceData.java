// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;

/** A model device's fields as the agents' drivers read them (address, sysObjectID, names, firmware). */
public class DeviceData implements DeviceDataIF {
    private final PropertyDB m_db = new PropertyDB("DeviceData");

    public DeviceData(com.hp.nis.model.Device dev) {
        m_db.setString(null, "IpAddress", dev.getIpAddress());
        m_db.setLong(null, "AgentAddress", dev.getAgentAddress());
        if (dev instanceof InterconnectDevice) {
            InterconnectDevice d = (InterconnectDevice) dev;
            m_db.setString(null, "SysOID", d.getSysOID());
            m_db.setString(null, "SysName", d.getSysName());
            m_db.setString(null, "FriendlyName", d.getFriendlyName());
            m_db.setString(null, "FirmwareRevision", d.getFirmwareRevision());
            m_db.setString(null, "ProductName", d.getProductName());
        }
    }

    public PropertyDB getPropDB() {
        return m_db;
    }
}
