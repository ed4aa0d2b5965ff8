/*
 * Serializable record of one agent's poll result: IP address, agent id and a success flag, all
 * fixed at construction and read through getters.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Holds the poll status of a device agent.
 */

public class PollStatusInfo implements Serializable, Comparable {
    private String m_ipAddr;
    protected long m_agentId;
    protected boolean m_pollStatus; /*
				     * true = POLL_ENABLED_SUCCESS false =
				     * POLL_ENABLED_FAILURE
				     */
    public PollStatusInfo(String ipAddr, long agentId, boolean stat) {
	m_ipAddr = ipAddr;
	m_agentId = agentId;
	m_pollStatus = stat;
    }

    public String getIpAddress() {
	return m_ipAddr;
    }

    public boolean getStatus() {
	return m_pollStatus;
    }

    public long getAgentId() {
	return m_agentId;
    }

    /**
     * Every pair compares as equal, so a stable sort with this ordering leaves the list in its
     * input order.
     */
    public int compareTo(Object o) {
	return 0;
    }

}
