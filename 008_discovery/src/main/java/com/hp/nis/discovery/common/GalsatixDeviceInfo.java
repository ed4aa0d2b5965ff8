package com.hp.nis.discovery.common;

/**
 * Holder of galsatix device data.
 * 
 */
public class GalsatixDeviceInfo extends DeviceInfo {
    /**
     * Constructor
     */
    public GalsatixDeviceInfo(String ipAddr) {
        // Adds nothing to DeviceInfo; the separate type is what tells these devices apart.
        super(ipAddr);
    }
}
