package com.hp.nis.accessmgr.common;

/** The class to be extended for VT Exception */
public class VTException extends Exception{
    /** Any other unknown error*/
    public static final int UNKNOWN_ERROR = 9;

    /** operation is not supported on device */
    public static final int UNSUPPORTED_OPERATION = 10;

    /** initialization error */
    public static final int INIT_ERROR = 11;

    /** invalid input */
    public static final int CLI_INVALID_INPUT = 16;

    /** incomplete command */
    public static final int CLI_INCOMPLETE_CMD = 17;
    
    /** cli device read failed */
    public static final int CLI_READ_FAILED = 18;
    
    /** VT Blocked host IP not found*/
    public static final int VT_BLOCKED_IP_NOT_FOUND= 19;

    /** telnet connection failure error */
    public static final int TELNET_CONNECTION_FAILURE = 1;

    /** telnet disconnection failure error */
    public static final int TELNET_DISCONNECT_FAILURE = 2;

    /** telnet timeout error */
    public static final int TELNET_TIMEOUT = 3;

    /** login to device busy error */
    public static final int TELNET_REJECTED = 4;

    /** login to device failure error */
    public static final int CLI_LOGIN_FAILURE = 5;

    /** logout failure error */
    public static final int CLI_LOGOUT_FAILURE = 6;

    /** password refused for the device */
    public static final int CLI_PASSWORD_FAILURE = 7;

    /** timeout during write/read on the cli devices*/
    public static final int CLI_TIMEOUT = 8;

    /** Device is not alive and hence inaccessible */
    public static final int DEVICE_INACCESSIBLE = 12;

    /** Device vendor-class is not supported */
    public static final int DEVICE_CLASS_INVALID = 13;

    /** Device already exists */
    public static final int DEVICE_EXISTS = 14;

    /** Device key not recognized */
    public static final int DEVICE_KEY_INVALID = 15;

    /** any input is invalid/insufficient for the proper operation */
    public static final int INVALID_PARAMETER = 21;

    /** ssh connection failure error */
    public static final int SSH_CONNECTION_FAILURE = 26;

    /** ssh disconnection failure error */
    public static final int SSH_DISCONNECT_FAILURE = 27;

    /** ssh hostkey verification failure */
    public static final int SSH_HOSTKEY_VERIFICATION_FAILURE = 28;

    /** ssh timeout error */
    public static final int SSH_TIMEOUT = 29;

    /** ssh password auth failure */
    public static final int SSH_PASSWORD_AUTH_FAILURE = 30;

    /** ssh public key auth failure error */
    public static final int SSH_PUBLIC_KEY_AUTH_FAILURE = 31;

    /** ssh shell session channel failure */
    public static final int SSH_SHELL_FAILURE = 32;

    /** ssh connect instace failure */
    public static final int SSH_CONNECT_INSTANCE_FAILURE = 33;

    /** ssh not preferred but cli mode{anyway we can cli here} */
    public static final int SSH_NOT_PREFERRED_CLI_MODE = 39;

    /** ssh not enabled en device error*/
    public static final int SSH_NOT_ENABLED = 41;
    
    /** ssh not supported on the device, though IQ says SSH is enabled*/
    public static final int SSH_NOT_SUPPORTED = 42;
    
    /** Management IP aaddress not present for the device*/
    public static final int MANAGER_ACCESS_NOT_PRESENT = 43;

    /** Server/Agent machines not reachable or server busy error*/
    public static final int SERVER_AGENT_TIMEOUT = 50;

    /** IP Address is not accessible from the Agent host machine*/
    public static final int AGENT_INACCESSIBLE = 51;

    /** Server/Agent machines communication failure - check logs*/
    public static final int MESSAGING_ERROR = 52;
    
    /** MAC Address collected had MIB errors - device is probably not SNMP acc*/
    public static final int SNMP_NOT_REACHABLE = 53;
    
    /** The error code associated with this exception */
    private int m_nId = -1;

    /** Default constructor*/
    public VTException() {
    }

    /**
     * Constructs a VT Exception class
     * @param id The exception id
     */
    public VTException(int id) {
        // The exception message stays null here; toString still gives the code's text.
        m_nId = id;
    }

    /**
     * Constructs a VT Exception class
     * @param id The exception id
     * @param strError The exception message
     */
    public VTException(int id, String strError) {
        super (strError);
        m_nId = id;
    }

    /**
     * Constructs a VT Exception Class
     * @param strError The exception message
     */
    public VTException(String strError) {
        // The id stays -1, so toString reports "unknown error" regardless of strError.
        super(strError);
    }
    /**
     * sets the error code associated with this exception
     * @param id The exception id
     */
    public void setErrorID(int id) {
        m_nId = id;
    }
    /**
     * retrieves the error code associated with this exception
     * @return <code>int</code> that represents the errorcode
     */
    public int getErrorID() {
        return m_nId;
    }
    
    /**
     returns error message associated with resultcode passed
     @param resultcode - one of the values defined above
     @return message of error associated with the result code
     */
    public static String getMessage(int resultcode) {
        // Not every constant has a case: UNKNOWN_ERROR, the device codes 12 to 15,
        // INVALID_PARAMETER and 50 to 53 all fall to the default text.
        switch ( resultcode ) {
            case TELNET_CONNECTION_FAILURE: return "telnet connection failure error" ;
            case TELNET_DISCONNECT_FAILURE: return "telnet disconnection failure error" ;
            case TELNET_TIMEOUT: return "telnet timeout error" ;
            case TELNET_REJECTED: return "telnet rejected error" ;
            case CLI_LOGIN_FAILURE: return "login failure";
            case CLI_LOGOUT_FAILURE: return "logout failure";
            case CLI_PASSWORD_FAILURE: return "password failure";
            case CLI_TIMEOUT: return "cli timeout error";
            case UNSUPPORTED_OPERATION: return "unsupported operation error" ;
            case INIT_ERROR: return "initalize error" ;
            case CLI_INVALID_INPUT: return "invalid input error";
            case CLI_INCOMPLETE_CMD: return "incomplete command error";
            case CLI_READ_FAILED: return "telnet read failed";
            case VT_BLOCKED_IP_NOT_FOUND: return "Host not found in the ip address blocked list of the device. Re-discover the device to update the PCM blocked host list.";
            case SSH_CONNECTION_FAILURE: return "ssh connection failure error" ;
            case SSH_DISCONNECT_FAILURE: return "ssh disconnection failure error" ;
            case SSH_HOSTKEY_VERIFICATION_FAILURE: return "ssh hostkey verification failure" ;
            case SSH_TIMEOUT: return "ssh timeout error" ;
            case SSH_PASSWORD_AUTH_FAILURE: return "ssh password failure";
            case SSH_PUBLIC_KEY_AUTH_FAILURE: return "ssh public key auth error";
            case SSH_SHELL_FAILURE: return "ssh shell failure";
            case SSH_CONNECT_INSTANCE_FAILURE: return "ssh connect instance failure";
            case SSH_NOT_PREFERRED_CLI_MODE: return "ssh not preferred but cli mode";
            case SSH_NOT_ENABLED: return "ssh not enabled error";
            case SSH_NOT_SUPPORTED: return "ssh not supported error";
            case MANAGER_ACCESS_NOT_PRESENT : return "manager access not present error";
            default: return "unknown error";
        }
    }
    
    /** returns a description of the exception
     * @return the <code>String</code> representation
     * of the exception
     */
    public String toString() {
        // Overrides the Throwable form, so the class name and the constructor message are not
        // included.
        return getMessage(m_nId);
    }
}
