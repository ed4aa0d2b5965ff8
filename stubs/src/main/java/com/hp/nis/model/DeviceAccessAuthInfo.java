// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/**
 * How one kind of access to a device (1 console, 2 telnet, 5 SSH ...) is authenticated: primary
 * and secondary login and enable methods (1 local, 2 TACACS, 3 RADIUS, ... 7 none).
 */
public class DeviceAccessAuthInfo extends StorableObject {
    private final DeviceSecurityInfo m_devSec;
    private final int m_accessType;
    private int m_primaryLogin;
    private int m_secondaryLogin;
    private int m_primaryEnable;
    private int m_secondaryEnable;

    public DeviceAccessAuthInfo(DeviceSecurityInfo devSec, int accessType) {
        m_devSec = devSec;
        m_accessType = accessType;
    }

    public DeviceSecurityInfo getDeviceSecurityInfo() { return m_devSec; }
    public int getAccessType() { return m_accessType; }
    public int getPrimaryLoginAuthType() { return m_primaryLogin; }
    public void setPrimaryLoginAuthType(int t) { m_primaryLogin = t; }
    public int getSecondaryLoginAuthType() { return m_secondaryLogin; }
    public void setSecondaryLoginAuthType(int t) { m_secondaryLogin = t; }
    public int getPrimaryEnableAuthType() { return m_primaryEnable; }
    public void setPrimaryEnableAuthType(int t) { m_primaryEnable = t; }
    public int getSecondaryEnableAuthType() { return m_secondaryEnable; }
    public void setSecondaryEnableAuthType(int t) { m_secondaryEnable = t; }
}
