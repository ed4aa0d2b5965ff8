/*
 * Snapshot of one port's number, type, speed, duplex and operational state, copied from a PortInfo
 * and tagged with the parent device's IP. A link-up flag and the DiscoveryTrigger are set
 * afterwards through setters. The fields are package-private, so classes in this package can read
 * them directly.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

public class PortStatusTransferObject implements Serializable {

    int m_portNumber;

    int m_ifType;

    long m_speed;

    int m_duplex;

    int m_operStatus;

    String m_parentIp;

    boolean m_isLinkUp;
    
    DiscoveryTrigger m_triggeredBy;

    // constructor
    public PortStatusTransferObject(String parentDeviceIp, PortInfo portInfo) {
	// The values are copied as primitives, so later changes to the PortInfo do not reach this
	// object. m_isLinkUp stays false and m_triggeredBy stays null until their setters run.
	this.m_portNumber = portInfo.getPortNumber();
	this.m_ifType = portInfo.getIfType();
	this.m_duplex = portInfo.getPortDuplex();
	this.m_speed = portInfo.getIfSpeed();
	this.m_operStatus = portInfo.getOperState();
	this.m_parentIp = parentDeviceIp;
    }

    public int getPortNumber() {
	return m_portNumber;
    }

    public int getIfType() {
	return m_ifType;
    }

    public long getIfSpeed() {
	return m_speed;
    }

    public int getPortDuplex() {
	return m_duplex;
    }

    public int getOperStatus() {
	return m_operStatus;
    }
    
    

    public String getParentDeviceIp() {
	return m_parentIp;
    }

    public void setLinkUp(boolean isUp) {
	m_isLinkUp = isUp;
    }
    
    public boolean isLinkUp() {
	return m_isLinkUp;
    }
    
    public void setTriggeredBy(DiscoveryTrigger t) {
	m_triggeredBy = t;
    }
    
    public DiscoveryTrigger getTriggeredBy() {
	return m_triggeredBy;
    }
}// end class PortStatusTransferObject
