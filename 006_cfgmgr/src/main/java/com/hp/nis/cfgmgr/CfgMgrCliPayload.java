/*
 * Carries the text and result code of a CLI operation on top of the key token, Dbid and completion
 * flag held by CfgMgrPayload, and converts itself to and from a PropertyDB. getPDB writes the keys
 * keytoken, dbid, text, progressComplete and ResultCode, and the PropertyDB constructor reads
 * those same keys, so the key names in the two methods must stay matched. resultCodeToString turns
 * a CM_CLI_* code into a message.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

public class CfgMgrCliPayload extends CfgMgrPayload implements Serializable
{
	/**
	 * The result codes run from 0 to 7; resultCodeToString reports any other value as "Unknown
	 * error".
	 */
	public static final int CM_CLI_SUCCESS = 0;
	public static final int CM_CLI_LOGINFAILURE = 1;
	public static final int CM_CLI_TIMEOUT = 2;
	public static final int CM_CLI_NOTSUPPORTED = 3;
	public static final int CM_CLI_NULLDEVICE = 4;
	public static final int CM_CLI_PARSEERROR = 5;
	public static final int CM_CLI_LOGOUTFAILURE = 6;
	public static final int CM_CLI_CONFIGCHANGES_NOTALLOWED = 7;

	private String m_text;
	private int m_resCode;
	
	public CfgMgrCliPayload(int keyToken, Dbid dbid, String text, boolean progressComplete) 
	{
		super(keyToken, dbid, progressComplete);
		m_text = text;
		// Without a resCode argument, the result is recorded as CM_CLI_SUCCESS (0).
		m_resCode = 0;
	} 
	
	public CfgMgrCliPayload(int keyToken, Dbid dbid, String text, boolean progressComplete, int resCode) 
	{
		super(keyToken, dbid, progressComplete);
		m_text = text;
		m_resCode=resCode;
	} 
	
	public CfgMgrCliPayload(PropertyDB pdb)
	{
		// Missing keys fall back to token 0, dbid 0, progressComplete true and ResultCode
		// CM_CLI_SUCCESS. The text read passes no default value.
		this(pdb.getInteger(null,"keytoken",0),
			new Dbid(pdb.getLong(null,"dbid",0)),
			pdb.getString(null, "text"),
			pdb.getBoolean(null,"progressComplete",true),pdb.getInteger(null,"ResultCode",CM_CLI_SUCCESS));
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
		PropertyDB pdb = new PropertyDB("CfgMgrCliPayload");
		
		pdb.setInteger(null,"keytoken",getKeyToken());
		// A null Dbid is written as 0, which the PropertyDB constructor reads back as new Dbid(0)
		// rather than null.
		if (getDbid()!=null)
			pdb.setLong(null,"dbid",getDbid().longValue());
		else
			pdb.setLong(null,"dbid",0);
		// A null text is written as an empty string.
		if (getText()!=null)
			pdb.setString(null, "text", getText()); 
		else pdb.setString(null,"text", "");
		pdb.setBoolean(null,"progressComplete",getProgressComplete());
		pdb.setInteger(null,"ResultCode",getResultCode());
		return pdb;
	}
	public static String resultCodeToString(int resCode)
	{
		switch(resCode)
		{
			case CM_CLI_SUCCESS: return "Success";
			case CM_CLI_LOGINFAILURE: return "Login failure";
			case CM_CLI_LOGOUTFAILURE: return "Logout failure";
			case CM_CLI_CONFIGCHANGES_NOTALLOWED: return "Configuration changes not allowed on device";
			case CM_CLI_NOTSUPPORTED: return "This device not supported";
			case CM_CLI_NULLDEVICE: return "Unknown device";
			case CM_CLI_TIMEOUT: return "Timeout waiting for device";
			case CM_CLI_PARSEERROR: return"Unexpected response from device";		
			default: return "Unknown error";
		}
	}
}
