/*
 * Carries an integer success value for a commit, together with the key token, Dbid and completion
 * flag from CfgMgrPayload. It converts itself to and from a PropertyDB under the keys keytoken,
 * dbid, success and progressComplete.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

/**
 * Commit payload class - indicates progress or completion of 
 * commits, with a success code.
 */
public class CfgMgrCommitPayload extends CfgMgrPayload implements Serializable
{
	private int m_success;
	
	public CfgMgrCommitPayload(int keyToken,Dbid dbid, int success, boolean progressComplete)
	{
		super(keyToken,dbid,progressComplete);
		m_success = success;
	}
	
	public CfgMgrCommitPayload(PropertyDB pdb)
	{
		super(pdb.getInteger(null,"keytoken",0),
		new Dbid(pdb.getLong(null,"dbid",0)),
		pdb.getBoolean(null,"progressComplete",true));
		
		// A missing success key yields -1, the same number as CfgMgrPayload.CM_FAILURE.
		m_success = pdb.getInteger(null,"success",-1);
	}
	
	public int getSuccess() { return m_success; }
	
	public PropertyDB getPDB() 
	{
		PropertyDB pdb = new PropertyDB("CfgMgrCommitPayload");
		
		pdb.setInteger(null,"keytoken",getKeyToken());
		// A null Dbid is written as 0 and read back as new Dbid(0).
		if (getDbid()!=null)
			pdb.setLong(null,"dbid",getDbid().longValue());
		else
			pdb.setLong(null,"dbid",0);
		pdb.setInteger(null,"success",getSuccess());
		pdb.setBoolean(null,"progressComplete",getProgressComplete());
		
		return pdb;
	}
}
