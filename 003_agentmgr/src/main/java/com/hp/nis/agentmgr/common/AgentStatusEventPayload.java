package com.hp.nis.agentmgr.common;

import java.io.Serializable;

/**
 * Payload of the "AgentStateEvents" server events. For event id 2 the status is the connection
 * state (0 connected, 1 connecting, 2 and above unreachable) with the agent's latency in ms and
 * CPU use in percent; for event id 1 it is the configuration state.
 */
public class AgentStatusEventPayload implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final long m_address;
    private final int m_status;
    private final long m_latency;
    private final int m_cpuUsage;

    /**
     * Latency and CPU use are -1 when not measured, as for configuration state events and for
     * connections that failed.
     */
    public AgentStatusEventPayload(long address, int status, long latency, int cpuUsage)
    {
        m_address = address;
        m_status = status;
        m_latency = latency;
        m_cpuUsage = cpuUsage;
    }

    public long getAddress()
    {
        return m_address;
    }

    public int getStatus()
    {
        return m_status;
    }

    public long getLatency()
    {
        return m_latency;
    }

    public int getCpuUsage()
    {
        return m_cpuUsage;
    }
}
