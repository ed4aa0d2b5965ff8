package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * POJO class to store CDP information of a device.
 */
public class CdpInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialized form depends on the JVM-computed value
     * and changes if fields are added or removed.
     */
    public int ifIndex;
    public String cIpAddress;  // ip address of CDP neighbor
    public String cMacAddress; // remoteMAC address
    public String cDevicePort;
    public int cDevicePortIfIndex;
    public String cDeviceId; // CDP neighbor device id
    public int cDevicePortIdSubType;
    public String cDeviceSysDesc;

    /**
     * Only six fields are set here; cDevicePortIdSubType stays 0 and cDeviceSysDesc stays null
     * until assigned directly.
     */
    public CdpInfo(int ifIndex, String cIpAddr, String cMacAddr, String cDevcPort, int cDevicePortIdx, String cDevcId) {
        this.ifIndex = ifIndex;
        this.cIpAddress = cIpAddr;
        this.cMacAddress = cMacAddr;
        this.cDevicePort = cDevcPort;
        this.cDevicePortIfIndex = cDevicePortIdx;
        this.cDeviceId = cDevcId;
    }
}
