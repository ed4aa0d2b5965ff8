/*
 * Carries the text and result code of a deployment on top of the key token, Dbid and completion
 * flag held by CfgMgrPayload, and converts itself to and from a PropertyDB. getPDB writes
 * keytoken, dbid, text, progressComplete and ResultCode, and the PropertyDB constructor reads
 * those same keys back. resultCodeToString maps a CM_DEPLOY_* code to a message, so a new code
 * needs a constant and a case there.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

/**
 * Deployment payload class - indicates progress or completion of 
 * deployment to devices, with a result code.
 */
public class CfgMgrDeployPayload extends CfgMgrPayload implements Serializable
{
	/**
	 * Codes 0 to 7 share their numbers with the CM_CLI_* codes, except that 2 and 5 mean failure
	 * and reboot timeout here. Read a code only together with its payload class.
	 */
	public static final int CM_DEPLOY_SUCCESS = 0;
	public static final int CM_DEPLOY_LOGINFAILURE = 1;
	public static final int CM_DEPLOY_FAILURE = 2;
	public static final int CM_DEPLOY_NOTSUPPORTED = 3;
	public static final int CM_DEPLOY_NULLDEVICE = 4;
	public static final int CM_DEPLOY_REBOOTTIMEOUT = 5;
	public static final int CM_DEPLOY_LOGOUTFAILURE = 6;
	public static final int CM_DEPLOY_CONFIGCHANGES_NOTALLOWED = 7;
	
	private String m_text;
	private int m_resCode;
	public CfgMgrDeployPayload(int keyToken,Dbid dbid, String text, boolean progressComplete)
	{
		super(keyToken,dbid,progressComplete);
		m_text = text;
		// Without a resCode argument, the result is recorded as CM_DEPLOY_SUCCESS (0).
		m_resCode = 0;
	}
	
	public CfgMgrDeployPayload(int keyToken,Dbid dbid, String text, boolean progressComplete, int resCode)
	{
		super(keyToken,dbid,progressComplete);
		m_text = text;
		m_resCode = resCode;
	}
	
	public CfgMgrDeployPayload(PropertyDB pdb)
	{		
		// Missing keys fall back to token 0, dbid 0, progressComplete true and ResultCode
		// CM_DEPLOY_SUCCESS.
		this(pdb.getInteger(null,"keytoken",0),
			new Dbid(pdb.getLong(null,"dbid",0)),
			pdb.getString(null, "text"),
			pdb.getBoolean(null,"progressComplete",true),pdb.getInteger(null,"ResultCode",CM_DEPLOY_SUCCESS));	
	}
	
	public String getText()
	{
		return m_text;
	}
	
	public int getResultCode()
	{
		return m_resCode;
	}

	public PropertyDB getPDB()
	{
		PropertyDB pdb = new PropertyDB("CfgMgrDeployPayload");
		pdb.setInteger(null,"keytoken",getKeyToken());
		// A null Dbid is written as 0 and comes back as new Dbid(0), not null.
		if (getDbid()!=null)
			pdb.setLong(null,"dbid",getDbid().longValue());
		else
			pdb.setLong(null,"dbid",0);
		// A null text is written as an empty string.
		if (getText()!=null)
			pdb.setString(null, "text", getText()); 
		else
			pdb.setString(null,"text", "");
		pdb.setBoolean(null,"progressComplete",getProgressComplete());
		pdb.setInteger(null, "ResultCode",getResultCode());
		return pdb;
	}
	public static String resultCodeToString(int resCode)
	{
		// The cases are listed out of numeric order, and any value outside 0 to 7 falls to
		// "Unknown error".
		switch(resCode)
		{
			case CM_DEPLOY_FAILURE: return "Failure to deploy configuration";
			case CM_DEPLOY_LOGINFAILURE: return "Login failure";
			case CM_DEPLOY_LOGOUTFAILURE: return "Logout failure";
			case CM_DEPLOY_NOTSUPPORTED: return "This device not supported";
			case CM_DEPLOY_REBOOTTIMEOUT: return "Timeout waiting for device to reboot";
			case CM_DEPLOY_SUCCESS: return "Success";
			case CM_DEPLOY_NULLDEVICE: return "Unknown device";
			case CM_DEPLOY_CONFIGCHANGES_NOTALLOWED: return "Configuration changes not allowed on device";
			default: return "Unknown error";
		}
	}
}
