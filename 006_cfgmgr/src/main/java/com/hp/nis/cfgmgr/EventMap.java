/*
 * Holds the trace category, the event bit flags and the component and driver names used for
 * Configuration Manager server events, along with the serializable payloads those events carry.
 * Every payload extends CfgMgrPayload, which keeps a key token, a Dbid and a progress-complete
 * flag; the CLI and deploy payloads add text, and the scan payload adds an integer success value.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;

import java.io.Serializable;

/**
  Defines Configuration Manager Textual Event Payloads
*/
public class EventMap {
    // CLASS VARIABLES
    /**
       This class emits Trace messages to this category
    */
    public static final String CAT = "CfgMgrServer";

    /** Config Mgr server rule events*/
    public static final long CLIProgress = 0x01;
    /**
     * Each flag is a distinct power of two (1, 2, 4, 8), so flags can be OR-ed together and tested
     * with a mask, e.g. CLIProgress | DeployProgress gives 0x05.
     */
    public static final long ScanProgress = 0x02;
    public static final long DeployProgress = 0x04;
    public static final long halt = 0x08;

    /**
     * COMPONENT_NAME and CFGMGR_DRIVER hold the same string.
     */
    public static final String COMPONENT_NAME = "ConfigManagerServerComponent";
    public static final String CFGMGR_DRIVER = "ConfigManagerServerComponent";
    public static final String CFGMGR_CMD_DRIVER = "ConfigManagerServerComponentCli";


    /**
     * Serializing a payload also serializes its Dbid, so that type must be serializable too or
     * writing the object fails.
     */
    static public class CfgMgrPayload implements Serializable {
	private int m_keyToken;
	private Dbid m_dbid;    
	private boolean m_progressComplete;

	public CfgMgrPayload(int keyToken, Dbid dbid, boolean progressComplete) {
	    m_keyToken = keyToken;
	    m_dbid = dbid;	    
	    m_progressComplete = progressComplete;
	}   

	public boolean getProgressComplete() {
	    return m_progressComplete;
	}
	public int getKeyToken() {
	    return m_keyToken;
	}
	public Dbid getDbid() {
	    return m_dbid;
	}
    }

    static public class CfgMgrCliPayload extends CfgMgrPayload implements 
	java.io.Serializable {
	private String m_text;
	public CfgMgrCliPayload(int keyToken, Dbid dbid, String text, boolean progressComplete) {
	    super( keyToken, dbid, progressComplete); 
	    m_text = text;
	}
	public String getText() {
	    return m_text;
	}
    }
    
    static public class CfgMgrScanPayload extends CfgMgrPayload implements java.io.Serializable {
	private int m_success;
	public CfgMgrScanPayload(int keyToken, Dbid dbid, int success, boolean progressComplete) {
	    super(keyToken,dbid, progressComplete);
	    m_success = success;
	}
	public int getSuccess() {
	    return m_success;
	}
    }

    static public class CfgMgrDeployPayload extends CfgMgrPayload implements java.io.Serializable {
	private String m_text;
	public CfgMgrDeployPayload(int keyToken, Dbid dbid, String text, boolean progressComplete) {
	    super(keyToken, dbid, progressComplete);
	    m_text = text;
	}
	public String getText() {
	    return m_text;
	}
    }

}
