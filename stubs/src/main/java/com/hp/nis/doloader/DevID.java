// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * What the station needs to reach one device: its address, the agent that reaches it, its
 * sysObjectID, and the SNMP and command-line (telnet/SSH) settings. Timeouts are in ms.
 */
public class DevID implements Serializable {
    private InetAddress m_address;
    private String m_sysOid;
    private long m_agentAddress;
    private int m_snmpVersion = 2;
    private boolean m_snmpV3Supported;
    private String m_readCommunity;
    private String m_writeCommunity;
    private String m_snmpUser;
    private String m_authPassword;
    private String m_privPassword;
    private int m_authHash;
    private int m_privType;
    private int m_snmpTimeout = 5000;
    private int m_snmpRetry = 3;
    private String m_mgrUser;
    private String m_mgrPassword;
    private String m_opUser;
    private String m_opPassword;
    private int m_cliTimeout = 5000;
    private int m_cliRetry = 3;
    private boolean m_sshSupported;
    private boolean m_cliModeSSH;
    private int m_sshAuthType = 2;
    private int m_sshPort = 22;
    private int m_sshVersion = 2;
    private String m_publicKey;

    public DevID(InetAddress address, String sysOid) {
        m_address = address;
        m_sysOid = sysOid;
    }

    public InetAddress getAddress() { return m_address; }
    public String getIpAddress() { return m_address == null ? null : m_address.getHostAddress(); }

    /** Points the id at another address; an address that does not resolve leaves it unchanged. */
    public void setIpAddress(String ip) {
        try {
            m_address = InetAddress.getByName(ip);
        } catch (java.net.UnknownHostException e) {
            // the old address stays
        }
    }

    public String getSysOid() { return m_sysOid; }
    public void setSysOid(String s) { m_sysOid = s; }
    public long getAgentAddress() { return m_agentAddress; }
    public void setAgentAddress(long a) { m_agentAddress = a; }
    public int getActiveSnmpVersion() { return m_snmpVersion; }
    public void setActiveSnmpVersion(int v) { m_snmpVersion = v; }
    public boolean isSnmpV3Supported() { return m_snmpV3Supported; }
    public void setSnmpV3Supported(boolean b) { m_snmpV3Supported = b; }
    public String getSnmpReadCommunityName() { return m_readCommunity; }
    public void setSnmpReadCommName(String s) { m_readCommunity = s; }
    public String getSnmpWriteCommunityName() { return m_writeCommunity; }
    public void setSnmpWriteCommName(String s) { m_writeCommunity = s; }
    public String getSnmpUsername() { return m_snmpUser; }
    public void setSnmpUsername(String s) { m_snmpUser = s; }
    public String getSnmpAuthPassword() { return m_authPassword; }
    public void setSnmpAuthPassword(String s) { m_authPassword = s; }
    public String getSnmpPrivPassword() { return m_privPassword; }
    public void setSnmpPrivPassword(String s) { m_privPassword = s; }
    /** 0 no authentication, 1 MD5, 2 SHA. */
    public int getSnmpAuthHash() { return m_authHash; }
    public void setSnmpAuthHash(int h) { m_authHash = h; }
    /** 0 no privacy, 1 DES. */
    public int getSnmpPrivType() { return m_privType; }
    public void setSnmpPrivType(int t) { m_privType = t; }

    /** The SNMPv3 user, passwords, authentication hash and privacy type at once. */
    public void setSnmpParameters(String user, String authPassword, String privPassword, int authHash, int privType) {
        m_snmpUser = user;
        m_authPassword = authPassword;
        m_privPassword = privPassword;
        m_authHash = authHash;
        m_privType = privType;
        m_snmpV3Supported = true;
    }

    public int getSnmpTimeout() { return m_snmpTimeout; }
    public void setSnmpTimeout(int t) { m_snmpTimeout = t; }
    public int getSnmpRetry() { return m_snmpRetry; }
    public void setSnmpRetry(int r) { m_snmpRetry = r; }
    public String getMgrUsername() { return m_mgrUser; }
    public void setMgrUsername(String s) { m_mgrUser = s; }
    public String getMgrPassword() { return m_mgrPassword; }
    public void setMgrPasswod(String s) { m_mgrPassword = s; }
    public String getOpUsername() { return m_opUser; }
    public void setOpUsername(String s) { m_opUser = s; }
    public String getOpPassword() { return m_opPassword; }
    public void setOpPassword(String s) { m_opPassword = s; }
    public int getCliTimeout() { return m_cliTimeout; }
    public void setCliTimeout(int t) { m_cliTimeout = t; }
    public int getCliRetry() { return m_cliRetry; }
    public void setCliRetry(int r) { m_cliRetry = r; }
    public boolean isSshSupported() { return m_sshSupported; }
    public void setIsSshSupported(boolean b) { m_sshSupported = b; }
    public boolean isManagementCliModeSSH() { return m_cliModeSSH; }
    public void setManagementCliModeSSH(boolean b) { m_cliModeSSH = b; }
    public int getSSHAuthType() { return m_sshAuthType; }
    public void setSSHAuthType(int t) { m_sshAuthType = t; }
    public int getSSHPort() { return m_sshPort; }
    public void setSSHPort(int p) { m_sshPort = p; }
    public int getSSHVersion() { return m_sshVersion; }
    public void setSSHVersion(int v) { m_sshVersion = v; }
    public String getPublicKey() { return m_publicKey; }
    public void setPublicKey(String k) { m_publicKey = k; }

    @Override
    public String toString() {
        return getIpAddress() + " via agent " + m_agentAddress;
    }
}
