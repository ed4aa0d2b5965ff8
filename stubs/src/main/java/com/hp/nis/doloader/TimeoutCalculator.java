// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;

/** How long to wait for answers from agents and, through them, from devices. */
public final class TimeoutCalculator {
    /** An agent's answer to a request it handles itself. */
    public static final long AGENT_RESPONSE_TIMEOUT = 30000;

    private TimeoutCalculator() {
    }

    public static long getAgentResponseTimeout(long agentAddress) {
        return AGENT_RESPONSE_TIMEOUT;
    }

    /**
     * A command-line exchange with the device: its command-line timeout for each try, plus the
     * agent's own time.
     */
    public static long getCliResponseTimeout(InterconnectDevice dev) {
        DeviceSecurityInfo si = dev == null ? null : dev.getDeviceSecurityInfo();
        if (si == null) {
            return AGENT_RESPONSE_TIMEOUT;
        }
        return (long) si.getCliTimeout() * Math.max(1, si.getCliRetries() + 1) + AGENT_RESPONSE_TIMEOUT;
    }
}
