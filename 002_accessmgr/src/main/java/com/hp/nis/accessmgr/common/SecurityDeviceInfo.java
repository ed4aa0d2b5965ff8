package com.hp.nis.accessmgr.common;

import com.hp.nis.discovery.common.DeviceInfo;

/**
 Device info container class for Security devices. Contains security payload
 */
public class SecurityDeviceInfo extends DeviceInfo {
    /** The security msg payload */
    private SecurityAgentPayLoad m_secAgentPayLoad;

    /**
     Constructor which accepts the ip address of the device.
     @param ip The ip address
     */
    public SecurityDeviceInfo(String ip) {
        super(ip);
    }

    /**
     Adds the security msg payload to the SecurityDeviceInfo.
     @param sap The SecurityAgentPayLoad
     */
    public void addMsgPayload(SecurityAgentPayLoad sap) {
        // Stored only in this field; getSecurityPayload reads the secondary disco map instead, so
        // a payload set here is not seen there and the reverse.
        m_secAgentPayLoad = sap;
    }

    /**
     Returns true if the the security msg payload is present. False otherwise.
     @return true if the payload is present
     */
    public boolean hasMsgPayload() {
        return (m_secAgentPayLoad != null);
    }

    /**
     Getter for the security msg payload.
     @return security msg payload
     */
    public SecurityAgentPayLoad getMsgPayload() {
        return m_secAgentPayLoad;
    }
    
    /**
     Retrieves the security access payload object
     @return SecurityAgentPayload Access payload contained in the class
     */
    SecurityAgentPayLoad getSecurityPayload() {
        // Returns null when nothing is mapped under the key; a non-SecurityAgentPayLoad value
        // under it throws ClassCastException.
        return (SecurityAgentPayLoad) getSecondaryDiscoObject( Transporter.ACCESSMGR_PAYLOAD_ID );
    }
    
    /**
     Adds the Access payload object to the container
     @param sap SecurityAgentPayLoad payload to be added.
     */
    void setSecurityPayload(SecurityAgentPayLoad sap) {
        // A second call with the same key goes to the same map entry, independent of
        // m_secAgentPayLoad.
        addSecondaryDiscoInfoToMap (Transporter.ACCESSMGR_PAYLOAD_ID, sap);
    }

}
