package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * POJO for Device change (IP address change of a device)
 */
public class DeviceChangedPayload implements Serializable {

    /**
     * Package-private fields can be written directly by other classes in this package, bypassing
     * the getters.
     */
    String m_oldIpAddr;

    String m_newIpAddr;

    String m_macAddr;

    /**
     * The constructor that takes addresses does not set this field; it stays 0 unless setAgentId
     * is called.
     */
    long m_agentId;

    /**
     * The no-argument constructor leaves all fields null and the agent id 0, and no setters exist
     * for the addresses.
     */
    public DeviceChangedPayload(){
    }


    /**
     * Constructor
     * @param oldDeviceIpAddr - Field specifies the old IP address of the Device.
     * @param newDeviceIpAddr - Field specifies the new IP address of the Device.
     * @param macAddr - Field specifies the MAC address of the device.
     */

    public DeviceChangedPayload(String oldDeviceIpAddr, String newDeviceIpAddr, String macAddr){
        this.m_oldIpAddr = oldDeviceIpAddr;
        this.m_newIpAddr = newDeviceIpAddr;
        this.m_macAddr = macAddr;
    }

    /**
     * Getter for Old device ip
     * @return old device ip address
     */

    public String getOldIpAddr(){
        return m_oldIpAddr;
    }



    /**
     * Getter for new device ip
     * @return new device ip
     */

    public String getNewIpAddr(){
        return m_newIpAddr;
    }
    /**
     * Getter for device mac address
     * @return device mac address
     */


    public String getMacAddr(){
        return m_macAddr;
    }

    /**
     * setter for agent id
     * @param id - current agent id
     */
    public void setAgentId(long id){
        m_agentId = id;
    }

    public long getAgentId(){
        return m_agentId;
    }

}
