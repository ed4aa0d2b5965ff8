/*
 * Turns numeric failure codes from remote-session, CLI, port-authentication, RADIUS, wireless and
 * web-auth configuration work into readable text, and carries those codes as a checked exception.
 * The codes are public int constants. The static getMessage(int) maps one code to a fixed phrase,
 * and getMessage(int[], String[]) builds a summary that pairs each code with a context string
 * supplied by the caller. An instance keeps two protected fields, a code array and a details
 * string. Constructors or setters fill them, each on its own, so the two can disagree. The details
 * string is separate from the Throwable message that the String constructor sets.
 */
package com.hp.nis.accessmgr.common;

/**
 * Extends the checked Exception, so a method that throws it must declare it and its callers must
 * catch or rethrow it. Its own codes and details are read through getErrorID and getErrorMessage,
 * not through the inherited getMessage().
 */
public class SecureAccessException extends Exception
{

    /**
     * Codes for opening, closing and timing out a session and for CLI login and command exchanges.
     * A value is what callers store in the code array and what getMessage(int) switches on. Switch
     * labels must be distinct, so giving two handled constants the same number would stop the
     * class compiling.
     */
    public static final int TELNET_CONNECTION_FAILURE = 1;
    public static final int TELNET_DISCONNECT_FAILURE = 2;
    public static final int TELNET_TIMEOUT = 3;
    public static final int TELNET_REJECTED = 4;
    public static final int CLI_LOGIN_FAILURE = 5;
    public static final int CLI_LOGOUT_FAILURE = 6;
    public static final int CLI_PASSWORD_FAILURE = 7;
    public static final int CLI_TIMEOUT = 8;
    /**
     * UNKNOWN_ERROR has no case in getMessage(int), so it reaches the default branch and reads
     * "unknown error", the same text as any number without a constant.
     */
    public static final int UNKNOWN_ERROR = 9;
    public static final int UNSUPPORTED_OPERATION = 10;
    public static final int INIT_ERROR = 11;
    /**
     * DEVICE_INACCESSIBLE through DEVICE_KEY_INVALID (12 to 15) also have no case in
     * getMessage(int). They come back as "unknown error" until cases are added there.
     */
    public static final int DEVICE_INACCESSIBLE = 12;
    public static final int DEVICE_CLASS_INVALID = 13;
    public static final int DEVICE_EXISTS = 14;
    public static final int DEVICE_KEY_INVALID = 15;
    public static final int CLI_INVALID_INPUT = 16;
    public static final int CLI_INCOMPLETE_CMD = 17;
    public static final int CLI_READ_FAILED = 18;
    /**
     * The values are not contiguous: 20, 22 to 25 and 34 are not assigned, and SAW_SET_FAILURE
     * takes 19 further down. A new code must take a number not used by any constant in this class.
     */
    public static final int INVALID_VALUE = 21;

    // SSH Exceptions
    public static final int SSH_CONNECTION_FAILURE = 26;
    /**
     * The SSH codes run from 26 to 33 without gaps, and each one has its own text beginning with
     * "SSH" in getMessage(int). A new SSH code needs both a constant here and a case there, or its
     * text falls to "unknown error".
     */
    public static final int SSH_DISCONNECT_FAILURE = 27;
    public static final int SSH_HOSTKEY_VERIFICATION_FAILURE = 28;
    public static final int SSH_TIMEOUT = 29;
    public static final int SSH_PASSWORD_AUTH_FAILURE = 30;
    public static final int SSH_PUBLIC_KEY_AUTH_FAILURE = 31;
    public static final int SSH_SHELL_FAILURE = 32;
    public static final int SSH_CONNECT_INSTANCE_FAILURE = 33;
    /**
     * Declared among the SSH codes, but its value 19 lies below that range. Its text is the header
     * that getMessage(int[], String[]) puts at the start of each summary it builds, whatever codes
     * the array holds.
     */
    public static final int SAW_SET_FAILURE = 19;
    /**
     * Codes 35 to 57 name single 802.1x port settings. Most texts name the operation attempted,
     * such as "Set Quiet Period", rather than the failure, which is why the summary puts a context
     * before each one and a failure header above them all.
     */
    public static final int AUTHENTICATOR_ENABLE_ON_PORT = 35;
    public static final int PORT_AUTH_AUTH_VLAN_ID = 36;
    public static final int PORT_AUTH_8021x = 37;
    public static final int PORT_AUTH_8021x_CLEAR_STAT = 38;
    public static final int PORT_AUTH_8021x_CLIENT_LIMIT = 39;
    public static final int PORT_AUTH_8021x_CONTROL = 40;
    public static final int PORT_AUTH_8021x_INITIALIZE = 41;
    public static final int PORT_AUTH_LOGOFF_PERIOD = 42;
    public static final int PORT_AUTH_MAX_REQUESTS = 43;
    public static final int PORT_AUTH_QUIET_PERIOD = 44;

    public static final int PORT_AUTH_REAUTH_PERIOD = 45;
    public static final int PORT_AUTH_REAUTHENTICATE = 46;
    public static final int PORT_AUTH_SERVER_TIMEOUT = 47;
    public static final int PORT_AUTH_8021x_SUPPLICANT_TIMEOUT = 48;
    public static final int PORT_AUTH_8021x_TX_PERIOD = 49;
    public static final int PORT_AUTH_8021x_UNAUTH_PERIOD = 50;
    public static final int PORT_AUTH_UNAUTH_VLAN_ID = 51;
    public static final int PORT_AUTH_8021x_WAKE_ON_LAN = 52;
    public static final int PORT_AUTH_8021x_NO_CLIENT_LIMIT = 53;
    public static final int PORT_AUTH_NO_UNAUTH_VLAN_ID = 54;
    public static final int PORT_AUTH_NO_AUTH_VLAN_ID = 55;
    public static final int AUTHENTICATOR_DISABLE_ON_PORT = 56;
    /**
     * Its text, "Invalid port for configuration", names a problem with the input rather than a
     * setting. In a summary it reads as a reason, not as an operation.
     */
    public static final int PORT_AUTH_NO_PORT_DESC = 57;

    /**
     * Codes 58 to 75 cover MAC-based and web-based port authentication. PORT_WEB_AUTH_CLIENT_LIMIT
     * returns "Set Client Limit", the same text as PORT_AUTH_8021x_CLIENT_LIMIT, so code that must
     * tell them apart has to compare the codes, not the text.
     */
    public static final int MAC_AUTH_ENABLE_ON_PORT = 58;

    public static final int PORT_AUTH_MAC_BASED = 59;
    public static final int MAC_AUTH_ADDR_LIMIT = 60;
    public static final int MAC_AUTH_ADDR_MOVES_ENABLE = 61;
    public static final int MAC_AUTH_ADDR_MOVES_DISABLE = 62;
    public static final int MAC_AUTH_DISABLE_ON_PORT = 63;
    public static final int WEB_AUTH_ENABLE_ON_PORT = 64;
    public static final int PORT_AUTH_WEB_BASED = 65;
    public static final int PORT_WEB_AUTH_CLIENT_LIMIT = 66;
    public static final int PORT_WEB_AUTH_REDIRECT_URL = 67;
    public static final int PORT_WEB_AUTH_NO_REDIRECT_URL = 68;
    public static final int PORT_WEB_AUTH_ENABLE_CLIENT_MOVES = 69;
    public static final int PORT_WEB_AUTH_DISABLE_CLIENT_MOVES = 70;
    public static final int PORT_WEB_AUTH_ENABLE_SSL_LOGIN = 71;
    public static final int PORT_WEB_AUTH_DISABLE_SSL_LOGIN = 72;
    public static final int PORT_WEB_AUTH_MAX_RETRIES = 73;

    public static final int WEB_AUTH_DISABLE_ON_PORT = 74;

    /**
     * Returns the same text as AUTHENTICATOR_WESM_NO_AUTH_TYPE (92), "Authentication Mechanism
     * invalid/not specified". Only the number tells whether the port path or the wireless path
     * raised it.
     */
    public static final int PORT_AUTH_NO_AUTH_TYPE = 75;

    /**
     * Codes 76 to 86 cover RADIUS server settings. RADIUS_INCORRECT_DETAILS reads as a
     * precondition, a server cannot be configured without a host IP, rather than as a failed
     * setting.
     */
    public static final int RADIUS_DEAD_TIME = 76;
    public static final int RADIUS_GLOBAL_ENC_KEY = 77;
    public static final int RADIUS_RETRANSMIT_TIME = 78;
    public static final int RADIUS_TIMEOUT = 79;
    public static final int RADIUS_SECRET_KEY = 80;
    public static final int RADIUS_AUTH_PORT = 81;
    public static final int RADIUS_ACCT_PORT = 82;
    public static final int RADIUS_HOST_IP = 83;
    public static final int RADIUS_NO_HOST_IP = 84;
    public static final int RADIUS_NO_SECRET_KEY = 85;
    public static final int RADIUS_INCORRECT_DETAILS = 86;
    /**
     * Codes 87 to 93 turn the authenticator on or off and set web-auth DHCP and MAC address format
     * values. Each enable and disable pair gets two separate codes, so the text says which way the
     * change went.
     */
    public static final int AUTHENTICATOR_ENABLE = 87;
    public static final int AUTHENTICATOR_DISABLE = 88;
    public static final int WEB_AUTH_DHCP_ADDR = 89;
    public static final int WEB_AUTH_DHCP_LEASE = 90;
    public static final int MAC_AUTH_ADDR_FORMAT = 91;
    public static final int AUTHENTICATOR_WESM_NO_AUTH_TYPE = 92;

    /**
     * Despite the port-related name, its text refers to an invalid SSID, so in a summary it reads
     * as a wireless network problem.
     */
    public static final int PORT_AUTH_NO_PORT_INDEX = 93;

    // Wireless Interface Exception Constants
    public static final int WESM_AUTH_TYPE_8021x_EAP = 94;
    /**
     * Wireless codes from 94 to 157 come in runs. First are the authentication mechanism (94 to
     * 97) and primary and secondary RADIUS details. Then come EAP supplicant, reauthentication and
     * server-retry settings, then SSID, QoS, multicast, WMM, beacon and broadcast flags, then
     * encryption. Flags again have one code per direction.
     */
    public static final int WESM_AUTH_TYPE_KERBEROS = 95;
    public static final int WESM_AUTH_TYPE_WEB_AUTH_OR_HOT_SPOT = 96;
    public static final int WESM_AUTH_TYPE_NONE = 97;
    public static final int WESM_PRIMARY_RADIUS_DETAILS = 98;
    public static final int WESM_SECONDARY_RADIUS_DETAILS = 99;
    public static final int EAP_AUTH_WESM_SUPP_RETRIES = 100;
    public static final int EAP_AUTH_WESM_SUPP_TIMEOUT = 101;
    public static final int EAP_AUTH_WESM_ENABLE_REAUTH = 102;
    public static final int EAP_AUTH_WESM_DISABLE_REAUTH = 103;
    public static final int EAP_AUTH_WESM_REAUTH_TIMEOUT = 104;
    public static final int EAP_AUTH_WESM_SERVER_RETRIES = 105;
    public static final int WESM_ENABLE_SSID = 106;
    public static final int WESM_DISABLE_SSID = 107;
    public static final int WESM_DISALLOW_MU_TO_MU = 108;
    public static final int WESM_ALLOW_MU_TO_MU = 109;
    public static final int WESM_MU_IDLE_TIME = 110;
    public static final int WESM_WLAN_QOS_WEIGHT = 111;
    /**
     * The two multicast address codes are numbered 1 and 2 and return texts that differ only in
     * that digit.
     */
    public static final int WESM_MULTICAST_ADDR1 = 112;
    public static final int WESM_MULTICAST_ADDR2 = 113;
    public static final int WESM_ENABLE_WMM = 114;
    public static final int WESM_DISABLE_WMM = 115;
    public static final int WESM_ENABLE_SVP = 116;
    public static final int WESM_DISABLE_SVP = 117;
    public static final int WESM_ENABLE_SECURE_BEACON = 118;
    public static final int WESM_DISABLE_SECURE_BEACON = 119;
    public static final int WESM_ENABLE_VOICE_PRIORITIZATION = 120;
    public static final int WESM_DISABLE_VOICE_PRIORITIZATION = 121;
    public static final int WESM_ENABLE_BROADCAST_ESS = 122;
    public static final int WESM_DISABLE_BROADCAST_ESS = 123;
    public static final int WESM_ENCRYPTION_MAP = 124;
    public static final int WESM_ENCRYPTION_INFO = 125;
    /**
     * The WEP-128 run (126 to 131) and the WEP-64 run (132 to 137) have the same shape. Each has a
     * key-index code, four key codes and a final code naming the encryption as a whole.
     */
    public static final int WEP_128_KEYGUARD_KEY_INDEX = 126;
    public static final int WEP_128_KEYGUARD_KEY_1 = 127;
    public static final int WEP_128_KEYGUARD_KEY_2 = 128;
    public static final int WEP_128_KEYGUARD_KEY_3 = 129;
    public static final int WEP_128_KEYGUARD_KEY_4 = 130;
    public static final int WESM_CRYPTO_WEP128 = 131;
    public static final int WEP_64_KEYGUARD_KEY_INDEX = 132;
    public static final int WEP_64_KEYGUARD_KEY_1 = 133;
    public static final int WEP_64_KEYGUARD_KEY_2 = 134;
    public static final int WEP_64_KEYGUARD_KEY_3 = 135;
    public static final int WEP_64_KEYGUARD_KEY_4 = 136;
    public static final int WESM_CRYPTO_WEP64 = 137;
    /**
     * Codes 138 to 146 cover the pieces of a web-auth page: location, title, header, description,
     * footer, two image links, an external link and an allow list.
     */
    public static final int WEB_AUTH_WESM_PAGE_LOCATION = 138;
    public static final int WEB_AUTH_WESM_PAGE_TITLE = 139;
    public static final int WEB_AUTH_WESM_PAGE_HEADER = 140;
    public static final int WEB_AUTH_WESM_PAGE_DESCRIPTION = 141;
    public static final int WEB_AUTH_WESM_PAGE_FOOTER = 142;
    public static final int WEB_AUTH_WESM_PAGE_IMG_URL1 = 143;
    public static final int WEB_AUTH_WESM_PAGE_IMG_URL2 = 144;
    public static final int WEB_AUTH_WESM_PAGE_URL = 145;
    public static final int WEB_AUTH_WESM_WHITE_IPLIST = 146;
    /**
     * Codes 147 to 157 cover WPA/WPA2 settings. Each of their texts contains commas ("for
     * WPA/WPA2, TKIP, AES"), which matters once several texts are joined with ", " in a summary.
     */
    public static final int WPA_WPA2_TKIP_AES_KEY_TYPE = 147;
    public static final int WPA_WPA2_TKIP_AES_PASSPHRASE = 148;
    public static final int WPA_WPA2_TKIP_AES_KEY = 149;
    public static final int WPA_WPA2_TKIP_AES_KEY_ROTATION_ENABLE = 150;
    public static final int WPA_WPA2_TKIP_AES_KEY_ROTATION_DISABLE = 151;
    public static final int WPA_WPA2_TKIP_AES_KEY_INTERVAL = 152;
    public static final int WPA_WPA2_TKIP_AES_PMK_CACHING = 153;
    public static final int WPA_WPA2_TKIP_AES_PMK_NO_CACHING = 154;
    public static final int WPA_WPA2_TKIP_AES_OPP_PMK_CACHING = 155;
    public static final int WPA_WPA2_TKIP_AES_OPP_PMK_NO_CACHING = 156;
    public static final int WESM_CRYPTO_WPA_WPA2_TKIP_AES = 157;

    /**
     * Its text is the only one here that tells the reader what to check, the SNMP credentials in
     * use. It is also the only one with a comma-separated clause outside the WPA run.
     */
    public static final int SNMP_SET_FAILURE = 158;

    // Wireless AP failover authentication
    public static final int AP_FAILOVER_TO_LOCAL = 159;
    /**
     * AP failover and server codes 159 to 168. The accounting server host, port and key texts here
     * are word for word the same as the WESM ones at 208 to 210, as are the primary and secondary
     * accounting info texts at 206 and 207.
     */
    public static final int AP_PRIMARY_RADIUS_INFO = 160;
    public static final int AP_SECONDARY_RADIUS_INFO = 161;
    public static final int AP_PRIMARY_ADDR_FORMAT = 162;
    public static final int AP_SECONDARY_ADDR_FORMAT = 163;
    public static final int AP_PRIMARY_ACCT_SERVER_INFO = 164;
    public static final int AP_SECONDARY_ACCT_SERVER_INFO = 165;
    public static final int AP_ACCOUNTING_SERVER_HOST_IP = 166;
    public static final int AP_ACCOUNTING_SERVER_ACCT_PORT = 167;
    public static final int AP_ACCOUNTING_SERVER_SECRET_KEY = 168;

    /**
     * AP security codes cover the security and authentication type, WPA cipher, PSK, WPA2 state
     * and pre-authentication, and WEP key format, length, four keys and default key.
     */
    public static final int AP_SECURITY_TYPE = 169;
    public static final int AP_SECURITY_AUTH_TYPE = 170;
    public static final int AP_SECURITY_WPA_CIPHER = 171;
    public static final int AP_SECURITY_WPA_PSK = 172;
    public static final int AP_SECURITY_WPA2_STATE = 173;
    public static final int AP_SECURITY_WPA_PRE_AUTHENTICATION = 174;
    public static final int AP_SECURITY_WEP_KEY_FORMAT = 175;
    public static final int AP_SECURITY_WEP_KEY_LENGTH = 176;
    public static final int AP_SECURITY_WEP_KEY_1 = 177;
    public static final int AP_SECURITY_WEP_KEY_2 = 178;
    public static final int AP_SECURITY_WEP_KEY_3 = 179;
    public static final int AP_SECURITY_WEP_KEY_4 = 180;
    public static final int AP_SECURITY_WEP_KEY_DEFAULT_KEY = 181;

    /**
     * Codes 182 to 184 set the MAC-auth type on an access point and the ACL file name and
     * permission it uses. The MAC-auth timeout follows separately at 188.
     */
    public static final int AP_MAC_AUTH_TYPE = 182;
    public static final int AP_MAC_AUTH_ACL_LIST_NAME = 183;
    public static final int AP_MAC_AUTH_ACL_PERMISSION = 184;

    /**
     * Codes 185 to 196 finish the AP security set: WPA state, VLAN format per RADIUS server,
     * 802.1x state and refresh timers, PSK type, WPA mode, encryption on or off, and PMKSA
     * lifetime.
     */
    public static final int AP_SECURITY_WPA_STATE = 185;
    public static final int AP_PRIMARY_VLAN_FORMAT = 186;
    public static final int AP_SECONDARY_VLAN_FORMAT = 187;
    public static final int AP_MAC_AUTH_TIMEOUT = 188;
    public static final int AP_8021x_STATE = 189;
    public static final int AP_8021x_BCAST_KEY_REFRESH_RATE = 190;
    public static final int AP_8021x_REAUTH_TIMEOUT = 191;
    public static final int AP_8021x_SESSION_KEY_REFRESH_RATE = 192;
    public static final int AP_SECURITY_WPA_PSK_TYPE = 193;
    public static final int AP_SECURITY_WPA_MODE = 194;
    public static final int AP_SECURITY_ENCRYPTION = 195;
    public static final int AP_SECURITY_WPA_PMKSA_LIFETIME = 196;

    /**
     * Codes 197 to 211 switch network accounting and the internal RADIUS server on or off and set
     * the accounting and authentication protocol values for ports and for WESM.
     */
    public static final int DISABLE_NETWORK_ACCOUNTING = 197;
    public static final int ENABLE_NETWORK_ACCOUNTING = 198;

    public static final int AUTHENTICATOR_AUTH_PROTOCOL = 199;
    public static final int ACCOUNTING_SERVER_STATE = 200;
    public static final int RADIUS_DISABLE_INTERNAL_SERVER = 201;
    public static final int RADIUS_ENABLE_INTERNAL_SERVER = 202;
    public static final int WESM_WLAN_ACCOUNTING_MODE = 203;
    public static final int WESM_RADIUS_AUTH_PROTOCOL = 204;
    public static final int WESM_ACCT_SERVER_ACCOUNTING_MODE = 205;
    public static final int WESM_PRIMARY_ACCT_SERVER_INFO = 206;
    public static final int WESM_SECONDARY_ACCT_SERVER_INFO = 207;
    public static final int WESM_ACCOUNTING_SERVER_HOST_IP = 208;
    public static final int WESM_ACCOUNTING_SERVER_ACCT_PORT = 209;
    public static final int WESM_ACCOUNTING_SERVER_SECRET_KEY = 210;
    public static final int WESM_MAC_AUTH_ADDR_FORMAT = 211;
    /**
     * Like UNSUPPORTED_OPERATION, its text reports that a request is not supported rather than
     * that a setting failed.
     */
    public static final int GROUP_CONFIG_NOT_SUPPORTED = 212;

    /**
     * Codes 213 to 224 cover web-auth guest credentials, temporary IP range and lease, state,
     * access modes, redirect and retry limit. Then 225 to 242 form three runs of six (login,
     * welcome, failed), each with an info code, a use-default-text code and title, header, footer
     * and description codes.
     */
    public static final int WEB_AUTH_GUEST_INFO = 213;
    public static final int WEB_AUTH_GUEST_USER_NAME = 214;
    public static final int WEB_AUTH_GUEST_PASSWORD = 215;
    public static final int WEB_AUTH_TEMP_IP_INFO = 216;
    public static final int WEB_AUTH_TEMP_IP_START = 217;
    public static final int WEB_AUTH_TEMP_IP_SUBNET_MASK = 218;
    public static final int WEB_AUTH_TEMP_IP_LEASE_TIME = 219;
    public static final int WEB_AUTH_STATE = 220;
    public static final int WEB_AUTH_GUEST_ACCESS = 221;
    public static final int WEB_AUTH_LOGIN_ACCESS = 222;
    public static final int WEB_AUTH_REDIRECT_URL = 223;
    public static final int WEB_AUTH_RETRY_LIMIT = 224;
    public static final int WEB_AUTH_LOGIN_INFO = 225;
    public static final int WEB_AUTH_LOGIN_USE_DEFAULT_TEXT = 226;
    public static final int WEB_AUTH_LOGIN_TITLE_TEXT = 227;
    public static final int WEB_AUTH_LOGIN_HEADER_TEXT = 228;
    public static final int WEB_AUTH_LOGIN_FOOTER_TEXT = 229;
    public static final int WEB_AUTH_LOGIN_DESCR_TEXT = 230;
    public static final int WEB_AUTH_WELCOME_INFO = 231;
    public static final int WEB_AUTH_WELCOME_USE_DEFAULT_TEXT = 232;
    public static final int WEB_AUTH_WELCOME_TITLE_TEXT = 233;
    public static final int WEB_AUTH_WELCOME_HEADER_TEXT = 234;
    public static final int WEB_AUTH_WELCOME_FOOTER_TEXT = 235;
    public static final int WEB_AUTH_WELCOME_DESCR_TEXT = 236;
    public static final int WEB_AUTH_FAILED_INFO = 237;
    public static final int WEB_AUTH_FAILED_USE_DEFAULT_TEXT = 238;
    public static final int WEB_AUTH_FAILED_TITLE_TEXT = 239;
    public static final int WEB_AUTH_FAILED_HEADER_TEXT = 240;
    public static final int WEB_AUTH_FAILED_FOOTER_TEXT = 241;
    public static final int WEB_AUTH_FAILED_DESCR_TEXT = 242;

    /**
     * At 243 this is the highest code. A new code should take a number no other constant uses and
     * get a matching case in getMessage(int).
     */
    public static final int WESM_RADIUS_DETAILS_IGNORE_AUTH_TYPE = 243;

    /**
     * The codes carried by this exception, in the order the caller gave them; null until a
     * constructor or setErrorID supplies one. The array is kept by reference, so a caller that
     * keeps it and changes an element changes what getErrorID returns.
     */
    protected int[] m_exceptionCodeList = null;
    /**
     * Text kept apart from Throwable's own message. The two-array constructor sets it to the built
     * summary and setErrorMessage sets it to Arrays.toString output. It stays null after the
     * no-argument, codes-only and String constructors.
     */
    protected String m_exceptionDetails = null;

    /**
     * Leaves the code array, the details and the Throwable message all null. Codes and details can
     * be added afterwards through setErrorID and setErrorMessage before the exception is thrown.
     */
    public SecureAccessException()
    {
    }


    /**
     * Stores only the codes, so getErrorMessage returns null until setErrorMessage is called. Text
     * for each code can still be looked up one at a time with the static getMessage(int).
     */
    public SecureAccessException( int[] id )
    {
        this.m_exceptionCodeList = id;
    }


    /**
     * Stores the codes and builds the summary once, here. The summary is not passed to the
     * Exception constructor, so the inherited getMessage() returns null for this form and the text
     * is read through getErrorMessage. A null array for either argument throws
     * NullPointerException from the summary builder's length check.
     */
    public SecureAccessException( int[] resultcode, String[] contexts )
    {
        this.m_exceptionCodeList = resultcode;
        // Computed only at construction. A later setErrorID does not rebuild it, so the stored
        // codes and the stored summary can describe different failures.
        this.m_exceptionDetails = SecureAccessException.getMessage( resultcode, contexts );
    }


    /**
     * Hands the text to Throwable only, so getMessage() returns strError. The code array and the
     * details field both stay null, and getErrorID and getErrorMessage return null.
     */
    public SecureAccessException( String strError )
    {
        super( strError );
    }


    /**
     * Replaces the stored code array with the caller's own array, without copying it. The details
     * text is not refreshed, so it may still describe the previous codes.
     */
    public void setErrorID( final int[] id )
    {
        m_exceptionCodeList = id;
    }


    /**
     * Returns the stored array itself, or null if no codes were set. Changing its elements changes
     * the codes this exception reports.
     */
    public int[] getErrorID()
    {
        return m_exceptionCodeList;
    }


    /**
     * Arrays.toString turns {"a", "b"} into "[a, b]" and a null array into "null". Unlike the
     * two-array constructor, it looks up no code texts and adds no header.
     */
    public void setErrorMessage( final String[] message )
    {
        m_exceptionDetails = java.util.Arrays.toString( message );
    }


    /**
     * Returns whichever of the two-array constructor or setErrorMessage set the details last, or
     * null if neither did.
     */
    public String getErrorMessage()
    {
        return ( m_exceptionDetails );
    }


    /**
     * A static overload, distinct from the inherited no-argument getMessage(). It returns a fixed
     * English phrase for one code. Any int without a case, including negative numbers and the
     * unhandled constants, returns "unknown error", so the result is not null.
     */
    public static String getMessage( int resultcode )
    {
        // Each case returns at once, so no label falls through into the next. Several codes share
        // one text, so a text cannot be mapped back to a single code.
        switch ( resultcode )
        {
            case TELNET_CONNECTION_FAILURE:
                return "Telnet connect failed";
            case TELNET_DISCONNECT_FAILURE:
                return "Telnet disconnect failed";
            case TELNET_TIMEOUT:
                return "Telnet timeout";
            case TELNET_REJECTED:
                return "Telnet rejected";
            case CLI_LOGIN_FAILURE:
                return "Login failed";
            case CLI_LOGOUT_FAILURE:
                return "Logout failed";
            case CLI_PASSWORD_FAILURE:
                return "Password incorrect";
            case CLI_TIMEOUT:
                return "Cli timeout";

            case UNSUPPORTED_OPERATION:
                return "Operation is unsupported";

            case INIT_ERROR:
                return "Failed to initalize";

            case CLI_INVALID_INPUT:
                return "Invalid CLI";
            case CLI_INCOMPLETE_CMD:
                return "Incomplete CLI command";
            case CLI_READ_FAILED:
                return "Telnet read failed";
            // The array overload uses this text as its header and adds a newline after it before
            // listing entries.
            case SAW_SET_FAILURE:
                return "Following SAW operations failed";

            case INVALID_VALUE:
                return "Invalid input";

            case SSH_CONNECTION_FAILURE:
                return "SSH connect failed";
            case SSH_DISCONNECT_FAILURE:
                return "SSH disconnect failed";
            case SSH_HOSTKEY_VERIFICATION_FAILURE:
                return "SSH hostkey verification failed";
            case SSH_TIMEOUT:
                return "SSH timeout";
            case SSH_PASSWORD_AUTH_FAILURE:
                return "SSH password authentication failed";
            case SSH_PUBLIC_KEY_AUTH_FAILURE:
                return "SSH public key authentication failed";
            case SSH_SHELL_FAILURE:
                return "SSH shell failed";
            case SSH_CONNECT_INSTANCE_FAILURE:
                return "SSH connect instance failed";
            case AUTHENTICATOR_ENABLE_ON_PORT:
                return "Enable 802.1x authentication";
            case PORT_AUTH_AUTH_VLAN_ID:
                return "Set Auth Vlan";
            case PORT_AUTH_8021x:
                return "802.1x authentication";
            case PORT_AUTH_8021x_CLEAR_STAT:
                return "Clear authenticator statistics";
            case PORT_AUTH_8021x_CLIENT_LIMIT:
                return "Set Client Limit";
            case PORT_AUTH_8021x_CONTROL:
                return "Set Authenticator Control";
            case PORT_AUTH_8021x_INITIALIZE:
                return "Reinitialize the authenticator state machine";
            case PORT_AUTH_LOGOFF_PERIOD:
                return "Set Logoff Period";
            case PORT_AUTH_MAX_REQUESTS:
                return "Set Maximum Requests";
            case PORT_AUTH_QUIET_PERIOD:
                return "Set Quiet Period";
            case PORT_AUTH_REAUTH_PERIOD:
                return "Set Re-auth Period";
            case PORT_AUTH_REAUTHENTICATE:
                return "Force reauthentication";
            case PORT_AUTH_SERVER_TIMEOUT:
                return "Set Server Timeout";
            case PORT_AUTH_8021x_SUPPLICANT_TIMEOUT:
                return "Set Supplicant Timeout";
            case PORT_AUTH_8021x_TX_PERIOD:
                return "Set Tx Period";
            case PORT_AUTH_8021x_UNAUTH_PERIOD:
                return "Set Unauth Period";
            case PORT_AUTH_UNAUTH_VLAN_ID:
                return "Set Unauth Vlan";
            case PORT_AUTH_8021x_WAKE_ON_LAN:
                return "Set Wake-on-lan";
            case PORT_AUTH_8021x_NO_CLIENT_LIMIT:
                return "Reset Client Limit";
            case PORT_AUTH_NO_UNAUTH_VLAN_ID:
                return "Reset Unauth Vlan";
            case PORT_AUTH_NO_AUTH_VLAN_ID:
                return "Reset Auth Vlan";
            case AUTHENTICATOR_DISABLE_ON_PORT:
                return "Disable 802.1x authentication";

            case PORT_AUTH_NO_PORT_DESC:
                return "Invalid port for configuration";
            case MAC_AUTH_ENABLE_ON_PORT:
                return "Enable mac-based authentication";
            case PORT_AUTH_MAC_BASED:
                return "Mac-based authentication";
            case MAC_AUTH_ADDR_LIMIT:
                return "Set maximum number of authenticated mac-addresses";
            case MAC_AUTH_ADDR_MOVES_ENABLE:
                return "Enable mac addr-moves";
            case MAC_AUTH_ADDR_MOVES_DISABLE:
                return "Disable mac addr-moves";
            case MAC_AUTH_DISABLE_ON_PORT:
                return "Disable mac-based authentication";
            case WEB_AUTH_ENABLE_ON_PORT:
                return "Enable web-based authentication";
            case PORT_AUTH_WEB_BASED:
                return "Web-based authentication";

            case PORT_WEB_AUTH_CLIENT_LIMIT:
                return "Set Client Limit";
            case PORT_WEB_AUTH_REDIRECT_URL:
                return "Set Redirect URL";
            case PORT_WEB_AUTH_NO_REDIRECT_URL:
                return "Reset Redirect URL";
            case PORT_WEB_AUTH_ENABLE_CLIENT_MOVES:
                return "Enable Client-moves";
            case PORT_WEB_AUTH_DISABLE_CLIENT_MOVES:
                return "Disable Client-moves";
            case PORT_WEB_AUTH_ENABLE_SSL_LOGIN:
                return "Enable Ssl-login";
            case PORT_WEB_AUTH_DISABLE_SSL_LOGIN:
                return "Disable Ssl-login";
            case PORT_WEB_AUTH_MAX_RETRIES:
                return "Set Max Retries";
            case WEB_AUTH_DISABLE_ON_PORT:
                return "Disable web-based authentication";
            case PORT_AUTH_NO_AUTH_TYPE:
                return "Authentication Mechanism invalid/not specified";
            case RADIUS_DEAD_TIME:
                return "Set Radius Dead-time";
            case RADIUS_GLOBAL_ENC_KEY:
                return "Set Radius global encryption key";
            case RADIUS_RETRANSMIT_TIME:
                return "Set Radius retransmit time";
            case RADIUS_TIMEOUT:
                return "Set Radius Timeout";
            case RADIUS_SECRET_KEY:
                return "Set Radius Server Secret Key";
            case RADIUS_AUTH_PORT:
                return "Set Radius Server Auth Port";
            case RADIUS_ACCT_PORT:
                return "Set Radius Server Acct Port";
            case RADIUS_HOST_IP:
                return "Set Radius Server Host";
            case RADIUS_NO_HOST_IP:
                return "Reset Radius Server Host";
            case RADIUS_NO_SECRET_KEY:
                return "Rest Radius Server Secret Key";
            case RADIUS_INCORRECT_DETAILS:
                return "Cannot Configure Radius Server without Host IP";
            case AUTHENTICATOR_ENABLE:
                return "Activate Authenticator";
            case AUTHENTICATOR_DISABLE:
                return "Inactivate Authenticator";
            case WEB_AUTH_DHCP_ADDR:
                return "Set base DHCP address";
            case WEB_AUTH_DHCP_LEASE:
                return "Set DHCP Lease length";
            case MAC_AUTH_ADDR_FORMAT:
                return "Set Mac Address Format";
            case AUTHENTICATOR_WESM_NO_AUTH_TYPE:
                return "Authentication Mechanism invalid/not specified";
            case PORT_AUTH_NO_PORT_INDEX:
                return "Invalid SSID for configuration";

            // The four WESM_AUTH_TYPE codes return just the mechanism's name with no verb, so in a
            // summary an entry reads like "ctx : Kerberos".
            case WESM_AUTH_TYPE_8021x_EAP:
                return "802.1x EAP";
            case WESM_AUTH_TYPE_KERBEROS:
                return "Kerberos";
            case WESM_AUTH_TYPE_WEB_AUTH_OR_HOT_SPOT:
                return "Web-Auth(Hot Spot)";
            case WESM_AUTH_TYPE_NONE:
                return "No Authentication/ Disable authentication";
            case WESM_PRIMARY_RADIUS_DETAILS:
                return "Primary Radius Server Details";
            case WESM_SECONDARY_RADIUS_DETAILS:
                return "Secondary Radius Server Details";
            case EAP_AUTH_WESM_SUPP_RETRIES:
                return "Set Supplicant Retries";
            case EAP_AUTH_WESM_SUPP_TIMEOUT:
                return "Set Supplicant Timeout";
            case EAP_AUTH_WESM_ENABLE_REAUTH:
                return "Set EAP Reauthenticate";
            case EAP_AUTH_WESM_DISABLE_REAUTH:
                return "Set EAP Disable Reauthentication";
            case EAP_AUTH_WESM_REAUTH_TIMEOUT:
                return "Set EAP Re-Auth Timeout";
            case EAP_AUTH_WESM_SERVER_RETRIES:
                return "Set Server Retries";
            case WESM_ENABLE_SSID:
                return "Enable SSID";
            case WESM_DISABLE_SSID:
                return "Disale SSID";
            case WESM_DISALLOW_MU_TO_MU:
                return "Disallow Interstation Blocking";
            case WESM_ALLOW_MU_TO_MU:
                return "Allow Interstation Blocking";
            case WESM_MU_IDLE_TIME:
                return "Set Inactivity Timeout";
            case WESM_WLAN_QOS_WEIGHT:
                return "Set QoS Weight";
            case WESM_MULTICAST_ADDR1:
                return "Set Multicast Address 1";
            case WESM_MULTICAST_ADDR2:
                return "Set Multicast Address 2";
            case WESM_ENABLE_WMM:
                return "Enable WMM";
            case WESM_DISABLE_WMM:
                return "Disable WMM";
            case WESM_ENABLE_SVP:
                return "Enable SVP";
            case WESM_DISABLE_SVP:
                return "Disable SVP";
            case WESM_ENABLE_SECURE_BEACON:
                return "Enable Secure Beacon(Closed System)";
            case WESM_DISABLE_SECURE_BEACON:
                return "Disable Secure Beacon(Closed System)";
            case WESM_ENABLE_VOICE_PRIORITIZATION:
                return "Enable Voice Prioritization";
            case WESM_DISABLE_VOICE_PRIORITIZATION:
                return "Disable Voice Prioritization";
            case WESM_ENABLE_BROADCAST_ESS:
                return "Answer Broadcast ESS";
            case WESM_DISABLE_BROADCAST_ESS:
                return "Ignore Broadcast ESS";
            case WESM_ENCRYPTION_MAP:
                return "Set Encryption";
            case WESM_ENCRYPTION_INFO:
                return "Set Encryption Details";
            case WEP_128_KEYGUARD_KEY_INDEX:
                return "Set WEP 128 Key Index";
            case WEP_128_KEYGUARD_KEY_1:
                return "Set WEP 128 Key 1";
            case WEP_128_KEYGUARD_KEY_2:
                return "Set WEP 128 Key 2";
            case WEP_128_KEYGUARD_KEY_3:
                return "Set WEP 128 Key 3";
            case WEP_128_KEYGUARD_KEY_4:
                return "Set WEP 128 Key 4";
            case WESM_CRYPTO_WEP128:
                return "WEP 128 Encryption";
            case WEP_64_KEYGUARD_KEY_INDEX:
                return "Set WEP 64x Key Index";
            case WEP_64_KEYGUARD_KEY_1:
                return "Set WEP 64 Key 1";
            case WEP_64_KEYGUARD_KEY_2:
                return "Set WEP 64 Key 2";
            case WEP_64_KEYGUARD_KEY_3:
                return "Set WEP 64 Key 3";
            case WEP_64_KEYGUARD_KEY_4:
                return "Set WEP 64 Key 4";
            case WESM_CRYPTO_WEP64:
                return "WEP 64 Encryption";

            case WEB_AUTH_WESM_PAGE_LOCATION:
                return "Web Auth authentication page location";
            case WEB_AUTH_WESM_PAGE_TITLE:
                return "Web Auth page title";
            case WEB_AUTH_WESM_PAGE_HEADER:
                return "Web Auth page header";
            case WEB_AUTH_WESM_PAGE_DESCRIPTION:
                return "Web Auth page description";
            case WEB_AUTH_WESM_PAGE_FOOTER:
                return "Web Auth page footer";
            case WEB_AUTH_WESM_PAGE_IMG_URL1:
                return "Main image for Web Auth page";
            case WEB_AUTH_WESM_PAGE_IMG_URL2:
                return "Small image for Web Auth page";
            case WEB_AUTH_WESM_PAGE_URL:
                return "External url for Web Auth";
            case WEB_AUTH_WESM_WHITE_IPLIST:
                return "Web Auth Allow List";

            // Each text in this run contains ", " internally, the same separator the summary puts
            // between entries.
            case WPA_WPA2_TKIP_AES_KEY_TYPE:
                return "Key type for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_PASSPHRASE:
                return "Passphrase for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_KEY:
                return "Key for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_KEY_ROTATION_ENABLE:
                return "Enable key rotation for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_KEY_ROTATION_DISABLE:
                return "Disable key rotation for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_KEY_INTERVAL:
                return "Key interval for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_PMK_CACHING:
                return "Enable PMK Caching for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_PMK_NO_CACHING:
                return "Disable PMK Caching for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_OPP_PMK_CACHING:
                return "Enable Opportunistic key caching for WPA/WPA2, TKIP, AES";
            case WPA_WPA2_TKIP_AES_OPP_PMK_NO_CACHING:
                return "Disable Opportunistic key caching for WPA/WPA2, TKIP, AES";
            case WESM_CRYPTO_WPA_WPA2_TKIP_AES:
                return "WPA/WPA2, TKIP, AES Encryption";

            // This text, unlike the operation names around it, addresses the reader directly, asks
            // for a check and ends with a full stop.
            case SNMP_SET_FAILURE:
                return "Unable to write to the device, please verify the SNMP credentials PCM is using are correct.";

            case AP_FAILOVER_TO_LOCAL:
                return "Set AP Failover Radius Auth to local servers";
            case AP_PRIMARY_RADIUS_INFO:
                return "Primary Radius server details for AP";
            case AP_SECONDARY_RADIUS_INFO:
                return "Secondary Radius server details for AP";
            case AP_PRIMARY_ADDR_FORMAT:
                return "Primary address format for AP";
            case AP_SECONDARY_ADDR_FORMAT:
                return "Secondary address format for AP";
            case AP_PRIMARY_ACCT_SERVER_INFO:
                return "Primary Accounting Server Info";
            case AP_SECONDARY_ACCT_SERVER_INFO:
                return "Secondary Accounting Server Info";

            // These three AP accounting texts are identical to the WESM ones further down, so only
            // the code shows which path raised them.
            case AP_ACCOUNTING_SERVER_HOST_IP:
                return "Accounting server IP address";
            case AP_ACCOUNTING_SERVER_ACCT_PORT:
                return "Accounting server port";
            case AP_ACCOUNTING_SERVER_SECRET_KEY:
                return "Accounting server secret key";
            case AP_SECURITY_TYPE:
                return "AP security type";
            case AP_SECURITY_AUTH_TYPE:
                return "AP security authentication type";
            case AP_SECURITY_WPA_CIPHER:
                return "AP security WPA Cipher";
            case AP_SECURITY_WPA_PSK:
                return "AP Security WPA PSK";
            case AP_SECURITY_WPA2_STATE:
                return "AP Security WPA2 state";
            case AP_SECURITY_WPA_PRE_AUTHENTICATION:
                return "Enable/Disable WPA pre-authentication";
            case AP_SECURITY_WEP_KEY_FORMAT:
                return "WEP key format for AP";
            case AP_SECURITY_WEP_KEY_LENGTH:
                return "WEP Key length for AP";
            case AP_SECURITY_WEP_KEY_1:
                return "Set WEP key 1";
            case AP_SECURITY_WEP_KEY_2:
                return "Set WEP key 2";
            case AP_SECURITY_WEP_KEY_3:
                return "Set WEP key 3";
            case AP_SECURITY_WEP_KEY_4:
                return "Set WEP key 4";
            case AP_SECURITY_WEP_KEY_DEFAULT_KEY:
                return "Set WEP default key";
            case AP_MAC_AUTH_TYPE:
                return "Set Mac-Auth type";
            case AP_MAC_AUTH_ACL_LIST_NAME:
                return "Set ACL file name";
            case AP_MAC_AUTH_ACL_PERMISSION:
                return "Allow/Deny Mac ACLs";
            case AP_SECURITY_WPA_STATE:
                return "AP Security WPA state";
            case AP_PRIMARY_VLAN_FORMAT:
                return "Set Vlan Format for Primary Radius";
            case AP_SECONDARY_VLAN_FORMAT:
                return "Set Vlan Format for Secondary Radius";
            case AP_MAC_AUTH_TIMEOUT:
                return "Set Mac-Auth Timeout";

            case AP_8021x_STATE:
                return "802.1x status";
            case AP_8021x_BCAST_KEY_REFRESH_RATE:
                return "Set 802.1x Broadcast Key Refresh rate";
            case AP_8021x_REAUTH_TIMEOUT:
                return "Set 802.1x Re-Auth Timeout";
            case AP_8021x_SESSION_KEY_REFRESH_RATE:
                return "Set 802.1x Session Key Refresh Rate";
            case AP_SECURITY_WPA_PSK_TYPE:
                return "Set WPA PSK Type";
            case AP_SECURITY_WPA_MODE:
                return "Set WPA Mode";
            case AP_SECURITY_ENCRYPTION:
                return "Enable/disable data encryption";
            case AP_SECURITY_WPA_PMKSA_LIFETIME:
                return "Set WPA PMKSA Lifetime";

            case DISABLE_NETWORK_ACCOUNTING:
                return "Disable network accounting";
            case ENABLE_NETWORK_ACCOUNTING:
                return "Enable network accounting";
            case AUTHENTICATOR_AUTH_PROTOCOL:
                return "Set authentication mechanism for port-access";
            case ACCOUNTING_SERVER_STATE:
                return "Set accounting server status";
            case RADIUS_DISABLE_INTERNAL_SERVER:
                return "Disable Internal Radius Server";
            case RADIUS_ENABLE_INTERNAL_SERVER:
                return "Enable Internal Radius Server";
            case WESM_WLAN_ACCOUNTING_MODE:
                return "Set the WLAN Accounting Type";
            case WESM_RADIUS_AUTH_PROTOCOL:
                return "Set Radius Authentication Protocol";
            case WESM_ACCT_SERVER_ACCOUNTING_MODE:
                return "Set mode of accounting";
            case WESM_PRIMARY_ACCT_SERVER_INFO:
                return "Primary Accounting Server Info";
            case WESM_SECONDARY_ACCT_SERVER_INFO:
                return "Secondary Accounting Server Info";
            case WESM_ACCOUNTING_SERVER_HOST_IP:
                return "Accounting server IP address";
            case WESM_ACCOUNTING_SERVER_ACCT_PORT:
                return "Accounting server port";
            case WESM_ACCOUNTING_SERVER_SECRET_KEY:
                return "Accounting server secret key";
            case WESM_MAC_AUTH_ADDR_FORMAT:
                return "Set MAC-Address Format";
            case GROUP_CONFIG_NOT_SUPPORTED:
                return "Group Configuration is not supported";

            case WEB_AUTH_GUEST_INFO:
                return "Web-Auth Guest Info";
            case WEB_AUTH_GUEST_USER_NAME:
                return "Web-Auth Guest UserName";
            case WEB_AUTH_GUEST_PASSWORD:
                return "Web-Auth Guest Password";
            case WEB_AUTH_TEMP_IP_INFO:
                return "Web-Auth Temp IP Info";
            case WEB_AUTH_TEMP_IP_START:
                return "Web-Auth Temp IP Start";
            case WEB_AUTH_TEMP_IP_SUBNET_MASK:
                return "Web-Auth Temp IP SubnetMask";
            case WEB_AUTH_TEMP_IP_LEASE_TIME:
                return "Web-Auth IP LeaseTime";
            case WEB_AUTH_STATE:
                return "Web-Auth State";
            case WEB_AUTH_GUEST_ACCESS:
                return "Web-Auth Guest Access";
            case WEB_AUTH_LOGIN_ACCESS:
                return "Web-Auth Login Access";
            case WEB_AUTH_REDIRECT_URL:
                return "Web-Auth Redirect URL";
            case WEB_AUTH_RETRY_LIMIT:
                return "Web-Auth Retry Limit";
            case WEB_AUTH_LOGIN_INFO:
                return "Web-Auth Login Info";
            // The login, welcome and failed runs use the same wording pattern. Only the first word
            // after "Web-Auth" tells the three page types apart.
            case WEB_AUTH_LOGIN_USE_DEFAULT_TEXT:
                return "Web-Auth Login Use Default Text";
            case WEB_AUTH_LOGIN_TITLE_TEXT:
                return "Web-Auth Login Use Title Text";
            case WEB_AUTH_LOGIN_HEADER_TEXT:
                return "Web-Auth Login Use Header Text";
            case WEB_AUTH_LOGIN_FOOTER_TEXT:
                return "Web-Auth Login Use Footer Text";
            case WEB_AUTH_LOGIN_DESCR_TEXT:
                return "Web-Auth Login Use Descriptive Text";
            case WEB_AUTH_WELCOME_INFO:
                return "Web-Auth Welcome Info";
            case WEB_AUTH_WELCOME_USE_DEFAULT_TEXT:
                return "Web-Auth Welcome Use Default Text";
            case WEB_AUTH_WELCOME_TITLE_TEXT:
                return "Web-Auth Welcome Use Title Text";
            case WEB_AUTH_WELCOME_HEADER_TEXT:
                return "Web-Auth Welcome Use Header Text";
            case WEB_AUTH_WELCOME_FOOTER_TEXT:
                return "Web-Auth Welcome Use Footer Text";
            case WEB_AUTH_WELCOME_DESCR_TEXT:
                return "Web-Auth Welcome Use Descriptive Text";
            case WEB_AUTH_FAILED_INFO:
                return "Web-Auth Failed Info";
            case WEB_AUTH_FAILED_USE_DEFAULT_TEXT:
                return "Web-Auth Failed Use Default Text";
            case WEB_AUTH_FAILED_TITLE_TEXT:
                return "Web-Auth Failed Use Title Text";
            case WEB_AUTH_FAILED_HEADER_TEXT:
                return "Web-Auth Failed Use Header Text";
            case WEB_AUTH_FAILED_FOOTER_TEXT:
                return "Web-Auth Failed Use Footer Text";
            case WEB_AUTH_FAILED_DESCR_TEXT:
                return "Web-Auth Failed Use Descriptive Text";
            case WESM_RADIUS_DETAILS_IGNORE_AUTH_TYPE:
                return "Ignore Auth-Type In Radius Server Details";

            // Reached by UNKNOWN_ERROR, the four DEVICE_* codes and any number without a constant,
            // all of which give the same text.
            default:
                return "unknown error";
        }
    }


    /**
     * Builds a summary that pairs code i with context i. For example, codes {RADIUS_TIMEOUT,
     * SSH_TIMEOUT} (79 and 29) with contexts {"sw1", "sw2"} give "Following SAW operations
     * failed\nsw1 : Set Radius Timeout, sw2 : SSH timeout". It returns a non-null string or throws
     * NullPointerException.
     */
    public static String getMessage( int[] resultcode, String[] contexts )
    {
        // The header and newline come first, so a mismatched or empty input still gets a non-empty
        // result holding only the header.
        String errorMessage = SecureAccessException.getMessage( SAW_SET_FAILURE ) + "\n";
        // When the lengths differ, the method drops every entry instead of pairing as many as it
        // can. A null array for either argument throws NullPointerException on this line.
        if ( resultcode.length != contexts.length )
        {
            return errorMessage;
        }
        else
        {
            // Each pass appends "context : text". A null context element appears as "null" through
            // string concatenation, and an unknown code appears as "unknown error".
            for ( int i = 0; i < resultcode.length; i++ )
            {
                // The separator goes only between entries, so none trails the last one. With one
                // element the result is the header, a newline and a single "ctx : text".
                if ( i != resultcode.length - 1 )
                {
                    // Because some texts contain ", " themselves, such as the WPA and SNMP ones,
                    // the finished string cannot be split back into entries on the separator. Each
                    // concatenation builds a new String.
                    errorMessage = errorMessage + contexts[i] + " : " + getMessage( resultcode[i] ) + ", ";
                }
                else
                {
                    // The last entry, or the only one, gets no trailing ", ".
                    errorMessage = errorMessage + contexts[i] + " : " + getMessage( resultcode[i] );
                }
            }
        }

        // The header line is always present. It is followed by the joined entries, or nothing more
        // when the arrays were empty or differed in length.
        return errorMessage;
    }
}
