package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 The class to contain the error result code while doing an operation on device
 */
public class SecurityErrorStatus implements Serializable {

    /**
     * id for serialization.
     */
    public final static long serialVersionUID = 1L;

    // Error constants common for all security devices
    public static final int SUCCESS = 0;

    public static final int UNKNOWN_ERROR = 1;

    public static final int TIMEOUT_ERROR = 2;

    public static final int INIT_ERROR = 3;

    public static final int UNKNOWN_HOST_ERROR = 4;

    public static final int PDU_SIZE_EXCEEDED_ERROR = 5;

    public static final int DRIVER_NOT_FOUND_ERROR = 6;

    public static final int READ_FROM_MODEL_ERROR = 7;

    public static final int WRITE_TO_MODEL_ERROR = 8;

    public static final int METHOD_UNSUPPORTED_ERROR = 9;

    public static final int SERVER_BUSY_ERROR = 10;

    // Error constants specific to port operations on a device

    public static final int PORT_PROPERTIES_SET_ERROR = 20;

    /**
     * Codes are not contiguous; gaps such as 11 to 19 are unused here, so callers should compare
     * against the named constants.
     */
    public static final int CLI_LOGIN_ERROR = 26;

    public static final int DEVICE_NOT_RESPONDING_ERROR = 32;

    public static final int INVALID_PARAMETERS_ERROR = 36;

    public static final int HALTED_OPERATION_ERROR = 37;

    public static final int CLI_LOGIN_USER_INVALID = 40;

    public static final int CLI_LOGIN_PASSWORD_INVALID = 41;

    public static final int CLI_INVALID_INPUT = 42;

    /** ip address od the device */
    public String m_devIpAddr;

    /** resut code of the operation */
    public int m_errorVal;

    /** true if the operation timed out */
    public boolean m_timedOut;

    /** index of the port on which the operation failed */
    public int m_failedPortIndex;

    /** id of the port on which the operation failed */
    public int m_failedPortId;

    /** if the result of the undo Operation was not successful, make it false */
    public boolean m_undoOp;

    /**
     The constructor which sets the ip address of the device whose erro values
     have to be set.
     @param ipAddr ip address of the device
     */
public SecurityErrorStatus(String ipAddr) {
        // Every status starts as success with undo marked successful; callers only change fields
        // when something fails.
        m_devIpAddr = ipAddr;
        m_errorVal = SUCCESS;
        m_timedOut = false;
        m_undoOp = true;
        // m_failedPortIndex is not set here and keeps the int default of 0, same as
        // m_failedPortId.
        m_failedPortId = 0;
    }

    /**
     The getter method for correspondent member variable
     @return One of the valid error codes
     */
    public int getErrorVal() {
        return m_errorVal;
    }

    /**
     The setter method for correspondent member variable
     @param error Error code
     */
    public void setErrorVal(int error) {
        // Any int is accepted; nothing checks it against the constants above.
        m_errorVal = error;
    }

    /**
     The getter method for correspondent member variable
     @return true if timed out, false otherwise
     */
    public boolean isTimedOut() {
        return m_timedOut;
    }

    /**
     The setter method for correspondent member variable
     @param flag indicate whether time out or not
     */
    public void setTimedOut(boolean flag) {
        m_timedOut = flag;
    }

    /**
     get the port id of the port on which operation was going on
     @return port id
     */
    public int getFailedPortId() {
        return m_failedPortId;
    }

    /**
     set the port id of the port on which operation was going on
     @param portId port id if the port on which operation was going on
     *
     */
    public void setFailedPortId(int portId) {
        m_failedPortId = portId;
    }

    /**
     get the result of the undo operation
     @return false if the undo operation was not successful
     */
    public boolean getUndoResult() {
        return m_undoOp;
    }

    /**
     set the result of the undo operation
     @param val false if the undo operation was not successful
     */
    public void setUndoResult(boolean val) {
        // Defaults to true; only a caller setting false marks the undo as failed.
        m_undoOp = val;
    }

    /**
     get the ipaddress of the device on which operation was going on
     @return ipaddress of the device
     */
    public String getDevIpAddr() {
        return m_devIpAddr;
    }

    /**
     get the port index number of the port on which operation was going on
     @return port idex number
     */
    public int getFailedPortIndex() {
        return m_failedPortIndex;
    }

    /**
     set the port index of the port on which operation was going on
     @param portIndex Port index of the port on which operation was going on
     */
    public void setFailedPortIndex(int portIndex) {
        m_failedPortIndex = portIndex;
    }
}
