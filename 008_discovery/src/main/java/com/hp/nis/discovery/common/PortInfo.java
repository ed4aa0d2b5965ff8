package com.hp.nis.discovery.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Place holder port information, used by several engines (link layer and
 * inspection).
 * 
 * 
 */
public class PortInfo implements Serializable {
    /**
     * All fields are public, so the getters are not the only way to read or change them.
     */
    public String ifDescr;

    public int ifIndex;

    public int portNumber;

    public int ifType;

    public long ifSpeed;

    public int portDuplex;

    public String ifPhysAddress;

    public String friendlyName;

    /**
     * Left at 0 when the seven argument constructor is used.
     */
    public int opState;

    /**
     * Both member lists stay null until their setters are called, so callers must check for null.
     */
    public ArrayList m_trkMembers = null;

    public ArrayList m_meshMembers = null;

    /**
     * Constructor
     */
    public PortInfo(String ifDescr, int ifIndex, int portNumber, int ifType, long ifSpeed, String ifPhysAddress, int portDuplex) {
        this.ifDescr = ifDescr;
        this.ifIndex = ifIndex;
        this.portNumber = portNumber;
        this.ifType = ifType;
        this.ifSpeed = ifSpeed;
        this.ifPhysAddress = ifPhysAddress;
        this.portDuplex = portDuplex;
        // Starts empty rather than null, so it can be concatenated straight away.
        this.friendlyName = "";

    }

    /**
     * Constructor with operational state
     */
    public PortInfo(String ifDescr, int ifIndex, int portNumber, int ifType, long ifSpeed, String ifPhysAddress, int portDuplex, int opState) {
        this.ifDescr = ifDescr;
        this.ifIndex = ifIndex;
        this.portNumber = portNumber;
        this.ifType = ifType;
        this.ifSpeed = ifSpeed;
        this.ifPhysAddress = ifPhysAddress;
        this.portDuplex = portDuplex;
        this.opState = opState;
        this.friendlyName = "";
    }

    /**
     * get port index
     * 
     * @return index of this port
     */
    public int getIfIndex() {
        return ifIndex;
    }

    /**
     * get port name
     * 
     * @return name of this port
     */
    public String getPortName() {
        return ifDescr;
    }

    /**
     * get port number
     * 
     * @return number of this port
     */
    public int getPortNumber() {
        return portNumber;
    }

    /**
     * get port if Type
     * 
     * @return ifType of this port
     */
    public int getIfType() {
        return ifType;
    }

    /**
     * set friendly name
     * 
     * @param name friendly name of this port
     */
    public void setFriendlyName(String name) {
        friendlyName = name;
    }

    public int getPortDuplex() {
        return portDuplex;
    }

    public long getIfSpeed() {
        return ifSpeed;
    }

    public int getOperState() {
        return opState;
    }

    public String toString() {
        // Prints as name[ifType], for example "Port 1[6]".
        return (getPortName() + "[" + getIfType() + "]");
    }

    public void setTrunkMembers(ArrayList trunkMem) {
        m_trkMembers = trunkMem;
    }

    public ArrayList getTrunkMembers() {
        return m_trkMembers;
    }

    public void setMeshMembers(ArrayList meshMem) {
        m_meshMembers = meshMem;
    }

    public ArrayList getMeshMembers() {
        return m_meshMembers;
    }
}
