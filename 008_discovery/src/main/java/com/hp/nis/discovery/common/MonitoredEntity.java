package com.hp.nis.discovery.common;

/**
 * 
 * Interface that must be implemented by all threads required to be monitored
 * 
 */

public interface MonitoredEntity {

    /**
     * Lets a monitor read the thread's status without knowing its concrete class.
     */
    public DiscoveryThreadInfo getThreadInfo();
}
