package com.hp.nis.discovery.server;

import com.hp.nis.discovery.common.Log;

import java.util.TimerTask;

/**
 * Ends the licence grace period: when it runs, the devices of unlicensed agents are deleted and
 * the licensed agent is trimmed to the free limit.
 */
public class TimeoutListener extends TimerTask {
    private final DiscoveryImp m_owner;
    private final DiscoveryImp m_target;

    public TimeoutListener(DiscoveryImp owner, DiscoveryImp target) {
        m_owner = owner;
        m_target = target;
    }

    public void run() {
        Log.println("Discovery licence grace period over");
        // Runs on the Timer's thread.
        m_target.deleteAllDevices();
    }
}
