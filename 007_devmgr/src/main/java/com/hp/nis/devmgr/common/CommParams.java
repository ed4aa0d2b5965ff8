/*
 * A plain Serializable holder of the communication parameters, grouped into SNMP and CLI settings,
 * each with its own configured flag, so they can travel as one object. The vectors are stored and
 * returned by reference, not copied, and their element types are not checked here.
 */
package com.hp.nis.devmgr.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * The communication parameters to write to devices: which SNMP versions to enable with their
 * community names and v3 users, and which CLI modes to enable with SSH settings and manager and
 * operator credentials. A "leave" flag keeps what the device already holds beyond the list given.
 */
public class CommParams implements Serializable
{
    /**
     * Unset flags start as false; only m_leaveCLIUsers starts as true.
     */
    private boolean m_snmpConfigured;
    private boolean m_snmpV2Eb;
    private boolean m_snmpV3Eb;
    /**
     * The community names to write; null until setCommNames is called.
     */
    private Vector m_commNames;
    private boolean m_leaveCommNames;
    private Vector m_usmUsers;
    private boolean m_leaveUSMUsers;
    private boolean m_cliConfigured;
    private boolean m_telnetEb;
    private boolean m_sshEb;
    /**
     * SSH defaults to version 2 and auth type 2 until setSSHParams is called.
     */
    private int m_sshVer = 2;
    private long m_sshAuthType = 2;
    private boolean m_leaveCLIUsers = true;
    private String m_mgrUsername;
    private String m_mgrPwd;
    private String m_oprUsername;
    private String m_oprPwd;

    public CommParams() { }

    public void setSNMPConfigured(boolean b) { m_snmpConfigured = b; }
    public boolean isSNMPConfigured() { return m_snmpConfigured; }
    public void setSNMPV2Eb(boolean b) { m_snmpV2Eb = b; }
    public boolean isSNMPV2Eb() { return m_snmpV2Eb; }
    public void setSNMPV3Eb(boolean b) { m_snmpV3Eb = b; }
    public boolean isSNMPV3Eb() { return m_snmpV3Eb; }
    public void setCommNames(Vector v) { m_commNames = v; }
    public Vector getCommNames() { return m_commNames; }
    public void setLeaveCommNameSettings(boolean b) { m_leaveCommNames = b; }
    public boolean getLeaveCommNameSettings() { return m_leaveCommNames; }
    public void setUSMUsers(Vector v) { m_usmUsers = v; }
    public Vector getUSMUsers() { return m_usmUsers; }
    public void setLeaveUSMUserSettings(boolean b) { m_leaveUSMUsers = b; }
    public boolean getLeaveUSMUserSettings() { return m_leaveUSMUsers; }
    public void setCLIConfigured(boolean b) { m_cliConfigured = b; }
    public boolean isCLIConfigured() { return m_cliConfigured; }
    public void setTelnetEb(boolean b) { m_telnetEb = b; }
    public boolean isTelnetEb() { return m_telnetEb; }
    public void setSSHEb(boolean b) { m_sshEb = b; }
    public boolean isSSHEb() { return m_sshEb; }

    public void setSSHParams(int version, long authType)
    {
        m_sshVer = version;
        m_sshAuthType = authType;
    }

    /**
     * Builds a new SSHParams from the two fields on every call, so changing the returned object
     * does not change these fields.
     */
    public SSHParams getSSHParams() { return new SSHParams(m_sshVer, m_sshAuthType); }
    public void setLeaveCLIUserSettings(boolean b) { m_leaveCLIUsers = b; }
    public boolean getLeaveCLIUserSettings() { return m_leaveCLIUsers; }

    /**
     * All four credentials are set at once; there are no single setters, so changing one means
     * passing the other three again.
     */
    public void setCLIUserCredentials(String mgrUser, String mgrPwd, String oprUser, String oprPwd)
    {
        m_mgrUsername = mgrUser;
        m_mgrPwd = mgrPwd;
        m_oprUsername = oprUser;
        m_oprPwd = oprPwd;
    }

    public String getMgrUsername() { return m_mgrUsername; }
    public String getMgrPwd() { return m_mgrPwd; }
    public String getOprUsername() { return m_oprUsername; }
    public String getOprPwd() { return m_oprPwd; }
}
