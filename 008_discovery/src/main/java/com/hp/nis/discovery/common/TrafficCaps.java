package com.hp.nis.discovery.common;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * This class contains all information related to SFlow, XRmon, Rmon traffic
 * capabilities present on a layer 2 or layer (3)4 interconnect device.
 */
public class TrafficCaps implements Serializable {
	/**
	 * Empty string marks a MIB version that was never set; toString then prints an empty pair of
	 * brackets.
	 */
	public static final String UNKNOWN_MIB_VERSION = "";

	/**
	 * Sentinel for a packet version that was never set; real versions are expected to be
	 * non-negative.
	 */
	public static final int UNKNOWN_PACKET_VERSION = -1;

	/**
	 * Placeholder agent address used until setSFlowAgentIP supplies a real one.
	 */
	public static final String UNKNOWN_IP = "0.0.0.0";

	private boolean isSFlowSupported = false;

	private String sFlowMibVersion = UNKNOWN_MIB_VERSION;

	private int sFlowPacketVersion = UNKNOWN_PACKET_VERSION;

	private String sFlowAgentIP = UNKNOWN_IP;

	private boolean isXRmonSupported = false;

	private String xRmonMibVersion = UNKNOWN_MIB_VERSION;

	private int xRmonPacketVersion = UNKNOWN_PACKET_VERSION;
	
	/**
	 * Holds whatever map the caller passes in; no copy is made, so later changes by the caller
	 * show through here. Null until setRmonStatsMap is called.
	 */
	private LinkedHashMap m_rmonStatsMap;

    /**
     * Same sharing rule as the RMON map: the caller's map is stored as is and stays null until
     * set.
     */
    private LinkedHashMap m_xRmonStatsMap;

	public void setRmonStatsMap(LinkedHashMap rmonMap) {
		m_rmonStatsMap = rmonMap;
	}

	public LinkedHashMap getRmonStatsMap() {
		return m_rmonStatsMap;
	}

    public void setxRmonStatsMap(LinkedHashMap xrmonMap) {
        m_xRmonStatsMap = xrmonMap;
    }

    public LinkedHashMap getxRmonStatsMap() {
        return m_xRmonStatsMap;
    }

	/**
	 * Declared apart from the other flags but defaults to false like them; toString reports it on
	 * the last line.
	 */
	private boolean isRmonSupported = false;

	public boolean isSFlowSupported() {
		return isSFlowSupported;
	}

	public String getSFlowMibVersion() {
		return sFlowMibVersion;
	}

	public int getSFlowPacketVersion() {
		return sFlowPacketVersion;
	}

	public String getSFlowAgentIP() {
		return sFlowAgentIP;
	}

	public boolean isXRmonSupported() {
		return isXRmonSupported;
	}

	public String getXRmonMibVersion() {
		return xRmonMibVersion;
	}

	public int getXRmonPacketVersion() {
		return xRmonPacketVersion;
	}

	public boolean isRmonSupported() {
		return isRmonSupported;
	}
	public void setIsSFlowSupported(boolean v) {
		isSFlowSupported = v;
	}

	public void setSFlowMibVersion(String v) {
		sFlowMibVersion = v;
	}

	public void setSFlowPacketVersion(int v) {
		sFlowPacketVersion = v;
	}

	public void setSFlowAgentIP(String v) {
		sFlowAgentIP = v;
	}

	public void setIsXRmonSupported(boolean v) {
		isXRmonSupported = v;
	}

	public void setXRmonMibVersion(String v) {
		xRmonMibVersion = v;
	}

	public void setXRmonPacketVersion(int v) {
		xRmonPacketVersion = v;
	}

	public void setIsRmonSupported(boolean v) {
		isRmonSupported = v;
	}
	/**
	 * <p>
	 * This method provides a textual representation of capabilities. For
	 * example, <i>SFlow [false] [2] [5] [0.0.0.0] XRmon [true] [2] [4]
	 * Rmon [true]</i> is numerically formatted output of the capabilities of the
	 * device.
	 * </p>
	 * <p>
	 * Important: This method is provided for debugging purposes only and is
	 * not designed for parsing.
	 * </p>
	 * 
	 */
	public String toString() {
		// Fields print in a fixed order, one protocol per line, so debug logs from different
		// devices line up. The RMON and XRMON statistics maps are not included.
		StringBuffer sb = new StringBuffer();
		sb.append("SFlow [");
		sb.append(isSFlowSupported);
		sb.append("] [");
		sb.append(sFlowMibVersion);
		sb.append("] [");
		sb.append(sFlowPacketVersion);
		sb.append("] [");
		sb.append(sFlowAgentIP);
		sb.append("]\n");
		sb.append("XRmon [");
		sb.append(isXRmonSupported);
		sb.append("] [");
		sb.append(xRmonMibVersion);
		sb.append("] [");
		sb.append(xRmonPacketVersion);
		sb.append("]\n");
		sb.append("Rmon [");
		sb.append(isRmonSupported);
		sb.append("]");

		return sb.toString();
	}
}
