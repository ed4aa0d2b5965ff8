/*
 * Holds a device IP address and message text, both set only by the constructor; toString returns
 * the message text alone.
 */
package com.hp.nis.cfgmgr.scan;

public class ChangedCfgPayload {

	private String m_IPaddr;

	private String m_msgtxt;

	public ChangedCfgPayload(String IPaddr, String msg) {
		m_IPaddr = IPaddr;
		m_msgtxt = msg;
	}

	public String getIPaddress() {
		return m_IPaddr;
	}

	public String getMsgTxt() {
		return m_msgtxt;
	}

	public String toString() {
		return m_msgtxt;
	}

}
