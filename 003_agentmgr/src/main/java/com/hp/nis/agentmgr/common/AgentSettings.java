package com.hp.nis.agentmgr.common;

import com.hp.jcore.util.PropertyDB;

/**
 * The agent manager's own settings for one agent, kept as the payload of the agent's
 * "AgentSettings"/"AgentMgrContributor" preferences row: whether the default port and password are
 * used, the latency warning threshold, whether the agent has ever been active, and its time zone.
 */
public class AgentSettings
{
    public static final int DEFAULT_LATENCY_WARNING = 500;
    public static final String UNKNOWN_TIME_ZONE = "Unknown";

    private static final String USE_DEFAULT_PORT = "UseDefaultPort";
    private static final String USE_DEFAULT_PASSWORD = "UseDefaultPassword";
    private static final String LATENCY_WARNING = "LatencyWarning";
    private static final String AGENT_BEEN_ACTIVE = "AgentBeenActive";
    private static final String TIME_ZONE = "TimeZone";

    private boolean m_useDefaultPort = true;
    private boolean m_useDefaultPassword = true;
    private int m_latencyWarning = DEFAULT_LATENCY_WARNING;
    private boolean m_agentBeenActive = false;
    private String m_timeZone = UNKNOWN_TIME_ZONE;

    /** Takes the values from the data; missing values, or no data at all, give the defaults. */
    public void load(PropertyDB db)
    {
        // With no row stored, an empty PropertyDB makes every read below fall back, so load(null)
        // resets all five values to their defaults.
        if (db == null)
        {
            db = new PropertyDB("AgentSettings");
        }
        // Every value sits in the null section under its key constant; store writes the same
        // names, so both methods must keep these in step.
        m_useDefaultPort = db.getBoolean(null, USE_DEFAULT_PORT, true);
        m_useDefaultPassword = db.getBoolean(null, USE_DEFAULT_PASSWORD, true);
        m_latencyWarning = db.getInteger(null, LATENCY_WARNING, DEFAULT_LATENCY_WARNING);
        m_agentBeenActive = db.getBoolean(null, AGENT_BEEN_ACTIVE, false);
        m_timeZone = db.getString(null, TIME_ZONE, UNKNOWN_TIME_ZONE);
    }

    /** The values as a new PropertyDB. */
    public PropertyDB store()
    {
        // Always a fresh PropertyDB holding exactly these five values, whatever the row held
        // before.
        PropertyDB db = new PropertyDB("AgentSettings");
        db.setBoolean(null, USE_DEFAULT_PORT, m_useDefaultPort);
        db.setBoolean(null, USE_DEFAULT_PASSWORD, m_useDefaultPassword);
        db.setInteger(null, LATENCY_WARNING, m_latencyWarning);
        db.setBoolean(null, AGENT_BEEN_ACTIVE, m_agentBeenActive);
        db.setString(null, TIME_ZONE, m_timeZone);
        return db;
    }

    public boolean getUseDefaultPort() { return m_useDefaultPort; }
    public void setUseDefaultPort(boolean b) { m_useDefaultPort = b; }

    public boolean getUseDefaultPassword() { return m_useDefaultPassword; }
    public void setUseDefaultPassword(boolean b) { m_useDefaultPassword = b; }

    public int getLatencyWarning() { return m_latencyWarning; }
    public void setLatencyWarning(int ms) { m_latencyWarning = ms; }

    public boolean getAgentBeenActive() { return m_agentBeenActive; }
    public void setAgentBeenActive(boolean b) { m_agentBeenActive = b; }

    public String getTimeZone() { return m_timeZone; }
    /**
     * Null becomes "Unknown", so this setter never stores null.
     */
    public void setTimeZone(String tz) { m_timeZone = (tz == null) ? UNKNOWN_TIME_ZONE : tz; }
}
