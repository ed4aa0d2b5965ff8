// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

/** Conventions of event actions. */
public class EventActionManager {
    /** Separates the agent address from the device key in an event action's source key. */
    public static String getSourceKeyDelimiter() {
        return ":";
    }

    /** The source key of a device: agent address, delimiter, IP address. */
    public static String getSourceKey(String ip, long agentAddress) {
        return agentAddress + getSourceKeyDelimiter() + ip;
    }
}
