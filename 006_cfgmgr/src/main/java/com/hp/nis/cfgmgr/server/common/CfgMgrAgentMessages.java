/*
 * Shared constants for messages between the config-manager server and its agent: message type
 * codes, array positions of request and response arguments, CLI and scan result codes, and
 * timeouts. The timeouts are mutable statics; loadTimeOutValues can replace four of them with
 * values from a property file, so code that reads them sees configured values only after that call
 * has run. The other four timeouts keep their initial values.
 */
package com.hp.nis.cfgmgr.server.common;

import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;

import java.io.File;

public class CfgMgrAgentMessages {
	public static final String CATEGORY = "cfgmgr";
	/**
	 * RESPONSE, SCAN, DEPLOY and CLI timeouts may be overwritten by loadTimeOutValues; the
	 * remaining timeouts below are only changed by direct assignment.
	 */
	public static long RESPONSE_TIMEOUT = 3000;
	public static long SCAN_TIMEOUT = 500000;
	public static long DEPLOY_TIMEOUT = 600000;
	public static long CLI_TIMEOUT = 12000;
	public static long HWID_TIMEOUT = 600000; //to be set
	public static long GET_LICS_TIMEOUT = 500000; //to be set
	public static long UNINSTALL_LIC_TIMEOUT = 600000; //to be set
	public static long GET_DEL_LICKEYS_TIMEOUT = 600000; //to be set
    public static final int CHASSIS_DEVID = 0;
    public static final int CHASSIS_SLOT = 1;
    public static final int CHASSIS_RES = 2;
    
    // order of arguments in request from server to agent
    public static final int DEVID_INDEX = 0;
	/**
	 * A request array is indexed from DEVID_INDEX 0 to COMMIT_INDEX 4, so it needs at least five
	 * elements.
	 */
	public static final int DEVDATA_INDEX = 1;
	public static final int LORENZATT_INDEX = 2;
	public static final int COMMANDS_INDEX = 3;
	public static final int COMMIT_INDEX = 4;
	
	// order of arguments in response from agent to server
    public static final int RES_INDEX = 0;
	/**
	 * A response array holds the result at 0 and its code at 1.
	 */
	public static final int RESCODE_INDEX = 1;
	
	/**
	 * Message type codes run 1 to 9 with no repeats, so each value selects exactly one kind of
	 * message.
	 */
	public static final long CLI_COMMAND = 1;
	public static final long CLI_RESPONSE= 2;
	public static final long GET_SW_CONFIG=3;
	public static final long GET_HW_CONFIG=4;
	public static final long GET_OS_VERSION=5;
	public static final long GET_ROM_VERSION=6;
	public static final long GET_TFTP_SCP_CHANGES=7;
	public static final long SCAN_RESPONSE= 8;
	public static final long CAPTURE_SW_CONFIG=9;
	
	//Index in capture sw config response
	public static final int SCPTFTP_INDEX=2;

	
    /**
     * Result codes overlap across families: CM_SCAN_NOTSUPPORTED and CM_CLI_SUCCESS are both 0,
     * and CM_SCAN_TIMEOUT equals CM_CLI_LOGINFAILURE at 1, so a code can only be read with the
     * kind of operation that produced it.
     */
    public static final int CM_SCAN_NOTSUPPORTED = 0;	
    public static final int ERR_OK = 1000;
    public static final int ERR_EXCEPTION = 300;
    
    public static final int CM_CLI_SUCCESS = 0;
    public static final int CM_CLI_LOGINFAILURE = 1;
    public static final int CM_CLI_TIMEOUT =2;
    public static final int CM_CLI_NOTSUPPORTED = 3;
    public static final int CM_CLI_NULLDEVICE = 4;
    public static final int CM_CLI_PARSEERROR = 5;
    public static final int CM_CLI_LOGOUTFAILURE = 6;
	public static final int CM_SCAN_TIMEOUT=1;
	
	/**
	 * Get timeout values from CfgMgrAgentTimeOut.prp
	 *
	 */

	public static void loadTimeOutValues()
	{
			File f = new File(JCoreFramework.getWorkingFolder()+"/config/CfgMgrAgentTimeOut.prp");
			PropertyDB pdb = null;
			try
            {
			    pdb = new PropertyDB(f);
			    // Each lookup passes the current value as the default, so a key missing from the
			    // file leaves that timeout unchanged.
			    RESPONSE_TIMEOUT = pdb.getLong(null, "RESPONSE_TIMEOUT", RESPONSE_TIMEOUT);
			    SCAN_TIMEOUT = pdb.getLong(null, "SCAN_TIMEOUT", SCAN_TIMEOUT);
			    DEPLOY_TIMEOUT = pdb.getLong(null, "DEPLOY_TIMEOUT", DEPLOY_TIMEOUT);
			    CLI_TIMEOUT = pdb.getLong(null, "CLI_TIMEOUT", CLI_TIMEOUT);		    
            }
            catch(Exception e)
            {
                // Any failure is printed and swallowed; timeouts assigned before the failure keep
                // their new values, and the later ones keep their old ones.
                e.printStackTrace();            
            }
            
	}
	
}
