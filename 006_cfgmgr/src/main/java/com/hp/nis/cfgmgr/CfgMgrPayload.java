/*
 * Holds the key token, Dbid and completion flag shared by the payload subclasses, plus category,
 * progress-kind and result constants. A payload is built either from fields or from a PropertyDB.
 * getPDB(String) writes the three shared keys into a new PropertyDB with the given name, and a
 * subclass then adds its own keys.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

/**
 * Base payload for CfgMgr operations. It provides some base categories
 * and essentials such as keytoken and dbid
 */
public class CfgMgrPayload implements Serializable
{

	// category used by CfgMgr payloads
	public static final String CAT = "CfgMgrServer";

	// progress kinds
	public static final long CLIProgress = 1;
	/**
	 * The progress kinds are distinct powers of two from 1 to 32, so they can be combined with
	 * bitwise OR and tested with AND. For example, ScanProgress | DeployProgress gives 6.
	 */
	public static final long ScanProgress = 2;
	public static final long DeployProgress = 4;
	public static final long halt = 8;
	public static final long LicProgress = 16;
	public static final long ImportExportProgress = 32;

	/**
	 * Result constants for CfgMgr operations
	 */
	public static final int CM_SUCCESS = 0; // Success
	public static final int CM_FAILURE = -1; // Failure

	private int m_keyToken;
	private Dbid m_dbid;
	private boolean m_progressComplete;

	public CfgMgrPayload(int keyToken, Dbid dbid, boolean progressComplete) {
		m_keyToken = keyToken;
		m_dbid = dbid;
		m_progressComplete = progressComplete;
	}

	public CfgMgrPayload(PropertyDB pdb) {
		m_keyToken = pdb.getInteger(null, "keytoken", 0);
		// A missing dbid becomes new Dbid(0), so this constructor never leaves the Dbid null,
		// although the field constructor accepts null.
		m_dbid = new Dbid(pdb.getLong(null, "dbid", 0));
		m_progressComplete = pdb.getBoolean(null, "progressComplete", true);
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

	public PropertyDB getPDB(String name) {
		PropertyDB pdb = new PropertyDB(name);

		pdb.setInteger(null, "keytoken", getKeyToken());
		// A null Dbid is written as 0, which the PropertyDB constructor turns into new Dbid(0).
		if (getDbid() != null)
			pdb.setLong(null, "dbid", getDbid().longValue());
		else
			pdb.setLong(null, "dbid", 0);
		pdb.setBoolean(null, "progressComplete", getProgressComplete());
		return pdb;
	}

}
