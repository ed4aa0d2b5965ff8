/*
 * Carries a licensing success value and message with no device attached. Unlike the other
 * payloads, it builds on the base PropertyDB constructor and on getPDB(String), adding only the
 * keys success and Message.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

/**
 * Licensing payload class - indicates success/failure to config mgr,
 * together with a message.
 */
public class CfgMgrLicensePayload extends CfgMgrPayload implements Serializable {
	private int m_success;
	private String m_msg;

	public CfgMgrLicensePayload(int keyToken, int success, boolean progressComplete, String msg) {
		// The null Dbid is written by getPDB as dbid 0, so a PropertyDB read gives new Dbid(0).
		super(keyToken, null, progressComplete);
		m_success = success;
		m_msg = msg;
	}

	public CfgMgrLicensePayload(PropertyDB pdb) {
		super(pdb);
		// Missing keys give success -1 and an empty message.
		m_success = pdb.getInteger(null, "success", -1);
		m_msg = pdb.getString(null, "Message", "");
	}

	public int getSuccess() {
		return m_success;
	}

	public String getMsg() {
		return m_msg;
	}

	public PropertyDB getPDB() {
		PropertyDB pdb = getPDB("CfgMgrLicensePayload");
		pdb.setInteger(null, "success", m_success);
		pdb.setString(null, "Message", m_msg);
		return pdb;
	}
}
