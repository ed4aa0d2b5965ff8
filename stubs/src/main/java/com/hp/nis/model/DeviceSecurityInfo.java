// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/**
 * How the station reaches one device: SNMP version and credentials, command-line mode,
 * credentials and SSH settings, web agent settings, and for each group whether the
 * station-wide defaults apply.
 */
public class DeviceSecurityInfo extends StorableObject {
    private int m_snmpVersion = 2;
    private String m_readCommunity = "public";
    private String m_writeCommunity = "";
    private int m_snmpTimeout = 5;
    private int m_snmpRetries = 3;
    private String m_v3User = "";
    private int m_v3AuthProtocol = 1;
    private String m_v3AuthPassword = "";
    private boolean m_v3PrivDES;
    private String m_v3PrivPassword = "";
    private boolean m_cliSSH;
    private int m_cliTimeout = 10;
    private int m_cliRetries = 3;
    private String m_mgrUser = "";
    private String m_mgrPassword = "";
    private String m_oprUser = "";
    private String m_oprPassword = "";
    private int m_sshVersion = 2;
    private int m_sshAuthType = 2;
    private int m_sshPort = 22;
    private String m_sshPublicKey = "";
    private boolean m_defSnmpVersion = true;
    private boolean m_defSnmpTimeout = true;
    private boolean m_defSnmpV2 = true;
    private boolean m_defSnmpV3 = true;
    private boolean m_defCliMode = true;
    private boolean m_defCliTimeout = true;
    private boolean m_defSsh = true;
    private boolean m_defCliCred = true;
    private boolean m_defWeb = true;

    public int getManagementSnmpVersion() { return m_snmpVersion; }
    public void setManagementSnmpVersion(int v) { m_snmpVersion = v; }
    public String getReadCommunityName() { return m_readCommunity; }
    public void setReadCommunityName(String s) { m_readCommunity = s; }
    public String getWriteCommunityName() { return m_writeCommunity; }
    public void setWriteCommunityName(String s) { m_writeCommunity = s; }
    public int getSnmpTimeout() { return m_snmpTimeout; }
    public void setSnmpTimeout(int v) { m_snmpTimeout = v; }
    public int getSnmpRetries() { return m_snmpRetries; }
    public void setSnmpRetries(int v) { m_snmpRetries = v; }
    public String getSnmpV3Username() { return m_v3User; }
    public void setSnmpV3Username(String s) { m_v3User = s; }
    public int getSnmpV3AuthProtocol() { return m_v3AuthProtocol; }
    public void setSnmpV3AuthProtocol(int v) { m_v3AuthProtocol = v; }
    public String getSnmpV3AuthPassword() { return m_v3AuthPassword; }
    public void setSnmpV3AuthPassword(String s) { m_v3AuthPassword = s; }
    public boolean getIsSnmpV3PrivacyProtocolDES() { return m_v3PrivDES; }
    public void setIsSnmpV3PrivacyProtocolDES(boolean b) { m_v3PrivDES = b; }
    public String getSnmpV3PrivacyPassword() { return m_v3PrivPassword; }
    public void setSnmpV3PrivacyPassword(String s) { m_v3PrivPassword = s; }
    public boolean getIsManagementCliModeSSH() { return m_cliSSH; }
    public void setIsManagementCliModeSSH(boolean b) { m_cliSSH = b; }
    public int getCliTimeout() { return m_cliTimeout; }
    public void setCliTimeout(int v) { m_cliTimeout = v; }
    public int getCliRetries() { return m_cliRetries; }
    public void setCliRetries(int v) { m_cliRetries = v; }
    public String getCliManagerUsername() { return m_mgrUser; }
    public void setCliManagerUsername(String s) { m_mgrUser = s; }
    public String getCliManagerPassword() { return m_mgrPassword; }
    public void setCliManagerPassword(String s) { m_mgrPassword = s; }
    public String getCliOperatorUsername() { return m_oprUser; }
    public void setCliOperatorUsername(String s) { m_oprUser = s; }
    public String getCliOperatorPassword() { return m_oprPassword; }
    public void setCliOperatorPassword(String s) { m_oprPassword = s; }
    public int getSshVersion() { return m_sshVersion; }
    public void setSshVersion(int v) { m_sshVersion = v; }
    public int getSshAuthType() { return m_sshAuthType; }
    public void setSshAuthType(int v) { m_sshAuthType = v; }
    public int getSshPort() { return m_sshPort; }
    public void setSshPort(int v) { m_sshPort = v; }
    public String getSshPublicKey() { return m_sshPublicKey; }
    public void setSshPublicKey(String s) { m_sshPublicKey = s; }
    public boolean getUseDefaultManagementSnmpVersion() { return m_defSnmpVersion; }
    public void setUseDefaultManagementSnmpVersion(boolean b) { m_defSnmpVersion = b; }
    public boolean getUseDefaultSnmpTimeoutAndRetries() { return m_defSnmpTimeout; }
    public void setUseDefaultSnmpTimeoutAndRetries(boolean b) { m_defSnmpTimeout = b; }
    public boolean getUseDefaultSnmpV2Credentials() { return m_defSnmpV2; }
    public void setUseDefaultSnmpV2Credentials(boolean b) { m_defSnmpV2 = b; }
    public boolean getUseDefaultSnmpV3Credentials() { return m_defSnmpV3; }
    public void setUseDefaultSnmpV3Credentials(boolean b) { m_defSnmpV3 = b; }
    public boolean getUseDefaultCliMode() { return m_defCliMode; }
    public void setUseDefaultCliMode(boolean b) { m_defCliMode = b; }
    public boolean getUseDefaultCliTimeoutAndRetries() { return m_defCliTimeout; }
    public void setUseDefaultCliTimeoutAndRetries(boolean b) { m_defCliTimeout = b; }
    public boolean getUseDefaultSshSettings() { return m_defSsh; }
    public void setUseDefaultSshSettings(boolean b) { m_defSsh = b; }
    public boolean getUseDefaultCliCredentials() { return m_defCliCred; }
    public void setUseDefaultCliCredentials(boolean b) { m_defCliCred = b; }
    public boolean getUseDefaultWebAgentSettings() { return m_defWeb; }
    public void setUseDefaultWebAgentSettings(boolean b) { m_defWeb = b; }

    private String m_radiusServerIp1;
    private String m_radiusServerIp2;
    private String m_radiusServerIp3;
    private boolean m_operatorPasswordSet;
    private boolean m_enablePasswordSet;

    private final Device m_device;

    /** The security settings of the device. */
    DeviceSecurityInfo(Device device) {
        m_device = device;
    }

    /** The device whose security settings these are, stored or not. */
    public Device getParentDevice() {
        return m_device;
    }

    /** The RADIUS servers the device authenticates with, null where none is set. */
    public String getRadiusServerIp1() { return m_radiusServerIp1; }
    public void setRadiusServerIp1(String s) { m_radiusServerIp1 = s; }
    public String getRadiusServerIp2() { return m_radiusServerIp2; }
    public void setRadiusServerIp2(String s) { m_radiusServerIp2 = s; }
    public String getRadiusServerIp3() { return m_radiusServerIp3; }
    public void setRadiusServerIp3(String s) { m_radiusServerIp3 = s; }
    /** Whether the device has an operator password set. */
    public boolean getOperatorPasswordSet() { return m_operatorPasswordSet; }
    public void setOperatorPasswordSet(boolean b) { m_operatorPasswordSet = b; }
    /** Whether the device has a manager (enable) password set. */
    public boolean getEnablePasswordSet() { return m_enablePasswordSet; }
    public void setEnablePasswordSet(boolean b) { m_enablePasswordSet = b; }

    /** The stored authentication settings of this device for the access type (1 console, 2 telnet, 5 SSH ...), or null. */
    public DeviceAccessAuthInfo getDeviceAccessAuthInfoByAccessType(int accessType) {
        for (Object o : StorableObject.loadAll(DeviceAccessAuthInfo.class.getName())) {
            DeviceAccessAuthInfo a = (DeviceAccessAuthInfo) o;
            if (a.getDeviceSecurityInfo() == this && a.getAccessType() == accessType) {
                return a;
            }
        }
        return null;
    }
}
