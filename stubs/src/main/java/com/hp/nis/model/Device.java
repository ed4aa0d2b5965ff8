// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A managed device the station reaches with its own credentials. */
public class Device extends CoreDevice {
    private DeviceSecurityInfo m_security = new DeviceSecurityInfo(this);

    public DeviceSecurityInfo getDeviceSecurityInfo() {
        return m_security;
    }
}
