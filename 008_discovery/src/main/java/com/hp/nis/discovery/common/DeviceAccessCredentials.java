package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Credentials used to access management interfaces of devices.
 * 
 */

@SuppressWarnings("serial")
public class DeviceAccessCredentials implements Serializable {

    /**
     * SNMP credentials related constants.
     */
    public static final int SNMP_VERSION_ONE = 1;
    public static final int SNMP_VERSION_TWO = 2;
    public static final int SNMP_VERSION_THREE = 3;
    /**
     * The auth constants start at 1 while the priv constants start at 0, so an unset auth type (0)
     * matches no auth constant but an unset priv type equals SNMPV3_PRIV_NONE.
     */
    public static final int SNMPV3_AUTH_NONE = 1;
    public static final int SNMPV3_AUTH_MD5 = 2;
    public static final int SNMPV3_AUTH_SHA = 3;
    public static final int SNMPV3_PRIV_NONE = 0;
    public static final int SNMPV3_PRIV_DES = 1;
    public static final int DEFAULT_SNMP_TIMEOUT = 5000;
    public static final int DEFAULT_SNMP_RETRIES = 3;
    /**
     * SSH and Telnet credentials related constants.
     */
    public static final int DEFAULT_CLI_TIMEOUT = 5000;
    public static final int DEFAULT_CLI_RETRIES = 3;
    public static final int SSH_VERSION_ONE = 1;
    public static final int SSH_VERSION_TWO = 2;
    /**
     * SSH_AUTH_KEY is 1 and SSH_AUTH_PASSWORD is 2, the reverse of declaration order.
     */
    public static final int SSH_AUTH_PASSWORD = 2;
    public static final int SSH_AUTH_KEY = 1;
    public static final int DEFAULT_SSH_PORT = 22;
    /**
     * TELNET_DEFAULT_CLI and TELNET_DEFAULT_SSH are the values held by m_climode; this mode is
     * stored separately from the m_isManagementCliModeSSH flag, and nothing here keeps the two in
     * step.
     */
    public static final int TELNET_DEFAULT_CLI = 1;
    public static final int TELNET_DEFAULT_SSH = 2;

    /**
     * Empty String used in some fields.
     */
    private static final String s_string = new String();

    /**
     * Common constants
     */
    private static final String PUBLIC_STRING = "public";

    /**
     * Various fields containing the SNMP credentials
     */
    private String m_snmpreadCommunity;

    private String m_snmpwriteCommunity;

    private int m_snmpVersion;

    private int m_secondarySnmpVersion;

    private int m_snmpTimeout;

    private int m_snmpRetries;

    private int m_snmpauthType;

    private int m_snmpprivType;

    private String m_snmpauthPasswd;

    private String m_snmpprivPasswd;

    private String m_snmpUserName;

    /**
     * If this is true, the default SNMPv2 read and write community names are
     * used rather than the ones in this object.
     */
    private boolean m_useDefaultSnmpV2Credentials = true;

    /**
     * If this is true, the default SNMPv3 user names are used rather than the
     * ones in this object.
     */
    private boolean m_useDefaultSnmpV3Credentials = true;

    /**
     * If this is true, the default SNMP version is used. The SNMP version in
     * this object will be ignored.
     */
    private boolean m_useDefaultManagementSnmpVersion = true;

    /**
     * If this is true, the default SNMP timeout and number of retries are
     * used. The SNMP timeout and retries in this object will be ignored.
     */
    private boolean m_useDefaultSnmpTimeoutAndRetries = true;

    /**
     * CLI credentials related data
     */
    private int m_climode;

    private int m_clisshPort;

    private int m_clisshAuth;

    private int m_clisshVersion;

    private int m_cliTimeout;

    private int m_cliRetries;

    private String m_climanagerUserName;

    private String m_climanagerPassword;

    private String m_clioperatorUserName;

    private String m_clioperatorPassword;

    private String m_sshKey;

    /**
     * If this is true, the default CLI credentials are used. The CLI
     * credentials in this object will be ignored
     */
    private boolean m_useDefaultCliCredentials = true;

    /**
     * If this is true, the default CLI mode (SSH or telnet) is used. The CLI
     * mode mentioned in this object will be ignored.
     */
    private boolean m_useDefaultCliMode = true;

    /**
     * Denotes whether the management CLI mode is SSH or not If true, the
     * <code>m_clisshVersion</code> and <code>m_clisshPort</code> parameters
     * will be honored. These parameters will be ignored if false.
     */
    private boolean m_isManagementCliModeSSH = false;

    /**
     * If this is true, the default SSH port and SSH version are used.
     */
    private boolean m_useDefaultSshSettings = true;

    /**
     * If this is true, the default CLI timeout and retries are used. The
     * timeout and retries mentioned in this object will be ignored.
     */
    private boolean m_useDefaultCliTimeoutAndRetries = true;

    /**
     * Constructor. We need to keep the default values used within the constants
     * above.
     */
    public DeviceAccessCredentials() {
        // These defaults match the public constants: version 2, timeout 5000 ms and 3 retries,
        // telnet CLI mode and SSH version 1.
        m_snmpVersion = SNMP_VERSION_TWO;
        m_snmpreadCommunity = m_snmpwriteCommunity = PUBLIC_STRING;
        // Same value as DEFAULT_SNMP_TIMEOUT, written as a literal, so changing the constant does
        // not change this default.
        m_snmpTimeout = 5000; // default to 5 seconds
        // Same value as DEFAULT_SNMP_RETRIES, written as a literal, so the two can drift apart.
        m_snmpRetries = 3;
        // Chained assignment gives all three fields the one shared empty string, never null, so
        // callers can read them without null checks.
        m_snmpUserName = m_snmpprivPasswd = m_snmpauthPasswd = s_string;
        m_climode = TELNET_DEFAULT_CLI;
        // The CLI user names and passwords also start as the shared empty string, while m_sshKey
        // is left null until setCliSSHKey is called.
        m_clioperatorUserName = m_clioperatorPassword = m_climanagerUserName = m_climanagerPassword = s_string;
        // The SSH port, SSH auth type, CLI timeout, CLI retries, SNMPv3 auth and priv types and
        // the secondary SNMP version are not set here and stay 0. SSH port 0 is not
        // DEFAULT_SSH_PORT (22), and auth type 0 matches none of SNMPV3_AUTH_NONE, MD5 or SHA.
        m_clisshVersion = SSH_VERSION_ONE;
    }

    /**
     * @return plain text password to access command line
     */
    public String getCliManagerPassword() {
        return m_climanagerPassword;
    }

    /**
     * Sets plain text password to access command line
     * 
     * @param climanagerPassword
     */
    public void setCliManagerPassword(String climanagerPassword) {
        m_climanagerPassword = climanagerPassword;
    }

    /**
     * @return plain text user name to access command line as a manager
     */
    public String getCliManagerUserName() {
        return m_climanagerUserName;
    }

    /**
     * @return SSH key for SSH access
     */
    public String getCliSSHKey() {
        return m_sshKey;
    }

    /**
     * Sets SSH key for SSH access
     */
    public void setCliSSHKey(String sshKey) {
        m_sshKey = sshKey;
    }

    /**
     * Sets plain text user name to access command line as a manager
     * 
     * @param climanagerUserName
     */
    public void setCliManagerUserName(String climanagerUserName) {
        m_climanagerUserName = climanagerUserName;
    }

    /**
     * @return CLI Mode (SSH or telnet)
     */
    public int getCliMode() {
        return m_climode;
    }

    /**
     * Sets CLI Mode (SSH or Telnet)
     * 
     * @param climode
     */
    public void setCliMode(int climode) {
        // Stores any int without checking it against TELNET_DEFAULT_CLI or TELNET_DEFAULT_SSH.
        m_climode = climode;
    }

    /**
     * @return plain text password to access command line as operator
     */
    public String getCliOperatorPassword() {
        return m_clioperatorPassword;
    }

    /**
     * Sets plain text password to access command line as operator
     * 
     * @param clioperatorPassword
     */
    public void setCliOperatorPassword(String clioperatorPassword) {
        m_clioperatorPassword = clioperatorPassword;
    }

    /**
     * @return plain text user name to access command line as an operator
     */
    public String getCliOperatorUserName() {
        return m_clioperatorUserName;
    }

    /**
     * Sets plain text user name to access command line as an operator
     * 
     * @param clioperatorUserName
     */
    public void setCliOperatorUserName(String clioperatorUserName) {
        m_clioperatorUserName = clioperatorUserName;
    }

    /**
     * @return SSH authentication type (key or password)
     */
    public int getCliSshAuth() {
        return m_clisshAuth;
    }

    /**
     * Sets the SSH authentication type (key or password)
     * 
     * @param clisshAuth
     */
    public void setCliSshAuth(int clisshAuth) {
        m_clisshAuth = clisshAuth;
    }

    /**
     * @return the port number for SSH access
     */
    public int getCliSshPort() {
        return m_clisshPort;
    }

    /**
     * Sets the port number for SSH access
     * 
     * @param clisshPort
     */
    public void setCliSshPort(int clisshPort) {
        // No range check is done here; the value is kept as given, including 0 or negative
        // numbers.
        m_clisshPort = clisshPort;
    }

    /**
     * @return password for authorization type for SNMPV3.
     */
    public String getSnmpAuthPasswd() {
        return m_snmpauthPasswd;
    }

    /**
     * Sets the password for authorization type for SNMPV3.
     * 
     * @param snmpauthPasswd
     */
    public void setSnmpAuthPasswd(String snmpauthPasswd) {
        m_snmpauthPasswd = snmpauthPasswd;
    }

    /**
     * @return authorization type for SNMPV3 ( MD5 or SHA)
     */
    public int getSnmpAuthType() {
        return m_snmpauthType;
    }

    /**
     * Sets the Auth type
     * 
     * @param snmpAuthType
     */
    public void setSnmpAuthType(int snmpAuthType) {
        m_snmpauthType = snmpAuthType;
    }

    /**
     * @return password for privacy type for SNMPV3
     */
    public String getSnmpPrivPasswd() {
        return m_snmpprivPasswd;
    }

    /**
     * Sets password for privacy type for SNMPV3
     * 
     * @param snmpprivPasswd
     */
    public void setSnmpPrivPasswd(String snmpprivPasswd) {
        m_snmpprivPasswd = snmpprivPasswd;
    }

    /**
     * @return privacy type for SNMPV3
     */
    public int getSnmpPrivType() {
        return m_snmpprivType;
    }

    /**
     * Sets privacy type for SNMPV3
     * 
     * @param snmpPrivType
     */
    public void setSnmpPrivType(int snmpPrivType) {
        m_snmpprivType = snmpPrivType;
    }

    /**
     * @return plain text community string to be used for read access for
     *         SNMPv1/v2c devices
     */
    public String getSnmpReadCommunity() {
        return m_snmpreadCommunity;
    }

    /**
     * sets community string to be used for read access for SNMPv1/v2c devices
     * 
     * @param snmpreadCommunity
     */
    public void setSnmpReadCommunity(String snmpreadCommunity) {
        m_snmpreadCommunity = snmpreadCommunity;
    }

    /**
     * @return the number of retries by this tool has to make to get a response
     * 
     */
    public int getSnmpRetries() {
        return m_snmpRetries;
    }

    /**
     * Sets retries to use in SNMP access
     * 
     * @param snmpRetries
     */
    public void setSnmpRetries(int snmpRetries) {
        m_snmpRetries = snmpRetries;
    }

    /**
     * @return Snmp timeout
     */
    public int getSnmpTimeout() {
        return m_snmpTimeout;
    }

    /**
     * sets Snmp timeout
     * 
     * @param snmpTimeout
     */
    public void setSnmpTimeout(int snmpTimeout) {
        // Stores the value with no bounds check; the constructor default is in milliseconds.
        m_snmpTimeout = snmpTimeout;
    }

    /**
     * @return user name for SNMPv3 access
     */
    public String getSnmpUserName() {
        return m_snmpUserName;
    }

    /**
     * Sets user name for SNMPv3 access
     * 
     * @param snmpUserName
     */
    public void setSnmpUserName(String snmpUserName) {
        m_snmpUserName = snmpUserName;
    }

    /**
     * @return the version to use in SNMP access
     */
    public int getSnmpVersion() {
        return m_snmpVersion;
    }

    /**
     * Sets the SNMP version to run
     * 
     * @param snmpVersion
     */
    public void setSnmpVersion(int snmpVersion) {
        // Not checked against the SNMP_VERSION_* constants, and this value is kept even while
        // m_useDefaultManagementSnmpVersion is true.
        m_snmpVersion = snmpVersion;
    }

    /**
     * @return plain text community string to be used for write access for
     *         SNMPv1/v2c devices
     */
    public String getSnmpwriteCommunity() {
        return m_snmpwriteCommunity;
    }

    /**
     * sets community string to be used for write access for SNMPv1/v2c devices
     * 
     * @param snmpwriteCommunity
     */
    public void setSnmpwriteCommunity(String snmpwriteCommunity) {
        m_snmpwriteCommunity = snmpwriteCommunity;
    }

    /**
     * @return the number of retries by this tool has to make to get a
     *         response(CLI)
     */
    public int getCliRetries() {
        return m_cliRetries;
    }

    /**
     * sets the number of retries by this tool has to make to get a
     * response(CLI).
     * 
     * @param cliRetries
     */
    public void setCliRetries(int cliRetries) {
        m_cliRetries = cliRetries;
    }

    /**
     * @return CLI timeout
     */
    public int getCliTimeout() {
        return m_cliTimeout;
    }

    /**
     * Sets CLI timeout
     * 
     * @param cliTimeout
     */
    public void setCliTimeout(int cliTimeout) {
        m_cliTimeout = cliTimeout;
    }

    /**
     * @return SSH(CLI) version.
     */
    public int getCliSshVersion() {
        return m_clisshVersion;
    }

    /**
     * Sets SSH(CLI) version.
     * 
     * @param clisshVersion
     */
    public void setCliSshVersion(int clisshVersion) {
        m_clisshVersion = clisshVersion;
    }

    /**
     * Gets the secondary SNMP version.
     * 
     * @return Secondary SNMP version.
     */
    public int getSecondarySnmpVersion() {
        return m_secondarySnmpVersion;
    }

    /**
     * Sets the Secondary SNMP version.
     * 
     * @param snmpVersion
     */
    public void setSecondarySnmpVersion(int snmpVersion) {
        // No default is set for the secondary version, so it reads 0 until this is called.
        m_secondarySnmpVersion = snmpVersion;
    }

    /**
     * This function indicates if the default SNMPv2 credentials are to be used
     * 
     * @return true if the default SNMPv2 credentials are used instead of
     *         <code>m_snmpreadCommunity</code> and
     *         <code>m_snmpwriteCommunity</code>
     */
    public boolean getUseDefaultSnmpV2Credentials() {
        return m_useDefaultSnmpV2Credentials;
    }

    /**
     * This function sets if the default SNMPv2 credentials are to be used
     * 
     * @param useDefaultSnmpV2CredentialsParam - default SNMPv2 credentials,
     *            if true. Uses what is specified by
     *            <code>m_snmpreadCommunity</code> and
     *            <code>m_snmpwriteCommunity</code> if false
     */
    public void setUseDefaultSnmpV2Credentials(boolean useDefaultSnmpV2CredentialsParam) {
        this.m_useDefaultSnmpV2Credentials = useDefaultSnmpV2CredentialsParam;
    }

    /**
     * This function indicates if the default SNMPv3 credentials are to be used
     * 
     * @return true if the default SNMPv3 credentials are used instead of
     *         <code>m_snmpUserName</code> and <code>m_snmpauthPasswd</code>
     */
    public boolean getUseDefaultSnmpV3Credentials() {
        return m_useDefaultSnmpV3Credentials;
    }

    /**
     * This function sets if the default SNMPv3 credentials are to be used
     * 
     * @param useDefaultSnmpV3CredentialsParam - default SNMPv3 credentials,
     *            if true. Uses what is specified by <code>m_snmpUserName</code>
     *            and <code>m_snmpauthPasswd</code> if false
     */
    public void setUseDefaultSnmpV3Credentials(boolean useDefaultSnmpV3CredentialsParam) {
        this.m_useDefaultSnmpV3Credentials = useDefaultSnmpV3CredentialsParam;
    }

    /**
     * This function indicates if the default SNMP version is to be used
     * 
     * @return The default version will be used if true
     */
    public boolean getUseDefaultManagementSnmpVersion() {
        return m_useDefaultManagementSnmpVersion;
    }

    /**
     * This function sets if the default SNMP version is to be used
     * 
     * @param useDefaultManagementSnmpVersionParam - The default version will be
     *            used if true and the SNMP version in this object will be
     *            ignored
     */
    public void setUseDefaultManagementSnmpVersion(boolean useDefaultManagementSnmpVersionParam) {
        this.m_useDefaultManagementSnmpVersion = useDefaultManagementSnmpVersionParam;
    }

    /**
     * This function indicates if the default SNMP timeout and retries are to
     * be used
     * 
     * @return The default timeout and retries will be used if true.
     */
    public boolean getUseDefaultSnmpTimeoutAndRetries() {
        return m_useDefaultSnmpTimeoutAndRetries;
    }

    /**
     * This function sets if the default SNMP timeout and retries are to be
     * used
     * 
     * @param useDefaultSnmpTimeoutAndRetriesParam - The default timeout and
     *            retries will be used if true and the SNMP timeout and retries
     *            in this object will be ignored
     */
    public void setUseDefaultSnmpTimeoutAndRetries(boolean useDefaultSnmpTimeoutAndRetriesParam) {
        this.m_useDefaultSnmpTimeoutAndRetries = useDefaultSnmpTimeoutAndRetriesParam;
    }

    /**
     * This function indicates if the default CLI credentials are to be used
     * 
     * @return The default CLI credentials will be used if true
     */
    public boolean getUseDefaultCliCredentials() {
        return m_useDefaultCliCredentials;
    }

    /**
     * This function sets if the default CLI credentials are to be used
     * 
     * @param useDefaultCliCredentialsParam - The default CLI credentials will
     *            be used if true
     */
    public void setUseDefaultCliCredentials(boolean useDefaultCliCredentialsParam) {
        this.m_useDefaultCliCredentials = useDefaultCliCredentialsParam;
    }

    /**
     * This function indicates if the default CLI mode is to be used
     * 
     * @return If true, the default CLI mode will be used
     */
    public boolean getUseDefaultCliMode() {
        return m_useDefaultCliMode;
    }

    /**
     * This function sets if the default CLI mode is to be used
     * 
     * @param useDefaultCliModeParam - The default CLI mode will be used if
     *            true and the CLI mode in this object will be ignored
     */
    public void setUseDefaultCliMode(boolean useDefaultCliModeParam) {
        this.m_useDefaultCliMode = useDefaultCliModeParam;
    }

    /**
     * This function indicates if the default SSH settings are to be used
     * 
     * @return The default SSH port and SSH version will be used if this is
     *         true
     */
    public boolean getUseDefaultSshSettings() {
        return m_useDefaultSshSettings;
    }

    /**
     * This function sets if the default SSH settings are to be used
     * 
     * @param useDefaultSshSettingsParam - The SSH parameters will be used only
     *            if this is set to false in addition to the CLI mode being SSH
     *            (<code>m_isManagementCliModeSSH</code>).
     */
    public void setUseDefaultSshSettings(boolean useDefaultSshSettingsParam) {
        this.m_useDefaultSshSettings = useDefaultSshSettingsParam;
    }

    /**
     * This function indicates if the management CLI mode is SSH or not
     * 
     * @return If true, the SSH values will be accessed else they will be
     *         ignored
     */
    public boolean isManagementCliModeSSH() {
        return m_isManagementCliModeSSH;
    }

    /**
     * This function sets whether the CLI mode is SSH or telnet
     * 
     * @param isManagementCliModeSSHParam - The SSH parameters will be used only
     *            if this is set to true in addition to the
     *            <code>m_useDefaultSshSettings</code> being set to false.
     */
    public void setManagementCliModeSSH(boolean isManagementCliModeSSHParam) {
        // Setting this flag does not change m_climode, and setCliMode does not change this flag.
        this.m_isManagementCliModeSSH = isManagementCliModeSSHParam;
    }

    /**
     * This function indicates if the default CLI timeouts and retries are to
     * be used
     * 
     * @return The default CLI timeout and retries will be used if this is true
     */
    public boolean getUseDefaultCliTimeoutAndRetries() {
        return m_useDefaultCliTimeoutAndRetries;
    }

    /**
     * Setter for useDefaultCliTimeoutAndRetries parameter
     * 
     * @param cliTimeoutAndRetriesParam - The CLI timeout and retries will be
     *            used only if this is set to false
     */
    public void setUseDefaultCliTimeoutAndRetries(boolean cliTimeoutAndRetriesParam) {
        this.m_useDefaultCliTimeoutAndRetries = cliTimeoutAndRetriesParam;
    }
}
