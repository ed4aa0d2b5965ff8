package com.hp.nis.discovery.common;

/**
 * POJO class to store ARP information of a device.
 */
public class ArpInfo {
    public String ipAddr;
    public String mac;

    public ArpInfo(String ipAddr, String mac) {
        this.ipAddr = ipAddr;
        this.mac = mac;
    }

    /**
     * Renders as "[ ip ]'s MAC mac"; a null field prints as the text "null".
     */
    public String toString() {
        return "[ " + ipAddr +" ]'s MAC " + mac;
    }
}
