package com.hp.nis.agentmgr.common;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;

/**
 * One roll-up threshold of the status monitor ("Critical" or "Warning"): the agent's roll-up
 * status reaches this level when at least NumDevices of the devices it manages have a status of
 * MinStatus or worse, counting only devices whose status is not acknowledged when CountNotAcked is
 * set. The values are kept in the status monitoring settings under the threshold's key.
 */
public class StatMonThreshold
{
    /** Device status values (InterconnectDevice.getStatus): 1 is normal. */
    public static final int DEV_STATUS_NORMAL = 1;
    public static final int DEV_STATUS_WARNING = 2;
    /**
     * Status values rise with severity; isExceeded and isGreater depend on that order when they
     * compare with >= and >.
     */
    public static final int DEV_STATUS_CRITICAL = 3;

    private static final String NUM_DEVICES = "NumDevices";
    private static final String MIN_STATUS = "MinStatus";
    private static final String COUNT_NOT_ACKED = "CountNotAcked";

    /**
     * Normal cannot be chosen as a threshold's status.
     */
    private static final DevStatus[] s_devStatusList =
    {
        new DevStatus(DEV_STATUS_WARNING, "Warning"),
        new DevStatus(DEV_STATUS_CRITICAL, "Critical")
    };

    /**
     * Indexed by roll-up status 0 to 2, which is not the device status scale of 1 to 3.
     */
    private static final String[] s_ruStatusLabels = { "Normal", "Warning", "Critical" };

    private int m_numDevices;
    private int m_minStatus;
    private boolean m_countNotAcked;
    private final String m_key;
    private boolean m_noAgentOverride;

    /**
     * Reads the threshold from the settings; without stored values a "Critical" threshold needs one
     * critical device and any other one warning device, not acknowledged.
     */
    public StatMonThreshold(PropertyDB pdb, String key, boolean noAgentOverride)
    {
        m_key = key;
        m_numDevices = 1;
        // Any key other than "Critical", such as "Warning", starts at the warning level.
        m_minStatus = "Critical".equals(key) ? DEV_STATUS_CRITICAL : DEV_STATUS_WARNING;
        m_countNotAcked = true;
        // Stored values replace these defaults; a null pdb keeps them and only sets the override
        // flag.
        updateThreshold(pdb, noAgentOverride);
    }

    public StatMonThreshold(int numDevices, int minStatus, boolean countNotAcked, String key, boolean noAgentOverride)
    {
        m_numDevices = numDevices;
        m_minStatus = minStatus;
        m_countNotAcked = countNotAcked;
        m_key = key;
        m_noAgentOverride = noAgentOverride;
    }

    /** Takes the stored values of this threshold's key; absent values stay as they are. */
    public void updateThreshold(PropertyDB pdb, boolean noAgentOverride)
    {
        m_noAgentOverride = noAgentOverride;
        if (pdb != null)
        {
            // The threshold's key is the section, so "Critical" and "Warning" share one PropertyDB
            // without clashing.
            m_numDevices = pdb.getInteger(m_key, NUM_DEVICES, m_numDevices);
            m_minStatus = pdb.getInteger(m_key, MIN_STATUS, m_minStatus);
            m_countNotAcked = pdb.getBoolean(m_key, COUNT_NOT_ACKED, m_countNotAcked);
        }
    }

    /** Writes the values under this threshold's key. */
    public void updatePdb(PropertyDB pdb)
    {
        pdb.setInteger(m_key, NUM_DEVICES, m_numDevices);
        pdb.setInteger(m_key, MIN_STATUS, m_minStatus);
        pdb.setBoolean(m_key, COUNT_NOT_ACKED, m_countNotAcked);
    }

    /** Whether enough of the agent's devices are at this threshold's status or worse. */
    public boolean isExceeded(Agent agent)
    {
        int count = 0;
        for (Object o : InterconnectDevice.getInterconnectDevicesByAgentAddress(agent.getAddress()))
        {
            InterconnectDevice dev = (InterconnectDevice) o;
            // Example: minStatus 2 and devices at 1, 2 and 3, the 3 acknowledged: the count is 1
            // with countNotAcked set, 2 without it.
            if (dev.getStatus() >= m_minStatus && !(m_countNotAcked && dev.getIsStatusAcknowledged()))
            {
                count++;
            }
        }
        // A numDevices of 0 or less is always exceeded, even for an agent with no devices.
        return count >= m_numDevices;
    }

    /**
     * Whether this threshold is stricter than the other: at least as many devices at at least as
     * bad a status, and more devices or a worse status.
     */
    public boolean isGreater(StatMonThreshold other)
    {
        // Equal thresholds are not greater. (2 devices, Warning) is greater than (1, Warning);
        // neither of (2, Warning) and (1, Critical) is greater than the other.
        return m_numDevices >= other.m_numDevices && m_minStatus >= other.m_minStatus
            && (m_numDevices > other.m_numDevices || m_minStatus > other.m_minStatus);
    }

    public int getNumDevices() { return m_numDevices; }
    public void setNumDevices(int n) { m_numDevices = n; }

    public int getMinStatus() { return m_minStatus; }
    public void setMinStatus(int s) { m_minStatus = s; }

    public boolean getCountNotAcked() { return m_countNotAcked; }
    public void setCountNotAcked(boolean b) { m_countNotAcked = b; }

    public String getKey() { return m_key; }

    public boolean getNoAgentOverride() { return m_noAgentOverride; }

    /** The device states a threshold can name, mildest first. */
    public static Object[] getDevStatusList()
    {
        // A copy, so callers cannot reorder or replace the shared entries.
        return s_devStatusList.clone();
    }

    /** The text of an agent's roll-up status: 0 normal, 1 warning, 2 critical. */
    public static String getRuStatusLabel(int ruStatus)
    {
        // Values out of range give "Unknown" instead of an exception.
        return (ruStatus >= 0 && ruStatus < s_ruStatusLabels.length) ? s_ruStatusLabels[ruStatus] : "Unknown";
    }

    /** A device status with its text, as offered in the threshold editor. */
    public static class DevStatus
    {
        private final int m_status;
        private final String m_label;

        public DevStatus(int status, String label)
        {
            m_status = status;
            m_label = label;
        }

        public int getStatus()
        {
            return m_status;
        }

        public String toString()
        {
            return m_label;
        }
    }
}
