/*
 * Carries one port's classification between engines: its interface index, the class discovery
 * computed, the class a user chose, and the device the port connects to. The two getPortClassValue
 * overloads convert the int class codes to and from display strings. Instances come from a
 * PortInfo during discovery or from a parent database id, index and user class.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Class that encapsulates class of port
 * 
 */
public class PortClassTransferObject implements Serializable {

    public static final int PORT_CLASS_UNKNOWN = -1;

    public static final int PORT_CLASS_EDGE = 1;

    public static final int PORT_CLASS_INFRA = 2;

    /**
     * 0 is also the default of an unset int field, so a new object's m_portClass and
     * m_userPortClass read as "Use Discovery Type".
     */
    public static final int PORT_CLASS_DISCO = 0;

    public long m_parentDeviceDbId; // Database id of the parent device

    public int m_ifIndex;

    public int m_userPortClass;

    public int m_portClass;

    public String m_connectedDev;

    private int m_ifType;

    private String m_ifDescr;

    // constructor
    public PortClassTransferObject() {
    }

    // constructor
    public PortClassTransferObject(long parentId, int ifIndex, int newPortClass) {
	// Only the user class is set; m_portClass stays 0 and the type and description stay unset.
	this.m_parentDeviceDbId = parentId;
	this.m_ifIndex = ifIndex;
	this.m_userPortClass = newPortClass;
    }

    // constructor
    public PortClassTransferObject(PortInfo portInfo) {
	// The port name becomes the description; the parent database id and user class stay 0.
	this.m_ifIndex = portInfo.getIfIndex();
	this.m_ifType = portInfo.getIfType();
	this.m_ifDescr = portInfo.getPortName();
    }

    public PortClassTransferObject newInstance() {
	// The copy takes index, type, description, computed class and connected device.
	// m_parentDeviceDbId and m_userPortClass are not copied and stay 0.
	PortClassTransferObject pcto = new PortClassTransferObject();
	pcto.m_ifIndex = this.m_ifIndex;
	pcto.m_ifType = this.m_ifType;
	pcto.m_ifDescr = this.m_ifDescr;
	pcto.m_portClass = this.m_portClass;
	pcto.m_connectedDev = this.m_connectedDev;
	return pcto;
    }

    public long getParentDeviceDbId() {
	return m_parentDeviceDbId;
    }

    public int getPortClass() {
	return m_portClass;
    }

    public void setPortClass(int portType) {
	this.m_portClass = portType;
    }

    // user port class (what user has made the port class match against)
    public int getUserPortClass() {
	return m_userPortClass;
    }

    // internal
    public String getConnectedDev() {
	return m_connectedDev;
    }

    // internal
    public void setConnectedDev(String dev) {
	this.m_connectedDev = dev;
    }

    public int getIfType() {
	return m_ifType;
    }

    public String getIfDescr() {
	return m_ifDescr;
    }

    public int getIfIndex() {
	return m_ifIndex;
    }

    public static int getPortClassValue(String portClassStr) {
	// Matching is trimmed and case-insensitive, so " edge " gives 1. Any other text, including
	// empty, gives -1. A null argument throws NullPointerException at trim().
	if (portClassStr.trim().equalsIgnoreCase("Use Discovery Type")) {
	    return PORT_CLASS_DISCO;
	} else if (portClassStr.trim().equalsIgnoreCase("Edge")) {
	    return PORT_CLASS_EDGE;
	} else if (portClassStr.trim().equalsIgnoreCase("Infrastructure")) {
	    return PORT_CLASS_INFRA;
	} else {
	    return PORT_CLASS_UNKNOWN;
	}
    }

    public static String getPortClassValue(int portClassInt) {
	// Any code outside the four constants returns an empty string.
	switch (portClassInt) {
	case PORT_CLASS_UNKNOWN:
	    return "Unknown";
	case PORT_CLASS_DISCO:
	    return "Use Discovery Type";
	case PORT_CLASS_EDGE:
	    return "Edge";
	case PORT_CLASS_INFRA:
	    return "Infrastructure";
	}
	return "";
    }

    public String toString() {
	// The format depends on the connected device. With it set, index 5 and class 2 give "port
	// ifIndex = 5, port Class = 2". Without it, parent 7 and index 5 give "[7].5".
	if (m_connectedDev != null) { // link layer port
	    return ("port ifIndex = " + m_ifIndex + ", port Class = " + m_portClass);
	} else {
	    return ("[" + m_parentDeviceDbId + "]." + m_ifIndex);
	}
    }
}// end class PortClassTransferObject
